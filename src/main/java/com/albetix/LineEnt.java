/*
 * Holds a straight segment as two points plus an ID, a layer and a style, and derives the middle
 * point, length and direction from them. setLength and setAngle rewrite the end point in place
 * while keeping the start, so any other holder of that Point2D object sees the change.
 */
package com.albetix;

public class LineEnt {

	/* line ID */
	private int mId = 0;
	/* layer */
	private LayerItem mLayer = null;
	/* line style */
	private LineStyle mStyle = null;
	/* start point */
	private Point2D mStartpnt;
	/* end point */
	private Point2D mEndpnt;

	public LineEnt(int aId, float x1, float y1, float x2, float y2,
			LayerItem alayer, LineStyle aLineStyle) {
		this.mId = aId;
		mStartpnt = new Point2D(x1, y1);
		mEndpnt = new Point2D(x2, y2);
		this.mLayer = alayer;
		this.mStyle = aLineStyle;
	}

	public LineEnt(float x1, float y1, float x2, float y2) {
		mStartpnt = new Point2D(x1, y1);
		mEndpnt = new Point2D(x2, y2);
	}

	/** Keeps the given points themselves, not copies. */
	public LineEnt(Point2D a, Point2D b) {
		mStartpnt = a;
		mEndpnt = b;
	}

	/** New points; layer and style are shared. */
	public LineEnt(LineEnt ent) {
		this.mId = ent.mId;
		mStartpnt = new Point2D(ent.mStartpnt);
		mEndpnt = new Point2D(ent.mEndpnt);
		this.mLayer = ent.mLayer;
		this.mStyle = ent.mStyle;
	}

	/** layer */
	public LayerItem getLayer() {
		return mLayer;
	}

	public void setLayer(LayerItem aLayer) {
		this.mLayer = aLayer;
	}

	/** line style */
	public LineStyle getStyle() {
		return mStyle;
	}

	public void setStyle(LineStyle aLinestyle) {
		this.mStyle = aLinestyle;
	}

	/** The stored point: changes through it move the line end. */
	public Point2D getStartpnt() {
		return mStartpnt;
	}

	public void setStartpnt(Point2D aPnt2d) {
		this.mStartpnt = aPnt2d;
	}

	public Point2D getEndpnt() {
		return mEndpnt;
	}

	public void setEndpnt(Point2D aPnt2d) {
		this.mEndpnt = aPnt2d;
	}

	public Point2D getMiddlepnt() {
		return new Point2D((mStartpnt.x + mEndpnt.x) / 2,
				(mStartpnt.y + mEndpnt.y) / 2);
	}

	public float getLength() {
		// Math.hypot avoids overflow in the squared differences.
		return (float) Math.hypot(mEndpnt.x - mStartpnt.x, mEndpnt.y
				- mStartpnt.y);
	}

	/** Keeps start point and direction. */
	public void setLength(float aLength) {
		// Example: start (0,0), end (3,4) and setLength(10) give end (6,8). A zero-length line has
		// angle 0, so it is extended along the positive x axis.
		double ang = Math.toRadians(getAngle());
		mEndpnt.x = (float) (mStartpnt.x + aLength * Math.cos(ang));
		mEndpnt.y = (float) (mStartpnt.y + aLength * Math.sin(ang));
	}

	/** Direction start to end in degrees. */
	public float getAngle() {
		return (float) Math.toDegrees(Math.atan2(mEndpnt.y - mStartpnt.y,
				mEndpnt.x - mStartpnt.x));
	}

	/** Keeps start point and length. */
	public void setAngle(float aAngle) {
		// Example: a line of length 5 from (0,0) set to 90 ends at about (0,5); a zero-length line
		// stays zero length at any angle.
		double len = getLength();
		double ang = Math.toRadians(aAngle);
		mEndpnt.x = (float) (mStartpnt.x + len * Math.cos(ang));
		mEndpnt.y = (float) (mStartpnt.y + len * Math.sin(ang));
	}
}
