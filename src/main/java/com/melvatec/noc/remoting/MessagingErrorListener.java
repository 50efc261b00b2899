/*
 * Receives messaging errors; IO_ERROR and SERIALIZATION_ERROR are their type codes.
 */
package com.melvatec.noc.remoting;

public interface MessagingErrorListener
{
	void errorOccured(MessagingError event);


	int IO_ERROR = 1;
	int SERIALIZATION_ERROR = 2;
};
