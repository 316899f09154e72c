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

  public final synchronized void connect(String paramString, int paramInt, boolean paramBoolean)
    throws IOException
  {
    shutdown();
    if (paramBoolean)
    {
      this.pollUrl = ("http://" + paramString + ":" + paramInt + "/poll?user=");
    }
    else
    {
      this.pollUrl = null;
      this.socket = ((StreamConnection)Connector.open("socket://" + paramString + ":" + paramInt));
      this.out = this.socket.openOutputStream();
      this.in = this.socket.openInputStream();
    }
    this.thread = new Thread(this);
    this.thread.start();
  }

  public final void send(String paramString)
    throws IOException
  {
    if (this.pollUrl != null)
    {
      this.outbox.addElement(paramString);
    }
    else
    {
      this.out.write((paramString + "\n").getBytes("UTF-8"));
      this.out.flush();
    }
  }

  public final synchronized void shutdown()
  {
    this.thread = null;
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
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    this.socket = null;
    this.in = null;
    this.out = null;
  }

  public final void run()
  {
    Thread localThread = Thread.currentThread();
    try
    {
      if (this.pollUrl == null) {
        read(this.in, localThread);
      }
      while ((this.pollUrl != null) && (this.thread == localThread))
      {
        poll(localThread);
        Thread.sleep(3000L);
      }
    }
    catch (Exception localException)
    {
      if (this.thread == localThread) {
        localException.printStackTrace();
      }
    }
    if (this.thread == localThread)
    {
      shutdown();
      UserSession.getInstance().connectionLost();
    }
  }

  private void poll(Thread paramThread)
    throws IOException
  {
    StringBuffer localStringBuffer = new StringBuffer();
    while (this.outbox.size() > 0)
    {
      localStringBuffer.append(this.outbox.elementAt(0)).append('\n');
      this.outbox.removeElementAt(0);
    }
    HttpConnection localHttpConnection = (HttpConnection)Connector.open(this.pollUrl + UserSession.getInstance().userName);
    try
    {
      localHttpConnection.setRequestMethod(HttpConnection.POST);
      OutputStream localOutputStream = localHttpConnection.openOutputStream();
      localOutputStream.write(localStringBuffer.toString().getBytes("UTF-8"));
      localOutputStream.close();
      InputStream localInputStream = localHttpConnection.openInputStream();
      read(localInputStream, paramThread);
      localInputStream.close();
    }
    finally
    {
      localHttpConnection.close();
    }
  }

  /**
   * Hands each line to the session until the stream ends; a socket that ends was dropped.
   */
  private void read(InputStream paramInputStream, Thread paramThread)
    throws IOException
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    int i;
    while ((i = paramInputStream.read()) != -1)
    {
      if (i != 10)
      {
        localByteArrayOutputStream.write(i);
      }
      else if (this.thread == paramThread)
      {
        try
        {
          ((ClientSession)UserSession.getInstance()).handle(new String(localByteArrayOutputStream.toByteArray(), "UTF-8"));
        }
        catch (RuntimeException localRuntimeException)
        {
          // A line that can't be shown, such as an ad whose image is missing, leaves the link up.
          localRuntimeException.printStackTrace();
        }
        localByteArrayOutputStream.reset();
      }
    }
    if (this.pollUrl == null) {
      throw new IOException("connection closed");
    }
  }
}
