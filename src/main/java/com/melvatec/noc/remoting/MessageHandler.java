package com.melvatec.noc.remoting;

/**
 * Receives a dispatched message; handlers reached through the dispatcher run on the AWT event
 * thread.
 */
public interface MessageHandler
{
	/**
	 * A parameter named reply may also carry an unsolicited message.
	 */
	public void handleMessage(Message reply);
};
