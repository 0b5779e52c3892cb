package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

/**
 * The chat screen's bar with the contact's status icon and title. A title wider than the bar is
 * scrolled to its end and back by the shared StatusPoller while the bar is on screen.
 */
public final class BottomBar extends Widget2 {
    static {
        CalraRel.classLoaded("ck");
    }

    /**
     * 0: the title fits; 1: scrolling towards the title's end (scrollTowardEnd steps); -1:
     * scrolling back (scrollTowardStart steps). StatusPoller flips 1 and -1 when a step reaches
     * its end.
     */
    int state;
    private String title = "";
    private Image icon;
    /** How far the title is scrolled left, 0 to overflow. */
    private int scrollX;
    /** How much wider the title is than the space for it; 0 when it fits. */
    private int overflow;

    public BottomBar(ChatScreen screen) {
        super(screen);
    }

    public final void setTitle(String title) {
        synchronized (this.lock) {
            this.title = title;
            this.scrollX = 0;
            this.measure();
        }
        this.requestRepaint();
    }

    public final void setIcon(Image icon) {
        synchronized (this.lock) {
            this.icon = icon;
            if (this.laidOut) {
                this.height = this.barHeight();
                this.measure();
            }
        }
        this.requestRepaint();
    }

    private int barHeight() {
        int h = Notifier.titleFont.getHeight();
        if (this.icon != null && this.icon.getHeight() > h) {
            h = this.icon.getHeight();
        }
        return h + 6;
    }

    private int textLeft() {
        return this.paddingX + 2 + (this.icon == null ? 0 : this.icon.getWidth() + 4);
    }

    /**
     * Works out the overflow and whether the title needs scrolling.
     */
    private void measure() {
        if (!this.laidOut) {
            return;
        }
        int room = this.width - this.textLeft() - this.paddingX - 2;
        this.overflow = Math.max(0, Notifier.titleFont.stringWidth(this.title) - room);
        if (this.overflow == 0) {
            this.state = 0;
            this.scrollX = 0;
        } else {
            if (this.scrollX > this.overflow) {
                this.scrollX = this.overflow;
            }
            if (this.state == 0) {
                this.state = 1;
            }
            if (this.dirty) {
                join();
            }
        }
    }

    /** A quarter of the title's room per step, at least one character. */
    private int scrollStep() {
        return Math.max(Notifier.titleFont.charWidth('M'), (this.width - this.textLeft()) / 4);
    }

    /**
     * One step towards the title's end; false once the end is shown.
     */
    final boolean scrollTowardEnd() {
        boolean more;
        synchronized (this.lock) {
            this.scrollX = Math.min(this.overflow, this.scrollX + this.scrollStep());
            more = this.scrollX < this.overflow;
        }
        this.requestRepaint();
        return more;
    }

    /**
     * One step back towards the title's start; false once the start is shown.
     */
    final boolean scrollTowardStart() {
        boolean more;
        synchronized (this.lock) {
            this.scrollX = Math.max(0, this.scrollX - this.scrollStep());
            more = this.scrollX > 0;
        }
        this.requestRepaint();
        return more;
    }

    /**
     * Registers once with Notifier's poller (and wakes it).
     */
    private void join() {
        StatusPoller poller = Notifier.poller;
        if (poller != null) {
            poller.removeItem(this);
            poller.addItem(this);
        }
    }

    /**
     * On screen (dirty) a scrolling bar joins the poller; off screen it leaves it.
     */
    protected final void setDirty(boolean dirty) {
        super.setDirty(dirty);
        if (dirty) {
            if (this.state != 0) {
                join();
            }
        } else if (Notifier.poller != null) {
            Notifier.poller.removeItem(this);
        }
    }

    protected final void layout(int width, int height) {
        synchronized (this.lock) {
            this.width = width;
            this.height = this.barHeight();
            this.laidOut = true;
            this.measure();
        }
    }

    protected final void paint(Graphics g, boolean focused) {
        synchronized (this.lock) {
            if (!this.laidOut) {
                return;
            }
            // The same colours as a screen's title row.
            Notifier.fillFrame(g, Theme.highlightColor, this.posX, this.posY, this.width, this.height);
            if (this.icon != null) {
                g.drawImage(this.icon, this.posX + this.paddingX + 2, this.posY + this.height / 2,
                        Graphics.VCENTER | Graphics.LEFT);
            }
            int left = this.posX + this.textLeft();
            g.clipRect(left, this.posY, this.posX + this.width - this.paddingX - 2 - left, this.height);
            g.setFont(Notifier.titleFont);
            g.setColor(Theme.titleColor);
            g.drawString(this.title, left - this.scrollX,
                    this.posY + (this.height - Notifier.titleFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ck");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
