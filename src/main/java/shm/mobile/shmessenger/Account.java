package shm.mobile.shmessenger;

import calrarel.CalraRel;

import unnamed.CheckItem;

/**
 * One chat account. The high bits of id are the protocol index (id >> 4), the low 4 bits the
 * account's index in Main.accounts.
 */
public final class Account {

    static {
        CalraRel.classLoaded("shm.mobile.shmessenger.b");
    }

    public int id;
    public String login = "";
    public String password = "";
    public String server = "";
    public boolean loginFlag;
    /** Signed in by connectAll; the account screen's check box. */
    public boolean autoConnect = true;
    /** Signed in on the gateway now. */
    public boolean active;
    /** The account's row on the account screen. */
    public CheckItem item;

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("shm.mobile.shmessenger.b");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
