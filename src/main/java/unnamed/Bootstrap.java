package unnamed;

import calrarel.CalraRel;
import calrarel.FakeDisplay;

import shm.mobile.shmessenger.Main;

/**
 * Sets up the widget toolkit before AppState is made (Initializer runs it when AppState loads):
 * the root Notifier shown on its LoadingCanvas (the splash until the first screen is ready), the
 * native text boxes, the multi-tap timers and the event queue and status poller threads.
 */
final class Bootstrap {
	static {
		CalraRel.classLoaded("bg");
	}

	Bootstrap() {
		Notifier root = new Notifier();
		Notifier.display = FakeDisplay.getDisplay(Main.instance);
		LoadingCanvas canvas = new LoadingCanvas(root, Notifier.display, root);
		Notifier.mainCanvas = canvas;
		Notifier.display.setCurrent(canvas);

		new TextInputForm();
		MultiTapInput.startTimers();
		Notifier.events = new EventQueueThread();
		Notifier.poller = new StatusPoller();
		Notifier.poller.start();
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bg");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
