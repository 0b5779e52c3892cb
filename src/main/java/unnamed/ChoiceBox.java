package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * A choice box under an optional caption: it shows the selected entry, and left/right (or 4/6 and
 * select) step through the entries, wrapping at either end.
 */
public final class ChoiceBox extends Widget2 {
    static {
        CalraRel.classLoaded("cs");
    }

    private Vector items = new Vector();
    /** -1 while the list is empty. */
    private int selected = -1;

    public ChoiceBox(Container parent) {
        this(parent, null);
    }

    /**
     * A null caption leaves the caption line out.
     */
    public ChoiceBox(Container parent, String caption) {
        super(parent);
        this.label = caption;
        this.paddingX = 5;
        this.paddingY = 4;
    }

    public final void addItem(String item) {
        synchronized (this.lock) {
            this.items.addElement(item);
            // The first entry added becomes the selection.
            if (this.selected == -1) {
                this.selected = 0;
            }
        }
        this.requestRepaint();
    }

    public final void clear() {
        synchronized (this.lock) {
            this.items.removeAllElements();
            this.selected = -1;
        }
        this.requestRepaint();
    }

    /**
     * The selected entry, or null when the list is empty.
     */
    public final String getSelected() {
        synchronized (this.lock) {
            return this.selected == -1 ? null : (String) this.items.elementAt(this.selected);
        }
    }

    public final int getSelectedIndex() {
        return this.selected;
    }

    protected final void layout(int width, int height) {
        synchronized (this.lock) {
            this.width = width;
            this.height = Notifier.textFont.getHeight() + 8 + 2 * this.paddingY;
            if (this.label != null) {
                this.height += Notifier.titleFont.getHeight();
            }
            this.laidOut = true;
        }
    }

    protected final void paint(Graphics g, boolean focused) {
        synchronized (this.lock) {
            if (!this.laidOut) {
                return;
            }
            int boxY = this.posY + 4;
            int boxHeight = this.height - 8;
            if (this.label != null) {
                g.clipRect(this.posX + 2, this.posY, this.width - 4, this.height);
                g.setFont(Notifier.titleFont);
                g.setColor(Theme.titleColor);
                g.drawString(this.label, this.posX + 4, this.posY + 3, Graphics.TOP | Graphics.LEFT);
                boxY += Notifier.titleFont.getHeight();
                boxHeight -= Notifier.titleFont.getHeight();
            }
            Notifier.drawPanel(g, Theme.fieldBackground, this.posX + 4, boxY, this.width - 8, boxHeight);
            g.setFont(Notifier.textFont);
            g.setColor(Theme.textColor);
            int textY = boxY + (boxHeight - Notifier.textFont.getHeight()) / 2;
            int arrowWidth = Notifier.textFont.charWidth('<');
            // The arrows show that there is more than one entry to step through.
            if (this.items.size() > 1) {
                g.drawChar('<', this.posX + 4 + this.paddingX, textY, Graphics.TOP | Graphics.LEFT);
                g.drawChar('>', this.posX + this.width - 4 - this.paddingX, textY, Graphics.TOP | Graphics.RIGHT);
            }
            if (this.selected != -1) {
                g.clipRect(this.posX + 4 + this.paddingX + arrowWidth + 2, boxY,
                        this.width - 2 * (4 + this.paddingX + arrowWidth + 2), boxHeight);
                g.drawString(this.items.elementAt(this.selected).toString(), this.posX + this.width / 2, textY,
                        Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * Moves the selection by step, wrapping around; an empty list keeps -1.
     */
    private void step(int step) {
        synchronized (this.lock) {
            int count = this.items.size();
            if (count == 0) {
                return;
            }
            this.selected = (this.selected + step + count) % count;
        }
        this.requestRepaint();
    }

    protected final boolean handleKey(int keyCode) {
        if (this.keyHandler != null && this.keyHandler.onKeyPressed(keyCode)) {
            return true;
        }
        if (keyCode == -3 || keyCode == '4') {
            this.step(-1);
            return true;
        }
        if (keyCode == -4 || keyCode == '6' || keyCode == -5 || keyCode == '5' || keyCode == 13 || keyCode == 10) {
            this.step(1);
            return true;
        }
        // Up and down are left to the screen, which moves the focus.
        return false;
    }

    protected final boolean handleKeyRepeated(int keyCode) {
        return this.handleKey(keyCode);
    }

    protected final void onPointerPressed(int x, int y) {
        // The left third of the box steps back, the rest steps forward.
        this.step(x < this.posX + this.width / 3 ? -1 : 1);
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("cs");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
