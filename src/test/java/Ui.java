import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Test helpers: run on the event thread, wait for a condition, find and answer dialogs. */
final class Ui {
  private Ui() {}

  static <T> T edt(Callable<T> c) throws Exception {
    // The arrays carry the result and any exception out of the Runnable, so checked exceptions are
    // rethrown on the calling thread.
    Object[] out = new Object[1];
    Exception[] err = new Exception[1];
    // Never call this from the event thread: invokeAndWait throws an Error there.
    SwingUtilities.invokeAndWait(() -> {
      try {
        out[0] = c.call();
      } catch (Exception e) {
        err[0] = e;
      }
    });
    if (err[0] != null) throw err[0];
    @SuppressWarnings("unchecked") T t = (T) out[0];
    return t;
  }

  static void run(Runnable r) throws Exception {
    edt(() -> { r.run(); return null; });
  }

  /** Later, on the event thread, without waiting (for actions that open a modal dialog). */
  static void later(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  static void waitFor(String what, BooleanSupplier cond) throws Exception {
    // Polls for up to 15 s, every 50 ms. The condition runs on the event thread, so it may read
    // Swing state.
    long end = System.currentTimeMillis() + 15000;
    while (System.currentTimeMillis() < end) {
      if (edt(() -> cond.getAsBoolean())) return;
      Thread.sleep(50);
    }
    throw new AssertionError("timed out waiting for " + what);
  }

  /** Waits for a showing dialog with this title. */
  static JDialog dialog(String title) throws Exception {
    JDialog[] d = new JDialog[1];
    waitFor("dialog " + title, () -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
          d[0] = (JDialog) w;
          return true;
        }
      return false;
    });
    return d[0];
  }

  /** Clicks the button with this text inside the dialog. */
  static void press(JDialog d, String text) throws Exception {
    run(() -> button(d, text).doClick());
  }

  /** Closes the dialog with its window's close control. */
  static void close(Window w) throws Exception {
    run(() -> w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING)));
    run(() -> { }); // the handler that opened it has finished
  }

  /** Clicks the button that the table's editor shows in this cell, as a mouse click does. */
  static void clickCell(javax.swing.JTable t, int row, int col) throws Exception {
    run(() -> {
      // editCellAt must install an editor first, or the editor component is null. The cast fails
      // unless that editor is a button.
      t.editCellAt(row, col);
      ((AbstractButton) t.getEditorComponent()).doClick();
    });
  }

  /** The first component of this class inside the container. */
  static <T> T find(Container c, Class<T> type) {
    // Depth-first in component order, the first match wins; gives null when none matches.
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) return type.cast(k);
      if (k instanceof Container) {
        T t = find((Container) k, type);
        if (t != null) return t;
      }
    }
    return null;
  }

  /**
   * Gives null when no button has this text, and press then fails with a NullPointerException.
   */
  static AbstractButton button(Container c, String text) {
    for (Component k : c.getComponents()) {
      if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
        return (AbstractButton) k;
      if (k instanceof Container) {
        AbstractButton b = button((Container) k, text);
        if (b != null) return b;
      }
    }
    return null;
  }
}
