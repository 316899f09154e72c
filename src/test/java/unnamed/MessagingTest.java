/*
 * Checks outgoing traffic seen by peers and by standard output. Presence changes reach a
 * befriended peer, and CHAT with a custom message is stored. SMS, text portal and invite messages
 * are sent, and a number holding '*' is refused by both SMS and the portal. A broadcast sends one
 * MSG to every chosen contact.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.MainCanvas.KEY_FIRE;
import static unnamed.MainCanvas.KEY_RIGHT_SOFT;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MessagingTest extends Phone
{
  @Test
  public void statusReachesContactsAndIsStored() throws Exception
  {
    String number = signUp();
    Peer peer = new Peer();
    befriend(peer, number);
    menu("My Status", "Away");
    // Choosing Away reaches the peer as a PRESENCE line carrying the phone's id and AWAY.
    peer.await("PRESENCE|" + jid(number) + "|AWAY|");
    menu("My Status", "Custom Status");
    key(KEY_FIRE);
    type(1, "coding");
    key(KEY_RIGHT_SOFT);
    // The custom status goes out with CHAT as its presence. PRESENCE stores CHAT, and the session
    // keeps the text.
    peer.await("PRESENCE|" + jid(number) + "|CHAT|coding|");
    assertEquals("CHAT", PreferenceStore.getInstance().getString("PRESENCE", ""));
    assertEquals("coding", UserSession.getInstance().customMessage);
  }

  @Test
  public void smsTextPortalAndInviteGoOutAndBadNumbersAreRefused() throws Exception
  {
    // In the emulator, each SMS is printed as "SMS to <number>: <text>", so the output is captured
    // and checked at the end.
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream out = System.out;
    System.setOut(new PrintStream(printed, true));
    String number = signUp();
    Peer peer = new Peer();
    befriend(peer, number);
    menu("Communicate", "SMS");
    // The SMS form is already filled with the selected peer's number, without its '+'.
    assertEquals(peer.number.substring(1), ((FormScreen) app.mainCanvas.page).getTextItem(0).getValue());
    type(1, "by sms");
    key(KEY_RIGHT_SOFT);
    answer("SENDSMS", true);
    menu("Communicate", "TXTPortal");
    type(0, "+639175550000");
    type(1, "by portal");
    key(KEY_RIGHT_SOFT);
    answer("SMS sent to +639175550000", true);
    menu("Communicate", "TXTPortal");
    type(0, "12*34");
    type(1, "x");
    key(KEY_RIGHT_SOFT);
    answer("Can't send message to user via Text Portal", true);
    menu("Communicate", "SMS");
    // For SMS, the bad number still passes the SENDSMS question first and is refused only after
    // it.
    type(0, "12*34");
    type(1, "x");
    key(KEY_RIGHT_SOFT);
    answer("SENDSMS", true);
    answer("Can't send message to user via SMS", true);
    menu("Invite a friend");
    type(0, "+639175551111");
    key(KEY_RIGHT_SOFT);
    // Standard output is restored before the asserts, so a failure message prints normally.
    System.setOut(out);
    assertTrue(printed.toString().contains("SMS to " + peer.number + ": by sms"));
    assertTrue(printed.toString().contains("SMS to +639175550000: by portal"));
    assertTrue(printed.toString().contains("SMS to +639175551111: Please download"));
  }

  @Test
  public void aBroadcastReachesEachMarkedContact() throws Exception
  {
    String number = signUp();
    Peer ann = new Peer();
    Peer bob = new Peer();
    befriend(ann, number);
    befriend(bob, number);
    menu("Communicate", "Broadcast");
    screen("BROADCASTMSG");
    key(KEY_FIRE);
    screen("BROADCASTMSGCONTACT");
    menu("Create Message");
    type(0, "to all");
    key(KEY_RIGHT_SOFT);
    // Both peers receive the same MSG line, one per marked contact.
    ann.await("MSG|" + jid(number) + "|to all|");
    bob.await("MSG|" + jid(number) + "|to all|");
  }
}
