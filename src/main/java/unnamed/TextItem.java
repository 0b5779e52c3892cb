/*
 * A one-line text label. layout sets its height from the text font, and paint draws the text in
 * Theme.labelColor. Three select key codes and a pointer press call onSelect, which does nothing
 * here. Position and size are read and written under Widget2's lock.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public class TextItem extends Widget2 {
    static { CalraRel.classLoaded("dh"); }
    private String text = "";

    public TextItem(Container parent, String text) {
        super(parent);
        // Calling toString on a null text throws NullPointerException.
        this.text = text.toString();
    }

    protected final void layout(int width, int height) {
        synchronized(this.lock) {
            this.width = width;
            // The height is the font height plus 4, but never less than 20: a 14 px font gives 20,
            // an 18 px font gives 22.
            this.height = Notifier.textFont.getHeight() > 16 ? Notifier.textFont.getHeight() + 4 : 20;
            this.laidOut = true;
        }
    }

    protected final void paint(Graphics g, boolean focused) {
        if (!this.laidOut) {
            return;
        }
        g.setColor(Theme.labelColor);
        g.setFont(Notifier.textFont);
        synchronized(this.lock) {
            // Anchor 36 is BOTTOM|LEFT, so the text sits 4 px in and 2 px above the widget's
            // bottom edge.
            g.drawString(this.text, this.posX + 4, (this.posY + this.height) - 2, 36);
        }
    }

    protected void onSelect() {
    }

    protected final boolean handleKey(int keyCode) {
        // A set key handler sees each key first and can consume it.
        if (this.keyHandler != null && this.keyHandler.onKeyPressed(keyCode)) {
            return true;
        }
        // Only these three codes select; any other code returns false so the caller can handle it.
        if (keyCode != -5 && keyCode != -42 && keyCode != 53) {
            return false;
        }
        this.onSelect();
        return true;
    }

    protected final boolean handleKeyRepeated(int keyCode) {
        return false;
    }

    protected final void onPointerPressed(int x, int y) {
        this.onSelect();
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("dh");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
