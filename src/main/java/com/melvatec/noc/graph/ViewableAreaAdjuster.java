package com.melvatec.noc.graph;

/** Makes subtle changes to ViewableArea objects to make them look more
  * natural with the way numbers are used: the bounds are rounded outward
  * to the order of magnitude of the range.
  */
public class ViewableAreaAdjuster 
{

  /**
   * Rounds each pair of bounds outward to the scale of its range; for example x from 3 to 47 has
   * range 44, scale 10, giving bounds 0 to 50.
   */
  public void adjustViewableArea(ViewableArea area)
  {
    double val = mScale(area.maxX_ - area.minX_);
    area.maxX_ = upperVal(area.maxX_, val);
    area.minX_ = lowerVal(area.minX_, val);

    val = mScale(area.maxY_ - area.minY_);
    area.maxY_ = upperVal(area.maxY_, val);
    area.minY_ = lowerVal(area.minY_, val);
  }

	public int getXDecimalPlaces(ViewableArea area){
    return decimalPlacesImpl(area.maxX_ - area.minX_);
	}

  public int getYDecimalPlaces(ViewableArea area)
  {
    return decimalPlacesImpl(area.maxY_ - area.minY_);
  }

  /**
   * Returns the power of ten that brings the magnitude into the range 1 to 10; zero range returns
   * 1 so the loops cannot spin forever.
   */
  double mScale(double val)
  {
    if(val == 0.0)
      return 1.0;

    double scale = 1.0;
    
    // Exactly 10 is not divided, so a range of 10 gives scale 1, not 10.
    while(Math.abs(val) > 10.0){
      val /= 10.0;
      scale *= 10.0;
    }

    while(Math.abs(val) < 1.0){
      val *= 10.0;
      scale /= 10.0;
    }

    return scale;
  }

  /**
   * Rounds down to a multiple of scale; the cast truncates toward zero, and a negative value
   * steps one further. For example -25 with scale 10 gives -30, while an exact -20 still drops
   * to -30.
   */
  double lowerVal(double val, double scale)
  {
    int neg = 0;
    if(val < 0.0)
      neg = -1;

    return ((int) (val / scale) + neg) * scale;
  }

  /**
   * Rounds up; a positive value always gains one step even when it is already a multiple, for
   * example 50 with scale 10 gives 60.
   */
  double upperVal(double val, double scale)
  {
    int add = 1;
    if(val < 0.0)
      add = 0;
    
    return ((int) (val / scale) + add) * scale;
  } 

  /**
   * Returns one place more than the leading zeros of a range below 1; for example 0.05 gives 3,
   * and a range of 1 or more gives 1.
   */
  int decimalPlacesImpl(double val)
  {
    if( val == 0.0)
      return 2;

    int places = 1;
    
    while(Math.abs(val) < 1.0){
      val *= 10.0;
      places++;
    }
    
    return places;
  }


}
