package org.selvonex.msms;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import calrarel.FakeDisplay;

/**
 * Starts the SMS gateway stand-in and MicroEmulator's headless mode with a MIDlet that sets the
 * screens up as MSMS.startApp does, behind its integrity check, then drives them as the soft keys
 * would.
 */
public class SmsHarness extends MSMS {

    static SmsHarness started;
    static volatile String lastLogLine = "";

    public void startApp() {
        try {
            set("instance", this);
            set("display", FakeDisplay.getDisplay(this));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        setCurrent(MainMenu.getInstance());
        new PhoneNumberList();
        appStatus = STATUS_RUNNING;
        started = this;
    }

    private static void set(String field, Object value) throws Exception {
        Field f = MSMS.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    static synchronized void start() throws Exception {
        if (started != null) {
            return;
        }
        Process gateway = new ProcessBuilder("java", "-Djava.awt.headless=true",
                "stubs/SmsGateway.java", "0", "stubs/sms-accounts.txt").start();
        Runtime.getRuntime().addShutdownHook(new Thread(gateway::destroy));
        BufferedReader log = new BufferedReader(new InputStreamReader(gateway.getInputStream()));
        String line = log.readLine();
        new Thread(() -> {
            try {
                for (String next; (next = log.readLine()) != null; ) {
                    lastLogLine = next;
                }
            } catch (java.io.IOException e) {
                // the stand-in has ended
            }
        }).start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", line.substring(line.lastIndexOf(' ') + 1));
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                SmsHarness.class.getName()});
        await(() -> started != null);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }

    /** The text of the captcha the stand-in drew last. */
    static String captchaText() {
        return lastLogLine.substring(lastLogLine.lastIndexOf(' ') + 1);
    }

    static Displayable current() {
        return getDisplay().getCurrent();
    }

    /** Shows the screen and waits until it is the current one. */
    static <T extends Displayable> T show(T screen) throws InterruptedException {
        setCurrent(screen);
        await(() -> current() == screen);
        return screen;
    }

    /** Waits for a screen of the given kind and title. */
    static <T extends Displayable> T awaitScreen(Class<T> kind, String title) throws InterruptedException {
        await(() -> kind.isInstance(current()) && title.equals(current().getTitle()));
        return kind.cast(current());
    }

    /**
     * Picks the current screen's command held in the named field from the soft-key menu, as
     * MicroEmulator's menu gives it: the screen is shown again, and the command comes at once,
     * while the menu is still the current screen.
     */
    static void press(String field) throws Exception {
        Displayable d = current();
        Field f = d.getClass().getDeclaredField(field);
        f.setAccessible(true);
        List menu = show(new List("Menu", List.IMPLICIT));
        setCurrent(d);
        ((CommandListener) d).commandAction((Command) f.get(d), d);
        await(() -> current() != menu || MSMS.getInstance() == null);
    }

    /** Picks a row of the current list, as the select key does. */
    static void select(int row) {
        List list = (List) current();
        list.setSelectedIndex(row, true);
        ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
    }

    static TextField field(int index) {
        return (TextField) ((Form) current()).get(index);
    }

    static String text(Form form, int index) {
        return ((StringItem) form.get(index)).getText();
    }

    /** Opens the compose screen of an account added to the given service's list. */
    static SendMessageForm compose(int service, String username, String password) throws Exception {
        show(MainMenu.getInstance());
        select(service);
        await(() -> current() instanceof AccountList);
        press("addCommand");
        await(() -> current() instanceof AccountForm);
        field(0).setString(username);
        field(1).setString(password);
        press("saveCommand");
        await(() -> current() instanceof AccountList);
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(username)) {
                select(i);
            }
        }
        await(() -> current() instanceof SendMessageForm);
        return (SendMessageForm) current();
    }
}
