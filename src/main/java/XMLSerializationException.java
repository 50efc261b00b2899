/*
 * Reports XML parse or mapping failures as the remoting layer's SerializationException.
 */
import com.melvatec.noc.remoting.SerializationException;

public class
XMLSerializationException extends SerializationException
{
    public
    XMLSerializationException( String message )
    {
        super( message );
    }
    
    public XMLSerializationException() {}
}
