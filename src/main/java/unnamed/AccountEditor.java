package unnamed;

import calrarel.CalraRel;

import shm.mobile.shmessenger.Account;
import shm.mobile.shmessenger.ChatListener;
import shm.mobile.shmessenger.Main;

/**
 * The account screen's editor form: one account's login, password, server and login option.
 * Saving also enables the account (and signs it in when the gateway is connected).
 */
public final class AccountEditor extends ItemScreen implements CommandListener2 {
    static {
        CalraRel.classLoaded("cu");
    }

    private final AccountListScreen owner;
    private final TextField2 loginField;
    private final PasswordField passwordField;
    private final TextField2 serverField;
    private final CheckItem loginFlagItem;
    private final Command2 saveCommand = new Command2(this, Strings.lookup("shGUICmdOK"));
    private final Command2 cancelCommand = new Command2(this, Strings.lookup("shGUICmdCancel"));
    private Account account;

    public AccountEditor(AccountListScreen owner) {
        super(Widget2.display, new ListStyle());
        this.owner = owner;

        this.loginField = new TextField2(this, Strings.lookup("srvUser"));
        this.passwordField = new PasswordField(this, Strings.lookup("srvPass"));
        this.serverField = new TextField2(this, Strings.lookup("srvServer"));
        this.loginFlagItem = new CheckItem(this, Strings.lookup("srvLoginFlag"));

        this.addItem(this.loginField);
        this.addItem(this.passwordField);
        this.addItem(this.serverField);
        this.addItem(this.loginFlagItem);

        this.addCommand(this.saveCommand);
        // Cancel is the default command and leaves the account as it was.
        this.setDefaultCommand(this.cancelCommand);
        this.setListener(this);
    }

    /**
     * Fills the form from the account and shows it, titled with the account's protocol.
     */
    public final void edit(Account account) {
        this.account = account;
        this.setLabel(ChatListener.PROTOCOL_NAMES[account.id >> 4]);
        this.loginField.replaceText(account.login);
        this.passwordField.replaceText(account.password);
        this.serverField.replaceText(account.server);
        this.loginFlagItem.setChecked(account.loginFlag);
        this.focusItem(this.loginField);
        AppState.instance.showScreen(this);
    }

    public final void onCommand(Command2 command) {
        Account acc = this.account;
        if (command.equals(this.saveCommand)) {
            String login = this.loginField.getText().trim();
            String password = this.passwordField.getText();
            String server = this.serverField.getText().trim();
            boolean loginFlag = this.loginFlagItem.isChecked();
            // Login is checked before password, so only the first missing field is reported.
            if (login.length() == 0) {
                Notifier.showError(Strings.lookup("srvErrNoAccount"));
                return;
            }
            if (password.length() == 0) {
                Notifier.showError(Strings.lookup("srvErrNoPassword"));
                return;
            }
            boolean changed = !login.equals(acc.login) || !password.equals(acc.password)
                    || !server.equals(acc.server) || loginFlag != acc.loginFlag;
            // A signed-in account whose sign-in data changed is signed out, to sign in anew below.
            if (changed && Main.connection != null && acc.active) {
                Main.disconnectAccount(acc.id);
            }
            acc.login = login;
            acc.password = password;
            acc.server = server;
            acc.loginFlag = loginFlag;
            // Saving enables the account: its check box is set and connectAll signs it in.
            acc.autoConnect = true;
            acc.item.setText(login);
            acc.item.setChecked(true);
            this.owner.focusItem(acc.item);
            AppState.instance.goBack();
            if (Main.connection != null && !acc.active) {
                Main.connectAll();
            }
        } else if (command.equals(this.cancelCommand)) {
            // An account never given a login stays disabled, so connectAll passes it over.
            if (acc.login.length() == 0) {
                acc.autoConnect = false;
                acc.item.setChecked(false);
            }
            AppState.instance.goBack();
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("cu");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
