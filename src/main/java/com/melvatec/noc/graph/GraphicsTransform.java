package com.melvatec.noc.graph;

/**
 * The <code>GraphicsTransform</code> class defines an
 * affine transformation from 2D double coordinates to 2D
 * graphics coordinates which are composed of
 * the following three operations:
 * (1) subtract from both coordinates a pair of offsets,
 * (2) multiply both coordinates by a pair of scaling factors,
 * (3) truncate the results to integer values and add a pair of
 * pixel offsets to get the pixel coordinates.
 */
public class GraphicsTransform
{

	/**
	 * Creates a <code>GraphicsTransform</code> instance having
	 * the specified parameters.
	 * @param xScale the scaling value for the x coordinate.
	 * @param yScale the scaling value for the y coordinate.
	 * @param xOffset the offset for the x value.
	 * @param yOffset the offset for the y value.
	 * @param xPixelOffset the offset for the x value in pixel.
	 * @param yPixelOffset the offset for the y value in pixel.
	 */
	GraphicsTransform(double xScale, double yScale,
	                  double xOffset, double yOffset,
	                  int xPixelOffset, int yPixelOffset)
	{
		xScale_ = xScale;
		yScale_ = yScale;
		xOffset_ = xOffset;
		yOffset_ = yOffset;
		xPixelOffset_ = xPixelOffset;
		yPixelOffset_ = yPixelOffset;

	}
	/**
	 * Converts npts points, reading from offsetJ and writing from offsetI; the arrays must hold
	 * that many entries past each offset.
	 */
	public void transform(double[] x, double[] y, int offsetJ,
	                      int[] xDest, int[] yDest, int offsetI, int npts)
	{
		for (int i = 0; i < npts; i++) {
			// The cast truncates toward zero, so negative values round up rather than down.
			xDest[offsetI] = (int) (xScale_ * (x[offsetJ] - xOffset_)) + xPixelOffset_;
			yDest[offsetI] = (int) (yScale_ * (y[offsetJ] - yOffset_)) + yPixelOffset_;
			offsetI++;
			offsetJ++;
		}
	}


	/** Creates two lists of pixel values from a list of model points given.
		  The number of model points is specified by the num parameter. The
		  pixel point arrays will hold the recently created pixel points.
		  The index parameter defines where to start at
		  the arrays.
		  */
	public void transform(double[] mX, double[] mY, int[] pX, int[] pY, int index, int num)
	{
		transform(mX, mY, index, pX, pY, index, num);
	}

	public void transform(double x, double y, int[] xDest, int[] yDest, int offsetJ)
	{
		xDest[offsetJ] = (int) (xScale_ * (x - xOffset_)) + xPixelOffset_;
		yDest[offsetJ] = (int) (yScale_ * (y - yOffset_)) + yPixelOffset_;
	}

	/**
	 * This inverse divides by the scale, so a zero scale gives infinite or NaN results.
	 */
	public void invTransform(int[] x, int[] y, int offsetJ,
	                         double[] xDest, double[] yDest, int offsetI, int npts)
	{
		for (int i = 0; i < npts; i++) {
			xDest[offsetI] = (x[offsetJ] - xPixelOffset_) / xScale_ + xOffset_;
			yDest[offsetI] = (y[offsetJ] - yPixelOffset_) / yScale_ + yOffset_;
			offsetI++;
			offsetJ++;
		}
	}

	/**
	 * Inverse of the single-point transform, up to the truncation lost in the forward step.
	 */
	public void invTransform(int x, int y, double[] xx, double[] yy, int offset)
	{
		xx[offset] = (x - xPixelOffset_) / xScale_ + xOffset_;
		yy[offset] = (y - yPixelOffset_) / yScale_ + yOffset_;
	}

	public void setScale(double xScale, double yScale)
	{
		xScale_ = xScale;
		yScale_ = yScale;
	}

	public double getXScale()
	{
		return xScale_;
	}

	public double getYScale()
	{
		return yScale_;
	}

	public void setOffset(double xOffset, double yOffset)
	{
		xOffset_ = xOffset;
		yOffset_ = yOffset;
	}

	public double getXOffset()
	{
		return xOffset_;
	}

	public double getYOffset()
	{
		return yOffset_;
	}

	public void setPixelOffset(int xOffset, int yOffset)
	{
		xPixelOffset_ = xOffset;
		yPixelOffset_ = yOffset;
	}

	public int getXPixelOffset()
	{
		return xPixelOffset_;
	}

	public int getYPixelOffset()
	{
		return yPixelOffset_;
	}

	private double xScale_;
	private double yScale_;
	private double xOffset_;
	private double yOffset_;

	private int xPixelOffset_;
	private int yPixelOffset_;
}
