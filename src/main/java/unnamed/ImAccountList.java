package unnamed;

import java.util.Vector;

/**
 * The Other IM accounts, kept in preference "imindex" as the count and then profile, host, user
 * and password of each account, every field followed by '!'.
 */
public final class ImAccountList
{
  private static ImAccountList instance;
  public Vector accounts = new Vector();
  /** The account that Edit IM was opened for; its edit is saved into it. */
  public ImAccount editing;
  private String stored;

  /**
   * Loads the accounts, again whenever "imindex" was written by someone else, as resetSettings
   * does.
   */
  public static ImAccountList getInstance()
  {
    String str1 = PreferenceStore.getInstance().getString("imindex", "0!");
    if ((instance == null) || (!str1.equals(instance.stored)))
    {
      instance = new ImAccountList();
      instance.stored = str1;
      StringParser localStringParser = new StringParser();
      String str2 = StringParser.nextField(localStringParser, str1, "!");
      int i = str2.length() == 0 ? 0 : Integer.parseInt(str2);
      for (int j = 0; j < i; j++) {
        instance.accounts.addElement(new ImAccount(StringParser.nextField(localStringParser, str1, "!"), StringParser.nextField(localStringParser, str1, "!"), StringParser.nextField(localStringParser, str1, "!"), StringParser.nextField(localStringParser, str1, "!"), false));
      }
    }
    return instance;
  }

  public final void save()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(this.accounts.size()).append('!');
    for (int i = 0; i < this.accounts.size(); i++)
    {
      ImAccount localImAccount = (ImAccount)this.accounts.elementAt(i);
      localStringBuffer.append(localImAccount.profileName).append('!').append(localImAccount.host).append('!');
      localStringBuffer.append(localImAccount.userName).append('!').append(localImAccount.password).append('!');
    }
    this.stored = localStringBuffer.toString();
    PreferenceStore.getInstance().putString("imindex", this.stored);
  }
}
