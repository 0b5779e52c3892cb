/*
 * Persists accounts, phone numbers, a count flag and a sign text through RmsStore. Every method
 * first assigns the shared static RmsStore.storeName and then calls RmsStore, so each call works
 * on whichever store was assigned last. Account keys are the service, then "©", then the username.
 */
package unnamed;

import java.util.Vector;

import calrarel.CalraRel;

public final class AccountStore {
    static {
        CalraRel.classLoaded("eb");
    }

    private static String usersKey = "users";
    private static String phonesKey = "phones";
    private static String configsKey = "configs";

    /**
     * Returns an empty Vector when the first listed key equals RmsStore.emptyValue, which the code
     * treats as nothing found. Otherwise it parses each listed key's stored text into a new
     * AccountRecord. The argument is the service followed by "©", the same leading part that
     * saveAccount uses for its keys.
     */
    public static Vector loadAccounts(String service) {
        Vector accounts = new Vector();

        RmsStore.storeName = usersKey;
        String[] keys;
        if ((keys = RmsStore.listKeys(service + "©"))[0].equals(RmsStore.emptyValue)) {
            return accounts;
        } else {
            for (int i = 0; i < keys.length; ++i) {
                AccountRecord record;
                (record = new AccountRecord()).parse(RmsStore.getString(keys[i]));
                accounts.addElement(record);
            }

            return accounts;
        }
    }

    public static void saveAccount(AccountRecord record) {
        RmsStore.storeName = usersKey;
        // Two records with the same service and username map to one key.
        RmsStore.setString(record.getService() + "©" + record.getUsername(), record.serialize());
    }

    public static void removeAccount(AccountRecord record) {
        RmsStore.storeName = usersKey;
        RmsStore.remove(record.getService() + "©" + record.getUsername());
    }

    /**
     * Removes the old entry before writing it again. serialize also refreshes the record's
     * timestamp.
     */
    public static void updateAccount(AccountRecord record) {
        RmsStore.storeName = usersKey;
        RmsStore.remove(record.getService() + "©" + record.getUsername());
        RmsStore.setString(record.getService() + "©" + record.getUsername(), record.serialize());
    }

    public static Vector loadPhones() {
        RmsStore.storeName = phonesKey;
        Vector phones = new Vector();

        String[] keys;
        // Uses the same empty-result test as loadAccounts, and returns the stored strings as they
        // are.
        if ((keys = RmsStore.listKeys("phones©"))[0].equals(RmsStore.emptyValue)) {
            return phones;
        } else {
            for (int i = 0; i < keys.length; ++i) {
                phones.addElement(RmsStore.getString(keys[i]));
            }

            return phones;
        }
    }

    public static void savePhone(String phone) {
        RmsStore.storeName = phonesKey;
        // The phone text is both the key suffix and the stored value, so saving the same phone
        // twice targets one key.
        RmsStore.setString("phones©" + phone, phone);
    }

    public static void removePhone(String phone) {
        RmsStore.storeName = phonesKey;
        RmsStore.remove("phones©" + phone);
    }

    public static boolean hasCount() {
        RmsStore.storeName = configsKey;
        // The flag is printed through CalraRel.out before it is returned.
        boolean flag = RmsStore.isFlagSet("count©");
        CalraRel.out.println(flag);
        return flag;
    }

    public static void setCount(boolean flag) {
        RmsStore.storeName = configsKey;
        RmsStore.setFlag("count©", flag);
    }

    public static String loadSign() {
        RmsStore.storeName = "sign";
        String sign;
        // Maps RmsStore.emptyValue to an empty string, so callers of this method never receive
        // that value.
        return (sign = RmsStore.getString("signt©")).equals(RmsStore.emptyValue) ? "" : sign;
    }

    public static void saveSign(String sign) {
        RmsStore.storeName = "sign";
        RmsStore.setString("signt©", sign);
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("eb");
        usersKey = "users";
        phonesKey = "phones";
        configsKey = "configs";
    }

    /**
     * Nulls the store names. staticClinitSuperClone must restore them before any other method here
     * is used again.
     */
    public static void staticSuperCleaningRoutine() {
        usersKey = null;
        phonesKey = null;
        configsKey = null;
    }
}
