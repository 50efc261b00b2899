/*
 * Holds the type code of one connection event, given at construction.
 */
package com.melvatec.noc.remoting;

public class ConnectionEvent
{
		public ConnectionEvent(int type){eventType_ = type;}
		public int getEventType(){ return eventType_;}

		protected int eventType_;
};
