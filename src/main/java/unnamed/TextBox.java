package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * Read-only text over several lines, broken at spaces (or inside a word too long for a line) to
 * fit its width; '\n' starts a new line. The message and question boxes show their text with it.
 */
public final class TextBox extends Widget2 {
	static {
		CalraRel.classLoaded("bb");
	}

	private String text = "";
	private final Vector lines = new Vector();

	public TextBox(Container parent) {
		super(parent);
	}

	public final void setText(String text) {
		synchronized (this.lock) {
			this.text = (text == null) ? "" : text;
			if (this.laidOut) {
				wrap();
			}
		}
		requestRepaint();
	}

	/**
	 * The width is given; the height follows from the number of lines.
	 */
	protected final void layout(int width, int height) {
		synchronized (this.lock) {
			this.width = width;
			wrap();
			this.laidOut = true;
		}
	}

	private void wrap() {
		Font font = Notifier.font;
		TextWrapState state = new TextWrapState(this);
		state.buffer = new StringBuffer(this.text);
		state.length = this.text.length();
		state.position = 0;
		state.lineWidth = this.width - 2 * this.paddingX;
		state.lineCount = 0;
		this.lines.removeAllElements();
		while (state.position < state.length) {
			this.lines.addElement(nextLine(state, font));
			state.lineCount++;
		}
		this.height = state.lineCount * font.getHeight() + 2 * this.paddingY;
	}

	/**
	 * Takes the next line from the state's buffer and moves its position past it. wrapped tells
	 * whether the line was broken for width rather than at '\n' or the end.
	 */
	private static String nextLine(TextWrapState state, Font font) {
		int start = state.position;
		int lastSpace = -1;
		int lineWidth = 0;
		for (int i = start; i < state.length; i++) {
			char c = state.buffer.charAt(i);
			if (c == '\n') {
				state.position = i + 1;
				state.wrapped = false;
				return state.buffer.toString().substring(start, i);
			}
			lineWidth += font.charWidth(c);
			if (lineWidth > state.lineWidth && i > start) {
				state.wrapped = true;
				if (lastSpace > start) {
					state.position = lastSpace + 1;
					return state.buffer.toString().substring(start, lastSpace);
				}
				state.position = i;
				return state.buffer.toString().substring(start, i);
			}
			if (c == ' ') {
				lastSpace = i;
			}
		}
		state.position = state.length;
		state.wrapped = false;
		return state.buffer.toString().substring(start);
	}

	protected final void paint(Graphics g, boolean full) {
		synchronized (this.lock) {
			if (!this.laidOut) {
				return;
			}
			Font font = Notifier.font;
			g.setFont(font);
			g.setColor(Theme.textColor);
			int y = this.posY + this.paddingY;
			for (int i = 0; i < this.lines.size(); i++) {
				g.drawString((String) this.lines.elementAt(i), this.posX + this.paddingX, y,
						Graphics.LEFT | Graphics.TOP);
				y += font.getHeight();
			}
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bb");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
