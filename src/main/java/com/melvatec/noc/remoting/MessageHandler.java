/*
 * Callback interface with a single method that accepts a delivered Message.
 */
package com.melvatec.noc.remoting;

public interface MessageHandler
{
	public void handleMessage(Message msg);
};
