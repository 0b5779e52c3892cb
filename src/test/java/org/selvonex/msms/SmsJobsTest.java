package org.selvonex.msms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.selvonex.msms.SmsHarness.*;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AccountStore;

/** Each job of the SMS MIDlet, from its screens, against the gateway stand-in. */
public class SmsJobsTest {

    @BeforeClass
    public static void startEmulator() throws Exception {
        start();
    }

    @Test
    public void menuOffersSixServicesEachWithItsAccountList() throws Exception {
        List menu = show(MainMenu.getInstance());
        // The menu has six rows, and row 3 opens the account list titled Smsvn.
        assertEquals(6, menu.size());
        select(3);
        assertEquals("Smsvn", awaitScreen(AccountList.class, "Smsvn").getTitle());
    }

    @Test
    public void accountsAreAddedEditedClearedAndDeleted() throws Exception {
        // compose leaves one Mobifone account (service 1) with password "old", and backCommand
        // returns to its list.
        SendMessageForm compose = compose(1, "0901234567", "old");
        press("backCommand");
        List list = awaitScreen(AccountList.class, "Mobifone");
        // No other test adds to service 1, so the list holds exactly this account, and editCommand
        // below acts on it.
        assertEquals(1, list.size());
        press("editCommand");
        await(() -> current() instanceof AccountForm);
        field(1).setString("matkhau");
        press("saveCommand");
        await(() -> current() instanceof AccountList);
        select(0);
        await(() -> current() instanceof SendMessageForm);
        press("checkCommand");
        awaitScreen(MessageForm.class, "Ket qua");
        show(AccountList.getInstance());
        press("clearCommand");
        // Loading from AccountStore checks what clearCommand persisted: quota and cookies are
        // emptied while the password stays.
        unnamed.AccountRecord kept = (unnamed.AccountRecord) AccountStore.loadAccounts("Mobifone").elementAt(0);
        assertEquals("", kept.getQuota());
        assertEquals("", kept.getCookies());
        assertEquals("matkhau", kept.getPassword());
        // list is the account list held since the back press, so its size shows the row the delete
        // removed, and the store must agree.
        press("deleteCommand");
        assertEquals(0, list.size());
        assertEquals(0, AccountStore.loadAccounts("Mobifone").size());
    }

    @Test
    public void accountWhoseKeyBeginsAnothersIsDeletedAlone() throws Exception {
        // The two logins differ only by a trailing 9, so one key begins the other.
        compose(0, "0911000111", "matkhau");
        compose(0, "09110001119", "matkhau");
        press("backCommand");
        List list = awaitScreen(AccountList.class, "Vinaphone");
        int row = 0;
        // Vinaphone (service 0) also gets accounts from other tests, so the row is found by its
        // text, not assumed.
        while (!list.getString(row).equals("0911000111")) {
            row++;
        }
        // Setting the selection without firing SELECT_COMMAND marks the row for deleteCommand
        // without opening its compose screen.
        list.setSelectedIndex(row, true);
        press("deleteCommand");
        // If the delete also removed 09110001119, the store would hold one account fewer than the
        // list shows.
        assertEquals(list.size(), AccountStore.loadAccounts("Vinaphone").size());
    }

    @Test
    public void freeAndPaidMessagesAreSentAndTheRecipientListed() throws Exception {
        SendMessageForm compose = compose(0, "0912345678", "matkhau");
        compose.getRecipientField().setString("0911111111");
        SendMessageForm.contentFieldOf(compose).setString("xin chao");
        press("sendCommand");
        MessageForm result = awaitScreen(MessageForm.class, "Ket qua");
        // With the type group untouched, the first send goes out as a free message.
        assertEquals("Da gui tin mien phi toi 0911111111", text(result, 0));
        assertEquals("4", compose.getCountItem().getText());
        assertTrue(compose.getElapsedItem().getText().endsWith(" giay"));
        // Setting the selection does not notify the form, so the test calls itemStateChanged
        // itself, switching the next send to the paid type (index 1).
        show(compose).typeGroup.setSelectedIndex(1, true);
        compose.itemStateChanged(compose.typeGroup);
        compose.getRecipientField().setString("0922222222");
        press("sendCommand");
        result = awaitScreen(MessageForm.class, "Ket qua");
        assertEquals("Da gui tin tra tien toi 0922222222", text(result, 0));
        show(compose);
        press("recentCommand");
        List recent = awaitScreen(PhoneNumberList.class, "Danh sach so dien thoai");
        // The recent list puts the newest number first: 0922222222, then 0911111111.
        assertEquals("0922222222", recent.getString(0));
        assertEquals("0911111111", recent.getString(1));
    }

    @Test
    public void emptyRecipientLeavesTheScreenAsItWas() throws Exception {
        SendMessageForm compose = compose(4, "demo", "matkhau");
        SendMessageForm.contentFieldOf(compose).setString("xin chao");
        press("sendCommand");
        // The fixed wait gives a result or error screen time to appear; the compose screen must
        // still be current.
        Thread.sleep(500);
        assertSame(compose, current());
    }

    @Test
    public void checkShowsQuotaAndTime() throws Exception {
        SendMessageForm compose = compose(5, "demo", "matkhau");
        press("checkCommand");
        MessageForm result = awaitScreen(MessageForm.class, "Ket qua");
        assertTrue(text(result, 0).startsWith("Thong tin tai khoan\nTai khoan: demo\nSo tin: 10\n"
                + "Thoi gian kiem tra: "));
        // Besides the result text, the compose screen's count and time items take the quota and
        // the check time.
        assertEquals("10", compose.getCountItem().getText());
        assertFalse(compose.getTimeItem().getText().isEmpty());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersInfo() throws Exception {
        compose(3, "demo", "sai");
        press("checkCommand");
        assertEquals("Sai mat khau", text(awaitScreen(MessageForm.class, "Ket qua"), 0));
    }

    @Test
    public void captchaIsAskedAnsweredAndTheRequestRepeated() throws Exception {
        SendMessageForm compose = compose(2, "0987654321", "matkhau");
        press("checkCommand");
        CaptchaForm captcha = awaitScreen(CaptchaForm.class, "Nhap Captcha");
        // A wrong two-letter answer must leave the captcha form current after a short wait.
        field(0).setString("ab");
        press("okCommand");
        Thread.sleep(300);
        assertSame(captcha, current());
        // The text the stand-in drew, from its log, as a user reads it off the image.
        field(0).setString(captchaText());
        press("okCommand");
        MessageForm result = awaitScreen(MessageForm.class, "Ket qua");
        // After the right answer the check is repeated and its result carries the quota of 5.
        assertTrue(text(result, 0).contains("So tin: 5"));
    }

    @Test
    public void captchaIsAnsweredBeforeAMessageGoesOut() throws Exception {
        // Service 2 asks for a captcha before the send too, and after the answer the message goes
        // out with the recipient and content already typed.
        SendMessageForm compose = compose(2, "0981111111", "matkhau");
        compose.getRecipientField().setString("0911111111");
        SendMessageForm.contentFieldOf(compose).setString("xin chao");
        press("sendCommand");
        awaitScreen(CaptchaForm.class, "Nhap Captcha");
        field(0).setString(captchaText());
        press("okCommand");
        assertEquals("Da gui tin mien phi toi 0911111111", text(awaitScreen(MessageForm.class, "Ket qua"), 0));
    }

    @Test
    public void recentNumbersArePickedAndDeleted() throws Exception {
        // Numbers added straight to the shared list; the last one added is listed first, so row 0
        // is 0944444444.
        PhoneNumberList.getInstance().addNumber("0933333333");
        PhoneNumberList.getInstance().addNumber("0944444444");
        SendMessageForm compose = compose(3, "demo", "matkhau");
        press("recentCommand");
        awaitScreen(PhoneNumberList.class, "Danh sach so dien thoai");
        select(0);
        await(() -> current() == compose);
        assertEquals("0944444444", compose.getRecipientField().getString());
        press("recentCommand");
        List recent = awaitScreen(PhoneNumberList.class, "Danh sach so dien thoai");
        int before = recent.size();
        // Delete acts on the selected row, which the assertion expects to be 0944444444, removing
        // it from both the list and the stored phones.
        press("deleteCommand");
        assertEquals(before - 1, recent.size());
        assertFalse(AccountStore.loadPhones().contains("0944444444"));
    }

    @Test
    public void signatureIsSavedAndInserted() throws Exception {
        show(MainMenu.getInstance());
        // The signature box saves its text and returns to the main menu.
        press("cmdSignature");
        TextBox box = awaitScreen(SignatureBox.class, "Chu ky");
        box.setString("-- Lan");
        press("saveCommand");
        await(() -> current() == MainMenu.getInstance());
        SendMessageForm compose = compose(4, "demo", "matkhau");
        SendMessageForm.contentFieldOf(compose).setString("hen gap");
        press("signatureCommand");
        // The signature is appended after a newline: "hen gap" + "\n" + "-- Lan".
        assertEquals("hen gap\n-- Lan", SendMessageForm.contentFieldOf(compose).getString());
    }

    @Test
    public void characterCountingIsToggled() throws Exception {
        // The counting flag is stored and outlives the test, so its state is read first and the
        // opposite expected after the toggle.
        boolean before = AccountStore.hasCount();
        SendMessageForm compose = compose(4, "demo", "matkhau");
        press("toggleCountCommand");
        assertEquals(!before, AccountStore.hasCount());
        SendMessageForm.contentFieldOf(compose).setString("abc");
        compose.itemStateChanged(SendMessageForm.contentFieldOf(compose));
        // With counting on, "abc" gives "Noi dung (3/155): "; with it off, only the limit: "Noi
        // dung (155): ".
        assertEquals(before ? "Noi dung (155): " : "Noi dung (3/155): ",
                SendMessageForm.contentFieldOf(compose).getLabel());
    }

    @Test
    public void aboutScreenShowsTheAboutText() throws Exception {
        show(MainMenu.getInstance());
        press("cmdInfo");
        MessageForm about = awaitScreen(MessageForm.class, ".:: MagicGSMS Reborn ::.");
        // The about screen shows MainMenu.aboutText as its first item, and backCommand returns to
        // the main menu.
        assertEquals(MainMenu.aboutText, text(about, 0));
        press("backCommand");
        await(() -> current() == MainMenu.getInstance());
    }

    @Test
    public void updateCheckShowsTheServersAnswer() throws Exception {
        show(MainMenu.getInstance());
        press("cmdUpdate");
        MessageForm result = awaitScreen(MessageForm.class, "Ket qua");
        assertEquals("Ban dang dung phien ban moi nhat (20100601)", text(result, 0));
    }
}
