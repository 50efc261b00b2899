package com.melvatec.noc.graph;

/**
 * A controller for grid.
 */
public interface GridControl
{
	/**
	 * Sets grid spacing for the x and y axes.
	 */
	public void setSpacing(double xSpacing, double ySpacing);

	/**
	 * Implementations keep the given area, so later changes to it take effect.
	 */
	public void setViewableArea(ViewableArea a);
	public GridRenderer getGridRenderer();
}
