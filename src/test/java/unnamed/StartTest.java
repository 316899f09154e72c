package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.Headless;

public class StartTest extends Phone
{
  @Test
  public void startAsksNewUserThenOffersLoginFormToStoredUser() throws Exception
  {
    assertEquals("ROSTER", app.currentScreenName);
    assertEquals("WIZ_ASK_FIRST_TIME", app.getDialogArgs()[1]);
    assertEquals(26, app.getSprite("smileys").getRawFrameCount());
    String number = signUp();
    menu("Logout");
    Headless.main(new String[] { "--usesystemclassloader", "org.d3s.ybjava.midlet.YBMidlet" });
    screen("LOGINFORM");
    assertEquals(number, ((FormScreen) app.mainCanvas.page).getTextItem(0).getValue());
    assertTrue(!app.loggedIn);
  }
}
