package unnamed;

/**
 * Something that hands out a block of bytes, such as key material for BlockCipherEngine.
 */
public interface ByteSource {
	/**
	 * Returns the bytes themselves, not a copy.
	 */
	byte[] getData();
}
