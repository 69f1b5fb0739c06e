/*
 * Represents a two-point line used for snapping. It reports its midpoint, picks the nearer
 * endpoint within a radius of a given point, and intersects with another line through MathUtil.
 */
package com.albetix;

public class SimpleLine {
    public Point2D mStartPnt;
    public Point2D mEndPnt;
    boolean isGridLine = false;
    private MathUtil mathUtil = new MathUtil();
    public SimpleLine(Point2D _startpnt, Point2D _endpnt)
    {
    	mStartPnt = _startpnt;
    	mEndPnt = _endpnt;
    	isGridLine = false;
    }
    public Point2D getStartPnt() {
		return mStartPnt;
	}
	public void setStartPnt(Point2D mStartPnt) {
		this.mStartPnt = mStartPnt;
	}
	public Point2D getEndPnt() {
		return mEndPnt;
	}
	public void setEndPnt(Point2D mEndPnt) {
		this.mEndPnt = mEndPnt;
	}
	public Point2D getMidPnt()
    {
        return new Point2D((mStartPnt.x + mEndPnt.x) / 2, (mStartPnt.y + mEndPnt.y) / 2);
    }
	/**
	 * Returns the stored endpoint object that lies strictly inside radius and strictly nearer than
	 * the other endpoint; a tie gives null. Example: start (0,0), end (4,0), point (3,0) and
	 * radius 2 give distances 3 and 1, so the end is returned.
	 */
	public Point2D NearestDistanceToStartEndPnt(Point2D point, double radius)
	{
		Point2D spnt = new Point2D(point.x, point.y);
		double dis1 = Math.sqrt(mathUtil.linelen2(mStartPnt.x, mStartPnt.y, point.x, point.y));
		double dis2 = Math.sqrt(mathUtil.linelen2(mEndPnt.x, mEndPnt.y, point.x, point.y));
		if((dis2 < radius)&&(dis2<dis1))
		{
		return mEndPnt;
		}
		if((dis1 < radius)&&(dis1<dis2))
		{
			return mStartPnt;
			}
		return null;
	}
	/**
	 * Builds a new midpoint on each call and returns it only if its distance to point is strictly
	 * below radius, otherwise null.
	 */
	public Point2D NearestDistanceToMidPnt(Point2D point, double radius)
	{
		Point2D spnt = new Point2D(point.x, point.y);
		Point2D midpnt=getMidPnt();
		double dis2 = Math.sqrt(mathUtil.linelen2(midpnt.x, midpnt.y, point.x, point.y));
		if((dis2<radius))
		{
		return midpnt;
		}
		return null;
	}
	public Point2D InterSect(SimpleLine simpleline)
	{
		Point2D pntIntersect = mathUtil.intersect(mStartPnt, mEndPnt, simpleline.mStartPnt, simpleline.mEndPnt);
		return pntIntersect;
	}
}
