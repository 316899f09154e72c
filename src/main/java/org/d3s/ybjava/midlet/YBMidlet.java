package org.d3s.ybjava.midlet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

import unnamed.AppConstants;
import unnamed.AppController;
import unnamed.PreferenceStore;
import unnamed.ResourceLoader;
import unnamed.UserSession;

public class YBMidlet extends MIDlet
{
  /**
   * While true, the next startApp only clears the flag and restores the display, so screens and
   * session are not set up again.
   */
  public static boolean isMiminize;

  /**
   * Back from a minimize only the canvas returns. Otherwise the app starts: the first-time
   * question with no stored user, a login with autologin, else the login form.
   */
  protected void startApp()
  {
    AppController app = AppController.getInstance();
    if (isMiminize)
    {
      isMiminize = false;
      app.restoreDisplay();
      return;
    }
    app.midlet = this;
    app.initialize();
    app.loadHistory();
    UserSession session = UserSession.getInstance();
    // A missing "user" preference reads as "", which leads to the first-time question.
    String user = PreferenceStore.getInstance().getString("user", "");
    if (user.length() == 0)
    {
      app.showRoster();
      app.enqueueDialog("DIALOG", "WIZ_ASK_FIRST_TIME", "Is this your first time on " + AppConstants.appName + "? Sign up with your mobile number.", "");
    }
    else if (session.autoLogin)
    {
      app.showRoster();
      session.login();
    }
    else
    {
      app.showLoginForm(user);
    }
    app.restoreDisplay();
  }

  protected void pauseApp()
  {
  }

  public void destroyApp(boolean unconditional)
  {
    AppController.getInstance().dispose();
    notifyDestroyed();
  }

  /**
   * Downloads the url, asking the server for an image of the given height and width; bytes
   * already fetched come from ResourceLoader's cache. The status line's wait ends with it.
   */
  public static byte[] getImagefrmUrl(String url, int height, int width)
  {
    byte[] bytes = (byte[])ResourceLoader.getInstance().cache.get(url);
    try
    {
      // A cache hit still passes through finally, so the status line is cleared either way.
      if (bytes != null) {
        return bytes;
      }
      // The size is joined with '?' or '&' depending on whether the url already has a query;
      // "x?a=1" at 120 by 80 becomes "x?a=1&h=120&w=80".
      HttpConnection connection = (HttpConnection)Connector.open(url + (url.indexOf('?') == -1 ? "?" : "&") + "h=" + height + "&w=" + width);
      InputStream in = connection.openInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      int i;
      // Reads one byte at a time to the end of the stream, so no content length is needed.
      while ((i = in.read()) != -1) {
        out.write(i);
      }
      in.close();
      connection.close();
      bytes = out.toByteArray();
      ResourceLoader.getInstance().cache.put(url, bytes);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // A failed fetch returns an empty array rather than null and is not cached, so the next call
      // tries again.
      bytes = new byte[0];
    }
    finally
    {
      AppController.getInstance().mainCanvas.clearStatus();
    }
    return bytes;
  }
}
