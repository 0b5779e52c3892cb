package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import shm.mobile.shmessenger.Main;

/**
 * Starts the chat MIDlet in MicroEmulator's headless mode with its JAD and drives it through its
 * canvas's keys, as a user would.
 */
public class ChatHarness {

    /** Starts the MIDlet (in the JVM, once) and waits for its first screen. */
    static synchronized void start() throws Exception {
        if (Main.instance != null) {
            return;
        }
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "shm.mobile.shmessenger.Main", "--propertiesjad", "target/classes/chat.jad"});
        await(() -> Main.instance != null);
        await(() -> Notifier.ready);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("condition not met in 15 s", condition.getAsBoolean());
    }

    /** Presses and releases a key on the MIDlet's canvas. */
    static void key(int keyCode) throws InterruptedException {
        LoadingCanvas canvas = (LoadingCanvas) Notifier.mainCanvas;
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        Thread.sleep(150);
    }

    static Container screen() {
        return Widget2.display.getScreen();
    }

    static Object field(Class owner, String name, Object of) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the native text box of the focused field (select), types the text, presses OK. */
    static void nativeText(String text) throws Exception {
        key(-5);
        await(() -> Notifier.display.getCurrent() instanceof TextBox);
        TextBox box = (TextBox) Notifier.display.getCurrent();
        box.setString(text);
        ((TextInputForm) field(TextInputForm.class, "instance", null)).commandAction(
                (Command) field(TextInputForm.class, "okCommand", null), box);
        await(() -> Notifier.display.getCurrent() == Notifier.mainCanvas);
    }

    /** Opens the options menu (left soft key) and picks the entry with this label. */
    static void menu(String label) throws Exception {
        key(-6);
        pick(label);
    }

    /** Picks an entry of the open menu by its number key. */
    static void pick(String label) throws Exception {
        Vector entries = (Vector) field(Notifier.class, "menu", Widget2.display);
        for (int i = 0; i < entries.size(); i++) {
            if (((Command2) entries.elementAt(i)).label.equals(label)) {
                key('1' + i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + label + " in " + entries);
    }

    /** The text of the message box shown, or null. */
    static String message() {
        Vector messages = (Vector) field(Notifier.class, "messages", Widget2.display);
        return messages.isEmpty() ? null : ((String[]) messages.elementAt(0))[1];
    }

    static String question() {
        return (String) field(Notifier.class, "question", Widget2.display);
    }
}
