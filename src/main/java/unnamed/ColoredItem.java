/*
 * List entry that takes its text color from Theme by selection state and always paints on the
 * theme background, replacing any other background color before Entry paints it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public class ColoredItem extends Entry {
	static {
		CalraRel.classLoaded("cd");
	}

	public int rowIndex;
	int sortKey;
	public int badgeCount;

	boolean selected = false;

	public ColoredItem(String itemText) {
		super(itemText, null);
	}

	public final void paintItem(Graphics g, final int maxRight,
			final int contentWidth) {

		this.textColor = selected ? Theme.selectedTextColor : Theme.textColor;
		if (backgroundColor != Theme.backgroundColor)
			backgroundColor = Theme.backgroundColor;
		super.paintItem(g, maxRight, contentWidth);
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("cd");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
