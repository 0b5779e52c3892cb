/*
 * Opens the chosen file URL for reading on its own thread and streams the contents through
 * Main.sendFile, then sends a photo notice with the file name. A failure other than
 * InterruptedIOException shows the upload-failed message filled with the file name. The stream and
 * the connection are closed in finally, whatever the outcome.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import calrarel.CalraRel;

import shm.mobile.shmessenger.Main;

final class FileUploadThread extends Thread {
	private final String url;
	private final long size;

	static {
		CalraRel.classLoaded("ai");
	}
	
	FileUploadThread(UploadFileBrowser req, String url, long size) {
		this.url = url;
		this.size = size;
	}

	public final void run() {
		StreamConnection con = null;
		DataInputStream din = null;
		String fileName = this.url.substring(this.url.lastIndexOf('/') + 1);
		
		try {
			con = (StreamConnection)Connector.open(this.url, Connector.READ);
			din = con.openDataInputStream();
			
			Main.sendFile(null, fileName, din, (int)this.size);
			Main.connection.sendPhotoNotice(fileName);
		} catch (InterruptedIOException error) {
			error.printStackTrace();
		} catch (Exception error) {
			error.printStackTrace();
			Notifier.showError(Strings.fillPlaceholders(AppState.uploadFailedMessage, new String[] {fileName}));
		} finally {
			// Each close has its own try, so a failing stream close still lets the connection
			// close.
			try {
				if (din != null) din.close();
			} catch (Exception error) {

			}
			
			try {
				if (con != null) con.close();
			} catch (Exception error) {

			}
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ai");
	}

	public static void staticSuperCleaningRoutine() {}
}
