/*
 * Holds three corner points, keeping the given objects themselves rather than copies.
 */
package com.albetix;

public class Triangle {

	private Point2D mPnt1;
	private Point2D mPnt2;
	private Point2D mPnt3;

	public Triangle(Point2D a, Point2D b, Point2D c) {
		this.mPnt1 = a;
		this.mPnt2 = b;
		this.mPnt3 = c;
	}
}
