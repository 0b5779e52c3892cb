/*
 * Turns phone keypad presses into characters for the TextInputListener held in target, using
 * multi-tap. Repeated presses of one key within 700 ms step through that key's character table,
 * and a different key confirms the previous character. All state is static and shared, and onKey
 * is synchronized on the class. startTimers must run before onKey or setTarget, because both use
 * idleTimer. mode selects lower case (0), a capitalised first letter (1), upper case (2) or digits
 * only (3); '*' opens a character picker and '#' cycles the mode.
 */
package unnamed;

import calrarel.CalraRel;

public final class MultiTapInput extends Thread {
    static {
        CalraRel.classLoaded("dy");
    }

    /**
     * When true, onKey treats positive key codes as typed characters instead of keypad keys.
     */
    public static boolean fullKeyboard = false;
    /**
     * Tables for keys '2' to '9', with kC9 used for '0' and kC0 used for '1'. Each table includes
     * its key's digit, so cycling far enough produces that digit.
     */
    private static char kC1[] = {'a', 'b', 'c',
                                 '2'};
    private static char kC2[] = {'d', 'e', 'f',
                                 '3'};
    private static char kC3[] = {'g', 'h', 'i',
                                 '4'};
    private static char kC4[] = {'j', 'k', 'l',
                                 '5'};
    private static char kC5[] = {'m', 'n', 'o',
                                 '6'};
    private static char kC6[] = {'p', 'q', 'r',
                                 's', '7'};
    private static char kC7[] = {'t', 'u', 'v',
                                 '8'};
    private static char kC8[] = {'w', 'x', 'y',
                                 'z', '9'};
    private static char kC9[] = {' ', '0'};
    private static char kC0[] =
            {'.', ',', '?', '!', '1', '@', '-', '=', ':', ')', '(', '_',};


    protected static TextInputListener target = null;
    private static int lastKey = 0;
    protected static long lastKeyTime = 0;
    /**
     * Position in the current key's table. It wraps to 0 when it reaches the table length.
     */
    private static byte tapIndex = 0;
    private static IdleTimer idleTimer;
    private static CharPickerScreen charPicker;
    protected static boolean upperCase = false;
    protected static boolean charTyped = false;
    protected static int mode = 0;


    public static void startTimers() {
        charPicker = new CharPickerScreen();
        idleTimer = new IdleTimer();
        idleTimer.start();
    }

    /**
     * Example in mode 0: pressing '2' (code 50) four times, each within 700 ms, gives tapIndex 0
     * to 3 and inserts 'a', 'b', 'c', '2'. A fifth press makes tapIndex 4, which equals
     * kC1.length, so it wraps to 0 and inserts 'a'.
     */
    public static synchronized void onKey(int key) {
        // With a full keyboard, positive key codes are taken as typed characters and inserted
        // directly, bypassing multi-tap. In mode 3 only '0' to '9' get through.
        if (MultiTapInput.fullKeyboard && (key > 0 && key != -6 && key != -7)) {
            if (mode == 3 && (key < 48 || key > 57)) {
                return;
            }

            // '@' is not inserted; it confirms pending input and opens the character picker, as
            // '*' does below.
            if ((char) key == '@') {
                MultiTapInput.target.confirm();
                charPicker.open(MultiTapInput.target);
                return;
            }
            // Only mode 2 upper-cases here; in mode 1 the character is typed as given.
            MultiTapInput.target.insertChar((mode == 2) ? Character.toUpperCase((char) key) : (char) key);
            MultiTapInput.target.confirm();
            idleTimer.reset();
            return;
        }
        if (key == 42 /* * */) {
            MultiTapInput.target.confirm();
            charPicker.open(MultiTapInput.target);
            return;
        }

        // '#' or key code 19 cycles through the input modes
        if (key == 35 /* # */
            || key == 19) {
            MultiTapInput.target.confirm();
            // 3 wraps back to 0, so the modes run 0, 1, 2, 3, 0. setMode then sets upperCase and
            // shows the mode label.
            mode++;
            if (mode > 3)
                mode = 0;
            setMode(mode, true);
            return;
        }
        // Digit mode inserts the key's digit and confirms it at once, so no tap cycling happens.
        if (mode == 3 && key >= 48 && key <= 57) {
            MultiTapInput.target.insertChar((char) key);
            MultiTapInput.target.confirm();
            idleTimer.reset();
            return;
        }
        long now = System.currentTimeMillis();
        // A press of the same key within 700 ms of the previous one advances the table position. A
        // lastKeyTime of 0, as set by resetTapTimer, fails this test.
        if (lastKey == key && now - lastKeyTime < 700L) {
            tapIndex++;
        } else {
            // Mode 1 capitalises only until something has been typed and a new character starts;
            // it then falls back to lower case.
            if (mode == 1 && charTyped) {
                mode = 0;
                upperCase = false;
            }

            if (target != null)
                MultiTapInput.target.confirm();
            tapIndex = 0;
        }

        lastKeyTime = System.currentTimeMillis();
        idleTimer.reset();
        // Without a target nothing is inserted and lastKey stays unchanged, although lastKeyTime
        // and the idle timer have already been updated.
        if (target == null)
            return;

        // Set for any key that reaches this point, including codes the switch below ignores.
        charTyped = true;
        switch (key) {
            // Key '1' uses punctuation and key '0' uses space and digit; neither is upper-cased.
            case 49:
                if (tapIndex >= kC0.length) tapIndex = 0;
                MultiTapInput.target.insertChar(kC0[tapIndex]);
                break;

            case 48:
                if (tapIndex >= kC9.length) tapIndex = 0;
                MultiTapInput.target.insertChar(kC9[tapIndex]);
                break;

            case 50:
                if (tapIndex >= kC1.length)
                    tapIndex = 0;
                MultiTapInput.target.insertChar((upperCase) ? Character.toUpperCase(kC1[tapIndex]) : kC1[tapIndex]);
                break;

            case 51:
                if (tapIndex >= kC2.length)
                    tapIndex = 0;
                MultiTapInput.target.insertChar((upperCase) ? Character.toUpperCase(kC2[tapIndex]) : kC2[tapIndex]);
                break;
            case 52:
                if (tapIndex >= kC3.length)
                    tapIndex = 0;
                MultiTapInput.target.insertChar((upperCase) ? Character.toUpperCase(kC3[tapIndex]) : kC3[tapIndex]);
                break;

            case 53:
                if (tapIndex >= kC4.length)
                    tapIndex = 0;
                MultiTapInput.target.insertChar((upperCase) ? Character.toUpperCase(kC4[tapIndex]) : kC4[tapIndex]);
                break;

            case 54:
                if (tapIndex >= kC5.length)
                    tapIndex = 0;
                MultiTapInput.target.insertChar((upperCase) ? Character.toUpperCase(kC5[tapIndex]) : kC5[tapIndex]);
                break;

            case 55:
                if (tapIndex >= kC6.length)
                    tapIndex = 0;
                MultiTapInput.target.insertChar((upperCase) ? Character.toUpperCase(kC6[tapIndex]) : kC6[tapIndex]);
                break;

            case 56:
                if (tapIndex >= kC7.length)
                    tapIndex = 0;
                MultiTapInput.target.insertChar((upperCase) ? Character.toUpperCase(kC7[tapIndex]) : kC7[tapIndex]);
                break;

            case 57:
                if (tapIndex >= kC8.length)
                    tapIndex = 0;
                MultiTapInput.target.insertChar((upperCase) ? Character.toUpperCase(kC8[tapIndex]) : kC8[tapIndex]);
                break;
        }

        // Recorded only for presses that reached this point, for the same-key test on the next
        // press.
        lastKey = key;
    }

    protected static void setTarget(TextInputListener listener) {
        target = listener;
        mode = 0;
        charTyped = false;
        upperCase = false;
        // Needs startTimers to have run already, because idleTimer is only created there.
        idleTimer.reset();
    }

    static void resetTapTimer() {
        // Clearing the time makes the next press start a new character, even on the same key.
        lastKeyTime = 0L;
        idleTimer.reset();
    }

    /**
     * Values outside 0 to 3 change nothing. notify shows a one-second popup that names the new
     * mode.
     */
    public static void setMode(int newMode, boolean notify) {
        switch (newMode) {
            case 2:
                upperCase = true;
                mode = 2;
                if (notify)
                    Notifier.showPopup("ABC", 1000);
                break;

            case 3:
                upperCase = false;
                mode = 3;
                if (notify)
                    Notifier.showPopup("123", 1000);
                break;

            case 1:
                upperCase = true;
                mode = 1;
                if (notify)
                    Notifier.showPopup("Abc", 1000);
                break;

            case 0:
                upperCase = false;
                mode = 0;
                if (notify)
                    Notifier.showPopup("abc", 1000);
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("dy");
        fullKeyboard = false;
        kC1 = new char[]{'a', 'b', 'c', '2'};
        kC2 = new char[]{'d', 'e', 'f', '3'};
        kC3 = new char[]{'g', 'h', 'i', '4'};
        kC4 = new char[]{'j', 'k', 'l', '5'};
        kC5 = new char[]{'m', 'n', 'o', '6'};
        kC6 = new char[]{'p', 'q', 'r', 's', '7'};
        kC7 = new char[]{'t', 'u', 'v', '8'};
        kC8 = new char[]{'w', 'x', 'y', 'z', '9'};
        kC9 = new char[]{' ', '0'};
        kC0 = new char[]{'.', ',', '?', '!', '1', '@', '-', '=', ':', ')', '(', '_'};
        target = null;
        upperCase = false;
        charTyped = false;
        mode = 0;
    }

    /**
     * Drops idleTimer and charPicker. staticClinitSuperClone does not recreate them, so
     * startTimers must run again before keys are handled.
     */
    public static void staticSuperCleaningRoutine() {
        fullKeyboard = false;
        target = null;
        lastKey = 0;
        lastKeyTime = 0L;
        tapIndex = 0;
        idleTimer = null;
        charPicker = null;
        upperCase = false;
        charTyped = false;
        mode = 0;
    }
}
