package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * A screen or panel of widgets stacked top to bottom under an optional title (its label). One item
 * has the focus and sees the keys first; up and down then move the focus, scrolling first through
 * an item taller than the view. Its ScreenHandler takes the pointer.
 */
public class ItemScreen extends Container {
	static {
		CalraRel.classLoaded("ab");
	}

	private static final int SCROLLBAR_WIDTH = 3;

	private final Vector items = new Vector();
	private final ScreenHandler handler;
	private final int spacing;
	private int focusIndex = -1;
	private int scrollY;
	private int contentHeight;
	private int titleHeight;
	/**
	 * The width from posX that items and overlays may use; the scroll bar is right of it.
	 */
	protected int viewWidth;
	private DisplayTask scrollTask;
	private boolean dragging;
	private Widget2 pressed;

	public ItemScreen(Container parent, ScreenHandler handler) {
		super(parent);
		this.handler = handler;
		this.spacing = (handler instanceof ListStyle) ? ((ListStyle) handler).spacing : 0;
		handler.setScreen(this);
	}

	/* ---------------------------------------------------------------- items */

	/**
	 * Appends a widget; the first one added takes the focus.
	 */
	public final void addItem(Widget2 w) {
		synchronized (this.items) {
			if (this.items.contains(w)) {
				return;
			}
			this.items.addElement(w);
		}
		w.setDirty(this.dirty);
		if (this.focusIndex == -1 && focusable(w)) {
			this.focusIndex = this.items.size() - 1;
			if (this.active) {
				w.setActive(true);
			}
		}
		if (this.laidOut) {
			w.layout(this.viewWidth - 2 * this.paddingX, this.height - this.titleHeight);
			layoutContent();
			positionItems();
		}
		requestRepaint();
	}

	public final void removeItem(Widget2 w) {
		int i = this.items.indexOf(w);
		if (i < 0) {
			return;
		}
		boolean wasFocused = (i == this.focusIndex);
		w.setActive(false);
		w.setDirty(false);
		synchronized (this.items) {
			this.items.removeElementAt(i);
		}
		if (i < this.focusIndex || this.focusIndex >= this.items.size()) {
			this.focusIndex--;
		}
		if (wasFocused && this.focusIndex >= 0 && !focusable(item(this.focusIndex))) {
			this.focusIndex = nextFocusable(this.focusIndex, -1, false);
		}
		if (wasFocused && this.active && this.focusIndex >= 0) {
			item(this.focusIndex).setActive(true);
		}
		if (this.laidOut) {
			layoutContent();
			positionItems();
		}
		requestRepaint();
		if (this.active) {
			Widget2.display.refresh();
		}
	}

	/**
	 * Gives w the focus and scrolls it into view.
	 */
	public final void focusItem(Widget2 w) {
		int i = this.items.indexOf(w);
		if (i < 0) {
			return;
		}
		setFocus(i);
		if (this.laidOut) {
			ensureVisible(i);
		}
		requestRepaint();
	}

	public final Vector getItems() {
		return this.items;
	}

	private Widget2 item(int i) {
		synchronized (this.items) {
			if (i < 0 || i >= this.items.size()) {
				return null;
			}
			return (Widget2) this.items.elementAt(i);
		}
	}

	/**
	 * A Container item takes the focus only while it is enabled; a disabled one (a heading) is
	 * passed over.
	 */
	private static boolean focusable(Widget2 w) {
		return !(w instanceof Container) || ((Container) w).enabled;
	}

	/**
	 * The next focusable index from start (excluded) in the direction; -1 when there is none.
	 */
	private int nextFocusable(int start, int direction, boolean wrap) {
		int n = this.items.size();
		int i = start;
		for (int steps = 0; steps < n; steps++) {
			i += direction;
			if (i < 0 || i >= n) {
				if (!wrap) {
					return -1;
				}
				i = (i < 0) ? n - 1 : 0;
			}
			if (focusable(item(i))) {
				return i;
			}
		}
		return -1;
	}

	private void setFocus(int i) {
		if (i == this.focusIndex) {
			return;
		}
		Widget2 old = item(this.focusIndex);
		if (old != null) {
			old.setActive(false);
		}
		this.focusIndex = i;
		Widget2 now = item(i);
		if (now != null && this.active) {
			now.setActive(true);
		}
	}

	/**
	 * Lays the items out again (their sizes may have changed), keeps the focused one in view and
	 * repaints.
	 */
	public void refresh() {
		if (this.laidOut) {
			int itemWidth = this.viewWidth - 2 * this.paddingX;
			for (int i = 0; i < this.items.size(); i++) {
				Widget2 w = item(i);
				if (w != null) {
					w.layout(itemWidth, this.height - this.titleHeight);
				}
			}
			layoutContent();
			positionItems();
			if (this.focusIndex >= 0) {
				ensureVisible(this.focusIndex);
			}
		}
		requestRepaint();
	}

	/* ---------------------------------------------------------------- layout */

	public void setLabel(String label) {
		this.label = label;
		if (this.laidOut) {
			layout(this.width, this.height);
		}
		requestRepaint();
	}

	protected void layout(int width, int height) {
		synchronized (this.lock) {
			this.width = width;
			this.height = height;
			this.titleHeight = (this.label != null) ? Notifier.titleFont.getHeight() + 4 : 0;
			this.viewWidth = width - SCROLLBAR_WIDTH;
			this.laidOut = true;
		}
		int itemWidth = this.viewWidth - 2 * this.paddingX;
		for (int i = 0; i < this.items.size(); i++) {
			Widget2 w = item(i);
			if (w != null) {
				w.layout(itemWidth, height - this.titleHeight);
			}
		}
		layoutContent();
		positionItems();
	}

	/**
	 * Called after the items are laid out and before they are placed, so a subclass can size them
	 * against each other.
	 */
	protected void layoutContent() {
	}

	/**
	 * Changes the size without laying the items out again; -1 keeps that side.
	 */
	public final void resize(int width, int height) {
		synchronized (this.lock) {
			if (width >= 0) {
				this.width = width;
				this.viewWidth = width - SCROLLBAR_WIDTH;
			}
			if (height >= 0) {
				this.height = height;
			}
		}
		positionItems();
	}

	protected void setPosition(int x, int y) {
		super.setPosition(x, y);
		positionItems();
	}

	private void positionItems() {
		int x = this.posX + this.paddingX;
		int y = this.posY + this.titleHeight + this.paddingY - this.scrollY;
		int total = 2 * this.paddingY;
		int n = this.items.size();
		for (int i = 0; i < n; i++) {
			Widget2 w = item(i);
			if (w == null) {
				break;
			}
			w.setPosition(x, y);
			y += w.height + this.spacing;
			total += w.height + (i < n - 1 ? this.spacing : 0);
		}
		this.contentHeight = total;
		if (clampScroll()) {
			positionItems();
		}
	}

	private int viewTop() {
		return this.posY + this.titleHeight;
	}

	private int viewBottom() {
		return this.posY + this.height;
	}

	/**
	 * Keeps the scroll offset within the content; true when it had to change.
	 */
	private boolean clampScroll() {
		int max = this.contentHeight - (this.height - this.titleHeight);
		if (max < 0) {
			max = 0;
		}
		int old = this.scrollY;
		if (this.scrollY > max) {
			this.scrollY = max;
		}
		if (this.scrollY < 0) {
			this.scrollY = 0;
		}
		return old != this.scrollY;
	}

	/**
	 * Scrolls so the item shows; one taller than the view shows its top.
	 */
	private void ensureVisible(int i) {
		Widget2 w = item(i);
		if (w == null) {
			return;
		}
		int top = w.posY;
		int bottom = top + w.height;
		if (top < viewTop()) {
			this.scrollY -= viewTop() - top;
		} else if (bottom > viewBottom()) {
			int d = bottom - viewBottom();
			if (d > top - viewTop()) {
				d = top - viewTop();
			}
			this.scrollY += d;
		} else {
			return;
		}
		clampScroll();
		positionItems();
	}

	/**
	 * Scrolls by dy pixels; false when already at that end.
	 */
	final boolean scrollBy(int dy) {
		int old = this.scrollY;
		this.scrollY += dy;
		clampScroll();
		if (this.scrollY == old) {
			return false;
		}
		this.dragging = true;
		positionItems();
		requestRepaint();
		return true;
	}

	/* ---------------------------------------------------------------- painting */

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
		if (this.titleHeight > 0 && this.label != null) {
			g.setColor(Theme.highlightColor);
			g.fillRect(this.posX, this.posY, this.width, this.titleHeight);
			g.setFont(Notifier.titleFont);
			g.setColor(Theme.titleColor);
			g.drawString(this.label, this.posX + 4, this.posY + 2, Graphics.LEFT | Graphics.TOP);
		}
		g.clipRect(this.posX, viewTop(), this.width, this.height - this.titleHeight);
		int viewX = g.getClipX();
		int viewY = g.getClipY();
		int viewW = g.getClipWidth();
		int viewH = g.getClipHeight();
		for (int i = 0; i < this.items.size(); i++) {
			Widget2 w = item(i);
			if (w == null || w.posY + w.height < viewTop() || w.posY > viewBottom()) {
				continue;
			}
			if (i == this.focusIndex && this.active && this.items.size() > 1) {
				g.setColor(Theme.highlightColor);
				g.drawRect(w.posX - 1, w.posY - 1, w.width + 1, w.height + 1);
			}
			w.paint(g, full);
			g.setClip(viewX, viewY, viewW, viewH);
		}
		int viewHeight = this.height - this.titleHeight;
		if (this.contentHeight > viewHeight && viewHeight > 0) {
			int thumb = viewHeight * viewHeight / this.contentHeight;
			if (thumb < 6) {
				thumb = 6;
			}
			int thumbY = viewTop() + this.scrollY * (viewHeight - thumb)
					/ (this.contentHeight - viewHeight);
			g.setColor(Theme.borderColor);
			g.fillRect(this.posX + this.width - SCROLLBAR_WIDTH, thumbY, SCROLLBAR_WIDTH, thumb);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/* ---------------------------------------------------------------- focus and keys */

	protected void setActive(boolean active) {
		super.setActive(active);
		Widget2 f = item(this.focusIndex);
		if (f != null) {
			f.setActive(active);
		}
	}

	protected void setDirty(boolean dirty) {
		super.setDirty(dirty);
		for (int i = 0; i < this.items.size(); i++) {
			Widget2 w = item(i);
			if (w != null) {
				w.setDirty(dirty);
			}
		}
	}

	/**
	 * The focused item registers first, so its default command wins over this one's.
	 */
	protected void registerCommands() {
		Widget2 f = item(this.focusIndex);
		if (f != null) {
			f.registerCommands();
		}
		super.registerCommands();
	}

	/**
	 * The key handler, then the focused item, then up (-1) and down (-2). Focus wraps around
	 * from the last item to the first only while the screen is enabled.
	 */
	protected boolean handleKey(int key) {
		if (this.keyHandler != null && this.keyHandler.onKeyPressed(key)) {
			return true;
		}
		Widget2 f = item(this.focusIndex);
		if (f != null && f.handleKey(key)) {
			if (this.laidOut) {
				positionItems();
			}
			requestRepaint();
			return true;
		}
		if (key == -1) {
			return moveFocus(-1);
		}
		if (key == -2) {
			return moveFocus(1);
		}
		return false;
	}

	protected boolean handleKeyRepeated(int key) {
		Widget2 f = item(this.focusIndex);
		return f != null && f.handleKeyRepeated(key);
	}

	private boolean moveFocus(int direction) {
		int n = this.items.size();
		Widget2 f = item(this.focusIndex);
		int step = (this.height - this.titleHeight) / 2;
		if (step < 8) {
			step = 8;
		}
		if (f != null && this.laidOut) {
			if (direction > 0 && f.posY + f.height > viewBottom()) {
				int d = f.posY + f.height - viewBottom();
				return scrollBy(d < step ? d : step);
			}
			if (direction < 0 && f.posY < viewTop()) {
				int d = viewTop() - f.posY;
				return scrollBy(-(d < step ? d : step));
			}
		}
		int next = nextFocusable(this.focusIndex, direction, false);
		if (next < 0) {
			if (!this.enabled || n < 2) {
				return false;
			}
			next = nextFocusable(this.focusIndex, direction, true);
			if (next < 0 || next == this.focusIndex) {
				return false;
			}
		}
		setFocus(next);
		if (this.laidOut) {
			ensureVisible(next);
		}
		requestRepaint();
		return true;
	}

	/* ---------------------------------------------------------------- pointer */

	protected void onPointerPressed(int x, int y) {
		this.handler.onPointerPressed(x, y);
	}

	protected void onPointerDragged(int x, int y) {
		if (this.pressed instanceof Container) {
			this.pressed.onPointerDragged(x, y);
		} else {
			this.handler.onPointerDragged(x, y);
		}
	}

	/**
	 * A release after a drag lets the scroll run on; otherwise the pressed item gets it.
	 */
	protected void onPointerReleased(int x, int y) {
		Widget2 w = this.pressed;
		this.pressed = null;
		if (w instanceof Container) {
			w.onPointerReleased(x, y);
		} else if (this.dragging) {
			startScrolling();
		} else if (w != null) {
			w.onPointerReleased(x, y);
		}
	}

	/**
	 * Focuses the item under the pointer and passes the press on to it.
	 */
	final void pressAt(int x, int y) {
		this.dragging = false;
		this.pressed = null;
		if (y < viewTop() || y >= viewBottom()) {
			return;
		}
		for (int i = 0; i < this.items.size(); i++) {
			Widget2 w = item(i);
			if (w != null && y >= w.posY && y < w.posY + w.height) {
				if (focusable(w)) {
					setFocus(i);
				}
				this.pressed = w;
				w.onPointerPressed(x, y);
				requestRepaint();
				return;
			}
		}
	}

	final boolean isDragging() {
		return this.dragging;
	}

	final void startScrolling() {
		if (this.scrollTask == null) {
			this.scrollTask = new DisplayTask(Widget2.display, this);
			Widget2.display.schedule(this.scrollTask, 50, 50);
		}
	}

	final void stopScrolling() {
		if (this.scrollTask != null) {
			this.scrollTask.cancel();
			this.scrollTask = null;
		}
	}

	/**
	 * One scroll tick from the root's timer.
	 */
	final void tick() {
		this.handler.onTick();
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ab");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
