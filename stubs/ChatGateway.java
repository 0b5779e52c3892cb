/*
 * Stand-in for the gateway server the chat MIDlet (shm.mobile.shmessenger.Main) talks to. The
 * real server signed a user's accounts in to the chat networks and relayed everything; it can't
 * be had and would command other machines. This one keeps proxy users, their IM accounts and
 * contact lists from a data file, and does the work itself between the sessions it has: it checks
 * passwords, keeps presence, relays messages and buzzes, stores offline messages, draws avatars,
 * passes authorization requests, takes uploads and serves them back, and builds language packs.
 * It speaks the protocol ConnectionManager speaks (HTTP POST polling, AES/ECB frames).
 *
 * Run: java stubs/ChatGateway.java [port] [users file] [English pack]   (port 0 picks a free one)
 * Defaults: 8081, stubs/chat-users.txt, src/main/resources/res/l10n/labels_EN.pak. Translations
 * come from langpacks/labels_<code>.txt next to the users file. It listens on 127.0.0.1, prints
 * "listening on PORT", and logs one line per event. The MIDlet finds it through -DGateway-URL=
 * 127.0.0.1:PORT; language packs and uploaded files arrive through http.proxyHost/http.proxyPort.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ChatGateway {

    static final String[] PROTOCOLS = {"ICQ", "MSN", "Yahoo", "AIM", "Jabber", "GTalk"};
    /** As the client's ChatListener.protocolFeatures: 2 offline messages, 8 buzz, 64 avatars. */
    static final int[] FEATURES = {2 | 64, 2 | 8 | 64, 2 | 8 | 64, 2, 64, 64};
    static final int OFFLINE_MESSAGES = 2, BUZZ = 8, AVATARS = 64;
    static final long EXPIRY = 60000L;

    /** Events to the client, stream 1. */
    static final int AUTH_RESULT = 1, LOGIN_RESULT = 2, UPLOAD_RESULT = 14, UPLOAD_ACK = 16,
            CONTACT_GROUP = 32, CONTACT_STATUS = 33, MESSAGE = 34, BUZZ_EVENT = 35, AUTH_REQUEST = 36,
            CONTACT_ADDED = 37, CONTACT_REJECTED = 38, STATUS_TEXT = 39, CONTACT_NOTE = 40, AVATAR = 41,
            AVATAR_CHANGED = 42, NOTICE = 43, ACCOUNT_LOST = 44, ERROR = 46, PRESENCE_TEXT = 47;

    /** An IM account from the data file; its presence is kept here while sessions sign it in. */
    static class Im {
        int protocol;
        String login, password, nick;
        final Map<String, Map<String, String>> groups = new LinkedHashMap<>();
        int status;           // own status: 0 available, 1 invisible, 2 busy, 3 away
        String text = "";
        final List<Login> logins = new ArrayList<>();
    }

    /** One session's sign-in of an account, under the client's account id. */
    record Login(Session session, String account) {
    }

    static class Session {
        String id, user, host;
        byte[] key = new byte[16];
        long seen;
        int status;
        String text = "";
        final Map<String, Im> accounts = new LinkedHashMap<>();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        String uploadName;
        int uploadLength;
        ByteArrayOutputStream upload;
        final Map<String, String> uploaded = new HashMap<>(); // file name -> address

        /** Queues an encrypted stream-1 event: the fields, then raw bytes (or null). */
        void send(int op, byte[] raw, String... fields) {
            try {
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                frame.write(1);
                frame.write(op);
                DataOutputStream d = new DataOutputStream(frame);
                for (String f : fields) {
                    d.writeUTF(f);
                }
                if (raw != null) {
                    frame.write(raw);
                }
                int pad = 16 - frame.size() % 16;
                for (int i = 0; i < pad; i++) {
                    frame.write(pad);
                }
                Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
                c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
                packet(out, 1, c.doFinal(frame.toByteArray()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        void send(int op, String... fields) {
            send(op, null, fields);
        }
    }

    static final Map<String, String> proxyUsers = new HashMap<>();
    static final Map<String, Im> ims = new LinkedHashMap<>();         // "protocol/login"
    static final Map<String, Session> sessions = new LinkedHashMap<>();
    /** Sessions ended by a newer sign-in of their proxy user, until they fetch their error. */
    static final Map<String, Session> ended = new HashMap<>();
    /** Proxy user -> the status text that user set last. */
    static final Map<String, String> lastText = new HashMap<>();
    /** Per "protocol/login": events {op, fields after the account} kept until its next login. */
    static final Map<String, List<String[]>> waiting = new HashMap<>();
    /** "protocol/requester>target" -> the group the requester wants the target in. */
    static final Map<String, String> requests = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();         // "id/name" -> bytes
    static final SecureRandom random = new SecureRandom();
    static int counter;
    static Path englishPack, langDir;
    static int port;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        Path users = Paths.get(args.length > 1 ? args[1] : "stubs/chat-users.txt");
        englishPack = Paths.get(args.length > 2 ? args[2] : "src/main/resources/res/l10n/labels_EN.pak");
        langDir = users.toAbsolutePath().resolveSibling("langpacks");
        readUsers(users);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ChatGateway::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        port = server.getAddress().getPort();
        System.out.println("listening on " + port);
        System.out.flush();
        Executors.newSingleThreadScheduledExecutor()
                .scheduleWithFixedDelay(ChatGateway::expire, 5, 5, TimeUnit.SECONDS);
    }

    static void readUsers(Path file) throws IOException {
        String user = null;
        Im im = null;
        Map<String, String> group = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+", 2);
            String rest = f.length > 1 ? f[1].trim() : "";
            if (f[0].isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            String[] r = rest.split("\\s+", 4);
            switch (f[0]) {
                case "user":
                    user = r[0];
                    proxyUsers.put(user, r[1]);
                    break;
                case "account":
                    im = new Im();
                    im.protocol = Integer.parseInt(r[0]);
                    im.login = r[1];
                    im.password = r[2];
                    im.nick = r.length > 3 ? r[3] : r[1];
                    ims.put(im.protocol + "/" + im.login, im);
                    break;
                case "group":
                    group = new LinkedHashMap<>();
                    im.groups.put(rest, group);
                    break;
                case "contact":
                    String[] c = rest.split("\\s+", 2);
                    group.put(c[0], c.length > 1 ? c[1] : c[0]);
                    break;
                default:
                    throw new IOException("Unknown line in " + file + ": " + line);
            }
        }
    }

    static void log(String text) {
        System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + text);
        System.out.flush();
    }

    static void handle(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/octet-stream";
        try {
            String path = ex.getRequestURI().getPath();
            Matcher pack = Pattern.compile("/files/langPacks/v([^/]+)/labels_([A-Za-z]+)\\.pak").matcher(path);
            synchronized (ChatGateway.class) {
                if (ex.getRequestMethod().equals("POST") && path.equals("/")) {
                    String host = ex.getRequestHeaders().getFirst("Host");
                    out = post(ex.getRequestBody().readAllBytes(), host);
                } else if (ex.getRequestMethod().equals("GET") && pack.matches()) {
                    out = languagePack(pack.group(1), pack.group(2));
                } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                    out = files.get(path.substring(7));
                    log("file " + path + " fetched (" + out.length + " bytes)");
                } else {
                    out = null;
                }
            }
            if (out == null) {
                log(ex.getRequestMethod() + " " + ex.getRequestURI() + ": not found");
                status = 404;
                type = "text/plain";
                out = "Not found".getBytes();
            }
        } catch (Exception e) {
            log("bad request from " + ex.getRemoteAddress() + ": " + e);
            status = 400;
            type = "text/plain";
            out = ("Bad request: " + e).getBytes();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** One exchange: the session frame, then the client's packets; answers all that is queued. */
    static byte[] post(byte[] body, String host) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        int marker = in.read();
        byte[] first = new byte[in.readInt()];
        in.readFully(first);
        if (marker != 0 || first.length < 2 || first[0] != 0 || first[1] != 0) {
            throw new IOException("no session frame");
        }
        String id = new String(first, 2, first.length - 2, StandardCharsets.ISO_8859_1);
        Session s;
        if (id.isEmpty()) {
            s = new Session();
            s.id = "S" + (++counter) + "-" + Long.toHexString(random.nextLong() & 0xffffffffL);
            random.nextBytes(s.key);
            sessions.put(s.id, s);
            packet(answer, 0, frame(0, 0, s.id.getBytes(StandardCharsets.ISO_8859_1)));
            packet(answer, 0, frame(0, 1, s.key));
            log(s.id + ": session opened");
        } else if ((s = sessions.get(id)) == null) {
            Session old = ended.remove(id);
            log(id + (old == null ? ": unknown session, refused" : ": ended, its error delivered"));
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            new DataOutputStream(text).writeUTF("Session expired.");
            if (old == null) {
                packet(answer, 0, frame(0, 2, text.toByteArray()));
            } else {
                answer.write(old.out.toByteArray());
            }
            packet(answer, 255, new byte[0]);
            return answer.toByteArray();
        }
        s.seen = System.currentTimeMillis();
        s.host = host != null ? host : "127.0.0.1:" + port;
        while ((marker = in.read()) != -1) {
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            if (marker == 255) {
                endSession(s, "closed by the client");
                return new byte[0];
            }
            byte[] frame = marker == 1 ? decrypt(s.key, data) : data;
            if (marker > 1 || frame.length < 2) {
                throw new IOException("bad packet, marker " + marker);
            }
            int stream = frame[0] & 0xFF, op = frame[1] & 0xFF;
            if (stream == 1) {
                try {
                    command(s, op, fields(frame));
                } catch (RuntimeException | IOException e) {
                    log(who(s) + ": malformed command " + op + " dropped (" + e + ")");
                }
            } else if (stream == 63 && op == 255) {
                uploadData(s, frame);
            } else {
                log(who(s) + ": frame on stream " + stream + " op " + op + " ignored");
            }
        }
        answer.write(s.out.toByteArray());
        s.out.reset();
        return answer.toByteArray();
    }

    static void command(Session s, int op, String[] f) throws IOException {
        if (op == 1) {
            if (s.user != null) {
                return;
            }
            String password = proxyUsers.get(f[0]);
            String error = password == null ? "Unknown proxy user " + f[0] + "."
                    : !password.equals(f[1]) ? "Wrong password for proxy user " + f[0] + "." : "";
            s.user = error.isEmpty() ? f[0] : null;
            s.send(AUTH_RESULT, error);
            log(s.id + ": AUTH " + f[0] + " (client " + f[2] + ", " + f[3] + ", type " + f[4] + "): "
                    + (error.isEmpty() ? "ok" : error));
            for (Session o : new ArrayList<>(sessions.values())) {
                if (o != s && o.user != null && o.user.equals(s.user)) {
                    o.send(ERROR, "Proxy user " + s.user + " signed in from another place.");
                    endSession(o, "ended, " + s.user + " signed in again in " + s.id);
                    ended.put(o.id, o);
                }
            }
            if (lastText.containsKey(s.user)) {
                s.send(PRESENCE_TEXT, lastText.get(s.user));
            }
            return;
        }
        if (s.user == null) {
            log(s.id + ": command " + op + " before AUTH ignored");
            return;
        }
        String acc = f.length > 0 ? f[0] : "";
        Im me = s.accounts.get(acc);
        switch (op) {
            case 2:
                login(s, acc, f[1], f[2]);
                return;
            case 8:
                int status = Integer.parseInt(f[0]);
                if (status < -1 || status > 3) {
                    throw new IOException("bad status " + status);
                }
                s.status = status == -1 ? s.status : status;
                setStatus(s, f[1]);
                return;
            case 9:
                setStatus(s, f[0]);
                return;
            case 14:
                startUpload(s, f[0], Integer.parseInt(f[1]));
                return;
            case 15:
                if (s.uploaded.containsKey(f[0])) {
                    s.send(NOTICE, f[0] + " is published at " + s.uploaded.get(f[0]));
                }
                log(who(s) + ": PHOTO_NOTICE " + f[0] + " published at "
                        + s.uploaded.getOrDefault(f[0], "(not uploaded)"));
                return;
            default:
                break;
        }
        if (me == null) {
            log(who(s) + ": command " + op + " for account " + acc + ", which is not signed in, ignored");
            return;
        }
        String name = PROTOCOLS[me.protocol] + " " + me.login;
        String contact = f.length > 1 ? f[1] : "";
        Im other = ims.get(me.protocol + "/" + contact);
        switch (op) {
            case 3:
                signOut(s, acc);
                break;
            case 4:
                if (other != null && !other.logins.isEmpty()) {
                    deliver(other, new String[]{"" + MESSAGE, me.login, f[2], "-1"});
                    log(name + " -> " + contact + ": message delivered: " + f[2]);
                } else if ((FEATURES[me.protocol] & OFFLINE_MESSAGES) != 0) {
                    waiting.computeIfAbsent(me.protocol + "/" + contact, k -> new ArrayList<>())
                            .add(new String[]{"" + MESSAGE, me.login, f[2], "" + System.currentTimeMillis()});
                    log(name + " -> " + contact + ": offline, message stored: " + f[2]);
                } else {
                    log(name + " -> " + contact + ": offline, " + PROTOCOLS[me.protocol]
                            + " keeps no offline messages, dropped");
                }
                break;
            case 5:
                boolean buzz = (FEATURES[me.protocol] & BUZZ) != 0 && other != null && !other.logins.isEmpty();
                if (buzz) {
                    deliver(other, new String[]{"" + BUZZ_EVENT, me.login});
                }
                log(name + " -> " + contact + ": buzz "
                        + (buzz ? "delivered" : "dropped (offline or no buzz on this network)"));
                break;
            case 6:
            case 7:
                if (op == 6 && other != null && other.status == 1 && !other.logins.isEmpty()) {
                    s.send(CONTACT_NOTE, acc, contact, "online");
                } else if (op == 6 && other != null && !other.logins.isEmpty()) {
                    s.send(STATUS_TEXT, acc, contact, !other.text.isEmpty() ? other.text
                            : new String[]{"online", "offline", "busy", "away"}[other.status]);
                }
                log(name + ": chat with " + contact + (op == 6 ? " opened" : " closed"));
                break;
            case 10:
                int size = Math.max(1, Math.min(512, Math.min(Integer.parseInt(f[2]), Integer.parseInt(f[3]))));
                if ((FEATURES[me.protocol] & AVATARS) != 0) {
                    String shown = other != null ? other.nick : nameIn(me, contact);
                    s.send(AVATAR, avatar(contact, shown == null ? contact : shown, size), acc, contact);
                    log(name + ": avatar of " + contact + " sent, " + size + "x" + size);
                }
                break;
            case 11:
                answerRequest(me, contact, f[2].equals("1"));
                break;
            case 12:
                String shown = removeFromList(me, contact);
                me.groups.computeIfAbsent(f[3], k -> new LinkedHashMap<>())
                        .put(contact, shown == null ? contact : shown);
                log(name + ": " + contact + " moved from \"" + f[2] + "\" to \"" + f[3] + "\"");
                break;
            case 13:
                addContact(s, acc, me, contact, f[2], f[3]);
                break;
            default:
                log(name + ": unknown command " + op + " ignored");
                break;
        }
    }

    static void login(Session s, String acc, String login, String password) {
        int protocol = Integer.parseInt(acc) >> 4;
        boolean known = protocol >= 0 && protocol < PROTOCOLS.length;
        Im im = known ? ims.get(protocol + "/" + login) : null;
        String name = known ? PROTOCOLS[protocol] : "network " + protocol;
        String error = im == null ? "There is no " + name + " account " + login + "."
                : !im.password.equals(password) ? "Wrong password for the " + name + " account " + login + "."
                : "";
        log(who(s) + ": LOGIN " + name + " " + login + " as account " + acc + ": "
                + (error.isEmpty() ? "ok" : error));
        if (!error.isEmpty()) {
            s.send(LOGIN_RESULT, acc, error);
            return;
        }
        signOut(s, acc);
        for (Login l : im.logins) {
            l.session().accounts.remove(l.account());
            l.session().send(ACCOUNT_LOST, l.account());
            log(who(l.session()) + ": " + name + " " + login + " lost to " + s.id);
        }
        im.logins.clear();
        im.status = s.status;
        im.text = s.text;
        s.accounts.put(acc, im);
        im.logins.add(new Login(s, acc));
        s.send(LOGIN_RESULT, acc, "");
        for (Map.Entry<String, Map<String, String>> g : im.groups.entrySet()) {
            List<String> fields = new ArrayList<>(List.of(acc, g.getKey()));
            for (Map.Entry<String, String> c : g.getValue().entrySet()) {
                fields.addAll(List.of(c.getKey(), c.getValue(), "" + shownStatus(protocol, c.getKey())));
            }
            s.send(CONTACT_GROUP, fields.toArray(new String[0]));
        }
        for (Map<String, String> g : im.groups.values()) {
            for (String c : g.keySet()) {
                s.send(CONTACT_STATUS, acc, c, "" + shownStatus(protocol, c));
                if (shownStatus(protocol, c) != 1 && !ims.get(protocol + "/" + c).text.isEmpty()) {
                    s.send(STATUS_TEXT, acc, c, ims.get(protocol + "/" + c).text);
                }
            }
        }
        List<String[]> kept = waiting.remove(protocol + "/" + login);
        if (kept != null) {
            for (String[] e : kept) {
                sendEvent(s, acc, e);
            }
            log(name + " " + login + ": " + kept.size() + " waiting event(s) delivered");
        }
        presence(im, false);
        if ((FEATURES[protocol] & AVATARS) != 0) {
            for (Session o : sessions.values()) {
                for (Map.Entry<String, Im> a : o.accounts.entrySet()) {
                    if (a.getValue().protocol == protocol && nameIn(a.getValue(), login) != null) {
                        o.send(AVATAR_CHANGED, a.getKey(), login);
                    }
                }
            }
        }
    }

    static void setStatus(Session s, String text) {
        s.text = text;
        lastText.put(s.user, text);
        for (Im im : s.accounts.values()) {
            im.status = s.status;
            im.text = text;
            presence(im, true);
        }
        log(who(s) + ": status " + new String[]{"available", "invisible", "busy", "away"}[s.status]
                + ", text \"" + text + "\"");
    }

    static void addContact(Session s, String acc, Im me, String contact, String group, String message) {
        String name = PROTOCOLS[me.protocol] + " " + me.login;
        if (group.isEmpty()) {
            group = me.groups.isEmpty() ? "Contacts" : me.groups.keySet().iterator().next();
        }
        Im other = ims.get(me.protocol + "/" + contact);
        if (other == null) {
            s.send(NOTICE, "There is no " + PROTOCOLS[me.protocol] + " user " + contact + ".");
            log(name + ": add " + contact + " refused, no such user");
        } else if (nameIn(other, me.login) != null || nameIn(me, contact) != null) {
            // The other side already lists this user, or it is listed already: no question needed.
            added(me, group, other);
            log(name + ": " + contact + " added to \"" + group + "\" at once");
        } else {
            requests.put(me.protocol + "/" + me.login + ">" + contact, group);
            deliver(other, new String[]{"" + AUTH_REQUEST, me.login, me.nick, message});
            log(name + ": asks " + contact + " for authorization"
                    + (other.logins.isEmpty() ? " (kept until its login)" : ""));
        }
    }

    static void answerRequest(Im me, String requester, boolean granted) {
        String group = requests.remove(me.protocol + "/" + requester + ">" + me.login);
        Im other = ims.get(me.protocol + "/" + requester);
        log(PROTOCOLS[me.protocol] + " " + me.login + ": " + (granted ? "grants " : "denies ") + requester
                + (group == null ? " (no request pending, ignored)" : ""));
        if (group == null || other == null) {
            return;
        }
        if (granted) {
            added(other, group, me);
        } else {
            deliver(other, new String[]{"" + CONTACT_REJECTED, me.login});
        }
    }

    /** Puts contact in im's list under group and tells im's sessions. */
    static void added(Im im, String group, Im contact) {
        String kept = removeFromList(im, contact.login);
        String shown = kept == null ? contact.nick : kept;
        int status = shownStatus(im.protocol, contact.login);
        im.groups.computeIfAbsent(group, k -> new LinkedHashMap<>()).put(contact.login, shown);
        for (Login l : im.logins) {
            l.session().send(CONTACT_ADDED, l.account(), group, contact.login, "" + status, shown);
            if (status != 1 && !contact.text.isEmpty()) {
                l.session().send(STATUS_TEXT, l.account(), contact.login, contact.text);
            }
        }
    }

    /** Sends an event to every sign-in of im, or keeps it for its next login. */
    static void deliver(Im im, String[] event) {
        if (im.logins.isEmpty()) {
            waiting.computeIfAbsent(im.protocol + "/" + im.login, k -> new ArrayList<>()).add(event);
        }
        for (Login l : im.logins) {
            sendEvent(l.session(), l.account(), event);
        }
    }

    static void sendEvent(Session s, String acc, String[] event) {
        String[] fields = new String[event.length];
        fields[0] = acc;
        System.arraycopy(event, 1, fields, 1, event.length - 1);
        s.send(Integer.parseInt(event[0]), fields);
    }

    /** Tells every signed-in account that lists im its shown status (and its text if asked or set). */
    static void presence(Im im, boolean withText) {
        int shown = shownStatus(im.protocol, im.login);
        for (Session s : sessions.values()) {
            for (Map.Entry<String, Im> a : s.accounts.entrySet()) {
                if (a.getValue().protocol == im.protocol && nameIn(a.getValue(), im.login) != null) {
                    s.send(CONTACT_STATUS, a.getKey(), im.login, "" + shown);
                    if (shown != 1 && (withText || !im.text.isEmpty())) {
                        s.send(STATUS_TEXT, a.getKey(), im.login, im.text);
                    }
                }
            }
        }
        log(PROTOCOLS[im.protocol] + " " + im.login + " is now shown as "
                + new String[]{"online", "offline", "busy", "away"}[shown]
                + (shown == 1 || im.text.isEmpty() ? "" : " \"" + im.text + "\""));
    }

    /** 0 online, 1 offline (also when invisible or not known), 2 busy, 3 away. */
    static int shownStatus(int protocol, String login) {
        Im im = ims.get(protocol + "/" + login);
        return im == null || im.logins.isEmpty() || im.status == 1 ? 1 : im.status;
    }

    static String nameIn(Im im, String contact) {
        for (Map<String, String> g : im.groups.values()) {
            if (g.containsKey(contact)) {
                return g.get(contact);
            }
        }
        return null;
    }

    static String removeFromList(Im im, String contact) {
        String shown = null;
        for (Map<String, String> g : im.groups.values()) {
            shown = g.containsKey(contact) ? g.remove(contact) : shown;
        }
        return shown;
    }

    static void signOut(Session s, String acc) {
        Im im = s.accounts.remove(acc);
        if (im != null) {
            im.logins.removeIf(l -> l.session() == s && l.account().equals(acc));
            log(who(s) + ": " + PROTOCOLS[im.protocol] + " " + im.login + " signed out");
            presence(im, false);
        }
    }

    static void endSession(Session s, String why) {
        for (String acc : new ArrayList<>(s.accounts.keySet())) {
            signOut(s, acc);
        }
        sessions.remove(s.id);
        log(who(s) + ": session " + why);
    }

    static synchronized void expire() {
        for (Session s : new ArrayList<>(sessions.values())) {
            if (System.currentTimeMillis() - s.seen > EXPIRY) {
                endSession(s, "expired after " + EXPIRY / 1000 + " s of silence");
            }
        }
    }

    static void startUpload(Session s, String name, int length) {
        s.uploadName = name;
        s.uploadLength = length;
        s.upload = new ByteArrayOutputStream();
        log(who(s) + ": UPLOAD " + name + ", " + length + " bytes");
        if (length < 0) {
            s.upload = null;
            s.send(UPLOAD_RESULT, "Bad file length " + length + ".", "");
        } else if (length == 0) {
            finishUpload(s);
        }
    }

    static void uploadData(Session s, byte[] frame) {
        if (s.upload == null) {
            log(who(s) + ": upload data with no upload ignored");
            return;
        }
        s.upload.write(frame, 2, frame.length - 2);
        s.send(UPLOAD_ACK, "" + s.upload.size());
        if (s.upload.size() > s.uploadLength) {
            s.send(UPLOAD_RESULT, "More data than the " + s.uploadLength + " bytes announced.", "");
            log(who(s) + ": upload " + s.uploadName + " failed, too much data");
            s.upload = null;
        } else if (s.upload.size() == s.uploadLength) {
            finishUpload(s);
        }
    }

    static void finishUpload(Session s) {
        String id = "" + (++counter);
        files.put(id + "/" + s.uploadName, s.upload.toByteArray());
        String url = "http://" + s.host + "/files/" + id + "/"
                + URLEncoder.encode(s.uploadName, StandardCharsets.UTF_8).replace("+", "%20");
        s.uploaded.put(s.uploadName, url);
        s.send(UPLOAD_RESULT, "", url);
        log(who(s) + ": upload " + s.uploadName + " done, " + s.upload.size() + " bytes at " + url);
        s.upload = null;
    }

    /** The English pack with the keys of langpacks/labels_<code>.txt replaced, and "version" set. */
    static byte[] languagePack(String version, String code) throws IOException {
        Path translation = langDir.resolve("labels_" + code + ".txt");
        if (!Files.exists(englishPack) || !code.equals("EN") && !Files.exists(translation)) {
            log("language pack " + code + " v" + version + ": no "
                    + (Files.exists(englishPack) ? translation : englishPack));
            return null;
        }
        Map<String, String> labels = new LinkedHashMap<>();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(englishPack)));
        while (in.available() != 0) {
            labels.put(in.readUTF(), in.readUTF());
        }
        if (!code.equals("EN")) {
            for (String line : Files.readAllLines(translation, StandardCharsets.UTF_8)) {
                int eq = line.indexOf('=');
                if (!line.startsWith("#") && eq > 0) {
                    labels.put(line.substring(0, eq).trim(), line.substring(eq + 1).replace("\\n", "\n")
                            .replace("\\0", "\0").replace("\\1", "\1").replace("\\2", "\2"));
                }
            }
        }
        labels.put("version", version);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Map.Entry<String, String> e : labels.entrySet()) {
            out.writeUTF(e.getKey());
            out.writeUTF(e.getValue());
        }
        log("language pack " + code + " v" + version + " sent, " + labels.size() + " labels");
        return bytes.toByteArray();
    }

    static byte[] avatar(String login, String shown, int size) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((login.hashCode() & 0xFFFF) / 65536f, 0.6f, 0.8f));
        g.fillRect(0, 0, size, size);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(1, size * 2 / 3)));
        FontMetrics m = g.getFontMetrics();
        String initial = shown.isEmpty() ? "?" : shown.substring(0, 1).toUpperCase();
        g.drawString(initial, (size - m.stringWidth(initial)) / 2, (size - m.getHeight()) / 2 + m.getAscent());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    static String who(Session s) {
        return s.user == null ? s.id : s.id + " (" + s.user + ")";
    }

    static String[] fields(byte[] frame) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame, 2, frame.length - 2));
        List<String> list = new ArrayList<>();
        while (in.available() != 0) {
            list.add(in.readUTF());
        }
        return list.toArray(new String[0]);
    }

    static byte[] frame(int stream, int op, byte[] payload) {
        byte[] f = new byte[2 + payload.length];
        f[0] = (byte) stream;
        f[1] = (byte) op;
        System.arraycopy(payload, 0, f, 2, payload.length);
        return f;
    }

    static void packet(ByteArrayOutputStream out, int marker, byte[] data) {
        out.write(marker);
        out.write(data.length >>> 24);
        out.write(data.length >>> 16);
        out.write(data.length >>> 8);
        out.write(data.length);
        out.writeBytes(data);
    }

    static byte[] decrypt(byte[] key, byte[] data) throws Exception {
        if (data.length == 0 || data.length % 16 != 0) {
            throw new IOException("encrypted packet not whole blocks");
        }
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] plain = c.doFinal(data);
        int pad = plain[plain.length - 1] & 0xFF;
        for (int i = 1; i <= pad && pad <= 16; i++) {
            if ((plain[plain.length - i] & 0xFF) != pad) {
                pad = 0;
            }
        }
        if (pad < 1 || pad > 16) {
            throw new IOException("bad padding");
        }
        return java.util.Arrays.copyOf(plain, plain.length - pad);
    }
}
