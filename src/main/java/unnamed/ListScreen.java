package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A list of rows, each a name and a key. Its mode decides where the rows come from: the roster
 * (or, by screen, its groups or the services), the rows added by addRoom or loadMembers, the
 * photo history, or the Other IM accounts.
 */
public final class ListScreen extends BaseScreen
{
  public final int modeDefault = 0;
  public final int modeMembers = 1;
  public final int modeOtherIm = 3;
  public String screenId;
  public int selectedIndex;
  public MucRoom room;
  private int mode;
  private Vector names = new Vector();
  Vector keys = new Vector();
  private Hashtable marked = new Hashtable();

  public ListScreen(String paramString)
  {
    this.screenName = paramString;
    refresh();
  }

  public ListScreen(String paramString, MucRoom paramMucRoom)
  {
    this(paramString);
    this.room = paramMucRoom;
  }

  public final void setMode(int paramInt)
  {
    this.mode = paramInt;
    refresh();
  }

  /**
   * Rows that come from the session are brought up to date before they are counted or read.
   */
  public final int size()
  {
    refresh();
    return this.names.size();
  }

  public final Object selectedKey()
  {
    return this.selectedIndex < size() ? this.keys.elementAt(this.selectedIndex) : null;
  }

  private void addRow(String paramString, Object paramObject)
  {
    this.names.addElement(paramString);
    this.keys.addElement(paramObject);
  }

  public final void addRoom(String paramString1, String paramString2)
  {
    addRow(paramString1 + " (" + paramString2 + ")", paramString1);
  }

  public final void clear()
  {
    this.names.removeAllElements();
    this.keys.removeAllElements();
  }

  public final void loadMembers()
  {
    clear();
    Vector localVector = RoomRegistry.getInstance().current.members;
    for (int i = 0; i < localVector.size(); i++) {
      addRow(ResourceLoader.getInstance().displayName((String)localVector.elementAt(i)), localVector.elementAt(i));
    }
  }

  /**
   * Rebuilds the rows that come from the session; rows of the members mode stay as added.
   */
  public final void refresh()
  {
    if (this.mode == this.modeMembers) {
      return;
    }
    clear();
    UserSession localUserSession = UserSession.getInstance();
    AppController localAppController = AppController.getInstance();
    if (this.mode == this.modeOtherIm)
    {
      Vector localVector = ImAccountList.getInstance().accounts;
      for (int i = 0; i < localVector.size(); i++)
      {
        ImAccount localImAccount = (ImAccount)localVector.elementAt(i);
        addRow(localImAccount.profileName + " (" + localImAccount.host + (localImAccount.connected ? ", online)" : ")"), localImAccount);
      }
    }
    else if (this.mode == 2)
    {
      for (int i = 0; i < localAppController.chatHistory.size(); i++)
      {
        String[] arrayOfString = (String[])localAppController.chatHistory.elementAt(i);
        addRow(ResourceLoader.getInstance().displayName(arrayOfString[0]) + " " + arrayOfString[1], arrayOfString);
      }
    }
    else if (this.screenName.equals("SERVICES"))
    {
      for (int i = 0; i < localUserSession.services.size(); i++)
      {
        String[] arrayOfString = (String[])localUserSession.services.elementAt(i);
        addRow(arrayOfString[1], arrayOfString[0]);
      }
    }
    else if ((this.screenName.equals("GROUPLIST")) || (this.screenName.equals("BROADCASTMSG")))
    {
      if (this.screenName.equals("BROADCASTMSG")) {
        addRow("All", "");
      }
      for (int i = 0; i < localUserSession.roster.size(); i++)
      {
        String str = ((ContactEntry)localUserSession.roster.elementAt(i)).group;
        if (!this.keys.contains(str)) {
          addRow(str, str);
        }
      }
    }
    else
    {
      for (int i = 0; i < localUserSession.roster.size(); i++)
      {
        ContactEntry localContactEntry = (ContactEntry)localUserSession.roster.elementAt(i);
        addRow(localContactEntry.nickName, localContactEntry);
      }
      if (this.screenName.equals("ROSTER"))
      {
        // An empty roster keeps one row above the last two, where the main menu opens.
        if (this.names.size() == 0) {
          addRow("(no contacts)", null);
        }
        addRow(localAppController.chatRoomsLabel, localAppController.chatRoomsLabel);
        addRow(localAppController.servicesLabel, localAppController.servicesLabel);
      }
    }
    if (this.selectedIndex >= this.names.size()) {
      this.selectedIndex = Math.max(0, this.names.size() - 1);
    }
  }

  /**
   * Marks the contacts of a group, or all of them for "".
   */
  public final void markGroup(String paramString)
  {
    for (int i = 0; i < this.keys.size(); i++)
    {
      ContactEntry localContactEntry = (ContactEntry)this.keys.elementAt(i);
      if ((paramString.length() == 0) || (paramString.equals(localContactEntry.group))) {
        this.marked.put(localContactEntry.userId, localContactEntry);
      }
    }
  }

  public final String[] markedIds()
  {
    Vector localVector = new Vector();
    for (int i = 0; i < this.keys.size(); i++)
    {
      Object localObject = this.keys.elementAt(i);
      if (((localObject instanceof ContactEntry)) && (this.marked.containsKey(((ContactEntry)localObject).userId))) {
        localVector.addElement(((ContactEntry)localObject).userId);
      }
    }
    String[] arrayOfString = new String[localVector.size()];
    localVector.copyInto(arrayOfString);
    return arrayOfString;
  }

  /**
   * Shows the list of chat rooms, made when it is missing as MUCINVITE makes it.
   */
  public static ListScreen showRoomList()
  {
    AppController localAppController = AppController.getInstance();
    ListScreen localListScreen = (ListScreen)localAppController.getScreen("CHATROOMLIST");
    if (localListScreen == null)
    {
      localListScreen = new ListScreen("CHATROOMLIST");
      localListScreen.setMode(localListScreen.modeMembers);
      localAppController.screens.put("CHATROOMLIST", localListScreen);
    }
    localAppController.currentScreenName = "CHATROOMLIST";
    localAppController.mainCanvas.show(localListScreen);
    return localListScreen;
  }

  /**
   * Shows the SERVICES list, filled from the session's services.
   */
  public static void showServices()
  {
    AppController localAppController = AppController.getInstance();
    UserSession.getInstance().loadServices();
    localAppController.currentScreenName = "SERVICES";
    localAppController.mainCanvas.show(localAppController.getScreen("SERVICES"));
  }

  public final void paint(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    int i1 = size();
    AppController localAppController = AppController.getInstance();
    Font localFont = MainCanvas.font(UserSession.getInstance().contactFontSize);
    paramGraphics.setFont(localFont);
    int i = Math.max(localFont.getHeight(), 16) + 2;
    int j = Math.max(0, this.selectedIndex - paramInt4 / i + 1);
    for (int k = j; (k < i1) && ((k - j + 1) * i <= paramInt4); k++)
    {
      int m = paramInt2 + (k - j) * i;
      Object localObject = this.keys.elementAt(k);
      String str = (String)this.names.elementAt(k);
      int n = paramInt1 + 2;
      if (k == this.selectedIndex)
      {
        paramGraphics.setColor(0xCCE0FF);
        paramGraphics.fillRect(paramInt1, m, paramInt3, i);
      }
      if ((localObject instanceof ContactEntry))
      {
        ContactEntry localContactEntry = (ContactEntry)localObject;
        Sprite localSprite = localAppController.setStatusFrame(localContactEntry.presence, localContactEntry.userId);
        localSprite.setPosition(n, m + 1);
        localSprite.paint(paramGraphics);
        n += 18;
        if (this.marked.containsKey(localContactEntry.userId)) {
          str = "[x] " + str;
        }
      }
      if (localFont.stringWidth(str) >= paramInt3 - n) {
        str = AppController.truncateToWidth(localFont, str, paramInt3 - n, "..");
      }
      paramGraphics.setColor(0);
      paramGraphics.drawString(str, n, m + 1, Graphics.TOP | Graphics.LEFT);
    }
  }

  /**
   * Fire on a roster contact opens its chat, on "Chat Rooms" the room list, on "Services" the
   * services; on a room it joins or shows it, on a service it launches it, on a broadcast group
   * it opens the contacts with that group marked, and on a broadcast contact it toggles its mark.
   */
  public final void keyPressed(int paramInt)
  {
    if ((paramInt == MainCanvas.KEY_UP) && (this.selectedIndex > 0)) {
      this.selectedIndex -= 1;
    } else if ((paramInt == MainCanvas.KEY_DOWN) && (this.selectedIndex < size() - 1)) {
      this.selectedIndex += 1;
    }
    Object localObject = selectedKey();
    if ((paramInt != MainCanvas.KEY_FIRE) || (localObject == null)) {
      return;
    }
    AppController localAppController = AppController.getInstance();
    UserSession localUserSession = UserSession.getInstance();
    if ((localObject instanceof ContactEntry))
    {
      String str = ((ContactEntry)localObject).userId;
      if (this.screenName.equals("ROSTER")) {
        ChatScreen.open(str);
      } else if (this.marked.remove(str) == null) {
        this.marked.put(str, localObject);
      }
    }
    else if (this.screenName.equals("ROSTER"))
    {
      if (localObject == localAppController.chatRoomsLabel)
      {
        showRoomList();
      }
      else
      {
        showServices();
      }
    }
    else if (this.screenName.equals("CHATROOMLIST"))
    {
      MucRoom localMucRoom = RoomRegistry.getInstance().createRoom((String)localObject, 30, "", false);
      if ((localMucRoom != null) && (localMucRoom.joined))
      {
        RoomRegistry.getInstance().current = localMucRoom;
        localAppController.showChatRoom();
      }
      else
      {
        localUserSession.joinRoom((String)localObject);
      }
    }
    else if (this.screenName.equals("SERVICES"))
    {
      localUserSession.send("LAUNCH|" + localObject + "|");
    }
    else if (this.screenName.equals("BROADCASTMSG"))
    {
      localAppController.showBroadcastContacts();
      ((ListScreen)localAppController.getScreen("BROADCASTMSGCONTACT")).markGroup((String)localObject);
    }
  }
}
