package unnamed;

import java.util.TimerTask;

import calrarel.CalraRel;

/**
 * A job on the root's timer: with a canvas it is one scroll tick of that canvas's screen handler,
 * without one it takes down the root's popup when the popup's time is up.
 */
public final class DisplayTask extends TimerTask {
	static {
		CalraRel.classLoaded("cj");
	}

	private final Notifier root;
	private final GameCanvas canvas;

	DisplayTask(Notifier root, GameCanvas canvas) {
		this.root = root;
		this.canvas = canvas;
	}

	public final void run() {
		try {
			if (this.canvas != null) {
				this.canvas.tick();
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
