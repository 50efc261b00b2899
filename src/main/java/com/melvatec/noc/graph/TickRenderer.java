package com.melvatec.noc.graph;

import java.awt.Graphics;

/** <br>The very simplest form of a renderer will only need to paint ticks on
  * a graph.
  */
public interface TickRenderer
{

  /**
   * Supplies the model-to-pixel mapping used when ticks are drawn.
   */
  void setGraphicsTransform(GraphicsTransform t_);




	/**
	* Get the rendering completed.
	* 
	* A renderer will hold the properties needed to render ticks on an graph.
	* The actual drawing of the ticks onto the Graphics is done when the 
	* <code>void drawTicks(Graphics)</code> is called.
	*/
	void drawTicks(Graphics graphics);


	/**
	 * Sets the style used for axis lines and tick marks.
	 */
	void setLineStyle(LineStyle lineStyle_);
	
};
