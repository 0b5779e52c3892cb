package unnamed;

import calrarel.CalraRel;

/**
 * An entry that also has a name.
 */
public final class NamedEntry extends Entry {
	/**
	 * The name of this entry.
	 */
	private String name;

	static {
		CalraRel.classLoaded("am");
	}

	public NamedEntry(String name, String text) {
		// The value text is passed with a null second argument; the name is kept only here.
		super(text, null);

		this.name = name;
	}
	
	public final String getName() {
		return this.name;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("am");
	}

	public static void staticSuperCleaningRoutine() {}
}
