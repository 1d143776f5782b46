/*
 * Adds confirmMessage, which receives the MessageCallerType describing the message.
 */
package interfaces;

import main.MessageCallerType;

public interface CallerMessageConfirm extends CallerMessageClose
{
	void confirmMessage(MessageCallerType messageCaller);
}
