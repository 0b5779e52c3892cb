/*
 * Keeps a most-recent-first list of up to maxSize recipient numbers, mirrored in AccountStore and
 * shown as list rows. The static numbers Vector is the working copy: addNumber changes it and
 * storage but not the rows, so reload must run before the list is shown, as SendMessageForm does.
 * Selecting a row copies its number into the send form's recipient field. Delete removes the
 * number from storage, the Vector and the rows.
 */
package org.selvonex.msms;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import calrarel.CalraRel;

import unnamed.AccountStore;

public final class PhoneNumberList extends List implements CommandListener {
    private static Command deleteCommand;
    private static Command backCommand;
    private static Vector numbers;
    private static PhoneNumberList instance;
    private int maxSize;

    static {
        CalraRel.classLoaded("org.selvonex.msms.k");
        deleteCommand = new Command("Xoa", Command.OK, 1);
        backCommand = new Command("Quay lai", Command.BACK, 2);
        numbers = new Vector();
    }

    public static PhoneNumberList getInstance() {
        return instance;
    }

    public PhoneNumberList() {
        super("Danh sach so dien thoai", List.IMPLICIT);
        maxSize = 15;
        addCommand(deleteCommand);
        addCommand(backCommand);
        setCommandListener(this);
        // The stored order is used as loaded; addNumber later puts new numbers at index 0.
        numbers = AccountStore.loadPhones();
        for (int i = 0; i < numbers.size(); i++) {
            append((String) numbers.elementAt(i), null);
        }
        instance = this;
    }

    /**
     * A new number is saved and put first, while a duplicate is left where it is. If the count
     * then exceeds maxSize, the last entry is dropped from both storage and memory; for example,
     * with 15 stored, a new 16th pushes out the entry at index 15.
     */
    public final void addNumber(String number) {
        if (!numbers.contains(number)) {
            AccountStore.savePhone(number);
            numbers.insertElementAt(number, 0);
        }
        if (numbers.size() > maxSize) {
            AccountStore.removePhone((String) numbers.elementAt(numbers.size() - 1));
            numbers.removeElementAt(numbers.size() - 1);
        }
    }

    public final void reload() {
        deleteAll();
        for (int i = 0, n = numbers.size(); i < n; i++) {
            append((String) numbers.elementAt(i), null);
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (CalraRel.previewCommandAction(this, c, d))
                return;if (c == backCommand) {
            MSMS.setCurrent(SendMessageForm.getInstance());
        } else if (c == deleteCommand) {
            if (size() != 0) {
                // Storage, Vector and row are all removed at the same index, read before delete
                // shifts the rows.
                AccountStore.removePhone((String) numbers.elementAt(getSelectedIndex()));
                numbers.removeElementAt(getSelectedIndex());
                delete(getSelectedIndex());
            }
        } else {
            if (size() != 0) {
                String number = getString(getSelectedIndex());
                SendMessageForm.getInstance().getRecipientField().setString(number);
                MSMS.setCurrent(SendMessageForm.getInstance());
            }
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("org.selvonex.msms.k");
        deleteCommand = new Command("Xoa", Command.OK, 1);
        backCommand = new Command("Quay lai", Command.BACK, 2);
        numbers = new Vector();
    }

    public static void staticSuperCleaningRoutine() {
        numbers = null;
        instance = null;
    }
}
