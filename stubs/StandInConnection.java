/*
 * Part of the STAND-IN for the motion controller (see ControllerStandIn): the server side of one
 * client connection. It reuses the project's XMLConnection to read requests and its serializer to
 * write replies and events, each as one write with the tag the client waits for.
 */
import com.melvatec.noc.remoting.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;

import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class StandInConnection extends XMLConnection {
  StandInConnection(Socket socket) {
    socket_ = socket;
  }

  /**
   * The serialized bytes of a message. A reply class XReply keeps the serializer's lowerFirst name
   * (getAxesReply); AckReply, MessageError and events go under their class name.
   */
  byte[] toBytes(Message message) throws Exception {
    Document doc = objSerializer.serializeMessage(message);
    Element content = (Element) doc.getDocumentElement().getLastChild().getFirstChild();
    String name = message.data.getClass().getName();
    if (!name.endsWith("Reply") || name.equals("AckReply"))
      doc.renameNode(content, null, name);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    XMLConfiguration.newTransformer().transform(new DOMSource(doc), new StreamResult(out));
    return out.toByteArray();
  }

  /** One write per message; writes from several threads do not interleave. */
  synchronized void send(byte[] bytes) throws IOException {
    socket_.getOutputStream().write(bytes);
    socket_.getOutputStream().flush();
  }
}
