/*
 * Base for widgets that hold other widgets. It adds an image, an enabled flag and a selected flag
 * to Widget2, and leaves most hooks empty for subclasses to fill. paintBackground either centres
 * Theme.backgroundImage on the widget or fills its rectangle with Theme.backgroundColor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public abstract class Container extends Widget2 {
    static { CalraRel.classLoaded("dk"); }

    protected Image image = null;
    protected boolean enabled = true;
    protected boolean selected;

    /**
     * Skips Widget2's parent constructor, so parent stays null and depth stays 0; this is how a
     * root container is made.
     */
    Container() {
    }

    /**
     * The parent must be non-null, because Widget2 reads the parent's depth.
     */
    protected Container(Container parent) {
        super(parent);
    }

    protected void paintBackground(Graphics g) {
        if (Theme.backgroundImage != null) {
            // The image is centered on the widget and the colour fill is skipped.
            g.drawImage(Theme.backgroundImage, this.posX + this.width / 2, this.posY + this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        g.setColor(Theme.backgroundColor);
        g.fillRect(this.posX, this.posY, this.width, this.height);
    }

    protected void onSelect() {
    }

    protected void paintChild(Graphics g, Widget2 child) {
    }

    public void setIndex(int index) {
    }

    public final void disable(boolean disabled, boolean visibility) {
        this.enabled = false;
    }

    protected void paint(Graphics g, boolean full) {
    }

    protected void layout(int width, int height) {
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("dk");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
