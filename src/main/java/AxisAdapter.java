/*
 * Routes axis status and axis data events arriving through the message dispatcher to listeners
 * registered per axis name. Status listeners register with a flag mask. Each axis has a dispatcher
 * that ORs those masks into a composite, which is passed when subscribing for that axis. On each
 * event the dispatcher XORs the new status against the last one seen to find the changed flags.
 * Data listeners are kept in a plain list per axis, and the add and remove methods keep
 * subscriptions and the message handlers in step with the two maps.
 */
import com.melvatec.noc.remoting.MessageDispatcher;
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AxisAdapter extends Axis {

  /**
   * Treats the fifteen status flags as a bit set, so masks can be copied, combined and tested
   * against each other.
   */
  protected class StatusMask extends AxisStatus {

    public StatusMask() {}

    /**
     * Copies all fifteen flags from s; a null s leaves the flags as the no-argument constructor
     * set them.
     */
    public StatusMask(AxisStatus s) {
      if (s != null) {
        enabled = s.enabled;
        fault = s.fault;
        warning = s.warning;
        moving = s.moving;
        power = s.power;
        onTarget = s.onTarget;
        motionDone = s.motionDone;
        latchCmp = s.latchCmp;
        cmdReady = s.cmdReady;
        mLock = s.mLock;
        zPoint = s.zPoint;
        posSet = s.posSet;
        trqLim = s.trqLim;
        positiveLim = s.positiveLim;
        negativeLim = s.negativeLim;
      }
    }

    /**
     * Equal when all fifteen flags match any AxisStatus, not only a StatusMask; ListenerMaskPair
     * relies on this to match a removal request to a stored pair.
     */
    public boolean equals(Object o) {
      if (o instanceof AxisStatus) {
        AxisStatus s = (AxisStatus)o;
        return enabled == s.enabled &&
               fault == s.fault &&
               warning == s.warning &&
               moving == s.moving &&
               power == s.power &&
               onTarget == s.onTarget &&
               motionDone == s.motionDone &&
               latchCmp == s.latchCmp &&
               cmdReady == s.cmdReady &&
               mLock == s.mLock &&
               zPoint == s.zPoint &&
               posSet == s.posSet &&
               trqLim == s.trqLim &&
               positiveLim == s.positiveLim &&
               negativeLim == s.negativeLim;
      }
      return false;
    }

    /**
     * Leaves true exactly the flags that differ from s, so with the old status copied in first the
     * result is the changed flags: old moving=true, onTarget=false against new moving=false,
     * onTarget=true gives both moving and onTarget true.
     */
    public void xorWith(AxisStatus s) {
      if (s != null) {
        enabled = enabled != s.enabled;
        fault = fault != s.fault;
        warning = warning != s.warning;
        moving = moving != s.moving;
        power = power != s.power;
        onTarget = onTarget != s.onTarget;
        motionDone = motionDone != s.motionDone;
        latchCmp = latchCmp != s.latchCmp;
        cmdReady = cmdReady != s.cmdReady;
        mLock = mLock != s.mLock;
        zPoint = zPoint != s.zPoint;
        posSet = posSet != s.posSet;
        trqLim = trqLim != s.trqLim;
        positiveLim = positiveLim != s.positiveLim;
        negativeLim = negativeLim != s.negativeLim;
      }
    }

    /**
     * Only sets flags that are true in s; flags already true stay true, and a null s changes
     * nothing.
     */
    public void orWith(AxisStatus s) {
      if (s != null) {
        enabled = enabled || s.enabled;
        fault = fault || s.fault;
        warning = warning || s.warning;
        moving = moving || s.moving;
        power = power || s.power;
        onTarget = onTarget || s.onTarget;
        motionDone = motionDone || s.motionDone;
        latchCmp = latchCmp || s.latchCmp;
        cmdReady = cmdReady || s.cmdReady;
        mLock = mLock || s.mLock;
        zPoint = zPoint || s.zPoint;
        posSet = posSet || s.posSet;
        trqLim = trqLim || s.trqLim;
        positiveLim = positiveLim || s.positiveLim;
        negativeLim = negativeLim || s.negativeLim;
      }
    }

    /**
     * True when at least one flag is set in both masks, that is, when a listener's interest
     * overlaps the changed flags.
     */
    public boolean containsAny(AxisStatus s) {
      if (s == null) return false;
      return enabled && s.enabled ||
             fault && s.fault ||
             warning && s.warning ||
             moving && s.moving ||
             power && s.power ||
             onTarget && s.onTarget ||
             motionDone && s.motionDone ||
             latchCmp && s.latchCmp ||
             cmdReady && s.cmdReady ||
             mLock && s.mLock ||
             zPoint && s.zPoint ||
             posSet && s.posSet ||
             trqLim && s.trqLim ||
             positiveLim && s.positiveLim ||
             negativeLim && s.negativeLim;
    }

    /**
     * An all-false mask means there is nothing to report or subscribe.
     */
    public boolean any() {
      return enabled ||
             fault ||
             warning ||
             moving ||
             power ||
             onTarget ||
             motionDone ||
             latchCmp ||
             cmdReady ||
             mLock ||
             zPoint ||
             posSet ||
             trqLim ||
             positiveLim ||
             negativeLim;
    }
  }

  /**
   * Fans out the status events of one axis, delivering each event only to listeners whose mask
   * covers a changed flag.
   */
  protected class AxisStatusDispatcher {

    public AxisStatusDispatcher() {
      compositeMask = new StatusMask();
    }

    public synchronized void addListener(AxisStatusEventListener listener,
                                         AxisStatus statusMask) {
      // The list is created on the first add.
      if (listeners == null) listeners = new Vector();
      listeners.add(new ListenerMaskPair(listener, statusMask));
      // Recomputed after every add and remove, so the composite always covers every registered
      // mask.
      updateCompositeMask();
    }

    public synchronized void removeListener(AxisStatusEventListener listener,
                                            AxisStatus statusMask) {
      if (listeners != null) {
        // Removes only the first pair whose listener and mask both match, so a listener added
        // twice with the same mask stays registered once.
        listeners.remove(new ListenerMaskPair(listener, statusMask));
        updateCompositeMask();
      }
    }

    protected synchronized void updateCompositeMask() {
      if (listeners != null) {
        // Rebuilt from all remaining masks, because OR can only widen flags and cannot drop a
        // removed listener's flags.
        StatusMask mask = new StatusMask();

        for (Enumeration e = listeners.elements(); e.hasMoreElements();)
          mask.orWith(((ListenerMaskPair) e.nextElement()).mask);
        compositeMask = mask;
      }
    }

    /**
     * Delivers nothing when no flag changed since the previous event or when no listener asked for
     * any changed flag.
     */
    public void dispatch(AxisStatusEvent event) {
      Vector ls = null;
      StatusMask mask = null;

      synchronized (this) {
        // The copy lets listeners run without holding the dispatcher's lock and fixes the set
        // notified even if listeners change meanwhile.
        ls = (Vector) listeners.clone();
        mask = new StatusMask(oldStatus);
        mask.xorWith(event.status);
        // Updated even when nothing is delivered, so the next event is compared against this one.
        oldStatus = event.status;
        // For example, if only power changed and no listener mask has power set, the method
        // returns here.
        if (!mask.any() || !compositeMask.containsAny(mask)) return;
      }
      for (Enumeration e = ls.elements(); e.hasMoreElements();) {
        ListenerMaskPair p = (ListenerMaskPair) e.nextElement();
        if (p.mask.containsAny(mask)) p.l.eventOccured(event);
      }
    }

    public Vector listeners;
    public StatusMask compositeMask;
    /**
     * Starts as a fresh AxisStatus, so the first event is compared against its default flags.
     */
    public AxisStatus oldStatus = new AxisStatus();

    /**
     * The mask is copied into a StatusMask, so later edits to the caller's AxisStatus do not
     * change it.
     */
    protected class ListenerMaskPair {

      public ListenerMaskPair(AxisStatusEventListener l, AxisStatus m) {
        this.l = l;
        mask = new StatusMask(m);
      }

      public boolean equals(Object o) {
        if (o instanceof ListenerMaskPair) {
          ListenerMaskPair p = (ListenerMaskPair)o;
          return l.equals(p.l) && mask.equals(p.mask);
        }
        return false;
      }

      public AxisStatusEventListener l;
      public StatusMask mask;
    }
  }

  AxisAdapter(MessageDispatcher md){ super(md); }

  /**
   * Adds a status listener for the axis, widening the subscription to the new composite mask, then
   * primes the listener with the current status.
   */
  synchronized void addAxisStatusEventListener(AxisStatusEventListener listener,
                                               String axis,
                                               AxisStatus statusMask)
      throws IOException, SerializationException, ReplyException {
    boolean isEmpty = axisStatusMap.isEmpty();
    AxisStatusDispatcher ad = null;

    /* Add the new listener. */
    if (axisStatusMap.get(axis) != null) {
      ad = (AxisStatusDispatcher) axisStatusMap.get(axis);
      // The old subscription is dropped first, because addListener replaces compositeMask and the
      // mask that was subscribed would otherwise be lost.
      unsubscribeAxisStatusEvent(axis, ad.compositeMask, "ax-status:" + axis);
    } else {
      ad = new AxisStatusDispatcher();
    }
    ad.addListener(listener, statusMask);
    subscribeAxisStatusEvent(axis, ad.compositeMask, "ax-status:" + axis);
    // A new dispatcher goes in the map only once its subscription is made.
    axisStatusMap.put(axis, ad);

    /* Kick off the new listener with an event of the current status. */
    AxisStatusEvent event = new AxisStatusEvent();
    event.axis = axis;
    event.status = getAxisStatus(axis);
    // Only the new listener is primed, whatever flags changed since the last status seen.
    listener.eventOccured(event);
    // isEmpty was read before the put, so the handler is registered only when the first axis gains
    // status listeners.
    if (isEmpty) md.addMessageHandler(this, "AxisStatusEvent");
  }

  /**
   * Removes a status listener, resubscribing with the narrowed composite and dropping the axis
   * entry and the handler once they are empty.
   */
  synchronized void removeAxisStatusEventListener(AxisStatusEventListener listener,
                                                  String axis,
                                                  AxisStatus statusMask)
      throws IOException, SerializationException, ReplyException {
    Object o = axisStatusMap.get(axis);
    if (o != null) {
      AxisStatusDispatcher ad = (AxisStatusDispatcher)o;

      // Must happen before removeListener, since the unsubscribe has to name the mask that was
      // actually subscribed.
      unsubscribeAxisStatusEvent(axis, ad.compositeMask, "ax-status:" + axis);
      ad.removeListener(listener, statusMask);
      // The composite is all false once no listeners remain, or when every remaining mask is
      // empty; then there is no resubscribe.
      if (ad.compositeMask.any()) {
        subscribeAxisStatusEvent(axis, ad.compositeMask, "ax-status:" + axis);
        AxisStatusEvent event = new AxisStatusEvent();
        event.axis = axis;
        event.status = getAxisStatus(axis);
        // The dispatcher compares this against its last seen status, so remaining listeners hear
        // only about flags that changed since then.
        ad.dispatch(event);
      }
      if(ad.listeners.isEmpty()) axisStatusMap.remove(axis);
      if(axisStatusMap.isEmpty()) md.removeMessageHandler(this, "AxisStatusEvent");
    }
  }

  /**
   * The axis is subscribed only when its first data listener arrives.
   */
  synchronized void addAxisDataEventListener(AxisDataEventListener listener,
                                             String axis)
      throws IOException, SerializationException, ReplyException {
    boolean isEmpty = axisDataMap.isEmpty();
    Object o = axisDataMap.get(axis);

    /* Add the new listener. */
    Vector listeners = null;
    if (o != null) {
      listeners = (Vector)o;
    } else {
      listeners = new Vector();
      subscribeAxisDataEvent(axis, "ax-data:" + axis);
      axisDataMap.put(axis, listeners);
    }
    // Duplicates are allowed, so a listener added twice receives each event twice.
    listeners.add(listener);
    if (isEmpty) md.addMessageHandler(this, "AxisDataEvent");
  }

  synchronized void removeAxisDataEventListener(AxisDataEventListener listener,
                                                String axis)
      throws IOException, SerializationException, ReplyException {
    Object o = axisDataMap.get(axis);
    if (o != null) {
      Vector listeners = (Vector)o;

      // Removes one occurrence; the axis is unsubscribed only when none remain.
      listeners.remove(listener);
      if (listeners.isEmpty()) {
        axisDataMap.remove(axis);
        unsubscribeAxisDataEvent(axis, "ax-data:" + axis);
      }
      // The handler goes once no axis has data listeners.
      if(axisDataMap.isEmpty()) md.removeMessageHandler(this, "AxisDataEvent");
    }
  }

  /**
   * Status events for axes without a dispatcher are dropped.
   */
  protected void dispatchAxisStatusEvent(AxisStatusEvent event) {
    Object o = axisStatusMap.get(event.axis);

    if (o != null) ((AxisStatusDispatcher)o).dispatch(event);
  }

  protected void dispatchAxisDataEvent(AxisDataEvent event) {
    Object o = axisDataMap.get(event.axis);

    if (o != null) {
      Vector l = (Vector)o;
      Vector ls = null;
      // Copied under the same lock that add and remove use, and listeners are called outside it.
      synchronized (this) { ls = (Vector) l.clone(); }
      for (Enumeration e = ls.elements(); e.hasMoreElements();) {
        AxisDataEventListener listener =
            (AxisDataEventListener) e.nextElement();
        listener.eventOccured(event);
      }
    }
  }

  /**
   * Keyed by axis name: status values are AxisStatusDispatcher, data values are a Vector of
   * AxisDataEventListener.
   */
  Hashtable axisStatusMap = new Hashtable();
  Hashtable axisDataMap = new Hashtable();
}
