/*
 * Carries a change notice from a data model to its listeners: the source model and the kind of
 * change.
 */
package com.melvatec.noc.graph;

public class DataModelEvent {
	
	public DataModelEvent(DataModel dm, int type) {
		source_ = dm;
		type_ = type;
	}
	
	public DataModel getSource() {
		return source_;
	}
	
	public int getType() {
		return type_;
	}
	
	private DataModel source_;
	private int type_;
	
	/**
	 * Type codes passed to the constructor and returned by getType.
	 */
	public static final int POINT_ADDED = 0;
	public static final int POINT_REMOVED = 1;
	public static final int POINTS_CLEARED = 2;
	public static final int AREA_CHANGED = 3;
}
