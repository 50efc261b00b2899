/*
 * Carries messages as XML documents over the socket that Connection opens, using
 * XMLMessageSerializer to turn each Message into a DOM document and back. writeMessage serializes
 * a message and transforms it into the result set by connect or connectToStandardOutput, so one of
 * those must run before any write. readMessage fills one shared byte buffer that may hold several
 * messages or only part of one. findEndOfMessage marks the next message's span, either by the
 * start of the following XML declaration or by a trailing envelope end tag, and reads more bytes
 * until one is found. The buffer indexes persist between calls, so calls to readMessage must not
 * overlap.
 */
import com.melvatec.noc.remoting.Connection;
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.SerializationException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XMLConnection extends Connection
{
    /**
     * Builds the byte patterns the scanner matches and a serializer with its own document builder;
     * if building the serializer throws, the trace is printed and objSerializer stays null.
     */
    public XMLConnection()
    {
        try
        {
            // these are ASCII and should be the same in UTF-8
            xmlStartTag =  "<?xml".getBytes( "UTF-8" );
            whiteSpace = " \t\r\n".getBytes( "UTF-8" );
            // Must stay the closing form of the serializer's envelope tag, since a message without
            // a following declaration is complete only when the buffer ends with exactly these
            // bytes.
            xmlEndTag  =  "</soap:Envelope>".getBytes( "UTF-8" );
            
            DocumentBuilder db = XMLConfiguration.newDocumentBuilder();
            objSerializer      = new XMLMessageSerializer( db ) ;            
        }
        catch( Exception e ) { e.printStackTrace(); }

    }
    
    public synchronized void connect               ( InetAddress   addr,
                                                     int           port
                                                   ) throws IOException 
    {
        super.connect( addr, port );
        // Every writeMessage goes to this result; it stays null until connect or connectToStandardOutput has
        // run.
        result = new StreamResult(socket_.getOutputStream());
    }

    
    /**
     * Sends written messages to standard output; the address and port are not used, no socket is
     * opened, and writeMessage still checks isConnected first.
     */
    public synchronized void connectToStandardOutput( InetAddress addr, int port)
     {
            result = new StreamResult( System.out );
     }
    
    
    public void                                 writeMessage( Message   message ) throws IOException
                                                            , SerializationException
    {
        if ( !isConnected() )
            throw new IOException( "Error trying to write xml message to unconnected socket" );

        // Serializing runs before the transform, so a serializer failure surfaces as
        // SerializationException and nothing is written.
        Document doc = objSerializer.serializeMessage( message );
        try
        {
            DOMSource      doms = new DOMSource( doc );
            // A new transformer is made for each message; any failure in the transform is rethrown
            // as IOException carrying only its message text.
            XMLConfiguration.newTransformer().transform( doms, result );
        }
        catch ( Exception e ) 
        { 
            e.printStackTrace();  
            throw new IOException( e.getMessage() );
        }
    }
    
    public Message                             readMessage() throws IOException
                                                              , SerializationException
    {
        Document message_doc;

        if ( !isConnected() )
            throw new IOException( "Error trying to read xml message from unconnected or closed socket" );

        // Bytes left after the previous message already hold the start of the next one, so it is
        // cut from the buffer without touching the socket; e.g. with 300 bytes read and the last
        // message ending at 120, the next starts at 120.
        if ( endOfMessage != bytesRead )
        {
            startOfMessage  = endOfMessage;
            findEndOfMessage();
        }
        else
        {
            // Everything buffered has been used, so the buffer is refilled from index 0; the read
            // blocks until at least one byte arrives or the stream ends.
            startOfMessage  = 0;
            endOfMessage    = 0;
            bytesRead = socket_.getInputStream().read( bytes );
            if (bytesRead == -1) throw new IOException( "socket may be disconnected" );
            findEndOfMessage();     
        }
            
        try
        {
            DocumentBuilder db = XMLConfiguration.newDocumentBuilder();
            // Only this message's bytes are parsed; anything after endOfMessage stays in the
            // buffer for the next call.
            message_doc = db.parse( new ByteArrayInputStream( bytes   
                                                            , startOfMessage
                                                            , endOfMessage - startOfMessage 
                                                            ) ) ;
        }
        catch ( Exception e )
        {
            // The raw message text is printed before the parse error is rethrown as
            // XMLSerializationException.
            System.out.println( "Exception while parsing XML:" );
            String s = new String( bytes, startOfMessage, endOfMessage - startOfMessage, "UTF-8" );
            System.out.println( s );
            e.printStackTrace();
            throw new XMLSerializationException( e.getMessage() );
        }

        try
        {
            return objSerializer.deserializeMessage( message_doc );
        }

        catch (IllegalArgumentException iae)
        {
            System.out.println( "Exception while deserializing message:" );
            String s = new String( bytes, startOfMessage, endOfMessage - startOfMessage, "UTF-8" );
            System.out.println( s );
            
            
            // Both deserialization failure kinds print the raw message text and are rethrown
            // unchanged.
            throw iae;
        }
        catch (SerializationException se)
        {
            System.out.println( "Exception while deserializing message:" );
            String s = new String( bytes, startOfMessage, endOfMessage - startOfMessage, "UTF-8" );
            System.out.println( s );

            throw se;
        }
    }

    /**
     * Advances startOfMessage past space, tab, carriage return and line feed bytes, stopping at
     * the first other byte; a buffer of only whitespace leaves it equal to bytesRead.
     */
    protected void                              ignoreBeginningWhiteSpace()
    {
        while ( startOfMessage < bytesRead )
        {
            int i = 0;
            for ( ; i < whiteSpace.length; ++i )
                if ( bytes[startOfMessage] == whiteSpace[i] )
                    break;
            if ( i == whiteSpace.length ) 
                break;
            ++startOfMessage;
        }
    }

    /**
     * Sets endOfMessage for the message starting at startOfMessage, reading more of the socket
     * into the buffer and calling itself again until a boundary is found.
     */
    protected void                              findEndOfMessage() throws XMLSerializationException
                                                                        , IOException
    {
        /**
         * We are looking for well-formed XML that is treated as a transactional unit.
         * The element "<?xml"  is used to denote the beginning of an XML document.
         * The element "</soap:Envelope>" is used to denote the closing of an XML document.
         */

        ignoreBeginningWhiteSpace();
        // cursor first steps over a leading declaration, so the search below does not report this
        // message's own start as the next one.
        int cursor  = startOfMessage;
        int i       = 0;

        // validate that the start is '<?xml'; bytes that are not are left to the parser, which
        // refuses them, while the scan below finds where the next message starts
        while ( i < xmlStartTag.length && cursor < bytesRead  )
        {
            if (xmlStartTag[i] != bytes[cursor])
            {
                break;
            }
            
            ++i;            
            ++cursor;
        }
        
        // A declaration is found only if it starts before bytesRead minus the tag length, so at
        // least one byte must follow it; e.g. with 100 bytes read, a declaration at index 94 is
        // found but one at 95 is not.
        int scanTo = bytesRead - xmlStartTag.length;
    
        while (cursor < scanTo)
        {
            for (i = 0; i < xmlStartTag.length;)
            {
                if (xmlStartTag[i] != bytes[cursor])
                {
                    ++cursor;
                    break;
                }
                else
                {
                    ++i;
                    ++cursor;                    
                }

            }
            if (i == xmlStartTag.length)
            {
                // A full match leaves cursor just past the declaration; e.g. a declaration at 120
                // leaves cursor at 125 and sets endOfMessage to 120.
                endOfMessage = cursor - xmlStartTag.length;
                return;
            }
        }

        // if we're here, we have walked the entire chunk of bytes and have not
        // found the start of the next message. We test for a complete message
        // by looking for the end tag instead.
                
        for ( endOfMessage = bytesRead, i = xmlEndTag.length - 1, cursor = endOfMessage - 1
            ; i >= 0
            ; --i, --cursor
            )
        {
            // Bytes are compared from the end backwards, so the message counts as complete only
            // when the buffer ends exactly with the end tag, and endOfMessage then stays
            // bytesRead; any byte after the tag, whitespace included, leads to another read.
            if (xmlEndTag[i] != bytes[cursor])
            {
                // A full buffer first drops the messages already read from its front; a message
                // larger than the whole buffer can never complete.
                if (bytes.length - bytesRead == 0)
                {
                    if (startOfMessage == 0)
                        throw new IOException( "Cannot read from socket-- input buffer is full" );
                    // Moves the unused part to the front; e.g. startOfMessage 40000 with bytesRead
                    // 64000 leaves 24000 bytes starting at index 0.
                    System.arraycopy( bytes, startOfMessage, bytes, 0, bytesRead - startOfMessage );
                    bytesRead -= startOfMessage;
                    startOfMessage = 0;
                }

                int nr = 0;
                int retry_cnt = 0;
                
                // Reads into the free tail of the buffer; a read returning zero bytes is retried
                // up to ten times with a 10 ms pause.
                while ( retry_cnt < 10 && (nr = socket_.getInputStream().read( bytes, bytesRead, bytes.length - bytesRead )) == 0 ) 
                {
                    ++retry_cnt;

                    try { java.lang.Thread.sleep( 10 ); } 
                    catch (InterruptedException e) { /* do nothing */ }
                }
                
                // End of stream or ten empty reads ends the wait with IOException.
                if ( nr == -1 || retry_cnt == 10 )
                    throw new IOException( "Error reading from socket" );

                bytesRead += nr;

                // The rescan starts again from startOfMessage over the larger buffer; each further
                // read adds one level of recursion.
                findEndOfMessage();
                return;
            }
        }
    }

    //----------------------------------------------------------------------
    protected StreamResult                      result;

    protected XMLMessageSerializer  objSerializer;
    
    /**
     * Single receive buffer; one message must fit within its 64000 bytes.
     */
    protected byte                      bytes[] = new byte[64000];
    /**
     * bytes[0..bytesRead) holds received data; startOfMessage and endOfMessage bound the current
     * message, and endOfMessage equals bytesRead once every buffered byte has been consumed.
     */
    protected int                       bytesRead = 0;
    protected int                       startOfMessage = 0;
    protected int                       endOfMessage = 0;
    
    protected byte []                           xmlStartTag;
    protected byte []                           xmlEndTag;
    protected byte []                           whiteSpace;

}
