package com.melvatec.noc.remoting;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** Dispatches a Message to a waiting reply proxy by transaction ID, or
  * otherwise to a handler by its return object class.
  */
public class MessageDispatcher
{

  /**
    * Constructor specifying the connection to use for communication.
    */
	public MessageDispatcher(Connection connection)
	{
		this.connection = connection;
		currentTransID = 1;
	}

	public void start()
	{
		if(replyTask_ == null){
			replyTask_ = new ReplyTask(this);
			thread_ = new Thread(replyTask_, "ReplyConnectionThread");
			thread_.setPriority(Thread.MAX_PRIORITY);
			thread_.start();
		}
	}

	public void stop()
	{
		if(thread_ != null){
			replyTask_.stopRunning();
			thread_.interrupt();

			// give the running thread a chance to stop.
			try{
				thread_.join(1000);
			}catch(InterruptedException e){}
			thread_.stop();
		}
		replyTask_ = null;
		thread_ = null;
	}

	/** Adds a MessageHandler for messages received by the Dispatcher whose
	  * return object class matches msgType.
	  * <br> If a Message is received on the client,
	  * and no matching MessageHandler is registered,
	  * the message will be dropped.
	  */
	public void addMessageHandler(MessageHandler dh, String msgType)
	{
		synchronized(msgHandlers){
			msgHandlers.put(msgType, dh);
		}
	}

	public void removeMessageHandler(MessageHandler dh, String msgType)
	{
		synchronized(msgHandlers){
			msgHandlers.remove(msgType);
		}
	}

	/** Send a message over the Connection and wait for the reply via
	  * a ReplyProxy.
	  */
	public Message sendMessage(Message msg) throws IOException, SerializationException,
			ReplyException
	{
		// Transaction IDs start at 1 and skip 0 on wraparound, so 0 is never assigned.
		synchronized(this){
			// the transaction ID is used to keep ReplyProxies synchronized
			// with responses.
			msg.transID = currentTransID;

			currentTransID++;
			if(currentTransID == 0)
				currentTransID = 1;
		}

		// register the reply proxy.
		ReplyProxy p = new ReplyProxy(msg);

		// The proxy is registered before writing, so a fast reply cannot arrive before it can be
		// matched.
		synchronized(pendingReplys){
			pendingReplys.add(p);
		}

		try{
			// write the message.
			synchronized(this){	
				connection.writeMessage(msg);
			}
			
		}catch(IOException e){
			synchronized(pendingReplys){ pendingReplys.remove(p); }
			notifyListeners(new MessagingError(MessagingErrorListener.IO_ERROR));
			throw e;
		}catch(SerializationException e){
			synchronized(pendingReplys){ pendingReplys.remove(p); }
			notifyListeners(new MessagingError(MessagingErrorListener.SERIALIZATION_ERROR));
			throw e;
		}

		try{
			// Blocks the caller for up to 90 seconds; a proxy given no reply is dropped below.
			return p.waitForReplyMessage();
		}catch(IOException e){
			synchronized(pendingReplys){ pendingReplys.remove(p); }
			System.out.println("IOException while waiting for reply: transID = " + msg.transID);
			notifyListeners(new MessagingError(MessagingErrorListener.IO_ERROR));
			throw e;
		}catch(ReplyException e){
			System.out.println("ReplyException while waiting for reply: transID = " + msg.transID);
			notifyListeners(new MessagingError(MessagingErrorListener.SERIALIZATION_ERROR));
			throw e;
		}
	}

	/**
	 * Runs on the reader thread; a null message is ignored.
	 */
	public void receiveMessage() throws IOException, SerializationException
	{
		// this call must block until it receives something
		Message msg = connection.readMessage();

		if(msg != null)
			dispatchMessage(msg);
		
	}
	
	public void dispatchMessage(Message msg)
	{
		// see if the incoming message is a reply. The scan and the removal hold the list's lock,
		// which sendMessage takes to add a proxy.
		synchronized(pendingReplys){
			int num = pendingReplys.size();
			for(int i=0; i<num; i++){
				ReplyProxy p = (ReplyProxy) pendingReplys.get(i);
				// Replies are matched by transaction ID; a mismatched reply type is also passed to
				// handlers, and the waiting proxy still receives it.
				if(msg.transID == p.transID){
					// notify it.
					if(!msg.returnObjectClass.equals(p.expectedReplyString)){
						// if the type of the returned message was an error,
						// it really should be processed by the handler
						System.out.println("ERROR: reply message with transID = " + p.transID +
									": expected reply of type " + p.expectedReplyString +
									" but received reply of type " + msg.returnObjectClass);
						deferToHandlers(msg);
					}

					// the reply was on its way, so remove it.
					pendingReplys.remove(i);
					p.handleMessage(msg);

					return;
				}
			}
		}

		deferToHandlers(msg);

	}

	/**
	 * Handlers run later on the AWT event thread, not on the reader thread.
	 */
	protected void deferToHandlers(Message msg)
	{
		MessageHandler h;
		synchronized(msgHandlers){
			h = (MessageHandler) msgHandlers.get(msg.returnObjectClass);
		}

		if(h != null){
			// create a new dispatch object and launch it in the system event
			// queue.
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			EventQueue eQueue = toolkit.getSystemEventQueue();
			eQueue.postEvent(new MessageEvent(msg, h));
		}else{
			System.out.println("No Message handler for message with data of type: " +
				(msg.data == null ? null : msg.data.getClass().getName()) + " with transID = " + msg.transID);
		}
	}
	
	/**
	  * Waits for the reply to a sent message.
	  */
	class ReplyProxy implements MessageHandler
	{ 
		public ReplyProxy(Message msg)
		{
			reply = null;
			expectedReplyString = msg.returnObjectClass;
			transID = msg.transID;
		}

		/**
		 * The reply is stored before the flag is set and the waiter is notified.
		 */
		public void handleMessage(Message msg)
		{
			reply = msg;

			synchronized(this){
				b_reply_ = true;
				this.notify();
			}
		}

		public Message waitForReplyMessage() throws IOException, ReplyException
		{
			// An empty or null expected reply class means no reply is awaited.
			if(expectedReplyString == null || expectedReplyString.length() == 0)
				return new Message(); // empty message

			try{
				synchronized(this){
					// The flag guards against a reply that arrived before the wait started.
					if(!b_reply_){
						wait(90000);
					}
				}
			}catch(InterruptedException e){
				e.printStackTrace();
			}

			if(reply == null)
				throw new IOException("No reply was given for message.");

			String replyClass = reply.returnObjectClass;

			// A reply of class "MessageError" is returned to the caller rather than thrown.
			if(!replyClass.equals(expectedReplyString)
					&& !replyClass.equals("MessageError"))
				throw new ReplyException(
									"Unexpected reply type",
									reply.data);

			return reply;
		}

		Message reply;

    /**
      * The name of the class expected in the reply.
      */
		public String expectedReplyString;

    /**
      * the transaction id used to match requests with replies.
      */
		int transID;

		boolean b_reply_ = false;
	};

	/**
	  * Receives and dispatches incoming messages until stopped.
	  */
	class ReplyTask implements Runnable
	{
    ReplyTask(MessageDispatcher md)
    {
      this.md = md;
    }
    MessageDispatcher md;
		public void run()
		{
			int numExceptions = 0;
			try{
				// Stops after 100 serialization failures; an IOException ends the loop at once.
				while(b_run_ && numExceptions < 100){
					try{
						md.receiveMessage();
					}catch(SerializationException e){
						// it is ok to continue trying when the input message is
						// not properly deserialized.
						numExceptions++;
						md.notifyListeners(new MessagingError(MessagingErrorListener.SERIALIZATION_ERROR));
						System.out.println("Caught SerializationException-- still receiving...");

						// sleep 200 ms, just in case the offense is repeated immediately.
						try{
							// A short pause so a repeated bad input does not spin the loop.
							Thread.sleep(200);
						}catch(InterruptedException sleeperr){}
					}
				}
			}catch(IOException e){
				// if there is an universal read error, 
				// just terminate the thread.

        md.notifyListeners( new MessagingError(MessagingErrorListener.IO_ERROR) );
				System.out.println("IOException-- Connection thread is done.");
	
			}catch(ThreadDeath e){
  			// intercept death messages.
				System.out.println("Caught thread death-- connection thread is done.");
			}catch(Throwable t){
				md.notifyListeners(new MessagingError(MessagingErrorListener.IO_ERROR));
				System.out.println("Caught throwable?!?!");
				t.printStackTrace();
			}
			try{
				// Whenever the loop ends, the connection is closed, which also notifies connection
				// listeners.
				connection.disconnect(); 
			}catch(IOException io){
				// ignore disconnect errors.
			}
		}
		
		/**
		 * Cleared by stop; it is not volatile.
		 */
		boolean b_run_ = true;
		void stopRunning(){ b_run_ = false;}
	};

	/**
	  * The list of ReplyProxies that are pending replies to the messages
	  * they sent.
	  */
	protected ArrayList pendingReplys = new ArrayList(16);

	/**
	  * Delivers a message to its handler on the AWT event thread.
	  */
	class MessageEvent extends AWTEvent implements ActiveEvent
	{
		MessageEvent(Message msg, MessageHandler handler)
		{
			// The dispatcher is the event source; ID 0 is passed as the event type.
			super(MessageDispatcher.this, 0);
			msg_ = msg;
			handler_ = handler;
		}
		/**
		 * Called by the event queue because this is an ActiveEvent.
		 */
		public void dispatch()
		{
			if(handler_ != null)
				handler_.handleMessage(msg_);
		}
		protected Message msg_;
		protected MessageHandler handler_;
	};

	/**
	 * Maps a return object class name to a single handler; adding a handler for a name already in
	 * use replaces the earlier one.
	 */
	protected Hashtable msgHandlers = new Hashtable();

	protected Connection connection;

	/**
	  * Thread used for connection services.
	  * Will continue with the run() method when the thread is started,
	  * and stopped when stop() is called.
	  */
	protected Thread thread_;

	/**
	  * Runnable object to start in the thread_ thread.
	  */
	protected ReplyTask replyTask_;

	/**
	 * Guarded by the lock on this object.
	 */
	protected int currentTransID;

  /**
    * The list of listeners listening for messaging errors.
    */
  protected Vector listeners_ = new Vector();

  /**
    * Add a listener for MessagingError's.
    */
  public void addMessagingErrorListener(MessagingErrorListener listener)
  {
    listeners_.addElement(listener);
  }

  /**
    * Remove a listener from receiving MessagingError's.
    */
  public void removeMessagingErrorListener(MessagingErrorListener listener)
  {
    listeners_.removeElement(listener);
  }

  /**
    * Notifies all MessagingErrorListeners of new MessagingErrors.
    */
  void notifyListeners(MessagingError evt)
  {
    // create a clone of the listeners vector, just in case a listener
    // tries to change it in the process of its handling.
    Vector clone = (Vector) listeners_.clone();

    Enumeration e = clone.elements();
    while(e.hasMoreElements()){
      MessagingErrorListener l = (MessagingErrorListener) e.nextElement();
      l.errorOccured(evt);
    }
  }



};
