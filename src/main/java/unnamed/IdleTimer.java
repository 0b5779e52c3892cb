package unnamed;

import calrarel.CalraRel;

/**
 * Background thread of multi-tap entry. 700 ms after the last key it commits the pending character
 * of the active text field; while the field is idle it blinks its caret every half second.
 */
public final class IdleTimer extends Thread {
	static {
		CalraRel.classLoaded("bd");
	}

	private long lastReset;
	private boolean pending;
	private boolean caretOn;

	IdleTimer() {
	}

	/**
	 * Restarts the idle period after a key or a new target; the caret shows at once.
	 */
	public final synchronized void reset() {
		this.lastReset = System.currentTimeMillis();
		this.pending = true;
		this.caretOn = true;
		TextInputListener target = MultiTapInput.target;
		if (target != null) {
			target.setCaretVisible(true);
		}
		notify();
	}

	public final void run() {
		while (true) {
			synchronized (this) {
				try {
					wait(this.pending ? 700 : 500);
				} catch (InterruptedException e) {
				}
			}
			TextInputListener target = MultiTapInput.target;
			if (target == null) {
				continue;
			}
			boolean commit;
			synchronized (this) {
				commit = this.pending && System.currentTimeMillis() - this.lastReset >= 700;
				if (commit) {
					this.pending = false;
					this.caretOn = true;
				} else if (!this.pending) {
					this.caretOn = !this.caretOn;
				} else {
					continue;
				}
			}
			if (commit) {
				// Same lock as MultiTapInput.onKey, so a key cannot come between.
				synchronized (MultiTapInput.class) {
					target.confirm();
				}
			}
			target.setCaretVisible(this.caretOn);
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bd");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
