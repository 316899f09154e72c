/*
 * Stand-in for the real IM server, which can't be had: a small working server that keeps
 * everything in memory. One port carries the line protocol over a socket and HTTP: POST
 * /poll?user=<user> for polling clients, and GET of any other path for a file of the folder
 * (shared photos, ads). Start: java imserver.ImServer <port> <folder> [ad image in the folder]
 */
package imserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImServer
{
  public final String domain = "localhost";
  public String adImage;
  public boolean adDismissable = true;
  private final File folder;
  private final ServerSocket serverSocket;
  private final Map<String, Account> accounts = new HashMap<>();
  private final Map<String, Room> rooms = new LinkedHashMap<>();
  private final Map<String, HttpConn> polls = new HashMap<>();
  private static final Map<String, String> CATALOGUE = new LinkedHashMap<>();

  static
  {
    CATALOGUE.put("infobot", "Text Portal");
    CATALOGUE.put("weather", "Weather");
    CATALOGUE.put("echo", "Echo");
  }

  public static void main(String[] args) throws IOException, InterruptedException
  {
    ImServer server = new ImServer(args.length > 0 ? Integer.parseInt(args[0]) : 8300, new File(args.length > 1 ? args[1] : "."));
    server.adImage = args.length > 2 ? args[2] : null;
    System.out.println("IM server on port " + server.serverSocket.getLocalPort());
    server.start().join();
  }

  public ImServer(int port, File folder) throws IOException
  {
    this.folder = folder;
    this.serverSocket = new ServerSocket(port);
  }

  public Thread start()
  {
    return thread(() -> {
      while (!serverSocket.isClosed())
      {
        try
        {
          Socket socket = serverSocket.accept();
          thread(() -> serve(socket));
        }
        catch (IOException e)
        {
          return;
        }
      }
    });
  }

  private static Thread thread(Runnable runnable)
  {
    Thread thread = new Thread(runnable);
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  abstract static class Conn
  {
    Account account;

    abstract void send(String line);

    void close()
    {
    }
  }

  static class SocketConn extends Conn
  {
    final Socket socket;
    final OutputStream out;

    SocketConn(Socket socket) throws IOException
    {
      this.socket = socket;
      this.out = socket.getOutputStream();
    }

    void close()
    {
      try
      {
        socket.close();
      }
      catch (IOException e)
      {
        // already closed
      }
    }

    synchronized void send(String line)
    {
      try
      {
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
      }
      catch (IOException e)
      {
        // the reader of this socket sees it close and drops the connection
      }
    }
  }

  static class HttpConn extends Conn
  {
    final StringBuilder waiting = new StringBuilder();

    void send(String line)
    {
      waiting.append(line).append('\n');
    }
  }

  static class Account
  {
    String number, password, email, alias = "", presence = "AVAILABLE", status = "";
    final Map<String, String> options = new HashMap<>();
    final Map<String, Entry> roster = new LinkedHashMap<>();
    final List<String> services = new ArrayList<>();
    final List<String> pending = new ArrayList<>();
    Conn conn;
  }

  static class Entry
  {
    String nick, visibility, group;

    Entry(String nick, String visibility, String group)
    {
      this.nick = nick;
      this.visibility = visibility;
      this.group = group;
    }
  }

  static class Room
  {
    String name, password, subject = "", owner;
    final Set<String> members = new LinkedHashSet<>();
  }

  private static String readLine(InputStream in) throws IOException
  {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int b;
    while ((b = in.read()) != '\n')
    {
      if (b == -1)
      {
        return line.size() == 0 ? null : line.toString("UTF-8");
      }
      if (b != '\r')
      {
        line.write(b);
      }
    }
    return line.toString("UTF-8");
  }

  private void serve(Socket socket)
  {
    SocketConn conn = null;
    try (Socket s = socket)
    {
      InputStream in = new BufferedInputStream(s.getInputStream());
      String line = readLine(in);
      if (line != null && line.matches("(GET|POST) \\S+ HTTP/1\\.[01]"))
      {
        http(line.split(" "), in, s.getOutputStream());
        return;
      }
      conn = new SocketConn(s);
      for (; line != null; line = readLine(in))
      {
        handle(conn, line);
      }
    }
    catch (IOException e)
    {
      // a dropped client is handled below like one that said BYE
    }
    if (conn != null)
    {
      handle(conn, "BYE|");
    }
  }

  private void http(String[] request, InputStream in, OutputStream out) throws IOException
  {
    int length = 0;
    for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in))
    {
      if (header.toLowerCase().startsWith("content-length:"))
      {
        length = Integer.parseInt(header.substring(15).trim());
      }
    }
    byte[] body = new byte[length];
    new DataInputStream(in).readFully(body);
    String path = request[1];
    byte[] reply;
    String status = "200 OK";
    if (request[0].equals("POST") && path.startsWith("/poll"))
    {
      // The user is taken as sent, so a '+' in a number stays a '+'.
      String user = path.contains("?user=") ? path.substring(path.indexOf("?user=") + 6) : "";
      synchronized (this)
      {
        HttpConn conn = polls.computeIfAbsent(user, key -> new HttpConn());
        for (String line : new String(body, StandardCharsets.UTF_8).split("\n"))
        {
          if (!line.isEmpty())
          {
            handle(conn, line);
          }
        }
        reply = conn.waiting.toString().getBytes(StandardCharsets.UTF_8);
        conn.waiting.setLength(0);
      }
    }
    else
    {
      File file = new File(folder, path.replaceAll("\\?.*", "")).getCanonicalFile();
      boolean found = file.isFile() && file.getPath().startsWith(folder.getCanonicalPath());
      reply = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes(StandardCharsets.UTF_8);
      status = found ? status : "404 Not Found";
    }
    out.write(("HTTP/1.0 " + status + "\r\nContent-Length: " + reply.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
    out.write(reply);
    out.flush();
  }

  private String jid(Account account)
  {
    return account.number.substring(1) + "@" + domain;
  }

  private String name(Account account)
  {
    return account.alias.isEmpty() ? account.number : account.alias;
  }

  private Account byJid(String jid)
  {
    return jid.endsWith("@" + domain) ? accounts.get("+" + jid.substring(0, jid.indexOf('@'))) : null;
  }

  /** Sends to an online account, or keeps the line for its next login. */
  private void deliver(Account account, String line)
  {
    if (account.conn != null)
    {
      account.conn.send(line);
    }
    else
    {
      account.pending.add(line);
    }
  }

  private static void alert(Conn conn, String text)
  {
    conn.send("ALERT|" + text + "|");
  }

  private String shownPresence(Account account)
  {
    return account == null || account.conn == null || account.presence.equals("INVISIBLE") ? "OFFLINE" : account.presence;
  }

  private String rosterLine(Account owner, String jid)
  {
    Entry entry = owner.roster.get(jid);
    Account other = byJid(jid);
    String presence = !entry.visibility.equals("2") ? "OFFLINE" : other != null ? shownPresence(other) : entry.group.equals("Transports") ? "AVAILABLE" : "OFFLINE";
    String status = other != null && !presence.equals("OFFLINE") ? other.status : "";
    return "ROSTER|" + jid + "|" + entry.nick + "|" + presence + "|" + status + "|" + entry.visibility + "|" + entry.group + "|";
  }

  /** Tells every online contact that agreed to see this account its presence. */
  private void broadcastPresence(Account account)
  {
    for (Account other : accounts.values())
    {
      Entry entry = other.roster.get(jid(account));
      if (other.conn != null && entry != null && entry.visibility.equals("2"))
      {
        String presence = shownPresence(account);
        other.conn.send("PRESENCE|" + jid(account) + "|" + presence + "|" + (presence.equals("OFFLINE") ? "" : account.status) + "|");
      }
    }
  }

  private String servicesLine(Account account)
  {
    StringBuilder line = new StringBuilder("SERVICES|");
    for (String id : account.services)
    {
      line.append(id).append('|').append(CATALOGUE.get(id)).append('|');
    }
    return line.toString();
  }

  private void members(Room room)
  {
    String line = "MEMBERS|" + room.name + "|" + String.join("|", room.members) + "|";
    toRoom(room, null, line);
  }

  private void toRoom(Room room, String except, String line)
  {
    for (String member : room.members)
    {
      Account account = byJid(member);
      if (!member.equals(except) && account != null && account.conn != null)
      {
        account.conn.send(line);
      }
    }
  }

  /** The carrier gateway: "SMS +number text" goes out as an SMS, printed here. */
  private static void infobot(Conn conn, String text)
  {
    Matcher sms = Pattern.compile("SMS (\\+\\d+) (.*)").matcher(text);
    if (sms.matches())
    {
      System.out.println("SMS to " + sms.group(1) + ": " + sms.group(2));
      alert(conn, "SMS sent to " + sms.group(1));
    }
    else
    {
      alert(conn, "Write: SMS +number text");
    }
  }

  synchronized void handle(Conn conn, String line)
  {
    List<String> f = new ArrayList<>(Arrays.asList(line.split("\\|", -1)));
    while (f.size() < 8)
    {
      f.add("");
    }
    String command = f.get(0);
    Account me = conn.account;
    if (command.equals("CHECK"))
    {
      conn.send("CHECK|" + f.get(1) + "|" + (accounts.containsKey(f.get(1)) ? "exists" : "new") + "|");
    }
    else if (command.equals("CREATE"))
    {
      if (accounts.containsKey(f.get(1)) || !f.get(1).matches("\\+\\d+"))
      {
        alert(conn, "Can't register " + f.get(1));
        return;
      }
      Account account = new Account();
      account.number = f.get(1);
      account.password = f.get(2);
      account.email = f.get(3);
      account.services.add("infobot");
      accounts.put(account.number, account);
      conn.send("CREATED|" + account.number + "|");
    }
    else if (command.equals("LOGIN"))
    {
      login(conn, f);
    }
    else if (command.equals("BYE"))
    {
      if (me != null && me.conn == conn)
      {
        me.conn = null;
        broadcastPresence(me);
        for (Room room : rooms.values())
        {
          if (room.members.remove(jid(me)))
          {
            if (me.options.containsKey("chatexit"))
            {
              toRoom(room, null, "ROOMMSG|" + room.name + "|" + jid(me) + "|" + me.options.get("chatexit") + "|");
            }
            members(room);
          }
        }
      }
      conn.account = null;
    }
    else if (me == null)
    {
      alert(conn, "Please log in first");
    }
    else
    {
      request(conn, me, command, f);
    }
  }

  private void login(Conn conn, List<String> f)
  {
    // A phone's number box may drop the '+', which every account's number starts with.
    Account account = accounts.get(f.get(1).startsWith("+") ? f.get(1) : "+" + f.get(1));
    if (account == null || !account.password.equals(f.get(2)))
    {
      conn.send("LOGIN|FAIL|Wrong mobile number or password|");
      return;
    }
    if (account.conn != null && account.conn != conn)
    {
      // one session an account: a login elsewhere ends the older one
      account.conn.close();
    }
    conn.account = account;
    account.conn = conn;
    account.presence = f.get(3).isEmpty() ? "AVAILABLE" : f.get(3);
    account.status = f.get(4);
    conn.send("LOGIN|OK|" + domain + "|" + account.alias + "|");
    for (String jid : account.roster.keySet())
    {
      conn.send(rosterLine(account, jid));
    }
    conn.send(servicesLine(account));
    account.pending.forEach(conn::send);
    account.pending.clear();
    // The question is the last screen of a login that asks it: no ad then, as an ad would hide it.
    if (account.email.isEmpty())
    {
      conn.send("ASK|email-ret|Password Retrieval|Enter an email where a lost password can be sent|");
    }
    else if (adImage != null)
    {
      conn.send("ADS|offer-" + adImage + "|Sponsored|" + adDismissable + "|http://" + domain + ":" + serverSocket.getLocalPort() + "/" + adImage + "|");
    }
    broadcastPresence(account);
  }

  private void request(Conn conn, Account me, String command, List<String> f)
  {
    String a = f.get(1), b = f.get(2), c = f.get(3);
    Room room = rooms.get(a);
    Account other = byJid(a);
    if (command.equals("PASSWORD"))
    {
      boolean right = me.password.equals(a);
      me.password = right ? b : me.password;
      alert(conn, right ? "Your password was changed" : "Your old password is wrong");
    }
    else if (command.equals("EMAIL"))
    {
      me.email = a;
      alert(conn, "Your email is now " + a);
    }
    else if (command.equals("ALIAS"))
    {
      me.alias = a;
    }
    else if (command.equals("OPTION"))
    {
      me.options.put(a, b);
      me.email = a.equals("email-ret") ? b : me.email;
    }
    else if (command.equals("STATUS"))
    {
      me.presence = a;
      me.status = b;
      broadcastPresence(me);
    }
    else if (command.equals("ADD"))
    {
      String jid = a.indexOf('@') == -1 ? a.replace("+", "") + "@" + domain : a;
      other = byJid(jid);
      // A number must be an account here; any other id is a contact on another network.
      if (other == me || (other == null && jid.matches("\\d+@" + domain)))
      {
        alert(conn, "Can't add " + jid);
        return;
      }
      me.roster.put(jid, new Entry(b, other == null ? "2" : "1", other == null ? "Others" : "Friends"));
      conn.send(rosterLine(me, jid));
      if (other != null)
      {
        deliver(other, "SUBREQ|" + jid(me) + "|" + name(me) + "|");
      }
    }
    else if (command.equals("SUBSCRIBED") && other != null)
    {
      me.roster.put(a, new Entry(b, "2", "Friends"));
      Entry back = other.roster.get(jid(me));
      if (back != null)
      {
        back.visibility = "2";
        deliver(other, rosterLine(other, jid(me)));
      }
      conn.send(rosterLine(me, a));
    }
    else if (command.equals("DENY") && other != null)
    {
      if (other.roster.remove(jid(me)) != null)
      {
        deliver(other, "REMOVED|" + jid(me) + "|");
      }
      deliver(other, "ALERT|" + name(me) + " declined|");
    }
    else if (command.equals("RENAME") && me.roster.containsKey(a))
    {
      me.roster.get(a).nick = b;
      conn.send(rosterLine(me, a));
    }
    else if (command.equals("DELETE") && me.roster.remove(a) != null)
    {
      conn.send("REMOVED|" + a + "|");
    }
    else if (command.equals("MSG"))
    {
      if (a.equals("infobot@infobot." + domain))
      {
        infobot(conn, b);
      }
      else if (a.endsWith("@textportal." + domain))
      {
        infobot(conn, "SMS +" + a.substring(0, a.indexOf('@')) + " " + b);
      }
      else if (other != null)
      {
        deliver(other, "MSG|" + jid(me) + "|" + b + "|");
      }
    }
    else if (command.equals("PHOTO") && other != null)
    {
      deliver(other, "PHOTO|" + jid(me) + "|" + b + "|");
    }
    else if (command.equals("IMLOGIN"))
    {
      if (b.isEmpty() || c.isEmpty())
      {
        alert(conn, "Could not log in to " + a);
        return;
      }
      me.roster.put(a + "@transport." + domain, new Entry(a + " (" + b + ")", "2", "Transports"));
      conn.send(rosterLine(me, a + "@transport." + domain));
    }
    else if (command.equals("IMLOGOUT") && me.roster.remove(a + "@transport." + domain) != null)
    {
      conn.send("REMOVED|" + a + "@transport." + domain + "|");
    }
    else
    {
      roomOrService(conn, me, command, f, room);
    }
  }

  private void roomOrService(Conn conn, Account me, String command, List<String> f, Room room)
  {
    String a = f.get(1), b = f.get(2), c = f.get(3);
    Account member = byJid(b);
    if (command.equals("JOIN"))
    {
      if (room == null)
      {
        room = new Room();
        room.name = a;
        room.password = b.isEmpty() ? null : b;
        room.owner = jid(me);
        rooms.put(a, room);
      }
      else if (room.password != null && !room.password.equals(b))
      {
        conn.send("ROOMPASS|" + a + "|");
        return;
      }
      room.members.add(jid(me));
      conn.send("JOINED|" + a + "|" + room.subject + "|");
      members(room);
      if (me.options.containsKey("chatentrancemsg"))
      {
        toRoom(room, jid(me), "ROOMMSG|" + a + "|" + jid(me) + "|" + me.options.get("chatentrancemsg") + "|");
      }
    }
    else if (command.equals("ROOMMSG") && room != null && room.members.contains(jid(me)))
    {
      toRoom(room, jid(me), "ROOMMSG|" + a + "|" + jid(me) + "|" + b + "|");
    }
    else if (command.equals("SUBJECT") && room != null)
    {
      room.subject = b;
      toRoom(room, null, "SUBJECT|" + a + "|" + b + "|");
    }
    else if (command.equals("KICK"))
    {
      if (room == null || !room.owner.equals(jid(me)) || !room.members.remove(b))
      {
        alert(conn, "Only the owner of " + a + " can kick its members");
        return;
      }
      if (member != null && member.conn != null)
      {
        member.conn.send("KICKED|" + a + "|");
      }
      members(room);
    }
    else if (command.equals("INVITE") && member != null)
    {
      deliver(member, "INVITE|" + a + "|" + jid(me) + "|");
    }
    else if (command.equals("SEARCH"))
    {
      StringBuilder line = new StringBuilder("ROOMS|");
      for (Room each : rooms.values())
      {
        if (each.name.toLowerCase().contains(a.toLowerCase()))
        {
          line.append(each.name).append('|').append(each.members.size()).append(" members").append(each.password != null ? ", locked|" : "|");
        }
      }
      conn.send(line.toString());
    }
    else if (command.equals("SERVICES"))
    {
      conn.send(servicesLine(me));
    }
    else if (command.equals("SERVICE"))
    {
      if (!CATALOGUE.containsKey(a))
      {
        alert(conn, "There is no service " + a);
        return;
      }
      if (!me.services.contains(a))
      {
        me.services.add(a);
      }
      conn.send(servicesLine(me));
    }
    else if (command.equals("LAUNCH") && !me.options.containsKey("alias"))
    {
      conn.send("ASK|alias|Service Alias|Choose the name services will call you|");
    }
    else if (command.equals("LAUNCH"))
    {
      conn.send(a.equals("weather") ? "FORM|weather|Pick your city|Weather|city|DROP|Manila,Cebu,Davao|0|" : a.equals("echo") ? "FORM|echo|Say something, " + me.options.get("alias") + "|Echo|text|TEXT||0|" : "FORM|infobot|Write SMS +number text|Text Portal|sms|NONE||0|");
    }
    else if (command.equals("RESPOND"))
    {
      respond(conn, me, a, b, c);
    }
    else if (command.equals("ADCLICK"))
    {
      conn.send("PAGE|About " + a + " for " + name(me) + ": visit our shop to learn more.|");
    }
    else
    {
      alert(conn, "Can't do " + command + " " + a);
    }
  }

  /** The services' answers, each worked out from the value the user sent. */
  private void respond(Conn conn, Account me, String service, String key, String value)
  {
    if (service.equals("weather") && key.equals("city"))
    {
      conn.send("QUERY|weather|daily-" + value + "|Send " + me.options.get("alias") + " the forecast for " + value + " every day?|");
    }
    else if (service.equals("weather") && key.startsWith("daily-"))
    {
      alert(conn, "Daily forecast for " + key.substring(6) + (value.equals("YES") ? " is on" : " is off"));
    }
    else if (service.equals("echo"))
    {
      alert(conn, me.options.get("alias") + " said: " + value);
    }
    else
    {
      infobot(conn, value);
    }
  }
}
