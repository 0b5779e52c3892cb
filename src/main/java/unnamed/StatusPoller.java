/*
 * Scrolls registered BottomBar items back and forth once a second. Each item with state 1 moves
 * toward its end and each with state -1 toward its start, and the sign flips when the scroll call
 * returns false. The thread waits while it has no items or the display has been idle for more than
 * 60 s. addItem notifies it to wake; removeItem does not.
 */
package unnamed;

import java.util.Vector;

import calrarel.CalraRel;

/**
 * A thread for polling the connection status when needed.
 */
final class StatusPoller extends Thread {
	private Vector items = new Vector();

	static {
		CalraRel.classLoaded("ap");
	}
	
	final synchronized void addItem(BottomBar widget) {
		this.items.addElement(widget);

		this.notify();
	}
	
	final synchronized void removeItem(BottomBar widget) {
		this.items.removeElement(widget);
	}
	
	public final void run() {
		while (true) {
			synchronized (this) {
				// Idle means more than 60000 ms since lastActivity. After a notify the thread goes
				// on to the sleep and a scroll pass without checking again.
				if (this.items.size() == 0 || System.currentTimeMillis() > Widget2.display.lastActivity + 60000L) {
					try {
						this.wait();
					} catch (Exception e) {
					
					}
				}
			}
			
			try {
				Thread.sleep(1000);
			} catch (Exception ex) {
			
			}
			
			// A copy, so that an item removed meanwhile cannot end this thread.
			Object[] current;
			synchronized (this) {
				this.items.copyInto(current = new Object[this.items.size()]);
			}
			for (int i = 0; i < current.length; i++) {
				BottomBar cur = (BottomBar)current[i];
				
				// Items with any other state, such as 0, are not scrolled.
				if (cur.state == 1) {
					if (!cur.scrollTowardEnd()) {
						// Reversing the sign makes the next pass scroll the other way.
						cur.state = -cur.state;
					}
				} else if (cur.state == -1) {
					if (!cur.scrollTowardStart()) {
						cur.state = -cur.state;
					}
				}
			}
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ap");
	}

	public static void staticSuperCleaningRoutine() {}
}
