/*
 * Shows a text field in a bordered bar along the bottom of the display with OK and Clear soft key
 * labels. askText builds the field, shows the dialog and waits on the dialog's monitor; handleKey
 * for key -6 and onPointerReleased close it and call notify, which lets askText return the field's
 * text. Layout, position, activity, dirty state and painting all pass through to the one
 * TextField2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * Modal text prompt. askText blocks its caller until key -6 or a tap closes the dialog.
 */
public final class InputDialog extends Container {

	static {
		CalraRel.classLoaded("ce");
	}

	private static String okLabel = Strings.lookup("shGUICmdOK");
	private static String clearLabel = Strings.lookup("shGUICmdClear");

	/**
	 * Null until askText creates it, so layout, setPosition, setActive, setDirty and painting need
	 * askText to have run first.
	 */
	private TextField2 inputField;
	private int bottomBarHeight;

	public InputDialog() {
		super(Widget2.display);
	}

	protected final void layout(int screenWidth, int screenHeight) {
		synchronized (lock) {
			this.width = screenWidth;
			this.height = screenHeight;

			inputField.layout(width - 16, height - 8);
			// The bar is the field height plus 16 when the field is taller than 32, else 48: a
			// 40-pixel field gives 56, a 20-pixel one 48.
			bottomBarHeight = inputField.height > 32 ? inputField.height + 16
					: 48;

			laidOut = true;
		}
	}

	protected final void setPosition(int x, int y) {
		synchronized (lock) {
			// Pins the bar to the bottom of the given area; the field sits 8 pixels in from the
			// bar's corner.
			int barY = y + height - bottomBarHeight;
			super.setPosition(x, barY);

			inputField.setPosition(x + 8, barY + 8);
		}
	}

	protected final void setActive(boolean active) {
		inputField.setActive(active);
	}

	protected final void setDirty(boolean dirty) {
		inputField.setDirty(dirty);
	}

	protected final boolean handleKey(int key) {
		if (inputField.handleKey(key))
			return true;

		// Keys the field does not use are still consumed; only -6 closes the dialog.
		switch (key) {
		case -6:
			Widget2.display.close(this);
			synchronized (this) {
				notify();
				break;
			}
		}

		return true;
	}

	protected final void onPointerReleased(int x, int y) {
		Widget2.display.close(this);
		synchronized (this) {
			notify();
		}
	}

	protected final void paint(Graphics g, boolean force) {
		synchronized (lock) {
			g.setClip(Widget2.display.posX, Widget2.display.posY,
					Widget2.display.width, Widget2.display.height);
			Notifier.fillFrame(g, Theme.borderColor, posX, posY, width,
					bottomBarHeight);

			inputField.paint(g, force);
		}

		Widget2.display.drawSoftKeys(g, okLabel, clearLabel);
	}

	protected final void paintChild(Graphics g, Widget2 child) {
		if (child == inputField)
			inputField.paint(g, false);
	}

	public final String askText(String title, String initialValue) {
		inputField = new TextField2(this, title);
		inputField.replaceText(initialValue);

		Widget2.display.show(this);

		try {
			synchronized (this) {
				// Any exception while waiting is ignored and the current text is returned.
				wait();
			}
		} catch (Exception e) {
		}

		return inputField.getText();
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ce");
		okLabel = Strings.lookup("shGUICmdOK");
		clearLabel = Strings.lookup("shGUICmdClear");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
