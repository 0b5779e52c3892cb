package unnamed;

import javax.microedition.lcdui.Canvas;

import calrarel.CalraRel;

/**
 * Key handler for an item that stands for an action: a select key on the item runs its command.
 */
public class KeyHandlerBase implements KeyHandler {
	static {
		CalraRel.classLoaded("az");
	}

	private Command2 command;

	public final void setCommand(Command2 command) {
		this.command = command;
	}

	/**
	 * The select key, Enter and 5 run the command; other keys are left to the item.
	 */
	public boolean onKeyPressed(int key) {
		if (this.command == null) {
			return false;
		}
		if (key == -5 || key == Canvas.KEY_NUM5 || key == 10 || key == 13) {
			Widget2.display.fire(this.command);
			return true;
		}
		return false;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("az");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
