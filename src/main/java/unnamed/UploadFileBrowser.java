/*
 * Starts a FileUploadThread with a chosen file's URL and size, so the upload runs on its own
 * thread.
 */
package unnamed;

import calrarel.CalraRel;

final class UploadFileBrowser extends FileBrowser {
	static {
		CalraRel.classLoaded("ak");
	}

	UploadFileBrowser(FileSender parent, Container owner) {
		super(owner);
	}

	protected final void onFileChosen(String url, long size) {
		new FileUploadThread(this, url, size).start();
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ak");
	}

	public static void staticSuperCleaningRoutine() {}
}
