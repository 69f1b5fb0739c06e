/*
 * Holds a circle given by center, radius and start/end angles, and finds where a SimpleLine
 * crosses it through MathUtil.
 */
package com.albetix;

import java.util.ArrayList;

public class SimpleArc {
    private Point2D mCenter;
    private float mRadius=1;
    private float mStartang=0;
    private float mEndang=390;
    
private   MathUtil mathUtil = new MathUtil();
public	SimpleArc (Point2D _center,float _radius,float _startang , float _endang)
{
	mCenter=_center;
	mRadius=_radius;
	mStartang=_startang;
	mEndang=_endang;
}
public Point2D getmCenter() {
	return mCenter;
}
public void setmCenter(Point2D mCenter) {
	this.mCenter = mCenter;
}
public float getmRadius() {
	return mRadius;
}
public void setmRadius(float mRadius) {
	this.mRadius = mRadius;
}
public float getmStartang() {
	return mStartang;
}
public void setmStartang(float mStartang) {
	this.mStartang = mStartang;
}
public float getmEndang() {
	return mEndang;
}
public void setmEndang(float mEndang) {
	this.mEndang = mEndang;
}

/**
 * Returns whichever point MathUtil.intersectCirceLine lists first, or null when the list is empty.
 * Only the center and radius are passed, so the start and end angles do not limit the result.
 */
public Point2D InterSect(SimpleLine simpleline)
{
	ArrayList<Point2D> interSectionPnts = new ArrayList<Point2D>();
	interSectionPnts = mathUtil.intersectCirceLine(mCenter, mRadius, simpleline.mStartPnt, simpleline.mEndPnt);
	if (interSectionPnts.size() > 0)
	{
		return interSectionPnts.get(0);
		}
	else
		return null;
}
}
