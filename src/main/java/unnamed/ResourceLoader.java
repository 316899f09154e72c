package unnamed;

import java.util.Hashtable;

/**
 * Display names by id, and the bytes downloaded by URL.
 */
public final class ResourceLoader
{
  private static ResourceLoader instance;
  private Hashtable names = new Hashtable();
  public Hashtable cache = new Hashtable();

  public static ResourceLoader getInstance()
  {
    if (instance == null)
    {
      instance = new ResourceLoader();
    }
    return instance;
  }

  /**
   * The roster nickname of the id, else the part before '@'.
   */
  public final String displayName(String jid)
  {
    // A name is worked out once and cached until reset, so a nickname that changes later is not
    // seen until then.
    String name = (String)this.names.get(jid);
    if (name == null)
    {
      ContactEntry contact = UserSession.getInstance().findContact(jid);
      if (contact != null) {
        name = contact.nickName;
      } else if (jid.indexOf('@') != -1) {
        name = jid.substring(0, jid.indexOf('@'));
      } else {
        // An id with no '@' is shown as it is.
        name = jid;
      }
      this.names.put(jid, name);
    }
    return name;
  }

  public final void clearCache()
  {
    this.cache.clear();
  }

  public final void reset()
  {
    this.names.clear();
  }
}
