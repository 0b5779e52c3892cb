/*
 * Uploads captured image bytes on its own thread through Main.instance.sendFileBytes and then
 * sends a photo notice with the file name. The name is the current time in milliseconds plus
 * ".jpg". A failure other than InterruptedIOException shows the upload-failed message filled with
 * that name.
 */
package unnamed;

import java.io.InterruptedIOException;

import calrarel.CalraRel;

import shm.mobile.shmessenger.Main;

final class PhotoUploadThread extends Thread {
	private final byte[] imageData;

	static {
		CalraRel.classLoaded("ah");
	}
	
	PhotoUploadThread(UploadPhotoReceiver parent, byte[] imageData) {
		this.imageData = imageData;
	}

	public final void run() {
		// The name is made before the try, so the error message can include it.
		String fileName = new StringBuffer()
			.append(System.currentTimeMillis())
			.append(".jpg")
			.toString();
		
		try {
			// Never runs; lets the compiler accept the catch below
			if (false) {
				throw (InterruptedIOException) null;
			}
			
			Main.instance.sendFileBytes(null, fileName, this.imageData);
			Main.connection.sendPhotoNotice(fileName);
		} catch (InterruptedIOException error) {
			// An interrupted transfer is only logged, with no message to the user.
			error.printStackTrace();
		} catch (Exception error) {
			error.printStackTrace();
			Notifier.showError(Strings.fillPlaceholders(AppState.uploadFailedMessage, new String[] {fileName}));
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ah");
	}

	public static void staticSuperCleaningRoutine() {}
}
