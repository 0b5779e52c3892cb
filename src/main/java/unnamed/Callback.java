package unnamed;

/**
 * Receives the picture PhotoPicker took.
 */
public interface Callback {
	/**
	 * Called once with the encoded picture (JPEG where the camera offers it). Called on the
	 * display's event thread, so an implementation hands longer work to a thread of its own.
	 */
	void onPhotoReceived(byte[] imageData);
}
