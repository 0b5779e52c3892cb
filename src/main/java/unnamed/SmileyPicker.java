package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

/**
 * A grid of the smiley images of /res/img/smileys.pak; the chosen one's code is inserted into the
 * chat screen's input field.
 */
public final class SmileyPicker extends Widget2 {
	static {
		CalraRel.classLoaded("cw");
	}

	private static String selectLabel = Strings.lookup("shGUICmdSelect");
	private static String cancelLabel = Strings.lookup("shGUICmdCancel");

	/** ChatScreen's smiley images, taken on the first show; one that fails to load stays null. */
	private Image[] images;
	private ChatScreen target;

	private int rows;
	private int columns;
	private int cellSize;
	private int cursorColumn;
	private int cursorRow;
	private int gridLeft;
	private int gridHeight;

	public SmileyPicker(Notifier display) {
		super(display);
	}

	private void loadImages() {
		Image[] loaded = new Image[ChatScreen.smileyCount()];
		for (int i = 0; i < loaded.length; i++) {
			loaded[i] = ChatScreen.smileyImage(i);
		}
		this.images = loaded;
	}

	protected final void layout(int availableWidth, int availableHeight) {
		this.width = availableWidth;
		this.height = availableHeight;
		if (this.images == null) {
			this.loadImages();
		}

		// A cell fits the largest smiley with 2 px around it.
		int size = Notifier.smallFont.getHeight();
		for (int i = 0; i < this.images.length; i++) {
			if (this.images[i] != null) {
				size = Math.max(size, Math.max(this.images[i].getWidth(), this.images[i].getHeight()));
			}
		}
		this.cellSize = size + 4;
		this.columns = Math.max(1, (this.width - 4) / this.cellSize);
		this.rows = (this.images.length + this.columns - 1) / this.columns;
		// The extra 10 px leave 5 px above and 5 px below the cells.
		this.gridHeight = this.rows * this.cellSize + 10;

		this.laidOut = true;
	}

	protected final void setPosition(int x, int y) {
		this.gridLeft = x + (this.width - this.cellSize * this.columns) / 2;
		// The grid sits at the bottom of the available height, above the soft keys.
		super.setPosition(x, y + this.height - this.gridHeight);
	}

	protected final boolean handleKey(int keyCode) {
		if (keyCode == -7) {
			Widget2.display.close(this);
			return true;
		}
		if (this.images.length == 0) {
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
			// The cell index is the image index, which insertSmiley maps to its first code.
			this.target.insertSmiley(this.cursorRow * this.columns + this.cursorColumn);
			Widget2.display.close(this);
			return true;
		}

		// As in CharPickerScreen: column overflow moves the row, rows wrap, and a cursor past the
		// last smiley goes back to the first cell.
		if (this.cursorColumn < 0) {
			this.cursorRow--;
			this.cursorColumn = this.columns - 1;
		}
		if (this.cursorColumn >= this.columns) {
			this.cursorColumn = 0;
			this.cursorRow++;
		}
		if (this.cursorRow < 0) {
			this.cursorRow = this.rows - 1;
		}
		if (this.cursorRow >= this.rows) {
			this.cursorRow = 0;
		}
		if (this.cursorRow * this.columns + this.cursorColumn >= this.images.length) {
			this.cursorRow = 0;
			this.cursorColumn = 0;
		}

		this.requestRepaint();
		return true;
	}

	protected final void paint(Graphics g, boolean clearBackground) {
		Notifier.drawBackground(g, Theme.backgroundImage, this.posX, this.posY, this.width, this.gridHeight);

		if (this.rows > 0) {
			g.setColor(Theme.borderColor);
			g.drawRect(this.gridLeft, this.posY + 5, this.cellSize * this.columns - 1, this.gridHeight - 11);
			for (int r = 1; r < this.rows; r++) {
				g.drawLine(this.gridLeft, this.posY + 5 + this.cellSize * r,
						this.gridLeft + this.cellSize * this.columns - 1, this.posY + 5 + this.cellSize * r);
			}
			for (int c = 1; c < this.columns; c++) {
				g.drawLine(this.gridLeft + this.cellSize * c, this.posY + 5,
						this.gridLeft + this.cellSize * c, this.posY + 5 + this.cellSize * this.rows - 1);
			}

			g.setColor(Theme.highlightColor);
			g.fillRect(this.gridLeft + this.cellSize * this.cursorColumn + 1,
					this.posY + this.cellSize * this.cursorRow + 6, this.cellSize - 1, this.cellSize - 1);

			for (int i = 0; i < this.images.length; i++) {
				if (this.images[i] != null) {
					// Each image is centred in its cell.
					g.drawImage(this.images[i],
							this.gridLeft + this.cellSize * (i % this.columns) + this.cellSize / 2,
							this.posY + 5 + this.cellSize * (i / this.columns) + this.cellSize / 2,
							Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}

		Widget2.display.drawSoftKeys(g, selectLabel, cancelLabel);
	}

	/**
	 * The cursor restarts at the first smiley each time the picker opens.
	 */
	public final void show(ChatScreen target) {
		if (this.images == null) {
			this.loadImages();
		}
		this.cursorRow = 0;
		this.cursorColumn = 0;
		this.target = target;

		Widget2.display.show(this);
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("cw");
		selectLabel = Strings.lookup("shGUICmdSelect");
		cancelLabel = Strings.lookup("shGUICmdCancel");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
