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
  /**
   * Mode 2, the photo history, has no named constant.
   */
  public final int modeDefault = 0;
  public final int modeMembers = 1;
  public final int modeOtherIm = 3;
  public String screenId;
  public int selectedIndex;
  public MucRoom room;
  private int mode;
  private Vector names = new Vector();
  /**
   * Holds ContactEntry, String, String[] or ImAccount by mode; names and keys always stay the same
   * length.
   */
  Vector keys = new Vector();
  /**
   * Keyed by userId and not cleared by refresh, so marks last while rows are rebuilt.
   */
  private Hashtable marked = new Hashtable();

  public ListScreen(String name)
  {
    this.screenName = name;
    // Built in mode 0; setMode rebuilds for another mode.
    refresh();
  }

  public ListScreen(String name, MucRoom room)
  {
    this(name);
    this.room = room;
  }

  public final void setMode(int mode)
  {
    this.mode = mode;
    refresh();
  }

  /**
   * Rows that come from the session are brought up to date before they are counted or read.
   */
  public final int size()
  {
    // Every call rebuilds the rows from the session and clamps selectedIndex; paint and keyPressed
    // rely on that.
    refresh();
    return this.names.size();
  }

  public final Object selectedKey()
  {
    return this.selectedIndex < size() ? this.keys.elementAt(this.selectedIndex) : null;
  }

  private void addRow(String name, Object key)
  {
    this.names.addElement(name);
    this.keys.addElement(key);
  }

  public final void addRoom(String name, String description)
  {
    // Shows "name (description)" but is keyed by the bare name, which fire in CHATROOMLIST joins
    // or shows.
    addRow(name + " (" + description + ")", name);
  }

  public final void clear()
  {
    this.names.removeAllElements();
    this.keys.removeAllElements();
  }

  public final void loadMembers()
  {
    clear();
    // Needs a current room in RoomRegistry.
    Vector members = RoomRegistry.getInstance().current.members;
    for (int i = 0; i < members.size(); i++) {
      addRow(ResourceLoader.getInstance().displayName((String)members.elementAt(i)), members.elementAt(i));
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
    UserSession session = UserSession.getInstance();
    AppController app = AppController.getInstance();
    if (this.mode == this.modeOtherIm)
    {
      Vector accounts = ImAccountList.getInstance().accounts;
      for (int i = 0; i < accounts.size(); i++)
      {
        ImAccount account = (ImAccount)accounts.elementAt(i);
        addRow(account.profileName + " (" + account.host + (account.connected ? ", online)" : ")"), account);
      }
    }
    else if (this.mode == 2)
    {
      for (int i = 0; i < app.photoHistory.size(); i++)
      {
        String[] entry = (String[])app.photoHistory.elementAt(i);
        addRow(ResourceLoader.getInstance().displayName(entry[0]) + " " + entry[1], entry);
      }
    }
    else if (this.screenName.equals("SERVICES"))
    {
      for (int i = 0; i < session.services.size(); i++)
      {
        String[] entry = (String[])session.services.elementAt(i);
        addRow(entry[1], entry[0]);
      }
    }
    else if ((this.screenName.equals("GROUPLIST")) || (this.screenName.equals("BROADCASTMSG")))
    {
      if (this.screenName.equals("BROADCASTMSG")) {
        // "All" is keyed "", which markGroup reads as every contact.
        addRow("All", "");
      }
      for (int i = 0; i < session.roster.size(); i++)
      {
        String group = ((ContactEntry)session.roster.elementAt(i)).group;
        // Each group is listed once, in order of its first contact. In BROADCASTMSG an empty group
        // adds no row, since "" is already taken by All.
        if (!this.keys.contains(group)) {
          addRow(group, group);
        }
      }
    }
    else
    {
      for (int i = 0; i < session.roster.size(); i++)
      {
        ContactEntry contact = (ContactEntry)session.roster.elementAt(i);
        addRow(contact.nickName, contact);
      }
      if (this.screenName.equals("ROSTER"))
      {
        // An empty roster keeps one row above the last two, where the main menu opens.
        if (this.names.size() == 0) {
          // Its null key makes fire do nothing on this row.
          addRow("(no contacts)", null);
        }
        // Keyed by the label strings themselves; keyPressed matches Chat Rooms by reference.
        addRow(app.chatRoomsLabel, app.chatRoomsLabel);
        addRow(app.servicesLabel, app.servicesLabel);
      }
    }
    // Keeps the selection on a row after the list shrinks, and at 0 when it is empty.
    if (this.selectedIndex >= this.names.size()) {
      this.selectedIndex = Math.max(0, this.names.size() - 1);
    }
  }

  /**
   * Marks the contacts of a group, or all of them for "".
   */
  public final void markGroup(String group)
  {
    for (int i = 0; i < this.keys.size(); i++)
    {
      // Every key must be a ContactEntry, so this is only for contact lists.
      ContactEntry contact = (ContactEntry)this.keys.elementAt(i);
      if ((group.length() == 0) || (group.equals(contact.group))) {
        this.marked.put(contact.userId, contact);
      }
    }
  }

  public final String[] markedIds()
  {
    Vector ids = new Vector();
    for (int i = 0; i < this.keys.size(); i++)
    {
      Object key = this.keys.elementAt(i);
      // Ids come out in list order, not marking order; marked contacts no longer listed are left
      // out.
      if (((key instanceof ContactEntry)) && (this.marked.containsKey(((ContactEntry)key).userId))) {
        ids.addElement(((ContactEntry)key).userId);
      }
    }
    String[] result = new String[ids.size()];
    ids.copyInto(result);
    return result;
  }

  /**
   * Shows the list of chat rooms, made when it is missing as MUCINVITE makes it.
   */
  public static ListScreen showRoomList()
  {
    AppController app = AppController.getInstance();
    ListScreen list = (ListScreen)app.getScreen("CHATROOMLIST");
    if (list == null)
    {
      list = new ListScreen("CHATROOMLIST");
      // Members mode keeps refresh from replacing the rows that a ROOMS line adds.
      list.setMode(list.modeMembers);
      app.screens.put("CHATROOMLIST", list);
    }
    app.currentScreenName = "CHATROOMLIST";
    app.mainCanvas.show(list);
    return list;
  }

  /**
   * Shows the SERVICES list, filled from the session's services.
   */
  public static void showServices()
  {
    AppController app = AppController.getInstance();
    UserSession.getInstance().loadServices();
    app.currentScreenName = "SERVICES";
    app.mainCanvas.show(app.getScreen("SERVICES"));
  }

  public final void paint(Graphics g, int x, int y, int width, int height)
  {
    int count = size();
    AppController app = AppController.getInstance();
    Font font = MainCanvas.font(UserSession.getInstance().contactFontSize);
    g.setFont(font);
    // At least 16 pixels plus 2: a 12-pixel font gives 18-pixel rows.
    int rowHeight = Math.max(font.getHeight(), 16) + 2;
    // Scrolls so the selected row is the last whole one: height 90 with 18-pixel rows fits 5, so
    // selected 7 starts at 3.
    int first = Math.max(0, this.selectedIndex - height / rowHeight + 1);
    // Only whole rows are drawn.
    for (int row = first; (row < count) && ((row - first + 1) * rowHeight <= height); row++)
    {
      int rowY = y + (row - first) * rowHeight;
      Object key = this.keys.elementAt(row);
      String name = (String)this.names.elementAt(row);
      int textX = x + 2;
      if (row == this.selectedIndex)
      {
        g.setColor(0xCCE0FF);
        g.fillRect(x, rowY, width, rowHeight);
      }
      if ((key instanceof ContactEntry))
      {
        ContactEntry contact = (ContactEntry)key;
        Sprite sprite = app.setStatusFrame(contact.presence, contact.userId);
        sprite.setPosition(textX, rowY + 1);
        sprite.paint(g);
        // Contact names move right past the status sprite.
        textX += 18;
        if (this.marked.containsKey(contact.userId)) {
          name = "[x] " + name;
        }
      }
      // Names too wide for the space left are cut to fit with "..".
      if (font.stringWidth(name) >= width - textX) {
        name = AppController.truncateToWidth(font, name, width - textX, "..");
      }
      g.setColor(0);
      g.drawString(name, textX, rowY + 1, Graphics.TOP | Graphics.LEFT);
    }
  }

  /**
   * Fire on a roster contact opens its chat, on "Chat Rooms" the room list, on "Services" the
   * services; on a room it joins or shows it, on a service it launches it, on a broadcast group
   * it opens the contacts with that group marked, and on a broadcast contact it toggles its mark.
   */
  public final void keyPressed(int keyCode)
  {
    // Up and down move first; any key but fire stops there.
    if ((keyCode == MainCanvas.KEY_UP) && (this.selectedIndex > 0)) {
      this.selectedIndex -= 1;
    } else if ((keyCode == MainCanvas.KEY_DOWN) && (this.selectedIndex < size() - 1)) {
      this.selectedIndex += 1;
    }
    Object key = selectedKey();
    if ((keyCode != MainCanvas.KEY_FIRE) || (key == null)) {
      return;
    }
    AppController app = AppController.getInstance();
    UserSession session = UserSession.getInstance();
    if ((key instanceof ContactEntry))
    {
      String userId = ((ContactEntry)key).userId;
      if (this.screenName.equals("ROSTER")) {
        ChatScreen.open(userId);
      } else if (this.marked.remove(userId) == null) {
        this.marked.put(userId, key);
      }
    }
    else if (this.screenName.equals("ROSTER"))
    {
      // Compared by reference with the key stored in refresh; any other non-contact key on ROSTER
      // opens the services.
      if (key == app.chatRoomsLabel)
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
      // A room already known and joined is shown again; otherwise the join goes to the server.
      MucRoom room = RoomRegistry.getInstance().createRoom((String)key, 30, "", false);
      if ((room != null) && (room.joined))
      {
        RoomRegistry.getInstance().current = room;
        app.showChatRoom();
      }
      else
      {
        session.joinRoom((String)key);
      }
    }
    else if (this.screenName.equals("SERVICES"))
    {
      // Sent as LAUNCH|id| with the service id.
      session.send("LAUNCH|" + key + "|");
    }
    else if (this.screenName.equals("BROADCASTMSG"))
    {
      // The group is marked after the list is shown; "" from All marks every contact.
      app.showBroadcastContacts();
      ((ListScreen)app.getScreen("BROADCASTMSGCONTACT")).markGroup((String)key);
    }
  }
}
