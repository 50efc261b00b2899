import java.util.Enumeration;
import java.util.Vector;

/**
 *	Base class used by AxisColumnData (and
 *	subclasses) that can provide data to 
 *	AxisTableModels. Is a wrapper for 
 *	a desired set of information.
 **/
public abstract class DataWrapper {	
	
	/**
	 *	Use to fill new data provider view
	 **/
	public abstract void setData(Object o, int row, int col);
	
	/**
	 *	Returns current value
	 **/
	public abstract Object getData();
	
	/**
	 *	Returns true if editable (after any security checks have been done).
	 *	Will usually alert the user if they need to relinquish a token for editing.
	 **/
	public abstract boolean isEditable();
	
	/**
	 * Returns an int event type whose meaning is set by each subclass.
	 */
	public abstract int getEventType();
	
	/**
	 *	Updates all of the AxisColumnDataListeners listening to
	 *	this DataWrapper with a custom AxisColumnDataEvent
	 **/
	public void updateListeners(AxisColumnDataEvent ace) {
		if (listeners.isEmpty()) {
			return;
		}
		// Iterates over a copy so listeners may add or remove themselves during notification.
		Enumeration e = ((Vector)listeners.clone()).elements();				
		while (e.hasMoreElements()) {
			((AxisColumnDataListener)e.nextElement()).
					axisColumnDataChanged(ace);
		}
	}

	public void addAxisColumnDataListener(AxisColumnDataListener acdl) {
		listeners.add(acdl);
	}

	public void removeAxisColumnDataListener(AxisColumnDataListener acdl) {
		listeners.remove(acdl);
	}
	
	Vector listeners = new Vector();
}
