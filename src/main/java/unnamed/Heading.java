package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * A heading that shows its label, word-wrapped, above a group of items; disabled, it is passed
 * over by focus.
 */
public final class Heading extends Container {
    static {
        CalraRel.classLoaded("cp");
    }

    /** The label cut into lines of the width. */
    private Vector lines = new Vector();

    public Heading(Container parent) {
        super(parent);
        this.label = "";
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setLabel(String label) {
        synchronized (this.lock) {
            this.label = label;
            if (this.laidOut) {
                this.wrap();
            }
        }
        this.requestRepaint();
    }

    protected final void layout(int width, int height) {
        synchronized (this.lock) {
            this.width = width;
            this.laidOut = true;
            this.wrap();
        }
    }

    /**
     * Breaks the label between words (inside a word too long for a line) and sets the height: the
     * lines with a 2-pixel margin above and a 4-pixel band for the rule below.
     */
    private void wrap() {
        Font font = Notifier.titleFont;
        int room = Math.max(font.charWidth('W'), this.width - 8);
        this.lines = new Vector();
        String rest = this.label;
        while (rest.length() > 0) {
            int end = rest.length();
            while (end > 1 && font.substringWidth(rest, 0, end) > room) {
                int space = rest.lastIndexOf(' ', end - 1);
                end = space > 0 ? space : end - 1;
            }
            this.lines.addElement(rest.substring(0, end));
            rest = rest.substring(end).trim();
        }
        this.height = font.getHeight() * Math.max(1, this.lines.size()) + 6;
    }

    protected final void paint(Graphics g, boolean focused) {
        synchronized (this.lock) {
            if (!this.laidOut) {
                return;
            }
            g.clipRect(this.posX + this.paddingX, this.posY, this.width - 2 * this.paddingX, this.height);
            g.setFont(Notifier.titleFont);
            g.setColor(Theme.titleColor);
            for (int i = 0; i < this.lines.size(); i++) {
                g.drawString((String) this.lines.elementAt(i), this.posX + 4,
                        this.posY + 2 + i * Notifier.titleFont.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(Theme.borderColor);
            g.drawLine(this.posX + 4, this.posY + this.height - 2, this.posX + this.width - 5, this.posY + this.height - 2);
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("cp");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
