/*
 * Immutable holder of a label, a numeric code and an index, each fixed by the constructor and read
 * through getters.
 */
package unnamed;

import calrarel.CalraRel;

public final class Choice {
    static {
        CalraRel.classLoaded("ee");
    }

    private String label;
    private int code;
    private int index;

    public Choice(String label, int code, int index, String service) {
        this.label = label;
        this.code = code;
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getCode() {
        return this.code;
    }

    /**
     * Repeats the static initialiser's classLoaded call; the class has no static fields to
     * restore.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ee");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
