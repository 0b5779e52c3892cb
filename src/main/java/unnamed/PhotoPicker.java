package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import calrarel.CalraRel;

/**
 * Takes a photo with the phone's camera (MMAPI "capture://video") and hands it to a Callback.
 * The viewfinder is shown in a Form with a capture and a cancel command.
 */
public final class PhotoPicker implements CommandListener {
	private final String caption;
	private final Command captureCommand;
	private final Command cancelCommand;
	private Callback callback;
	private Player player;
	private VideoControl videoControl;

	static {
		CalraRel.classLoaded("ds");
	}

	/**
	 * caption is the form's title and the capture command's label.
	 */
	public PhotoPicker(String caption) {
		this.caption = caption;
		this.captureCommand = new Command(caption, Command.OK, 1);
		this.cancelCommand = new Command(Strings.lookup("shGUICmdCancel"), Command.CANCEL, 2);
	}

	/**
	 * Opens the camera and shows the viewfinder; the picture goes to callback once captured.
	 * A phone without a camera player shows the error and returns to the main screen.
	 */
	public final void choose(Callback callback) {
		this.callback = callback;
		try {
			this.player = Manager.createPlayer("capture://video");
			this.player.realize();
			this.videoControl = (VideoControl) this.player.getControl("VideoControl");
			if (this.videoControl == null) {
				throw new IllegalStateException("The camera has no video control");
			}
			Item viewfinder = (Item) this.videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);

			Form form = new Form(this.caption);
			form.append(viewfinder);
			form.addCommand(this.captureCommand);
			form.addCommand(this.cancelCommand);
			form.setCommandListener(this);
			Notifier.display.setCurrent(form);
			this.player.start();
		} catch (Throwable e) {
			fail(e);
		}
	}

	public final void commandAction(Command command, Displayable d) {
		if (CalraRel.previewCommandAction(this, command, d)) {
			return;
		}

		if (command == this.captureCommand) {
			try {
				byte[] photo = this.videoControl.getSnapshot(snapshotEncoding());
				release();
				Notifier.display.setCurrent(Notifier.mainCanvas);
				this.callback.onPhotoReceived(photo);
			} catch (Throwable e) {
				fail(e);
			}
		} else if (command == this.cancelCommand) {
			release();
			Notifier.display.setCurrent(Notifier.mainCanvas);
		}
	}

	/**
	 * JPEG when the phone lists it among its snapshot encodings (the upload names photos
	 * ".jpg"), else the camera's default (null).
	 */
	private static String snapshotEncoding() {
		String encodings = System.getProperty("video.snapshot.encodings");
		if (encodings != null && encodings.indexOf("encoding=jpeg") != -1) {
			return "encoding=jpeg";
		}
		return null;
	}

	private void fail(Throwable e) {
		e.printStackTrace();
		release();
		Notifier.display.setCurrent(Notifier.mainCanvas);
		Notifier.showError(e.getMessage() == null ? e.toString() : e.getMessage());
	}

	private void release() {
		if (this.player != null) {
			this.player.close();
			this.player = null;
		}
		this.videoControl = null;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ds");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
