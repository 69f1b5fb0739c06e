package com.albetix;

/**
 * This is an internal class which allows for keeping track of bulges on
 * a vertex. The bulge is kept separate from the point.
 * @ingroup groupCanvas */
public class Vertex   {

    private  Point2D mPnt;							/// x and y coordinates of the vertex
    private boolean mIsClose = false;						/// if its the last point on a closed path then mIsClose will be true
    private float mBulge = 0;	                            /// bulge values for double lines


    /** Constructor for a vertex */
    public Vertex(Point2D pnt, float bulge, boolean isclose) {
        // Initialise the local variables
        mPnt = new Point2D(pnt);
        // The point is copied, so later changes to pnt do not move the vertex.
        mBulge = bulge;
        mIsClose = isclose;
    }
    public Vertex(Vertex vertex) {
        // Initialise the local variables
        mPnt = vertex.getmPnt();
        // This replaces the reference assigned just above with a fresh copy, so the two vertices
        // never share a Point2D.
        mPnt= new Point2D(vertex.getmPnt().x,vertex.getmPnt().y);
        mBulge = vertex.getmBulge();
        mIsClose = vertex.mIsClose;
    }

    /** Return x,y location of the vertex */
    public Point2D getmPnt() {
        // Returns the held instance, so changes through it move the vertex.
        return mPnt;
    }
    /**
     * Stored without copying.
     */
    public void setmPnt(Point2D m){mPnt = m;}

    /** Return whether the vertex links back to the first point in path */
    public boolean isClose() { return mIsClose; }
    public void setClose() { mIsClose = true; }
    public void setOpen() { mIsClose = false; }

    /** Return the value of the vertex bulge */
    public float getmBulge() {
        return mBulge;
    }

    public void setmBulge(float b) {mBulge =b;}
}
