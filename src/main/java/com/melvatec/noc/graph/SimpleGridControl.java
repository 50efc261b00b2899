/*
 * Serves as both grid controller and its own renderer. drawGrid needs the area and transform set
 * first; it maps the area corners to pixels, then draws vertical lines followed by horizontal
 * lines through the line style, each spanning the full pixel extent.
 */
package com.melvatec.noc.graph;

import java.awt.Graphics;

/**
 * A simple model for grid control.
 */
public class SimpleGridControl implements GridControl, GridRenderer
{
	/**
	 * Sets grid spacing for the x and y axes.
	 */
	public void setSpacing(double xSpacing, double ySpacing) {
		// Resets any line style chosen earlier to solid, so setLineStyle must follow setSpacing to
		// take effect.
		lineStyle_ = new SolidLineStyle();
		xGridSpacing_ = xSpacing;
		yGridSpacing_ = ySpacing;
	}

	public void setViewableArea(ViewableArea a) {
		area_ = a;
	}

	public void setLineStyle(LineStyle lineStyle) {
		lineStyle_ = lineStyle;
	}

	public GridRenderer getGridRenderer() {
		return this;
	}

	public void setGraphicsTransform(GraphicsTransform t) {
		t_ = t;
	}

	public void drawGrid(Graphics g) {
		int[] xpt = new int[1];
		int[] ypt = new int[1];

		t_.transform(area_.maxX_, area_.maxY_, xpt, ypt, 0);
		int maxXPixel = xpt[0];
		int maxYPixel = ypt[0];

		t_.transform(area_.minX_, area_.minY_, xpt, ypt, 0);
		int minXPixel = xpt[0];
		int minYPixel = ypt[0];

		// Lines start at the area minimum and stop before the maximum: minX 0, maxX 2, spacing 1
		// draws lines at 0 and 1 only.
		for (double x = area_.minX_; x < area_.maxX_; x += xGridSpacing_) {
			t_.transform(x, 0.0, xpt, ypt, 0);
			lineStyle_.drawLine(g, xpt[0], minYPixel, xpt[0], maxYPixel);
		}

		for (double y = area_.minY_; y < area_.maxY_; y += yGridSpacing_) {
			t_.transform(0.0, y, xpt, ypt, 0);
			lineStyle_.drawLine(g, minXPixel, ypt[0], maxXPixel, ypt[0]);
		}
	}

	private double xGridSpacing_;
	private double yGridSpacing_;
	private LineStyle lineStyle_;
	private ViewableArea area_;
	private GraphicsTransform t_;
}
