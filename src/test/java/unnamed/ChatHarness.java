package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import shm.mobile.shmessenger.Main;

/**
 * Starts the chat MIDlet in MicroEmulator's headless mode with its JAD and drives it through its
 * canvas's keys, as a user would; starts the gateway stand-in for the tests that connect.
 */
public class ChatHarness {

    static final List<String> gatewayLog = new Vector<>();

    /** Starts the MIDlet (in the JVM, once) and waits for its first screen. */
    static synchronized void start() throws Exception {
        if (Main.instance == null) {
            launch("--rms", "memory");
        }
    }

    /** Starts the MIDlet, again if it ran before, with these emulator options. */
    static void launch(String... options) throws Exception {
        Main before = Main.instance;
        Vector<String> args = new Vector<>(Arrays.asList(options));
        args.addAll(Arrays.asList("--appclassloader", "system", "shm.mobile.shmessenger.Main",
                "--propertiesjad", "target/classes/chat.jad"));
        BooleanSupplier started = () -> Main.instance != null && Main.instance != before
                && Notifier.ready && Notifier.mainCanvas.isShown();
        org.microemu.app.Headless.main(args.toArray(new String[0]));
        for (int i = 0; i < 100 && !started.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // Now and then MicroEmulator's EventDispatcher loses a race with a repaint from startApp
        // (NullPointerException on its scheduledPaintEvent) and the start fails: start again.
        if (!started.getAsBoolean()) {
            org.microemu.app.Headless.main(args.toArray(new String[0]));
        }
        await(started);
    }

    /**
     * Starts the gateway stand-in on a free port and points the Gateway-URL setting, and the
     * HTTP proxy the language packs come through, at it.
     */
    static void startGateway() throws Exception {
        Process gateway = new ProcessBuilder("java", "stubs/ChatGateway.java", "0").start();
        Runtime.getRuntime().addShutdownHook(new Thread(gateway::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(gateway.getInputStream()));
        String port = out.readLine().substring("listening on ".length());
        Thread reader = new Thread(() -> out.lines().forEach(gatewayLog::add));
        reader.setDaemon(true);
        reader.start();
        System.setProperty("Gateway-URL", "127.0.0.1:" + port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    static boolean logged(String text) {
        return gatewayLog.stream().anyMatch(line -> line.endsWith(text));
    }

    /** Adds an account for the protocol through the account screen's menu. */
    static void addAccount(String protocol, String login, String password) throws Exception {
        menu("Add account");
        pick(protocol);
        await(() -> screen() instanceof AccountEditor);
        nativeText(login);
        key(-2);
        nativeText(password);
        key(-6);
        await(() -> screen() == AppState.instance.proxyForm);
    }

    /** Types the proxy username and password into the account screen and picks Connect. */
    static void connect(String user, String password) throws Exception {
        AccountListScreen form = AppState.instance.proxyForm;
        form.focusItem((Widget2) form.getItems().elementAt(0));
        nativeText(user);
        key(-2);
        nativeText(password);
        menu("Connect");
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("condition not met in 15 s", condition.getAsBoolean());
    }

    /**
     * Presses and releases a key on the MIDlet's canvas, on the emulator's event thread as its
     * keypad does. From the test's own thread, the repaint a key asks for now and then loses a race
     * inside MicroEmulator's EventDispatcher (NullPointerException on its scheduledPaintEvent).
     */
    static void key(int keyCode) throws InterruptedException {
        MainCanvas canvas = (MainCanvas) Notifier.mainCanvas;
        CountDownLatch handled = new CountDownLatch(1);
        Display.getDisplay(Main.instance).callSerially(() -> {
            canvas.keyPressed(keyCode);
            canvas.keyReleased(keyCode);
            handled.countDown();
        });
        handled.await(5, TimeUnit.SECONDS);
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

    static String popup() {
        return (String) field(Notifier.class, "popupText", Widget2.display);
    }

    /** The overlay shown over the screen (picker, dialog), or null. */
    static Object overlay() {
        Vector overlays = (Vector) field(Notifier.class, "overlays", Widget2.display);
        return overlays.isEmpty() ? null : overlays.lastElement();
    }

    /**
     * The other user: a session at the gateway stand-in through the MIDlet's own transport,
     * HttpChannel, sending commands and collecting events as ConnectionManager does.
     */
    static class Peer implements StreamListener {
        final HttpChannel channel = new HttpChannel();
        final Vector<String[]> events = new Vector<>();

        Peer(String user, String password) throws Exception {
            String address = System.getProperty("Gateway-URL");
            channel.connect(address, Integer.parseInt(address.substring(address.indexOf(':') + 1)), this, null, 0);
            send(1, user, password, "", "peer", "0");
            assertEquals("", await(1)[1]);
        }

        void login(String account, String login, String password) throws Exception {
            send(2, account, login, password, "", "0");
            assertEquals("", await(2, account)[2]);
        }

        /** Sends a command: its fields as UTF strings, encrypted on stream 1. */
        void send(int op, String... fields) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (String field : fields) {
                out.writeUTF(field);
            }
            channel.sendEncrypted(1, op, bytes.toByteArray());
        }

        /** Takes the first event with this op code whose fields begin with these. */
        String[] await(int op, String... fields) throws InterruptedException {
            String[][] found = new String[1][];
            ChatHarness.await(() -> {
                synchronized (events) {
                    if (found[0] != null) {
                        return true;
                    }
                    for (String[] e : events) {
                        if (e[0].equals("" + op) && Arrays.asList(e).subList(1, e.length)
                                .subList(0, Math.min(fields.length, e.length - 1)).equals(Arrays.asList(fields))) {
                            events.remove(found[0] = e);
                            return true;
                        }
                    }
                    return false;
                }
            });
            return found[0];
        }

        public void onData(byte[] data, int length) {
            if (data[0] != 1) {
                return;
            }
            Vector<String> event = new Vector<>(Arrays.asList("" + (data[1] & 0xFF)));
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 2, length - 2));
            try {
                while (in.available() > 0) {
                    event.add(in.readUTF());
                }
            } catch (IOException e) {
                // raw bytes (an avatar) end the fields
            }
            events.add(event.toArray(new String[0]));
        }

        public void onClose() {
        }
    }
}
