package unnamed;

import java.util.Vector;

import calrarel.CalraRel;

/**
 * A command of the widget toolkit: a label owned by a widget, offered on the soft keys and in the
 * options menu. A command with sub-commands opens them as a menu instead of running.
 */
public final class Command2 {
	static {
		CalraRel.classLoaded("ac");
	}

	/**
	 * Shown on the soft key and in the menu; may be changed at any time.
	 */
	public String label;
	private final Widget2 owner;
	private Vector subCommands;
	private boolean visible = true;
	private boolean enabled = true;

	public Command2(Widget2 owner, String label) {
		this.owner = owner;
		this.label = label;
	}

	public final Widget2 getOwner() {
		return this.owner;
	}

	/**
	 * The listener set on the owner with setListener; null when it has none.
	 */
	public final CommandListener2 getListener() {
		return this.owner.listener;
	}

	public final void addSubCommand(Command2 sub) {
		if (this.subCommands == null) {
			this.subCommands = new Vector();
		}
		this.subCommands.addElement(sub);
	}

	/**
	 * The visible and enabled sub-commands, in the order they were added.
	 */
	final Vector getSubCommands() {
		Vector shown = new Vector();
		if (this.subCommands != null) {
			for (int i = 0; i < this.subCommands.size(); i++) {
				Command2 sub = (Command2) this.subCommands.elementAt(i);
				if (sub.visible && sub.enabled) {
					shown.addElement(sub);
				}
			}
		}
		return shown;
	}

	final boolean hasSubCommands() {
		return this.subCommands != null && this.subCommands.size() > 0;
	}

	/**
	 * A hidden command is left out of the menu and the soft keys.
	 */
	public final void setVisible(boolean visible) {
		this.visible = visible;
		refreshOwner();
	}

	/**
	 * A disabled command is left out like a hidden one until it is enabled again.
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
		refreshOwner();
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	private void refreshOwner() {
		if (this.owner.isActive() && Widget2.display != null) {
			Widget2.display.refresh();
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ac");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
