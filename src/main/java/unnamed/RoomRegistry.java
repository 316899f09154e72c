package unnamed;

import java.util.Vector;

/**
 * The rooms this user has joined or asked to join; current is the one the chat room screen shows.
 */
public final class RoomRegistry
{
  private static RoomRegistry instance;
  public Vector rooms = new Vector();
  public MucRoom current;

  public static RoomRegistry getInstance()
  {
    if (instance == null)
    {
      instance = new RoomRegistry();
    }
    return instance;
  }

  /**
   * Returns the registered room of that name, else a new unjoined one, or null when create
   * is false. The member limit is the server's to keep.
   */
  public final MucRoom createRoom(String name, int maxMembers, String description, boolean create)
  {
    // The match is on the exact, case-sensitive name, and the first match wins.
    for (int i = 0; i < this.rooms.size(); i++)
    {
      MucRoom room = (MucRoom)this.rooms.elementAt(i);
      if (room.name.equals(name)) {
        return room;
      }
    }
    if (!create) {
      return null;
    }
    // A new room is not added to rooms here; the caller passes it to register.
    MucRoom room = new MucRoom();
    room.name = name;
    room.description = description;
    return room;
  }

  public final void register(MucRoom room)
  {
    // Registering a room that is already listed leaves the list unchanged.
    if (!this.rooms.contains(room)) {
      this.rooms.addElement(room);
    }
  }
}
