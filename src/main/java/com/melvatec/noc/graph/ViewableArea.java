package com.melvatec.noc.graph;

/** A class that describes the area of a graphics transform.
  * <br>The ViewableArea defines a rectangle which limits the current view of
  * the model which is associated with it.  ViewableAreas in general do not
  * do any data point transforming, but is a simple class designed to hold
  * a specification of an area. 
  */
public class ViewableArea
{

  /** Default constructor.
    * <br>Default viewable area is has all bounds set to 0.0.
    */
	public ViewableArea()
	{
		// A zero-size area at the origin; union calls then grow it, but it always includes 0,0.
		this(0.0, 0.0, 0.0, 0.0);
	}

  /** Bounds constructor.
    */
	public ViewableArea(double minX_, double minY_, double maxX_, double maxY_)
	{
		this.minX_ = minX_;
		this.minY_ = minY_;
		this.maxX_ = maxX_;
		this.maxY_ = maxY_;
	}

	/** Copy constructor.
	  */
	public ViewableArea(ViewableArea area)
	{
		minX_ = area.minX_;
		minY_ = area.minY_;
		maxX_ = area.maxX_;
		maxY_ = area.maxY_;				
	}

	/** Sets the bounds of the viewable area.
	  */
	public void setBounds(double minX_, double minY_, double maxX_, double maxY_)
	{
		this.minX_ = minX_;
		this.minY_ = minY_;
		this.maxX_ = maxX_;
		this.maxY_ = maxY_;
	}
			
  /** Tests if a data point is inside this area.
    * @return true if the point is inside this area.
    */
	public boolean contains(double x, double y)
	{
		// Bounds are inclusive on every side.
		return ( minX_ <= x && x <= maxX_
			 && minY_ <= y && y <= maxY_);
	}

  /** Tests if the viewable area specified is inside this area.
    * <br>Note that if the two areas are equivalent, the contains method will
    * return true.
    * @return true if the specified area is inside this area.
    */
	public boolean contains(ViewableArea area)
	{
		// Tests all four corners, so an area equal to this one is contained.
		return ( minX_ <= area.minX_ && area.minX_ <= maxX_
			 && minX_ <= area.maxX_ && area.maxX_ <= maxX_
			 && minY_ <= area.minY_ && area.minY_ <= maxY_
			 && minY_ <= area.maxY_ && area.maxY_ <= maxY_);
	}
	
  /** Expands this area so that the point is included.
    * <br>Note this method simply expands the bounds only.
    * @return Returns true if the bounds was changed to 
    *         accommodate the point, false otherwise.
    */
	public boolean union( double x, double y)
	{
		// Tests each axis separately, so a point can widen both the x and the y bounds in one
		// call.
		boolean b = false;

		// Expand if necessary to include incoming point.
		if ( x < minX_){
			minX_ = x;
			b = true;
		}else
			if ( x > maxX_){
			maxX_ = x;
			b = true;
		}

		if ( y < minY_){
			minY_ = y;
			b = true;
		}else
			if ( y > maxY_){
			maxY_ = y;
			b = true;
		}
		return b;
	}

  /** Expands this area so that all points of the specified area are included.
    * @return Returns true if the bounds was changed to 
    *         accommodate the area, false otherwise.
    */
	public boolean union(ViewableArea area)
	{
		boolean b = false;

		// Expand if necessary to include incoming area.
		if ( area.minX_ < minX_){
			minX_ = area.minX_;
			b = true;
		}
		if ( area.maxX_ > maxX_){
			maxX_ = area.maxX_;
			b = true;
		}

		if ( area.minY_ < minY_){
			minY_ = area.minY_;
			b = true;
		}
		if ( area.maxY_ > maxY_){
			maxY_ = area.maxY_;
			b = true;
		}
		return b;
	}
	
  /** Shrinks this area to its intersection with the specified area.
    * @return false if the areas do not overlap; this area is then unchanged.
	  */
	public boolean intersection(ViewableArea area)
	{
		// The new bounds are built in locals and stored only after every disjointness check
		// passes, so a false return leaves this area unchanged.
		double mx;
		double mn;

		// For example this x range 0 to 10 against 5 to 20 gives mx 10 and mn 5.
		if(maxX_ < area.maxX_){
			// Touching edges still count as overlapping, giving a zero-width result.
			if(maxX_ < area.minX_)
				return false;
			mx = maxX_;
		}else
			mx = area.maxX_;

		if(area.minX_ < minX_){
			if(area.maxX_ < minX_)
				return false;
			mn = minX_;
		}else
			mn = area.minX_;

		double my;
		double ny;
		if(maxY_ < area.maxY_){
			if(maxY_ < area.minY_)
				return false;
			my = maxY_;
		}else
			my = area.maxY_;

		if(area.minY_ < minY_){
			if(area.maxY_ < minY_)
				return false;
			ny = minY_;
		}else
			ny = area.minY_;
		
		maxX_ = mx;
		minX_ = mn;
		maxY_ = my;
		minY_ = ny;

		return true;
	}

  /** Shifts this viewable area so that the point defined by the arguments
    * is included in the area.
    * <br>The size of the area will not change.
    */
	public boolean shift( double mX, double mY)
	{
		// Shift if necessary to include incoming point.
		boolean b = false;
		// A point below the range moves both ends down by the gap, so the width stays the same;
		// for example 0 to 10 shifted to include -3 becomes -3 to 7.
		if ( mX < minX_){
			double diff = minX_ - mX;
			maxX_ -= diff;
			minX_ = mX;
			b = true;
		}else
			if ( mX > maxX_){
				double diff = mX - maxX_;
				minX_ += diff;
				maxX_ = mX;
				b = true;
			}

		if ( mY < minY_){
			double diff = minY_ - mY;
			maxY_ -= diff;
			minY_ = mY;
			b = true;
		}else
			if ( mY > maxY_){
				double diff = mY - maxY_;
				minY_ += diff;
				maxY_ = mY;
				b = true;
			}
		
		return b;	
	}

  /** Shifts the entire area by the specified x and y amount.
    */
	public void shiftBy( double mX, double mY)
	{
		minX_ += mX;
		maxX_ += mX;
		minY_ += mY;
		maxY_ += mY;
	}

	public double minX_;
	public double minY_;
	public double maxX_;
	public double maxY_;
};
