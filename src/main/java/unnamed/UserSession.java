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
    PreferenceStore localPreferenceStore = PreferenceStore.getInstance();
    this.userName = localPreferenceStore.getString("user", "");
    this.password = localPreferenceStore.getString("password", "");
    this.autoLogin = localPreferenceStore.getString("autologin", "false").equals("true");
    this.alias = localPreferenceStore.getString("ALIAS", "");
    this.presence = localPreferenceStore.getString("PRESENCE", "AVAILABLE");
    this.customMessage = localPreferenceStore.getString("CUSTOMMSG", "");
    this.port = Integer.parseInt(localPreferenceStore.getString("port", "8300"));
    this.httpPolling = localPreferenceStore.getString("httpenable", "false").equals("true");
    this.volumeSetting = localPreferenceStore.getString("VolumeSettings", "50");
    this.vibrateLevel = Integer.parseInt(localPreferenceStore.getString("VIBRATELEVEL", "0"));
    this.serviceImages = localPreferenceStore.getString("SERVICESETTINGS", "true");
    this.alertTone = localPreferenceStore.getString("alertmsgtone", "Default.mid");
    this.contactFontSize = localPreferenceStore.getString("CONTACTFONTSIZE", "small");
    this.chatFontSize = localPreferenceStore.getString("CHATFONTSIZE", "small");
    AppController.getInstance().tickerAlertEnabled = localPreferenceStore.getString("SETTINGS_TICKER", "true").equals("true");
    AppController.getInstance().tickerSpeed = Integer.parseInt(localPreferenceStore.getString("setting_speed_ticker", "3"));
    setDisplayName(this.alias.length() > 0 ? this.alias : "You");
  }

  public final void saveSession()
  {
    PreferenceStore.getInstance().putString("user", this.userName);
    PreferenceStore.getInstance().putString("autologin", String.valueOf(this.autoLogin));
    PreferenceStore.getInstance().putString("password", this.autoLogin ? this.password : "");
  }

  public final void setDisplayName(String paramString)
  {
    this.displayName = paramString;
    AppController.getInstance().dirty = true;
  }

  public final ContactEntry findContact(String paramString)
  {
    for (int i = 0; i < this.roster.size(); i++)
    {
      ContactEntry localContactEntry = (ContactEntry)this.roster.elementAt(i);
      if (localContactEntry.userId.equals(paramString)) {
        return localContactEntry;
      }
    }
    return null;
  }

  public final void addLine(String paramString1, String paramString2)
  {
    Vector localVector = (Vector)this.chats.get(paramString1);
    if (localVector == null)
    {
      localVector = new Vector();
      this.chats.put(paramString1, localVector);
    }
    localVector.addElement(paramString2);
    AppController.getInstance().dirty = true;
  }

  public final void connectionLost()
  {
    AppController.getInstance().mainCanvas.clearStatus();
    AppController.getInstance().enqueueDialog("DIALOG", "WIZ_ASK_RELOGIN", "The connection to the server was lost. Connect again?", "");
    AppController.getInstance().dirty = true;
  }

  public final void send(String paramString)
  {
    Network localNetwork = Network.getInstance();
    try
    {
      if (!localNetwork.isOpen()) {
        localNetwork.connect(AppConstants.serverHost, this.port, this.httpPolling);
      }
      localNetwork.send(paramString);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localNetwork.shutdown();
      connectionLost();
    }
  }

  public static void sendSms(String paramString1, String paramString2)
    throws Exception
  {
    MessageConnection localMessageConnection = (MessageConnection)Connector.open("sms://" + paramString2);
    TextMessage localTextMessage = (TextMessage)localMessageConnection.newMessage(MessageConnection.TEXT_MESSAGE);
    localTextMessage.setPayloadText(paramString1);
    localMessageConnection.send(localTextMessage);
    localMessageConnection.close();
  }

  public final void checkNumber(String paramString)
  {
    send("CHECK|" + paramString + "|");
  }

  public final void registerNumber(String paramString)
  {
    this.userName = paramString;
    send("CHECK|+" + paramString + "|");
  }

  /**
   * The four empty fields of the form's call are not part of the request.
   */
  public final void createAccount(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8)
  {
    send("CREATE|" + paramString1 + "|" + paramString2 + "|" + paramString7 + "|" + paramString8 + "|");
  }

  public final void login()
  {
    AppController.getInstance().mainCanvas.setStatus("Logging in");
    send("LOGIN|" + this.userName + "|" + this.password + "|" + this.presence + "|" + this.customMessage + "|");
  }

  public final void reconnect()
  {
    Network.getInstance().shutdown();
    this.connectionOpen = false;
    login();
  }

  public final void clearSession()
  {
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

  public final void logout(String paramString)
  {
    markAccounts(paramString, false);
    send("IMLOGOUT|" + paramString + "|");
  }

  public final void connectAccount(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    markAccounts(paramString1, true);
    send("IMLOGIN|" + paramString1 + "|" + paramString2 + "|" + paramString3 + "|");
  }

  private void markAccounts(String paramString, boolean paramBoolean)
  {
    Vector localVector = ImAccountList.getInstance().accounts;
    for (int i = 0; i < localVector.size(); i++)
    {
      ImAccount localImAccount = (ImAccount)localVector.elementAt(i);
      if (localImAccount.host.equals(paramString)) {
        localImAccount.connected = paramBoolean;
      }
    }
  }

  public final void changePassword(String paramString1, String paramString2)
  {
    send("PASSWORD|" + paramString1 + "|" + paramString2 + "|");
  }

  public final void changeEmail(String paramString)
  {
    send("EMAIL|" + paramString + "|");
  }

  public final void setAlias(String paramString)
  {
    this.alias = paramString;
    send("ALIAS|" + paramString + "|");
  }

  public final void saveAlias(String paramString)
  {
    PreferenceStore.getInstance().putString("blogAlias", paramString);
  }

  public final void setOption(String paramString1, String paramString2)
  {
    send("OPTION|" + paramString1 + "|" + paramString2 + "|");
  }

  public final void respond(String paramString1, String paramString2, String paramString3)
  {
    send("RESPOND|" + paramString1 + "|" + paramString2 + "|" + paramString3 + "|");
  }

  public final void setStatus(String paramString1, String paramString2)
  {
    send("STATUS|" + paramString1 + "|" + paramString2 + "|");
  }

  public final void addContact(String paramString1, String paramString2)
  {
    send("ADD|" + paramString1 + "|" + paramString2 + "|");
  }

  public final void handleSubscription(String paramString1, String paramString2)
  {
    send("SUBSCRIBED|" + paramString1 + "|" + paramString2 + "|");
  }

  public final void denySubscription(String paramString)
  {
    send("DENY|" + paramString + "|");
  }

  /**
   * Accepting shows the stranger's message in its chat, opens it and takes the stranger as a
   * contact; refusing tells the server.
   */
  public final void sendChat(String paramString1, String paramString2, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      String str = ResourceLoader.getInstance().displayName(paramString1);
      addLine(paramString1, str + ": " + paramString2);
      ChatScreen.open(paramString1);
      handleSubscription(paramString1, str);
    }
    else
    {
      denySubscription(paramString1);
    }
  }

  public final void renameContact(String paramString1, String paramString2)
  {
    send("RENAME|" + paramString1 + "|" + paramString2 + "|");
  }

  public final void deleteContact(String paramString)
  {
    send("DELETE|" + paramString + "|");
  }

  public final void sendMessage(String paramString1, String paramString2)
  {
    send("MSG|" + paramString1 + "|" + paramString2 + "|");
  }

  public final void sendBroadcast(String[] paramArrayOfString, String paramString)
  {
    for (int i = 0; i < paramArrayOfString.length; i++) {
      sendMessage(paramArrayOfString[i], paramString);
    }
  }

  /**
   * The room is registered before the answer comes, so a pending join counts toward the limit.
   */
  public final void joinRoom(String paramString)
  {
    joinProtectedRoom(paramString, "");
  }

  public final void joinProtectedRoom(String paramString1, String paramString2)
  {
    RoomRegistry.getInstance().register(RoomRegistry.getInstance().createRoom(paramString1, 30, "", true));
    send("JOIN|" + paramString1 + "|" + paramString2 + "|");
  }

  public final void setRoomSubject(String paramString1, String paramString2)
  {
    send("SUBJECT|" + paramString1 + "|" + paramString2 + "|");
  }

  public final void kickMember(String paramString1, String paramString2)
  {
    send("KICK|" + paramString1 + "|" + paramString2 + "|");
  }

  public final void searchRoom(String paramString)
  {
    send("SEARCH|" + paramString + "|");
  }

  public final void refreshServices()
  {
    send("SERVICES|");
  }

  public final void addService(String paramString, int paramInt)
  {
    send("SERVICE|" + paramString + "|" + paramInt + "|");
  }

  /**
   * Makes the SERVICES list, kept beside the roster, and fills it from the session's services.
   */
  public final void loadServices()
  {
    AppController localAppController = AppController.getInstance();
    ListScreen localListScreen = (ListScreen)localAppController.getScreen("SERVICES");
    if (localListScreen == null)
    {
      localListScreen = new ListScreen("SERVICES");
      localAppController.screens.put("SERVICES", localListScreen);
    }
    localListScreen.refresh();
  }

  public final void setAdPhoto(String paramString)
  {
    send("ADCLICK|" + paramString + "|");
  }
}
