/*
 * Edit screen for one AccountRecord: it shows username and password fields and, on save, writes
 * both back to the record, persists it through AccountStore, reloads the AccountList singleton and
 * returns to it. The commands are static and shared by all instances. Save and back both rely on
 * AccountList.getInstance() having been set by an AccountList constructor beforehand.
 */
package org.selvonex.msms;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

import unnamed.AccountRecord;
import unnamed.AccountStore;

public final class AccountForm extends Form implements CommandListener {

    private static Command saveCommand;
    private static Command backCommand;
    private AccountRecord account;
    private TextField usernameField;
    private TextField passwordField;

    static {
        CalraRel.classLoaded("org.selvonex.msms.b");
        saveCommand = new Command("Luu", Command.OK, 0);
        backCommand = new Command("Quay lai", Command.BACK, 1);
    }

    // Constructor
    public AccountForm(AccountRecord account) {
        super(account.getService());
        this.account = account;
        // Input constraint for the username field: PHONENUMBER for the two services named here and
        // ANY (0) otherwise. Once the record already has a username, UNEDITABLE replaces the phone
        // constraint, so an existing account's name cannot be changed here.
        int flag = 0;
        if (account.getService().equals("Vinaphone") || account.getService().equals("Mobifone")) {
            flag = TextField.PHONENUMBER;
        }
        if (account.getUsername().length() > 0) {
            flag = TextField.UNEDITABLE;
        }
        usernameField = new TextField("Tai khoan: ",
                account.getUsername(), 50, flag);
        passwordField = new TextField("Mat khau: ",
                account.getPassword(), 50, TextField.PASSWORD);
        append(usernameField);
        append(passwordField);
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (CalraRel.previewCommandAction(this, c, d))
                return;if (c == saveCommand) {
            String u = usernameField.getString().trim();
            String p = passwordField.getString();
            // Save is ignored unless the trimmed username and the password are both non-empty, and
            // the form stays shown.
            if (u.length() > 0 && p.length() > 0) {
                account.setUsername(u);
                account.setPassword(p);
                if (account.getUsername().length() > 0) {
                    AccountStore.updateAccount(account);
                } else {
                    AccountStore.saveAccount(account);
                }
                AccountList.getInstance().reload();
                MSMS.setCurrent(AccountList.getInstance());
            }
        } else if (c == backCommand) {
            MSMS.setCurrent(AccountList.getInstance());
        }
    }

    /**
     * Repeats the static initializer's steps, recreating the shared commands.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("org.selvonex.msms.b");
        saveCommand = new Command("Luu", Command.OK, 0);
        backCommand = new Command("Quay lai", Command.BACK, 1);
    }

    public static void staticSuperCleaningRoutine() {
    }
}
