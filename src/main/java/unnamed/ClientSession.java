/*
 * Turns each server line into session and screen updates. A line is split on '|' into a kind and
 * seven arguments, with missing ones padded with "". Contacts, rooms and services are changed in
 * place, and anything that needs the user becomes a queued dialog or a shown form. Lines that
 * arrive before the controller has screens are dropped.
 */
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

  /**
   * Reads fields from the parser's position to the end, so a fresh parser yields every field; for
   * "MSG|bob|hi|" with "|" this gives MSG, bob, hi.
   */
  private static String[] fields(StringParser parser, String line, String delimiter)
  {
    Vector values = new Vector();
    while (parser.pos < line.length()) {
      values.addElement(StringParser.nextField(parser, line, delimiter));
    }
    String[] result = new String[values.size()];
    values.copyInto(result);
    return result;
  }

  public final void handle(String line)
  {
    AppController app = AppController.getInstance();
    synchronized (app)
    {
      if (app.screens == null) {
        return;
      }
      String[] parts = fields(new StringParser(), line, "|");
      String kind = parts[0];
      // Example: "PRESENCE|bob|AWAY" gives args bob, AWAY and five empty strings, so later code
      // can read args[0] to args[6] without bounds checks.
      String[] args = new String[7];
      for (int i = 0; i < args.length; i++) {
        args[i] = i + 1 < parts.length ? parts[(i + 1)] : "";
      }
      // This is null when args[0] names no roster entry.
      ContactEntry contact = findContact(args[0]);
      // A line from the server is the answer the status line was waiting for.
      this.canvas.clearStatus();
      if (kind.equals("CHECK"))
      {
        // With "new" the name is kept and enrollment opens; any other answer opens the login form
        // filled with the name.
        if (args[1].equals("new"))
        {
          this.userName = args[0];
          app.showEnrollment();
        }
        else
        {
          app.showLoginForm(args[0]);
        }
      }
      else if (kind.equals("CREATED"))
      {
        login();
      }
      else if (kind.equals("LOGIN"))
      {
        loginResult(app, args);
      }
      else if (kind.equals("ROSTER"))
      {
        // Upsert: an unknown id gets a new entry appended, then all five other fields are
        // overwritten, and ResourceLoader is reset after each roster change.
        if (contact == null)
        {
          contact = new ContactEntry();
          contact.userId = args[0];
          this.roster.addElement(contact);
        }
        contact.nickName = args[1];
        contact.presence = args[2];
        contact.status = args[3];
        contact.visibility = args[4];
        contact.group = args[5];
        ResourceLoader.getInstance().reset();
      }
      else if (kind.equals("REMOVED"))
      {
        // For an unknown id, removeElement receives null and removes nothing.
        this.roster.removeElement(contact);
        ResourceLoader.getInstance().reset();
      }
      else if ((kind.equals("PRESENCE")) && (contact != null))
      {
        // Runs only for a known contact; a PRESENCE for an unknown id falls through to handleMore,
        // where no branch takes it.
        contact.presence = args[1];
        contact.status = args[2];
      }
      else if (kind.equals("SUBREQ"))
      {
        // The dialog data carries the id and nickname in the same '|'-ended shape as server lines.
        app.enqueueDialog("DIALOG", "SUBREQ", args[1] + " (" + args[0] + ") wants to add you as a contact. Accept?", args[0] + "|" + args[1] + "|");
      }
      else if (kind.equals("MSG"))
      {
        message(app, args[0], args[1]);
      }
      else
      {
        handleMore(app, kind, args, parts);
      }
    }
  }

  /**
   * On OK this stores the domain and any alias, marks the session connected, resets the failure
   * count and saves. The display name becomes the alias, or else the user name.
   */
  private void loginResult(AppController app, String[] args)
  {
    if (args[0].equals("OK"))
    {
      this.domain = args[1];
      if (args[2].length() > 0) {
        this.alias = args[2];
      }
      app.loggedIn = true;
      this.connectionOpen = true;
      this.reloginAttempts = 0;
      setDisplayName(this.alias.length() > 0 ? this.alias : this.userName);
      saveSession();
      if (this.firstRun) {
        app.enqueueDialog("DIALOG", "WIZ_ASK_ADD_OTHER_IM", "Do you want to add your other IM accounts?", "");
      }
    }
    else
    {
      app.enqueueDialog("ALERT", "", args[1], "");
      this.reloginAttempts += 1;
      // The count persists until an OK resets it, so the relogin question comes on the third
      // failure and on every later one.
      if (this.reloginAttempts >= 3) {
        app.enqueueDialog("DIALOG", "WIZ_ASK_RELOGIN", "Login failed " + this.reloginAttempts + " times. Try to log in again?", "");
      }
    }
  }

  /**
   * A contact's message goes into its chat with a ticker, vibration and tone as the sound
   * settings say; a stranger's waits for the user to accept it.
   */
  private void message(AppController app, String from, String text)
  {
    // A sender who is not on the roster gets no chat line; the dialog data keeps both sender and
    // text for its answer.
    if (findContact(from) == null)
    {
      app.enqueueDialog("DIALOG", "SUBREQCHAT", from + " who is not in your contacts says: " + text + "\nAccept?", from + "|" + text + "|");
      return;
    }
    String name = ResourceLoader.getInstance().displayName(from);
    addLine(from, name + ": " + text);
    if (app.tickerAlertEnabled) {
      this.canvas.showMessage(name + ": " + text);
    }
    if (this.vibrateLevel > 0) {
      // Vibration lasts 100 ms per level, so level 3 gives 300 ms.
      Display.getDisplay(app.midlet).vibrate(this.vibrateLevel * 100);
    }
    // volumeSetting must be a numeric string; 0 or less plays no tone.
    int volume = Integer.parseInt(this.volumeSetting);
    if (volume > 0) {
      try
      {
        // playTone takes a note, a duration in ms and a volume, so this plays note 72 for 200 ms;
        // a failure is only logged.
        Manager.playTone(72, 200, volume);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * room is fetched for args[0] up front for SUBJECT, MEMBERS and KICKED, which skip it when null;
   * JOINED fetches again with true and registers the result.
   */
  private void handleMore(AppController app, String kind, String[] args, String[] parts)
  {
    RoomRegistry registry = RoomRegistry.getInstance();
    MucRoom room = registry.createRoom(args[0], 30, "", false);
    if (kind.equals("JOINED"))
    {
      room = registry.createRoom(args[0], 30, "", true);
      room.joined = true;
      room.subject = args[1];
      registry.register(room);
      // The room becomes current before the screen is shown, because CHATROOM paints and sends for
      // the current room.
      registry.current = room;
      app.showChatRoom();
    }
    else if (kind.equals("ROOMPASS"))
    {
      app.showMucPassword(args[0]);
    }
    else if (kind.equals("ROOMMSG"))
    {
      addLine(args[0], ResourceLoader.getInstance().displayName(args[1]) + ": " + args[2]);
    }
    else if ((kind.equals("SUBJECT")) && (room != null))
    {
      room.subject = args[1];
    }
    else if ((kind.equals("MEMBERS")) && (room != null))
    {
      // Every field from parts[2] on becomes a member; the open member list is reloaded only for
      // the current room, since loadMembers reads the current room.
      room.members.removeAllElements();
      for (int i = 2; i < parts.length; i++) {
        room.members.addElement(parts[i]);
      }
      if ((room == registry.current) && (app.getScreen("MEMBERLIST") != null)) {
        ((ListScreen)app.getScreen("MEMBERLIST")).loadMembers();
      }
    }
    else if ((kind.equals("KICKED")) && (room != null))
    {
      // When the current room is removed, current is cleared and the roster is shown.
      registry.rooms.removeElement(room);
      if (registry.current == room)
      {
        registry.current = null;
        app.showRoster();
      }
      app.enqueueDialog("ALERT", "", "You were removed from room " + args[0], "");
    }
    else if (kind.equals("INVITE"))
    {
      app.enqueueDialog("DIALOG", "MUCINVITE", ResourceLoader.getInstance().displayName(args[1]) + " invites you to room " + args[0] + ". Join?", args[0]);
    }
    else if (kind.equals("ROOMS"))
    {
      // Fields after the kind come in name/description pairs, and an odd trailing field is
      // dropped: ROOMS|a|x|b|y| lists "a (x)" and "b (y)".
      ListScreen roomList = ListScreen.showRoomList();
      roomList.clear();
      for (int i = 1; i + 1 < parts.length; i += 2) {
        roomList.addRoom(parts[i], parts[(i + 1)]);
      }
    }
    else if (kind.equals("SERVICES"))
    {
      // Stored as [id, name] pairs, the same shape the SERVICES list reads.
      this.services.removeAllElements();
      for (int i = 1; i + 1 < parts.length; i += 2) {
        this.services.addElement(new String[] { parts[i], parts[(i + 1)] });
      }
      loadServices();
    }
    else if (kind.equals("FORM"))
    {
      // A trailing comma is added so that the last choice is read, and empty choices give null; a
      // non-numeric args[6] makes parseInt throw out of handle.
      String[] options = args[5].length() == 0 ? null : fields(new StringParser(), args[5] + ",", ",");
      app.showGenericFormWithChoices(args[0], args[1], args[2], args[3], args[4], options, Integer.parseInt(args[6]));
    }
    else if (kind.equals("QUERY"))
    {
      app.enqueueDialog("DIALOG", "GENERALQUERY", args[2], args[0] + "|" + args[1] + "|");
    }
    else if (kind.equals("ASK"))
    {
      // ASK hands its three arguments to the form in reverse order.
      app.showGenericForm(args[2], args[1], args[0]);
    }
    else if (kind.equals("PAGE"))
    {
      // The page body is args[0] alone, so any '|' in the page text ends the page there.
      app.showBrowserPage(args[0].getBytes());
    }
    else if (kind.equals("ADS"))
    {
      // The image is requested at the canvas size, and bytes already in the cache are reused; the
      // literal "true" in args[2] sets the ad's flag.
      byte[] bytes = YBMidlet.getImagefrmUrl(args[3], this.canvas.getHeight(), this.canvas.getWidth());
      app.showAdScreen(args[0], Image.createImage(bytes, 0, bytes.length), args[1], args[2].equals("true"));
    }
    else if (kind.equals("PHOTO"))
    {
      // The photo is added to history before the question, so it stays listed even if the user
      // declines.
      app.addHistory(args[0], args[1]);
      app.enqueueDialog("DIALOG", "PHOTOSHAREDIALOG", ResourceLoader.getInstance().displayName(args[0]) + " shares a photo with you. View it?", args[0] + "|" + args[1] + "|");
    }
    else if (kind.equals("ALERT"))
    {
      app.enqueueDialog("ALERT", "", args[0], "");
    }
  }
}
