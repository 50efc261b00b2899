package com.melvatec.noc.graph;

import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.text.DecimalFormat;

/**
 * Default implementation of a class for controlling a View. A {@code DynamicViewControl}
 * is aware of the complete viewable area of a data model for a Graph. It also knows 
 * that actual viewable area that the Graph is currently displaying. The goal of the 
 * {@code DynamicViewControl} class to respond to the addition of points to the DataModel.
 * <p> When new points are added to the Graph's data model, a DynamicViewControl may
 * jump to display the new points. The default response of the {@code DynamicViewControl}
 * class is to jump to the new data. This may be changed by altering the mode of operation.
 * <p> {@code DynamicViewControl} has three modes: SCALE_MODE where the viewable area 
 * of the graph is increased to include the new points, SCROLL_MODE where the view port
 * of the graph is moved to the new data but is not scaled, and STATIC_MODE, no response
 * to new data.
 * */

public class DynamicViewControl implements ViewControl, AdjustmentListener {
	
/**
 * Constructs a DynamicViewControl for the Graph specified by 
 * {@code graph}. The Graph specified must not be null.
 **/  
	public DynamicViewControl(Graph graph){
		graph_ = graph;
		ViewableArea area = graph_.getViewableArea();
		// The bounds are copied, so later changes to the control's total area do not change the
		// graph's area object.
		area_.setBounds(area.minX_, area.minY_, area.maxX_, area.maxY_);
	}
	
/**
 * Sets the behavior of the {@code DynamicViewControl} in response to new 
 * data being added to the DataModel. There are three modes of operation:
 * SCALE_MODE, SCROLL_MODE, and STATIC_MODE. It is important that one of
 * the three mode constants is specified for {@code mode} or else there will
 * be unexpected behavior.
 */
	public void setMode(int mode) {
		mode_ = mode;
	}
	
/**
 * Returns the mode of operation. There are three modes of operation:
 * SCALE_MODE, SCROLL_MODE, and STATIC_MODE.
 */
	public int getMode() {
		return mode_;
	}
	
/**
 * Registers the Adjustable with the DynamicViewControl that will control
 * horizontal scrolling. When the user manipulates the adjustable, the control
 * will take action, if necessary, if not the Adjustable will be updated to
 * match the control.
 */
	public void setHorizontalAdjustable(Adjustable hAdjustable) {
		hAdj_ = hAdjustable;
	}
	
/**
 * Returns the Adjustable that is responsible for controlling the viewable 
 * area in the X direction. If no Adjustable is registered it will return a 
 * null.
 */
	public Adjustable getHorizontalAdjustable() {
		return hAdj_;
	}
	
/**
 * Registers the Adjustable with the DynamicViewControl that will control
 * vertical scrolling. When the user manipulates the adjustable, the control
 * will take action, if necessary, if not the Adjustable will be updated to
 * match the control.
 */
	public void setVerticalAdjustable(Adjustable vAdjustable) {
		vAdj_ = vAdjustable;
	}
	
/**
 * Returns the Adjustable that is responsible for controlling the viewable 
 * area in the Y direction. If no Adjustable is registered it will return a 
 * null.
 */
	public Adjustable getVerticalAdjustable() {
		return vAdj_;
	}
	
/**
 * Zooms in on the area of the graph. The zoom changes the actual viewable 
 * area of the graph.
 */
	public void zoomIn() {
		zoom(1.0/2.0);
	}
	
/**
 * Zooms out on the area of the graph. The zoom changes the actual viewable 
 * area of the graph.
 */
	public void zoomOut() {
		// The extent is multiplied by z; for example, a width of 10 becomes 15, and the result is
		// clamped to the total area.
		zoom(3.0/2.0);
	}
	
/**
 * Centers the requested zoom factor. This method is used by the zoomIn and
 * zoomOut methods.
 */
	public void zoom(double z) {
		ViewableArea current = graph_.getViewableArea();
		double centerX = (current.minX_ + current.maxX_)/2.0;
		// This is half of the new width, measured outward from the center.
		double width = (current.maxX_ - current.minX_)*z/2.0;
		double centerY = (current.minY_ + current.maxY_)/2.0;
		double height = (current.maxY_ - current.minY_)*z/2.0;
		// Each edge is clamped to the total area, so zooming out never goes past the data.
		double minX = Math.max(area_.minX_, centerX - width);
		double minY = Math.max(area_.minY_, centerY - height);
		double maxX = Math.min(area_.maxX_, centerX + width);
		double maxY = Math.min(area_.maxY_, centerY + height);
		zoom(new ViewableArea(minX, minY, maxX, maxY));
	}
	
/**
 * Zooms to the area represented by the ViewableArea area.
 */
	public void zoom(ViewableArea area) {
		vaAdjuster_.adjustViewableArea(area);
		updateGrid(area);
		ViewableArea currentArea = graph_.getViewableArea();
		// The graph's own area object is changed in place as well as set through setViewingArea.
		currentArea.setBounds(area.minX_, area.minY_, area.maxX_, area.maxY_);
		graph_.setViewingArea (currentArea.minX_, currentArea.minY_, 
			currentArea.maxX_, currentArea.maxY_);
		updateAdjustables(currentArea, area_);
		graph_.redraw();
		graph_.update();
	}
	
/**
 * Resets the zoom and shows the complete viewable area.
 */
	public void clearZoom() {
		updateGrid(area_);
		graph_.setViewingArea (area_);
		updateAdjustables(area_, area_);
		graph_.redraw();
		graph_.update();
	}
	
/**
 * Implements the abstract DataModelListener interface in a way that aligns
 * with the behavior indicated by the current mode of operation.
 */
	public synchronized void dataModelChanged(DataModelEvent event) {
		// A clear only causes a repaint; the total area is not reset.
		if(event.getType() == DataModelEvent.POINTS_CLEARED) graph_.redraw();
		if(event.getType() == DataModelEvent.AREA_CHANGED) {
			DataModel source = event.getSource();
			ViewableArea area = source.getArea();
			switch(mode_){
				case SCALE_MODE:
					// The view is reset only when the model's area makes the total area grow,
					// which avoids needless repaints.
					if(area_.union(area)) {
						graph_.setViewingArea (area_.minX_, area_.minY_, 
							area_.maxX_, area_.maxY_);
						graph_.redraw();
					}
					break;
					
				case SCROLL_MODE:
					ViewableArea current = graph_.getViewableArea();
					// The view moves only when the newest point lies outside it. This reads the
					// end point, which throws on an empty model.
					if(current.shift(source.getEndPointX(), source.getEndPointY())) {
						area_.union(current);
						updateAdjustables(current, area_);
						graph_.setViewingArea (current.minX_, current.minY_, current.maxX_, current.maxY_);
						graph_.redraw();
					}
					break;
					
				case STATIC_MODE:
				default:
					break;
			}
		}
	}
	
/**
 * Takes over the new area as the complete area and updates the adjustables
 * to match it.
 */
	public void viewableAreaChanged(ViewableArea v) {
		area_.setBounds(v.minX_, v.minY_, v.maxX_, v.maxY_);
		updateAdjustables(v, area_);
	}
	
/**
 * Returns the viewable area of the points controlled by the DataModel.
 */
	public ViewableArea getViewableArea() {
		return area_;
	}
	
/**
 * Implementation of the AdjustmentEventListener. When the value of a scroll bar
 * changes, this method is called. If the value is going to change the view of
 * the graph, the method will change the view.
 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		int id = e.getAdjustmentType();
		Adjustable adj = e.getAdjustable();
		float scale;
		
		if(id == AdjustmentEvent.UNIT_INCREMENT
		|| id == AdjustmentEvent.UNIT_DECREMENT
		|| id == AdjustmentEvent.BLOCK_INCREMENT
		|| id == AdjustmentEvent.BLOCK_DECREMENT 
		|| id == AdjustmentEvent.TRACK) {
			if(adj == hAdj_){
				ViewableArea current = graph_.getViewableArea();
				scale = adj.getValue();
				// The scroll value is a percentage of the total width on a 0 to 100 scale. For
				// example, value 25 over a total of 0 to 200 puts minX at 50.
				current.shiftBy ((area_.maxX_ - area_.minX_)*scale/100.0
				+ area_.minX_ - current.minX_, 0.0);
				graph_.setViewingArea (current.minX_, current.minY_, current.maxX_, current.maxY_);
				graph_.redraw();
				graph_.update();
			}
			else if(adj == vAdj_){
				ViewableArea current = graph_.getViewableArea();
				// The vertical scroll bar grows downward while y grows upward, so the value is
				// flipped against maximum minus visible.
				scale = (float)(vAdj_.getMaximum() - vAdj_.getVisibleAmount() - vAdj_.getValue());
				current.shiftBy (0.0, (area_.maxY_ - area_.minY_)*scale/100.0
					+ area_.minY_
					- current.minY_);
				graph_.setViewingArea (current.minX_, current.minY_, current.maxX_, current.maxY_);
				graph_.redraw();
				graph_.update();
			}
		}
	}
	
/**
 *	Updates the scroll bars so that the values and visible amount match the
 * viewable area. The area information is used to update the adjustables to
 * indicate the portion of the viewable area in the scroll pane that is visible.
 * Both the total viewable area, {@code total}, and the actual parts of that area that are
 * visible within the scroll pane, {@code area}, must be specified.
 **/
	private void updateAdjustables(ViewableArea area, ViewableArea total) {
		if(hAdj_ != null){
			// Sizes are percentages of the total; a total with zero width here divides by zero
			// before the cast to int.
			int visible = (int)(100.0*(area.maxX_ - area.minX_)/(total.maxX_ - total.minX_));
			int value = (int)(100.0*(area.minX_ - total.minX_)/(total.maxX_ - total.minX_));
			hAdj_.setVisibleAmount(visible);
			hAdj_.setValue(value);
		}
		if(vAdj_ != null){
			int visible = (int)(100.0*(area.maxY_ - area.minY_)/(total.maxY_ - total.minY_));
			int value = (int)(100.0*(area.minY_ - total.minY_)/(total.maxY_ - total.minY_));
			vAdj_.setVisibleAmount(visible);
			// The value is flipped for the same reason as in adjustmentValueChanged: scroll bar
			// values grow downward while y grows upward.
			vAdj_.setValue(vAdj_.getMaximum() - visible - value);
		}
	}
	
	private void updateGrid(ViewableArea viewable){
		graph_.getTickControl().setXDecimalFormat(new DecimalFormat(getDecimalString(vaAdjuster_.getXDecimalPlaces(viewable))));
		graph_.getTickControl().setYDecimalFormat(new DecimalFormat(getDecimalString(vaAdjuster_.getYDecimalPlaces(viewable))));
		// The view is split into five equal steps for both the grid and the ticks.
		double xSpacing = (viewable.maxX_ - viewable.minX_)/5.0;
		double ySpacing = (viewable.maxY_ - viewable.minY_)/5.0;
		graph_.setGridSpacing(xSpacing, ySpacing);
		graph_.setTickSpacing(xSpacing, ySpacing);
	}

	String getDecimalString(int decimalPlaces){
		switch (decimalPlaces){
			case 1:
				return "0.0";
			case 2:
				return "0.00";
			case 3:
				return "0.000";
			default:
				// Any count other than 1 to 3, including 0, uses four decimal places.
				return "0.0000";
		}
	}

/**
 * Total area of the data shown on the graph.
 **/	
	protected ViewableArea area_ = new ViewableArea();
	
/**
 * Graph associated with this control.
 **/
	protected Graph graph_;
	
/**
 * Current mode of the view control.
 **/
	protected int mode_ = SCROLL_MODE;
	
/**
 * Adjustable responsible for horizontal scrolling
 **/
	protected Adjustable hAdj_;
	
/**
 * Adjustable responsible for vertical scrolling
 **/
	protected Adjustable vAdj_;

	protected ViewableAreaAdjuster vaAdjuster_ = new ViewableAreaAdjuster();
	
/**
 * Indicates the control will not respond to new data. The view is static.
 **/
	public static final int STATIC_MODE = 0;
	
/**
 * Indicates the control responds to new data by scaling the view to include.
 **/
	public static final int SCALE_MODE = 1;
	
/**
 * Indicates the control will scroll the visible graph area to the most
 * recently added point.
 **/
	public static final int SCROLL_MODE = 2;

}
