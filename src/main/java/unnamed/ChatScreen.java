/*
 * Runs one conversation window made of a bottom bar with the contact's status icon and title, a
 * list of grouped MessageItems, and a text field. Typed text leaves through sendText, which echoes
 * it with appendMessage and then hands it to Main.connection; buzzes and other messages also land
 * in appendMessage. Smiley codes in each message become images from a shared pak resource, whose
 * code table is read once at class load while the images are decoded on first use. Avatars arrive
 * either as small per-message images or as a larger overlay that ChatOverlayList paints.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

import shm.mobile.shmessenger.Account;
import shm.mobile.shmessenger.ChatListener;
import shm.mobile.shmessenger.Contact;
import shm.mobile.shmessenger.Main;

public final class ChatScreen extends ItemScreen implements CommandListener2,
		KeyHandler, ChatListener {
	/**
	 * ChatOverlayList reads showAvatars and inputField back through the static accessors near the
	 * end of this class.
	 */
	private final ItemScreen messageList = new ChatOverlayList(this, this,
			new ListStyle());
	private final TextField2 inputField = new TextField2(this, null, true);
	private final BottomBar bottomBar = new BottomBar(this);
	/**
	 * setContactAvatar fills one of these two, chosen by the image's width.
	 */
	public Image pictureOverlay = null;
	public Image contactAvatar = null;

	/**
	 * Byte position of the image data, read from the pak header and used by smileyImage to skip
	 * ahead.
	 */
	private static int smileyDataOffset;
	private static Image[] smileyImages;
	/**
	 * Parallel arrays: code i is shown as image smileyIndexes[i].
	 */
	private static String[] smileyCodes;
	private static int[] smileyIndexes;
	private static Object resourceOwner;

	private static Calendar calendar;

	private static String captureCaption;
	private static String offlineError;

	private final Command2 closeCmd = new Command2(this, Strings
			.lookup("shGUICmdClose"));
	private final Command2 sendCmd = new Command2(this, Strings
			.lookup("imCmdSend"));
	private final Command2 insertSmileyCmd = new Command2(this, Strings
			.lookup("imCmdInsertSmiley"));
	private final Command2 buzzCmd = new Command2(this, Strings
			.lookup("imCmdBuzz"));
	private final Command2 groupAvatarCmd = new Command2(this, Strings
			.lookup("imCmdGrpAvatar"));
	private final Command2 avatarShowCmd = new Command2(this, Strings
			.lookup("imCmdAvatarShow"));
	private final Command2 avatarHideCmd = new Command2(this, Strings
			.lookup("imCmdAvatarHide"));

	private final Command2 groupTransfersCmd = new Command2(this, Strings
			.lookup("imCmdGrpTransfers"));
	private final Command2 sendImageCmd = new Command2(this, Strings
			.lookup("imCmdSendImage"));
	private final Command2 sendFileCmd = new Command2(this, Strings
			.lookup("imCmdSendFile"));

	private Contact contact;
	private Account account;
	private static SmileyPicker smileyPicker;

	/**
	 * currentItem collects text until a new message group starts; lastType and lastDate hold the
	 * type and time text of the previous message and decide when that happens.
	 */
	private MessageItem currentItem;
	private int lastType = -1;
	private String lastDate = "";
	private boolean showAvatars;

	static {
		CalraRel.classLoaded("bw");
		// resourceOwner must exist before loadSmileys, which opens the resource through its class.
		resourceOwner = new Object();
		calendar = Calendar.getInstance();

		captureCaption = Strings.lookup("imCaptureAndSend");
		offlineError = Strings.lookup("errOfflineMessage");
		smileyPicker = new SmileyPicker(Widget2.display);
		loadSmileys();
	}

	public ChatScreen(Container container, Contact info, Account account) {
		super(container, new ListStyle(0));

		contact = info;
		this.account = account;

		setPaddingY(0);
		setPaddingX(0);
		disable(false, false);

		inputField.setKeyHandler(this);

		addCommand(sendCmd);

		// Flag 8 on the contact's account enables the buzz command; flag 64 enables the avatar
		// submenu.
		if (Main.hasFlag(info.accountId, 8))
			addCommand(buzzCmd);

		if (Main.hasFlag(info.accountId, 64)) {
			addCommand(groupAvatarCmd);
			groupAvatarCmd.addSubCommand(avatarShowCmd);
			groupAvatarCmd.addSubCommand(avatarHideCmd);
		}

		if (Main.snapshotSupported)
			groupTransfersCmd.addSubCommand(sendImageCmd);

		if (Main.fileApiSupported)
			groupTransfersCmd.addSubCommand(sendFileCmd);

		// The transfers menu is added only when it has at least one subcommand.
		if (Main.fileApiSupported || Main.snapshotSupported)
			addCommand(groupTransfersCmd);

		addCommand(insertSmileyCmd);
		addCommand(closeCmd);

		// layoutContent gives messageList the height the bar and input field leave over; the input
		// field starts with focus.
		addItem(bottomBar);
		addItem(messageList);
		messageList.setPaddingX(2);
		messageList.setPaddingY(0);
		addItem(inputField);
		focusItem(inputField);

		setListener(this);
	}

	private static void loadSmileys() {
		try {
			DataInputStream in = new DataInputStream(CalraRel.getResourceAsStream(
					resourceOwner.getClass(), "/res/img/smileys.pak", "bw"));
			// The header is two big-endian bytes for the image count and two for the data offset,
			// which is why smileyImage skips the offset plus these 4 bytes. A short count of codes
			// follows, each code stored as a UTF string and a short image index.
			smileyImages = new Image[(in.read() << 8) | in.read()];
			smileyDataOffset = (in.read() << 8) | in.read();

			int smileyCount = in.readShort();
			smileyIndexes = new int[smileyCount];
			smileyCodes = new String[smileyCount];
			for (int i = 0; i < smileyCount; i++) {
				smileyCodes[i] = in.readUTF();
				smileyIndexes[i] = in.readShort();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The smiley image with this index. Images are cached in smileyImages after the first decode.
	 * A failed load leaves null, and the load is tried again on the next use.
	 */
	static Image smileyImage(int smileyIndex) {
		if (smileyImages[smileyIndex] == null) {
			try {
				InputStream in = CalraRel.getResourceAsStream(resourceOwner
						.getClass(), "/res/img/smileys.pak", "bw");
				// skip the pak header to reach the image data
				in.skip(smileyDataOffset + 4);
				smileyImages[smileyIndex] = ImageLoader.load(in, smileyIndex, false);
				in.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return smileyImages[smileyIndex];
	}

	static int smileyCount() {
		return smileyImages.length;
	}

	/**
	 * Takes the first code in array order that occurs anywhere in the lowercased text; the part
	 * before it is handled recursively, so codes later in the array that sit there still become
	 * images. With codes ":)" then ";)", text "a;)b:)c" finds ":)" at 4, recurses on "a;)b" giving
	 * "a", an image and "b", then adds the ":)" image and loops on "c". Matching ignores case but
	 * appended text keeps its case.
	 */
	private static void appendWithSmileys(String text, MessageItem item,
			int color) {
		int index = 0;
		while (index != -1) {
			String lowerCase = text.toLowerCase();

			for (int i = 0; i < smileyCodes.length; i++) {
				index = lowerCase.indexOf(smileyCodes[i]);

				if (index != -1) {
					if (index != 0)
						appendWithSmileys(text.substring(0, index), item, color);

					item.appendImage(smileyImage(smileyIndexes[i]));
					text = text.substring(index + smileyCodes[i].length());

					break;
				}
			}
		}

		if (!text.equals(""))
			item.appendText(text, color);
	}

	public final synchronized void appendMessage(String text, int type, int color,
			long date, boolean historical) {
		// Type 1 is labelled with the own login; every other type with the contact's name.
		String title = (type == 1) ? account.login : contact.name;

		String now;
		// date -1 uses the display's current time text; any other value is formatted as year-MM-dd
		// HH:mm.
		if (date == -1)
			now = Widget2.display.nowText();
		else {
			calendar.setTime(new Date(date));
			// Calendar.MONTH is zero-based, so month < 9 pads the months printed as 1 to 9: month
			// 8 prints "09", month 9 prints "10".
			int month = calendar.get(Calendar.MONTH);
			int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);

			now = new StringBuffer(String.valueOf(calendar.get(Calendar.YEAR)))
					.append("-").append((month < 9 ? "0" : "")).append(
							(month + 1)).append("-").append(
							(dayOfMonth < 10 ? "0" : "")).append(dayOfMonth)
					.append(" ").append((hour < 10 ? "0" : "")).append(hour)
					.append(":").append((minute < 10 ? "0" : "")).append(minute)
					.toString();
		}

		// A new group starts for historical messages, when the type or the minute text differs
		// from the previous message, or when no group exists yet. Two sent messages in the same
		// minute therefore share one item, while a reply from the contact opens another.
		boolean shouldAddItem = historical
				| (!((lastType == type) && lastDate.equals(now)) || currentItem == null);

		if (shouldAddItem) {
			currentItem = new MessageItem(messageList, new StringBuffer("(")
					.append(now).append(") ").append(title).toString(), type);

			// Keeps each group at least 19 pixels tall.
			if (currentItem.getHeight() < 19)
				currentItem.setHeight(19);

			// The else binds to the inner if. Type 0 gets contactAvatar, and type 1 gets the entry in
			// AppState avatars keyed by the account id string. Nothing happens unless the
			// imAvatars setting is "true".
			if (Main.settings.get("imAvatars").equals("true"))
				if (contactAvatar != null && type == 0)
					currentItem.setAvatar(contactAvatar);
				else if (type == 1
						&& AppState.instance.avatars.get(new StringBuffer()
								.append(contact.accountId).toString()) != null)
					currentItem.setAvatar((Image) AppState.instance.avatars
							.get(new StringBuffer().append(contact.accountId)
									.toString()));
		}

		// A newline separates this text from what is already in the item unless the item reports
		// isContinued.
		String prefix = currentItem.isContinued() ? "" : "\n";
		appendWithSmileys(new StringBuffer(String.valueOf(prefix)).append(text)
				.toString(), currentItem, color);

		// The new item joins the list only after its first text is in; focus moves to it only
		// while the input field is active.
		if (shouldAddItem) {
			messageList.addItem(currentItem);
			if (inputField.isActive())
				messageList.focusItem(currentItem);
		}

		if (inputField.isActive())
			messageList.refresh();

		// Stored after appending, so the next call compares against this message.
		lastType = type;
		lastDate = now;
	}

	/**
	 * Reverse lookup from image index to the first code that maps to it; an index with no code
	 * inserts nothing.
	 */
	public final void insertSmiley(int index) {
		for (int i = 0; i < smileyIndexes.length; i++)
			if (smileyIndexes[i] == index) {
				inputField.insertText(smileyCodes[i]);
				return;
			}
	}

	/**
	 * Only a 32-pixel-wide image with avatars enabled becomes contactAvatar and is applied to type-0
	 * items. Any other image becomes the overlay that ChatOverlayList draws.
	 */
	public final void setContactAvatar(Image image) {
		if (image.getWidth() == 32 && Main.settings.get("imAvatars").equals("true")) {
			contactAvatar = image;

			// Type-0 items already in the list take the new avatar too.
			Vector items = messageList.getItems();
			for (int i = 0; i < items.size(); i++) {
				MessageItem item = ((MessageItem) items.elementAt(i));
				if (item.getType() == 0)
					item.setAvatar(image);
			}
		} else
			pictureOverlay = image;

		if (inputField.isActive())
			messageList.refresh();

		requestRepaint();
	}

	/**
	 * Each type-1 item gets whatever the AppState avatars lookup for this account returns, null
	 * included.
	 */
	public final void updateOwnAvatars() {
		Vector items = messageList.getItems();
		for (int i = 0; i < items.size(); i++) {
			MessageItem item = ((MessageItem) items.elementAt(i));
			if (item.getType() == 1)
				item.setAvatar((Image) AppState.instance.avatars.get(new StringBuffer()
						.append(contact.accountId).toString()));
		}
	}

	/**
	 * Showing re-applies the current avatars before making them visible; hiding only changes
	 * visibility.
	 */
	public final void setAvatarsVisible(boolean visible) {
		Vector items = messageList.getItems();
		for (int i = 0; i < items.size(); i++) {
			MessageItem item = ((MessageItem) items.elementAt(i));
			if (visible)
				if (item.getType() == 0)
					item.setAvatar(contactAvatar);
				else if (item.getType() == 1)
					item.setAvatar((Image) AppState.instance.avatars.get(new StringBuffer()
							.append(contact.accountId).toString()));
			item.setAvatarVisible(visible);
		}
	}

	public final void showBuzz(int type) {
		// Nothing is shown or played while the account is inactive; own buzzes from onCommand and
		// onKeyPressed pass type 1.
		if (!Main.isAccountActive(contact.accountId))
			return;

		appendMessage(Strings.lookup("imBuzz"), type,
				14483456, -1, false);
		Notifier.playSound("/res/snd/buzz.wav");
	}

	public final void updateTitle(String appendedText) {
		// The row is accountId >> 4 and the column is contact.status. For example, accountId 0x23
		// uses row 2.
		bottomBar.setIcon(AppState.statusIcons[contact.accountId >> 4][contact.status]);
		bottomBar.setTitle(new StringBuffer(String.valueOf(contact.name))
				.append((appendedText == null) ? "" : new StringBuffer(" - ")
						.append(appendedText).toString()).toString());
	}

	public final void onPresenceChanged(String newStatus) {
		if (newStatus.equals("online"))
			updateTitle("Invisible");
	}

	private void sendText(String text) {
		if (!Main.isAccountActive(contact.accountId))
			return;

		// Status 1 without flag 2 on the account shows offlineError and drops the text; otherwise
		// the text is echoed as type 1 before it is sent.
		if (contact.status == 1
				&& !Main.hasFlag(contact.accountId, 2)) {
			Notifier.showError(offlineError);
		} else {
			appendMessage(text, 1,
					Theme.sentMessageColor, -1, false);

			Main.connection.sendMessage(contact.accountId, contact.contactId,
					text);
		}
	}

	public final void onCommand(Command2 command) {
		// With empty input sendCmd does nothing; after a send the field is cleared.
		if (command.equals(sendCmd) && inputField.getText().length() > 0) {
			sendText(inputField.getText());
			inputField.replaceText("");
		} else if (command.equals(buzzCmd)) {
			showBuzz(1);
			Main.connection.sendBuzz(contact.accountId, contact.contactId);
		} else if (command.equals(closeCmd))
			close();
		else if (command.equals(avatarShowCmd)) {
			showAvatars = true;
			// Requests a 64-pixel avatar on screens under 208 pixels high and a 96-pixel one
			// otherwise; an existing overlay only needs a repaint.
			if (pictureOverlay == null)
				Main.connection.requestAvatar(contact.accountId,
						contact.contactId,
						Widget2.display.getScreenHeight() < 208 ? 64 : 96,
						Widget2.display.getScreenHeight() < 208 ? 64 : 96);
			else
				requestRepaint();
		} else if (command.equals(avatarHideCmd)) {
			showAvatars = false;
			requestRepaint();
		} else if (command.equals(insertSmileyCmd))
			smileyPicker.show(this);
		else if (command.equals(sendImageCmd))
			new PhotoPicker(captureCaption)
					.choose(new SendPhotoReceiver(this));
		else if (command.equals(sendFileCmd)) {
			new SendFileBrowser(this, Widget2.display).onShow();
		}
	}

	public final void close() {
		AppState.instance.windows.hide(this);
	}

	protected final void setActive(boolean active) {
		super.setActive(active);
		if (active && inputField.isActive())
			messageList.refresh();
	}

	protected final void layoutContent() {
		// A 320-pixel screen with a 30-pixel input field and a 20-pixel bar leaves the list 270
		// pixels.
		messageList.resize(-1, height - inputField.getHeight()
				- bottomBar.getHeight());
	}

	public final boolean onKeyPressed(int key) {
		try {
			// Keys -5, 13 and 10 send the text. An inactive account still consumes the key, while
			// empty input returns false so the key passes on. Key 7 (Ctrl+G) buzzes only with a
			// full keyboard. An exception is shown as an error and the key counts as unhandled.
			if (key == -5 || key == 13 || key == 10) {
				if (!Main.isAccountActive(contact.accountId))
					return true;

				if (inputField.getText().length() == 0)
					return false;

				sendText(inputField.getText());
				inputField.replaceText("");

				return true;
			} else if (MultiTapInput.fullKeyboard && key == 7) {
				showBuzz(1);
				Main.connection.sendBuzz(contact.accountId, contact.contactId);
				return true;
			}

		} catch (Exception e) {
			Notifier.showError(e.toString());
		}

		return false;
	}

	public final Contact getContact() {
		return contact;
	}

	/**
	 * Static accessors let ChatOverlayList and PhotoSendThread read this screen's private state.
	 */
	static boolean showAvatarsOf(ChatScreen screen) {
		return screen.showAvatars;
	}

	static TextField2 inputFieldOf(ChatScreen screen) {
		return screen.inputField;
	}

	static Contact contactOf(ChatScreen screen) {
		return screen.contact;
	}

	/**
	 * Repeats the static initializer's steps in the same order.
	 */
	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bw");
		resourceOwner = new Object();
		calendar = Calendar.getInstance();
		captureCaption = Strings.lookup("imCaptureAndSend");
		offlineError = Strings.lookup("errOfflineMessage");
		smileyPicker = new SmileyPicker(Widget2.display);
		loadSmileys();
	}

	/**
	 * Clears the static state; smileys need staticClinitSuperClone to run again before use.
	 */
	public static void staticSuperCleaningRoutine() {
		smileyDataOffset = 0;
		smileyImages = null;
		smileyCodes = null;
		smileyIndexes = null;
		resourceOwner = null;
		calendar = null;
		smileyPicker = null;
	}

}
