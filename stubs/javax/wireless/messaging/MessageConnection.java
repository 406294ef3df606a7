/*
 * Stand-in for the Wireless Messaging API (JSR 120), which the phone supplies and no registry
 * serves here: only the members that MAgen calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection
{
  String TEXT_MESSAGE = "text";

  Message newMessage(String type);

  void send(Message message) throws IOException;
}
