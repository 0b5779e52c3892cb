package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import calrarel.CalraRel;

/**
 * The colours, icons and busy sprite every widget paints with. AppState.loadTheme fills them from
 * a theme file; until then the colours hold the values below and there are no images.
 */
public final class Theme {
	static {
		CalraRel.classLoaded("at");
		setDefaults();
	}

	public static int backgroundColor;
	public static int textColor;
	public static int selectedTextColor;
	public static int highlightColor;
	public static int borderColor;
	public static int titleColor;
	public static int labelColor;
	public static int caretColor;
	public static int charColor;
	public static int fieldBackground;
	public static int incomingColor;
	public static int outgoingColor;
	public static int sentMessageColor;
	/**
	 * 0 draws square frames, 1 frames with cut corners.
	 */
	public static int panelStyle;

	public static Image backgroundImage;
	public static Image checkedIcon;
	public static Image uncheckedIcon;
	public static Image upIcon;
	public static Image folderIcon;
	public static Image fileIcon;
	public static Image rootIcon;
	/**
	 * The busy animation the progress box shows; FrameTicker steps its frames.
	 */
	public static Sprite spinner;

	/**
	 * The name stored in the loaded theme; null for the built-in default theme.
	 */
	static String themeName;

	private Theme() {
	}

	public static String getThemeName() {
		return themeName;
	}

	private static void setDefaults() {
		backgroundColor = 0xFFFFFF;
		textColor = 0x000000;
		selectedTextColor = 0x1D4F80;
		highlightColor = 0x9CC3E6;
		borderColor = 0x7F7F7F;
		titleColor = 0x0F2D4F;
		labelColor = 0x303030;
		caretColor = 0x000000;
		charColor = 0x000000;
		fieldBackground = 0xF4F4F4;
		incomingColor = 0x1D4F80;
		outgoingColor = 0x2E7D32;
		sentMessageColor = 0x404040;
		panelStyle = 1;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("at");
		setDefaults();
	}

	public static void staticSuperCleaningRoutine() {
		backgroundImage = null;
		checkedIcon = null;
		uncheckedIcon = null;
		upIcon = null;
		folderIcon = null;
		fileIcon = null;
		rootIcon = null;
		spinner = null;
		themeName = null;
	}
}
