/*
 * Loading this class logs it with CalraRel and constructs a Bootstrap; staticClinitSuperClone
 * repeats both steps.
 */
package unnamed;

import calrarel.CalraRel;

public abstract class Initializer {
    static {
        CalraRel.classLoaded("dp");
        new Bootstrap();
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("dp");
        new Bootstrap();
    }

    public static void staticSuperCleaningRoutine() {
    }
}
