package unnamed;

import calrarel.CalraRel;

/**
 * How an ItemScreen lays out and scrolls: the gap between its items, and the pointer behaviour
 * (a tap focuses the item under it, a drag scrolls, and the scroll runs on after the drag,
 * slowing down on every tick).
 */
public final class ListStyle extends ScreenHandler {
	static {
		CalraRel.classLoaded("av");
	}

	/**
	 * Pixels left between two items.
	 */
	final int spacing;
	private int lastY;
	private int velocity;

	public ListStyle() {
		this(2);
	}

	public ListStyle(int spacing) {
		this.spacing = spacing;
	}

	public final void onPointerPressed(int x, int y) {
		this.lastY = y;
		this.velocity = 0;
		this.screen.stopScrolling();
		this.screen.pressAt(x, y);
	}

	/**
	 * Moves of less than 4 pixels from the press are not taken as a drag.
	 */
	public final void onPointerDragged(int x, int y) {
		int dy = this.lastY - y;
		if (!this.screen.isDragging() && dy < 4 && dy > -4) {
			return;
		}
		this.lastY = y;
		if (this.screen.scrollBy(dy)) {
			this.velocity = dy;
		}
	}

	/**
	 * One step of the scroll after a drag; the speed drops by a quarter each tick until it stops.
	 */
	public final void onTick() {
		if (this.velocity == 0 || !this.screen.scrollBy(this.velocity)) {
			this.velocity = 0;
			this.screen.stopScrolling();
			return;
		}
		this.velocity = this.velocity * 3 / 4;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("av");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
