/*
 * Maps a Message to a DOM document and back by reflection over the public fields of its data
 * object. serializeMessage builds an envelope whose header carries the transaction id and whose
 * body holds one element named after the data class. serializeObject writes each public field as a
 * child element, recursing into objects and repeating the element once per array item.
 * deserializeMessage walks the same structure, loads the data class from the element name and lets
 * deserializeObject fill fields by tag name, choosing parsers by the primitive Class objects that
 * initClassTypes looks up. Both directions depend on the same names and sibling order, so a change
 * on one side needs the matching change on the other.
 */
import com.melvatec.noc.remoting.Message;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class XMLMessageSerializer
{
    /**
     * initClassTypes must succeed here, as every primitive conversion compares against the Class
     * objects it sets.
     */
    public XMLMessageSerializer( DocumentBuilder docBuilder ) throws ParserConfigurationException,
                                                                     NoSuchFieldException                                                                
    {
            docBuilder_ = docBuilder;
            initClassTypes();
    }

    
    public Document serializeMessage( Message message ) throws XMLSerializationException
    {
        try
        {
            // The builder only creates empty documents here; parsing incoming text is left to the
            // caller.
            Document doc = docBuilder_.newDocument();
            
            // Tag names carry the soap prefix literally and are created without namespaces, so the
            // reader matches them whole with getTagName.
            Element  envelope = doc.createElement( rmiEnvelope );
            // The namespace declarations are written as plain attributes; deserializeMessage never
            // reads them.
            envelope.setAttribute( "xmlns",      "http://ns.example/2004/"                      );
            envelope.setAttribute( "xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/" );
            doc.appendChild( envelope );

            Element  header = doc.createElement( rmiHeader );
            // Written as decimal text and read back with Integer.parseInt.
            header.setAttribute( transID, Integer.toString( message.transID ) );
            envelope.appendChild( header );

            Element  body = doc.createElement( rmiBody );
            body.setAttribute( objID, message.objID );
            envelope.appendChild( body );

            // message.data must not be null, since serializeData asks it for its class.
            serializeData( message.data, doc, body );
            
            return doc;
        }
        catch ( IllegalArgumentException e )
        {
            // Only these three exception kinds are wrapped; other runtime exceptions, such as the
            // ClassCastException from serializeObject, reach the caller unchanged.
            e.printStackTrace();
            throw new XMLSerializationException( e.getMessage() );
            
        }
        catch ( IllegalAccessException e )
        {
            e.printStackTrace();
            throw new XMLSerializationException( e.getMessage() );

        }
        catch ( NoSuchFieldException e )
        {
            e.printStackTrace();
            throw new XMLSerializationException( e.getMessage() );
        }
    }
    

    public void serializeData( Message.Data data, Document doc, Element body ) throws IllegalArgumentException
                                                                             , IllegalAccessException
                                                                             , NoSuchFieldException
    {
        // The element name is the full class name with its first character lowered; e.g. a class
        // Foo in no package gives foo, and deserializeMessage restores Foo with capFirstLetter.
        Element  dataClassElement = doc.createElement( lowerFirstLetter( data.getClass().getName() ) );
        body.appendChild( dataClassElement );

        serializeObject( data, doc, dataClassElement );
    }

    /*
     * This method takes a generic object that can contain arrays, primitives, or objects,
     * or any combination therein, and serializes it into XML.
     */
    
    public void serializeObject( Object obj, Document doc, Element theElement ) throws IllegalArgumentException
                                                                                , IllegalAccessException
                                                                                , NoSuchFieldException
    {
        String varName;
        
        // A null reference becomes the text null, which deserializeObject turns back into null; a
        // String holding exactly that word also reads back as null.
        if ( obj == null )
        {
            Text nullText = doc.createTextNode( "null" );
            theElement.appendChild( nullText );
            return;
        }

        // Strings and string buffers become the element's text; an empty one puts no text inside
        // the element, which reads back as empty.
        if ( (obj instanceof String) )
        {
            Text strText = doc.createTextNode( obj.toString() );
            theElement.appendChild( strText );
            return;
        }
        else if ( (obj instanceof java.lang.StringBuffer) )
        {
            Text strBufText = doc.createTextNode( obj.toString() );
            theElement.appendChild( strBufText );
            return;
        }

        // Every other value must be a Message.Data; anything else fails this cast with
        // ClassCastException.
        Message.Data theObj = (Message.Data)obj;

        // getOrderedFields fixes the order of the child elements, and the reader relies on array
        // items staying adjacent; non-public fields are skipped.
        Field[] objFields = theObj.getOrderedFields();

        for ( int f = 0; f < objFields.length; ++f )
        {
            if ( !Modifier.isPublic( objFields[f].getModifiers() ) )
                continue;
            
            varName = objFields[f].getName();
            Class varClass = objFields[f].getType();

            if ( varClass.isPrimitive() )
            {
                Element  dataItem = doc.createElement( varName );
                theElement.appendChild( dataItem );

                // The text is the boxed field value's toString; e.g. an int 42 becomes 42 and a
                // char becomes that single character.
                Text text = doc.createTextNode( getPrimitiveData( obj, objFields[f] ) );

                dataItem.appendChild( text );
            }
            else if ( varClass.isArray() )
            {
                // A null array is written like an empty one, as no elements.
                if ( objFields[f].get( obj ) == null )
                    continue;
                int arrayLength = Array.getLength( objFields[f].get( obj ) );
                // An empty array, like a null one, writes nothing, so on reading the field keeps
                // whatever the data class's constructor gave it.
                if ( arrayLength == 0 )
                    continue;
                
                Class arrayClass = varClass.getComponentType();
                Element  dataItem;
                
                if ( arrayClass.isPrimitive() )
                {
                    // Each item becomes a sibling element named after the field; e.g. field v
                    // holding 3 and 5 writes two v elements with texts 3 and 5, and the reader
                    // counts that run of siblings to size the array.
                    for ( int k = 0; k < arrayLength; ++k )
                    {
                        dataItem = doc.createElement( varName );
                        theElement.appendChild( dataItem );
                        Text       dataText = doc.createTextNode( Array.get( objFields[f].get( obj ), k ).toString() );
                        dataItem.appendChild( dataText );
                    }
                }
                else
                {
                    for ( int k = 0; k < arrayLength; ++k )
                    {
                        dataItem = doc.createElement( varName );
                        theElement.appendChild( dataItem );

                        // Object items recurse with their own element as parent; a null item
                        // writes the text null.
                        serializeObject( Array.get( objFields[f].get( obj ), k ), doc, dataItem );
                    }
                }
            }
            else
            {
                // Any other field gets one child element and recurses, so its value must be null,
                // a String, a StringBuffer or a Message.Data.
                Element  dataItem = doc.createElement( varName );
                theElement.appendChild( dataItem );
                Object objI = objFields[f].get(obj);
                serializeObject( objI, doc, dataItem );
            }
        }
    }

    /**
     * Every failure, including a wrong tag name or a node that is not an element, is rethrown as
     * XMLSerializationException.
     */
    public Message deserializeMessage( Document doc )
            throws XMLSerializationException
    {
        try
        {
            Message message = new Message();
            // The structure is read by position: envelope as the document's first child, header as
            // its first child, body as the header's next sibling, content as the body's first
            // child; a text node in any of these places fails the cast.
            Element envelope = (Element)doc.getFirstChild();
            Element header, body;

            assertTagName( envelope, rmiEnvelope );

            header = (Element)envelope.getFirstChild();
            assertTagName( header, rmiHeader );

            message.transID = Integer.parseInt( header.getAttribute( transID ) )
                    ;

            body = (Element)header.getNextSibling();
            message.objID = body.getAttribute( objID ); // Makes sure we copy the
            // name of the object from the
            // packet.

            Element content = (Element)body.getFirstChild();

            String returnObjClassName = content.getTagName();

            message.returnObjectClass = returnObjClassName;

            // Only the part after the last dot is capitalized; the class is loaded without running
            // its static initializers and must be a Message.Data before any instance is made.
            Class dataClass = Class.forName( capFirstLetter( returnObjClassName ), false,
                                             XMLMessageSerializer.class.getClassLoader() );
            if ( !Message.Data.class.isAssignableFrom( dataClass ) )
                throw new XMLSerializationException( "Unexpected message data type: " + returnObjClassName );

            // newInstance needs an accessible no-argument constructor in the data class.
            Message.Data data = (Message.Data) dataClass.newInstance();
            deserializeObject( data, content );
            message.data = data;
            return message;
        }

        catch ( Exception e )
        {
            e.printStackTrace();
            throw new XMLSerializationException( e.getMessage() );
        }
    }

    /**
     * obj is both the object to fill and, for String and StringBuffer, a marker of which text type
     * to return; callers must use the returned value, since text results are new objects.
     */
    public Object deserializeObject( Object obj, Element element )
            throws NumberFormatException, ClassNotFoundException
            , IllegalAccessException, InstantiationException
            , NoSuchFieldException
    {
        // An element whose first child is the text null yields null whatever the target type.
        if ( element.getFirstChild() instanceof Text )
            if ( ((Text)element.getFirstChild()).getData().equals( "null" ) )
                return null;

        String varName;
        Text   varString;

        if ( obj instanceof String )
        {
            varString = (Text)element.getFirstChild();
            if (varString == null) return "";
            return varString.getData();

        }
        else if ( obj instanceof java.lang.StringBuffer )
        {
            varString = (Text)element.getFirstChild();
            // An empty element has no child, and that stands for an empty buffer.
            if (varString == null) return new java.lang.StringBuffer();
            return new java.lang.StringBuffer( varString.getData() );
        }

        // Children are read in document order, each tag naming a public field via getField; an
        // unknown name throws NoSuchFieldException and a text node here fails the cast.
        Element varItem = (Element)element.getFirstChild();

        while ( varItem != null )
        {
            varName = varItem.getTagName();
            Field objField = obj.getClass().getField( varName );

            Class fieldClass = objField.getType();
            if ( fieldClass.isPrimitive() )
            {
                varString = (Text)varItem.getFirstChild();
                // A primitive element must contain text; setPrimitiveData parses it according to
                // the field's type.
                setPrimitiveData( obj, objField, varString.getData() );
            }
            else
            {
                // For an array field createObject sizes the array from the run of siblings sharing
                // this tag; for any other field it makes a new instance of the field type, which
                // needs a no-argument constructor.
                Object varObj = createObject( fieldClass, varItem, varName );

                if ( varObj.getClass().isArray() )
                {
                    Class    arrayClass = varObj.getClass().getComponentType();
                    Element arrayItem = varItem;

                    // Fills items across that same run of siblings; e.g. siblings v, v, w give an
                    // array of two and the loop stops at w.
                    for ( int i = 0; arrayItem != null
                            && arrayItem.getTagName().equals( varName ); ++i )
                    {
                        if ( arrayClass.isPrimitive() )
                        {
                            varString = (Text)arrayItem.getFirstChild();
                            setPrimitiveArrayData( varObj, arrayClass, i,
                                                   varString.getData() );
                        }
                        else
                        {
                            Object varClassObj = createObject( arrayClass, arrayItem,
                                                               arrayItem.getTagName() );
                            // Each object item is created and filled, and the returned value is
                            // stored, so String items come out as their text.
                            Array.set( varObj, i, deserializeObject( varClassObj, arrayItem ) );
                        }
                        // keep varItem on the last array element so the next field follows
                        varItem = arrayItem;
                        arrayItem = (Element)arrayItem.getNextSibling();
                    }
                }
                else
                {
                    varObj = deserializeObject( varObj, varItem );
                }

                objField.set( obj, varObj );
            }
            if ( varItem != null )
            {
                varItem = (Element)varItem.getNextSibling();
            }
        }
        return obj;
    }

    private String capFirstLetter( String inString )
    {
        // Only the class's own name, after any package, starts with a capital. It needs at least
        // one character, or substring throws.
        int start = inString.lastIndexOf( '.' ) + 1;
        String lead = inString.substring( start, start + 1 );

        lead = lead.toUpperCase();
        return inString.substring( 0, start ) + lead + inString.substring( start + 1, inString.length() );
    }

    /**
     * Lowers only the very first character of the whole string, package included; an empty string
     * makes substring throw.
     */
    private String lowerFirstLetter( String inString )
    {
        String lead = inString.substring( 0, 1 );

        lead = lead.toLowerCase();
        return lead + inString.substring( 1, inString.length() );
    }

    /**
     * Field.get boxes the primitive, so toString yields its plain decimal or character form.
     */
    private String getPrimitiveData( Object obj, Field objField )
            throws IllegalAccessException
    {
        if ( obj == null )
            return "null";

        return objField.get( obj ).toString();
    }

    private String getPrimitiveArrayData( Object obj )
    {
        if ( obj == null )
            return "null";

        return obj.toString();
    }

    /**
     * The parser is chosen by identity with the Class objects from initClassTypes; Boolean.valueOf
     * gives true only for true in any letter case, a char takes just the first character, and bad
     * numeric text throws NumberFormatException.
     */
    private void setPrimitiveData( Object obj, Field objField, String data )
            throws NumberFormatException, IllegalAccessException
    {
        Class primitiveType = objField.getType();
        if ( primitiveType == booleanClass )
            objField.setBoolean( obj, Boolean.valueOf( data ) );
        else if ( primitiveType == byteClass )
            objField.setByte( obj, Byte.parseByte( data ) );
        else if ( primitiveType == characterClass )
            objField.setChar( obj, data.charAt( 0 ) );
        else if ( primitiveType == doubleClass )
            objField.setDouble( obj, Double.parseDouble( data ) );
        else if ( primitiveType == floatClass )
            objField.setFloat( obj, Float.parseFloat( data ) );
        else if ( primitiveType == integerClass )
            objField.setInt( obj, Integer.parseInt( data ) );
        else if ( primitiveType == longClass )
            objField.setLong( obj, Long.parseLong( data ) );
        else if ( primitiveType == shortClass )
            objField.setShort( obj, Short.parseShort( data ) );
    }

    /**
     * Same conversions as setPrimitiveData, written into position index of a primitive array.
     */
    private void setPrimitiveArrayData( Object obj, Class primitiveType,
                                        int index, String data )
            throws NumberFormatException
    {
        if ( primitiveType == booleanClass)
            Array.setBoolean( obj, index, Boolean.valueOf( data ) );
        else if ( primitiveType == byteClass )
            Array.setByte( obj, index, Byte.parseByte( data ) );
        else if ( primitiveType == characterClass )
            Array.setChar( obj, index, data.charAt( 0 ) );
        else if ( primitiveType == doubleClass)
            Array.setDouble( obj, index, Double.parseDouble( data ) );
        else if ( primitiveType == floatClass)
            Array.setFloat( obj, index, Float.parseFloat( data ) );
        else if ( primitiveType == integerClass )
            Array.setInt( obj, index, Integer.parseInt( data ) );
        else if ( primitiveType == longClass )
            Array.setLong( obj, index, Long.parseLong( data ) );
        else if ( primitiveType == shortClass )
            Array.setShort( obj, index, Short.parseShort( data ) );
    }

    /**
     * True only for the eight primitive types that the sample fields cover.
     */
    private boolean isClassActuallyPrimitive( Class inClass )
    {
        if ( inClass == booleanClass)
            return true;
        if ( inClass == byteClass )
            return true;
        if ( inClass == characterClass )
            return true;
        if ( inClass == doubleClass )
            return true;
        if ( inClass == floatClass )
            return true;
        if ( inClass == integerClass)
            return true;
        if ( inClass == longClass )
            return true;
        if ( inClass == shortClass )
            return true;
        else
            return false;
    }

    private String getNameForClass( Class inClass )
    {
        if ( inClass == booleanClass )
            return "Boolean";
        if ( inClass == byteClass )
            return "Short";
        if ( inClass == characterClass )
            return "Short";
        if ( inClass == doubleClass )
            return "Double";
        if ( inClass == floatClass )
            return "Float";
        if ( inClass == integerClass )
            return "Integer";
        if ( inClass == longClass )
            return "Long";
        if ( inClass == shortClass )
            return "Short";
        if ( inClass == stringClass )
            return "String";
        return inClass.getName();
    }

    /**
     * For an array type the length is the number of consecutive sibling elements from element on
     * whose tag equals varName; e.g. three v siblings followed by w give length 3.
     */
    private Object createObject( Class outClass, Element element, String varName )
            throws ClassNotFoundException, IllegalAccessException
            , InstantiationException
    {
        if ( outClass.isArray() )
        {
            Element dataItemIt = element;
            int      n = 0;

            for ( ; dataItemIt != null && dataItemIt.getTagName().equals( varName )
                    ; ++n, dataItemIt = (Element)dataItemIt.getNextSibling() );

            return Array.newInstance( outClass.getComponentType(), n );
        }
        else
            return outClass.newInstance();
    }

    /**
     * A mismatch throws IllegalArgumentException, which deserializeMessage wraps as
     * XMLSerializationException.
     */
    private void assertTagName( Element element, String tagName )
            throws IllegalArgumentException
    {
        if ( !element.getTagName().equals( tagName ) )
            throw new IllegalArgumentException( "Invalid tag name" );
    }

    /**
     * This method figures out what the classes are for all of the
     * primitive class data.  This makes sure we don't have to hard-code
     * them in.
     */
    private void initClassTypes() throws NoSuchFieldException
    {
        // The public sample fields below exist only so that their declared types can be looked up
        // here; removing or renaming one makes the constructor throw NoSuchFieldException.
        Class myClass = this.getClass();
        // getType on a primitive sample field returns the same Class object as boolean.class and
        // its peers, which is why the later == comparisons hold.
        booleanClass   = myClass.getField( "booleanSample" ).getType();
        byteClass      = myClass.getField( "byteSample"    ).getType();
        characterClass = myClass.getField( "charSample"    ).getType();
        doubleClass    = myClass.getField( "doubleSample"  ).getType();
        floatClass     = myClass.getField( "floatSample"   ).getType();
        integerClass   = myClass.getField( "intSample"     ).getType();
        longClass      = myClass.getField( "longSample"    ).getType();
        shortClass     = myClass.getField( "shortSample"   ).getType();
        stringClass    = myClass.getField( "stringSample"  ).getType();
    }


    //---------------------------------------------------------------------
    // data
    private Class   booleanClass   ;
    private Class   byteClass      ;
    private Class   characterClass ;
    private Class   doubleClass    ;
    private Class   floatClass     ;
    private Class   integerClass   ;
    private Class   longClass      ;
    private Class   shortClass     ;
    private Class   stringClass    ;

    public boolean      booleanSample; 
    public byte         byteSample;
    public char         charSample;
    public double       doubleSample;
    public float        floatSample;
    public int          intSample;
    public long         longSample;
    public short        shortSample;
    public String       stringSample      = new String();

    /**
     * Serves serializeMessage only, for creating empty documents.
     */
    DocumentBuilder docBuilder_;

    /**
     * XMLConnection detects a complete message by the closing form of rmiEnvelope, so renaming it
     * needs the matching change there.
     */
    private static final String rmiEnvelope = "soap:Envelope";
    private static final String rmiHeader   = "soap:Header";
    private static final String rmiBody     = "soap:Body";
    /**
     * Attribute names carried on the header and body elements.
     */
    private static final String transID     = "transID";
    private static final String objID       = "obj";

}
