/*
 * Drives the services screen, ads and shared photos against the test server. The first test adds
 * the weather and echo services, answers the alias question that the first launch asks, and
 * follows each service's form and reply. The second has the server offer an ad image written into
 * the served folder and follows the ad to its page. It then checks that a photo the peer shares is
 * downloaded, recorded and can be viewed again from the contact's history.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.MainCanvas.KEY_DOWN;
import static unnamed.MainCanvas.KEY_FIRE;
import static unnamed.MainCanvas.KEY_LEFT_SOFT;
import static unnamed.MainCanvas.KEY_RIGHT;
import static unnamed.MainCanvas.KEY_RIGHT_SOFT;
import static unnamed.MainCanvas.KEY_UP;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ServicesTest extends Phone
{
  static void launch(String service)
  {
    // Takes the SERVICES screen by name rather than the current page. It presses DOWN at most five
    // times, so the service must be within the first six entries.
    ListScreen list = (ListScreen) app.getScreen("SERVICES");
    waitFor(() -> list.keys.contains(service));
    for (int i = 0; i < 5 && !service.equals(list.selectedKey()); i++)
    {
      key(KEY_DOWN);
    }
    menu("Launch Service");
  }

  @Test
  public void servicesAreAddedLaunchedAndAnswered()
  {
    signUp();
    menu("Services");
    screen("SERVICES");
    key(KEY_RIGHT_SOFT);
    key(KEY_DOWN, KEY_DOWN, KEY_FIRE);
    screen("SERVICES");
    menu("Add Service");
    type(0, "weather");
    key(KEY_RIGHT_SOFT, KEY_FIRE);
    // The first launch gets the alias question instead of a form, because the account has no alias
    // option yet. The second launch opens the weather form.
    launch("weather");
    screen("GENERICFORM");
    type(0, "Juan");
    key(KEY_RIGHT_SOFT, KEY_FIRE);
    assertEquals("Juan", PreferenceStore.getInstance().getString("blogAlias", ""));
    launch("weather");
    screen("GENERICFORM1");
    // RIGHT moves the city choice from its first entry, Manila, to Cebu before the form is sent.
    key(KEY_RIGHT, KEY_RIGHT_SOFT);
    // The daily forecast question is answered no, so the server reports the daily forecast as off.
    answer("forecast for Cebu every day", false);
    answer("Daily forecast for Cebu is off", true);
    menu("Add Service");
    type(0, "echo");
    key(KEY_RIGHT_SOFT, KEY_FIRE);
    menu("Refresh Service List");
    launch("echo");
    screen("GENERICFORM1");
    type(0, "ping");
    key(KEY_RIGHT_SOFT);
    answer("Juan said: ping", true);
  }

  @Test
  public void adsOpenTheirPageAndSharedPhotosAreKept() throws Exception
  {
    // A blank 300 by 40 PNG is written into the served folder so that the ad's URL can be fetched.
    ImageIO.write(new BufferedImage(300, 40, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "ad.png"));
    // With an empty email the server asks for a retrieval email at login and sends no ad. Only the
    // reconnect after the email is set gets the ad.
    String number = signUp("");
    server.adImage = "ad.png";
    UserSession.getInstance().reconnect();
    screen("GENERICFORM");
    type(0, "me@example.com");
    key(KEY_RIGHT_SOFT);
    screen("ROSTER");
    UserSession.getInstance().reconnect();
    screen("ADSPHOTO");
    // Cleared so that later logins get no ad.
    server.adImage = null;
    key(KEY_RIGHT_SOFT);
    screen("BROWSERPAGE");
    // The server's reply to the ad click names the ad id, which is offer- followed by the image
    // name.
    assertTrue(((FormItem) ((FormScreen) app.mainCanvas.page).items.elementAt(0)).label.startsWith("About offer-ad.png"));
    key(KEY_LEFT_SOFT);
    screen("ROSTER");
    Peer peer = new Peer();
    peer.send("PHOTO|" + jid(number) + "|http://localhost:8300/ad.png|");
    answer("PHOTOSHAREDIALOG", true);
    screen("SHAREDPHOTO");
    key(KEY_RIGHT_SOFT);
    answer("DOWNLOADINGIMAGE", true);
    // Accepting the download records the photo under the peer's jid in the phthis preference,
    // which the history view below reads.
    assertTrue(PreferenceStore.getInstance().getString("phthis", "").startsWith("1!" + peer.jid + "!"));
    key(KEY_LEFT_SOFT);
    screen("ROSTER");
    key(KEY_UP, KEY_UP);
    menu("Manage Contact", "Photo-Sharing History");
    menu("View");
    screen("SHAREDPHOTO");
  }
}
