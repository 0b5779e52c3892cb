/*
 * Passes every call straight through to the MIDP Display of one MIDlet, so screen changes, alerts,
 * vibration and backlight flashes all go to that device display.
 */
package calrarel;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * A MIDlet's display as CalraRel hands it out, on top of the MIDP Display.
 */
public final class FakeDisplay {

    private final Display display;

    private FakeDisplay(Display display) {
        this.display = display;
    }

    /**
     * Each call builds a new wrapper, so two calls give distinct objects around the same MIDlet's
     * Display.
     */
    public static FakeDisplay getDisplay(MIDlet m) {
        return new FakeDisplay(Display.getDisplay(m));
    }

    public Displayable getCurrent() {
        return display.getCurrent();
    }

    public void setCurrent(Displayable next) {
        display.setCurrent(next);
    }

    /**
     * MIDP shows the alert first and switches to next once it is dismissed.
     */
    public void setCurrent(Alert alert, Displayable next) {
        display.setCurrent(alert, next);
    }

    public boolean vibrate(int duration) {
        return display.vibrate(duration);
    }

    public boolean flashBacklight(int duration) {
        return display.flashBacklight(duration);
    }
}
