/*
 * Draws the whole client screen and routes every key press. Both paint and keyPressed lock the
 * AppController instance and handle the first active layer in the order dialog, open menu, form,
 * plain screen. Other code only sets AppController.dirty; a 100 ms timer task scrolls the ticker,
 * animates the hourglass and repaints once per tick while that flag is set. Menu labels chosen
 * with the soft keys go through action, which either swaps in a submenu or calls into
 * AppController, UserSession and the screens. drawText wraps text and smileys, and it can be
 * called with no Graphics to measure a block before drawing it.
 */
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
  /**
   * Key codes the handlers compare against; while a dialog is open, only the two soft keys and
   * fire answer it.
   */
  public static final int KEY_LEFT_SOFT = -6;
  public static final int KEY_RIGHT_SOFT = -7;
  public static final int KEY_FIRE = -5;
  public static final int KEY_UP = -1;
  public static final int KEY_DOWN = -2;
  public static final int KEY_LEFT = -3;
  public static final int KEY_RIGHT = -4;
  /**
   * Static, so release can cancel it without a canvas; each new canvas replaces it, so only the
   * latest timer can be cancelled.
   */
  private static Timer timer;
  public Page page;
  /**
   * Text next to the hourglass in the lower strip; while it is non-null, the hourglass animates
   * and the canvas repaints on every tick.
   */
  public String status;
  /**
   * Scrolling ticker text; it takes the lower strip ahead of status and is set to null once it has
   * scrolled fully off the left edge.
   */
  public String message;
  /**
   * Left x of the ticker in pixels; showMessage resets it to the canvas width and tick lowers it.
   */
  private int messageX;
  /**
   * Labels of the open menu; paint and keyPressed index it with menuIndex, so it must be non-empty
   * while the menu is shown.
   */
  public String[] menu;
  public int menuIndex;
  /**
   * Chooses the dialog button that fire answers: 1 cancels and any other value confirms; left and
   * right turn 0 into 1 and back.
   */
  private int focus;

  public MainCanvas()
  {
    // Runs tick every 100 ms, after a 100 ms delay, on the timer's own thread.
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
    AppController app = AppController.getInstance();
    if (this.message != null)
    {
      // Example: with tickerSpeed 1 the text moves 2 pixels a tick; on a 176 pixel canvas a 100
      // pixel message passes -100 at tick 139 (x = -102), about 14 seconds, and is dropped.
      this.messageX -= app.tickerSpeed * 2;
      // The message is cleared only after its right end has passed the left edge, so the whole
      // text has scrolled out.
      if (this.messageX < -Font.getDefaultFont().stringWidth(this.message)) {
        this.message = null;
      }
      // Keeps the canvas repainting while the ticker moves; this is also what makes a new message
      // appear, since showMessage sets no flag itself.
      app.dirty = true;
    }
    if (this.status != null)
    {
      // Advances the hourglass one frame per tick while a status is shown.
      app.getSprite("hourglass").nextFrame();
      app.dirty = true;
    }
    if (app.dirty)
    {
      // Cleared before repaint, so any change made after this point sets the flag again and is
      // drawn on the next tick.
      app.dirty = false;
      repaint();
    }
  }

  public static void release()
  {
    // Cancels the timer of the most recently built canvas; does nothing if no canvas was built.
    if (timer != null) {
      timer.cancel();
    }
  }

  public final void show(Page page)
  {
    this.page = page;
    // A new page always opens with the menu closed, so a menu left over from the previous page
    // cannot act on it.
    this.showMenu = false;
    AppController.getInstance().dirty = true;
  }

  public final void select(int index)
  {
    // Only moves the highlight; it neither opens the menu nor marks the canvas dirty.
    this.menuIndex = index;
  }

  public final void focus(int button)
  {
    this.focus = button;
  }

  public final void setStatus(String status)
  {
    this.status = status;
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

  public final void showMessage(String message)
  {
    this.message = message;
    // Starts the ticker at the right edge so it scrolls in from the right.
    this.messageX = getWidth();
  }

  public final void refresh()
  {
    // With no display set, only a repaint is requested.
    if (this.display != null) {
      this.display.setCurrent(this);
    }
    repaint();
  }

  public static Font font(String size)
  {
    // Any size other than "large" or "medium" gives the small font.
    int fontSize = size.equals("large") ? Font.SIZE_LARGE : size.equals("medium") ? Font.SIZE_MEDIUM : Font.SIZE_SMALL;
    return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize);
  }

  /**
   * Draws text wrapped to width pixels, with smiley codes drawn from the sprite when
   * smileys is set, and returns the height used. A null Graphics only measures.
   */
  public static int drawText(Graphics g, Font font, String text, int x, int y, int width, boolean smileys)
  {
    AppController app = AppController.getInstance();
    int penX = x;
    int penY = y;
    // With smileys on, a line is at least 12 pixels tall, matching the 12 pixel advance of each
    // smiley.
    int lineHeight = smileys ? Math.max(font.getHeight(), 12) : font.getHeight();
    int pos = 0;
    while (pos < text.length())
    {
      char c = text.charAt(pos);
      int smileyFrame = -1;
      int codeLength = 1;
      // Codes are tried in list order and the first one starting at pos wins, so a longer code
      // must come before any code that is its prefix.
      for (int i = 0; (smileys) && (smileyFrame == -1) && (i < app.smileys.size()); i++)
      {
        String[] smiley = app.getSmileyEntry(i);
        if (text.startsWith(smiley[0], pos))
        {
          // smiley[0] is the typed code and smiley[1] the sprite frame as a decimal string; a
          // frame that is not a number throws NumberFormatException out of drawText.
          smileyFrame = Integer.parseInt(smiley[1]);
          codeLength = smiley[0].length();
        }
      }
      int advance = smileyFrame >= 0 ? 12 : font.charWidth(c);
      // Wraps before a glyph that would cross the right edge; a glyph wider than the whole width
      // still gets a line of its own, and pos still advances.
      if ((c == '\n') || (penX + advance > x + width))
      {
        penX = x;
        penY += lineHeight;
        // A newline only moves the pen and is never drawn.
        if (c == '\n')
        {
          pos++;
          continue;
        }
      }
      // With a null Graphics the pen still advances the same way, so measuring and drawing wrap
      // identically.
      if (g != null)
      {
        // If no sprite comes back for a smiley, the first character of its code is drawn instead,
        // but the pen still moves 12 pixels and the whole code is skipped.
        Sprite sprite = smileyFrame >= 0 ? app.setSmileyFrame(smileyFrame) : null;
        if (sprite != null)
        {
          sprite.setPosition(penX, penY);
          sprite.paint(g);
        }
        else
        {
          g.drawChar(c, penX, penY, Graphics.TOP | Graphics.LEFT);
        }
      }
      penX += advance;
      pos += codeLength;
    }
    // Example: font height 10, width 50, 6 pixel glyphs and no newline: eight glyphs end at x+48,
    // the ninth wraps so penY is y+10, and the result is 20. Empty text still returns one line
    // height.
    return penY - y + lineHeight;
  }

  protected final void paint(Graphics g)
  {
    AppController app = AppController.getInstance();
    // Uses the same lock as keyPressed, so page, menu and dialog state cannot change halfway
    // through a frame.
    synchronized (app)
    {
      // Nothing is drawn until a page is shown and AppController.screens is set.
      if ((this.page == null) || (app.screens == null)) {
        return;
      }
      UserSession session = UserSession.getInstance();
      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      g.setFont(font);
      int width = getWidth();
      int height = getHeight();
      // Each row of the lower strip is the font height plus 2; the strip holds two rows, with the
      // ticker or status above the soft key labels.
      int lineHeight = font.getHeight() + 2;
      g.setClip(0, 0, width, height);
      g.setColor(0xFFFFFF);
      g.fillRect(0, 0, width, height);
      g.setColor(0x003366);
      g.fillRect(0, 0, width, 18);
      Sprite sprite = app.setStatusFrame(session.presence, session.userName);
      sprite.setPosition(1, 1);
      sprite.paint(g);
      g.setColor(0xFFFFFF);
      g.drawString(session.displayName, 20, 2, Graphics.TOP | Graphics.LEFT);
      // The page gets the area between the 18 pixel header, plus a 2 pixel gap, and the two-row
      // strip.
      this.page.paint(g, 0, 20, width, height - 20 - 2 * lineHeight);
      // Restores the full clip, since the page may have narrowed it while painting.
      g.setClip(0, 0, width, height);
      g.setColor(0xE0E0E0);
      g.fillRect(0, height - 2 * lineHeight, width, 2 * lineHeight);
      g.setColor(0);
      // The ticker takes priority; the status and hourglass show only when no message is
      // scrolling.
      if (this.message != null)
      {
        g.drawString(this.message, this.messageX, height - 2 * lineHeight + 1, Graphics.TOP | Graphics.LEFT);
      }
      else if (this.status != null)
      {
        sprite = app.getSprite("hourglass");
        // The hourglass is drawn from 6 pixels above the strip's top, starting inside the page
        // area.
        sprite.setPosition(0, height - 2 * lineHeight - 6);
        sprite.paint(g);
        g.drawString(this.status, 22, height - 2 * lineHeight + 1, Graphics.TOP | Graphics.LEFT);
      }
      // Holds the kind, command, shown text and argument, in that order; keyPressed passes items 1
      // and 3 to the controller.
      String[] dialog = app.getDialogArgs();
      String leftLabel = null;
      String rightLabel = null;
      if (dialog != null)
      {
        // An ALERT offers only OK; any other kind is a yes/no question.
        boolean alert = dialog[0].equals("ALERT");
        leftLabel = alert ? "OK" : "Yes";
        rightLabel = alert ? null : "No";
        // Measures first with a null Graphics, so the box can be filled to the text's height
        // before the text is drawn on it.
        int textHeight = drawText(null, font, dialog[2], 0, 0, width - 24, false);
        g.setColor(0xFFFFCC);
        // Example: on a 176 pixel canvas the text wraps at 152 pixels and is drawn at (12, 34),
        // inside a box from x 6 to 170 with 4 pixels of padding above and below.
        g.fillRect(6, 30, width - 12, textHeight + 8);
        g.setColor(0);
        // drawRect covers one pixel more than its size in each direction, hence width - 13 and
        // textHeight + 7 to match the filled box.
        g.drawRect(6, 30, width - 13, textHeight + 7);
        drawText(g, font, dialog[2], 12, 34, width - 24, false);
      }
      else if (this.showMenu)
      {
        leftLabel = "Select";
        rightLabel = "Close";
        // The menu sits right above the soft key row, covering the ticker row and, for longer
        // menus, the bottom of the page.
        int menuHeight = this.menu.length * lineHeight;
        g.setColor(0xF0F0FF);
        g.fillRect(0, height - lineHeight - menuHeight, width * 3 / 4, menuHeight);
        for (int row = 0; row < this.menu.length; row++)
        {
          g.setColor(row == this.menuIndex ? 0x0000CC : 0);
          g.drawString(this.menu[row], 4, height - lineHeight - menuHeight + row * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
      }
      else if ((this.page instanceof FormScreen))
      {
        // A form names its own soft keys; keyPressed maps the left one to cancel and the right one
        // to submit.
        leftLabel = ((FormScreen)this.page).leftLabel;
        rightLabel = ((FormScreen)this.page).rightLabel;
      }
      else
      {
        // Any page that is not a FormScreen is taken to be a BaseScreen, here and in keyPressed
        // and action.
        BaseScreen screen = (BaseScreen)this.page;
        leftLabel = menuFor(screen) != null ? "Menu" : screen.backLabel;
        // Outside the roster, a screen without its own right label shows Back; the roster shows
        // nothing on the right.
        rightLabel = screen.rightLabel != null ? screen.rightLabel : screen.screenName.equals("ROSTER") ? null : "Back";
      }
      g.setColor(0);
      if (leftLabel != null) {
        g.drawString(leftLabel, 2, height - lineHeight + 1, Graphics.TOP | Graphics.LEFT);
      }
      if (rightLabel != null) {
        g.drawString(rightLabel, width - 2, height - lineHeight + 1, Graphics.TOP | Graphics.RIGHT);
      }
    }
  }

  protected final void keyPressed(int keyCode)
  {
    AppController app = AppController.getInstance();
    synchronized (app)
    {
      // Set first, so every key, even one swallowed below, leads to a repaint on the next tick.
      app.dirty = true;
      String[] dialog = app.getDialogArgs();
      if (dialog != null)
      {
        // This runs before the key filter, so the arrows move the focus and then return.
        if ((keyCode == KEY_LEFT) || (keyCode == KEY_RIGHT)) {
          this.focus = (1 - this.focus);
        }
        if ((keyCode != KEY_LEFT_SOFT) && (keyCode != KEY_RIGHT_SOFT) && (keyCode != KEY_FIRE)) {
          return;
        }
        // An alert is removed here and then the page may react; yes/no dialogs go to the
        // controller without being dismissed here.
        if (dialog[0].equals("ALERT"))
        {
          app.dismissDialog();
          if ((this.page instanceof BaseScreen)) {
            app.handleAlertDismiss((BaseScreen)this.page);
          }
        }
        else if ((keyCode == KEY_RIGHT_SOFT) || ((keyCode == KEY_FIRE) && (this.focus == 1)))
        {
          // The right soft key, or fire with the focus on the second button, means No.
          app.handleDialogCancel(dialog[1], dialog[3]);
        }
        else
        {
          // The left soft key, or fire with the focus on the first button, means Yes.
          app.handleCommand(dialog[1], dialog[3]);
        }
        return;
      }
      if (this.showMenu)
      {
        if (keyCode == KEY_UP) {
          // Adding length before the modulo keeps the index non-negative: with 4 items, up from 0
          // goes to 3, and down from 3 goes back to 0.
          this.menuIndex = ((this.menuIndex + this.menu.length - 1) % this.menu.length);
        } else if (keyCode == KEY_DOWN) {
          this.menuIndex = ((this.menuIndex + 1) % this.menu.length);
        } else if (keyCode == KEY_RIGHT_SOFT) {
          this.showMenu = false;
        } else if ((keyCode == KEY_LEFT_SOFT) || (keyCode == KEY_FIRE)) {
          // The menu is closed before action runs, so a submenu label that reopens it inside
          // action stays open.
          this.showMenu = false;
          action(this.menu[this.menuIndex]);
        }
        return;
      }
      if ((this.page instanceof FormScreen))
      {
        FormScreen form = (FormScreen)this.page;
        // On a form, the left soft key cancels and the right one submits.
        if (keyCode == KEY_LEFT_SOFT) {
          app.handleFormCancel(form);
        } else if (keyCode == KEY_RIGHT_SOFT) {
          form.submit();
        } else {
          form.keyPressed(keyCode);
        }
        return;
      }
      BaseScreen screen = (BaseScreen)this.page;
      String[] screenMenu = menuFor(screen);
      if ((keyCode == KEY_LEFT_SOFT) && (screenMenu != null))
      {
        // Each time the menu opens, it starts on the first entry.
        this.menu = screenMenu;
        this.menuIndex = 0;
        this.showMenu = true;
      }
      else if ((keyCode == KEY_RIGHT_SOFT) && (screen.rightLabel != null))
      {
        // INVITEMUC: invites the selected contact into the room the list was opened for.
        ListScreen list = (ListScreen)screen;
        Object key = list.selectedKey();
        // Only a contact row sends an invite; any other selection does nothing.
        if ((key instanceof ContactEntry))
        {
          ContactEntry contact = (ContactEntry)key;
          // The line carries the room name and the contact's id, each followed by |.
          UserSession.getInstance().send("INVITE|" + list.room.name + "|" + contact.userId + "|");
          app.enqueueDialog("ALERT", "", "Invitation sent to " + contact.nickName, "");
        }
      }
      else if (((keyCode == KEY_LEFT_SOFT) || (keyCode == KEY_RIGHT_SOFT)) && (!screen.screenName.equals("ROSTER")))
      {
        // Back: the same way out of a screen as after an alert on it.
        app.handleAlertDismiss(screen);
      }
      else
      {
        // All other keys go to the screen itself, including soft keys on the roster that open
        // nothing.
        screen.keyPressed(keyCode);
      }
    }
  }

  /**
   * The menu the left soft key opens on a screen, or null. On the roster it follows the selected
   * row: contacts mainMenu, "Chat Rooms" groupMenu, "Services" serviceMenu.
   */
  private String[] menuFor(BaseScreen screen)
  {
    AppController app = AppController.getInstance();
    String name = screen.screenName;
    if (name.equals("ROSTER"))
    {
      // Before login, the roster offers only the login menu, whatever row is selected.
      if (!app.loggedIn) {
        return app.loginMenu;
      }
      ListScreen roster = ((ChatScreen)screen).roster;
      // Counts rows from the end: with 7 rows, index 6 gives 1 and index 5 gives 2; any other row,
      // including an index past the end, gives mainMenu.
      int fromEnd = roster.size() - roster.selectedIndex;
      return fromEnd == 2 ? app.groupMenu : fromEnd == 1 ? app.serviceMenu : app.mainMenu;
    }
    // names and menus are parallel arrays, so entry i of one goes with entry i of the other and
    // both must be edited together; both broadcast screens share broadcastMenu.
    String[] names = { "CHAT", "CHATROOM", "CHATROOMLIST", "MEMBERLIST", "OTHERIMLIST", "SERVICES", "GROUPLIST", "BROADCASTMSG", "BROADCASTMSGCONTACT", "PHOTOHISLIST" };
    String[][] menus = { app.chatMenu, app.roomMenu, app.groupMenu, app.memberMenu, app.imMenu, app.serviceMenu, app.groupEditMenu, app.broadcastMenu, app.broadcastMenu, app.deleteMenu };
    for (int i = 0; i < names.length; i++) {
      if (names[i].equals(name)) {
        return menus[i];
      }
    }
    // A screen that is not listed has no menu, so its left soft key shows and acts as back.
    return null;
  }

  private static int indexOf(String[] labels, String label)
  {
    // The first match by equals wins; the result is -1 when the label is absent.
    for (int i = 0; i < labels.length; i++) {
      if (labels[i].equals(label)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Runs a menu label on the current screen. Labels that open another menu keep the menu open;
   * labels with no action here do nothing.
   */
  private void action(String label)
  {
    AppController app = AppController.getInstance();
    UserSession session = UserSession.getInstance();
    BaseScreen screen = (BaseScreen)this.page;
    String name = screen.screenName;
    // Gets the row under the cursor: directly on a list screen, through the embedded list on the
    // roster, and null on other screens.
    Object key = (screen instanceof ListScreen) ? ((ListScreen)screen).selectedKey() : name.equals("ROSTER") ? ((ChatScreen)screen).roster.selectedKey() : null;
    // The contact is the selected row if that row is a contact, else the chat partner on a chat
    // screen; it can still be null.
    ContactEntry contact = (key instanceof ContactEntry) ? (ContactEntry)key : name.equals("CHAT") ? session.findContact(((ChatScreen)screen).chatKey) : null;
    MucRoom room = RoomRegistry.getInstance().current;
    // These labels only open a submenu; a label's position picks the submenu from the parallel
    // array below, so both arrays must keep the same order.
    int index = indexOf(new String[] { app.settingsLabel, app.communicateLabel, app.myStatusLabel, app.manageContactLabel, app.settingsMenuLabel, app.preferencesLabel }, label);
    if (index != -1)
    {
      this.menu = new String[][] { app.settingsMenu, app.communicateMenu, app.statusMenu, app.contactMenu, app.preferencesMenu, app.aliasMenu }[index];
      this.menuIndex = 0;
      this.showMenu = true;
      return;
    }
    index = indexOf(app.statusMenu, label);
    // Only the first five statusMenu entries set a presence; later entries fall through to the
    // checks below.
    if ((index != -1) && (index < 5))
    {
      String presence = new String[] { "AVAILABLE", "CHAT", "AWAY", "DND", "INVISIBLE" }[index];
      // Sets the presence both on the session and through AppController, keeping the current
      // custom message.
      session.setStatus(presence, session.customMessage);
      AppController.setPresence(presence, session.customMessage);
      refreshStatus();
    }
    else if (label.equals(app.customStatusLabel))
    {
      app.showCustomStatus();
    }
    else if ((label.equals(app.loginLabel)) && (key instanceof ImAccount))
    {
      // An account row toggles: a connected account asks to log out, and any other account
      // connects and shows a status line.
      ImAccount account = (ImAccount)key;
      if (account.connected)
      {
        app.enqueueDialog("DIALOG", "LOGOUT", "Log out of " + account.host + "?", account.host);
      }
      else
      {
        session.connectAccount(account.host, account.userName, account.password, "");
        setStatus("Logging in to " + account.host);
      }
    }
    else if (label.equals(app.loginLabel))
    {
      // Without an account row selected, the login label opens the login form with the session's
      // user name.
      app.showLoginForm(session.userName);
    }
    else if (label.equals(app.connectionSettingsLabel))
    {
      app.showConnectionSettings();
    }
    else if (label.equals(app.restoreDefaultLabel))
    {
      app.enqueueDialog("DIALOG", "RESTOREDEFAULT", "Restore the default settings?", "");
    }
    else if (label.equals(app.exitLabel))
    {
      app.handleCommand("EXIT", "");
    }
    else if (label.equals(app.logoutLabel))
    {
      app.handleCommand("LOGOUT", "");
    }
    else if (label.equals(app.minimizeLabel))
    {
      app.minimize();
    }
    else if ((label.equals(app.chatLabel)) && (!name.equals("ROSTER")))
    {
      // Checks for the same label run from narrow to broad, so a new case must go above the
      // broader one; off the roster, Chat acts like fire on the selected row.
      screen.keyPressed(KEY_FIRE);
    }
    else if ((label.equals(app.chatLabel)) && (contact != null))
    {
      ChatScreen.open(contact.userId);
    }
    else if (label.equals(app.smsLabel))
    {
      String number = "";
      if (contact != null) {
        try
        {
          // Keeps the part before @ only if it parses as a long: "12345@host" gives "12345" and
          // "bob@host" gives "". An id with no @ makes substring throw, which the catch also turns
          // into "".
          number = contact.userId.substring(0, contact.userId.indexOf('@'));
          Long.parseLong(number);
        }
        catch (RuntimeException e)
        {
          number = "";
        }
      }
      app.showSendSms(number, true);
    }
    else if (label.equals(app.txtPortalLabel))
    {
      app.showSendSms("", false);
    }
    else if (label.equals(app.broadcastLabel))
    {
      app.showBroadcastList();
    }
    else if (label.equals(app.inviteFriendLabel))
    {
      app.showInvite();
    }
    else if (label.equals(app.otherImLabel))
    {
      app.showOtherImList();
    }
    else if ((label.equals(app.addContactLabel)) && (name.equals("MEMBERLIST")))
    {
      // On a member list the key is taken to be the member's id string and is passed as the first
      // argument.
      app.showAddContact((String)key, "", "yehba");
    }
    else if (label.equals(app.addContactLabel))
    {
      // For a contact whose id contains @transport., the part before @ replaces the default third
      // argument.
      boolean transport = (contact != null) && (contact.userId.indexOf("@transport.") != -1);
      app.showAddContact("", "", transport ? contact.userId.substring(0, contact.userId.indexOf('@')) : "yehba");
    }
    else if ((label.equals(app.contactInfoLabel)) && (contact != null))
    {
      app.showContactInfo(contact, contact.nickName, contact.presence, contact.status);
    }
    else if ((label.equals(app.setGroupLabel)) || (label.equals(app.groupsLabel)))
    {
      app.showGroupList();
    }
    else if ((label.equals(app.editContactLabel)) && (contact != null))
    {
      app.showEditContact(contact, contact.nickName);
    }
    else if (label.equals(app.photoHistoryLabel))
    {
      app.showPhotoHistory();
    }
    else if (label.equals(app.servicesLabel))
    {
      ListScreen.showServices();
    }
    else if ((label.equals(app.deleteContactLabel)) && (contact != null))
    {
      app.enqueueDialog("DIALOG", "DELCONTACT", "Delete " + contact.nickName + "?", contact.userId);
    }
    else if ((label.equals(app.joinRoomLabel)) && (name.equals("CHATROOMLIST")) && (key != null))
    {
      // The selected key on the room list is taken as the name of the room to join.
      session.joinRoom((String)key);
    }
    else if (label.equals(app.createRoomLabel))
    {
      app.showCreateRoom();
    }
    else if (label.equals(app.searchLabel))
    {
      app.showSearchRoom();
    }
    else if (label.equals(app.refreshListLabel))
    {
      session.searchRoom("");
    }
    else if (label.equals(app.listRoomsLabel))
    {
      ListScreen.showRoomList();
    }
    else if ((label.equals(app.changeAliasLabel)) && (this.menu == app.aliasMenu))
    {
      app.showChangeAlias(session.alias);
    }
    else if (label.equals(app.changeAliasLabel))
    {
      app.showGenericForm("Your alias in chat rooms", label, "ALIAS");
    }
    else if (label.equals(app.createEntranceMsgLabel))
    {
      app.showGenericForm("Said for you when you enter a room", label, "chatentrancemsg");
    }
    else if (label.equals(app.createExitMsgLabel))
    {
      app.showGenericForm("Said for you when you leave a room", label, "chatexit");
    }
    else if ((label.equals(app.viewMembersLabel)) && (room != null))
    {
      app.showMemberList();
    }
    else if ((label.equals(app.inviteLabel)) && (room != null))
    {
      app.showInviteMuc(room);
    }
    else if ((label.equals(app.changeSubjectLabel)) && (room != null))
    {
      app.showChangeSubject(room.name);
    }
    else if ((label.equals(app.kickLabel)) && (room != null) && (key != null))
    {
      // The argument is the room name and the member key, each followed by |, the same shape as
      // the INVITE fields.
      app.enqueueDialog("DIALOG", "KICKAMEMBER", "Kick " + ResourceLoader.getInstance().displayName((String)key) + " out of the room?", room.name + "|" + key + "|");
    }
    else if (label.equals(app.addImLabel))
    {
      app.showAddOtherIm();
    }
    else if ((label.equals(app.editImLabel)) && (key instanceof ImAccount))
    {
      ImAccount account = (ImAccount)key;
      // Records the account being edited on ImAccountList before the form opens.
      ImAccountList.getInstance().editing = account;
      app.showEditOtherIm(account.profileName, account.host, account.userName, account.password);
    }
    else if (label.equals(app.changePasswordLabel))
    {
      app.showChangePassword();
    }
    else if (label.equals(app.changeEmailLabel))
    {
      app.showChangeEmail();
    }
    else if (label.equals(app.alertSoundSettingsLabel))
    {
      app.showSoundSettings();
    }
    else if ((label.equals(app.launchServiceLabel)) && (name.equals("SERVICES")) && (key != null))
    {
      // On the services list, launching acts like fire on the selected row.
      screen.keyPressed(KEY_FIRE);
    }
    else if (label.equals(app.addServiceLabel))
    {
      app.showAddService();
    }
    else if (label.equals(app.refreshServiceListLabel))
    {
      session.refreshServices();
    }
    else if (label.equals(app.serviceSettingsLabel))
    {
      app.showServiceSettings();
    }
    else if (label.equals(app.createMessageLabel))
    {
      // Takes the screen to be a ListScreen and passes its marked ids to the broadcast message
      // form.
      app.showBroadcastMessage(((ListScreen)screen).markedIds());
    }
    else if ((label.equals("View")) && ((key instanceof String[])))
    {
      // A photo history row is a String[]; entries 0 and 2 go to showSharedPhoto.
      String[] entry = (String[])key;
      app.showSharedPhoto(entry[0], entry[2]);
    }
    else if (label.equals(app.contactsLabel) || (label.equals(app.closeChatLabel)))
    {
      // Both labels return to the roster.
      app.showRoster();
    }
    else if (label.equals(app.chatRoomsLabel))
    {
      app.showChatRoomList();
    }
  }
}
