/*
 * Draws and drives one of three screens, each tied to a key in the session's chats table. The
 * roster variant passes painting and keys straight to its ListScreen. The other two paint a title
 * and the newest chat lines that fit. On fire they open the input box, and its entered text is
 * sent to the server and appended to the same chat.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * ROSTER shows the roster list; CHAT the conversation with chatKey; CHATROOM the current room of
 * RoomRegistry. In a chat, fire opens a text box whose text is sent and shown.
 */
public final class ChatScreen extends BaseScreen
{
  public String chatKey;
  public ListScreen roster;
  public TextItem input = new TextItem("Message", "", TextField.ANY, true, false);

  public ChatScreen(String name)
  {
    this.screenName = name;
    if (name.equals("ROSTER")) {
      this.roster = new ListScreen(name);
    }
  }

  /**
   * The screen registered as "CHAT" must be a ChatScreen for this cast; jid is then also recorded
   * as a recent contact.
   */
  public static void open(String jid)
  {
    AppController app = AppController.getInstance();
    app.showChat();
    ((ChatScreen)app.getScreen("CHAT")).chatKey = jid;
    app.addRecentContact(jid);
  }

  /**
   * The key into the session's chats: the partner id for CHAT, or the current room's name for
   * CHATROOM, or "" when no room is current.
   */
  private String key()
  {
    MucRoom room = RoomRegistry.getInstance().current;
    if (!this.screenName.equals("CHATROOM")) {
      return this.chatKey;
    }
    return room == null ? "" : room.name;
  }

  public final void paint(Graphics g, int x, int y, int width, int height)
  {
    if (this.roster != null)
    {
      this.roster.paint(g, x, y, width, height);
      return;
    }
    UserSession session = UserSession.getInstance();
    MucRoom room = RoomRegistry.getInstance().current;
    // The ROSTER case never reaches here, because roster is set; a CHATROOM title is the room name
    // followed by its subject.
    String title = this.screenName.equals("CHAT") ? "Chat with " + ResourceLoader.getInstance().displayName(this.chatKey) : key() + ": " + (room == null ? "" : room.subject);
    g.setColor(0x000080);
    g.drawString(title, x + 2, y, Graphics.TOP | Graphics.LEFT);
    Font font = MainCanvas.font(session.chatFontSize);
    g.setFont(font);
    g.setColor(0);
    Vector lines = (Vector)session.chats.get(key());
    if (lines == null) {
      return;
    }
    // The newest lines are kept in view: the oldest that still fit are found from the end.
    int space = height - 16;
    // Example: height 100 gives space 84; with three lines each 30 high, space drops to 54 and
    // then 24, and the third step gives -6 and stops, so first is 1 and the last two lines are
    // drawn.
    int first = lines.size();
    while ((first > 0) && ((space -= MainCanvas.drawText(null, font, (String)lines.elementAt(first - 1), 0, 0, width - 4, true)) >= 0)) {
      first--;
    }
    int lineY = y + 16;
    for (; first < lines.size(); first++) {
      lineY += MainCanvas.drawText(g, font, (String)lines.elementAt(first), x + 2, lineY, width - 4, true);
    }
  }

  /**
   * The input is cleared before each edit, so every message starts from an empty box.
   */
  public final void keyPressed(int keyCode)
  {
    if (this.roster != null)
    {
      this.roster.keyPressed(keyCode);
    }
    else if (keyCode == MainCanvas.KEY_FIRE)
    {
      this.input.value = "";
      this.input.edit();
    }
  }

  /**
   * Empty text is dropped. A direct chat goes through sendMessage, and a room gets a ROOMMSG line.
   * Either way the text is echoed locally under the user's display name and remembered as a recent
   * message.
   */
  public final void textEntered(TextItem item)
  {
    UserSession session = UserSession.getInstance();
    String text = item.getValue();
    if (text.length() == 0) {
      return;
    }
    if (this.screenName.equals("CHAT")) {
      session.sendMessage(this.chatKey, text);
    } else {
      session.send("ROOMMSG|" + key() + "|" + text + "|");
    }
    session.addLine(key(), session.displayName + ": " + text);
    AppController.getInstance().addRecentMessage(text);
  }
}
