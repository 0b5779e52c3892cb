package unnamed;

public interface TextInputListener {
	/**
	 * Used for processing of input done by an input controller.
	 */
	public void insertChar(char ch);
	/**
	 * The character picker calls this right after insertChar.
	 */
	public void confirm();
	
	public void setText(String text);
	public void setCaretVisible(boolean visible);
}
