/*
 * Tests AppController helpers directly, without the server. It covers cutting text to a pixel
 * width, choosing status and smiley frames, the caps on recent lists, photo history and the screen
 * cache, and the preference writes made by setPresence and resetSettings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class ControllerTest extends Phone
{
  @Test
  public void namesAreCutAndIconsAndSmileysPicked()
  {
    Font font = Font.getDefaultFont();
    String cut = AppController.truncateToWidth(font, "Jonathan Livingston", 60, "..");
    // The cut text is a prefix of the name plus "..", and the whole result is narrower than 60
    // pixels.
    assertTrue(cut.endsWith("..") && font.stringWidth(cut) < 60);
    assertTrue("Jonathan Livingston".startsWith(cut.substring(0, cut.length() - 2)));
    // The presence is trimmed before matching, so " DND " picks the same frame that "DND" would. A
    // transport id such as the textportal one gets frame 6 for AWAY.
    assertEquals(1, app.setStatusFrame(" DND ", "a@localhost").getFrame());
    assertEquals(5, app.setStatusFrame("IDLE", "a@localhost").getFrame());
    assertEquals(0, app.setStatusFrame("BUSY", "a@localhost").getFrame());
    assertEquals(6, app.setStatusFrame("AWAY", "63917@textportal.localhost").getFrame());
    // Index 25 is the last smiley, and 26 gives null.
    assertNull(app.setSmileyFrame(26));
    assertEquals(25, app.setSmileyFrame(25).getFrame());
    for (int i = 0; i < 7; i++)
    {
      app.addRecentMessage("m" + i);
      app.addRecentContact("c" + i);
    }
    // Seven additions leave the newest five in each list. For example, m0 and m1 are dropped, so
    // the messages read m2 to m6.
    assertEquals("[m2, m3, m4, m5, m6]", app.recentMessages.toString());
    assertEquals("c2", app.recentContacts.firstElement());
  }

  @Test
  public void theScreenCacheKeepsItsPinnedScreens()
  {
    app.showRoster();
    app.showInvite();
    app.showSearchRoom();
    app.showChatRoom();
    app.showCreateRoom();
    assertTrue(app.screens.containsKey("ROSTER") && app.screens.containsKey("CHATROOM"));
    // The cache holds at most four screens. clearScreens keeps only the two pinned ones, ROSTER
    // and CHATROOM.
    assertTrue(app.screens.size() <= 4);
    app.clearScreens();
    assertEquals(2, app.screens.size());
  }

  @Test
  public void historySettingsAndPresenceAreStored()
  {
    for (int i = 0; i < 12; i++)
    {
      app.addHistory("a" + i + "@localhost", "http://localhost/" + i);
    }
    // Twelve entries leave eleven, and reloading from preferences gives the same eleven. Element 2
    // of the last entry is the newest URL.
    assertEquals(11, app.photoHistory.size());
    app.loadHistory();
    assertEquals(11, app.photoHistory.size());
    assertEquals("http://localhost/11", ((String[]) app.photoHistory.lastElement())[2]);
    AppController.setPresence("DND", "out");
    assertEquals("DND", PreferenceStore.getInstance().getString("PRESENCE", ""));
    AppController.resetSettings();
    // After resetSettings, the account index holds a count of zero and no accounts.
    assertEquals("0!", PreferenceStore.getInstance().getString("imindex", ""));
    assertEquals("You", UserSession.getInstance().displayName);
  }
}
