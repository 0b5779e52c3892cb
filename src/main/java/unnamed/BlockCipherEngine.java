package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import calrarel.CalraRel;

/**
 * A 16-byte block cipher (AES) over the session key; the work is handed to the platform's
 * javax.crypto AES in ECB mode without padding, one block per call.
 */
public final class BlockCipherEngine {
	/** Block size in bytes. */
	static final int BLOCK_SIZE = 16;

	private Cipher cipher;

	static {
		CalraRel.classLoaded("dd");
	}

	/**
	 * Prepares the engine for one direction with this key (16, 24 or 32 bytes; the gateway's
	 * session key has 16). A null key or one of another length throws IllegalArgumentException.
	 */
	public final void init(boolean encrypt, ByteSource key) {
		if (key == null) {
			throw new IllegalArgumentException("No key");
		}
		try {
			Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
			c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					new SecretKeySpec(key.getData(), "AES"));
			this.cipher = c;
		} catch (Exception e) {
			throw new IllegalArgumentException(e.toString());
		}
	}

	/**
	 * Encrypts or decrypts the 16 bytes at in[inOff] into out[outOff] and returns 16, the
	 * number of bytes handled. Throws IllegalStateException before init or when fewer than 16
	 * bytes are left in either array.
	 */
	public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
		if (this.cipher == null) {
			throw new IllegalStateException("Cipher not initialised");
		}
		if (inOff + BLOCK_SIZE > in.length || outOff + BLOCK_SIZE > out.length) {
			throw new IllegalStateException("Short block");
		}
		try {
			// ECB keeps no state between blocks, so each block is finished on its own.
			return this.cipher.doFinal(in, inOff, BLOCK_SIZE, out, outOff);
		} catch (Exception e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("dd");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
