package unnamed;

/**
 * A widget's key handler: it sees each key before the widget does.
 */
public interface KeyHandler {
	/**
	 * Returns true when the key was used, so the widget skips it.
	 */
	public boolean onKeyPressed(int key);
}
