package unnamed;

/**
 * Asked by a CheckItem before its state toggles.
 */
public interface SelectListener {
	/**
	 * Returns false to keep the item as it is.
	 */
	public boolean beforeChange(CheckItem item);
}
