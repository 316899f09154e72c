/*
 * Stand-in for the phone's Wireless Messaging API (JSR-120), which MicroEmulator does not have:
 * only what the client calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection
{
  String TEXT_MESSAGE = "text";

  Message newMessage(String paramString);

  void send(Message paramMessage) throws IOException;
}
