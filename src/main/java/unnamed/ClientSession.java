package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

import org.d3s.ybjava.midlet.YBMidlet;

/**
 * Handles each line from the server, on the reader's thread, under the controller's lock.
 */
public final class ClientSession extends UserSession
{
  public MainCanvas canvas;
  public String domain = AppConstants.serverHost;

  private static String[] fields(StringParser paramStringParser, String paramString1, String paramString2)
  {
    Vector localVector = new Vector();
    while (paramStringParser.pos < paramString1.length()) {
      localVector.addElement(StringParser.nextField(paramStringParser, paramString1, paramString2));
    }
    String[] arrayOfString = new String[localVector.size()];
    localVector.copyInto(arrayOfString);
    return arrayOfString;
  }

  public final void handle(String paramString)
  {
    AppController localAppController = AppController.getInstance();
    synchronized (localAppController)
    {
      if (localAppController.screens == null) {
        return;
      }
      String[] arrayOfString = fields(new StringParser(), paramString, "|");
      String str = arrayOfString[0];
      String[] arrayOfString1 = new String[7];
      for (int i = 0; i < arrayOfString1.length; i++) {
        arrayOfString1[i] = i + 1 < arrayOfString.length ? arrayOfString[(i + 1)] : "";
      }
      ContactEntry localContactEntry = findContact(arrayOfString1[0]);
      // A line from the server is the answer the status line was waiting for.
      this.canvas.clearStatus();
      if (str.equals("CHECK"))
      {
        if (arrayOfString1[1].equals("new"))
        {
          this.userName = arrayOfString1[0];
          localAppController.showEnrollment();
        }
        else
        {
          localAppController.showLoginForm(arrayOfString1[0]);
        }
      }
      else if (str.equals("CREATED"))
      {
        login();
      }
      else if (str.equals("LOGIN"))
      {
        loginResult(localAppController, arrayOfString1);
      }
      else if (str.equals("ROSTER"))
      {
        if (localContactEntry == null)
        {
          localContactEntry = new ContactEntry();
          localContactEntry.userId = arrayOfString1[0];
          this.roster.addElement(localContactEntry);
        }
        localContactEntry.nickName = arrayOfString1[1];
        localContactEntry.presence = arrayOfString1[2];
        localContactEntry.status = arrayOfString1[3];
        localContactEntry.visibility = arrayOfString1[4];
        localContactEntry.group = arrayOfString1[5];
        ResourceLoader.getInstance().reset();
      }
      else if (str.equals("REMOVED"))
      {
        this.roster.removeElement(localContactEntry);
        ResourceLoader.getInstance().reset();
      }
      else if ((str.equals("PRESENCE")) && (localContactEntry != null))
      {
        localContactEntry.presence = arrayOfString1[1];
        localContactEntry.status = arrayOfString1[2];
      }
      else if (str.equals("SUBREQ"))
      {
        localAppController.enqueueDialog("DIALOG", "SUBREQ", arrayOfString1[1] + " (" + arrayOfString1[0] + ") wants to add you as a contact. Accept?", arrayOfString1[0] + "|" + arrayOfString1[1] + "|");
      }
      else if (str.equals("MSG"))
      {
        message(localAppController, arrayOfString1[0], arrayOfString1[1]);
      }
      else
      {
        handleMore(localAppController, str, arrayOfString1, arrayOfString);
      }
    }
  }

  private void loginResult(AppController paramAppController, String[] paramArrayOfString)
  {
    if (paramArrayOfString[0].equals("OK"))
    {
      this.domain = paramArrayOfString[1];
      if (paramArrayOfString[2].length() > 0) {
        this.alias = paramArrayOfString[2];
      }
      paramAppController.loggedIn = true;
      this.connectionOpen = true;
      this.reloginAttempts = 0;
      setDisplayName(this.alias.length() > 0 ? this.alias : this.userName);
      saveSession();
      if (this.firstRun) {
        paramAppController.enqueueDialog("DIALOG", "WIZ_ASK_ADD_OTHER_IM", "Do you want to add your other IM accounts?", "");
      }
    }
    else
    {
      paramAppController.enqueueDialog("ALERT", "", paramArrayOfString[1], "");
      this.reloginAttempts += 1;
      if (this.reloginAttempts >= 3) {
        paramAppController.enqueueDialog("DIALOG", "WIZ_ASK_RELOGIN", "Login failed " + this.reloginAttempts + " times. Try to log in again?", "");
      }
    }
  }

  /**
   * A contact's message goes into its chat with a ticker, vibration and tone as the sound
   * settings say; a stranger's waits for the user to accept it.
   */
  private void message(AppController paramAppController, String paramString1, String paramString2)
  {
    if (findContact(paramString1) == null)
    {
      paramAppController.enqueueDialog("DIALOG", "SUBREQCHAT", paramString1 + " who is not in your contacts says: " + paramString2 + "\nAccept?", paramString1 + "|" + paramString2 + "|");
      return;
    }
    String str = ResourceLoader.getInstance().displayName(paramString1);
    addLine(paramString1, str + ": " + paramString2);
    if (paramAppController.tickerAlertEnabled) {
      this.canvas.showMessage(str + ": " + paramString2);
    }
    if (this.vibrateLevel > 0) {
      Display.getDisplay(paramAppController.midlet).vibrate(this.vibrateLevel * 100);
    }
    int i = Integer.parseInt(this.volumeSetting);
    if (i > 0) {
      try
      {
        Manager.playTone(72, 200, i);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  private void handleMore(AppController paramAppController, String paramString, String[] paramArrayOfString1, String[] paramArrayOfString2)
  {
    RoomRegistry localRoomRegistry = RoomRegistry.getInstance();
    MucRoom localMucRoom = localRoomRegistry.createRoom(paramArrayOfString1[0], 30, "", false);
    if (paramString.equals("JOINED"))
    {
      localMucRoom = localRoomRegistry.createRoom(paramArrayOfString1[0], 30, "", true);
      localMucRoom.joined = true;
      localMucRoom.subject = paramArrayOfString1[1];
      localRoomRegistry.register(localMucRoom);
      localRoomRegistry.current = localMucRoom;
      paramAppController.showChatRoom();
    }
    else if (paramString.equals("ROOMPASS"))
    {
      paramAppController.showMucPassword(paramArrayOfString1[0]);
    }
    else if (paramString.equals("ROOMMSG"))
    {
      addLine(paramArrayOfString1[0], ResourceLoader.getInstance().displayName(paramArrayOfString1[1]) + ": " + paramArrayOfString1[2]);
    }
    else if ((paramString.equals("SUBJECT")) && (localMucRoom != null))
    {
      localMucRoom.subject = paramArrayOfString1[1];
    }
    else if ((paramString.equals("MEMBERS")) && (localMucRoom != null))
    {
      localMucRoom.members.removeAllElements();
      for (int i = 2; i < paramArrayOfString2.length; i++) {
        localMucRoom.members.addElement(paramArrayOfString2[i]);
      }
      if ((localMucRoom == localRoomRegistry.current) && (paramAppController.getScreen("MEMBERLIST") != null)) {
        ((ListScreen)paramAppController.getScreen("MEMBERLIST")).loadMembers();
      }
    }
    else if ((paramString.equals("KICKED")) && (localMucRoom != null))
    {
      localRoomRegistry.rooms.removeElement(localMucRoom);
      if (localRoomRegistry.current == localMucRoom)
      {
        localRoomRegistry.current = null;
        paramAppController.showRoster();
      }
      paramAppController.enqueueDialog("ALERT", "", "You were removed from room " + paramArrayOfString1[0], "");
    }
    else if (paramString.equals("INVITE"))
    {
      paramAppController.enqueueDialog("DIALOG", "MUCINVITE", ResourceLoader.getInstance().displayName(paramArrayOfString1[1]) + " invites you to room " + paramArrayOfString1[0] + ". Join?", paramArrayOfString1[0]);
    }
    else if (paramString.equals("ROOMS"))
    {
      ListScreen localListScreen = ListScreen.showRoomList();
      localListScreen.clear();
      for (int i = 1; i + 1 < paramArrayOfString2.length; i += 2) {
        localListScreen.addRoom(paramArrayOfString2[i], paramArrayOfString2[(i + 1)]);
      }
    }
    else if (paramString.equals("SERVICES"))
    {
      this.services.removeAllElements();
      for (int i = 1; i + 1 < paramArrayOfString2.length; i += 2) {
        this.services.addElement(new String[] { paramArrayOfString2[i], paramArrayOfString2[(i + 1)] });
      }
      loadServices();
    }
    else if (paramString.equals("FORM"))
    {
      String[] arrayOfString = paramArrayOfString1[5].length() == 0 ? null : fields(new StringParser(), paramArrayOfString1[5] + ",", ",");
      paramAppController.showGenericFormWithChoices(paramArrayOfString1[0], paramArrayOfString1[1], paramArrayOfString1[2], paramArrayOfString1[3], paramArrayOfString1[4], arrayOfString, Integer.parseInt(paramArrayOfString1[6]));
    }
    else if (paramString.equals("QUERY"))
    {
      paramAppController.enqueueDialog("DIALOG", "GENERALQUERY", paramArrayOfString1[2], paramArrayOfString1[0] + "|" + paramArrayOfString1[1] + "|");
    }
    else if (paramString.equals("ASK"))
    {
      paramAppController.showGenericForm(paramArrayOfString1[2], paramArrayOfString1[1], paramArrayOfString1[0]);
    }
    else if (paramString.equals("PAGE"))
    {
      paramAppController.showBrowserPage(paramArrayOfString1[0].getBytes());
    }
    else if (paramString.equals("ADS"))
    {
      byte[] arrayOfByte = YBMidlet.getImagefrmUrl(paramArrayOfString1[3], this.canvas.getHeight(), this.canvas.getWidth());
      paramAppController.showAdScreen(paramArrayOfString1[0], Image.createImage(arrayOfByte, 0, arrayOfByte.length), paramArrayOfString1[1], paramArrayOfString1[2].equals("true"));
    }
    else if (paramString.equals("PHOTO"))
    {
      paramAppController.addHistory(paramArrayOfString1[0], paramArrayOfString1[1]);
      paramAppController.enqueueDialog("DIALOG", "PHOTOSHAREDIALOG", ResourceLoader.getInstance().displayName(paramArrayOfString1[0]) + " shares a photo with you. View it?", paramArrayOfString1[0] + "|" + paramArrayOfString1[1] + "|");
    }
    else if (paramString.equals("ALERT"))
    {
      paramAppController.enqueueDialog("ALERT", "", paramArrayOfString1[0], "");
    }
  }
}
