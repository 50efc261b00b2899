/*
 * Draws plain lines in an optional color; with no color set, a line uses whatever color the
 * Graphics already holds.
 */
package com.melvatec.noc.graph;

import java.awt.Color;
import java.awt.Graphics;

public class SolidLineStyle implements LineStyle
{
  public SolidLineStyle()
  {
  }

  public void setLineColor(Color color_)
  {
    this.color_ = color_;
  }

  public void drawLine(Graphics graphics, int x1, int y1, int x2, int y2)
  {

    if(color_ != null)
      graphics.setColor(color_);

    graphics.drawLine(x1, y1, x2, y2);

  }


  private Color color_;

};
