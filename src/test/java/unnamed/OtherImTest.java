/*
 * Checks the other-IM accounts stored under "imindex". The value is a count, then the name,
 * transport, user and password of each account, each followed by '!'. Adding and editing rewrite
 * that value, and logging in and out adds and removes the transport contact. A second account can
 * take the same name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.MainCanvas.KEY_DOWN;
import static unnamed.MainCanvas.KEY_FIRE;
import static unnamed.MainCanvas.KEY_RIGHT_SOFT;

import org.junit.Test;

public class OtherImTest extends Phone
{
  @Test
  public void accountsAreAddedEditedConnectedAndLoggedOut()
  {
    signUp();
    menu("Other IM");
    menu("Add IM");
    type(0, "work");
    // Down and Fire pick the transport, which the stored value shows as msn.
    key(KEY_DOWN, KEY_FIRE);
    type(2, "bob");
    type(3, "pw");
    key(KEY_RIGHT_SOFT);
    screen("OTHERIMLIST");
    assertEquals("1!work!msn!bob!pw!", PreferenceStore.getInstance().getString("imindex", ""));
    menu("Edit IM");
    type(0, "work2");
    type(2, "rob");
    key(KEY_RIGHT_SOFT);
    assertEquals("1!work2!msn!rob!pw!", PreferenceStore.getInstance().getString("imindex", ""));
    menu("Login");
    waitFor(() -> contact("msn@transport.localhost") != null);
    assertEquals("msn (rob)", contact("msn@transport.localhost").nickName);
    menu("Login");
    // A second Login on a connected account asks whether to log out.
    answer("LOGOUT", true);
    waitFor(() -> contact("msn@transport.localhost") == null);
    menu("Add IM");
    type(0, "home");
    type(2, "al");
    type(3, "pw2");
    key(KEY_RIGHT_SOFT);
    key(KEY_DOWN);
    menu("Edit IM");
    type(0, "work2");
    key(KEY_RIGHT_SOFT);
    // Renaming the second account to an existing name is accepted, so two entries named work2 are
    // stored.
    assertEquals("2!work2!msn!rob!pw!work2!msn!al!pw2!", PreferenceStore.getInstance().getString("imindex", ""));
  }
}
