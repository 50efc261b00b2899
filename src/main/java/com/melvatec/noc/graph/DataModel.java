package com.melvatec.noc.graph;

/**
 * Represents the model for data that is displayed by a Rendering class that
 * implements the DataModelRenderer interface. The DataModel is responsible for
 * maintaining the points, their area, and supports listeners. The DataModel
 * supports DataModelListeners, classes that need to track any changes to the
 * model or the model's area. More than one DataModelListener may be registered
 * by calling the method addDataModelListener(). The method
 * removeDataModelListener() removes a DataModelListener.

 * <P> The ArrayDataModel class is the default implementation of the DataModel
 * interface. It uses arrays to store the double representation of the points.
 * ArrayDataModel also provides its own renderer.

 */
public interface DataModel {

/**
 * Adds a single point to the model.
 */
	public void addPoint(double x, double y);
	
/**
 * Adds the arrays of points to the model in the order they appear.
 */
	public void addPoints(double[] xArray, double[] yArray);
	
/**
 * Clears all the points from the model and notifies all DataModelListeners
 * that all points have been cleared from the model.
 */
	public void clearPoints();
	
/**
 * Returns the area that the points occupy.
 */
	public ViewableArea getArea();
	
/**
 * Returns the end point's x coordinate of the most recently added point. The
 * end point corresponds to the last point in the x and y point arrays.
 */
	public double getEndPointX();
	
/**
 * Returns the end point's y coordinate of the most recently added point. The
 * end point corresponds to the last point in the x and y point arrays.
 */
	public double getEndPointY();
	
/**
 * Adds the DataModelListener to the collection of listeners. Listeners are
 * notified when points are added, removed, or cleared and when the area of
 * the model changes.
 */
	public void addDataModelListener(DataModelListener dml);
	
/**
 * Removes the DataModelListener from the collection of listeners. Listeners
 * that are notified when points are added, removed, or cleared and when the
 * area of the model changes.
 */
	public void removeDataModelListener(DataModelListener dml);
	
/**
 * Returns the DataModelRenderer that defines how to render points to a screen
 * using an instance of the Graphics class.
 */
	public DataModelRenderer getDataModelRenderer();
}
