package com.melvatec.noc.graph;

import java.awt.Color;
import java.awt.Graphics;

/**
 * LineStyle that renders dashed lines. Allows the user to set the line length
 * and the space length between lines.
 */
public class DashedLineStyle implements LineStyle {

	
	public DashedLineStyle() {
		this(10,5);
	}
	
	public DashedLineStyle(int l, int s) {
		// Lengths of zero or less fall back to the defaults, so the drawing loop below always
		// makes progress.
		if(l > 0) {
			dashLength_ = l;
		}
		else {
			dashLength_ = 10;
		}
		if(s > 0) {
			spaceLength_ = s;
		}
		else {
			spaceLength_ = 5;
		}
	}
	
	public void setLineColor(Color c) {
		color_ = c;
	}
	
	public void drawLine(Graphics g, int fromX, int fromY, int toX, int toY) {
		if(color_ != null) g.setColor(color_);
		int deltaX = toX - fromX;
		int deltaY = toY - fromY;
		// The length is truncated to whole pixels, so lines shorter than one pixel draw nothing.
		int length = (int)Math.sqrt(deltaX*deltaX + deltaY*deltaY);
		if(length == 0) {
			return;
		}
		int numOfSeg = length;
		boolean b_draw = true;
		int newX = fromX;
		int newY = fromY;
		while(numOfSeg > 0) {
			int segment;
			if(b_draw) {
				segment = Math.min(dashLength_, numOfSeg);
				// Each step is a fraction of the full delta, in integer math. For example, a delta
				// of (30,40) gives length 50, and a dash of 10 moves by (6,8).
				newX = deltaX*segment/length + newX;
				newY = deltaY*segment/length + newY;
				g.drawLine(fromX, fromY, newX, newY);
			}
			else {
				segment = Math.min(spaceLength_, numOfSeg);
				newX = deltaX*segment/length + newX;
				newY = deltaY*segment/length + newY;
			}
			b_draw = (!b_draw);
			numOfSeg -= segment;
			fromX = newX;
			fromY = newY;
		}
	}
	
/**
 * Sets the length of the dashes (lines).
 */
	public void setDashLength(int l) {
		if(l > 0) {
			dashLength_ = l;
		}
		else {
			dashLength_ = 10;
		}
	}
	
/**
 * Returns the length of the dashes (lines).
 */
	public int getDashLength() {
		return dashLength_;
	}
	
/**
 * Sets the length of the spaces between the dashes (lines).
 */
	public void setSpaceLength(int s) {
		if(s > 0) {
			spaceLength_ = s;
		}
		else {
			spaceLength_ = 5;
		}
	}
	
/**
 * Returns the length of the spaces between the dashes (lines).
 */
	public int getSpaceLength() {
		return spaceLength_;
	}
	
	private int dashLength_;
	private int spaceLength_;
	private Color color_;
}
