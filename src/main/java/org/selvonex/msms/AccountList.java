/*
 * Lists the accounts stored for one service, keyed by the label of the Choice passed in, and
 * dispatches the list commands. Add and edit open an AccountForm, delete and clear-data change the
 * selected record and AccountStore, and selecting an entry opens a SendMessageForm. The static
 * items Vector holds the AccountRecords in the same order as the visible rows, so a row index is
 * used directly as an index into items, and every change to one must be made to the other. The
 * most recently constructed list becomes the singleton that the other screens return to.
 */
package org.selvonex.msms;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import calrarel.CalraRel;

import unnamed.AccountRecord;
import unnamed.AccountStore;
import unnamed.Choice;

public final class AccountList extends List implements CommandListener {

    private static Command addCommand;
    private static Command editCommand;
    private static Command deleteCommand;
    private static Command clearCommand;
    private static Command backCommand;
    /**
     * Set by each constructor call; it is null until the first AccountList is built and again
     * after staticSuperCleaningRoutine.
     */
    private static AccountList instance;
    private Choice parent;
    private static Vector items;

    static {
        CalraRel.classLoaded("org.selvonex.msms.c");
        addCommand = new Command("Them", Command.OK, 2);
        editCommand = new Command("Sua", Command.OK, 3);
        deleteCommand = new Command("Xoa", Command.OK, 4);
        clearCommand = new Command("Xoa du lieu", Command.OK, 5);
        backCommand = new Command("Quay lai", Command.BACK, 6);
        items = new Vector();
    }

    public static AccountList getInstance() {
        return instance;
    }

    public AccountList(Choice parent) {
        super(parent.getLabel(), List.IMPLICIT);
        addCommand(addCommand);
        addCommand(editCommand);
        addCommand(deleteCommand);
        addCommand(clearCommand);
        addCommand(backCommand);
        setCommandListener(this);
        instance = this;
        this.parent = parent;
        // reload reads parent, so the assignment above must come first.
        reload();
    }

    public final void reload() {
        // Rows are rebuilt from scratch so their order matches the freshly loaded items Vector;
        // for example, two loaded records give rows 0 and 1, which map to items 0 and 1.
        deleteAll();
        items = AccountStore.loadAccounts(parent.getLabel());
        for (int i = 0; i < items.size(); i++) {
            append(((AccountRecord) items.elementAt(i)).getUsername(), null);
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (CalraRel.previewCommandAction(this, c, d))
                return;if (c == addCommand) {
            AccountRecord account = new AccountRecord();
            account.setService(parent.getLabel());
            MSMS.setCurrent(new AccountForm(account));
        } else if (c == editCommand) {
            if (size() != 0) {
                AccountRecord account = (AccountRecord) items.elementAt(getSelectedIndex());
                MSMS.setCurrent(new AccountForm(account));
            }
        } else if (c == deleteCommand) {
            if (size() != 0) {
                AccountRecord account = (AccountRecord) items.elementAt(getSelectedIndex());
                // Both the items entry and the row are removed at the same selected index, read
                // before delete shifts the rows, so the two stay in step. The record was taken out
                // first so it can still be removed from storage.
                items.removeElementAt(getSelectedIndex());
                delete(getSelectedIndex());
                AccountStore.removeAccount(account);
            }
        } else if (c == clearCommand) {
            if (size() != 0) {
                AccountRecord account = (AccountRecord) items.elementAt(getSelectedIndex());
                // Clear data keeps the username and password but blanks the cookies, time, captcha
                // and quota fields, then persists the record.
                account.setCookies("");
                account.setTime("");
                account.setCaptcha("");
                account.setQuota("");
                AccountStore.updateAccount(account);
            }
        } else if (c == backCommand) {
            MSMS.setCurrent(MainMenu.getInstance());
        } else if (size() != 0) {
            AccountRecord account = (AccountRecord) items.elementAt(getSelectedIndex());
            MSMS.setCurrent(new SendMessageForm(parent, account));
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("org.selvonex.msms.c");
        addCommand = new Command("Them", Command.OK, 2);
        editCommand = new Command("Sua", Command.OK, 3);
        deleteCommand = new Command("Xoa", Command.OK, 4);
        clearCommand = new Command("Xoa du lieu", Command.OK, 5);
        backCommand = new Command("Quay lai", Command.BACK, 6);
        items = new Vector();
    }

    public static void staticSuperCleaningRoutine() {
        instance = null;
        items = null;
    }
}
