/*
 * String helpers for building form bodies and for reading a single tag's content out of response
 * text.
 */
package unnamed;

import calrarel.CalraRel;

public final class TextUtils {
    static {
        CalraRel.classLoaded("ed");
    }

    /**
     * Maps 0 to 9 to '0' to '9' and 10 to 15 to 'A' to 'F'; for example, 11 gives 65 + 1, which is
     * 'B'.
     */
    private static char toHexDigit(int value) {
        return value < 10 ? (char) (value + 48) : (char) (65 + (value - 10));
    }

    /**
     * Letters, digits and the listed marks are kept as they are. Any other char becomes '%' plus
     * two hex digits taken from its low eight bits, so a space (32) becomes "%20".
     */
    public static String urlEncode(String text) {
        StringBuffer buffer = new StringBuffer();
        int length = text.length();

        for (int i = 0; i < length; ++i) {
            char c;
            if ((c = text.charAt(i)) >= 48 && c <= 57
                || c >= 97 && c <= 122
                || c >= 65 && c <= 90) {
                buffer.append(c);
            } else if ("-_.!~*'()\"".indexOf(c) >= 0) {
                buffer.append(c);
            } else {
                buffer.append('%');
                buffer.append(toHexDigit((c & 240) >> 4));
                buffer.append(toHexDigit(c & 15));
            }
        }

        return buffer.toString();
    }

    /**
     * Returns the text between the first opening tag and the first closing tag, or null when text
     * is null or either tag is missing. For example, extractTag("quota", "<quota>12</quota>")
     * gives "12". A closing tag found before the opening tag makes substring throw.
     */
    public static String extractTag(String tag, String text) {
        String result = null;
        String openTag = "<" + tag + ">";
        String closeTag = "</" + tag + ">";
        if (text != null) {
            int start = text.indexOf(openTag, 0);
            int end;
            if ((end = text.indexOf(closeTag, 0)) == -1
                || start == -1
                || (result = text.substring(start + openTag.length(), end)).length() <= closeTag.length()) {
                ;
            }
        }

        return result;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ed");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
