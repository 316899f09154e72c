package unnamed;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.d3s.ybjava.midlet.YBMidlet;

public final class AppController
{
  public boolean loggedIn;
  public YBMidlet midlet;
  public MainCanvas mainCanvas;
  public Hashtable screens;
  public Hashtable images;
  public Hashtable sprites;
  public String platform;
  public String currentScreenName;
  public Sprite sprite;
  private String formKey;
  private String formAction;
  private String formType;
  public boolean tickerAlertEnabled = true;
  public int tickerSpeed = 3;
  private Vector dialogQueue;
  public Vector recentMessages;
  public Vector recentContacts;
  public boolean dirty;
  public byte[] pendingBytes = null;
  public String loginLabel = "Login";
  public String connectionSettingsLabel = "Connection Settings";
  public String exitLabel = "Exit";
  public String settingsLabel = "SETTINGS";
  public String communicateLabel = "Communicate";
  public String myStatusLabel = "My Status";
  public String otherImLabel = "Other IM";
  public String inviteFriendLabel = "Invite a friend";
  public String broadcastLabel = "Broadcast";
  public String contactsLabel = "Contacts";
  public String groupsLabel = "Groups";
  public String addContactLabel = "Add Contact";
  public String manageContactLabel = "Manage Contact";
  public String chatRoomsLabel = "Chat Rooms";
  public String servicesLabel = "Services";
  public String settingsMenuLabel = "Settings";
  public String aboutLabel = "About";
  public String logoutLabel = "Logout";
  public String viewProfileItem = "View Profile";
  public String addContactSpacedLabel = "Add  Contact";
  public String showMyNumberLabel = "Show My #";
  public String chatLabel = "Chat";
  public String smsLabel = "SMS";
  public String txtPortalLabel = "TXTPortal";
  public String letsTalkLabel = "Let's Talk";
  public String closeChatLabel = "Close Chat";
  public String viewProfileCommand = "View Profile";
  public String availableLabel = "Available";
  public String chatStatusLabel = "CHAT";
  public String awayLabel = "Away";
  public String doNotDisturbLabel = "Do Not Disturb";
  public String invisibleLabel = "Invisible to Everyone";
  public String customStatusLabel = "Custom Status";
  public String contactInfoLabel = "Contact Info";
  public String setGroupLabel = "Set Group";
  public String editContactLabel = "Edit Contact";
  public String photoHistoryLabel = "Photo-Sharing History";
  public String deleteContactLabel = "Delete Contact";
  public String preferencesLabel = "Preferences";
  public String showOfflineLabel = "Show/Hide Offline";
  public String addImLabel = "Add IM";
  public String editImLabel = "Edit IM";
  public String deleteImLabel = "Delete IM";
  public String joinRoomLabel = "Join Room";
  public String createRoomLabel = "Create Room";
  public String searchLabel = "Search";
  public String changeAliasLabel = "Change Alias";
  public String refreshListLabel = "Refresh List";
  public String listRoomsLabel = "List Rooms";
  public String createEntranceMsgLabel = "Create Entrance Message";
  public String createExitMsgLabel = "Create Exit Message";
  public String viewMembersLabel = "View Members";
  public String viewRoomPageLabel = "View RoomPage";
  public String inviteLabel = "Invite";
  public String leaveRoomLabel = "Leave Room";
  public String toggleFastChatLabel = "Toggle Fast Chat";
  public String whisperLabel = "Whisper";
  public String muteLabel = "Mute";
  public String unmuteLabel = "UnMute";
  public String changePasswordLabel = "Change Password";
  public String changeEmailLabel = "Change Email";
  public String alertSoundSettingsLabel = "Alert & Sound Settings";
  public String separatorLabel = "--------------";
  public String kickLabel = "KICK";
  public String banLabel = "BAN";
  public String grantModeratorLabel = "Grant Moderator";
  public String ungrantModeratorLabel = "Ungrant moderator";
  public String createMessageLabel = "Create Message";
  public String conversationsLabel = "Conversations";
  public String setGroupCommandLabel = "Set Group";
  public String addGroupLabel = "Add Group";
  public String changeSubjectLabel = "Change Subject";
  public String launchServiceLabel = "Launch Service";
  public String addServiceLabel = "Add Service";
  public String deleteServiceLabel = "Delete Service";
  public String updateServiceLabel = "Update Service";
  public String refreshServiceListLabel = "Refresh Service List";
  public String descriptionLabel = "Description";
  public String serviceSettingsLabel = "Service Settings";
  public String unreadLabel = "Unread";
  public String restoreDefaultLabel = "Restore Default";
  public String minimizeLabel = "Minimize";
  /**
   * These menu arrays copy the label strings when the object is built, because instance
   * initializers run in source order after the label fields above. Assigning a new value to a
   * label field later does not change any menu that already holds it.
   */
  public String[] settingsMenu = {this.connectionSettingsLabel, this.restoreDefaultLabel};
  public String[] smileyNames = { "HAPPY", "BIG_SMILE", "SAD", "BLEH", "COOL", "BAD", "ANGRY", "OOH", "WINK", "SKEPTIC", "SLEEP", "STRAIGHT_FACE", "NAUGHTY", "LOVE", "LOL", "WHISTLE", "DROOL", "CRY", "EWW", "OMG", "NICE", "BLUSH", "KISS", "CLOWN", "ALIEN", "COFFEE" };
  public static String consumedBytesLabel = "Consumed Bytes";
  public String[] loginMenu = { this.loginLabel, this.settingsLabel, this.exitLabel };
  public String[] broadcastMenu = { this.createMessageLabel };
  public String[] mainMenu = { this.communicateLabel, this.myStatusLabel, this.inviteFriendLabel, this.otherImLabel, this.addContactLabel, this.manageContactLabel, this.servicesLabel, this.settingsMenuLabel, this.minimizeLabel, this.logoutLabel };
  public String[] mainMenuWithUnread = { this.unreadLabel, this.communicateLabel, this.myStatusLabel, this.inviteFriendLabel, this.otherImLabel, this.addContactLabel, this.manageContactLabel, this.servicesLabel, this.settingsMenuLabel, this.minimizeLabel, this.logoutLabel };
  public String[] communicateMenu = { this.chatLabel, this.smsLabel, this.txtPortalLabel, this.letsTalkLabel, this.broadcastLabel };
  public String[] contactsMenu = { this.contactsLabel, this.groupsLabel };
  public String[] chatMenu = { this.chatLabel, this.communicateLabel, this.contactInfoLabel, this.chatRoomsLabel, this.closeChatLabel };
  public String[] statusMenu = { this.availableLabel, this.chatStatusLabel, this.awayLabel, this.doNotDisturbLabel, this.invisibleLabel, this.customStatusLabel };
  public String[] contactMenu = { this.viewProfileItem, this.showMyNumberLabel, this.contactInfoLabel, this.setGroupLabel, this.editContactLabel, this.photoHistoryLabel, this.deleteContactLabel };
  public String[] contactMenuWithAdd = { this.viewProfileItem, this.showMyNumberLabel, this.contactInfoLabel, this.setGroupLabel, this.addContactSpacedLabel, this.editContactLabel, this.deleteContactLabel };
  public String[] preferencesMenu = { this.preferencesLabel, this.connectionSettingsLabel, this.showOfflineLabel, AppController.consumedBytesLabel, this.restoreDefaultLabel, this.minimizeLabel, this.aboutLabel };
  public String[] imMenu = { this.loginLabel, this.addImLabel, this.editImLabel, this.deleteImLabel };
  public String[] deleteMenu = { "View", "Delete All" };
  public String[] groupMenu = { this.joinRoomLabel, this.createRoomLabel, this.searchLabel, this.refreshListLabel, this.listRoomsLabel, this.changeAliasLabel, this.createEntranceMsgLabel, this.createExitMsgLabel, this.toggleFastChatLabel };
  public String[] roomMenu = { this.chatLabel, this.viewMembersLabel, this.inviteLabel, this.changeSubjectLabel, this.viewRoomPageLabel, this.toggleFastChatLabel, this.conversationsLabel, this.leaveRoomLabel };
  public String[] memberMenu = { this.viewProfileCommand, this.whisperLabel, this.addContactLabel, this.kickLabel };
  public String[] moderatorMenu = { this.viewProfileCommand, this.whisperLabel, this.addContactLabel, this.muteLabel, this.kickLabel, this.banLabel, this.separatorLabel, this.grantModeratorLabel, this.ungrantModeratorLabel };
  public String[] memberModeratorMenu = { this.viewProfileCommand, this.whisperLabel, this.addContactLabel, this.muteLabel, this.kickLabel, this.banLabel, this.separatorLabel, this.grantModeratorLabel, this.ungrantModeratorLabel };
  public String[] aliasMenu = { this.changeAliasLabel, this.changePasswordLabel, this.changeEmailLabel, this.alertSoundSettingsLabel, this.otherImLabel };
  public String[] groupEditMenu = { this.setGroupCommandLabel, this.addGroupLabel };
  public String[] serviceMenu = { this.launchServiceLabel, this.addServiceLabel, this.deleteServiceLabel, this.updateServiceLabel, this.refreshServiceListLabel, this.descriptionLabel, this.serviceSettingsLabel };
  public boolean sendViaSms = true;
  public String pendingText = "";
  private static AppController instance;
  public boolean adsDismissable = true;
  public Vector chatHistory = new Vector();
  public Vector smileys;
  public String subject;
  public String[] broadcastRecipients;
  public String addContactType;
  public String editedUserId;

  public static AppController getInstance()
  {
    if (instance == null)
    {
      instance = new AppController();
    }
    return instance;
  }

  /**
   * Always builds a new form for the ad. An empty title becomes the app name plus " Ads". The
   * image link is the one ADSPHOTO submit passes on. adsDismissable decides whether Skip returns
   * to the roster or ends the app.
   */
  public final void showAdScreen(String paramString1, Image paramImage, String paramString2, boolean paramBoolean)
  {
    this.currentScreenName = "ADSPHOTO";
    FormScreen localFormScreen = new FormScreen(false);
    if (paramString2.equals("")) {
      paramString2 = AppConstants.appName + " Ads";
    }
    localFormScreen.title = paramString2;
    this.adsDismissable = paramBoolean;
    ImageItem localImageItem;
    (localImageItem = new ImageItem(paramImage)).scaled = true;
    localImageItem.align = "center";
    localImageItem.link = paramString1;
    localFormScreen.addItem(localImageItem);
    localFormScreen.leftLabel = "Skip";
    localFormScreen.rightLabel = "Learn More";
    localFormScreen.formId = this.currentScreenName;
    localFormScreen.closeable = false;
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  /**
   * Updates the session and persists the values, so the presence survives a restart.
   */
  public static void setPresence(String paramString1, String paramString2)
  {
    UserSession.getInstance().presence = paramString1;
    UserSession.getInstance().customMessage = paramString2;
    PreferenceStore.getInstance().putString("PRESENCE", paramString1);
    PreferenceStore.getInstance().putString("CUSTOMMSG", paramString2);
  }

  /**
   * The sprites are built from images, so initImages must run before initSprites. MainCanvas is
   * created only after both, and it is handed to the session here before full-screen mode is
   * switched on.
   */
  public final void initialize()
  {
    this.screens = new Hashtable();
    this.dialogQueue = new Vector();
    this.recentContacts = new Vector();
    this.recentMessages = new Vector();
    this.dirty = true;
    this.loggedIn = false;
    this.platform = System.getProperty("microedition.platform");
    String str;
    // Some devices report only "j2me" as the platform. In that case the device model, when
    // present, is used instead, because minimize() checks the platform string for a "Sony" prefix.
    if ((this.platform.equals("j2me")) && 
      (str = System.getProperty("device.model")) != null) {
      this.platform = str;
    }
    if (this.images == null) {
      initImages();
    }
    if (this.sprites == null) {
      initSprites();
    }
    this.mainCanvas = new MainCanvas();
    initSmileys();
    ((ClientSession)UserSession.getInstance()).canvas = this.mainCanvas;
    this.mainCanvas.setFullScreenMode(true);
  }

  /**
   * Frame sizes must divide the source images evenly, or the Sprite constructor throws. The field
   * sprite ends up pointing at the last sprite built, "otherIM".
   */
  private void initSprites()
  {
    if (this.sprites == null) {
      this.sprites = new Hashtable();
    }
    this.sprite = new Sprite(getImage("status"), 16, 16);
    this.sprites.put("statusicons", this.sprite);
    this.sprite = new Sprite(getImage("msgChat"), 10, 10);
    this.sprites.put("msgChat", this.sprite);
    this.sprite = new Sprite(getImage("smileys"), 12, 12);
    this.sprites.put("smileys", this.sprite);
    this.sprite = new Sprite(getImage("hourglass"), 20, 20);
    this.sprites.put("hourglass", this.sprite);
    this.sprite = new Sprite(getImage("otherIM"), 11, 10);
    this.sprites.put("otherIM", this.sprite);
  }

  /**
   * Copies frames 0 to 6 out of the shared sheet under fixed names, then releases the sheet. After
   * release, frames can no longer be fetched. The names "msgChat", "hourglass", "otherIM",
   * "smileys" and "status" must match what initSprites asks for.
   */
  private void initImages()
  {
    if (this.images == null)
    {
      this.images = new Hashtable();
      ImageSheet.load();
      this.images.put("msgChat", ImageSheet.getFrame(0));
      this.images.put("hourglass", ImageSheet.getFrame(1));
      this.images.put("otherIM", ImageSheet.getFrame(2));
      this.images.put("smileys", ImageSheet.getFrame(3));
      this.images.put("status", ImageSheet.getFrame(4));
      this.images.put("toplogo", ImageSheet.getFrame(5));
      this.images.put("logo", ImageSheet.getFrame(6));
      ImageSheet.release();
      this.images.put("leftarrow", createArrow(65280, false));
      this.images.put("rightarrow", createArrow(65280, true));
      this.images.put("imageIcon", createColorSwatch(AppConstants.imageIconColor));
      this.images.put("dirIcon", createColorSwatch(AppConstants.dirIconColor));
    }
  }

  private static Image createColorSwatch(int paramInt)
  {
    Image localImage;
    localImage = Image.createImage(12, 12);
    Graphics localGraphics;
    (localGraphics = localImage.getGraphics()).setColor(paramInt);
    localGraphics.fillRect(0, 0, 12, 12);
    return localImage;
  }

  /**
   * Draws a filled 12x12 triangle. When paramBoolean is true, the point is at the right edge (x
   * 12, y 6). Otherwise the point is at the left edge (x 0, y 6).
   */
  private static Image createArrow(int paramInt, boolean paramBoolean)
  {
    Image localImage;
    localImage = Image.createImage(12, 12);
    Graphics localGraphics;
    (localGraphics = localImage.getGraphics()).setColor(paramInt);
    if (paramBoolean) {
      localGraphics.fillTriangle(0, 0, 0, 12, 12, 6);
    } else {
      localGraphics.fillTriangle(0, 6, 12, 12, 12, 0);
    }
    return localImage;
  }

  public final Sprite getSprite(String paramString)
  {
    return (Sprite)this.sprites.get(paramString);
  }

  /**
   * Picks the frame of the shared "statusicons" sprite for a presence string, with surrounding
   * spaces ignored. AVAILABLE=0, DND=1, CHAT=2, INVISIBLE=3, OFFLINE=4, IDLE and AWAY=5. Any other
   * value falls back to 0. The returned sprite is the one shared instance, so its frame stays only
   * until the next call.
   */
  public final Sprite setStatusFrame(String paramString1, String paramString2)
  {
    if (paramString1.trim().equals("AVAILABLE")) {
      getSprite("statusicons").setFrame(0);
    } else if (paramString1.trim().equals("DND")) {
      getSprite("statusicons").setFrame(1);
    } else if (paramString1.trim().equals("CHAT")) {
      getSprite("statusicons").setFrame(2);
    } else if (paramString1.trim().equals("INVISIBLE")) {
      getSprite("statusicons").setFrame(3);
    } else if (paramString1.trim().equals("OFFLINE")) {
      getSprite("statusicons").setFrame(4);
    } else if ((paramString1.trim().equals("IDLE")) || (paramString1.trim().equals("AWAY"))) {
      getSprite("statusicons").setFrame(5);
    } else {
      getSprite("statusicons").setFrame(0);
    }
    // A user id that contains "textportal." gets frame 6 whatever its presence, so this check has
    // to stay after the presence chain.
    if (paramString2.indexOf("textportal.") != -1) {
      getSprite("statusicons").setFrame(6);
    }
    return getSprite("statusicons");
  }

  /**
   * Returns null rather than throwing when the index is outside 0 to frame count - 1. Callers must
   * handle null for a smiley code with no frame.
   */
  public final Sprite setSmileyFrame(int paramInt)
  {
    Sprite localSprite;
    if ((paramInt > (localSprite = getSprite("smileys")).getFrameSequenceLength() - 1) || (paramInt < 0)) {
      return null;
    }
    localSprite.setFrame(paramInt);
    return getSprite("smileys");
  }

  /**
   * Rebuilds chatHistory from the "phthis" preference, which saveHistory writes as a count
   * followed by three fields per entry, all ending in '!'. For example, "2!a!t1!x!b!t2!y!" gives
   * two entries, {a,t1,x} and {b,t2,y}. When nothing is stored, the default "0|" is used. An empty
   * first field leaves the history empty.
   */
  public final void loadHistory()
  {
    this.chatHistory.removeAllElements();
    String str1 = PreferenceStore.getInstance().getString("phthis", "0|");
    StringParser localStringParser;
    String str2;
    if ((str2 = StringParser.nextField(localStringParser = new StringParser(), str1, "!")).length() != 0)
    {
      // The stored count decides how many triples are read, so the count and the fields have to
      // stay in step. A field that holds '!' would shift every field read after it.
      int j = Integer.parseInt(str2);
      for (int i = 0; i < j; i++)
      {
        String[] arrayOfString;
        (arrayOfString = new String[3])[0] = StringParser.nextField(localStringParser, str1, "!");
        arrayOfString[1] = StringParser.nextField(localStringParser, str1, "!");
        arrayOfString[2] = StringParser.nextField(localStringParser, str1, "!");
        this.chatHistory.addElement(arrayOfString);
      }
    }
  }

  /**
   * Appends {name, timestamp, text} and saves right away. The trim runs only while the size is
   * above 10, before the add, so the list can hold at most 11 entries. With 11 entries, the oldest
   * is dropped and the new one is added, which leaves 11.
   */
  public final void addHistory(String paramString1, String paramString2)
  {
    if (this.chatHistory.size() > 10) {
      this.chatHistory.removeElementAt(0);
    }
    StringBuffer localStringBuffer;
    (localStringBuffer = new StringBuffer()).append(Calendar.getInstance().get(2) + 1);
    localStringBuffer.append('/');
    localStringBuffer.append(Calendar.getInstance().get(5));
    localStringBuffer.append('/');
    localStringBuffer.append(Calendar.getInstance().get(1));
    localStringBuffer.append(' ');
    localStringBuffer.append(Calendar.getInstance().get(11));
    localStringBuffer.append(':');
    localStringBuffer.append(Calendar.getInstance().get(12));
    String[] arrayOfString;
    (arrayOfString = new String[3])[0] = paramString1;
    arrayOfString[1] = localStringBuffer.toString();
    arrayOfString[2] = paramString2;
    this.chatHistory.addElement(arrayOfString);
    saveHistory();
  }

  /**
   * Writes the format loadHistory reads: the count, then each field followed by '!'. The trailing
   * trim only removes whitespace at the ends of the whole string.
   */
  private void saveHistory()
  {
    int i = this.chatHistory.size();
    StringBuffer localStringBuffer;
    (localStringBuffer = new StringBuffer()).append(i);
    localStringBuffer.append('!');
    for (int j = 0; j < i; j++)
    {
      String[] arrayOfString = (String[])this.chatHistory.elementAt(j);
      localStringBuffer.append(arrayOfString[0]);
      localStringBuffer.append('!');
      localStringBuffer.append(arrayOfString[1]);
      localStringBuffer.append('!');
      localStringBuffer.append(arrayOfString[2]);
      localStringBuffer.append('!');
    }
    String str;
    str = localStringBuffer.toString().trim();
    PreferenceStore.getInstance().putString("phthis", str);
  }

  /**
   * Each entry is {code, frame index as a string}. Several codes share a frame, for example ":-)"
   * and ":)" both use frame 0. The indices must stay below the frame count of the 12x12 "smileys"
   * sprite. Entries are looked up by position through getSmileyCode and getSmileyEntry, so
   * reordering this list changes what those positions return.
   */
  private void initSmileys()
  {
    this.smileys = new Vector();
    addSmiley(":-)", 0);
    addSmiley(":-D", 1);
    addSmiley(":-(", 2);
    addSmiley(":P", 3);
    addSmiley("B-)", 4);
    addSmiley(":>", 5);
    addSmiley("X(", 6);
    addSmiley(":-O", 7);
    addSmiley(";-)", 8);
    addSmiley("/-)", 9);
    addSmiley("l-)", 10);
    addSmiley(":-l", 11);
    addSmiley(">:)", 12);
    addSmiley(":X", 13);
    addSmiley(":))", 14);
    addSmiley(":-\"", 15);
    addSmiley("=P~", 16);
    addSmiley(":((", 17);
    addSmiley(":-S", 18);
    addSmiley(":=O", 19);
    addSmiley(";;)", 20);
    addSmiley(":\">", 21);
    addSmiley(":*", 22);
    addSmiley(":O)", 23);
    addSmiley(">>)", 24);
    addSmiley("~o)", 25);
    addSmiley(":\"", 15);
    addSmiley(":l", 11);
    addSmiley("l)", 10);
    addSmiley("/)", 9);
    addSmiley(":S", 18);
    addSmiley(":O", 7);
    addSmiley(":-*", 22);
    addSmiley("B)", 4);
    addSmiley("))(", 25);
    addSmiley(":-P", 3);
    addSmiley(":D", 1);
    addSmiley(":->", 5);
    addSmiley("X-(", 6);
    addSmiley(">-)", 24);
    addSmiley(";)", 8);
    addSmiley(":)", 0);
    addSmiley(":(", 2);
    addSmiley("=P-", 16);
    addSmiley(":@", 6);
  }

  private void addSmiley(String paramString, int paramInt)
  {
    String[] arrayOfString;
    (arrayOfString = new String[2])[0] = paramString;
    arrayOfString[1] = String.valueOf(paramInt);
    this.smileys.addElement(arrayOfString);
  }

  public final String getSmileyCode(int paramInt)
  {
    String[] arrayOfString;
    return (arrayOfString = (String[])this.smileys.elementAt(paramInt))[0];
  }

  public final String[] getSmileyEntry(int paramInt)
  {
    return (String[])this.smileys.elementAt(paramInt);
  }

  public final Image getImage(String paramString)
  {
    return (Image)this.images.get(paramString);
  }

  public final Page getScreen(String paramString)
  {
    return (Page)this.screens.get(paramString);
  }

  public final void setShowMenu(boolean paramBoolean)
  {
    ((CanvasHolder)this.mainCanvas).showMenu = paramBoolean;
  }

  /**
   * Fetches Display again from the midlet and forces full-screen mode again, since another
   * displayable may have taken over the screen in the meantime. The menu is hidden.
   */
  public final void restoreDisplay()
  {
    ((CanvasHolder)this.mainCanvas).display = Display.getDisplay(this.midlet);
    this.mainCanvas.setFullScreenMode(true);
    this.mainCanvas.refresh();
    setShowMenu(false);
  }

  /**
   * Sends the display to the background with a null displayable. On Sony platforms the check is
   * whether the current displayable is still shown. On others it is whether the current
   * displayable is null. If the phone kept the app in front, an alert is queued, the canvas is
   * restored, and isMiminize is cleared.
   */
  public final void minimize()
  {
    setDisplayable(null);
    if (this.platform.startsWith("Sony"))
    {
      if (getDisplay().getCurrent().isShown())
      {
        enqueueDialog("ALERT", "", "Your phone  has no minimizing feature", "");
        restoreDisplay();
        YBMidlet.isMiminize = false;
      }
      else
      {
        YBMidlet.isMiminize = true;
      }
    }
    else if (getDisplay().getCurrent() == null) {
      YBMidlet.isMiminize = true;
    } else {
      enqueueDialog("ALERT", "", "Your phone has no minimizing feature", "");
      restoreDisplay();
      YBMidlet.isMiminize = false;
    }
  }

  /**
   * Clears the canvas status line before switching, so a stale status is not left over on return.
   */
  public final void setDisplayable(Displayable paramDisplayable)
  {
    this.mainCanvas.clearStatus();
    Display.getDisplay(this.midlet).setCurrent(paramDisplayable);
  }

  public final Display getDisplay()
  {
    return Display.getDisplay(this.midlet);
  }

  public final void showRoster()
  {
    this.currentScreenName = "ROSTER";
    ChatScreen localChatScreen;
    if ((localChatScreen = (ChatScreen)this.screens.get(this.currentScreenName)) == null)
    {
      localChatScreen = new ChatScreen(this.currentScreenName);
      this.screens.put(this.currentScreenName, localChatScreen);
    }
    this.mainCanvas.show(localChatScreen);
    this.mainCanvas.select(0);
  }

  public final void showChat()
  {
    this.currentScreenName = "CHAT";
    ChatScreen localChatScreen;
    if ((localChatScreen = (ChatScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localChatScreen = new ChatScreen(this.currentScreenName)).chatKey = this.currentScreenName;
      this.screens.put(this.currentScreenName, localChatScreen);
    }
    this.mainCanvas.show(localChatScreen);
    this.mainCanvas.select(0);
  }

  /**
   * The form is built once and reused. Item 0 is the username, item 1 the password, item 2 the
   * remember checkbox, which handleFormSubmit reads. While logged in, the username is read-only.
   * On reuse the password is always cleared.
   */
  public final void showLoginForm(String paramString)
  {
    this.currentScreenName = "LOGINFORM";
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.title = "Login";
      if (this.loggedIn) {
        localFormScreen.addTextField("Username", paramString, 3, false, false);
      } else {
        localFormScreen.addTextField("Username", paramString, 3, true, false);
      }
      localFormScreen.addTextField("Password", "", 65536, true, false);
      localFormScreen.rightLabel = "Login";
      localFormScreen.addCheckbox("", "AutoLogin", "Remember Password", false);
      localFormScreen.addLinkButton(" Login ", "", "get");
      localFormScreen.addLabel("");
      localFormScreen.addLinkButton(" Forgot Password ", "", "get");
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, paramString);
      if (this.loggedIn) {
        localFormScreen.getTextItem(0).readOnly = true;
      } else {
        localFormScreen.getTextItem(0).readOnly = false;
      }
      localFormScreen.setItemValue(1, "");
    }
    // Focus starts on the password field, since the username is usually filled in.
    localFormScreen.selectItem(1);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  public final void showChangeSubject(String paramString)
  {
    this.currentScreenName = "CHANGESUB";
    this.subject = paramString;
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.addTextField("New Subject", "", 0, true, true);
      localFormScreen.title = "Change Subject";
      localFormScreen.rightLabel = "Set";
      localFormScreen.leftLabel = "Back";
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, "");
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  public final void showChangeAlias(String paramString)
  {
    this.currentScreenName = "CHANGEALIAS";
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.addTextField("Your Alias", paramString, 1, true, true);
      localFormScreen.title = "Set Alias";
      localFormScreen.rightLabel = "Set";
      localFormScreen.leftLabel = "Back";
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, paramString);
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  public final void showConnectionType()
  {
    this.currentScreenName = "CONTYPE";
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      ChoiceItem localChoiceItem;
      (localChoiceItem = new ChoiceItem("Connection Type", true)).addOption("Socket Connection");
      localChoiceItem.addOption("Http Polling");
      localChoiceItem.selected = "Socket Connection";
      if (UserSession.getInstance().httpPolling) {
        localChoiceItem.selected = "Http Polling";
      }
      localFormScreen.title = "Connection Type";
      localFormScreen.addItem(localChoiceItem);
      localFormScreen.rightLabel = "Set";
      localFormScreen.leftLabel = "Back";
      putScreen(this.currentScreenName, localFormScreen);
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  public final void showChangeEmail()
  {
    this.currentScreenName = "CHANGEEMAIL";
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.addTextField("Email for Password Retrieval", "", 1, true, true);
      localFormScreen.title = "Change Email";
      localFormScreen.rightLabel = "Set";
      localFormScreen.leftLabel = "Back";
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, "");
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  public final void showChangePassword()
  {
    this.currentScreenName = "CHANGEPASSWORD";
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).title = "Password & Email Settings";
      localFormScreen.formId = this.currentScreenName;
      localFormScreen.addTextField("New Password", "", 0, true, false);
      localFormScreen.addTextField("Confirm Password", "", 0, true, false);
      CheckItem localCheckItem = new CheckItem("", "Remember Password");
      if (UserSession.getInstance().autoLogin) {
        localCheckItem.checked = true;
      } else {
        localCheckItem.checked = false;
      }
      localFormScreen.addItem(localCheckItem);
      localFormScreen.title = "Change Password";
      localFormScreen.rightLabel = "Change";
      localFormScreen.leftLabel = "Cancel";
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, "");
      localFormScreen.setItemValue(1, "");
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  /**
   * Always built new and put straight into the cache, bypassing putScreen eviction. formKey
   * decides what submit and cancel do with the value.
   */
  public final void showGenericForm(String paramString1, String paramString2, String paramString3)
  {
    this.currentScreenName = "GENERICFORM";
    this.formKey = paramString3;
    FormScreen localFormScreen;
    (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
    localFormScreen.title = paramString2;
    localFormScreen.addLabel(paramString1);
    localFormScreen.addTextField("", "", 0, true, true);
    localFormScreen.rightLabel = "Set";
    localFormScreen.leftLabel = "Cancel";
    this.screens.put(this.currentScreenName, localFormScreen);
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  /**
   * formAction, formKey and formType are kept for handleFormSubmit. A DROP form with a null
   * options array gets no input item at all. A non-null array must have at least one element,
   * since the first option is preselected.
   */
  public final void showGenericFormWithChoices(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String[] paramArrayOfString, int paramInt)
  {
    this.currentScreenName = "GENERICFORM1";
    this.formKey = paramString4;
    this.formAction = paramString1;
    this.formType = paramString5;
    FormScreen localFormScreen;
    (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
    localFormScreen.title = paramString3;
    localFormScreen.addLabel(paramString2);
    if ((paramString5.startsWith("TEXT")) || (paramString5.startsWith("NONE"))) {
      localFormScreen.addTextField("", "", paramInt, true, true);
    } else if (paramString5.startsWith("DROP")) {
      ChoiceItem localChoiceItem = new ChoiceItem("", true);
      if (paramArrayOfString != null)
      {
        for (int i = 0; i < paramArrayOfString.length; i++) {
          localChoiceItem.addOption(paramArrayOfString[i]);
        }
        localChoiceItem.selected = paramArrayOfString[0];
        localFormScreen.addItem(localChoiceItem);
      }
    }
    localFormScreen.rightLabel = "Set";
    localFormScreen.leftLabel = "Cancel";
    this.screens.put(this.currentScreenName, localFormScreen);
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  public final void showBroadcastMessage(String[] paramArrayOfString)
  {
    this.currentScreenName = "CREATEBROADMSG";
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.title = "Create Message";
      localFormScreen.addTextField("Message", "", 0, true, true);
      localFormScreen.rightLabel = "Send";
      localFormScreen.leftLabel = "Cancel";
      this.screens.put(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, "");
    }
    this.broadcastRecipients = paramArrayOfString;
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  /**
   * The gauge gets volume divided by 10, so the stored volume must be a numeric string. Settings
   * are read only when the form is first built. A cached form keeps its earlier values.
   */
  public final void showSoundSettings()
  {
    System.getProperty("microedition.io.file.FileConnection.version");
    this.currentScreenName = "SOUNDSETTINGS";
    FormScreen localFormScreen = (FormScreen)this.screens.get(this.currentScreenName);
    UserSession.getInstance();
    if (localFormScreen == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.title = "Alert & Sound Settings";
      CheckItem localCheckItem = new CheckItem("", "Enable Ticker Alert");
      if (this.tickerAlertEnabled) {
        localCheckItem.checked = true;
      } else {
        localCheckItem.checked = false;
      }
      localFormScreen.rightLabel = "Set";
      localFormScreen.leftLabel = "Cancel";
      localFormScreen.addGauge("Volume", Integer.parseInt(UserSession.getInstance().volumeSetting) / 10);
      localFormScreen.addGauge("Vibrating Level", UserSession.getInstance().vibrateLevel);
      localFormScreen.addItem(localCheckItem);
      localFormScreen.addGauge("Ticker Speed", this.tickerSpeed);
      if (this.tickerAlertEnabled) {
        ((CheckItem)localFormScreen.getItemAt(2)).checked = true;
      } else {
        ((CheckItem)localFormScreen.getItemAt(2)).checked = false;
      }
      putScreen(this.currentScreenName, localFormScreen);
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  /**
   * Always built new, with the canvas size. Yehba and Text Portal contacts are added by mobile
   * number, all other types by user id. addContactType is read later, on submit.
   */
  public final void showAddContact(String paramString1, String paramString2, String paramString3)
  {
    this.currentScreenName = "ADDCONTACT";
    this.screens.get(this.currentScreenName);
    FormScreen localFormScreen;
    (localFormScreen = new FormScreen(false)).width = this.mainCanvas.getWidth();
    localFormScreen.height = this.mainCanvas.getHeight();
    localFormScreen.formId = this.currentScreenName;
    if ((!paramString3.toLowerCase().equals("yehba")) && (!paramString3.toLowerCase().equals("textportal"))) {
      localFormScreen.addTextField("User Id", paramString1, 1, true, true);
    } else {
      localFormScreen.addTextField("Mobile Number e.g +639211111111", paramString1, 3, true, true);
    }
    localFormScreen.addTextField("NickName", paramString2, 0, true, true);
    localFormScreen.rightLabel = "Add";
    putScreen(this.currentScreenName, localFormScreen);
    this.addContactType = paramString3;
    localFormScreen.selectItem(0);
    localFormScreen.title = ("Add " + paramString3.toLowerCase() + " Contact");
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  public final void showConnectionSettings()
  {
    this.currentScreenName = "CONSETTINGS";
    FormScreen localFormScreen = (FormScreen)this.screens.get(this.currentScreenName);
    String str;
    str = String.valueOf(UserSession.getInstance().port);
    if (localFormScreen == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.title = "Connection Settings";
      localFormScreen.addTextField("Port Number:", str, 2, true, true);
      CheckItem localCheckItem;
      (localCheckItem = new CheckItem("Http Connection", "Http Connection (Polling)")).checked = UserSession.getInstance().httpPolling;
      localFormScreen.addItem(localCheckItem);
      localFormScreen.rightLabel = "Change";
      localFormScreen.leftLabel = "Back";
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, str);
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  public final void showInvite()
  {
    this.currentScreenName = "INVITE";
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.addTextField("Phone Number", "", 3, true, true);
      localFormScreen.title = "Invite a friend";
      localFormScreen.rightLabel = "Invite";
      localFormScreen.leftLabel = "Cancel";
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, "");
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  /**
   * The form is shared between SMS and Text Portal, with sendViaSms choosing the path on submit.
   * The message is limited to 110 characters.
   */
  public final void showSendSms(String paramString, boolean paramBoolean)
  {
    this.currentScreenName = "SENDSMS";
    this.sendViaSms = paramBoolean;
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.addTextField("To:", paramString, 3, true, true);
      TextItem localTextItem;
      (localTextItem = new TextItem("Message", "", 0, true, true)).maxLength = 110;
      localFormScreen.addItem(localTextItem);
      localFormScreen.rightLabel = "Send";
      localFormScreen.leftLabel = "Cancel";
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, paramString);
      localFormScreen.setItemValue(1, "");
    }
    if (paramBoolean) {
      localFormScreen.title = "Send SMS";
    } else {
      localFormScreen.title = "TXT PORTAL";
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  /**
   * The user id must hold '@', because the name before it is shown. When visibility is "0" or "1",
   * "-hidden-" is shown instead. editedUserId keeps the full id for the rename.
   */
  public final void showEditContact(ContactEntry paramContactEntry, String paramString)
  {
    String str1 = paramContactEntry.userId;
    String str2 = paramContactEntry.visibility;
    String str3 = str1.substring(0, str1.indexOf("@"));
    if ((str2.equals("0")) || (str2.equals("1"))) {
      str3 = "-hidden-";
    }
    this.currentScreenName = "EDITCONTACT";
    this.editedUserId = str1;
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.addTextField("User Id", str3, 1, false, true);
      localFormScreen.addTextField("NickName", paramString, 0, true, true);
      localFormScreen.title = "Edit Contact Info";
      localFormScreen.rightLabel = "Save";
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, str3);
      localFormScreen.setItemValue(1, paramString);
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  /**
   * Same '@' rule and hiding rule as showEditContact. The item order is id, nickname, status,
   * presence, but the parameters arrive as nickname, presence, status.
   */
  public final void showContactInfo(ContactEntry paramContactEntry, String paramString1, String paramString2, String paramString3)
  {
    String str1 = paramContactEntry.userId;
    String str2 = paramContactEntry.visibility;
    this.currentScreenName = "CONTACTINFO";
    FormScreen localFormScreen = (FormScreen)this.screens.get(this.currentScreenName);
    String str3;
    str3 = str1.substring(0, str1.indexOf("@"));
    if ((str2.equals("0")) || (str2.equals("1"))) {
      str3 = "-hidden-";
    }
    if (localFormScreen == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.title = "Contact Info";
      localFormScreen.addTextField("User Id:", str3, 1, false, false);
      localFormScreen.addTextField("NickName:", paramString1, 0, false, false);
      localFormScreen.addTextField("Status Message:", paramString3, 0, true, false);
      localFormScreen.addTextField("Presence: ", paramString2, 0, false, false);
      localFormScreen.leftLabel = "Back";
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, str3);
      localFormScreen.setItemValue(1, paramString1);
      localFormScreen.setItemValue(2, paramString3);
      localFormScreen.setItemValue(3, paramString2);
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  /**
   * This form is never cached, so every call builds a new one and the else branch does not run.
   */
  public final void showCustomStatus()
  {
    this.currentScreenName = "CUSTOMSTATUS";
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.rightLabel = "Set";
      localFormScreen.leftLabel = "Cancel";
      ChoiceItem localChoiceItem;
      (localChoiceItem = new ChoiceItem("Status:", true)).selected = "AVAILABLE";
      localChoiceItem.addOption("AVAILABLE");
      localChoiceItem.addOption("CHAT");
      localChoiceItem.addOption("AWAY");
      localChoiceItem.addOption("DND");
      localFormScreen.addItem(localChoiceItem);
      localFormScreen.addTextField("Custom Message:", "", 0, true, true);
      localFormScreen.title = "Status Message";
    }
    else
    {
      localFormScreen.setItemValue(1, "");
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  public final void showOtherImList()
  {
    this.currentScreenName = "OTHERIMLIST";
    ListScreen localListScreen;
    if ((localListScreen = (ListScreen)this.screens.get(this.currentScreenName)) == null)
    {
      ((BaseScreen)(localListScreen = new ListScreen("OTHERIMLIST"))).screenName = this.currentScreenName;
      localListScreen.setMode(localListScreen.modeOtherIm);
      putScreen(this.currentScreenName, localListScreen);
    }
    localListScreen.screenId = this.currentScreenName;
    this.mainCanvas.show(localListScreen);
    this.mainCanvas.select(0);
  }

  public final void showPhotoHistory()
  {
    this.currentScreenName = "PHOTOHISLIST";
    ListScreen localListScreen;
    if ((localListScreen = (ListScreen)this.screens.get(this.currentScreenName)) == null)
    {
      ((BaseScreen)(localListScreen = new ListScreen("PHOTOHISLIST"))).screenName = this.currentScreenName;
      localListScreen.setMode(2);
      putScreen(this.currentScreenName, localListScreen);
    }
    localListScreen.screenId = this.currentScreenName;
    this.mainCanvas.show(localListScreen);
    this.mainCanvas.select(0);
  }

  /**
   * Shows the roster, then selects its last row.
   */
  public final void selectLastRosterItem()
  {
    showRoster();
    ChatScreen localChatScreen;
    (localChatScreen = (ChatScreen)this.screens.get("ROSTER")).roster.selectedIndex = (localChatScreen.roster.size() - 1);
    this.mainCanvas.select(0);
  }

  public final void showCreateRoom()
  {
    this.currentScreenName = "CREATEROOM";
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.addTextField("Room Name", "", 0, true, true);
      localFormScreen.addCheckbox("", "", "Password Protected", false);
      localFormScreen.addTextField("Password", "", 65536, true, false);
      localFormScreen.title = "Create Room";
      localFormScreen.rightLabel = "Create";
      localFormScreen.leftLabel = "Cancel";
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, "");
      localFormScreen.setItemValue(2, "");
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  public final void showSearchRoom()
  {
    this.currentScreenName = "SEARCHCHATROOM";
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.addTextField("Room Name", "", 0, true, true);
      localFormScreen.title = "Search Room";
      localFormScreen.rightLabel = "Search";
      localFormScreen.leftLabel = "Cancel";
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, "");
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  public final void showServiceSettings()
  {
    this.currentScreenName = "SERVICESETTINGS";
    FormScreen localFormScreen = (FormScreen)this.screens.get(this.currentScreenName);
    String str = UserSession.getInstance().serviceImages;
    if (localFormScreen == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.title = "Service Settings";
      localFormScreen.rightLabel = "Set";
      localFormScreen.leftLabel = "Cancel";
      CheckItem localCheckItem;
      (localCheckItem = new CheckItem("Image Settings", "Load Images")).checked = str.equals("true");
      localFormScreen.addItem(localCheckItem);
      putScreen(this.currentScreenName, localFormScreen);
    }
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  public final void showAddOtherIm()
  {
    this.currentScreenName = "ADDOTHERIM";
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.addTextField("Profile Name:", "", 0, true, true);
      ChoiceItem localChoiceItem;
      (localChoiceItem = new ChoiceItem("Host", true)).selected = "yahoo";
      localChoiceItem.addOption("yahoo");
      localChoiceItem.addOption("msn");
      localFormScreen.addItem(localChoiceItem);
      localFormScreen.addTextField("User Name:", "", 1, true, true);
      localFormScreen.title = "Add IM";
      localFormScreen.addTextField("Password", "", 65536, true, true);
      localFormScreen.rightLabel = "Add";
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, "");
      localFormScreen.setItemValue(2, "");
      localFormScreen.setItemValue(3, "");
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  public final void showEditOtherIm(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    this.currentScreenName = "EDITOTHERIM";
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.addTextField("Profile Name:", paramString1, 0, true, true);
      ChoiceItem localChoiceItem;
      (localChoiceItem = new ChoiceItem("host", true)).addOption("yahoo");
      localChoiceItem.addOption("msn");
      localChoiceItem.selected = paramString2;
      localFormScreen.addItem(localChoiceItem);
      localFormScreen.title = ("Edit " + paramString2 + "IM");
      localFormScreen.addTextField("User Name:", paramString3, 1, true, true);
      localFormScreen.addTextField("Password", paramString4, 65536, true, true);
      localFormScreen.rightLabel = "Save";
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, paramString1);
      localFormScreen.setItemValue(1, paramString2);
      localFormScreen.setItemValue(2, paramString3);
      localFormScreen.setItemValue(3, paramString4);
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  /**
   * Selects the second-to-last roster row and marks the current screen as CHATROOMLIST. The roster
   * must have at least two rows for the index to stay in range.
   */
  public final void showChatRoomList()
  {
    showRoster();
    ChatScreen localChatScreen = (ChatScreen)this.screens.get("ROSTER");
    this.currentScreenName = "CHATROOMLIST";
    localChatScreen.roster.selectedIndex = (localChatScreen.roster.size() - 2);
  }

  public final void showChatRoom()
  {
    this.currentScreenName = "CHATROOM";
    ChatScreen localChatScreen;
    if ((localChatScreen = (ChatScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localChatScreen = new ChatScreen(this.currentScreenName)).chatKey = this.currentScreenName;
      putScreen(this.currentScreenName, localChatScreen);
    }
    localChatScreen.chatKey = this.currentScreenName;
    this.mainCanvas.show(localChatScreen);
    this.mainCanvas.select(0);
  }

  /**
   * These list screens are built new on each call, so the Hashtable lookup result is not used.
   */
  public final void showBroadcastList()
  {
    this.currentScreenName = "BROADCASTMSG";
    this.screens.get(this.currentScreenName);
    ListScreen localListScreen;
    ((BaseScreen)(localListScreen = new ListScreen("BROADCASTMSG"))).screenName = this.currentScreenName;
    localListScreen.setMode(localListScreen.modeDefault);
    putScreen(this.currentScreenName, localListScreen);
    localListScreen.screenId = this.currentScreenName;
    this.mainCanvas.show(localListScreen);
    this.mainCanvas.select(0);
  }

  public final void showBroadcastContacts()
  {
    this.currentScreenName = "BROADCASTMSGCONTACT";
    this.screens.get(this.currentScreenName);
    ListScreen localListScreen;
    ((BaseScreen)(localListScreen = new ListScreen("BROADCASTMSGCONTACT"))).screenName = this.currentScreenName;
    localListScreen.setMode(localListScreen.modeDefault);
    putScreen(this.currentScreenName, localListScreen);
    localListScreen.screenId = this.currentScreenName;
    this.mainCanvas.show(localListScreen);
    this.mainCanvas.select(0);
  }

  public final void showInviteMuc(MucRoom paramMucRoom)
  {
    try
    {
      this.currentScreenName = "INVITEMUC";
      this.screens.get(this.currentScreenName);
      ListScreen localListScreen;
      ((BaseScreen)(localListScreen = new ListScreen("INVITEMUC", paramMucRoom))).screenName = this.currentScreenName;
      localListScreen.screenId = this.currentScreenName;
      localListScreen.setMode(localListScreen.modeDefault);
      ((BaseScreen)localListScreen).rightLabel = "Invite";
      ((BaseScreen)localListScreen).backLabel = "Back";
      putScreen(this.currentScreenName, localListScreen);
      this.mainCanvas.show(localListScreen);
      this.mainCanvas.select(0);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public final void showMemberList()
  {
    this.currentScreenName = "MEMBERLIST";
    this.screens.get(this.currentScreenName);
    ListScreen localListScreen;
    ((BaseScreen)(localListScreen = new ListScreen(this.currentScreenName))).screenName = this.currentScreenName;
    localListScreen.setMode(localListScreen.modeMembers);
    putScreen(this.currentScreenName, localListScreen);
    localListScreen.loadMembers();
    this.mainCanvas.show(localListScreen);
    this.mainCanvas.select(0);
  }

  private void showExtractNumber()
  {
    this.currentScreenName = "EXTRACTNUMBER";
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.addLabel("Enter Mobile Number \n e.g +639211111111");
      localFormScreen.addTextField("", "+", 3, true, true);
      localFormScreen.title = "Sign In";
      localFormScreen.rightLabel = "SignIn";
      localFormScreen.leftLabel = "Cancel";
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, "+");
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  public final void showEnrollment()
  {
    this.currentScreenName = "ENROLLMENT";
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.addTextField("Choose Password", "", 65536, true, true);
      localFormScreen.addTextField("Confirm Password", "", 65536, true, true);
      localFormScreen.addTextField("Email (Optional)", "", 1, true, false);
      localFormScreen.title = "Account Registration";
      localFormScreen.rightLabel = "Register";
      localFormScreen.leftLabel = "Cancel";
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, "");
      localFormScreen.setItemValue(1, "");
      localFormScreen.setItemValue(2, "");
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  public final void showGroupList()
  {
    this.currentScreenName = "GROUPLIST";
    ListScreen localListScreen;
    if ((localListScreen = (ListScreen)this.screens.get(this.currentScreenName)) == null)
    {
      ((BaseScreen)(localListScreen = new ListScreen(this.currentScreenName))).screenName = this.currentScreenName;
      localListScreen.setMode(localListScreen.modeDefault);
      putScreen(this.currentScreenName, localListScreen);
    }
    localListScreen.refresh();
    this.mainCanvas.show(localListScreen);
    this.mainCanvas.select(0);
  }

  public final void showMucPassword(String paramString)
  {
    this.currentScreenName = "MUCPASSWORD";
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).formId = this.currentScreenName;
      localFormScreen.title = paramString;
      localFormScreen.addTextField("Room Password", "", 65536, true, true);
      localFormScreen.rightLabel = "Join";
      localFormScreen.leftLabel = "Cancel";
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, "");
      localFormScreen.title = paramString;
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  public final void showAddService()
  {
    this.currentScreenName = "ADDSERVICE";
    FormScreen localFormScreen;
    if ((localFormScreen = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (localFormScreen = new FormScreen(false)).title = "Add Service";
      localFormScreen.addTextField("Service Id", "", 0, true, true);
      localFormScreen.rightLabel = "Set";
      localFormScreen.leftLabel = "Cancel";
      localFormScreen.formId = this.currentScreenName;
      putScreen(this.currentScreenName, localFormScreen);
    }
    else
    {
      localFormScreen.setItemValue(0, "");
    }
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  /**
   * The browser page is cached and reused. Only its content is replaced. Cancel closes it and
   * removes it from the cache.
   */
  public final void showBrowserPage(byte[] paramArrayOfByte)
  {
    this.currentScreenName = "BROWSERPAGE";
    Object localObject;
    if ((localObject = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      localObject = new FormScreen(true);
      putScreen(this.currentScreenName, localObject);
    }
    ((FormScreen)localObject).setContent(paramArrayOfByte);
    this.mainCanvas.show((Page)localObject);
    this.mainCanvas.select(0);
  }

  /**
   * A null sender means an ad, with no save action. Otherwise the title uses the sender's display
   * name. The downloaded bytes must form a decodable image, or createImage throws.
   */
  public final void showSharedPhoto(String paramString1, String paramString2)
  {
    this.currentScreenName = "SHAREDPHOTO";
    FormScreen localFormScreen = new FormScreen(false);
    String str;
    if (paramString1 == null)
    {
      localFormScreen.title = (AppConstants.appName + " Ads ");
    }
    else
    {
      str = ResourceLoader.getInstance().displayName(paramString1);
      localFormScreen.title = (str + "'s Photo");
      localFormScreen.rightLabel = "Save Image";
      getInstance().mainCanvas.setStatus("Processing");
    }
    byte[] arrayOfByte = YBMidlet.getImagefrmUrl(paramString2, this.mainCanvas.getHeight(), this.mainCanvas.getWidth());
    if (paramString1 != null) {
      resetSelection();
    }
    Image localImage = Image.createImage(arrayOfByte, 0, arrayOfByte.length);
    ImageItem localImageItem;
    (localImageItem = new ImageItem(localImage)).scaled = true;
    localImageItem.align = "center";
    localImageItem.link = paramString2;
    localFormScreen.addItem(localImageItem);
    localFormScreen.leftLabel = "Back";
    localFormScreen.formId = this.currentScreenName;
    localFormScreen.closeable = false;
    localFormScreen.selectItem(0);
    this.mainCanvas.show(localFormScreen);
    this.mainCanvas.select(0);
  }

  /**
   * Keeps ROSTER, SERVICES and CHATROOM, and drops every other cached screen.
   */
  public final void clearScreens()
  {
    Enumeration localEnumeration = this.screens.keys();
    while (localEnumeration.hasMoreElements())
    {
      String str;
      if (!(str = (String)localEnumeration.nextElement()).equals("ROSTER"))
        if (!str.equals("SERVICES"))
          if (!str.equals("CHATROOM"))
            this.screens.remove(str);
    }
  }

  /**
   * Caches a screen under its name. When more than two screens are already cached, it first takes
   * the first two keys the Hashtable enumerates and removes each one unless it is CHATROOM, CHAT,
   * ROSTER or SERVICES. A pinned key still uses up one of the two turns, so a call can remove
   * zero, one or two screens. Which screens go depends on Hashtable enumeration order, not on age.
   */
  public final void putScreen(String paramString, Object paramObject)
  {
    // keeps the cache small by evicting up to two screens that are not pinned
    if (this.screens.size() > 2)
    {
      Enumeration localEnumeration = this.screens.keys();
      for (int i = 0; i < 2; i++)
      {
        String str;
        if (!(str = (String)localEnumeration.nextElement()).equals("CHATROOM"))
          if (!str.equals("CHAT"))
            if (!str.equals("ROSTER"))
              if (!str.equals("SERVICES"))
                this.screens.remove(str);
      }
    }
    // The new screen is stored after the eviction, so it is never one of the screens removed for
    // its own insertion.
    this.screens.put(paramString, paramObject);
  }

  /**
   * Closes every cached page before dropping the references. After this, the controller needs
   * initialize() again before use.
   */
  public final void dispose()
  {
    Page localPage;
    Enumeration localEnumeration = this.screens.keys();
    while (localEnumeration.hasMoreElements())
    {
      String str = (String)localEnumeration.nextElement();
      (localPage = (Page)this.screens.remove(str)).close();
    }
    this.screens = null;
    this.mainCanvas.clearStatus();
    MainCanvas.release();
    this.mainCanvas = null;
    if (this.images != null)
    {
      this.images.clear();
      this.images = null;
    }
    if (this.sprites != null)
    {
      this.sprites.clear();
      this.sprites = null;
    }
    this.dialogQueue.removeAllElements();
    Network.getInstance().shutdown();
  }

  private void quitApp()
  {
    this.midlet.destroyApp(true);
  }

  /**
   * Dispatches on formId. Each branch reads items by position, so the item order built in the
   * matching show method must not change.
   */
  public final void handleFormSubmit(FormScreen paramFormScreen)
  {
    if (paramFormScreen.formId.equals("LOGINFORM"))
    {
      showRoster();
      String str1 = paramFormScreen.getTextItem(0).getValue();
      String str2 = paramFormScreen.getTextItem(1).getValue();
      // The alert is shown only when both fields are empty. One empty field is still sent to
      // login.
      if ((str1.equals("")) && (str2.equals(""))) {
        enqueueDialog("ALERT", "", "Fill in the necessary info", "");
      } else {
        UserSession.getInstance().userName = str1;
        UserSession.getInstance().password = str2;
        UserSession.getInstance().autoLogin = paramFormScreen.getCheckItem(2).checked;
        UserSession.getInstance().login();
      }
    }
    else if (paramFormScreen.formId.equals("ADDCONTACT"))
    {
      String str3 = paramFormScreen.getTextItem(0).getValue();
      String str2 = paramFormScreen.getTextItem(1).getValue();
      String str1 = this.addContactType.toLowerCase();
      String str5 = str3;
      // A leading '+' is removed from the id before any domain is appended.
      if (str3.startsWith("+")) {
        str5 = str5.substring(1, str5.length());
      }
      int i = str5.indexOf("@");
      // Yahoo, ICQ and Text Portal ids always get a host under the session domain. A Google id
      // gets "@gmail.com" only when it has no '@' yet. Any other type is sent as typed, apart from
      // the '+' removal.
      if (str1.equals("yahoo")) {
        str5 = str5 + "@yahoo." + ((ClientSession)UserSession.getInstance()).domain;
      } else if (str1.equals("icq")) {
        str5 = str5 + "@icq." + ((ClientSession)UserSession.getInstance()).domain;
      } else if (str1.equals("msn")) {
        if (i != -1) {
          str5 = str5.substring(0, i) + "@msn." + str5.substring(i + 1);
        }
      } else if (str1.equals("google")) {
        if (i == -1) {
          str5 = str5 + "@gmail.com";
        }
      } else if (str1.equals("textportal")) {
        str5 = str5 + "@textportal." + ((ClientSession)UserSession.getInstance()).domain;
      }
      UserSession.getInstance().addContact(str5, str2);
      showRoster();
    }
    else if (paramFormScreen.formId.equals("EDITCONTACT"))
    {
      String str2 = paramFormScreen.getTextItem(1).getValue();
      UserSession.getInstance().renameContact(this.editedUserId, str2);
      showRoster();
    }
    else if (paramFormScreen.formId.equals("ADDOTHERIM"))
    {
      String str5 = paramFormScreen.getTextItem(0).getValue();
      String str6 = paramFormScreen.getItemAt(1).getValue();
      String str7 = paramFormScreen.getTextItem(2).getValue();
      String str8 = paramFormScreen.getTextItem(3).getValue();
      ImAccount localImAccount = new ImAccount(str5, str6, str7, str8, false);
      ImAccountList.getInstance().accounts.addElement(localImAccount);
      ImAccountList.getInstance().save();
      showOtherImList();
      if (UserSession.getInstance().firstRun)
      {
        UserSession.getInstance().connectAccount(str6, str7, str8, "");
        this.mainCanvas.setStatus("Logging in to " + str6);
        enqueueDialog("ALERT", "", AppConstants.welcomeMessage, "");
        showChangeAlias("");
      }
    }
    else if (paramFormScreen.formId.equals("EDITOTHERIM"))
    {
      String str5 = paramFormScreen.getTextItem(0).getValue();
      String str6 = paramFormScreen.getItemAt(1).getValue();
      String str7 = paramFormScreen.getTextItem(2).getValue();
      String str8 = paramFormScreen.getTextItem(3).getValue();
      ImAccount localImAccount;
      (localImAccount = ImAccountList.getInstance().editing).profileName = str5;
      localImAccount.host = str6;
      localImAccount.userName = str7;
      localImAccount.password = str8;
      ImAccountList.getInstance().save();
      showOtherImList();
    }
    else if (paramFormScreen.formId.equals("CONSETTINGS"))
    {
      String str5 = paramFormScreen.getTextItem(0).getValue();
      boolean bool = paramFormScreen.getCheckItem(1).checked;
      PreferenceStore.getInstance().putString("port", str5);
      PreferenceStore.getInstance().putString("httpenable", String.valueOf(bool));
      // parseInt throws NumberFormatException on a non-numeric port, and by this point the raw
      // string is already saved in preferences.
      UserSession.getInstance().port = Integer.parseInt(str5);
      UserSession.getInstance().httpPolling = bool;
      showRoster();
    }
    else if (paramFormScreen.formId.equals("CHANGEALIAS"))
    {
      String str5 = paramFormScreen.getTextItem(0).getValue();
      // Checks run in this order: unchanged alias, '@', then space. Only an alias that passes all
      // three is saved and applied.
      if (str5.equals(UserSession.getInstance().alias))
      {
        enqueueDialog("ALERT", "", "You haven't change your alias", "");
      }
      else if (str5.indexOf("@") != -1)
      {
        enqueueDialog("ALERT", "", "No '@' please", "");
      }
      else if (str5.indexOf(" ") != -1)
      {
        enqueueDialog("ALERT", "", "Please create a single word alias", "");
      }
      else
      {
        UserSession.getInstance().setAlias(str5);
        PreferenceStore.getInstance().putString("ALIAS", str5);
        UserSession.getInstance().setDisplayName(str5);
        if (UserSession.getInstance().firstRun)
        {
          UserSession.getInstance().firstRun = false;
          showRoster();
        }
        else
        {
          showChatRoomList();
        }
      }
    }
    else if (paramFormScreen.formId.equals("SENDSMS"))
    {
      String str2 = paramFormScreen.getTextItem(1).getValue();
      String str5;
      // As in handleCommand, any '+' causes the first character to be removed.
      if ((str5 = paramFormScreen.getTextItem(0).getValue()).indexOf("+") != -1) {
        str5 = str5.substring(1, str5.length());
      }
      if (!this.sendViaSms)
      {
        try
        {
          // The Text Portal path sends only when the number is all digits. The message goes to the
          // infobot address under the session domain as "SMS +number text".
          Long.parseLong(str5);
          String str4 = new StringBuffer().append("SMS +").append(str5).append(" ").append(str2).toString();
          UserSession.getInstance().sendMessage(new StringBuffer().append("infobot@infobot.").append(((ClientSession)UserSession.getInstance()).domain).toString(), str4);
        }
        catch (NumberFormatException localNumberFormatException)
        {
          localNumberFormatException.printStackTrace();
          enqueueDialog("ALERT", "", "Can't send message to user via Text Portal", "");
        }
      }
      else
      {
        // The direct SMS path does not send yet. It queues a confirmation dialog whose payload
        // "number|text|" is split again by the SENDSMS command.
        String str4 = new StringBuffer().append(str5).append("|").append(str2).append("|").toString();
        enqueueDialog("DIALOG", "SENDSMS", new StringBuffer().append("Local carrier rates apply, write SMS to:\n").append(str5).append(" ?").toString(), str4);
      }
      showRoster();
    }
    else if (paramFormScreen.formId.equals("INVITE"))
    {
      String str5 = paramFormScreen.getTextItem(0).getValue();
      String str4 = "Please download and install YB IM on your phone now so I can add you to my contact list. Here's the link http://www.messenger.example";
      try
      {
        UserSession.sendSms(str4, str5);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        enqueueDialog("ALERT", "", "Can't send the invite via SMS", "");
      }
      showRoster();
    }
    else if (paramFormScreen.formId.equals("ADDSERVICE"))
    {
      String str2 = paramFormScreen.getTextItem(0).getValue();
      this.mainCanvas.setStatus("Subcribing service");
      UserSession.getInstance().addService(str2, 1);
      UserSession.getInstance().loadServices();
      selectLastRosterItem();
    }
    else if (paramFormScreen.formId.equals("CHANGEEMAIL"))
    {
      String str2 = paramFormScreen.getTextItem(0).getValue();
      UserSession.getInstance().changeEmail(str2);
      showRoster();
    }
    else if (paramFormScreen.formId.equals("CHANGEPASSWORD"))
    {
      String str4 = UserSession.getInstance().password;
      String str5 = paramFormScreen.getTextItem(0).getValue();
      String str6 = paramFormScreen.getTextItem(1).getValue();
      CheckItem localCheckItem = paramFormScreen.getCheckItem(2);
      // The auto-login flag is saved whatever happens with the passwords.
      PreferenceStore.getInstance().putString("autologin", String.valueOf(localCheckItem.checked));
      UserSession.getInstance().autoLogin = localCheckItem.checked;
      // both fields left empty only toggles auto login
      if ((str5 != null) && (str6 != null) && (!((str5.equals("")) && (str6.equals(""))))) {
        if (str5.equals(str6))
        {
          if (localCheckItem.checked) {
            this.mainCanvas.showMessage("Auto Login Enabled");
          } else {
            this.mainCanvas.showMessage("Auto Login Disabled ");
          }
          showRoster();
          // The old password is captured before this overwrite, because changePassword needs both
          // the old and the new value.
          PreferenceStore.getInstance().putString("password", str6);
          UserSession.getInstance().password = str6;
          UserSession.getInstance().changePassword(str4, str6);
        }
        else
        {
          this.mainCanvas.showMessage("Password does not match");
        }
      }
      if ((str5.equals("")) && (str6.equals("")))
      {
        if (localCheckItem.checked) {
          enqueueDialog("ALERT", "", "Auto Login Enabled", "");
        } else {
          enqueueDialog("ALERT", "", "Auto Login Disabled ", "");
        }
        showRoster();
      }
    }
    else if (paramFormScreen.formId.equals("SOUNDSETTINGS"))
    {
      // The gauge shows volume divided by 10, so a "0" is appended to turn it back. For example,
      // gauge 5 is stored as "50".
      String str9 = new StringBuffer().append(paramFormScreen.getItemAt(0).getValue()).append("0").toString();
      UserSession.getInstance().vibrateLevel = Integer.parseInt(paramFormScreen.getItemAt(1).getValue());
      UserSession.getInstance().volumeSetting = str9;
      this.tickerAlertEnabled = paramFormScreen.getCheckItem(2).checked;
      this.tickerSpeed = Integer.parseInt(paramFormScreen.getItemAt(3).getValue());
      PreferenceStore.getInstance().putString("SETTINGS_TICKER", String.valueOf(this.tickerAlertEnabled));
      PreferenceStore.getInstance().putString("setting_speed_ticker", String.valueOf(this.tickerSpeed));
      PreferenceStore.getInstance().putString("VolumeSettings", str9);
      PreferenceStore.getInstance().putString("VIBRATELEVEL", String.valueOf(UserSession.getInstance().vibrateLevel));
      // The tone is saved only when it differs from the default, so the stored value is left as it
      // was otherwise.
      if (!UserSession.getInstance().alertTone.equals("Default.mid")) {
        PreferenceStore.getInstance().putString("alertmsgtone", UserSession.getInstance().alertTone);
      }
      showRoster();
    }
    else if (paramFormScreen.formId.equals("CREATEROOM"))
    {
      String str2 = paramFormScreen.getTextItem(0).getValue();
      String str4 = paramFormScreen.getTextItem(2).getValue();
      CheckItem localCheckItem = paramFormScreen.getCheckItem(1);
      // Names with '@' or a space are refused and the form stays open. Nothing is sent for them.
      if (str2.indexOf("@") != -1)
      {
        enqueueDialog("ALERT", "", "Please don't use '@' in creating a room", "");
        return;
      }
      if (str2.indexOf(" ") != -1)
      {
        enqueueDialog("ALERT", "", "One word room name only", "");
        return;
      }
      if (localCheckItem.checked) {
        UserSession.getInstance().joinProtectedRoom(str2, str4);
      } else {
        UserSession.getInstance().joinRoom(str2);
      }
      showChatRoomList();
      this.mainCanvas.setStatus("Joining " + str2);
    }
    else if (paramFormScreen.formId.equals("SEARCHCHATROOM"))
    {
      String str2 = paramFormScreen.getTextItem(0).getValue();
      UserSession.getInstance().searchRoom(str2);
      showChatRoomList();
    }
    else if (paramFormScreen.formId.equals("GENERICFORM1"))
    {
      // The value is read from item 0 whatever the form type. TEXT and NONE forms read it as a
      // text item.
      String str8 = paramFormScreen.getItemAt(0).getValue();
      if ((this.formType.startsWith("TEXT")) || (this.formType.startsWith("NONE"))) {
        str8 = paramFormScreen.getTextItem(0).getValue();
      } else if (this.formType.startsWith("DROP")) {
        str8 = paramFormScreen.getItemAt(0).getValue();
      }
      UserSession.getInstance().respond(this.formAction, this.formKey, str8);
      showRoster();
    }
    else if (paramFormScreen.formId.equals("GENERICFORM"))
    {
      String str8 = paramFormScreen.getTextItem(0).getValue();
      // The key prefix sets the follow-up. "ALIAS" sets and saves the alias and returns to the
      // room list. "alias" also stores it as an option. Any other key is only sent as an option.
      if (this.formKey.startsWith("ALIAS"))
      {
        UserSession.getInstance().setAlias(str8);
        PreferenceStore.getInstance().putString("ALIAS", str8);
        showChatRoomList();
      }
      else if (this.formKey.startsWith("alias"))
      {
        UserSession.getInstance().setOption(this.formKey, str8);
        UserSession.getInstance().saveAlias(str8);
        showRoster();
      }
      else
      {
        UserSession.getInstance().setOption(this.formKey, str8);
        showRoster();
      }
    }
    else if (paramFormScreen.formId.equals("EXTRACTNUMBER"))
    {
      String str5 = paramFormScreen.getTextItem(0).getValue();
      // The field starts as "+". That value alone counts as empty input.
      if (str5.equals("+"))
      {
        enqueueDialog("ALERT", "", "Please enter your mobile number", "");
      }
      else
      {
        if (!str5.startsWith("+")) {
          str5 = "+" + str5;
        }
        this.mainCanvas.setStatus("Checking ID");
        // When logged in, the session is cleared and the number is registered without its '+'.
        // When logged out, the number is checked with the '+' kept.
        if (this.loggedIn)
        {
          UserSession.getInstance().clearSession();
          UserSession.getInstance().registerNumber(str5.substring(1));
        }
        else
        {
          UserSession.getInstance().checkNumber(str5);
        }
      }
    }
    else if (paramFormScreen.formId.equals("ENROLLMENT"))
    {
      String str5 = paramFormScreen.getTextItem(0).getValue();
      String str6 = paramFormScreen.getTextItem(1).getValue();
      String str7 = paramFormScreen.getTextItem(2).getValue();
      // The account is created only when both password fields match. firstRun is set so that later
      // screens run the first-time flow.
      if (str5.equals(str6))
      {
        UserSession.getInstance().createAccount(UserSession.getInstance().userName, str5, "", "", "", "", str7, AppConstants.serverHost);
        UserSession.getInstance().password = str5;
        UserSession.getInstance().firstRun = true;
        showRoster();
        this.mainCanvas.setStatus("Creating your account ...");
      }
      else
      {
        enqueueDialog("ALERT", "", "Passwords do not match.", "");
      }
    }
    else if (paramFormScreen.formId.equals("CREATEBROADMSG"))
    {
      String str8 = paramFormScreen.getTextItem(0).getValue();
      UserSession.getInstance().sendBroadcast(this.broadcastRecipients, str8);
      showRoster();
    }
    else if (paramFormScreen.formId.equals("CHANGESUB"))
    {
      String str2 = paramFormScreen.getTextItem(0).getValue();
      UserSession.getInstance().setRoomSubject(this.subject, str2);
      showChatRoom();
    }
    else if (paramFormScreen.formId.equals("CUSTOMSTATUS"))
    {
      String str8 = paramFormScreen.getItemAt(0).getValue();
      String str6 = paramFormScreen.getTextItem(1).getValue();
      UserSession.getInstance().setStatus(str8, str6);
      setPresence(str8, str6);
      showRoster();
      this.mainCanvas.refreshStatus();
    }
    else if (paramFormScreen.formId.equals("MUCPASSWORD"))
    {
      String str9 = paramFormScreen.title;
      String str8 = paramFormScreen.getTextItem(0).getValue();
      UserSession.getInstance().joinProtectedRoom(str9, str8);
      showRoster();
      this.mainCanvas.setStatus("Joining " + str9);
    }
    else if (paramFormScreen.formId.equals("YEHBA_ADS"))
    {
      showRoster();
    }
    else if (paramFormScreen.formId.equals("SHAREDPHOTO"))
    {
      ImageItem localImageItem;
      String str5;
      if ((str5 = (localImageItem = (ImageItem)paramFormScreen.getItemAt(0)).link) != null) {
        enqueueDialog("DIALOG", "DOWNLOADINGIMAGE", "Warning!\n Downloading the image might cause the application to close.\n Do you want to continue?", str5);
      }
    }
    else if (paramFormScreen.formId.equals("SERVICESETTINGS"))
    {
      CheckItem localCheckItem = paramFormScreen.getCheckItem(0);
      UserSession.getInstance().serviceImages = String.valueOf(localCheckItem.checked);
      PreferenceStore.getInstance().putString("SERVICESETTINGS", String.valueOf(localCheckItem.checked));
      showRoster();
    }
    else if (paramFormScreen.formId.equals("DISPLAYSETTINGS"))
    {
      // Font sizes are stored only on screens wider than 128 pixels with at least 65536 colours.
      // On other devices the values are discarded.
      if ((this.mainCanvas.getWidth() > 128) && (getDisplay().numColors() >= 65536))
      {
        UserSession.getInstance().contactFontSize = String.valueOf(paramFormScreen.getItemAt(0).getValue());
        PreferenceStore.getInstance().putString("CONTACTFONTSIZE", paramFormScreen.getItemAt(0).getValue());
        UserSession.getInstance().chatFontSize = paramFormScreen.getItemAt(1).getValue();
        PreferenceStore.getInstance().putString("CHATFONTSIZE", paramFormScreen.getItemAt(1).getValue());
      }
      showRoster();
    }
    else if (paramFormScreen.formId.equals("ADSPHOTO"))
    {
      String str8 = ((ImageItem)paramFormScreen.getItemAt(0)).link;
      UserSession.getInstance().setAdPhoto(str8);
    }
    else if (paramFormScreen.formId.equals("CONTYPE"))
    {
      String str9 = ((ChoiceItem)paramFormScreen.getItemAt(0)).getValue();
      boolean bool = false;
      showRoster();
      // Any choice other than "Http Polling" means a socket connection. The reconnect runs before
      // the setting is saved.
      if (str9.equals("Http Polling")) {
        bool = true;
      }
      UserSession.getInstance().httpPolling = bool;
      UserSession.getInstance().reconnect();
      PreferenceStore.getInstance().putString("httpenable", String.valueOf(bool));
    }
    else
    {
      showRoster();
    }
  }

  /**
   * Most cancels return to the screen the form was opened from. Anything not listed here falls
   * through to the roster at the end.
   */
  public final void handleFormCancel(FormScreen paramFormScreen)
  {
    if (paramFormScreen.formId.equals("ADDOTHERIM"))
    {
      showOtherImList();
      return;
    }
    if (paramFormScreen.formId.equals("EDITOTHERIM"))
    {
      showOtherImList();
      return;
    }
    if (paramFormScreen.formId.equals("CREATEROOM"))
    {
      showChatRoomList();
      return;
    }
    if (paramFormScreen.formId.equals("SEARCHCHATROOM"))
    {
      showChatRoomList();
      return;
    }
    if (paramFormScreen.formId.equals("GENERICFORM"))
    {
      if (this.formKey.startsWith("ALIAS"))
      {
        showChatRoomList();
        return;
      }
      // Generic forms with "email-ret" or "alias" keys fall through to the roster. Other unmatched
      // keys return without changing the screen.
      if ((!this.formKey.startsWith("email-ret")) && (!this.formKey.startsWith("alias")))
      {
        if (this.formKey.startsWith("chatentrancemsg"))
        {
          showChatRoomList();
          return;
        }
        if (this.formKey.startsWith("chatexit"))
        {
          showChatRoomList();
          return;
        }
        return;
      }
    }
    else
    {
      if (paramFormScreen.formId.equals("CHANGESUB"))
      {
        showChatRoom();
        return;
      }
      if (paramFormScreen.formId.equals("ADDSERVICE"))
      {
        selectLastRosterItem();
        UserSession.getInstance().refreshServices();
        return;
      }
      if (paramFormScreen.formId.equals("BROWSERPAGE"))
      {
        paramFormScreen.close();
        this.screens.remove("BROWSERPAGE");
        selectLastRosterItem();
        return;
      }
      // Cancelling the alias form on a first run ends the first-run state and goes to the roster.
      // Otherwise it goes to the room list.
      if (paramFormScreen.formId.equals("CHANGEALIAS"))
      {
        if (!UserSession.getInstance().firstRun)
        {
          showChatRoomList();
          return;
        }
        UserSession.getInstance().firstRun = false;
      }
      else if ((paramFormScreen.formId.equals("ADSPHOTO")) && (!this.adsDismissable))
      {
        UserSession.getInstance().saveSession();
        this.midlet.destroyApp(true);
        return;
      }
    }
    showRoster();
  }

  public final void handleAlertDismiss(BaseScreen paramBaseScreen)
  {
    if (paramBaseScreen.screenName.equals("INVITEMUC"))
    {
      showChatRoom();
      return;
    }
    if (paramBaseScreen.screenName.equals("MEMBERLIST"))
    {
      showChatRoom();
      return;
    }
    showRoster();
  }

  /**
   * The app is destroyed only when platformRequest returns true, which signals that the midlet
   * must exit before the request can run.
   */
  public final void openUrl(String paramString)
  {
    try
    {
      if (this.midlet.platformRequest(paramString))
      {
        UserSession.getInstance().saveSession();
        this.midlet.destroyApp(true);
      }
    }
    catch (ConnectionNotFoundException localConnectionNotFoundException)
    {
      localConnectionNotFoundException.printStackTrace();
    }
  }

  /**
   * Every command first removes the dialog that produced it from the queue head. So a dialog
   * queued while a command is handled lands behind any others already waiting.
   */
  public final void handleCommand(String paramString1, String paramString2)
  {
    this.dirty = true;
    dismissDialog();
    String str1;
    if (paramString1.equals("LOGOUT"))
    {
      // An empty account name means a full logout, which saves the session and ends the midlet. A
      // non-empty name logs out only that account.
      if (paramString2.length() == 0)
      {
        UserSession.getInstance().saveSession();
        this.midlet.destroyApp(true);
      }
      else
      {
        this.mainCanvas.setStatus("Logging off " + paramString2);
        UserSession.getInstance().logout(paramString2);
      }
    }
    else if (paramString1.equals("EXIT"))
    {
      getInstance().quitApp();
    }
    else if (paramString1.equals("SUBREQ"))
    {
      StringParser localStringParser = new StringParser();
      str1 = StringParser.nextField(localStringParser, paramString2);
      String str2 = StringParser.nextField(localStringParser, paramString2);
      UserSession.getInstance().handleSubscription(str1, str2);
      this.mainCanvas.select(0);
    }
    else if (paramString1.equals("SUBREQCHAT"))
    {
      StringParser localStringParser = new StringParser();
      str1 = StringParser.nextField(localStringParser, paramString2);
      String str2 = StringParser.nextField(localStringParser, paramString2);
      UserSession.getInstance().sendChat(str1, str2, true);
    }
    else if (paramString1.equals("MUCINVITE"))
    {
      MucRoom localMucRoom;
      // A room that comes back joined is only registered and shown. Otherwise, the three-room
      // limit is checked before the room is added to the room list and a join is sent.
      if ((localMucRoom = RoomRegistry.getInstance().createRoom(paramString2, 30, "public", true)).joined)
      {
        RoomRegistry.getInstance().register(localMucRoom);
        getScreen("CHATROOM");
        showChatRoom();
      }
      else
      {
        // The limit counts the rooms in RoomRegistry, so rooms held there count even while a join
        // is still pending.
        if (RoomRegistry.getInstance().rooms.size() >= 3)
        {
          enqueueDialog("ALERT", "", "You cannot join more than 3 rooms at a time.", "");
          return;
        }
        ListScreen localListScreen;
        if ((localListScreen = (ListScreen)getScreen("CHATROOMLIST")) == null)
        {
          ((BaseScreen)(localListScreen = new ListScreen("CHATROOMLIST"))).screenName = "CHATROOMLIST";
          localListScreen.setMode(localListScreen.modeMembers);
          this.screens.put("CHATROOMLIST", localListScreen);
        }
        localListScreen.addRoom(localMucRoom.name, localMucRoom.description);
        UserSession.getInstance().joinRoom(localMucRoom.name);
      }
    }
    else if (paramString1.equals("SENDSMS"))
    {
      StringParser localStringParser = new StringParser();
      // Removes the first character whenever the number holds a '+' anywhere, so "+63..." becomes
      // "63...".
      if ((str1 = StringParser.nextField(localStringParser, paramString2)).indexOf("+") != -1) {
        str1 = str1.substring(1, str1.length());
      }
      String str3 = StringParser.nextField(localStringParser, paramString2);
      try
      {
        // parseLong only checks that the number is all digits. A '+' is added back unless the
        // number starts with "0", so "639..." is sent as "+639..." and "0917..." is sent
        // unchanged.
        Long.parseLong(str1);
        if ((!str1.startsWith("0")) && (!str1.startsWith("+"))) {
          str1 = "+" + str1;
        }
        try
        {
          UserSession.sendSms(str3, str1);
        }
        catch (Exception localException)
        {
          enqueueDialog("ALERT", "", "Can't send message to user via SMS", "");
          localException.printStackTrace();
        }
      }
      catch (NumberFormatException localNumberFormatException)
      {
        localNumberFormatException.printStackTrace();
        enqueueDialog("ALERT", "", "Can't send message to user via SMS", "");
      }
    }
    else if (paramString1.equals("WIZ_ASK_RELOGIN"))
    {
      if (UserSession.getInstance().connectionOpen)
      {
        showConnectionType();
      }
      else
      {
        UserSession.getInstance().reconnect();
      }
    }
    else if (paramString1.equals("WIZ_ASK_FIRST_TIME"))
    {
      showExtractNumber();
    }
    else if (paramString1.equals("WIZ_ASK_ADD_OTHER_IM"))
    {
      showAddOtherIm();
    }
    else if (paramString1.equals("WIZ_ASK_CHANGE_NUMBER"))
    {
      // Clears the stored credentials and the resource cache before asking for the new number, so
      // nothing tied to the old number is reused.
      resetSettings();
      ResourceLoader localResourceLoader;
      (localResourceLoader = ResourceLoader.getInstance()).clearCache();
      localResourceLoader.reset();
      showExtractNumber();
    }
    else if (paramString1.equals("DOWNLOADINGIMAGE"))
    {
      try
      {
        if (this.midlet.platformRequest(paramString2)) {
          this.midlet.destroyApp(true);
        }
      }
      catch (ConnectionNotFoundException localConnectionNotFoundException)
      {
        localConnectionNotFoundException.printStackTrace();
      }
    }
    else if (paramString1.equals("PHOTOSHAREDIALOG"))
    {
      StringParser localStringParser = new StringParser();
      String str4 = StringParser.nextField(localStringParser, paramString2);
      str1 = StringParser.nextField(localStringParser, paramString2);
      showSharedPhoto(str4, str1);
    }
    else if (paramString1.equals("RESTOREDEFAULT"))
    {
      resetSettings();
      ResourceLoader localResourceLoader;
      (localResourceLoader = ResourceLoader.getInstance()).clearCache();
      localResourceLoader.reset();
      UserSession.getInstance().restoreDefaults();
    }
    else if (paramString1.equals("GENERALQUERY"))
    {
      StringParser localStringParser = new StringParser();
      str1 = StringParser.nextField(localStringParser, paramString2);
      String str7 = StringParser.nextField(localStringParser, paramString2);
      UserSession.getInstance().respond(str1, str7, "YES");
    }
    else if (paramString1.equals("KICKAMEMBER"))
    {
      StringParser localStringParser = new StringParser();
      str1 = StringParser.nextField(localStringParser, paramString2);
      String str7 = StringParser.nextField(localStringParser, paramString2);
      UserSession.getInstance().kickMember(str1, str7);
    }
    else if (paramString1.equals("DELCONTACT"))
    {
      UserSession.getInstance().deleteContact(paramString2);
      showRoster();
    }
  }

  /**
   * Writes default values straight to the preference store. Counters such as "imindex" and the
   * recent-room lists are reset to an empty "0!" list. The volume "50" matches the gauge value 5
   * that showSoundSettings displays. The ticker speed 3 matches the tickerSpeed field default.
   */
  public static void resetSettings()
  {
    UserSession.getInstance().userName = "";
    UserSession.getInstance().password = "";
    UserSession.getInstance().setDisplayName("You");
    PreferenceStore.getInstance().putString("user", "");
    PreferenceStore.getInstance().putString("password", "");
    PreferenceStore.getInstance().putString("autologin", "false");
    PreferenceStore.getInstance().putString("imindex", "0!");
    PreferenceStore.getInstance().putString("recentrooms2", "0!");
    PreferenceStore.getInstance().putString("recentroomstype", "0!");
    PreferenceStore.getInstance().putString("blogAlias", "");
    PreferenceStore.getInstance().putString("MSGSETTINGS", "true");
    PreferenceStore.getInstance().putString("SETTINGS_TICKER", "true");
    PreferenceStore.getInstance().putString("SERVICESETTINGS", "true");
    PreferenceStore.getInstance().putString("SoundSettings", "true");
    PreferenceStore.getInstance().putString("VolumeSettings", "50");
    PreferenceStore.getInstance().putString("CONTACTFONTSIZE", "small");
    PreferenceStore.getInstance().putString("CHATFONTSIZE", "small");
    PreferenceStore.getInstance().putString("alertmsgtone", "Default.mid");
    PreferenceStore.getInstance().putString("setting_speed_ticker", String.valueOf(3));
    PreferenceStore.getInstance().putString("serviceicon", "true");
  }

  /**
   * Cancelling WIZ_ASK_RELOGIN resets the relogin counter and then offers a number change.
   * Cancelling GENERALQUERY sends "NO", mirroring the "YES" that handleCommand sends.
   */
  public final void handleDialogCancel(String paramString1, String paramString2)
  {
    this.dirty = true;
    dismissDialog();
    if (paramString1.equals("WIZ_ASK_ADD_OTHER_IM"))
    {
      enqueueDialog("ALERT", "", AppConstants.welcomeMessage, "");
      showChangeAlias("");
    }
    else if (paramString1.equals("WIZ_ASK_RELOGIN"))
    {
      UserSession.getInstance().reloginAttempts = 0;
      enqueueDialog("DIALOG", "WIZ_ASK_CHANGE_NUMBER", "Do you want to change the number you are using? \n\n(Warning! user's data and services downloads will be lost)", "");
    }
    else if (paramString1.equals("SUBREQ"))
    {
      StringParser localStringParser = new StringParser();
      String str1 = StringParser.nextField(localStringParser, paramString2);
      UserSession.getInstance().denySubscription(str1);
    }
    else if (paramString1.equals("SUBREQCHAT"))
    {
      StringParser localStringParser = new StringParser();
      String str1 = StringParser.nextField(localStringParser, paramString2);
      String str2 = StringParser.nextField(localStringParser, paramString2);
      UserSession.getInstance().sendChat(str1, str2, false);
    }
    else if (paramString1.equals("GENERALQUERY"))
    {
      StringParser localStringParser = new StringParser();
      String str1 = StringParser.nextField(localStringParser, paramString2);
      String str2 = StringParser.nextField(localStringParser, paramString2);
      UserSession.getInstance().respond(str1, str2, "NO");
    }
    this.mainCanvas.focus(0);
  }

  public final void resetSelection()
  {
    this.mainCanvas.focus(0);
  }

  public final void clearSelection()
  {
    this.mainCanvas.focus(0);
  }

  /**
   * Returns null when no dialog is waiting.
   */
  public final String[] getDialogArgs()
  {
    String[] arrayOfString = null;
    if (this.dialogQueue.size() > 0) {
      arrayOfString = (String[])this.dialogQueue.elementAt(0);
    }
    return arrayOfString;
  }

  /**
   * Removes only the head entry. It does nothing on an empty queue.
   */
  public final void dismissDialog()
  {
    if (this.dialogQueue.size() > 0) {
      this.dialogQueue.removeElementAt(0);
    }
  }

  /**
   * The dialog queue is first in, first out. Each entry is {kind, command, text, payload}, for
   * example {"DIALOG","SENDSMS",prompt,"number|text|"}. The head entry is the one getDialogArgs
   * returns.
   */
  public final void enqueueDialog(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    String[] arrayOfString = { paramString1, paramString2, paramString3, paramString4 };
    this.dialogQueue.addElement(arrayOfString);
  }

  /**
   * Shortens paramString1 one character at a time, from its end, until paramString1 plus the
   * suffix paramString2 is narrower than paramInt pixels. The suffix is always kept whole. For
   * example, with "Jonathan" and "..", characters come off "Jonathan" until "Jon.." fits.
   */
  public static String truncateToWidth(Font paramFont, String paramString1, int paramInt, String paramString2)
  {
    StringBuffer localStringBuffer;
    localStringBuffer = new StringBuffer();
    localStringBuffer.append(paramString1);
    localStringBuffer.append(paramString2);
    int i = paramString1.length();
    // Uses >= so the result is strictly narrower than the limit. The index i only walks back
    // through the paramString1 part, which keeps the suffix out of reach of deleteCharAt.
    while (paramFont.stringWidth(localStringBuffer.toString()) >= paramInt)
    {
      i--;
      localStringBuffer.deleteCharAt(i);
    }
    String str;
    str = localStringBuffer.toString();
    return str;
  }

  /**
   * Keeps only the last 5 entries. The oldest is dropped before the new one is added.
   */
  public final void addRecentMessage(String paramString)
  {
    if (this.recentMessages.size() == 5) {
      this.recentMessages.removeElementAt(0);
    }
    this.recentMessages.addElement(paramString);
  }

  public final void addRecentContact(String paramString)
  {
    if (this.recentContacts.size() == 5) {
      this.recentContacts.removeElementAt(0);
    }
    this.recentContacts.addElement(paramString);
  }
}
