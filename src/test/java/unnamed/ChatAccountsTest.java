/*
 * Tests the chat MIDlet with no gateway: the screen after the splash, text entry by multi-tap, the
 * character picker and the native text box, Connect's checks for empty fields, account upkeep, the
 * index a new account takes, and the command queue. Every test drives the one MIDlet started for
 * the JVM through ChatHarness's key, menu and nativeText helpers, so accounts added here stay in
 * Main.accounts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.ChatHarness.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import shm.mobile.shmessenger.Account;
import shm.mobile.shmessenger.Main;

/** The chat MIDlet's start, its account screen and text entry, without a gateway. */
public class ChatAccountsTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        // The MIDlet is launched only if none runs yet.
        start();
    }

    @Test
    public void startShowsTheAccountScreenAfterTheSplash() throws Exception {
        assertSame(AppState.instance.proxyForm, screen());
        assertSame(Notifier.mainCanvas, Notifier.display.getCurrent());
        assertEquals("1.0.0", Main.appVersion);
    }

    @Test
    public void textIsTypedWithMultiTapThePickerAndTheNativeBox() throws Exception {
        AccountListScreen form = AppState.instance.proxyForm;
        // Focus goes to the first item, the username field, which is then emptied through the
        // native box.
        form.focusItem((Widget2) form.getItems().elementAt(0));
        nativeText("");
        // Two taps of '2' within the timeout give "b", committed by the 900 ms pause; one more tap
        // and a pause give "a", so the field reads "ba".
        key('2');
        key('2');
        Thread.sleep(900);
        key('2');
        Thread.sleep(900);
        assertEquals("ba", form.getUsername());
        // '*' opens the character picker, and select inserts its chosen character, "." here.
        key('*');
        key(-5);
        assertEquals("ba.", form.getUsername());
        // The native text box replaces the whole field, not just the end.
        nativeText("proxyuser");
        assertEquals("proxyuser", form.getUsername());
    }

    @Test
    public void connectWithAnEmptyUsernameOrPasswordShowsItsError() throws Exception {
        AccountListScreen form = AppState.instance.proxyForm;
        form.focusItem((Widget2) form.getItems().elementAt(0));
        nativeText("");
        menu("Connect");
        assertEquals("Enter the username.", message());
        key(-5);
        nativeText("proxyuser");
        // Select dismisses the username error, then key -2 moves focus to the password field, as
        // the harness's connect does.
        key(-2);
        nativeText("");
        menu("Connect");
        assertEquals("Enter the password.", message());
        key(-5);
        assertNull(message());
        // The checks stop Connect before any connection is tried.
        assertFalse(Main.isConnected());
    }

    @Test
    public void accountsAreAddedEditedDisabledEnabledAndRemoved() throws Exception {
        int before = Main.accounts.size();
        menu("Add account");
        pick("ICQ");
        await(() -> screen() instanceof AccountEditor);
        nativeText("12345");
        key(-2);
        nativeText("pw");
        key(-6);
        await(() -> screen() == AppState.instance.proxyForm);
        Account account = (Account) Main.accounts.lastElement();
        assertEquals(before + 1, Main.accounts.size());
        assertEquals("12345", account.login);
        // The bits above the low four hold 0 for the ICQ account.
        assertEquals(0, account.id >> 4);
        // A new account starts enabled: autoConnect set and its item checked.
        assertTrue(account.autoConnect && account.item.isChecked());

        // Select on the focused account first unchecks it, and a second select opens its editor.
        key(-5);
        assertFalse(account.autoConnect || account.item.isChecked());
        key(-5);
        await(() -> screen() instanceof AccountEditor);
        key(-2);
        nativeText("pw2");
        key(-6);
        await(() -> screen() == AppState.instance.proxyForm);
        assertEquals("pw2", account.password);
        // Saving from the editor enables the account again.
        assertTrue(account.autoConnect && account.item.isChecked());

        // Removal asks a question first; the left soft key confirms it.
        key(-7);
        await(() -> question() != null);
        key(-6);
        await(() -> Main.accounts.size() == before);
        assertFalse(Main.accounts.contains(account));
    }

    @Test
    public void anAccountAddedAfterIndex15KeepsItsProtocolAndTakesAFreeIndex() throws Exception {
        addAccount("MSN", "a@hotmail.com", "pw");
        ((Account) Main.accounts.lastElement()).id |= 0xF; // as after 16 adds and a removal before it
        // With the MSN account's low four bits forced to 15, the ICQ account added next must still
        // take protocol 0 and a low nibble no earlier account uses.
        addAccount("ICQ", "54321", "pw");
        Account added = (Account) Main.accounts.lastElement();
        assertEquals(0, added.id >> 4);
        for (int i = 0; i < Main.accounts.size() - 1; i++) {
            assertNotEquals(added.id & 0xF, ((Account) Main.accounts.elementAt(i)).id & 0xF);
        }
    }

    @Test
    public void commandsPostedTogetherAllRun() throws Exception {
        Vector<Command2> ran = new Vector<>();
        CharPickerScreen owner = new CharPickerScreen();
        owner.setListener(ran::add);
        // Two commands posted back to back must both reach the listener.
        Notifier.events.post(new Command2(owner, "a"));
        Notifier.events.post(new Command2(owner, "b"));
        await(() -> ran.size() == 2);
    }
}
