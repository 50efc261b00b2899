package com.melvatec.noc.graph;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An array implementation of the DataModel interface. The point arrays are
 * dynamically sized. When the arrays cannot hold the requested number of new
 * points, their capacity is doubled, or increased so that the new points just
 * fit if that is more.
 */
public class ArrayDataModel implements DataModel {

/**
 * Constructs an ArrayDataModel with an initial capacity of {@code capacity}.
 */
	public ArrayDataModel (int capacity) {
		// Both arrays start at the same length and only grow together, so the same index always
		// pairs an x with its y.
		x_ = new double[capacity];
		y_ = new double[capacity];
		index_ = 0;
		capacity_ = capacity;
		renderer_ = new ArrayDataModelRenderer (capacity_, this);
	}

/**
 * Constructs an ArrayDataModel with an initial capacity of {@code capacity}
 * whose renderer draws in the color {@code c}.
 */
	
	public ArrayDataModel (int capacity, Color c) {
		x_ = new double[capacity];
		y_ = new double[capacity];
		index_ = 0;
		capacity_ = capacity;
		renderer_ = new ArrayDataModelRenderer (capacity_, this, c);
	}


/**
 * Enables or disables decimation. Decimation is the removal of unnecessary
 * points that don't add additional information. If for example three points
 * are collinear, the center point is unnecessary and can be removed without
 * any effect on the curve defined by the model. Decimation is enabled by
 * default. Disabling decimation causes all points to be added to the model.
 * Undecimated point models require more memory and drawing time than
 * decimated point models.
 */   
	public void setDecimation(boolean enableDecimation){
		b_enableDecimation_ = enableDecimation;
	}
	
	/**
	 * Returns the state of the decimation setting. If decimation is enabled it
	 * will return true.
	 */
	public boolean getDecimation(){
		return b_enableDecimation_;
	}
	
/**
 * Adds a single point (x,y) to the model. If decimation is turned on the
 * point may replace the previous point if appropriate. Decimation removes
 * points that don't add additional information. If three points are collinear
 * the center point can be removed with no effect on the curve defined by the
 * model. After adding the point, registered listeners are sent a
 * DataModelEvent that notifies them that the point was added, and an area
 * event if the addition caused the bounds of the model to change.
 **/
	public void addPoint(double x, double y) {
		boolean b_update = false;
		
		// Room is reserved before the point is stored, because addPointImpl writes at index_
		// without checking the array length; both under one lock, so no other add takes the room.
		synchronized (this) {
			ensureSize(1);
			b_update = addPointImpl (x, y);
		}
		// Listeners are notified outside the model's lock, so a listener that reads the model from
		// its callback does not run while the points are being written.
		checkPublishers (x, y, b_update);
	}

/**
 * Adds the arrays of points to the model in the order they appear.
 */
	public void addPoints(double[] xArray, double[] yArray) {
		addPoints(xArray, yArray, xArray.length);
	}

/**
 * Adds the first {@code size} points of the arrays to the model in the order they 
 * appear.
 */
	public void addPoints(double[] xArray, double[] yArray, int size) {
		
		boolean b_update = false;
	
		// Space for all size points is reserved in one step, so the loop below never has to grow
		// the arrays partway through.
		// The whole batch is added under one lock, so a renderer that also locks the model sees
		// either none of it or all of it, and no other add takes the room reserved.
		synchronized (this) {
			ensureSize(size);
			for(int i=0; i<size; i++) {
				// The flags are ORed, so one area change anywhere in the batch is enough to send
				// the area event.
				b_update |= addPointImpl(xArray[i], yArray[i]);
			}
		}
		checkPublishers (xArray, yArray, size, b_update);
	}
/**
 * Clears all the points from the model. After setting the number of points
 * to zero, listeners are sent a DataModelEvent that notified them that the
 * points were cleared.
 */
	public void clearPoints(){
		synchronized (this){
			// Only the counters are reset; the old values stay in the arrays and are overwritten
			// by later points.
			nDecimated_ = 0;
			index_ = 0;
			area_.setBounds(0.0, 0.0, 0.0, 0.0);
			// This flag makes the next incremental draw repaint from the first point instead of
			// continuing from the last drawn index.
			b_clear_ = true;
		}
		  
		// publish this event
		Enumeration enumeration = listeners_.elements();
		while (enumeration.hasMoreElements()) {
			DataModelListener dcl = (DataModelListener)enumeration.nextElement();
			dcl.dataModelChanged(clearedEvent_);
		}
	}
	
/**
 * Returns the end point's x coordinate of the most recently added point. The
 * end point corresponds to the last point in the x and y point arrays.
 */
	public double getEndPointX(){
		synchronized (this) {
			// There is no check for an empty model; with no points index_ is 0 and this read
			// throws ArrayIndexOutOfBoundsException.
			return x_[index_-1];
		}
	}
	
/**
 * Returns the end point's y coordinate of the most recently added point. The
 * end point corresponds to the last point in the x and y point arrays.
 */
	public double getEndPointY(){
		synchronized (this) {
			return y_[index_-1];
		}
	}
	
/**
 * Returns the double array that the model uses to store the x coordinate of
 * the points.
 */
	public double[] getX() {
		// The array is returned as it is, so it may be longer than getSize() and is replaced
		// whenever the model grows.
		return x_;
	}

	/**
 * Returns the double array that the model uses to store the y coordinate of
 * the points.
 */
	public double[] getY() {
		return y_;
	}

/**
 * Returns the total viewable area that the points in this model occupies.
 */
	public ViewableArea getArea(){
		return area_;
	}
	
/**
 * Adds the DataModelListener to the collection of listeners. Listeners are
 * notified when points are added, removed, or cleared and when the area of
 * the model changes.
 */       
	public void addDataModelListener(DataModelListener dml) {
		listeners_.addElement(dml);
	}
	
/**
 * Removes the DataModelListener from the collection of listeners. Listeners
 * that are notified when points are added, removed, or cleared and when the
 * area of the model changes.
 */
	public void removeDataModelListener(DataModelListener dml) {
		listeners_.remove(dml);
	}
	
/**
 * Returns the DataModelRenderer that renders this model. The renderer is an
 * inner class of the ArrayDataModel that draws the model's point arrays.
 */
	public DataModelRenderer getDataModelRenderer() {
		return renderer_;
	}
	
/**
 * Returns the number of points stored in the arrays.
 */
	public int getSize(){
		return index_;
	}
	
	/**
 * If decimation is enabled, this method returns the number of points that were
 * eliminated because of decimation. These points were not stored.
 */
	public int getNDecimated(){
		return nDecimated_;
	}
	
/**
 * Implementation of the addPoint method. Returns true if the area of the
 * model changed.
 */
	private final synchronized boolean addPointImpl(double x, double y) {
		
		boolean b_areaChanged = false;
		
		// Decimation needs two stored points before the new one; with index_ > 2 it only begins
		// once at least three points are held.
		if(b_enableDecimation_ && index_ > 2) {
			// check to see if point is collinear with previous points
			if(isColinear(x_[index_-2], y_[index_-2], x_[index_-1], y_[index_-1], x, y)){
				// the last point adds nothing to the curve, so replace it
				// with the current point.
				x_[index_ - 1] = x;
				y_[index_ - 1] = y;
				// A replaced point already drawn is drawn again, so the line reaches the new one.
				if (renderer_.drw_index_ == index_) renderer_.drw_index_ = index_ - 1;
				// The replaced point stays inside the area, since the area only grows and is never
				// shrunk here.
				b_areaChanged = area_.union(x,y);
				nDecimated_ ++;
				return b_areaChanged;
			}
		}
		// The first point sets the bounds to a single spot, because union on an empty area would
		// keep the old corners.
		if(index_ == 0) {
			area_.setBounds(x, y, x, y);
			b_areaChanged = true;
		}
		else {
			b_areaChanged = area_.union(x,y);
		}
		x_[index_] = x;
		y_[index_] = y;
		index_++;
		
		return b_areaChanged;
	}
	
	/*------------------------------------------------------------------------
							PRIVATE METHODS
	 ------------------------------------------------------------------------*/
	
/**
 * Ensures that the array can store {@code size} points. The {@code size} parameter
 * indicates the number of additional points to be added.
 */
	private synchronized void ensureSize(int size) {
		// The growth step is the larger of doubling and an exact fit. For example, capacity 4
		// holding 3 points with 10 more requested grows to max(8, 13) = 13.
		if (index_+size > capacity_) {
			// get an increment that is at least the requested size
			capacity_ = Math.max(capacity_*2, index_+size);
			double[] tempX = new double[capacity_];
			double[] tempY = new double[capacity_];
			// The full old arrays are copied, including slots past index_, so the new arrays keep
			// the same contents plus empty space.
			System.arraycopy(x_, 0, tempX, 0, x_.length);
			System.arraycopy(y_, 0, tempY, 0, y_.length);
			x_ = tempX;
			y_ = tempY;
		}
	}

/**
 * Notifies registered listeners about the event. The listeners will ignore
 * the event if it does not occur in their viewable area.
 */
	private void checkPublishers(double x, double y, boolean b_areaChanged) {
		// Publish this event
		Enumeration enumeration = listeners_.elements();
		while (enumeration.hasMoreElements()) {
			DataModelListener dcl = (DataModelListener)enumeration.nextElement();
			// Each listener is told about the addition only when the point lies in that listener's
			// own viewable area.
			if (dcl.getViewableArea().contains(x, y)) {
				dcl.dataModelChanged(addedEvent_); 
			}
			if (b_areaChanged) dcl.dataModelChanged(areaEvent_);
		}
	}
	
	/**
 * Notifies registered listeners about the event. The listeners will ignore
 * the event if it does not occur in their viewable area.
 */

	private void checkPublishers(double[] xArray, double[] yArray, int size, boolean b_areaChanged) {
		// Publish this event
		Enumeration enumeration = listeners_.elements();
		while (enumeration.hasMoreElements()) {
			DataModelListener l = (DataModelListener)enumeration.nextElement();
			ViewableArea area = l.getViewableArea();
			// The loop runs over the points added, and stops for each listener at the first point
			// inside its area; the area event is sent once.
			for(int i=0; i<size; i++) {
				if (area.contains(xArray[i], yArray[i])){
					l.dataModelChanged(addedEvent_);
					break;
				}
			}
			if (b_areaChanged) l.dataModelChanged(areaEvent_);
		}
	}
	
/**
 * Determines if the second point is collinear with the other two points. It
 * returns true if it is. A collinear point can be discarded without impacting
 * the data the points represent. Returns true if the second point falls on a
 * line between the first and third points.
 */
	private boolean isColinear(double x1, double y1, double x2, double y2,
      double x3, double y3) {
      
      // The differences from point 1 to 2 and from 2 to 3 are compared, so the middle point counts
      // as collinear only when both steps go the same way.
      double fTwoDx = x2 - x1;
      double fThreeDx = x3 - x2;
      double fTwoDy = y2 - y1;
      double fThreeDy = y3 - y2;
      
      if (fTwoDx != 0 && fThreeDx != 0) {
         if (fTwoDy != 0 || fThreeDy != 0) {
            // check for effects of round off; a turn back along the line is kept
            return (fTwoDx > 0) == (fThreeDx > 0)
               && Math.abs(fTwoDy*fThreeDx - fThreeDy*fTwoDx) < 0.0000001;
         }
         // On a horizontal line, the middle point is dropped only if x keeps moving in one
         // direction, so a turn back is kept.
         return ((fTwoDx > 0 && fThreeDx > 0) || (fTwoDx < 0 && fThreeDx < 0));
      }
      
      // On a vertical run, where both x steps are 0 here, y must keep moving in one direction.
      if (fTwoDx == fThreeDx && ((fTwoDy > 0 && fThreeDy > 0) 
      || (fTwoDy < 0 && fThreeDy < 0)))
         return true;
      
      return false;
   }
	
	/*------------------------------------------------------------------------
							INSTANCE VARIABLES
	 ------------------------------------------------------------------------*/
	
	private double[] x_;
	private double[] y_;
	private int capacity_;
	private int index_;
	private int nDecimated_;
	
	/**
	 * Starting with true makes the first incremental draw do a full draw.
	 */
	private boolean b_clear_ = true;
	
	private boolean b_enableDecimation_ = true;
	
	private ViewableArea area_ = new ViewableArea();
	
	private ArrayDataModelRenderer renderer_;
	
	private Vector listeners_ = new Vector();
	
	private final DataModelEvent addedEvent_ = new DataModelEvent(this, DataModelEvent.POINT_ADDED);
	private final DataModelEvent removedEvent_ = new DataModelEvent(this, DataModelEvent.POINT_REMOVED);
	private final DataModelEvent clearedEvent_ = new DataModelEvent(this, DataModelEvent.POINTS_CLEARED);
	private final DataModelEvent areaEvent_ = new DataModelEvent(this, DataModelEvent.AREA_CHANGED);

	/*------------------------------------------------------------------------
	                    INNER CLASS
	 ------------------------------------------------------------------------*/
	
	public class ArrayDataModelRenderer implements DataModelRenderer {
		
		public ArrayDataModelRenderer(int initialCapacity, ArrayDataModel model) {
			model_ = model;
			drw_x_ = new int[initialCapacity];
			drw_y_ = new int[initialCapacity];
			drawColor_ = Color.yellow;
		}
		
		public ArrayDataModelRenderer(int initialCapacity, ArrayDataModel model, Color c) {
			model_ = model;
			drw_x_ = new int[initialCapacity];
			drw_y_ = new int[initialCapacity];
			drawColor_ = c;
		}
		
		public void setGraphicsTransform(GraphicsTransform t){
			t_ = t;
			// A new transform makes earlier screen positions stale, so drawing restarts from the
			// first model point.
			drw_index_ = 0;
		}
		
		public void setViewableArea(ViewableArea visibleArea){
			viewableArea_ = visibleArea;
		}
		
		public void setLineColor(Color c){
			drawColor_ = c;
		}
		
/*
 * Rendering algorithm for the array implementation
 */
		public void drawDataModel(Graphics g){
			if(t_ == null) return;
			// An empty model draws nothing, and this also guards the read of x_[0] below.
			if(index_ == 0) return;
			b_clear_ = false;
			
			// draw points that can fall on graphics
			drw_index_ = 0;
			// The first point's screen position seeds last_x_ and last_y_, so the polyline begins
			// at that point.
			t_.transform(x_[0], y_[0], drw_x_, drw_y_, 0);
			last_x_ = drw_x_[0];
			last_y_ = drw_y_[0];
			drawImpl(g);
		}
		
		public void drawDataModelInc(Graphics g){
			if(t_ == null) return;
			// A clear since the last draw, or fewer points than were already drawn, forces a full
			// redraw from point 0.
			if(b_clear_ || index_ < drw_index_){
				drawDataModel(g);
			}
			else{
				drawImpl(g);
			}
		}
		
		private void drawImpl(Graphics g){
			int numPoints = 1;
			if(drw_index_ < index_) {
				synchronized (model_) {
					// make sure that the arrays are large enough for the points held now
					ensureDrwSize();
					// Slot 0 holds the last point drawn before, so the new polyline joins on to the
					// earlier segment.
					drw_x_[0] = last_x_;
					drw_y_[0] = last_y_;
					while (drw_index_ < index_) {
						t_.transform(x_[drw_index_], y_[drw_index_], drw_x_, drw_y_, numPoints);
						// A point is kept only if it is more than one pixel away (Manhattan
						// distance) from the last kept one. For example, moving (1,0) is skipped
						// and moving (1,1) is kept.
						if(Math.abs(last_x_ - drw_x_[numPoints]) + Math.abs(last_y_ - drw_y_[numPoints]) > 1) {
							last_x_ = drw_x_[numPoints];
							last_y_ = drw_y_[numPoints];
							numPoints++;
						}
						drw_index_++;
					}
				}
				// The caller's color is restored after drawing, so other drawing on the same
				// Graphics is not affected.
				Color tempColor = g.getColor();
				g.setColor(drawColor_);
				if(numPoints > 1) g.drawPolyline(drw_x_, drw_y_, numPoints);
				g.setColor(tempColor);
			}
		}
		
		
		private void ensureDrwSize() {
			// the last drawn point takes slot 0, so one more slot than new points is needed
			if(drw_x_.length <= index_ - drw_index_) {
				synchronized (model_) {
					// The array grows to twice the number of pending points; for example, 6
					// pending gives length 12.
					int[] tempDrwx = new int[2*(index_ - drw_index_)];
					int[] tempDrwy = new int[2*(index_ - drw_index_)];
					System.arraycopy(drw_x_, 0, tempDrwx, 0, drw_x_.length);
					System.arraycopy(drw_y_, 0, tempDrwy, 0, drw_y_.length);
					drw_x_ = tempDrwx;
					drw_y_ = tempDrwy;
				}
			}
		}
		
		private boolean b_updateLast_ = true;
		private int last_x_;
		private int last_y_;
		private int[] drw_x_;
		private int[] drw_y_;
		private int drw_index_;
		private Color drawColor_;
		private ViewableArea viewableArea_;
		private GraphicsTransform t_;
		ArrayDataModel model_;
	}
}
