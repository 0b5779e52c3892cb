/*
 * Concrete KeyHandlerBase that adds nothing except the classLoaded notification, made when the
 * class loads and again from staticClinitSuperClone.
 */
package unnamed;

import calrarel.CalraRel;

public final class DefaultKeyHandler extends KeyHandlerBase {
    static {
        CalraRel.classLoaded("dz");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("dz");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
