package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * The one canvas: a header with the own presence, the page, the status or ticker line, the soft
 * key labels, the menu of the page when showMenu is set, and the dialog at the head of the
 * controller's queue. Its timer scrolls the ticker and repaints while AppController.dirty.
 */
public final class MainCanvas extends CanvasHolder
{
  public static final int KEY_LEFT_SOFT = -6;
  public static final int KEY_RIGHT_SOFT = -7;
  public static final int KEY_FIRE = -5;
  public static final int KEY_UP = -1;
  public static final int KEY_DOWN = -2;
  public static final int KEY_LEFT = -3;
  public static final int KEY_RIGHT = -4;
  private static Timer timer;
  public Page page;
  public String status;
  public String message;
  private int messageX;
  public String[] menu;
  public int menuIndex;
  private int focus;

  public MainCanvas()
  {
    timer = new Timer();
    timer.schedule(new TimerTask()
    {
      public void run()
      {
        MainCanvas.this.tick();
      }
    }, 100L, 100L);
  }

  private void tick()
  {
    AppController localAppController = AppController.getInstance();
    if (this.message != null)
    {
      this.messageX -= localAppController.tickerSpeed * 2;
      if (this.messageX < -Font.getDefaultFont().stringWidth(this.message)) {
        this.message = null;
      }
      localAppController.dirty = true;
    }
    if (this.status != null)
    {
      localAppController.getSprite("hourglass").nextFrame();
      localAppController.dirty = true;
    }
    if (localAppController.dirty)
    {
      localAppController.dirty = false;
      repaint();
    }
  }

  public static void release()
  {
    if (timer != null) {
      timer.cancel();
    }
  }

  public final void show(Page paramPage)
  {
    this.page = paramPage;
    this.showMenu = false;
    AppController.getInstance().dirty = true;
  }

  public final void select(int paramInt)
  {
    this.menuIndex = paramInt;
  }

  public final void focus(int paramInt)
  {
    this.focus = paramInt;
  }

  public final void setStatus(String paramString)
  {
    this.status = paramString;
    AppController.getInstance().dirty = true;
  }

  public final void clearStatus()
  {
    this.status = null;
    AppController.getInstance().dirty = true;
  }

  public final void refreshStatus()
  {
    AppController.getInstance().dirty = true;
  }

  public final void showMessage(String paramString)
  {
    this.message = paramString;
    this.messageX = getWidth();
  }

  public final void refresh()
  {
    if (this.display != null) {
      this.display.setCurrent(this);
    }
    repaint();
  }

  public static Font font(String paramString)
  {
    int i = paramString.equals("large") ? Font.SIZE_LARGE : paramString.equals("medium") ? Font.SIZE_MEDIUM : Font.SIZE_SMALL;
    return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, i);
  }

  /**
   * Draws text wrapped to paramInt3 pixels, with smiley codes drawn from the sprite when
   * paramBoolean is set, and returns the height used. A null Graphics only measures.
   */
  public static int drawText(Graphics paramGraphics, Font paramFont, String paramString, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean)
  {
    AppController localAppController = AppController.getInstance();
    int i = paramInt1;
    int j = paramInt2;
    int k = paramBoolean ? Math.max(paramFont.getHeight(), 12) : paramFont.getHeight();
    int m = 0;
    while (m < paramString.length())
    {
      char c = paramString.charAt(m);
      int n = -1;
      int i1 = 1;
      for (int i2 = 0; (paramBoolean) && (n == -1) && (i2 < localAppController.smileys.size()); i2++)
      {
        String[] arrayOfString = localAppController.getSmileyEntry(i2);
        if (paramString.startsWith(arrayOfString[0], m))
        {
          n = Integer.parseInt(arrayOfString[1]);
          i1 = arrayOfString[0].length();
        }
      }
      int i3 = n >= 0 ? 12 : paramFont.charWidth(c);
      if ((c == '\n') || (i + i3 > paramInt1 + paramInt3))
      {
        i = paramInt1;
        j += k;
        if (c == '\n')
        {
          m++;
          continue;
        }
      }
      if (paramGraphics != null)
      {
        Sprite localSprite = n >= 0 ? localAppController.setSmileyFrame(n) : null;
        if (localSprite != null)
        {
          localSprite.setPosition(i, j);
          localSprite.paint(paramGraphics);
        }
        else
        {
          paramGraphics.drawChar(c, i, j, Graphics.TOP | Graphics.LEFT);
        }
      }
      i += i3;
      m += i1;
    }
    return j - paramInt2 + k;
  }

  protected final void paint(Graphics paramGraphics)
  {
    AppController localAppController = AppController.getInstance();
    synchronized (localAppController)
    {
      if ((this.page == null) || (localAppController.screens == null)) {
        return;
      }
      UserSession localUserSession = UserSession.getInstance();
      Font localFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      paramGraphics.setFont(localFont);
      int i = getWidth();
      int j = getHeight();
      int k = localFont.getHeight() + 2;
      paramGraphics.setClip(0, 0, i, j);
      paramGraphics.setColor(0xFFFFFF);
      paramGraphics.fillRect(0, 0, i, j);
      paramGraphics.setColor(0x003366);
      paramGraphics.fillRect(0, 0, i, 18);
      Sprite localSprite = localAppController.setStatusFrame(localUserSession.presence, localUserSession.userName);
      localSprite.setPosition(1, 1);
      localSprite.paint(paramGraphics);
      paramGraphics.setColor(0xFFFFFF);
      paramGraphics.drawString(localUserSession.displayName, 20, 2, Graphics.TOP | Graphics.LEFT);
      this.page.paint(paramGraphics, 0, 20, i, j - 20 - 2 * k);
      paramGraphics.setClip(0, 0, i, j);
      paramGraphics.setColor(0xE0E0E0);
      paramGraphics.fillRect(0, j - 2 * k, i, 2 * k);
      paramGraphics.setColor(0);
      if (this.message != null)
      {
        paramGraphics.drawString(this.message, this.messageX, j - 2 * k + 1, Graphics.TOP | Graphics.LEFT);
      }
      else if (this.status != null)
      {
        localSprite = localAppController.getSprite("hourglass");
        localSprite.setPosition(0, j - 2 * k - 6);
        localSprite.paint(paramGraphics);
        paramGraphics.drawString(this.status, 22, j - 2 * k + 1, Graphics.TOP | Graphics.LEFT);
      }
      String[] arrayOfString = localAppController.getDialogArgs();
      String str1 = null;
      String str2 = null;
      if (arrayOfString != null)
      {
        boolean bool = arrayOfString[0].equals("ALERT");
        str1 = bool ? "OK" : "Yes";
        str2 = bool ? null : "No";
        int m = drawText(null, localFont, arrayOfString[2], 0, 0, i - 24, false);
        paramGraphics.setColor(0xFFFFCC);
        paramGraphics.fillRect(6, 30, i - 12, m + 8);
        paramGraphics.setColor(0);
        paramGraphics.drawRect(6, 30, i - 13, m + 7);
        drawText(paramGraphics, localFont, arrayOfString[2], 12, 34, i - 24, false);
      }
      else if (this.showMenu)
      {
        str1 = "Select";
        str2 = "Close";
        int m = this.menu.length * k;
        paramGraphics.setColor(0xF0F0FF);
        paramGraphics.fillRect(0, j - k - m, i * 3 / 4, m);
        for (int n = 0; n < this.menu.length; n++)
        {
          paramGraphics.setColor(n == this.menuIndex ? 0x0000CC : 0);
          paramGraphics.drawString(this.menu[n], 4, j - k - m + n * k, Graphics.TOP | Graphics.LEFT);
        }
      }
      else if ((this.page instanceof FormScreen))
      {
        str1 = ((FormScreen)this.page).leftLabel;
        str2 = ((FormScreen)this.page).rightLabel;
      }
      else
      {
        BaseScreen localBaseScreen = (BaseScreen)this.page;
        str1 = menuFor(localBaseScreen) != null ? "Menu" : localBaseScreen.backLabel;
        str2 = localBaseScreen.rightLabel != null ? localBaseScreen.rightLabel : localBaseScreen.screenName.equals("ROSTER") ? null : "Back";
      }
      paramGraphics.setColor(0);
      if (str1 != null) {
        paramGraphics.drawString(str1, 2, j - k + 1, Graphics.TOP | Graphics.LEFT);
      }
      if (str2 != null) {
        paramGraphics.drawString(str2, i - 2, j - k + 1, Graphics.TOP | Graphics.RIGHT);
      }
    }
  }

  protected final void keyPressed(int paramInt)
  {
    AppController localAppController = AppController.getInstance();
    synchronized (localAppController)
    {
      localAppController.dirty = true;
      String[] arrayOfString = localAppController.getDialogArgs();
      if (arrayOfString != null)
      {
        if ((paramInt == KEY_LEFT) || (paramInt == KEY_RIGHT)) {
          this.focus = (1 - this.focus);
        }
        if ((paramInt != KEY_LEFT_SOFT) && (paramInt != KEY_RIGHT_SOFT) && (paramInt != KEY_FIRE)) {
          return;
        }
        if (arrayOfString[0].equals("ALERT"))
        {
          localAppController.dismissDialog();
          if ((this.page instanceof BaseScreen)) {
            localAppController.handleAlertDismiss((BaseScreen)this.page);
          }
        }
        else if ((paramInt == KEY_RIGHT_SOFT) || ((paramInt == KEY_FIRE) && (this.focus == 1)))
        {
          localAppController.handleDialogCancel(arrayOfString[1], arrayOfString[3]);
        }
        else
        {
          localAppController.handleCommand(arrayOfString[1], arrayOfString[3]);
        }
        return;
      }
      if (this.showMenu)
      {
        if (paramInt == KEY_UP) {
          this.menuIndex = ((this.menuIndex + this.menu.length - 1) % this.menu.length);
        } else if (paramInt == KEY_DOWN) {
          this.menuIndex = ((this.menuIndex + 1) % this.menu.length);
        } else if (paramInt == KEY_RIGHT_SOFT) {
          this.showMenu = false;
        } else if ((paramInt == KEY_LEFT_SOFT) || (paramInt == KEY_FIRE)) {
          this.showMenu = false;
          action(this.menu[this.menuIndex]);
        }
        return;
      }
      if ((this.page instanceof FormScreen))
      {
        FormScreen localFormScreen = (FormScreen)this.page;
        if (paramInt == KEY_LEFT_SOFT) {
          localAppController.handleFormCancel(localFormScreen);
        } else if (paramInt == KEY_RIGHT_SOFT) {
          localFormScreen.submit();
        } else {
          localFormScreen.keyPressed(paramInt);
        }
        return;
      }
      BaseScreen localBaseScreen = (BaseScreen)this.page;
      String[] arrayOfString1 = menuFor(localBaseScreen);
      if ((paramInt == KEY_LEFT_SOFT) && (arrayOfString1 != null))
      {
        this.menu = arrayOfString1;
        this.menuIndex = 0;
        this.showMenu = true;
      }
      else if ((paramInt == KEY_RIGHT_SOFT) && (localBaseScreen.rightLabel != null))
      {
        // INVITEMUC: invites the selected contact into the room the list was opened for.
        ListScreen localListScreen = (ListScreen)localBaseScreen;
        Object localObject = localListScreen.selectedKey();
        if ((localObject instanceof ContactEntry))
        {
          ContactEntry localContactEntry = (ContactEntry)localObject;
          UserSession.getInstance().send("INVITE|" + localListScreen.room.name + "|" + localContactEntry.userId + "|");
          localAppController.enqueueDialog("ALERT", "", "Invitation sent to " + localContactEntry.nickName, "");
        }
      }
      else if (((paramInt == KEY_LEFT_SOFT) || (paramInt == KEY_RIGHT_SOFT)) && (!localBaseScreen.screenName.equals("ROSTER")))
      {
        // Back: the same way out of a screen as after an alert on it.
        localAppController.handleAlertDismiss(localBaseScreen);
      }
      else
      {
        localBaseScreen.keyPressed(paramInt);
      }
    }
  }

  /**
   * The menu the left soft key opens on a screen, or null. On the roster it follows the selected
   * row: contacts mainMenu, "Chat Rooms" groupMenu, "Services" serviceMenu.
   */
  private String[] menuFor(BaseScreen paramBaseScreen)
  {
    AppController localAppController = AppController.getInstance();
    String str = paramBaseScreen.screenName;
    if (str.equals("ROSTER"))
    {
      if (!localAppController.loggedIn) {
        return localAppController.loginMenu;
      }
      ListScreen localListScreen = ((ChatScreen)paramBaseScreen).roster;
      int i = localListScreen.size() - localListScreen.selectedIndex;
      return i == 2 ? localAppController.groupMenu : i == 1 ? localAppController.serviceMenu : localAppController.mainMenu;
    }
    String[] arrayOfString1 = { "CHAT", "CHATROOM", "CHATROOMLIST", "MEMBERLIST", "OTHERIMLIST", "SERVICES", "GROUPLIST", "BROADCASTMSG", "BROADCASTMSGCONTACT", "PHOTOHISLIST" };
    String[][] arrayOfString2 = { localAppController.chatMenu, localAppController.roomMenu, localAppController.groupMenu, localAppController.memberMenu, localAppController.imMenu, localAppController.serviceMenu, localAppController.groupEditMenu, localAppController.broadcastMenu, localAppController.broadcastMenu, localAppController.deleteMenu };
    for (int i = 0; i < arrayOfString1.length; i++) {
      if (arrayOfString1[i].equals(str)) {
        return arrayOfString2[i];
      }
    }
    return null;
  }

  private static int indexOf(String[] paramArrayOfString, String paramString)
  {
    for (int i = 0; i < paramArrayOfString.length; i++) {
      if (paramArrayOfString[i].equals(paramString)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Runs a menu label on the current screen. Labels that open another menu keep the menu open;
   * labels with no job here do nothing.
   */
  private void action(String paramString)
  {
    AppController localAppController = AppController.getInstance();
    UserSession localUserSession = UserSession.getInstance();
    BaseScreen localBaseScreen = (BaseScreen)this.page;
    String str = localBaseScreen.screenName;
    Object localObject = (localBaseScreen instanceof ListScreen) ? ((ListScreen)localBaseScreen).selectedKey() : str.equals("ROSTER") ? ((ChatScreen)localBaseScreen).roster.selectedKey() : null;
    ContactEntry localContactEntry = (localObject instanceof ContactEntry) ? (ContactEntry)localObject : str.equals("CHAT") ? localUserSession.findContact(((ChatScreen)localBaseScreen).chatKey) : null;
    MucRoom localMucRoom = RoomRegistry.getInstance().current;
    int i = indexOf(new String[] { localAppController.settingsLabel, localAppController.communicateLabel, localAppController.myStatusLabel, localAppController.manageContactLabel, localAppController.settingsMenuLabel, localAppController.preferencesLabel }, paramString);
    if (i != -1)
    {
      this.menu = new String[][] { localAppController.settingsMenu, localAppController.communicateMenu, localAppController.statusMenu, localAppController.contactMenu, localAppController.preferencesMenu, localAppController.aliasMenu }[i];
      this.menuIndex = 0;
      this.showMenu = true;
      return;
    }
    i = indexOf(localAppController.statusMenu, paramString);
    if ((i != -1) && (i < 5))
    {
      String str1 = new String[] { "AVAILABLE", "CHAT", "AWAY", "DND", "INVISIBLE" }[i];
      localUserSession.setStatus(str1, localUserSession.customMessage);
      AppController.setPresence(str1, localUserSession.customMessage);
      refreshStatus();
    }
    else if (paramString.equals(localAppController.customStatusLabel))
    {
      localAppController.showCustomStatus();
    }
    else if ((paramString.equals(localAppController.loginLabel)) && (localObject instanceof ImAccount))
    {
      ImAccount localImAccount = (ImAccount)localObject;
      if (localImAccount.connected)
      {
        localAppController.enqueueDialog("DIALOG", "LOGOUT", "Log out of " + localImAccount.host + "?", localImAccount.host);
      }
      else
      {
        localUserSession.connectAccount(localImAccount.host, localImAccount.userName, localImAccount.password, "");
        setStatus("Logging in to " + localImAccount.host);
      }
    }
    else if (paramString.equals(localAppController.loginLabel))
    {
      localAppController.showLoginForm(localUserSession.userName);
    }
    else if (paramString.equals(localAppController.connectionSettingsLabel))
    {
      localAppController.showConnectionSettings();
    }
    else if (paramString.equals(localAppController.restoreDefaultLabel))
    {
      localAppController.enqueueDialog("DIALOG", "RESTOREDEFAULT", "Restore the default settings?", "");
    }
    else if (paramString.equals(localAppController.exitLabel))
    {
      localAppController.handleCommand("EXIT", "");
    }
    else if (paramString.equals(localAppController.logoutLabel))
    {
      localAppController.handleCommand("LOGOUT", "");
    }
    else if (paramString.equals(localAppController.minimizeLabel))
    {
      localAppController.minimize();
    }
    else if ((paramString.equals(localAppController.chatLabel)) && (!str.equals("ROSTER")))
    {
      localBaseScreen.keyPressed(KEY_FIRE);
    }
    else if ((paramString.equals(localAppController.chatLabel)) && (localContactEntry != null))
    {
      ChatScreen.open(localContactEntry.userId);
    }
    else if (paramString.equals(localAppController.smsLabel))
    {
      String str1 = "";
      if (localContactEntry != null) {
        try
        {
          str1 = localContactEntry.userId.substring(0, localContactEntry.userId.indexOf('@'));
          Long.parseLong(str1);
        }
        catch (RuntimeException localRuntimeException)
        {
          str1 = "";
        }
      }
      localAppController.showSendSms(str1, true);
    }
    else if (paramString.equals(localAppController.txtPortalLabel))
    {
      localAppController.showSendSms("", false);
    }
    else if (paramString.equals(localAppController.broadcastLabel))
    {
      localAppController.showBroadcastList();
    }
    else if (paramString.equals(localAppController.inviteFriendLabel))
    {
      localAppController.showInvite();
    }
    else if (paramString.equals(localAppController.otherImLabel))
    {
      localAppController.showOtherImList();
    }
    else if ((paramString.equals(localAppController.addContactLabel)) && (str.equals("MEMBERLIST")))
    {
      localAppController.showAddContact((String)localObject, "", "yehba");
    }
    else if (paramString.equals(localAppController.addContactLabel))
    {
      boolean bool = (localContactEntry != null) && (localContactEntry.userId.indexOf("@transport.") != -1);
      localAppController.showAddContact("", "", bool ? localContactEntry.userId.substring(0, localContactEntry.userId.indexOf('@')) : "yehba");
    }
    else if ((paramString.equals(localAppController.contactInfoLabel)) && (localContactEntry != null))
    {
      localAppController.showContactInfo(localContactEntry, localContactEntry.nickName, localContactEntry.presence, localContactEntry.status);
    }
    else if ((paramString.equals(localAppController.setGroupLabel)) || (paramString.equals(localAppController.groupsLabel)))
    {
      localAppController.showGroupList();
    }
    else if ((paramString.equals(localAppController.editContactLabel)) && (localContactEntry != null))
    {
      localAppController.showEditContact(localContactEntry, localContactEntry.nickName);
    }
    else if (paramString.equals(localAppController.photoHistoryLabel))
    {
      localAppController.showPhotoHistory();
    }
    else if (paramString.equals(localAppController.servicesLabel))
    {
      ListScreen.showServices();
    }
    else if ((paramString.equals(localAppController.deleteContactLabel)) && (localContactEntry != null))
    {
      localAppController.enqueueDialog("DIALOG", "DELCONTACT", "Delete " + localContactEntry.nickName + "?", localContactEntry.userId);
    }
    else if ((paramString.equals(localAppController.joinRoomLabel)) && (str.equals("CHATROOMLIST")) && (localObject != null))
    {
      localUserSession.joinRoom((String)localObject);
    }
    else if (paramString.equals(localAppController.createRoomLabel))
    {
      localAppController.showCreateRoom();
    }
    else if (paramString.equals(localAppController.searchLabel))
    {
      localAppController.showSearchRoom();
    }
    else if (paramString.equals(localAppController.refreshListLabel))
    {
      localUserSession.searchRoom("");
    }
    else if (paramString.equals(localAppController.listRoomsLabel))
    {
      ListScreen.showRoomList();
    }
    else if ((paramString.equals(localAppController.changeAliasLabel)) && (this.menu == localAppController.aliasMenu))
    {
      localAppController.showChangeAlias(localUserSession.alias);
    }
    else if (paramString.equals(localAppController.changeAliasLabel))
    {
      localAppController.showGenericForm("Your alias in chat rooms", paramString, "ALIAS");
    }
    else if (paramString.equals(localAppController.createEntranceMsgLabel))
    {
      localAppController.showGenericForm("Said for you when you enter a room", paramString, "chatentrancemsg");
    }
    else if (paramString.equals(localAppController.createExitMsgLabel))
    {
      localAppController.showGenericForm("Said for you when you leave a room", paramString, "chatexit");
    }
    else if ((paramString.equals(localAppController.viewMembersLabel)) && (localMucRoom != null))
    {
      localAppController.showMemberList();
    }
    else if ((paramString.equals(localAppController.inviteLabel)) && (localMucRoom != null))
    {
      localAppController.showInviteMuc(localMucRoom);
    }
    else if ((paramString.equals(localAppController.changeSubjectLabel)) && (localMucRoom != null))
    {
      localAppController.showChangeSubject(localMucRoom.name);
    }
    else if ((paramString.equals(localAppController.kickLabel)) && (localMucRoom != null) && (localObject != null))
    {
      localAppController.enqueueDialog("DIALOG", "KICKAMEMBER", "Kick " + ResourceLoader.getInstance().displayName((String)localObject) + " out of the room?", localMucRoom.name + "|" + localObject + "|");
    }
    else if (paramString.equals(localAppController.addImLabel))
    {
      localAppController.showAddOtherIm();
    }
    else if ((paramString.equals(localAppController.editImLabel)) && (localObject instanceof ImAccount))
    {
      ImAccount localImAccount = (ImAccount)localObject;
      ImAccountList.getInstance().editing = localImAccount;
      localAppController.showEditOtherIm(localImAccount.profileName, localImAccount.host, localImAccount.userName, localImAccount.password);
    }
    else if (paramString.equals(localAppController.changePasswordLabel))
    {
      localAppController.showChangePassword();
    }
    else if (paramString.equals(localAppController.changeEmailLabel))
    {
      localAppController.showChangeEmail();
    }
    else if (paramString.equals(localAppController.alertSoundSettingsLabel))
    {
      localAppController.showSoundSettings();
    }
    else if ((paramString.equals(localAppController.launchServiceLabel)) && (str.equals("SERVICES")) && (localObject != null))
    {
      localBaseScreen.keyPressed(KEY_FIRE);
    }
    else if (paramString.equals(localAppController.addServiceLabel))
    {
      localAppController.showAddService();
    }
    else if (paramString.equals(localAppController.refreshServiceListLabel))
    {
      localUserSession.refreshServices();
    }
    else if (paramString.equals(localAppController.serviceSettingsLabel))
    {
      localAppController.showServiceSettings();
    }
    else if (paramString.equals(localAppController.createMessageLabel))
    {
      localAppController.showBroadcastMessage(((ListScreen)localBaseScreen).markedIds());
    }
    else if ((paramString.equals("View")) && ((localObject instanceof String[])))
    {
      String[] arrayOfString = (String[])localObject;
      localAppController.showSharedPhoto(arrayOfString[0], arrayOfString[2]);
    }
    else if (paramString.equals(localAppController.contactsLabel) || (paramString.equals(localAppController.closeChatLabel)))
    {
      localAppController.showRoster();
    }
    else if (paramString.equals(localAppController.chatRoomsLabel))
    {
      localAppController.showChatRoomList();
    }
  }
}
