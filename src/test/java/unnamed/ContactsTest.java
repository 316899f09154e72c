package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.MainCanvas.KEY_FIRE;
import static unnamed.MainCanvas.KEY_RIGHT_SOFT;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ContactsTest extends Phone
{
  static Vector chat(String jid)
  {
    // An empty Vector stands in for a chat that has no lines yet, so size checks work before the
    // first message.
    Vector lines = (Vector) UserSession.getInstance().chats.get(jid);
    return lines == null ? new Vector() : lines;
  }

  @Test
  public void contactsAreAddedEditedShownAndDeleted() throws Exception
  {
    signUp();
    Peer peer = new Peer();
    menu("Add Contact");
    type(0, peer.number);
    type(1, "Pedro");
    key(KEY_RIGHT_SOFT);
    waitFor(() -> contact(peer.jid) != null);
    // A newly added contact has visibility "1" until the peer answers.
    assertEquals("1", contact(peer.jid).visibility);
    // The peer's subscription request carries this user's number.
    assertTrue(peer.await("SUBREQ|").contains("|" + UserSession.getInstance().userName + "|"));
    peer.send("SUBSCRIBED|" + jid(UserSession.getInstance().userName) + "|Phone|");
    waitFor(() -> contact(peer.jid).presence.equals("AVAILABLE"));
    menu("Manage Contact", "Edit Contact");
    type(1, "Pete");
    key(KEY_RIGHT_SOFT);
    waitFor(() -> contact(peer.jid).nickName.equals("Pete"));
    menu("Manage Contact", "Contact Info");
    // The third field of Contact Info shows the peer's status text.
    assertEquals("here", ((FormScreen) app.mainCanvas.page).getTextItem(2).getValue());
    key(KEY_RIGHT_SOFT);
    menu("Manage Contact", "Delete Contact");
    answer("DELCONTACT", true);
    waitFor(() -> contact(peer.jid) == null);
  }

  @Test
  public void messagesGoBothWaysAndAStrangerWaitsForConsent() throws Exception
  {
    String number = signUp();
    Peer peer = new Peer();
    befriend(peer, number);
    peer.send("MSG|" + jid(number) + "|hi :-D|");
    waitFor(() -> chat(peer.jid).size() == 1);
    // A new message shows as "sender: text".
    assertEquals(peer.number + ": hi :-D", app.mainCanvas.message);
    key(KEY_FIRE);
    screen("CHAT");
    key(KEY_FIRE);
    enter(((ChatScreen) app.mainCanvas.page).input, "hello");
    peer.await("MSG|" + jid(number) + "|hello|");
    app.mainCanvas.paint(Image.createImage(176, 220).getGraphics());
    // ":-D" is drawn with smiley frame 1.
    assertEquals(1, app.getSprite("smileys").getFrame());
    Peer stranger = new Peer();
    stranger.send("MSG|" + jid(number) + "|who am I|");
    // A stranger's message waits on SUBREQCHAT. Accepting puts the message in the chat and makes
    // the stranger a contact.
    answer("SUBREQCHAT", true);
    waitFor(() -> chat(stranger.jid).size() == 1 && contact(stranger.jid) != null);
    stranger.send("MSG|" + jid(number) + "|me again|");
    waitFor(() -> chat(stranger.jid).size() == 2);
    // Once accepted, the stranger's next message goes straight into the chat with no dialog.
    assertEquals(null, dialog());
    Peer other = new Peer();
    other.send("MSG|" + jid(number) + "|me too|");
    answer("SUBREQCHAT", false);
    // The refused sender receives an ALERT.
    other.await("ALERT|");
  }

  @Test
  public void eachContactTypeGetsItsId()
  {
    signUp();
    String[][] cases = { { "yahoo", "bob", "bob@yahoo.localhost" }, { "icq", "123", "123@icq.localhost" }, { "msn", "amy@hotmail.com", "amy@msn.hotmail.com" }, { "google", "gil", "gil@gmail.com" }, { "textportal", "+639175550000", "639175550000@textportal.localhost" } };
    for (String[] each : cases)
    {
      app.showAddContact("", "", each[0]);
      type(0, each[1]);
      type(1, "x");
      key(KEY_RIGHT_SOFT);
      waitFor(() -> contact(each[2]) != null);
    }
  }

  @Test
  public void presenceChangesShowAndGroupsAreListed() throws Exception
  {
    String number = signUp();
    Peer peer = new Peer();
    befriend(peer, number);
    peer.send("STATUS|AWAY|lunch|");
    waitFor(() -> contact(peer.jid).presence.equals("AWAY"));
    // AWAY draws frame 5 for an ordinary contact.
    assertEquals(5, app.setStatusFrame("AWAY", peer.jid).getFrame());
    menu("Manage Contact", "Set Group");
    screen("GROUPLIST");
    // The group list opens on "Friends".
    assertEquals("Friends", ((ListScreen) app.mainCanvas.page).selectedKey());
  }
}
