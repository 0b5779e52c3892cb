package unnamed;

/**
 * Told which row of a BaseScreen list the user chose.
 */
public interface ListListener {
	public void selectItem(int index);
}
