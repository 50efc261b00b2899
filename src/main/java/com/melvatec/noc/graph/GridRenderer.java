/*
 * Declares grid drawing through a settable coordinate transform and line style.
 */
package com.melvatec.noc.graph;

import java.awt.Graphics;

public interface GridRenderer
{
	public void setGraphicsTransform(GraphicsTransform t);
	public void setLineStyle(LineStyle lineStyle);
	public void drawGrid(Graphics g);
}
