package unnamed;

public final class ImAccount
{
  public String profileName;
  public String host;
  public String userName;
  public String password;
  public boolean connected;

  public ImAccount(String paramString1, String paramString2, String paramString3, String paramString4, boolean paramBoolean)
  {
    this.profileName = paramString1;
    this.host = paramString2;
    this.userName = paramString3;
    this.password = paramString4;
    this.connected = paramBoolean;
  }
}
