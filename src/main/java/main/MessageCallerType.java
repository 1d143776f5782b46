/*
 * Carries one message request: the calling object, whether it is a CLOSE or CONFIRM kind, a
 * close-application flag, width and height reductions, the message text, optional Text parts for a
 * link line and an optional extra object. CallerMessageConfirm.confirmMessage receives an instance
 * of it. The four constructors set the same core fields and differ only in which optional parts
 * they fill; any part that is not passed stays null. The only setter is reformMessage, which
 * replaces the text.
 */
package main;

import javafx.scene.text.Text;

public class MessageCallerType
{
	public enum MessageTypeEnum
	{
		CLOSE,
		CONFIRM;
	}
	
	/**
	 * The core fields are final and set by every constructor; the Text parts and object are not
	 * final but have no setters, so only constructors assign them.
	 */
	private final Object caller;
	private final MessageTypeEnum type;
	private final boolean closeApp;
	private final double minusWidth, minusHeight;
	private String message;
	private Text beforeUrlText, urlText, afterUrlText;
	private Object object;
	
	
	/**
	 * Leaves the three Text parts and object null.
	 */
	public MessageCallerType(boolean closeApp, Object caller, MessageTypeEnum type, String message, double minusWidth, double minusHeight)
	{
		this.caller = caller;
		this.type = type;
		this.closeApp = closeApp;	
		this.minusWidth = minusWidth;
		this.minusHeight = minusHeight;
		this.message = message;		
	}
	
	/**
	 * Leaves the three Text parts null.
	 */
	public MessageCallerType(boolean closeApp, Object caller, MessageTypeEnum type, String message, double minusWidth, double minusHeight, Object object)
	{
		this.caller = caller;
		this.type = type;
		this.closeApp = closeApp;	
		this.minusWidth = minusWidth;
		this.minusHeight = minusHeight;
		this.message = message;	
		this.object = object;
	}
	
	/**
	 * Leaves object null.
	 */
	public MessageCallerType(boolean closeApp, Object caller, MessageTypeEnum type, String message, double minusWidth, double minusHeight, Text beforeUrlText, Text urlText, Text afterUrlText)
	{
		this.caller = caller;
		this.type = type;
		this.closeApp = closeApp;	
		this.minusWidth = minusWidth;
		this.minusHeight = minusHeight;
		this.message = message;		
		this.beforeUrlText = beforeUrlText;
		this.urlText = urlText;
		this.afterUrlText = afterUrlText;
	}
	
	public MessageCallerType(boolean closeApp, Object caller, MessageTypeEnum type, String message, double minusWidth, double minusHeight, Text beforeUrlText, Text urlText, Text afterUrlText, Object object)
	{
		this.caller = caller;
		this.type = type;
		this.closeApp = closeApp;	
		this.minusWidth = minusWidth;
		this.minusHeight = minusHeight;
		this.message = message;	
		this.beforeUrlText = beforeUrlText;
		this.urlText = urlText;
		this.afterUrlText = afterUrlText;
		this.object = object;
	}

	
	
	public Object getCaller() { return caller; }
	public MessageTypeEnum getType() { return type; }
	public boolean isCloseApp() { return closeApp; }
	/**
	 * Returned exactly as given; no range checks are made.
	 */
	public double getMinusWidth() { return minusWidth; }
	public double getMinusHeight() { return minusHeight; }
	
	/**
	 * The only change allowed after construction; everything else stays as it was built.
	 */
	public void reformMessage(String message) { this.message = message; }
	public String getMessage() { return message; }
	
	public Text getBeforeUrlText() { return beforeUrlText; }
	public Text getUrlText() { return urlText; }
	public Text getAfterUrlText() { return afterUrlText; }
	
	public Object getObject() {return object;}
}
