/*
 * Exercises the settings menus: the alias rules, password and email changes, auto login across a
 * restart, the sound and alert values, and restoring the defaults. Each step checks the stored
 * preference, a session field, or the dialog text that the app shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.MainCanvas.KEY_DOWN;
import static unnamed.MainCanvas.KEY_FIRE;
import static unnamed.MainCanvas.KEY_LEFT;
import static unnamed.MainCanvas.KEY_LEFT_SOFT;
import static unnamed.MainCanvas.KEY_RIGHT;
import static unnamed.MainCanvas.KEY_RIGHT_SOFT;
import static unnamed.MainCanvas.KEY_UP;

import org.junit.Test;

public class SettingsTest extends Phone
{
  /**
   * Types an alias into the first field, submits it and confirms the rejection alert that carries
   * the given text.
   */
  static void alias(String alias, String alert)
  {
    type(0, alias);
    key(KEY_RIGHT_SOFT);
    answer(alert, true);
  }

  @Test
  public void aliasPasswordAndEmailChange()
  {
    signUp();
    menu("Settings", "Preferences", "Change Alias");
    // An '@' and then a space are each refused before a valid alias is accepted.
    alias("a@b", "No '@' please");
    alias("two words", "Please create a single word alias");
    type(0, "Juan");
    key(KEY_RIGHT_SOFT, KEY_UP);
    assertEquals("Juan", PreferenceStore.getInstance().getString("ALIAS", ""));
    assertEquals("Juan", UserSession.getInstance().displayName);
    menu("Settings", "Preferences", "Change Alias");
    // Resubmitting the same alias is refused with its own alert.
    key(KEY_RIGHT_SOFT);
    answer("You haven't change your alias", true);
    key(KEY_LEFT_SOFT, KEY_UP, KEY_UP);
    menu("Settings", "Preferences", "Change Password");
    type(0, "new");
    type(1, "other");
    key(KEY_RIGHT_SOFT);
    // A mismatch shows a canvas message rather than a dialog, so the message field is read
    // directly.
    assertEquals("Password does not match", app.mainCanvas.message);
    type(1, "new");
    key(KEY_RIGHT_SOFT);
    answer("Your password was changed", true);
    menu("Settings", "Preferences", "Change Password");
    // Enabling auto login here is what lets the app come back logged in after the restart at the
    // end.
    key(KEY_DOWN, KEY_DOWN, KEY_FIRE, KEY_RIGHT_SOFT);
    answer("Auto Login Enabled", true);
    menu("Settings", "Preferences", "Change Email");
    type(0, "juan@example.com");
    key(KEY_RIGHT_SOFT);
    answer("Your email is now juan@example.com", true);
    menu("Logout");
    restart();
    waitFor(() -> app.loggedIn);
  }

  @Test
  public void soundAndServiceSettingsAreStoredAndRestoredToDefault() throws Exception
  {
    String number = signUp();
    Peer peer = new Peer();
    befriend(peer, number);
    menu("Settings", "Preferences", "Alert & Sound Settings");
    // LEFT lowers the volume from its default of 50 to 40. RIGHT on the second row sets vibrate to
    // 1, and FIRE on the third row turns the ticker off, as the asserts show.
    key(KEY_LEFT, KEY_DOWN, KEY_RIGHT, KEY_DOWN, KEY_FIRE, KEY_RIGHT_SOFT);
    assertEquals("40", PreferenceStore.getInstance().getString("VolumeSettings", ""));
    assertEquals("1", PreferenceStore.getInstance().getString("VIBRATELEVEL", ""));
    assertEquals("false", PreferenceStore.getInstance().getString("SETTINGS_TICKER", ""));
    // With the ticker off, an incoming message opens a chat but leaves no canvas message.
    peer.send("MSG|" + jid(number) + "|quiet|");
    waitFor(() -> UserSession.getInstance().chats.get(peer.jid) != null);
    assertNull(app.mainCanvas.message);
    key(KEY_DOWN, KEY_DOWN);
    menu("Service Settings");
    key(KEY_FIRE, KEY_RIGHT_SOFT, KEY_UP, KEY_UP);
    assertEquals("false", PreferenceStore.getInstance().getString("SERVICESETTINGS", ""));
    menu("Settings", "Restore Default");
    answer("RESTOREDEFAULT", true);
    assertEquals("50", UserSession.getInstance().volumeSetting);
    assertEquals("true", UserSession.getInstance().serviceImages);
    assertEquals(true, app.tickerAlertEnabled);
  }
}
