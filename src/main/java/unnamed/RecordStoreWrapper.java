/*
 * Wraps one record store, opened or created by name in the constructor. writeRecord saves by
 * appending a new record and updateRecord by overwriting record 1, while readRecord reads record
 * 1. Failures are caught and printed, so callers get null, zero or no effect instead of an
 * exception.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreWrapper {

    private RecordStore store = null;
	
	/**
	 * On failure the store stays null, and later calls fall back to their failure results.
	 */
	public RecordStoreWrapper(String name) {
		try {
			store = RecordStore.openRecordStore(name, true);
		} catch (RecordStoreException e) {
			store = null;
			System.out.println(new StringBuffer().append("create RecordStore ").append(name).append(" error!").toString());
		}
	}
	
	public final void close() {
		if (store == null) {
			return;
		}
		
		try {
			store.closeRecordStore();
		} catch (Exception e) {
			try {
				System.out.println(new StringBuffer().append("close RecordStore ").append(store.getName()).append(" error!").toString());
			} catch (Exception ex) {
			}
		}
		
		// Clearing the field makes a second close return at once.
		store = null;
	}
	
	public final int getRecordCount() {
		try {
			return store.getNumRecords();
		} catch (Exception e) {
			// Zero also covers a store that failed to open.
			return 0;
		}
	}
	
	private int getFreeSpace() {
		int space = 0;
		try {
			space = store.getSizeAvailable();
		} catch (Exception e) {
		}
		
		return space;
	}
	
	public final ByteStreamReader readRecord(int id) {
		try {
			// Record IDs in a record store start at 1, so this is the first record that
			// writeRecord added.
			byte[] data = store.getRecord(1);
			
			return new ByteStreamReader(data);
		} catch (Exception e) {
			try {
				System.out.println(new StringBuffer().append("get RecordStore ").append(store.getName()).append(" error!").toString());
			} catch (Exception ex) {
			}
		}
		
		return null;
	}
	
	public final void writeRecord(ByteWriter writer) {
		byte[] data = writer.toBytes();
		
		try {
			// The size check only prints a warning; the add is still tried and a failure lands in
			// the catch.
			if (data.length > getFreeSpace()) {
				System.out.println(new StringBuffer().append("putRecord ").append(store.getName()).append(" out range!").toString());
			}
			
			store.addRecord(data, 0, data.length);
		} catch (Exception e) {
			try {
				System.out.println(new StringBuffer().append("addRecord ").append(store.getName()).append(" error!").toString());
			} catch (Exception ex) {
			}
		}
	}
	
	public final void updateRecord(int id, ByteWriter writer) {
		byte[] data = writer.toBytes();
		int recordId = 1;
		
		try {
			if (data.length > getFreeSpace()) {
				System.out.println(new StringBuffer().append("putRecord ").append(store.getName()).append(" out range!").toString());
			}
			
			store.setRecord(recordId, data, 0, data.length);
		} catch (Exception e) {
			try {
				System.out.println(new StringBuffer().append("put RecordStore ").append(store.getName()).append(" error!").toString());
			} catch (Exception ex) {
			}
		}
	}
}
