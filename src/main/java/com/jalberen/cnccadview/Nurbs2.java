/*
 * Converts a rational B-spline curve, given as weighted 2D control points, a degree and a knot
 * vector, into a polyline of PointD samples. NurbSplineToLines rescales the knots to 0..1, blends
 * control points with basis values from Nip at evenly spaced parameters, and ends on the last
 * control point. With no step size given, GetStepsFromTolerance finds one by doubling a trial step
 * against a chord-error tolerance.
 */
package com.jalberen.cnccadview;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Nurbs2 {
    /**
     * Builds the degree-0 values over spans i..i+p+1 in N, then raises them one degree per pass in
     * place, so N[0] ends as the basis value of function i at u.
     */
    private static double Nip(int i, int p, List<Double> U, double u)
    {
    	int m;
    
	    double[] N = new double[p+1];
		
	    // special cases
	    m=U.size()-1;
	    // At the knot vector's two ends the first and last functions equal 1, a case the half-open
	    // span test below would reject for u at the last knot.
	    if (i==0 && u==U.get(0)) return 1;
	    if (i== m-p-1 && u==U.get(m)) return 1;
	    if (u < U.get(i) || u>=U.get(i+p+1)) return 0;
	
	    for (int j =0 ;j<=p;j++)
	    {
	    	if (u >= U.get(i+j) && u < U.get(i+j+1)){
	    		N[j]=1;
	    	} else {
	    		N[j]=0;
	    	}
	    }
	    
	    for (int k=1;k<=p;k++)
	    {
	        double saved;
	        if (N[0] == 0){
	        	saved=0.0f;
	        } else {
	        	double d1 = u-U.get(i);
	        	saved= N[0]*d1/ (U.get(i+k)-U.get(i));
	        }
	        for (int j=0;j<p-k+1;j++)
	        {
	        	double Uleft=U.get(i+j+1);
	        	double Uright=U.get(i+j+k+1);
	            if (N[j+1] == 0){
	                N[j]=saved;
	                saved=0.0f;
	            } else {
	                double temp=N[j+1]/(Uright-Uleft);
	                N[j]=saved+(Uright-u)*temp;
	                saved =(u-Uleft)*temp;
	            }
	        }
	    }
	    return N[0];
    }

    /**
     * Rescales knots linearly so the smallest becomes 0 and the largest 1, e.g. [0,0,2,4,4]
     * becomes [0,0,0.5,1,1].
     */
    public static List<Double>  EqualizeKnotVector(List<Double> knotlist)
    {
        List<Double> newlist = new ArrayList<Double>();
        double maxd = -9.99999999E08;
        double mind = 9.99999999E08;

        for (Double d : knotlist)
        {
            if (d > maxd){
                maxd = d;
            }
            if (d < mind){
                mind = d;
            }
        }

        for (int k = 0; k < knotlist.size(); k++)
        {
            newlist.add( (knotlist.get(k)-mind)/(maxd-mind));
        }
        return newlist;
    }
    
    public static double LineLen(double x1,double y1, double x2, double y2){
    	double a = Math.abs(x1-x2);
    	double b = Math.abs(y1-y2);
    	return Math.sqrt(a*a+b*b);
    }
    
    public static double GetStepsFromTolerance(List<RationalBSplinePoint> weightedPointSeries,int degree,List<Double> knotlist, double Tolerance){


        double step = .0025;
        List<PointD> OldList = NurbSplineToLines(weightedPointSeries, degree, knotlist, 0, step);

        boolean again = true;
        while (again){
            step = step * 2;
            List<PointD> list = NurbSplineToLines(weightedPointSeries, degree, knotlist, 0, step);

            Double MaxError = 0.0;
            //
            // Find Max error
            //
            for (int i = 0; i < list.size()-1; i++){
            	if (list.get(i) != null){
	                PointD A1 = list.get(i);
	                PointD A2 = list.get(i+1);
	                // With the step doubled, new points i and i+1 match old points 2i and 2i+2, so
	                // old point 2i+1 lies on the curve between them.
	                PointD B1 = OldList.get(i*2+1);
	
	                Double AA1 = LineLen(A1.X, A1.Y,A2.X, A2.Y)/2;
	                Double AB1 = LineLen(A1.X, A1.Y,B1.X, B1.Y);
	
	                // Height of the triangle from B1 over the chord, taking B1 as equidistant from
	                // both ends; a negative root gives NaN and counts as zero.
	                Double C = Math.sqrt((AB1*AB1)-(AA1*AA1));
	
	                if (C.isNaN()){ C = 0.0;}
	                if (C > MaxError){ MaxError = C; }
            	}
            }

            Log.d("ContentValues", "Max Error: " + MaxError + " - step: "+ step + " - Tol.: " + Tolerance);


            // Doubling continues while the error stays under tolerance; once exceeded, step is
            // halved back to the last passing size.
            if (MaxError < Tolerance){
                OldList = list;
                again = true;
            } else {
                again = false;
                step = step/2;
                Log.d("ContentValues", "Final: " + MaxError + " - step: "+ step );
            }
            if (list.size() < 2)
            {
                again = false;
                step = step / 2;
                Log.d("ContentValues", "Final: " + MaxError + " - step: " + step);
            }
            // A step above 1 leaves no samples inside the curve.
            if (step > 1)
            {
                again = false;
            }
        }




        return step;

    }

    public static List<PointD> NurbSplineToLines(List<RationalBSplinePoint> weightedPoints,int Degree,List<Double> KnotVector, double Tolerance,double StepSize) {
        List<Double> list = EqualizeKnotVector(KnotVector);
        if (StepSize == 0){
            StepSize = GetStepsFromTolerance(weightedPoints, Degree, list, Tolerance);
        }
    
        // E.g. StepSize 0.25 gives 5 steps and samples at u 0, 0.25, 0.5 and 0.75; u=1 is covered
        // by the last control point added after the loop.
        int iNumSteps=(int)(1f/StepSize);

        iNumSteps++;

        List<PointD> Result = new ArrayList<PointD>();

        int iNum;
        double i;

        for (iNum=0;iNum<iNumSteps-1;iNum++)
        {
            i = iNum*StepSize;
            double rationalWeight = 0;

            // The weighted sum of basis values is the divisor that makes the point below a
            // rational average of the control points.
            for (int j = 0;j<weightedPoints.size();j++)
            {
                double d = Nip(j,Degree,list,i);
                rationalWeight=rationalWeight+(weightedPoints.get(j).Weight*d);
            }

            double x = 0f;
            double y = 0f;

            for (int j=0;j<weightedPoints.size();j++)
            {
                double temp = Nip(j, Degree, list, i);

                double d = weightedPoints.get(j).MyPoint.X;
                x = x + (weightedPoints.get(j).Weight * d * temp / rationalWeight);

                d = weightedPoints.get(j).MyPoint.Y;
                y = y + (weightedPoints.get(j).Weight * d * temp / rationalWeight);
            }
            Result.add(new PointD(x,y));
        }
        Result.add(weightedPoints.get(weightedPoints.size()-1).MyPoint);
        return Result;
    }
}
