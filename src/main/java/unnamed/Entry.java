package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

/**
 * One row of a BaseScreen list: an optional icon and a line of text. Colours are taken from Theme
 * when the row is made.
 */
public class Entry {
	static {
		CalraRel.classLoaded("ba");
	}

	public String text;
	protected Image icon;
	public int textColor;
	public int backgroundColor;

	public Entry(String text, Image icon) {
		this.text = text;
		this.icon = icon;
		this.textColor = Theme.textColor;
		this.backgroundColor = Theme.backgroundColor;
	}

	public final void setIcon(Image icon) {
		this.icon = icon;
	}

	/**
	 * The font height or the icon height, whichever is larger, plus 4.
	 */
	public final int getHeight() {
		int h = Notifier.font.getHeight();
		if (this.icon != null && this.icon.getHeight() > h) {
			h = this.icon.getHeight();
		}
		return h + 4;
	}

	/**
	 * Paints the row with g translated to its top-left corner: the background across contentWidth,
	 * the icon, then the text clipped at maxRight (the list keeps the space after it for a badge).
	 */
	public void paintItem(Graphics g, int maxRight, int contentWidth) {
		int h = getHeight();
		g.setColor(this.backgroundColor);
		g.fillRect(0, 0, contentWidth, h);

		int x = 3;
		if (this.icon != null) {
			g.drawImage(this.icon, x, h / 2, Graphics.LEFT | Graphics.VCENTER);
			x += this.icon.getWidth() + 3;
		}
		if (this.text == null || maxRight <= x) {
			return;
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		Font font = Notifier.font;
		g.clipRect(x, 0, maxRight - x, h);
		g.setFont(font);
		g.setColor(this.textColor);
		g.drawString(this.text, x, (h - font.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ba");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
