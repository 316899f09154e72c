/*
 * Keeps string settings in a Hashtable loaded once from the "prefs" record store and written back
 * in full by each put. getInstance creates the single instance on first use, and its constructor
 * reads the stored record. getString only looks in memory, and putString updates memory before it
 * rewrites the record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Every setting lives in record 1 of one record store as key and value pairs; each put writes the
 * whole table back.
 */
public final class PreferenceStore
{
  private static PreferenceStore instance;
  private Hashtable values = new Hashtable();
  private RecordStore store;

  public static PreferenceStore getInstance()
  {
    if (instance == null)
    {
      instance = new PreferenceStore();
    }
    return instance;
  }

  private PreferenceStore()
  {
    try
    {
      // The second argument creates the store on first run. If opening or reading fails, the
      // exception is only printed and the table stays empty, so every getString then returns its
      // default.
      this.store = RecordStore.openRecordStore("prefs", true);
      if (this.store.getNumRecords() > 0)
      {
        // The record begins with a pair count and then holds that many key and value strings, each
        // in writeUTF form.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(this.store.getRecord(1)));
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
          this.values.put(in.readUTF(), in.readUTF());
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final String getString(String key, String defaultValue)
  {
    String value = (String)this.values.get(key);
    return value == null ? defaultValue : value;
  }

  public final synchronized void putString(String key, String value)
  {
    // Hashtable refuses a null key or value, and this line is outside the try, so a null reaches
    // the caller and nothing is stored.
    this.values.put(key, value);
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // The count goes first so the constructor knows how many pairs to read. The enumeration
      // order can vary, and the reader does not depend on it.
      out.writeInt(this.values.size());
      Enumeration keys = this.values.keys();
      while (keys.hasMoreElements())
      {
        String name = (String)keys.nextElement();
        out.writeUTF(name);
        out.writeUTF((String)this.values.get(name));
      }
      byte[] record = bytes.toByteArray();
      // The first record added to a new, empty store gets id 1, which the constructor and
      // setRecord both use.
      if (this.store.getNumRecords() == 0) {
        this.store.addRecord(record, 0, record.length);
      } else {
        this.store.setRecord(1, record, 0, record.length);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
