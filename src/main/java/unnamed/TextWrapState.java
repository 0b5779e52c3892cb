/*
 * Holds text-wrapping values (buffer, position, length, line width, line count, wrapped flag) as
 * package fields with no behaviour of its own.
 */
package unnamed;

import calrarel.CalraRel;

final class TextWrapState {
	StringBuffer buffer;
	int position;
	int length;
	int lineWidth;
	int lineCount;
	boolean wrapped;

	static {
		CalraRel.classLoaded("af");
	}

	TextWrapState(TextBox owner) {
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("af");
	}

	public static void staticSuperCleaningRoutine() {}
}
