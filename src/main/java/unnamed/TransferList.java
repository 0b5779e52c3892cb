/*
 * Shows a screen listing the file transfers under way. create adds a transfer and remove drops it;
 * both repaint. When the last transfer goes while this list is the screen on display, the previous
 * screen comes back, as the back command also does. paint draws a title bar, then either the
 * empty-list text or the transfers stacked downward, and afterwards restores the caller's clip.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * The file transfers under way, one below the other, each painting its own name and progress.
 */
public final class TransferList extends Container implements CommandListener2 {
	static {
		CalraRel.classLoaded("cg");
	}

	private final Vector transfers = new Vector();
	private final String noneText = Strings.lookup("trNone");
	private final Command2 backCmd;

	public TransferList(Container parent) {
		super(parent);
		this.label = Strings.lookup("trTitle");
		setListener(this);
		this.backCmd = new Command2(this, Strings.lookup("shGUICmdBack"));
		addCommand(AppState.menuCommand);
		setDefaultCommand(this.backCmd);
	}

	/**
	 * A new transfer of size bytes, listed until remove().
	 */
	public final FileTransfer create(String name, int size) {
		FileTransfer transfer = new FileTransfer(name, size);
		this.transfers.addElement(transfer);
		requestRepaint();
		return transfer;
	}

	/**
	 * Drops a finished transfer; when it was the last and this list is showing, the screen before
	 * it comes back.
	 */
	public final void remove(FileTransfer transfer) {
		this.transfers.removeElement(transfer);
		requestRepaint();
		// Only goes back while this list is on display, so a transfer ending behind another screen
		// leaves the screen history alone.
		if (this.transfers.size() == 0 && Widget2.display.getScreen() == this) {
			AppState.instance.goBack();
		}
	}

	protected final void layout(int width, int height) {
		synchronized (this.lock) {
			this.width = width;
			this.height = height;
			this.laidOut = true;
		}
	}

	protected final void paint(Graphics g, boolean full) {
		if (!this.laidOut) {
			return;
		}
		// The caller's clip is saved here because clipRect and the setClip calls below change it,
		// and it is put back at the end.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(this.posX, this.posY, this.width, this.height);
		paintBackground(g);
		// The title bar is the title font height plus 4, leaving 2 px above and below the label; a
		// 16 px font gives 20.
		int titleH = Notifier.titleFont.getHeight() + 4;
		g.setColor(Theme.highlightColor);
		g.fillRect(this.posX, this.posY, this.width, titleH);
		g.setFont(Notifier.titleFont);
		g.setColor(Theme.titleColor);
		g.drawString(this.label, this.posX + 4, this.posY + 2, Graphics.LEFT | Graphics.TOP);
		int y = this.posY + titleH + 2;
		// Vector's own methods lock the vector itself, so holding that lock here keeps the size
		// and elements steady against create and remove.
		synchronized (this.transfers) {
			if (this.transfers.size() == 0) {
				g.setFont(Notifier.font);
				g.setColor(Theme.labelColor);
				g.drawString(this.noneText, this.posX + 4, y, Graphics.LEFT | Graphics.TOP);
			}
			// Rows stop once y passes the bottom, so transfers that do not fit are not drawn.
			for (int i = 0; i < this.transfers.size() && y < this.posY + this.height; i++) {
				FileTransfer transfer = (FileTransfer) this.transfers.elementAt(i);
				transfer.width = this.width - 8;
				// The clip is reset on each pass so every transfer is drawn only below the title
				// bar.
				g.setClip(this.posX, this.posY + titleH, this.width, this.height - titleH);
				transfer.paint(g, this.posX + 4, y);
				y += transfer.getHeight() + 2;
			}
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public final void onCommand(Command2 command) {
		if (command == this.backCmd) {
			AppState.instance.goBack();
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("cg");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
