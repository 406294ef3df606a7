/*
 * Stand-in for the phone's SMS radio. MicroEmulator opens an "sms://N" address through this
 * class; each SMS sent is printed on standard output as "SMS to <number>: <text>".
 */
package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection
{
  private static final String SCHEME = "sms://";

  public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
  {
    return this;
  }

  /**
   * The type is ignored here, where JSR 120 throws for unknown types.
   */
  public Message newMessage(String type)
  {
    return new Sms();
  }

  public void send(Message message)
  {
    Sms sms = (Sms) message;
    System.out.println("SMS to " + sms.address.substring(SCHEME.length()) + ": " + sms.text);
  }

  public void close()
  {
  }

  private static class Sms implements TextMessage
  {
    private String address, text;

    public void setAddress(String address)
    {
      this.address = address;
    }

    public void setPayloadText(String text)
    {
      this.text = text;
    }
  }
}
