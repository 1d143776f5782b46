/*
 * Single callback receiving whether the message was closed normally.
 */
package interfaces;

public interface CallerMessageClose
{
	void closeMessage(boolean isMessageNormal);
}
