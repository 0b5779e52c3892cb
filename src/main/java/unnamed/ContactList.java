package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

import shm.mobile.shmessenger.Account;
import shm.mobile.shmessenger.ContactGroup;
import shm.mobile.shmessenger.Contact;
import shm.mobile.shmessenger.Main;

/**
 * The contact list: the groups of each signed-in account, each followed by its contacts with their
 * presence icons, online ones first. A group's id is its index in the group table; groups are kept
 * when an account signs out, so the ids stay valid when it signs in again.
 */
public final class ContactList extends BaseScreen implements ListListener, CommandListener2 {
	static {
		CalraRel.classLoaded("bi");
	}

	private final Vector groups = new Vector();
	private final Vector contacts = new Vector();
	/**
	 * What each row stands for: a ContactGroup or a Contact.
	 */
	private final Vector rowObjects = new Vector();
	/**
	 * Set by every change; the rows are rebuilt before the next paint.
	 */
	private boolean changed = true;
	private Object toSelect;

	private final Command2 chatCmd;
	private final Command2 moveCmd;
	private final Command2 addCmd;
	private final Command2 chatsCmd;

	public ContactList(Container parent) {
		super(parent);
		setLabel(Strings.lookup("clTitle"));
		this.listListener = this;
		setListener(this);
		this.chatCmd = new Command2(this, Strings.lookup("clCmdChat"));
		this.moveCmd = new Command2(this, Strings.lookup("clCmdMove"));
		this.addCmd = new Command2(this, Strings.lookup("clCmdAdd"));
		this.chatsCmd = new Command2(this, Strings.lookup("menuChats"));
		addCommand(this.chatCmd);
		addCommand(this.moveCmd);
		addCommand(this.addCmd);
		addCommand(this.chatsCmd);
		addCommand(AppState.menuCommand);
		addCommand(AppState.exitCommand);
		setDefaultCommand(AppState.menuCommand);
	}

	/* ---------------------------------------------------------------- groups */

	/**
	 * The id of the account's group with this name, made when there is none.
	 */
	public final synchronized int addGroup(int accountId, String name) {
		int id = findGroup(accountId, name);
		if (id >= 0) {
			return id;
		}
		ContactGroup entry = new ContactGroup();
		entry.accountId = accountId;
		entry.name = name;
		this.groups.addElement(entry);
		this.changed = true;
		requestRepaint();
		return this.groups.size() - 1;
	}

	/**
	 * The id of the account's group with this name; -1 when there is none.
	 */
	public final synchronized int findGroup(int accountId, String name) {
		for (int i = 0; i < this.groups.size(); i++) {
			ContactGroup entry = (ContactGroup) this.groups.elementAt(i);
			if (entry.accountId == accountId && entry.name.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	final ContactGroup getGroup(int id) {
		if (id < 0 || id >= this.groups.size()) {
			return null;
		}
		return (ContactGroup) this.groups.elementAt(id);
	}

	final String groupName(int id) {
		ContactGroup entry = getGroup(id);
		return entry == null ? "" : entry.name;
	}

	final Vector getGroups() {
		return this.groups;
	}

	/**
	 * The group of the selected row (a contact's own group); -1 when nothing is selected.
	 */
	public final int getSelectedGroup() {
		rebuildIfChanged();
		int row = getSelectedIndex();
		if (row < 0 || row >= size()) {
			return -1;
		}
		return ((ColoredItem) getItem(row)).rowIndex;
	}

	/* ---------------------------------------------------------------- contacts */

	/**
	 * Adds the contact, or updates it when the account already lists it. A group id of -1 puts it
	 * in the account's first group. With select set, its row becomes the selected one.
	 */
	public final synchronized void addContact(int accountId, int groupId, String contactId,
			String name, int status, boolean select) {
		Contact c = findContact(accountId, contactId, 0);
		if (c == null) {
			c = new Contact();
			c.accountId = accountId;
			c.contactId = contactId;
			this.contacts.addElement(c);
		}
		c.name = (name == null || name.length() == 0) ? contactId : name;
		c.status = status;
		c.groupId = groupId >= 0 ? groupId : firstGroupOf(accountId);
		if (select) {
			this.toSelect = c;
		}
		this.changed = true;
		requestRepaint();
	}

	private int firstGroupOf(int accountId) {
		for (int i = 0; i < this.groups.size(); i++) {
			if (((ContactGroup) this.groups.elementAt(i)).accountId == accountId) {
				return i;
			}
		}
		return addGroup(accountId, "");
	}

	/**
	 * The account's contact with this user name, searching from the given index; null when none.
	 */
	public final synchronized Contact findContact(int accountId, String contactId, int from) {
		for (int i = from; i < this.contacts.size(); i++) {
			Contact c = (Contact) this.contacts.elementAt(i);
			if (c.accountId == accountId && c.contactId.equals(contactId)) {
				return c;
			}
		}
		return null;
	}

	public final synchronized void setStatus(int accountId, String contactId, int status) {
		Contact c = findContact(accountId, contactId, 0);
		if (c != null) {
			c.status = status;
			this.changed = true;
			requestRepaint();
		}
	}

	/**
	 * With refresh unset the list is only marked changed, for a caller that adds right after.
	 */
	public final synchronized void removeContact(Contact contact, boolean refresh) {
		if (contact == null) {
			return;
		}
		this.contacts.removeElement(contact);
		this.changed = true;
		if (refresh) {
			requestRepaint();
		}
	}

	/**
	 * Drops the contacts of a signed-out account; its groups are kept.
	 */
	public final synchronized void clearAccount(int accountId) {
		for (int i = this.contacts.size() - 1; i >= 0; i--) {
			if (((Contact) this.contacts.elementAt(i)).accountId == accountId) {
				this.contacts.removeElementAt(i);
			}
		}
		this.changed = true;
		requestRepaint();
	}

	public final void refresh() {
		this.changed = true;
		rebuildIfChanged();
		requestRepaint();
	}

	/* ---------------------------------------------------------------- rows */

	/**
	 * Online 0, busy 2 and away 3 come before offline 1.
	 */
	private static int sortKeyOf(int presence) {
		switch (presence) {
		case 0:
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		case 1:
			return 4;
		default:
			return 3;
		}
	}

	private synchronized void rebuildIfChanged() {
		if (!this.changed) {
			return;
		}
		this.changed = false;
		Object keep = this.toSelect;
		this.toSelect = null;
		int selected = getSelectedIndex();
		if (keep == null && selected >= 0 && selected < this.rowObjects.size()) {
			keep = this.rowObjects.elementAt(selected);
		}
		clearItems();
		this.rowObjects.removeAllElements();
		for (int g = 0; g < this.groups.size(); g++) {
			ContactGroup group = (ContactGroup) this.groups.elementAt(g);
			Account acc = Main.getAccount(group.accountId);
			if (acc == null || !acc.active) {
				continue;
			}
			ColoredItem groupRow = new ColoredItem(group.name.length() == 0
					? acc.login : group.name);
			groupRow.setIcon(AppState.protocolIcons[group.accountId >> 4][0]);
			groupRow.rowIndex = g;
			addItem(groupRow);
			this.rowObjects.addElement(group);

			Vector rows = new Vector();
			Vector objects = new Vector();
			for (int i = 0; i < this.contacts.size(); i++) {
				Contact c = (Contact) this.contacts.elementAt(i);
				if (c.groupId != g) {
					continue;
				}
				ColoredItem row = new ColoredItem(c.name);
				row.setIcon(AppState.statusIcons[c.accountId >> 4][c.status >= 0 && c.status < 4 ? c.status : 1]);
				row.rowIndex = g;
				row.sortKey = sortKeyOf(c.status);
				int at = 0;
				while (at < rows.size() && before((ColoredItem) rows.elementAt(at), row)) {
					at++;
				}
				rows.insertElementAt(row, at);
				objects.insertElementAt(c, at);
			}
			for (int i = 0; i < rows.size(); i++) {
				addItem((Entry) rows.elementAt(i));
				this.rowObjects.addElement(objects.elementAt(i));
			}
		}
		int index = keep == null ? -1 : this.rowObjects.indexOf(keep);
		setSelectedIndex(index >= 0 ? index : 0);
	}

	/**
	 * Row a sorts before row b: by presence, then by name.
	 */
	private static boolean before(ColoredItem a, ColoredItem b) {
		if (a.sortKey != b.sortKey) {
			return a.sortKey < b.sortKey;
		}
		return a.text.toLowerCase().compareTo(b.text.toLowerCase()) <= 0;
	}

	private Contact selectedContact() {
		rebuildIfChanged();
		int row = getSelectedIndex();
		if (row < 0 || row >= this.rowObjects.size()) {
			return null;
		}
		Object o = this.rowObjects.elementAt(row);
		return (o instanceof Contact) ? (Contact) o : null;
	}

	protected final void paint(Graphics g, boolean full) {
		rebuildIfChanged();
		super.paint(g, full);
	}

	/* ---------------------------------------------------------------- actions */

	/**
	 * A contact's row opens the chat with it; a group's row does nothing.
	 */
	public final void selectItem(int index) {
		Object o = index < this.rowObjects.size() ? this.rowObjects.elementAt(index) : null;
		if (o instanceof Contact) {
			AppState.instance.showChat((Contact) o);
		}
	}

	public final void onCommand(Command2 command) {
		if (command == this.chatCmd) {
			Contact c = selectedContact();
			if (c != null) {
				AppState.instance.showChat(c);
			}
		} else if (command == this.moveCmd) {
			Contact c = selectedContact();
			if (c != null) {
				AppState.instance.showMove(c);
			}
		} else if (command == this.addCmd) {
			int group = getSelectedGroup();
			ContactGroup entry = getGroup(group);
			int accountId = entry != null ? entry.accountId : AppState.instance.firstActiveAccount();
			AppState.instance.showAddContact(group, "", accountId);
		} else if (command == this.chatsCmd) {
			AppState.instance.showScreen(AppState.instance.windows);
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bi");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
