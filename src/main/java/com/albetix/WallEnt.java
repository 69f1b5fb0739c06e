/*
 * Represents a straight wall as a centre line between two points with a width, and turns it into
 * two side lines and then into outline geometry: four edge lines in lineList and faceLineList,
 * corner points, a closed polyline, and the lines, rings and arcs of its windows and doors.
 * CalcWallSide places the sides according to mCenter and ends in CalcWallToLine, which rebuilds
 * every derived list and replays the stored openings, so changed endpoints or width need
 * CalcWallSide again. Joins with another wall move side endpoints in place, record cut lines,
 * rebuild, and then delete or split the edges lying under each cut. A quick hull routine over
 * point lists is also included.
 */
package com.albetix;

import java.util.ArrayList;

/**
 * Most collections are public and the geometry methods change them in place. CalcWallToLine clears
 * the edge, point, arc and polyline lists but leaves the cut lists and the opening lists alone, so
 * recorded cuts and openings survive each rebuild.
 */
public class WallEnt {
    private int mId;
    private LayerItem mLayer;
    private LineStyle mStyle;
    private Point2D mStartpnt;
    private Point2D mEndpnt;
    public PolyLineEnt polyLineEnt;
    /**
     * Selects where the centre line sits inside the wall thickness. At -1 the centre line is the
     * left side, at 0 the width is split half to each side, and at 1 the centre line is the right
     * side. CalcWallSide handles only these three values.
     */
    private double mCenter;
    /**
     * Both side lines run in the centre line's direction, starting near mStartpnt and ending near
     * mEndpnt. The join methods overwrite their endpoint coordinates in place.
     */
    private LineEnt leftside;
    private LineEnt rightside;
    /**
     * Set only through setHeight. No constructor assigns it, so it starts at 0.
     */
    private double mHeight;
    private double mWidth;
    public boolean IsFoundVoid;
    public LineEnt foundLine;
    /**
     * Holds the four outline edges plus the section lines across the wall that openings add. Cut
     * lines are removed from it or split out of it.
     */
    public ArrayList<LineEnt> lineList;
    public ArrayList<ArcEnt> arcList;
    public ArrayList<Point2D> pointList;
    /**
     * Holds segments such as join caps and door side stretches that CalcCutListToLineList
     * subtracts from lineList. CalcWallToLine does not clear it, so every cut is reapplied after
     * each rebuild.
     */
    public ArrayList<LineEnt> cutLineList;
    /**
     * Holds the same four outline edges as lineList but no opening lines. Only cutFaceLineList
     * entries are subtracted from it.
     */
    public ArrayList<LineEnt> faceLineList;
    public ArrayList<LineEnt> cutFaceLineList;
    /**
     * CalcWallToLine replays these openings on every rebuild. addWindow and addDoor return a new
     * opening without putting it in these lists.
     */
    public ArrayList<WindowEnt> windowList;
    public ArrayList<DoorEnt> doorList;
    /**
     * PointInPolylineList checks these polylines before polyLineEnt. CalcWallToLine clears the
     * list.
     */
    public ArrayList<PolyLineEnt> polyLineList;
    /**
     * Marked transient so serialisers skip it. mUtil() recreates it whenever it is null, which is
     * why the methods call mUtil() rather than reading the field.
     */
    private transient MathUtil mathUtil;
    /**
     * Builds a fully computed wall: it stores the fields and then derives the sides and outline at
     * once.
     */
    public WallEnt(int Id, float startx, float starty, float endx, float endy, float width, float heignt, LayerItem layer, LineStyle LinesStyle)
    {
        mathUtil = new MathUtil();;
        this.IsFoundVoid = false;
        this.foundLine = null;
        lineList = new ArrayList<>();
        arcList = new ArrayList<>();
        pointList = new ArrayList<>();
        cutLineList = new ArrayList<>();
        faceLineList = new ArrayList<>();
        cutFaceLineList = new ArrayList<>();
        windowList = new ArrayList<>();
        doorList = new ArrayList<>();
        polyLineList = new ArrayList<>();
        this.mId = 0;
        this.mLayer = null;
        this.mStyle = null;
        this.mId = Id;
        this.mStartpnt = new Point2D(startx, starty);
        this.mEndpnt = new Point2D(endx, endy);
        this.mWidth = width;
        // The value passed as heignt becomes mCenter, the side-layout selector, so callers must
        // pass -1, 0 or 1 here rather than a height.
        this.mCenter = heignt;
        this.mLayer = layer;
        this.mStyle = LinesStyle;
        this.lineList.clear();
        this.arcList.clear();
        this.polyLineList.clear();
        this.windowList.clear();
        this.doorList.clear();
        this.pointList.clear();
        this.cutLineList.clear();
        this.faceLineList.clear();
        this.cutFaceLineList.clear();
        // This must come after all assignments, because it reads both endpoints, mWidth and
        // mCenter and then fills the side lines and every derived list.
        CalcWallSide();
    }
    /**
     * Sets only the id and the endpoints. mWidth and mCenter keep their default 0, and the sides
     * and polyline stay null until CalcWallSide runs, which the side-based methods need first.
     */
    public WallEnt(int Id, int startx, int starty, int endx, int endy)
    {
        this.mId = 0;
        this.mLayer = null;
        this.mStyle = null;
        this.IsFoundVoid = false;
        this.foundLine = null;
        lineList = new ArrayList<>();
        arcList = new ArrayList<>();
        pointList = new ArrayList<>();
        cutLineList = new ArrayList<>();
        faceLineList = new ArrayList<>();
        cutFaceLineList = new ArrayList<>();
        windowList = new ArrayList<>();
        doorList = new ArrayList<>();
        polyLineList = new ArrayList<>();
        mathUtil = new MathUtil();
        this.mId = Id;
        this.mStartpnt = new Point2D(startx,starty);
        this.mEndpnt = new Point2D(endx,endy);
    }
    /**
     * Makes a copy of another wall. Points, side lines and every list element are built through
     * their types' copy constructors instead of being shared, while layer and style are shared
     * references.
     */
    public WallEnt(final WallEnt wallEnt) {
        this.mId = 0;
        this.mLayer = null;
        this.mStyle = null;
        this.IsFoundVoid = false;
        this.foundLine = null;
        lineList = new ArrayList<>();
        arcList = new ArrayList<>();
        pointList = new ArrayList<>();
        cutLineList = new ArrayList<>();
        faceLineList = new ArrayList<>();
        cutFaceLineList = new ArrayList<>();
        windowList = new ArrayList<>();
        doorList = new ArrayList<>();
        polyLineList = new ArrayList<>();
        mathUtil = new MathUtil();
        this.mId = wallEnt.mId;
        this.mStartpnt = new Point2D(wallEnt.mStartpnt.x, wallEnt.mStartpnt.y);
        this.mEndpnt = new Point2D(wallEnt.mEndpnt.x, wallEnt.mEndpnt.y);
        this.polyLineEnt = new PolyLineEnt(wallEnt.polyLineEnt);
        this.mWidth = wallEnt.mWidth;
        this.mCenter = wallEnt.mCenter;
        this.mStyle = wallEnt.mStyle;
        this.mLayer = wallEnt.mLayer;
        // The sides are null on a wall built with the int constructor, so they are copied only
        // when present.
        if (wallEnt.leftside != null) {
            this.leftside = new LineEnt(wallEnt.leftside);
        }

        if (wallEnt.rightside != null) {
            this.rightside = new LineEnt(wallEnt.rightside);
        }

        this.pointList.clear();

        for(int i = 0; i < wallEnt.pointList.size(); ++i) {
            this.pointList.add(new Point2D(wallEnt.pointList.get(i)));
        }

        this.lineList.clear();

        for(int i = 0; i < wallEnt.lineList.size(); ++i) {
            this.lineList.add(new LineEnt(wallEnt.lineList.get(i)));
        }

        this.arcList.clear();

        for(int i = 0; i < wallEnt.arcList.size(); ++i) {
            this.arcList.add(new ArcEnt(wallEnt.arcList.get(i)));
        }

        this.polyLineList.clear();

        for(int i = 0; i < wallEnt.polyLineList.size(); ++i) {
            this.polyLineList.add(new PolyLineEnt(wallEnt.polyLineList.get(i)));
        }

        this.windowList.clear();

        for(int i = 0; i < wallEnt.windowList.size(); ++i) {
            this.windowList.add(new WindowEnt(wallEnt.windowList.get(i)));
        }

        this.doorList.clear();

        for(int i = 0; i < wallEnt.doorList.size(); ++i) {
            this.doorList.add(new DoorEnt(wallEnt.doorList.get(i)));
        }

        this.cutLineList.clear();

        for(int i = 0; i < wallEnt.cutLineList.size(); ++i) {
            this.cutLineList.add(new LineEnt(wallEnt.cutLineList.get(i)));
        }

        this.faceLineList.clear();

        for(int i = 0; i < wallEnt.faceLineList.size(); ++i) {
            this.faceLineList.add(new LineEnt(wallEnt.faceLineList.get(i)));
        }

        this.cutFaceLineList.clear();

        for(int i = 0; i < wallEnt.cutFaceLineList.size(); ++i) {
            this.cutFaceLineList.add(new LineEnt(wallEnt.cutFaceLineList.get(i)));
        }

    }

    public int getmId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public LayerItem getLayer() {
        return mLayer;
    }

    public void setLayer(LayerItem layer) {
        this.mLayer = layer;
    }

    public LineStyle getStyle() {
        return mStyle;
    }

    public void setStyle(LineStyle style) {
        this.mStyle = style;
    }

    /**
     * Returns the stored object itself, so a caller that changes its x or y moves the wall without
     * any rebuild.
     */
    public Point2D getStartpnt() {
        return mStartpnt;
    }

    /**
     * Replaces only the point. The sides, edges and polyline stay stale until CalcWallSide runs
     * again.
     */
    public void setStartpnt(Point2D startpnt) {
        this.mStartpnt = startpnt;
    }

    public Point2D getEndpnt() {
        return mEndpnt;
    }

    public void setEndpnt(Point2D endpnt) {
        this.mEndpnt = endpnt;
    }

    public PolyLineEnt getPolyLineEnt() {
        return polyLineEnt;
    }

    public void setPolyLineEnt(PolyLineEnt polyLineEnt) {
        this.polyLineEnt = polyLineEnt;
    }

    public double getCenter() {
        return mCenter;
    }

    /**
     * Takes effect only at the next CalcWallSide call.
     */
    public void setCenter(double center) {
        this.mCenter = center;
    }

    public LineEnt getLeftside() {
        return leftside;
    }

    public void setLeftside(LineEnt leftside) {
        this.leftside = leftside;
    }


    public LineEnt getRightside() {
        return rightside;
    }

    public void setRightside(LineEnt rightside) {
        this.rightside = rightside;
    }

    public double getWidth() {
        return mWidth;
    }

    /**
     * Like the point setters, this updates no derived geometry until CalcWallSide runs.
     */
    public void setWidth(double width) {
        this.mWidth = width;
    }
    public double getHeight() {
        return mHeight;
    }

    public void setHeight(double height) {
        this.mHeight = height;
    }

    /**
     * Gives the centre-line direction from start to end in degrees, between -180 and 180 as atan2
     * returns it. For example, start (0,0) and end (0,5) give 90.
     */
    public float getAngleDegress() {
        return (float) Math.toDegrees(Math.atan2(mEndpnt.y - mStartpnt.y, mEndpnt.x - mStartpnt.x));
    }
    /**
     * Gives the same direction in radians. Every quarter-turn offset in this class is built from
     * this angle plus or minus π/2.
     */
    public float getAngle() {
        return (float) (Math.atan2(mEndpnt.y - mStartpnt.y, mEndpnt.x - mStartpnt.x));
    }
    /**
     * Gives the reverse direction, end to start, which differs from getAngle by π. For a wall
     * pointing at π/2 it returns -π/2.
     */
    public float getAngleEnd() {
        return (float) Math.atan2(mStartpnt.y - mEndpnt.y, mStartpnt.x - mEndpnt.x);
    }
    /**
     * Offsets p by the full width along the wall angle plus π/2, after fixAngle has processed that
     * angle. For a wall along +x with width 0.2, the angle π/2 gives adx 0 and ady 0.2, so (1,0)
     * maps to (1,0.2).
     */
    public Point2D getWallWidthPoint(Point2D p) {
        double ad1 = getAngle();
        ad1 = (float) mUtil().fixAngle((float) (ad1 + Math.PI / 2));
        float ady = (float) (Math.sin(ad1) * mWidth);
        float adx = (float) (Math.cos(ad1) * mWidth);
        return new Point2D(p.x + adx, p.y + ady);
    }
    /**
     * Creates the helper lazily, because the transient field can be null on an object that was not
     * built by a constructor here.
     */
    public MathUtil mUtil() {
        if (mathUtil==null)
            mathUtil = new MathUtil();
        return mathUtil;
    }
    /**
     * Averages the polyline vertices up to and including the first vertex flagged closed, so the
     * opening rings appended after the outline are ignored. With AddPnt2d summing the points, the
     * outline (0,0),(4,0),(4,1),(0,1) gives (2,0.5).
     */
    public Point2D getCentroid() {
        Point2D cp = new Point2D(0,0);
        Vertex vv1 = null;
        int icount = 0;
        if (polyLineEnt != null) {
            boolean IsClose = false;
            for (int i = 0; i < polyLineEnt.getVertexlist().size(); i++) {
                if (!IsClose) {
                    vv1 = new Vertex(polyLineEnt.getVertexlist().get(i).getmPnt(), polyLineEnt.getVertexlist().get(i).getmBulge(), polyLineEnt.getVertexlist().get(i).isClose());
                    cp = mUtil().AddPnt2d(cp, vv1.getmPnt());
                    IsClose = polyLineEnt.getVertexlist().get(i).isClose();
                    icount++;
                }
            }
        }
        // When there is no polyline the result stays (0,0). With one vertex the sum already equals
        // that vertex, so no division is needed.
        if (icount > 1) {
            cp.x /= icount; cp.y /= icount;
        }
        return cp;
    }
    /**
     * Tests whether the segment p1 to p2 crosses this centre line at close to a right angle. It
     * ignores position and looks only at directions.
     */
    public boolean IsConectWallRectangle(Point2D p1, Point2D p2) {
        boolean IsConnect = false;
        float lineangle1 = (float) Math.atan2(mEndpnt.y-mStartpnt.y,mEndpnt.x-mStartpnt.x);
        float lineangle2 = (float) Math.atan2(p2.y-p1.y,p2.x-p1.x);
        // Folds the raw difference into the range 0 to π, so directions that straddle ±π compare
        // correctly. For example, 170° and -170° give 20°, not 340°.
        double angle = Math.abs(lineangle1 - lineangle2);
        if (angle > Math.PI) {
            angle = 2 * Math.PI - angle;
        }
        // perpendicular within about 0.05 rad
        if ((angle < 1.6207963267948966) && (angle > 1.5207963267948965))
        {
            IsConnect = true;
        }
        return IsConnect;
    }

    /**
     * Places the two side lines from scratch using the centre line, mWidth and mCenter. Any side
     * endpoints that earlier joins had moved are therefore replaced.
     */
    public void CalcWallSide()
    {
        double ad2 = this.getAngle();
        // The centre line itself becomes the left side, and the right side is the centre line
        // shifted by the full width along the angle minus π/2.
        if (mCenter == -1) {
            this.leftside = new LineEnt(mStartpnt.x, mStartpnt.y, mEndpnt.x, mEndpnt.y);
            Point2D p1 = mUtil().polar(mStartpnt, mWidth, ad2 - Math.PI / 2);
            Point2D p2 = mUtil().polar(mEndpnt, mWidth, ad2 - Math.PI / 2);
            this.rightside = new LineEnt(p1.x, p1.y, p2.x, p2.y);
        }
        // Each side lies half the width away, on opposite quarter turns. A width of 0.24 puts each
        // side 0.12 from the centre line.
        if (mCenter == 0) {
            Point2D p1 = mUtil().polar(mStartpnt, mWidth * 0.5, ad2+Math.PI / 2);
            Point2D p2 = mUtil().polar(mEndpnt, mWidth * 0.5, ad2+Math.PI / 2);
            this.leftside = new LineEnt(p1.x, p1.y, p2.x, p2.y);

            p1 = mUtil().polar(mStartpnt, mWidth * 0.5, ad2-Math.PI / 2);
            p2 = mUtil().polar(mEndpnt, mWidth * 0.5, ad2-Math.PI / 2);
            this.rightside = new LineEnt(p1.x, p1.y, p2.x, p2.y);

        }
        // Mirrors the -1 layout: the left side is shifted by the full width along the angle plus
        // π/2, and the centre line becomes the right side.
        if (mCenter == 1) {
            Point2D p1 = mUtil().polar(mStartpnt, mWidth, ad2 + Math.PI / 2);
            Point2D p2 = mUtil().polar(mEndpnt, mWidth, ad2 + Math.PI / 2);
            this.leftside = new LineEnt(p1.x, p1.y, p2.x, p2.y);
            this.rightside = new LineEnt(mStartpnt.x, mStartpnt.y, mEndpnt.x, mEndpnt.y);
        }

        // Rebuilds all derived lists from the new sides, so the edges, corners and polyline match
        // them.
        CalcWallToLine();
    }
    /**
     * Rebuilds the outline from the current side lines. It fills lineList and faceLineList with
     * the same four edges in the order left side, end cap, right side, start cap, puts the four
     * side endpoints in pointList, and creates a new closed polyline running left start, left end,
     * right end, right start.
     */
    public void CalcWallToLine()
    {
        // The cut lists are kept, so a following CalcCutListToLineList reapplies every recorded
        // cut to these fresh edges; the join methods call them in exactly that order.
        pointList.clear();
        lineList.clear(); 
        faceLineList.clear();
        arcList.clear();
        polyLineList.clear();

        lineList.add(new LineEnt(this.leftside.getStartpnt(), this.leftside.getEndpnt()));
        lineList.add(new LineEnt(this.leftside.getEndpnt().x, this.leftside.getEndpnt().y, this.rightside.getEndpnt().x, this.rightside.getEndpnt().y));
        lineList.add(new LineEnt(this.rightside.getStartpnt(), this.rightside.getEndpnt()));
        lineList.add(new LineEnt(this.rightside.getStartpnt().x, this.rightside.getStartpnt().y, this.leftside.getStartpnt().x, this.leftside.getStartpnt().y));

        faceLineList.add(new LineEnt(this.leftside.getStartpnt(), this.leftside.getEndpnt()));
        faceLineList.add(new LineEnt(this.leftside.getEndpnt().x, this.leftside.getEndpnt().y, this.rightside.getEndpnt().x, this.rightside.getEndpnt().y));
        faceLineList.add(new LineEnt(this.rightside.getStartpnt(), this.rightside.getEndpnt()));
        faceLineList.add(new LineEnt(this.rightside.getStartpnt().x, this.rightside.getStartpnt().y, this.leftside.getStartpnt().x, this.leftside.getStartpnt().y));

        // These are the side lines' own point objects, so moving a side endpoint in place also
        // moves these entries.
        pointList.add(leftside.getStartpnt());
        pointList.add(leftside.getEndpnt());
        pointList.add(rightside.getStartpnt());
        pointList.add(rightside.getEndpnt());

        // Replaces the polyline object outright, so code still holding the previous one keeps the
        // old outline.
        polyLineEnt = new PolyLineEnt(-1, new ArrayList<Vertex>(),true,mLayer,mStyle);

        polyLineEnt.addVertex(leftside.getStartpnt().x, leftside.getStartpnt().y, 0);
        polyLineEnt.addVertex(leftside.getEndpnt().x, leftside.getEndpnt().y, 0);
        polyLineEnt.addVertex(rightside.getEndpnt().x, rightside.getEndpnt().y, 0);
        polyLineEnt.addVertex(rightside.getStartpnt().x, rightside.getStartpnt().y, 0);
        // Only the last of the four vertices is flagged closed. getCentroid stops at that flag,
        // and each opening later appends its own four-vertex ring with its own flag.
        polyLineEnt.getVertexlist().get(polyLineEnt.getVertexlist().size()-1).setClose();


        // Each window is redrawn from its two stored pairs of points, so its section lines return
        // to the cleared lineList and its ring to the new polyline. The window's own lineList is
        // emptied first so its lines are not doubled.
        for (int i1 = 0; i1 < windowList.size(); i1++) {
            WindowEnt ww = windowList.get(i1);
            ww.lineList.clear();
            addWindowToLineList(ww.getStartpnt(), ww.getEndpnt(), ww.getStartpntSecond(), ww.getEndpntSecond(), ww);

        }
        // Doors are redrawn from their start and end only. Their line and arc lists are emptied
        // first, and the redraw also adds fresh cut lines to cutLineList.
        for (int i1 = 0; i1 < doorList.size(); i1++) {
            DoorEnt dd = doorList.get(i1);
            dd.lineList.clear();dd.arcList.clear();
            addDoorToLineList(dd.getStartpnt(), dd.getEndpnt(), dd);

        }

    }
    /**
     * Applies every recorded cut: cutLineList entries act on lineList and cutFaceLineList entries
     * act on faceLineList.
     */
    public void CalcCutListToLineList() {
        for (int i = 0; i < cutLineList.size(); i++) {
            LineEnt cLine = cutLineList.get(i);
            CalcCutLineToLineList(cLine, lineList);
        }
        for (int i = 0; i < cutFaceLineList.size(); i++) {
            LineEnt cLine = cutFaceLineList.get(i);
            CalcCutLineToLineList(cLine, faceLineList);
        }

    }
    /**
     * Subtracts cLine from each line in ll that contains it. A line is affected when both cut
     * endpoints lie within 0.01 of it, checked as the square root of disfromseg. The loop runs
     * backwards, so a removal does not shift unvisited indices and appended pieces land beyond the
     * range still to be visited.
     */
    public void CalcCutLineToLineList(LineEnt cLine, ArrayList<LineEnt> ll) {
        for (int i2 = ll.size() - 1; i2 >= 0; i2--)
        {
            LineEnt ll1 = ll.get(i2);
            double ad2 = Math.atan2(ll1.getEndpnt().y - ll1.getStartpnt().y, ll1.getEndpnt().x - ll1.getStartpnt().x);
            double ad3 = Math.sqrt(mUtil().disfromseg(ll1.getStartpnt(), ll1.getEndpnt(), cLine.getStartpnt()));
            double ad4 = Math.sqrt(mUtil().disfromseg(ll1.getStartpnt(), ll1.getEndpnt(), cLine.getEndpnt()));
            // Each matching line also adds both cut endpoints to pointList.
            if ((ad3 < 0.01) && (ad4 < 0.01)) {
                double ad6 = Math.sqrt(mUtil().linelen2(ll1.getStartpnt(), ll1.getEndpnt()));
                double ad7 = Math.sqrt(mUtil().linelen2(cLine.getStartpnt(), cLine.getEndpnt()));
                pointList.add(cLine.getStartpnt());
                pointList.add(cLine.getEndpnt());
                // When the cut is as long as the line (within 0.01) it covers the whole line, so
                // the line is dropped. A join cap that equals a rebuilt cap edge disappears this
                // way.
                if (Math.abs(ad6 - ad7) < 0.01) {         //长度完全相等
                    ll.remove(i2);
                } else if (Math.sqrt(mUtil().linelen2(ll1.getStartpnt(), cLine.getStartpnt())) < Math.sqrt(mUtil().linelen2(ll1.getStartpnt(), cLine.getEndpnt()))) {
                    // The cut's start is nearer the line's start, so ll1 keeps the part before the
                    // cut and the part after it is appended. For example, (0,0)-(10,0) cut by
                    // (3,0)-(5,0) becomes (0,0)-(3,0) plus (5,0)-(10,0).
                    ll.add(new LineEnt(cLine.getEndpnt().x, cLine.getEndpnt().y, ll1.getEndpnt().x, ll1.getEndpnt().y));
                    ll1.setEndpnt(cLine.getStartpnt());
                } else {
                    // The cut is stored end first, so the same split is made with its two
                    // endpoints swapped. The cut (5,0)-(3,0) gives the same two pieces as above.
                    ll.add(new LineEnt(cLine.getStartpnt().x, cLine.getStartpnt().y, ll1.getEndpnt().x, ll1.getEndpnt().y));
                    ll1.setEndpnt(cLine.getEndpnt());
                }
            }
        }

    }
    /**
     * Joins this wall to bb where their centre-line endpoints meet within 0.1. It moves this
     * wall's side endpoints onto bb's side lines and records the cap across the join as a cut so
     * the cap edge disappears. Only this wall changes; bb is read only. The method returns whether
     * a join was recognised.
     */
    public boolean IntersectionStartEnd(WallEnt bb, Point2D pointSelect)
    {
        double wallangle1 = getAngle();
        boolean IsIntersectionStartEnd = false;
        if (bb != null) {
            Point2D p1 = mUtil().intersect(mStartpnt, mEndpnt, bb.mStartpnt, bb.mEndpnt);
            LineEnt cLine = new LineEnt(0f, 0f, 0f, 0f);

            // This branch handles a head-to-tail meeting, where the walls continue in the same
            // sense, so right side meets right side and left side meets left side.
            if ((this.mEndpnt.isSamePoint(bb.mStartpnt,0.1f))||(this.mStartpnt.isSamePoint(bb.mEndpnt,0.1f))) {
                Point2D p4l = mUtil().intersectLineLine(this.rightside.getStartpnt(), this.rightside.getEndpnt(), bb.rightside.getStartpnt(), bb.rightside.getEndpnt());
                Point2D p4r = mUtil().intersectLineLine(this.rightside.getStartpnt(), this.rightside.getEndpnt(), bb.leftside.getStartpnt(), bb.leftside.getEndpnt());
                if (p4l != null && p4r != null) {
                    // The sum of the distances to the two intersections shows which end of the
                    // right side lies at the join. For example, with this right side at y=-0.1
                    // from x 0 to 4 and bb's sides at x=4.1 and x=3.9, the sums are 8 at the start
                    // and 0.2 at the end, so the end moves.
                    double ad4 = Math.sqrt(mUtil().linelen2(this.rightside.getStartpnt(), p4l)) + Math.sqrt(mUtil().linelen2(this.rightside.getStartpnt(), p4r));
                    double ad5 = Math.sqrt(mUtil().linelen2(this.rightside.getEndpnt(), p4l)) + Math.sqrt(mUtil().linelen2(this.rightside.getEndpnt(), p4r));
                    LineEnt lr = null;
                    if (ad5 > ad4) {
                        // Coordinates are written into the existing point objects, which pointList
                        // from the last rebuild also holds.
                        this.rightside.getStartpnt().x = p4l.x;
                        this.rightside.getStartpnt().y = p4l.y;
                        lr = new LineEnt(this.leftside.getStartpnt().x, this.leftside.getStartpnt().y, this.rightside.getStartpnt().x, this.rightside.getStartpnt().y);
                    } else {
                        this.rightside.getEndpnt().x = p4l.x;
                        this.rightside.getEndpnt().y = p4l.y;
                        lr = new LineEnt(this.leftside.getEndpnt().x, this.leftside.getEndpnt().y, this.rightside.getEndpnt().x, this.rightside.getEndpnt().y);
                    }

                    // The same test is repeated for the left side, which moves to its intersection
                    // with bb's left side. cLine then spans the two moved endpoints at the join.
                    p4l = mUtil().intersect(this.leftside.getStartpnt(), this.leftside.getEndpnt(), bb.leftside.getStartpnt(), bb.leftside.getEndpnt());
                    p4r = mUtil().intersect(this.leftside.getStartpnt(), this.leftside.getEndpnt(), bb.rightside.getStartpnt(), bb.rightside.getEndpnt());
                    ad4 = Math.sqrt(mUtil().linelen2(this.leftside.getStartpnt(), p4l)) + Math.sqrt(mUtil().linelen2(this.leftside.getStartpnt(), p4r));
                    ad5 = Math.sqrt(mUtil().linelen2(this.leftside.getEndpnt(), p4l)) + Math.sqrt(mUtil().linelen2(this.leftside.getEndpnt(), p4r));

                    if (ad5 > ad4) {
                        this.leftside.getStartpnt().x = p4l.x;
                        this.leftside.getStartpnt().y = p4l.y;
                        cLine = new LineEnt(this.leftside.getStartpnt().x, this.leftside.getStartpnt().y, this.rightside.getStartpnt().x, this.rightside.getStartpnt().y);
                    } else {
                        this.leftside.getEndpnt().x = p4l.x;
                        this.leftside.getEndpnt().y = p4l.y;
                        cLine = new LineEnt(this.leftside.getEndpnt().x, this.leftside.getEndpnt().y, this.rightside.getEndpnt().x, this.rightside.getEndpnt().y);

                    }
                    IsIntersectionStartEnd = true;
                } else {
                    if (!this.leftside.getStartpnt().isSamePoint(bb.leftside.getEndpnt(),0.1f)&&(!this.leftside.getEndpnt().isSamePoint(bb.leftside.getStartpnt(),0.1f))) {
                        if ((this.leftside.getEndpnt().isSamePoint(bb.leftside.getStartpnt(),0.1f))||(this.leftside.getStartpnt().isSamePoint(bb.leftside.getEndpnt(),0.1f))) {
                            IsIntersectionStartEnd = true;
                        }
                    } else {
                        IsIntersectionStartEnd = true;
                    }
                }
            }
            // This branch handles walls whose ends meet or whose starts meet, so they run in
            // opposite senses and each side is paired with bb's opposite side.
            if ((this.mEndpnt.isSamePoint(bb.mEndpnt,0.1f))||(this.mStartpnt.isSamePoint(bb.mStartpnt,0.1f))) {
                // This wall's right side is moved to its intersection with bb's left side, chosen
                // by the same nearer-end test as above.
                Point2D p4l = mUtil().intersectLineLine(this.rightside.getStartpnt(), this.rightside.getEndpnt(), bb.leftside.getStartpnt(), bb.leftside.getEndpnt());
                Point2D p4r = mUtil().intersectLineLine(this.rightside.getStartpnt(), this.rightside.getEndpnt(), bb.rightside.getStartpnt(), bb.rightside.getEndpnt());
                if (p4l != null && p4r != null) {
                    LineEnt cLeft = null;

                    double ad4 = Math.sqrt(mUtil().linelen2(this.rightside.getStartpnt(), p4l)) + Math.sqrt(mUtil().linelen2(this.rightside.getStartpnt(), p4r));
                    double ad5 = Math.sqrt(mUtil().linelen2(this.rightside.getEndpnt(), p4l)) + Math.sqrt(mUtil().linelen2(this.rightside.getEndpnt(), p4r));
                    if (ad5 > ad4) {
                        this.rightside.getStartpnt().x = p4l.x;
                        this.rightside.getStartpnt().y = p4l.y;
                        cLeft = new LineEnt(this.leftside.getStartpnt().x, this.leftside.getStartpnt().y, this.rightside.getStartpnt().x, this.rightside.getStartpnt().y);
                    } else {
                        this.rightside.getEndpnt().x = p4l.x;
                        this.rightside.getEndpnt().y = p4l.y;
                        cLeft = new LineEnt(this.leftside.getEndpnt().x, this.leftside.getEndpnt().y, this.rightside.getEndpnt().x, this.rightside.getEndpnt().y);

                    }
                    // This wall's left side is moved to its intersection with bb's right side.
                    // cLine again spans the moved endpoints at the join.
                    p4r = mUtil().intersect(this.leftside.getStartpnt(), this.leftside.getEndpnt(), bb.rightside.getStartpnt(), bb.rightside.getEndpnt());
                    p4l = mUtil().intersect(this.leftside.getStartpnt(), this.leftside.getEndpnt(), bb.leftside.getStartpnt(), bb.leftside.getEndpnt());
                    ad4 = Math.sqrt(mUtil().linelen2(this.leftside.getStartpnt(), p4r)) + Math.sqrt(mUtil().linelen2(this.leftside.getStartpnt(), p4l));
                    ad5 = Math.sqrt(mUtil().linelen2(this.leftside.getEndpnt(), p4r)) + Math.sqrt(mUtil().linelen2(this.leftside.getEndpnt(), p4l));

                    if (ad5 > ad4) {
                        this.leftside.getStartpnt().x = p4r.x;
                        this.leftside.getStartpnt().y = p4r.y;
                        cLine = new LineEnt(this.leftside.getStartpnt().x, this.leftside.getStartpnt().y, this.rightside.getStartpnt().x, this.rightside.getStartpnt().y);
                    } else {
                        this.leftside.getEndpnt().x = p4r.x;
                        this.leftside.getEndpnt().y = p4r.y;
                        cLine = new LineEnt(this.leftside.getEndpnt().x, this.leftside.getEndpnt().y, this.rightside.getEndpnt().x, this.rightside.getEndpnt().y);

                    }
                    IsIntersectionStartEnd = true;
                } else {
                    if (!this.rightside.getStartpnt().isSamePoint(bb.rightside.getEndpnt(),0.1f)&&(!this.rightside.getEndpnt().isSamePoint(bb.rightside.getStartpnt(),0.1f))) {
                        if ((this.rightside.getEndpnt().isSamePoint(bb.rightside.getStartpnt(),0.1f))||(this.rightside.getStartpnt().isSamePoint(bb.rightside.getEndpnt(),0.1f))) {
                            IsIntersectionStartEnd = true;
                        }
                    } else {
                        IsIntersectionStartEnd = true;
                    }

                }

            }
            // Order matters here: the cut is recorded, the edges are rebuilt from the moved sides,
            // and then all cuts are applied. The rebuilt cap edge then equals cLine and is
            // removed.
            if (IsIntersectionStartEnd) {
                cutLineList.add(cLine);
                cutFaceLineList.add(cLine);
                CalcWallToLine();
                CalcCutListToLineList();
            }
        }
        return IsIntersectionStartEnd;
    }
    /**
     * Handles a wall whose centre line meets bb's centre line away from their shared ends, as in a
     * T-junction. Both of this wall's sides are trimmed to one face of bb. A cut line across the
     * joint goes to both walls, so this wall loses its cap and bb's face edge is split around the
     * joint. The method returns true only when it changes geometry.
     */
    public boolean IntersectionWall(WallEnt bb, Point2D pointSelect)
    {
        double wallangle1 = getAngle();
        if (bb != null) {
            Point2D p1 = mUtil().intersect(mStartpnt, mEndpnt, bb.mStartpnt, bb.mEndpnt);
            if (p1 != null) {
                double ad4 = Math.sqrt(mUtil().linelen2(mStartpnt, p1));
                double ad5 = Math.sqrt(mUtil().linelen2(mEndpnt, p1));

                // wallAngle1 points from the junction into this wall's body, from its nearer
                // endpoint toward its farther one.
                if (ad5 > ad4) {
                    wallangle1 = (float) Math.atan2(mEndpnt.y-mStartpnt.y,mEndpnt.x-mStartpnt.x);
                } else {
                    wallangle1 = (float) Math.atan2(mStartpnt.y-mEndpnt.y,mStartpnt.x-mEndpnt.x);
                }
                double ad7 = Math.sqrt(mUtil().disfromseg(bb.rightside.getStartpnt(), bb.rightside.getEndpnt(), p1));
                double ad8 = Math.sqrt(mUtil().disfromseg(bb.leftside.getStartpnt(), bb.leftside.getEndpnt(), p1));
                double ad6 = Math.sqrt(mUtil().disfromseg(bb.getStartpnt(), bb.getEndpnt(), p1));

                // Finds where this centre line crosses bb's left and right side lines. The test
                // below picks the side lying on this wall's side of the junction.
                Point2D p4l = mUtil().intersectLineLine(this.getStartpnt(),this.getEndpnt(), bb.leftside.getStartpnt(), bb.leftside.getEndpnt());
                Point2D p4r = mUtil().intersectLineLine(this.getStartpnt(),this.getEndpnt(), bb.rightside.getStartpnt(), bb.rightside.getEndpnt());

                if (p4l != null && p4r != null) {
                    // p44 is 10 units from the junction into this wall's body, so p1 to p44 is the
                    // stretch of centre line that the butted face must cross.
                    Point2D p44 = new Point2D(0, 0);
                    p44.x = p1.x + (float) (Math.cos(wallangle1) * 10);
                    p44.y = p1.y + (float) (Math.sin(wallangle1) * 10);
                    ad7 = Math.sqrt(mUtil().disfromseg(p1,p44, p4r));
                    ad8 = Math.sqrt(mUtil().disfromseg(p1,p44, p4l));
                    // When only bb's left side crosses that stretch, the sides are trimmed to it.
                    // When only the right side does, they are trimmed to the right side.
                    if (ad8<0.01)
                    {
                        if (ad7<0.01)
                        {
                            // When both of bb's sides cross the stretch, bb's mCenter picks the
                            // face: at 1 its right side is its centre line, so the left side is
                            // used; otherwise the right side is used.
                            if (bb.mCenter==1) {
                                p4l = mUtil().intersectLineLine(this.leftside.getStartpnt(), this.leftside.getEndpnt(), bb.leftside.getStartpnt(), bb.leftside.getEndpnt());
                                p4r = mUtil().intersectLineLine(this.rightside.getStartpnt(), this.rightside.getEndpnt(), bb.leftside.getStartpnt(), bb.leftside.getEndpnt());
                            }
                            else
                            {
                                p4l = mUtil().intersectLineLine(this.leftside.getStartpnt(), this.leftside.getEndpnt(), bb.rightside.getStartpnt(), bb.rightside.getEndpnt());
                                p4r = mUtil().intersectLineLine(this.rightside.getStartpnt(), this.rightside.getEndpnt(), bb.rightside.getStartpnt(), bb.rightside.getEndpnt());
                            }
                        }
                        else {
                            p4l = mUtil().intersectLineLine(this.leftside.getStartpnt(), this.leftside.getEndpnt(), bb.leftside.getStartpnt(), bb.leftside.getEndpnt());
                            p4r = mUtil().intersectLineLine(this.rightside.getStartpnt(), this.rightside.getEndpnt(), bb.leftside.getStartpnt(), bb.leftside.getEndpnt());

                        }
                    }
                    else {
                        if (ad7<0.01)
                        {
                            p4l = mUtil().intersectLineLine(this.leftside.getStartpnt(), this.leftside.getEndpnt(), bb.rightside.getStartpnt(), bb.rightside.getEndpnt());
                            p4r = mUtil().intersectLineLine(this.rightside.getStartpnt(), this.rightside.getEndpnt(), bb.rightside.getStartpnt(), bb.rightside.getEndpnt());
                        }
                    }

                    if (p4l != null && p4r != null) {

                        double ad14 = Math.sqrt(mUtil().linelen2(this.mStartpnt, p1));
                        double ad15 = Math.sqrt(mUtil().linelen2(this.mEndpnt, p1));

                        // The endpoint nearer the junction is the one moved. For example, with
                        // this wall running (5,3) to (5,0) and bb lying along y=0, the end sides
                        // move onto bb's chosen face.
                        if (ad15 > ad14) {
                            this.rightside.getStartpnt().x = p4r.x;
                            this.rightside.getStartpnt().y = p4r.y;

                            this.leftside.getStartpnt().x = p4l.x;
                            this.leftside.getStartpnt().y = p4l.y;

                        } else {
                            this.rightside.getEndpnt().x = p4r.x;
                            this.rightside.getEndpnt().y = p4r.y;

                            this.leftside.getEndpnt().x = p4l.x;
                            this.leftside.getEndpnt().y = p4l.y;

                        }

                        // The joint line spans the two trimmed corners. Continuing the example
                        // with bb's chosen face at y=0.1, it runs from (4.9,0.1) to (5.1,0.1), and
                        // bb's face edge splits into two pieces with a gap from x 4.9 to 5.1.
                        LineEnt cLine = new LineEnt(p4l.x, p4l.y, p4r.x, p4r.y);
                        CalcWallToLine();
                        cutLineList.add(cLine);
                        cutFaceLineList.add(cLine);

                        bb.cutLineList.add(cLine);
                        bb.cutFaceLineList.add(cLine);

                        // Both walls apply their full cut lists. This wall has just been rebuilt,
                        // but bb's edges are cut as they currently stand.
                        CalcCutListToLineList();
                        bb.CalcCutListToLineList();

                        return true;
                    }
                }

            }
        }
        return false;
    }


    /**
     * Returns the point where the centre line meets a line through (fx,fy) built with polar at the
     * wall angle plus π/2 and length mUtil().hundred, which projects the pick onto the centre
     * line.
     */
    public Point2D findStartPnt(float fx,float fy)
    {
        Point2D pp = new Point2D(fx, fy);
        Point2D baseLineStartpnt = new Point2D(fx, fy);
        Point2D baseLineEndpnt = mUtil().polar(pp, mUtil().hundred, getAngle() + Math.PI / 2);
        Point2D cline = mUtil().intersectLineLine(getStartpnt(), getEndpnt(), pp, baseLineEndpnt);
        return  cline;
    }
    /**
     * Projects (fx,fy) the same way onto both side lines and returns whichever projection is
     * nearer the pick. On a tie the right-side point is returned.
     */
    public Point2D findPntOnWallSide(float fx,float fy) {
        Point2D newStartpnt = new Point2D(fx, fy);
        Point2D cLeft = new Point2D(fx, fy);
        Point2D cRight = new Point2D(fx, fy);
        Point2D baseLineStartpnt = newStartpnt;
        Point2D baseLineEndpnt = mUtil().polar(newStartpnt, mUtil().hundred, getAngle() + Math.PI / 2);
        cLeft = mUtil().intersectLineLine(getLeftside().getStartpnt(), getLeftside().getEndpnt(), baseLineStartpnt, baseLineEndpnt);
        cRight = mUtil().intersectLineLine(getRightside().getStartpnt(), getRightside().getEndpnt(), baseLineStartpnt, baseLineEndpnt);

        if (mUtil().linelen2(newStartpnt, cLeft) < mUtil().linelen2(newStartpnt, cRight)) {
            return cLeft;
        } else {
            return cRight;
        }
    }

    /**
     * Builds a window between two picks when the start pick lies within 0.01 of the right side,
     * tested first, or of the left side. Both picks are projected onto that one side. The new
     * window gets this wall's style and its geometry, but it is not added to windowList.
     */
    public WindowEnt addWindow(float fsx, float fsy, float fex, float fey) {
        WindowEnt ww = null;
        Point2D ps = new Point2D(fsx,fsy);
        Point2D pe = new Point2D(fex,fey);
        Point2D selectpnt = new Point2D(0,0);
        Point2D pnt1r = new Point2D(0,0);

        if (Math.sqrt(mUtil().disfromseg(rightside.getStartpnt(), rightside.getEndpnt(), ps)) < 0.01) {
            Point2D pp = ps;
            Point2D baseLineStartpnt = pp;
            Point2D baseLineEndpnt = mUtil().polar(pp, mUtil().hundred, getAngle() + Math.PI / 2);
            selectpnt = mUtil().intersectLineLine(rightside.getStartpnt(), rightside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);

            pp = pe;
            baseLineStartpnt = pp;
            baseLineEndpnt = mUtil().polar(pp, mUtil().hundred, getAngle() + Math.PI / 2);
            pnt1r = mUtil().intersectLineLine(rightside.getStartpnt(), rightside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
        } else if (Math.sqrt(mUtil().disfromseg(leftside.getStartpnt(), leftside.getEndpnt(), ps)) < 0.01) {
            Point2D pp = ps;
            Point2D baseLineStartpnt = pp;
            Point2D baseLineEndpnt = mUtil().polar(pp, mUtil().hundred, getAngle() + Math.PI / 2);
            selectpnt = mUtil().intersectLineLine(leftside.getStartpnt(), leftside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);

            pp = pe;
            baseLineStartpnt = pp;
            baseLineEndpnt = mUtil().polar(pp, mUtil().hundred, getAngle() + Math.PI / 2);
            pnt1r = mUtil().intersectLineLine(leftside.getStartpnt(), leftside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
        }

        Point2D p3 = selectpnt;
        Point2D p2 = pnt1r;
        if ((p3 != null) && (p2 != null)) {
            ww = new WindowEnt(p3, p2);
            ww.setStyle(this.getStyle());
            // Passing (0,0) for both second points selects the quarter-turn construction in
            // addWindowToLineList.
            addWindowToLineList(new Point2D(p3.x,p3.y), new Point2D(p2.x,p2.y), new Point2D(0,0), new Point2D(0,0), ww);
        }
        return ww;
    }

    /**
     * Cuts a window opening straight into lineList without creating a WindowEnt. It adds the
     * sections across the wall at both picks and subtracts the left and right stretches between
     * them, so each side edge gets a gap. The cuts are stored in cutLineList, but the two section
     * lines are not, so a rebuild keeps the gaps and drops the sections.
     */
    public void calcWindow(float fsx, float fsy, float fex, float fey) {
        Point2D ps = new Point2D(fsx,fsy);
        Point2D pe = new Point2D(fex,fey);
        Point2D line1r=new Point2D(0,0);
        Point2D line2r=new Point2D(0,0);

        if (Math.sqrt(mUtil().disfromseg(rightside.getStartpnt(), rightside.getEndpnt(), ps)) < 0.01) {
            Point2D pp = ps;
            Point2D baseLineStartpnt = pp;
            Point2D baseLineEndpnt = mUtil().polar(pp, mUtil().hundred, getAngle() + Math.PI / 2);
            line2r = mUtil().intersectLineLine(rightside.getStartpnt(), rightside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
            line1r = mUtil().intersectLineLine(leftside.getStartpnt(), leftside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
        } else if (Math.sqrt(mUtil().disfromseg(leftside.getStartpnt(), leftside.getEndpnt(), ps)) < 0.01) {
            Point2D pp = ps;
            Point2D baseLineStartpnt = pp;
            Point2D baseLineEndpnt = mUtil().polar(pp, mUtil().hundred, getAngle() + Math.PI / 2);
            line1r = mUtil().intersectLineLine(leftside.getStartpnt(), leftside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
            line2r = mUtil().intersectLineLine(rightside.getStartpnt(), rightside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
        }

        Point2D p3 = line1r;
        Point2D p2 = line2r;
        if ((p3 != null) && (p2 != null)) {
            // p3 is the left-side point and p2 the right-side point of the section at the start
            // pick. selectpnt and pnt1r are the same pair at the end pick.
            lineList.add(new LineEnt(p3.x,p3.y,p2.x,p2.y));
            Point2D baseLineStartpnt = pe;
            Point2D baseLineEndpnt = mUtil().polar(pe, mUtil().hundred, getAngle() +Math.PI / 2);
            Point2D selectpnt = mUtil().intersectLineLine(leftside.getStartpnt(), leftside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
            Point2D pnt1r = mUtil().intersectLineLine(rightside.getStartpnt(), rightside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);

            if ((selectpnt != null) && (pnt1r != null)) {

                lineList.add(new LineEnt(selectpnt.x, selectpnt.y,pnt1r.x,pnt1r.y));

                // Left stretch between the two sections. For a wall along x with picks at x 2 and
                // 3, this removes x 2 to 3 from the left edge.
                LineEnt cLine = new LineEnt(p3.x,p3.y,selectpnt.x,selectpnt.y);
                cutLineList.add(cLine);
                CalcCutLineToLineList(cLine,lineList);

                cLine = new LineEnt(p2.x,p2.y,pnt1r.x,pnt1r.y);
                cutLineList.add(cLine);
                CalcCutLineToLineList(cLine,lineList);

            }

        }
    }

    public void addWindowToLineList(Point2D p1, Point2D p2,Point2D p1r1,Point2D p1r2, WindowEnt ww) {
        Point2D cLeft = new Point2D(0, 0);
        Point2D cRight = new Point2D(0, 0);
        Point2D cLeft2 = new Point2D(0, 0);
        Point2D cRight2 = new Point2D(0, 0);
        // p4 is where a quarter-turn line through the right side's end meets the left side line.
        // The left side is then measured only up to p4, giving ad4 for the side test below.
        Point2D p44 = mUtil().polar(rightside.getEndpnt(),mUtil().hundred,getAngle() + Math.PI/2);
        Point2D p4 = mUtil().intersectLineLine(leftside.getStartpnt(),leftside.getEndpnt(), rightside.getEndpnt(), p44);
        double ad3 = Math.sqrt(mUtil().disfromseg(rightside.getStartpnt(), rightside.getEndpnt(), p1));
        double ad4 = Math.sqrt(mUtil().disfromseg(leftside.getStartpnt(), p4, p1));
        double ad5 = Math.sqrt(mUtil().disfromseg(getStartpnt(), getEndpnt(), p1));
        if (p1r1==null)
            p1r1=new Point2D(0,0);
        if (p1r2==null)
            p1r2=new Point2D(0,0);
        Point2D p0=new Point2D(0,0);
        // Null or zero second points mean the sections are built with the quarter-turn
        // construction through p1 and p2. Otherwise each section runs through p1 to p1r1 or p2 to
        // p1r2, which is the path CalcWallToLine uses when it replays stored windows.
        if ((p1r1.isSamePoint(p0))&&(p1r2.isSamePoint(p0))) {
            Point2D pp = p1;
            Point2D baseLineStartpnt = pp;
            Point2D baseLineEndpnt = mUtil().polar(pp, mUtil().hundred, getAngle() + Math.PI / 2);

            cRight = mUtil().intersectLineLine(rightside.getStartpnt(), rightside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
            cLeft = mUtil().intersectLineLine(leftside.getStartpnt(), leftside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
        }
        else
        {
            cRight = mUtil().intersectLineLine(rightside.getStartpnt(), rightside.getEndpnt(), p1, p1r1);
            cLeft = mUtil().intersectLineLine(leftside.getStartpnt(), leftside.getEndpnt(), p1, p1r1);
        }

        // When p1 is nearer the right side, ww's main points are the right-side corners and its
        // second points the left-side ones. A replay through p1 to p1r1 then rebuilds the same
        // section lines.
        if (ad3 < ad4) {
            ww.setStartpnt(cRight);
            ww.setStartpntSecond(cLeft);
        } else {
            ww.setStartpnt(cLeft);
            ww.setStartpntSecond(cRight);
        }


        if ((cLeft != null) && (cRight != null)) {
            LineEnt cLine = new LineEnt(cLeft.x, cLeft.y, cRight.x, cRight.y);
            lineList.add(cLine);

            Point2D wInsertPnt = cLine.getMiddlepnt();

            if ((p1r1.isSamePoint(p0))&&(p1r2.isSamePoint(p0))) {
                Point2D pp = p2;
                Point2D baseLineStartpnt = pp;
                Point2D baseLineEndpnt = mUtil().polar(pp, mUtil().hundred, getAngle() + Math.PI / 2);
                cLeft2 = mUtil().intersectLineLine(leftside.getStartpnt(), leftside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
                cRight2 = mUtil().intersectLineLine(rightside.getStartpnt(), rightside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
            }
            else
            {
                cLeft2 = mUtil().intersectLineLine(leftside.getStartpnt(), leftside.getEndpnt(), p2, p1r2);
                cRight2 = mUtil().intersectLineLine(rightside.getStartpnt(), rightside.getEndpnt(), p2, p1r2);
            }

            if (ad3 < ad4) {
                ww.setEndpnt(cRight2);
                ww.setEndpntSecond(cLeft2);
            } else {
                ww.setEndpnt(cLeft2);
                ww.setEndpntSecond(cRight2);
            }

            if ((cLeft2 != null) && (cRight2 != null)) {
                LineEnt cLine2 = new LineEnt(cLeft2.x, cLeft2.y, cRight2.x, cRight2.y);
                lineList.add(cLine2);

                // The opening's ring follows the first section, then the second section reversed,
                // so its four corners run round the rectangle. Only its last vertex is flagged
                // closed.
                polyLineEnt.addVertex(cLine.getStartpnt().x, cLine.getStartpnt().y, 0);
                polyLineEnt.addVertex(cLine.getEndpnt().x, cLine.getEndpnt().y, 0);
                polyLineEnt.addVertex(cLine2.getEndpnt().x, cLine2.getEndpnt().y, 0);
                polyLineEnt.addVertex(cLine2.getStartpnt().x, cLine2.getStartpnt().y, 0);
                polyLineEnt.getVertexlist().get(polyLineEnt.getVertexlist().size()-1).setClose();


                Point2D wInser2Pnt = cLine2.getMiddlepnt();
                LineEnt wLeft = new LineEnt(cLeft.x, cLeft.y, cLeft2.x, cLeft2.y);
                ww.lineList.add(wLeft);

                LineEnt wRight = new LineEnt(cRight.x, cRight.y, cRight2.x, cRight2.y);
                ww.lineList.add(wRight);
                // Both section midpoints are shifted 0.015 along the wall angle plus π/2. The line
                // through the shifted points is clipped to the first section and then the second,
                // which gives one of the two middle lines.
                Point2D Wpoint3 = mUtil().polar(wInsertPnt, 0.015f, getAngle() + Math.PI / 2);
                Point2D Wpoint4 = mUtil().polar(wInser2Pnt, 0.015f, getAngle() + Math.PI / 2);
                Point2D cWmidleLine = mUtil().intersectLineLine(cLine.getStartpnt(), cLine.getEndpnt(), Wpoint3, Wpoint4);
                if (cWmidleLine != null) {
                    Point2D cWmidleLine2 = mUtil().intersectLineLine(cLine2.getStartpnt(), cLine2.getEndpnt(), cWmidleLine, Wpoint4);
                    if (cWmidleLine2 != null) {
                        LineEnt WmiddleLine = new LineEnt(cWmidleLine, cWmidleLine2);
                        ww.lineList.add(WmiddleLine);

                        // second middle line, offset to the other side
                        Point2D p2p = mUtil().polar(wInsertPnt, 0.015f, getAngle() - Math.PI / 2);
                        Point2D p2p1 = mUtil().polar(wInser2Pnt, 0.015f, getAngle() - Math.PI / 2);
                        Point2D cWmidleLinep = mUtil().intersectLineLine(cLine.getStartpnt(), cLine.getEndpnt(), p2p, p2p1);
                        Point2D cWmiddleLine2p = mUtil().intersectLineLine(cLine2.getStartpnt(), cLine2.getEndpnt(), cWmidleLinep, p2p1);
                        LineEnt WmiddleLinep = new LineEnt(cWmidleLinep, cWmiddleLine2p);
                        ww.lineList.add(WmiddleLinep);
                    }
                }
            }
        }
    }

    /**
     * Builds a door between two picks once the start pick lies within 0.01 of either side. Unlike
     * addWindow, both picks are projected onto the centre line rather than onto a side. The door
     * is not added to doorList.
     */
    public DoorEnt addDoor(float fsx, float fsy, float fex, float fey) {
        DoorEnt dd = null;
        Point2D ps = new Point2D(fsx,fsy);
        Point2D pe = new Point2D(fex,fey);
        Point2D selectpnt = new Point2D(0,0);
        Point2D pnt = new Point2D(0,0);

        if (Math.sqrt(mUtil().disfromseg(rightside.getStartpnt(), rightside.getEndpnt(), ps)) < 0.01) {
            Point2D pp = ps;
            Point2D baseLineStartpnt = pp;
            Point2D baseLineEndpnt = mUtil().polar(pp, mUtil().hundred, getAngle() + Math.PI / 2);
            selectpnt = mUtil().intersectLineLine(getStartpnt(),getEndpnt(), baseLineStartpnt, baseLineEndpnt);

            pp = pe;
            baseLineStartpnt = pp;
            baseLineEndpnt = mUtil().polar(pp, mUtil().hundred, getAngle() + Math.PI / 2);
            pnt = mUtil().intersectLineLine(getStartpnt(),getEndpnt(), baseLineStartpnt, baseLineEndpnt);
        } else if (Math.sqrt(mUtil().disfromseg(leftside.getStartpnt(), leftside.getEndpnt(), ps)) < 0.01) {
            Point2D pp = ps;
            Point2D baseLineStartpnt = pp;
            Point2D baseLineEndpnt = mUtil().polar(pp, mUtil().hundred, getAngle() + Math.PI / 2);
            selectpnt = mUtil().intersectLineLine(getStartpnt(),getEndpnt(), baseLineStartpnt, baseLineEndpnt);

            pp = pe;
            baseLineStartpnt = pp;
            baseLineEndpnt = mUtil().polar(pp, mUtil().hundred, getAngle() + Math.PI / 2);
            pnt = mUtil().intersectLineLine(getStartpnt(),getEndpnt(), baseLineStartpnt, baseLineEndpnt);
        }

        Point2D p3 = selectpnt;
        Point2D p2 = pnt;
        if ((p3 != null) && (p2 != null)) {

            dd = new DoorEnt(p3, p2);
            dd.setStyle(this.getStyle());
            // The squared distances from the end pick to each side choose the swing. Swing is set
            // to 1 only when the end pick is nearer the left side; otherwise DoorEnt's own value
            // is left as is.
            double ad14 = mUtil().disfromseg(leftside.getStartpnt(), leftside.getEndpnt(), pe);
            double ad15 = mUtil().disfromseg(rightside.getStartpnt(), rightside.getEndpnt(), pe);

            if (ad14 < ad15)
            {
                dd.setSwing(1);
            }
            addDoorToLineList((new Point2D(p3.x,p3.y)), (new Point2D(p2.x,p2.y)),  dd);

        }
        return dd;
    }
    /**
     * Draws a door between p1 and p2. Sections across the wall at both ends go into lineList, the
     * left and right stretches between them become stored cuts that are applied at once, a ring
     * goes into polyLineEnt, and dd gets its side lines, a leaf line and a swing arc.
     */
    public void addDoorToLineList(Point2D p1, Point2D p2,  DoorEnt dd) {
        Point2D cLeft = new Point2D(0, 0);
        Point2D cRight = new Point2D(0, 0);
        Point2D cLeft2 = new Point2D(0, 0);
        Point2D cRight2 = new Point2D(0, 0);

        double ad3 = Math.sqrt(mUtil().disfromseg(rightside.getStartpnt(), rightside.getEndpnt(), p1));
        double ad4 = Math.sqrt(mUtil().disfromseg(leftside.getStartpnt(), leftside.getEndpnt(), p1));
        double ad5 = Math.sqrt(mUtil().disfromseg(getStartpnt(), getEndpnt(), p1));

        // All three branches build the same quarter-turn section through p1 and differ only in
        // which intersection is computed first. The distances merely select a branch.
        if ((ad3<ad4)&&(ad3<=ad5)) {
            Point2D pp = p1;
            Point2D baseLineStartpnt = pp;
            Point2D baseLineEndpnt = mUtil().polar(pp, mUtil().hundred, getAngle() + Math.PI / 2);
            cRight = mUtil().intersectLineLine(rightside.getStartpnt(), rightside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
            cLeft = mUtil().intersectLineLine(leftside.getStartpnt(), leftside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
        }
        else if ((ad4<ad3)&&(ad4<=ad5)) {
            Point2D pp = p1;
            Point2D baseLineStartpnt = pp;
            Point2D baseLineEndpnt = mUtil().polar(pp, mUtil().hundred, getAngle() + Math.PI / 2);
            cLeft = mUtil().intersectLineLine(leftside.getStartpnt(), leftside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
            cRight= mUtil().intersectLineLine(rightside.getStartpnt(), rightside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
        }
        else if ((ad5<ad3)&&(ad5<ad4)) {
            Point2D pp = p1;
            Point2D baseLineStartpnt = pp;
            Point2D baseLineEndpnt = mUtil().polar(pp, mUtil().hundred, getAngle() + Math.PI / 2);
            cLeft = mUtil().intersectLineLine(leftside.getStartpnt(), leftside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
            cRight= mUtil().intersectLineLine(rightside.getStartpnt(), rightside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
        }
        // If either intersection is missing nothing is drawn, and dd keeps only its style.
        if ((cLeft != null) && (cRight != null)) {
            LineEnt cLine = new LineEnt(cLeft.x, cLeft.y, cRight.x, cRight.y);
            lineList.add(cLine);
            Point2D dInserPnt1 = cLine.getMiddlepnt();

            Point2D baseLineStartpnt = p2;
            Point2D baseLineEndpnt = mUtil().polar(p2, mUtil().hundred, getAngle() + Math.PI / 2);
            cLeft2 = mUtil().intersectLineLine(leftside.getStartpnt(), leftside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);
            cRight2 = mUtil().intersectLineLine(rightside.getStartpnt(), rightside.getEndpnt(), baseLineStartpnt, baseLineEndpnt);

            if ((cLeft2 != null) && (cRight2 != null)) {
                LineEnt cLine2 = new LineEnt(cLeft2.x, cLeft2.y, cRight2.x, cRight2.y);
                lineList.add(cLine2);
                polyLineEnt.addVertex(cLine.getStartpnt().x, cLine.getStartpnt().y, 0);
                polyLineEnt.addVertex(cLine.getEndpnt().x, cLine.getEndpnt().y, 0);
                polyLineEnt.addVertex(cLine2.getEndpnt().x, cLine2.getEndpnt().y, 0);
                polyLineEnt.addVertex(cLine2.getStartpnt().x, cLine2.getStartpnt().y, 0);
                polyLineEnt.getVertexlist().get(polyLineEnt.getVertexlist().size()-1).setClose();
                Point2D dInsert2Pnt = cLine2.getMiddlepnt();

                // Each side stretch is stored as a door side line and also as a cut. The cut
                // leaves a gap in that side's edge now and again after every rebuild.
                LineEnt dcLine1 = new LineEnt(cLeft.x, cLeft.y, cLeft2.x, cLeft2.y);
                dd.leftLine = new LineEnt(cLeft.x, cLeft.y, cLeft2.x, cLeft2.y);
                cutLineList.add(dcLine1);
                CalcCutLineToLineList(dcLine1,lineList);

                LineEnt dcLine2 = new LineEnt(cRight.x, cRight.y, cRight2.x, cRight2.y);
                dd.rightLine = new LineEnt(cRight.x, cRight.y, cRight2.x, cRight2.y);
                cutLineList.add(dcLine2);
                CalcCutLineToLineList(dcLine2,lineList);

                double dr = getAngleDegress();
                // door leaf length: opening width along the left side
                double ar = Math.sqrt(mUtil().linelen2(cLeft.x,cLeft.y,cLeft2.x,cLeft2.y));
                double da= Math.atan2(cLeft2.y-cLeft.y,cLeft2.x-cLeft.x);
                da = mUtil().fixAngle(da);
                int doorDirect;
                if (da > 1.5697963267948967)
                {
                    doorDirect = 1;
                }
                else if (da == 1.5697963267948967)
                {
                    doorDirect = 0;
                }
                else {
                    doorDirect = -1;
                }


                // The swing value picks the hinge corner and the direction of the leaf. At 0 the
                // hinge is the right start corner and the leaf goes to the angle minus π/2, at 1
                // the left start corner with plus π/2, at 2 the left end corner with plus π/2, and
                // at 3 the right end corner with minus π/2. Other values draw no leaf or arc.
                if (dd.getSwing() == 0) {
                    Point2D pa = new Point2D(cRight.x,cRight.y);
                    Point2D pae = mUtil().polar(pa, ar, getAngle() - Math.PI / 2);
                    LineEnt baLine = new LineEnt(pa, pae);
                    dd.lineList.add(baLine);
                    // a1 points along the leaf, a2 points at the far jamb corner on the hinge
                    // side, and a3 points at the midpoint between the leaf tip and that corner,
                    // inside the swing. If cLeft is (2,0.1) and cLeft2 is (3,0.1), ar is 1 and the
                    // leaf is 1 long.
                    float a1 = (float) Math.toDegrees(Math.atan2(pae.y - pa.y, pae.x - pa.x));
                    a1 = mUtil().fixAngleDegree(a1);
                    float a2 = (float) Math.toDegrees(Math.atan2(cRight2.y - pa.y, cRight2.x - pa.x));
                    a2 = mUtil().fixAngleDegree(a2);
                    Point2D pc = new Point2D((pae.x + cRight2.x)/2,(pae.y + cRight2.y)/2);
                    float a3 = (float) Math.toDegrees(Math.atan2(pc.y - pa.y, pc.x - pa.x));
                    a3 = mUtil().fixAngleDegree(a3);
                    float am1 = 0;
                    float am2 = 0;
                    // The angle pair given to ArcEnt is swapped when betwang returns false for a1,
                    // a2 and a3, so a3 decides which sweep between the leaf and the jamb is drawn.
                    if (mUtil().betwang(Math.toRadians(a1),Math.toRadians(a2),Math.toRadians(a3)) == false)
                    {
                        am1 = a2; am2 = a1;
                    }
                    else
                    {
                        am1 = a1; am2 = a2;
                    }

                    // The arc is centred on the hinge with the opening width as its radius, so it
                    // joins the leaf tip to the far jamb corner.
                    ArcEnt dareLine = new ArcEnt(cRight.x,cRight.y,(float)ar,am1,am2);
                    dd.arcList.add(dareLine);
                } else if (dd.getSwing() == 1) {
                    Point2D pa = new Point2D(cLeft.x,cLeft.y);
                    Point2D pae = mUtil().polar(pa, ar, getAngle() + Math.PI / 2);
                    LineEnt baLine = new LineEnt(pa, pae);
                    dd.lineList.add(baLine);
                    float a1 = (float) Math.toDegrees(Math.atan2(pae.y - pa.y, pae.x - pa.x));
                    a1 = mUtil().fixAngleDegree(a1);
                    float a2 = (float) Math.toDegrees(Math.atan2(cLeft2.y - pa.y, cLeft2.x - pa.x));
                    a2 = mUtil().fixAngleDegree(a2);
                    Point2D pc = new Point2D((pae.x + cLeft2.x)/2,(pae.y + cLeft2.y)/2);
                    float a3 = (float) Math.toDegrees(Math.atan2(pc.y - pa.y, pc.x - pa.x));
                    a3 = mUtil().fixAngleDegree(a3);
                    float am1 = 0;
                    float am2 = 0;
                    if (mUtil().betwang(Math.toRadians(a1),Math.toRadians(a2),Math.toRadians(a3)) == false)
                    {
                        am1 = a2; am2 = a1;
                    }
                    else
                    {
                        am1 = a1; am2 = a2;
                    }

                    ArcEnt dareLine = new ArcEnt(cLeft.x,cLeft.y,(float)ar,am1,am2);
                    dd.arcList.add(dareLine);
                } else if (dd.getSwing() == 2) {
                    Point2D pa = new Point2D(cLeft2.x,cLeft2.y);
                    Point2D pae = mUtil().polar(pa, ar, getAngle() + Math.PI / 2);
                    LineEnt baLine = new LineEnt(pa, pae);
                    dd.lineList.add(baLine);
                    float a1 = (float) Math.toDegrees(Math.atan2(pae.y - pa.y, pae.x - pa.x));
                    a1 = mUtil().fixAngleDegree(a1);
                    float a2 = (float) Math.toDegrees(Math.atan2(cLeft.y - pa.y, cLeft.x - pa.x));
                    a2 = mUtil().fixAngleDegree(a2);
                    Point2D pc = new Point2D((pae.x + cLeft.x)/2,(pae.y + cLeft.y)/2);
                    float a3 = (float) Math.toDegrees(Math.atan2(pc.y - pa.y, pc.x - pa.x));
                    a3 = mUtil().fixAngleDegree(a3);
                    float am1 = 0;
                    float am2 = 0;
                    if (mUtil().betwang(Math.toRadians(a1),Math.toRadians(a2),Math.toRadians(a3)) == false)
                    {
                        am1 = a2; am2 = a1;
                    }
                    else
                    {
                        am1 = a1; am2 = a2;
                    }

                    ArcEnt dareLine = new ArcEnt(cLeft2.x,cLeft2.y,(float)ar,am1,am2);
                    dd.arcList.add(dareLine);
                }
                else if (dd.getSwing() == 3) {
                    Point2D pa = new Point2D(cRight2.x,cRight2.y);
                    Point2D pae = mUtil().polar(pa, ar, getAngle() - Math.PI / 2);
                    LineEnt baLine = new LineEnt(pa, pae);
                    dd.lineList.add(baLine);
                    float a1 = (float) Math.toDegrees(Math.atan2(pae.y - pa.y, pae.x - pa.x));
                    a1 = mUtil().fixAngleDegree(a1);
                    float a2 = (float) Math.toDegrees(Math.atan2(cRight.y - pa.y, cRight.x - pa.x));
                    a2 = mUtil().fixAngleDegree(a2);
                    Point2D pc = new Point2D((pae.x + cRight.x)/2,(pae.y + cRight.y)/2);
                    float a3 = (float) Math.toDegrees(Math.atan2(pc.y - pa.y, pc.x - pa.x));
                    a3 = mUtil().fixAngleDegree(a3);
                    float am1 = 0;
                    float am2 = 0;
                    if (mUtil().betwang(Math.toRadians(a1),Math.toRadians(a2),Math.toRadians(a3)) == false)
                    {
                        am1 = a2; am2 = a1;
                    }
                    else
                    {
                        am1 = a1; am2 = a2;
                    }

                    ArcEnt dareLine = new ArcEnt(cRight2.x,cRight2.y,(float)ar,am1,am2);
                    dd.arcList.add(dareLine);
                }
            }
        }
    }
    /**
     * Gives the centre-line length. For example, (0,0) to (3,4) gives 5.
     */
    public float getLength() {
        double l = Math.sqrt(mUtil().linelen2(mStartpnt, mEndpnt));
        return (float)l;
    }


    /**
     * Reports whether p0 lies in any polyline of polyLineList, tested in order with the first hit
     * returning. Otherwise it tests polyLineEnt, whose rings include the window and door rings
     * appended to it.
     */
    public boolean PointInPolylineList(Point2D p0)
    {
        boolean isf = false;

        for (int i = 0; i < polyLineList.size(); i++)
        {
            if (polyLineList.get(i).PointInPolyline(p0))
            {
                return true;
            }
        }

        if (polyLineEnt != null)
        {
            isf = polyLineEnt.PointInPolyline(p0);
        }
        return isf;
    }


    /**
     * Computes a convex hull by quickhull. The parameter hides the field of the same name. Fewer
     * than three points come back as a shallow copy. Otherwise the two extreme points are removed
     * from the list passed in, so the caller's list is changed.
     */
    public ArrayList<Point2D> quickHull(ArrayList<Point2D> pointList) {
        ArrayList<Point2D> convexHull = new ArrayList<Point2D>();
        if (pointList.size() < 3) {
            return (ArrayList<Point2D>) pointList.clone();
        }

        // s1 and s2 are the first indices holding the least and greatest x, since the comparisons
        // are strict.
        int s1 = -1, s2 = -1;
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int i = 0; i < pointList.size(); i++) {
            if (pointList.get(i).x < min) {
                min = pointList.get(i).x;
                s1 = i;
            }
            if (pointList.get(i).x > max) {
                max = pointList.get(i).x;
                s2 = i;
            }
        }
        Point2D a = pointList.get(s1);
        Point2D b = pointList.get(s2);
        convexHull.add(a);
        convexHull.add(b);
        pointList.remove(a);
        pointList.remove(b);

        ArrayList<Point2D> leftSet = new ArrayList<Point2D>();
        ArrayList<Point2D> rightSet = new ArrayList<Point2D>();

        // Points exactly on the line a to b (location 0) join neither set and are dropped. For
        // example, with (0,0),(4,0),(2,1),(2,-1),(2,0), the point (2,1) scores 1, (2,-1) scores
        // -1, and (2,0) is dropped.
        for (int i = 0; i < pointList.size(); i++) {
            Point2D p = pointList.get(i);
            if (pointLocation(a, b, p) == -1) {
                leftSet.add(p);
            } else if (pointLocation(a, b, p) == 1) {
                rightSet.add(p);
            }
        }
        // Swapping the ends for the second call flips the sign, so both calls look for location 1.
        // The example above ends as [(2,-1),(0,0),(2,1),(4,0)].
        hullSet(a, b, rightSet, convexHull);
        hullSet(b, a, leftSet, convexHull);

        return convexHull;
    }

    // unnormalised distance of c from the line through a and b
    public float distance(Point2D a, Point2D b, Point2D c) {
        // The result is the cross-product magnitude, that is |AB| times the true distance. For a
        // fixed A and B it ranks points the same way as the true distance. A(0,0), B(4,0), C(2,1)
        // gives 4.
        float ABx = b.x - a.x;
        float ABy = b.y - a.y;
        float num = ABx * (a.y - c.y) - ABy * (a.x - c.x);
        if (num < 0)
            num = -num;
        return num;
    }

    /**
     * Recursively inserts into hull the points of set that lie outside the edge A to B, placing
     * each one just before B. The set must hold only points with location 1 against A to B, and it
     * is emptied as points are taken.
     */
    public void hullSet(Point2D A, Point2D B, ArrayList<Point2D> set,
                        ArrayList<Point2D> hull) {
        // New points go in at B's current index, so an edge A to B becomes A, P, B. For example,
        // [a, b] becomes [a, P, b].
        int insertPosition = hull.indexOf(B);
        if (set.size() == 0)
            return;
        if (set.size() == 1) {
            Point2D p = set.get(0);
            set.remove(p);
            hull.add(insertPosition, p);
            return;
        }
        // Float.MIN_VALUE is the smallest positive float, so the point picked is the one with the
        // largest positive distance.
        float dist = Float.MIN_VALUE;
        int furthestPoint = -1;
        for (int i = 0; i < set.size(); i++) {
            Point2D p = set.get(i);
            float distance = distance(A, B, p);
            if (distance > dist) {
                dist = distance;
                furthestPoint = i;
            }
        }
        Point2D P = set.get(furthestPoint);
        set.remove(furthestPoint);
        // Points inside triangle A, P, B are left of neither A to P nor P to B, so the two scans
        // below discard them.
        hull.add(insertPosition, P);

        // Determine who's to the left of AP-
        ArrayList<Point2D> leftSetAP = new ArrayList<Point2D>();
        for (int i = 0; i < set.size(); i++) {
            Point2D M = set.get(i);
            if (pointLocation(A, P, M) == 1) {
                leftSetAP.add(M);
            }
        }

        // Determine who's to the left of PB
        ArrayList<Point2D> leftSetPB = new ArrayList<Point2D>();
        for (int i = 0; i < set.size(); i++) {
            Point2D M = set.get(i);
            if (pointLocation(P, B, M) == 1) {
                leftSetPB.add(M);
            }
        }
        // The A to P half is recursed first. Its points go in before P, which keeps the hull order
        // running from A to B.
        hullSet(A, P, leftSetAP, hull);
        hullSet(P, B, leftSetPB, hull);

    }

    // 计算点与点 线段判断点在线的左边或右边
    public int pointLocation(Point2D A, Point2D B, Point2D P) {
        // This is the sign of the cross product of B minus A and P minus A: 1 when positive, 0
        // only when exactly collinear with no tolerance, and -1 when negative. A(0,0), B(4,0),
        // P(2,1) gives 4, so the result is 1.
        float cp1 = (B.x - A.x) * (P.y - A.y) - (B.y - A.y) * (P.x - A.x);
        if (cp1 > 0)
            return 1;
        else if (cp1 == 0)
            return 0;
        else
            return -1;
    }
}
