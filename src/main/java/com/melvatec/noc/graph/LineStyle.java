/*
 * Declares a line color setter and drawing one pixel-space line.
 */
package com.melvatec.noc.graph;

import java.awt.Color;
import java.awt.Graphics;

public interface LineStyle
{
	public void setLineColor(Color color);
	public void drawLine(Graphics g, int x1, int y1, int x2, int y2);
}
