package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ChatHarness.*;

import java.util.Hashtable;

import org.junit.Test;

/** Exit saves settings and accounts; in a JVM of its own, since it ends the MIDlet. */
public class ChatExitTest {

    @Test
    public void exitSavesSettingsAndAccounts() throws Exception {
        start();
        AccountListScreen form = AppState.instance.proxyForm;
        form.focusItem((Widget2) form.getItems().elementAt(0));
        nativeText("proxyuser");
        menu("Add account");
        pick("MSN");
        await(() -> screen() instanceof AccountEditor);
        nativeText("bob@example.com");
        key(-2);
        nativeText("pw");
        key(-6);
        await(() -> screen() == form);
        menu("Exit");
        await(() -> question() != null);
        key(-6);
        await(() -> ImageLoader.loadTable("shmessenger.accounts").size() == 1);
        Hashtable settings = ImageLoader.loadTable("shmessenger.settings");
        assertEquals("proxyuser", settings.get("proxyUsername"));
        String saved = (String) ImageLoader.loadTable("shmessenger.accounts").get("0");
        assertTrue(saved, saved.startsWith("1\0" + "1\0" + "0\0bob@example.com\0pw\0"));
    }
}
