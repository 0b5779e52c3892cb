package unnamed;

import calrarel.CalraRel;

/**
 * Sets up the widget toolkit before AppState is made (Initializer runs it when AppState loads):
 * the root Notifier (AppState.start shows it on the MIDlet's display), the native text boxes and
 * the event queue and status poller threads. It needs no running MIDlet, so
 * a restart can run it again.
 */
public final class Bootstrap {
	static {
		CalraRel.classLoaded("bg");
	}

	Bootstrap() {
		new Notifier();
		new TextInputForm();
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
