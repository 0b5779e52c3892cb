package unnamed;

import java.util.TimerTask;

import calrarel.CalraRel;

/**
 * A job on the root's timer: with a screen it is one scroll tick of that screen's handler,
 * without one it takes down the root's popup when the popup's time is up.
 */
public final class DisplayTask extends TimerTask {
	static {
		CalraRel.classLoaded("cj");
	}

	private final Notifier root;
	private final ItemScreen screen;

	DisplayTask(Notifier root, ItemScreen screen) {
		this.root = root;
		this.screen = screen;
	}

	public final void run() {
		try {
			if (this.screen != null) {
				this.screen.tick();
			} else {
				this.root.hidePopup(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("cj");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
