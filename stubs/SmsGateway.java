/*
 * Stand-in for the SMS gateway server that SmsService posts to. The real server drove the
 * carriers' web sites and can't be had; this one keeps accounts from a data file, checks
 * passwords, hands out session cookies (an id and the URL-encoded time, as a web site sets
 * them), asks for a captcha where an account needs one, lowers a quota with each send and
 * compares versions, answering in the <gsms> form the MIDlet reads.
 *
 * Run: java stubs/SmsGateway.java [port] [accounts file]   (port 0 picks a free one)
 * It listens on 127.0.0.1, prints "listening on PORT", and logs each captcha it draws. The MIDlet reaches it through the JVM's
 * http.proxyHost/http.proxyPort, so its fixed address is never contacted.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class SmsGateway {

    static class Account {
        String password;
        int quota;
        boolean captcha;
    }

    static class Session {
        String cookie;
        String account;
        String captchaText;
        boolean verified;
    }

    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, Session> sessions = new HashMap<>();
    static final Random random = new Random();
    static String latest = "";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : "stubs/sms-accounts.txt";
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] f = line.trim().split("\\s+");
            if (f[0].startsWith("#") || f[0].isEmpty()) {
                continue;
            }
            if (f[0].equals("latest")) {
                latest = f[1];
                continue;
            }
            Account a = new Account();
            a.password = f[2];
            a.quota = Integer.parseInt(f[3]);
            a.captcha = f[4].equals("yes");
            accounts.put(f[0] + "/" + f[1], a);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SmsGateway::handle);
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
        System.out.flush();
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
            }
        }
        byte[] out;
        String type = "text/xml";
        synchronized (SmsGateway.class) {
            String com = form.getOrDefault("com", "");
            if (com.equals("captcha")) {
                Session s = sessions.get(form.getOrDefault("cookies", ""));
                out = s == null ? refuse("Phien lam viec khong ton tai") : captchaImage(s.captchaText);
                type = s == null ? type : "image/png";
            } else if (com.equals("update")) {
                String ver = form.getOrDefault("ver", "");
                out = (ver.compareTo(latest) >= 0
                        ? "Ban dang dung phien ban moi nhat (" + ver + ")"
                        : "Da co phien ban moi " + latest + ", ban dang dung " + ver).getBytes();
                type = "text/plain";
            } else if (com.equals("check") || com.equals("send")) {
                out = account(com, form).getBytes(StandardCharsets.ISO_8859_1);
            } else {
                out = refuse("Lenh khong hop le");
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static String account(String com, Map<String, String> form) {
        String key = form.getOrDefault("service", "") + "/" + form.getOrDefault("username", "");
        Account a = accounts.get(key);
        if (a == null) {
            return new String(refuse("Tai khoan khong ton tai"));
        }
        if (!a.password.equals(form.getOrDefault("password", ""))) {
            return new String(refuse("Sai mat khau"));
        }
        Session s = sessions.get(form.getOrDefault("cookies", ""));
        if (s != null && !s.account.equals(key)) {
            s = null;
        }
        if (a.captcha && (s == null || !s.verified)) {
            String answer = form.getOrDefault("captcha", "");
            if (s != null && !answer.isEmpty() && answer.equalsIgnoreCase(s.captchaText)) {
                s.verified = true;
            } else if (s != null && !answer.isEmpty()) {
                return new String(refuse("Ma xac nhan khong dung"));
            } else {
                s = newSession(key);
                s.captchaText = Integer.toString(36 * 36 * 36 + random.nextInt(35 * 36 * 36 * 36), 36);
                System.out.println("captcha " + s.cookie + " " + s.captchaText);
                return "<gsms stat=\"ok\"><captcha>true</captcha><cookies>" + s.cookie
                        + "</cookies></gsms>";
            }
        }
        if (s == null) {
            s = newSession(key);
            s.verified = true;
        }
        String info;
        if (com.equals("send")) {
            String phone = form.getOrDefault("phone", "");
            if (phone.isEmpty() || form.getOrDefault("content", "").isEmpty()) {
                return new String(refuse("Thieu so dien thoai hoac noi dung"));
            }
            if (a.quota <= 0) {
                return new String(refuse("Da het so tin trong ngay"));
            }
            a.quota--;
            info = "Da gui tin " + ("fee".equals(form.get("type")) ? "tra tien" : "mien phi")
                    + " toi " + phone;
        } else {
            info = "Tai khoan hop le";
        }
        return "<gsms stat=\"ok\"><quota>" + a.quota + "</quota><time>"
                + new SimpleDateFormat("HH:mm dd/MM/yyyy").format(new Date()) + "</time><cookies>"
                + s.cookie + "</cookies><info>" + info + "</info></gsms>";
    }

    static Session newSession(String key) {
        Session s = new Session();
        s.account = key;
        s.cookie = "PHPSESSID=" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + "; seen="
                + URLEncoder.encode(new SimpleDateFormat("HH:mm dd/MM/yyyy").format(new Date()), StandardCharsets.ISO_8859_1);
        sessions.put(s.cookie, s);
        return s;
    }

    static byte[] refuse(String info) {
        return ("<gsms stat=\"error\"><info>" + info + "</info></gsms>").getBytes();
    }

    static byte[] captchaImage(String text) throws IOException {
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(text, 10, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }
}
