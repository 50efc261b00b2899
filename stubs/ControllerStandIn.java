/*
 * STAND-IN for the motion controller, the device these applets command. It is not the controller
 * and not the project's code: a plain simulation on this machine so that the applets can run.
 * It listens on TCP 4040 (the applet's XML messages), HTTP 80 (files the applet fetches and
 * uploads) and TCP 2323 (a line console for SocketApplet), all on the loopback address.
 * The device itself (axes, groups, IO, alarms, logger, ...) is simulated in StandInDevice.
 *
 * Start: ControllerStandIn [bindAddress]
 */
import com.melvatec.noc.remoting.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ControllerStandIn {
  static final int XML_PORT = 4040, HTTP_PORT = 80, CONSOLE_PORT = 2323;
  /** Period of the simulation ticker in milliseconds. */
  static final int TICK_MS = 20;

  final StandInDevice device = new StandInDevice(this);
  final List<Session> sessions = new CopyOnWriteArrayList<>();
  /** How many console connections have been closed (seen by tests). */
  volatile int consoleClosed;
  ServerSocket xmlServer, consoleServer;
  HttpServer http;
  ScheduledExecutorService ticker;

  /** Starts all three services on the given address. */
  public static ControllerStandIn start(InetAddress addr) throws IOException {
    // a stand-in stopped just before may still hold its ports for a moment
    for (int tries = 0; ; tries++) {
      try {
        return bind(addr);
      } catch (java.net.BindException e) {
        if (tries == 50) throw e;
        try {
          Thread.sleep(100);
        } catch (InterruptedException ie) {
          throw e;
        }
      }
    }
  }

  static ControllerStandIn bind(InetAddress addr) throws IOException {
    ControllerStandIn c = new ControllerStandIn();
    try {
      c.xmlServer = new ServerSocket(XML_PORT, 50, addr);
      c.consoleServer = new ServerSocket(CONSOLE_PORT, 50, addr);
      c.http = HttpServer.create(new InetSocketAddress(addr, HTTP_PORT), 0);
    } catch (IOException e) {
      if (c.xmlServer != null) close(c.xmlServer);
      if (c.consoleServer != null) close(c.consoleServer);
      throw e;
    }
    c.http.createContext("/", c::serveHttp);
    c.http.start();
    thread("stand-in xml accept", c::acceptXml);
    thread("stand-in console", c::serveConsole);
    c.ticker = Executors.newSingleThreadScheduledExecutor();
    c.ticker.scheduleAtFixedRate(c::tick, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
    return c;
  }

  public static ControllerStandIn start() throws IOException {
    return start(InetAddress.getLoopbackAddress());
  }

  public void stop() {
    ticker.shutdownNow();
    http.stop(0);
    close(xmlServer);
    close(consoleServer);
    for (Session s : sessions) close(s.socket);
  }

  public static void main(String[] args) throws IOException {
    InetAddress addr = args.length > 0 ? InetAddress.getByName(args[0]) : InetAddress.getLoopbackAddress();
    start(addr);
    System.out.println("controller stand-in on " + addr.getHostAddress() + ": xml " + XML_PORT
        + ", http " + HTTP_PORT + ", console " + CONSOLE_PORT);
  }

  static void thread(String name, Runnable r) {
    Thread t = new Thread(r, name);
    t.setDaemon(true);
    t.start();
  }

  static void close(java.io.Closeable c) {
    try {
      c.close();
    } catch (IOException e) {
      // already closed
    }
  }

  void acceptXml() {
    try {
      while (true) {
        Socket s = xmlServer.accept();
        s.setTcpNoDelay(true);
        Session session = new Session(s);
        sessions.add(session);
        thread("stand-in session", session::run);
      }
    } catch (IOException e) {
      // server closed
    }
  }

  /** One client connection: its requests, its subscriptions, and the last state event sent. */
  class Session {
    final Socket socket;
    final StandInConnection conn;
    /** Subscribed events as "EventType|target". */
    final List<String> subscriptions = new CopyOnWriteArrayList<>();
    final Map<String, byte[]> lastSent = new HashMap<>();

    Session(Socket socket) {
      this.socket = socket;
      conn = new StandInConnection(socket);
    }

    void run() {
      try {
        while (true) {
          Message request = conn.readMessage();
          Message reply = new Message(request.objID, answer(request), "");
          reply.transID = request.transID;
          conn.send(conn.toBytes(reply));
        }
      } catch (Exception e) {
        // the client went away
      } finally {
        sessions.remove(this);
        close(socket);
      }
    }

    Message.Data answer(Message request) {
      Message.Data data = request.data;
      String name = data.getClass().getName();
      try {
        if (name.startsWith("Subscribe")) {
          String type = name.substring("Subscribe".length()), target = target(data);
          String key = type + "|" + target;
          synchronized (device) {
            device.state(type, target); // refuses an unknown axis or IO
          }
          if (!subscriptions.contains(key)) subscriptions.add(key);
          synchronized (lastSent) {
            lastSent.remove(key);
          }
          return new AckReply();
        }
        if (name.startsWith("Unsubscribe")) {
          subscriptions.remove(name.substring("Unsubscribe".length()) + "|" + target(data));
          return new AckReply();
        }
        Method m;
        try {
          m = StandInDevice.class.getDeclaredMethod("handle", data.getClass());
        } catch (NoSuchMethodException e) {
          return error("unknown request " + name + " on " + request.objID);
        }
        Object reply;
        synchronized (device) {
          reply = m.invoke(device, data);
        }
        return reply == null ? new AckReply() : (Message.Data) reply;
      } catch (InvocationTargetException e) {
        Throwable t = e.getCause();
        if (t instanceof StandInDevice.Refused) return error(t.getMessage());
        t.printStackTrace();
        return error(String.valueOf(t));
      } catch (StandInDevice.Refused e) {
        return error(e.getMessage());
      } catch (Exception e) {
        return error(String.valueOf(e));
      }
    }

    void send(Message.Data event) {
      try {
        conn.send(conn.toBytes(new Message("", event, "")));
      } catch (Exception e) {
        close(socket);
      }
    }

    /** Sends a state event when it differs from the last one sent under that key. */
    void sendIfChanged(String key, Message.Data event) {
      try {
        byte[] bytes = conn.toBytes(new Message("", event, ""));
        synchronized (lastSent) {
          if (Arrays.equals(bytes, lastSent.get(key))) return;
          lastSent.put(key, bytes);
        }
        conn.send(bytes);
      } catch (Exception e) {
        close(socket);
      }
    }
  }

  static MessageError error(String text) {
    MessageError e = new MessageError();
    e.returned = text;
    return e;
  }

  /** What a subscription is for: the axis, group, IO id, log or task it names, else "". */
  static String target(Message.Data data) throws Exception {
    for (String f : new String[] {"axisName", "axisGroup", "id", "logID", "taskname"}) {
      try {
        Field field = data.getClass().getField(f);
        return String.valueOf(field.get(data));
      } catch (NoSuchFieldException e) {
        // try the next name
      }
    }
    return "";
  }

  /** Sends an event to every session subscribed to it. */
  void publish(String target, Message.Data event) {
    String key = event.getClass().getName() + "|" + target;
    for (Session s : sessions)
      if (s.subscriptions.contains(key)) s.send(event);
  }


  void tick() {
    try {
      synchronized (device) {
        device.step(TICK_MS / 1000.0);
      }
      for (Session s : sessions) {
        for (String key : s.subscriptions) {
          int bar = key.indexOf('|');
          Message.Data event;
          try {
            synchronized (device) {
              event = device.state(key.substring(0, bar), key.substring(bar + 1));
            }
          } catch (StandInDevice.Refused e) {
            continue; // its axis or group is gone
          }
          if (event != null) s.sendIfChanged(key, event);
        }
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
  }

  void serveHttp(HttpExchange ex) throws IOException {
    byte[] body;
    int status = 200;
    synchronized (device) {
      body = device.http(ex.getRequestMethod(), ex.getRequestURI().getPath(),
          ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
    }
    if (body == null) {
      status = 404;
      body = "not found".getBytes();
    }
    ex.sendResponseHeaders(status, body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }

  /** The line console: answers each line ending in CR or LF; serves one connection at a time. */
  void serveConsole() {
    while (!consoleServer.isClosed()) {
      try (Socket s = consoleServer.accept()) {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
        Writer out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
        out.write("stand-in console ready\r");
        out.flush();
        String line;
        while ((line = in.readLine()) != null) {
          if (line.isEmpty()) continue;
          out.write(device.console(line) + "\r");
          out.flush();
        }
      } catch (IOException e) {
        // connection or server closed
      }
      consoleClosed++;
    }
  }
}
