/*
 * Keeps string preferences in a Hashtable and stores them as record 1 of a MIDP record store. The
 * constructor loads that record once, put changes only the table, and save rewrites the whole
 * record. The record is an int count followed by that many key and value strings in modified
 * UTF-8.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/** String preferences kept in one record of a MIDP record store. **/
public final class PrefsStore {
    private String name;
    private Hashtable values = new Hashtable();

    /** Opens the record store of that name and loads what it holds. **/
    public PrefsStore(String name) {
        this.name = name;
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // A store with no records has nothing saved yet, so the table stays empty.
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int n = in.readInt(); n > 0; --n)
                    values.put(in.readUTF(), in.readUTF());
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // A failed open or read keeps whatever pairs were loaded before it and throws nothing
            // to the caller.
            e.printStackTrace();
        }
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** Returns the value of the key, or null. **/
    public String get(String key) {
        return (String) values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    /** Writes all the values to the record store. **/
    public void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                out.writeUTF(key);
                out.writeUTF(get(key));
            }
            byte data[] = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(name, true);
            // Once the record exists, each later save overwrites record 1 instead of adding
            // another record.
            if (store.getNumRecords() > 0) store.setRecord(1, data, 0, data.length);
            else store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
