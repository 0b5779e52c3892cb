/*
 * Keeps Entry rows in a Vector with a selected index and a firstVisible index, and paints rows
 * from firstVisible down under an optional title band, scrolling so the selection stays in view.
 * Keys move the selection with wrap-round and report a choice to listListener. A pointer press
 * selects a row, and a release on that same row reports it. Painting and rowAt both lock the items
 * vector and count rows from the same firstVisible. layout only records the size, and paint draws
 * nothing until it has run.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * A full-screen list of Entry rows under a title (its label). Up and down move the selection
 * (wrapping round), select or a tap on a row tells the ListListener which row was chosen.
 */
public class BaseScreen extends Container {
	static {
		CalraRel.classLoaded("aw");
	}

	/**
	 * Told the index of the chosen row.
	 */
	protected ListListener listListener;
	private final Vector items = new Vector();
	/**
	 * Can point past the end after rows are removed; scrollToSelected clamps it before painting.
	 */
	private int selected;
	private int firstVisible;
	/**
	 * -1 when no press is under way or a drag has cancelled it.
	 */
	private int pressedRow = -1;

	public BaseScreen(Container parent) {
		super(parent);
	}

	public final void addItem(Entry entry) {
		this.items.addElement(entry);
		requestRepaint();
	}

	public final void clearItems() {
		this.items.removeAllElements();
		this.selected = 0;
		this.firstVisible = 0;
		requestRepaint();
	}

	public final Entry getItem(int index) {
		return (Entry) this.items.elementAt(index);
	}

	public final int size() {
		return this.items.size();
	}

	public final int getSelectedIndex() {
		// An empty list gives -1, which AppState.downloadLanguage treats as nothing chosen.
		return this.items.size() == 0 ? -1 : this.selected;
	}

	public final void setSelectedIndex(int index) {
		if (index >= 0 && index < this.items.size()) {
			this.selected = index;
			requestRepaint();
		}
	}

	protected void layout(int width, int height) {
		synchronized (this.lock) {
			this.width = width;
			this.height = height;
			this.laidOut = true;
		}
	}

	/**
	 * The title font height plus 4 pixels, matching the label drawn at posY+2; 0 without a label,
	 * so rows start at the top.
	 */
	private int titleHeight() {
		return this.label == null ? 0 : Notifier.titleFont.getHeight() + 4;
	}

	/**
	 * Moves firstVisible so the selected row fits between the title and the bottom.
	 */
	private void scrollToSelected() {
		int n = this.items.size();
		if (this.selected >= n) {
			this.selected = n == 0 ? 0 : n - 1;
		}
		if (this.firstVisible > this.selected) {
			this.firstVisible = this.selected;
		}
		int room = this.height - titleHeight();
		// Example: room 100, rows 20 px high, selected 6, firstVisible 0. Rows 0..6 take 140, so
		// firstVisible advances to 2, where rows 2..6 take 100. The loop also stops at
		// firstVisible == selected, even when that one row is taller than room.
		while (this.firstVisible < this.selected) {
			int h = 0;
			for (int i = this.firstVisible; i <= this.selected; i++) {
				h += getItem(i).getHeight();
			}
			if (h <= room) {
				break;
			}
			this.firstVisible++;
		}
	}

	protected void paint(Graphics g, boolean full) {
		if (!this.laidOut) {
			return;
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(this.posX, this.posY, this.width, this.height);
		paintBackground(g);
		int titleH = titleHeight();
		if (titleH > 0) {
			g.setColor(Theme.highlightColor);
			g.fillRect(this.posX, this.posY, this.width, titleH);
			g.setFont(Notifier.titleFont);
			g.setColor(Theme.titleColor);
			g.drawString(this.label, this.posX + 4, this.posY + 2, Graphics.LEFT | Graphics.TOP);
		}
		synchronized (this.items) {
			// Runs under the items lock so rowAt hit-tests against the same firstVisible that was
			// painted.
			scrollToSelected();
			int y = this.posY + titleH;
			// Keeps 3 pixels on the right free for the scroll thumb.
			int rowWidth = this.width - 3;
			for (int i = this.firstVisible; i < this.items.size() && y < this.posY + this.height; i++) {
				Entry e = getItem(i);
				int h = e.getHeight();
				if (e instanceof ColoredItem) {
					((ColoredItem) e).selected = (i == this.selected);
				}
				String badge = badgeOf(e);
				int maxRight = rowWidth;
				if (badge != null) {
					maxRight -= Notifier.font.stringWidth(badge) + 6;
				}
				g.setClip(this.posX, this.posY + titleH, this.width, this.height - titleH);
				g.translate(this.posX, y);
				e.paintItem(g, maxRight, rowWidth);
				if (badge != null) {
					g.setFont(Notifier.font);
					g.setColor(Theme.selectedTextColor);
					g.drawString(badge, rowWidth - 3, (h - Notifier.font.getHeight()) / 2,
							Graphics.RIGHT | Graphics.TOP);
				}
				if (i == this.selected) {
					g.setColor(Theme.highlightColor);
					g.drawRect(0, 0, rowWidth - 1, h - 1);
					g.drawRect(1, 1, rowWidth - 3, h - 3);
				}
				g.translate(-this.posX, -y);
				y += h;
			}
			// The thumb appears only when rows are hidden above or the last painted row runs past
			// the bottom. Example: viewH 100 and 20 rows give 5, raised to 6; selected 19 puts it
			// at 94*19/19 = 94, the bottom. Math.max avoids dividing by zero for one row.
			if (this.items.size() > 0 && (this.firstVisible > 0 || y > this.posY + this.height)) {
				int viewH = this.height - titleH;
				int thumb = viewH / this.items.size();
				if (thumb < 6) {
					thumb = 6;
				}
				g.setClip(this.posX, this.posY + titleH, this.width, viewH);
				g.setColor(Theme.borderColor);
				g.fillRect(this.posX + this.width - 3,
						this.posY + titleH + (viewH - thumb) * this.selected / Math.max(1, this.items.size() - 1),
						3, thumb);
			}
		}
		// Restores the caller's clip, which clipRect and setClip changed.
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * The count a ColoredItem shows at the right of its row, as "(n)"; null when it has none.
	 */
	private static String badgeOf(Entry e) {
		if (e instanceof ColoredItem && ((ColoredItem) e).badgeCount > 0) {
			return new StringBuffer("(").append(((ColoredItem) e).badgeCount).append(')').toString();
		}
		return null;
	}

	protected boolean handleKey(int key) {
		if (this.keyHandler != null && this.keyHandler.onKeyPressed(key)) {
			return true;
		}
		int n = this.items.size();
		if (key == -1 || key == -2) {
			if (n == 0) {
				return false;
			}
			// Example: 5 rows, selected 0, key -1 gives (0+4)%5 = 4.
			this.selected = (key == -1) ? (this.selected + n - 1) % n : (this.selected + 1) % n;
			requestRepaint();
			return true;
		}
		if (key == -5 || key == Canvas.KEY_NUM5 || key == 10 || key == 13) {
			if (n > 0 && this.listListener != null) {
				this.listListener.selectItem(this.selected);
			}
			// With no rows the key is reported unhandled.
			return n > 0;
		}
		return false;
	}

	protected boolean handleKeyRepeated(int key) {
		// Only movement repeats, so holding a select key chooses once.
		if (key == -1 || key == -2) {
			return handleKey(key);
		}
		return false;
	}

	private int rowAt(int y) {
		// Ignores x. Returns -1 for the title band or below the last row.
		int top = this.posY + titleHeight();
		if (y < top) {
			return -1;
		}
		synchronized (this.items) {
			for (int i = this.firstVisible; i < this.items.size(); i++) {
				int h = getItem(i).getHeight();
				if (y < top + h) {
					return i;
				}
				top += h;
			}
		}
		return -1;
	}

	protected void onPointerPressed(int x, int y) {
		this.pressedRow = rowAt(y);
		if (this.pressedRow >= 0) {
			this.selected = this.pressedRow;
			requestRepaint();
		}
	}

	/**
	 * Dragging off the row cancels the choice.
	 */
	protected void onPointerDragged(int x, int y) {
		if (rowAt(y) != this.pressedRow) {
			this.pressedRow = -1;
		}
	}

	protected void onPointerReleased(int x, int y) {
		int row = rowAt(y);
		// Fires only when press and release hit the same row with no drag off it in between.
		if (row >= 0 && row == this.pressedRow && this.listListener != null) {
			this.listListener.selectItem(row);
		}
		this.pressedRow = -1;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("aw");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
