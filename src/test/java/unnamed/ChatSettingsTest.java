/*
 * Checks that a language pack and a theme chosen at run time survive a restart. A theme file named
 * Night is written to the memory card under a temporary user.home, and the MIDlet is launched with
 * file-backed record stores. The language and theme are picked through the UI, and Exit saves the
 * settings. A second launch must then come up with both.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.ChatHarness.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * A language pack downloaded and a theme loaded from the memory card are used and kept for the
 * next start; in a JVM of its own, since it starts the MIDlet twice.
 */
public class ChatSettingsTest {

    @Test
    public void aLanguagePackAndAThemeAreUsedAndKeptForTheNextStart() throws Exception {
        Path home = Files.createTempDirectory("settings");
        System.setProperty("user.home", home.toString());
        byte[] plain = Files.readAllBytes(Paths.get("src/main/resources/res/themes/default.thm"));
        ByteArrayOutputStream night = new ByteArrayOutputStream();
        // Keeps the first two bytes of the default theme, writes the name as a length-prefixed UTF
        // string, and copies the rest from offset 4. The new file thus carries the name Night in
        // place of bytes 2 and 3 of the default.
        night.write(plain, 0, 2);
        new DataOutputStream(night).writeUTF("Night");
        night.write(plain, 4, plain.length - 4);
        Path card = Files.createDirectories(home.resolve(".microemulator/filesystem/c"));
        Files.write(card.resolve("night.thm"), night.toByteArray());
        startGateway();
        launch("--rms", "file", "--impl", "standin.FileSystemStandIn");

        menu("Menu");
        menu("Language");
        ((BaseScreen) screen()).setSelectedIndex(1);
        key(-5);
        await(() -> message() != null);
        assertEquals("Language pack loaded. Restart the application to see it everywhere.", message());
        key(-5);
        // The lookup changes at once, though the message says other screens need a restart.
        assertEquals("Konten", Strings.lookup("srvTitle"));

        key(-7);
        menu("Load theme");
        // The browser lists one row at first and two after the selection opens a folder; the next
        // keys move down and load the theme.
        await(() -> overlay() instanceof FileBrowser && ((FileBrowser) overlay()).size() == 1);
        key(-5);
        await(() -> ((FileBrowser) overlay()).size() == 2);
        key(-2);
        key(-5);
        await(() -> "Night".equals(Theme.getThemeName()));
        menu("Exit");
        await(() -> question() != null);
        key(-6);
        // Exit saves only after the question is confirmed; a theme entry in the settings table
        // shows the save finished before the second launch.
        await(() -> ImageLoader.loadTable("shmessenger.settings").get("theme") != null);

        launch("--rms", "file", "--impl", "standin.FileSystemStandIn");
        assertEquals("Night", Theme.getThemeName());
        assertEquals("Konten", AppState.instance.proxyForm.label);
    }
}
