/*
 * Turns one drawing entity into a list of short straight segments that stand in for its shape when
 * picking and snapping, and keeps the bounding box of those segments. The first constructor checks
 * the runtime class of the drawing object and adds segments for its outline. Arcs, bulges and
 * ellipses become chords, text becomes three parallel lines, and walls, doors, rooms and polylines
 * get extra helper segments. Most branches end with SetMinMax. The block constructor instead
 * copies the segments of another drawing's search entities through a scale, rotate and move
 * matrix. DisToSearchPoint and NearestDistanceToStartEndPnt read only simpleLinelist, so the
 * segments must be in place before either is called.
 */
package com.albetix;

import java.util.ArrayList;

/** 搜索实体类 */
public class SearchEnt {

    //////////////////////////////////////////////////////////////////////////
    public enum EntityShape {
        /**
         * These values only tag the entity: in this class Line decides whether a LineEnt gets
         * bounds, and entities tagged GridLine or HelpLine are left out of block searches.
         */
        Line, GridLine, HelpLine, ConstructionLine, 		//线条用到的
        Text, 											//文字用到的
        Circle, Arc, Ellipse, 							//弧形用到的
        PolyLine, 										//多线段用到的
        Dimension, 										//标注用到的
        Insert,											//插入图块用到的
        Wall,Door,Window,Image,Room												//墙，门，窗，图片，房间
    }
    //////////////////////////////////////////////////////////////////////////

    /** 一个线简单实体列表 */
    public ArrayList<SimpleLine> simpleLinelist = new ArrayList<SimpleLine>();

    /** 最小点 */
    public Point2D MinPnt = new Point2D(0,0);

    /** 最大点 */
    public Point2D MaxPnt = new Point2D(0,0);

    /** 数学计算器 */
    public MathUtil mathUtil = new MathUtil();

    /** 实体类型 */
    public EntityShape mEntityShape;

    /** 实体对象 */
    public Object mDrawingObject;


    /** 基本线条 */
    public SearchEnt(EntityShape mEntityShape, Object mDrawingObject) {
        // Both values are stored as given; the branches below test only the object's runtime
        // class, and mEntityShape matters here just for the LineEnt bounds check.
        this.mEntityShape = mEntityShape;
        this.mDrawingObject = mDrawingObject;
        SimpleLine simpleLine;
        if (mDrawingObject instanceof LineEnt) {
            simpleLine = new SimpleLine(((LineEnt) mDrawingObject).getStartpnt(), ((LineEnt) mDrawingObject).getEndpnt());
            simpleLinelist.add(simpleLine);

            // Only the Line shape computes bounds; a LineEnt tagged GridLine, HelpLine or
            // ConstructionLine keeps MinPnt and MaxPnt at their initial (0,0).
            if (mEntityShape == EntityShape.Line) {
                SetMinMax();
            }
        }

        //圆弧
        else if (mDrawingObject instanceof ArcEnt) {
            // ArcSegement adds 30-degree chords plus a middle-to-center segment and sets the
            // bounds itself.
            ArcSegement((ArcEnt) mDrawingObject);
        }

        //椭圆
        else if (mDrawingObject instanceof EllipseEnt) {
            // EllipseSegement adds chords plus the two axis segments and sets the bounds itself.
            EllipseSegement((EllipseEnt) mDrawingObject);
        }

        //文字
        else if (mDrawingObject instanceof TextEnt) {
            // Text is searched as three parallel lines: the baseline from start to end point, and
            // copies of it shifted half and one full text height across the text.
            SimpleLine simpleLine1 = new SimpleLine(((TextEnt) mDrawingObject).getStartpnt(), ((TextEnt) mDrawingObject).getEndpnt());
            simpleLinelist.add(simpleLine1);
            //沿文字高度方向偏移
            double angle = (((TextEnt) mDrawingObject).getAngle() + 90.0f) / 180.0f;
            angle = angle * Math.PI;
            float addWidth = (float) (0.5d * ((TextEnt) mDrawingObject).getHeight() * Math.cos(angle));
            float addHeight = (float) (0.5d * ((TextEnt) mDrawingObject).getHeight() * Math.sin(angle));

            //矩形的一个边
            Point2D rectangleStart = new Point2D(((TextEnt) mDrawingObject).getStartpnt().x + addWidth, ((TextEnt) mDrawingObject).getStartpnt().y + addHeight);
            Point2D rectangleEnd = new Point2D(((TextEnt) mDrawingObject).getEndpnt().x + addWidth, ((TextEnt) mDrawingObject).getEndpnt().y + addHeight);
            SimpleLine rectangeSimpleLine = new SimpleLine(rectangleStart, rectangleEnd);
            simpleLinelist.add(rectangeSimpleLine);

            //矩形的另一个边
            float addWidth1 = (float) (((TextEnt) mDrawingObject).getHeight() * Math.cos(angle));
            float addHeight1 = (float) (((TextEnt) mDrawingObject).getHeight() * Math.sin(angle));
            Point2D rectangleStart2 = new Point2D(((TextEnt) mDrawingObject).getStartpnt().x + addWidth1, ((TextEnt) mDrawingObject).getStartpnt().y + addHeight1);
            Point2D rectangleEnd2 = new Point2D(((TextEnt) mDrawingObject).getEndpnt().x + addWidth1, ((TextEnt) mDrawingObject).getEndpnt().y + addHeight1);
            SimpleLine rectangeSimpleLine2 = new SimpleLine(rectangleStart2, rectangleEnd2);
            simpleLinelist.add(rectangeSimpleLine2);
            // The bounds cover all three lines, so the box spans the text height and not just the
            // baseline.
            SetMinMax();
        }

        // This test is not part of the else-if chain above, so it runs for every object; only
        // PolyLineEnt instances pass it.
        if (mDrawingObject instanceof PolyLineEnt) {
            PolyLineEnt polyLineEnt = (PolyLineEnt) mDrawingObject;
            // With fewer than two vertices no segment is added, and SetMinMax below then returns
            // on the empty list, leaving the bounds at (0,0).
            if (polyLineEnt.getVertexlist().size() > 1) {
                // lastPnt is the first vertex of the current closed ring; a close flag on vertex i
                // draws a segment back to it, and the ring starting at vertex i+1 gets its own
                // start.
                Point2D lastPnt = polyLineEnt.getVertexlist().get(0).getmPnt();
                for (int i = 1; i < polyLineEnt.getVertexlist().size(); i++) {
                    // The bulge stored on vertex i-1 shapes the span from vertex i-1 to vertex i;
                    // a non-zero bulge adds chords through BulgeSegment instead of one straight
                    // segment.
                    if (Math.abs(polyLineEnt.getVertexlist().get(i - 1).getmBulge()) > 0) {
                        BulgeSegment(polyLineEnt.getVertexlist().get(i - 1).getmPnt(), polyLineEnt.getVertexlist().get(i).getmPnt(),
                                polyLineEnt.getVertexlist().get(i - 1).getmBulge());
                    } else {
                        SimpleLine simpleLinePolyLine = new SimpleLine(polyLineEnt.getVertexlist().get(i - 1).getmPnt(), polyLineEnt.getVertexlist().get(i).getmPnt());
                        simpleLinelist.add(simpleLinePolyLine);
                    }
                    // A close flag marks the last vertex of a ring, and the closing span uses that
                    // vertex's own bulge.
                    if (polyLineEnt.getVertexlist().get(i).isClose()) {
                        //首尾连接
                        if (Math.abs(polyLineEnt.getVertexlist().get(i).getmBulge()) > 0) {
                            BulgeSegment(polyLineEnt.getVertexlist().get(i).getmPnt(), lastPnt, polyLineEnt.getVertexlist().get(i).getmBulge());
                        } else {
                            SimpleLine simpleLineLast = new SimpleLine(polyLineEnt.getVertexlist().get(i).getmPnt(), lastPnt);
                            simpleLinelist.add(simpleLineLast);
                        }

                        // No ring start is set after the final vertex. The next pass still adds a
                        // span from vertex i to vertex i+1, so rings in one vertex list stay
                        // joined.
                        if (i < polyLineEnt.getVertexlist().size() - 1) {
                            lastPnt = polyLineEnt.getVertexlist().get(i + 1).getmPnt();
                        }
                    }
                }

                //重心加线
                SimpleLine centerLin = new SimpleLine(polyLineEnt.getVertexlist().get(0).getmPnt(), polyLineEnt.getCentroid());
                // This extra segment from the first vertex to the centroid makes points along that
                // line count as near the polyline for picking.
                simpleLinelist.add(centerLin);
            }
            SetMinMax();
        }

        //房间
        if (mDrawingObject instanceof RoomEnt) {
            // A room's outline is searched exactly like a polyline through its polyLineEnt,
            // followed by the vertex list that calcTextExtend returns for its text.
            RoomEnt roomEnt=(RoomEnt)mDrawingObject;
            PolyLineEnt polyLineEnt = roomEnt.polyLineEnt;
            if (polyLineEnt.getVertexlist().size() > 1) {
                Point2D lastPnt = polyLineEnt.getVertexlist().get(0).getmPnt();
                for (int i = 1; i < polyLineEnt.getVertexlist().size(); i++) {
                    if (Math.abs(polyLineEnt.getVertexlist().get(i - 1).getmBulge()) > 0) {
                        BulgeSegment(polyLineEnt.getVertexlist().get(i - 1).getmPnt(), polyLineEnt.getVertexlist().get(i).getmPnt(),
                                polyLineEnt.getVertexlist().get(i - 1).getmBulge());
                    } else {
                        SimpleLine simpleLinePolyLine = new SimpleLine(polyLineEnt.getVertexlist().get(i - 1).getmPnt(), polyLineEnt.getVertexlist().get(i).getmPnt());
                        simpleLinelist.add(simpleLinePolyLine);
                    }
                    if (polyLineEnt.getVertexlist().get(i).isClose()) {
                        //首尾连接
                        if (Math.abs(polyLineEnt.getVertexlist().get(i).getmBulge()) > 0) {
                            BulgeSegment(polyLineEnt.getVertexlist().get(i).getmPnt(), lastPnt, polyLineEnt.getVertexlist().get(i).getmBulge());
                        } else {
                            SimpleLine simpleLineLast = new SimpleLine(polyLineEnt.getVertexlist().get(i).getmPnt(), lastPnt);
                            simpleLinelist.add(simpleLineLast);
                        }

                        if (i < polyLineEnt.getVertexlist().size() - 1) {
                            lastPnt = polyLineEnt.getVertexlist().get(i + 1).getmPnt();
                        }
                    }
                }

                //重心加线
                SimpleLine centerLin = new SimpleLine(polyLineEnt.getVertexlist().get(0).getmPnt(), polyLineEnt.getCentroid());
                simpleLinelist.add(centerLin);
            }

            // The text-extent vertices are joined by straight segments only, and a close flag
            // links back to the ring start as in the outline loop.
            ArrayList<Vertex> vexl = roomEnt.calcTextExtend();
            if (vexl.size() > 1) {
                //房间文字范围
                Point2D lastPnt = vexl.get(0).getmPnt();
                for (int i = 1; i < vexl.size(); i++) {
                    SimpleLine sl = new SimpleLine(vexl.get(i - 1).getmPnt(), vexl.get(i).getmPnt());
                    simpleLinelist.add(sl);
                    if (vexl.get(i).isClose()) {
                        //首尾连接
                        SimpleLine sl2 = new SimpleLine(vexl.get(i).getmPnt(), lastPnt);
                        simpleLinelist.add(sl2);

                        if (i < vexl.size() - 1) {
                            lastPnt = vexl.get(i + 1).getmPnt();
                        }
                    }
                }
            }

            SetMinMax();
        }
        //标注
        else if (mDrawingObject instanceof DimensionEnt) {
            // Types below 5 get a dimension line with two extension lines. Types 5 and 6 get arcs
            // and radial segments around the place point. Any other type adds nothing, and the
            // bounds stay at (0,0).
            DimensionEnt dimensionEnt = (DimensionEnt) mDrawingObject;
            if (dimensionEnt.getDimType() < 5) {
                // Dimvec is the direction of the dimension line. aux is a second point
                // mathUtil.hundred units from the place point along it, and these two points
                // define the line that both measured points are projected onto.
                double Dimvec = mathUtil.getDimensionAngle(dimensionEnt.getDimType(), dimensionEnt.getDimType(), dimensionEnt.getDimPnt1(), dimensionEnt.getDimPnt2());
                Point2D aux = mathUtil.polar(dimensionEnt.getDimPlacePnt(), mathUtil.hundred, Dimvec);
                Point2D startpnt = dimensionEnt.getDimPnt1();
                Point2D endpnt = mathUtil.project(dimensionEnt.getDimPlacePnt(), aux, startpnt);
                Point2D edDimpnt = dimensionEnt.getDimPnt2();

                // endpnt and edDimHelppnt are the feet of DimPnt1 and DimPnt2 on that line;
                // helplineAng is the direction from DimPnt2 toward its foot, the direction in
                // which the extension lines run.
                Point2D edDimHelppnt = mathUtil.project(dimensionEnt.getDimPlacePnt(), aux, edDimpnt);
                double helplineAng = Math.atan2(edDimHelppnt.y - dimensionEnt.getDimPnt2().y, edDimHelppnt.x - dimensionEnt.getDimPnt2().x);
                double p1 = Math.atan2(edDimHelppnt.y - endpnt.y, edDimHelppnt.x - endpnt.x);

                Point2D helpline1_st = dimensionEnt.getDimPnt1();
                Point2D helpline1_ed = dimensionEnt.getDimPnt2();
                // The extension lines are lengthened past the dimension line by the style's DimExe
                // before being joined back to the measured points.
                double it1 = dimensionEnt.getDimensionStyle().getDimExe();

                Point2D help_p2 = mathUtil.polar(endpnt, it1, helplineAng);
                Point2D help_p3 = mathUtil.polar(edDimHelppnt, it1, helplineAng);

                SimpleLine helpLine = new SimpleLine(help_p2, helpline1_st);
                simpleLinelist.add(helpLine);
                helpLine = new SimpleLine(help_p3, helpline1_ed);
                simpleLinelist.add(helpLine);

                //尺寸线
                helpLine = new SimpleLine(endpnt, edDimHelppnt);
                simpleLinelist.add(helpLine);
                //尺寸文本线
                Point2D mid_pnt = new Point2D(0.0f, 0.0f);
                mid_pnt.x = (endpnt.x + edDimHelppnt.x) / 2.0f;
                mid_pnt.y = (endpnt.y + edDimHelppnt.y) / 2.0f;
                double it4 = dimensionEnt.getDimensionStyle().getDimTextOffset();
                help_p2 = mathUtil.polar(mid_pnt, it4, helplineAng);
                helpLine = new SimpleLine(mid_pnt, help_p2);
                simpleLinelist.add(helpLine);

                // A segment from the edit point to the place point brings both points into picking
                // and snapping.
                helpLine = new SimpleLine(dimensionEnt.getEditPnt(), dimensionEnt.getDimPlacePnt());
                simpleLinelist.add(helpLine);
                SetMinMax();
            } else if (dimensionEnt.getDimType() == 5 || dimensionEnt.getDimType() == 6) {
                // A temporary ArcEnt, built from the place point, DimPnt1.x and the two DimPnt2
                // values, is split into chords by ArcSegement.
                ArcEnt arcEnt = new ArcEnt(0, dimensionEnt.getDimPlacePnt().x, dimensionEnt.getDimPlacePnt().y, dimensionEnt.getDimPnt1().x, dimensionEnt.getDimPnt2().x, dimensionEnt.getDimPnt2().y
                        , null, null);
                ArcSegement(arcEnt);
                // p5 and p6 lie at radius DimPnt1.y from the place point, and p7 and p8 lie at
                // radius DimPnt1.x. Each pair sits at the angles DimPnt2.x and DimPnt2.y, read as
                // degrees. For radius 10 and an angle of 90, p7 is about the place point plus
                // (0,10).
                Point2D p5 = new Point2D((float) (dimensionEnt.getDimPlacePnt().x + dimensionEnt.getDimPnt1().y * Math.cos(
                        (float) Math.toRadians(dimensionEnt.getDimPnt2().x))), (float) (dimensionEnt.getDimPlacePnt().y + dimensionEnt.getDimPnt1().y * Math.sin
                        ((float) Math.toRadians(dimensionEnt.getDimPnt2().x))));

                Point2D p6 = new Point2D((float) (dimensionEnt.getDimPlacePnt().x + dimensionEnt.getDimPnt1().y * Math.cos(
                        (float) Math.toRadians(dimensionEnt.getDimPnt2().y))), (float) (dimensionEnt.getDimPlacePnt().y + dimensionEnt.getDimPnt1().y * Math.sin
                        ((float) Math.toRadians(dimensionEnt.getDimPnt2().y))));

                Point2D p7 = new Point2D((float) (dimensionEnt.getDimPlacePnt().x + dimensionEnt.getDimPnt1().x * Math.cos(
                        (float) Math.toRadians(dimensionEnt.getDimPnt2().x))), (float) (dimensionEnt.getDimPlacePnt().y + dimensionEnt.getDimPnt1().x * Math.sin
                        ((float) Math.toRadians(dimensionEnt.getDimPnt2().x))));

                Point2D p8 = new Point2D((float) (dimensionEnt.getDimPlacePnt().x + dimensionEnt.getDimPnt1().x * Math.cos(
                        (float) Math.toRadians(dimensionEnt.getDimPnt2().y))), (float) (dimensionEnt.getDimPlacePnt().y + dimensionEnt.getDimPnt1().x * Math.sin
                        ((float) Math.toRadians(dimensionEnt.getDimPnt2().y))));
                // A zero-length segment at the midpoint between p7 and p8 adds that single point
                // to the search.
                Point2D mid_pnt = new Point2D(((p7.x + p8.x) / 2f), ((p7.y + p8.y) / 2f));
                SimpleLine helpLine = new SimpleLine(mid_pnt, mid_pnt);
                simpleLinelist.add(helpLine);
                // p5-p7 and p6-p8 are radial segments joining the two radii at each angle.
                helpLine = new SimpleLine(p5, p7);
                simpleLinelist.add(helpLine);
                helpLine = new SimpleLine(p6, p8);
                simpleLinelist.add(helpLine);
                // This call recomputes the bounds over the arc chords and the three segments added
                // after ArcSegement.
                SetMinMax();
            }
        }

        else if (mDrawingObject instanceof WallEnt) {
            // A wall is searched by its two side lines and by two end caps, one joining the sides'
            // start points and one joining their end points.
            WallEnt wallEnt = (WallEnt) mDrawingObject;
            //----左右偏移线----
            SimpleLine leftSide = new SimpleLine(wallEnt.getLeftside().getStartpnt(), ((WallEnt) mDrawingObject).getLeftside().getEndpnt());
            simpleLinelist.add(leftSide);
            leftSide = new SimpleLine(((WallEnt) mDrawingObject).getRightside().getStartpnt(), ((WallEnt) mDrawingObject).getRightside().getEndpnt());
            simpleLinelist.add(leftSide);
            leftSide = new SimpleLine(((WallEnt) mDrawingObject).getRightside().getStartpnt(), ((WallEnt) mDrawingObject).getLeftside().getStartpnt());
            simpleLinelist.add(leftSide);
            leftSide = new SimpleLine(((WallEnt) mDrawingObject).getRightside().getEndpnt(), ((WallEnt) mDrawingObject).getLeftside().getEndpnt());
            simpleLinelist.add(leftSide);
            // The wall's start-to-end line is added only when getCenter() is exactly 0.0.
            if (((WallEnt) mDrawingObject).getCenter() == 0.0) {
                SimpleLine centerLine = new SimpleLine(((WallEnt) mDrawingObject).getStartpnt(), ((WallEnt) mDrawingObject).getEndpnt());
                simpleLinelist.add(centerLine);
            }

            //重心
            SimpleLine centerLin = new SimpleLine(((WallEnt) mDrawingObject).polyLineEnt.getVertexlist().get(0).getmPnt(), ((WallEnt) mDrawingObject).polyLineEnt.getCentroid());
            // This reads vertex 0 of the wall's polyLineEnt, so that polyline must hold at least
            // one vertex.
            simpleLinelist.add(centerLin);

            SetMinMax();
        }

        else if (mDrawingObject instanceof DoorEnt) {
            // A door is searched by its right and left lines, a zero-length segment at its middle
            // point, every entry of lineList, and the chords of each arc in arcList.
            DoorEnt doorEnt = (DoorEnt) mDrawingObject;
            SimpleLine offsetSimpleLine = new SimpleLine(doorEnt.rightLine.getStartpnt(), doorEnt.rightLine.getEndpnt());
            simpleLinelist.add(offsetSimpleLine);
            offsetSimpleLine = new SimpleLine(doorEnt.leftLine.getStartpnt(), doorEnt.leftLine.getEndpnt());
            simpleLinelist.add(offsetSimpleLine);
            SimpleLine centerLine = new SimpleLine(doorEnt.getMiddlepnt(), doorEnt.getMiddlepnt());
            simpleLinelist.add(centerLine);
            for (int i = 0; i < doorEnt.lineList.size(); i++) {
                SimpleLine doorPart = new SimpleLine(doorEnt.lineList.get(i).getStartpnt(), doorEnt.lineList.get(i).getEndpnt());
                simpleLinelist.add(doorPart);
            }

            for (int i = 0; i < doorEnt.arcList.size(); i++) {
                // Each ArcSegement call runs SetMinMax on the list so far; the call below
                // recomputes once all segments are in.
                ArcSegement(doorEnt.arcList.get(i));
            }

            SetMinMax();
        }

        else if (mDrawingObject instanceof WindowEnt) {
            WindowEnt windowEnt = (WindowEnt) mDrawingObject;
            for(int i=0;i<windowEnt.lineList.size();i++){
                SimpleLine windowSimpleLine = new SimpleLine(windowEnt.lineList.get(i).getStartpnt(), windowEnt.lineList.get(i).getEndpnt());
                simpleLinelist.add(windowSimpleLine);
            }
            SetMinMax();
        }

        else if(mDrawingObject instanceof ImageEnt){
            ImageEnt imageEnt = (ImageEnt) mDrawingObject;
            // Every entry of getPdfSnapList is cast to LineEnt, so the list must hold only LineEnt
            // objects or the cast throws ClassCastException.
            for(int i=0;i<imageEnt.getPdfSnapList().size();i++){
                SimpleLine imageSimpleLine = new SimpleLine(((LineEnt)imageEnt.getPdfSnapList().get(i)).getStartpnt(), ((LineEnt)imageEnt.getPdfSnapList().get(i)).getEndpnt());
                simpleLinelist.add(imageSimpleLine);
            }
            SetMinMax();
        }


    }

    /** 图块 */
    public SearchEnt(EntityShape mEntityShape, Object mDrawingObject, Drawing aAppBase) {
        this.mEntityShape = mEntityShape;
        this.mDrawingObject = mDrawingObject;
        // Objects other than InsertEnt leave the list empty.
        if (mDrawingObject instanceof InsertEnt) {
            //先搜索插入点
            SimpleLine sl = new SimpleLine(((InsertEnt) mDrawingObject).getInsertpnt(),
                    ((InsertEnt) mDrawingObject).getInsertpnt());
            // The zero-length segment at the insertion point is added before the symbol lookup, so
            // it stays even when no symbol drawing is found.
            simpleLinelist.add(sl);

            // BuildSearchEntList runs on the symbol drawing before its search entities are read
            // below.
            Drawing curDrawing = aAppBase.GetSymbol((InsertEnt) mDrawingObject);
            if (curDrawing != null) {
                curDrawing.BuildSearchEntList();
            } else {
                // Without a symbol drawing only the insertion-point segment remains. This
                // constructor never calls SetMinMax, so MinPnt and MaxPnt stay at (0,0) on every
                // path.
                return;
            }
            // The transform is built from the insert's X and Y scale, then its rotation with axis
            // index 2, then a move to the insertion point, in that call order.
            Mat4x4 m2 = new Mat4x4();
            m2.setscale(((InsertEnt) mDrawingObject).getScale().x, ((InsertEnt) mDrawingObject).getScale().y, 1.0f);
            m2.catrotate(m2, ((InsertEnt) mDrawingObject).getRotation(), 2);
            m2.cattran(m2, ((InsertEnt) mDrawingObject).getInsertpnt().x, ((InsertEnt) mDrawingObject).getInsertpnt().y, 0.0f);
            for (int i = 0; i < curDrawing.GetSearchEntList().size(); i++) {
                SearchEnt tempSearchEnt = (SearchEnt) curDrawing.GetSearchEntList().get(i);
                // Entities of these two shapes contribute no segments; entities of every other
                // shape contribute all of theirs.
                if(tempSearchEnt.getEntityShape()== EntityShape.GridLine ||tempSearchEnt.getEntityShape()== EntityShape.HelpLine){
                    //跳过网格线和辅助线
                    continue;
                }
                for (int j = 0; j < tempSearchEnt.simpleLinelist.size(); j++) {
                    SimpleLine tempSl = tempSearchEnt.simpleLinelist.get(j);
                    // calcpnt2 takes plain coordinates and returns new points, so the block's own
                    // segments keep their coordinates.
                    Point2D p1 = new Point2D(tempSl.getStartPnt());
                    Point2D p2 = new Point2D(tempSl.getEndPnt());
                    p1 = m2.calcpnt2(p1.x, p1.y);
                    p2 = m2.calcpnt2(p2.x, p2.y);

                    SimpleLine simpleLine = new SimpleLine(p1, p2);
                    simpleLinelist.add(simpleLine);
                }
            }
        }
    }

    /**
     * Appends the same polyline segments as the constructor does: bulge chords or straight spans
     * for each vertex pair, ring closings on close flags, and a first-vertex-to-centroid segment.
     * It does not update MinPnt and MaxPnt.
     */
    public void addSimpleLineToPolyLineWithGriphandles(PolyLineEnt polyLineEnt) {
        if (polyLineEnt.getVertexlist().size() > 1) {
            Point2D lastPnt = polyLineEnt.getVertexlist().get(0).getmPnt();
            for (int i = 1; i < polyLineEnt.getVertexlist().size(); i++) {
                if (Math.abs(polyLineEnt.getVertexlist().get(i - 1).getmBulge()) > 0) {
                    BulgeSegment(polyLineEnt.getVertexlist().get(i - 1).getmPnt(), polyLineEnt.getVertexlist().get(i).getmPnt(),
                            polyLineEnt.getVertexlist().get(i - 1).getmBulge());
                } else {
                    SimpleLine simpleLinePolyLine = new SimpleLine(polyLineEnt.getVertexlist().get(i - 1).getmPnt(), polyLineEnt.getVertexlist().get(i).getmPnt());
                    simpleLinelist.add(simpleLinePolyLine);
                }
                if (polyLineEnt.getVertexlist().get(i).isClose()) {
                    //首尾连接
                    if (Math.abs(polyLineEnt.getVertexlist().get(i).getmBulge()) > 0) {
                        BulgeSegment(polyLineEnt.getVertexlist().get(i).getmPnt(), lastPnt, polyLineEnt.getVertexlist().get(i).getmBulge());
                    } else {
                        SimpleLine simpleLineLast = new SimpleLine(polyLineEnt.getVertexlist().get(i).getmPnt(), lastPnt);
                        simpleLinelist.add(simpleLineLast);
                    }

                    if (i < polyLineEnt.getVertexlist().size() - 1) {
                        lastPnt = polyLineEnt.getVertexlist().get(i + 1).getmPnt();
                    }
                }
            }

            //重心加线
            SimpleLine centerLin = new SimpleLine(polyLineEnt.getVertexlist().get(0).getmPnt(), polyLineEnt.getCentroid());
            simpleLinelist.add(centerLin);
        }
    }

    /**
     * 凸度圆弧的搜索线段
     */
    public void BulgeSegment(Point2D pnt1, Point2D pnt2, float Bulge) {
        // A zero bulge adds nothing; the callers in this class send straight spans to SimpleLine
        // instead.
        if (Math.abs(Bulge) > 0) {
            // In the loop below, data[0] is used as the radius, data[1] and data[2] as the center
            // offset, and data[3] and data[4] as angles in radians.
            double[] data = this.mathUtil.BulgeToArc(pnt1, pnt2, Bulge);
            // segment_len is one twelfth of the circumference, so segment_num equals sweep/(pi/6),
            // and for any non-zero radius segment_angle works out to pi/6, or 30 degrees.
            float segment_len = (float) (data[0] * Math.PI * 2.0d) / 12.0f;

            float length = Math.abs((float) (data[0] * Math.abs(mathUtil.fixAngle(data[4]) - mathUtil.fixAngle(data[3]))));
            float segment_num = Math.abs(length / segment_len);
            float segment_angle = (float) (Math.abs(mathUtil.fixAngle(data[4]) - mathUtil.fixAngle(data[3])) / segment_num);
            SimpleLine sl = null;
            //隔段取线
            for (int i = 0; i < segment_num - 1; i = i + 2) {
                double ang1;
                double ang2;
                // A positive bulge steps from data[3], a negative one from data[4].
                if (Bulge > 0) {
                    ang1 = data[3] + (i * (segment_angle));
                    ang2 = data[3] + ((i + 1) * (segment_angle));
                } else {
                    ang1 = data[4] + (i * (segment_angle));
                    ang2 = data[4] + ((i + 1) * (segment_angle));
                }

                float t_x = (float) (data[0] * Math.cos(ang1));
                float t_y = (float) (data[0] * Math.sin(ang1));
                Point2D p1 = new Point2D(t_x + (float) data[1], t_y + (float) data[2]);
                //=============================================================
                t_x = (float) (data[0] * Math.cos(ang2));
                t_y = (float) (data[0] * Math.sin(ang2));
                Point2D p2 = new Point2D(t_x + (float) data[1], t_y + (float) data[2]);
                sl = new SimpleLine(p1, p2);
                simpleLinelist.add(sl);
            }
        }
    }

    public Object getDrawingObject() {
        return mDrawingObject;
    }

    public void setDrawingObject(Object drawingObject) {
        this.mDrawingObject = drawingObject;
    }

    /** 圆弧线段列表 */
    public void ArcSegement(ArcEnt aArcEnt) {

        double dfRadius = aArcEnt.getRadius();
        double dfSangle = mathUtil.fixAngleDegree(aArcEnt.getStartang());
        double dfEangle = mathUtil.fixAngleDegree(aArcEnt.getEndang());
        dfSangle = Math.toRadians(dfSangle);
        dfEangle = Math.toRadians(dfEangle);
        // fixangs receives the normalized start and end angles in radians, and dfa1[1]-dfa1[0] is
        // the sweep used for stepping.
        double[] dfa1 = mathUtil.fixangs(dfSangle, dfEangle);
        dfSangle = dfa1[0];
        double dfAng = dfa1[1] - dfa1[0];
        // length is a piece count, not a distance: radius*sweep divided by one twelfth of the
        // circumference equals sweep/(pi/6). A 90-degree arc gives 3, and divang = sweep/length is
        // then 30 degrees.
        float length = Math.abs((float) (aArcEnt.getRadius() * dfAng) / ((float) (dfRadius * Math.PI * 2.0d) / 12.0f));
        float rad = aArcEnt.getRadius();
        int j = 0;
        // Points are stepped from the raw start angle in getStartang, not from the normalized
        // dfSangle.
        double sta_ang = aArcEnt.getStartang() / 180.0f;
        sta_ang *= Math.PI;
        float divang = (float) (dfAng / length);
        Point2D endp4 = aArcEnt.getCenter();
        Point2D endpt = new Point2D(endp4);
        SimpleLine sl = null;
        Point2D start_p = null;
        Point2D end_p = new Point2D(0.0f, 0.0f);
        // With length 0 no chords are added, and only the middle-to-center segment below remains.
        if (length > 0) {
            for (float i = j; i < length; i++) {
                double Curang = sta_ang + (i * divang);
                float x = (float) (rad * Math.cos(Curang));
                float y = (float) (rad * Math.sin(Curang));
                // The first point only starts the chain, and each later point closes a chord from
                // the previous one. For the 90-degree arc, i = 0, 1, 2 give points 0, 30 and 60
                // degrees past the start, and chords 0-30 and 30-60.
                if (j == 0) {
                    start_p = new Point2D(aArcEnt.getCenter().x + x, aArcEnt.getCenter().y + y);
                    endpt = start_p;
                } else {
                    end_p = new Point2D(aArcEnt.getCenter().x + x, aArcEnt.getCenter().y + y);
                    sl = new SimpleLine(endpt, end_p);
                    simpleLinelist.add(sl);
                    endpt = end_p;
                }
                j++;
            }

            // The last chord joins the arc's own end angle to the last stepped point, covering the
            // remainder (60-90 degrees here), even when the sweep is not a multiple of 30 degrees.
            double Curang = (aArcEnt.getEndang() / 180.0f) * Math.PI;
            float x = (float) (rad * Math.cos(Curang));
            float y = (float) (rad * Math.sin(Curang));
            Point2D end_p2 = new Point2D(aArcEnt.getCenter().x + x, aArcEnt.getCenter().y + y);
            sl = new SimpleLine(end_p2, endpt);//最后一段
            simpleLinelist.add(sl);
        }

        // A segment from the arc's middle-angle point to its center makes points along that radius
        // count as near the arc.
        Point2D pnt2 = aArcEnt.MiddleAngPnt();
        Point2D pnt3 = aArcEnt.getCenter();
        sl = new SimpleLine(pnt2, pnt3);
        simpleLinelist.add(sl);
        SetMinMax();
    }

    /** 椭圆线段列表 */
    public void EllipseSegement(EllipseEnt aEllipseEnt) {

        float h = (aEllipseEnt.getRadius1() - aEllipseEnt.getRadius2()) / (aEllipseEnt.getRadius1() + aEllipseEnt.getRadius2());
        float lamda = (float) Math.sqrt(4.0f - 3 * h * h);
        float rx = aEllipseEnt.getRadius1();
        float ry = aEllipseEnt.getRadius2();
        Mat4x4 m2 = new Mat4x4();
        m2.setident();
        // The ellipse is drawn as a circle of radius rx, the larger radius, squashed along the
        // other axis by the radius ratio, then rotated by getAngle() and moved to the center. For
        // radii 20 and 10 the Y scale is 0.5 and rx is 20.
        if (aEllipseEnt.getRadius1() > aEllipseEnt.getRadius2()) {
            m2.setscale(1, aEllipseEnt.getRadius2() / aEllipseEnt.getRadius1(), 1);
            //辅助圆半径
            rx = aEllipseEnt.getRadius1();
        } else {
            m2.setscale(aEllipseEnt.getRadius1() / aEllipseEnt.getRadius2(), 1, 1);
            //辅助圆半径
            rx = aEllipseEnt.getRadius2();
        }
        m2.catrotate(m2, aEllipseEnt.getAngle(), 2);
        m2.cattran(m2, aEllipseEnt.getCenter().x, aEllipseEnt.getCenter().y, 0.0F);

        SimpleLine sl = null;
        // The sweep is the absolute difference of the normalized angles; equal angles give 0,
        // which is taken as a full ellipse of 2*pi.
        double ang = Math.toRadians(Math.abs(mathUtil.fixAngleDegree(aEllipseEnt.getStartang()) - mathUtil.fixAngleDegree(aEllipseEnt.getEndang())));
        if (ang == 0) {
            ang = 2 * Math.PI;
        }
        double ellipseAng = ang;
        // The sweep is split into round(12*2*pi/sweep) steps, so a full ellipse gets 12 steps of
        // 30 degrees, while a 90-degree sweep gets 48 steps of 1.875 degrees.
        ang = (float) (ellipseAng / Math.round(2 * Math.PI / ellipseAng * 12));
        // dx and dy are the sine and cosine of the step; each pass rotates the current circle
        // point by them instead of recomputing it from the angle.
        float dx = (float) Math.sin(ang);
        float dy = (float) Math.cos(ang);
        double cur_ang = Math.toRadians(mathUtil.fixAngleDegree(aEllipseEnt.getStartang()));
        double end_ang = Math.toRadians(mathUtil.fixAngleDegree(aEllipseEnt.getEndang()));
        if (end_ang == cur_ang) {
            end_ang = cur_ang + ellipseAng;
        }
        float sx = (float) Math.sin(cur_ang);
        float cx = (float) Math.cos(cur_ang);
        Point2D spnt = new Point2D(rx * cx, rx * sx);
        Point2D spnt2 = m2.calcpnt2(spnt);
        Point2D endp = null;
        Point2D endp2 = null;
        //按固定角度步长旋转生成各段
        for (end_ang = end_ang - ang + 0.001; cur_ang < end_ang; cur_ang = cur_ang + ang) {
            endp = new Point2D(spnt.x * dy - spnt.y * dx, spnt.y * dy + spnt.x * dx);
            endp2 = m2.calcpnt2(endp);
            sl = new SimpleLine(spnt2, endp2);
            simpleLinelist.add(sl);
            spnt = new Point2D(endp);
            spnt2 = new Point2D(endp2);
        }

        // Segments from the center to each radius point put both axes into the search.
        Point2D pnt1 = aEllipseEnt.getCenter();
        Point2D pnt2 = aEllipseEnt.Radius1Pnt();
        sl = new SimpleLine(pnt1, pnt2);
        simpleLinelist.add(sl);
        pnt2 = aEllipseEnt.Radius2Pnt();
        sl = new SimpleLine(pnt1, pnt2);
        simpleLinelist.add(sl);

        SetMinMax();
    }

    /** 点到拾取线的距离，最大为15 */
    public double DisToSearchPoint(Point2D aPnt) {
        // The result starts at 15 and only shrinks, so an empty list, or segments all farther than
        // 15, return exactly 15.
        double dis = 15d;
        SimpleLine sl = null;
        for (int i = 0, s_len = simpleLinelist.size(); i < s_len; i++) {
            sl = simpleLinelist.get(i);
            // disfromseg's result goes through sqrt and is treated as a squared distance; the
            // smallest root over all segments is kept.
            double curDis = Math.sqrt(mathUtil.disfromseg(sl.mStartPnt, sl.mEndPnt, aPnt));
            if (curDis < dis) {
                dis = curDis;
            }
        }
        return dis;
    }

    /** 获得最近距离的端点 */
    public Point2D NearestDistanceToStartEndPnt(Point2D aPnt, double minValue) {
        // fitpnt starts as a copy of aPnt, which is returned unchanged when no endpoint qualifies.
        Point2D fitpnt = new Point2D(aPnt.x, aPnt.y);
        double disStart = 0;
        double disEnd = 0;
        SimpleLine sl = null;
        for (int i = 0, s_len = simpleLinelist.size(); i < s_len; i++) {
            sl = simpleLinelist.get(i);
            disStart = (double) mathUtil.linelen2(sl.mStartPnt.x, sl.mStartPnt.y, aPnt.x, aPnt.y);
            disStart = Math.sqrt(disStart);
            disEnd = (double) mathUtil.linelen2(sl.mEndPnt.x, sl.mEndPnt.y, aPnt.x, aPnt.y);
            disEnd = Math.sqrt(disEnd);

            // An endpoint qualifies only if it is closer than minValue and strictly closer than
            // the other end of the same segment. A zero-length segment, whose two distances are
            // equal, therefore never supplies a point.
            if (disEnd < minValue) {
                if (disEnd < disStart) {
                    fitpnt = sl.mEndPnt;
                }
            }

            // Every segment is checked, and a later qualifying endpoint replaces an earlier one,
            // so the result comes from the last qualifying segment in list order; the returned
            // object is that segment's own point.
            if (disStart < minValue) {
                if (disStart < disEnd) {
                    fitpnt = sl.mStartPnt;
                }
            }
        }
        return fitpnt;
    }

    /** 设置本实体上下左右端点值 */
    public void SetMinMax() {
        // An empty list returns at once and leaves whatever bounds were set before.
        int sl_len = simpleLinelist.size();
        if (sl_len <= 0) {
            return;
        }
        //第一根线的起点
        SimpleLine fLine = simpleLinelist.get(0);
        // Both corners start as new objects at the first segment's start point and then widen over
        // every start and end point; segments (0,0)-(4,1) and (2,-3)-(1,5) give MinPnt (0,-3) and
        // MaxPnt (4,5).
        MinPnt = new Point2D(fLine.getStartPnt().x, fLine.getStartPnt().y);
        MaxPnt = new Point2D(fLine.getStartPnt().x, fLine.getStartPnt().y);
        //获取最大最小值
        for (int i = 0; i < sl_len; i++) {
            SimpleLine curLine = simpleLinelist.get(i);
            if (curLine.getStartPnt().x < MinPnt.x) MinPnt.x = curLine.getStartPnt().x;
            if (curLine.getStartPnt().y < MinPnt.y) MinPnt.y = curLine.getStartPnt().y;
            if (curLine.getStartPnt().x > MaxPnt.x) MaxPnt.x = curLine.getStartPnt().x;
            if (curLine.getStartPnt().y > MaxPnt.y) MaxPnt.y = curLine.getStartPnt().y;
            if (curLine.getEndPnt().x < MinPnt.x) MinPnt.x = curLine.getEndPnt().x;
            if (curLine.getEndPnt().y < MinPnt.y) MinPnt.y = curLine.getEndPnt().y;
            if (curLine.getEndPnt().x > MaxPnt.x) MaxPnt.x = curLine.getEndPnt().x;
            if (curLine.getEndPnt().y > MaxPnt.y) MaxPnt.y = curLine.getEndPnt().y;
        }
    }

    public EntityShape getEntityShape() {
        return mEntityShape;
    }

    public void setEntityShape(EntityShape mEntityShape) {
        this.mEntityShape = mEntityShape;
    }
}
