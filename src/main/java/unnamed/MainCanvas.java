/*
 * Full-screen canvas that hosts the Notifier owner: it paints a loading splash with the app icon
 * until the owner is laid out and dirty and Notifier.ready is set, then lets the owner paint.
 * Showing and hiding drive the owner's layout, dirty and active state, and showing makes it
 * Notifier.current. Pointer events go straight to the owner, while key events pass through
 * CalraRel and come back through the __key methods.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.FakeDisplay;
import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

final class MainCanvas extends Canvas implements PublicKeys {
	static {
		CalraRel.classLoaded("cb");
	}

	private final String loadingText = Strings.lookup("shGUIMsgLoading");
	FakeDisplay display;
	private Notifier owner;
	private Image icon;

	public MainCanvas(Notifier root, FakeDisplay display, Notifier owner) {
		try {
			// A failed icon load leaves icon null, and the splash then draws only the text.
			icon = Image.createImage(
					CalraRel.getResourceAsStream(getClass(), "/res/img/icon.png", "cb"));
		} catch (Exception e) {}

		this.display = display;
		this.owner = owner;
		this.setFullScreenMode(true);
	}

	public final void paint(Graphics g) {
		try {
			g.setClip(0, 0, this.getWidth(), this.getHeight());
			if (!owner.dirty || !owner.laidOut || !Notifier.ready) {
				g.setColor(0xffffff);
				g.fillRect(0, 0, this.getWidth(), this.getHeight());

				if (icon != null)
					g.drawImage(icon, this.getWidth() / 2,
							this.getHeight() / 2 - 10, Graphics.HCENTER
									| Graphics.TOP);

				g.setColor(0x4086be);
				g.setFont(Notifier.font);
				// x is the centre plus half the width of "...", so a 240-pixel canvas with a
				// 12-pixel "..." puts the text's centre at 126; y lies the icon's height below the
				// middle, where the icon starts 10 pixels above the middle.
				g.drawString(loadingText, (this.getWidth() + Notifier.font
						.stringWidth("..."))
						/ 2, this.getHeight() / 2
						+ (icon == null ? 0 : icon.getHeight()),
						Graphics.HCENTER | Graphics.TOP);
			} else {
				// The icon is dropped once real content paints, so any later splash shows only the
				// text.
				if (icon != null)
					icon = null;
				owner.paint(g, true);
			}
			// After painting, the clip is narrowed to the owner's bounds.
			g.setClip(owner.posX, owner.posY, owner.width, owner.height);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected final void sizeChanged(int width, int height) {
		owner.layout(width, height);
	}

	protected final void showNotify() {
		if (!owner.laidOut) {
			// Lays out only when the owner has not been laid out yet; later size changes come
			// through sizeChanged.
			owner.layout(super.getWidth(), super.getHeight());
		}

		owner.setDirty(true);
		owner.setActive(true);
		Notifier.current = this.owner;
	}

	protected final void hideNotify() {
		owner.timer.cancel();
		owner.setActive(false);
		owner.setDirty(false);
	}

	/**
	 * Raw key events go through CalraRel's global handlers. The __key methods deliver them to the
	 * owner.
	 */
	public void keyReleased(int keyCode) {
		CalraRel.globalKeyReleased(this, keyCode);
	}

	public void keyPressed(int keyCode) {
		CalraRel.globalKeyPressed(this, keyCode);
	}

	public void keyRepeated(int keyCode) {
		CalraRel.globalKeyRepeated(this, keyCode);
	}

	protected final void pointerPressed(int x, int y) {
		owner.onPointerPressed(x, y);
	}

	protected final void pointerReleased(int x, int y) {
		owner.onPointerReleased(x, y);
	}

	protected final void pointerDragged(int x, int y) {
		owner.onPointerDragged(x, y);
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("cb");
	}

	public void __keyPressed(int keyCode) {
		owner.handleKey(keyCode);
	}

	public void __keyRepeated(int keyCode) {
		owner.handleKeyRepeat(keyCode);
	}

	public void __keyReleased(int keyCode) {
		owner.handleKeyRelease(keyCode);
	}

	public static void staticSuperCleaningRoutine() {
	}
}
