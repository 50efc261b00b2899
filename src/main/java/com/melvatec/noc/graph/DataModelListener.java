package com.melvatec.noc.graph;

/**
 * Defines the interface for classes that will be listening to DataModels. The
 * connection is implemented using the observer pattern. <P> A listener is
 * registered with a DataModel by calling the DataModel method
 * addDataModelListener. This adds the instance to the list of listeners for
 * the DataModel. Any updates to the DataModel will trigger calls of the
 * listener's dataModelChanged() method.
 */
public interface DataModelListener {

/**
The method invoked when a data model's data or area change. Events for added
points are not sent when the points lie outside the listener's viewable area.
*/
 public void dataModelChanged(DataModelEvent event);
 
 /**
 * Returns the current viewable area of the listener. If the listener does not
 * have any ability to change the area it will return the total area of the
 * publisher's dataModels.
 */
 public ViewableArea getViewableArea();
 
 }
