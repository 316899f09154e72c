/*
 * End-to-end room scenarios driven through the phone UI while a second client, the Peer, speaks
 * the server's line protocol directly. The first test has the user create a password-protected
 * room and then checks that the chat, subject, invite and kick lines reach the peer. The second
 * joins rooms found by search or by invitation until a fourth room is refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.MainCanvas.KEY_DOWN;
import static unnamed.MainCanvas.KEY_FIRE;
import static unnamed.MainCanvas.KEY_RIGHT_SOFT;

import org.junit.Test;

public class RoomsTest extends Phone
{
  /**
   * Reads the room the app has open from the registry singleton, so waits can poll it for state
   * that the server pushes.
   */
  static MucRoom room()
  {
    return RoomRegistry.getInstance().current;
  }

  /** Waits for the room list to show the room, moves to it and presses fire. */
  static void pick(String room)
  {
    waitFor(() -> app.mainCanvas.page instanceof ListScreen && ((ListScreen) app.mainCanvas.page).keys.contains(room));
    // Presses DOWN at most nine times and stops once the room is the selected key, so the room
    // must be among the first ten entries.
    for (int i = 0; i < 9 && !room.equals(((ListScreen) app.mainCanvas.page).selectedKey()); i++)
    {
      key(KEY_DOWN);
    }
    key(KEY_FIRE);
  }

  @Test
  public void aRoomIsCreatedChattedInAndRun() throws Exception
  {
    String number = signUp();
    Peer peer = new Peer();
    befriend(peer, number);
    key(KEY_DOWN);
    menu("Create Room");
    // A name with a space is rejected first, and the dialog text is checked before a valid name is
    // typed.
    type(0, "two words");
    key(KEY_RIGHT_SOFT);
    answer("One word room name only", true);
    type(0, "lobby");
    key(KEY_DOWN, KEY_FIRE);
    // Field 2 takes the room password, so a later JOIN without it is refused.
    type(2, "pw");
    key(KEY_RIGHT_SOFT);
    screen("CHATROOM");
    // The room has a password, so a join with an empty one is answered with ROOMPASS. Only the
    // retry with pw adds the peer, which makes two members.
    peer.send("JOIN|lobby||");
    peer.await("ROOMPASS|lobby|");
    peer.send("JOIN|lobby|pw|");
    waitFor(() -> room().members.size() == 2);
    key(KEY_FIRE);
    enter(((ChatScreen) app.mainCanvas.page).input, "hi room");
    peer.await("ROOMMSG|lobby|" + jid(number) + "|hi room|");
    menu("Change Subject");
    type(0, "news");
    key(KEY_RIGHT_SOFT);
    peer.await("SUBJECT|lobby|news|");
    waitFor(() -> room().subject.equals("news"));
    menu("Invite");
    screen("INVITEMUC");
    key(KEY_RIGHT_SOFT);
    answer("Invitation sent", true);
    peer.await("INVITE|lobby|" + jid(number) + "|");
    screen("CHATROOM");
    menu("View Members");
    screen("MEMBERLIST");
    key(KEY_DOWN);
    // The user created the room, so its kick is allowed and reaches the peer as KICKED.
    menu("KICK");
    answer("KICKAMEMBER", true);
    peer.await("KICKED|lobby|");
  }

  @Test
  public void roomsAreFoundJoinedWithPasswordsAndLimitedToThree() throws Exception
  {
    String number = signUp();
    Peer peer = new Peer();
    // The peer creates vault with the password key before the user searches, so the search finds a
    // locked room and the app asks for its password.
    peer.send("JOIN|vault|key|");
    peer.await("JOINED|vault|");
    peer.send("OPTION|chatentrancemsg|hello all|");
    key(KEY_DOWN);
    menu("Create Entrance Message");
    type(0, "I am here");
    key(KEY_RIGHT_SOFT);
    menu("Change Alias");
    type(0, "Juana");
    key(KEY_RIGHT_SOFT);
    assertEquals("Juana", PreferenceStore.getInstance().getString("ALIAS", ""));
    menu("Search");
    // The term is in upper case and matching ignores case, so VAU still finds vault.
    type(0, "VAU");
    key(KEY_RIGHT_SOFT);
    pick("vault");
    screen("MUCPASSWORD");
    type(0, "key");
    key(KEY_RIGHT_SOFT);
    screen("CHATROOM");
    peer.await("ROOMMSG|vault|" + jid(number) + "|I am here|");
    // The peer creates den, attic and cellar. The user joins den by invitation and attic from the
    // list, which with vault makes three, so joining cellar is refused.
    peer.send("JOIN|den||");
    peer.send("INVITE|den|" + jid(number) + "|");
    answer("MUCINVITE", true);
    waitFor(() -> room().name.equals("den"));
    peer.send("JOIN|attic||");
    peer.send("JOIN|cellar||");
    peer.await("JOINED|cellar|");
    app.showChatRoomList();
    menu("Refresh List");
    pick("attic");
    waitFor(() -> RoomRegistry.getInstance().rooms.size() == 3);
    peer.send("INVITE|cellar|" + jid(number) + "|");
    answer("MUCINVITE", true);
    answer("You cannot join more than 3 rooms at a time.", true);
  }
}
