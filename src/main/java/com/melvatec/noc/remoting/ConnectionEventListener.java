/*
 * Receives connection events; CONNECTED and DISCONNECTED are their type codes.
 */
package com.melvatec.noc.remoting;

public interface ConnectionEventListener
{
	void connectionEventOccured(ConnectionEvent event);

	int CONNECTED    = 1;
	int DISCONNECTED = 2;
};
