/*
 * A TickRenderer whose methods all do nothing, so drawing ticks with it leaves the Graphics
 * unchanged.
 */
package com.melvatec.noc.graph;

import java.awt.Graphics;

public class TickRendererImpl implements TickRenderer
{

  public void setGraphicsTransform(GraphicsTransform t_)
  {
  }

  public void setLineStyle(LineStyle lineStyle_)
  {
  }

  public void drawTicks(Graphics graphics)
  {

  }

}
