/*
 * Extends Point2D with a SnapStatus tag telling which kind of snap produced the point; None means
 * no snap was found.
 */
package com.albetix;

public class SnapPoint2D extends Point2D
{
	public enum SnapStatus
	{ None, SnapEndPnt, SnapMidPnt, SnapIntersectionPnt, SnapTangentPnt, SnapPerpendicularPnt, SnapGridPnt
	};

	public SnapStatus snapStatus = SnapStatus.None;

	public SnapPoint2D(float _x, float _y)
	{

		super(_x, _y);
		this.x = _x;
		this.y = _y;
		snapStatus = SnapStatus.None;
	}

	/**
	 * Copies only the coordinates; snapStatus keeps its current value.
	 */
	public void SetPoint(Point2D pnt)
	{
		this.x = pnt.x;
		this.y = pnt.y;
	}

	public boolean SnapPntFound()
	{
		if (this.snapStatus != SnapStatus.None)
			return true;
		return false;
	}
}
