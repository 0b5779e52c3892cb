package unnamed;

import calrarel.CalraRel;

/**
 * The text copied for pasting into text fields; null while nothing was copied.
 */
public final class Clipboard {
	static {
		CalraRel.classLoaded("bc");
	}

	public static String text = null;

	private Clipboard() {
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bc");
		text = null;
	}

	public static void staticSuperCleaningRoutine() {
		text = null;
	}
}
