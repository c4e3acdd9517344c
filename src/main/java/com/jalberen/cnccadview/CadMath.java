package com.jalberen.cnccadview;

import android.graphics.PointF;

import static java.lang.Math.abs;
import static java.lang.Math.atan;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

/**
 * Class to hold math functions used in CAD Module.
 *
 */
public class CadMath {

    public static double LineAngle(LineObject lo) {
        return LineAngle(lo.getX1(), lo.getY1(), lo.getX2(), lo.getY2());
    }

    /**
     * Calculate angle of a given line.
     *
     * @param x1 X position of start point.
     * @param y1 Y position of start point.
     * @param x2 X position of end point.
     * @param y2 Y position of end point.
     * @return Angle in degree.
     */
    public static double LineAngle(double x1, double y1, double x2, double y2) {
        // Returns 0..360 degrees counterclockwise from +X. The quadrant tests keep the atan
        // arguments positive and non-zero. (0,0)-(1,1) gives 45, (0,0)-(-1,1) gives 135, and two
        // equal points give 0.
        double rad = Math.PI / 180;
        double a, b;
        double alfa = 0;

        a = 0;
        b = 0;

        if (x1 > x2)
            a = x1 - x2;
        else if (x1 < x2)
            a = x2 - x1;
        else if (x1 == x2)
            a = 0;

        if (y1 > y2)
            b = y1 - y2;
        else if (y1 < y2)
            b = y2 - y1;
        else if (y1 == y2)
            b = 0;

        if (x1 == x2) {
            if (y1 < y2)
                alfa = 90;
            if (y1 > y2)
                alfa = 270;
        }
        if (y1 == y2) {
            if (x1 < x2)
                alfa = 0;
            if (x1 > x2)
                alfa = 180;
        }

        if (x2 > x1 && y2 > y1) {
            alfa = Math.atan(b / a) / rad;
        }
        if (x2 < x1 && y2 > y1) {
            alfa = Math.atan(a / b) / rad + 90;
        }
        if (x2 < x1 && y2 < y1) {
            alfa = Math.atan(b / a) / rad + 180;
        }
        if (x2 > x1 && y2 < y1) {
            alfa = Math.atan(a / b) / rad + 270;
        }
        return alfa;
    }

    /**
     * Check if a point inside a rectangle.
     *
     * @param x        Point X position.
     * @param y        Point Y position.
     * @param minX     Minimum X position.
     * @param minY     Minimum Y position.
     * @param maxX     Maximum X position.
     * @param maxY     Maximum Y position.
     * @param tolerans Tolerance added around the rectangle.
     * @return True if the point is inside the rectangle.
     */
    public static boolean InSide(double x, double y, double minX, double minY, double maxX, double maxY,
                                 double tolerans) {
        double tmp;

        // The bounds may come in either order. Each side is widened by tolerans.
        if (minX > maxX) {
            tmp = minX;
            minX = maxX;
            maxX = tmp;
        }

        if (minY > maxY) {
            tmp = minY;
            minY = maxY;
            maxY = tmp;
        }

        return x >= minX - tolerans && x <= maxX + tolerans && y >= minY - tolerans && y <= maxY
                + tolerans;
    }

    /**
     * Compare two given numbers.
     *
     * @param x First number.
     * @param y Second number.
     * @return True if number are equal.
     */
    public static boolean CompFloat(double x, double y) {
        // This is an absolute tolerance, not a relative one: 1.0 and 1.000009 compare equal, 1.0
        // and 1.00002 do not.
        return (abs(x - y) < 1.0e-5);
    }

    /**
     * Calculates the midpoint of a given line.
     *
     * @param x1 X position of start point.
     * @param y1 Y position of start point.
     * @param x2 X position of end point.
     * @param y2 Y position of end point.
     * @return PointF obj containing the mid point
     */
    public static PointF MidPoint(double x1, double y1, double x2, double y2) {
        double midx = x1 + ((x2 - x1) / 2);
        double midy = y1 + ((y2 - y1) / 2);

        return new PointF((float) midx, (float) midy);
    }

    /**
     * Calculates a given line tangent to an arc.
     *
     * @param x0    Center point X position.
     * @param y0    Center point Y position.
     * @param r     Radius of arc.
     * @param x1    X position of a given point.
     * @param y1    Y position of a given point.
     * @param vDirn Direction of line witch is accept to build.
     * @return LineObject
     */
    public static LineObject LinTanArcPt(double x0, double y0, double r, double x1, double y1, int vDirn) {
        // Tangent lines from the outside point (x1, y1) to the circle. p is the distance to the
        // centre and a is the tangent length. For centre (0,0), r = 3 and point (5,0): a = 4.
        // vDirn 0 ends at (1.8,-2.4), vDirn 1 at (1.8,2.4), and other values return null.
        double x2, y2, x3, y3; // Tangent Pt
        double p, a, z1, z2, Z;
        LineObject oLine = null;

        p = Math.sqrt(((y0 - y1) * (y0 - y1)) + ((x0 - x1) * (x0 - x1)));

        // A point on or inside the circle has no tangent, so null is returned.
        if (CompFloat(p, 0))
            return null;

        if (p == r)
            return null;

        if (p < r)
            return null;

        a = sqrt((p * p) - (r * r));
        z2 = Math.atan(r / a);

        if (x0 == x1)
            z1 = Math.signum(y0 - y1) * Math.PI / 2;
        else
            z1 = Math.atan((y0 - y1) / (x0 - x1));

        // atan only covers -90..90 degrees, so PI is added when the centre lies to the left. This
        // makes z1 point from the point toward the centre.
        if (x1 > x0)
            z1 = z1 + Math.PI;

        Z = z1 + z2;
        x2 = x1 + (a * Math.cos(Z));
        y2 = y1 + (a * Math.sin(Z));
        Z = z1 - z2;
        x3 = x1 + (a * Math.cos(Z));
        y3 = y1 + (a * Math.sin(Z));

        switch (vDirn) {
            case 0:
                oLine = new LineObject(x1, y1, x2, y2);
                break;
            case 1:
                oLine = new LineObject(x1, y1, x3, y3);
        }
        return oLine;
    }

    /**
     * Calculates the coordinate of a point on an arc.
     *
     * @param x     Center of circle X position.
     * @param y     Center of circle Y position.
     * @param Angle Angle of point to calculate in degree.
     * @param r     Radius of circle.
     * @return Point on the arc.
     */
    public static PointObject PtnOnArc(double x, double y, double Angle, double r) {
        double x1, y1;
        // Angle is in degrees, counterclockwise from +X.
        x1 = x + (r * Math.cos((Angle * Math.PI) / 180));
        y1 = y + (r * Math.sin((Math.PI * Angle) / 180));
        return new PointObject(x1, y1);
    }

    /**
     * Calculates the coordinate of a point on a given line.
     *
     * @param x1      Start point X position.
     * @param y1      Start point Y position.
     * @param x2      End point X position.
     * @param y2      End point Y position.
     * @param x       X position of the base point.
     * @param y       Y position of the base point.
     * @param _dist   Distance from the base point.
     * @param vNeg    0 to go along the line direction, otherwise the opposite way.
     * @return Point object.
     */
    public static PointObject PtnOnLineLen(double x1, double y1, double x2, double y2, double x, double y,
                                           double _dist, int vNeg) {
        // The direction comes from the given line, but the base point need not lie on it. With
        // line (0,0)-(10,0), base (2,0) and distance 3, the result is (5,0), or (-1,0) when vNeg
        // is not 0.
        double Angle = LineAngle(x1, y1, x2, y2);

        switch (vNeg) {
            case 0: // normal pline
                x1 = x + (_dist * Math.cos((Math.PI * Angle) / 180));
                y1 = y + (_dist * Math.sin((Math.PI * Angle) / 180));
                break;
            default:
                x1 = x + (-_dist * Math.cos((Math.PI * Angle) / 180));
                y1 = y + (-_dist * Math.sin((Math.PI * Angle) / 180));
        }
        return new PointObject(x1, y1);
    }

    /**
     * Returns a line object calculated from a given length and anlog from a given center.
     *
     * @param x     X position of start point.
     * @param y     Y position of start point.
     * @param angle Angle of new line in degree.
     * @param len   Length of new line.
     * @return LineObject
     */
    public static LineObject LinPolar(double x, double y, double angle, double len) {
        double x2 = x + len * Math.cos(Math.PI * angle / 180);
        double y2 = y + len * Math.sin(Math.PI * angle / 180);
        return new LineObject(x, y, x2, y2);
    }

    /**
     * Same as LinPolar but returns only the end point, as a float PointF.
     */
    public static PointF PtPolar(double x, double y, double angle, double len) {
        double x2 = x + len * Math.cos(Math.PI * angle / 180);
        double y2 = y + len * Math.sin(Math.PI * angle / 180);
        return new PointF((float) x2, (float) y2);
    }

    /**
     * Reverse a given line object.
     *
     * @param lo Line object to reverse.
     * @return Line object.
     */
    public static LineObject ReverseLine(LineObject lo) {
        return new LineObject(lo.getX2(), lo.getY2(), lo.getX1(), lo.getY1());
    }

    public static double LineLen(double x1, double y1, double x2, double y2) {
        double a = 0, b = 0;

        if (x1 > x2)
            a = x1 - x2;
        else if (x1 < x2)
            a = x2 - x1;
        else if (x1 == x2)
            a = 0;

        if (y1 > y2)
            b = y1 - y2;
        else if (y1 < y2)
            b = y2 - y1;
        else if (y1 == y2)
            b = 0;

        // Squaring makes the sign of the differences irrelevant. (0,0)-(3,4) gives 5.
        return sqrt((a * a) + (b * b));
    }

    /**
     * Creates circle object from 3 given points.
     *
     * @param x1 X position of point 1.
     * @param y1 Y position of point 1.
     * @param x2 X position of point 2.
     * @param y2 Y position of point 2.
     * @param x3 X position of point 3.
     * @param y3 Y position of point 3.
     * @return Circle object.
     */
    public static ArcObject pt3Cir(double x1, double y1, double x2, double y2, double x3, double y3) {
        boolean ic = false;
        boolean ic2 = true;

        // Three points sharing a Y, sharing an X within 1e-5, or on one slanted line, give null.
        if (CompFloat(y1, y2) && CompFloat(y2, y3))
            ic = true;

        if (CompFloat((x2 - x1) * (y3 - y2), (y2 - y1) * (x3 - x2)))
            ic = true;

        if (CompFloat(x1, x2) && CompFloat(x2, x3))
            ic2 = false;

        if (ic == true) {
            return null;
        } else if (ic2 == false) {
            return null;
        } else {
            double r;
            double Val1, Val2;
            if (x2 == x1)
                Val1 = 0.5 * Math.PI;
            else
                Val1 = Math.atan((y2 - y1) / (x2 - x1));
            // tan(90 degrees + slope angle) is the slope of the perpendicular bisector of the
            // chord P1-P2. yb1 is its intercept, so it passes through the chord midpoint. For
            // (1,0), (0,1), (-1,0): q1 = 1 and q2 = -1, both intercepts are 0, and the result is
            // centre (0,0) with r = 1.
            double q1 = Math.tan((0.5 * Math.PI) + Val1);

            double yb1 = (y1 + y2 - (x1 + x2) * q1) / 2;

            if (x2 == x3)
                Val2 = 0.5 * Math.PI;
            else
                Val2 = Math.atan((y3 - y2) / (x3 - x2));
            double q2 = Math.tan((0.5 * Math.PI) + Val2);

            double yb2 = (y2 + y3 - (x2 + x3) * q2) / 2;

            double cx = (yb2 - yb1) / (q1 - q2);
            // a chord sharing a Y has a vertical bisector, so the other bisector gives the Y
            double cy = (y1 == y2) ? q2 * cx + yb2 : q1 * cx + yb1;
            r = Math.sqrt((x1 - cx) * (x1 - cx) + (y1 - cy) * (y1 - cy));
            return new ArcObject(cx, cy, r);
        }
    }

    /**
     * Creates a circle object from 2 given points.
     *
     * @param x1 X position of point 1.
     * @param y1 Y position of point 1.
     * @param x2 X position of point 2.
     * @param y2 Y position of point 2.
     * @return Circle object.
     */
    public static ArcObject pt2Cir(double x1, double y1, double x2, double y2) {
        // The two points form a diameter. The centre passes through PointF, so it is
        // float-rounded.
        double Cx, Cy;
        double d = LineLen(x1, y1, x2, y2);
        Cx = MidPoint(x1, y1, x2, y2).x;
        Cy = MidPoint(x1, y1, x2, y2).y;
        return new ArcObject(Cx, Cy, d / 2);
    }

    /**
     * @param Radius Radius of a circle.
     * @return Circumference of the circle.
     */
    public static double CirCircumference(double Radius) {
        return 2 * Math.PI * Radius;
    }

    /**
     * @param Radius Radius of a circle.
     * @return Area of the circle.
     */
    public static double CirArea(double Radius) {
        return Math.PI * (Radius * Radius);
    }

    /**
     * Offsets the line by p along (-sin v, cos v). v is in -90..90 degrees, so swapping the end
     * points keeps the same side. (0,0)-(10,0) with p = 2 gives (0,2)-(10,2), and a vertical line
     * shifts by -p in X.
     */
    public static LineObject ParallellLine(double x1, double y1, double x2, double y2, double p) {
        double v = Math.PI / 2;

        if (x2 != x1)
            v = Math.atan((y2 - y1) / (x2 - x1));
        double x3 = x1 - p * Math.sin(v);
        double y3 = y1 + p * Math.cos(v);
        double x4 = x2 - p * Math.sin(v);
        double y4 = y2 + p * Math.cos(v);
        return new LineObject(x3, y3, x4, y4);
    }

    public static PointF[] Lin2ArcIntersect(double x1, double y1, double x2, double y2, double cx, double cy,
                                            double r) {
        double a, b, c, d, u, v, q, q1;
        PointF[] pList;

        double z = 0;
        // Near-vertical lines (dx under 1e-6) are solved with X as a function of Y. Using Y as a
        // function of X would need an enormous slope.
        if (abs(x1 - x2) < 0.000001) {
            z = 90.0;
        }

        if (x1 == x2 && y1 == y2)
            return null;

        if (r == 0)
            return null;

        if (z == 0) {
            q = (y2 - y1) / (x2 - x1);
            q1 = y1 - q * x1;
            u = cx;
            v = cy;
            // Putting y = q x + q1 into the circle equation gives a x^2 + b x + c = 0. For
            // (0,0)-(10,0) against centre (5,0), r = 2: d = 16, so x = 7 and x = 3.
            a = 1 + q * q;
            b = 2 * (q * q1 - q * v - u);
            c = u * u + (q1 - v) * (q1 - v) - r * r;
            d = b * b - 4 * a * c;
            // A discriminant within 1e-5 of zero is treated as a tangent and returns a single
            // point.
            if (CompFloat(d, 0.0)) {
                pList = new PointF[]{new PointF()};
                pList[0].x = (float) (-b / (2 * a));
                pList[0].y = (float) (pList[0].x * q + q1);
            } else if (d > 0) {
                pList = new PointF[]{new PointF(), new PointF()};
                pList[0].x = (float) ((-b + Math.sqrt(d)) / (2 * a));
                pList[1].x = (float) ((-b - Math.sqrt(d)) / (2 * a));
                pList[0].y = (float) (pList[0].x * q + q1);
                pList[1].y = (float) (pList[1].x * q + q1);
            } else {
                return null;
            }

        } else if (z == 90.0) {
            q = (x2 - x1) / (y2 - y1);
            q1 = x1 - q * y1;
            u = cx;
            v = cy;
            a = 1 + q * q;
            b = 2 * (q * q1 - q * u - v);
            c = v * v + (q1 - u) * (q1 - u) - r * r;
            d = b * b - 4 * a * c;
            if (CompFloat(d, 0.0)) {
                pList = new PointF[]{new PointF()};
                pList[0].y = (float) (-b / (2 * a));
                pList[0].x = (float) (pList[0].y * q + q1);
            } else if (d > 0) {
                pList = new PointF[]{new PointF(), new PointF()};
                pList[0].y = (float) ((-b + Math.sqrt(d)) / (2 * a));
                pList[1].y = (float) ((-b - Math.sqrt(d)) / (2 * a));
                pList[0].x = (float) (pList[0].y * q + q1);
                pList[1].x = (float) (pList[1].y * q + q1);
            } else {
                return null;
            }

        } else
            return null;
        return pList;
    }

    public static PointF[] Arc2ArcIntersect(double x1, double y1, double r1, double x2, double y2, double r2) {
        double u = 0, xx1 = 0, yy1, xx2, yy2;
        double x4, y4, x3, y3, h, i, j, a, R3, r4;
        PointF[] pp = new PointF[2];
        pp[0] = new PointF();
        pp[1] = new PointF();

        R3 = r1;
        x3 = x1;
        y3 = y1;
        r4 = r2;
        x4 = x2;
        y4 = y2;

        if (x1 == x2 && y1 == y2)
            return null;

        if (r1 == 0 || r2 == 0)
            return null;

        // Orders the circles so (x3, y3, R3) is the one with the smaller X. That keeps x4 - x3
        // non-negative, so atan in the step below gives the direction from the first centre to the
        // second.
        if (x1 > x2) {
            R3 = r2;
            x3 = x2;
            y3 = y2;

            r4 = r1;
            x4 = x1;
            y4 = y1;
        }

        h = abs(x1 - x2);
        i = abs(y1 - y2);
        j = sqrt(h * h + i * i);

        if (CompFloat(x4, x3)) {
            a = (Math.PI * Math.signum(y4 - y3)) / 2;
        } else
            a = Math.atan((y4 - y3) / (x4 - x3));

        if ((2 * R3 * j) == 0)
            return null;

        double rsum = r1 + r2;
        double rsub = abs(r1 - r2);

        // External touch. One point is returned, measured from the second circle's centre back
        // along the centre line. For (0,0) r 2 and (5,0) r 3: c = 1 > 0, so the angle is PI and
        // the point is (2,0).
        if (CompFloat(j, rsum)) {
            double c = ((R3 * R3) + (j * j) - (r4 * r4)) / (2 * R3 * j);
            if (c > 0) {
                c = Math.PI + a;
            } else
                c = a;

            pp = new PointF[1];
            pp[0] = new PointF();
            pp[0].x = (float) (x4 + (r4 * cos(c)));
            pp[0].y = (float) (y4 + (r4 * sin(c)));
            return pp;
        }

        if (j > rsum)
            return null;

        // Internal touch, one circle inside the other. The sign test is reversed from the external
        // case, so the point lies on the far side.
        if (CompFloat(j, rsub)) {
            double c = ((R3 * R3) + (j * j) - (r4 * r4)) / (2 * R3 * j);
            if (c < 0) {
                c = Math.PI + a;
            } else
                c = a;
            pp = new PointF[1];
            pp[0] = new PointF();
            pp[0].x = (float) (x4 + (r4 * cos(c)));
            pp[0].y = (float) (y4 + (r4 * sin(c)));
            return pp;
        }

        if (j < abs(r1 - r2))
            return null;

        // Law of cosines: u is the cosine of the angle at the first circle's centre between the
        // centre line and each crossing point. For (0,0) r 5 and (8,0) r 5: j = 8, u = 0.8, b =
        // 36.87 degrees, giving (4,3) and (4,-3).
        u = ((R3 * R3) + (j * j) - (r4 * r4)) / (2 * R3 * j);

        {
            double v = sqrt(1 - u * u);
            double b = atan(v / u);
            // atan alone gives only -90..90 degrees, so a negative cosine adds PI to reach the
            // obtuse angle, which is what atan2(v, u) would give.
            if (u < 0) {
                b = b + Math.PI;
            }

            double c1 = a + b;
            double c2 = a - b;
            xx1 = x3 + (R3 * cos(c1));
            yy1 = y3 + (R3 * sin(c1));
            xx2 = x3 + (R3 * cos(c2));
            yy2 = y3 + (R3 * sin(c2));
        }

        pp[0].x = (float) xx1;
        pp[0].y = (float) yy1;
        pp[1].x = (float) xx2;
        pp[1].y = (float) yy2;

        return pp;
    }

    /**
     * Bisects around the lines' intersection point. For angles 0 and 90, vDirn 0..3 give 45, 225,
     * 135 and 315 degrees; any other value, or parallel lines, return null.
     */
    public static LineObject BisectLine(LineObject lo1, LineObject lo2, double len, int vDirn) {
        PointF Po = CadMath.Lin2LinIntersec(lo1, lo2);
        if (Po == null)
            return null;
        LineObject lo = null;
        double a1 = CadMath.LineAngle(lo1);
        double a2 = CadMath.LineAngle(lo2);

        double a = 0;
        switch (vDirn) {
            case 0: {
                a = a1 + ((a2 - a1) / 2);
                lo = CadMath.LinPolar(Po.x, Po.y, a, len);
                break;
            }
            case 1: {
                a = a1 + ((a2 - a1) / 2) + 180;
                lo = CadMath.LinPolar(Po.x, Po.y, a, len);
                break;
            }
            case 2: {
                a = a1 + ((a2 - a1) / 2) + 90;
                lo = CadMath.LinPolar(Po.x, Po.y, a, len);
                break;
            }
            case 3: {
                a = a1 + ((a2 - a1) / 2) + 180 + 90;
                lo = CadMath.LinPolar(Po.x, Po.y, a, len);
                break;
            }
        }
        return lo;
    }

    public static PointF Lin2LinIntersec(LineObject lo1, LineObject lo2) {
        return (Lin2LinIntersec(lo1.getX1(), lo1.getY1(), lo1.getX2(), lo1.getY2(), lo2.getX1(), lo2.getY1(),
                lo2.getX2(), lo2.getY2()));
    }

    /**
     * Intersects the two infinite lines, not the segments. pa is the cross product of the two
     * direction vectors, and when it is within 1e-5 of zero the lines count as parallel and null
     * is returned. ua is the position along the first line, so (0,0)-(2,2) against (0,2)-(2,0)
     * gives pa = -8, ua = 0.5 and the point (1,1).
     */
    public static PointF Lin2LinIntersec(double x1, double y1, double x2, double y2, double x3, double y3, double x4,
                                         double y4) {
        double ua, pa;
        PointF pf = new PointF();

        pa = (y4 - y3) * (x2 - x1) - (x4 - x3) * (y2 - y1);

        if (CompFloat(pa, 0))
            return null;

        ua = ((x4 - x3) * (y1 - y3) - (y4 - y3) * (x1 - x3)) / pa;
        pf.x = (float) ((x2 - x1) * ua + x1);
        pf.y = (float) ((y2 - y1) * ua + y1);
        return pf;
    }

    /**
     * Builds a fillet circle of radius r tangent to both infinite lines. There are four candidate
     * centres, one each way along the two angle bisectors. vDirn 0..3 picks one; any other value
     * returns null.
     */
    public static ArcObject ArcTan2Lin(double x1, double y1, double x2, double y2, double x3, double y3, double x4,
                                           double y4, double r, int vDirn) {
        double p, z1, z2, z15, z16;
        double x11 = 0, x01, x02 = 0, x03, x04, y11 = 0, y01, y02 = 0, y03, y04;
        double q1 = 0, q2 = 0;
        ArcObject Ao = null;

        z1 = 0;
        z2 = 0;
        q1 = 0;
        q2 = 0;

        if (abs(x1 - x2) < 0.000001) {
            z1 = Math.PI / 2;
            q1 = 1E308;
        }

        if (x1 == x2)
            z1 = 0.5 * Math.PI;
        else {
            q1 = (y2 - y1) / (x2 - x1);
            z1 = Math.atan(q1);
        }

        if (abs(x3 - x4) < 0.0000001) {
            z2 = Math.PI / 2;
            q2 = 1E308;
        }

        if (x3 == x4)
            z2 = 0.5 * Math.PI;
        else {
            q2 = (y4 - y3) / (x4 - x3);
            z2 = Math.atan(q2);
        }

        // Lines with equal angles never meet, so no fillet exists.
        if (abs(z1 - z2) < 0.00001)
            return null;

        // Finds the corner where the lines meet. Vertical lines use the fixed X of that line,
        // because their slope is not usable.
        if (x1 != x2) {
            if ((z1) != 0.5 * Math.PI) {
                if (x3 != x4 && z2 != 0.5 * Math.PI) {
                    x11 = (y3 - y1 + q1 * x1 - q2 * x3) / (q1 - q2);
                    y11 = y1 + (x11 - x1) * q1;
                } else {
                    x11 = x3;
                    y11 = y1 + (x3 - x1) * q1;
                }
            } else {
                x11 = x1;
                y11 = y3 + (x1 - x3) * q2;
            }
        } else {
            x11 = x1;
            y11 = y3 + (x1 - x3) * q2;
        }

        z15 = 0.5 * (z1 + z2);
        // The centre sits r / sin(half-angle) from the corner along the bisector. For the lines
        // y=0 and x=0 with r = 1, p = sqrt(2), giving centres (1,1), (-1,-1), (-1,1) and (1,-1)
        // for vDirn 0..3.
        p = r / sin((z15 - z1));

        x01 = x11 + p * cos(z15);
        y01 = y11 + p * sin(z15);

        x02 = x11 - p * cos(z15);
        y02 = y11 - p * sin(z15);

        z16 = 0.5 * (z1 + z2) + Math.PI / 2;
        p = r / sin((z16 - z1));

        x03 = x11 + p * cos(z16);
        y03 = y11 + p * sin(z16);

        x04 = x11 - p * cos(z16);
        y04 = y11 - p * sin(z16);

        switch (vDirn) {
            case 0:
                Ao = new ArcObject(x01, y01, r);
                break;
            case 1:
                Ao = new ArcObject(x02, y02, r);
                break;
            case 2:
                Ao = new ArcObject(x03, y03, r);
                break;
            case 3:
                Ao = new ArcObject(x04, y04, r);
                break;
        }
        return Ao;
    }

    /**
     * Line object used for line calculations.
     *
     */
    public static class LineObject { // Line
        public PointF P1 = new PointF();
        public PointF P2 = new PointF();

        public LineObject() {
            P1 = new PointF(0, 0);
            P2 = new PointF(0, 0);
        }

        public LineObject(double x1, double y1, double x2, double y2) {
            P1 = new PointF((float) x1, (float) y1);
            P2 = new PointF((float) x2, (float) y2);
        }

        /**
         * Uses only the arguments, not this line's own points.
         */
        public double getAngle(double x1, double y1, double x2, double y2) {
            return LineAngle(x1, y1, x2, y2);
        }

        public double getX1() {
            return P1.x;
        }

        public void setX1(double x1) { P1.x = (float) x1; }

        public double getY1() {
            return P1.y;
        }

        public void setY1(double y1) { P1.y = (float) y1; }

        public double getX2() {
            return P2.x;
        }

        public void setX2(double x2) { P2.x = (float) x2; }

        public double getY2() {
            return P2.y;
        }

        public void setY2(double y2) { P2.y = (float) y2; }
    }

    /**
     * Point object used for point calculations.
     *
     */
    public static class PointObject { // POINT
        public PointF P1 = new PointF();

        public PointObject() {
            P1 = new PointF(0, 0);
        }

        public PointObject(double x1, double y1) {
            P1 = new PointF((float) x1, (float) y1);
        }

        public double getX1() {
            return P1.x;
        }

        public void setX1(double x1) {
            P1.x = (float) x1;
        }

        public double getY1() {
            return P1.y;
        }

        public void setY1(double y1) {
            P1.y = (float) y1;
        }
    }

    /**
     * Arc object used for arc calculations.
     *
     */
    public static class ArcObject { // Arc
        /**
         * The constructors set only CP and R; P1 and P2 stay at the origin.
         */
        public PointF CP = new PointF(); // Center point
        public PointF P1 = new PointF(); // Start point
        public PointF P2 = new PointF(); // End point
        float R = 0;

        public ArcObject() {
            CP = new PointF(0, 0);
            R = 0;
        }

        public ArcObject(double cx, double cy, double r) {
            CP = new PointF((float) cx, (float) cy);
            R = (float) r;
        }

        public double getAngle(double x1, double y1, double x2, double y2) {
            return LineAngle(x1, y1, x2, y2);
        }
    }

}
