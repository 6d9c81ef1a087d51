/*
 * Every call opens the store, creating it if absent, finds the key by a linear scan of record ids
 * and closes the store in a finally block; any error is printed and swallowed.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// Settings kept in the record store "settings", one record per key: the key, then its int value.
public final class Settings {
	private static final String STORE = "settings";

	// The value stored under the key, or -1 when there is none.
	public static int indexOf(String key) {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			try {
				int id = find(store, key);
				if (id < 0) {
					return -1;
				}
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
				in.readUTF();
				return in.readInt();
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Errors also give -1, so a failure, a missing key and a stored value of -1 look the
			// same to the caller.
			return -1;
		}
	}

	public static void setInt(String key, int value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(key);
			out.writeInt(value);
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			try {
				int id = find(store, key);
				// A new key is added as a record and an existing one is overwritten in place, so
				// repeated calls for one key do not add records.
				if (id < 0) {
					store.addRecord(data, 0, data.length);
				} else {
					store.setRecord(id, data, 0, data.length);
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int find(RecordStore store, String key) throws Exception {
		// Ids run from 1 up to the next unused id; deleted ids throw InvalidRecordIDException and
		// are skipped, and the first record whose key matches wins.
		for (int id = 1; id < store.getNextRecordID(); id++) {
			try {
				if (new DataInputStream(new ByteArrayInputStream(store.getRecord(id))).readUTF().equals(key)) {
					return id;
				}
			} catch (javax.microedition.rms.InvalidRecordIDException e) {
			}
		}
		return -1;
	}
}
