/*
 * Form for moving a contact to another group of the same account. show must run first: it stores
 * the contact and its current group, puts the contact's name into the heading and lists the groups
 * whose accountId matches. Move sends the request, then removes and re-adds the contact locally
 * under the chosen group and goes back; Cancel, the default command, only goes back.
 */
package unnamed;

import java.util.Vector;

import calrarel.CalraRel;

import shm.mobile.shmessenger.ContactGroup;
import shm.mobile.shmessenger.Contact;
import shm.mobile.shmessenger.Main;

public final class MoveBuddyForm extends ItemScreen implements CommandListener2 {
	private ChoiceBox groupList;
	private Heading heading;

	private final Command2 moveCmd = new Command2(this, Strings
			.lookup("moveBuddyCmdMove"));
	private final Command2 cancelCmd = new Command2(this, Strings
			.lookup("shGUICmdCancel"));
	private final String title = Strings.lookup("moveBuddyTitle");
	private final String label = Strings.lookup("moveBuddyLabel");

	private Contact contact;
	private String currentGroup;

	static {
		CalraRel.classLoaded("cc");
	}

	public MoveBuddyForm(Container container) {
		super(container, new ListStyle());

		setLabel(title);

		heading = new Heading(this);
		heading.disableAutoRepaint(false);

		groupList = new ChoiceBox(this);

		addItem(heading);
		addItem(groupList);

		addCommand(moveCmd);
		setDefaultCommand(cancelCmd);

		setListener(this);
	}

	public final void show(Vector all, String currentGroup, Contact contact) {
		this.currentGroup = currentGroup;
		this.contact = contact;

		heading.setLabel(Strings.fillPlaceholders(label,
				new String[] { contact.name }));

		groupList.clear();

		// Groups of other accounts are skipped, so a contact can only move within its own account.
		for (int i = 0; i < all.size(); i++) {
			ContactGroup entry = ((ContactGroup) all.elementAt(i));

			if (entry.accountId == contact.accountId)
				groupList.addItem(entry.name);
		}
	}

	public final void onCommand(Command2 command) {
		if (command.equals(moveCmd)) {
			String selected = groupList.getSelected();

			Main.connection.moveContact(contact.accountId, contact.contactId,
					currentGroup, selected);

			// The local list changes right after the request is sent: the contact is removed and
			// re-added with the same id, name and status under the group found by the selected
			// name.
			AppState.instance.contactList.removeContact(contact, false);

			AppState.instance.contactList.addContact(contact.accountId,
					AppState.instance.contactList.findGroup(contact.accountId,
							selected), contact.contactId, contact.name,
					contact.status, true);

			AppState.instance.goBack();
		} else if (command.equals(cancelCmd)) {
			AppState.instance.goBack();
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("cc");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
