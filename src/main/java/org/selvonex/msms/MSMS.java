/*
 * Application entry point. On the first start it records the singleton and the display, shows the
 * main menu, builds the PhoneNumberList singleton and runs a length check on the menu texts, then
 * marks the app as running. The static setCurrent helpers route screen changes through the display
 * captured here, so they can only be used after startApp has run.
 */
package org.selvonex.msms;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;
import calrarel.CalraRel;

public class MSMS extends FakeMIDlet {

    public static final int STATUS_NOT_STARTED = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    /**
     * Holds one of the three STATUS_ values. Only STATUS_NOT_STARTED makes startApp do its setup,
     * so a resume after pauseApp skips it.
     */
    public static int appStatus;
    private static MSMS instance;
    private static FakeDisplay display;

    static {CalraRel.classLoaded("org.selvonex.msms.MSMS");appStatus = STATUS_NOT_STARTED;}

    public static MSMS getInstance() {
        return instance;
    }

    public static FakeDisplay getDisplay() {
        return display;
    }

    public static void setCurrent(Displayable f) {
        getDisplay().setCurrent(f);
    }

    public static void setCurrent(Alert a, Displayable f) {
        getDisplay().setCurrent(a, f);
    }

    public void startApp() {
        if (appStatus == STATUS_NOT_STARTED) {
            instance = this;
            display = FakeDisplay.getDisplay(this);
            MainMenu mm = MainMenu.getInstance();
            setCurrent(mm);
            // Constructed for its side effect: the constructor sets PhoneNumberList's singleton,
            // which the send screen uses.
            new PhoneNumberList();
            CalraRel.out.println(MainMenu.aboutText.length() + MainMenu.getInstance().getTitle().length());
            // Quits unless the about text and the menu title together have the expected length
            if (MainMenu.aboutText.length() + MainMenu.getInstance().getTitle().length() != 869) {
                quitApp();
            }
        }
        appStatus = STATUS_RUNNING;
    }

    public void pauseApp() {
        appStatus = STATUS_PAUSED;
    }

    public void destroyApp(boolean unconditional) {
        appStatus = STATUS_NOT_STARTED;
        notifyDestroyed();
    }

    public static void quitApp() {
        getInstance().destroyApp(true);
        // Cleared only after destroyApp, because destroyApp is reached through getInstance().
        instance = null;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("org.selvonex.msms.MSMS");
        appStatus = STATUS_NOT_STARTED;
    }

    public static void staticSuperCleaningRoutine() {
        appStatus = STATUS_NOT_STARTED;
        instance = null;
        display = null;
    }
}
