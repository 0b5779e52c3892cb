/*
 * Sends one captured photo to the chat's contact on its own thread, so the upload does not run on
 * the thread that delivered the photo. The file name is the current time in milliseconds plus
 * ".jpg", so 12345 gives "12345.jpg".
 */
package unnamed;

import java.io.InterruptedIOException;

import calrarel.CalraRel;

import shm.mobile.shmessenger.Main;

final class PhotoSendThread extends Thread {
	static {
		CalraRel.classLoaded("bz");
	}

	private SendPhotoReceiver receiver;
	private final byte[] photoData;

	PhotoSendThread(SendPhotoReceiver receiver, byte[] photoData) {
		this.receiver = receiver;
		this.photoData = photoData;
	}

	public final void run() {
		String fileName = new StringBuffer(String.valueOf(System
				.currentTimeMillis())).append(".jpg").toString();

		try {
			// Never runs; lets the compiler accept the catch below
			if (false) {
				throw (InterruptedIOException) null;
			}
			
			Main.instance.sendFileBytes(ChatScreen.contactOf(this.receiver.chatScreen),
					fileName, this.photoData);
		} catch (InterruptedIOException iioe) {
			iioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			
			Notifier.showError(Strings.fillPlaceholders(AppState.sendFailedMessage,
							new String[]{fileName}));
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bz");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
