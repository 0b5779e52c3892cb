package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import calrarel.CalraRel;

/**
 * Reads the packets of a gateway answer and turns each into a frame: stream id, op code and
 * payload, the way ProtocolConnection writes them. Encrypted packets are decrypted with the
 * session key and their padding checked.
 */
public final class PacketEncoder {
	/** Packet markers, the first byte of every packet in either direction. */
	static final int PLAIN = 0;
	static final int ENCRYPTED = 1;
	static final int CLOSE = 255;

	/** Block size in bytes of the session cipher (AES), and of the session key. */
	static final int BLOCK_SIZE = 16;

	/** Packets longer than this are taken for a broken stream. */
	private static final int MAX_PACKET = 4 * 1024 * 1024;

	/**
	 * The frame of the last packet read: stream id, op code, payload. An encrypted packet's
	 * padding still follows frameLength bytes.
	 */
	byte[] frame;
	int frameLength;

	static {
		CalraRel.classLoaded("dc");
	}

	/**
	 * Reads the next packet and returns its marker (PLAIN, ENCRYPTED or CLOSE), or -1 when the
	 * answer has ended. For PLAIN and ENCRYPTED, frame and frameLength hold the frame; a CLOSE
	 * packet leaves frame null. A packet that is cut short, too short for a frame, badly padded,
	 * encrypted before a key is known, or has an unknown marker throws IOException.
	 */
	final int read(DataInputStream in, BlockCipher cipher, KeyParameter key) throws IOException {
		int marker = in.read();
		if (marker == -1) {
			return -1;
		}
		int length;
		try {
			length = in.readInt();
		} catch (EOFException e) {
			throw new IOException("Packet cut short");
		}
		if (length < 0 || length > MAX_PACKET) {
			throw new IOException(new StringBuffer("Bad packet length ").append(length).toString());
		}
		byte[] data = new byte[length];
		in.readFully(data);

		switch (marker) {
		case PLAIN:
			if (length < 2) {
				throw new IOException("Frame too short");
			}
			this.frame = data;
			this.frameLength = length;
			break;
		case ENCRYPTED:
			this.frame = decrypt(data, cipher, key);
			this.frameLength = unpad(this.frame);
			break;
		case CLOSE:
			this.frame = null;
			this.frameLength = 0;
			break;
		default:
			throw new IOException(new StringBuffer("Bad packet marker ").append(marker).toString());
		}
		return marker;
	}

	private static byte[] decrypt(byte[] data, BlockCipher cipher, KeyParameter key) throws IOException {
		if (key == null) {
			throw new IOException("Encrypted packet before the session key");
		}
		if (data.length == 0 || data.length % BLOCK_SIZE != 0) {
			throw new IOException("Encrypted packet not a whole number of blocks");
		}
		byte[] plain = new byte[data.length];
		// The cipher is shared with ProtocolConnection.writeEncrypted, which locks it the same way.
		synchronized (cipher) {
			cipher.init(false, key);
			for (int offset = 0; offset < data.length; offset += cipher.processBlock(data, offset, plain, offset)) {}
		}
		return plain;
	}

	/**
	 * Every pad byte holds the pad count, 1 to 16; returns the frame length in front of it.
	 */
	private static int unpad(byte[] plain) throws IOException {
		int pad = plain[plain.length - 1] & 0xFF;
		if (pad < 1 || pad > BLOCK_SIZE || plain.length - pad < 2) {
			throw new IOException("Bad padding");
		}
		for (int i = plain.length - pad; i < plain.length; i++) {
			if ((plain[i] & 0xFF) != pad) {
				throw new IOException("Bad padding");
			}
		}
		return plain.length - pad;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("dc");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
