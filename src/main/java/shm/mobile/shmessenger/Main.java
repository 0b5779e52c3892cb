/*
 * Entry point and event sink for a multi-account messaging client; the class extends FakeMIDlet
 * and implements startApp, pauseApp and destroyApp. On its first call, startApp reads device
 * properties, loads settings with defaults and stored accounts, loads labels and the theme, then
 * starts the main screen. destroyApp closes the connection and writes settings and accounts back.
 * All state lives in static fields shared with the rest of the client: connection is null while
 * offline and is created by connectAll. Each Account's id packs a protocol index in its upper bits
 * and its list position in the low 4 bits. The remaining methods react to connection events by
 * updating the contact list, chat windows and notifications.
 */
package shm.mobile.shmessenger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import calrarel.FakeMIDlet;
import calrarel.CalraRel;

import unnamed.AccountListScreen;
import unnamed.AppState;
import unnamed.ChatScreen;
import unnamed.Container;
import unnamed.FileTransfer;
import unnamed.ImageLoader;
import unnamed.MultiTapInput;
import unnamed.Notifier;
import unnamed.Strings;
import unnamed.Theme;

public final class Main extends FakeMIDlet implements ChatListener {

    static {
        CalraRel.classLoaded("shm.mobile.shmessenger.Main");
    }

    public static Main instance;
    /**
     * Null while offline; set by connectAll and cleared by resetConnections or destroyApp.
     */
    public static ConnectionManager connection;
    public static boolean fileApiSupported = false;
    public static boolean snapshotSupported = false;
    public static String appVersion = "";
    public static String deviceId = "";
    /**
     * String-valued table; loadSettings fills defaults for the keys that the get(...).equals(...)
     * calls in this class read.
     */
    public static Hashtable settings;
    public static Vector accounts = new Vector();
    private static AppState screen;
    /**
     * Guards the one-time setup in startApp, which the lifecycle can call again after a pause.
     */
    private boolean initialized;
    /**
     * Time of the last vibration, used by vibrateIfEnabled to throttle alerts.
     */
    private long lastVibrateTime;

    /**
     * Called when the application is started or resumed.
     */
    public final void startApp() {
        Main.instance = this;

        if (!initialized) {
            // Keeps the empty default when the descriptor has no version.
            String jadVer = getAppProperty("MIDlet-Version");
            if (jadVer != null) {
                Main.appVersion = jadVer;
            }
            final String platform = System.getProperty("microedition.platform");
            // Tries device-specific property names in order until one returns non-null; all of
            // them can miss, which leaves imei null.
            String imei = System.getProperty("phone.imei");
            if (imei == null) {
                imei = System.getProperty("com.sonyericsson.imei");
            }
            if (imei == null) {
                imei = System.getProperty("com.siemens.IMEI");
            }
            if (imei == null) {
                imei = System.getProperty("com.nokia.mid.imei");
            }
            if (imei == null) {
                imei = System.getProperty("com.nokia.IMEI");
            }
            if (imei == null) {
                imei = System.getProperty("IMEI");
            }
            if (imei == null) {
                imei = System.getProperty("com.samsung.imei");
            }
            if (imei == null) {
                imei = System.getProperty("com.motorola.IMEI");
            }
            // Example: platform "X" with no IMEI found gives "X/null", since both String.valueOf
            // and StringBuffer.append write null as "null".
            Main.deviceId = new StringBuffer(
                String.valueOf(platform))
                .append("/").append(imei).toString();

            Main.fileApiSupported = System.getProperty("microedition.io.file.FileConnection.version") != null;
            Main.snapshotSupported = System.getProperty("video.snapshot.encodings") != null;
            System.getProperty("microedition.configuration");

            // Must come before the lines below, which read Strings.labels and Main.settings as
            // assigned by loadSettings.
            loadSettings();
            // The bundled English labels replace the stored ones when the stored pack has no
            // version label or was made for another appVersion; a loading failure is only printed.
            if (Strings.labels.get("version") == null || !Strings.labels.get("version").equals(Main.appVersion)) {
                try {
                    Strings.loadLabels(CalraRel.getResourceAsStream(getClass(),
                        "/res/l10n/labels_EN.pak", "shm.mobile.shmessenger.Main"));
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            // These lookups rely on the defaults set in loadSettings. sndVolume is scaled by 10,
            // so the default "10" gives a volume of 100.
            MultiTapInput.fullKeyboard = Main.settings.get("fullKeyb").equals("true");
            AppState.setFontSize(Integer.parseInt(Main.settings.get("fontSize").toString()));
            Main.screen = AppState.instance;
            Notifier.volume = Integer.parseInt(Main.settings.get("sndVolume").toString()) * 10;
            Notifier.setSoundEnabled(Main.settings.get("sound").equals("true"));

            byte[] data;
            // If a stored theme fails to load, the code falls back to loadThemeFile("") and
            // deletes the theme's record store, so the next start takes the else path instead of
            // failing again.
            if ((data = ImageLoader.loadRecord("shmessenger.theme")) != null) {
                try {
                    AppState.loadTheme(data, 0, data.length);
                } catch (final Exception E) {
                    AppState.loadThemeFile("");
                    final String storeName = "shmessenger.theme";
                    try {
                        CalraRel.deleteRecordStore(storeName,
                            "shm.mobile.shmessenger.Main");
                    } catch (final Exception ex) {
                        System.err.println(new StringBuffer("Store name: ").append(storeName).toString());
                        ex.printStackTrace();
                    }
                }
            } else {
                AppState.loadThemeFile("");
            }
            // initialized is set only after start returns; an exception above leaves it false, so
            // the next startApp repeats the setup.
            Main.screen.start();
            initialized = true;
        }
    }

    /**
     * Called to signal the MIDlet to terminate.
     */
    public final void destroyApp(final boolean unconditional) {
        // The connection is closed before anything is saved; the keys written below are read back
        // by loadSettings and startApp on the next launch.
        if (Main.connection != null) {
            Notifier.showProgress(Strings.lookup("msgDisconnecting"));
            Main.connection.close();
            Main.connection = null;
        }
        Notifier.showProgress(Strings.lookup("msgSavingSettings"));
        Main.settings.put("proxyUsername", Main.screen.proxyForm.getUsername());
        Main.settings.put("proxyPassword", Main.screen.proxyForm.getPassword());
        final String themeFile = Theme.getThemeName();
        // A null theme name removes the key instead of storing null, which Hashtable rejects.
        if (themeFile == null) {
            Main.settings.remove("theme");
        } else {
            Main.settings.put("theme", themeFile);
        }
        Main.settings.put("fullKeyb", MultiTapInput.fullKeyboard ? "true" : "false");
        ImageLoader.saveTable("shmessenger.settings", Main.settings);
        final Hashtable accData = new Hashtable();

        // Each account is saved under key "i" as NUL-joined fields: stored id, autoConnect flag,
        // loginFlag, login, password, server, which is the layout loadSettings parses. acc.id is
        // overwritten with id >> 4 (packed 34 becomes 2), so in-memory lookups by packed id no
        // longer match; notifyDestroyed follows.
        for (int i = 0; i < Main.accounts.size(); ++i) {
            final Account acc = (Account) Main.accounts.elementAt(i);
            acc.id = (acc.id >> 4);
            accData.put(new StringBuffer().append(i).toString(),
                new StringBuffer().append(acc.id).append('\0')
                .append(acc.autoConnect ? '1' : '0').append('\0').append(acc.loginFlag ? '1' : '0')
                .append('\0').append(acc.login).append('\0').append(acc.password).append('\0').append(acc.server).toString());
        }
        ImageLoader.saveTable("shmessenger.accounts", accData);
        Notifier.hideProgress();
        notifyDestroyed();
    }

    public final void pauseApp() {
        // Requests garbage collection before reporting the pause to the host.
        System.gc();
        notifyPaused();
    }

    /**
     * Does nothing when vibration is "false"; otherwise vibrates for 500 ms at most once per 10 s.
     * Calls at 0 s and 4 s vibrate once, and a call at 11 s vibrates again.
     */
    private void vibrateIfEnabled() {
        if (Main.settings.get("vibration").equals("false")) {
            return;
        }
        if (System.currentTimeMillis() - lastVibrateTime > 10000L) {
            lastVibrateTime = System.currentTimeMillis();
            Notifier.vibrate(500);
        }

    }

    /**
     * Lights the screen for 5 s unless backlight is "false", which is its default from
     * loadSettings.
     */
    private static void flashBacklight() {
        if (Main.settings.get("backlight").equals("false")) {
            return;
        }
        Notifier.lightUp(5000);
    }

    /**
     * Linear search for a packed id. The loop body is empty because the condition both fetches and
     * tests each element; pos reaching size means no match, including on an empty list, and
     * returns null.
     */
    public static Account getAccount(final int accountId) {
        int pos;
        Account acc = null;
        for (pos = 0; pos < Main.accounts.size() &&
            (acc = (Account) Main.accounts.elementAt(pos)).id != accountId; ++pos) {
        }
        if (pos == Main.accounts.size()) {
            return null;
        }
        return acc;
    }

    /**
     * Reads labels, settings and accounts through ImageLoader.loadTable, then puts a default for
     * each missing setting key so later lookups of those keys are not null.
     */
    private static void loadSettings() {
        Strings.labels = ImageLoader.loadTable("shmessenger.lang");
        Main.settings = ImageLoader.loadTable("shmessenger.settings");
        if (Main.settings.get("vibration") == null) {
            Main.settings.put("vibration", "true");
        }
        if (Main.settings.get("language") == null) {
            Main.settings.put("language", "EN");
        }
        if (Main.settings.get("sound") == null) {
            Main.settings.put("sound", "true");
        }
        if (Main.settings.get("backlight") == null) {
            Main.settings.put("backlight", "false");
        }
        if (Main.settings.get("connType") == null) {
            Main.settings.put("connType", "0");
        }
        if (Main.settings.get("fullKeyb") == null) {
            Main.settings.put("fullKeyb", "false");
        }
        if (Main.settings.get("confirmExit") == null) {
            Main.settings.put("confirmExit", "true");
        }
        if (Main.settings.get("fontSize") == null) {
            Main.settings.put("fontSize", "0");
        }
        if (Main.settings.get("sndVolume") == null) {
            Main.settings.put("sndVolume", "10");
        }
        if (Main.settings.get("imAvatars") == null) {
            Main.settings.put("imAvatars", "true");
        }
        // Account keys are "0", "1", ...; reading stops at the first missing key. Because index is
        // already incremented when it is compared with 16, at most 15 records are read.
        final Hashtable accData = ImageLoader.loadTable("shmessenger.accounts");
        int index = 0;
        Object entry;
        while ((entry = accData.get(new StringBuffer().append(index++).toString())) != null &&
            index < 16) {
            String data = entry.toString();
            final Account acc = new Account();
            // After the id, chars 0 and 2 are the two flags and substring(4) starts at the login.
            // Example: "2", NUL, "1", NUL, "0", NUL, "me", NUL, "pw" gives id 2, autoConnect true,
            // loginFlag false, login "me", password "pw" and no server.
            int pos = data.indexOf(0);
            acc.id = Integer.parseInt(data.substring(0, pos));
            data = data.substring(pos + 1);
            acc.autoConnect = (data.charAt(0) == '1');
            acc.loginFlag = (data.charAt(2) == '1');
            data = data.substring(4);
            pos = data.indexOf(0);
            acc.login = data.substring(0, pos);
            final String s = data.substring(pos + 1);
            pos = s.indexOf(0);
            // When no NUL follows the password, the rest of the string is the password and server
            // stays unset.
            if (pos == -1) {
                pos = s.length();
            }
            acc.password = s.substring(0, pos);
            if (pos < s.length()) {
                acc.server = s.substring(pos + 1);
            }
            // the low 4 bits of the id hold the account's index in the list
            acc.id = (acc.id << 4 | (Main.accounts.size() & 0xF));
            // Example: stored id 2 with two accounts already loaded packs to 2 << 4 | 2 = 34, and
            // 34 >> 4 gives back 2 for PROTOCOL_NAMES and protocolFeatures.
            Main.accounts.addElement(acc);
        }
    }

    public static boolean isAccountActive(final int id) {
        // Expects an id present in accounts; for an inactive account it shows an error and returns
        // false.
        if (!Main.getAccount(id).active) {
            Notifier.showError(Strings.lookup("msgAccountInactive"));
            return false;
        }
        return true;
    }

    public final void setConnectionType(final int type) {
        // Saves the type as a string. An open connection of another type is closed through
        // disconnect, so the next connectAll builds one with the new type.
        Main.settings.put("connType", new StringBuffer().append(type).toString());
        if (Main.connection != null && Main.connection.getType() != type) {
            disconnect();
        }
    }

    public static boolean isConnected() {
        if (Main.connection != null) {
            return true;
        }
        return false;
    }

    public static int getConnectionState() {
        // Returns 0 when there is no connection; otherwise returns the connection's own state
        // value.
        if (Main.connection == null) {
            return 0;
        }
        return Main.connection.getState();
    }

    public static boolean hasFlag(final int accountId, final int flag) {
        // Indexes protocolFeatures by the protocol part of the packed id (accountId >> 4) and
        // tests the mask; connectAll checks mask 64 before requesting an own avatar.
        if ((ChatListener.protocolFeatures[accountId >> 4] & flag) != 0) {
            return true;
        }
        return false;
    }

    public static void connectAll() {
        String msg;
        // Creates the connection only if none exists, using connType and the proxy credentials.
        // connect returns an error message or null; on an error the new connection is discarded
        // and no account logs in.
        if (Main.connection == null) {
            msg = (Main.connection = new ConnectionManager(Integer.parseInt((String) Main.settings.get("connType")))).connect(Main.screen.proxyForm.getUsername(),
                    Main.screen.proxyForm.getPassword());
            if (msg != null) {
                Main.connection = null;
                Notifier.hideProgress();
                Notifier.showError(msg);
                System.gc();
                return;
            }
        }
        Main.screen.onConnecting();
        boolean allOk = true;
        // Logs in each account marked autoConnect that is not already active. A failed login
        // disables the account and clears allOk; a successful one with feature 64 also requests a
        // 32x32 own avatar.
        for (int i = 0; i < Main.accounts.size(); ++i) {
            final Account acc = (Account) Main.accounts.elementAt(i);
            if (!acc.autoConnect || acc.active) {
                continue;
            }
            Notifier.showProgress(Strings.fillPlaceholders(AppState.msgConnecting, new String[]{
                        ChatListener.PROTOCOL_NAMES[acc.id >> 4]
                    }));
            msg = Main.connection.login(acc.id, acc.login, acc.password,
                acc.server, acc.loginFlag);
            if (msg != null) {
                AccountListScreen.disableAccount(acc.id);
                Notifier.showError(msg);
            } else {
                acc.active = true;
                if (!hasFlag(acc.id, 64)) {
                    continue;
                }
                Main.connection.requestAvatar(acc.id, acc.login, 32, 32);
            }
            allOk &= acc.active;
        }
        Main.screen.contactList.refresh();
        // Runs only when every attempted login succeeded: it reopens sessions for open chat
        // windows whose account is active, then tells the screen it is connected.
        if (allOk) {
            for (int i = 0; i < Main.screen.windows.count(); ++i) {
                final Container container =
                    Main.screen.windows.get(i);
                if (!(container instanceof ChatScreen)) {
                    continue;
                }
                final ChatScreen chat = (ChatScreen) container;
                final Contact c = chat.getContact();
                if (!getAccount(c.accountId).active) {
                    continue;
                }
                Main.connection.openSession(c.accountId, c.contactId);
            }
            Main.screen.onConnected();
            Main.screen.refresh();
        }
        Notifier.hideProgress();
    }

    public static void disconnectAccount(final int accountId) {
        // Requires a connection and an existing account id; logs the account out, marks it
        // inactive and removes its contacts from the list.
        Main.connection.logout(accountId);
        getAccount(accountId).active = false;
        Main.screen.contactList.clearAccount(accountId);
    }

    public final void disconnect() {
        try {
            // Does nothing when offline. Errors are shown rather than thrown; if close throws,
            // resetConnections does not run.
            if (Main.connection == null) {
                return;
            }
            Notifier.showProgress(Strings.lookup("msgDisconnecting"));
            Main.connection.close();
            resetConnections();
            Notifier.hideProgress();
        } catch (final Exception e) {
            Notifier.showError(e.toString());
        }
    }

    public final void sendFileBytes(final Contact to, final String fileName, final byte[] file) {
        // Wraps the bytes in a stream and uses the array length as the size.
        sendFile(to, fileName, new ByteArrayInputStream(file), file.length);
    }

    public static void sendFile(final Contact to, final String fileName, final InputStream is, final int length) {
        FileTransfer trans = null;
        try {
            // Registers a transfer and uploads the data. If a contact is given, it sends the
            // upload result with the size in whole KB and echoes it into an open chat: 1500 bytes
            // gives " (1 KB)", 900 bytes " (0 KB)".
            trans = Main.screen.transfers.create(fileName, length);
            final StringBuffer sb = new StringBuffer(fileName);
            // Spaces become underscores only in the uploaded name: "my file.txt" is sent as
            // "my_file.txt" while the transfer keeps the original name.
            for (int i = 0; i < sb.length(); ++i) {
                if (sb.charAt(i) == ' ') {
                    sb.setCharAt(i, '_');
                }
            }
            Main.screen.showTransfers();
            final String result = Main.connection.upload(trans, sb.toString(), is, length);
            if (to != null) {
                Main.connection.sendMessage(to.accountId, to.contactId,
                    new StringBuffer(String.valueOf(result)).append(" (").append(length / 1024).append(" KB)").toString());
                final ChatScreen logWin = Main.screen.findChat(to.accountId, to.contactId);

                if (logWin != null) {
                    logWin.appendMessage(new StringBuffer(String.valueOf(result)).append(" (").append(length / 1024).append(" KB)").toString(), 1, Theme.outgoingColor, -1L, true);
                }
            }
        } finally {
            // The finally block removes the transfer whether the upload succeeds or throws; trans
            // is null only if create itself failed.
            if (trans != null) {
                Main.screen.transfers.remove(trans);
            }
        }
    }

    public static void downloadLanguage(final int langId) {
        try {
            // Requests the pack for languageCodes[langId] built for this appVersion; a non-200
            // response closes the connection and throws.
            final HttpConnection conn = (HttpConnection) Connector.open(new StringBuffer(
                "http://langpacks.example/files/langPacks/v")
                .append(Main.appVersion)
                .append("/labels_")
                .append(ChatListener.languageCodes[langId])
                .append(".pak").toString());
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != 200) {
                conn.close();
                throw new RuntimeException("Download failed.");
            }
            final InputStream in = conn.openInputStream();
            // The whole body is buffered in 1 KB reads before parsing, so loadLabels gets a
            // complete stream.
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            final byte[] data = out.toByteArray();
            final ByteArrayInputStream is = new ByteArrayInputStream(data);
            Strings.loadLabels(is);
            is.close();
            conn.close();
            // Saved under the store name that loadSettings reads, so the pack survives restarts;
            // startApp keeps it only while its version label equals appVersion.
            ImageLoader.saveTable("shmessenger.lang", Strings.labels);
        } catch (final Throwable t) {
            // Any Throwable, checked or not, passes through rethrow unchanged.
            throw rethrow(t);
        }
    }

    private static void resetConnections() {
        // Shared by disconnect and onConnectionLost: drops the connection, marks every account
        // inactive and notifies the screen.
        Main.connection = null;
        for (int i = 0; i < Main.accounts.size(); ++i) {
            final Account acc = (Account) Main.accounts.elementAt(i);
            acc.active = false;
        }
        Main.screen.onDisconnected();
        System.gc();
    }

    public static void markAccountOffline(final int accountId) {
        // Handles the loss of a single account while the connection stays open; the id must exist
        // because getAccount's result is used directly.
        Main.getAccount(accountId).active = false;
        Notifier.showError(Strings.fillPlaceholders(AppState.msgAccountLost,
            new String[]{
                Main.getAccount(accountId).login
            }));
        Main.screen.contactList.clearAccount(accountId);
        AccountListScreen.disableAccount(accountId);
    }

    public final void onConnectionLost(final String message) {
        // Hides any progress first, then resets, so the screen is offline before the error
        // appears.
        Notifier.hideProgress();
        resetConnections();
        Notifier.showError(message);
    }

    /**
     * Handlers for events sent from the connection to this listener
     */
    public static void addContacts(final int accountId, final String groupName, final String[] contacts) {
        // contacts has two leading entries, then triples of id, name and status from index 2: a
        // length of 8 gives triples at 2..4 and 5..7, and a length not of the form 2 + 3k throws
        // on the last partial triple.
        final int groupId = Main.screen.contactList.addGroup(accountId, groupName);
        for (int i = 2; i < contacts.length; i += 3) {
            Main.screen.contactList.addContact(accountId, groupId, contacts[i], contacts[i + 1],
                Integer.parseInt(contacts[i + 2]), false);
        }
    }

    public static void setContactStatus(final int accountId, final String contactName,
        final int status) {
        final Contact contact = Main.screen.contactList.findContact(accountId, contactName, 0);

        // An unknown contact is ignored entirely, including any open chat for that name.
        if (contact == null) {
            return;
        }
        final Account acc = Main.getAccount(accountId);
        if (acc.active) {
            // Status 1 is treated as offline. Moving from 1 to another status plays the online
            // sound and popup, and the reverse plays the offline ones; both happen only while the
            // account is active.
            if (contact.status == 1 && status != 1) {
                Notifier.playSound("/res/snd/online.wav");
                Notifier.showPopup(new StringBuffer(
                    String.valueOf(contact.name)).append(" - online.").toString(),
                    2000);
            } else if (contact.status != 1 && status == 1) {
                Notifier.playSound("/res/snd/offline.wav");
                Notifier.showPopup(new StringBuffer(String.valueOf(contact.name)).append(" - offline.").toString(),
                    2000);
            }
        }
        // The list is updated even for an inactive account. An open chat closes its session when
        // the status becomes 1 and opens one otherwise.
        Main.screen.contactList.setStatus(accountId, contactName, status);
        final ChatScreen chat = Main.screen.findChat(accountId, contactName);
        if (chat != null) {
            if (status == 1) {
                chat.updateTitle("Offline");
                Main.connection.closeSession(accountId,
                    contactName);
            } else {
                Main.connection.openSession(accountId,
                    contactName);
            }
        }
    }

    public final void onMessage(final int accountId, final String contactName,
        final String message, final long serverTime) {
        // Opens or reuses the chat, appends the incoming text and marks the window as updated.
        final ChatScreen logWin = Main.screen.openChat(accountId, contactName);
        logWin.appendMessage(message, 0, Theme.incomingColor,
            serverTime, false);
        Main.screen.windows.notifyUpdate(logWin);
        // Popup, vibration, backlight and sound fire only when the chat is not the active window
        // and serverTime is -1; messages that carry a server time are added silently.
        if (!logWin.isActive() && serverTime == -1L) {
            Notifier.showPopup(
                new StringBuffer("Msg. from ").append(logWin.getContact().name).toString(), 2000);
            vibrateIfEnabled();
            flashBacklight();
            Notifier.playSound("/res/snd/message.wav");
        }
    }

    public final void onBuzz(final int accountId, final String contactName) {
        final ChatScreen logWin = Main.screen.openChat(accountId, contactName);
        logWin.showBuzz(0);
        Main.screen.windows.notifyUpdate(logWin);
        // Vibration and backlight follow the settings regardless of focus; the popup needs an
        // inactive window and an active account.
        vibrateIfEnabled();
        flashBacklight();
        final Account acc = Main.getAccount(accountId);
        if (!logWin.isActive() && acc.active) {
            Notifier.showPopup(
                new StringBuffer("BUZZ from ").append(contactName).toString(), 2000);
        }
    }

    public static void onSubscriptionRequest(final int accountId, final String accountName,
        final String nickName, final String message) {

        // Shows "nick (account)" unless the two are equal: nick "K" for account "k7" shows "K
        // (k7)".
        final String displayName =
            accountName.equals(nickName) ? accountName : new StringBuffer(
            String.valueOf(nickName)).append(" (").append(accountName).append(")").toString();
        final int result = Notifier.ask(
            Strings.fillPlaceholders(AppState.msgAuthRequest,
            new String[]{
                displayName,
                message
            }));
        // The answer is sent before anything else. If it was 0 and the contact is not listed yet,
        // a second question offers the add-contact screen with the selected group.
        Main.connection.answerAuthRequest(accountId, accountName, result);
        if (result == 0) {
            final Contact contact = Main.screen.contactList.findContact(accountId, accountName, 0);
            if (contact == null) {
                final int question = Notifier.ask(
                    Strings.fillPlaceholders(AppState.msgAddContact,
                    new String[]{
                        displayName
                    }));
                if (question == 0) {
                    Main.screen.showAddContact(Main.screen.contactList.getSelectedGroup(),
                        accountName, accountId);
                }
            }
        }
    }

    public static void onContactAdded(final int accountId, final String groupName,
        final String contactId, final int status, final String name) {
        // Places the new contact in the group that this account has under groupName.
        final int groupId = Main.screen.contactList.findGroup(accountId, groupName);
        Main.screen.contactList.addContact(accountId, groupId, contactId, name,
            status, true);
    }

    public static void onContactRejected(final int accountId, final String accountName) {
        // Removes the contact matched by account name, then reports the rejection.
        final Contact contact = Main.screen.contactList.findContact(accountId, accountName, 0);
        Main.screen.contactList.removeContact(contact, true);
        Notifier.showInfo(
            new StringBuffer(
            String.valueOf(accountName)).append(" has rejected your add request.").toString());
    }

    public static void setStatusText(final int accountId, final String userName,
        final String statusText) {
        // Affects only an open chat's title; the contact list is not changed.
        final ChatScreen logWin = Main.screen.findChat(accountId, userName);

        if (logWin != null) {
            logWin.updateTitle(statusText);
        }
    }

    public static void setContactNote(final int accountId, final String contactName,
        final String note) {

        final ChatScreen logWin = Main.screen.findChat(accountId, contactName);
        if (logWin != null) {
            logWin.onPresenceChanged(note);
        }
    }

    public static void setAvatar(final int accountId, final String contactName, final Image avatar) {
        // A 32-pixel-wide image for the account's own login becomes the own avatar, matching the
        // 32x32 request in connectAll; any image for a contact with an open chat also replaces its
        // avatar there.
        if (contactName.equals(Main.getAccount(accountId).login) &&
            avatar.getWidth() == 32) {
            Main.screen.setOwnAvatar(accountId, avatar);
        }
        final ChatScreen logWin = Main.screen.findChat(accountId, contactName);
        if (logWin != null) {
            logWin.setContactAvatar(avatar);
        }
    }

    public static void refreshAvatar(final int accountId, final String contactName) {
        // Acts only for an open chat. With a picture overlay it asks for a square image of 64 px
        // on canvases narrower than 208 px and 96 px otherwise (176 gives 64, 240 gives 96); the
        // 32x32 image follows when imAvatars is "true".
        final ChatScreen logWin = Main.screen.findChat(accountId, contactName);
        if (logWin != null) {
            if (logWin.pictureOverlay != null) {
                Main.connection.requestAvatar(accountId, contactName,
                    (Notifier.getCanvas().getWidth() < 208) ? 64 : 96,
                    (Notifier.getCanvas().getWidth() < 208) ? 64 : 96);
            }
            if (Main.settings.get("imAvatars").equals("true")) {
                Main.connection.requestAvatar(accountId, contactName, 32, 32);
            }
        }
    }

    public static void showNotice(final String notice) {
        Notifier.showInfo(notice);
    }

    public static void setPresenceText(final String newPresenceText) {
        // Requires an open connection.
        Main.connection.setStatusText(newPresenceText);
    }

    public static void saveTheme(final byte[] fileData, final int index, final int length) {
        // Applies the theme, then, unless it is a preview, replaces the stored theme: all existing
        // records are deleted and one record of length bytes from offset 2 is added, which
        // startApp later loads from offset 0. Errors show msgThemeError, and the progress is
        // hidden in every case.
        Notifier.showProgress(AppState.msgLoadingTheme);
        try {
            // the theme data is read from offset 2 of the buffer
            AppState.loadTheme(fileData, 2, length);
            if (!Notifier.themePreview) {
                Notifier.showProgress(AppState.msgSavingTheme);
                final String storeName = "shmessenger.theme";
                try {
                    final RecordStore store = CalraRel.openRecordStore(storeName, true, "shm.mobile.shmessenger.Main");
                    final RecordEnumeration re = store.enumerateRecords(null, null, false);
                    for (int t = 0; t < re.numRecords(); ++t) {
                        store.deleteRecord(re.nextRecordId());
                    }
                    store.addRecord(fileData, 2, length);
                    store.closeRecordStore();
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    Notifier.showError(AppState.msgThemeError);
                }
            }
        } catch (final Exception e) {
            Notifier.showError(AppState.msgThemeError);
        }
        Notifier.hideProgress();
    }

    /**
     * Re-runs the static initialization for CalraRel.
     */
    public static void staticClinitSuperClone() {
        // Restores the field-initializer values; instance, connection, settings and screen keep
        // whatever they currently hold.
        CalraRel.classLoaded("shm.mobile.shmessenger.Main");
        Main.fileApiSupported = false;
        Main.snapshotSupported = false;
        Main.appVersion = "";
        Main.deviceId = "";
        Main.accounts = new Vector();
    }

    /**
     * Releases static references for CalraRel.
     */
    public static void staticSuperCleaningRoutine() {
        // Drops every static reference this class holds, so these fields are null until they are
        // assigned again.
        Main.instance = null;
        Main.connection = null;
        Main.fileApiSupported = false;
        Main.snapshotSupported = false;
        Main.appVersion = null;
        Main.deviceId = null;
        Main.settings = null;
        Main.accounts = null;
        Main.screen = null;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown as it is. At
        // the call site T is inferred as an unchecked type, and the RuntimeException return type
        // lets callers write throw rethrow(t) to end a code path.
        throw (T) thrown;
    }
}
