package com.melvatec.noc.graph;

/** Defines transforms that take double x,y point data and
	  transforms them into int pixel point data.
	  Int arrays are used for the x and y pixel values.
	  */
public interface GraphicsTransform {

	/** Creates two lists of pixel values from a list of model points given.
		  The number of model points is specified by the num parameter. The
		  pixel point arrays will hold the recently created pixel points.
		  The index parameter defines where to start at
		  the arrays.
		  */
	void transform( double[] mX, double[] mY, int[] pX, int[] pY
		    , int index , int num);

	/** Transforms a single model point into pixel point values, stored
		  at the given index of the pixel arrays.
		  */
	void transform( double mX, double mY, int[] pX, int[] pY
		    , int index);

};
