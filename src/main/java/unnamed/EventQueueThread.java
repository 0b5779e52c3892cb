package unnamed;

import calrarel.CalraRel;

public final class EventQueueThread extends Thread {
	private Command2 pending;
	private boolean idle;

	static {
		CalraRel.classLoaded("ar");
	}

	public EventQueueThread() {
		super();
		
		// The thread starts itself as soon as it is constructed.
		this.start();
	}
	
	public final void post(Command2 cmd) {
		// idle is true while run() is executing a command, so the new command goes to a separate
		// ReplyThread.
		if (this.idle) {
			new ReplyThread(this, cmd).start();
		} else {
			this.pending = cmd;
			
			synchronized (this) {
				this.notifyAll();
			}
		}
	}
	
	public final void run() {
		while (true) {
			synchronized (this) {
				this.idle = false;
			
				try {
					this.wait();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Set while the pending command runs; cleared again before the next wait.
				this.idle = true;
			}
			
			try {
				this.pending.getListener().onCommand(this.pending);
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
