/*
 * Compose screen for one account of one service. The constructor derives the content length limit
 * from the service's code, with adjustments for two services, builds the fields and publishes
 * itself as the singleton that PhoneNumberList, CaptchaForm and the worker threads use. Send and
 * check store their name in action and start a SendMessageThread or CheckAccountThread, which read
 * the fields through the static accessors; CaptchaForm uses action to repeat the same request.
 * Item changes update the length limit when the message type changes and, when counting is on,
 * show the character count in the label.
 */
package org.selvonex.msms;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

import unnamed.AccountRecord;
import unnamed.AccountStore;
import unnamed.Choice;

public final class SendMessageForm extends Form
        implements CommandListener, ItemStateListener {
    private final Command sendCommand = new Command("Gui tin", Command.OK, 0);
    private final Command checkCommand = new Command("Kiem tra tai khoan", Command.OK, 1);
    private final Command recentCommand = new Command("So dien thoai gan day", Command.OK, 2);
    private final Command clearCommand = new Command("Xoa noi dung", Command.OK, 3);
    private final Command toggleCountCommand = new Command("Bat/Tat dem ky tu", Command.OK, 4);
    private final Command signatureCommand = new Command("Chen chu ky", Command.OK, 5);
    private final Command backCommand = new Command("Quay lai", Command.BACK, 6);
    private TextField recipientField;
    private TextField contentField;
    /**
     * Package-visible so SendMessageThread can read the selected message type: index 0 is free,
     * index 1 is paid.
     */
    ChoiceGroup typeGroup;
    private StringItem countItem;
    private StringItem timeItem;
    private StringItem elapsedItem;
    private Choice source;
    private AccountRecord account;
    private int maxLength;
    /**
     * Static and reloaded from AccountStore in each constructor, so it acts as one persisted
     * setting shared by all instances.
     */
    private static boolean countingChars;
    private static SendMessageForm instance;
    /**
     * Holds "check" or "send" once one of those commands has run, and null before that;
     * CaptchaForm reads it to decide which request to repeat.
     */
    public String action;

    static {
        CalraRel.classLoaded("org.selvonex.msms.e");
        countingChars = false;
    }

    public static SendMessageForm getInstance() {
        return instance;
    }

    public SendMessageForm(Choice source, AccountRecord account) {
        super(source.getLabel() + ": " + account.getUsername());
        if (source == MainMenu.alofun) {
            // For this service, the username length is subtracted from one less than the code; for
            // example, code 160 and a 10-character username give 149.
            maxLength = (source.getCode() - 1) - account.getUsername().length();
        } else if (source == MainMenu.miu) {
            // Here the username length plus 16 is subtracted; for example, code 160 and a
            // 10-character username give 134.
            maxLength = (source.getCode() - account.getUsername().length() - 2) - 14;
        } else {
            maxLength = source.getCode();
        }
        countingChars = AccountStore.hasCount();
        recipientField = new TextField("Gui toi: ", "", 20, TextField.PHONENUMBER);
        contentField = new TextField(
                "Noi dung (" + maxLength + "): ", "", maxLength, 0);
        typeGroup = new ChoiceGroup("Loai tin: ", ChoiceGroup.POPUP);
        typeGroup.append("Mien phi", null);
        typeGroup.append("Tra tien", null);
        // Free is selected first, matching the limit computed above, which is the code for the
        // other services.
        typeGroup.setSelectedIndex(0, true);
        // Shows the time since the account's stored timestamp; a zero timestamp shows as "0 giay".
        TimeAgo timeAgo = new TimeAgo(account.getTimestamp());
        elapsedItem = new StringItem("Cach day: ", timeAgo.toString());
        countItem = new StringItem("So tin: ", account.getQuota());
        timeItem = new StringItem("Thoi gian: ", account.getTime());
        append(recipientField);
        append(contentField);
        append(countItem);
        append(timeItem);
        append(elapsedItem);
        append(typeGroup);
        addCommand(sendCommand);
        addCommand(checkCommand);
        addCommand(recentCommand);
        addCommand(clearCommand);
        addCommand(toggleCountCommand);
        addCommand(signatureCommand);
        addCommand(backCommand);
        setCommandListener(this);
        setItemStateListener(this);
        instance = this;
        this.source = source;
        this.account = account;
    }

    public final TextField getRecipientField() {
        return recipientField;
    }

    public final StringItem getCountItem() {
        return countItem;
    }

    public final StringItem getTimeItem() {
        return timeItem;
    }

    public final StringItem getElapsedItem() {
        return elapsedItem;
    }

    public final void commandAction(Command c, Displayable d) {
        if (CalraRel.previewCommandAction(this, c, d))
                return;CalraRel.out.println(c);
        if (c == sendCommand) {
            action = "send";
            sendMessage();
        } else if (c == checkCommand) {
            action = "check";
            checkAccount();
        } else if (c == recentCommand) {
            PhoneNumberList.getInstance().reload();
            MSMS.setCurrent(PhoneNumberList.getInstance());
        } else if (c == clearCommand) {
            contentField.setString("");
        } else if (c == toggleCountCommand) {
            countingChars = !countingChars;
            AccountStore.setCount(countingChars);
        } else if (c == signatureCommand) {
            // The stored signature is added on a new line and the result is cut to the field's
            // maximum. For example, 150 characters of text plus a newline and a 20-character
            // signature, in a 160-character field, keep the first 160 characters.
            String text = contentField.getString()
                    + "\n" + AccountStore.loadSign();
            if (text.length() > contentField.getMaxSize()) {
                text = text.substring(0, contentField.getMaxSize());
            }
            contentField.setString(text);
            // Programmatic setString does not notify item listeners, so the counting label is
            // refreshed by hand.
            itemStateChanged(contentField);
        } else if (c == backCommand) {
            MSMS.setCurrent(AccountList.getInstance());
        }
    }

    public final void sendMessage() {
        // Each call starts a new thread, so the UI thread is not held while the request runs.
        new SendMessageThread(this).start();
    }

    public final void checkAccount() {
        new CheckAccountThread(this).start();
    }

    public final void itemStateChanged(Item i) {
        if (i == typeGroup) {
            int index = typeGroup.getSelectedIndex();
            if (index == 0) { // mien phi
                // The two adjusted services keep the constructor's limit whatever type is picked.
                // The others use getCode for free messages and getIndex for paid ones.
                if (source != MainMenu.alofun && source != MainMenu.miu) {
                    maxLength = source.getCode();
                }
            } else if (index == 1) { // tra phi
                if (source != MainMenu.alofun && source != MainMenu.miu) {
                    maxLength = source.getIndex();
                }
            }
            contentField.setLabel("Noi dung (" + maxLength + "): ");
            // If the field already holds more text than the new limit, setMaxSize truncates it.
            contentField.setMaxSize(maxLength);
        } else if (i == contentField) {
            if (countingChars) {
                // For example, 42 typed characters with a limit of 149 give "Noi dung (42/149): ".
                contentField.setLabel("Noi dung ("
                        + contentField.getString().length()
                        + "/" + maxLength + "): ");
            }
        }
    }

    /**
     * These static accessors let the worker threads in this package read the private fields.
     */
    static TextField recipientFieldOf(SendMessageForm form) {
        return form.recipientField;
    }

    static TextField contentFieldOf(SendMessageForm form) {
        return form.contentField;
    }

    static AccountRecord accountOf(SendMessageForm form) {
        return form.account;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("org.selvonex.msms.e");
        countingChars = false;
    }

    public static void staticSuperCleaningRoutine() {
        countingChars = false;
        instance = null;
    }
}
