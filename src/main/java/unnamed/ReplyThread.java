package unnamed;

import calrarel.CalraRel;

/**
 * Runs one command on its own thread when the event queue thread is still busy with another.
 */
public final class ReplyThread extends Thread {
	static {
		CalraRel.classLoaded("bf");
	}

	private final Command2 command;

	ReplyThread(EventQueueThread queue, Command2 command) {
		this.command = command;
	}

	public final void run() {
		try {
			this.command.getListener().onCommand(this.command);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bf");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
