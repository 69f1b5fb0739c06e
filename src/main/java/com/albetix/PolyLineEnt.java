/*
 * Holds a polyline as a list of Vertex objects, each a point, a bulge for the segment that starts
 * there and a close flag; a vertex with the flag set ends one contour, and the next vertex starts
 * another. getNextVertex and getPrevVertex wrap inside the contour of a given index, and most
 * queries walk the list through them. Those queries cover segment length and angle editing, points
 * at a half or quarter of a straight or arc segment, revision-cloud subdivision, per-contour and
 * total area and perimeter, and a point-in-polyline test by summing angles. Most arc and distance
 * math goes through the MathUtil returned by mUtil().
 */
package com.albetix;

import java.util.ArrayList;

public class PolyLineEnt {
    private ArrayList<Triangle> trianglelist;
    /**
     * Only stored and returned through getClose/setClose; isClosed() ignores it and tests the
     * geometry, and Close() does not set it.
     */
    private boolean mIsClosed; //замкнутость полилинии
    private ArrayList<Vertex> mVertexlist;//вершины полилинии
    /**
     * Filled only by addVertex and addVertexClose, which pass the same Point2D instance here and
     * to the new vertex; the constructors start it empty and other list edits leave it unchanged,
     * so it can fall out of step with mVertexlist.
     */
    private ArrayList<Point2D> pointlist;//точки добавленных вершин
    private int mId = 0;
    /**
     * Set to -1 by both list constructors; in this class it is only read by its getter and the
     * copy constructor.
     */
    private transient int mActVertexIndex;

    private transient Vertex mActVertex; //current transient vertex
    private int Color;
    private int type; //0 - default 1 - cloud
    /**
     * Target spacing used by getVertexlistCloud to split each segment; zero or a negative value
     * makes that method return an empty list.
     */
    private double RevCloudSegLen = 0.2;
    /**
     * Bulge given to every vertex that getVertexlistCloud generates, replacing the bulges of the
     * source vertices.
     */
    private double RevCloudBulge = 0.5;

    private LayerItem mLayer = null; //слой, на котором расположена полилиния
    private LineStyle mStyle = null; //стиль

    private transient MathUtil mathUtil = new MathUtil();//получение пакета с вычислениями дуг и другой геометрии

    /**
     * Because mathUtil is transient it can be null after deserialization, so it is rebuilt here on
     * first use.
     */
    public MathUtil mUtil() {
        if(mathUtil == null){
            mathUtil = new MathUtil();
        }
        return mathUtil;
    }

    /**
     * The segment length and bulge arguments set the cloud parameters, but type stays 0, so
     * getVertexlistCloud keeps returning the plain vertex list until setType(1) is called.
     */
    public PolyLineEnt( //конструктор объекта
                        int id,
                        ArrayList<Vertex> alist,//массив вершин полилинии
                        boolean aIsClosed,//замкнутая ли полилиния
                        float segLen,//сегмент для облака
                        float bulge,
                        LayerItem pLayer,
                        LineStyle pStyle//стиль
    ){
        mVertexlist = new ArrayList<>();
        pointlist = new ArrayList<>();
        mId = id;
        mLayer = pLayer;
        mStyle = pStyle;
        // The caller's list becomes the vertex list itself, so later changes through either
        // reference are seen by both; the empty list made above is discarded.
        mVertexlist = alist;
        mIsClosed = aIsClosed;
        mActVertexIndex = -1;
        // Placeholder active vertex at the origin with zero bulge and no close flag, paired with
        // index -1.
        mActVertex = new Vertex(new Point2D(0, 0), 0, false);

        RevCloudSegLen = segLen;
        RevCloudBulge = bulge;
    }

    /**
     * Same as the first constructor, except that the cloud segment length and bulge keep their
     * field defaults of 0.2 and 0.5.
     */
    public PolyLineEnt( //конструктор объекта
                        int id,
                        ArrayList<Vertex> alist,//массив вершин полилинии
                        boolean aIsClosed,//замкнутая ли полилиния
                        LayerItem pLayer,
                        LineStyle pStyle//стиль
    ){
        mVertexlist = new ArrayList<>();
        pointlist = new ArrayList<>();
        mId = id;
        mLayer = pLayer;
        mStyle = pStyle;
        mVertexlist = alist;
        mIsClosed = aIsClosed;
        mActVertexIndex = -1;
        mActVertex = new Vertex(new Point2D(0, 0), 0, false);
    }

    /**
     * Rebuilds every vertex from its point, bulge and close flag into a new list, so adding,
     * removing or re-pointing vertices of the copy does not touch the source list. Layer, style
     * and the active vertex object are shared references, and the point list starts empty.
     */
    public PolyLineEnt(PolyLineEnt ent){
        mId = ent.mId;
        mStyle = ent.mStyle;
        mLayer = ent.mLayer;
        mIsClosed = ent.mIsClosed;
        mVertexlist = new ArrayList<>();
        pointlist = new ArrayList<>();
        for(int i = 0; i < ent.getVertexlist().size(); i++){
            Vertex localVertex = new Vertex(
                    ent.getVertexlist().get(i).getmPnt(),
                    ent.getVertexlist().get(i).getmBulge(),
                    ent.getVertexlist().get(i).isClose()
            );
            mVertexlist.add(localVertex);
        }
        mActVertexIndex = ent.mActVertexIndex;
        mActVertex = ent.mActVertex;

        type = ent.type;
        RevCloudSegLen = ent.RevCloudSegLen;
        RevCloudBulge = ent.RevCloudBulge;
    }

    /**
     * Appends a closing vertex that repeats the first vertex's point and bulge with the close flag
     * set, so the contour ends there; on an empty list get(0) throws IndexOutOfBoundsException.
     * Because getNextVertex wraps a closing vertex back to the contour start, the segment leaving
     * this vertex has zero length while the first point is unchanged.
     */
    public void Close(){
        Vertex virtVertex = new Vertex(
                mVertexlist.get(0).getmPnt(),
                mVertexlist.get(0).getmBulge(),
                true
        );
        mVertexlist.add(virtVertex);
    }

    /**
     * Answers from geometry alone: true only when there are at least two vertices and the first
     * and last points match under isSamePoint, whatever mIsClosed holds. An empty or one-vertex
     * list gives false.
     */
    public boolean isClosed() {
        boolean isPolyLineClosed = false;
        if (mVertexlist.size() > 1) {
            isPolyLineClosed = mVertexlist.get(0).getmPnt().isSamePoint(
                    mVertexlist.get(mVertexlist.size() - 1).getmPnt()
            );
        }
        return isPolyLineClosed;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public LayerItem getLayer() {
        return mLayer;
    }

    public void setLayer(LayerItem layer) {
        mLayer = layer;
    }

    public LineStyle getStyle() {
        return mStyle;
    }

    public void setStyle(LineStyle style) {
        mStyle = style;
    }

    /**
     * Returns the live list, not a copy; vertices added or removed through it bypass pointlist.
     */
    public ArrayList<Vertex> getVertexlist() {
        return mVertexlist;
    }

    public int getColor() {
        return Color;
    }

    public void setVertexlist(ArrayList<Vertex> vertexlist) {
        mVertexlist = vertexlist;
    }

    public void setColor(int color) {
        Color = color;
    }

    public boolean getClose() {
        return mIsClosed;
    }

    public void setClose(boolean close) {
        mIsClosed = close;
    }

    public int getActVertexIndex() {
        return mActVertexIndex;
    }

    public void setActVertexIndex(int actVertexIndex) {
        mActVertexIndex = actVertexIndex;
    }

    public Vertex getActVertex() {
        return mActVertex;
    }

    public void setActVertex(Vertex actVertex) {
        mActVertex = actVertex;
    }

    public ArrayList<Point2D> getPointList() {
        return pointlist;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getRevCloudSegLen() {
        return RevCloudSegLen;
    }

    public void setRevCloudSegLen(double revCloudSegLen) {
        RevCloudSegLen = revCloudSegLen;
    }

    public double getRevCloudBulge() {
        return RevCloudBulge;
    }

    public void setRevCloudBulge(double revCloudBulge) {
        RevCloudBulge = revCloudBulge;
    }

    /**
     * Appends an ordinary, non-closing vertex at the end of the list and records its point in
     * pointlist.
     */
    public void addVertex(float x, float y, float b) {
        Point2D pnt = new Point2D(x, y);
        Vertex localVtx = new Vertex(pnt, b, false);
        mVertexlist.add(localVtx);
        pointlist.add(pnt);
    }

    /**
     * Same as addVertex but lets the caller set the close flag, so passing true ends the current
     * contour at this point and the next added vertex starts a new one.
     */
    public void addVertexClose(float x, float y, float b, boolean isClose) {
        Point2D pnt = new Point2D(x, y);
        Vertex localVtx = new Vertex(pnt, b, isClose);
        mVertexlist.add(localVtx);
        pointlist.add(pnt);
    }

    /**
     * Appends a Vertex copy of each entry after the existing vertices; pointlist is not extended,
     * and an empty list adds nothing.
     */
    public void addVoid(ArrayList<Vertex> list) {
        Vertex localVtx;
        for (int i = 0; i < list.size(); i++) {
            localVtx = new Vertex(list.get(i));
            mVertexlist.add(localVtx);
        }
    }

    //Задать выпуклость предпоследней вершины по дуге через две последние вершины и точку
    public void SetBulgeToLastVertex(float x, float y) {
        // The bulge belongs to the segment leaving a vertex, so the arc from the second-to-last to
        // the last vertex through (x, y) is stored on the second-to-last one. With fewer than two
        // vertices nothing changes, and the double result is narrowed to float.
        if (mVertexlist.size() > 1) {
            Point2D pnt = new Point2D(x, y);
            double bulge = mUtil().Circle3PntsToBulge(
                    mVertexlist.get(mVertexlist.size() - 2).getmPnt(),
                    mVertexlist.get(mVertexlist.size() - 1).getmPnt(),
                    pnt
            );
            mVertexlist.get(mVertexlist.size() - 2).setmBulge((float) bulge);
        }
    }

    //Получить выпуклость дуги через две последние вершины и точку
    public float GetBulgeLastVertex(float x, float y) {
        // Same computation as SetBulgeToLastVertex but read-only, so it can preview a bulge
        // without changing the list; returns 0 when fewer than two vertices exist.
        double bulge = 0;
        if (mVertexlist.size() > 1) {
            Point2D pnt = new Point2D(x, y);
            bulge = mUtil().Circle3PntsToBulge(
                    mVertexlist.get(mVertexlist.size() - 2).getmPnt(),
                    mVertexlist.get(mVertexlist.size() - 1).getmPnt(),
                    pnt
            );
        }
        return (float) bulge;
    }

    //Получить длину сегмента полилинии из указанного массива вершин по индексу
    public float getVertexLength(int index1, int index2) {
        // Only two neighbouring indices, differing by exactly one in either order and both below
        // the size, are measured; anything else returns 0. The value is the straight distance, the
        // square root of linelen2, so a bulge on the segment is ignored. Example: (0,0) and (3,4)
        // give 5.
        double len = 0;
        if ((Math.abs(index1 - index2) == 1) && (index1 < mVertexlist.size()) && (index2 < mVertexlist.size())) {
            len = Math.sqrt(mUtil().linelen2(
                mVertexlist.get(index1).getmPnt(),
                mVertexlist.get(index2).getmPnt()
            ));
        }
        return (float) len;
    }

    /**
     * Keeps vertex index1 fixed and moves vertex index2 along the current direction from index1 so
     * the distance becomes len. Example: index1 at (0,0), index2 at (3,4) and len 10 move index2
     * to (6,8). When the points coincide, atan2(0,0) is 0, so index2 lands len along +x. Indices
     * that fail the getVertexLength rule change nothing.
     */
    public void setVertexLength(float len, int index1, int index2) {
        if ((Math.abs(index1 - index2) == 1) && (index1 < mVertexlist.size()) && (index2 < mVertexlist.size())) {
            //находим угол между точками
            double angle = (float) Math.atan2(
                mVertexlist.get(index2).getmPnt().y - mVertexlist.get(index1).getmPnt().y,
                mVertexlist.get(index2).getmPnt().x - mVertexlist.get(index1).getmPnt().x
             );
            mVertexlist.get(index2).setmPnt(new Point2D(
                 mVertexlist.get(index1).getmPnt().x + (float) (len * Math.cos(angle)),
                 mVertexlist.get(index1).getmPnt().y + (float) (len * Math.sin(angle))
            ));
        }
    }

    //Получить угол сегмента полилинии
    public float getVertexAng(int index1, int index2) {
        // Direction from index1 to index2 in degrees, within the -180 to 180 range of atan2: (0,0)
        // to (0,1) gives 90, and (0,0) to (-1,0) gives 180. Non-adjacent or out-of-range indices
        // give 0.
        double ang = 0;
        if ((Math.abs(index1 - index2) == 1) && (index1 < mVertexlist.size()) && (index2 < mVertexlist.size())) {
            ang = Math.atan2(
                    mVertexlist.get(index2).getmPnt().y - mVertexlist.get(index1).getmPnt().y,
                    mVertexlist.get(index2).getmPnt().x - mVertexlist.get(index1).getmPnt().x
            );
            ang = Math.toDegrees(ang);
        }
        return (float)ang;
    }

    //Задать угол сегмента полилинии
    public void setVertexAng(float ang, int index1, int index2) {
        // Keeps index1 and the segment length, and rotates index2 about index1 to ang degrees from
        // +x. Example: index1 (1,1), index2 (4,5) (length 5) and ang 0 move index2 to (6,1). Uses
        // the same index rule as getVertexLength.
        if ((Math.abs(index1 - index2) == 1) && (index1 < mVertexlist.size()) && (index2 < mVertexlist.size())) {
            float len = (float) Math.sqrt(mUtil().linelen2(
                    mVertexlist.get(index1).getmPnt(),
                    mVertexlist.get(index2).getmPnt()
            ));
            Point2D pnt = new Point2D(
                    mVertexlist.get(index1).getmPnt().x + (float) (len * Math.cos(Math.toRadians(ang))),
                    mVertexlist.get(index1).getmPnt().y + (float) (len * Math.sin(Math.toRadians(ang)))
            );
            mVertexlist.get(index2).setmPnt(pnt);
        }
    }

    //Получить предыдущую точку полилинии
    public Vertex getPrevVertex(int i){
        // Contour-aware predecessor. With vertices A B C(close) D E F(close), index 0 returns C,
        // the first closing vertex. Index 3 returns F because C before it closes another contour,
        // and index 4 returns D. With no closing vertex, index 0 wraps to the last vertex; on an
        // empty list the final get throws.
        if(i - 1 < 0){
            //для первой вершины берем замыкающую вершину контура, а если ее нет - последнюю
            for(int p = 0; p < getVertexlist().size(); p++ ) {
                if (mVertexlist.get(p).isClose()){
                    return mVertexlist.get(p);
                }
            }
            return mVertexlist.get(getVertexlist().size() - 1);
        }else{
            if(mVertexlist.get(i - 1).isClose()){
                //предыдущая вершина замыкает другой контур - берем замыкающую вершину текущего контура
                for(int p = i; p < getVertexlist().size(); p++ ) {
                    if (mVertexlist.get(p).isClose()){
                        return mVertexlist.get(p);
                    }
                }
                return mVertexlist.get(getVertexlist().size() - 1);
            }else{
                return mVertexlist.get(i - 1);
            }
        }
    }

    //Получить следующую точку полилинии
    public Vertex getNextVertex(int i){
        // Contour-aware successor. A vertex that is neither last nor closing returns the next one;
        // otherwise the search walks back to the previous closing vertex and returns the vertex
        // after it, the start of this contour, or vertex 0 if there is none. With A B C(close) D E
        // F(close), index 2 gives A and index 5 gives D. For an open polyline the last vertex also
        // wraps to vertex 0, which is why the perimeter methods skip it.
        if((i + 1 <= mVertexlist.size() - 1) && (!mVertexlist.get(i).isClose())){
            return mVertexlist.get(i + 1);
        }else{
            for(int p = i - 1; p >= 0; p-- ) {
                if (mVertexlist.get(p).isClose()){
                    return mVertexlist.get(p+1);
                }
            }
            return mVertexlist.get(0);
        }
    }

    //Получить точку на разных дробях полилинии
    public Point2D GetPosOnEdge(Vertex beginVertex, Vertex endVertex, int piece){
        // The straight result is begin plus 1/piece of the way to end: piece 2 is the midpoint and
        // piece 4 the quarter point, so (0,0) to (4,8) with piece 4 gives (1,2). A nonzero bulge
        // overwrites it with a point on the arc's circle, taking the radius from params[0] and the
        // centre from params[1] and params[2] of BulgeToArc.
        Point2D pnt = new Point2D(0, 0);
        pnt.x = beginVertex.getmPnt().x + (endVertex.getmPnt().x - beginVertex.getmPnt().x) / piece;
        pnt.y = beginVertex.getmPnt().y + (endVertex.getmPnt().y - beginVertex.getmPnt().y) / piece;
        if (Math.abs(beginVertex.getmBulge()) > 0){
            //находим радиус и центр дуги
            double[] params = mUtil().BulgeToArc(
                    beginVertex.getmPnt(), endVertex.getmPnt(), beginVertex.getmBulge()
            );
            float cx = (float) params[1];
            float cy = (float) params[2];
            float radius = (float) params[0];
            double startAngle = params[3];
            double endAngle = params[4];

            Point2D center = new Point2D(cx, cy);
            double angle = mUtil().AngBetween(center, beginVertex.getmPnt(), endVertex.getmPnt());
            // Bulges above 1 in magnitude get π added before the first placement on the circle.
            if (Math.abs(beginVertex.getmBulge()) > 1){
                angle += Math.PI;
            }
            cx = (float) Math.cos(angle);
            cy = (float) Math.sin(angle);
            pnt.x = center.x + cx * radius;
            pnt.y = center.y + cy * radius;
            // For a quarter, the angle is recomputed between begin and the point just placed, so
            // the result depends on that first placement. Any other piece recomputes the angle
            // from begin and end alone, so on an arc every piece except 4 gives the same point.
            if(piece == 4){
                angle = mUtil().AngBetween(center, beginVertex.getmPnt(), pnt);
            }else{
                angle = mUtil().AngBetween(center, beginVertex.getmPnt(), endVertex.getmPnt());
            }
            cx = (float) Math.cos(angle);
            cy = (float) Math.sin(angle);
            pnt.x = center.x + cx * radius;
            pnt.y = center.y + cy * radius;
        }
        return pnt;
    }

    //Получить точку на половине сегмента полилинии
    public Point2D getMiddlePntNextVertex(int i){
        // Picks the following vertex with the same contour wrap as getNextVertex and returns the
        // half-way point of that segment, placed on the arc when the vertex has a bulge.
        Vertex myVertex = mVertexlist.get(i);
        if((i + 1 <= mVertexlist.size() - 1) && (!mVertexlist.get(i).isClose())){
            return GetPosOnEdge(myVertex, mVertexlist.get(i + 1),2);
        }else{
            for(int p = i - 1; p >= 0; p-- ) {
                if (mVertexlist.get(p).isClose()){
                    return GetPosOnEdge(myVertex, mVertexlist.get(p + 1),2);
                }
            }
            return GetPosOnEdge(myVertex, mVertexlist.get(0),2);
        }
    }

    //Получить точку в четверти сегмента полилинии
    public Point2D getQuarterPntNextVertex(int i){
        // Same selection as getMiddlePntNextVertex, but with piece 4 it returns the point a
        // quarter of the way along the segment.
        Vertex myVertex = mVertexlist.get(i);
        if((i + 1 <= mVertexlist.size() - 1) && (!mVertexlist.get(i).isClose())){
            return GetPosOnEdge(myVertex, mVertexlist.get(i + 1),4);
        }else{
            for(int p = i - 1; p >= 0; p-- ) {
                if (mVertexlist.get(p).isClose()){
                    return GetPosOnEdge(myVertex, mVertexlist.get(p + 1),4);
                }
            }
            return GetPosOnEdge(myVertex, mVertexlist.get(0),4);
        }
    }

    //найти центр масс полилинии
    public Point2D getCentroid(){
        // Plain average of the vertex points of the first contour only: summing stops after the
        // first closing vertex, which is itself counted. It is not an area centroid, and a closing
        // vertex made by Close() counts the first point twice. Example: (0,0), (2,0), (2,2 close)
        // give (4/3, 2/3). One vertex returns that point, and an empty list returns (0,0).
        int i, count = 0;
        boolean isClose = false;
        Vertex tempVertex;
        Point2D output = new Point2D(0, 0);
        for (i = 0; i < getVertexlist().size(); i++){
            if (!isClose){
                tempVertex = new Vertex(
                        getVertexlist().get(i).getmPnt(),
                        getVertexlist().get(i).getmBulge(),
                        getVertexlist().get(i).isClose()
                );
                output = mUtil().AddPnt2d(output, tempVertex.getmPnt());
                isClose = getVertexlist().get(i).isClose();
                count++;
            }
        }
        if (count > 1) {
            output.x = output.x / count;
            output.y = output.y / count;
        }
        return output;
    }

    //Получить точку на сегменте полилинии на заданном расстоянии от вершины
    public Point2D getPointBetweenVertex(int i, float multiple){
        // Moves multiple units from vertex i toward the vertex that getNextVertex picks, along the
        // straight chord even on an arc segment; a negative value goes the other way. Example:
        // vertex (1,1), next (1,5) and multiple 2 give (1,3).
        Point2D pnt = new Point2D(0, 0);
        double angle = Math.atan2(
            getNextVertex(i).getmPnt().y - mVertexlist.get(i).getmPnt().y,
            getNextVertex(i).getmPnt().x - mVertexlist.get(i).getmPnt().x
        );
        pnt.x = mVertexlist.get(i).getmPnt().x + (float)(multiple * Math.cos(angle));
        pnt.y = mVertexlist.get(i).getmPnt().y + (float)(multiple * Math.sin(angle));
        return pnt;
    }

    //Получить точку со смещением от середины сегмента полилинии
    public Point2D getPointMiddleVertex(int i, float multiple){
        // Starts from the segment's half-way point, which lies on the arc if bulged, and shifts it
        // by multiple along the chord direction from vertex i to its next vertex, so 0 returns the
        // plain midpoint.
        double angle = Math.atan2(getNextVertex(i).getmPnt().y - mVertexlist.get(i).getmPnt().y,
                getNextVertex(i).getmPnt().x - mVertexlist.get(i).getmPnt().x);
        Point2D pnt = getMiddlePntNextVertex(i);
        pnt.x = pnt.x + (float) (multiple * Math.cos(angle));
        pnt.y = pnt.y + (float) (multiple * Math.sin(angle));
        return pnt;
    }



    //для облака вершины дуг рассчитываются из вершин полилинии
    public ArrayList<Vertex> getVertexlistCloud() {
        // For type 1 every segment, including the wrap-around one, is split into qty equal steps,
        // each new vertex carrying RevCloudBulge. A segment's end point is not added because the
        // next segment starts there. Example: a segment of length 1.0 with segLen 0.2 yields qty 5 and
        // vertices at 0, 1/5 … 4/5 of the segment. All generated vertices have isClose false, and
        // with segLen at or below zero the result is empty.
        if(getType() != 1){
            // Not a copy: any type other than 1 hands back the live vertex list.
            return mVertexlist;
        }else {
            ArrayList<Vertex> returnVertexList = new ArrayList<>();
            for( int i = 0; i  < getVertexlist().size(); i ++){
                double len = Math.sqrt(mUtil().linelen2(getVertexlist().get(i).getmPnt(), getNextVertex(i).getmPnt()));
                if(getRevCloudSegLen() > 0) {
                    int qty = (int) Math.round(len / getRevCloudSegLen());
                    if(qty > 0){
                        float tempX1 = (getNextVertex(i).getmPnt().x - getVertexlist().get(i).getmPnt().x) / qty;
                        float tempY1 = (getNextVertex(i).getmPnt().y - getVertexlist().get(i).getmPnt().y) / qty;
                        for( int j = 0; j  < qty; j ++){
                            Point2D tempPnt = new Point2D(0,0);
                            tempPnt.x = getVertexlist().get(i).getmPnt().x + tempX1*j;
                            tempPnt.y = getVertexlist().get(i).getmPnt().y + tempY1*j;
                            Vertex tempVertex = new Vertex(tempPnt, (float)getRevCloudBulge(), false);
                            returnVertexList.add(tempVertex);
                        }
                    }else{
                        // When a segment is shorter than half of RevCloudSegLen, qty rounds to 0
                        // and only the start point is kept, with the cloud bulge. Example: length
                        // 0.09 with segLen 0.2 gives 0.45, which rounds to 0.
                        Vertex tempVertex = new Vertex(
                                getVertexlist().get(i).getmPnt(),
                                (float)getRevCloudBulge(),
                                false);
                        returnVertexList.add(tempVertex);
                    }

                }
            }
            return returnVertexList;
        }
    }

    /**
     * Cross product x1*y2 - x2*y1, twice the signed area of the triangle formed with the origin;
     * summed around a contour it gives twice the contour's signed area. Example: the square
     * (0,0),(2,0),(2,2),(0,2) gives terms 0, 4, 4 and 0, a total of 8, so its area is 4.
     */
    public float calcAreaVertex( Vertex localVertex1, Vertex localVertex2){
        float A = localVertex1.getmPnt().x*localVertex2.getmPnt().y - localVertex2.getmPnt().x*localVertex1.getmPnt().y;
        return A;
    }

    /**
     * Doubled-area term for a bulged segment. Both arc angles pass through fixAngle, and their
     * difference picks the formula: a span above π goes to arcSector as an absolute size, and a
     * smaller span goes to arcSegment with its sign. Either result includes the chord's cross
     * product, so it can replace calcAreaVertex in the shoelace sum.
     */
    public float calcAreaArc(Vertex localVertex1, Vertex localVertex2){
        float areaSegment = 0;
        double[] arc = mUtil().BulgeToArc(localVertex1.getmPnt(), localVertex2.getmPnt() ,localVertex1.getmBulge());
        double cx = arc[1];
        double cy = arc[2];
        float  radius = (float)arc[0];
        float startAngle = (float)mUtil().fixAngle(arc[3]);
        float endAngle = (float)mUtil().fixAngle(arc[4]);
        float delta = endAngle - startAngle;
        float deltaAbs = Math.abs(delta);
        //Если дуга больше полкруга
        if(deltaAbs > Math.PI){
            areaSegment = arcSector(localVertex1, localVertex2, deltaAbs, radius);
        }else{
            areaSegment = arcSegment(localVertex1, localVertex2, delta, radius);
        };
        return areaSegment;
    }

    //площадь для дуги больше полукруга
    public float arcSector(Vertex localVertex1, Vertex localVertex2, float ang, float radius){
        // sign is +1 or -1 from the bulge, so the bulge must be nonzero, which the area methods
        // check before calling. ang1 is half the angle outside the arc, and a =
        // r·cos(ang1)·r·sin(ang1) is the triangle between the centre and the chord; adding the
        // sector ang/2·r² gives the area the chord cuts off. The return equals 2·sign times that
        // area plus the cross product.
        float bulge = Math.abs(localVertex1.getmBulge());
        float sign = bulge/localVertex1.getmBulge();
        double ang1 = (float)((2 * Math.PI - ang)/2);
        double a = (float)(radius*Math.cos(ang1))*(float)(radius*Math.sin(ang1));
        return ((float)(a + ang / 2 * (radius*radius)) + calcAreaVertex(localVertex1, localVertex2)/2* sign ) * 2 * sign;
    }

    //площадь для дуги не больше полукруга
    public float arcSegment(Vertex localVertex1, Vertex localVertex2, float ang, float radius){
        // a is the chord length 2r·sin(ang/2), signed like ang, and b = r - sqrt(r² - a²/4) is the
        // sagitta, so r - b is the centre-to-chord distance. r²·ang is twice the sector and a·(r -
        // b) is twice the centre triangle, so the result is twice the signed segment area plus the
        // cross product. Example: r 1 and ang π/2 give a ≈ 1.414, r - b ≈ 0.707 and 1.571 - 1.0 ≈
        // 0.571.
        float a = (float) ((radius * 2) * Math.sin(ang/2));
        double b = (radius - Math.sqrt((4*radius*radius)-(a*a))*0.5);
        return radius*ang*radius - a*(radius - (float)b) + calcAreaVertex(localVertex1, localVertex2);
    }

    /**
     * Arc length as the radius times the central angle that MathUtil derives from the bulge; only
     * the radius is taken from BulgeToArc.
     */
    public float calcPerimeterArc(Vertex localVertex1, Vertex localVertex2){
        float perimeter = 0;
        double[] arc = mUtil().BulgeToArc(localVertex1.getmPnt(), localVertex2.getmPnt() ,localVertex1.getmBulge());
        float  radius = (float)arc[0];
        float angleInRadians = (float)mUtil().ArcAngleFromBulge(localVertex1.getmBulge());
        perimeter = radius * angleInRadians;
        return perimeter;
    }

    /**
     * Straight distance between the two points, used for segments with zero bulge.
     */
    public float calcPermiterVertex( Vertex localVertex1, Vertex localVertex2 ) {
        float perimeter = (float) Math.sqrt(mUtil().linelen2(
                localVertex1.getmPnt().x, localVertex1.getmPnt().y, localVertex2.getmPnt().x, localVertex2.getmPnt().y)
        );
        return perimeter;
    }

    /**
     * index selects the contour: start becomes the vertex after the last closing vertex below index, and
     * the search stops before the final vertex. Summing stops after the first closing vertex
     * reached, and the result is the absolute half of the sum.
     */
    public float getArea(int index){
         // Example: with A B C(close) D E F(close), index 4 or 5 starts at D because C lies below
         // it, while index 2 stays at 0, so a closing vertex belongs to the contour it ends. An
         // index of 0 or below measures the first contour.
         float areaTotal = 0;
         Vertex localVertex;
         boolean isVertexClose = false;
         int start = 0;
        if(index > 0) {
            for (int i = 0; i < getVertexlist().size() - 1; i++) {
                if (getVertexlist().get(i).isClose()) {
                    if (i < index) {
                        start = i + 1;
                    }
                }
            }
        }

        for (int i = start; i < this.getVertexlist().size(); i++) {
            if (!isVertexClose) {
                localVertex = new Vertex(
                        getVertexlist().get(i).getmPnt(),
                        getVertexlist().get(i).getmBulge(),
                        getVertexlist().get(i).isClose()
                );
                isVertexClose = getVertexlist().get(i).isClose();

                // A nonzero bulge swaps the straight cross product for the arc term, which adds
                // the area between chord and arc on the same doubled scale.
                if (Math.abs(localVertex.getmBulge()) > 0) {
                    areaTotal +=  calcAreaArc(localVertex, getNextVertex(i));
                } else {
                    areaTotal += calcAreaVertex(localVertex, getNextVertex(i));
                }
            }
        }
        // Both helpers return doubled areas, hence the halving; taking the absolute value makes
        // clockwise and counter-clockwise contours give the same result.
        return Math.abs(areaTotal / 2);
    }

    /**
     * Contour length chosen by index with the same start rule as getArea, ending after the first
     * closing vertex reached; bulged segments contribute arc length.
     */
    public float getPerimeter(int index){
        float perimeterTotal = 0.0f;
        Vertex localVertex;
        boolean isVertexClose = false;
        int start = 0;
        if(index > 0) {
            for (int i = 0; i < getVertexlist().size() - 1; i++) {
                if (getVertexlist().get(i).isClose()) {
                    if (i < index) {
                        start = i + 1;
                    }
                }
            }
        }
        for (int i = start; i < this.getVertexlist().size(); i++) {
            if (!isVertexClose) {
                localVertex = new Vertex(
                        getVertexlist().get(i).getmPnt(),
                        getVertexlist().get(i).getmBulge(),
                        getVertexlist().get(i).isClose()
                );
                isVertexClose = getVertexlist().get(i).isClose();
                // Example: the open polyline (0,0),(3,0),(3,4) gives 3 + 4 = 7; if (3,4) carried
                // the close flag, the wrap segment back to (0,0) would add 5, giving 12.
                if (i != getVertexlist().size() - 1 || isVertexClose) { //последняя незамыкающая вершина сегмента не образует
                    if (Math.abs(localVertex.getmBulge()) > 0) {
                        perimeterTotal += calcPerimeterArc(localVertex, getNextVertex(i));
                    } else {
                        perimeterTotal += calcPermiterVertex(localVertex, getNextVertex(i));
                    }
                }
            }
        }
        return perimeterTotal;
    }

    /**
     * Combines all contours. Each closing vertex ends a doubled signed sum: the first contour's
     * absolute value sets the total, and each later contour's absolute value is subtracted, so
     * later contours act as holes. Example: an outer 10×10 (doubled 200) and an inner 2×2 (doubled
     * 8) leave 192, returned as 96. With no closing vertex the single running sum is used; once a
     * total exists, vertices after the last closing vertex are dropped.
     */
    public float getAreaTotal(){
        float areaTotal = 0;//общая площадь
        Vertex localVertex;
        boolean isTotalSet = false;
        float stackPerimeterArea = 0;
        for (int i = 0; i < this.getVertexlist().size(); i++) {
            localVertex = new Vertex(
                    getVertexlist().get(i).getmPnt(),
                    getVertexlist().get(i).getmBulge(),
                    getVertexlist().get(i).isClose()
            );
            if (Math.abs(localVertex.getmBulge()) > 0) {
                stackPerimeterArea +=  calcAreaArc(localVertex, getNextVertex(i));
            }else{
                stackPerimeterArea += calcAreaVertex(localVertex, getNextVertex(i));
            }
            if (getVertexlist().get(i).isClose()){
                if(!isTotalSet){
                    isTotalSet = true;
                    areaTotal = Math.abs(stackPerimeterArea);
                }else{
                    areaTotal = areaTotal - Math.abs(stackPerimeterArea);
                };
                stackPerimeterArea = 0;
            }
        }
        if(!isTotalSet){
            areaTotal = stackPerimeterArea;
        }
        return Math.abs(areaTotal/2);
    }

    /**
     * Sums every segment of every contour. Only a non-closing last vertex is skipped, because its
     * getNextVertex wrap would otherwise add a segment back to the start; closing vertices
     * contribute their wrap segment.
     */
    public float getPerimeterTotal(){ //общий периметр
        float perimeterTotal = 0;
        Vertex localVertex;
        for (int i = 0; i < this.getVertexlist().size(); i++) {
            localVertex = new Vertex(
                    getVertexlist().get(i).getmPnt(),
                    getVertexlist().get(i).getmBulge(),
                    getVertexlist().get(i).isClose()
            );
            if(i != getVertexlist().size() - 1 || (getVertexlist().get(i).isClose())) { //последняя незамыкающая вершина сегмента не образует
                if (Math.abs(localVertex.getmBulge()) > 0) {
                    perimeterTotal += calcPerimeterArc(localVertex, getNextVertex(i));
                } else {
                    perimeterTotal += calcPermiterVertex(localVertex, getNextVertex(i));
                }
            }
        }
        return perimeterTotal;
    }



    /**
     * Unsigned angle at pnt between the directions to the two vertices, taken with acos from the
     * normalised dot product, in 0..π. Returns 0 if any two of the three points lie within 0.01 by
     * samepnt2, which also keeps zero-length vectors out of the division. Example: vertices (1,0)
     * and (0,1) seen from (0,0) give π/2.
     */
    public double getAngle(Vertex localVertex1, Vertex localVertex2, Point2D pnt){
        if(mUtil().samepnt2(localVertex1.getmPnt(), localVertex2.getmPnt(), 0.01f) ||
                mUtil().samepnt2(localVertex1.getmPnt(), pnt, 0.01f) ||
                mUtil().samepnt2(localVertex2.getmPnt(), pnt, 0.01f)) {
            return 0;
        }
        double numerator;
        double denominator1;
        double denominator2;
        double angle;
        Point2D vector1 = mUtil().SubPnt2d(localVertex1.getmPnt(), pnt);//вектор p1p
        Point2D vector2 = mUtil().SubPnt2d(localVertex2.getmPnt(), pnt);//вектор p2p

        numerator = vector1.x*vector2.x+vector1.y*vector2.y;//скалярное произведение векторов
        denominator1 = Math.sqrt(vector1.x*vector1.x + vector1.y*vector1.y);//длина вектора p1p
        denominator2 = Math.sqrt(vector2.x*vector2.x + vector2.y*vector2.y);//длина вектора p2p
        angle = Math.acos(numerator/denominator1/denominator2);//угол в радианах
        return angle;
    }

    /**
     * The z component of the cross product of the two vectors decides the side; collinear points,
     * where it is zero, count as +1.
     */
    public int angleSign(Vertex vertex1, Vertex vertex2, Point2D pnt){//определяет, с какой стороны от p1p2 лежит точка
        Point2D vector1 = mUtil().SubPnt2d(vertex1.getmPnt(),pnt);//вектор p1p
        Point2D vector2 = mUtil().SubPnt2d(vertex2.getmPnt(),pnt);//вектор p2p
        int sign;
        if((vector1.x * vector2.y - vector1.y * vector2.x) >= 0)sign = 1;
        else sign = -1;
        return sign;
    }

    /**
     * Signed angle at pnt, positive when the cross product is non-negative; summed around a closed
     * straight-edged contour these come to about ±2π for a point inside and about 0 for a point
     * outside.
     */
    public double calcAngle(Vertex vertex1, Vertex vertex2, Point2D pnt){
        double angle = getAngle(vertex1, vertex2, pnt) * angleSign(vertex1, vertex2, pnt);
        return angle;
    }

    /**
     * Same unsigned angle at pnt as getAngle, but by the law of cosines: b1 equals
     * |p1p|·|p2p|·cos, so dividing it by both lengths gives the cosine.
     */
    public double angle(Vertex vertex1, Vertex vertex2, Point2D pnt){
        double longest, horizontal, vertical, theta1, b1;
        longest = Math.sqrt(mathUtil.linelen2(vertex1.getmPnt(),vertex2.getmPnt()));//длина p1p2
        horizontal = Math.sqrt(mathUtil.linelen2(vertex1.getmPnt(),pnt));//длина p1p
        vertical = Math.sqrt(mathUtil.linelen2(vertex2.getmPnt(),pnt));//длина p2p
        b1 = (horizontal * horizontal + vertical * vertical - longest * longest)/2;//по теореме косинусов
        theta1 = Math.acos(b1 / horizontal / vertical);
        return theta1;
    }

    /**
     * Angle contribution of one segment for PointInPolyline. Straight segments use the signed
     * chord angle. For an arc, a point outside its circle still uses the chord angle; a point
     * inside the circle gets the unsigned angle on the non-negative side and 2π minus it on the
     * negative side.
     */
    public double addAngle(Vertex vertex1, Vertex vertex2, Point2D pnt){
        double[] arc;
        float cx,cy,radius;
        double startAngle, endAngle;
        double anglex;
        if(vertex1.getmBulge() == 0){
            anglex = calcAngle(vertex1, vertex2, pnt);
        }else{
            arc = mUtil().BulgeToArc(vertex1.getmPnt(), vertex2.getmPnt(), vertex1.getmBulge());
            cx = (float) arc[1];
            cy = (float) arc[2];
            //находим радиус и центр дуги
            radius = (float)arc[0];
            startAngle = arc[3];
            endAngle = arc[4];
            if(radius < Math.sqrt(mathUtil.linelen2(cx,cy,pnt.x, pnt.y))){
                anglex = calcAngle(vertex1, vertex2, pnt);
            }else{
                if(angleSign(vertex1, vertex2, pnt) < 0){
                    anglex = 2*Math.PI - Math.abs(angle(vertex1,vertex2,pnt));
                }else{
                    anglex = angle(vertex1, vertex2, pnt);
                }
            }
        }
        return anglex;
    }

    /**
     * Sums addAngle over every vertex and its getNextVertex across all contours, and reports
     * inside when the sum's magnitude is within 1 radian of 2π. Example: the centre of a
     * counter-clockwise square collects four angles of +π/2, 2π in total, so it is inside; a point
     * outside a straight-edged contour sums near 0 and fails. A point inside a hole gets 2π from
     * the outer contour plus about ±2π from the hole, giving 0 or 4π, so it counts as outside.
     */
    public boolean PointInPolyline(Point2D pnt){
        double sumAng = 0;
        boolean result = false;
        Float epsilon = 1f;
        for (int i = 0; i < this.getVertexlist().size(); i++) {
            sumAng += addAngle(this.getVertexlist().get(i), getNextVertex(i), pnt);
        }
        double angVolume = 2*Math.PI - Math.abs(sumAng);
        if(Math.abs(angVolume) < epsilon) {
            result = true;
        }
        return result;
    }

}
