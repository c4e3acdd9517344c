/*
 * Pairs a spline control point with its weight, defaulting to 1.
 */
package com.jalberen.cnccadview;

public class RationalBSplinePoint {
	public PointD MyPoint = new PointD();
	public double  Weight = 1.0;

	public RationalBSplinePoint(PointD myPoint, double weight){
		MyPoint = myPoint;
		Weight = weight;
	}
}
