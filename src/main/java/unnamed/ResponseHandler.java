/*
 * Copies tagged values from a server response into an account record and recognises the response
 * wrapper.
 */
package unnamed;

import calrarel.CalraRel;

public final class ResponseHandler {
    static {
        CalraRel.classLoaded("ef");
    }

    /**
     * Only tags found in the response overwrite the record; absent tags leave their fields as they
     * were. The record is then saved through updateAccount, which also refreshes its timestamp.
     */
    public static void applyFields(AccountRecord record, String response) {
        String value;
        if ((value = TextUtils.extractTag("quota", response)) != null) {
            record.setQuota(value);
        }

        if ((value = TextUtils.extractTag("cookies", response)) != null) {
            record.setCookies(value);
        }

        if ((value = TextUtils.extractTag("time", response)) != null) {
            record.setTime(value);
        }

        AccountStore.updateAccount(record);
    }

    public static boolean isGsmsMessage(String response) {
        return response.startsWith("<gsms") && response.endsWith("</gsms>");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ef");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
