/*
 * A Swing applet that opens a TCP connection to a controller host and port, sends each typed line
 * ending in a carriage return, and shows the lines it sends and receives in a styled log. A
 * ReadTask thread reads the socket and posts MessageEvent or ConnectionClosedEvent to the system
 * event queue, and processEvent turns these into receiveMessage or handleServerDisconnect on the
 * event thread. connect, disconnect and the socket write in sendMessage all lock this applet,
 * which guards socket_ and the reader. Offline mode skips the network and answers each line with a
 * fixed reply. Up to 100 sent lines are kept as history and recalled with the arrow keys.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class SocketApplet extends javax.swing.JApplet
{
  /**
   * The widgets come from field initializers, which run before this body, so every field used here
   * is already non-null.
   */
  public SocketApplet()
  {
    msgField_.addActionListener(
          new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
              try
              {
                sendMessage(msgField_.getText());
              }
              catch (IOException e)
              {
                // A failed write is treated like the server closing the connection.
                handleServerDisconnect();
              }
            }
          }
        );

    msgField_.addKeyListener(
          new KeyListener()
          {
            public void keyTyped(KeyEvent e)
            {
            }

            public void keyPressed(KeyEvent e)
            {
              int key = e.getKeyCode();

              switch (key)
              {
                // saveInHistory leaves historyIdx_ at the list size, so the first Up shows the
                // newest entry: with three entries the index is 3 and Up shows index 2.
                // Out-of-range indices are ignored, so Up at the oldest entry and Down at the
                // newest do nothing.
                case KeyEvent.VK_UP :
                case KeyEvent.VK_KP_UP :
                  displayHistory(historyIdx_ - 1);
                  break;
                case KeyEvent.VK_DOWN :
                case KeyEvent.VK_KP_DOWN :
                  displayHistory(historyIdx_ + 1);
                  break;
              }
            }

            public void keyReleased(KeyEvent e)
            {
            }
          }
        );

    clearButton.addActionListener(
          new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
              // Clearing disables the button until displayMessage appends text again; focus then
              // goes to whichever field is editable in the current state.
              logPane_.setText("");
              clearButton.setEnabled(false);

              if (b_connected_)
              {
                msgField_.requestFocus();
              }
              else
              {
                portField.requestFocus();
              }
            }
          }
        );

    connectButton.addActionListener(
          new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              connect();
            }
          }
        );

    portField.addActionListener(
          new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              // Enter in the port field connects only when no connection exists; the Connect
              // button is likewise disabled while connected.
              if (!b_connected_)
                connect();
            }
          }
        );

    disconnectButton.addActionListener(
          new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
              disconnect();
            }
          }
        );
  }

  public void init()
  {
    // With no ControllerIP parameter, the applet talks to the host the page was loaded from.
    controllerIP_ = getParameter("ControllerIP");

    if (controllerIP_ == null)
      controllerIP_ = getDocumentBase().getHost();

    String offlineParam = getParameter("OfflineMode");

    if (offlineParam == null)
    {
      b_offlineMode_ = false;
    }
    else
    {
      // Boolean.valueOf is true only for "true" in any case; any other text leaves offline mode
      // off.
      b_offlineMode_ = Boolean.valueOf(offlineParam).booleanValue();
    }

    getRootPane().putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);

    // With no layout manager, every component gets absolute bounds from updateLayout, which must
    // run again on each resize.
    getContentPane().setLayout(null);

    ipLabel.setText(controllerIP_);

    topPanel.setLayout(null);

    topPanel.add(connectButton);
    topPanel.add(disconnectButton);
    ipLabel.setHorizontalAlignment(SwingConstants.CENTER);
    topPanel.add(ipLabel);
    portLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    topPanel.add(portLabel);
    topPanel.add(portField);
    topPanel.add(clearButton);

    getContentPane().add(topPanel);

    logPane_.setEditable(false);
    logPane_.setFont(Font.decode("courier"));
    // logScrollPane is only created here, so updateLayout checks it for null when it runs earlier.
    logScrollPane = new JScrollPane(logPane_, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    getContentPane().add(logScrollPane);

    getContentPane().add(msgLabel);

    msgField_.setFont(Font.decode("courier"));
    getContentPane().add(msgField_);

    Dimension size = new Dimension(300, 300);
    setSize(size);
    updateLayout(size);

    updateWidgetState(false);

    clearButton.setEnabled(false);
  }

  /**
   * Re-runs the absolute layout for the new size.
   */
  public void resize(Dimension d)
  {
    super.resize(d);
    updateLayout(d);
  }

  /** This method will be called each time this applet stops.
    * This can occur when a page with the applet is reloaded of the
    * user navigates to a different page.
    */

  public void stop()
  {
    // Without a live connection, disconnect only resets the widgets.
    disconnect();
  }

  protected void processEvent(AWTEvent e)
  {
    // ReadTask posts these events with this applet as their source, so they are handled here on
    // the event thread rather than on the reader thread.
    if (e instanceof MessageEvent)
    {
      String msg = ((MessageEvent) e).msg_;

      receiveMessage(msg);
    }
    else if (e instanceof ConnectionClosedEvent)
    {
      handleServerDisconnect();
    }
    else
    {
      super.processEvent(e);
    }
  }

  /**
   * For the 300x300 size set in init, the top row ends at x 510 and y 40. The message row sits at
   * y 300-30-5 = 265 and the message field is 300-10-35-5 = 250 wide. The log gets 300-40-30-5-5 =
   * 220 in height and 290 in width.
   */
  protected void updateLayout(Dimension frameSize)
  {
    int margin = 5;
    int hSpacing = 5;
    int vSpacing = 5;
    int buttonHeight = 30;
    int buttonWidth = 100;
    int labelHeight = 30;
    int ipLabelWidth = 100;
    int portLabelWidth = 30;
    int portFieldWidth = 40;
    int portFieldHeight = 30;
    int msgLabelWidth = 35;
    int msgLabelHeight = 30;
    int msgFieldHeight = 30;

    int nextX = margin;
    int nextY = margin;

    connectButton.setBounds(nextX, nextY, buttonWidth, buttonHeight);

    nextX += buttonWidth + hSpacing;

    disconnectButton.setBounds(nextX, nextY, buttonWidth, buttonHeight);

    nextX += buttonWidth + hSpacing;

    ipLabel.setBounds(nextX, nextY, ipLabelWidth, labelHeight);

    nextX += ipLabelWidth + hSpacing;

    portLabel.setBounds(nextX, nextY, portLabelWidth, labelHeight);

    nextX += portLabelWidth + hSpacing;

    portField.setBounds(nextX, nextY, portFieldWidth, portFieldHeight);

    // The gap before the Clear button is twice the usual spacing.
    nextX += portFieldWidth + hSpacing * 2;

    clearButton.setBounds(nextX, nextY, buttonWidth, buttonHeight);

    nextX += buttonWidth + margin;
    nextY += buttonHeight + vSpacing;

    topPanel.setBounds(0, 0, nextX, nextY);

    int logPaneY = nextY;
    int msgLabelY = frameSize.height - msgLabelHeight - margin;

    nextX = margin;
    nextY = msgLabelY;

    msgLabel.setBounds(nextX, nextY, msgLabelWidth, msgLabelHeight);

    nextX += msgLabelWidth + hSpacing;

    int msgFieldWidth = frameSize.width - 2 * margin - msgLabelWidth - hSpacing;

    msgField_.setBounds(nextX, nextY, msgFieldWidth, msgFieldHeight);

    nextX = margin;

    int logPaneHeight = frameSize.height - logPaneY
                        - msgFieldHeight - margin - vSpacing;

    if (logScrollPane != null)
      logScrollPane.setBounds(nextX, logPaneY,
                        frameSize.width - margin * 2,
                        logPaneHeight);
  }

  protected void sendMessage(String msg)
          throws IOException
  {
    // The carriage return ends the line for the server; displayMessage turns it into a newline in
    // the log.
    String line = msg + "\r";

    synchronized (this)
    {
      // In offline mode, or when no socket is connected, nothing is written, but the line is still
      // saved to history and shown.
      if (!b_offlineMode_)
      {
        if ((socket_ != null) && socket_.isConnected())
        {
          socket_.getOutputStream().write(line.getBytes());
        }
      }
    }

    saveInHistory(msg);

    SimpleAttributeSet basic = new SimpleAttributeSet();

    StyleConstants.setForeground(basic, Color.black);
    displayMessage("> " + line, basic);
    msgField_.setText("");

    if (b_offlineMode_)
    {
      // Offline mode stands in for a server by answering every line with this text.
      receiveMessage("hmmm... that\'s interesting\r");
    }
  }

  protected void receiveMessage(String msg)
  {
    SimpleAttributeSet basic = new SimpleAttributeSet();

    StyleConstants.setForeground(basic, Color.blue);

    displayMessage(msg, basic);
  }

  protected void displayMessage(String msg, AttributeSet attribs)
  {
    // Carriage returns from either side become newlines so that each line breaks in the pane.
    msg = msg.replace('\r', '\n');

    Document doc = logPane_.getDocument();

    try
    {
      // Text is always appended at the end, and any text makes the log clearable.
      doc.insertString(doc.getLength(), msg, attribs);
      clearButton.setEnabled(true);
    }
    catch (BadLocationException e)
    {
      e.printStackTrace();
    }
  }

  protected synchronized void connect()
  {
    InetAddress inetAddr = null;
    int port = 0;

    try
    {
      // MyNumberField accepts only digits, but empty text or a number beyond int range still fails
      // here and shows the dialog.
      port = Integer.parseInt(portField.getText());
    }
    catch (NumberFormatException e)
    {
      JOptionPane.showMessageDialog(this, "The port must be an integer", "Invalid port", JOptionPane.ERROR_MESSAGE);
      return;
    }

    if (!b_offlineMode_)
    {
      try
      {
        inetAddr = InetAddress.getByName(controllerIP_);
        socket_ = new Socket(inetAddr, port);
        // Nagle batching is turned off, so each short command line goes out at once.
        socket_.setTcpNoDelay(true);
        socket_.setKeepAlive(true);

        // The reader thread starts only after the socket opened; if opening fails, the widgets
        // stay in the disconnected state.
        readTask_ = new ReadTask(socket_.getInputStream());
        recvThread_ = new Thread(readTask_);
        recvThread_.start();
      }
      catch (IOException e)
      {
        JOptionPane.showMessageDialog(this, "Could not connect to server", "Connect failed", JOptionPane.ERROR_MESSAGE);
        return;
      }
    }

    // In offline mode no socket is made, and the applet is simply marked connected.
    updateWidgetState(true);
  }

  protected synchronized void disconnect()
  {
    // All three references are set only by a successful online connect, so this block runs only
    // after one.
    if (!b_offlineMode_ && (readTask_ != null) && (socket_ != null) && (recvThread_ != null))
    {
      // The flag is set before closing, so the read that the close interrupts is taken as
      // deliberate and no ConnectionClosedEvent is posted.
      readTask_.b_disconnecting_ = true;

      try
      {
        socket_.close();
      }
      catch (IOException e)
      {
        System.out.println("Socket closed failed... this may be OK");
      }

      try
      {
        // Waits up to one second for the reader thread to finish after the close.
        recvThread_.join(1000);
      }
      catch (InterruptedException e)
      {
        recvThread_.stop();
      }

      socket_ = null;
      recvThread_ = null;
      readTask_ = null;
    }

    updateWidgetState(false);
  }

  /**
   * Reached from a failed send and from a ConnectionClosedEvent; disconnect runs before the dialog
   * so the widgets already show the closed state.
   */
  protected void handleServerDisconnect()
  {
    disconnect();
    JOptionPane.showMessageDialog(this, "Server closed communication connection.", "Connection Closed", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * b_connected_ is kept so that the Clear button can return focus to the field that is editable.
   */
  protected void updateWidgetState(boolean b_connected)
  {
    this.b_connected_ = b_connected;

    msgField_.setEditable(b_connected);

    portField.setEditable(!b_connected);
    disconnectButton.setEnabled(b_connected);
    connectButton.setEnabled(!b_connected);

    if (b_connected)
      msgField_.requestFocus();
    else
      portField.requestFocus();
  }

  protected void displayHistory(int idx)
  {
    if ((0 <= idx) && (idx < history_.size()))
    {
      historyIdx_ = idx;

      String item = history_.elementAt(historyIdx_).toString();

      msgField_.setText(item);
    }
  }

  /**
   * When the 101st line is added, the size becomes 101 and the oldest entry is dropped, leaving
   * 100 entries and historyIdx_ at 100, one past the newest.
   */
  protected void saveInHistory(String item)
  {
    final int maxSize = 100;

    history_.addElement(item);

    if (history_.size() > maxSize)
      history_.removeElementAt(0);

    historyIdx_ = history_.size();
  }

  /**
   * Event ids 2009 and 2010 lie above AWTEvent.RESERVED_ID_MAX, outside the ids AWT reserves for
   * its own events.
   */
  class MessageEvent extends AWTEvent
  {
    String msg_;

    MessageEvent(String msg)
    {
      super(SocketApplet.this, 2009);
      msg_ = msg;
    }
  }

  class ConnectionClosedEvent extends AWTEvent
  {
    ConnectionClosedEvent()
    {
      super(SocketApplet.this, 2010);
    }
  }

  class ReadTask implements Runnable
  {
    ReadTask(InputStream is)
    {
      is_ = is;
    }

    /**
     * Each read becomes one message, so a server line may be split across messages, or several
     * lines may arrive in one; the log only appends, so the text still reads as one stream.
     */
    public void run()
    {
      byte[] buff = new byte[8096];

      try
      {
        while (!b_disconnecting_)
        {
          int count = is_.read(buff);

          // End of stream takes the same path as a read error.
          if (count == -1)
            throw new IOException();

          String msg = new String(buff, 0, count, "UTF-8");
          EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();

          eventQueue.postEvent(new MessageEvent(msg));
        }
      }
      catch (java.io.UnsupportedEncodingException e)
      {
        System.out.println("UTF-8 not supported... huh?");
      }
      catch (IOException e)
      {
        // Only an unexpected close notifies the applet; a close started by disconnect stays
        // silent.
        if (!b_disconnecting_)
        {
          System.out.println("Server closed connection... notifying applet");

          EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();

          eventQueue.postEvent(new ConnectionClosedEvent());
        }
      }
    }

    InputStream is_;
    /**
     * Written by disconnect and read by this thread; volatile, so the reader sees the close.
     */
    volatile boolean b_disconnecting_ = false;
  }


  /** Self defined number text field component.
    */
  public class MyNumberField extends JTextField
  {
    /**
     * Only digits and backspace pass among typed keys, and other typed characters are dropped;
     * key-pressed and key-released events still pass, so arrows and Enter keep working.
     */
    protected void processEvent(AWTEvent e)
    {
      if (e instanceof KeyEvent)
      {
        KeyEvent ke = (KeyEvent) e;
        int eventID = ke.getID();

        if (eventID == KeyEvent.KEY_TYPED)
        {
          char keyValue = ke.getKeyChar();

          if (('0' <= keyValue) && (keyValue <= '9'))
          {
            super.processEvent(e);
          }

          if (keyValue == KeyEvent.VK_BACK_SPACE)
          {
            super.processEvent(e);
          }

          return;
        }
      }

      super.processEvent(e);
    }
  }

  JTextPane logPane_ = new JTextPane();
  JTextField msgField_ = new JTextField();

  javax.swing.JPanel topPanel = new javax.swing.JPanel();
  javax.swing.JButton connectButton = new javax.swing.JButton("Connect");
  javax.swing.JButton disconnectButton = new javax.swing.JButton("Disconnect");
  javax.swing.JLabel ipLabel = new javax.swing.JLabel();
  javax.swing.JLabel portLabel = new javax.swing.JLabel("Port:");
  /**
   * The port field is a MyNumberField, so only digits can be typed into it.
   */
  javax.swing.JTextField portField = new MyNumberField();
  javax.swing.JButton clearButton = new javax.swing.JButton("Clear Log");

  /**
   * Remains null until init, and updateLayout skips it until then.
   */
  javax.swing.JScrollPane logScrollPane = null;
  javax.swing.JLabel msgLabel = new javax.swing.JLabel("Send:");

  String controllerIP_;
  Thread recvThread_;
  ReadTask readTask_;
  Socket socket_;
  boolean b_offlineMode_;
  boolean b_connected_;

  Vector history_ = new Vector();
  /**
   * Starts at -1 with an empty history, so arrow keys do nothing until a line is sent.
   */
  int historyIdx_ = -1;
}
