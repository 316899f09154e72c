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
  /**
   * The preference text this instance was built from or last saved.
   */
  private String stored;

  /**
   * Loads the accounts, again whenever "imindex" was written by someone else, as resetSettings
   * does.
   */
  public static ImAccountList getInstance()
  {
    // With nothing stored, "0!" reads as no accounts; "1!p!h!u!w!" gives one account.
    String stored = PreferenceStore.getInstance().getString("imindex", "0!");
    if ((instance == null) || (!stored.equals(instance.stored)))
    {
      instance = new ImAccountList();
      instance.stored = stored;
      StringParser parser = new StringParser();
      String countField = StringParser.nextField(parser, stored, "!");
      // An empty count field reads as zero.
      int count = countField.length() == 0 ? 0 : Integer.parseInt(countField);
      for (int i = 0; i < count; i++) {
        // Java evaluates arguments left to right, so the four fields are read in stored order.
        instance.accounts.addElement(new ImAccount(StringParser.nextField(parser, stored, "!"), StringParser.nextField(parser, stored, "!"), StringParser.nextField(parser, stored, "!"), StringParser.nextField(parser, stored, "!"), false));
      }
    }
    return instance;
  }

  public final void save()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.accounts.size()).append('!');
    for (int i = 0; i < this.accounts.size(); i++)
    {
      ImAccount account = (ImAccount)this.accounts.elementAt(i);
      // A '!' inside a field would shift every later field on the next load.
      buffer.append(account.profileName).append('!').append(account.host).append('!');
      buffer.append(account.userName).append('!').append(account.password).append('!');
    }
    // Set before writing, so the next getInstance sees the same text and keeps this instance.
    this.stored = buffer.toString();
    PreferenceStore.getInstance().putString("imindex", this.stored);
  }
}
