/*
 * Checks the connection settings form end to end. An empty port is refused, and port 1 fails and
 * ends in the reconnect question. Port 8300 with HTTP polling turned on stores "true" and connects
 * through a poll URL. Choosing on the CONTYPE screen after a reconnect then goes back to a socket
 * and stores "false".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static unnamed.MainCanvas.KEY_DOWN;
import static unnamed.MainCanvas.KEY_FIRE;
import static unnamed.MainCanvas.KEY_RIGHT_SOFT;

import org.junit.Test;

public class ConnectionTest extends Phone
{
  @Test
  public void httpPollingCarriesTheProtocolAndTheConnectionTypeSwitchesBack() throws Exception
  {
    key(KEY_RIGHT_SOFT);
    menu("SETTINGS", "Connection Settings");
    type(0, "");
    key(KEY_RIGHT_SOFT);
    answer("Please fill in the required fields", true);
    // Port 1 cannot connect, so the login fails in send and the test waits for the reconnect
    // dialog with the status cleared.
    type(0, "1");
    key(KEY_RIGHT_SOFT);
    menu("Login");
    type(0, "+639209999999");
    type(1, "pw");
    key(KEY_RIGHT_SOFT);
    waitFor(() -> dialog() != null && dialog().startsWith("WIZ_ASK_RELOGIN") && app.mainCanvas.status == null);
    answer("WIZ_ASK_RELOGIN", false);
    answer("WIZ_ASK_CHANGE_NUMBER", false);
    menu("SETTINGS", "Connection Settings");
    type(0, "8300");
    // Down then Fire toggles the second item of the form, which the stored "httpenable" shows to
    // be HTTP polling.
    key(KEY_DOWN, KEY_FIRE, KEY_RIGHT_SOFT);
    assertEquals("true", PreferenceStore.getInstance().getString("httpenable", ""));
    String number = signUp();
    assertNotNull(Network.getInstance().pollUrl);
    Peer peer = new Peer();
    befriend(peer, number);
    peer.send("MSG|" + jid(number) + "|over http|");
    waitFor(() -> UserSession.getInstance().chats.get(peer.jid) != null);
    // This dialog is queued by hand because the polling session is not actually lost.
    app.enqueueDialog("DIALOG", "WIZ_ASK_RELOGIN", "again?", "");
    answer("WIZ_ASK_RELOGIN", true);
    screen("CONTYPE");
    key(KEY_FIRE, KEY_RIGHT_SOFT);
    waitFor(() -> UserSession.getInstance().connectionOpen);
    assertNull(Network.getInstance().pollUrl);
    assertEquals("false", PreferenceStore.getInstance().getString("httpenable", ""));
  }
}
