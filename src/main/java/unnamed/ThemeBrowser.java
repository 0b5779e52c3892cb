package unnamed;

import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import calrarel.CalraRel;

import shm.mobile.shmessenger.Main;

/**
 * The file browser for a theme file on the phone: the chosen file is loaded and stored as the
 * theme (its first two bytes are the file header the theme data follows).
 */
public final class ThemeBrowser extends FileBrowser {
	static {
		CalraRel.classLoaded("ch");
	}

	ThemeBrowser(Container owner) {
		super(owner);
	}

	protected final void onFileChosen(String url, long size) {
		FileConnection file = null;
		DataInputStream in = null;
		try {
			file = (FileConnection) Connector.open(url, Connector.READ);
			byte[] data = new byte[(int) size];
			in = file.openDataInputStream();
			in.readFully(data);
			Main.saveTheme(data, 0, data.length - 2);
		} catch (Exception e) {
			e.printStackTrace();
			Notifier.showError(AppState.msgThemeError);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (file != null) {
					file.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ch");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
