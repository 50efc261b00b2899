/*
 * STAND-IN for the web browser that hosts the applets: not the project's code and not a browser.
 * It does only what a browser does for these applets: creates the applet, hands it an AppletStub
 * answering getParameter from name=value pairs, shows it in a window, calls init() then start(),
 * and stop() then destroy() when the window closes.
 *
 * Usage: AppletHost <AppletClass> [name=value ...]
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletHost implements AppletStub {
  final Map<String, String> params = new HashMap<>();
  final Applet applet;
  final JFrame frame;

  /** Creates the applet, shows it and calls init() then start() on the event thread. */
  public static AppletHost start(String appletClass, String... pairs) throws Exception {
    AppletHost[] host = new AppletHost[1];
    Exception[] error = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        host[0] = new AppletHost(appletClass, pairs);
      } catch (Exception e) {
        error[0] = e;
      }
    });
    if (error[0] != null) throw error[0];
    return host[0];
  }

  AppletHost(String appletClass, String... pairs) throws Exception {
    for (String p : pairs) {
      int eq = p.indexOf('=');
      params.put(p.substring(0, eq), p.substring(eq + 1));
    }
    applet = (Applet) Class.forName(appletClass).getDeclaredConstructor().newInstance();
    applet.setStub(this);
    frame = new JFrame(appletClass);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        close();
      }
    });
    frame.getContentPane().add(applet);
    frame.setSize(800, 650);
    applet.init();
    // the applet takes the window's size, as a page gives it the tag's width and height
    frame.getContentPane().addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        applet.resize(e.getComponent().getSize());
      }
    });
    frame.setVisible(true);
    applet.start();
  }

  /** What the browser does when the page goes away: stop() then destroy(). */
  public void close() {
    applet.stop();
    applet.destroy();
    frame.dispose();
  }

  public Applet getApplet() {
    return applet;
  }

  public boolean isActive() {
    // Still true during stop() and destroy(); a browser makes the applet inactive just before
    // stop().
    return frame.isDisplayable();
  }

  public URL getDocumentBase() {
    String host = params.getOrDefault("ControllerIP", "localhost");
    try {
      return new URL("http://" + host + "/");
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public URL getCodeBase() {
    return getDocumentBase();
  }

  public String getParameter(String name) {
    return params.get(name);
  }

  public AppletContext getAppletContext() {
    // Null here, unlike a browser, which gives every applet a context.
    return null;
  }

  /** The window keeps the size its user gives it. */
  public void appletResize(int width, int height) {
  }

  public static void main(String[] args) throws Exception {
    String[] pairs = new String[args.length - 1];
    System.arraycopy(args, 1, pairs, 0, pairs.length);
    start(args[0], pairs);
  }
}
