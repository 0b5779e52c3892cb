/*
 * Receives the photo bytes chosen through PhotoPicker for a chat screen and starts a new
 * PhotoSendThread for each photo.
 */
package unnamed;

import calrarel.CalraRel;

final class SendPhotoReceiver implements Callback {
	static {
		CalraRel.classLoaded("by");
	}

	final ChatScreen chatScreen;

	SendPhotoReceiver(ChatScreen chatScreen) {
		this.chatScreen = chatScreen;
	}

	public final void onPhotoReceived(byte[] photoData) {
		new PhotoSendThread(this, photoData).start();
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("by");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
