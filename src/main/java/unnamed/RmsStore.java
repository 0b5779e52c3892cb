/*
 * Keeps string and flag values by key in two RMS record stores. One holds the raw values, and an
 * index store maps each key to a value record id through entries made of the decimal id followed
 * by the key. Every access opens and closes the stores it needs, and the synchronized methods
 * share the class lock while reusing the static store fields. Reads fall back to the bytes of
 * emptyValue when a key is missing or an error occurs, and errors are printed rather than thrown.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import calrarel.CalraRel;

/**
 *
 * Helper class to manage RMS records
 *
 */
public final class RmsStore {

	static {
		CalraRel.classLoaded("eh");
	}

	private static RecordStore store = null;
	public static String storeName = "store";
	private static RecordStore indexStore = null;
	private static String indexStoreName = "indexDB";
	public static String emptyValue = "EMPTY";
	

	private static synchronized byte[] readValue(String id) {
		byte[] buffer = emptyValue.getBytes();
		try {

			store = CalraRel.openRecordStore(storeName, true, "eh");
			int index = findIndex(id);
			if (index != -1) {
				buffer = store.getRecord(index);
			}
			store.closeRecordStore();

		} catch (Exception e) {
			CalraRel.out.println("RMSError: " + e.toString());
		}

		return buffer;
	}

	public static boolean isFlagSet(String id) {
		byte[] buffer = readValue(id);

		int result;
		
		// Shorter records are read left aligned, so {1} gives 0x01000000. Only the four bytes
		// 0,0,0,1 written by setFlag(true) give 1, and emptyValue's five bytes read as some other
		// value, so a missing key reads false.
		if (buffer.length == 1) {
			result = (buffer[0] & 0xff) << 24;
		} else if (buffer.length == 2) {
			result = 
				((buffer[0] & 0xff) << 24) | 
				((buffer[1] & 0xff) << 16);
		} else if (buffer.length == 3) {
			result = 
				((buffer[0] & 0xff) << 24) | 
				((buffer[1] & 0xff) << 16) |
				((buffer[2] & 0xff) << 8);
		} else {
			result = 
				((buffer[0] & 0xff) << 24) | 
				((buffer[1] & 0xff) << 16) |
				((buffer[2] & 0xff) << 8) |
				((buffer[3] & 0xff));
		}
		
		return (result == 1);
		
	}


	public static String getString(String id) {
		byte[] buffer = readValue(id);
		return new String(buffer);
	}

	private static synchronized boolean writeValue(String id, byte[] value) {
		try {
			store = CalraRel.openRecordStore(storeName, true, "eh");
			int index = findIndex(id);

			// An existing key is overwritten in place. Otherwise the value is added, and an index
			// entry such as "7volume" is stored for record 7 and key volume.
			if (index > 0){
				store.setRecord(index, value, 0, value.length);
			} else {
				int i = store.addRecord(value, 0, value.length); 
				String s = Integer.toString(i);
				value = s.getBytes();
				byte[] name = id.getBytes();
				byte[] combined = new byte[value.length + name.length];
				System.arraycopy(value,0,combined,0,value.length);
				System.arraycopy(name,0,combined,value.length,name.length);

				indexStore = CalraRel.openRecordStore(indexStoreName, true, "eh");
				indexStore.addRecord(combined, 0, combined.length);
				indexStore.closeRecordStore();
			}
			store.closeRecordStore();
		} catch (Exception e) {
			CalraRel.out.println("RMSError: " + e.toString());
			return false;
		}
		return true;
	}

	public static synchronized boolean setFlag(String key, boolean value) {
		int integerValue = (value ? 1 : 0);
		byte[] rgbData = new byte[4];
		// Big-endian encoding, so true is 0,0,0,1 and false is 0,0,0,0, the layout isFlagSet reads
		// back.
		rgbData[0] = (byte)(0xFF & (integerValue >> 24));
		rgbData[1] = (byte)(0xFF & (integerValue >> 16));
		rgbData[2] = (byte)(0xFF & (integerValue >> 8));
		rgbData[3] = (byte)(0xFF & integerValue);

		return writeValue(key, rgbData);
	}

	public static synchronized boolean setString(String key, String value) {
		return writeValue(key, value.getBytes());
	}

	/**
	 * removes both a string and a flag with the same id
	 */
	public static synchronized void remove(String id) {
		try {

			store = CalraRel.openRecordStore(storeName, true, "eh");
			int index = findIndex(id);
			if (index > 0) {
				store.deleteRecord(index);

				indexStore = CalraRel.openRecordStore(indexStoreName, true, "eh");

				//  Enumerate through the records to find the data
				byte[] data;
				int recordId;
				RecordEnumeration en = indexStore.enumerateRecords(null, null, false);
				while (en.hasNextElement()) {
					recordId = en.nextRecordId();
					data = indexStore.getRecord(recordId);
					String dataString = new String(data);
					if (keyStart(dataString, id) != -1){
						indexStore.deleteRecord(recordId);
					}
				}
				en.destroy();

				indexStore.closeRecordStore();
			}
			store.closeRecordStore();
		} catch (Exception e) {
			CalraRel.out.println("RMSError: " + e.toString());
		}
	}

	/**
	 * Where the key starts in an index record, which is a record number followed by the whole
	 * key; -1 when the record is another key's.
	 */
	private static int keyStart(String record, String id) {
		// The key must be the suffix, with at least one character before it and all of those
		// digits: "7volume" gives 1 for volume, while for ume the prefix 7vol holds letters and
		// gives -1.
		int start = record.length() - id.length();
		if (start < 1 || !record.endsWith(id)) {
			return -1;
		}
		for (int i = 0; i < start; i++) {
			if (record.charAt(i) < '0' || record.charAt(i) > '9') {
				return -1;
			}
		}
		return start;
	}

	private static synchronized int findIndex(String id) {

		int recordId = -1;
		try {

			//  Enumerate through the records to find the data
			byte[] data;
			String dataString;
			int indexOf;
			indexStore = CalraRel.openRecordStore(indexStoreName, true, "eh");

			RecordEnumeration en = indexStore.enumerateRecords(null, null, false);
			while (en.hasNextElement()) {
				data = en.nextRecord();
				dataString = new String(data);
				indexOf = keyStart(dataString, id);
				// All entries are scanned with no early exit, so when several match, the last one
				// enumerated decides the id.
				if (indexOf != -1) {
					dataString = dataString.substring(0, indexOf);
					recordId = Integer.parseInt(dataString);
				}
			}
			en.destroy();
			indexStore.closeRecordStore();
		} catch (Exception e) {
			CalraRel.out.println("RMSError: " + e.toString());
		}
		// -1 when no entry matched; an exception partway through the scan keeps whatever was found
		// before it.
		return recordId;
	}

	public static synchronized String[] listKeys(String id) {

		String[] values = null;

		try {
			//  Enumerate through the records to find the data
			byte[] data;
			String dataString;
			int indexOf;

			indexStore = CalraRel.openRecordStore(indexStoreName, true, "eh");

			RecordEnumeration en = indexStore.enumerateRecords(null, null, false);
			int totalRecords = indexStore.getNumRecords();
			String[] dummy = new String[totalRecords];
			int counter = 0;

			while (en.hasNextElement()) {
				data = en.nextRecord();
				dataString = new String(data);
				// Unlike findIndex, this matches id anywhere in the entry, so any key containing
				// it is listed.
				indexOf = dataString.indexOf(id);
				if (indexOf != -1) {
					int startPos = 0;
					// Finds the first non-digit, which is where the key starts; setting i past the
					// end stops the loop.
					for (int i = 0; i < dataString.toCharArray().length; i++) {
						char c = dataString.toCharArray()[i];
						if (c < 48 || c > 57) {
							startPos = i;
							i = 9999999;
						}
					}
					dataString = dataString.substring(startPos);
					dummy[counter] = dataString;
					counter++;
				}
			}

			// No match returns a one-element array holding emptyValue rather than an empty array;
			// an exception returns null.
			if (counter == 0){
				values = new String[1];
				values[0] = emptyValue;
			} else {
				int notNullCounter = 0;
				// dummy is filled from slot 0 without gaps, so the first counter slots hold every
				// match and are copied into an array of exactly that size.
				for (int i = 0; i < dummy.length; i++){
					if (dummy[i] != null){
						notNullCounter++;
					}
				}
				values = new String[notNullCounter];
				for (int i = 0; i < values.length; i++){
					if (dummy[i] != null){
						values[i] = dummy[i];
					}
				}
			}

			en.destroy();
			indexStore.closeRecordStore();

		} catch (Exception e) {
			CalraRel.out.println("RMSError: " + e.toString());
		}
		return values;

	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("eh");
		store = null;
		storeName = "store";
		indexStore = null;
		indexStoreName = "indexDB";
		emptyValue = "EMPTY";
	}

	/**
	 * Nulls every static field; staticClinitSuperClone must run again before further use, since
	 * all methods read these fields.
	 */
	public static void staticSuperCleaningRoutine() {
		store = null;
		storeName = null;
		indexStore = null;
		indexStoreName = null;
		emptyValue = null;
	}

}
