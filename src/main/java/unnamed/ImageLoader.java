package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import calrarel.CalraRel;

/**
 * Reads and writes the chat MIDlet's record stores (string tables and raw records) and loads
 * images out of a pak's image section.
 */
public final class ImageLoader {
	static {
		CalraRel.classLoaded("cz");
	}

	/**
	 * Reads a table saveTable wrote: one record of UTF key/value pairs. A missing or empty store,
	 * or one that cannot be read, gives an empty table, never null.
	 */
	public static Hashtable loadTable(String storeName) {
		Hashtable table = new Hashtable();
		byte[] data = loadRecord(storeName);
		if (data == null) {
			return table;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			while (in.available() != 0) {
				String key = in.readUTF();
				String value = in.readUTF();
				table.put(key, value);
			}
		} catch (IOException e) {
			// A damaged record keeps the pairs read before the damage.
			e.printStackTrace();
		}
		return table;
	}

	/**
	 * Replaces the store's records by one record holding every key and value (by toString) as
	 * UTF pairs. Errors are printed, not passed on.
	 */
	public static void saveTable(String storeName, Hashtable table) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (Enumeration keys = table.keys(); keys.hasMoreElements();) {
				Object key = keys.nextElement();
				out.writeUTF(key.toString());
				out.writeUTF(table.get(key).toString());
			}
			out.close();
			byte[] data = bytes.toByteArray();

			RecordStore store = CalraRel.openRecordStore(storeName, true, "cz");
			try {
				RecordEnumeration records = store.enumerateRecords(null, null, false);
				while (records.hasNextElement()) {
					store.deleteRecord(records.nextRecordId());
				}
				records.destroy();
				store.addRecord(data, 0, data.length);
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			System.err.println(new StringBuffer("Store name: ").append(storeName).toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first record of the store, or null when the store is missing, empty or cannot
	 * be read. A missing store is not created.
	 */
	public static byte[] loadRecord(String storeName) {
		RecordStore store;
		try {
			store = CalraRel.openRecordStore(storeName, false, "cz");
		} catch (RecordStoreNotFoundException e) {
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			byte[] data = null;
			if (records.hasNextElement()) {
				data = records.nextRecord();
			}
			records.destroy();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads image number index from a pak's image section, where `in` stands: each image is a
	 * 4-byte big-endian length and that many bytes of PNG. The images before it are skipped.
	 * With close set, the stream is closed afterwards, whether or not the load succeeds.
	 */
	public static Image load(InputStream in, int index, boolean close) throws IOException {
		try {
			DataInputStream data = new DataInputStream(in);
			for (int i = 0; i < index; i++) {
				skipFully(data, data.readInt());
			}
			int length = data.readInt();
			if (length < 0) {
				throw new IOException("Bad image length");
			}
			byte[] png = new byte[length];
			data.readFully(png);
			return Image.createImage(png, 0, length);
		} finally {
			if (close) {
				in.close();
			}
		}
	}

	// skip() may skip less than asked, so it is repeated; a stream that ends first throws.
	private static void skipFully(InputStream in, int count) throws IOException {
		if (count < 0) {
			throw new IOException("Bad image length");
		}
		while (count > 0) {
			long skipped = in.skip(count);
			if (skipped <= 0) {
				if (in.read() == -1) {
					throw new IOException("Pak ends early");
				}
				skipped = 1;
			}
			count -= skipped;
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("cz");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
