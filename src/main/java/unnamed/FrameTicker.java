package unnamed;

import calrarel.CalraRel;

final class FrameTicker extends Thread {
    static { CalraRel.classLoaded("di"); }
    private ProgressBox progress;

    FrameTicker(ProgressBox owner) {
        this.progress = owner;
    }

    /**
     * Steps the busy sprite and redraws every 150 ms while ProgressBox.isVisible holds, then clears
     * the box's ticker.
     */
    public final void run() {
        while (ProgressBox.isVisible(this.progress)) {
            try {
                Thread.sleep(150);
            }
            catch (Exception ignored) {}
            Theme.spinner.nextFrame();
            this.progress.requestRepaint();
        }
        ProgressBox.clearTicker(this.progress, null);
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("di");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
