/*
 * Plain mutable point with public float fields; the copy constructor makes an independent point.
 */
package com.albetix;

public class Point2D {

	public float x;
	public float y;

	public Point2D(float aX, float aY) {
		this.x = aX;
		this.y = aY;
	}

	public Point2D(Point2D p) {
		this.x = p.x;
		this.y = p.y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/** Box test of half-width 1e-4, as MathUtil.samepnt2. */
	public boolean isSamePoint(Point2D p) {
		return isSamePoint(p, 1.0e-4F);
	}

	public boolean isSamePoint(Point2D p, float tol) {
		// The test is inclusive and made per axis, not by distance: (0,0) and (1e-4,1e-4) match
		// although they are about 1.4e-4 apart.
		return Math.abs(x - p.x) <= tol && Math.abs(y - p.y) <= tol;
	}
}
