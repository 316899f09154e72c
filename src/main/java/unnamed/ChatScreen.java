package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * ROSTER shows the roster list; CHAT the conversation with chatKey; CHATROOM the current room of
 * RoomRegistry. In a chat, fire opens a text box whose text is sent and shown.
 */
public final class ChatScreen extends BaseScreen
{
  public String chatKey;
  public ListScreen roster;
  public TextItem input = new TextItem("Message", "", 0, true, false);

  public ChatScreen(String paramString)
  {
    this.screenName = paramString;
    if (paramString.equals("ROSTER")) {
      this.roster = new ListScreen(paramString);
    }
  }

  public static void open(String paramString)
  {
    AppController localAppController = AppController.getInstance();
    localAppController.showChat();
    ((ChatScreen)localAppController.getScreen("CHAT")).chatKey = paramString;
    localAppController.addRecentContact(paramString);
  }

  private String key()
  {
    MucRoom localMucRoom = RoomRegistry.getInstance().current;
    if (!this.screenName.equals("CHATROOM")) {
      return this.chatKey;
    }
    return localMucRoom == null ? "" : localMucRoom.name;
  }

  public final void paint(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if (this.roster != null)
    {
      this.roster.paint(paramGraphics, paramInt1, paramInt2, paramInt3, paramInt4);
      return;
    }
    UserSession localUserSession = UserSession.getInstance();
    MucRoom localMucRoom = RoomRegistry.getInstance().current;
    String str = this.screenName.equals("CHAT") ? "Chat with " + ResourceLoader.getInstance().displayName(this.chatKey) : key() + ": " + (localMucRoom == null ? "" : localMucRoom.subject);
    paramGraphics.setColor(0x000080);
    paramGraphics.drawString(str, paramInt1 + 2, paramInt2, Graphics.TOP | Graphics.LEFT);
    Font localFont = MainCanvas.font(localUserSession.chatFontSize);
    paramGraphics.setFont(localFont);
    paramGraphics.setColor(0);
    Vector localVector = (Vector)localUserSession.chats.get(key());
    if (localVector == null) {
      return;
    }
    // The newest lines are kept in view: the oldest that still fit are found from the end.
    int i = paramInt4 - 16;
    int j = localVector.size();
    while ((j > 0) && ((i -= MainCanvas.drawText(null, localFont, (String)localVector.elementAt(j - 1), 0, 0, paramInt3 - 4, true)) >= 0)) {
      j--;
    }
    int k = paramInt2 + 16;
    for (; j < localVector.size(); j++) {
      k += MainCanvas.drawText(paramGraphics, localFont, (String)localVector.elementAt(j), paramInt1 + 2, k, paramInt3 - 4, true);
    }
  }

  public final void keyPressed(int paramInt)
  {
    if (this.roster != null)
    {
      this.roster.keyPressed(paramInt);
    }
    else if (paramInt == MainCanvas.KEY_FIRE)
    {
      this.input.value = "";
      this.input.edit();
    }
  }

  public final void textEntered(TextItem paramTextItem)
  {
    UserSession localUserSession = UserSession.getInstance();
    String str = paramTextItem.getValue();
    if (str.length() == 0) {
      return;
    }
    if (this.screenName.equals("CHAT")) {
      localUserSession.sendMessage(this.chatKey, str);
    } else {
      localUserSession.send("ROOMMSG|" + key() + "|" + str + "|");
    }
    localUserSession.addLine(key(), localUserSession.displayName + ": " + str);
    AppController.getInstance().addRecentMessage(str);
  }
}
