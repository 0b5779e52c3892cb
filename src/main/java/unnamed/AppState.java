package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import calrarel.CalraRel;
import calrarel.FakeDisplay;

import shm.mobile.shmessenger.Account;
import shm.mobile.shmessenger.ContactGroup;
import shm.mobile.shmessenger.ChatListener;
import shm.mobile.shmessenger.Contact;
import shm.mobile.shmessenger.Main;

/**
 * The chat application's screens and state: the account screen, the contact list, the open chat
 * windows, the transfers, the menu and the forms, the theme and the shared commands and messages.
 * Loading it runs Initializer first, which sets up the toolkit (Bootstrap).
 */
public final class AppState extends Initializer implements CommandListener2, ListListener {
	public static AppState instance;
	/**
	 * The upload to the web, started from the menu once the gateway accepted the login.
	 */
	public static FileSender fileSender;
	/**
	 * Exit, on every main screen.
	 */
	public static Command2 exitCommand;
	/**
	 * Opens the main menu.
	 */
	public static Command2 menuCommand;
	/**
	 * Per protocol: [0] the protocol's icon, [1] the same greyed for a signed-out account.
	 */
	public static Image[][] protocolIcons;
	/**
	 * Per protocol, per presence: 0 online, 1 offline, 2 busy, 3 away.
	 */
	public static Image[][] statusIcons;

	public static String msgConnecting;
	public static String msgAccountLost;
	public static String msgAddContact;
	public static String msgAuthRequest;
	public static String msgLoadingTheme;
	public static String msgSavingTheme;
	public static String msgThemeError;
	public static String uploadFailedMessage;
	public static String openFailedMessage;
	public static String sendFailedMessage;
	private static String msgConfirmExit;
	private static String msgDownloadingLanguage;
	private static String msgLanguageLoaded;
	private static String msgLanguageError;
	private static String msgNoFileApi;
	private static String msgNoAccount;
	private static String addContactTitle;

	private static final int PROTOCOLS = ChatListener.PROTOCOL_NAMES.length;
	private static final int PRESENCES = 4;
	private static final int[] FONT_SIZES = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};

	static {
		// After the tables above, which initStatics uses.
		CalraRel.classLoaded("aa");
		initStatics();
	}

	/**
	 * The account screen, with the proxy username and password.
	 */
	public AccountListScreen proxyForm;
	public ContactList contactList;
	/**
	 * The open chat windows.
	 */
	public WindowList windows;
	public TransferList transfers;
	/**
	 * Each account's own avatar, keyed by the account id as a string.
	 */
	public final Hashtable avatars = new Hashtable();

	private MenuScreen menu;
	private StatusScreen statusScreen;
	private MoveBuddyForm moveForm;
	private BaseScreen languages;
	private Command2 backCommand;
	private Command2 downloadCommand;

	private static void initStatics() {
		msgConnecting = Strings.lookup("msgConnecting");
		msgAccountLost = Strings.lookup("msgAccountLost");
		msgAddContact = Strings.lookup("msgAddContact");
		msgAuthRequest = Strings.lookup("msgAuthRequest");
		msgLoadingTheme = Strings.lookup("msgLoadingTheme");
		msgSavingTheme = Strings.lookup("msgSavingTheme");
		msgThemeError = Strings.lookup("msgThemeError");
		uploadFailedMessage = Strings.lookup("errUpload");
		openFailedMessage = Strings.lookup("errOpenFile");
		sendFailedMessage = Strings.lookup("errSendFile");
		msgConfirmExit = Strings.lookup("msgConfirmExit");
		msgDownloadingLanguage = Strings.lookup("msgDownloadingLanguage");
		msgLanguageLoaded = Strings.lookup("msgLanguageLoaded");
		msgLanguageError = Strings.lookup("msgLanguageError");
		msgNoFileApi = Strings.lookup("msgNoFileApi");
		msgNoAccount = Strings.lookup("msgNoActiveAccount");
		addContactTitle = Strings.lookup("addContactTitle");
		loadIcons();

		instance = new AppState();
	}

	/**
	 * Cuts the icon tables from their strips: one row per protocol, one square icon per column.
	 * A missing strip leaves the icons null, which the widgets draw as no icon.
	 */
	private static void loadIcons() {
		protocolIcons = cutIcons("/res/img/protocols.png", 2);
		statusIcons = cutIcons("/res/img/status.png", PRESENCES);
	}

	private static Image[][] cutIcons(String path, int columns) {
		Image[][] icons = new Image[PROTOCOLS][columns];
		try {
			Image strip = Image.createImage(CalraRel.getResourceAsStream(AppState.class, path, "aa"));
			int size = strip.getWidth() / columns;
			for (int p = 0; p < PROTOCOLS && (p + 1) * size <= strip.getHeight(); p++) {
				for (int c = 0; c < columns; c++) {
					icons[p][c] = Image.createImage(strip, c * size, p * size, size, size,
							Sprite.TRANS_NONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return icons;
	}

	/**
	 * 0 small, 1 medium, 2 large; the screens are laid out again for the new fonts.
	 */
	public static void setFontSize(int size) {
		if (size < 0 || size >= FONT_SIZES.length) {
			size = 0;
		}
		Notifier.setFonts(FONT_SIZES[size]);
		relayout();
	}

	private static void relayout() {
		Notifier root = Widget2.display;
		if (root != null && root.laidOut) {
			root.layout(root.width, root.height);
			root.refresh();
		}
	}

	/**
	 * Reads a theme (the bytes after the theme file's 2-byte header): its name (UTF, empty for
	 * the default theme), the colours as ints in the order of the Theme fields, the panel style,
	 * the images as int length plus PNG bytes (length 0 for none), then the spinner as frame
	 * width, frame height (shorts), length and PNG strip. Nothing changes unless all of it reads.
	 */
	public static void loadTheme(byte[] data, int offset, int length) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, length));
		String name = in.readUTF();
		int[] colors = new int[13];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = in.readInt();
		}
		int panelStyle = in.readInt();
		Image[] images = new Image[7];
		for (int i = 0; i < images.length; i++) {
			images[i] = readImage(in);
		}
		int frameWidth = in.readShort();
		int frameHeight = in.readShort();
		Image strip = readImage(in);
		if (strip == null) {
			throw new IOException("Theme without spinner");
		}
		Sprite spinner = new Sprite(strip, frameWidth, frameHeight);
		in.close();

		Theme.backgroundColor = colors[0];
		Theme.textColor = colors[1];
		Theme.selectedTextColor = colors[2];
		Theme.highlightColor = colors[3];
		Theme.borderColor = colors[4];
		Theme.titleColor = colors[5];
		Theme.labelColor = colors[6];
		Theme.caretColor = colors[7];
		Theme.charColor = colors[8];
		Theme.fieldBackground = colors[9];
		Theme.incomingColor = colors[10];
		Theme.outgoingColor = colors[11];
		Theme.sentMessageColor = colors[12];
		Theme.panelStyle = panelStyle;
		Theme.backgroundImage = images[0];
		Theme.checkedIcon = images[1];
		Theme.uncheckedIcon = images[2];
		Theme.upIcon = images[3];
		Theme.folderIcon = images[4];
		Theme.fileIcon = images[5];
		Theme.rootIcon = images[6];
		Theme.spinner = spinner;
		Theme.themeName = name.length() == 0 ? null : name;
		relayout();
	}

	private static Image readImage(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length == 0) {
			return null;
		}
		byte[] png = new byte[length];
		in.readFully(png);
		return Image.createImage(png, 0, length);
	}

	/**
	 * Loads a theme file from the resources under /res/themes/; "" is the default theme. Errors
	 * are printed and leave the theme as it was.
	 */
	public static void loadThemeFile(String name) {
		String path = new StringBuffer("/res/themes/")
				.append(name.length() == 0 ? "default" : name).append(".thm").toString();
		try {
			InputStream in = CalraRel.getResourceAsStream(AppState.class, path, "aa");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			loadTheme(data, 2, data.length - 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the root on the MIDlet's display (the splash until the screens are ready), builds the
	 * screens and shows the account screen, which ends the splash.
	 */
	public final void start() {
		Notifier root = Widget2.display;
		Notifier.display = FakeDisplay.getDisplay(Main.instance);
		Notifier.mainCanvas = new MainCanvas(root, Notifier.display, root);
		Notifier.display.setCurrent(Notifier.mainCanvas);
		MultiTapInput.startTimers();
		exitCommand = new Command2(root, Strings.lookup("shGUICmdExit"));
		menuCommand = new Command2(root, Strings.lookup("menuTitle"));
		root.setListener(this);
		this.backCommand = new Command2(root, Strings.lookup("shGUICmdBack"));
		this.proxyForm = new AccountListScreen(root);
		this.contactList = new ContactList(root);
		this.windows = new WindowList(root);
		this.transfers = new TransferList(root);
		this.statusScreen = new StatusScreen(root);
		this.moveForm = new MoveBuddyForm(root);
		this.menu = new MenuScreen(root);
		fileSender = new FileSender(root);

		this.languages = new BaseScreen(root);
		this.languages.setLabel(Strings.lookup("langTitle"));
		for (int i = 0; i < ChatListener.languageCodes.length; i++) {
			this.languages.addItem(new Entry(ChatListener.languageCodes[i], null));
		}
		this.languages.listListener = this;
		this.languages.setListener(this);
		this.downloadCommand = new Command2(this.languages, Strings.lookup("langCmdDownload"));
		this.languages.addCommand(this.downloadCommand);
		this.languages.setDefaultCommand(this.backCommand);

		root.setScreen(this.proxyForm);
		Notifier.ready = true;
		root.refresh();
	}

	/* ---------------------------------------------------------------- screens */

	public final void showScreen(Container screen) {
		Widget2.display.setScreen(screen);
	}

	/**
	 * Back to the screen before this one; without one, the contact list when connected, else the
	 * account screen.
	 */
	public final void goBack() {
		if (!Widget2.display.previousScreen()) {
			showScreen(Main.isConnected() ? (Container) this.contactList : this.proxyForm);
		}
	}

	public final void showStatus() {
		showScreen(this.statusScreen);
	}

	public final void showTransfers() {
		showScreen(this.transfers);
	}

	public final void showLanguages() {
		showScreen(this.languages);
	}

	/**
	 * Opens the file browser for a theme file, when the phone has the file API.
	 */
	public final void showThemes() {
		if (!Main.fileApiSupported) {
			Notifier.showError(msgNoFileApi);
			return;
		}
		new ThemeBrowser(Widget2.display).onShow();
	}

	final void showMove(Contact contact) {
		this.moveForm.show(this.contactList.getGroups(),
				this.contactList.groupName(contact.groupId), contact);
		showScreen(this.moveForm);
	}

	/**
	 * Asks for the user name to add (prefilled with contactId) and sends the request for the
	 * given account into the group. Blocks until the dialog closes; an empty name adds nothing.
	 */
	public final void showAddContact(int groupId, String contactId, int accountId) {
		Account account = Main.getAccount(accountId);
		if (account == null || !account.active) {
			Notifier.showError(msgNoAccount);
			return;
		}
		String name = new InputDialog().askText(addContactTitle,
				contactId == null ? "" : contactId).trim();
		if (name.length() == 0 || Main.connection == null) {
			return;
		}
		String group = "";
		ContactGroup entry = this.contactList.getGroup(groupId);
		if (entry != null && entry.accountId == accountId) {
			group = entry.name;
		}
		Main.connection.addContact(accountId, name, group, "");
	}

	/**
	 * The first signed-in account, for actions with no account chosen; -1 when none is.
	 */
	final int firstActiveAccount() {
		for (int i = 0; i < Main.accounts.size(); i++) {
			Account acc = (Account) Main.accounts.elementAt(i);
			if (acc.active) {
				return acc.id;
			}
		}
		return -1;
	}

	/* ---------------------------------------------------------------- connection */

	/**
	 * The gateway accepted the proxy login: the connect button now shows the contact list.
	 */
	public final void onConnecting() {
		this.proxyForm.showBuddylistButton();
		Widget2.display.refresh();
	}

	public final void onConnected() {
		this.contactList.refresh();
		showScreen(this.contactList);
	}

	/**
	 * Every account is signed out: the contact list empties and the account screen comes back.
	 */
	public final void onDisconnected() {
		this.proxyForm.showConnectButton();
		for (int i = 0; i < Main.accounts.size(); i++) {
			this.contactList.clearAccount(((Account) Main.accounts.elementAt(i)).id);
		}
		showScreen(this.proxyForm);
	}

	public final void refresh() {
		this.contactList.refresh();
		Widget2.display.refresh();
	}

	/* ---------------------------------------------------------------- chats */

	public final ChatScreen findChat(int accountId, String contactId) {
		for (int i = 0; i < this.windows.count(); i++) {
			Container c = this.windows.get(i);
			if (c instanceof ChatScreen) {
				Contact contact = ((ChatScreen) c).getContact();
				if (contact.accountId == accountId && contact.contactId.equals(contactId)) {
					return (ChatScreen) c;
				}
			}
		}
		return null;
	}

	/**
	 * The chat window with the contact, made (and its session opened) when there is none yet. It
	 * is not shown; a contact not in the list gets a chat under its user name.
	 */
	public final ChatScreen openChat(int accountId, String contactId) {
		ChatScreen chat = findChat(accountId, contactId);
		if (chat != null) {
			return chat;
		}
		Contact contact = this.contactList.findContact(accountId, contactId, 0);
		if (contact == null) {
			contact = new Contact();
			contact.accountId = accountId;
			contact.contactId = contactId;
			contact.name = contactId;
			contact.groupId = -1;
		}
		Account account = Main.getAccount(accountId);
		chat = new ChatScreen(Widget2.display, contact, account);
		chat.updateTitle(null);
		this.windows.add(chat);
		if (Main.connection != null && account != null && account.active) {
			Main.connection.openSession(accountId, contactId);
		}
		return chat;
	}

	/**
	 * Opens the chat with a contact of the list and shows it.
	 */
	final void showChat(Contact contact) {
		this.windows.open(openChat(contact.accountId, contact.contactId));
	}

	/**
	 * Keeps an account's own avatar for the messages it sends in every chat of that account.
	 */
	public final void setOwnAvatar(int accountId, Image avatar) {
		this.avatars.put(String.valueOf(accountId), avatar);
		for (int i = 0; i < this.windows.count(); i++) {
			Container c = this.windows.get(i);
			if (c instanceof ChatScreen && ((ChatScreen) c).getContact().accountId == accountId) {
				((ChatScreen) c).updateOwnAvatars();
			}
		}
	}

	/* ---------------------------------------------------------------- commands */

	/**
	 * Exit (after the question when confirmExit is set), the menu, back and the language download.
	 */
	public final void onCommand(Command2 command) {
		if (command == exitCommand) {
			if ("true".equals(Main.settings.get("confirmExit")) && Notifier.ask(msgConfirmExit) != 0) {
				return;
			}
			Main.instance.destroyApp(true);
		} else if (command == menuCommand) {
			showScreen(this.menu);
		} else if (command == this.backCommand) {
			goBack();
		} else if (command == this.downloadCommand) {
			downloadLanguage(this.languages.getSelectedIndex());
		}
	}

	/**
	 * The language list: the chosen row (also the selected one) downloads that language pack, on
	 * the event queue thread.
	 */
	public final void selectItem(int index) {
		Widget2.display.fire(this.downloadCommand);
	}

	private void downloadLanguage(int index) {
		if (index < 0) {
			return;
		}
		Notifier.showProgress(msgDownloadingLanguage);
		try {
			Main.downloadLanguage(index);
			Main.settings.put("language", ChatListener.languageCodes[index]);
			Notifier.hideProgress();
			Notifier.showInfo(msgLanguageLoaded);
		} catch (Exception e) {
			e.printStackTrace();
			Notifier.hideProgress();
			Notifier.showError(msgLanguageError);
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("aa");
		initStatics();
	}

	public static void staticSuperCleaningRoutine() {
		instance = null;
		fileSender = null;
		exitCommand = null;
		menuCommand = null;
		protocolIcons = null;
		statusIcons = null;
	}
}
