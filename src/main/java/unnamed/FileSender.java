package unnamed;

import calrarel.CalraRel;

import shm.mobile.shmessenger.Main;

/**
 * Uploads a photo or a file to the web through the gateway, for no contact in particular:
 * offers the sources the phone has (camera, file system) and starts the one chosen.
 */
public final class FileSender extends BaseScreen implements ListListener, CommandListener2 {
	static {
		CalraRel.classLoaded("dq");
	}

	private static String titleText = Strings.lookup("imCmdGrpTransfers");
	private static String imageLabel = Strings.lookup("imCmdSendImage");
	private static String fileLabel = Strings.lookup("imCmdSendFile");
	private static String captureCaption = Strings.lookup("imCaptureAndSend");
	private static String closeLabel = Strings.lookup("shGUICmdClose");

	private final Container owner;
	private final Command2 closeCommand = new Command2(this, closeLabel);

	/**
	 * owner is the container the file browser opens in.
	 */
	public FileSender(Container owner) {
		super(owner);
		this.owner = owner;
		setLabel(titleText);
		listListener = this;
		setListener(this);
		addCommand(this.closeCommand);
	}

	/**
	 * With both a camera and a file system the choice is shown; with one of them it starts at
	 * once; with neither an error is shown.
	 */
	public final void activate() {
		if (Main.snapshotSupported && Main.fileApiSupported) {
			clearItems();
			addItem(new Entry(imageLabel, null));
			addItem(new Entry(fileLabel, null));
			Widget2.display.show(this);
		} else if (Main.snapshotSupported) {
			takePhoto();
		} else if (Main.fileApiSupported) {
			chooseFile();
		} else {
			Notifier.showError("This phone offers neither a camera nor a file system to send from.");
		}
	}

	/**
	 * Row 0 is the photo, row 1 the file.
	 */
	public final void selectItem(int index) {
		Widget2.display.close(this);
		if (index == 0) {
			takePhoto();
		} else {
			chooseFile();
		}
	}

	public final void onCommand(Command2 command) {
		if (command.equals(this.closeCommand)) {
			Widget2.display.close(this);
		}
	}

	private void takePhoto() {
		new PhotoPicker(captureCaption).choose(new UploadPhotoReceiver(this));
	}

	private void chooseFile() {
		new UploadFileBrowser(this, this.owner).onShow();
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("dq");
		titleText = Strings.lookup("imCmdGrpTransfers");
		imageLabel = Strings.lookup("imCmdSendImage");
		fileLabel = Strings.lookup("imCmdSendFile");
		captureCaption = Strings.lookup("imCaptureAndSend");
		closeLabel = Strings.lookup("shGUICmdClose");
	}

	public static void staticSuperCleaningRoutine() {
		titleText = null;
		imageLabel = null;
		fileLabel = null;
		captureCaption = null;
		closeLabel = null;
	}
}
