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
  public final String displayName(String paramString)
  {
    String str = (String)this.names.get(paramString);
    if (str == null)
    {
      ContactEntry localContactEntry = UserSession.getInstance().findContact(paramString);
      if (localContactEntry != null) {
        str = localContactEntry.nickName;
      } else if (paramString.indexOf('@') != -1) {
        str = paramString.substring(0, paramString.indexOf('@'));
      } else {
        str = paramString;
      }
      this.names.put(paramString, str);
    }
    return str;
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
