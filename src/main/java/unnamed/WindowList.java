package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

import shm.mobile.shmessenger.Contact;
import shm.mobile.shmessenger.Main;

/**
 * The open windows (the chats), listed with the count of messages that came while each was not
 * shown. Choosing a row shows that window.
 */
public final class WindowList extends BaseScreen implements ListListener, CommandListener2 {
	static {
		CalraRel.classLoaded("bn");
	}

	private final Vector windows = new Vector();
	/**
	 * One row per window, in the same order.
	 */
	private final Vector rows = new Vector();

	private final Command2 openCmd;
	private final Command2 closeCmd;
	private final Command2 contactsCmd;

	public WindowList(Container parent) {
		super(parent);
		setLabel(Strings.lookup("winTitle"));
		this.listListener = this;
		setListener(this);
		this.openCmd = new Command2(this, Strings.lookup("winCmdOpen"));
		this.closeCmd = new Command2(this, Strings.lookup("winCmdClose"));
		this.contactsCmd = new Command2(this, Strings.lookup("menuContacts"));
		addCommand(this.openCmd);
		addCommand(this.closeCmd);
		addCommand(this.contactsCmd);
		addCommand(AppState.menuCommand);
		addCommand(AppState.exitCommand);
		setDefaultCommand(this.contactsCmd);
	}

	public final int count() {
		return this.windows.size();
	}

	public final Container get(int index) {
		return (Container) this.windows.elementAt(index);
	}

	final synchronized void add(Container window) {
		if (this.windows.contains(window)) {
			return;
		}
		this.windows.addElement(window);
		ColoredItem row = new ColoredItem("");
		this.rows.addElement(row);
		addItem(row);
		updateRow(this.windows.size() - 1);
	}

	/**
	 * Something new arrived in the window; unless it is being looked at, its count goes up.
	 */
	public final synchronized void notifyUpdate(ChatScreen window) {
		int i = this.windows.indexOf(window);
		if (i < 0) {
			return;
		}
		if (!window.isActive()) {
			((ColoredItem) this.rows.elementAt(i)).badgeCount++;
		}
		updateRow(i);
		requestRepaint();
	}

	/**
	 * Closes the window: its chat session ends, it leaves the list and the history of screens.
	 */
	public final synchronized void hide(Container window) {
		int i = this.windows.indexOf(window);
		if (i < 0) {
			return;
		}
		this.windows.removeElementAt(i);
		this.rows.removeElementAt(i);
		clearItems();
		for (int r = 0; r < this.rows.size(); r++) {
			addItem((Entry) this.rows.elementAt(r));
		}
		setSelectedIndex(i < this.rows.size() ? i : this.rows.size() - 1);
		if (window instanceof ChatScreen && Main.connection != null) {
			Contact c = ((ChatScreen) window).getContact();
			Main.connection.closeSession(c.accountId, c.contactId);
		}
		Widget2.display.forget(window);
		requestRepaint();
	}

	/**
	 * Shows the window and clears its count.
	 */
	final void open(Container window) {
		int i = this.windows.indexOf(window);
		if (i >= 0) {
			((ColoredItem) this.rows.elementAt(i)).badgeCount = 0;
			setSelectedIndex(i);
		}
		AppState.instance.showScreen(window);
	}

	/**
	 * A chat's row shows the contact's name and presence icon.
	 */
	private void updateRow(int i) {
		Container window = (Container) this.windows.elementAt(i);
		ColoredItem row = (ColoredItem) this.rows.elementAt(i);
		if (window instanceof ChatScreen) {
			Contact c = ((ChatScreen) window).getContact();
			row.text = c.name;
			row.setIcon(AppState.statusIcons[c.accountId >> 4][c.status >= 0 && c.status < 4 ? c.status : 1]);
		} else {
			row.text = window.getLabel();
		}
	}

	/**
	 * The rows follow name and presence changes of the contacts.
	 */
	protected final void paint(Graphics g, boolean full) {
		synchronized (this) {
			for (int i = 0; i < this.windows.size(); i++) {
				updateRow(i);
			}
		}
		super.paint(g, full);
	}

	public final void selectItem(int index) {
		if (index >= 0 && index < this.windows.size()) {
			open(get(index));
		}
	}

	public final void onCommand(Command2 command) {
		int i = getSelectedIndex();
		if (command == this.openCmd) {
			selectItem(i);
		} else if (command == this.closeCmd) {
			if (i >= 0 && i < this.windows.size()) {
				Container window = get(i);
				if (window instanceof ChatScreen) {
					((ChatScreen) window).close();
				} else {
					hide(window);
				}
			}
		} else if (command == this.contactsCmd) {
			AppState.instance.showScreen(AppState.instance.contactList);
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bn");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
