package unnamed;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

import imserver.ImServer;

/**
 * Starts the server stand-in and the real MIDlet in MicroEmulator once per test JVM, and drives
 * the phone as a user does: keys on the canvas, text typed into the text boxes it opens.
 */
public abstract class Phone
{
  /**
   * These statics outlive a single test class, so every test in the JVM shares one server, folder,
   * MIDlet and number counter, and each test starts from the state earlier ones left.
   */
  static ImServer server;
  static File folder;
  static AppController app;
  static int numbers;

  @BeforeClass
  public static void boot() throws Exception
  {
    // JUnit runs this once per test class; later classes return here and reuse the running server,
    // since port 8300 can be bound only once.
    if (server != null)
    {
      return;
    }
    folder = Files.createTempDirectory("im").toFile();
    server = new ImServer(8300, folder);
    server.start();
    app = AppController.getInstance();
    restart();
  }

  /** Starts the MIDlet again, as after the phone's user closed it. */
  static void restart()
  {
    // The test reads the MIDlet's state through the same singletons, such as AppController, which
    // depends on the MIDlet sharing the test's class loader.
    Headless.main(new String[] { "--usesystemclassloader", "org.d3s.ybjava.midlet.YBMidlet" });
    // A non-null page means the first screen is up and keys can be sent.
    waitFor(() -> app.mainCanvas != null && app.mainCanvas.page != null);
  }

  static ContactEntry contact(String jid)
  {
    return UserSession.getInstance().findContact(jid);
  }

  /** The peer asks for the phone's user, who accepts; both then see each other. */
  static void befriend(Peer peer, String number)
  {
    peer.send("ADD|" + jid(number) + "|Phone|");
    answer("SUBREQ", true);
    // Visibility "2" means both sides agreed, so this returns only once the accept has reached the
    // phone.
    waitFor(() -> contact(peer.jid) != null && contact(peer.jid).visibility.equals("2"));
  }

  static void waitFor(BooleanSupplier condition)
  {
    // Ten-second deadline, polled every 20 ms. A timeout reports the screen and dialog shown at
    // that moment.
    long end = System.currentTimeMillis() + 10000;
    while (!holds(condition))
    {
      if (System.currentTimeMillis() > end)
      {
        fail("timed out; screen " + app.currentScreenName + ", dialog " + dialog());
      }
      try
      {
        Thread.sleep(20);
      }
      catch (InterruptedException e)
      {
        throw new RuntimeException(e);
      }
    }
  }

  /** Reads the condition while no server line is being handled. */
  static boolean holds(BooleanSupplier condition)
  {
    synchronized (app)
    {
      return condition.getAsBoolean();
    }
  }

  static String dialog()
  {
    String[] args = app.getDialogArgs();
    // Index 1 holds the command and index 2 the text, joined as "command:text", so answer() can
    // match either one.
    return args == null ? null : args[1] + ":" + args[2];
  }

  static void key(int... codes)
  {
    for (int code : codes)
    {
      // Keys are delivered directly on the test thread, with no wait between them. Callers wait
      // afterwards with screen() or answer().
      app.mainCanvas.keyPressed(code);
    }
  }

  static void screen(String name)
  {
    waitFor(() -> name.equals(app.currentScreenName) && app.getDialogArgs() == null);
  }

  /** Waits for a dialog or alert whose command or text holds the text, and answers it. */
  static void answer(String text, boolean yes)
  {
    waitFor(() -> dialog() != null && dialog().contains(text));
    key(yes ? MainCanvas.KEY_LEFT_SOFT : MainCanvas.KEY_RIGHT_SOFT);
  }

  /** Moves to item index of the shown form, opens its text box and types the text. */
  static void type(int index, String text)
  {
    FormScreen form = (FormScreen) app.mainCanvas.page;
    // Twelve presses of up bring the focus to the first item from any index up to 12, so indexes
    // start from the top.
    for (int i = 0; i < 12; i++)
    {
      key(MainCanvas.KEY_UP);
    }
    for (int i = 0; i < index; i++)
    {
      key(MainCanvas.KEY_DOWN);
    }
    key(MainCanvas.KEY_FIRE);
    // The form was taken before the keys were sent, so this is the item of the form that was shown
    // when type() was called.
    enter(form.getTextItem(index), text);
  }

  static void enter(TextItem item, String text)
  {
    // The box must be the displayed one before its text is set and its OK command is run directly,
    // in place of typed keys.
    waitFor(() -> item.box != null && item.box == app.getDisplay().getCurrent());
    item.box.setString(text);
    item.commandAction(TextItem.OK, item.box);
  }

  /** Opens the menu with the left soft key and picks each label in turn. */
  static void menu(String... labels)
  {
    key(MainCanvas.KEY_LEFT_SOFT);
    for (String label : labels)
    {
      // Moves down until the label is highlighted. A label after the first picks from the submenu
      // the previous fire opened. More than 20 presses fails and lists the menu.
      for (int i = 0; !label.equals(app.mainCanvas.menu[app.mainCanvas.menuIndex]); i++)
      {
        if (i > 20)
        {
          fail("no " + label + " in " + java.util.Arrays.toString(app.mainCanvas.menu));
        }
        key(MainCanvas.KEY_DOWN);
      }
      key(MainCanvas.KEY_FIRE);
    }
  }

  static String signUp()
  {
    return signUp("me@example.com");
  }

  /** Signs a new number up through the first-time forms and ends on the roster. */
  static String signUp(String email)
  {
    // Dialogs left over from an earlier test would catch the keys below.
    while (app.getDialogArgs() != null)
    {
      app.dismissDialog();
    }
    // The counter is shared with Peer, so every number is distinct: the first sign-up gets
    // "+639201000000" and a following Peer gets "+639301000001".
    String number = "+63920" + (1000000 + numbers++);
    app.handleCommand("WIZ_ASK_CHANGE_NUMBER", "");
    screen("EXTRACTNUMBER");
    type(0, number);
    key(MainCanvas.KEY_RIGHT_SOFT);
    screen("ENROLLMENT");
    type(0, "secret");
    type(1, "secret");
    type(2, email);
    key(MainCanvas.KEY_RIGHT_SOFT);
    if (email.isEmpty())
    {
      // With no email the login asks for one, after the wizard's question and before it goes on.
      waitFor(() -> "GENERICFORM".equals(app.currentScreenName));
    }
    answer("WIZ_ASK_ADD_OTHER_IM", false);
    answer(AppConstants.welcomeMessage, true);
    screen("CHANGEALIAS");
    key(MainCanvas.KEY_LEFT_SOFT, MainCanvas.KEY_UP, MainCanvas.KEY_UP);
    screen("ROSTER");
    return number;
  }

  static String jid(String number)
  {
    // Drops the leading '+': "+639201000000" gives "639201000000@localhost".
    return number.substring(1) + "@localhost";
  }

  /** Another user of the server, on a raw socket. */
  static class Peer
  {
    final String number = "+63930" + (1000000 + numbers++);
    final String jid = jid(number);
    /**
     * The reader thread appends while the test thread streams the list, hence a copy-on-write
     * list.
     */
    final List<String> lines = new CopyOnWriteArrayList<>();
    final PrintWriter out;

    Peer() throws Exception
    {
      Socket socket = new Socket("localhost", 8300);
      // Autoflush sends each println to the server at once.
      out = new PrintWriter(socket.getOutputStream(), true);
      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
      new Thread(() -> {
        try
        {
          for (String line; (line = in.readLine()) != null;)
          {
            lines.add(line);
          }
        }
        catch (Exception e)
        {
          // the test ended
        }
      }).start();
      // Both lines go out on the same connection. The constructor returns only after the login
      // succeeded.
      send("CREATE|" + number + "|pw|peer@example.com|localhost|");
      send("LOGIN|" + number + "|pw|AVAILABLE|here|");
      await("LOGIN|OK");
    }

    void send(String line)
    {
      out.println(line);
    }

    String await(String prefix)
    {
      waitFor(() -> lines.stream().anyMatch(line -> line.startsWith(prefix)));
      // Returns the first matching line ever received, not the newest, so a second await for the
      // same prefix returns the earlier line at once.
      return lines.stream().filter(line -> line.startsWith(prefix)).findFirst().get();
    }
  }
}
