package com.melvatec.noc.graph;

/**
 * <br>Decides how to view data on a DataModel and where to render the 
 * data.
 *
 * <br>ViewControl responds to changes in the viewable area as well as
 * changes on the contained DataModel by listening for
 * DataModelListener events.
 *
 * @see ViewableArea
 */
public interface ViewControl extends DataModelListener
{
	/** <br>Called when the viewable area changes.
	  * <br> A ViewableArea is the current viewing area that is being rendered
	  * to.
	  */
	void viewableAreaChanged(ViewableArea area);
};
