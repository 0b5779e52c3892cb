/*
 * Holds one account's settings as strings and converts them to and from a flat text form for
 * storage. serialize puts service, username, password, quota, cookies, time and a fresh timestamp
 * into a Hashtable and writes each key and each value followed by separator. parse splits such
 * text back into tokens, pairs them as key and value, and copies the recognised keys into the
 * fields. A field value that contains separator shifts the pairing of every later token.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import calrarel.CalraRel;

/**
 * Stored as alternating key and value tokens, each followed by separator. captcha is not part of the
 * stored form.
 */
public final class AccountRecord {
    static {
        CalraRel.classLoaded("ec");
    }

    /**
     * Built from two fixed bytes using the platform default charset. staticClinitSuperClone
     * rebuilds the same value after staticSuperCleaningRoutine has cleared it.
     */
    private static String separator = new String(new byte[]{-64, -128});
    private String service = "";
    private String username = "";
    private String password = "";
    private String quota = "";
    private String cookies = "";
    private String time = "";
    private String captcha = "";
    /**
     * Milliseconds from System.currentTimeMillis at the last serialize, or the number read by
     * parse. The field is public, so callers may also set it directly.
     */
    public long timestamp;

    public final String getService() {
        return this.service;
    }

    /**
     * Lower-cased copy of service; the stored field keeps its original case, as getService shows.
     */
    public final String getServiceKey() {
        return this.service.toLowerCase();
    }

    public final void setService(String service) {
        this.service = service;
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final String getQuota() {
        return this.quota;
    }

    public final void setQuota(String quota) {
        this.quota = quota;
    }

    public final String getCookies() {
        return this.cookies;
    }

    public final void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public final String getTime() {
        return this.time;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final String getCaptcha() {
        return this.captcha;
    }

    public final void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Fields whose keys are absent from the text keep their current values, so parse can overlay a
     * partial record. Example, writing S for separator: "serviceSxStimeS5S" gives the tokens
     * service, x, time, 5 and a trailing empty string. The loop pairs (service, x) and (time, 5)
     * and skips the odd last token.
     */
    public final void parse(String text) {
        String sep;
        int sepLength = (sep = separator).length();
        String rest = text;
        Vector parts = new Vector();

        // Each pass cuts off one token before the next separator. The text after the last
        // separator is added below, and it is empty when the input ends with separator.
        for (int pos = rest.indexOf(sep); pos >= 0; pos = (rest = rest.substring(pos + sepLength)).indexOf(sep)) {
            parts.addElement(rest.substring(0, pos));
        }

        parts.addElement(rest);
        String[] tokens = new String[parts.size()];
        if (parts.size() > 0) {
            for (int i = 0; i < parts.size(); ++i) {
                tokens[i] = (String) parts.elementAt(i);
            }
        }

        Hashtable values = new Hashtable();

        // Stops before the last token when the count is odd. A key that appears again later in the
        // text overwrites the earlier value.
        for (int i = 0; i < tokens.length - 1; i += 2) {
            values.put(tokens[i], tokens[i + 1]);
        }

        if (values.containsKey("service")) {
            this.service = (String) values.get("service");
        }

        if (values.containsKey("username")) {
            this.username = (String) values.get("username");
        }

        if (values.containsKey("password")) {
            this.password = (String) values.get("password");
        }

        if (values.containsKey("quota")) {
            this.quota = (String) values.get("quota");
        }

        if (values.containsKey("cookies")) {
            this.cookies = (String) values.get("cookies");
        }

        if (values.containsKey("time")) {
            this.time = (String) values.get("time");
        }

        if (values.containsKey("timestamp")) {
            // Long.parseLong throws NumberFormatException if the stored timestamp is not a decimal
            // number.
            this.timestamp = Long.parseLong((String) values.get("timestamp"));
        }

    }

    /**
     * As a side effect, this sets timestamp to the current time before writing it. Hashtable
     * enumeration order is not fixed, so the key order of the output can vary; parse does not
     * depend on that order. The result always ends with separator.
     */
    public final String serialize() {
        Hashtable values;
        (values = new Hashtable()).put("service", this.service);
        values.put("username", this.username);
        values.put("password", this.password);
        values.put("quota", this.quota);
        values.put("cookies", this.cookies);
        values.put("time", this.time);
        this.timestamp = System.currentTimeMillis();
        values.put("timestamp", this.timestamp + "");
        StringBuffer buffer = new StringBuffer();
        Enumeration keys = values.keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = (String) values.get(key);
            buffer.append(key);
            buffer.append(separator);
            buffer.append(value);
            buffer.append(separator);
        }

        return buffer.toString();
    }

    /**
     * Repeats the static initialiser's work. parse and serialize need separator to be non-null, so
     * this must run again after staticSuperCleaningRoutine.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ec");
        separator = new String(new byte[]{-64, -128});
    }

    public static void staticSuperCleaningRoutine() {
        separator = null;
    }
}
