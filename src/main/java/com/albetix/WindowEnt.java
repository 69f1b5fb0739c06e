/*
 * Holds a window as a start and end point plus a second start and end pair, along with an id,
 * layer, style and a list of LineEnt items, and derives width, angle and midpoints from those
 * points. Setters store the given Point2D objects as they are, while the constructors build new
 * points.
 */
package com.albetix;

import java.util.ArrayList;

public class WindowEnt {

    private int mId = 0;
    private Point2D mStartpnt;
    private Point2D mEndpnt;
    private LayerItem mLayer = null;
    private LineStyle mStyle = null;

    private Point2D mStartpntSecond = new Point2D(0,0);
    private Point2D mEndpntSecond = new Point2D(0,0);

    public ArrayList<LineEnt> lineList = new ArrayList<LineEnt>();

    /**
     * Transient, so it may be null after the object is restored by a serializer; read it through
     * mUtil, which recreates it.
     */
    private transient MathUtil mathUtil = new MathUtil();


    /**
     * Without an id the window gets -1.
     */
    public WindowEnt(int xs, int ys, int xe, int ye) {

        mId = -1;

        mStartpnt = new Point2D(xs, ys);
        mEndpnt = new Point2D(xe, ye);

        mStartpntSecond = new Point2D(0,0);
        mEndpntSecond = new Point2D(0,0);
        lineList.clear();
    }

    public WindowEnt(int id,int xs, int ys, int xe, int ye) {

        mId = id;

        mStartpnt = new Point2D(xs, ys);
        mEndpnt = new Point2D(xe, ye);

        mStartpntSecond = new Point2D(0,0);
        mEndpntSecond = new Point2D(0,0);
        lineList.clear();
    }


    public WindowEnt(Point2D ps,Point2D pe) {

        mId = -1;

        mStartpnt = new Point2D(ps);
        mEndpnt = new Point2D(pe);

        mStartpntSecond = new Point2D(0,0);
        mEndpntSecond = new Point2D(0,0);
        lineList.clear();
    }




    /**
     * Points and LineEnt items are copied, while style and layer are shared with the source.
     */
    public WindowEnt(WindowEnt mline) {

        mId     = mline.mId;

        mStartpnt = new Point2D(mline.mStartpnt.x , mline.mStartpnt.y);
        mEndpnt = new Point2D(mline.mEndpnt.x, mline.mEndpnt.y);
        mStartpntSecond = new Point2D(mline.mStartpntSecond);
        mEndpntSecond = new Point2D(mline.mEndpntSecond);

        mStyle  = mline.mStyle;
        mLayer = mline.mLayer;

        lineList.clear();
        for(int i =0;i < mline.lineList.size();i++){

            lineList.add(new LineEnt(mline.lineList.get(i)));
        }
    }

    public MathUtil mUtil(){

        if ( mathUtil == null) {
            mathUtil = new MathUtil();
        }
        return mathUtil;
    }


    public LineStyle getStyle() {
        return mStyle;
    }


    public void setStyle(LineStyle style) {
        mStyle = style;
    }


    public Point2D getStartpnt() {
        return mStartpnt;
    }


    public void setStartpnt(Point2D startpnt) {
        mStartpnt = startpnt;
    }


    public Point2D getEndpnt() {

        return mEndpnt;
    }


    public void setEndpnt(Point2D endpnt) {
        mEndpnt = endpnt;
    }


    public Point2D getStartpntSecond() {
        return mStartpntSecond;
    }


    public void setStartpntSecond(Point2D startpnt) {
        mStartpntSecond = startpnt;
    }


    public Point2D getEndpntSecond() {
        return mEndpntSecond;
    }


    public void setEndpntSecond(Point2D endpnt) {
        mEndpntSecond = endpnt;
    }

    /**
     * Takes the square root of linelen2 for the start and end points, so a linelen2 of 25 gives a
     * width of 5; getWidthSecond does the same for the second pair.
     */
    public float getWidth() {
        return  ( float)Math.sqrt(mUtil().linelen2(mStartpnt,mEndpnt));
    }

    public float getWidthSecond() {
        return  ( float)Math.sqrt(mUtil().linelen2(mStartpntSecond,mEndpntSecond));
    }

    /**
     * Angle of the start-to-end direction in radians, from -pi to pi, so start 0,0 and end 0,1
     * give pi/2.
     */
    public float getAngle() {
        float angle = ( float) Math.atan2(mEndpnt.y-mStartpnt.y,mEndpnt.x-mStartpnt.x);
        return angle;
    }

     public Point2D getMiddlepnt(){
        return new Point2D((mEndpnt.x+mStartpnt.x)/2,(mEndpnt.y+mStartpnt.y)/2);
    }

    /**
     * Midpoint between the start point and the second start point, so 0,0 and 0,10 give 0,5;
     * getMiddlepntEnd does the same at the end.
     */
    public Point2D getMiddlepntStart(){
        return new Point2D((mStartpnt.x+mStartpntSecond.x)/2,(mStartpnt.y+mStartpntSecond.y)/2);
    }

    public Point2D getMiddlepntEnd(){
        return new Point2D((mEndpnt.x+mEndpntSecond.x)/2,(mEndpnt.y+mEndpntSecond.y)/2);
    }
}
