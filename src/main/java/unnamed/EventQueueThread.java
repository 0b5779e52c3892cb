package unnamed;

import calrarel.CalraRel;

public final class EventQueueThread extends Thread {
	private Command2 pending;
	private boolean busy;

	static {
		CalraRel.classLoaded("ar");
	}

	public EventQueueThread() {
		super();
		
		// The thread starts itself as soon as it is constructed.
		this.start();
	}
	
	public final synchronized void post(Command2 cmd) {
		// busy is true from the moment a command is handed to run() until it has been executed, so
		// the new command goes to a separate ReplyThread.
		if (this.busy) {
			new ReplyThread(this, cmd).start();
		} else {
			this.pending = cmd;
			this.busy = true;
			this.notifyAll();
		}
	}
	
	public final void run() {
		while (true) {
			Command2 cmd;
			synchronized (this) {
				this.busy = false;
			
				try {
					// A command posted before this wait is taken at once.
					while (this.pending == null) {
						this.wait();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Set while the pending command runs; cleared again before the next wait.
				this.busy = true;
				cmd = this.pending;
				this.pending = null;
			}
			
			try {
				cmd.getListener().onCommand(cmd);
			} catch (Exception error) {
				error.printStackTrace();
			}
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ar");
	}

	public static void staticSuperCleaningRoutine() {}
}
