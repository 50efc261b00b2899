package com.melvatec.noc.graph;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Defines the interface for drawing a DataModel to a graphics context.
 * Implementers of this interface need to define how the data are rendered to
 * the graphics context.
 */
public interface DataModelRenderer {

/**
 * Renders the model to the graphics context.
 */
	public void drawDataModel(Graphics g);
	
/**
 * Renders the model to the graphics context. Incremental drawing is allowed
 * to improve rendering performance.
 */
	public void drawDataModelInc(Graphics g);
	
	
/**
 * Sets the transformation to be used by the renderer when it renders the
 * model to the graphics context.
 */
 	public void setGraphicsTransform(GraphicsTransform t);
	
/**
 * Sets the viewable area that restricts the model data that is rendered.
 */
	public void setViewableArea(ViewableArea visibleArea);
	
/**
 * Sets the color that is used to draw data points.
 */
 	public void setLineColor(Color c);
 
}
