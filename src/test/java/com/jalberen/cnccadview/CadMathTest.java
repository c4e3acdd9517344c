/*
 * Checks the geometry helpers of CadMath and the spline flattening of Nurbs2 against cases small
 * enough to work by hand. It includes each null result for parallel, missing, degenerate or
 * collinear input, and runs under Robolectric because results come back as Android PointF values.
 */
package com.jalberen.cnccadview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CadMathTest {

    @Test
    public void lineAngleCoversEachQuadrantAndAxis() {
        // Angles run from +X up to 360: (√3, 1) is 30 degrees and (1, -√3) is 300 rather than -60.
        assertEquals(30, CadMath.LineAngle(0, 0, Math.sqrt(3), 1), 1e-9);
        assertEquals(120, CadMath.LineAngle(0, 0, -1, Math.sqrt(3)), 1e-9);
        assertEquals(210, CadMath.LineAngle(0, 0, -Math.sqrt(3), -1), 1e-9);
        assertEquals(300, CadMath.LineAngle(0, 0, 1, -Math.sqrt(3)), 1e-9);
        assertEquals(90, CadMath.LineAngle(2, 1, 2, 5), 0);
        assertEquals(180, CadMath.LineAngle(2, 1, -2, 1), 0);
        assertEquals(270, CadMath.LineAngle(2, 1, 2, -5), 0);
        assertEquals(0, CadMath.LineAngle(2, 1, 2, 1), 0);
    }

    @Test
    public void intersectionsAndTheirNullCases() {
        // The diagonals of the square (0,0)-(2,2) cross at its centre; the next pair are parallel
        // with slope 1.
        assertPoint(1, 1, CadMath.Lin2LinIntersec(0, 0, 2, 2, 0, 2, 2, 0));
        assertNull(CadMath.Lin2LinIntersec(0, 0, 2, 2, 0, 1, 2, 3));

        // Line y = 0 through the circle at (5,0) with radius 2 meets it at x = 5 ± 2, with x 7
        // listed first.
        PointF[] across = CadMath.Lin2ArcIntersect(0, 0, 10, 0, 5, 0, 2);
        assertPoint(7, 0, across[0]);
        assertPoint(3, 0, across[1]);
        PointF[] vertical = CadMath.Lin2ArcIntersect(5, -10, 5, 10, 5, 1, 2);
        assertPoint(5, 3, vertical[0]);
        assertPoint(5, -1, vertical[1]);
        // a near-vertical line is solved for X from Y: each point takes its own Y
        PointF[] steep = CadMath.Lin2ArcIntersect(0, 0, 1e-7, 10, 0, 5, 2);
        // The line is x = 1e-8 * y, so y values 7 and 3 give 7e-8 and 3e-8.
        assertEquals(7e-8, steep[0].x, 1e-10);
        assertEquals(3e-8, steep[1].x, 1e-10);
        // y = 2 just touches the top of the radius-2 circle, giving one point; y = 3 misses, and a
        // zero-length line gives null.
        assertEquals(1, CadMath.Lin2ArcIntersect(0, 2, 10, 2, 5, 0, 2).length);
        assertNull(CadMath.Lin2ArcIntersect(0, 3, 10, 3, 5, 0, 2));
        assertNull(CadMath.Lin2ArcIntersect(1, 1, 1, 1, 5, 0, 2));

        PointF[] crossing = CadMath.Arc2ArcIntersect(8, 0, 5, 0, 0, 5);
        assertPoint(4, 3, crossing[0]);
        assertPoint(4, -3, crossing[1]);
        // Centres 5 apart equal 2 + 3, so the circles touch once at (2,0); further apart, nested
        // or concentric circles give null.
        PointF[] touching = CadMath.Arc2ArcIntersect(0, 0, 2, 5, 0, 3);
        assertEquals(1, touching.length);
        assertPoint(2, 0, touching[0]);
        assertNull(CadMath.Arc2ArcIntersect(0, 0, 2, 10, 0, 3));
        assertNull(CadMath.Arc2ArcIntersect(0, 0, 1, 0.5, 0, 5));
        assertNull(CadMath.Arc2ArcIntersect(0, 0, 2, 0, 0, 3));
        // Centres 4 apart with radii 3 and 5 give x = (16 + 9 - 25) / 8 = 0, so y = ±3.
        PointF[] rightAngle = CadMath.Arc2ArcIntersect(0, 0, 3, 4, 0, 5);
        assertPoint(0, 3, rightAngle[0]);
        assertPoint(0, -3, rightAngle[1]);
    }

    @Test
    public void tangentsAndFillets() {
        // From (5,0) to the radius-3 circle at the origin the tangent point is (r²/d, r√(d² -
        // r²)/d) = (9/5, 12/5); the point (1,1) inside gives null.
        CadMath.LineObject tangent = CadMath.LinTanArcPt(0, 0, 3, 5, 0, 1);
        assertEquals(1.8, tangent.getX2(), 1e-6);
        assertEquals(2.4, tangent.getY2(), 1e-6);
        CadMath.LineObject fromAbove = CadMath.LinTanArcPt(0, 0, 3, 0, 5, 0);
        assertEquals(2.4, fromAbove.getX2(), 1e-6);
        assertEquals(1.8, fromAbove.getY2(), 1e-6);
        assertNull(CadMath.LinTanArcPt(0, 0, 3, 1, 1, 0));

        CadMath.ArcObject fillet = CadMath.ArcTan2Lin(0, 0, 10, 0, 0, 0, 0, 10, 1, 2);
        assertPoint(-1, 1, fillet.CP);
        // Parallel lines y = 0 and y = 5 give neither a fillet nor a bisector.
        assertNull(CadMath.ArcTan2Lin(0, 0, 10, 0, 0, 5, 10, 5, 1, 0));
        assertNull(CadMath.BisectLine(new CadMath.LineObject(0, 0, 10, 0), new CadMath.LineObject(0, 5, 10, 5), 3, 0));
    }

    @Test
    public void circleThroughThreePoints() {
        CadMath.ArcObject circle = CadMath.pt3Cir(7, 2, 2, 7, -3, 2);
        assertPoint(2, 2, circle.CP);
        assertEquals(5, circle.R, 1e-5);
        // A right angle at the origin puts the centre at the hypotenuse midpoint (5,5), with
        // radius √50 = 7.0711.
        CadMath.ArcObject chordAlongX = CadMath.pt3Cir(0, 0, 10, 0, 0, 10);
        assertPoint(5, 5, chordAlongX.CP);
        assertEquals(7.0711, chordAlongX.R, 1e-4);
        // Collinear points, whether horizontal, vertical or diagonal, have no circle.
        assertNull(CadMath.pt3Cir(0, 1, 4, 1, 9, 1));
        assertNull(CadMath.pt3Cir(1, 0, 1, 4, 1, 9));
        assertNull(CadMath.pt3Cir(0, 0, 1, 1, 2, 2));
    }

    @Test
    public void splineRunsFromItsFirstToItsLastControlPoint() {
        List<RationalBSplinePoint> points = Arrays.asList(
                new RationalBSplinePoint(new PointD(0, 0), 1),
                new RationalBSplinePoint(new PointD(5, 10), 1),
                new RationalBSplinePoint(new PointD(10, 0), 1));
        List<Double> knots = Arrays.asList(2.0, 2.0, 2.0, 6.0, 6.0, 6.0);

        List<PointD> lines = Nurbs2.NurbSplineToLines(points, 2, knots, 0, 0.25);

        // Five points come back, as five samples 0.25 apart over the normalised range 0..1 would
        // give.
        assertEquals(5, lines.size());
        assertEquals(0, lines.get(0).X, 1e-9);
        assertEquals(0, lines.get(0).Y, 1e-9);
        // the quadratic Bezier's middle: (P0 + 2 P1 + P2) / 4
        assertEquals(5, lines.get(2).X, 1e-9);
        assertEquals(5, lines.get(2).Y, 1e-9);
        assertEquals(10, lines.get(4).X, 0);
        assertEquals(0, lines.get(4).Y, 0);
        // Each knot k maps to (k - 2) / (6 - 2).
        assertEquals(Arrays.asList(0.0, 0.0, 0.0, 1.0, 1.0, 1.0), Nurbs2.EqualizeKnotVector(knots));
    }

    private static void assertPoint(double x, double y, PointF p) {
        assertEquals(x, p.x, 1e-4);
        assertEquals(y, p.y, 1e-4);
    }
}
