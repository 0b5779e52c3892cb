package shm.mobile.shmessenger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

import unnamed.FileTransfer;
import unnamed.HttpChannel;
import unnamed.StreamListener;

/**
 * The chat MIDlet's link to its gateway server: signs in with the proxy username and password,
 * signs accounts in and out, sends what the screens do, and hands what the gateway sends to
 * Main's handlers on a thread of its own.
 */
public final class ConnectionManager implements StreamListener, Runnable {

    static {
        CalraRel.classLoaded("shm.mobile.shmessenger.d");
    }

    /** getState bits: connect() running, gateway channel open, proxy login accepted. */
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CHANNEL = 2;
    private static final int STATE_SIGNED_IN = 4;
    private static final int READY = STATE_CHANNEL | STATE_SIGNED_IN;

    /** The app property (JAD/manifest) or system property naming the gateway, host[:port]. */
    private static final String GATEWAY_PROPERTY = "Gateway-URL";

    /** Stream ids: session control (handled by the channel's worker), chat, upload data. */
    private static final int STREAM_SESSION = 0;
    private static final int STREAM_CHAT = 1;
    private static final int STREAM_UPLOAD = 63;
    private static final int OP_UPLOAD_DATA = 255;
    /** Stream 0, op 2: a session error the gateway sends in plain. */
    private static final int OP_SESSION_ERROR = 2;

    /** Commands to the gateway, stream 1. */
    private static final int CMD_AUTH = 1;
    private static final int CMD_LOGIN = 2;
    private static final int CMD_LOGOUT = 3;
    private static final int CMD_MESSAGE = 4;
    private static final int CMD_BUZZ = 5;
    private static final int CMD_OPEN_SESSION = 6;
    private static final int CMD_CLOSE_SESSION = 7;
    private static final int CMD_SET_STATUS = 8;
    private static final int CMD_SET_STATUS_TEXT = 9;
    private static final int CMD_GET_AVATAR = 10;
    private static final int CMD_AUTH_ANSWER = 11;
    private static final int CMD_MOVE_CONTACT = 12;
    private static final int CMD_ADD_CONTACT = 13;
    private static final int CMD_UPLOAD = 14;
    private static final int CMD_PHOTO_NOTICE = 15;

    /** Replies and events from the gateway, stream 1. */
    private static final int EV_AUTH_RESULT = 1;
    private static final int EV_LOGIN_RESULT = 2;
    private static final int EV_UPLOAD_RESULT = 14;
    private static final int EV_UPLOAD_ACK = 16;
    private static final int EV_CONTACT_GROUP = 32;
    private static final int EV_CONTACT_STATUS = 33;
    private static final int EV_MESSAGE = 34;
    private static final int EV_BUZZ = 35;
    private static final int EV_AUTH_REQUEST = 36;
    private static final int EV_CONTACT_ADDED = 37;
    private static final int EV_CONTACT_REJECTED = 38;
    private static final int EV_STATUS_TEXT = 39;
    private static final int EV_CONTACT_NOTE = 40;
    private static final int EV_AVATAR = 41;
    private static final int EV_AVATAR_CHANGED = 42;
    private static final int EV_NOTICE = 43;
    private static final int EV_ACCOUNT_LOST = 44;
    private static final int EV_ERROR = 46;
    private static final int EV_PRESENCE_TEXT = 47;

    /** Milliseconds to wait for the proxy login, an account login and an upload step. */
    private static final long AUTH_TIMEOUT = 30000L;
    private static final long LOGIN_TIMEOUT = 90000L;
    private static final long UPLOAD_TIMEOUT = 60000L;
    /** Upload data bytes per frame; each frame waits for the gateway's acknowledgement. */
    private static final int UPLOAD_CHUNK = 8192;

    /** Queued in place of a frame when the connection is lost. */
    private static final byte[] LOST = new byte[0];

    private static final String KEY_AUTH = "auth";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_UPLOAD = "upload";
    private static final String KEY_UPLOAD_ACK = "uploadAck";

    private final int type;
    private volatile int state;
    private HttpChannel channel;
    /** Replies by key (KEY_*), each the reply's fields; waiters wait on this table. */
    private final Hashtable replies = new Hashtable();
    /** Set once the connection has failed or closed; waiters give it as their error. */
    private volatile String failure;
    /** Frames for the dispatcher thread, oldest first. */
    private final Vector events = new Vector();
    private boolean stopped;
    private final Object uploadLock = new Object();

    /**
     * type is the connType setting; it is kept for getType and told to the gateway at login.
     */
    public ConnectionManager(final int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    /**
     * A bit set of STATE_CONNECTING, STATE_CHANNEL and STATE_SIGNED_IN; 6 means ready, 0 closed.
     */
    public final int getState() {
        return state;
    }

    /**
     * Opens the channel to the gateway named by the Gateway-URL setting and signs in with the
     * proxy username and password. Returns null when signed in, else the error to show; a
     * failed connect leaves nothing open.
     */
    public final String connect(final String username, final String password) {
        final String address = gatewayAddress();
        if (address == null) {
            return new StringBuffer("No gateway address set (").append(GATEWAY_PROPERTY).append(").").toString();
        }
        state = STATE_CONNECTING;
        failure = null;
        channel = new HttpChannel();
        try {
            channel.connect(address, portOf(address), this, null, 0);
        } catch (final Exception e) {
            state = 0;
            return new StringBuffer("Cannot reach the gateway ").append(address).append(": ")
                .append(e.getMessage()).toString();
        }
        state = STATE_CHANNEL;
        new Thread(this).start();

        clearReply(KEY_AUTH);
        command(CMD_AUTH, new String[]{
                username, password, Main.appVersion, Main.deviceId, String.valueOf(type)
            });
        final String[] reply = waitReply(KEY_AUTH, AUTH_TIMEOUT);
        final String error = (reply == null) ? failureText() : reply[0];
        if (error.length() > 0) {
            close();
            return error;
        }
        state = READY;
        return null;
    }

    /**
     * Signs one account in to its network through the gateway and waits for the outcome.
     * Returns null when signed in, else the error to show.
     */
    public final String login(final int accountId, final String login, final String password,
        final String server, final boolean loginFlag) {
        if (state != READY) {
            return "Not connected to the gateway.";
        }
        final String key = KEY_LOGIN + accountId;
        clearReply(key);
        command(CMD_LOGIN, new String[]{
                String.valueOf(accountId), login, password, (server == null) ? "" : server,
                loginFlag ? "1" : "0"
            });
        final String[] reply = waitReply(key, LOGIN_TIMEOUT);
        if (reply == null) {
            return failureText();
        }
        return (reply[1].length() == 0) ? null : reply[1];
    }

    public final void logout(final int accountId) {
        command(CMD_LOGOUT, new String[]{String.valueOf(accountId)});
    }

    public final void sendMessage(final int accountId, final String contactId, final String text) {
        command(CMD_MESSAGE, new String[]{String.valueOf(accountId), contactId, text});
    }

    public final void sendBuzz(final int accountId, final String contactId) {
        command(CMD_BUZZ, new String[]{String.valueOf(accountId), contactId});
    }

    /**
     * Tells the gateway a chat window with the contact is open, so it keeps a conversation ready.
     */
    public final void openSession(final int accountId, final String contactId) {
        command(CMD_OPEN_SESSION, new String[]{String.valueOf(accountId), contactId});
    }

    public final void closeSession(final int accountId, final String contactId) {
        command(CMD_CLOSE_SESSION, new String[]{String.valueOf(accountId), contactId});
    }

    /**
     * Sets the own status on every signed-in account: 0 available, 1 invisible, 2 busy, 3 away,
     * -1 keeps the status; text is the custom status text.
     */
    public final void setStatus(final int status, final String text) {
        command(CMD_SET_STATUS, new String[]{String.valueOf(status), text});
    }

    public final void setStatusText(final String text) {
        command(CMD_SET_STATUS_TEXT, new String[]{text});
    }

    /**
     * Asks for a contact's (or the account's own) picture scaled to width x height; it comes
     * back later and reaches Main.setAvatar.
     */
    public final void requestAvatar(final int accountId, final String contactId, final int width,
        final int height) {
        command(CMD_GET_AVATAR, new String[]{
                String.valueOf(accountId), contactId, String.valueOf(width), String.valueOf(height)
            });
    }

    /**
     * Answers a contact's authorization request; result is Notifier.ask's answer, 0 for yes.
     */
    public final void answerAuthRequest(final int accountId, final String contactId, final int result) {
        command(CMD_AUTH_ANSWER, new String[]{
                String.valueOf(accountId), contactId, (result == 0) ? "1" : "0"
            });
    }

    public final void moveContact(final int accountId, final String contactId, final String fromGroup,
        final String toGroup) {
        command(CMD_MOVE_CONTACT, new String[]{String.valueOf(accountId), contactId, fromGroup, toGroup});
    }

    /**
     * Asks to add a contact; the gateway answers later with onContactAdded or onContactRejected.
     */
    public final void addContact(final int accountId, final String contactId, final String group,
        final String message) {
        command(CMD_ADD_CONTACT, new String[]{String.valueOf(accountId), contactId, group, message});
    }

    /**
     * Tells the gateway that the file just uploaded under this name is a photo to publish.
     */
    public final void sendPhotoNotice(final String fileName) {
        command(CMD_PHOTO_NOTICE, new String[]{fileName});
    }

    /**
     * Uploads length bytes from is to the gateway under fileName, showing the progress on trans,
     * and returns the address the gateway gives the file. One upload runs at a time. A read
     * error, a gateway error or a lost connection is thrown (IOException, undeclared).
     */
    public final String upload(final FileTransfer trans, final String fileName, final InputStream is,
        final int length) {
        synchronized (uploadLock) {
            try {
                clearReply(KEY_UPLOAD);
                clearReply(KEY_UPLOAD_ACK);
                trans.setProgress(0);
                command(CMD_UPLOAD, new String[]{fileName, String.valueOf(length)});

                // The data goes from offset 2 of the buffer, where sendRange takes it.
                final byte[] buffer = new byte[2 + UPLOAD_CHUNK];
                int sent = 0;
                while (sent < length && !hasReply(KEY_UPLOAD)) {
                    final int want = Math.min(UPLOAD_CHUNK, length - sent);
                    int n = 0;
                    while (n < want) {
                        final int r = is.read(buffer, 2 + n, want - n);
                        if (r == -1) {
                            throw new IOException(new StringBuffer("The file ended after ")
                                .append(sent + n).append(" of ").append(length).append(" bytes.").toString());
                        }
                        n += r;
                    }
                    channel.sendRange(STREAM_UPLOAD, OP_UPLOAD_DATA, buffer, 2, n);
                    sent += n;
                    trans.setProgress(waitUploadAck(sent));
                }

                final String[] result = waitReply(KEY_UPLOAD, UPLOAD_TIMEOUT);
                if (result == null) {
                    throw new IOException(failureText());
                }
                if (result[0].length() > 0) {
                    throw new IOException(result[0]);
                }
                trans.setProgress(length);
                return result[1];
            } catch (final Throwable t) {
                throw rethrow(t);
            }
        }
    }

    /**
     * Signs out of the gateway and closes the channel; nothing more reaches Main's handlers.
     */
    public final void close() {
        state = 0;
        synchronized (events) {
            stopped = true;
            events.removeAllElements();
            events.notifyAll();
        }
        fail("Disconnected.");
        if (channel != null && channel.isConnected()) {
            channel.disconnect();
        }
    }

    /**
     * A frame from the channel's worker: stream id, op code, payload. Replies wake their
     * waiters; everything else is queued for the dispatcher, so the worker never waits on a
     * screen.
     */
    public final void onData(final byte[] data, final int dataLen) {
        try {
            final int stream = data[0] & 0xFF;
            final int op = data[1] & 0xFF;
            if (stream == STREAM_SESSION) {
                if (op == OP_SESSION_ERROR) {
                    fatal(data, dataLen);
                }
                return;
            }
            if (stream != STREAM_CHAT) {
                return;
            }
            switch (op) {
                case EV_AUTH_RESULT:
                    putReply(KEY_AUTH, strings(data, dataLen));
                    break;
                case EV_LOGIN_RESULT: {
                    final String[] fields = strings(data, dataLen);
                    putReply(KEY_LOGIN + fields[0], fields);
                    break;
                }
                case EV_UPLOAD_RESULT:
                    putReply(KEY_UPLOAD, strings(data, dataLen));
                    break;
                case EV_UPLOAD_ACK:
                    putReply(KEY_UPLOAD_ACK, strings(data, dataLen));
                    break;
                case EV_ERROR:
                    fatal(data, dataLen);
                    break;
                default:
                    queue(data, dataLen);
                    break;
            }
        } catch (final Exception e) {
            // A malformed frame is dropped; the connection goes on.
            e.printStackTrace();
        }
    }

    /**
     * The channel was lost (not closed by close()): waiters fail, and once signed in, Main
     * hears of it after the events before it.
     */
    public final void onClose() {
        final boolean wasReady = state == READY;
        state = 0;
        fail("Connection to the gateway lost.");
        if (wasReady) {
            synchronized (events) {
                events.addElement(LOST);
                events.notifyAll();
            }
        }
    }

    /**
     * The dispatcher: hands queued frames to Main, one at a time, until close() or a loss.
     */
    public final void run() {
        while (true) {
            byte[] frame;
            synchronized (events) {
                while (events.size() == 0 && !stopped) {
                    try {
                        events.wait();
                    } catch (final InterruptedException e) {
                        return;
                    }
                }
                if (stopped) {
                    return;
                }
                frame = (byte[]) events.elementAt(0);
                events.removeElementAt(0);
            }
            try {
                dispatch(frame);
            } catch (final Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private void dispatch(final byte[] frame) throws IOException {
        // Frames of a connection Main no longer uses are dropped.
        if (Main.connection != this) {
            return;
        }
        if (frame == LOST) {
            synchronized (events) {
                stopped = true;
            }
            Main.instance.onConnectionLost("Connection to the gateway lost.");
            return;
        }
        final int stream = frame[0] & 0xFF;
        final int op = frame[1] & 0xFF;
        if (stream == STREAM_SESSION || op == EV_ERROR) {
            // A fatal error from the gateway: the session is over.
            final String text = strings(frame, frame.length)[0];
            close();
            Main.instance.onConnectionLost(text);
            return;
        }
        if (op == EV_AVATAR) {
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame, 2, frame.length - 2));
            final int accountId = Integer.parseInt(in.readUTF());
            final String contactId = in.readUTF();
            final int start = frame.length - in.available();
            Main.setAvatar(accountId, contactId, Image.createImage(frame, start, frame.length - start));
            return;
        }
        final String[] f = strings(frame, frame.length);
        if (op == EV_NOTICE) {
            Main.showNotice(f[0]);
            return;
        }
        if (op == EV_PRESENCE_TEXT) {
            // The gateway asks for this status text on every account; Main sends it back as such.
            Main.setPresenceText(f[0]);
            return;
        }
        final int accountId = Integer.parseInt(f[0]);
        switch (op) {
            case EV_CONTACT_GROUP:
                Main.addContacts(accountId, f[1], f);
                break;
            case EV_CONTACT_STATUS:
                Main.setContactStatus(accountId, f[1], Integer.parseInt(f[2]));
                break;
            case EV_MESSAGE:
                Main.instance.onMessage(accountId, f[1], f[2], Long.parseLong(f[3]));
                break;
            case EV_BUZZ:
                Main.instance.onBuzz(accountId, f[1]);
                break;
            case EV_AUTH_REQUEST:
                Main.onSubscriptionRequest(accountId, f[1], f[2], f[3]);
                break;
            case EV_CONTACT_ADDED:
                Main.onContactAdded(accountId, f[1], f[2], Integer.parseInt(f[3]), f[4]);
                break;
            case EV_CONTACT_REJECTED:
                Main.onContactRejected(accountId, f[1]);
                break;
            case EV_STATUS_TEXT:
                Main.setStatusText(accountId, f[1], f[2]);
                break;
            case EV_CONTACT_NOTE:
                Main.setContactNote(accountId, f[1], f[2]);
                break;
            case EV_AVATAR_CHANGED:
                Main.refreshAvatar(accountId, f[1]);
                break;
            case EV_ACCOUNT_LOST:
                Main.markAccountOffline(accountId);
                break;
            default:
                System.err.println(new StringBuffer("Unknown gateway event ").append(op).toString());
                break;
        }
    }

    /**
     * Sends one command, encrypted: its fields as UTF strings one after another.
     */
    private void command(final int op, final String[] fields) {
        if (channel == null) {
            return;
        }
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < fields.length; ++i) {
                out.writeUTF((fields[i] == null) ? "" : fields[i]);
            }
            out.close();
            channel.sendEncrypted(STREAM_CHAT, op, bytes.toByteArray());
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The UTF strings of a frame's payload, up to its end.
     */
    private static String[] strings(final byte[] frame, final int length) throws IOException {
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame, 2, length - 2));
        final Vector list = new Vector();
        while (in.available() != 0) {
            list.addElement(in.readUTF());
        }
        final String[] fields = new String[list.size()];
        list.copyInto(fields);
        return fields;
    }

    /**
     * A fatal error: waiters fail with its text; once signed in, the dispatcher closes and tells
     * Main (while connect() runs, connect() returns the text instead).
     */
    private void fatal(final byte[] data, final int dataLen) throws IOException {
        final boolean wasReady = state == READY;
        fail(strings(data, dataLen)[0]);
        if (wasReady) {
            queue(data, dataLen);
        }
    }

    private void queue(final byte[] data, final int dataLen) {
        final byte[] frame = new byte[dataLen];
        System.arraycopy(data, 0, frame, 0, dataLen);
        synchronized (events) {
            if (!stopped) {
                events.addElement(frame);
                events.notifyAll();
            }
        }
    }

    private void putReply(final String key, final String[] fields) {
        synchronized (replies) {
            replies.put(key, fields);
            replies.notifyAll();
        }
    }

    private void clearReply(final String key) {
        synchronized (replies) {
            replies.remove(key);
        }
    }

    private boolean hasReply(final String key) {
        synchronized (replies) {
            return replies.containsKey(key);
        }
    }

    /**
     * Takes the reply under key, waiting up to timeout ms; null on timeout or failure.
     */
    private String[] waitReply(final String key, final long timeout) {
        final long end = System.currentTimeMillis() + timeout;
        synchronized (replies) {
            while (true) {
                final String[] reply = (String[]) replies.remove(key);
                if (reply != null) {
                    return reply;
                }
                final long left = end - System.currentTimeMillis();
                if (failure != null || left <= 0) {
                    return null;
                }
                try {
                    replies.wait(left);
                } catch (final InterruptedException e) {
                    return null;
                }
            }
        }
    }

    /**
     * Waits until the gateway has acknowledged sent bytes or finished the upload early, and
     * returns the bytes acknowledged. Throws on timeout or failure.
     */
    private int waitUploadAck(final int sent) throws IOException {
        final long end = System.currentTimeMillis() + UPLOAD_TIMEOUT;
        synchronized (replies) {
            while (true) {
                final String[] ack = (String[]) replies.get(KEY_UPLOAD_ACK);
                final int received = (ack == null) ? 0 : Integer.parseInt(ack[0]);
                if (received >= sent || replies.containsKey(KEY_UPLOAD)) {
                    return received;
                }
                final long left = end - System.currentTimeMillis();
                if (failure != null || left <= 0) {
                    throw new IOException(failureText());
                }
                try {
                    replies.wait(left);
                } catch (final InterruptedException e) {
                    throw new IOException("Upload interrupted.");
                }
            }
        }
    }

    private void fail(final String text) {
        synchronized (replies) {
            if (failure == null) {
                failure = text;
            }
            replies.notifyAll();
        }
    }

    private String failureText() {
        final String text = failure;
        return (text == null) ? "No answer from the gateway." : text;
    }

    /**
     * The Gateway-URL setting: a system property of that name wins over the JAD/manifest
     * attribute. "http://host:port/..." and "host:port" both give "host:port"; null when unset.
     */
    private static String gatewayAddress() {
        String url = System.getProperty(GATEWAY_PROPERTY);
        if (url == null && Main.instance != null) {
            url = Main.instance.getAppProperty(GATEWAY_PROPERTY);
        }
        if (url == null) {
            return null;
        }
        url = url.trim();
        if (url.startsWith("http://")) {
            url = url.substring(7);
        }
        final int slash = url.indexOf('/');
        if (slash != -1) {
            url = url.substring(0, slash);
        }
        return (url.length() == 0) ? null : url;
    }

    private static int portOf(final String address) {
        final int colon = address.lastIndexOf(':');
        if (colon != -1) {
            try {
                return Integer.parseInt(address.substring(colon + 1));
            } catch (final NumberFormatException e) {
                return 80;
            }
        }
        return 80;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("shm.mobile.shmessenger.d");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
