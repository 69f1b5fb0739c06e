/*
 * Models a door as a segment from a start point to an end point. It also holds a left and a right
 * side line, optional child line and arc lists, a swing code, a layer and a line style.
 * Constructors seed both side lines from the same two points. calcSwing later reads those
 * side-line endpoints to pick the swing code, and width, midpoint and angle are derived from the
 * start and end points.
 */
package com.albetix;

import java.util.ArrayList;

/**
	 * 门实体class
	 * */
public class DoorEnt {

	/* 门的id */
	private int mId = 0;
	/* 图层 */
	private LayerItem mLayer = null;
	/* 线型 */
	private LineStyle mStyle = null;
	/* 开门点 */
	private Point2D mSwingnt;
	/* 开门方向 */
	private int swing = 0;

	/* (直线绘制方式)左侧直线 */
	public LineEnt leftLine = new LineEnt(0, 0, 0, 0);
	/* (直线绘制方式)右侧直线 */
	public LineEnt rightLine = new LineEnt(0, 0, 0, 0);

	/* (子对象绘制方式)直线 */
	public ArrayList<LineEnt> lineList = new ArrayList<LineEnt>();
	/* (子对象绘制方式)弧线 */
	public ArrayList<ArcEnt> arcList = new ArrayList<ArcEnt>();
	/* 工具类 */
	private transient MathUtil mathUtil = new MathUtil();

	/** 构造函数（开始点、结束点） */
	public DoorEnt(int x1, int y1, int x2, int y2) {
		// Constructors that take no id mark the door with -1.
		mId = -1;
		mStartpnt = new Point2D(x1, y1);
		mEndpnt = new Point2D(x2, y2);
		leftLine = new LineEnt(mStartpnt, mEndpnt);
		rightLine = new LineEnt(mStartpnt, mEndpnt);
		lineList.clear();
		arcList.clear();
	}

	/** 构造函数（ID、开始点、结束点） */
	public DoorEnt(int aId, int x1, int y1, int x2, int y2) {
		this.mId = aId;
		mStartpnt = new Point2D(x1, y1);
		mEndpnt = new Point2D(x2, y2);
		leftLine = new LineEnt(mStartpnt, mEndpnt);
		rightLine = new LineEnt(mStartpnt, mEndpnt);
		lineList.clear();
		arcList.clear();
	}

	/** 构造函数（DoorEnt） */
	public DoorEnt(DoorEnt ent) {
		this.mId = ent.mId;
		mStartpnt = new Point2D(ent.mStartpnt.x, ent.mStartpnt.y);
		mEndpnt = new Point2D(ent.mEndpnt.x, ent.mEndpnt.y);
		// Style and layer are shared with the source door, not duplicated.
		this.mStyle = ent.mStyle;
		this.mLayer = ent.mLayer;
		// The side lines are copied, so each door holds its own side line objects.
		// lineList and arcList are copied entry by entry.
		leftLine = new LineEnt(ent.leftLine);
		rightLine = new LineEnt(ent.rightLine);
		setSwing(ent.getSwing());
		lineList.clear();
		for (int i = 0; i < ent.lineList.size(); i++) {
			lineList.add(new LineEnt(ent.lineList.get(i)));
		}
		arcList.clear();
		for (int i = 0; i < ent.arcList.size(); i++) {
			arcList.add(new ArcEnt(ent.arcList.get(i)));
		}
	}

	/** 构造函数（开始点、结束点） */
	public DoorEnt(Point2D a, Point2D b)
	{
		mId = -1;
		mStartpnt = new Point2D(a);
		mEndpnt = new Point2D(b);
		leftLine = new LineEnt(a, b);
		rightLine = new LineEnt(a, b);
		lineList.clear();
		arcList.clear();
	}

	public LineStyle getStyle() {
		return mStyle;
	}

	public void setStyle(LineStyle aLinestyle) {
		this.mStyle = aLinestyle;
	}

	/** 起点坐标 */
	private Point2D mStartpnt;

	public Point2D getStartpnt() {
		return mStartpnt;
	}

	public void setStartpnt(Point2D aStartpnt) {
		this.mStartpnt = aStartpnt;
	}

	/** 终点坐标 */
	private Point2D mEndpnt;

	public Point2D getEndpnt() {
		return mEndpnt;
	}

	public void setEndpnt(Point2D aPnt2d) {
		this.mEndpnt = aPnt2d;
	}

	public Point2D getmSwingnt() {
		return mSwingnt;
	}

	public void setmSwingnt(Point2D mSwingnt) {
		this.mSwingnt = mSwingnt;
	}

	/** 实例化MathUtil */
	public MathUtil mUtil() {
		// Transient fields can come back null after an object is restored, so the helper is
		// rebuilt on demand.
		if (mathUtil == null)
			mathUtil = new MathUtil();
		return mathUtil;
	}

	public int getSwing() {
		return swing;
	}

	public void setSwing(int swing) {
		this.swing = swing;
	}

	/** 根据离点最近的线端点确定开门方向 */
	public void calcSwing(Point2D pp) {
		// Picks the side-line endpoint nearest to pp by squared distance: 0 is the right end, 1
		// the left end, 2 the left start and 3 the right start. Only a strictly smaller distance
		// replaces the current best, so ties keep the earlier code. Example: with both lines
		// (0,0)-(10,0) and pp (1,0), both ends give 81 and the left start gives 1; the right start
		// ties at 1, so swing is 2.
		double dd = 0;
		dd = mUtil().linelen2(pp.x, pp.y, rightLine.getEndpnt().x,
				rightLine.getEndpnt().y);
		swing = 0;
		double d1 = mUtil().linelen2(pp.x, pp.y, leftLine.getEndpnt().x,
				leftLine.getEndpnt().y);
		if (d1 < dd) {
			dd = d1;
			swing = 1;
		}
		d1 = mUtil().linelen2(pp.x, pp.y, leftLine.getStartpnt().x,
				leftLine.getStartpnt().y);
		if (d1 < dd) {
			dd = d1;
			swing = 2;
		}
		d1 = mUtil().linelen2(pp.x, pp.y, rightLine.getStartpnt().x,
				rightLine.getStartpnt().y);
		if (d1 < dd) {
			swing = 3;
		}
	}

	/**
	 * 门宽
	 */
	public float getWidth() {
		// linelen2 gives the squared length, hence the square root; e.g. (0,0)-(3,4) yields 5.
		return (float) Math.sqrt(mUtil().linelen2(mStartpnt, mEndpnt));
	}

	/**
	 * 返回图形中点
	 */
	public Point2D getMiddlepnt() {
		return new Point2D((mEndpnt.x + mStartpnt.x) / 2,
				(mEndpnt.y + mStartpnt.y) / 2);
	}

	/**
	 * 门角
	 */
	public float getAngle() {
		float aa = 0;
		// atan2 returns radians in the range -π to π; start (0,0) and end (0,5) give π/2.
		aa = (float) Math.atan2(mEndpnt.y - mStartpnt.y, mEndpnt.x
				- mStartpnt.x);
		return aa;
	}
}
