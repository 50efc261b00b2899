/*
 * Holds the type code of one messaging error, given at construction.
 */
package com.melvatec.noc.remoting;

public class MessagingError
{
		public MessagingError(int errorType){errorType_ = errorType;}
		public int getErrorType(){ return errorType_;}

		protected int errorType_;
};
