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
      this.store = RecordStore.openRecordStore("prefs", true);
      if (this.store.getNumRecords() > 0)
      {
        DataInputStream localDataInputStream = new DataInputStream(new ByteArrayInputStream(this.store.getRecord(1)));
        int i = localDataInputStream.readInt();
        for (int j = 0; j < i; j++) {
          this.values.put(localDataInputStream.readUTF(), localDataInputStream.readUTF());
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public final String getString(String paramString1, String paramString2)
  {
    String str = (String)this.values.get(paramString1);
    return str == null ? paramString2 : str;
  }

  public final synchronized void putString(String paramString1, String paramString2)
  {
    this.values.put(paramString1, paramString2);
    try
    {
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
      localDataOutputStream.writeInt(this.values.size());
      Enumeration localEnumeration = this.values.keys();
      while (localEnumeration.hasMoreElements())
      {
        String str = (String)localEnumeration.nextElement();
        localDataOutputStream.writeUTF(str);
        localDataOutputStream.writeUTF((String)this.values.get(str));
      }
      byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
      if (this.store.getNumRecords() == 0) {
        this.store.addRecord(arrayOfByte, 0, arrayOfByte.length);
      } else {
        this.store.setRecord(1, arrayOfByte, 0, arrayOfByte.length);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
