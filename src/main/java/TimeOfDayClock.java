/*
 * Client-side proxy that reads and writes the controller's time, date and zone offset by sending
 * request messages through the MessageDispatcher given at construction. Each getter and setter
 * builds a fresh request payload, wraps it in a Message with the string "TimeOfDayClock" and the
 * name of the reply it expects, and sends it. A MessageError reply becomes a ReplyException
 * carrying that error's returned value. Setters only check for that error, while getters cast the
 * reply data to the matching reply type and return its field; no state is kept beyond the
 * dispatcher.
 */
import com.melvatec.noc.remoting.Message;
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;

class TimeOfDayClock {
    /**
     * Shared by every call in this class, so all six requests go out through this one dispatcher.
     */
    protected MessageDispatcher md;

    TimeOfDayClock(MessageDispatcher md) {
        this.md = md;
    }

    void setTime(SystemTime time) throws IOException, SerializationException, ReplyException {
        SetTime setTime = new SetTime();
        setTime.time = time;
        Message message = new Message("TimeOfDayClock", setTime, "AckReply");
        Message reply = md.sendMessage(message);
        // A MessageError reply is turned into an exception so callers never receive error data;
        // any other reply counts as success and its contents are otherwise ignored.
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        }
    }

    SystemTime getTime() throws IOException, SerializationException, ReplyException {
        GetTime getTime = new GetTime();
        Message message = new Message("TimeOfDayClock", getTime, "getTimeReply");
        Message reply = md.sendMessage(message);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        }
        // Reply data that is neither MessageError nor GetTimeReply fails this cast with a
        // ClassCastException rather than a ReplyException.
        return ((GetTimeReply)reply.data).time;
    }

    void setDate(SystemDate date) throws IOException, SerializationException, ReplyException {
        SetDate setDate = new SetDate();
        setDate.date = date;
        Message message = new Message("TimeOfDayClock", setDate, "AckReply");
        Message reply = md.sendMessage(message);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        }
    }

    SystemDate getDate() throws IOException, SerializationException, ReplyException {
        GetDate getDate = new GetDate();
        Message message = new Message("TimeOfDayClock", getDate, "getDateReply");
        Message reply = md.sendMessage(message);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        }
        return ((GetDateReply)reply.data).date;
    }

    /**
     * The offset is copied into the request as given; no range is checked on this side.
     */
    void setZone(int offset) throws IOException, SerializationException, ReplyException {
        SetZone setZone = new SetZone();
        setZone.offset = offset;
        Message message = new Message("TimeOfDayClock", setZone, "AckReply");
        Message reply = md.sendMessage(message);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        }
    }

    int getZone() throws IOException, SerializationException, ReplyException {
        GetZone getZone = new GetZone();
        Message message = new Message("TimeOfDayClock", getZone, "getZoneReply");
        Message reply = md.sendMessage(message);
        if (reply.data instanceof MessageError) {
            throw new ReplyException(((MessageError)reply.data).returned, reply.data);
        }
        return ((GetZoneReply)reply.data).offset;
    }

    /**
     * The body is empty, so messages handed here are dropped; results reach callers only as the
     * replies returned by sendMessage.
     */
    public void handleMessage(Message msg) {
    }
}
