package unnamed;

import java.util.Enumeration;

import javax.microedition.io.file.FileSystemRegistry;

import calrarel.CalraRel;

/**
 * Lists the file system roots into a FileBrowser's level-0 list, off the display's threads.
 */
public final class LoaderThread extends Thread {
	private final FileBrowser browser;

	static {
		CalraRel.classLoaded("dt");
	}

	LoaderThread(FileBrowser browser) {
		this.browser = browser;
	}

	/**
	 * Only as many roots as the browser has slots for are kept. A failure shows the browser's
	 * access-denied message.
	 */
	public final void run() {
		try {
			String[] entries = FileBrowser.getEntries(this.browser);
			int count = 0;
			Enumeration roots = FileSystemRegistry.listRoots();
			while (roots.hasMoreElements() && count < entries.length) {
				entries[count++] = (String) roots.nextElement();
			}
			FileBrowser.setCount(this.browser, count);
			FileBrowser.rebuildFromEntries(this.browser);
		} catch (Exception e) {
			e.printStackTrace();
			Notifier.showError(FileBrowser.getAccessDeniedMsg());
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("dt");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
