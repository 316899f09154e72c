/*
 * One Other IM account: profile, host, login and password, plus a connected flag that the list's
 * save omits and loading sets false.
 */
package unnamed;

public final class ImAccount
{
  public String profileName;
  public String host;
  public String userName;
  public String password;
  public boolean connected;

  public ImAccount(String profileName, String host, String userName, String password, boolean connected)
  {
    this.profileName = profileName;
    this.host = host;
    this.userName = userName;
    this.password = password;
    this.connected = connected;
  }
}
