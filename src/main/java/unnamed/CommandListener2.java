package unnamed;

/**
 * Receives the toolkit's commands (Command2) of the widgets it listens to.
 */
public interface CommandListener2 {
	/**
	 * Runs on the event queue thread (or a reply thread), so it may block.
	 */
	public void onCommand(Command2 command);
}
