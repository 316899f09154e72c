package unnamed;

/**
 * One roster row as the server sent it. visibility is "1" while the subscription waits for the
 * other side and "2" once both agree.
 */
public final class ContactEntry
{
  public String userId;
  public String nickName;
  /**
   * A new entry reads as offline until a ROSTER or PRESENCE line says otherwise.
   */
  public String presence = "OFFLINE";
  public String status = "";
  public String visibility = "1";
  public String group = "";
}
