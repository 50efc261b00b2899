import com.melvatec.noc.remoting.MessageDispatcher;

/** Public access to the TeachManager class*/
public class TeachManagerAdapter
extends TeachManager
{
    /**
     * Widens access to the package-private TeachManager methods only through inheritance; it adds
     * no behaviour.
     */
    public TeachManagerAdapter(MessageDispatcher md)
    {
        super(md);
    }
}
