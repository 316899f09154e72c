/*
 * Holds the user's settings and session state: the contact list, chat lines per key and service
 * entries. Every server request is one '|'-separated line that ends in '|' and goes through send.
 * send opens the Network when it is closed and, on any exception, closes it and queues a dialog
 * offering to reconnect. The first getInstance call builds a ClientSession, whose constructor
 * loads the settings from PreferenceStore and sets ticker values on AppController. clearSession
 * empties the roster, the chats and RoomRegistry together and is the point where a session ends.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The user's settings and state, and a method for each request to the server; each sends one
 * protocol line, opening the connection first when none is open.
 */
public class UserSession
{
  private static UserSession instance;
  public String userName;
  public String password;
  public boolean autoLogin;
  public boolean firstRun;
  public String alias;
  public String presence;
  public String customMessage;
  public int port;
  public boolean httpPolling;
  public String volumeSetting;
  public int vibrateLevel;
  public String serviceImages;
  public String alertTone;
  public String contactFontSize;
  public String chatFontSize;
  public boolean connectionOpen;
  public int reloginAttempts;
  public String displayName;
  public Vector roster = new Vector();
  public Vector services = new Vector();
  public Hashtable chats = new Hashtable();

  public static UserSession getInstance()
  {
    if (instance == null)
    {
      // The single instance is the ClientSession subclass, which is why the constructor is
      // protected rather than private.
      instance = new ClientSession();
    }
    return instance;
  }

  protected UserSession()
  {
    restoreDefaults();
  }

  /**
   * Loads every setting from the preferences, with the defaults that resetSettings writes.
   */
  public final void restoreDefaults()
  {
    PreferenceStore prefs = PreferenceStore.getInstance();
    this.userName = prefs.getString("user", "");
    this.password = prefs.getString("password", "");
    this.autoLogin = prefs.getString("autologin", "false").equals("true");
    this.alias = prefs.getString("ALIAS", "");
    this.presence = prefs.getString("PRESENCE", "AVAILABLE");
    this.customMessage = prefs.getString("CUSTOMMSG", "");
    // A stored port that is not a number makes parseInt throw. The exception is not caught here,
    // so it passes out through the constructor and getInstance.
    this.port = Integer.parseInt(prefs.getString("port", "8300"));
    this.httpPolling = prefs.getString("httpenable", "false").equals("true");
    this.volumeSetting = prefs.getString("VolumeSettings", "50");
    this.vibrateLevel = Integer.parseInt(prefs.getString("VIBRATELEVEL", "0"));
    this.serviceImages = prefs.getString("SERVICESETTINGS", "true");
    this.alertTone = prefs.getString("alertmsgtone", "Default.mid");
    this.contactFontSize = prefs.getString("CONTACTFONTSIZE", "small");
    this.chatFontSize = prefs.getString("CHATFONTSIZE", "small");
    AppController.getInstance().tickerAlertEnabled = prefs.getString("SETTINGS_TICKER", "true").equals("true");
    AppController.getInstance().tickerSpeed = Integer.parseInt(prefs.getString("setting_speed_ticker", "3"));
    // An empty alias shows as "You". For example, after resetSettings the alias is "", so
    // displayName becomes "You".
    setDisplayName(this.alias.length() > 0 ? this.alias : "You");
  }

  public final void saveSession()
  {
    PreferenceStore.getInstance().putString("user", this.userName);
    PreferenceStore.getInstance().putString("autologin", String.valueOf(this.autoLogin));
    // The password is kept only while auto-login is on. Otherwise "" replaces any stored password.
    // Each of the three puts rewrites the whole preference record.
    PreferenceStore.getInstance().putString("password", this.autoLogin ? this.password : "");
  }

  public final void setDisplayName(String name)
  {
    this.displayName = name;
    AppController.getInstance().dirty = true;
  }

  public final ContactEntry findContact(String userId)
  {
    for (int i = 0; i < this.roster.size(); i++)
    {
      ContactEntry contact = (ContactEntry)this.roster.elementAt(i);
      // The match is exact, and the first contact with that id is returned. When there is none,
      // the result is null, and ResourceLoader.displayName then falls back to the part of the id
      // before '@'.
      if (contact.userId.equals(userId)) {
        return contact;
      }
    }
    return null;
  }

  public final void addLine(String key, String line)
  {
    // A key's line list is created when its first line arrives, so a chat with no lines has no
    // entry at all.
    Vector lines = (Vector)this.chats.get(key);
    if (lines == null)
    {
      lines = new Vector();
      this.chats.put(key, lines);
    }
    lines.addElement(line);
    AppController.getInstance().dirty = true;
  }

  public final void connectionLost()
  {
    AppController.getInstance().mainCanvas.clearStatus();
    // The dialog's command is WIZ_ASK_RELOGIN, and the tests answer it through that name.
    AppController.getInstance().enqueueDialog("DIALOG", "WIZ_ASK_RELOGIN", "The connection to the server was lost. Connect again?", "");
    AppController.getInstance().dirty = true;
  }

  public final void send(String line)
  {
    Network network = Network.getInstance();
    try
    {
      if (!network.isOpen()) {
        // The connection opens on first use with the port and polling choice current at that
        // moment, so a change to either one matters only after the network has been shut down.
        network.connect(AppConstants.serverHost, this.port, this.httpPolling);
      }
      network.send(line);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      network.shutdown();
      connectionLost();
    }
  }

  public static void sendSms(String text, String number)
    throws Exception
  {
    // The WMA send happens on the caller's thread, and every exception goes to the caller.
    MessageConnection connection = (MessageConnection)Connector.open("sms://" + number);
    TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
    message.setPayloadText(text);
    connection.send(message);
    connection.close();
  }

  public final void checkNumber(String number)
  {
    send("CHECK|" + number + "|");
  }

  public final void registerNumber(String number)
  {
    this.userName = number;
    // The number is saved as the user name, and a '+' is added in front of it. For example,
    // 639201000000 is sent as "CHECK|+639201000000|".
    send("CHECK|+" + number + "|");
  }

  /**
   * The four empty fields of the form's call are not part of the request.
   */
  public final void createAccount(String user, String password, String unused1, String unused2, String unused3, String unused4, String email, String host)
  {
    send("CREATE|" + user + "|" + password + "|" + email + "|" + host + "|");
  }

  public final void login()
  {
    AppController.getInstance().mainCanvas.setStatus("Logging in");
    // If the send fails, connectionLost clears this status again.
    send("LOGIN|" + this.userName + "|" + this.password + "|" + this.presence + "|" + this.customMessage + "|");
  }

  public final void reconnect()
  {
    // The shutdown makes the send inside login open a new connection using the current port and
    // polling settings.
    Network.getInstance().shutdown();
    this.connectionOpen = false;
    login();
  }

  public final void clearSession()
  {
    // BYE is sent only on an open connection, because send would otherwise open a new one just to
    // say goodbye.
    if (Network.getInstance().isOpen()) {
      send("BYE|");
    }
    Network.getInstance().shutdown();
    this.roster.removeAllElements();
    this.chats.clear();
    RoomRegistry.getInstance().rooms.removeAllElements();
    RoomRegistry.getInstance().current = null;
    AppController.getInstance().loggedIn = false;
    this.connectionOpen = false;
  }

  public final void logout(String host)
  {
    // The flag changes before the request is sent, so it is changed even when the send fails.
    markAccounts(host, false);
    send("IMLOGOUT|" + host + "|");
  }

  public final void connectAccount(String host, String userName, String password, String transport)
  {
    markAccounts(host, true);
    send("IMLOGIN|" + host + "|" + userName + "|" + password + "|");
  }

  private void markAccounts(String host, boolean connected)
  {
    Vector accounts = ImAccountList.getInstance().accounts;
    // Every account on the host is updated, not only the first one found.
    for (int i = 0; i < accounts.size(); i++)
    {
      ImAccount account = (ImAccount)accounts.elementAt(i);
      if (account.host.equals(host)) {
        account.connected = connected;
      }
    }
  }

  public final void changePassword(String oldPassword, String newPassword)
  {
    send("PASSWORD|" + oldPassword + "|" + newPassword + "|");
  }

  public final void changeEmail(String email)
  {
    send("EMAIL|" + email + "|");
  }

  public final void setAlias(String alias)
  {
    this.alias = alias;
    send("ALIAS|" + alias + "|");
  }

  public final void saveAlias(String alias)
  {
    // This is stored under "blogAlias", a key that restoreDefaults does not read. restoreDefaults
    // loads the alias from "ALIAS".
    PreferenceStore.getInstance().putString("blogAlias", alias);
  }

  public final void setOption(String key, String value)
  {
    send("OPTION|" + key + "|" + value + "|");
  }

  public final void respond(String action, String key, String value)
  {
    send("RESPOND|" + action + "|" + key + "|" + value + "|");
  }

  public final void setStatus(String presence, String message)
  {
    send("STATUS|" + presence + "|" + message + "|");
  }

  public final void addContact(String jid, String nickName)
  {
    send("ADD|" + jid + "|" + nickName + "|");
  }

  public final void handleSubscription(String jid, String nickName)
  {
    send("SUBSCRIBED|" + jid + "|" + nickName + "|");
  }

  public final void denySubscription(String jid)
  {
    send("DENY|" + jid + "|");
  }

  /**
   * Accepting shows the stranger's message in its chat, opens it and takes the stranger as a
   * contact; refusing tells the server.
   */
  public final void answerChatRequest(String jid, String text, boolean accept)
  {
    if (accept)
    {
      // Before the stranger is in the roster, this yields the part of the id before '@', and that
      // name is then cached.
      String name = ResourceLoader.getInstance().displayName(jid);
      // The line is added before the chat opens, so the chat screen shows it at once.
      addLine(jid, name + ": " + text);
      ChatScreen.open(jid);
      handleSubscription(jid, name);
    }
    else
    {
      denySubscription(jid);
    }
  }

  public final void renameContact(String jid, String nickName)
  {
    send("RENAME|" + jid + "|" + nickName + "|");
  }

  public final void deleteContact(String jid)
  {
    send("DELETE|" + jid + "|");
  }

  public final void sendMessage(String to, String text)
  {
    send("MSG|" + to + "|" + text + "|");
  }

  public final void sendBroadcast(String[] recipients, String text)
  {
    // Each recipient gets its own MSG line, and an empty array sends nothing. If one send fails,
    // connectionLost runs, and the next send opens a new connection.
    for (int i = 0; i < recipients.length; i++) {
      sendMessage(recipients[i], text);
    }
  }

  /**
   * The room is registered before the answer comes, so a pending join counts toward the limit.
   */
  public final void joinRoom(String roomName)
  {
    joinProtectedRoom(roomName, "");
  }

  public final void joinProtectedRoom(String roomName, String password)
  {
    // createRoom with true returns the registered room of that name or a new one, and register
    // ignores a room already listed, so joining the same room again adds nothing.
    RoomRegistry.getInstance().register(RoomRegistry.getInstance().createRoom(roomName, 30, "", true));
    send("JOIN|" + roomName + "|" + password + "|");
  }

  public final void setRoomSubject(String roomName, String subject)
  {
    send("SUBJECT|" + roomName + "|" + subject + "|");
  }

  public final void kickMember(String roomName, String member)
  {
    send("KICK|" + roomName + "|" + member + "|");
  }

  public final void searchRoom(String text)
  {
    send("SEARCH|" + text + "|");
  }

  public final void refreshServices()
  {
    send("SERVICES|");
  }

  public final void addService(String serviceId, int subscribe)
  {
    send("SERVICE|" + serviceId + "|" + subscribe + "|");
  }

  /**
   * Makes the SERVICES list, kept beside the roster, and fills it from the session's services.
   */
  public final void loadServices()
  {
    AppController app = AppController.getInstance();
    ListScreen list = (ListScreen)app.getScreen("SERVICES");
    // The list is created and cached in the AppController screen table only on first use. Later
    // calls refresh the same list.
    if (list == null)
    {
      list = new ListScreen("SERVICES");
      app.screens.put("SERVICES", list);
    }
    list.refresh();
  }

  public final void clickAd(String link)
  {
    send("ADCLICK|" + link + "|");
  }
}
