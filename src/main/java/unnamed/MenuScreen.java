package unnamed;

import calrarel.CalraRel;

/**
 * The main menu: one text item per action, each also offered under the options key. The upload
 * item needs the gateway connection; the others open the application's screens.
 */
public final class MenuScreen extends ItemScreen implements CommandListener2 {
	static {
		CalraRel.classLoaded("ay");
		connectionHint = Strings.lookup("menuConnectFirst");
	}

	/**
	 * Shown when an item that needs the gateway is chosen while not connected.
	 */
	public static String connectionHint;

	private final Command2 contactsCmd;
	private final Command2 chatsCmd;
	private final Command2 statusCmd;
	private final Command2 transfersCmd;
	private final Command2 accountsCmd;
	private final Command2 languageCmd;
	private final Command2 themeCmd;
	private final Command2 backCmd;

	public MenuScreen(Container parent) {
		super(parent, new ListStyle());
		setLabel(Strings.lookup("menuTitle"));
		setListener(this);

		this.contactsCmd = addAction("menuContacts");
		this.chatsCmd = addAction("menuChats");
		this.statusCmd = addAction("menuStatus");
		addItem(new UploadItem(this, this, Strings.lookup("menuUpload")));
		this.transfersCmd = addAction("menuTransfers");
		this.accountsCmd = addAction("menuAccounts");
		this.languageCmd = addAction("menuLanguage");
		this.themeCmd = addAction("menuTheme");

		this.backCmd = new Command2(this, Strings.lookup("shGUICmdBack"));
		addCommand(AppState.exitCommand);
		setDefaultCommand(this.backCmd);
	}

	/**
	 * A text item whose select key runs a new command of this screen; the command is in the
	 * options menu as well.
	 */
	private Command2 addAction(String labelKey) {
		Command2 command = new Command2(this, Strings.lookup(labelKey));
		TextItem item = new TextItem(this, command.label);
		DefaultKeyHandler handler = new DefaultKeyHandler();
		handler.setCommand(command);
		item.setKeyHandler(handler);
		addItem(item);
		addCommand(command);
		return command;
	}

	public final void onCommand(Command2 command) {
		AppState app = AppState.instance;
		if (command == this.contactsCmd) {
			app.showScreen(app.contactList);
		} else if (command == this.chatsCmd) {
			app.showScreen(app.windows);
		} else if (command == this.statusCmd) {
			app.showStatus();
		} else if (command == this.transfersCmd) {
			app.showTransfers();
		} else if (command == this.accountsCmd) {
			app.showScreen(app.proxyForm);
		} else if (command == this.languageCmd) {
			app.showLanguages();
		} else if (command == this.themeCmd) {
			app.showThemes();
		} else if (command == this.backCmd) {
			app.goBack();
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ay");
		connectionHint = Strings.lookup("menuConnectFirst");
	}

	public static void staticSuperCleaningRoutine() {
		connectionHint = null;
	}
}
