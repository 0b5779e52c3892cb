package unnamed;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import calrarel.CalraRel;
import calrarel.FakeDisplay;

/**
 * The root container of the chat MIDlet's widgets, painted by its MainCanvas. It holds the
 * current screen, the overlays shown over it (pickers, dialogs, file browsers), floating children
 * (the progress box), the soft keys with the options menu, the popup and the message and question
 * boxes. Its static helpers are the toolkit's fonts, drawing, progress, messages, questions,
 * sounds, vibration and backlight.
 */
public final class Notifier extends Container implements PlayerListener {
	static {
		CalraRel.classLoaded("a");
		setFonts(Font.SIZE_SMALL);
		loadLabels();
	}

	public static Font font;
	public static Font textFont;
	public static Font titleFont;
	public static Font smallFont;
	/**
	 * The MIDlet's display; the canvas and the native text boxes are shown on it.
	 */
	public static FakeDisplay display;
	/**
	 * The canvas the root is painted on (a MainCanvas).
	 */
	public static Canvas mainCanvas;
	/**
	 * The root whose canvas was shown last.
	 */
	public static Notifier current;
	/**
	 * Set once the first screen is in place; until then the canvas shows the splash.
	 */
	public static boolean ready;
	/**
	 * While set, a loaded theme is only shown, not stored.
	 */
	public static boolean themePreview;
	/**
	 * Sound volume, 0 to 100.
	 */
	public static int volume = 100;
	static StatusPoller poller;
	static EventQueueThread events;
	private static boolean soundEnabled = true;

	private static String optionsLabel;
	private static String selectLabel;
	private static String cancelLabel;
	private static String okLabel;
	private static String yesLabel;
	private static String noLabel;
	private static String errorTitle;
	private static String infoTitle;

	/**
	 * The commands of the focused widgets, gathered by refresh().
	 */
	public final Vector commands = new Vector();
	/**
	 * The command of the right soft key, gathered by refresh().
	 */
	public Command2 defaultCommand;
	/**
	 * Time of the last key or pointer event.
	 */
	public long lastActivity = System.currentTimeMillis();
	/**
	 * Runs the popup timeouts and the scroll ticks; cancelled while the canvas is hidden.
	 */
	public Timer timer = new Timer();

	private Container screen;
	private final Vector history = new Vector();
	private final Vector overlays = new Vector();
	private final Vector children = new Vector();
	private ProgressBox progress;

	private Vector menu;
	private int menuIndex;

	private String popupText;
	private DisplayTask popupTask;

	/** Queued message boxes, each {title, text}; the first one is shown. */
	private final Vector messages = new Vector();
	private final TextBox messageBox;

	private String question;
	private int answer;
	private final TextBox questionBox;
	private final Object askLock = new Object();
	private final Object askQueue = new Object();

	private int barHeight;
	private int repeatCount;
	private boolean pointerInContent;

	/**
	 * Makes this the root every widget reaches through Widget2.display.
	 */
	Notifier() {
		Widget2.display = this;
		this.messageBox = new TextBox(this);
		this.questionBox = new TextBox(this);
		this.barHeight = font.getHeight() + 6;
	}

	static void setFonts(int size) {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
		textFont = font;
		titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, size);
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	private static void loadLabels() {
		optionsLabel = Strings.lookup("shGUICmdOptions");
		selectLabel = Strings.lookup("shGUICmdSelect");
		cancelLabel = Strings.lookup("shGUICmdCancel");
		okLabel = Strings.lookup("shGUICmdOK");
		yesLabel = Strings.lookup("shGUICmdYes");
		noLabel = Strings.lookup("shGUICmdNo");
		errorTitle = Strings.lookup("shGUIError");
		infoTitle = Strings.lookup("shGUIInfo");
	}

	private static Notifier root() {
		return current != null ? current : Widget2.display;
	}

	/* ---------------------------------------------------------------- screens */

	/**
	 * Makes c the screen under the overlays; the one it replaces is remembered for
	 * previousScreen().
	 */
	public final void setScreen(Container c) {
		setScreen(c, true);
	}

	private void setScreen(Container c, boolean remember) {
		Container old = this.screen;
		if (old == c) {
			refresh();
			return;
		}
		if (old != null) {
			old.setActive(false);
			old.setDirty(false);
			if (remember) {
				this.history.removeElement(old);
				this.history.addElement(old);
				if (this.history.size() > 10) {
					this.history.removeElementAt(0);
				}
			}
		}
		this.history.removeElement(c);
		this.screen = c;
		if (this.laidOut) {
			c.layout(this.width, getViewHeight());
			c.setPosition(0, 0);
		}
		c.setDirty(this.dirty);
		if (this.active && this.overlays.size() == 0) {
			c.setActive(true);
		}
		refresh();
	}

	public final Container getScreen() {
		return this.screen;
	}

	/**
	 * Goes back to the screen shown before the current one; false when there is none.
	 */
	public final boolean previousScreen() {
		if (this.history.size() == 0) {
			return false;
		}
		Container prev = (Container) this.history.lastElement();
		this.history.removeElementAt(this.history.size() - 1);
		setScreen(prev, false);
		return true;
	}

	/**
	 * Drops c from the history; if it is the current screen the previous one comes back.
	 */
	public final void forget(Container c) {
		this.history.removeElement(c);
		if (this.screen == c) {
			previousScreen();
		}
	}

	/**
	 * Shows w over the screen (a picker, a dialog, a file browser); it gets the keys until
	 * close(w).
	 */
	public final void show(Widget2 w) {
		if (this.overlays.contains(w)) {
			return;
		}
		Widget2 below = keyTarget();
		if (below != null) {
			below.setActive(false);
		}
		this.overlays.addElement(w);
		if (this.laidOut) {
			w.layout(this.width, getViewHeight());
			w.setPosition(0, 0);
		}
		w.setDirty(this.dirty);
		if (this.active) {
			w.setActive(true);
		}
		refresh();
	}

	public final void close(Widget2 w) {
		if (!this.overlays.removeElement(w)) {
			return;
		}
		w.setActive(false);
		w.setDirty(false);
		Widget2 top = keyTarget();
		if (top != null && this.active) {
			top.setActive(true);
		}
		refresh();
	}

	private Widget2 keyTarget() {
		if (this.overlays.size() > 0) {
			return (Widget2) this.overlays.lastElement();
		}
		return this.screen;
	}

	/**
	 * Adds a floating child (the progress box), painted over everything else.
	 */
	public final void addChild(Widget2 child) {
		if (this.children.contains(child)) {
			return;
		}
		this.children.addElement(child);
		if (this.laidOut) {
			child.layout(this.width, getViewHeight());
			child.setPosition(0, 0);
		}
		child.setDirty(this.dirty);
		repaint();
	}

	public final void removeChild(Widget2 child) {
		this.children.removeElement(child);
		child.setDirty(false);
		repaint();
	}

	/* ---------------------------------------------------------------- widget */

	protected final void layout(int width, int height) {
		synchronized (this.lock) {
			this.width = width;
			this.height = height;
			this.barHeight = font.getHeight() + 6;
			this.laidOut = true;
		}
		int viewHeight = getViewHeight();
		if (this.screen != null) {
			this.screen.layout(width, viewHeight);
			this.screen.setPosition(0, 0);
		}
		for (int i = 0; i < this.overlays.size(); i++) {
			Widget2 w = (Widget2) this.overlays.elementAt(i);
			w.layout(width, viewHeight);
			w.setPosition(0, 0);
		}
		for (int i = 0; i < this.children.size(); i++) {
			Widget2 w = (Widget2) this.children.elementAt(i);
			w.layout(width, viewHeight);
			w.setPosition(0, 0);
		}
		repaint();
	}

	/**
	 * The timer is made anew on activation, since hiding the canvas cancels it.
	 */
	protected final void setActive(boolean active) {
		if (active) {
			this.timer.cancel();
			this.timer = new Timer();
		}
		super.setActive(active);
		Widget2 top = keyTarget();
		if (top != null) {
			top.setActive(active);
		}
	}

	protected final void setDirty(boolean dirty) {
		super.setDirty(dirty);
		if (this.screen != null) {
			this.screen.setDirty(dirty);
		}
		for (int i = 0; i < this.overlays.size(); i++) {
			((Widget2) this.overlays.elementAt(i)).setDirty(dirty);
		}
		for (int i = 0; i < this.children.size(); i++) {
			((Widget2) this.children.elementAt(i)).setDirty(dirty);
		}
	}

	public final int getViewWidth() {
		return this.width;
	}

	/**
	 * The height above the soft-key bar.
	 */
	public final int getViewHeight() {
		return this.height - this.barHeight;
	}

	public final int getScreenHeight() {
		if (!this.laidOut && mainCanvas != null) {
			return mainCanvas.getHeight();
		}
		return this.height;
	}

	/**
	 * The current time as "HH:MM".
	 */
	public final String nowText() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		return new StringBuffer().append(hour < 10 ? "0" : "").append(hour).append(':')
				.append(minute < 10 ? "0" : "").append(minute).toString();
	}

	/**
	 * Gathers the commands of the widget that has the keys (the focused chain registers itself
	 * first) and repaints.
	 */
	public final void refresh() {
		synchronized (this.commands) {
			this.commands.removeAllElements();
			this.defaultCommand = null;
			Widget2 top = keyTarget();
			if (top != null) {
				top.registerCommands();
			}
		}
		repaint();
	}

	public final void repaint(Widget2 w) {
		if (w.isDirty()) {
			repaint();
		}
	}

	private void repaint() {
		if (mainCanvas != null) {
			mainCanvas.repaint();
		}
	}

	/**
	 * Runs a command: one with sub-commands opens them as a menu, any other goes to its listener
	 * on the event queue thread.
	 */
	public final void fire(Command2 c) {
		if (!c.isVisible() || !c.isEnabled()) {
			return;
		}
		if (c.hasSubCommands()) {
			Vector subs = c.getSubCommands();
			if (subs.size() > 0) {
				this.menu = subs;
				this.menuIndex = 0;
				repaint();
			}
			return;
		}
		this.menu = null;
		repaint();
		if (c.getListener() != null && events != null) {
			events.post(c);
		}
	}

	private Vector visibleCommands() {
		Vector shown = new Vector();
		synchronized (this.commands) {
			for (int i = 0; i < this.commands.size(); i++) {
				Command2 c = (Command2) this.commands.elementAt(i);
				if (c.isVisible() && c.isEnabled() && !shown.contains(c)) {
					shown.addElement(c);
				}
			}
		}
		return shown;
	}

	/**
	 * The left soft key: a single command runs at once, several open the options menu.
	 */
	private void openOptions() {
		Vector shown = visibleCommands();
		if (shown.size() == 1) {
			fire((Command2) shown.elementAt(0));
		} else if (shown.size() > 1) {
			this.menu = shown;
			this.menuIndex = 0;
			repaint();
		}
	}

	private Command2 shownDefault() {
		Command2 d = this.defaultCommand;
		if (d != null && d.isVisible() && d.isEnabled()) {
			return d;
		}
		return null;
	}

	/* ---------------------------------------------------------------- input */

	protected final boolean handleKey(int key) {
		activity();
		if (this.question != null) {
			if (key == -6 || key == -5 || key == 10 || key == 13) {
				answer(0);
			} else if (key == -7) {
				answer(1);
			}
			return true;
		}
		if (this.messages.size() > 0) {
			if (key == -6 || key == -5 || key == -7 || key == 10 || key == 13) {
				dismissMessage();
			}
			return true;
		}
		if (this.menu != null) {
			menuKey(key);
			return true;
		}
		if (this.progress != null && ProgressBox.isVisible(this.progress)) {
			return true;
		}
		Widget2 top = keyTarget();
		if (top == null) {
			return false;
		}
		if (top.handleKey(key)) {
			return true;
		}
		if (key == -6) {
			openOptions();
			return true;
		}
		if (key == -7) {
			Command2 d = shownDefault();
			if (d != null) {
				fire(d);
				return true;
			}
		}
		return false;
	}

	/**
	 * A held key: the widget may take the repeat itself; otherwise up and down repeat as presses,
	 * two steps at a time once the key has been held for a while.
	 */
	final void handleKeyRepeat(int key) {
		activity();
		if (this.question != null || this.messages.size() > 0) {
			return;
		}
		if (this.menu != null) {
			if (key == -1 || key == -2) {
				menuKey(key);
			}
			return;
		}
		Widget2 top = keyTarget();
		if (top == null || top.handleKeyRepeated(key)) {
			return;
		}
		if (key == -1 || key == -2) {
			this.repeatCount++;
			handleKey(key);
			if (this.repeatCount > 5) {
				handleKey(key);
			}
		}
	}

	/**
	 * Ends a key repeat, so the next hold starts slowly again.
	 */
	final void handleKeyRelease(int key) {
		activity();
		this.repeatCount = 0;
	}

	private void activity() {
		this.lastActivity = System.currentTimeMillis();
		if (poller != null) {
			synchronized (poller) {
				poller.notify();
			}
		}
	}

	private void menuKey(int key) {
		Vector items = this.menu;
		if (items == null || items.size() == 0) {
			this.menu = null;
		} else if (key == -1) {
			this.menuIndex = (this.menuIndex + items.size() - 1) % items.size();
		} else if (key == -2) {
			this.menuIndex = (this.menuIndex + 1) % items.size();
		} else if (key == -5 || key == -6 || key == 10 || key == 13) {
			this.menu = null;
			fire((Command2) items.elementAt(this.menuIndex));
		} else if (key >= Canvas.KEY_NUM1 && key <= Canvas.KEY_NUM9
				&& key - Canvas.KEY_NUM1 < items.size()) {
			this.menu = null;
			fire((Command2) items.elementAt(key - Canvas.KEY_NUM1));
		} else if (key == -7) {
			this.menu = null;
		}
		repaint();
	}

	protected final void onPointerPressed(int x, int y) {
		activity();
		this.pointerInContent = false;
		boolean inBar = y >= this.height - this.barHeight;
		if (this.question != null) {
			if (inBar) {
				answer(x < this.width / 2 ? 0 : 1);
			}
			return;
		}
		if (this.messages.size() > 0) {
			dismissMessage();
			return;
		}
		if (this.menu != null) {
			int row = menuRowAt(x, y);
			if (row >= 0) {
				Command2 c = (Command2) this.menu.elementAt(row);
				this.menu = null;
				fire(c);
			} else {
				this.menu = null;
			}
			repaint();
			return;
		}
		if (this.progress != null && ProgressBox.isVisible(this.progress)) {
			return;
		}
		if (inBar) {
			if (x < this.width / 2) {
				openOptions();
			} else if (shownDefault() != null) {
				fire(shownDefault());
			}
			return;
		}
		Widget2 top = keyTarget();
		if (top != null) {
			this.pointerInContent = true;
			top.onPointerPressed(x, y);
		}
	}

	protected final void onPointerDragged(int x, int y) {
		Widget2 top = keyTarget();
		if (this.pointerInContent && top != null) {
			top.onPointerDragged(x, y);
		}
	}

	protected final void onPointerReleased(int x, int y) {
		activity();
		Widget2 top = keyTarget();
		if (this.pointerInContent && top != null) {
			top.onPointerReleased(x, y);
		}
		this.pointerInContent = false;
	}

	/* ---------------------------------------------------------------- painting */

	protected final void paint(Graphics g, boolean full) {
		if (!this.laidOut) {
			return;
		}
		g.setClip(0, 0, this.width, this.height);
		Container s = this.screen;
		if (s == null) {
			paintBackground(g);
		} else {
			s.paint(g, full);
		}
		g.setClip(0, 0, this.width, this.height);
		Vector shown = visibleCommands();
		String left = shown.size() == 0 ? null
				: shown.size() == 1 ? ((Command2) shown.elementAt(0)).label : optionsLabel;
		Command2 d = shownDefault();
		drawSoftKeys(g, left, d == null ? null : d.label);
		for (int i = 0; i < this.overlays.size(); i++) {
			g.setClip(0, 0, this.width, this.height);
			((Widget2) this.overlays.elementAt(i)).paint(g, full);
		}
		paintOverlay(g, full);
	}

	/**
	 * Paints what floats over the screen: the floating children, the popup, the options menu and
	 * the message and question boxes.
	 */
	public final void paintOverlay(Graphics g, boolean full) {
		for (int i = 0; i < this.children.size(); i++) {
			g.setClip(0, 0, this.width, this.height);
			((Widget2) this.children.elementAt(i)).paint(g, full);
		}
		g.setClip(0, 0, this.width, this.height);
		String popup = this.popupText;
		if (popup != null) {
			int w = font.stringWidth(popup) + 12;
			int h = font.getHeight() + 8;
			int x = (this.width - w) / 2;
			int y = getViewHeight() - h - 4;
			drawFrame(g, Theme.panelStyle, x, y, w, h);
			g.setFont(font);
			g.setColor(Theme.textColor);
			g.drawString(popup, x + 6, y + 4, Graphics.LEFT | Graphics.TOP);
		}
		if (this.menu != null) {
			paintMenu(g);
		}
		if (this.messages.size() > 0) {
			String[] m = (String[]) this.messages.elementAt(0);
			paintBox(g, m[0], this.messageBox);
			drawSoftKeys(g, okLabel, null);
		}
		if (this.question != null) {
			paintBox(g, null, this.questionBox);
			drawSoftKeys(g, yesLabel, noLabel);
		}
	}

	private int menuRowHeight() {
		return font.getHeight() + 4;
	}

	private int menuWidth(Vector items) {
		int w = this.width / 2;
		for (int i = 0; i < items.size(); i++) {
			int lw = font.stringWidth(((Command2) items.elementAt(i)).label) + 16;
			if (lw > w) {
				w = lw;
			}
		}
		return w > this.width - 4 ? this.width - 4 : w;
	}

	/**
	 * The menu sits at the bottom left, above the soft keys; rows that do not fit scroll so that
	 * the chosen one shows.
	 */
	private int menuTop(Vector items) {
		int h = items.size() * menuRowHeight() + 4;
		if (h > getViewHeight() - 2) {
			h = getViewHeight() - 2;
		}
		return getViewHeight() - h - 2;
	}

	private int menuFirstRow(Vector items) {
		int rows = (getViewHeight() - 6) / menuRowHeight();
		if (rows < 1) {
			rows = 1;
		}
		return this.menuIndex < rows ? 0 : this.menuIndex - rows + 1;
	}

	private void paintMenu(Graphics g) {
		Vector items = this.menu;
		if (items == null) {
			return;
		}
		int rowH = menuRowHeight();
		int w = menuWidth(items);
		int y = menuTop(items);
		int h = getViewHeight() - 2 - y;
		drawFrame(g, Theme.panelStyle, 2, y, w, h);
		g.setClip(2, y + 2, w, h - 4);
		g.setFont(font);
		int first = menuFirstRow(items);
		for (int i = first; i < items.size(); i++) {
			int rowY = y + 2 + (i - first) * rowH;
			if (rowY > y + h) {
				break;
			}
			Command2 c = (Command2) items.elementAt(i);
			if (i == this.menuIndex) {
				g.setColor(Theme.highlightColor);
				g.fillRect(4, rowY, w - 4, rowH);
				g.setColor(Theme.titleColor);
			} else {
				g.setColor(Theme.textColor);
			}
			g.drawString(c.hasSubCommands() ? c.label + " >" : c.label, 8, rowY + 2,
					Graphics.LEFT | Graphics.TOP);
		}
		g.setClip(0, 0, this.width, this.height);
		drawSoftKeys(g, selectLabel, cancelLabel);
	}

	private int menuRowAt(int x, int y) {
		Vector items = this.menu;
		int top = menuTop(items);
		if (x < 2 || x > 2 + menuWidth(items) || y < top + 2 || y >= getViewHeight() - 2) {
			return -1;
		}
		int row = menuFirstRow(items) + (y - top - 2) / menuRowHeight();
		return row < items.size() ? row : -1;
	}

	/**
	 * A framed box in the middle of the view: an optional title bar, then the wrapped text.
	 */
	private void paintBox(Graphics g, String title, TextBox text) {
		int w = this.width - 16;
		if (!text.laidOut || text.width != w - 8) {
			text.layout(w - 8, getViewHeight());
		}
		int titleH = title == null ? 0 : titleFont.getHeight() + 4;
		int h = titleH + text.height + 8;
		int x = 8;
		int y = (getViewHeight() - h) / 2;
		if (y < 0) {
			y = 0;
		}
		drawFrame(g, Theme.panelStyle, x, y, w, h);
		if (title != null) {
			g.setColor(Theme.highlightColor);
			g.fillRect(x + 2, y + 2, w - 4, titleH);
			g.setFont(titleFont);
			g.setColor(Theme.titleColor);
			g.drawString(title, x + 6, y + 4, Graphics.LEFT | Graphics.TOP);
		}
		text.setPosition(x + 4, y + titleH + 4);
		g.setClip(x, y, w, h);
		text.paint(g, true);
		g.setClip(0, 0, this.width, this.height);
	}

	/**
	 * The soft-key bar along the bottom with the two labels; a null label leaves its side empty.
	 */
	public final void drawSoftKeys(Graphics g, String left, String right) {
		int y = this.height - this.barHeight;
		g.setClip(0, y, this.width, this.barHeight);
		fillFrame(g, Theme.highlightColor, 0, y, this.width, this.barHeight);
		g.setFont(font);
		g.setColor(Theme.titleColor);
		int textY = y + (this.barHeight - font.getHeight()) / 2;
		if (left != null) {
			g.drawString(left, 4, textY, Graphics.LEFT | Graphics.TOP);
		}
		if (right != null) {
			g.drawString(right, this.width - 4, textY, Graphics.RIGHT | Graphics.TOP);
		}
		g.setClip(0, 0, this.width, this.height);
	}

	/* ---------------------------------------------------------------- popups, messages */

	final void hidePopup(DisplayTask task) {
		if (this.popupTask == task) {
			this.popupText = null;
			this.popupTask = null;
			repaint();
		}
	}

	/**
	 * Schedules on the timer, making a new one if hiding the canvas cancelled it.
	 */
	final void schedule(TimerTask task, long delay, long period) {
		try {
			scheduleOn(this.timer, task, delay, period);
		} catch (IllegalStateException e) {
			this.timer = new Timer();
			scheduleOn(this.timer, task, delay, period);
		}
	}

	private static void scheduleOn(Timer t, TimerTask task, long delay, long period) {
		if (period > 0) {
			t.schedule(task, delay, period);
		} else {
			t.schedule(task, delay);
		}
	}

	private void dismissMessage() {
		synchronized (this.messages) {
			if (this.messages.size() > 0) {
				this.messages.removeElementAt(0);
			}
			if (this.messages.size() > 0) {
				this.messageBox.setText(((String[]) this.messages.elementAt(0))[1]);
			}
		}
		repaint();
	}

	private void answer(int a) {
		synchronized (this.askLock) {
			this.answer = a;
			this.question = null;
			this.askLock.notifyAll();
		}
		repaint();
	}

	private static void showMessage(String title, String text) {
		CalraRel.out.println(new StringBuffer(title).append(": ").append(text).toString());
		Notifier root = root();
		if (root == null) {
			return;
		}
		synchronized (root.messages) {
			root.messages.addElement(new String[] {title, text});
			if (root.messages.size() == 1) {
				root.messageBox.setText(text);
			}
		}
		root.repaint();
	}

	/**
	 * Queues an error box; it stays until a soft key or select closes it. Does not block.
	 */
	public static void showError(String text) {
		showMessage(errorTitle, text);
	}

	/**
	 * Queues an information box; it stays until a soft key or select closes it. Does not block.
	 */
	public static void showInfo(String text) {
		showMessage(infoTitle, text);
	}

	/**
	 * A short note above the soft keys that goes away by itself after ms milliseconds.
	 */
	public static void showPopup(String text, int ms) {
		Notifier root = root();
		if (root == null) {
			return;
		}
		DisplayTask task = new DisplayTask(root, null);
		root.popupText = text;
		root.popupTask = task;
		root.schedule(task, ms, 0);
		root.repaint();
	}

	/**
	 * Asks a yes/no question and waits for the answer: 0 for yes, 1 for no. Blocks the calling
	 * thread, so it must not run on the thread that delivers keys.
	 */
	public static int ask(String text) {
		CalraRel.out.println(new StringBuffer("Question: ").append(text).toString());
		Notifier root = root();
		if (root == null) {
			return 1;
		}
		synchronized (root.askQueue) {
			synchronized (root.askLock) {
				root.answer = -1;
				root.questionBox.setText(text);
				root.question = text;
				root.repaint();
				while (root.answer == -1) {
					try {
						root.askLock.wait();
					} catch (InterruptedException e) {
						root.answer = 1;
					}
				}
				root.question = null;
				root.repaint();
				return root.answer;
			}
		}
	}

	/**
	 * The centred progress box with the busy sprite; keys wait until hideProgress.
	 */
	public static void showProgress(String text) {
		Notifier root = root();
		if (root == null) {
			return;
		}
		if (root.progress == null) {
			root.progress = new ProgressBox();
		}
		root.progress.show(text);
	}

	public static void hideProgress() {
		Notifier root = root();
		if (root != null && root.progress != null) {
			root.progress.hide();
		}
	}

	/* ---------------------------------------------------------------- device */

	/**
	 * Plays a WAV resource at the set volume, unless sounds are off.
	 */
	public static void playSound(String path) {
		if (!soundEnabled) {
			return;
		}
		try {
			InputStream in = CalraRel.getResourceAsStream(Notifier.class, path, "a");
			if (in == null) {
				return;
			}
			Player player = Manager.createPlayer(in, "audio/x-wav");
			Notifier root = root();
			if (root != null) {
				player.addPlayerListener(root);
			}
			player.realize();
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null) {
				control.setLevel(volume);
			}
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes a player once its sound has ended.
	 */
	public final void playerUpdate(Player player, String event, Object data) {
		if (PlayerListener.END_OF_MEDIA.equals(event) || PlayerListener.ERROR.equals(event)) {
			player.close();
		}
	}

	public static void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	public static void vibrate(int ms) {
		if (display != null) {
			display.vibrate(ms);
		}
	}

	/**
	 * Turns the backlight on for ms milliseconds.
	 */
	public static void lightUp(int ms) {
		if (display != null) {
			display.flashBacklight(ms);
		}
	}

	public static Canvas getCanvas() {
		return mainCanvas;
	}

	/* ---------------------------------------------------------------- drawing */

	/**
	 * A panel of the theme's style: filled with the background colour, with a border.
	 */
	public static void drawFrame(Graphics g, int x, int y, int w, int h) {
		drawFrame(g, Theme.panelStyle, x, y, w, h);
	}

	/**
	 * Style 0 is a square frame; style 1 cuts the corners by one pixel.
	 */
	public static void drawFrame(Graphics g, int style, int x, int y, int w, int h) {
		g.setColor(Theme.backgroundColor);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
		g.setColor(Theme.borderColor);
		if (style == 1) {
			g.drawLine(x + 1, y, x + w - 2, y);
			g.drawLine(x + 1, y + h - 1, x + w - 2, y + h - 1);
			g.drawLine(x, y + 1, x, y + h - 2);
			g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
		} else {
			g.drawRect(x, y, w - 1, h - 1);
		}
	}

	/**
	 * A filled rectangle of the given colour with a border, as behind a text field's text.
	 */
	public static void drawPanel(Graphics g, int color, int x, int y, int w, int h) {
		g.setColor(color);
		g.fillRect(x, y, w, h);
		g.setColor(Theme.borderColor);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/**
	 * A bar filled with the given colour, with a lighter line along its top edge.
	 */
	public static void fillFrame(Graphics g, int color, int x, int y, int w, int h) {
		g.setColor(color);
		g.fillRect(x, y, w, h);
		int r = (color >> 16) & 0xFF;
		int gr = (color >> 8) & 0xFF;
		int b = color & 0xFF;
		g.setColor(((r + 255) / 2 << 16) | ((gr + 255) / 2 << 8) | (b + 255) / 2);
		g.drawLine(x, y, x + w - 1, y);
	}

	/**
	 * The theme background over the area, with the image centred in it when there is one.
	 */
	public static void drawBackground(Graphics g, Image image, int x, int y, int w, int h) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(x, y, w, h);
		g.setColor(Theme.backgroundColor);
		g.fillRect(x, y, w, h);
		if (image != null) {
			g.drawImage(image, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("a");
		setFonts(Font.SIZE_SMALL);
		loadLabels();
		volume = 100;
		soundEnabled = true;
	}

	public static void staticSuperCleaningRoutine() {
		display = null;
		mainCanvas = null;
		current = null;
		ready = false;
		themePreview = false;
		poller = null;
		events = null;
	}
}
