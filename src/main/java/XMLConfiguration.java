import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

/**
 * Shared, lazily built factories for every parser and transformer in the connection layer; the
 * document builder factory is built and configured under the class lock.
 */
public class XMLConfiguration
{
    public static DocumentBuilder               newDocumentBuilder() throws ParserConfigurationException
    {
        return getDocumentBuilderFactory().newDocumentBuilder();    
    }

    public static Transformer                   newTransformer() throws TransformerConfigurationException 
    {
        // fixme not thread safe!
        return getTransformerFactory().newTransformer();
    }
    
    //----------------------------------------------------------------------
    private static synchronized DocumentBuilderFactory getDocumentBuilderFactory()
    {
        // Synchronized, so no thread gets the factory before it is configured.
        if (docBuilderFactory__ == null)
        {
            docBuilderFactory__ = DocumentBuilderFactory.newInstance();
            try
            {
            // Pins the JAXP lookup property to the implementation just found, so later newInstance
            // calls anywhere in the process resolve to the same class.
            System.setProperty( "javax.xml.parsers.DocumentBuilderFactory",
                docBuilderFactory__.getClass().getName());
            }
            catch (Exception e) {e.printStackTrace();}

            // Whitespace between elements must not become Text nodes; deserializeObject casts
            // first children straight to Element and Text.
            docBuilderFactory__.setIgnoringElementContentWhitespace(true);
            docBuilderFactory__.setExpandEntityReferences(true);
            docBuilderFactory__.setIgnoringComments(true);
            // Coalescing merges CDATA into adjacent text so each value arrives as a single Text
            // node.
            docBuilderFactory__.setCoalescing(true);
            docBuilderFactory__.setNamespaceAware(false);
            docBuilderFactory__.setValidating(false);

            // messages come from the network: never resolve external entities or DTDs
            try
            {
                // These features are parser-specific; an implementation that rejects one throws
                // here, and the ones after it in the block are then not applied.
                docBuilderFactory__.setFeature( "http://xml.org/sax/features/external-general-entities", false );
                docBuilderFactory__.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
                docBuilderFactory__.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
            }
            catch (ParserConfigurationException e) {e.printStackTrace();}
        }
        return docBuilderFactory__;
    }
    
    private static TransformerFactory           getTransformerFactory()
    {
        if (transformerFactory__ == null)
        {
            // Lazy and unsynchronized; the factory takes no settings after it is built.
            transformerFactory__ = TransformerFactory.newInstance();
            try
            {
            System.setProperty( "javax.xml.transform.TransformerFactory", 
                transformerFactory__.getClass().getName());
            }
            catch(Exception e) {e.printStackTrace();}
        }
        return transformerFactory__;
    }
    
    //----------------------------------------------------------------------
    private static DocumentBuilderFactory       docBuilderFactory__;

    private static TransformerFactory           transformerFactory__;
                // Note: TransformerFactory is not thread safe!
                    
}
