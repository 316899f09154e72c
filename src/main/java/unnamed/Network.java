package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;

/**
 * The link to the server: a socket with a reader thread, or HTTP polling that posts the waiting
 * lines to /poll every 3 seconds and reads back the lines waiting for this user. Every line read
 * goes to ClientSession; a refused or dropped link asks whether to log in again.
 */
public final class Network implements Runnable
{
  /**
   * Single shared link; connect replaces whatever was open before.
   */
  private static Network instance;
  private StreamConnection socket;
  private OutputStream out;
  private InputStream in;
  String pollUrl;
  private Vector outbox = new Vector();
  private Thread thread;

  public static Network getInstance()
  {
    if (instance == null)
    {
      instance = new Network();
    }
    return instance;
  }

  public final boolean isOpen()
  {
    return this.thread != null;
  }

  public final synchronized void connect(String host, int port, boolean httpPolling)
    throws IOException
  {
    // Drops the old link first. Its reader thread then no longer owns the link, delivers nothing
    // more and does not report the drop.
    shutdown();
    if (httpPolling)
    {
      this.pollUrl = ("http://" + host + ":" + port + "/poll?user=");
    }
    else
    {
      this.pollUrl = null;
      this.socket = ((StreamConnection)Connector.open("socket://" + host + ":" + port));
      this.out = this.socket.openOutputStream();
      this.in = this.socket.openInputStream();
    }
    // The thread field marks the owner: a run whose thread is no longer this field stops quietly.
    this.thread = new Thread(this);
    this.thread.start();
  }

  public final void send(String line)
    throws IOException
  {
    if (this.pollUrl != null)
    {
      // While polling, lines wait here for the next poll, up to 3 seconds.
      this.outbox.addElement(line);
    }
    else
    {
      // In socket mode a line is written at once, UTF-8 encoded, and ended by '\n'.
      this.out.write((line + "\n").getBytes("UTF-8"));
      this.out.flush();
    }
  }

  public final synchronized void shutdown()
  {
    // Cleared first, so the reader woken by the closing socket sees it has lost ownership and does
    // not call connectionLost.
    this.thread = null;
    // Lines not yet polled are dropped along with the link.
    this.outbox.removeAllElements();
    try
    {
      if (this.socket != null) {
        this.socket.close();
      }
      if (this.in != null) {
        this.in.close();
      }
      if (this.out != null) {
        this.out.close();
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    this.socket = null;
    this.in = null;
    this.out = null;
  }

  public final void run()
  {
    Thread current = Thread.currentThread();
    try
    {
      if (this.pollUrl == null) {
        // In socket mode this returns only by an exception, which then counts as a dropped link.
        read(this.in, current);
      }
      while ((this.pollUrl != null) && (this.thread == current))
      {
        poll(current);
        Thread.sleep(3000L);
      }
    }
    catch (Exception e)
    {
      if (this.thread == current) {
        e.printStackTrace();
      }
    }
    // Only a thread that still owns the link reports the loss; one replaced by connect or shutdown
    // ends silently.
    if (this.thread == current)
    {
      shutdown();
      UserSession.getInstance().connectionLost();
    }
  }

  private void poll(Thread owner)
    throws IOException
  {
    StringBuffer lines = new StringBuffer();
    // Everything queued so far goes in one POST body, one line per entry.
    while (this.outbox.size() > 0)
    {
      lines.append(this.outbox.elementAt(0)).append('\n');
      this.outbox.removeElementAt(0);
    }
    HttpConnection connection = (HttpConnection)Connector.open(this.pollUrl + UserSession.getInstance().userName);
    try
    {
      connection.setRequestMethod(HttpConnection.POST);
      OutputStream body = connection.openOutputStream();
      body.write(lines.toString().getBytes("UTF-8"));
      body.close();
      InputStream reply = connection.openInputStream();
      read(reply, owner);
      reply.close();
    }
    finally
    {
      connection.close();
    }
  }

  /**
   * Hands each line to the session until the stream ends; a socket that ends was dropped.
   */
  private void read(InputStream stream, Thread owner)
    throws IOException
  {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int b;
    while ((b = stream.read()) != -1)
    {
      // Bytes are gathered up to '\n' and decoded as a whole line, so a multi-byte UTF-8 character
      // is never split. A '\r' before the '\n' is kept.
      if (b != 10)
      {
        line.write(b);
      }
      else if (this.thread == owner)
      {
        try
        {
          ((ClientSession)UserSession.getInstance()).handle(new String(line.toByteArray(), "UTF-8"));
        }
        catch (RuntimeException e)
        {
          // A line that can't be shown, such as an ad whose image is missing, leaves the link up.
          e.printStackTrace();
        }
        line.reset();
      }
    }
    // A final line without '\n' is never handed on. The end of a poll reply is normal, but a
    // socket that ends was dropped.
    if (this.pollUrl == null) {
      throw new IOException("connection closed");
    }
  }
}
