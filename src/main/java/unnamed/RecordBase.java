package unnamed;

import calrarel.CalraRel;

/**
 * The base of the client's index records; DataRecord, which reads them, is the one here.
 */
public abstract class RecordBase {

    static {
        CalraRel.classLoaded("I");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("I");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
