package com.melvatec.noc.remoting;

/**
  * Thrown when a Message cannot be serialized or deserialized.
  */
public class SerializationException extends Exception
{
		/**
		 * Carries a description of the failure.
		 */
		public SerializationException(String msg)
		{
				super(msg);
		}
		/**
		 * This constructor leaves the message null.
		 */
		public SerializationException(){}

};
