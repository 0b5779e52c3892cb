/*
 * Exercises sending and publishing files and camera photos from the chat MIDlet. Setup builds a
 * memory card in a temporary user.home holding a 3,000,000-byte random PDF, a small text file, a
 * folder that one test deletes, and a socket file. It then launches the MIDlet and signs alice in.
 * Tests drive the file browser overlay by row text and press the camera's capture command
 * directly. They check results in the gateway log, matching lines from a recorded index and
 * fetching the published URLs to compare bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ChatHarness.*;

import java.io.ByteArrayInputStream;
import java.net.StandardProtocolFamily;
import java.net.URL;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The chat MIDlet's file and photo transfers, signed in as alice at the gateway stand-in, with the
 * JSR-75 file-system stand-in over a memory card in a temporary user.home and the camera stand-in.
 */
public class ChatTransferTest {

    static Path card;

    @BeforeClass
    public static void signIn() throws Exception {
        Path home = Files.createTempDirectory("transfers");
        System.setProperty("user.home", home.toString());
        card = Files.createDirectories(home.resolve(".microemulator/filesystem/c"));
        // A second root, e, so the browser's top level lists both c/ and e/.
        Files.createDirectories(home.resolve(".microemulator/filesystem/e"));
        Files.write(Files.createDirectories(card.resolve("Docs")).resolve("report.pdf"), random(3000000));
        Files.write(card.resolve("Docs/cv.txt"), "Alice's CV\n".getBytes());
        Files.createDirectories(card.resolve("Gone"));
        // A socket on the card: listed like a file, but it can't be opened for reading.
        ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(UnixDomainSocketAddress.of(card.resolve("radio.sock")));
        // Snapshot encodings offered to the camera; the photo tests expect a .jpg name.
        System.setProperty("video.snapshot.encodings", "encoding=jpeg encoding=png");

        startGateway();
        launch("--rms", "memory", "--impl", "standin.FileSystemStandIn");
        addAccount("MSN", "alice@hotmail.com", "msn-alice");
        connect("alice", "alice-pw");
        // Waits until the contact list holds more than two rows so Bob is there to choose.
        await(() -> screen() == AppState.instance.contactList && AppState.instance.contactList.size() > 2);
    }

    static byte[] random(int size) {
        byte[] data = new byte[size];
        // Seeded with the size, so the same file bytes come back on every run.
        new Random(size).nextBytes(data);
        return data;
    }

    /** Opens the chat with Bob from the contact list and its "Send" group with the entry asked. */
    static void sendToBob(String entry) throws Exception {
        AppState.instance.showScreen(AppState.instance.contactList);
        choose(AppState.instance.contactList, "Bob");
        await(() -> screen() instanceof ChatScreen);
        // Opens the chat's menu; its commands are read from the display so the Send entry can be
        // reached by its digit, '1' for index 0.
        key(-6);
        Vector entries = (Vector) field(Notifier.class, "menu", Widget2.display);
        // Scans from the end and stops at the first hit, so if more than one command is labelled
        // Send, the last one is used.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (((Command2) entries.elementAt(i)).label.equals("Send")) {
                key('1' + i);
                break;
            }
        }
        pick(entry);
    }

    /** The file browser (or other list) on top of the screen. */
    static BaseScreen list() {
        Vector overlays = (Vector) field(Notifier.class, "overlays", Widget2.display);
        // Returns null when nothing is overlaid; lists() accepts that null and reports no rows.
        return overlays.isEmpty() ? null : (BaseScreen) overlays.lastElement();
    }

    static boolean lists(BaseScreen list, String text) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.getItem(i).text.equals(text)) {
                return true;
            }
        }
        return false;
    }

    /** Moves the selection to the row with this text and presses select. */
    static void choose(BaseScreen list, String text) throws Exception {
        await(() -> lists(list, text));
        // No break: if several rows carry the text, the last of them is selected.
        for (int i = 0; i < list.size(); i++) {
            if (list.getItem(i).text.equals(text)) {
                list.setSelectedIndex(i);
            }
        }
        key(-5);
    }

    static void browse(String... path) throws Exception {
        for (String name : path) {
            // Each name is looked up on whatever list is on top after the previous choice, so the
            // path is walked one level at a time.
            choose(list(), name);
        }
    }

    /** Presses the camera's capture command once its viewfinder shows. */
    static void capture() throws Exception {
        await(() -> Notifier.display.getCurrent() instanceof Form);
        Displayable viewfinder = Notifier.display.getCurrent();
        // The viewfinder's private listener is the PhotoPicker; its capture command is invoked
        // directly rather than through a key.
        PhotoPicker picker = (PhotoPicker) field(Displayable.class, "listener", viewfinder);
        picker.commandAction((Command) field(PhotoPicker.class, "captureCommand", picker), viewfinder);
    }

    /** The first gateway log line from index on that matches, and its groups. */
    static Matcher logged(int from, String regex) throws Exception {
        Pattern pattern = Pattern.compile(regex);
        // A one-slot array lets the lambda hand its match out; each poll rescans from index from
        // and stops at the first match.
        Matcher[] found = new Matcher[1];
        await(() -> {
            for (int i = from; i < gatewayLog.size() && found[0] == null; i++) {
                Matcher m = pattern.matcher(gatewayLog.get(i));
                found[0] = m.find() ? m : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static byte[] fetch(String url) throws Exception {
        return new URL(url).openStream().readAllBytes();
    }

    @Test
    public void aChosenFileGoesToTheContactWithItsAddressAndSize() throws Exception {
        // Lines logged before this point belong to earlier tests and are skipped.
        int from = gatewayLog.size();
        sendToBob("File");
        await(() -> lists(list(), "c/") && lists(list(), "e/"));
        browse("c/", "Docs/");
        await(() -> lists(list(), "report.pdf") && lists(list(), ".."));
        // Goes up with .. and back into Docs, checking that the parent listing shows both the
        // folder and the socket file.
        browse("..");
        await(() -> lists(list(), "Docs/") && lists(list(), "radio.sock"));
        browse("Docs/", "report.pdf");
        TransferList transfers = AppState.instance.transfers;
        await(() -> screen() == transfers && !((Vector) field(TransferList.class, "transfers", transfers)).isEmpty());

        Matcher sent = logged(from, "-> bob@hotmail.com: .*message.*: (http://\\S+/report.pdf) \\((\\d+) KB\\)");
        // The size is in whole KB by integer division: 3000000 / 1024 = 2929.
        assertEquals(3000000 / 1024, Integer.parseInt(sent.group(2)));
        assertArrayEquals(Files.readAllBytes(card.resolve("Docs/report.pdf")), fetch(sent.group(1)));
    }

    @Test
    public void aPhotoFromTheCameraGoesToTheContact() throws Exception {
        int from = gatewayLog.size();
        sendToBob("Photo");
        capture();
        Matcher sent = logged(from, "-> bob@hotmail.com: .*message.*: (http://\\S+/\\d+\\.jpg) \\(\\d+ KB\\)");
        // The fetched photo must be 160 pixels wide.
        assertEquals(160, ImageIO.read(new ByteArrayInputStream(fetch(sent.group(1)))).getWidth());
    }

    @Test
    public void aFileAndAPhotoAreUploadedAndTheirAddressShown() throws Exception {
        for (String source : new String[] {"File", "Photo"}) {
            AppState.instance.showScreen(AppState.instance.contactList);
            key(-7);
            await(() -> screen() instanceof MenuScreen);
            ((MenuScreen) screen()).focusItem((Widget2) ((MenuScreen) screen()).getItems().elementAt(3));
            key(-5);
            choose(list(), source);
            if (source.equals("File")) {
                browse("c/", "Docs/", "cv.txt");
            } else {
                capture();
            }
            await(() -> message() != null);
            Matcher notice = Pattern.compile("(\\S+) is published at (http://\\S+)").matcher(message());
            // The notice names cv.txt for the file and a digits-only .jpg name for the photo,
            // followed by its URL.
            assertTrue(message(), notice.matches() && notice.group(1).matches(source.equals("File") ? "cv.txt" : "\\d+\\.jpg"));
            key(-5);
            assertTrue(fetch(notice.group(2)).length > 0);
        }
        // Searched from index 0, so the cv.txt line from this test's own file pass is found
        // whatever came before it.
        assertArrayEquals(Files.readAllBytes(card.resolve("Docs/cv.txt")),
                fetch(logged(0, "cv.txt published at (http://\\S+)").group(1)));
    }

    @Test
    public void aFolderThatCantBeReadAndAFileThatCantBeOpenedShowTheirErrors() throws Exception {
        sendToBob("File");
        browse("c/");
        await(() -> lists(list(), "Gone/"));
        // The folder is removed after it was listed, so it can't be read.
        Files.delete(card.resolve("Gone"));
        browse("Gone/");
        await(() -> message() != null);
        assertEquals("Access denied.", message());
        key(-5);
        // The socket is listed like a file but fails to open, and the message names its file URL.
        browse("radio.sock");
        await(() -> message() != null);
        assertEquals("Cannot open file:///c/radio.sock.", message());
        // Each error dialog is dismissed so the next await on message() sees only the new one.
        key(-5);
    }
}
