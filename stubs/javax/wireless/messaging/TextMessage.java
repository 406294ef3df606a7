/*
 * Stand-in for the Wireless Messaging API (JSR 120), which the phone supplies and no registry
 * serves here: only the members that MAgen calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message
{
  void setPayloadText(String text);
}
