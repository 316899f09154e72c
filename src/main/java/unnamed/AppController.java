/*
 * Holds the client's shared UI state in one lazily created singleton: a cache of built screens
 * keyed by name, images and sprites cut from one image sheet, a smiley code table, a photo-sharing
 * history kept in preferences, and a first-in first-out queue of pending alerts and yes/no
 * dialogs. initialize must run before any show method, because it creates the canvas, images and
 * sprites those methods draw with. Each show method sets currentScreenName, reuses or builds a
 * FormScreen, ListScreen or ChatScreen under that name, and hands it to the canvas. When the user
 * submits or cancels a form, handleFormSubmit and handleFormCancel branch on the form id, call
 * into UserSession, PreferenceStore and the other singletons, and pick the next screen. Answered
 * dialogs come back through handleCommand and handleDialogCancel, which first drop the head of the
 * dialog queue and then act on the dialog's command and payload.
 */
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
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;

import org.d3s.ybjava.midlet.YBMidlet;

public final class AppController
{
  /**
   * Set false by initialize. While true, the login form's user-name field is built or reset as
   * read-only, and submitting EXTRACTNUMBER clears the session and registers the number instead of
   * only checking it.
   */
  public boolean loggedIn;
  public YBMidlet midlet;
  public MainCanvas mainCanvas;
  /**
   * Cache of built screens keyed by screen name, which is also the formId that the submit and
   * cancel handlers branch on. putScreen may evict entries, so a cached form can disappear and be
   * rebuilt with fresh defaults on its next show call.
   */
  public Hashtable screens;
  /**
   * Named images. initImages fills this once, and initSprites reads from it through getImage, so
   * the images must exist before any sprite is built.
   */
  public Hashtable images;
  public Hashtable sprites;
  /**
   * Device platform string read in initialize. minimize branches on a prefix of it to decide how
   * to test whether the app left the screen.
   */
  public String platform;
  /**
   * Name of the most recently requested screen. Each show method sets it first and then uses it
   * both as the cache key in screens and as the form's formId.
   */
  public String currentScreenName;
  /**
   * Scratch reference. initSprites reassigns it for each sprite it builds, so after initialize it
   * holds the last sprite registered.
   */
  public Sprite sprite;
  /**
   * Context for the generic forms, kept from the show call until submit or cancel: formKey is the
   * option key, formAction the action handed back to respond, and formType the input kind, matched
   * by its TEXT, NONE or DROP prefix.
   */
  private String formKey;
  private String formAction;
  private String formType;
  /**
   * Drives the ticker checkbox on the sound settings form and is saved under SETTINGS_TICKER when
   * that form is submitted.
   */
  public boolean tickerAlertEnabled = true;
  /**
   * Shown on the sound settings form as a gauge value. The default of 3 matches what resetSettings
   * writes under setting_speed_ticker.
   */
  public int tickerSpeed = 3;
  /**
   * Pending dialogs as String[4] arrays of {kind, command, text, payload}. The head, index 0, is
   * the one on show. enqueueDialog appends and dismissDialog removes the head.
   */
  private Vector dialogQueue;
  /**
   * Capped at five entries by addRecentMessage, with the oldest dropped first.
   */
  public Vector recentMessages;
  public Vector recentContacts;
  /**
   * Set true by initialize and at the start of both dialog handlers.
   */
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
   * Instance field initializers run in declaration order, so this array and the menu arrays below
   * copy the label strings as they stand when the instance is built. Assigning a new value to a
   * label field later does not change any array.
   */
  public String[] settingsMenu = {this.connectionSettingsLabel, this.restoreDefaultLabel};
  /**
   * Twenty-six names, the same count as the first block of initSmileys, which uses frames 0 to 25
   * in order.
   */
  public String[] smileyNames = { "HAPPY", "BIG_SMILE", "SAD", "BLEH", "COOL", "BAD", "ANGRY", "OOH", "WINK", "SKEPTIC", "SLEEP", "STRAIGHT_FACE", "NAUGHTY", "LOVE", "LOL", "WHISTLE", "DROOL", "CRY", "EWW", "OMG", "NICE", "BLUSH", "KISS", "CLOWN", "ALIEN", "COFFEE" };
  /**
   * Static, so preferencesMenu reads it through the class rather than through this instance.
   */
  public static String consumedBytesLabel = "Consumed Bytes";
  public String[] loginMenu = { this.loginLabel, this.settingsLabel, this.exitLabel };
  public String[] broadcastMenu = { this.createMessageLabel };
  public String[] mainMenu = { this.communicateLabel, this.myStatusLabel, this.inviteFriendLabel, this.otherImLabel, this.addContactLabel, this.manageContactLabel, this.servicesLabel, this.settingsMenuLabel, this.minimizeLabel, this.logoutLabel };
  /**
   * The same entries as mainMenu with unreadLabel in front, so every other item sits one index
   * later than in mainMenu.
   */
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
  /**
   * Holds the same entries, in the same order, as memberModeratorMenu below, whereas memberMenu
   * offers only four actions.
   */
  public String[] moderatorMenu = { this.viewProfileCommand, this.whisperLabel, this.addContactLabel, this.muteLabel, this.kickLabel, this.banLabel, this.separatorLabel, this.grantModeratorLabel, this.ungrantModeratorLabel };
  public String[] memberModeratorMenu = { this.viewProfileCommand, this.whisperLabel, this.addContactLabel, this.muteLabel, this.kickLabel, this.banLabel, this.separatorLabel, this.grantModeratorLabel, this.ungrantModeratorLabel };
  public String[] aliasMenu = { this.changeAliasLabel, this.changePasswordLabel, this.changeEmailLabel, this.alertSoundSettingsLabel, this.otherImLabel };
  public String[] groupEditMenu = { this.setGroupCommandLabel, this.addGroupLabel };
  public String[] serviceMenu = { this.launchServiceLabel, this.addServiceLabel, this.deleteServiceLabel, this.updateServiceLabel, this.refreshServiceListLabel, this.descriptionLabel, this.serviceSettingsLabel };
  /**
   * Set by showSendSms. handleFormSubmit on SENDSMS uses it to choose between a confirmed SMS and
   * a text-portal message.
   */
  public boolean sendViaSms = true;
  public String pendingText = "";
  /**
   * Created on the first getInstance call and reused after that.
   */
  private static AppController instance;
  /**
   * Set by showAdScreen. When false, cancelling the ADSPHOTO form saves the session and destroys
   * the app instead of returning to the roster.
   */
  public boolean adsDismissable = true;
  /**
   * Entries are String[3] arrays of {sender, time, url}. loadHistory, addHistory and saveHistory
   * keep them in step with the "phthis" preference.
   */
  public Vector photoHistory = new Vector();
  /**
   * Entries are String[2] arrays of {code, frame}, where the frame is the smiley sprite frame
   * index written as a decimal string. Several codes share one frame.
   */
  public Vector smileys;
  /**
   * Room whose subject the CHANGESUB form edits. Set by showChangeSubject and read when that form
   * is submitted.
   */
  public String subjectRoom;
  /**
   * Recipients for the broadcast form. Set on every showBroadcastMessage call and passed to
   * sendBroadcast on submit.
   */
  public String[] broadcastRecipients;
  /**
   * Contact type given to showAddContact. The ADDCONTACT submit lowercases it to decide how to
   * complete the typed id.
   */
  public String addContactType;
  /**
   * Full user id of the contact being edited. Submit renames by this id because the form may show
   * a shortened or hidden id.
   */
  public String editedUserId;

  /**
   * Lazy singleton access. It does not call initialize, so the caller must do that before using
   * any screen, image or sprite method.
   */
  public static AppController getInstance()
  {
    if (instance == null)
    {
      instance = new AppController();
    }
    return instance;
  }

  /**
   * Always builds a new form rather than using the cache, so each ad gets a fresh image item. The
   * form is not closeable, and its id ADSPHOTO routes a submit to clickAd with the image link.
   */
  public final void showAdScreen(String link, Image image, String title, boolean dismissable)
  {
    this.currentScreenName = "ADSPHOTO";
    FormScreen form = new FormScreen(false);
    // An empty title is replaced by the app name followed by " Ads".
    if (title.equals("")) {
      title = AppConstants.appName + " Ads";
    }
    form.title = title;
    // Read later by handleFormCancel, where a non-dismissable ad makes cancel close the app.
    this.adsDismissable = dismissable;
    ImageItem imageItem;
    (imageItem = new ImageItem(image)).scaled = true;
    imageItem.align = "center";
    // The link travels with the image item and is read back from item 0 when the form is
    // submitted.
    imageItem.link = link;
    form.addItem(imageItem);
    form.leftLabel = "Skip";
    form.rightLabel = "Learn More";
    form.formId = this.currentScreenName;
    form.closeable = false;
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * Updates the live session and persists both values under PRESENCE and CUSTOMMSG, so the same
   * presence can be restored from preferences.
   */
  public static void setPresence(String presence, String customMessage)
  {
    UserSession.getInstance().presence = presence;
    UserSession.getInstance().customMessage = customMessage;
    PreferenceStore.getInstance().putString("PRESENCE", presence);
    PreferenceStore.getInstance().putString("CUSTOMMSG", customMessage);
  }

  /**
   * Resets the screen cache, dialog queue and recent lists, then builds the shared drawing
   * resources and the canvas. Images are built before sprites because initSprites slices images
   * fetched by name, and both are skipped when they already exist.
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
    String deviceModel;
    // When the platform property is only the generic "j2me", the more specific device.model
    // property replaces it if the device provides one.
    if ((this.platform.equals("j2me")) && 
      (deviceModel = System.getProperty("device.model")) != null) {
      this.platform = deviceModel;
    }
    if (this.images == null) {
      initImages();
    }
    if (this.sprites == null) {
      initSprites();
    }
    // The canvas must exist before it is handed to the session below. Every show method later
    // draws on it.
    this.mainCanvas = new MainCanvas();
    initSmileys();
    ((ClientSession)UserSession.getInstance()).canvas = this.mainCanvas;
    this.mainCanvas.setFullScreenMode(true);
  }

  /**
   * Each Sprite cuts its image into equal frames of the given size, for example the status image
   * into 16x16 frames. MIDP requires the image width and height to be whole multiples of the frame
   * size, or the constructor throws.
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
   * Takes seven frames from the image sheet by index and releases the sheet once they are
   * extracted. The arrows and swatches are drawn in code, so they do not depend on the sheet.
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
      // Runs only after all seven getFrame calls, so no frame is read from a released sheet.
      ImageSheet.release();
      this.images.put("leftarrow", createArrow(65280, false));
      this.images.put("rightarrow", createArrow(65280, true));
      this.images.put("imageIcon", createColorSwatch(AppConstants.imageIconColor));
      this.images.put("dirIcon", createColorSwatch(AppConstants.dirIconColor));
    }
  }

  /**
   * Fills a 12x12 mutable image with one solid colour, used for the image and directory icons.
   */
  private static Image createColorSwatch(int color)
  {
    Image image = Image.createImage(12, 12);
    Graphics graphics;
    (graphics = image.getGraphics()).setColor(color);
    graphics.fillRect(0, 0, 12, 12);
    return image;
  }

  /**
   * Draws a filled 12x12 triangle. When pointRight is true, the point is at the right edge (x
   * 12, y 6). Otherwise the point is at the left edge (x 0, y 6).
   */
  private static Image createArrow(int color, boolean pointRight)
  {
    Image image = Image.createImage(12, 12);
    Graphics graphics;
    (graphics = image.getGraphics()).setColor(color);
    if (pointRight) {
      graphics.fillTriangle(0, 0, 0, 12, 12, 6);
    } else {
      graphics.fillTriangle(0, 6, 12, 12, 12, 0);
    }
    return image;
  }

  /**
   * Returns null for a name not registered by initSprites, or after dispose has cleared the table.
   */
  public final Sprite getSprite(String name)
  {
    return (Sprite)this.sprites.get(name);
  }

  /**
   * Maps a presence word to a frame on the single shared status sprite and returns that sprite, so
   * every caller sees the last frame set. Input is trimmed first, so "DND " gives frame 1. IDLE
   * and AWAY share frame 5, and unknown words fall back to frame 0.
   */
  public final Sprite setStatusFrame(String presence, String userId)
  {
    if (presence.trim().equals("AVAILABLE")) {
      getSprite("statusicons").setFrame(0);
    } else if (presence.trim().equals("DND")) {
      getSprite("statusicons").setFrame(1);
    } else if (presence.trim().equals("CHAT")) {
      getSprite("statusicons").setFrame(2);
    } else if (presence.trim().equals("INVISIBLE")) {
      getSprite("statusicons").setFrame(3);
    } else if (presence.trim().equals("OFFLINE")) {
      getSprite("statusicons").setFrame(4);
    } else if ((presence.trim().equals("IDLE")) || (presence.trim().equals("AWAY"))) {
      getSprite("statusicons").setFrame(5);
    } else {
      getSprite("statusicons").setFrame(0);
    }
    // Applied after the presence mapping, so a user id containing "textportal." gets frame 6
    // whatever its presence.
    if (userId.indexOf("textportal.") != -1) {
      getSprite("statusicons").setFrame(6);
    }
    return getSprite("statusicons");
  }

  /**
   * Valid indexes run from 0 to the sprite's frame count minus one. For example, with 26 frames,
   * index 25 sets the last frame, while 26 or -1 returns null and leaves the frame unchanged.
   */
  public final Sprite setSmileyFrame(int index)
  {
    Sprite smileySprite;
    if ((index > (smileySprite = getSprite("smileys")).getFrameSequenceLength() - 1) || (index < 0)) {
      return null;
    }
    smileySprite.setFrame(index);
    return getSprite("smileys");
  }

  /**
   * Rebuilds photoHistory from the "phthis" preference, which saveHistory writes as a count
   * followed by three fields per entry, all ending in '!'. For example, "2!a!t1!x!b!t2!y!" gives
   * two entries, {a,t1,x} and {b,t2,y}. When nothing is stored, the default "0|" is used. An empty
   * first field leaves the history empty.
   */
  public final void loadHistory()
  {
    // Cleared first so that repeated loads replace the history instead of appending duplicates.
    this.photoHistory.removeAllElements();
    String stored = PreferenceStore.getInstance().getString("phthis", "0|");
    StringParser parser;
    String countField;
    if ((countField = StringParser.nextField(parser = new StringParser(), stored, "!")).length() != 0)
    {
      int count = Integer.parseInt(countField);
      for (int i = 0; i < count; i++)
      {
        String[] entry;
        (entry = new String[3])[0] = StringParser.nextField(parser, stored, "!");
        entry[1] = StringParser.nextField(parser, stored, "!");
        entry[2] = StringParser.nextField(parser, stored, "!");
        this.photoHistory.addElement(entry);
      }
    }
  }

  /**
   * Appends {sender, timestamp, url} and saves right away. The trim runs only while the size is
   * above 10, before the add, so the list can hold at most 11 entries. With 11 entries, the oldest
   * is dropped and the new one is added, which leaves 11.
   */
  public final void addHistory(String sender, String url)
  {
    if (this.photoHistory.size() > 10) {
      this.photoHistory.removeElementAt(0);
    }
    // Builds the time as month/day/year hour:minute with no zero padding. Calendar.MONTH counts
    // from 0, hence the +1. For example, 5 March at 09:05 gives "3/5/<year> 9:5".
    StringBuffer time;
    (time = new StringBuffer()).append(Calendar.getInstance().get(Calendar.MONTH) + 1);
    time.append('/');
    time.append(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    time.append('/');
    time.append(Calendar.getInstance().get(Calendar.YEAR));
    time.append(' ');
    time.append(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    time.append(':');
    time.append(Calendar.getInstance().get(Calendar.MINUTE));
    String[] entry;
    (entry = new String[3])[0] = sender;
    entry[1] = time.toString();
    entry[2] = url;
    this.photoHistory.addElement(entry);
    saveHistory();
  }

  /**
   * Writes the count, then each entry's three fields, each followed by '!', which is the form
   * loadHistory parses. trim only removes surrounding whitespace and leaves the delimiters intact.
   */
  private void saveHistory()
  {
    int count = this.photoHistory.size();
    StringBuffer buffer;
    (buffer = new StringBuffer()).append(count);
    buffer.append('!');
    for (int i = 0; i < count; i++)
    {
      String[] entry = (String[])this.photoHistory.elementAt(i);
      buffer.append(entry[0]);
      buffer.append('!');
      buffer.append(entry[1]);
      buffer.append('!');
      buffer.append(entry[2]);
      buffer.append('!');
    }
    PreferenceStore.getInstance().putString("phthis", buffer.toString().trim());
  }

  /**
   * Builds the code table: the first 26 calls cover frames 0 to 25 in order, and the 19 after them
   * add alternate spellings that reuse those frames. The list has 45 entries in all.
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
    // From here on, each code is an alternate form of one already listed and repeats that code's
    // frame number, for example ":l" shares frame 11 with ":-l".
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

  /**
   * Stores the frame as a string, so a reader needs Integer.parseInt to turn it back into a sprite
   * frame index.
   */
  private void addSmiley(String code, int frame)
  {
    String[] entry;
    (entry = new String[2])[0] = code;
    entry[1] = String.valueOf(frame);
    this.smileys.addElement(entry);
  }

  /**
   * Index is a position in the smileys list, not a frame number. Vector.elementAt throws for an
   * index outside 0 to size minus one.
   */
  public final String getSmileyCode(int index)
  {
    return ((String[])this.smileys.elementAt(index))[0];
  }

  /**
   * Returns the stored array itself, so changes made by the caller alter the table.
   */
  public final String[] getSmileyEntry(int index)
  {
    return (String[])this.smileys.elementAt(index);
  }

  /**
   * Returns null for an unknown name, or after dispose has cleared the table.
   */
  public final Image getImage(String name)
  {
    return (Image)this.images.get(name);
  }

  public final Page getScreen(String name)
  {
    return (Page)this.screens.get(name);
  }

  /**
   * Only sets the canvas flag. Repainting is left to the canvas.
   */
  public final void setShowMenu(boolean show)
  {
    this.mainCanvas.showMenu = show;
  }

  /**
   * Fetches the Display again for the midlet and puts the canvas back in full-screen mode with its
   * menu hidden, as used after a failed minimize.
   */
  public final void restoreDisplay()
  {
    this.mainCanvas.display = Display.getDisplay(this.midlet);
    this.mainCanvas.setFullScreenMode(true);
    this.mainCanvas.refresh();
    setShowMenu(false);
  }

  /**
   * Asks the Display to drop the current screen, then checks whether that worked. When it did not,
   * the user gets an alert, the canvas is restored and YBMidlet.isMiminize stays false. Otherwise
   * the flag becomes true.
   */
  public final void minimize()
  {
    setDisplayable(null);
    // For platforms with this prefix, success is judged by whether the still-current displayable
    // is shown, not by whether it is null.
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
   * Clears the canvas status text before switching, so it does not linger when the canvas returns.
   * minimize passes null here.
   */
  public final void setDisplayable(Displayable displayable)
  {
    this.mainCanvas.clearStatus();
    Display.getDisplay(this.midlet).setCurrent(displayable);
  }

  public final Display getDisplay()
  {
    return Display.getDisplay(this.midlet);
  }

  /**
   * The roster is built once and reused. Its selection is not reset here; select(0) is sent to the
   * canvas after showing.
   */
  public final void showRoster()
  {
    this.currentScreenName = "ROSTER";
    ChatScreen rosterScreen;
    if ((rosterScreen = (ChatScreen)this.screens.get(this.currentScreenName)) == null)
    {
      rosterScreen = new ChatScreen(this.currentScreenName);
      this.screens.put(this.currentScreenName, rosterScreen);
    }
    this.mainCanvas.show(rosterScreen);
    this.mainCanvas.select(0);
  }

  /**
   * Built once under CHAT, with the chat key set to that same name at creation.
   */
  public final void showChat()
  {
    this.currentScreenName = "CHAT";
    ChatScreen chatScreen;
    if ((chatScreen = (ChatScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (chatScreen = new ChatScreen(this.currentScreenName)).chatKey = this.currentScreenName;
      this.screens.put(this.currentScreenName, chatScreen);
    }
    this.mainCanvas.show(chatScreen);
    this.mainCanvas.select(0);
  }

  /**
   * Builds the form once. Item 0 is the user name, item 1 the password and item 2 the AutoLogin
   * checkbox, which is the order the LOGINFORM submit reads. A reuse refills the user name, clears
   * the password and recomputes read-only from loggedIn.
   */
  public final void showLoginForm(String userName)
  {
    this.currentScreenName = "LOGINFORM";
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.title = "Login";
      // The fourth argument mirrors the readOnly setting on reuse: false while logged in gives a
      // fixed user name, true lets it be typed.
      if (this.loggedIn) {
        form.addTextField("Username", userName, TextField.PHONENUMBER, false, false);
      } else {
        form.addTextField("Username", userName, TextField.PHONENUMBER, true, false);
      }
      form.addTextField("Password", "", TextField.PASSWORD, true, false);
      form.rightLabel = "Login";
      form.addCheckbox("", "AutoLogin", "Remember Password", false);
      form.addLinkButton(" Login ", "", "get");
      form.addLabel("");
      form.addLinkButton(" Forgot Password ", "", "get");
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, userName);
      if (this.loggedIn) {
        form.getTextItem(0).readOnly = true;
      } else {
        form.getTextItem(0).readOnly = false;
      }
      form.setItemValue(1, "");
    }
    // Focus starts on the password, item 1, since the user name is usually prefilled.
    form.selectItem(1);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * Records the room before building, so the CHANGESUB submit knows which room to update even when
   * the cached form is reused.
   */
  public final void showChangeSubject(String roomName)
  {
    this.currentScreenName = "CHANGESUB";
    this.subjectRoom = roomName;
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.addTextField("New Subject", "", TextField.ANY, true, true);
      form.title = "Change Subject";
      form.rightLabel = "Set";
      form.leftLabel = "Back";
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, "");
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * The alias passed in becomes the field's value both on first build and on reuse. An empty
   * string, as sent on first run, gives a blank field.
   */
  public final void showChangeAlias(String alias)
  {
    this.currentScreenName = "CHANGEALIAS";
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.addTextField("Your Alias", alias, TextField.EMAILADDR, true, true);
      form.title = "Set Alias";
      form.rightLabel = "Set";
      form.leftLabel = "Back";
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, alias);
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * The choice reflects httpPolling only when the form is first built. A reused form keeps
   * whatever option was last selected.
   */
  public final void showConnectionType()
  {
    this.currentScreenName = "CONTYPE";
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      ChoiceItem choice;
      (choice = new ChoiceItem("Connection Type", true)).addOption("Socket Connection");
      choice.addOption("Http Polling");
      choice.selected = "Socket Connection";
      if (UserSession.getInstance().httpPolling) {
        choice.selected = "Http Polling";
      }
      form.title = "Connection Type";
      form.addItem(choice);
      form.rightLabel = "Set";
      form.leftLabel = "Back";
      putScreen(this.currentScreenName, form);
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * The email field is cleared on each reuse, so nothing typed earlier is shown again.
   */
  public final void showChangeEmail()
  {
    this.currentScreenName = "CHANGEEMAIL";
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.addTextField("Email for Password Retrieval", "", TextField.EMAILADDR, true, true);
      form.title = "Change Email";
      form.rightLabel = "Set";
      form.leftLabel = "Back";
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, "");
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * Item 0 is the new password, item 1 the confirmation and item 2 the remember checkbox, matching
   * the indexes the CHANGEPASSWORD submit reads.
   */
  public final void showChangePassword()
  {
    this.currentScreenName = "CHANGEPASSWORD";
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).title = "Password & Email Settings";
      form.formId = this.currentScreenName;
      form.addTextField("New Password", "", TextField.ANY, true, false);
      form.addTextField("Confirm Password", "", TextField.ANY, true, false);
      // The checkbox takes its starting state from autoLogin only when the form is built, and a
      // reuse leaves it as last set.
      CheckItem remember = new CheckItem("", "Remember Password");
      if (UserSession.getInstance().autoLogin) {
        remember.checked = true;
      } else {
        remember.checked = false;
      }
      form.addItem(remember);
      form.title = "Change Password";
      form.rightLabel = "Change";
      form.leftLabel = "Cancel";
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, "");
      form.setItemValue(1, "");
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * Always builds a new form and stores it with screens.put, so it skips putScreen's eviction. The
   * key is kept in formKey for the submit and cancel branches.
   */
  public final void showGenericForm(String prompt, String title, String key)
  {
    this.currentScreenName = "GENERICFORM";
    this.formKey = key;
    FormScreen form;
    (form = new FormScreen(false)).formId = this.currentScreenName;
    form.title = title;
    form.addLabel(prompt);
    form.addTextField("", "", TextField.ANY, true, true);
    form.rightLabel = "Set";
    form.leftLabel = "Cancel";
    this.screens.put(this.currentScreenName, form);
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * Builds a new form each time. A TEXT or NONE type adds a text field using the given TextField
   * constraints, and a DROP type adds a choice list with the first option preselected. Any other
   * type adds only the prompt label.
   */
  public final void showGenericFormWithChoices(String action, String prompt, String title, String key, String type, String[] options, int constraints)
  {
    this.currentScreenName = "GENERICFORM1";
    this.formKey = key;
    this.formAction = action;
    this.formType = type;
    FormScreen form;
    (form = new FormScreen(false)).formId = this.currentScreenName;
    form.title = title;
    form.addLabel(prompt);
    if ((type.startsWith("TEXT")) || (type.startsWith("NONE"))) {
      form.addTextField("", "", constraints, true, true);
    } else if (type.startsWith("DROP")) {
      ChoiceItem choice = new ChoiceItem("", true);
      // With null options, a DROP form gets no choice item, leaving the prompt label as the only
      // item.
      if (options != null)
      {
        for (int i = 0; i < options.length; i++) {
          choice.addOption(options[i]);
        }
        choice.selected = options[0];
        form.addItem(choice);
      }
    }
    form.rightLabel = "Set";
    form.leftLabel = "Cancel";
    this.screens.put(this.currentScreenName, form);
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * The cached form keeps its layout, and only the message is cleared on reuse.
   */
  public final void showBroadcastMessage(String[] recipients)
  {
    this.currentScreenName = "CREATEBROADMSG";
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.title = "Create Message";
      form.addTextField("Message", "", TextField.ANY, true, true);
      form.rightLabel = "Send";
      form.leftLabel = "Cancel";
      this.screens.put(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, "");
    }
    // Recipients are stored on every call, so the submit always sends to the list from the latest
    // call, even with a reused form.
    this.broadcastRecipients = recipients;
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * Items are ordered volume gauge, vibration gauge, ticker checkbox and ticker speed gauge,
   * matching indexes 0 to 3 in the SOUNDSETTINGS submit. A reused form is not refreshed from
   * current settings.
   */
  public final void showSoundSettings()
  {
    this.currentScreenName = "SOUNDSETTINGS";
    FormScreen form = (FormScreen)this.screens.get(this.currentScreenName);
    if (form == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.title = "Alert & Sound Settings";
      CheckItem tickerAlert = new CheckItem("", "Enable Ticker Alert");
      if (this.tickerAlertEnabled) {
        tickerAlert.checked = true;
      } else {
        tickerAlert.checked = false;
      }
      form.rightLabel = "Set";
      form.leftLabel = "Cancel";
      // The stored volume is a string in tens, so "50" becomes gauge value 5. The submit appends
      // "0" to turn it back into "50".
      form.addGauge("Volume", Integer.parseInt(UserSession.getInstance().volumeSetting) / 10);
      form.addGauge("Vibrating Level", UserSession.getInstance().vibrateLevel);
      form.addItem(tickerAlert);
      form.addGauge("Ticker Speed", this.tickerSpeed);
      // Item 2 is the ticker checkbox, so this sets the same state on the item already added to
      // the form.
      if (this.tickerAlertEnabled) {
        ((CheckItem)form.getItemAt(2)).checked = true;
      } else {
        ((CheckItem)form.getItemAt(2)).checked = false;
      }
      putScreen(this.currentScreenName, form);
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * Builds a new form each time but stores it through putScreen, so eviction still applies. The
   * type is kept in addContactType for the submit.
   */
  public final void showAddContact(String userId, String nickName, String type)
  {
    this.currentScreenName = "ADDCONTACT";
    FormScreen form;
    (form = new FormScreen(false)).width = this.mainCanvas.getWidth();
    form.height = this.mainCanvas.getHeight();
    form.formId = this.currentScreenName;
    // Compared in lowercase, so the two phone-number types match in any case and get a
    // phone-number field. All others get a user-id field.
    if ((!type.toLowerCase().equals("yehba")) && (!type.toLowerCase().equals("textportal"))) {
      form.addTextField("User Id", userId, TextField.EMAILADDR, true, true);
    } else {
      form.addTextField("Mobile Number e.g +639211111111", userId, TextField.PHONENUMBER, true, true);
    }
    form.addTextField("NickName", nickName, TextField.ANY, true, true);
    form.rightLabel = "Add";
    putScreen(this.currentScreenName, form);
    this.addContactType = type;
    form.selectItem(0);
    // The title uses the lowercased type, for example "Add textportal Contact".
    form.title = ("Add " + type.toLowerCase() + " Contact");
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * The port is read from the session on every call and written into item 0 on reuse. The polling
   * checkbox keeps its build-time state.
   */
  public final void showConnectionSettings()
  {
    this.currentScreenName = "CONSETTINGS";
    FormScreen form = (FormScreen)this.screens.get(this.currentScreenName);
    String port = String.valueOf(UserSession.getInstance().port);
    if (form == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.title = "Connection Settings";
      form.addTextField("Port Number:", port, TextField.NUMERIC, true, true);
      CheckItem httpPolling;
      (httpPolling = new CheckItem("Http Connection", "Http Connection (Polling)")).checked = UserSession.getInstance().httpPolling;
      form.addItem(httpPolling);
      form.rightLabel = "Change";
      form.leftLabel = "Back";
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, port);
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * Item 0 is the only field and is cleared on reuse.
   */
  public final void showInvite()
  {
    this.currentScreenName = "INVITE";
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.addTextField("Phone Number", "", TextField.PHONENUMBER, true, true);
      form.title = "Invite a friend";
      form.rightLabel = "Invite";
      form.leftLabel = "Cancel";
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, "");
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * The mode flag is stored before the form is built or reused, and it decides both the title and
   * how the SENDSMS submit sends.
   */
  public final void showSendSms(String number, boolean viaSms)
  {
    this.currentScreenName = "SENDSMS";
    this.sendViaSms = viaSms;
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.addTextField("To:", number, TextField.PHONENUMBER, true, true);
      TextItem messageItem;
      (messageItem = new TextItem("Message", "", TextField.ANY, true, true)).maxLength = 110;
      form.addItem(messageItem);
      form.rightLabel = "Send";
      form.leftLabel = "Cancel";
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, number);
      form.setItemValue(1, "");
    }
    if (viaSms) {
      form.title = "Send SMS";
    } else {
      form.title = "TXT PORTAL";
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * Shows the part of the id before '@', so "u123@host" is shown as "u123". The id is expected to
   * contain '@', because indexOf returns -1 otherwise and substring then throws.
   */
  public final void showEditContact(ContactEntry contact, String nickName)
  {
    String userId = contact.userId;
    String visibility = contact.visibility;
    String shownId = userId.substring(0, userId.indexOf("@"));
    // Visibility "0" or "1" hides the id completely, and the field shows "-hidden-".
    if ((visibility.equals("0")) || (visibility.equals("1"))) {
      shownId = "-hidden-";
    }
    this.currentScreenName = "EDITCONTACT";
    // The full id is kept separately because the field may hold a shortened or hidden value that
    // cannot be used to rename the contact.
    this.editedUserId = userId;
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.addTextField("User Id", shownId, TextField.EMAILADDR, false, true);
      form.addTextField("NickName", nickName, TextField.ANY, true, true);
      form.title = "Edit Contact Info";
      form.rightLabel = "Save";
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, shownId);
      form.setItemValue(1, nickName);
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * Uses the same id shortening and hiding rules as showEditContact. All four values are rewritten
   * on reuse so the form always shows the contact just chosen.
   */
  public final void showContactInfo(ContactEntry contact, String nickName, String presence, String status)
  {
    String userId = contact.userId;
    String visibility = contact.visibility;
    this.currentScreenName = "CONTACTINFO";
    FormScreen form = (FormScreen)this.screens.get(this.currentScreenName);
    String shownId = userId.substring(0, userId.indexOf("@"));
    if ((visibility.equals("0")) || (visibility.equals("1"))) {
      shownId = "-hidden-";
    }
    if (form == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.title = "Contact Info";
      form.addTextField("User Id:", shownId, TextField.EMAILADDR, false, false);
      form.addTextField("NickName:", nickName, TextField.ANY, false, false);
      form.addTextField("Status Message:", status, TextField.ANY, true, false);
      form.addTextField("Presence: ", presence, TextField.ANY, false, false);
      form.leftLabel = "Back";
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, shownId);
      form.setItemValue(1, nickName);
      form.setItemValue(2, status);
      form.setItemValue(3, presence);
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * The status choice starts at AVAILABLE. On reuse, only the custom message, item 1, is cleared.
   */
  public final void showCustomStatus()
  {
    this.currentScreenName = "CUSTOMSTATUS";
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.rightLabel = "Set";
      form.leftLabel = "Cancel";
      ChoiceItem choice;
      (choice = new ChoiceItem("Status:", true)).selected = "AVAILABLE";
      choice.addOption("AVAILABLE");
      choice.addOption("CHAT");
      choice.addOption("AWAY");
      choice.addOption("DND");
      form.addItem(choice);
      form.addTextField("Custom Message:", "", TextField.ANY, true, true);
      form.title = "Status Message";
    }
    else
    {
      form.setItemValue(1, "");
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * screenId is set on every call, whether the list is new or cached.
   */
  public final void showOtherImList()
  {
    this.currentScreenName = "OTHERIMLIST";
    ListScreen list;
    if ((list = (ListScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (list = new ListScreen("OTHERIMLIST")).screenName = this.currentScreenName;
      list.setMode(list.modeOtherIm);
      putScreen(this.currentScreenName, list);
    }
    list.screenId = this.currentScreenName;
    this.mainCanvas.show(list);
    this.mainCanvas.select(0);
  }

  /**
   * Built once and reused with the same list mode.
   */
  public final void showPhotoHistory()
  {
    this.currentScreenName = "PHOTOHISLIST";
    ListScreen list;
    if ((list = (ListScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (list = new ListScreen("PHOTOHISLIST")).screenName = this.currentScreenName;
      list.setMode(2);
      putScreen(this.currentScreenName, list);
    }
    list.screenId = this.currentScreenName;
    this.mainCanvas.show(list);
    this.mainCanvas.select(0);
  }

  /**
   * Shows the roster, then moves its selection to the last row, for example index 4 of a five-row
   * roster.
   */
  public final void selectLastRosterItem()
  {
    showRoster();
    ChatScreen rosterScreen;
    (rosterScreen = (ChatScreen)this.screens.get("ROSTER")).roster.selectedIndex = (rosterScreen.roster.size() - 1);
    this.mainCanvas.select(0);
  }

  public final void showCreateRoom()
  {
    this.currentScreenName = "CREATEROOM";
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.addTextField("Room Name", "", TextField.ANY, true, true);
      form.addCheckbox("", "", "Password Protected", false);
      form.addTextField("Password", "", TextField.PASSWORD, true, false);
      form.title = "Create Room";
      form.rightLabel = "Create";
      form.leftLabel = "Cancel";
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, "");
      form.setItemValue(2, "");
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  public final void showSearchRoom()
  {
    this.currentScreenName = "SEARCHCHATROOM";
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.addTextField("Room Name", "", TextField.ANY, true, true);
      form.title = "Search Room";
      form.rightLabel = "Search";
      form.leftLabel = "Cancel";
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, "");
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  public final void showServiceSettings()
  {
    this.currentScreenName = "SERVICESETTINGS";
    FormScreen form = (FormScreen)this.screens.get(this.currentScreenName);
    String serviceImages = UserSession.getInstance().serviceImages;
    if (form == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.title = "Service Settings";
      form.rightLabel = "Set";
      form.leftLabel = "Cancel";
      CheckItem loadImages;
      (loadImages = new CheckItem("Image Settings", "Load Images")).checked = serviceImages.equals("true");
      form.addItem(loadImages);
      putScreen(this.currentScreenName, form);
    }
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  public final void showAddOtherIm()
  {
    this.currentScreenName = "ADDOTHERIM";
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.addTextField("Profile Name:", "", TextField.ANY, true, true);
      ChoiceItem hostChoice;
      (hostChoice = new ChoiceItem("Host", true)).selected = "yahoo";
      hostChoice.addOption("yahoo");
      hostChoice.addOption("msn");
      form.addItem(hostChoice);
      form.addTextField("User Name:", "", TextField.EMAILADDR, true, true);
      form.title = "Add IM";
      form.addTextField("Password", "", TextField.PASSWORD, true, true);
      form.rightLabel = "Add";
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, "");
      form.setItemValue(2, "");
      form.setItemValue(3, "");
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  public final void showEditOtherIm(String profileName, String host, String userName, String password)
  {
    this.currentScreenName = "EDITOTHERIM";
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.addTextField("Profile Name:", profileName, TextField.ANY, true, true);
      ChoiceItem hostChoice;
      (hostChoice = new ChoiceItem("host", true)).addOption("yahoo");
      hostChoice.addOption("msn");
      hostChoice.selected = host;
      form.addItem(hostChoice);
      form.title = ("Edit " + host + "IM");
      form.addTextField("User Name:", userName, TextField.EMAILADDR, true, true);
      form.addTextField("Password", password, TextField.PASSWORD, true, true);
      form.rightLabel = "Save";
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, profileName);
      form.setItemValue(1, host);
      form.setItemValue(2, userName);
      form.setItemValue(3, password);
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * Shows the roster and moves its selection to the second-to-last row, for example index 3 of
   * five rows. currentScreenName is set after showRoster, so it reads CHATROOMLIST even though the
   * roster is on show.
   */
  public final void showChatRoomList()
  {
    showRoster();
    ChatScreen rosterScreen = (ChatScreen)this.screens.get("ROSTER");
    this.currentScreenName = "CHATROOMLIST";
    rosterScreen.roster.selectedIndex = (rosterScreen.roster.size() - 2);
  }

  /**
   * chatKey is set again on every call, so a cached screen always uses the CHATROOM key.
   */
  public final void showChatRoom()
  {
    this.currentScreenName = "CHATROOM";
    ChatScreen chatScreen;
    if ((chatScreen = (ChatScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (chatScreen = new ChatScreen(this.currentScreenName)).chatKey = this.currentScreenName;
      putScreen(this.currentScreenName, chatScreen);
    }
    chatScreen.chatKey = this.currentScreenName;
    this.mainCanvas.show(chatScreen);
    this.mainCanvas.select(0);
  }

  /**
   * These list screens are built new on each call.
   */
  public final void showBroadcastList()
  {
    this.currentScreenName = "BROADCASTMSG";
    ListScreen list;
    (list = new ListScreen("BROADCASTMSG")).screenName = this.currentScreenName;
    list.setMode(list.modeDefault);
    putScreen(this.currentScreenName, list);
    list.screenId = this.currentScreenName;
    this.mainCanvas.show(list);
    this.mainCanvas.select(0);
  }

  /**
   * A new list is built on each call, as for the broadcast list.
   */
  public final void showBroadcastContacts()
  {
    this.currentScreenName = "BROADCASTMSGCONTACT";
    ListScreen list;
    (list = new ListScreen("BROADCASTMSGCONTACT")).screenName = this.currentScreenName;
    list.setMode(list.modeDefault);
    putScreen(this.currentScreenName, list);
    list.screenId = this.currentScreenName;
    this.mainCanvas.show(list);
    this.mainCanvas.select(0);
  }

  /**
   * Builds a new invite list for the given room. Any exception during setup is printed and the
   * canvas keeps its current screen.
   */
  public final void showInviteMuc(MucRoom room)
  {
    try
    {
      this.currentScreenName = "INVITEMUC";
      ListScreen list;
      (list = new ListScreen("INVITEMUC", room)).screenName = this.currentScreenName;
      list.screenId = this.currentScreenName;
      list.setMode(list.modeDefault);
      list.rightLabel = "Invite";
      list.backLabel = "Back";
      putScreen(this.currentScreenName, list);
      this.mainCanvas.show(list);
      this.mainCanvas.select(0);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The list is cached through putScreen before loadMembers fills it, and then shown.
   */
  public final void showMemberList()
  {
    this.currentScreenName = "MEMBERLIST";
    ListScreen list;
    (list = new ListScreen(this.currentScreenName)).screenName = this.currentScreenName;
    list.setMode(list.modeMembers);
    putScreen(this.currentScreenName, list);
    list.loadMembers();
    this.mainCanvas.show(list);
    this.mainCanvas.select(0);
  }

  /**
   * The number field starts as "+". The EXTRACTNUMBER submit treats a bare "+" as nothing entered.
   */
  private void showExtractNumber()
  {
    this.currentScreenName = "EXTRACTNUMBER";
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.addLabel("Enter Mobile Number \n e.g +639211111111");
      form.addTextField("", "+", TextField.PHONENUMBER, true, true);
      form.title = "Sign In";
      form.rightLabel = "SignIn";
      form.leftLabel = "Cancel";
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, "+");
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * Fields are the password, its confirmation and an optional email, read as items 0 to 2 by the
   * ENROLLMENT submit. All three are cleared on reuse.
   */
  public final void showEnrollment()
  {
    this.currentScreenName = "ENROLLMENT";
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.addTextField("Choose Password", "", TextField.PASSWORD, true, true);
      form.addTextField("Confirm Password", "", TextField.PASSWORD, true, true);
      form.addTextField("Email (Optional)", "", TextField.EMAILADDR, true, false);
      form.title = "Account Registration";
      form.rightLabel = "Register";
      form.leftLabel = "Cancel";
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, "");
      form.setItemValue(1, "");
      form.setItemValue(2, "");
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * The list is refreshed on every call, whether new or cached.
   */
  public final void showGroupList()
  {
    this.currentScreenName = "GROUPLIST";
    ListScreen list;
    if ((list = (ListScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (list = new ListScreen(this.currentScreenName)).screenName = this.currentScreenName;
      list.setMode(list.modeDefault);
      putScreen(this.currentScreenName, list);
    }
    list.refresh();
    this.mainCanvas.show(list);
    this.mainCanvas.select(0);
  }

  /**
   * The form title holds the room name, and the MUCPASSWORD submit reads the room back from the
   * title. Both are reset on reuse.
   */
  public final void showMucPassword(String roomName)
  {
    this.currentScreenName = "MUCPASSWORD";
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).formId = this.currentScreenName;
      form.title = roomName;
      form.addTextField("Room Password", "", TextField.PASSWORD, true, true);
      form.rightLabel = "Join";
      form.leftLabel = "Cancel";
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, "");
      form.title = roomName;
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * The service id field is item 0 and is cleared on reuse.
   */
  public final void showAddService()
  {
    this.currentScreenName = "ADDSERVICE";
    FormScreen form;
    if ((form = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      (form = new FormScreen(false)).title = "Add Service";
      form.addTextField("Service Id", "", TextField.ANY, true, true);
      form.rightLabel = "Set";
      form.leftLabel = "Cancel";
      form.formId = this.currentScreenName;
      putScreen(this.currentScreenName, form);
    }
    else
    {
      form.setItemValue(0, "");
    }
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * The page is built once, while its content is replaced on every call. Cancelling this page
   * closes it and removes it from the cache.
   */
  public final void showBrowserPage(byte[] content)
  {
    this.currentScreenName = "BROWSERPAGE";
    FormScreen page;
    if ((page = (FormScreen)this.screens.get(this.currentScreenName)) == null)
    {
      page = new FormScreen(true);
      putScreen(this.currentScreenName, page);
    }
    page.setContent(content);
    this.mainCanvas.show(page);
    this.mainCanvas.select(0);
  }

  /**
   * A null sender means an ad: the title uses the app name and no save option is offered.
   * Otherwise the title names the sender and "Save Image" leads to a download confirmation on
   * submit.
   */
  public final void showSharedPhoto(String sender, String url)
  {
    this.currentScreenName = "SHAREDPHOTO";
    FormScreen form = new FormScreen(false);
    if (sender == null)
    {
      form.title = (AppConstants.appName + " Ads ");
    }
    else
    {
      String senderName = ResourceLoader.getInstance().displayName(sender);
      form.title = (senderName + "'s Photo");
      form.rightLabel = "Save Image";
      this.mainCanvas.setStatus("Processing");
    }
    // Fetches the image with the canvas height and width, so it can be sized to fit.
    byte[] bytes = YBMidlet.getImagefrmUrl(url, this.mainCanvas.getHeight(), this.mainCanvas.getWidth());
    if (sender != null) {
      resetSelection();
    }
    // The fetched bytes must decode as an image, because Image.createImage throws on data it
    // cannot read.
    Image image = Image.createImage(bytes, 0, bytes.length);
    ImageItem imageItem;
    (imageItem = new ImageItem(image)).scaled = true;
    imageItem.align = "center";
    imageItem.link = url;
    form.addItem(imageItem);
    form.leftLabel = "Back";
    form.formId = this.currentScreenName;
    form.closeable = false;
    form.selectItem(0);
    this.mainCanvas.show(form);
    this.mainCanvas.select(0);
  }

  /**
   * Drops every cached screen except ROSTER, SERVICES and CHATROOM. Unlike putScreen, it does not
   * keep CHAT.
   */
  public final void clearScreens()
  {
    Enumeration keys = this.screens.keys();
    while (keys.hasMoreElements())
    {
      String key;
      if (!(key = (String)keys.nextElement()).equals("ROSTER"))
        if (!key.equals("SERVICES"))
          if (!key.equals("CHATROOM"))
            this.screens.remove(key);
    }
  }

  /**
   * Stores the screen under its name, replacing any earlier entry with that name. Eviction follows
   * Hashtable enumeration order rather than age, and a size above 2 means at least three keys, so
   * both nextElement calls find one. A pinned key among the first two is skipped rather than
   * replaced, so fewer than two may go.
   */
  public final void putScreen(String name, Object screen)
  {
    // keeps the cache small by evicting up to two screens that are not pinned
    if (this.screens.size() > 2)
    {
      Enumeration keys = this.screens.keys();
      for (int i = 0; i < 2; i++)
      {
        String key;
        if (!(key = (String)keys.nextElement()).equals("CHATROOM"))
          if (!key.equals("CHAT"))
            if (!key.equals("ROSTER"))
              if (!key.equals("SERVICES"))
                this.screens.remove(key);
      }
    }
    this.screens.put(name, screen);
  }

  /**
   * Tears down in order: closes and removes every cached screen, releases the canvas, clears
   * images and sprites, empties the dialog queue and finally shuts the network down. Every entry
   * in screens must be a Page for the close call to work.
   */
  public final void dispose()
  {
    Enumeration keys = this.screens.keys();
    while (keys.hasMoreElements())
    {
      String key = (String)keys.nextElement();
      ((Page)this.screens.remove(key)).close();
    }
    // After this, the show methods and dispose itself need initialize again before they can run.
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
   * Dispatches on the submitted form's id. Most branches read fields by fixed item index, so the
   * index order set in the matching show method must not change. Each branch calls the session and
   * moves to the next screen, and an unknown id just shows the roster.
   */
  public final void handleFormSubmit(FormScreen form)
  {
    if (form.formId.equals("LOGINFORM"))
    {
      // Switches to the roster before logging in, so the login runs with the roster on show.
      showRoster();
      String userName = form.getTextItem(0).getValue();
      String password = form.getTextItem(1).getValue();
      // An alert appears only when both fields are empty. With just one field empty, the login
      // still goes ahead.
      if ((userName.equals("")) && (password.equals(""))) {
        enqueueDialog("ALERT", "", "Fill in the necessary info", "");
      } else {
        UserSession.getInstance().userName = userName;
        UserSession.getInstance().password = password;
        UserSession.getInstance().autoLogin = form.getCheckItem(2).checked;
        UserSession.getInstance().login();
      }
    }
    else if (form.formId.equals("ADDCONTACT"))
    {
      String typedId = form.getTextItem(0).getValue();
      String nickName = form.getTextItem(1).getValue();
      String type = this.addContactType.toLowerCase();
      String userId = typedId;
      // A leading '+' is removed, so "+639..." becomes "639...".
      if (typedId.startsWith("+")) {
        userId = userId.substring(1, userId.length());
      }
      // The '@' position is taken once, before any suffix is added, and used by the two branches
      // that check it.
      int at = userId.indexOf("@");
      if (type.equals("yahoo")) {
        userId = userId + "@yahoo." + ((ClientSession)UserSession.getInstance()).domain;
      } else if (type.equals("icq")) {
        userId = userId + "@icq." + ((ClientSession)UserSession.getInstance()).domain;
      } else if (type.equals("msn")) {
        if (at != -1) {
          userId = userId.substring(0, at) + "@msn." + userId.substring(at + 1);
        }
      } else if (type.equals("google")) {
        if (at == -1) {
          userId = userId + "@gmail.com";
        }
      } else if (type.equals("textportal")) {
        userId = userId + "@textportal." + ((ClientSession)UserSession.getInstance()).domain;
      }
      UserSession.getInstance().addContact(userId, nickName);
      showRoster();
    }
    else if (form.formId.equals("EDITCONTACT"))
    {
      // Renames by the full id saved when the form was shown, not by item 0, which may be
      // shortened or "-hidden-".
      String nickName = form.getTextItem(1).getValue();
      UserSession.getInstance().renameContact(this.editedUserId, nickName);
      showRoster();
    }
    else if (form.formId.equals("ADDOTHERIM"))
    {
      String profileName = form.getTextItem(0).getValue();
      String host = form.getItemAt(1).getValue();
      String userName = form.getTextItem(2).getValue();
      String password = form.getTextItem(3).getValue();
      ImAccount account = new ImAccount(profileName, host, userName, password, false);
      ImAccountList.getInstance().accounts.addElement(account);
      ImAccountList.getInstance().save();
      showOtherImList();
      // On first run the new account is connected at once, then the welcome alert is queued and
      // the alias form replaces the list just shown.
      if (UserSession.getInstance().firstRun)
      {
        UserSession.getInstance().connectAccount(host, userName, password, "");
        this.mainCanvas.setStatus("Logging in to " + host);
        enqueueDialog("ALERT", "", AppConstants.welcomeMessage, "");
        showChangeAlias("");
      }
    }
    else if (form.formId.equals("EDITOTHERIM"))
    {
      String profileName = form.getTextItem(0).getValue();
      String host = form.getItemAt(1).getValue();
      String userName = form.getTextItem(2).getValue();
      String password = form.getTextItem(3).getValue();
      ImAccount account;
      (account = ImAccountList.getInstance().editing).profileName = profileName;
      account.host = host;
      account.userName = userName;
      account.password = password;
      ImAccountList.getInstance().save();
      showOtherImList();
    }
    else if (form.formId.equals("CONSETTINGS"))
    {
      // The port text is saved first and then parsed into the session, which expects digits, as
      // the numeric field constraint allows.
      String port = form.getTextItem(0).getValue();
      boolean httpPolling = form.getCheckItem(1).checked;
      PreferenceStore.getInstance().putString("port", port);
      PreferenceStore.getInstance().putString("httpenable", String.valueOf(httpPolling));
      UserSession.getInstance().port = Integer.parseInt(port);
      UserSession.getInstance().httpPolling = httpPolling;
      showRoster();
    }
    else if (form.formId.equals("CHANGEALIAS"))
    {
      String alias = form.getTextItem(0).getValue();
      // Checks run in order: unchanged alias, then '@', then spaces. The first failure queues an
      // alert, and the form stays on show.
      if (alias.equals(UserSession.getInstance().alias))
      {
        enqueueDialog("ALERT", "", "You haven't change your alias", "");
      }
      else if (alias.indexOf("@") != -1)
      {
        enqueueDialog("ALERT", "", "No '@' please", "");
      }
      else if (alias.indexOf(" ") != -1)
      {
        enqueueDialog("ALERT", "", "Please create a single word alias", "");
      }
      else
      {
        UserSession.getInstance().setAlias(alias);
        PreferenceStore.getInstance().putString("ALIAS", alias);
        UserSession.getInstance().setDisplayName(alias);
        // On first run the flag is cleared and the roster follows. Otherwise the user returns to
        // the chat room list.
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
    else if (form.formId.equals("SENDSMS"))
    {
      String text = form.getTextItem(1).getValue();
      String number;
      // A leading '+' is dropped before the number is used.
      if ((number = form.getTextItem(0).getValue()).indexOf("+") != -1) {
        number = number.substring(1, number.length());
      }
      // The text-portal route needs an all-digit number, checked with Long.parseLong. It sends
      // "SMS +<number> <text>" as a chat message to the infobot address on the session domain.
      if (!this.sendViaSms)
      {
        try
        {
          Long.parseLong(number);
          String message = new StringBuffer().append("SMS +").append(number).append(" ").append(text).toString();
          UserSession.getInstance().sendMessage(new StringBuffer().append("infobot@infobot.").append(((ClientSession)UserSession.getInstance()).domain).toString(), message);
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();
          enqueueDialog("ALERT", "", "Can't send message to user via Text Portal", "");
        }
      }
      else
      {
        // The SMS route does not send yet. It queues a confirmation dialog whose payload
        // "number|text|" is read back by the SENDSMS branch of handleCommand.
        String payload = new StringBuffer().append(number).append("|").append(text).append("|").toString();
        enqueueDialog("DIALOG", "SENDSMS", new StringBuffer().append("Local carrier rates apply, write SMS to:\n").append(number).append(" ?").toString(), payload);
      }
      showRoster();
    }
    else if (form.formId.equals("INVITE"))
    {
      // Sends a fixed invitation text by SMS to the typed number, and any failure becomes an
      // alert.
      String number = form.getTextItem(0).getValue();
      String text = "Please download and install YB IM on your phone now so I can add you to my contact list. Here's the link http://www.messenger.example";
      try
      {
        UserSession.sendSms(text, number);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        enqueueDialog("ALERT", "", "Can't send the invite via SMS", "");
      }
      showRoster();
    }
    else if (form.formId.equals("ADDSERVICE"))
    {
      // Subscribes, reloads the service list and selects the roster's last row.
      String serviceId = form.getTextItem(0).getValue();
      this.mainCanvas.setStatus("Subcribing service");
      UserSession.getInstance().addService(serviceId, 1);
      UserSession.getInstance().loadServices();
      selectLastRosterItem();
    }
    else if (form.formId.equals("CHANGEEMAIL"))
    {
      String email = form.getTextItem(0).getValue();
      UserSession.getInstance().changeEmail(email);
      showRoster();
    }
    else if (form.formId.equals("CHANGEPASSWORD"))
    {
      // The current password is captured before it is overwritten, because changePassword needs
      // both the old and the new one.
      String oldPassword = UserSession.getInstance().password;
      String newPassword = form.getTextItem(0).getValue();
      String confirmPassword = form.getTextItem(1).getValue();
      CheckItem remember = form.getCheckItem(2);
      // The remember choice is saved first, so it changes even when the password fields do not
      // match.
      PreferenceStore.getInstance().putString("autologin", String.valueOf(remember.checked));
      UserSession.getInstance().autoLogin = remember.checked;
      // both fields left empty only toggles auto login
      if ((newPassword != null) && (confirmPassword != null) && (!((newPassword.equals("")) && (confirmPassword.equals(""))))) {
        // Only matching passwords are stored, in both the preferences and the session, before the
        // server change is requested.
        if (newPassword.equals(confirmPassword))
        {
          if (remember.checked) {
            this.mainCanvas.showMessage("Auto Login Enabled");
          } else {
            this.mainCanvas.showMessage("Auto Login Disabled ");
          }
          showRoster();
          PreferenceStore.getInstance().putString("password", confirmPassword);
          UserSession.getInstance().password = confirmPassword;
          UserSession.getInstance().changePassword(oldPassword, confirmPassword);
        }
        else
        {
          this.mainCanvas.showMessage("Password does not match");
        }
      }
      if ((newPassword.equals("")) && (confirmPassword.equals("")))
      {
        if (remember.checked) {
          enqueueDialog("ALERT", "", "Auto Login Enabled", "");
        } else {
          enqueueDialog("ALERT", "", "Auto Login Disabled ", "");
        }
        showRoster();
      }
    }
    else if (form.formId.equals("SOUNDSETTINGS"))
    {
      // The gauge value gets a trailing "0", so gauge 5 is stored as "50", the reverse of the
      // division done in showSoundSettings.
      String volume = new StringBuffer().append(form.getItemAt(0).getValue()).append("0").toString();
      UserSession.getInstance().vibrateLevel = Integer.parseInt(form.getItemAt(1).getValue());
      UserSession.getInstance().volumeSetting = volume;
      this.tickerAlertEnabled = form.getCheckItem(2).checked;
      this.tickerSpeed = Integer.parseInt(form.getItemAt(3).getValue());
      PreferenceStore.getInstance().putString("SETTINGS_TICKER", String.valueOf(this.tickerAlertEnabled));
      PreferenceStore.getInstance().putString("setting_speed_ticker", String.valueOf(this.tickerSpeed));
      PreferenceStore.getInstance().putString("VolumeSettings", volume);
      PreferenceStore.getInstance().putString("VIBRATELEVEL", String.valueOf(UserSession.getInstance().vibrateLevel));
      // The alert tone is saved only when it differs from "Default.mid", the value resetSettings
      // writes.
      if (!UserSession.getInstance().alertTone.equals("Default.mid")) {
        PreferenceStore.getInstance().putString("alertmsgtone", UserSession.getInstance().alertTone);
      }
      showRoster();
    }
    else if (form.formId.equals("CREATEROOM"))
    {
      String roomName = form.getTextItem(0).getValue();
      String password = form.getTextItem(2).getValue();
      CheckItem passwordProtected = form.getCheckItem(1);
      // A room name containing '@' or a space is rejected with an alert, and the early return
      // keeps the form on show.
      if (roomName.indexOf("@") != -1)
      {
        enqueueDialog("ALERT", "", "Please don't use '@' in creating a room", "");
        return;
      }
      if (roomName.indexOf(" ") != -1)
      {
        enqueueDialog("ALERT", "", "One word room name only", "");
        return;
      }
      // The checkbox, item 1, picks a password-protected join using the password in item 2.
      if (passwordProtected.checked) {
        UserSession.getInstance().joinProtectedRoom(roomName, password);
      } else {
        UserSession.getInstance().joinRoom(roomName);
      }
      showChatRoomList();
      this.mainCanvas.setStatus("Joining " + roomName);
    }
    else if (form.formId.equals("SEARCHCHATROOM"))
    {
      String roomName = form.getTextItem(0).getValue();
      UserSession.getInstance().searchRoom(roomName);
      showChatRoomList();
    }
    else if (form.formId.equals("GENERICFORM1"))
    {
      // value starts as item 0's value and is then read again in the way that suits the form type.
      String value = form.getItemAt(0).getValue();
      if ((this.formType.startsWith("TEXT")) || (this.formType.startsWith("NONE"))) {
        value = form.getTextItem(0).getValue();
      } else if (this.formType.startsWith("DROP")) {
        value = form.getItemAt(0).getValue();
      }
      UserSession.getInstance().respond(this.formAction, this.formKey, value);
      showRoster();
    }
    else if (form.formId.equals("GENERICFORM"))
    {
      String value = form.getTextItem(0).getValue();
      // startsWith is case-sensitive, so "ALIAS..." and "alias..." keys go to different branches.
      // Only the uppercase one also saves ALIAS to preferences and returns to the chat room list.
      if (this.formKey.startsWith("ALIAS"))
      {
        UserSession.getInstance().setAlias(value);
        PreferenceStore.getInstance().putString("ALIAS", value);
        showChatRoomList();
      }
      else if (this.formKey.startsWith("alias"))
      {
        UserSession.getInstance().setOption(this.formKey, value);
        UserSession.getInstance().saveAlias(value);
        showRoster();
      }
      else
      {
        UserSession.getInstance().setOption(this.formKey, value);
        showRoster();
      }
    }
    else if (form.formId.equals("EXTRACTNUMBER"))
    {
      String number = form.getTextItem(0).getValue();
      // The field starts as "+", so that value alone means no number was entered.
      if (number.equals("+"))
      {
        enqueueDialog("ALERT", "", "Please enter your mobile number", "");
      }
      else
      {
        if (!number.startsWith("+")) {
          number = "+" + number;
        }
        this.mainCanvas.setStatus("Checking ID");
        // Numbers are stored with a leading '+', for example "639..." becomes "+639...". When
        // logged in, the session is cleared and the number is registered without the '+'.
        // Otherwise it is checked with the '+'.
        if (this.loggedIn)
        {
          UserSession.getInstance().clearSession();
          UserSession.getInstance().registerNumber(number.substring(1));
        }
        else
        {
          UserSession.getInstance().checkNumber(number);
        }
      }
    }
    else if (form.formId.equals("ENROLLMENT"))
    {
      String password = form.getTextItem(0).getValue();
      String confirmPassword = form.getTextItem(1).getValue();
      String email = form.getTextItem(2).getValue();
      // The account uses the session's existing user name, which comes from the earlier number
      // step. Setting firstRun makes later first-run flows such as alias setup run.
      if (password.equals(confirmPassword))
      {
        UserSession.getInstance().createAccount(UserSession.getInstance().userName, password, "", "", "", "", email, AppConstants.serverHost);
        UserSession.getInstance().password = password;
        UserSession.getInstance().firstRun = true;
        showRoster();
        this.mainCanvas.setStatus("Creating your account ...");
      }
      else
      {
        enqueueDialog("ALERT", "", "Passwords do not match.", "");
      }
    }
    else if (form.formId.equals("CREATEBROADMSG"))
    {
      String message = form.getTextItem(0).getValue();
      UserSession.getInstance().sendBroadcast(this.broadcastRecipients, message);
      showRoster();
    }
    else if (form.formId.equals("CHANGESUB"))
    {
      String subject = form.getTextItem(0).getValue();
      // The room comes from subjectRoom, saved when the form was shown.
      UserSession.getInstance().setRoomSubject(this.subjectRoom, subject);
      showChatRoom();
    }
    else if (form.formId.equals("CUSTOMSTATUS"))
    {
      String presence = form.getItemAt(0).getValue();
      String customMessage = form.getTextItem(1).getValue();
      // Sends the new status to the server, then records it locally through setPresence and
      // refreshes the canvas status display.
      UserSession.getInstance().setStatus(presence, customMessage);
      setPresence(presence, customMessage);
      showRoster();
      this.mainCanvas.refreshStatus();
    }
    else if (form.formId.equals("MUCPASSWORD"))
    {
      // The room name is read from the form title, where showMucPassword put it.
      String roomName = form.title;
      String password = form.getTextItem(0).getValue();
      UserSession.getInstance().joinProtectedRoom(roomName, password);
      showRoster();
      this.mainCanvas.setStatus("Joining " + roomName);
    }
    else if (form.formId.equals("YEHBA_ADS"))
    {
      showRoster();
    }
    else if (form.formId.equals("SHAREDPHOTO"))
    {
      // Only queues a confirmation. The DOWNLOADINGIMAGE branch of handleCommand opens the link
      // after the user agrees.
      String link = ((ImageItem)form.getItemAt(0)).link;
      if (link != null) {
        enqueueDialog("DIALOG", "DOWNLOADINGIMAGE", "Warning!\n Downloading the image might cause the application to close.\n Do you want to continue?", link);
      }
    }
    else if (form.formId.equals("SERVICESETTINGS"))
    {
      CheckItem loadImages = form.getCheckItem(0);
      UserSession.getInstance().serviceImages = String.valueOf(loadImages.checked);
      PreferenceStore.getInstance().putString("SERVICESETTINGS", String.valueOf(loadImages.checked));
      showRoster();
    }
    else if (form.formId.equals("DISPLAYSETTINGS"))
    {
      // Font sizes are saved only on canvases wider than 128 pixels with at least 65536 colours,
      // and the roster is shown in every case.
      if ((this.mainCanvas.getWidth() > 128) && (getDisplay().numColors() >= 65536))
      {
        UserSession.getInstance().contactFontSize = String.valueOf(form.getItemAt(0).getValue());
        PreferenceStore.getInstance().putString("CONTACTFONTSIZE", form.getItemAt(0).getValue());
        UserSession.getInstance().chatFontSize = form.getItemAt(1).getValue();
        PreferenceStore.getInstance().putString("CHATFONTSIZE", form.getItemAt(1).getValue());
      }
      showRoster();
    }
    else if (form.formId.equals("ADSPHOTO"))
    {
      String link = ((ImageItem)form.getItemAt(0)).link;
      UserSession.getInstance().clickAd(link);
    }
    else if (form.formId.equals("CONTYPE"))
    {
      // Shows the roster, then stores the chosen mode, reconnects and persists the choice.
      String connectionType = form.getItemAt(0).getValue();
      boolean httpPolling = false;
      showRoster();
      if (connectionType.equals("Http Polling")) {
        httpPolling = true;
      }
      UserSession.getInstance().httpPolling = httpPolling;
      UserSession.getInstance().reconnect();
      PreferenceStore.getInstance().putString("httpenable", String.valueOf(httpPolling));
    }
    else
    {
      showRoster();
    }
  }

  /**
   * Picks where to go when a form is cancelled. Branches that return early go somewhere other than
   * the roster, and the rest fall through to showRoster.
   */
  public final void handleFormCancel(FormScreen form)
  {
    if (form.formId.equals("ADDOTHERIM"))
    {
      showOtherImList();
      return;
    }
    if (form.formId.equals("EDITOTHERIM"))
    {
      showOtherImList();
      return;
    }
    if (form.formId.equals("CREATEROOM"))
    {
      showChatRoomList();
      return;
    }
    if (form.formId.equals("SEARCHCHATROOM"))
    {
      showChatRoomList();
      return;
    }
    // Generic forms pick their target from formKey: "ALIAS", "chatentrancemsg" and "chatexit" keys
    // go to the chat room list, "email-ret" and "alias" keys fall through to the roster, and any
    // other key returns without changing screens.
    if (form.formId.equals("GENERICFORM"))
    {
      if (this.formKey.startsWith("ALIAS"))
      {
        showChatRoomList();
        return;
      }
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
      if (form.formId.equals("CHANGESUB"))
      {
        showChatRoom();
        return;
      }
      if (form.formId.equals("ADDSERVICE"))
      {
        selectLastRosterItem();
        UserSession.getInstance().refreshServices();
        return;
      }
      if (form.formId.equals("BROWSERPAGE"))
      {
        form.close();
        this.screens.remove("BROWSERPAGE");
        selectLastRosterItem();
        return;
      }
      // Outside first run, cancelling the alias goes back to the chat room list. On first run the
      // flag is cleared and the roster follows.
      if (form.formId.equals("CHANGEALIAS"))
      {
        if (!UserSession.getInstance().firstRun)
        {
          showChatRoomList();
          return;
        }
        UserSession.getInstance().firstRun = false;
      }
      else if ((form.formId.equals("ADSPHOTO")) && (!this.adsDismissable))
      {
        // A non-dismissable ad cannot be skipped: cancelling saves the session and ends the app.
        UserSession.getInstance().saveSession();
        this.midlet.destroyApp(true);
        return;
      }
    }
    // Default target for every cancel that did not return earlier.
    showRoster();
  }

  /**
   * Alerts raised from the invite and member lists return to the chat room, and all others return
   * to the roster.
   */
  public final void handleAlertDismiss(BaseScreen screen)
  {
    if (screen.screenName.equals("INVITEMUC"))
    {
      showChatRoom();
      return;
    }
    if (screen.screenName.equals("MEMBERLIST"))
    {
      showChatRoom();
      return;
    }
    showRoster();
  }

  /**
   * platformRequest returns true when the app must exit before the request can be handled, so the
   * session is saved and the app destroyed. A refused URL is only printed.
   */
  public final void openUrl(String url)
  {
    try
    {
      if (this.midlet.platformRequest(url))
      {
        UserSession.getInstance().saveSession();
        this.midlet.destroyApp(true);
      }
    }
    catch (ConnectionNotFoundException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Runs when a dialog is confirmed. The head of the queue is dropped first, so a dialog queued by
   * this branch goes to the back of the queue without removing itself.
   */
  public final void handleCommand(String command, String payload)
  {
    this.dirty = true;
    dismissDialog();
    if (command.equals("LOGOUT"))
    {
      // An empty payload means a full logout: the session is saved and the app ends. Otherwise the
      // payload names one account to log off.
      if (payload.length() == 0)
      {
        UserSession.getInstance().saveSession();
        this.midlet.destroyApp(true);
      }
      else
      {
        this.mainCanvas.setStatus("Logging off " + payload);
        UserSession.getInstance().logout(payload);
      }
    }
    else if (command.equals("EXIT"))
    {
      quitApp();
    }
    else if (command.equals("SUBREQ"))
    {
      // The payload carries two fields, the id and the nickname, read in order with nextField.
      StringParser parser = new StringParser();
      String jid = StringParser.nextField(parser, payload);
      String nickName = StringParser.nextField(parser, payload);
      UserSession.getInstance().handleSubscription(jid, nickName);
      this.mainCanvas.select(0);
    }
    else if (command.equals("SUBREQCHAT"))
    {
      StringParser parser = new StringParser();
      String jid = StringParser.nextField(parser, payload);
      String text = StringParser.nextField(parser, payload);
      UserSession.getInstance().answerChatRequest(jid, text, true);
    }
    else if (command.equals("MUCINVITE"))
    {
      MucRoom room;
      // When createRoom returns a room already marked joined, it is registered and shown.
      // Otherwise a join is sent, up to a limit of three rooms.
      if ((room = RoomRegistry.getInstance().createRoom(payload, 30, "public", true)).joined)
      {
        RoomRegistry.getInstance().register(room);
        showChatRoom();
      }
      else
      {
        // With three or more rooms already in the registry, an alert is queued and no join is
        // attempted.
        if (RoomRegistry.getInstance().rooms.size() >= 3)
        {
          enqueueDialog("ALERT", "", "You cannot join more than 3 rooms at a time.", "");
          return;
        }
        ListScreen roomList;
        // The room list is created on demand and stored with screens.put, so it bypasses
        // putScreen's eviction.
        if ((roomList = (ListScreen)getScreen("CHATROOMLIST")) == null)
        {
          (roomList = new ListScreen("CHATROOMLIST")).screenName = "CHATROOMLIST";
          roomList.setMode(roomList.modeMembers);
          this.screens.put("CHATROOMLIST", roomList);
        }
        roomList.addRoom(room.name, room.description);
        UserSession.getInstance().joinRoom(room.name);
      }
    }
    else if (command.equals("SENDSMS"))
    {
      StringParser parser = new StringParser();
      String number;
      // The payload was built as "number|text|" by the SENDSMS form submit. A leading '+' is
      // removed here before the digit check.
      if ((number = StringParser.nextField(parser, payload)).indexOf("+") != -1) {
        number = number.substring(1, number.length());
      }
      String text = StringParser.nextField(parser, payload);
      try
      {
        Long.parseLong(number);
        // After the digit check, a '+' is added back unless the number starts with '0', so
        // "639..." becomes "+639..." and "0917..." stays as it is.
        if ((!number.startsWith("0")) && (!number.startsWith("+"))) {
          number = "+" + number;
        }
        try
        {
          UserSession.sendSms(text, number);
        }
        catch (Exception e)
        {
          enqueueDialog("ALERT", "", "Can't send message to user via SMS", "");
          e.printStackTrace();
        }
      }
      catch (NumberFormatException e)
      {
        e.printStackTrace();
        enqueueDialog("ALERT", "", "Can't send message to user via SMS", "");
      }
    }
    else if (command.equals("WIZ_ASK_RELOGIN"))
    {
      // With the connection still open, the user is offered a choice of connection type. Otherwise
      // a reconnect is attempted right away.
      if (UserSession.getInstance().connectionOpen)
      {
        showConnectionType();
      }
      else
      {
        UserSession.getInstance().reconnect();
      }
    }
    else if (command.equals("WIZ_ASK_FIRST_TIME"))
    {
      showExtractNumber();
    }
    else if (command.equals("WIZ_ASK_ADD_OTHER_IM"))
    {
      showAddOtherIm();
    }
    else if (command.equals("WIZ_ASK_CHANGE_NUMBER"))
    {
      // Changing the number wipes stored settings and cached resources, then asks for a new
      // number.
      resetSettings();
      ResourceLoader resourceLoader;
      (resourceLoader = ResourceLoader.getInstance()).clearCache();
      resourceLoader.reset();
      showExtractNumber();
    }
    else if (command.equals("DOWNLOADINGIMAGE"))
    {
      try
      {
        // Opens the image link. If the platform needs the app to exit first, the app is destroyed
        // without saving the session.
        if (this.midlet.platformRequest(payload)) {
          this.midlet.destroyApp(true);
        }
      }
      catch (ConnectionNotFoundException e)
      {
        e.printStackTrace();
      }
    }
    else if (command.equals("PHOTOSHAREDIALOG"))
    {
      StringParser parser = new StringParser();
      String sender = StringParser.nextField(parser, payload);
      String url = StringParser.nextField(parser, payload);
      showSharedPhoto(sender, url);
    }
    else if (command.equals("RESTOREDEFAULT"))
    {
      // Restores defaults in three places: preferences through resetSettings, the resource
      // loader's cache and state, and the session's own defaults.
      resetSettings();
      ResourceLoader resourceLoader;
      (resourceLoader = ResourceLoader.getInstance()).clearCache();
      resourceLoader.reset();
      UserSession.getInstance().restoreDefaults();
    }
    else if (command.equals("GENERALQUERY"))
    {
      // Answers the server query with "YES". The cancel handler answers the same query with "NO".
      StringParser parser = new StringParser();
      String action = StringParser.nextField(parser, payload);
      String key = StringParser.nextField(parser, payload);
      UserSession.getInstance().respond(action, key, "YES");
    }
    else if (command.equals("KICKAMEMBER"))
    {
      StringParser parser = new StringParser();
      String roomName = StringParser.nextField(parser, payload);
      String member = StringParser.nextField(parser, payload);
      UserSession.getInstance().kickMember(roomName, member);
    }
    else if (command.equals("DELCONTACT"))
    {
      // Deletes the contact named by the payload and returns to the roster.
      UserSession.getInstance().deleteContact(payload);
      showRoster();
    }
  }

  /**
   * Clears stored credentials and writes default values for every setting listed here, and sets
   * the session's display name to "You". The preferences are saved, but only the user name,
   * password and display name are changed in the running session.
   */
  public static void resetSettings()
  {
    UserSession.getInstance().userName = "";
    UserSession.getInstance().password = "";
    UserSession.getInstance().setDisplayName("You");
    PreferenceStore.getInstance().putString("user", "");
    PreferenceStore.getInstance().putString("password", "");
    PreferenceStore.getInstance().putString("autologin", "false");
    // "0!" matches the count-first, '!'-terminated format, here with a count of zero entries.
    PreferenceStore.getInstance().putString("imindex", "0!");
    PreferenceStore.getInstance().putString("recentrooms2", "0!");
    PreferenceStore.getInstance().putString("recentroomstype", "0!");
    PreferenceStore.getInstance().putString("blogAlias", "");
    PreferenceStore.getInstance().putString("MSGSETTINGS", "true");
    PreferenceStore.getInstance().putString("SETTINGS_TICKER", "true");
    PreferenceStore.getInstance().putString("SERVICESETTINGS", "true");
    PreferenceStore.getInstance().putString("SoundSettings", "true");
    // Volume "50" shows as gauge 5 on the sound settings form, and the ticker speed of 3 matches
    // the field default.
    PreferenceStore.getInstance().putString("VolumeSettings", "50");
    PreferenceStore.getInstance().putString("CONTACTFONTSIZE", "small");
    PreferenceStore.getInstance().putString("CHATFONTSIZE", "small");
    PreferenceStore.getInstance().putString("alertmsgtone", "Default.mid");
    PreferenceStore.getInstance().putString("setting_speed_ticker", String.valueOf(3));
    PreferenceStore.getInstance().putString("serviceicon", "true");
  }

  /**
   * Runs when a dialog is declined. Like handleCommand, it drops the queue head first, then may
   * queue a follow-up, and finally moves canvas focus to 0.
   */
  public final void handleDialogCancel(String command, String payload)
  {
    this.dirty = true;
    dismissDialog();
    if (command.equals("WIZ_ASK_ADD_OTHER_IM"))
    {
      enqueueDialog("ALERT", "", AppConstants.welcomeMessage, "");
      showChangeAlias("");
    }
    else if (command.equals("WIZ_ASK_RELOGIN"))
    {
      // Declining a relogin resets the attempt counter and asks whether to change the number.
      // Confirming that leads to the WIZ_ASK_CHANGE_NUMBER branch of handleCommand.
      UserSession.getInstance().reloginAttempts = 0;
      enqueueDialog("DIALOG", "WIZ_ASK_CHANGE_NUMBER", "Do you want to change the number you are using? \n\n(Warning! user's data and services downloads will be lost)", "");
    }
    else if (command.equals("SUBREQ"))
    {
      StringParser parser = new StringParser();
      String jid = StringParser.nextField(parser, payload);
      UserSession.getInstance().denySubscription(jid);
    }
    else if (command.equals("SUBREQCHAT"))
    {
      StringParser parser = new StringParser();
      String jid = StringParser.nextField(parser, payload);
      String text = StringParser.nextField(parser, payload);
      UserSession.getInstance().answerChatRequest(jid, text, false);
    }
    else if (command.equals("GENERALQUERY"))
    {
      StringParser parser = new StringParser();
      String action = StringParser.nextField(parser, payload);
      String key = StringParser.nextField(parser, payload);
      UserSession.getInstance().respond(action, key, "NO");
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
   * Peeks at the head without removing it, returning {kind, command, text, payload} or null when
   * the queue is empty.
   */
  public final String[] getDialogArgs()
  {
    String[] dialog = null;
    if (this.dialogQueue.size() > 0) {
      dialog = (String[])this.dialogQueue.elementAt(0);
    }
    return dialog;
  }

  /**
   * Removes the head if there is one, and does nothing on an empty queue.
   */
  public final void dismissDialog()
  {
    if (this.dialogQueue.size() > 0) {
      this.dialogQueue.removeElementAt(0);
    }
  }

  /**
   * Appends to the tail, so dialogs are shown in the order they were queued.
   */
  public final void enqueueDialog(String kind, String command, String text, String payload)
  {
    String[] dialog = { kind, command, text, payload };
    this.dialogQueue.addElement(dialog);
  }

  /**
   * Shortens text one character at a time, from its end, until text plus the suffix is
   * narrower than width pixels. The suffix is always kept whole. For
   * example, with "Jonathan" and "..", characters come off "Jonathan" until "Jon.." fits.
   */
  public static String truncateToWidth(Font font, String text, int width, String suffix)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(text);
    buffer.append(suffix);
    int end = text.length();
    // Uses >= so the result is strictly narrower than the limit. The index end only walks back
    // through the text part, which keeps the suffix out of reach of deleteCharAt.
    while (font.stringWidth(buffer.toString()) >= width)
    {
      end--;
      buffer.deleteCharAt(end);
    }
    return buffer.toString();
  }

  /**
   * Keeps at most five messages: with five present, the oldest is removed before the new one is
   * added, leaving five.
   */
  public final void addRecentMessage(String message)
  {
    if (this.recentMessages.size() == 5) {
      this.recentMessages.removeElementAt(0);
    }
    this.recentMessages.addElement(message);
  }

  /**
   * Same five-entry limit as addRecentMessage, for contacts.
   */
  public final void addRecentContact(String contact)
  {
    if (this.recentContacts.size() == 5) {
      this.recentContacts.removeElementAt(0);
    }
    this.recentContacts.addElement(contact);
  }
}
