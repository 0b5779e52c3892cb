/*
 * Maps a string key to one of 91 application classes and calls a static routine on it: reinitClass
 * calls that class's staticClinitSuperClone, and cleanClass calls its staticSuperCleaningRoutine.
 * Both methods test the same keys in the same order through an if-else chain of exact
 * String.equals comparisons, so a given key reaches the same class in either method. ClassManager
 * keeps no state of its own between calls, and any state changed lives in the target classes.
 * Invoking a static method on a class that has not yet been initialised makes the JVM run that
 * class's static initialiser first, so the first call for a key may do more work than later ones.
 */
package calrarel;

import org.selvonex.msms.AccountForm;
import org.selvonex.msms.AccountList;
import org.selvonex.msms.CaptchaForm;
import org.selvonex.msms.MSMS;
import org.selvonex.msms.MainMenu;
import org.selvonex.msms.MessageForm;
import org.selvonex.msms.PhoneNumberList;
import org.selvonex.msms.SendMessageForm;
import org.selvonex.msms.SignatureBox;
import org.selvonex.msms.TimeAgo;

import shm.mobile.shmessenger.Account;
import shm.mobile.shmessenger.ContactGroup;
import shm.mobile.shmessenger.ConnectionManager;
import shm.mobile.shmessenger.Contact;
import shm.mobile.shmessenger.Main;

import unnamed.AccountEditor;
import unnamed.AccountListScreen;
import unnamed.AccountRecord;
import unnamed.AccountStore;
import unnamed.AppState;
import unnamed.BaseScreen;
import unnamed.Bootstrap;
import unnamed.BottomBar;
import unnamed.ChoiceBox;
import unnamed.CharPickerScreen;
import unnamed.ChatScreen;
import unnamed.CheckItem;
import unnamed.Choice;
import unnamed.Client;
import unnamed.Clipboard;
import unnamed.ColoredItem;
import unnamed.Command2;
import unnamed.ConnectionOutput;
import unnamed.ConnectionStream;
import unnamed.ContactList;
import unnamed.Container;
import unnamed.DataRecord;
import unnamed.DefaultKeyHandler;
import unnamed.DirectoryLoader;
import unnamed.DisplayTask;
import unnamed.Entry;
import unnamed.EventQueueThread;
import unnamed.FileBrowser;
import unnamed.FileSender;
import unnamed.FileTransfer;
import unnamed.ItemScreen;
import unnamed.Heading;
import unnamed.HttpChannel;
import unnamed.HttpFetcher;
import unnamed.IdleTimer;
import unnamed.ImageLoader;
import unnamed.Initializer;
import unnamed.InputDialog;
import unnamed.KeyHandlerBase;
import unnamed.ListStyle;
import unnamed.LoaderThread;
import unnamed.MenuScreen;
import unnamed.MessageItem;
import unnamed.MoveBuddyForm;
import unnamed.MultiTapInput;
import unnamed.NamedEntry;
import unnamed.NetworkRequest;
import unnamed.Notifier;
import unnamed.PacketEncoder;
import unnamed.PasswordField;
import unnamed.PhotoPicker;
import unnamed.Point;
import unnamed.ProtocolConnection;
import unnamed.ReaderThread;
import unnamed.RecordBase;
import unnamed.ReplyThread;
import unnamed.ResponseHandler;
import unnamed.RmsStore;
import unnamed.RunnerThread;
import unnamed.ScreenHandler;
import unnamed.SmileyPicker;
import unnamed.SmsService;
import unnamed.StatusScreen;
import unnamed.Strings;
import unnamed.TextBox;
import unnamed.TextField2;
import unnamed.TextInputForm;
import unnamed.TextItem;
import unnamed.TextUtils;
import unnamed.Theme;
import unnamed.ThemeBrowser;
import unnamed.ProgressBox;
import unnamed.TransferList;
import unnamed.Widget;
import unnamed.Widget2;
import unnamed.WindowList;

/**
 * Dispatches static re-initialisation and cleanup to classes identified by their class name.
 */
public abstract class ClassManager
{
    /**
     * The method checks the chain from top to bottom, stops at the first equal key, calls
     * staticClinitSuperClone on that class and returns. Nothing is caught here, so anything the
     * target routine throws reaches the caller unchanged, including an error from the class's
     * static initialiser on first use. For example, "dk" fails against the 36 keys from "Browser"
     * to "bw", matches on the 37th comparison and calls Container.staticClinitSuperClone. "dl" is
     * also out of alphabetical order and matches on the 52nd. The keys are literal strings, so
     * renaming or moving a target class leaves its key here as written.
     */
    public static void reinitClass(String name)
    {
	    // The name must match a key exactly, case included. Classes in the unnamed package are
	    // keyed by their bare name ("a", not "unnamed.a"). Classes in shm.mobile.shmessenger and
	    // org.selvonex.msms are keyed by their full name. So "b" and "c" alone match nothing,
	    // and neither do "d" and "e". Each key reaches the class that reports it through
	    // CalraRel.classLoaded ("do" reaches TextField2). A name with no key falls through every branch and the
	    // call returns without doing anything or signalling it. A null name throws
	    // NullPointerException at this first comparison. Keys are distinct, so at most one class
	    // is reached, and the position of a key affects only how many comparisons run before it.
	    // The chain holds 91 keys. "org.selvonex.msms.MSMS" is reached only after 90 failed
	    // comparisons, and an unknown name costs all 91.
	    if(name.equals("Browser"))
	        Client.staticClinitSuperClone();
	    else
	    if(name.equals("I"))
	        RecordBase.staticClinitSuperClone();
	    else
	    if(name.equals("J"))
	        ConnectionStream.staticClinitSuperClone();
	    else
	    if(name.equals("a"))
	        Notifier.staticClinitSuperClone();
	    else
	    if(name.equals("g"))
	        DataRecord.staticClinitSuperClone();
	    else
	    if(name.equals("h"))
	        RunnerThread.staticClinitSuperClone();
	    else
	    if(name.equals("k"))
	        NetworkRequest.staticClinitSuperClone();
	    else
	    if(name.equals("aa"))
	        AppState.staticClinitSuperClone();
	    else
	    if(name.equals("ab"))
	        ItemScreen.staticClinitSuperClone();
	    else
	    if(name.equals("ac"))
	        Command2.staticClinitSuperClone();
	    else
	    if(name.equals("ae"))
	        CheckItem.staticClinitSuperClone();
	    else
	    if(name.equals("ag"))
	        CharPickerScreen.staticClinitSuperClone();
	    else
	    if(name.equals("al"))
	        Point.staticClinitSuperClone();
	    else
	    if(name.equals("am"))
	        NamedEntry.staticClinitSuperClone();
	    else
	    if(name.equals("ao"))
	        StatusScreen.staticClinitSuperClone();
	    else
	    if(name.equals("aq"))
	        HttpChannel.staticClinitSuperClone();
	    else
	    if(name.equals("ar"))
	        EventQueueThread.staticClinitSuperClone();
	    else
	    if(name.equals("at"))
	        Theme.staticClinitSuperClone();
	    else
	    if(name.equals("av"))
	        ListStyle.staticClinitSuperClone();
	    else
	    if(name.equals("aw"))
	        BaseScreen.staticClinitSuperClone();
	    else
	    if(name.equals("ay"))
	        MenuScreen.staticClinitSuperClone();
	    else
	    if(name.equals("az"))
	        KeyHandlerBase.staticClinitSuperClone();
	    else
	    if(name.equals("ba"))
	        Entry.staticClinitSuperClone();
	    else
	    if(name.equals("bb"))
	        TextBox.staticClinitSuperClone();
	    else
	    if(name.equals("bc"))
	        Clipboard.staticClinitSuperClone();
	    else
	    if(name.equals("bd"))
	        IdleTimer.staticClinitSuperClone();
	    else
	    if(name.equals("bf"))
	        ReplyThread.staticClinitSuperClone();
	    else
	    if(name.equals("bg"))
	        Bootstrap.staticClinitSuperClone();
	    else
	    if(name.equals("bi"))
	        ContactList.staticClinitSuperClone();
	    else
	    if(name.equals("bn"))
	        WindowList.staticClinitSuperClone();
	    else
	    if(name.equals("bo"))
	        TextInputForm.staticClinitSuperClone();
	    else
	    if(name.equals("bp"))
	        Widget.staticClinitSuperClone();
	    else
	    if(name.equals("bq"))
	        ProtocolConnection.staticClinitSuperClone();
	    else
	    if(name.equals("bt"))
	        ProgressBox.staticClinitSuperClone();
	    else
	    if(name.equals("bv"))
	        AccountListScreen.staticClinitSuperClone();
	    else
	    if(name.equals("bw"))
	        ChatScreen.staticClinitSuperClone();
	    else
	    if(name.equals("dk"))
	        Container.staticClinitSuperClone();
	    else
	    if(name.equals("cc"))
	        MoveBuddyForm.staticClinitSuperClone();
	    else
	    if(name.equals("cd"))
	        ColoredItem.staticClinitSuperClone();
	    else
	    if(name.equals("ce"))
	        InputDialog.staticClinitSuperClone();
	    else
	    if(name.equals("cg"))
	        TransferList.staticClinitSuperClone();
	    else
	    if(name.equals("ch"))
	        ThemeBrowser.staticClinitSuperClone();
	    else
	    if(name.equals("cj"))
	        DisplayTask.staticClinitSuperClone();
	    else
	    if(name.equals("ck"))
	        BottomBar.staticClinitSuperClone();
	    else
	    if(name.equals("cm"))
	        PasswordField.staticClinitSuperClone();
	    else
	    if(name.equals("cp"))
	        Heading.staticClinitSuperClone();
	    else
	    if(name.equals("cs"))
	        ChoiceBox.staticClinitSuperClone();
	    else
	    if(name.equals("cu"))
	        AccountEditor.staticClinitSuperClone();
	    else
	    if(name.equals("cw"))
	        SmileyPicker.staticClinitSuperClone();
	    else
	    if(name.equals("cx"))
	        MessageItem.staticClinitSuperClone();
	    else
	    if(name.equals("cz"))
	        ImageLoader.staticClinitSuperClone();
	    else
	    if(name.equals("dl"))
	        Widget2.staticClinitSuperClone();
	    else
	    if(name.equals("db"))
	        FileTransfer.staticClinitSuperClone();
	    else
	    if(name.equals("dc"))
	        PacketEncoder.staticClinitSuperClone();
	    else
	    if(name.equals("de"))
	        ReaderThread.staticClinitSuperClone();
	    else
	    if(name.equals("df"))
	        ConnectionOutput.staticClinitSuperClone();
	    else
	    if(name.equals("dh"))
	        TextItem.staticClinitSuperClone();
	    else
	    if(name.equals("dm"))
	        ScreenHandler.staticClinitSuperClone();
	    else
	    if(name.equals("dn"))
	        Strings.staticClinitSuperClone();
	    else
	    if(name.equals("do"))
	        TextField2.staticClinitSuperClone();
	    else
	    if(name.equals("dp"))
	        Initializer.staticClinitSuperClone();
	    else
	    if(name.equals("dq"))
	        FileSender.staticClinitSuperClone();
	    else
	    if(name.equals("ds"))
	        PhotoPicker.staticClinitSuperClone();
	    else
	    if(name.equals("dt"))
	        LoaderThread.staticClinitSuperClone();
	    else
	    if(name.equals("dv"))
	        DirectoryLoader.staticClinitSuperClone();
	    else
	    if(name.equals("dy"))
	        MultiTapInput.staticClinitSuperClone();
	    else
	    if(name.equals("dz"))
	        DefaultKeyHandler.staticClinitSuperClone();
	    else
	    if(name.equals("shm.mobile.shmessenger.b"))
	        Account.staticClinitSuperClone();
	    else
	    if(name.equals("shm.mobile.shmessenger.c"))
	        Contact.staticClinitSuperClone();
	    else
	    if(name.equals("shm.mobile.shmessenger.d"))
	        ConnectionManager.staticClinitSuperClone();
	    else
	    if(name.equals("shm.mobile.shmessenger.e"))
	        ContactGroup.staticClinitSuperClone();
	    else
	    if(name.equals("shm.mobile.shmessenger.Main"))
	        Main.staticClinitSuperClone();
	    else
	    if(name.equals("ea"))
	        FileBrowser.staticClinitSuperClone();
	    else
	    if(name.equals("eb"))
	        AccountStore.staticClinitSuperClone();
	    else
	    if(name.equals("ec"))
	        AccountRecord.staticClinitSuperClone();
	    else
	    if(name.equals("ed"))
	        TextUtils.staticClinitSuperClone();
	    else
	    if(name.equals("ee"))
	        Choice.staticClinitSuperClone();
	    else
	    if(name.equals("ef"))
	        ResponseHandler.staticClinitSuperClone();
	    else
	    if(name.equals("eg"))
	        HttpFetcher.staticClinitSuperClone();
	    else
	    if(name.equals("eh"))
	        RmsStore.staticClinitSuperClone();
	    else
	    if(name.equals("ei"))
	        SmsService.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.a"))
	        CaptchaForm.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.b"))
	        AccountForm.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.c"))
	        AccountList.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.e"))
	        SendMessageForm.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.g"))
	        SignatureBox.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.h"))
	        MessageForm.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.j"))
	        TimeAgo.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.k"))
	        PhoneNumberList.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.l"))
	        MainMenu.staticClinitSuperClone();
	    else
	    if(name.equals("org.selvonex.msms.MSMS"))
	        MSMS.staticClinitSuperClone();
    }

    /**
     * This walks the same chain as reinitClass but calls staticSuperCleaningRoutine on the matched
     * class. Nothing here ties a cleanup call to an earlier reinitialisation. A key can be cleaned
     * without ever having been reinitialised, or cleaned twice, and the result depends only on the
     * target routine. As in reinitClass, the JVM runs the static initialiser of a class that is
     * not yet initialised before the cleanup routine, and exceptions pass straight through. For
     * example, "org.selvonex.msms.a" matches on the 82nd comparison and calls
     * CaptchaForm.staticSuperCleaningRoutine. "Org.selvonex.msms.a" differs only in case, so it
     * fails all 91 comparisons and does nothing.
     */
    public static void cleanClass(String name)
    {
	    // Same key set and lookup rules as reinitClass. Bare names belong to the unnamed package,
	    // and full names are needed for shm.mobile.shmessenger and org.selvonex.msms. "do" maps to
	    // TextField2. An unknown name is silently ignored, and null throws NullPointerException here. The
	    // keys here and in reinitClass match one for one and appear in the same order. A class
	    // added to only one of the two chains can then be reinitialised but never cleaned, or
	    // cleaned but never reinitialised, with no error to show it.
	    if(name.equals("Browser"))
	        Client.staticSuperCleaningRoutine();
	    else
	    if(name.equals("I"))
	        RecordBase.staticSuperCleaningRoutine();
	    else
	    if(name.equals("J"))
	        ConnectionStream.staticSuperCleaningRoutine();
	    else
	    if(name.equals("a"))
	        Notifier.staticSuperCleaningRoutine();
	    else
	    if(name.equals("g"))
	        DataRecord.staticSuperCleaningRoutine();
	    else
	    if(name.equals("h"))
	        RunnerThread.staticSuperCleaningRoutine();
	    else
	    if(name.equals("k"))
	        NetworkRequest.staticSuperCleaningRoutine();
	    else
	    if(name.equals("aa"))
	        AppState.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ab"))
	        ItemScreen.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ac"))
	        Command2.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ae"))
	        CheckItem.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ag"))
	        CharPickerScreen.staticSuperCleaningRoutine();
	    else
	    if(name.equals("al"))
	        Point.staticSuperCleaningRoutine();
	    else
	    if(name.equals("am"))
	        NamedEntry.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ao"))
	        StatusScreen.staticSuperCleaningRoutine();
	    else
	    if(name.equals("aq"))
	        HttpChannel.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ar"))
	        EventQueueThread.staticSuperCleaningRoutine();
	    else
	    if(name.equals("at"))
	        Theme.staticSuperCleaningRoutine();
	    else
	    if(name.equals("av"))
	        ListStyle.staticSuperCleaningRoutine();
	    else
	    if(name.equals("aw"))
	        BaseScreen.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ay"))
	        MenuScreen.staticSuperCleaningRoutine();
	    else
	    if(name.equals("az"))
	        KeyHandlerBase.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ba"))
	        Entry.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bb"))
	        TextBox.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bc"))
	        Clipboard.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bd"))
	        IdleTimer.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bf"))
	        ReplyThread.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bg"))
	        Bootstrap.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bi"))
	        ContactList.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bn"))
	        WindowList.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bo"))
	        TextInputForm.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bp"))
	        Widget.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bq"))
	        ProtocolConnection.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bt"))
	        ProgressBox.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bv"))
	        AccountListScreen.staticSuperCleaningRoutine();
	    else
	    if(name.equals("bw"))
	        ChatScreen.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dk"))
	        Container.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cc"))
	        MoveBuddyForm.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cd"))
	        ColoredItem.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ce"))
	        InputDialog.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cg"))
	        TransferList.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ch"))
	        ThemeBrowser.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cj"))
	        DisplayTask.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ck"))
	        BottomBar.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cm"))
	        PasswordField.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cp"))
	        Heading.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cs"))
	        ChoiceBox.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cu"))
	        AccountEditor.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cw"))
	        SmileyPicker.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cx"))
	        MessageItem.staticSuperCleaningRoutine();
	    else
	    if(name.equals("cz"))
	        ImageLoader.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dl"))
	        Widget2.staticSuperCleaningRoutine();
	    else
	    if(name.equals("db"))
	        FileTransfer.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dc"))
	        PacketEncoder.staticSuperCleaningRoutine();
	    else
	    if(name.equals("de"))
	        ReaderThread.staticSuperCleaningRoutine();
	    else
	    if(name.equals("df"))
	        ConnectionOutput.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dh"))
	        TextItem.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dm"))
	        ScreenHandler.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dn"))
	        Strings.staticSuperCleaningRoutine();
	    else
	    if(name.equals("do"))
	        TextField2.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dp"))
	        Initializer.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dq"))
	        FileSender.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ds"))
	        PhotoPicker.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dt"))
	        LoaderThread.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dv"))
	        DirectoryLoader.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dy"))
	        MultiTapInput.staticSuperCleaningRoutine();
	    else
	    if(name.equals("dz"))
	        DefaultKeyHandler.staticSuperCleaningRoutine();
	    else
	    if(name.equals("shm.mobile.shmessenger.b"))
	        Account.staticSuperCleaningRoutine();
	    else
	    if(name.equals("shm.mobile.shmessenger.c"))
	        Contact.staticSuperCleaningRoutine();
	    else
	    if(name.equals("shm.mobile.shmessenger.d"))
	        ConnectionManager.staticSuperCleaningRoutine();
	    else
	    if(name.equals("shm.mobile.shmessenger.e"))
	        ContactGroup.staticSuperCleaningRoutine();
	    else
	    if(name.equals("shm.mobile.shmessenger.Main"))
	        Main.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ea"))
	        FileBrowser.staticSuperCleaningRoutine();
	    else
	    if(name.equals("eb"))
	        AccountStore.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ec"))
	        AccountRecord.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ed"))
	        TextUtils.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ee"))
	        Choice.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ef"))
	        ResponseHandler.staticSuperCleaningRoutine();
	    else
	    if(name.equals("eg"))
	        HttpFetcher.staticSuperCleaningRoutine();
	    else
	    if(name.equals("eh"))
	        RmsStore.staticSuperCleaningRoutine();
	    else
	    if(name.equals("ei"))
	        SmsService.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.a"))
	        CaptchaForm.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.b"))
	        AccountForm.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.c"))
	        AccountList.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.e"))
	        SendMessageForm.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.g"))
	        SignatureBox.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.h"))
	        MessageForm.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.j"))
	        TimeAgo.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.k"))
	        PhoneNumberList.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.l"))
	        MainMenu.staticSuperCleaningRoutine();
	    else
	    if(name.equals("org.selvonex.msms.MSMS"))
	        MSMS.staticSuperCleaningRoutine();
    }
}
