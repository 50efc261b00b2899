/*
 * Tests how XMLConnection frames messages on a socket and how XMLMessageSerializer round-trips
 * them. In the first test a loopback ServerSocket accepts the client, and a StandInConnection on
 * the server side serializes 2000 AxisDataEvents behind four junk bytes and sends them all in one
 * write. The client is expected to throw once on the junk and then return all 2000 messages in
 * order.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.SerializationException;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/** How the XML link to the controller frames messages on its socket and serializes them. */
class ControllerLinkTest {
  @Test
  void strayBytesAreSkippedAndABurstLongerThanTheBufferIsReadWhole() throws Exception {
    // Port 0 picks a free port, and a backlog of 1 is enough for the single client.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      XMLConnection client = new XMLConnection();
      client.connect(InetAddress.getLoopbackAddress(), server.getLocalPort());
      try (Socket s = server.accept()) {
        StandInConnection peer = new StandInConnection(s);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("junk".getBytes());
        for (int i = 0; i < 2000; i++) {
          AxisDataEvent e = new AxisDataEvent();
          e.axis = "Ax" + i;
          out.write(peer.toBytes(new Message("", e, "")));
        }
        // The burst is sent from its own thread, since a write this large can block until the
        // client reads, which happens on this thread.
        ControllerStandIn.thread("burst", () -> {
          try {
            peer.send(out.toByteArray());
          } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
          }
        });
        // The junk ahead of the first message gives one SerializationException, after which
        // reading resumes at the next message.
        assertThrows(SerializationException.class, client::readMessage);
        for (int i = 0; i < 2000; i++) assertEquals("Ax" + i, ((AxisDataEvent) client.readMessage().data).axis);
      } finally {
        client.disconnect();
      }
    }
  }

  @Test
  void aNullArrayIsSentAsNoElements() throws Exception {
    XMLMessageSerializer s = new XMLMessageSerializer(XMLConfiguration.newDocumentBuilder());
    // GetAxesReply's axisName is never set, and after the round trip it is still null rather than
    // an empty array.
    Message m = s.deserializeMessage(s.serializeMessage(new Message("AxisManager", new GetAxesReply(), "")));
    assertNull(((GetAxesReply) m.data).axisName);
  }
}
