/*
 * Draws a row with a checked or unchecked icon, an optional extra icon and a text, and toggles its
 * state on a pointer press or a select key. When a SelectListener is set, its beforeChange can
 * refuse each toggle. layout and paint share lock, and paint draws nothing until layout has run.
 * setChecked and setText ask the parent to repaint only while dirty is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

/**
 * A widget that can be checked or unchecked by the user.
 */
public final class CheckItem extends Widget2 {
	private String text = "";
	private boolean checked = false;
	private SelectListener listener2;
	private Image icon;

	static {
		CalraRel.classLoaded("ae");
	}

	public CheckItem(Container parent, String text) {
		super(parent);
		
		// text must not be null; calling toString on null throws a NullPointerException.
		this.text = text.toString();
	}
	
	protected final void layout(int availableWidth, int availableHeight) {
		synchronized (lock) {
			this.width = availableWidth;
			// The height is never below 20 px; an 18 px font gives 22.
			this.height = Notifier.font.getHeight() > 16
				? Notifier.font.getHeight() + 4
				: 20;
			
			laidOut = true;
		}
	}
	
	protected final void paint(Graphics g, boolean clearBackground) {
		synchronized (lock) {
			if (!laidOut) {
				return;
			}
			
			// The text starts 23 px right of the row, after the check icon. An extra icon shifts
			// it further by the icon's width plus 5 px.
			int textX = this.posX + 23;
			
			if (this.icon != null) {
				textX += 5 + this.icon.getWidth();
			}
			
			// Clips to the row minus paddingX on both sides, so long text is cut off at the right
			// edge.
			g.clipRect(this.posX + this.paddingX, this.posY, this.width - 2 * this.paddingX, this.height);
			
			g.setColor(Theme.textColor);
			g.setFont(Notifier.font);
			// The text and the icons are all bottom-aligned 3 px above the row's bottom edge.
			g.drawString(this.text, textX, this.posY + this.height - 3, Graphics.BOTTOM | Graphics.LEFT);
			
			if (this.checked) {
				g.drawImage(Theme.checkedIcon, this.posX + 5, this.posY + this.height - 3, Graphics.BOTTOM | Graphics.LEFT);
			} else {
				g.drawImage(Theme.uncheckedIcon, this.posX + 5, this.posY + this.height - 3, Graphics.BOTTOM | Graphics.LEFT);
			}
					
			if (this.icon != null) {
				// The extra icon sits 3 px after the check icon. Its position uses checkedIcon's
				// width in both states.
				g.drawImage(this.icon, this.posX + 5 + 3 + Theme.checkedIcon.getWidth(), this.posY + this.height - 3, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
	}

	protected final void onPointerPressed(int x, int y) {
		if (this.listener2 == null || this.listener2.beforeChange(this)) {
			this.setChecked(!this.checked);
		}
	}
	
	protected final boolean handleKey(int keyCode) {
		// A keyHandler that consumes the key stops the toggle.
		if (this.keyHandler != null && this.keyHandler.onKeyPressed(keyCode)) {
			return true;
		}
	
		// Device select keys, Enter and the 5 key toggle the item
		if (keyCode != -5 &&
			keyCode != -42 &&
			keyCode != '\r' &&
			keyCode != '\n' &&
			keyCode != '5'
			) {
			return false;
		}
		
		if (this.listener2 == null || this.listener2.beforeChange(this)) {
			this.setChecked(!this.checked);
		}
		
		return true;
	}
	
	protected final boolean handleKeyRepeated(int keyCode) {
		// Repeated key events are not consumed, so holding the key toggles the item only once.
		return false;
	}
	
	public final void setListener(SelectListener listener) {
		this.listener2 = listener;
	}
	
	public final void setIcon(Image i) {
		this.icon = i;
	}
	
	public final boolean isChecked() {
		return this.checked;
	}
	
	public final void setChecked(boolean yes) {
		this.checked = yes;
		
		// With dirty unset, no repaint is requested; the new state appears at the next paint.
		if (this.dirty) {
			this.parent.requestRepaint();
		}
	}
	
	public final String getText() {
		return this.text;
	}
	
	public final void setText(String s) {
		this.text = s.toString();
		
		if (this.dirty) {
			this.parent.requestRepaint();
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ae");
	}

	public static void staticSuperCleaningRoutine() {}
}
