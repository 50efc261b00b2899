/*
 * Draws axis lines along the minimum-x and minimum-y edges of the viewable area, with major ticks
 * and formatted labels, acting as both the tick settings and their renderer. drawTicks uses the
 * transform, area, spacing and line style without checks, so setGraphicsTransform, setViewableArea
 * and setMajorTickSpacing must be called first. Each tick value is mapped to pixels through the
 * transform.
 */
package com.melvatec.noc.graph;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DecimalFormat;

public class SimpleTickControl implements TickControl, TickRenderer
{

  public SimpleTickControl()
  {
  }



  //
  // Methods from TickControl.
  //

  public void setXDecimalFormat(DecimalFormat nfX_){ this.nfX_ = nfX_; }
  public DecimalFormat getXDecimalFormat() { return nfX_; }
  
  public void setYDecimalFormat(DecimalFormat nfY_) { this.nfY_ = nfY_; }
  public DecimalFormat getYDecimalFormat() { return nfY_; }

  public void setMajorTickSpacing(double xTickSpacing_, double yTickSpacing_)
  {
    // Installs a new solid style, which replaces any style set earlier by setLineStyle, so a
    // custom style must be set after this call.
    lineStyle_ = new SolidLineStyle();
    this.xTickSpacing_ = xTickSpacing_;
    this.yTickSpacing_ = yTickSpacing_;
  }

  public void setMinorTickSpacing(double xSpacing, double ySpacing)
  {
    // not supported yet.
  }

  public void setTickWidth(int tickWidth_)
  {
    this.tickWidth_ = tickWidth_;
  }

  public void setViewableArea(ViewableArea area_)
  {
    this.area_ = area_;
  }

  public void setLineStyle(LineStyle lineStyle_)
  {
    this.lineStyle_ = lineStyle_;
  }

  public TickRenderer getTickRenderer()
  {
    return this;
  }


  //
  // Methods from TickRenderer.
  //


  public void setGraphicsTransform(GraphicsTransform t_)
  {
    this.t_ = t_;
  }


  public void drawTicks(Graphics graphics)
  {
    // One-element output buffers reused by every transform call, which writes its pixel result
    // into index 0.
    int[] xs = new int[1];
    int[] ys = new int[1];

    // Compute axis intercept values and pixels.
    t_.transform(area_.maxX_, area_.maxY_, xs, ys, 0);
    int maxXPixel = xs[0];
    int maxYPixel = ys[0];
    t_.transform(area_.minX_, area_.minY_, xs, ys, 0);
    int minXPixel = xs[0];
    int minYPixel = ys[0];

    FontMetrics fontMetrics = graphics.getFontMetrics();

    // Draw the y axis.
    lineStyle_.drawLine(graphics, minXPixel, minYPixel, minXPixel, maxYPixel);
    // draw the ticks on the y axis.

    for( double y = area_.minY_; y < area_.maxY_; y += yTickSpacing_){

      // Only the pixel y is used here. Ticks run from minY in steps while below maxY, so 0 to 10
      // by 2.5 gives ticks at 0, 2.5, 5 and 7.5, and the spacing must be positive for the loop to
      // end.
      t_.transform(0.0, y, xs, ys, 0);
      // Integer halving centers the tick on the axis: a width of 10 gives 5 pixels on each side,
      // and a width of 7 gives 3.
      lineStyle_.drawLine(graphics, minXPixel - (tickWidth_/2), ys[0],
                                    minXPixel + (tickWidth_/2), ys[0]); 
      
      // The label starts at pixel x 1, with its baseline lowered by half the ascent to roughly
      // center it on the tick.
      graphics.drawString(nfY_.format(y),
                          1,
                          ys[0] + fontMetrics.getAscent()/2);
   }

    // Draw the x axis.
    lineStyle_.drawLine(graphics, minXPixel, minYPixel, maxXPixel, minYPixel);
    // draw the ticks on the x axis.

    for( double x = area_.minX_; x < area_.maxX_; x += xTickSpacing_){

      t_.transform(x, 0.0, xs, ys, 0);
      lineStyle_.drawLine(graphics, xs[0],
                                    minYPixel - (tickWidth_/2), xs[0],
                                    minYPixel + (tickWidth_/2)); 
      
      // Center the tick label horizontally on the tick.
      String label = nfX_.format(x);
      // The baseline sits below the tick's lower end by the font ascent plus 2 pixels.
      graphics.drawString(label,
                          xs[0] - fontMetrics.stringWidth(label) / 2,
                          minYPixel + (tickWidth_/2) + fontMetrics.getAscent() 
                                                      + 2);
    }
  }


  DecimalFormat nfX_ = new DecimalFormat("0.00");
  DecimalFormat nfY_ = new DecimalFormat("0.00");
  private double xTickSpacing_;
  private double yTickSpacing_;
  private LineStyle lineStyle_;
  private ViewableArea area_;
  private GraphicsTransform t_;
  private int tickWidth_ = 10;

};
