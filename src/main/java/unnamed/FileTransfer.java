package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * One upload as the transfers screen shows it: the file name, the share done in percent and a
 * progress bar.
 */
public final class FileTransfer extends Widget {
	private static final int BAR_HEIGHT = 6;

	private final String name;
	private final int size;
	private int percent;

	static {
		CalraRel.classLoaded("db");
	}

	public FileTransfer(String name, int size) {
		this.name = name;
		this.size = size;
	}

	/**
	 * Sets how many bytes are through (kept within 0 and the size) and refreshes the display
	 * when the whole percentage changes.
	 */
	public final void setProgress(int done) {
		if (done < 0) {
			done = 0;
		}
		if (done > this.size) {
			done = this.size;
		}
		// An empty file counts as done at once.
		int newPercent = this.size == 0 ? 100 : (int) ((long) done * 100 / this.size);
		if (newPercent != this.percent) {
			this.percent = newPercent;
			if (Widget2.display != null) {
				Widget2.display.refresh();
			}
		}
	}

	/**
	 * A line of small text and the bar under it.
	 */
	public final int getHeight() {
		return Notifier.smallFont.getHeight() + 4 + BAR_HEIGHT + 2;
	}

	/**
	 * Draws the name (cut to fit) and the percentage on the first line, and the bar below, across
	 * the width the transfers screen set.
	 */
	public final void paint(Graphics g, int x, int y) {
		if (!this.visible) {
			return;
		}
		Font font = Notifier.smallFont;
		String percentText = new StringBuffer().append(this.percent).append('%').toString();
		g.setFont(font);
		g.setColor(Theme.textColor);
		g.drawString(percentText, x + this.width - 2, y + 2, Graphics.TOP | Graphics.RIGHT);
		g.drawString(fit(this.name, font, this.width - 8 - font.stringWidth(percentText)), x + 2, y + 2,
				Graphics.TOP | Graphics.LEFT);

		int barY = y + font.getHeight() + 4;
		int barWidth = this.width - 4;
		g.setColor(Theme.borderColor);
		g.drawRect(x + 2, barY, barWidth - 1, BAR_HEIGHT - 1);
		g.setColor(Theme.highlightColor);
		g.fillRect(x + 3, barY + 1, (barWidth - 2) * this.percent / 100, BAR_HEIGHT - 2);
	}

	// Cuts the text and adds "..." until it fits in room pixels.
	private static String fit(String text, Font font, int room) {
		if (font.stringWidth(text) <= room) {
			return text;
		}
		int end = text.length();
		while (end > 0 && font.stringWidth(text.substring(0, end)) + font.stringWidth("...") > room) {
			end--;
		}
		return new StringBuffer(text.substring(0, end)).append("...").toString();
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("db");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
