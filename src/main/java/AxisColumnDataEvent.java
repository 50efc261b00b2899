/**
 * Carries one change from an axis column to its listeners: the source AxisColumnData, a type code
 * from AxisColumnDataListener and an optional payload, which the two-argument constructor leaves
 * null.
 */
public class AxisColumnDataEvent
{
    AxisColumnDataEvent(AxisColumnData axis,int evtType) {this(axis,evtType,null);}
    AxisColumnDataEvent(AxisColumnData axis,int evtType,Object data) {
        axis_ = axis;
        eventType_ = evtType;
        data_ = data;
    }

    public AxisColumnData getAxisColumnData() {return axis_;}
    public int getEventType() {return eventType_;}
    public Object getData() {return data_;}

    protected AxisColumnData axis_;
    protected int eventType_;
    protected Object data_;
}
