/** Test fixture: the controller stand-in and WebControllerApplet started against it by AppletHost. */
final class Online implements AutoCloseable {
  final ControllerStandIn controller;
  final AppletHost host;
  final WebControllerApplet applet;

  Online() throws Exception {
    // No preparation of the device.
    this(c -> { });
  }

  /** Lets a test prepare the stand-in before the applet starts. */
  Online(java.util.function.Consumer<StandInDevice> setup) throws Exception {
    controller = ControllerStandIn.start();
    // The setup runs before the applet starts, so the applet reads the prepared groups.
    setup.accept(controller.device);
    // each test starts as a new page would, without the state an earlier applet stored
    WebControllerApplet.persistanceMap_ = null;
    try {
      host = AppletHost.start("WebControllerApplet", "ControllerIP=127.0.0.1");
    } catch (Exception e) {
      // A throwing constructor gives try-with-resources nothing to close, so the controller is
      // stopped here.
      controller.stop();
      throw e;
    }
    applet = (WebControllerApplet) host.getApplet();
    // the applet subscribes its selected tabs 300 ms after start
    Ui.waitFor("the auto-subscribe", () -> applet.b_subscribed_);
  }

  /** The stand-in's simulated state; hold the device lock while reading it. */
  StandInDevice device() {
    return controller.device;
  }

  AxisColumnData column(int axisIndex) {
    return applet.cmdTable_.tm_.getAxisColumnData(axisIndex);
  }

  Object rmi(String name) {
    return applet.getRMIObject(name);
  }

  public void close() throws Exception {
    try {
      // A test may already have closed the host itself.
      if (host.isActive()) Ui.run(host::close);
    } finally {
      // The controller is stopped even if closing the host throws.
      controller.stop();
    }
  }
}
