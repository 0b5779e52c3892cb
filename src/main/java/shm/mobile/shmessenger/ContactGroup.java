package shm.mobile.shmessenger;

import calrarel.CalraRel;

/**
 * A group of the contact list, belonging to one account.
 */
public final class ContactGroup {

    static {
        CalraRel.classLoaded("shm.mobile.shmessenger.e");
    }

    public int accountId;
    public String name;

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("shm.mobile.shmessenger.e");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
