/*
 * Starts the SMS MIDlet twice in one JVM through the headless emulator and checks that it comes up
 * fresh the second time. It then launches the chat MIDlet, sets a proxy user, adds an account and
 * exits with confirmation. A final launch checks that the settings and the account were saved to
 * file-backed record stores and read back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ChatHarness.*;

import java.nio.file.Files;

import org.junit.Test;
import org.selvonex.msms.MSMS;
import org.selvonex.msms.MainMenu;

import shm.mobile.shmessenger.Account;
import shm.mobile.shmessenger.Main;

/**
 * A MIDlet destroyed and started again in the same JVM starts as it did the first time; the chat
 * MIDlet's Exit saves its settings and accounts for that start.
 */
public class RestartTest {

    @Test
    public void bothMidletsStartAgainFromTheSameStaticState() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("restart").toString());
        String[] sms = {"--rms", "file", "--appclassloader", "system", "org.selvonex.msms.MSMS"};
        org.microemu.app.Headless.main(sms);
        MainMenu firstMenu = MainMenu.getInstance();
        assertNull(MSMS.getInstance());
        org.microemu.app.Headless.main(sms);
        // A new MainMenu instance while MSMS.getInstance() stays null and the status reads running
        // shows the static state was set up again.
        assertNotSame(firstMenu, MainMenu.getInstance());
        assertNull(MSMS.getInstance());
        assertEquals(MSMS.STATUS_RUNNING, MSMS.appStatus);

        launch("--rms", "file");
        AccountListScreen form = AppState.instance.proxyForm;
        form.focusItem((Widget2) form.getItems().elementAt(0));
        nativeText("proxyuser");
        addAccount("MSN", "bob@example.com", "pw");
        menu("Exit");
        await(() -> question() != null);
        key(-6);
        await(() -> ImageLoader.loadTable("shmessenger.accounts").size() == 1);
        assertEquals("proxyuser", ImageLoader.loadTable("shmessenger.settings").get("proxyUsername"));
        // The saved account record is fields separated by NUL characters, with login and password
        // after three leading fields.
        String saved = (String) ImageLoader.loadTable("shmessenger.accounts").get("0");
        assertTrue(saved, saved.startsWith("1\0" + "1\0" + "0\0bob@example.com\0pw\0"));

        launch("--rms", "file");
        assertEquals(1, Main.accounts.size());
        assertEquals("bob@example.com", ((Account) Main.accounts.elementAt(0)).login);
        // The restarted form has four items and accepts a second account next to the restored one.
        assertEquals(4, AppState.instance.proxyForm.getItems().size());
        addAccount("ICQ", "12345", "pw");
        assertEquals(2, Main.accounts.size());
    }
}
