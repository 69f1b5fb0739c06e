/*
 * Represents an elliptical arc by its centre, two radii, a rotation mAngle and start/end parameter
 * angles, all angles in degrees. The angle setters pass values through MathUtil normalisers so
 * that start and end stay a consistent pair, and isCircle renormalises them before testing for a
 * full sweep. The point methods evaluate the rotated parametric form centre + R(mAngle)·(r1·cos t,
 * r2·sin t). The DXF getters and MajorAxisPnt treat radius2, along mAngle+90, as the major axis
 * whenever radius1 is not larger. InterSect and calcAngle relate outside points and lines back to
 * the ellipse.
 */
package com.albetix;

import java.util.ArrayList;

public class EllipseEnt {

	/* 椭圆ID */
	private int mId = 0;
	/* 图层 */
	private LayerItem mLayer = null;
	/* 线型 */
	private LineStyle mStyle = null;
	/* 工具类 */
	private transient MathUtil mathUtil = new MathUtil();

	/**
	 * Angles are stored exactly as passed; unlike the setters, no normalisation is applied here.
	 */
	public EllipseEnt(int aId, float x1, float y1, float aRadius1,
			float aRadius2, float aAngle, float aStartang, float aEndang,
			LayerItem alayer, LineStyle aLineStyle) {
		this.mId = aId;
		mCenter = new Point2D(x1, y1);
		this.mRadius1 = aRadius1;
		this.mRadius2 = aRadius2;
		this.mAngle = aAngle;
		this.mStartang = aStartang;
		this.mEndang = aEndang;
		this.mLayer = alayer;
		this.mStyle = aLineStyle;
	}

	public EllipseEnt(EllipseEnt ent) {
		this.mId = ent.mId;
		// The centre is copied into a new point, while layer and style stay shared with the
		// source.
		mCenter = new Point2D(ent.mCenter.x, ent.mCenter.y);
		this.mRadius1 = ent.mRadius1;
		this.mRadius2 = ent.mRadius2;
		this.mAngle = ent.mAngle;
		this.mStartang = ent.mStartang;
		this.mEndang = ent.mEndang;
		this.mStyle = ent.mStyle;
		this.mLayer = ent.mLayer;
	}

	public MathUtil mUtil() {
		if (mathUtil == null)
			mathUtil = new MathUtil();
		return mathUtil;
	}

	/** 椭圆ID */
	public int getmId() {
		return mId;
	}

	public void setmId(int aId) {
		this.mId = aId;
	}

	/** 图层 */
	public LayerItem getLayer() {
		return mLayer;
	}

	public void setLayer(LayerItem aLayer) {
		this.mLayer = aLayer;
	}

	/** 线型 */
	public LineStyle getStyle() {
		return mStyle;
	}

	public void setStyle(LineStyle aLinestyle) {
		this.mStyle = aLinestyle;
	}

	/** 圆心 */
	private Point2D mCenter;

	public Point2D getCenter() {
		return mCenter;
	}

	public void setCenter(Point2D aPnt2d) {
		this.mCenter = aPnt2d;
	}

	/** 椭圆半径2 */
	private float mRadius2 = 0.5F;

	public float getRadius2() {
		return mRadius2;
	}

	public void setRadius2(float aRadius2) {
		this.mRadius2 = aRadius2;
	}

	/** 椭圆半径1 */
	private float mRadius1 = 1.0F;

	public float getRadius1() {
		return mRadius1;
	}

	public void setRadius1(float aRadius1) {
		this.mRadius1 = aRadius1;
	}

	/** 圆心角起点 */
	private float mStartang = 0;

	public float getStartangDXF() {
		// 半径1不大于半径2时，角度减90度
		float result = mStartang;
		// When radius1 is not the longer axis, the major axis lies at mAngle+90, so the angle is
		// shifted back 90 degrees and normalised; e.g. r1 1, r2 2 and start 30 is reported as
		// fixAngleDegree(-60).
		if (mRadius1 <= mRadius2) {
			result = mUtil().fixAngleDegree((mStartang - 90));
		}
		return result;
	}

	public float getStartang() {
		return mStartang;
	}

	public void setStartang(float aStartang) {
		// Start and end are normalised as a pair, so setting the start may also change the stored
		// end.
		double[] ang = mUtil().fixangsDegree(aStartang, mEndang);
		this.mStartang = (float) ang[0];
		this.mEndang = (float) ang[1];
	}

	/** 圆心角终点 */
	private float mEndang = 360;

	public float getEndang() {
		return mEndang;
	}

	public float getEndangDXF() {
		float result = mEndang;
		if (mRadius1 <= mRadius2) {
			result = mUtil().fixAngleDegree((mEndang - 90));
		}
		return result;
	}

	public void setEndang(float aEndang) {
		// As with setStartang, both stored angles may change.
		double[] ang = mUtil().fixangsDegree(this.mStartang, aEndang);
		this.mStartang = (float) ang[0];
		this.mEndang = (float) ang[1];
	}

	/** 旋转角 */
	private float mAngle = 0;

	public float getAngle() {
		return mAngle;
	}

	public void setAngle(float aAngle) {
		this.mAngle = mUtil().fixAngleDegree(aAngle);
	}

	/** 判断是否为完整椭圆 */
	public boolean isCircle() {
		// Side effect: the stored angles are rewritten in normalised form before a sweep over 359
		// degrees is taken as a full ellipse.
		double[] ang = mUtil().fixangsDegree(this.mStartang, this.mEndang);
		mStartang = (float) ang[0];
		mEndang = (float) ang[1];
		return (Math.abs(mEndang - mStartang) > 359);
	}

	public Point2D StartAngPnt() {
		// The parameter angle is not the polar angle of the result; e.g. centre (0,0), r1 2, r2 1,
		// mAngle 0 and start 90 give about (0,1), not a point at distance 2.
		float x = (float) ((float) (getRadius1() * Math.cos((float) Math
				.toRadians(mStartang))) * Math.cos((float) Math.toRadians(mAngle))
				- (float) (getRadius2() * Math.sin((float) Math.toRadians(mStartang)))
				* Math.sin((float) Math.toRadians(mAngle)))
				+ getCenter().x;
		float y = (float) ((float) (getRadius1() * Math.cos((float) Math
				.toRadians(mStartang))) * Math.sin((float) Math.toRadians(mAngle))
				+ (float) (getRadius2() * Math.sin((float) Math.toRadians(mStartang)))
				* Math.cos((float) Math.toRadians(mAngle)))
				+ getCenter().y;
		return new Point2D(x, y);

	}

	public Point2D EndAngPnt() {
		float x = (float) ((float) (getRadius1() * Math.cos((float) Math
				.toRadians(mEndang))) * Math.cos((float) Math.toRadians(mAngle))
				- (float) (getRadius2() * Math.sin((float) Math.toRadians(mEndang)))
				* Math.sin((float) Math.toRadians(mAngle)))
				+ getCenter().x;
		float y = (float) ((float) (getRadius1() * Math.cos((float) Math
				.toRadians(mEndang))) * Math.sin((float) Math.toRadians(mAngle))
				+ (float) (getRadius2() * Math.sin((float) Math.toRadians(mEndang)))
				* Math.cos((float) Math.toRadians(mAngle)))
				+ getCenter().y;
		return new Point2D(x, y);
	}

	/**
	 * Same formula as StartAngPnt and EndAngPnt, for an arbitrary parameter angle in degrees.
	 */
	public Point2D AnglePnt(float aAng) {
		float x = (float) ((float) (getRadius1() * Math.cos((float) Math
				.toRadians(aAng))) * Math.cos((float) Math.toRadians(mAngle))
				- (float) (getRadius2() * Math.sin((float) Math.toRadians(aAng)))
				* Math.sin((float) Math.toRadians(mAngle)))
				+ getCenter().x;
		float y = (float) ((float) (getRadius1() * Math.cos((float) Math
				.toRadians(aAng))) * Math.sin((float) Math.toRadians(mAngle))
				+ (float) (getRadius2() * Math.sin((float) Math.toRadians(aAng)))
				* Math.cos((float) Math.toRadians(mAngle)))
				+ getCenter().y;
		return new Point2D(x, y);
	}

	public Point2D Radius1Pnt() {
		// End of the radius1 axis, along mAngle from the centre; e.g. centre (0,0), r1 2 and
		// mAngle 90 give about (0,2).
		float x = (float) (getCenter().x + getRadius1() * Math
				.cos((float) Math.toRadians(mAngle)));
		float y = (float) (getCenter().y + getRadius1() * Math
				.sin((float) Math.toRadians(mAngle)));
		return new Point2D(x, y);
	}

	public Point2D Radius1PntAcross() {
		// Mirror of Radius1Pnt through the centre.
		float x = (float) (getCenter().x - getRadius1() * Math
				.cos((float) Math.toRadians(mAngle)));

		float y = (float) (getCenter().y - getRadius1() * Math
				.sin((float) Math.toRadians(mAngle)));
		return new Point2D(x, y);
	}

	public Point2D Radius2Pnt() {
		// Radius2 lies perpendicular to radius1, at mAngle+90.
		float x = (float) (getCenter().x + getRadius2() * Math
				.cos((float) Math.toRadians(mUtil().fixAngleDegree(mAngle + 90))));
		float y = (float) (getCenter().y + getRadius2() * Math
				.sin((float) Math.toRadians(mUtil().fixAngleDegree(mAngle + 90))));
		return new Point2D(x, y);
	}

	public Point2D Radius2PntAcross() {
		float x = (float) (getCenter().x - getRadius2() * Math
				.cos((float) Math.toRadians(mUtil()
						.fixAngleDegree((float) (mAngle + 90)))));
		float y = (float) (getCenter().y - getRadius2() * Math
				.sin((float) Math.toRadians(mUtil()
						.fixAngleDegree((float) (mAngle + 90)))));
		return new Point2D(x, y);
	}

	/** 圆比例（小于 1） */
	private float mRatio = 1;

	public float getRatio() {
		// Radii are made non-negative in place. The ratio is shorter over longer, so it is at most
		// 1, and if both radii are zero the previous mRatio is returned. Example: r1 4 and r2 2
		// give 0.5.
		mRadius1 = Math.abs(mRadius1);
		mRadius2 = Math.abs(mRadius2);
		if (mRadius1 >= mRadius2) {
			if (mRadius1 > 0)
				mRatio = mRadius2 / mRadius1;
		} else {
			if (mRadius2 > 0)
				mRatio = mRadius1 / mRadius2;
		}
		return mRatio;
	}

	public Point2D MajorAxisPnt() {
		float x;
		float y;
		// Returns the major semi-axis as an offset from the centre, not an absolute point; equal
		// radii fall to the radius2 branch.
		if (mRadius1 > mRadius2) {
			x = (float) (getRadius1() * Math.cos((float) Math.toRadians(mUtil()
					.fixAngleDegree(mAngle))));
			y = (float) (getRadius1() * Math.sin((float) Math.toRadians(mUtil()
					.fixAngleDegree(mAngle))));
		} else {
			x = (float) (getRadius2() * Math.cos((float) Math.toRadians(mUtil()
					.fixAngleDegree(mAngle + 90))));
			y = (float) (getRadius2() * Math.sin((float) Math.toRadians(mUtil()
					.fixAngleDegree(mAngle + 90))));
		}
		return new Point2D(x, y);
	}

	/** 计算点相对圆心的角度（弧度） */
	public float calcAngle(Point2D p) {
		float a = 0;
		// Maps p into the ellipse's own frame: it moves the centre to the origin, rotates by
		// -mAngle, scales y by r1/r2 so the ellipse becomes a circle of radius r1, then moves
		// back. atan2 on the mapped point gives its parameter angle in radians.
		Mat4x4 M = new Mat4x4();
		M.settran(-mCenter.x, -mCenter.y, 0);
		M.catrotate(M, (float) (-mAngle), 2);
		M.catscale(M, 1, (float) (mRadius1 / mRadius2), 1);
		M.cattran(M, mCenter.x, mCenter.y, 0);
		p = M.calcpnt2(p);
		a = (float) Math.atan2((double) (p.y - getCenter().y),
				(double) (p.x - getCenter().x));
		return a;
	}

	// 用直线与圆的交点截取弧段
	public EllipseEnt InterSect(Point2D p, LineEnt line) {
		EllipseEnt ent = new EllipseEnt(this);
		// The line is intersected with a circle of radius mRadius1, not with the ellipse itself.
		ArrayList<Point2D> tmpPoints = mUtil().intersectCirceLine(mCenter,
				mRadius1, line.getStartpnt(), line.getEndpnt());
		// With fewer than two intersections, the copy is returned with its angles unchanged.
		if (tmpPoints.size() > 0) {
			// 求交点到点p的距离
			double d1 = Math.sqrt(mUtil().linelen2(tmpPoints.get(0).x,
					tmpPoints.get(0).y, p.x, p.y));
			if (tmpPoints.size() > 1) {
				double d0 = mUtil().fixAngle(
						Math.atan2(p.getY() - mCenter.y, p.getX() - mCenter.x));
				double d1a = mUtil().fixAngle(
						Math.atan2(tmpPoints.get(0).y - mCenter.y,
								tmpPoints.get(0).x - mCenter.x));
				double d2a = mUtil().fixAngle(
						Math.atan2(tmpPoints.get(1).y - mCenter.y,
								tmpPoints.get(1).x - mCenter.x));
				// If betwang places p's direction between the two intersection angles, the first
				// intersection becomes the start; otherwise the order is swapped. Angles are
				// converted from radians to degrees.
				if (mUtil().betwang(d0, d1a, d2a)) {
					ent.mStartang = (float) Math.toDegrees(d1a);
					ent.mEndang = (float) Math.toDegrees(d2a);
				} else {
					ent.mStartang = (float) Math.toDegrees(d2a);
					ent.mEndang = (float) Math.toDegrees(d1a);
				}
			}
		}
		return ent;
	}
}
