package com.melvatec.noc.graph;

import java.text.DecimalFormat;

/**
 * Paints ticks on the axis of a graph.
 * 
 * <br>TickControl's consists of two general properties.
 * <ol type=1>
 *				<li>A destination to render ticks to.
 * 				<li>A way to paint ticks on a graph.
 * </ol>
 * 
 */
 
public interface TickControl
{

	/**
	 * Set the format of the x axis tick labels.
	 */
	void setXDecimalFormat(DecimalFormat nfX_);
	
	/**
   * Set the format of the y axis tick labels.
   */
	void setYDecimalFormat(DecimalFormat nfY_);
	
	/**
	 * Set the spacing of the major x and y axis ticks.
	 */
	void setMajorTickSpacing(double xTickSpacing, double yTickSpacing);
	
	/**
   * Set the spacing of the minor x and y axis ticks.
   * Note: This method is not supported by SimpleTickControl.
   */
  void setMinorTickSpacing(double xTickSpacing, double yTickSpacing);
	
	/**
	 * Set the width of all the ticks.
	 */
	void setTickWidth(int tickWidth_);
	
  /**
   * Set the viewable area of the graph.
   */
	void setViewableArea(ViewableArea area_);
	
  /**
   * Return the contained TickRenderer.
   */
	TickRenderer getTickRenderer();


}
