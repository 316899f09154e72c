/*
 * Checks the first screen, the first-time dialog and the bundled sprite and logo on a fresh start.
 * It then checks that after signing up, logging out and restarting, the login form shows the
 * stored number.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static unnamed.MainCanvas.KEY_RIGHT_SOFT;

import org.junit.Test;

public class StartTest extends Phone
{
  @Test
  public void startAsksANewUserAndShowsTheLoginFormToAStoredOne()
  {
    assertEquals("ROSTER", app.currentScreenName);
    assertEquals("WIZ_ASK_FIRST_TIME", app.getDialogArgs()[1]);
    assertEquals(26, app.getSprite("smileys").getRawFrameCount());
    assertNotNull(app.getImage("logo"));
    key(KEY_RIGHT_SOFT);
    menu("Login");
    screen("LOGINFORM");
    String number = signUp();
    menu("Logout");
    restart();
    screen("LOGINFORM");
    assertEquals(number, ((FormScreen) app.mainCanvas.page).getTextItem(0).getValue());
  }
}
