/*
 * Supplies plane-geometry helpers for points given either as two-element {x, y} double arrays or
 * as Point2D/PointF objects: distances, projections, line and circle intersections, circles
 * through three points, and angle normalization. Many Point2D methods convert their inputs with
 * FloatToDoublePoint2, delegate to a ...Double counterpart that does the arithmetic, and narrow
 * the result back with float casts. Methods that return several values use fixed-layout double
 * arrays whose slot meanings are given at each method. Arcs appear either as center, radius and
 * start/end angles in radians, or as two end points plus a bulge (the tangent of a quarter of the
 * sweep); BulgeToArcDouble and ArcToBulgeDouble convert between the two, and both rely on fixangs
 * to turn an angle pair into a counterclockwise sweep. No method writes to the instance fields,
 * which hold only tolerances and constants.
 */
package com.albetix;

import android.graphics.PointF;

import java.util.ArrayList;

public class MathUtil {

	double sqrzero = 1.0e-24;  /* compared against squared lengths */
	/**
	 * Linear tolerance: how close the center-to-line distance must be to the radius for
	 * intersectCirceLineDouble to treat the line as a tangent, and the smallest bulge magnitude
	 * BulgeToArcDouble accepts.
	 */
	double abszero = 1.0e-12;
	double zero = 0.0;
	double one = 1.0;
	/**
	 * Per-axis tolerance betweenDouble uses to decide that two points coincide.
	 */
	double eps = 1.0e-4;

	double four = 4.0;
	double onehalf = 0.5;
	/**
	 * Public scale for the unit vectors in AngBetweenDouble; any positive value gives the same
	 * returned angle.
	 */
	public double hundred = 100.0;

	public MathUtil()
	{
	}

	/*
	 * Circle through pnt, pnt2 and pnt3. Returns data[]={x,y,rad,sa,ea,dir}; dir is 1 when the
	 * start and end angles were swapped.
	 */
	public double[] circ(double[] pnt, double[] pnt2, double[] pnt3)
	{
		// Works with pnt moved to the origin, where the center c satisfies 2c·v = |v|² for v =
		// pnt2-pnt and v = pnt3-pnt; Cramer's rule on those two equations gives the center, and
		// its distance from the origin is the radius. Example: pnt=(0,0), pnt2=(2,0), pnt3=(0,2)
		// give deter=4 and x4=y4=8, so the center is (1,1) and the radius is about 1.414.
		double[] data = { 0, 0, 0, 0, 0, 0 };
		double deter;
		double x1, x2, x3, x4;
		double y1, y2, y3, y4;
		double[] outpnt;

		outpnt = SubPnt2d(pnt2, pnt);
		x2 = outpnt[0];
		y2 = outpnt[1];
		outpnt = SubPnt2d(pnt3, pnt);
		x3 = outpnt[0];
		y3 = outpnt[1];

		deter = x2 * y3 - x3 * y2;
		if (Math.abs(deter) > 0)
		{
			x1 = x2 * x2 + y2 * y2;
			y1 = x3 * x3 + y3 * y3;
			x4 = y3 * x1 - y2 * y1;
			y4 = -x3 * x1 + x2 * y1;
			data[0] = x4 * 0.5 / deter;
			data[1] = y4 * 0.5 / deter;
			data[2] = length(data);
		}
		else
		// the points are on a line
		{
			// Collinear points: the radius is 0 and, once pnt is added back below, the center is
			// the centroid of the three points.
			data[2] = 0;
			data[0] = (x2 + x3) / 3;
			data[1] = (y2 + y3) / 3;
		}

		// translate the center back by pnt
		outpnt = AddPnt2d(data, pnt);
		data[0] = outpnt[0];
		data[1] = outpnt[1];

		double[] outpnt1 = new double[2];
		outpnt[0] = pnt[0] - data[0];
		outpnt[1] = pnt[1] - data[1];
		double angle1 = Math.atan2(outpnt[1], outpnt[0]);

		outpnt1[0] = pnt2[0] - data[0];
		outpnt1[1] = pnt2[1] - data[1];
		double angle2 = Math.atan2(outpnt1[1], outpnt1[0]);

		double[] outpnt2 = new double[2];
		outpnt2[0] = pnt3[0] - data[0];
		outpnt2[1] = pnt3[1] - data[1];

		double angle3 = Math.atan2(outpnt2[1], outpnt2[0]);

		// The arc runs between the angles of pnt and pnt2, and betwang checks whether pnt3 lies on
		// the counterclockwise sweep from angle1 to angle2. In the example above angle1=-3π/4,
		// angle2=-π/4 and angle3=3π/4 is off that sweep, so the angles are swapped and data[5]
		// becomes 1. The angles stay as atan2 returned them, in (-π, π].
		if (betwang(angle3, angle1, angle2))
		{
			data[3] = angle1;
			data[4] = angle2;
		}
		else
		{
			// swap so that the arc from data[3] to data[4] passes through pnt3
			data[3] = angle2;
			data[4] = angle1;
			data[5] = +1;
		}

		return data;
	}

	/**
	 * Component-wise difference a-b in a new array; only indices 0 and 1 are read.
	 */
	public double[] SubPnt2d(double[] a, double[] b)
	{
		double[] outpnt = { a[0] - b[0], a[1] - b[1] };

		return outpnt;
	}

	public Point2D SubPnt2d(Point2D a, Point2D b)
	{
		Point2D outpnt = new Point2D(0, 0);

		outpnt.x = a.x - b.x;
		outpnt.y = a.y - b.y;
		return (outpnt);
	}

	public double[] AddPnt2d(double[] a, double[] b)
	{
		double[] outpnt = { a[0] + b[0], a[1] + b[1] };
		return outpnt;
	}

	public Point2D AddPnt2d(Point2D a, Point2D b)
	{
		Point2D outpnt = new Point2D(0, 0);

		outpnt.x = a.x + b.x;
		outpnt.y = a.y + b.y;
		return (outpnt);
	}

	public double length(Point2D a, Point2D b)
	{
		Point2D outpnt = new Point2D(0, 0);

		outpnt.x = a.x - b.x;
		outpnt.y = a.y - b.y;
		return Math.sqrt(outpnt.x * outpnt.x + outpnt.y * outpnt.y);
	}

	/**
	 * Distance of a from the origin; circ and Circle3PntsDouble use it as the radius while the
	 * center is still relative to the first point.
	 */
	public double length(double[] a)
	{
		return Math.sqrt(a[0] * a[0] + a[1] * a[1]);
	}

	/**
	 * Wraps a into [0, 2π) by whole turns, then adds π when the wrapped angle lies in
	 * (1.5882496187948965, c + 0.017453292], so angles in that window come back pointing the
	 * opposite way; the sum is not wrapped again, so the result can exceed 2π.
	 */
	public double fixAngleDim(double a)
	{
		double c;

		c = onehalf * ((9.42477796076938));
		while (a < 0.0)
			a += 6.283185307179586;
		while (a >= 6.283185307179586)
			a -= 6.283185307179586;

		if ((1.5882496187948965 < a) && (a <= c + 0.017453292))
		{
			return (a += 3.141592653589793);
		}
		else
		{
			return a;
		}
	}

	/**
	 * Normalizes a start/end pair into a counterclockwise sweep: a goes into [0, 2π), b into [0,
	 * 2π], and then b gains whole turns until it exceeds a by at least 1e-11. Equal inputs
	 * therefore become a full circle, for example (1, 1) gives (1, 1+2π), while (6, 0.5) gives (6,
	 * 0.5+2π), a short sweep across zero.
	 */
	public double[] fixangs(double a, double b)
	{
		while (a < 0.0)
			a += 6.283185307179586;
		while (b < 0.0)
			b += 6.283185307179586;
		while (a >= 6.283185307179586)
			a -= 6.283185307179586;
		while (b > 6.283185307179586)
			b -= 6.283185307179586;
		while (b < 1.0e-11 + a)
			b += 6.283185307179586;
		double[] data = { a, b };
		return data;
	}

	// makes angles from 0 to 360 degrees
	public double[] fixangsDegree(double a, double b)
	{
		// Same steps as fixangs, in degrees: (350, 10) becomes (350, 370), a 20-degree
		// counterclockwise sweep.
		while (a < 0.0)
			a += 360.0;
		while (b < 0.0)
			b += 360.0;
		while (a >= 360.0)
			a -= 360.0;
		while (b > 360.0)
			b -= 360.0;
		while (b < 1.0e-11 + a)
			b += 360.0;
		double[] data = { a, b };
		return data;
	}

	/**
	 * Tests whether angle a lies on the counterclockwise sweep from b to c, both ends included.
	 * Example: b=3π/2 and c=π/2 lift c to 5π/2; a=0 is lifted to 2π, which lies in [3π/2, 5π/2],
	 * so the result is true.
	 */
	public boolean betwang(double a, double b, double c)
	{
		// makes sure that angles are between 0 and 2pi
		while (b > 6.283185307179586)
			b -= 6.283185307179586;
		while (c > 6.283185307179586)
			c -= 6.283185307179586;
		while (a > 6.283185307179586)
			a -= 6.283185307179586;
		while (b < 0)
			b += 6.283185307179586;
		while (c < 0)
			c += 6.283185307179586;
		while (a < 0)
			a += 6.283185307179586;
		// When b and c are equal within 2e-12 the sweep is taken as a full circle, so any a is
		// inside.
		if (Math.abs(b - c) < (2.0e-12))
			return (true);
		// Lifting c and a until they are not below b turns the wrap-around case into a plain range
		// test.
		while (c < b)
			c += 6.283185307179586;
		while (a < b)
			a += 6.283185307179586;
		return (a >= b && a <= c);
	}

	/**
	 * Squared distance between two points; callers compare it with squared tolerances such as
	 * sqrzero, or take Math.sqrt when the true distance is needed.
	 */
	public double linelen2(double[] a, double[] b)
	{
		double diffx, diffy;

		diffx = a[0] - b[0];
		diffy = a[1] - b[1];
		return (Math.abs(diffx * diffx + diffy * diffy));
	}

	public double linelen2(PointF a, PointF b)
	{
		double diffx, diffy;

		// PointF coordinates are subtracted in float, and only the difference is widened to
		// double.
		diffx = (double) (a.x - b.x);
		diffy = (double) (a.y - b.y);
		return (Math.abs(diffx * diffx + diffy * diffy));
	}

	public double linelen2(double x1, double y1, double x2, double y2)
	{
		double diffx, diffy;

		diffx = x1 - x2;
		diffy = y1 - y2;
		return (Math.abs(diffx * diffx + diffy * diffy));
	}

	public double linelen2(Point2D a, Point2D b)
	{
		double diffx, diffy;

		diffx = (double) (a.x - b.x);
		diffy = (double) (a.y - b.y);
		return (Math.abs(diffx * diffx + diffy * diffy));
	}

	/**
	 * 
	 * @param a
	 * @param b
	 * @param c
	 * @return (b-a).(c-a), the dot product of the vectors from a to b and from a to c
	 */

	public double dotprod(double[] a, double[] b, double[] c)
	{
		double e, f;

		e = b[0] - a[0]; // b.x-a.x
		f = b[1] - a[1]; // b.y-a.y
		double[] g = new double[2];
		g[0] = c[0] - a[0]; // c.x-a.x
		g[1] = c[1] - a[1]; // c.y-a.y

		return (e * g[0] + f * g[1]);
	}

	/**
	 * Copies a Point2D's coordinates into a new {x, y} array, the form the ...Double methods take.
	 */
	public double[] FloatToDoublePoint2(Point2D x)
	{
		double[] a = { x.x, x.y };
		return a;
	}

	/** Squared distance of b from the segment pnt-a */

	public double disfromseg(Point2D pnt, Point2D a, Point2D b)
	{
		double dis;

		dis = disfromsegDouble(FloatToDoublePoint2(pnt), FloatToDoublePoint2(a), FloatToDoublePoint2(b));
		return dis;
	}

	public double disfromsegDouble(double[] pnt, double[] a, double[] b)
	{
		double m, dis;
		double[] outpnt = new double[2];

		// m first holds the squared segment length; a segment shorter than sqrt(sqrzero) is
		// treated as the single point pnt.
		m = linelen2(pnt, a);
		if (Math.abs(m) < sqrzero)
		{
			dis = linelen2(pnt, b);
			return dis;
		}

		// m becomes the parameter of b's foot point along pnt→a: 0 at pnt and 1 at a, with values
		// outside [0, 1] clamped to the nearer end. Example: pnt=(0,0), a=(10,0), b=(5,3) give
		// m=0.5, foot (5,0), result 9.
		m = dotprod(pnt, a, b) / m;
		if (m < zero)
		{
			dis = linelen2(pnt, b);
			return dis;
		}
		if (m > one)
		{
			dis = linelen2(a, b);
			return dis;
		}

		outpnt[0] = pnt[0] + (a[0] - pnt[0]) * m;
		outpnt[1] = pnt[1] + (a[1] - pnt[1]) * m;

		dis = linelen2(b, outpnt);
		return dis;
	}

	/** Squared distance of b from the infinite line through pnt and a */
	public double disfromlin(Point2D pnt, Point2D a, Point2D b)
	{
		double dis;

		dis = disfromlinDouble(FloatToDoublePoint2(pnt), FloatToDoublePoint2(a), FloatToDoublePoint2(b));
		return dis;
	}

	public double disfromlinDouble(double[] pnt, double[] a, double[] b)
	{
		double m, dis;
		double[] outpnt = new double[2];

		// Same projection as disfromsegDouble, but m is not clamped, so feet beyond either end
		// still count: pnt=(0,0), a=(10,0), b=(20,3) give m=2, foot (20,0), result 9.
		m = linelen2(pnt, a);
		if (Math.abs(m) < sqrzero)
		{
			dis = linelen2(pnt, b);
			return dis;
		}

		m = dotprod(pnt, a, b) / m;
		outpnt[0] = pnt[0] + (a[0] - pnt[0]) * m;
		outpnt[1] = pnt[1] + (a[1] - pnt[1]) * m;
		dis = linelen2(b, outpnt);
		return dis;
	}

	/* Project b onto the line through pnt and a. */
	public Point2D project(Point2D pnt, Point2D a, Point2D b)
	{
		double[] outpnt;
		// Converts to double, projects with projectDouble, and narrows the foot point back with
		// float casts.
		double[] inpnta = FloatToDoublePoint2(pnt);
		double[] inpntb = FloatToDoublePoint2(a);
		double[] inpntc = FloatToDoublePoint2(b);

		outpnt = projectDouble(inpnta, inpntb, inpntc);
		if (outpnt != null)
			return new Point2D((float) outpnt[0], (float) outpnt[1]);
		return null;
	}

	// returns pnt itself when pnt and a coincide
	public double[] projectDouble(double[] pnt, double[] a, double[] b)
	{
		double m;
		double[] outpnt = new double[2];
		double[] firstpnt = pnt;

		// Uses the same parameter m as disfromlinDouble, giving the foot of the perpendicular from
		// b onto the infinite line through pnt and a.
		m = linelen2(pnt, a);
		if (Math.abs(m) < sqrzero)
		{
			// The caller's pnt array itself is returned here, so writing into the result also
			// changes pnt.
			outpnt = firstpnt;
			return (outpnt);
		}

		m = dotprod(pnt, a, b) / m;
		outpnt[0] = pnt[0] + (a[0] - pnt[0]) * m;
		outpnt[1] = pnt[1] + (a[1] - pnt[1]) * m;
		return (outpnt);
	}

	/**
	 * True when a and b differ by at most c; the bound is inclusive, so a difference of exactly c
	 * still counts as equal.
	 */
	public boolean IsEqual(double a, double b, double c)
	{
		if (Math.abs(a - b) > c)
		{
			return false;
		}
		return true;
	}

	public boolean samepnt2(Point2D a, Point2D b, double c)
	{
		double[] x = FloatToDoublePoint2(a);
		double[] y = FloatToDoublePoint2(b);
		return samepnt2Double(x, y, c);
	}

	public boolean samepnt2Double(double[] a, double[] b, double c)
	{
		// x and y are compared separately against c, so the tolerance region is a square of
		// half-width c, not a circle: (0,0) and (c,c) count as the same point.
		if (IsEqual(a[0], b[0], c) && (IsEqual(a[1], b[1], c)))
		{
			return true;
		}
		return false;
	}

	/**
	 * Classifies b against the segment from pnt to a using dp1 = (a-pnt)·(b-pnt) and dp2 =
	 * (a-pnt)·(b-a). It returns 1 when b coincides with pnt, 2 when b coincides with a, 0 when b
	 * projects inside the segment, -1 before pnt and -2 beyond a; intersectCirceLineDouble treats
	 * any negative code as outside. With pnt=(0,0) and a=(10,0): b=(5,0) gives dp1=50 and dp2=-50,
	 * so 0; b=(-3,0) gives -1; b=(12,0) gives -2.
	 */
	public int betweenDouble(double[] pnt, double[] a, double[] b)
	{
		double[] outpnt = { a[0] - pnt[0], a[1] - pnt[1] };
		double dp1 = outpnt[0] * (b[0] - pnt[0]) + outpnt[1] * (b[1] - pnt[1]);
		double dp2 = outpnt[0] * (b[0] - a[0]) + outpnt[1] * (b[1] - a[1]);
		int sw = 2;

		if (samepnt2Double(pnt, b, eps))
		{
			sw = 1;
		}
		else
		{
			/* if a=b */
			if (samepnt2Double(a, b, eps))
			{
				sw = 2;
			}
			else
			{
				// Since dp2 = dp1 - |a-pnt|², opposite signs can only mean 0 < dp1 < |a-pnt|², a
				// projection strictly inside the segment.
				if (dp1 * dp2 < zero)
				{
					sw = 0;
				}
				else
				{
					if (dp1 < zero)
					{
						sw = -1;
					}
					else
					{
						if (dp2 > zero)
						{
							sw = -2;
						}
						else
						{
							// Reached only when dp1 or dp2 is exactly zero, meaning b projects
							// onto pnt or onto a; both count as inside.
							sw = 0;
						}
					}
				}
			}
		}
		return (sw);
	}

	public Point2D polar(Point2D ap, double dd, double rot)
	{
		double[] ap1 = new double[2];

		ap1[0] = ap.x;
		ap1[1] = ap.y;
		double[] ap2;
		Point2D outpoint = new Point2D(0, 0);

		ap2 = polarDouble(ap1, dd, rot);
		outpoint.x = (float) ap2[0];
		outpoint.y = (float) ap2[1];
		return (outpoint);
	}

	/**
	 * Point at distance dd from ap in direction rot (radians, counterclockwise from +x): ap=(1,1),
	 * dd=2, rot=π/2 gives (1,3) up to rounding.
	 */
	public double[] polarDouble(double[] ap, double dd, double rot)
	{
		double[] outpnt = new double[2];

		outpnt[0] = ap[0] + dd * Math.cos(rot);
		outpnt[1] = ap[1] + dd * Math.sin(rot);
		return (outpnt);
	}

	// returns (0,0) when the lines do not intersect
	public Point2D intersect(Point2D p1, Point2D p2, Point2D p3, Point2D p4)
	{
		// Same conversion and intersectDouble call as intersectLineLine; only the result for a
		// miss differs.
		double[] pnt1;
		double[] pnt2;
		double[] pnt3;
		double[] pnt4;
		pnt1 = FloatToDoublePoint2(p1);
		pnt2 = FloatToDoublePoint2(p2);
		pnt3 = FloatToDoublePoint2(p3);
		pnt4 = FloatToDoublePoint2(p4);
		double[] RtnPoint;
		Point2D outpnt1;
		RtnPoint = intersectDouble(pnt1, pnt2, pnt3, pnt4);
		if (RtnPoint != null)
		{
			outpnt1 = new Point2D((float) RtnPoint[0], (float) RtnPoint[1]);
		}
		else
		{
			outpnt1 = new Point2D(0, 0);
		}
		return (outpnt1);
	}

	// returns null when the lines do not intersect
	public Point2D intersectLineLine(Point2D p1, Point2D p2, Point2D p3, Point2D p4)
	{
		Point2D outpnt = null;
		double[] pnt1;
		double[] pnt2;
		double[] pnt3;
		double[] pnt4;
		pnt1 = FloatToDoublePoint2(p1);
		pnt2 = FloatToDoublePoint2(p2);
		pnt3 = FloatToDoublePoint2(p3);
		pnt4 = FloatToDoublePoint2(p4);
		double[] RtnPoint;
		RtnPoint = intersectDouble(pnt1, pnt2, pnt3, pnt4);
		if (RtnPoint != null)
		{
			outpnt = new Point2D((float) RtnPoint[0], (float) RtnPoint[1]);
		}
		return outpnt;
	}

	/**
	 * 
	 * @param a
	 * @param b
	 * @param c
	 * @param d
	 * @return Intersection between 2 infinite lines, null if they are (nearly) parallel
	 */

	public double[] intersectDouble(double[] a, double[] b, double[] c, double[] d)
	{
		// Moves a to the origin, so the first line is e·p = 0 with normal e = (-dy, dx), and
		// writes the second as f·p = f[2] through c and d; Cramer's rule then gives x = -e1·f2/x1
		// and y = e0·f2/x1, and a is added back.
		double[] outpnt = new double[2];
		double[] e = new double[3];
		double[] f = new double[3];
		double[] Rtnpoint;

		// a, b: nodes of the first line
		// c, d: nodes of the second line
		double[] pnt = SubPnt2d(b, a);
		double[] pnt2 = SubPnt2d(c, a);
		double[] pnt1 = SubPnt2d(d, a);

		e[0] = -pnt[1]; // a1
		e[1] = pnt[0]; // b1
		e[2] = 0;
		f[0] = pnt2[1] - pnt1[1]; // a2
		f[1] = pnt1[0] - pnt2[0]; // b2
		f[2] = pnt2[1] * pnt1[0] - pnt2[0] * pnt1[1]; // c2

		// x1 is the cross product of the two normals, equal to |e||f| times the sine of the angle
		// between the lines.
		double x1 = e[0] * f[1] - e[1] * f[0];

		if (x1 == 0)
		{
			Rtnpoint = null;
		}
		else
		{
			// Squaring both sides, this keeps only lines whose crossing angle has a sine above 0.1
			// in magnitude; flatter crossings are reported as parallel even though x1 is nonzero.
			if (x1 * x1 > 0.010000000000000002 * (e[0] * e[0] + e[1] * e[1]) * (f[0] * f[0] + f[1] * f[1]))
			{
				// Example: a=(0,0), b=(2,0), c=(1,-1), d=(1,1) give e=(0,2), f=(-2,0), f[2]=-2 and
				// x1=4, so the point is (1,0).
				outpnt[0] = -(e[1] * f[2]) / x1 + a[0];
				outpnt[1] = e[0] * f[2] / x1 + a[1];
				Rtnpoint = outpnt;
			}
			else
			{
				Rtnpoint = null ;/* parallel lines */
			}
		}
		
		return Rtnpoint;
	}

	/**
	 * Passes false for inside_circle, so the points come from the whole infinite line through a
	 * and b, the first computed crossing first.
	 */
	public ArrayList<Point2D> intersectCirceLine(Point2D cntr, float rad, Point2D a, Point2D b)
	{
		ArrayList<Point2D> points = new ArrayList<Point2D>();
		// The double version never returns null. e[4] holds how many points are real, and only
		// those are added.
		double[] e = intersectCirceLineDouble(FloatToDoublePoint2(cntr), rad, FloatToDoublePoint2(a),
				FloatToDoublePoint2(b), false);

		if (e != null)
		{
			if (e[4] > 0)
				points.add(new Point2D((float) e[0], (float) e[1]));
			if (e[4] > 1)
				points.add(new Point2D((float) e[2], (float) e[3]));
		}

		return points;
	}

	/*
	 * Intersection of the line through a and b with the circle of center d and radius e.
	 * Returns {x1, y1, x2, y2, number of intersections}.
	 */
	public double[] intersectCirceLineDouble(double[] d, double e, double[] a, double[] b, boolean inside_circle)
	{
		double dis, ctA, ctB, de, len, h;
		double[] pnt;
		double[] pntA = new double[2];
		double[] pntB = new double[2];
		double[] outpnt = new double[5];
		int typ;

		// dis is the distance from the center d to the infinite line through a and b; comparing it
		// with the radius e selects a tangent, a miss or two crossings. Slots 2-3 of the result
		// hold pntB, left at (0,0) unless two crossings were computed, and slot 4 tells how many
		// leading points are valid.
		dis = Math.sqrt(Math.abs(disfromlinDouble(a, b, d)));
		if (Math.abs(Math.abs(dis) - Math.abs(e)) < abszero)
		{
			// the line touches the circle
			pnt = projectDouble(a, b, d);
			// Tangent: the touching point is the foot of the perpendicular from d, and it counts
			// only when it lies within segment a-b, whatever inside_circle is.
			if (betweenDouble(a, b, pnt) < 0)
			{
				typ = 0;
			}
			else
			{
				typ = 1;
			}
		}
		else if (dis > e)
		{
			// Miss: pnt refers to the still-zero pntA, and the count 0 marks it as unused.
			pnt = pntA;
			typ = 0;
		}
		else
		{
			len = linelen2(a, b);
			// A zero-length a-b defines no line, so no intersection is reported.
			if (len <= sqrzero) // equals essentially
			{
				pnt = pntA;
				typ = 0;
			}
			else
			// looking for intersection
			{
				pnt = projectDouble(a, b, d);
				if (Math.abs(dis - e) < abszero)
				{
					if (inside_circle && betweenDouble(a, b, pnt) < 0)
					{
						typ = 0;
					}
					else
					{
						typ = 1;
					}
				}
				else
				{
					// h is half the chord length; moving ±h along the unit direction of a→b from
					// the foot point gives both crossings. Example: d=(0,0), e=5, a=(-10,3),
					// b=(10,3) give dis=3, de=20, h=4, foot (0,3), pntA=(4,3) and pntB=(-4,3).
					de = Math.sqrt(Math.abs(len));
					h = Math.sqrt(e * e - dis * dis);
					ctA = (b[0] - a[0]) / de * h;
					ctB = (b[1] - a[1]) / de * h;
					pntA[0] = pnt[0] + ctA;
					pntA[1] = pnt[1] + ctB;
					pntB[0] = pnt[0] - ctA;
					pntB[1] = pnt[1] - ctB;

					// With inside_circle set, only crossings on segment a-b are kept: the count
					// starts at 2 when pntB lies on the segment and at 1 otherwise, then drops by
					// one when pntA lies off it, and when pntA is dropped but pntB was kept, pntB
					// moves into the first slot.
					if (inside_circle)
					{
						if (betweenDouble(a, b, pntB) < 0)
						{
							pnt = pntA;
							typ = 1;
						}
						else
						{
							pnt = pntA;
							typ = 2;
						}
						// drop the first point when it is outside the segment
						if (betweenDouble(a, b, pnt) < 0 && --typ == 1)
						{
							pnt = pntB;
						}
					}
					else
					{
						pnt = pntA;
						typ = 2;
					}
				}
			}
		}

		outpnt[0] = pnt[0];
		outpnt[1] = pnt[1];
		outpnt[2] = pntB[0];
		outpnt[3] = pntB[1];
		outpnt[4] = typ;
		return outpnt;
	}

	// returns {rad, cx, cy, sa, ea} of the arc from ap00 to ap with the given bulge
	public double[] BulgeToArc(Point2D ap00, Point2D ap, float bulge)
	{
		double[] outpnt;
		double[] ap01;
		double[] ap02;

		ap01 = FloatToDoublePoint2(ap00);
		ap02 = FloatToDoublePoint2(ap);

		outpnt = BulgeToArcDouble(ap01, ap02, bulge);

		return (outpnt);
	}

	/**
	 * The bulge is the tangent of a quarter of the sweep; a = (1-b²)/(4b) is the center's offset
	 * from the chord midpoint along the chord rotated a quarter turn counterclockwise, measured in
	 * chord lengths, and rad = d·sqrt(1/4 + a²).
	 */
	public double[] BulgeToArcDouble(double[] ap0, double[] ap, double bulge)
	{
		double[] outpnt1 = new double[5];
		double[] angs;
		double rad, cx, cy;
		double b;
		double a, d;

		double x1, x2, y1, y2;
		x1 = ap0[0];
		x2 = ap[0];
		y1 = ap0[1];
		y2 = ap[1];

		// A bulge of magnitude at most abszero is replaced by abszero so the division below stays
		// finite; the arc then has a very large radius.
		b = Math.abs(bulge);
		if (b <= abszero)
		{
			b = abszero;
		}
		else
		{
			b = bulge;
		}

		// offset of the center from the chord midpoint, in chord lengths
		a = (one - b * b) / ((b) * (four));
		d = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));

		rad = d * Math.sqrt((onehalf * onehalf) + (a * a));

		cx = ap0[0] + (x2 - x1) * onehalf - (y2 - y1) * a;
		cy = ap0[1] + (y2 - y1) * onehalf + (x2 - x1) * a;

		// fixangs orders the end angles as a counterclockwise sweep from ap0's angle to ap's
		// angle, whatever the sign of the bulge. Example: ap0=(0,0), ap=(2,0), bulge 1 give a=0,
		// rad=1, center (1,0), sa=π, ea=2π.
		angs = fixangs(Math.atan2(ap0[1] - cy, ap0[0] - cx), Math.atan2(ap[1] - cy, ap[0] - cx));

		outpnt1[0] = rad;
		outpnt1[1] = cx;
		outpnt1[2] = cy;
		outpnt1[3] = angs[0];
		outpnt1[4] = angs[1];
		return (outpnt1);
	}

	public double[] ArcToBulge(Point2D ap0, float sa, float ea, float rad, boolean ccw)
	{
		double[] outpnt;
		double[] ap;

		ap = FloatToDoublePoint2(ap0);

		outpnt = ArcToBulgeDouble(ap, sa, ea, rad, ccw);

		return outpnt;
	}

	// returns {start x, start y, end x, end y, bulge}
	public double[] ArcToBulgeDouble(double[] ap, double sa, double ea, double rad, boolean ccw)
	{
		double[] outpnt1;
		double[] outpnt = new double[5];
		double TangAng, bulge;
		double[] pntevector;
		double[] pntsvector;

		// After fixangs the sweep ea-sa is in (0, 2π], so the quarter sweep stays within (0, π/2]
		// and its tangent is not negative; the sign of the bulge comes only from ccw. Example:
		// sa=0, ea=π give tan(π/4)=1, so the bulge is 1 or -1.
		outpnt1 = fixangs(sa, ea);
		sa = outpnt1[0];
		ea = outpnt1[1];

		// bulge = tan(sweep / 4)
		TangAng = (ea - sa) * onehalf * onehalf;
		TangAng = (Math.sin(TangAng)) / (Math.cos(TangAng));

		// The end points are placed on the circle at sa and ea, in the order fixangs produced.
		pntsvector = polarDouble(ap, rad, sa);
		pntevector = polarDouble(ap, rad, ea);

		if (ccw == true)
		{
			bulge = Math.abs(TangAng);
		}
		else
		{
			bulge = -Math.abs(TangAng);
		}

		outpnt[0] = pntsvector[0];
		outpnt[1] = pntsvector[1];
		outpnt[2] = pntevector[0];
		outpnt[3] = pntevector[1];
		outpnt[4] = bulge;
		return (outpnt);
	}

	public double ArcAngleFromBulge(double blg)
	{
		// Inverts bulge = tan(sweep/4) and drops the sign: bulges 1 and -1 both give π.
		return (four * Math.abs(Math.atan(blg)));
	}

	public double[] Circle3Pnts(Point2D p, Point2D p1, Point2D p2)
	{
		double[] outpnt;
		double[] ap;
		double[] ap1;
		double[] ap2;

		ap = FloatToDoublePoint2(p);
		ap1 = FloatToDoublePoint2(p1);
		ap2 = FloatToDoublePoint2(p2);

		outpnt = Circle3PntsDouble(ap, ap1, ap2);

		return outpnt;
	}

	public double Circle3PntsToBulge(Point2D p0, Point2D p01, Point2D p02)
	{
		double[] outpnt;
		double[] pnt;
		double[] pntB;
		double[] pntC;
		double[] pntc = new double[2];
		boolean clock_wise;
		double bulge;

		pnt = FloatToDoublePoint2(p0);
		pntB = FloatToDoublePoint2(p01);
		pntC = FloatToDoublePoint2(p02);

		// The bulge sign depends only on the turn p0→p01→p02: a crosszDouble result that is not
		// above zero passes true as ccw and gives a positive bulge, and a left turn gives a
		// negative one.
		clock_wise = crosszDouble(pnt, pntB, pntC) > zero ? false : true;
		outpnt = Circle3PntsDouble(pnt, pntB, pntC);
		// Circle3PntsDouble returns {rad, cx, cy, sa, ea}, so slots 1-2 become the center, and
		// slots 3, 4 and 0 supply start, end and radius.
		pntc[0] = outpnt[1];
		pntc[1] = outpnt[2];
		outpnt = ArcToBulgeDouble(pntc, outpnt[3], outpnt[4], outpnt[0], clock_wise);
		bulge= outpnt[4];
		return bulge;
	}

	// returns {rad, cx, cy, sa, ea} of the circle through p1, p2 and p3
	public double[] Circle3PntsDouble(double[] p1, double[] p2, double[] p3)
	{
		double deter;
		double x1, x2, x3, x4;
		double y1, y2, y3, y4;
		double rad;
		double[] outpnt;
		double[] data = new double[5];
		double[] ap = new double[2];
		double[] angs;

		rad = 0;

		// Same center construction as circ, with p1 moved to the origin.
		outpnt = SubPnt2d(p2, p1);
		x2 = outpnt[0];
		y2 = outpnt[1];

		outpnt = SubPnt2d(p3, p1);
		x3 = outpnt[0];
		y3 = outpnt[1];

		deter = x2 * y3 - x3 * y2;
		if (Math.abs(deter) > 0)
		{
			x1 = x2 * x2 + y2 * y2;
			y1 = x3 * x3 + y3 * y3;
			x4 = y3 * x1 - y2 * y1;
			y4 = -x3 * x1 + x2 * y1;

			ap[0] = (x4 * 0.5) / deter;
			ap[1] = (y4 * 0.5) / deter;
			rad = length(ap);
		}
		else
		/* the points are on a line */
		{
			// Collinear points: rad stays 0 and, once p1 is added back, the center is the centroid
			// of the three points.
			ap[0] = (x2 + x3) / 3;
			ap[1] = (y2 + y3) / 3;
		}

		// translate the center and the points back by p1
		double[] cntr = AddPnt2d(ap, p1);
		double[] pnt2 = AddPnt2d(new double[] { x2, y2 }, p1);
		double[] pnt3 = AddPnt2d(new double[] { x3, y3 }, p1);

		// The start and end angles are those of p1 and p2 seen from the center, normalized by
		// fixangs; p3 only decides their order.
		angs = fixangs(Math.atan2(p1[1] - cntr[1], p1[0] - cntr[0]),
				Math.atan2(pnt2[1] - cntr[1], pnt2[0] - cntr[0]));

		data[0] = rad;
		data[1] = cntr[0];
		data[2] = cntr[1];
		// When p1→p2→p3 turns left the pair is swapped, so data[3] then exceeds data[4].
		if (crosszDouble(p1, pnt2, pnt3) > zero)
		{
			data[3] = angs[1];
			data[4] = angs[0];
		}
		else
		{
			data[3] = angs[0];
			data[4] = angs[1];
		}

		return data;
	}

	/**
	 * z component of (b-a)×(c-b): positive when a→b→c turns counterclockwise (left with y up),
	 * negative when it turns clockwise, zero when the points are collinear. Example: (0,0), (1,0),
	 * (1,1) give 1.
	 */
	public double crosszDouble(double[] a, double[] b, double[] c)
	{
		return ((b[0] - a[0]) * (c[1] - b[1]) - (b[1] - a[1]) * (c[0] - b[0]));
	}

	public boolean PointInTriangle(Point2D pnt, Point2D a, Point2D b, Point2D c)
	{
		return PointInTriangleDobule(FloatToDoublePoint2(pnt), FloatToDoublePoint2(a), FloatToDoublePoint2(b),
				FloatToDoublePoint2(c));
	}

	public boolean PointInTriangleDobule(double[] pnt, double[] a, double[] b, double[] c)
	{
		// Writes pnt = a + u·ab + v·ac; d1 equals v·deter and d2 equals -u·deter, so the three
		// tests mean v > 0, u > 0 and u+v < 1. The inequalities are strict, so a point on an edge
		// or vertex, and any degenerate triangle (deter = 0), gives false.
		double[] ab = SubPnt2d(b, a);
		double[] ac = SubPnt2d(c, a);
		double[] ap = SubPnt2d(pnt, a);
		double deter = ab[0] * ac[1] - ac[0] * ab[1];
		double d1 = ab[0] * ap[1] - ap[0] * ab[1];
		double d2 = ac[0] * ap[1] - ap[0] * ac[1];

		return deter * d1 > 0.0 && deter * d2 < 0.0 && deter * (deter - d1 + d2) > 0.0;
	}

	public double AngBetween(Point2D cntr, Point2D a, Point2D b)
	{
		return AngBetweenDouble(FloatToDoublePoint2(cntr), FloatToDoublePoint2(a), FloatToDoublePoint2(b));
	}

	// direction from cntr to the midpoint of the unit directions towards a and b (scaled by hundred)
	public double AngBetweenDouble(double[] cntr, double[] a, double[] b)
	{
		double[] mid = new double[2];
		double[] pa = new double[2];
		double[] pb = new double[2];
		// Averaging the two unit directions, scaled by hundred, gives a vector along the bisector
		// of the angle under a half turn between them; adding cntr and subtracting it again leaves
		// that vector unchanged. Example: directions 0 and π/2 give a mid offset of (50, 50), so
		// the result is π/4.
		double angle1 = Math.atan2(a[1] - cntr[1], a[0] - cntr[0]);
		double angle2 = Math.atan2(b[1] - cntr[1], b[0] - cntr[0]);

		pa[0] = Math.cos(angle1) * hundred;
		pa[1] = Math.sin(angle1) * hundred;
		pb[0] = Math.cos(angle2) * hundred;
		pb[1] = Math.sin(angle2) * hundred;
		mid[0] = pa[0] + (pb[0] - pa[0]) / 2.0;
		mid[1] = pa[1] + (pb[1] - pa[1]) / 2.0;
		mid[0] += cntr[0];
		mid[1] += cntr[1];

		return Math.atan2(mid[1] - cntr[1], mid[0] - cntr[0]);
	}

	public double getDimensionAngle(int m_type, double m_clcang, Point2D m_linent1, Point2D m_lineat)
	{
		double[] m_linent;
		double[] m_lineat1;

		m_linent = FloatToDoublePoint2(m_linent1);
		m_lineat1 = FloatToDoublePoint2(m_lineat);

		double m_linang = getDimensionAngleDouble(m_type, m_clcang, m_linent, m_lineat1);
		return m_linang;
	}

	public double getDimensionAngleDouble(int m_type, double m_clcang, double[] m_linent1, double[] m_linent2)
	{
		// Type 0 gives 0, type 1 a quarter turn, type 2 the direction from m_linent2 to m_linent1,
		// type 3 returns m_clcang unchanged, and any other type gives 0.
		double calangle = 0.0;

		if (m_type == 0)
		{
			calangle = 0.0;
		}
		else if (m_type == 1)
		{
			calangle = Math.PI / 2;
		}
		else if (m_type == 2)
		{
			calangle = (Math.atan2(m_linent1[1] - m_linent2[1], m_linent1[0] - m_linent2[0]));
		}
		else if (m_type == 3)
		{
			calangle = m_clcang;
		}
		else
		{
			calangle = 0.0;
		}
		return calangle;
	}

	// dot product of two vectors
	public double scalProd(Point2D pnt, Point2D pnt2)
	{
		double m;

		m = scalProdDouble(FloatToDoublePoint2(pnt), FloatToDoublePoint2(pnt2));
		return m;
	}

	public double scalProdDouble(double[] m_source, double[] m_target)
	{
		double m = m_source[0] * m_target[0] + m_source[1] * m_target[1];
		return (m);
	}

	public boolean sameDirection(Point2D m_source, Point2D m_target)
	{
		boolean sw;

		// True only for a strictly positive dot product, that is an angle under a quarter turn;
		// perpendicular vectors and a zero vector give false.
		sw = (scalProd(m_source, m_target) > 0.0) ? true : false;
		return sw;
	}

	public boolean IsRectangle(Point2D a, Point2D b, Point2D c, Point2D d, double sqr_eps)
	{
		boolean sw = true;

		// Compares squared lengths within sqr_eps in this order: sides ab and cd, sides bc and da,
		// then diagonals ac and bd; once a test fails, sw stays false. Equal opposite sides and
		// equal diagonals hold for a rectangle whose corners are given in order a, b, c, d, and
		// sqr_eps bounds a difference of squared lengths, not of lengths.
		if (Math.abs(linelen2(b, a) - linelen2(d, c)) < sqr_eps)
		{
			sw = true;
		}
		else
		{
			sw = false;
		}
		if (sw && Math.abs(linelen2(c, b) - linelen2(a, d)) < sqr_eps)
		{
			sw = true;
		}
		else
		{
			sw = false;
		}
		if (sw && Math.abs(linelen2(c, a) - linelen2(b, d)) < sqr_eps)
		{
			sw = true;
		}
		else
		{
			sw = false;
		}
		return sw;
	}

	public Point2D rotpnt(Point2D pnt, float costht, float sintht, float x2, float y2)
	{
		Point2D outpnt = new Point2D(pnt);

		// Rotates pnt clockwise (with y up) by the angle whose cosine and sine are given, then
		// adds (x2, y2). Example: pnt=(1,0), costht=0, sintht=1 give (x2, y2-1).
		outpnt.x = (pnt.x) * costht + (pnt.y) * sintht + x2;
		outpnt.y = -(pnt.x) * sintht + (pnt.y) * costht + y2;
		return outpnt;
	}

	public double fixAngle(double a)
	{
		// Wraps into [0, 2π) by whole turns; each pass removes one turn, so the number of passes
		// grows with the size of the angle.
		while (a < 0.0)
			a += 2 * Math.PI;
		while (a >= 2 * Math.PI)
			a -= 2 * Math.PI;

		return (a);
	}

	public float fixAngleDegree(float a)
	{
		// Wraps into [0, 360]; unlike fixAngle the upper end is kept, so 360 stays 360 and -360
		// becomes 0.
		while (a < 0.0)
			a += 360;
		while (a > 360)
			a -= 360;

		return (a);
	}
}
