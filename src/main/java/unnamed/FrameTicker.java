package unnamed;

import calrarel.CalraRel;

final class FrameTicker extends Thread {
    static { CalraRel.classLoaded("di"); }
    private Tooltip tooltip;

    FrameTicker(Tooltip owner) {
        this.tooltip = owner;
    }

    /**
     * Steps the busy sprite and redraws every 150 ms while Tooltip.isVisible holds, then clears
     * the tooltip's timer.
     */
    public final void run() {
        while (Tooltip.isVisible(this.tooltip)) {
            try {
                Thread.sleep(150);
            }
            catch (Exception ignored) {}
            Theme.spinner.nextFrame();
            this.tooltip.requestRepaint();
        }
        Tooltip.clearTimer(this.tooltip, null);
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("di");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
