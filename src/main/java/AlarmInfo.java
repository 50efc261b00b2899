import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**This class reads the alarm information file (from the controller or a
local file) and returns the information to the caller.  To get information
about a particular alarm, call get*XXX* with an alarm id.

<p>For isWarning the alarm id may be expressed as a long or a String
(formated alarm ids only).  String ids are 8 digit long numbers with a space
between the fourth and fifth digits, for example '1a44 0010'.  Long ids have
no space in the hex (8 digits).
*/
public class AlarmInfo {
    /** Construct an instance of this class for the http://host/path file.*/
    public AlarmInfo(String host, String path) throws IOException,
                                                      ParserConfigurationException,
                                                      SAXException {
        fetch(host, path);
    }

    /** Construct an instance of this class for the given local file  */
    public AlarmInfo(String fileName) throws IOException,
                                             ParserConfigurationException,
                                             SAXException {
        fetch(fileName);
    }

    /** Get the severity for the specified alarm.  */
    public String getSeverity(long alarmId) throws AlarmInfoException {
        return getAlarmInfo(seek(alarmId), "severity");
    }

    /** Get the class for the specified alarm.  */
    public String getClass(long alarmId) throws AlarmInfoException {
        return getAlarmInfo(seek(alarmId), "class");
    }

    /** Get the sub class for the specified alarm.  */
    public String getSubClass(long alarmId) throws AlarmInfoException {
        return getAlarmInfo(seek(alarmId), "subclass");
    }

    /** Get the description for the specified alarm.  */
    public String getDescription(long alarmId) throws AlarmInfoException {
        return getAlarmInfo(seek(alarmId), "description");
    }

    /** Get the long description for the specified alarm.  */
    public String getLongDescription(long alarmId) throws AlarmInfoException {
        return getAlarmInfo(seek(alarmId), "long-description");
    }


    /**
     * This method attempts to reformat a long hex alarm format number into
     * the human reable (XXXX XXXX) format.*/
    public String getFormattedAlarmID(long alarmId) throws AlarmInfoException {
        // Padded to eight hex digits, so an id below 0x10000000 keeps its leading zeros.
        String codeStr = String.format("%08x", alarmId);
        return codeStr.substring(0,4) + " " +  codeStr.substring(4);
    }
    /** Return true if this alarm id is a warning */
    public boolean isWarning(long id) {
        // The top four bits of a 32-bit id form the severity prefix, e.g. 0x1a440010 shifts to
        // 0x1.
        return ((id>>28) == warningCode_);
    }
    /** Return true if this alarm id is a warning */
    public boolean isWarning(String id) {
        // Drops the character at index 4, so "1a44 0010" becomes "1a440010"; a string shorter than
        // five characters throws instead of returning false.
        id = id.substring(0,4) + id.substring(5);
        try {
            return isWarning(Long.parseLong(id, 16));
        }
        catch (NumberFormatException e) {
            // A string that is not hex counts as not a warning.
            return false;
        }
    }

    /** This method will parse an inputstream and return a document. */
    protected Document getDocument(InputStream in) throws IOException,
                                                          ParserConfigurationException,
                                                          SAXException {
        return XMLConfiguration.newDocumentBuilder().parse(in);
    }

    /** Establishes a connection to the controller, reads the alarm file,
     * and converts into a DOM tree of alarms.
     ****/
    protected void fetch(String host, String path) throws IOException,
                                                          ParserConfigurationException,
                                                          SAXException {
        //Change \ to /.
        path = path.replace('\\', '/');

        //Add leading / if necessary.
        if(path.charAt(0) != '/') {
            path = "/" + path;
        }
        String urlstr = "http://" + host + path;
        URL url = new URL(urlstr);
        URLConnection connection = url.openConnection();
        connection.connect();
        // The document is parsed from the connection stream before that same stream is closed
        // below.
        document_ = getDocument(connection.getInputStream());
        alarms_ = document_.getElementsByTagName("alarm");
        InputStream istream = connection.getInputStream();
        istream.close();
        getWarningCode();
    }

    protected void fetch(String fileName) throws IOException,
                                                 ParserConfigurationException,
                                                 SAXException {
        // The stream is not closed if parsing throws.
        FileInputStream istream = new FileInputStream(fileName);
        document_ = getDocument(istream);
        alarms_ = document_.getElementsByTagName("alarm");
        istream.close();
        getWarningCode();
    }

    /**
     * @param e Alarm element to search within
     * @param elementName name of the element whose value we want
     * @return String containing the value associated with elementName
     */
    protected String getAlarmInfo(Element e, String elementName) {
        NodeList nl = e.getElementsByTagName(elementName);
        // A missing or repeated child element gives null rather than picking one.
        if(nl.getLength()!=1) {
            return null;
        }
        Element r = (Element)nl.item(0);
        // Throws NullPointerException when the element has no text child.
        return r.getFirstChild().getNodeValue();
    }

    /**
     * @param e Alarm element to get ID from
     * @return long alarm id
     */
    protected long getAlarmID(Element e) {
        String codeStr = getAlarmInfo(e, "code");
        if(codeStr == null) {
            // An alarm with no code, or more than one, reads as id 0, so seek(0) can match it.
            return 0;
        }
        // A code that is not hex throws NumberFormatException to the caller.
        return Long.parseLong(codeStr, 16);
    }

    /** This method returns an Element that have the specified alarm id.  If
     * not found, an exception is thrown.  */
    protected synchronized Element seek(long id) throws AlarmInfoException  {
        //see it is maybe the current alarm.
        if(currentAlarm_ != null) {
            if(getAlarmID(currentAlarm_) == id) {
                return currentAlarm_;
            }
        }
        //Find the one that we want.
        for(int i=0; i<alarms_.getLength(); i++) {
            Node node = alarms_.item(i);
            if(node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element e = (Element)alarms_.item(i);
            if(getAlarmID(e) == id) {
                currentAlarm_ = e;
                return currentAlarm_;
            }
        }

        throw new AlarmInfoException("Could not find info for alarm " + Long.toHexString(id));
    }

    /**
     * Parse the document for the element severity = warning and save that code.
     */
    protected void getWarningCode() {
        try {
            NodeList nl = document_.getElementsByTagName("severity");
            for (int i=0; i<nl.getLength(); i++) {
                Node node = nl.item(i);
                if(node.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element e = (Element)node;
                NodeList nl2 = e.getElementsByTagName("name");
                if (nl2.getLength() != 1) {
                    // A malformed severity entry ends the whole search, not just this entry.
                    break;
                }
                String name =
                    ((Element)(nl2.item(0))).getFirstChild().getNodeValue().trim();
                if (name.equals("warning")) {
                    NodeList nl3 = e.getElementsByTagName("code");
                    if (nl3.getLength() != 1) {
                        break;
                    }
                    String strCode =
                        ((Element)(nl3.item(0))).getFirstChild().getNodeValue().trim();
                    // When several entries are named warning, the last one sets the code.
                    warningCode_ = Long.parseLong(strCode, 16);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }


    //Could make this a weak reference.
    Element currentAlarm_ = null;
    Document document_;
    NodeList alarms_;
    //Alarm IDs that are warnings start with this hex code.
    long warningCode_;
}
