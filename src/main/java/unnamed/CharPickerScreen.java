/*
 * Shows a grid of punctuation and symbol characters at the bottom of the available area and passes
 * the one the user picks to a TextInputListener. open stores the target and resets the cursor to
 * the first character. layout must run before setPosition, because setPosition uses the width,
 * cell size, column count and grid height that layout computes. paint draws the grid lines, the
 * highlighted cell and the characters. handleKey moves the cursor with wraparound; on a select key
 * it inserts the chosen character, confirms and closes the screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * A dialog for picking characters.
 */
public final class CharPickerScreen extends Widget2 {
	static {
		CalraRel.classLoaded("ag");
	}

	/**
	 * The soft-key labels are looked up once when the class loads; staticClinitSuperClone repeats
	 * these lookups.
	 */
	private static String selectLabel = Strings.lookup("shGUICmdSelect");
	private static String cancelLabel = Strings.lookup("shGUICmdCancel");
	
	private int rows;
	private int columns;
	private int cellWidth;
	private int cellHeight;
	private int cursorColumn;
	private int cursorRow;
	private int gridLeft;
	private int gridHeight;
	
	private TextInputListener target;

	/**
	 * The grid is filled row by row from this array, so its 31 entries usually leave the last row
	 * partly empty.
	 */
	private char[] characters = new char[] {
		'.', ',', '\'', '?', '!', '"', '-', '(', ')', '@', '/', ':',
		'_', ';', '+', '&', '%', '*', '=', '<', '>', '$', '[', ']',
		'{', '}', '\\', '~', '^', '#', '|'
	};
	
	protected CharPickerScreen() {
		super(Widget2.display);
	}
	
	public final void requestRepaint() {
		super.requestRepaint();
	}
	
	protected final void layout(int availableWidth, int availableHeight) {
		this.width = availableWidth;
		this.height = availableHeight;
		
		// Each cell is as wide as an 'M' in the small font plus 4 px of padding.
		this.cellWidth = Notifier.smallFont.charWidth('M') + 4;
		// For example, a width of 176 with an 8 px 'M' gives 12 px cells and (176 - 4) / 12 = 14
		// columns; 31 / 14 gives 2 rows, and the remainder of 3 adds a third.
		this.columns = (this.width - 4) / this.cellWidth;
		this.rows = this.characters.length / this.columns;
		
		if (this.characters.length % this.columns != 0) {
			this.rows++;
		}
		
		this.cellHeight = Notifier.smallFont.getHeight() + 4;
		// The extra 10 px is a 5 px margin above and below the grid; paint starts drawing the grid
		// at posY + 5.
		this.gridHeight = this.rows * this.cellHeight + 10;
		
		this.laidOut = true;
	}
	
	protected final void setPosition(int x, int y) {
		// This centres the grid horizontally: 176 - 12 * 14 = 8, so the grid starts 4 px right of
		// x.
		this.gridLeft = x + (this.width - this.cellWidth * this.columns) / 2;
		
		// The widget's top is moved down so that its grid-height strip ends at the bottom of the
		// area.
		super.setPosition(x, y + this.height - this.gridHeight);
	}
	
	protected final boolean handleKey(int keyCode) {
		// Negative key codes are the device's soft and navigation keys
		if (keyCode == -7) {
			Widget2.display.close(this);
		
			return true;
		}
	
		if (keyCode == -3 || keyCode == -38 || keyCode == Canvas.KEY_NUM4) {
			this.cursorColumn--;
		} else if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
			this.cursorRow--;
		} else if (keyCode == -4 || keyCode == -39 || keyCode == Canvas.KEY_NUM6) {
			this.cursorColumn++;
		} else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
			this.cursorRow++;
		} else if (keyCode == -5 || keyCode == -6 || keyCode == -42 || keyCode == Canvas.KEY_NUM5) {
			// The cell index is row * columns + column; row 1, column 2 with 14 columns picks
			// characters[16].
			this.target.insertChar(this.characters[this.cursorRow * this.columns + this.cursorColumn]);
			this.target.confirm();
			
			Widget2.display.close(this);
			
			return true;
		}
		
		// Moving left from column 0 goes to the last column of the previous row, and moving right
		// past the end goes to the next row.
		if (this.cursorColumn < 0) {
			this.cursorRow--;
			this.cursorColumn = this.columns - 1;
		}
		
		if (this.cursorColumn >= this.columns) {
			this.cursorColumn = 0;
			this.cursorRow++;
		}
		
		// Rows wrap top to bottom and bottom to top.
		if (this.cursorRow < 0) {
			this.cursorRow = this.rows - 1;
		}

		if (this.cursorRow >= this.rows) {
			this.cursorRow = 0;
		}
		
		// A cell past the last character (with 14 columns, row 2 column 5 gives 33 >= 31) resets
		// the cursor to the first character.
		if (this.cursorRow * this.columns + this.cursorColumn >= this.characters.length) {
			this.cursorRow = 0;
			this.cursorColumn = 0;
		}
		
		this.requestRepaint();
		
		return true;
	}
	
	protected final void paint(Graphics g, boolean clearBackground) {
		Notifier.drawBackground(g, Theme.backgroundImage, this.posX, this.posY, this.width, this.gridHeight);
		
		g.setColor(Theme.borderColor);
		g.drawRect(this.gridLeft, this.posY + 5, this.cellWidth * this.columns - 1, this.gridHeight - 11);
		g.setFont(Notifier.smallFont);
		
		for (int r = 1; r < this.rows; r++) {
			g.drawLine(this.gridLeft, this.posY + 5 + this.cellHeight * r, this.gridLeft + this.cellWidth * this.columns - 1, this.posY + 5 + this.cellHeight * r);
		}
		
		for (int c = 1; c < this.columns; c++) {
			g.drawLine(this.gridLeft + this.cellWidth * c, this.posY + 5, this.gridLeft + this.cellWidth * c, this.posY + 5 + this.cellHeight * this.rows - 1);
		}
		
		g.setColor(Theme.highlightColor);
		// The highlight sits 1 px inside the cell lines; posY + 6 is the 5 px margin plus 1.
		g.fillRect(this.gridLeft + this.cellWidth * this.cursorColumn + 1, this.posY + this.cellHeight * this.cursorRow + 6, this.cellWidth - 1, this.cellHeight - 1);
		g.setColor(Theme.charColor);
		
		int index = 0;
		
		for (int r = 0; r < this.rows; r++) {
			for (int c = 0; c < this.columns; c++) {
				// Each character is centred in its cell by its own width and drawn 2 px below the
				// cell's top line.
				g.drawChar(this.characters[index], this.gridLeft + this.cellWidth * c + (this.cellWidth - Notifier.smallFont.charWidth(this.characters[index])) / 2, this.posY + 7 + this.cellHeight * r, 0);
				
				index++;
				
				// The break ends only the inner loop. The outer loop stops next because rows is
				// the rounded-up row count, so the last character is in the last row.
				if (index >= this.characters.length) {
					break;
				}
			}
		}
		
		Widget2.display.drawSoftKeys(g, selectLabel, cancelLabel);
	}
	
	/**
	 * Every opening starts with the cursor on the first character.
	 */
	protected final void open(TextInputListener target) {
		this.cursorRow = 0;
		this.cursorColumn = 0;
		this.target = target;
		
		Widget2.display.show(this);
	}

	/**
	 * Repeats the static initialisation, including the label lookups.
	 */
	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ag");
		selectLabel = Strings.lookup("shGUICmdSelect");
		cancelLabel = Strings.lookup("shGUICmdCancel");
	}

	public static void staticSuperCleaningRoutine() {}
}
