package unnamed;

import calrarel.CalraRel;

public abstract class ScreenHandler {
    static { CalraRel.classLoaded("dm"); }
    protected ItemScreen screen;

    public abstract void onPointerPressed(int x, int y);

    public abstract void onTick();

    public abstract void onPointerDragged(int x, int y);

    /**
     * Not set by a constructor, so screen stays null until this is called.
     */
    protected void setScreen(ItemScreen screen) {
        this.screen = screen;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("dm");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
