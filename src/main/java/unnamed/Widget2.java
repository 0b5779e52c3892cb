/*
 * Base for all widgets. It holds position, size, padding, the parent link, nesting depth, a
 * command list with an optional default command, and state flags. Every instance shares one static
 * Notifier display, and repaints, refreshes and command registration all go through it. display
 * must be set before setActive(true), registerCommands, or requestRepaint on a dirty widget, or
 * those calls throw NullPointerException. Subclasses supply layout and paint; the key and pointer
 * hooks do nothing by default.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public abstract class Widget2 {
    static { CalraRel.classLoaded("dl"); }
    /**
     * Shared by every widget; staticSuperCleaningRoutine sets it back to null.
     */
    protected static Notifier display;
    protected int offsetX = -1;
    protected int offsetY = -1;
    protected int paddingX = 2;
    protected int paddingY = 2;
    protected boolean laidOut;
    protected boolean active;
    protected boolean dirty;
    protected boolean autoRepaint = true;
    protected Container parent;
    protected String label;
    protected KeyHandler keyHandler;
    /**
     * The parent's depth plus one; a root made with the no-argument constructor has depth 0.
     */
    private int depth;
    private Vector commands = new Vector();
    private Command2 defaultCommand;
    /**
     * Guards position and size between layout, paint and setPosition.
     */
    protected Object lock = new Object();
    /**
     * Gets each command passed to notifyCommand; while it is null, commands are dropped.
     */
    CommandListener2 listener = null;
    protected int posX;
    protected int posY;
    protected int width;
    protected int height;

    public final void setListener(CommandListener2 listener) {
        this.listener = listener;
    }

    final void notifyCommand(Command2 cmd) {
        if (this.listener != null) {
            this.listener.onCommand(cmd);
        }
    }

    Widget2() {
    }

    public Widget2(Container parent) {
        this.parent = parent;
        // A child of a root gets depth 1 and its child depth 2; a null parent throws
        // NullPointerException.
        this.depth = ((Widget2) parent).depth + 1;
    }

    protected abstract void layout(int width, int height);

    protected void setActive(boolean active) {
        // The display refreshes before the flag changes, and only on activation.
        if (active) {
            Widget2.display.refresh();
        }
        this.active = active;
    }

    protected void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    protected void setPosition(int x, int y) {
        synchronized (this.lock) {
            this.posX = x;
            this.posY = y;
        }
    }

    protected abstract void paint(Graphics g, boolean full);

    public void requestRepaint() {
        // Repaints only while dirty is true; a widget never marked dirty through setDirty is not
        // repainted by this call or by setLabel.
        if (this.dirty) {
            Widget2.display.repaint(this);
        }
    }

    protected void registerCommands() {
        // Appends to the display's list without clearing it, so calling this twice adds each
        // command twice.
        for (int i = 0; i < this.commands.size(); ++i) {
            Widget2.display.commands.addElement(this.commands.elementAt(i));
        }
        // The first registered default command is kept; later widgets do not replace it.
        if (this.defaultCommand != null && Widget2.display.defaultCommand == null) {
            Widget2.display.defaultCommand = this.defaultCommand;
        }
    }

    protected static void flushDisplay() {
        Widget2.display.refresh();
    }

    public final void addCommand(Command2 cmd) {
        this.commands.addElement(cmd);
        // Commands added while the widget is inactive reach the display only when registerCommands
        // runs.
        if (this.active) {
            Widget2.display.refresh();
        }
    }

    public final void setDefaultCommand(Command2 defaultCommand) {
        this.defaultCommand = defaultCommand;
        if (this.active) {
            Widget2.display.refresh();
        }
    }

    public final Command2 getDefaultCommand() {
        return this.defaultCommand;
    }

    protected boolean handleKey(int keyCode) {
        return false;
    }

    protected boolean handleKeyRepeated(int keyCode) {
        return false;
    }

    protected void onPointerDragged(int x, int y) {
    }

    protected void onPointerPressed(int x, int y) {
    }

    protected void onPointerReleased(int x, int y) {
    }

    public void setKeyHandler(KeyHandler keyHandler) {
        this.keyHandler = keyHandler;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public void setLabel(String label) {
        this.label = label;
        this.requestRepaint();
    }

    public String getLabel() {
        return this.label;
    }

    public final void setPaddingX(int paddingX) {
        this.paddingX = paddingX;
    }

    public final void setPaddingY(int paddingY) {
        this.paddingY = paddingY;
    }

    public final void disableAutoRepaint(boolean autoRepaint) {
        this.autoRepaint = false;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final boolean isActive() {
        return this.active;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("dl");
    }

    public static void staticSuperCleaningRoutine() {
        display = null;
    }
}
