package unnamed;

import calrarel.CalraRel;

/**
 * A class for representing points on the display.
 */
public final class Point {
	/**
	 * The point's first (X) coordinate.
	 */
	public int x = 0;
	
	/**
	 * The point's second (Y) coordinate.
	 */
	public int y;

	static {
		CalraRel.classLoaded("al");
	}
	
	/**
	 * Delegates to the two-argument form, so both coordinates start at 0.
	 */
	public Point() {
		this(0, 0);
	}
	
	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("al");
	}

	public static void staticSuperCleaningRoutine() {}
}
