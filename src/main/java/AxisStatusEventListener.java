/**
 * Callback interface that receives each AxisStatusEvent through eventOccured.
 */
interface AxisStatusEventListener {
	public void eventOccured(AxisStatusEvent the_axisStatusEvent);
}
