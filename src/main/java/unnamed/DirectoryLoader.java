package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import calrarel.CalraRel;

/**
 * Opens one root of a FileBrowser's level-0 list and lists its directory, off the display's
 * threads; the browser is then at level 1.
 */
public final class DirectoryLoader extends Thread {
	private final FileBrowser browser;
	private final int index;

	static {
		CalraRel.classLoaded("dv");
	}

	DirectoryLoader(FileBrowser browser, int index) {
		this.browser = browser;
		this.index = index;
	}

	/**
	 * Roots are names like "root1/", so the URL is "file:///" and the name. A failure leaves the
	 * browser at level 0 and shows its access-denied message.
	 */
	public final void run() {
		try {
			String root = FileBrowser.getEntries(this.browser)[this.index];
			FileConnection connection = (FileConnection) Connector.open(
					new StringBuffer("file:///").append(root).toString(), Connector.READ);
			FileBrowser.setConnection(this.browser, connection);
			FileBrowser.listDirectory(this.browser);
			FileBrowser.setLevel(this.browser, 1);
		} catch (Exception e) {
			e.printStackTrace();
			Notifier.showError(FileBrowser.getAccessDeniedMsg());
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("dv");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
