/*
 * Keeps the UI label table, read from a stream of UTF key/value pairs, and looks labels up by key.
 * It also puts arguments in place of control-character placeholders. loadLabels must run before
 * lookup, for example before TextField2's static initializer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import calrarel.CalraRel;

public final class Strings {
    static { CalraRel.classLoaded("dn"); }
    public static Hashtable labels;

    public static void loadLabels(InputStream in) throws IOException {
        labels = new Hashtable();
        DataInputStream dataInputStream = new DataInputStream(in);
        // Reading stops once available() reports zero bytes; when a key repeats, the later pair
        // overwrites the earlier one.
        while (dataInputStream.available() != 0) {
            String key = dataInputStream.readUTF();
            String value = dataInputStream.readUTF();
            labels.put(key, value);
        }
    }

    public static String lookup(String key) {
        // After staticSuperCleaningRoutine has set labels to null, this line throws
        // NullPointerException.
        String ret = (String)labels.get(key);
        if (ret == null) {
            // A missing key throws an exception instead of returning null.
            throw new RuntimeException(new StringBuffer("Label not found: ").append(key).toString());
        }
        return ret;
    }

    // Replaces the control characters with codes 0 to 2 by the matching argument.
    public static String fillPlaceholders(String theString, String[] args) {
        StringBuffer sBuff = new StringBuffer(theString);
        int i = 0;
        while (i < sBuff.length()) {
            // Example: "a" + (char)1 + "b" with args {"x","y","z"} becomes "ayb" when i reaches 1
            // and j equals 1.
            for (int j = 0; j < 3 && i < sBuff.length(); ++j) {
                if (sBuff.charAt(i) != j) continue;
                sBuff.deleteCharAt(i);
                sBuff.insert(i, args[j]);
            }
            ++i;
        }
        return sBuff.toString();
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("dn");
    }

    public static void staticSuperCleaningRoutine() {
        labels = null;
    }
}
