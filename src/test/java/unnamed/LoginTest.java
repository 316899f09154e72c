/*
 * Covers logging in from the login form and from a dropped session. It checks the empty-field
 * warning, then three wrong passwords followed by the reconnect and change-number questions. A
 * correct login with auto-login on shows the contact's presence and status and logs in again by
 * itself after a restart. A second login elsewhere ends the phone's session.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.MainCanvas.KEY_DOWN;
import static unnamed.MainCanvas.KEY_FIRE;
import static unnamed.MainCanvas.KEY_LEFT_SOFT;
import static unnamed.MainCanvas.KEY_RIGHT_SOFT;

import org.junit.Test;

public class LoginTest extends Phone
{
  @Test
  public void loginShowsContactsAndAfterThreeFailuresOffersRelogin() throws Exception
  {
    String number = signUp();
    Peer peer = new Peer();
    befriend(peer, number);
    menu("Logout");
    restart();
    screen("LOGINFORM");
    type(0, "");
    key(KEY_RIGHT_SOFT);
    answer("Fill in the necessary info", true);
    for (int i = 0; i < 3; i++)
    {
      menu("Login");
      type(0, number);
      type(1, "wrong");
      key(KEY_RIGHT_SOFT);
      answer("Wrong mobile number or password", true);
    }
    answer("WIZ_ASK_RELOGIN", false);
    answer("WIZ_ASK_CHANGE_NUMBER", false);
    menu("Login");
    // The number is typed without its '+', and the login still succeeds.
    type(0, number.substring(1));
    type(1, "secret");
    // The item under the password is toggled, and the restart below shows it to be auto-login,
    // since the app logs in with no input.
    key(KEY_DOWN, KEY_FIRE, KEY_RIGHT_SOFT);
    waitFor(() -> app.loggedIn && contact(peer.jid) != null);
    assertEquals("AVAILABLE", contact(peer.jid).presence);
    assertEquals("here", contact(peer.jid).status);
    menu("Logout");
    restart();
    waitFor(() -> app.loggedIn);
    assertEquals("ROSTER", app.currentScreenName);
  }

  @Test
  public void aDroppedConnectionAsksToReconnectOrToChangeTheNumber() throws Exception
  {
    String number = signUp();
    menu("Other IM");
    menu("Login");
    screen("LOGINFORM");
    // Once signed up, the number on the login form cannot be edited.
    assertTrue(((FormScreen) app.mainCanvas.page).getTextItem(0).readOnly);
    key(KEY_LEFT_SOFT);
    // A login with the same number from another socket makes the phone ask to reconnect.
    new Peer().send("LOGIN|" + number + "|secret|AVAILABLE||");
    answer("WIZ_ASK_RELOGIN", true);
    screen("CONTYPE");
    key(KEY_RIGHT_SOFT);
    waitFor(() -> UserSession.getInstance().connectionOpen);
    new Peer().send("LOGIN|" + number + "|secret|AVAILABLE||");
    answer("WIZ_ASK_RELOGIN", false);
    answer("WIZ_ASK_CHANGE_NUMBER", true);
    screen("EXTRACTNUMBER");
    // Choosing to change the number clears the stored user while the session is still logged in.
    assertEquals("", PreferenceStore.getInstance().getString("user", "?"));
    assertTrue(app.loggedIn);
    type(0, number);
    key(KEY_RIGHT_SOFT);
    screen("LOGINFORM");
    type(0, number);
  }
}
