package com.melvatec.noc.remoting;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

/** A Class that manages connections between Clients and Servers.
  *		<br>The Client first makes a TCP connection to the server, from here,
  *		both endpoints can freely communicate with the server.  
  *		<br>This Class is an abstraction of the TCP connection.  Subclasses
  *		serialize and deserialize Message objects over it.
  */
public abstract class Connection{

	/** @see connect(InetAddress addr, int port)
	 */
	public final synchronized void connect(String location) throws IOException,
								UnknownHostException
	{
		// Host-name lookup uses the default port CONNECT_PORT.
		connect(InetAddress.getByName(location), CONNECT_PORT);
	}

	/**
	  *      @see connect(InetAddress addr, int port)
	  */
	public final synchronized void connect(InetAddress address) throws IOException
	{
		connect(address, CONNECT_PORT);
	}

	/**
	  *		@see connect(InetAddress addr, int port)
	  */
	public final synchronized void connect(String address, int port) 
			throws IOException, UnknownHostException
	{
		connect(InetAddress.getByName(address), port);
	}

	/**
	  *		Establishes a connection to the specified internet TCP address
	  *		socket.
	  */
	public synchronized void connect(InetAddress address, int port) throws IOException
	{
		// Any earlier socket is replaced without being closed.
		socket_ = new Socket(address, port);

		// Nagle is disabled so small messages go out at once.
		socket_.setTcpNoDelay(true);
		socket_.setSoLinger(false, 0);
		// Timeout 0 lets reads block indefinitely; the reader thread depends on this for its
		// blocking receive.
		socket_.setSoTimeout(0);

		// Notify all listeners that a connection has been established.
		notifyListeners(new ConnectionEvent(ConnectionEventListener.CONNECTED));
	}

	/**
	  *		Disconnects the connection to the service.
	  */
	public synchronized void disconnect() throws IOException
	{	
	 // Disconnect is safe to call repeatedly, but listeners are notified on every call, even when
	 // already disconnected.
	 if ( socket_ != null){
	  socket_.close();
	 }
	 socket_ = null;

        // Notify all listeners that a connection has been lost.
        notifyListeners(new ConnectionEvent(ConnectionEventListener.DISCONNECTED));
  }

  /**
    * Tests to see if the connection is good.
    * @return true if and only if the connection implementation is connected.
    */
  public boolean isConnected()
  { 
    // Reflects only whether connect succeeded and disconnect has not been called; a socket the
    // peer has closed still counts as connected.
    return (socket_ != null);
  }

	/**
	  *		Writes a message object across the connection.
	  */
	public abstract void writeMessage(Message msg) throws IOException, SerializationException;

	/**
	  * Reads the next message on the connection.
	  *	@return Returns the incoming data.
	  */
	public abstract Message readMessage() throws IOException, SerializationException;

  /**
    * Add a listener for ConnectionEvent's.
    */
  public void addConnectionEventListener(ConnectionEventListener listener)
  {
    listeners_.addElement(listener);
  }

  /**
    * Remove a listener from receiving ConnectionEvent's.
    */
  public void removeConnectionEventListener(ConnectionEventListener listener)
  {
    listeners_.removeElement(listener);
  }

  /**
    * Notifies all ConnectionEventListeners of new ConnectionEvents.
    */
  protected void notifyListeners(ConnectionEvent evt)
  {

    // create a clone of the listeners vector, just in case a listener
    // tries to change it in the process of its handling.
    Vector clone = (Vector) listeners_.clone();

    // Listeners run on the caller's thread while the connection lock may be held, for example
    // during connect or disconnect.
    Enumeration e = clone.elements();
    while(e.hasMoreElements()){
      ConnectionEventListener l = (ConnectionEventListener) e.nextElement();
      l.connectionEventOccured(evt);
    }
  }

	/**
		* The Socket used by this connection to communicate with 
		* the client/server.
		*/
	protected Socket socket_ = null;

  /**
    * The list of listeners listening for connection events.
    */
  protected Vector listeners_ = new Vector();

	/** Default port number for connecting on.
	*/
	protected static final int CONNECT_PORT = 4040;


};
