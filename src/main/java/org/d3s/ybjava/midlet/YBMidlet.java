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
  public static boolean isMiminize;

  /**
   * Back from a minimize only the canvas returns. Otherwise the app starts: the first-time
   * question with no stored user, a login with autologin, else the login form.
   */
  protected void startApp()
  {
    AppController localAppController = AppController.getInstance();
    if (isMiminize)
    {
      isMiminize = false;
      localAppController.restoreDisplay();
      return;
    }
    localAppController.midlet = this;
    localAppController.initialize();
    localAppController.loadHistory();
    UserSession localUserSession = UserSession.getInstance();
    String str = PreferenceStore.getInstance().getString("user", "");
    if (str.length() == 0)
    {
      localAppController.showRoster();
      localAppController.enqueueDialog("DIALOG", "WIZ_ASK_FIRST_TIME", "Is this your first time on " + AppConstants.appName + "? Sign up with your mobile number.", "");
    }
    else if (localUserSession.autoLogin)
    {
      localAppController.showRoster();
      localUserSession.login();
    }
    else
    {
      localAppController.showLoginForm(str);
    }
    localAppController.restoreDisplay();
  }

  protected void pauseApp()
  {
  }

  public void destroyApp(boolean paramBoolean)
  {
    AppController.getInstance().dispose();
    notifyDestroyed();
  }

  /**
   * Downloads the url, asking the server for an image of the given height and width; bytes
   * already fetched come from ResourceLoader's cache. The status line's wait ends with it.
   */
  public static byte[] getImagefrmUrl(String paramString, int paramInt1, int paramInt2)
  {
    byte[] arrayOfByte = (byte[])ResourceLoader.getInstance().cache.get(paramString);
    try
    {
      if (arrayOfByte != null) {
        return arrayOfByte;
      }
      HttpConnection localHttpConnection = (HttpConnection)Connector.open(paramString + (paramString.indexOf('?') == -1 ? "?" : "&") + "h=" + paramInt1 + "&w=" + paramInt2);
      InputStream localInputStream = localHttpConnection.openInputStream();
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      int i;
      while ((i = localInputStream.read()) != -1) {
        localByteArrayOutputStream.write(i);
      }
      localInputStream.close();
      localHttpConnection.close();
      arrayOfByte = localByteArrayOutputStream.toByteArray();
      ResourceLoader.getInstance().cache.put(paramString, arrayOfByte);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      arrayOfByte = new byte[0];
    }
    finally
    {
      AppController.getInstance().mainCanvas.clearStatus();
    }
    return arrayOfByte;
  }
}
