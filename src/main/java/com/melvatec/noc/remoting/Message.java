package com.melvatec.noc.remoting;

import java.lang.reflect.Field;

/** Objects used by this package for communication purposes.
  * <br>
  * A Message object is the object that is used for interaction within 
  * this package.  The Connection works on transferring Message objects.
  * <br>
  * <h2>Message data</h2>
  * A Message object can contain data, otherwise it will be considered a 
  * null Message.  Data is set and can be accessed 
  * through the <code>Message.data</code> property.  The type of the data that
  * is set also sets the return object type: the data class name followed
  * by "Reply".
  * <br>
  * <h3>Data</h3>
  * The Message data object must be an instance of a Class which implements
  * the <code>Message.Data</code> interface.  Only the fields which will be
  * sent with the message need to be made available by the Data class.
  * Simply implement the getOrderedFields() method and return the fields
  * that need to be serialized.
  */
public class Message
{


	/**
	 * A null message has no data, object ID or return class.
	 */
	public Message(){
		this(null, null);
	}
	/**
	  * Creates a message whose return object class is the data class
	  * name followed by "Reply", if data is not null.
	  */
	public Message(String objectID, Data data){
		this.objID = objectID;
		this.data = data;
		// With null data, returnObjectClass stays null, and the dispatcher's equals calls on it
		// would then fail.
		if(this.data != null)
			this.returnObjectClass = data.getClass().getName() + "Reply";

	}

	/**
	 * Lets the caller set any reply class name; an empty name makes sendMessage return at once
	 * without waiting for a reply.
	 */
	public Message(String objectID, Data data, String returnID){
		this.objID = objectID;
		this.data = data;
		this.returnObjectClass = returnID;
	}

  /**
    * allows data to be fetched in a predetermined order.
    */
  public interface Data
  {
	  /** Sorted fields of the Data object.
	  	* 
	  	* The array of fields returned from this call must be sorted
	  	* for this object.  The fields must be in
	  	* the order the server/client expects to receive.
		*/
	  Field[] getOrderedFields()  throws NoSuchFieldException;
	}

	/**
	  * Transaction ID of the message.
	  */
	public int transID;

	/**
	 * The payload; its ordered fields set what is serialized.
	 */
	public Data data;

	/**
	  * The ObjectID of the Data object.
	  */
	public String objID;

	/** Class name of the data that should be returned with this message.
	  */
	public String returnObjectClass;


};
