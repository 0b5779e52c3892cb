package shm.mobile.shmessenger;

import calrarel.CalraRel;

/**
 * A contact of one account, as the buddy list and the chat screens show it.
 */
public final class Contact {

    static {
        CalraRel.classLoaded("shm.mobile.shmessenger.c");
    }

    public int accountId;
    /** The contact's user name on its network. */
    public String contactId;
    /** The name shown for the contact. */
    public String name;
    /** The presence; 1 is offline. */
    public int status;
    /** The group the contact is listed under. */
    public int groupId;

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("shm.mobile.shmessenger.c");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
