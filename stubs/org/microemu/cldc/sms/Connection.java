/*
 * Stand-in for the phone's SMS radio: MicroEmulator's Connector opens "sms://<number>" through
 * this class, and sending prints the message instead of putting it on the air.
 */
package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection
{
  private String number;

  public javax.microedition.io.Connection open(String name)
  {
    Connection connection = new Connection();
    connection.number = name.substring("sms://".length());
    return connection;
  }

  /**
   * Ignores the type; JSR-120 rejects unsupported types with IllegalArgumentException.
   */
  public Message newMessage(String type)
  {
    return new Text();
  }

  public void send(Message message)
  {
    System.out.println("SMS to " + number + ": " + ((Text) message).text);
  }

  public void close()
  {
  }

  private static final class Text implements TextMessage
  {
    private String text = "";

    public void setPayloadText(String text)
    {
      this.text = text;
    }
  }
}
