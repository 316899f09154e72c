/*
 * Walks the first-run wizard from the number prompt through enrollment to a logged-in session. It
 * checks the empty-number and password-mismatch alerts along the way. It then checks that entering
 * a number that is already registered leads to the login form with that number filled in.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.MainCanvas.KEY_RIGHT_SOFT;

import org.junit.Test;

public class SignUpTest extends Phone
{
  @Test
  public void aNewNumberSignsUpAndAKnownOneGoesToTheLoginForm()
  {
    answer("WIZ_ASK_FIRST_TIME", true);
    screen("EXTRACTNUMBER");
    key(KEY_RIGHT_SOFT);
    answer("Please enter your mobile number", true);
    type(0, "639171234567");
    key(KEY_RIGHT_SOFT);
    screen("ENROLLMENT");
    type(0, "one");
    type(1, "two");
    key(KEY_RIGHT_SOFT);
    answer("Passwords do not match.", true);
    type(1, "one");
    key(KEY_RIGHT_SOFT);
    answer("WIZ_ASK_ADD_OTHER_IM", true);
    screen("ADDOTHERIM");
    assertTrue(app.loggedIn);
    // The number was typed without '+', yet the session holds it with one.
    assertEquals("+639171234567", UserSession.getInstance().userName);
    app.handleCommand("WIZ_ASK_CHANGE_NUMBER", "");
    type(0, "+639171234567");
    key(KEY_RIGHT_SOFT);
    screen("LOGINFORM");
    assertEquals("+639171234567", ((FormScreen) app.mainCanvas.page).getTextItem(0).getValue());
  }
}
