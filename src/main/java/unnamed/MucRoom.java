/*
 * Plain data for a room: name, description, joined flag, subject, members.
 */
package unnamed;

import java.util.Vector;

public final class MucRoom
{
  public String name;
  public String description;
  public boolean joined;
  public String subject = "";
  public Vector members = new Vector();
}
