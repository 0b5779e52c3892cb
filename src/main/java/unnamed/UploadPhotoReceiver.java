/*
 * Starts a new PhotoUploadThread for each received photo, so sending runs off the caller's thread.
 */
package unnamed;

import calrarel.CalraRel;

final class UploadPhotoReceiver implements Callback {
	static {
		CalraRel.classLoaded("aj");
	}

	UploadPhotoReceiver(FileSender parent) {
		
	}
	
	public final void onPhotoReceived(byte[] imageData) {
		new PhotoUploadThread(this, imageData).start();
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("aj");
	}

	public static void staticSuperCleaningRoutine() {}
}
