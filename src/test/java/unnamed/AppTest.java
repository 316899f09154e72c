/*
 * Exercises the ways the app closes. The Exit menu and the left soft key on an undismissable ad
 * each leave AppController's screen table null, and opening a URL does not. Between these, it
 * checks that the signed-up number stays stored under "user" and that a resume returns to the
 * roster.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static unnamed.MainCanvas.KEY_LEFT_SOFT;
import static unnamed.MainCanvas.KEY_RIGHT_SOFT;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.d3s.ybjava.midlet.YBMidlet;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class AppTest extends Phone
{
  @Test
  public void minimizeRestoreOpenUrlAndTheWaysOut() throws Exception
  {
    key(KEY_RIGHT_SOFT);
    menu("Exit");
    assertNull(app.screens);
    restart();
    String number = signUp();
    menu("Minimize");
    answer("Your phone has no minimizing feature", true);
    assertFalse(YBMidlet.isMiminize);
    // The app refused to minimize, so the test sets the flag itself and calls startApp, as the
    // platform would do on resume.
    YBMidlet.isMiminize = true;
    MIDletBridge.getMIDletAccess(app.midlet).startApp();
    assertEquals("ROSTER", app.currentScreenName);
    app.openUrl("http://localhost:8300/none");
    assertNotNull(app.screens);
    ImageIO.write(new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "ad.png"));
    server.adImage = "ad.png";
    server.adDismissable = false;
    // The server sends the ad set above with each new login, so the reconnect brings up ADSPHOTO.
    UserSession.getInstance().reconnect();
    screen("ADSPHOTO");
    key(KEY_LEFT_SOFT);
    assertNull(app.screens);
    assertEquals(number, PreferenceStore.getInstance().getString("user", ""));
  }
}
