/*
 * Builds the main screen: an implicit List with one row per static Choice label, plus update,
 * info, signature and exit commands. A single shared instance is created during static
 * initialization and returned by getInstance. commandAction first offers each event to
 * CalraRel.previewCommandAction. It then handles the four menu commands. Any other event is
 * treated as a row selection: the selected row's text is matched against each Choice label, and
 * the match opens an AccountList. staticClinitSuperClone rebuilds the static state and
 * staticSuperCleaningRoutine drops it.
 */
package org.selvonex.msms;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import calrarel.CalraRel;

import unnamed.Choice;

public final class MainMenu extends List implements CommandListener {

    static {
        // Runs before any static field below is assigned, since static blocks and field
        // initializers execute in textual order.
        CalraRel.classLoaded("org.selvonex.msms.l");
    }

    /**
     * These are single shared objects because commandAction tells commands apart by reference
     * (==), so they must be the same instances the constructor added.
     */
    private static Command cmdUpdate = new Command("Cap nhat", Command.OK, 1);
    private static Command cmdInfo = new Command("Thong tin", Command.OK, 2);
    private static Command cmdSignature = new Command("Chu ky", Command.OK, 3);
    private static Command cmdExit = new Command("Thoat", Command.EXIT, 4);
    /**
     * The Choice fields must be assigned before instance, because the constructor reads their
     * labels.
     */
    private static Choice vinaphone = new Choice("Vinaphone", 130, 160, "");
    private static Choice mobifone = new Choice("Mobifone", 107, 160, "");
    private static Choice viettel = new Choice("Viettel", 133, 160, "");
    private static Choice smsvn = new Choice("Smsvn", 147, 147, "");
    public static Choice alofun = new Choice("Alofun", 160, 160, "");
    public static Choice miu = new Choice("Miu", 134, 134, "");
    /**
     * Placed after every Choice field; moving it above them would make the constructor call
     * getLabel on null fields.
     */
    private static MainMenu instance = new MainMenu();

    /**
     * Body of the screen shown for cmdInfo; not final, because staticClinitSuperClone assigns it
     * again.
     */
    public static String aboutText =
	    "MagicGSMS Reborn build 20100601 BETA\n"
	    + "- MagicGSMS??\n"
	    + "MagicGSMS la phan mem duoc fix de su dung duoc server \n"
	    + "cua tac gia devbeta \n"
	    + "Phan mem duoc lam trong tinh hinh GSMS cua tac gia devalpha dang trong thoi gian bi loi server va chua the su dung                       \n"
	    + "- Cam ket:       \n"
	    + "Tai khoan va mat khau cua ban hoan toan khong bi luu tren server     \n"
	    + "- Quy dinh su dung:\n"
	    + "Viec ban su dung phan mem nay la hoan toan tu nguyen. Server cua phan mem nay se bi huy khi GSMS cua tac gia devalpha phuc hoi duoc hoat dong.                                                                     \n"
	    + "- Nghiem cam viec ban san pham nay duoi bat ky hinh thuc nao khi chua co su dong y cua tac gia devalpha.                                            \n"
	    + "Code Soft: Devalpha \n"
	    + "DHBK Ha Noi           \n"
	    + "Code Server: devbeta   \n"
	    + "DH Hung Vuong  \n" + "Website: tinhte.vn   ";

    /**
     * Returns the instance built during class initialization; it is null after
     * staticSuperCleaningRoutine until staticClinitSuperClone runs.
     */
    public static MainMenu getInstance() {
        return MainMenu.instance;
    }

    public MainMenu() {
        // IMPLICIT means selecting a row delivers List.SELECT_COMMAND to the listener, which
        // reaches the label-matching part of commandAction.
        super(".:: MagicGSMS Reborn ::.", List.IMPLICIT);

        // Append order fixes the list indices: index 0 holds the first Choice's label and index 5
        // the last.
        append(MainMenu.vinaphone.getLabel(), null);
        append(MainMenu.mobifone.getLabel(), null);
        append(MainMenu.viettel.getLabel(), null);
        append(MainMenu.smsvn.getLabel(), null);
        append(MainMenu.alofun.getLabel(), null);
        append(MainMenu.miu.getLabel(), null);

        addCommand(MainMenu.cmdUpdate);
        addCommand(MainMenu.cmdSignature);
        addCommand(MainMenu.cmdInfo);
        addCommand(MainMenu.cmdExit);
        // The list listens to itself, so every command and every row selection goes through
        // commandAction.
        setCommandListener(this);
    }

    @Override
    public final void commandAction(Command cmd, Displayable d) {
        // When previewCommandAction returns true the event counts as handled and nothing below
        // runs.
        if (CalraRel.previewCommandAction(this, cmd, d)) {
            return;
        }
        // Each command branch returns, so a menu command never falls through into row handling;
        // the info screen receives this list as its third argument.
        if (cmd == MainMenu.cmdInfo) {
            MSMS.setCurrent(new MessageForm(".:: MagicGSMS Reborn ::.", MainMenu.aboutText, this));
            return;
        } else if (cmd == MainMenu.cmdUpdate) {
            // The update check runs on its own thread, so this callback returns at once.
            new UpdateCheckThread(this).start();
            return;
        } else if (cmd == MainMenu.cmdSignature) {
            MSMS.setCurrent(new SignatureBox());
            return;
        } else if (cmd == MainMenu.cmdExit) {
            MSMS.quitApp();
            return;
        }

        // Reached for SELECT_COMMAND or any command not matched above. The selected row's text is
        // compared with each label in turn; the first equal one picks the Choice given to
        // AccountList, and no match leaves the screen unchanged.
        final String select = getString(getSelectedIndex());
        if (MainMenu.vinaphone.getLabel().equals(select)) {
            MSMS.setCurrent(new AccountList(MainMenu.vinaphone));
        } else if (MainMenu.mobifone.getLabel().equals(select)) {
            MSMS.setCurrent(new AccountList(MainMenu.mobifone));
        } else if (MainMenu.viettel.getLabel().equals(select)) {
            MSMS.setCurrent(new AccountList(MainMenu.viettel));
        } else if (MainMenu.smsvn.getLabel().equals(select)) {
            MSMS.setCurrent(new AccountList(MainMenu.smsvn));
        } else if (MainMenu.alofun.getLabel().equals(select)) {
            MSMS.setCurrent(new AccountList(MainMenu.alofun));
        } else if (MainMenu.miu.getLabel().equals(select)) {
            MSMS.setCurrent(new AccountList(MainMenu.miu));
        }
    }

    /**
     * Re-runs the static initialization for CalraRel.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("org.selvonex.msms.l");
        // Recreates every value in the same order as the static initializers. instance again comes
        // after the Choice fields because its constructor reads their labels.
        MainMenu.cmdUpdate = new Command("Cap nhat", Command.OK, 1);
        MainMenu.cmdInfo = new Command("Thong tin", Command.OK, 2);
        MainMenu.cmdSignature = new Command("Chu ky", Command.OK, 3);
        MainMenu.cmdExit = new Command("Thoat", Command.EXIT, 4);
        MainMenu.vinaphone = new Choice("Vinaphone", 130, 160, "");
        MainMenu.mobifone = new Choice("Mobifone", 107, 160, "");
        MainMenu.viettel = new Choice("Viettel", 133, 160, "");
        MainMenu.smsvn = new Choice("Smsvn", 147, 147, "");
        MainMenu.alofun = new Choice("Alofun", 160, 160, "");
        MainMenu.miu = new Choice("Miu", 134, 134, "");
        MainMenu.instance = new MainMenu();
        MainMenu.aboutText =
	    "MagicGSMS Reborn build 20100601 BETA\n"
	    + "- MagicGSMS??\n"
	    + "MagicGSMS la phan mem duoc fix de su dung duoc server \n"
	    + "cua tac gia devbeta \n"
	    + "Phan mem duoc lam trong tinh hinh GSMS cua tac gia devalpha dang trong thoi gian bi loi server va chua the su dung                       \n"
	    + "- Cam ket:       \n"
	    + "Tai khoan va mat khau cua ban hoan toan khong bi luu tren server     \n"
	    + "- Quy dinh su dung:\n"
	    + "Viec ban su dung phan mem nay la hoan toan tu nguyen. Server cua phan mem nay se bi huy khi GSMS cua tac gia devalpha phuc hoi duoc hoat dong.                                                                     \n"
	    + "- Nghiem cam viec ban san pham nay duoi bat ky hinh thuc nao khi chua co su dong y cua tac gia devalpha.                                            \n"
	    + "Code Soft: Devalpha \n"
	    + "DHBK Ha Noi           \n"
	    + "Code Server: devbeta   \n"
	    + "DH Hung Vuong  \n" + "Website: tinhte.vn   ";
    }

    /**
     * Releases static references for CalraRel.
     */
    public static void staticSuperCleaningRoutine() {
        // Releases references so they can be collected; getInstance returns null after this.
        MainMenu.vinaphone = null;
        MainMenu.mobifone = null;
        MainMenu.viettel = null;
        MainMenu.smsvn = null;
        MainMenu.instance = null;
        MainMenu.aboutText = null;
    }
}
