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
   * Returns the registered room of that name, else a new unjoined one, or null when paramBoolean
   * is false. The member limit is the server's to keep.
   */
  public final MucRoom createRoom(String paramString1, int paramInt, String paramString2, boolean paramBoolean)
  {
    for (int i = 0; i < this.rooms.size(); i++)
    {
      MucRoom localMucRoom = (MucRoom)this.rooms.elementAt(i);
      if (localMucRoom.name.equals(paramString1)) {
        return localMucRoom;
      }
    }
    if (!paramBoolean) {
      return null;
    }
    MucRoom localMucRoom = new MucRoom();
    localMucRoom.name = paramString1;
    localMucRoom.description = paramString2;
    return localMucRoom;
  }

  public final void register(MucRoom paramMucRoom)
  {
    if (!this.rooms.contains(paramMucRoom)) {
      this.rooms.addElement(paramMucRoom);
    }
  }
}
