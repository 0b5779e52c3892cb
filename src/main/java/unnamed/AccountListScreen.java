/*
 * Builds the account screen: username and password fields prefilled from the proxy settings, a
 * heading, then one check item per entry of Main.accounts, in the same order as that vector.
 * Commands connect every account, disconnect, add a blank account for a chosen protocol, or remove
 * an account through its check item's own default command. Each account id packs a protocol number
 * in bits 4 and up and a 4-bit index in the low bits. Accounts are found by walking Main.accounts
 * until an entry's item field is the same object, so every account must get its item before it is
 * searched for.
 */
package unnamed;

import calrarel.CalraRel;

import shm.mobile.shmessenger.Account;
import shm.mobile.shmessenger.ChatListener;
import shm.mobile.shmessenger.Main;

public final class AccountListScreen
  extends ItemScreen
  implements CommandListener2, SelectListener, ChatListener
{
  private final String connectLabel = Strings.lookup("srvCmdConnect");
  private final String buddylistLabel = Strings.lookup("srvCmdShowBuddylist");
  private final String noAccountsLabel = Strings.lookup("srvNoAccounts");
  private final String accountsLabel = Strings.lookup("srvAccounts");
  private final String maxAccountsError = Strings.lookup("srvErrMaxNAccounts");
  private final String noAccountError = Strings.lookup("srvErrNoAccount");
  private final String noPasswordError = Strings.lookup("srvErrNoPassword");
  private final String defineLabel = Strings.lookup("srvDefine");
  
  private final Command2 connectButton = new Command2(this, connectLabel);
  private final Command2 addAccountButton = new Command2(this, Strings.lookup("srvCmdAddAccount"));
  
  /**
   * Each protocol command is mapped in onCommand to one protocol number in the high bits of the
   * new account's id.
   */
  private final Command2 protocolButton0 = new Command2(this, ChatListener.PROTOCOL_NAMES[0]);
  private final Command2 protocolButton1 = new Command2(this, ChatListener.PROTOCOL_NAMES[1]);
  private final Command2 protocolButton2 = new Command2(this, ChatListener.PROTOCOL_NAMES[2]);
  private final Command2 protocolButton3 = new Command2(this, ChatListener.PROTOCOL_NAMES[3]);
  private final Command2 protocolButton4 = new Command2(this, ChatListener.PROTOCOL_NAMES[4]);
  private final Command2 protocolButton5 = new Command2(this, ChatListener.PROTOCOL_NAMES[5]);
  
  private final Command2 disconnectButton = new Command2(this, Strings.lookup("srvCmdDisconnect"));
  

  private PasswordField passwordField;
  private Heading accountGroup;
  private AccountEditor accountController;
  private TextField2 usernameField;
  
  static {
    CalraRel.classLoaded("bv");
  }
  
  /**
   * Items are added as username, password, heading and then accounts, so account rows always
   * follow the heading.
   */
  public AccountListScreen(Container c)
  {
    super(c, new ListStyle());
    
    setLabel(Strings.lookup("srvTitle"));
    accountController = new AccountEditor(this);
    usernameField = new TextField2(this, Strings.lookup("srvUser"));
    passwordField = new PasswordField(this, Strings.lookup("srvPass"));
    accountGroup = new Heading(this);
    accountGroup.setEnabled(false);
    Object value;
    // Saved proxy credentials are copied into the fields only when the settings hold them;
    // otherwise the fields keep their initial text.
    if ((value = Main.settings.get("proxyUsername")) != null) {
      usernameField.replaceText(value.toString());
    }
    if ((value = Main.settings.get("proxyPassword")) != null) {
      passwordField.setText(value.toString());
    }
    addItem(usernameField);
    addItem(passwordField);
    

    addItem(accountGroup);
    
    // The heading reads as the accounts label or the no-accounts label, depending on whether any
    // account exists when the screen is built.
    if (Main.accounts.size() != 0) {
      accountGroup.setLabel(accountsLabel);
      for (int i = 0; i < Main.accounts.size(); i++) {
        addAccount((Account)Main.accounts.elementAt(i));
      }
    } else {
      accountGroup.setLabel(noAccountsLabel);
    }
    addAccountButton.addSubCommand(protocolButton0);
    addAccountButton.addSubCommand(protocolButton1);
    addAccountButton.addSubCommand(protocolButton2);
    addAccountButton.addSubCommand(protocolButton5);
    
    // Disconnect stays hidden until showBuddylistButton runs.
    disconnectButton.setVisible(false);
    
    setDefaultCommand(AppState.exitCommand);
    addCommand(connectButton);
    addCommand(addAccountButton);
    addCommand(AppState.menuCommand);
    addCommand(disconnectButton);
    addCommand(AppState.exitCommand);
    
    setListener(this);
  }
  
  /**
   * Adds the check row for one account and stores it in account.item, which all later lookups
   * compare against.
   */
  private void addAccount(Account account)
  {
    // onCommand calls this before adding the account to Main.accounts, so a size of zero means the
    // first account is being added and the heading must switch away from the no-accounts label.
    if (Main.accounts.size() == 0) {
      accountGroup.setLabel(accountsLabel);
    }
    // An account with an empty login shows the define label instead.
    account.item = new CheckItem(this, (account.login.length() > 0) ? account.login : defineLabel);
    account.item.setChecked(account.autoConnect);
    // The icon row is the protocol number, e.g. id 0x23 gives row 2.
    account.item.setIcon(AppState.protocolIcons[(account.id >> 4)][0]);
    // The Remove command is owned by the item, which lets onCommand get back to the account
    // through getOwner.
    account.item.setDefaultCommand(new Command2(account.item, Strings.lookup("srvCmdRemove")));
    account.item.setListener((SelectListener) this);
    account.item.setListener((CommandListener2) this);
    addItem(account.item);
  }
  

  /**
   * Finds the account for the toggled item; if the item is absent, elementAt runs past the end and
   * throws.
   */
  public final boolean beforeChange(CheckItem item)
  {
    int i = 0;
    
    Account acc;
    
    while (((Account)Main.accounts.elementAt(i)).item != item) {
      i++;
    }
    
    // An unchecked item hands its account to the editor and returns false; a checked one turns
    // auto-connect off, drops a live connection for that id and returns true.
    if (!(acc = (Account)Main.accounts.elementAt(i)).item.isChecked()) {
      accountController.edit(acc);return false;
    }
    
    acc.autoConnect = false;
    if ((Main.connection != null) && (acc.active)) {
      Main.disconnectAccount(acc.id);
    }
    return true;
  }
  

  public final void onCommand(Command2 button)
  {
    if (button.equals(connectButton))
    {
      try
      {
        String username = usernameField.getText();
        String password = passwordField.getText();
        

        // The username "version" builds a fixed string from the delta table, logs it and shows it
        // instead of connecting.
        if (username.equals("version"))
        {
          StringBuffer sb = new StringBuffer("s");
          
          // each entry is added to the previous character to give the next one
          int[] deltas = { -11, -27, 24, 14, 
            0, -14, 9, -7, 
            -2, 13, -82, 86, 
            -67, -5, 3, -39, 
            57, 44, 1, 9, 
            -7, -9, -2, 1, 
            12, -76, 59, -58, 
            -9, 18, -2, 0, 
            5, -8, 5, -2, 
            1, -1, -16, 35, 
            41, -11, 20, -17, 
            5, 12, -72, 22, 
            47, -9, 10, 1, 
            -11, -8, 13, -78, 
            45, 20, 19, -15, 
            4, -59, -36, 55, 
            43, 0, -76, 82, 
            -9, -2, 1, 12, 
            -1, -83, 82, -13, 
            14, -14, 13, 4, 
            -17, -1, -54 };
          
          for (int j = 0; j < deltas.length; j++) {
            sb.append((char)(sb.charAt(sb.length() - 1) + deltas[j]));
          }
          
          CalraRel.out.println(sb);
          Notifier.showInfo(sb.toString());
          return;
        }
        
        // Username is checked before password, so an empty username reports only the username
        // error.
        if (username.length() == 0) {
          Notifier.showError(noAccountError);
        } else if (password.length() == 0) {
          Notifier.showError(noPasswordError);
        } else {
          Main.connectAll();
        }
      }
      catch (Exception e)
      {
        // Any failure while connecting is only printed; no message reaches the user.
        e.printStackTrace();
      }
      return;
    }
    else if (button.equals(disconnectButton)) {
      Main.instance.disconnect();
      return;
    } else if ((button == protocolButton0) || (button == protocolButton2) || 
      (button == protocolButton1) || (button == protocolButton3) || 
      (button == protocolButton4) || (button == protocolButton5))
    {
      // Sixteen is the limit because the index is four bits wide.
      if (Main.accounts.size() >= 16) {
        Notifier.showError(maxAccountsError);
        return;
      }
      
      Account blankAcc = new Account();
      
      int i = 0;
      if (Main.accounts.size() > 0) {
        // The new index follows the last account's index, e.g. a last id of 0x17 gives 8.
        i = (((Account)Main.accounts.lastElement()).id & 0xF) + 1;
      }
      if (i > 15) {
        // Past index 15 the new account takes the lowest index that no account holds.
        i = 0;
        // Setting k to -1 restarts the scan after each hit, so the result is the lowest free
        // index, e.g. held indices {0, 1, 3} give 2. One is always free, since fewer than 16
        // accounts exist here.
        for (int k = 0; k < Main.accounts.size(); k++) {
          if ((((Account)Main.accounts.elementAt(k)).id & 0xF) == i) {
            i++;
            k = -1;
          }
        }
      }
      // The protocol number goes in the high bits, e.g. protocolButton2 with index 5 gives 0x25.
      if (button == protocolButton0) {
        blankAcc.id = i;
      }
      else if (button == protocolButton2) {
        blankAcc.id = (0x20 | i);
      }
      else if (button == protocolButton1) {
        blankAcc.id = (0x10 | i);
      }
      else if (button == protocolButton3) {
        blankAcc.id = (0x30 | i);
      }
      else if (button == protocolButton4) {
        blankAcc.id = (0x40 | i);
      }
      else if (button == protocolButton5) {
        blankAcc.id = (0x50 | i);
      }
      
      // addAccount must run before addElement so its empty-list check still sees the old size.
      addAccount(blankAcc);
      Main.accounts.addElement(blankAcc);
      focusItem(blankAcc.item);
      
      accountController.edit(blankAcc);
      return;
    }
    
    // Any other command is taken as an item's Remove command; a nonzero answer cancels the
    // removal.
    if (Notifier.ask(Strings.lookup("srvConfirmRemove")) != 0) {
      return;
    }
    
    CheckItem item = (CheckItem)button.getOwner();
    int i = 0;
    Account acc;
    // Same reference search as beforeChange, starting from the command's owning item.
    while ((acc = (Account)Main.accounts.elementAt(i)).item != item) {
      i++;
    }
    
    // A connected account is dropped from the session before it leaves the list.
    if ((Main.connection != null) && (acc.active)) {
      Main.disconnectAccount(acc.id);
    }
    Main.accounts.removeElement(acc);
    removeItem(item);
    
    // Removing the last account puts the no-accounts label back on the heading.
    if (Main.accounts.size() == 0) {
      accountGroup.setLabel(noAccountsLabel);
    }
  }
  
  /**
   * Expects an account for the id with its item set; it unchecks the row and turns off
   * auto-connect without disconnecting.
   */
  public static void disableAccount(int accountID)
  {
    Account acc = Main.getAccount(accountID);
    acc.item.setChecked(false);
    acc.autoConnect = false;
  }
  
  final void showConnectButton() {
    // Puts the connect label back and hides disconnect; showBuddylistButton does the reverse.
    connectButton.label = connectLabel;disconnectButton.setVisible(false);
  }
  
  final void showBuddylistButton() {
    connectButton.label = buddylistLabel;disconnectButton.setVisible(true);
  }
  
  public final String getUsername() {
    return usernameField.getText();
  }
  
  public final String getPassword() {
    return passwordField.getText();
  }
  
  public static void staticSuperCleaningRoutine() {}
  
  public static void staticClinitSuperClone() {
    CalraRel.classLoaded("bv");
  }
}
