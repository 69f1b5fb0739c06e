/*
 * Holds a circular arc as a center, a radius, and start and end angles in degrees, plus an ID, a
 * layer and a line style, and derives points on it. The angle setters pass both angles through
 * MathUtil.fixangsDegree, and isCircle and MiddleAngPnt read the same normalized pair. The
 * constructors store the angles exactly as given. Points are computed from the current fields on
 * every call, so no cached geometry can go stale.
 */
package com.albetix;

public class ArcEnt {

	/* arc ID */
	private int mId = 0;
	/* layer */
	private LayerItem mLayer = null;
	/* line style */
	private LineStyle mStyle = null;
	/* helper */
	private transient MathUtil mathUtil = new MathUtil();

	public ArcEnt(int aId, float x1, float y1, float aRadius, float aStartang,
			float aEndang, LayerItem alayer, LineStyle aLineStyle) {
		this.mId = aId;
		mCenter = new Point2D(x1, y1);
		this.mRadius = aRadius;
		this.mStartang = aStartang;
		this.mEndang = aEndang;
		this.mLayer = alayer;
		this.mStyle = aLineStyle;
	}

	/**
	 * Leaves the ID at 0 and the layer and style null.
	 */
	public ArcEnt(float x1, float y1, float aRadius, float aStartang,
			float aEndang) {
		mCenter = new Point2D(x1, y1);
		this.mRadius = aRadius;
		this.mStartang = aStartang;
		this.mEndang = aEndang;
	}

	/**
	 * The center becomes a new point, while the layer and style objects are shared with ent.
	 */
	public ArcEnt(ArcEnt ent) {
		this.mId = ent.mId;
		mCenter = new Point2D(ent.mCenter.x, ent.mCenter.y);
		this.mRadius = ent.mRadius;
		this.mStartang = ent.mStartang;
		this.mEndang = ent.mEndang;
		this.mStyle = ent.mStyle;
		this.mLayer = ent.mLayer;
	}

	private MathUtil mUtil() {
		if (mathUtil == null)
			mathUtil = new MathUtil();
		return mathUtil;
	}

	/** arc ID */
	public int getmId() {
		return mId;
	}

	public void setmId(int aId) {
		this.mId = aId;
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

	/** center */
	private Point2D mCenter;

	public Point2D getCenter() {
		return mCenter;
	}

	public void setCenter(Point2D aPnt2d) {
		this.mCenter = aPnt2d;
	}

	/** radius */
	private float mRadius = 1.0F;

	public float getRadius() {
		return mRadius;
	}

	public void setRadius(float aRadius) {
		this.mRadius = aRadius;
	}

	/** start angle, degrees */
	private float mStartang = 0;

	public float getStartang() {
		return mStartang;
	}

	/**
	 * Setting start and then end in two calls normalizes twice: the first call pairs the new start
	 * with the old end.
	 */
	public void setStartang(float aStartang) {
		// Both angles are normalized together, as in EllipseEnt.
		double[] ang = mUtil().fixangsDegree(aStartang, mEndang);
		this.mStartang = (float) ang[0];
		this.mEndang = (float) ang[1];
	}

	/** end angle, degrees */
	private float mEndang = 360;

	public float getEndang() {
		return mEndang;
	}

	public void setEndang(float aEndang) {
		double[] ang = mUtil().fixangsDegree(this.mStartang, aEndang);
		this.mStartang = (float) ang[0];
		this.mEndang = (float) ang[1];
	}

	/** full circle: a span over 359 degrees */
	public boolean isCircle() {
		double[] ang = mUtil().fixangsDegree(this.mStartang, this.mEndang);
		// Math.abs makes the test independent of which normalized angle is the larger one.
		return (Math.abs(ang[1] - ang[0]) > 359);
	}

	/**
	 * Gives the point at aAng degrees, counted from the positive x axis toward positive y; for
	 * center (1,1), radius 2 and 90 degrees it gives about (1,3).
	 */
	private Point2D AnglePnt(double aAng) {
		return new Point2D(
				(float) (mCenter.x + mRadius * Math.cos(Math.toRadians(aAng))),
				(float) (mCenter.y + mRadius * Math.sin(Math.toRadians(aAng))));
	}

	public Point2D StartAngPnt() {
		return AnglePnt(mStartang);
	}

	public Point2D EndAngPnt() {
		return AnglePnt(mEndang);
	}

	/** middle of the counter-clockwise sweep from start to end */
	public Point2D MiddleAngPnt() {
		double[] ang = mUtil().fixangsDegree(this.mStartang, this.mEndang);
		// If the normalized angles are 0 and 90, this gives the point at 45 degrees, about
		// (1.41,1.41) from the center for radius 2.
		return AnglePnt((ang[0] + ang[1]) / 2);
	}
}
