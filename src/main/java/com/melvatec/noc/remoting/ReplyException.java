package com.melvatec.noc.remoting;

/**
  * Thrown when a reply Message was received of a non-expected return type.
  *
  */
public class ReplyException extends Exception
{
	/**
	 * Carries the data of the unexpected reply so the caller can inspect it.
	 */
	public ReplyException(String err, Object d){
		super(err);
		data_ = d;
	}
	/**
	 * This constructor leaves the exception message null.
	 */
	public ReplyException(Object d)
	{
		data_ = d;
	}

	public final Object getData()
	{
		return data_;
	}
	Object data_;
};
