/*
 * Highlights one selected drawing entity and records its grip handles so a later touch can be
 * matched to one of them. The constructor checks the entity's runtime class and highlights it on
 * the given canvas. For each handle it draws a dot, or a cross for delete handles, in screen space
 * and appends a GripHandle to mGriplist holding the handle's world position, purpose and paint.
 * For several kinds it also draws length or radius readouts by filling DrawUtilCanvas's shared
 * startPoint and endPoint fields before each call. SearchNearestGriphandle then scans that list
 * for a world point, marks the match and writes a hint into the view's hint text, so it relies on
 * the constructor having filled the list first.
 */
package com.ixvidor.mobilcadpro;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.albetix.ArcEnt;
import com.albetix.DimensionEnt;
import com.albetix.DoorEnt;
import com.albetix.DrawUtilCanvas;
import com.albetix.Drawing;
import com.albetix.EllipseEnt;
import com.albetix.ImageEnt;
import com.albetix.InsertEnt;
import com.albetix.LineEnt;
import com.albetix.Mat4x4;
import com.albetix.MathUtil;
import com.albetix.Point2D;
import com.albetix.PolyLineEnt;
import com.albetix.RoomEnt;
import com.albetix.TextEnt;
import com.albetix.Vertex;
import com.albetix.WallEnt;
import com.albetix.WindowEnt;

import java.util.ArrayList;

/**
 * All the work happens in the constructor, which paints onto the canvas and fills the handle list
 * in the same pass, so it must run while that canvas is being drawn. Some handle positions are
 * offset by world distances converted from screen pixels at the current zoom, so an instance built
 * before a zoom change places those handles at the old spacing until a new one is built.
 */
public class GripHandles {
    /**
     * Source of the current drawing's settings (GripHandleSize, SearchRadius, Unit and the dynamic
     * readout paints), its wall list, its symbol lookup for inserts and the hint text view the
     * search writes to.
     */
    public CanvasView mCanvasView;
    /**
     * Canvas that both the constructor and SearchNearestGriphandle draw onto; handle circles are
     * drawn on it in screen pixels.
     */
    public Canvas mCanvas;
    /**
     * Converts world coordinates to screen and screen distances to world, and draws the entity
     * highlights; its startPoint and endPoint fields are overwritten by this class before every
     * dynamic readout.
     */
    public DrawUtilCanvas mDrawUtilCanvas;
    /**
     * The entity the handles belong to; when it is null the constructor returns with an empty
     * mGriplist, so every search returns null.
     */
    public Object mDrawingObject;    //Grip objects belongs to
    /**
     * Supplies squared point distances, polar points and line intersections for the door and
     * window readouts, the edit handle offsets and the search.
     */
    private MathUtil mathUtil = new MathUtil();
    /**
     * Filled by the constructor in drawing order; the order matters because
     * SearchNearestGriphandle returns the last handle in the list that lies within range.
     */
    public ArrayList<GripHandle> mGriplist = null;  //grip handles list in current draw object
    public ArrayList<GripHandle> mGriplistFound = null;//searched outcome grip handles

    /**
     * Handle positions are stored in world coordinates and converted with WrldXtoScreen only for
     * drawing, while GripHandleSize is used directly as a screen radius in pixels. Offsets that
     * must look constant on screen, such as the polyline delete and add handles, are built as
     * GripHandleSize multiples turned into world lengths through DisScreenToDisWrld.
     */
    public GripHandles(CanvasView mainView, Canvas curCanvas, DrawUtilCanvas curDrawUtilCanvas, Object vDrawingObject) {
        mCanvasView = mainView;
        mCanvas = curCanvas;
        mDrawUtilCanvas = curDrawUtilCanvas;
        mDrawingObject = vDrawingObject;
        mGriplist = new ArrayList<GripHandle>();
        mGriplistFound = new ArrayList<GripHandle>();
        // Both lists are allocated before this early return, so a null entity still leaves empty
        // lists and SearchNearestGriphandle can iterate without a null list.
        if (mDrawingObject == null)
            return;
        //Draw highlighted grip handles
        if (mDrawingObject instanceof  LineEnt)
        {
            // A line gets two endpoint move handles and one edit handle at its midpoint. They are
            // added start, end, then middle, so on a zero-length line all three coincide and the
            // search returns the edit handle because it comes last.
            LineEnt curObject = (LineEnt) mDrawingObject;
            //Highlight object
            mDrawUtilCanvas.drawLine(mCanvas, curObject.getStartpnt().x, curObject.getStartpnt().y, curObject.getEndpnt().x, curObject.getEndpnt().y, mDrawUtilCanvas.GetHighLightPaint());
            //Draw grip handles
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.LineStartPnt, curObject.getStartpnt()));
            // The GripHandle above keeps the world point; only the circle drawn here uses the
            // converted screen position.
            float x = mDrawUtilCanvas.WrldXtoScreen(curObject.getStartpnt().x);
            float y = mDrawUtilCanvas.WrldYtoScreen(curObject.getStartpnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());//Handle of move type
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.LineEndPnt, curObject.getEndpnt()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getEndpnt().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getEndpnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());//Handle of move type
            // The edit handle uses the cyan edit paint, both in the stored handle and in the drawn
            // circle, which is how it is told apart from the blue move handles on screen.
            mGriplist.add(new GripHandle(mDrawingObject, GetGripEditPaint(), GripUse.Edit, curObject.getMiddlepnt()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getMiddlepnt().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getMiddlepnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripEditPaint());//Handle of edit type
            //Draw dynamic text
            mDrawUtilCanvas.startPoint.x = curObject.getStartpnt().x;
            mDrawUtilCanvas.startPoint.y = curObject.getStartpnt().y;
            mDrawUtilCanvas.endPoint.x = curObject.getEndpnt().x;
            mDrawUtilCanvas.endPoint.y = curObject.getEndpnt().y;
            mDrawUtilCanvas.DrawDynamicInputLength(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
        }
        else if (mDrawingObject instanceof  ArcEnt)
        {
            // An arc gets a radius handle at the point halfway between its start and end angles, a
            // move handle at each end angle, and an edit handle at its center.
            ArcEnt curObject = (ArcEnt) mDrawingObject;
            // Highlight object
            mDrawUtilCanvas.drawArc(mCanvas, curObject.getCenter().x, curObject.getCenter().y, curObject.getRadius(), curObject.getStartang(), curObject.getEndang(), mDrawUtilCanvas.GetHighLightPaint());
            // Draw grip handles
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.ArcRadius, curObject.MiddleAngPnt()));
            float x = mDrawUtilCanvas.WrldXtoScreen(curObject.MiddleAngPnt().x);
            float y = mDrawUtilCanvas.WrldYtoScreen(curObject.MiddleAngPnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripPullPaint());
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.ArcStartAng, curObject.StartAngPnt()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.StartAngPnt().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.StartAngPnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.ArcEndAng, curObject.EndAngPnt()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.EndAngPnt().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.EndAngPnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            mGriplist.add(new GripHandle(mDrawingObject, GetGripEditPaint(), GripUse.Edit, curObject.getCenter()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getCenter().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getCenter().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripEditPaint());//Handle of edit type
            //Draw dynamic input text
            mDrawUtilCanvas.startPoint.x = curObject.getCenter().x;
            mDrawUtilCanvas.startPoint.y = curObject.getCenter().y;
            mDrawUtilCanvas.endPoint.x = curObject.MiddleAngPnt().x;
            mDrawUtilCanvas.endPoint.y = curObject.MiddleAngPnt().y;
            mDrawUtilCanvas.DrawDynamicInputRadius(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
        }
        else if (mDrawingObject instanceof  EllipseEnt)
        {
            // An ellipse gets green handles at the ends of both radii, move handles at its start
            // and end angle points, and an edit handle at its center.
            EllipseEnt curObject = (EllipseEnt) mDrawingObject;
            // Highlight object
            mDrawUtilCanvas.drawEllipse(mCanvas, curObject.getCenter().x, curObject.getCenter().y, curObject.getRadius1(), curObject.getRadius2(), curObject.getAngle(), curObject.getStartang(), curObject.getEndang(), mDrawUtilCanvas.GetHighLightPaint());
            // Draw grip handles
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.EllipseRadius1, curObject.Radius1Pnt()));
            float x = mDrawUtilCanvas.WrldXtoScreen(curObject.Radius1Pnt().x);
            float y = mDrawUtilCanvas.WrldYtoScreen(curObject.Radius1Pnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripPullPaint());
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.EllipseRadius2, curObject.Radius2Pnt()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.Radius2Pnt().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.Radius2Pnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripPullPaint());
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.EllipseStartAng, curObject.StartAngPnt()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.StartAngPnt().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.StartAngPnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.EllipseEndAng, curObject.EndAngPnt()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.EndAngPnt().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.EndAngPnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            mGriplist.add(new GripHandle(mDrawingObject, GetGripEditPaint(), GripUse.Edit, curObject.getCenter()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getCenter().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getCenter().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripEditPaint());//Draw edit type
            // Draw dynamic input text
            mDrawUtilCanvas.startPoint.x = curObject.getCenter().x;
            mDrawUtilCanvas.startPoint.y = curObject.getCenter().y;
            mDrawUtilCanvas.endPoint.x = curObject.Radius1Pnt().x;
            mDrawUtilCanvas.endPoint.y = curObject.Radius1Pnt().y;
            mDrawUtilCanvas.DrawDynamicInputRadius(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            mDrawUtilCanvas.startPoint.x = curObject.getCenter().x;
            mDrawUtilCanvas.startPoint.y = curObject.getCenter().y;
            mDrawUtilCanvas.endPoint.x = curObject.Radius2Pnt().x;
            mDrawUtilCanvas.endPoint.y = curObject.Radius2Pnt().y;
            mDrawUtilCanvas.DrawDynamicInputRadius(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
        }
        else if (mDrawingObject instanceof  TextEnt)
        {
            // Text gets move handles at its start and end points, a height handle above its
            // middle, and an edit handle at its center, followed by readouts of its width and
            // height.
            TextEnt curObject = (TextEnt) mDrawingObject;
            // Highlight object
            mDrawUtilCanvas.drawText(mCanvas, curObject.getmText(), curObject.getStartpnt().x, curObject.getStartpnt().y, curObject.getAngle(), curObject.getHighLightPaint(mDrawUtilCanvas.mViewScaleX));
            // Draw grip handles
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.TextStartPnt, curObject.getStartpnt()));
            float x = mDrawUtilCanvas.WrldXtoScreen(curObject.getStartpnt().x);
            float y = mDrawUtilCanvas.WrldYtoScreen(curObject.getStartpnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.TextEndPnt, curObject.getEndpnt()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getEndpnt().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getEndpnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            // calcMiddleUp runs right before getMiddleUp is read, and the same pairing holds for
            // calcCenter and calcLeftUp below; keep each calc call ahead of its getter when
            // reordering these steps.
            curObject.calcMiddleUp();
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.TextUpHight, curObject.getMiddleUp()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getMiddleUp().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getMiddleUp().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            curObject.calcCenter();
            mGriplist.add(new GripHandle(mDrawingObject, GetGripEditPaint(), GripUse.Edit, curObject.getCenterpnt()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getCenterpnt().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getCenterpnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripEditPaint());
            // First readout measures from the start point to the end point, the run of the text.
            mDrawUtilCanvas.startPoint.x = curObject.getStartpnt().x;
            mDrawUtilCanvas.startPoint.y = curObject.getStartpnt().y;
            mDrawUtilCanvas.endPoint.x = curObject.getEndpnt().x;
            mDrawUtilCanvas.endPoint.y = curObject.getEndpnt().y;
            mDrawUtilCanvas.DrawDynamicInputLength(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            // Second readout starts at the same start point but ends at the left-up corner, so it
            // measures the text height rather than its run.
            mDrawUtilCanvas.startPoint.x = curObject.getStartpnt().x;
            mDrawUtilCanvas.startPoint.y = curObject.getStartpnt().y;
            curObject.calcLeftUp();
            mDrawUtilCanvas.endPoint.x = curObject.getLeftUp().x;
            mDrawUtilCanvas.endPoint.y = curObject.getLeftUp().y;
            mDrawUtilCanvas.DrawDynamicInputLength(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
        }
        else if (mDrawingObject instanceof  PolyLineEnt)
        {
            // Draw grip handles
            PolyLineEnt curObject = (PolyLineEnt) mDrawingObject;
            // Highlight object
            mDrawUtilCanvas.drawPolyLine(mCanvas, curObject.getVertexlistCloud(), mDrawUtilCanvas.GetHighLightPaint());
            float x,y;
            // Each vertex i gets a move handle and a delete cross; each drawn segment after it
            // also gets an add handle and, for type 0 polylines, a line-or-bulge handle. An open
            // three-vertex type 0 polyline therefore yields 3 move, 3 delete, 2 add, 2 bulge and 1
            // edit handle, 11 in all.
            for(int i = 0; i < curObject.getVertexlist().size(); i++)
            {
                Vertex ver = (Vertex) curObject.getVertexlist().get(i);
                // Draw current point
                mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.PolyLineVertexPnt, ver.getmPnt(), i));
                x = mDrawUtilCanvas.WrldXtoScreen(ver.getmPnt().x);
                y = mDrawUtilCanvas.WrldYtoScreen(ver.getmPnt().y);
                mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
                // Draw forward to delete grip handles
                Point2D pntBtw = curObject.getPointBetweenVertex(i, mDrawUtilCanvas.DisScreenToDisWrld(mCanvasView.currDrawing.drawingSettings.GripHandleSize * 4));
                mGriplist.add(new GripHandle(mDrawingObject, GetGripDeletePaint(), GripUse.PolyLineVertexDelete, pntBtw, i));
                x = mDrawUtilCanvas.WrldXtoScreen(pntBtw.x);
                y = mDrawUtilCanvas.WrldYtoScreen(pntBtw.y);
                // The delete handle is drawn as an X: two diagonals across a square of side 2 ×
                // GripHandleSize centered on the point, using the red delete paint whose stroke
                // width sets the line thickness.
                mCanvas.drawLine(x - mCanvasView.currDrawing.drawingSettings.GripHandleSize, y - mCanvasView.currDrawing.drawingSettings.GripHandleSize, x + mCanvasView.currDrawing.drawingSettings.GripHandleSize, y + mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripDeletePaint());
                mCanvas.drawLine(x - mCanvasView.currDrawing.drawingSettings.GripHandleSize, y + mCanvasView.currDrawing.drawingSettings.GripHandleSize, x + mCanvasView.currDrawing.drawingSettings.GripHandleSize, y - mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripDeletePaint());
                // Draw bulge to add grip, opposite direction for inner forward bulge
                if (i!=(curObject.getVertexlist().size()-1) || ver.isClose() == true)//there are no add grip in undrawn side
                {
                    // The add handle sits near the segment's middle, offset by a negative
                    // two-grip-size distance, which puts it on the opposite side from the bulge
                    // handle built below with the positive offset, so the two never overlap.
                    Point2D pntMid = curObject.getPointMiddleVertex(i, -mDrawUtilCanvas.DisScreenToDisWrld(mCanvasView.currDrawing.drawingSettings.GripHandleSize *2) );
                    mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.PolyLineVertexAdd, pntMid, i));
                    x = mDrawUtilCanvas.WrldXtoScreen(pntMid.x);
                    y = mDrawUtilCanvas.WrldYtoScreen(pntMid.y);
                    mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripAddPaint());
                    // Grip handles
                    if (curObject.getType() == 0)   //only pull in line type of polyline entity
                    {
                        // Same middle-of-segment point as the add handle but with the positive
                        // offset, mirroring it across the segment.
                        pntMid = curObject.getPointMiddleVertex(i, mDrawUtilCanvas.DisScreenToDisWrld(mCanvasView.currDrawing.drawingSettings.GripHandleSize *2));
                        mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.PolyLineVertexLineOrBulge, pntMid, i));
                        x = mDrawUtilCanvas.WrldXtoScreen(pntMid.x);
                        y = mDrawUtilCanvas.WrldYtoScreen(pntMid.y);
                        mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripPullPaint());
                    }
                }
            }
            // The centroid edit handle is appended after all vertex handles, so where it overlaps
            // a vertex handle within search range the search picks the edit handle.
            mGriplist.add(new GripHandle(mDrawingObject, GetGripEditPaint(), GripUse.Edit, curObject.getCentroid()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getCentroid().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getCentroid().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripEditPaint());//handle of edit type
        }
        else if (mDrawingObject instanceof  RoomEnt)
        {
            // Draw grip handles
            RoomEnt curObject = (RoomEnt) mDrawingObject;
            // Highlight object
            mDrawUtilCanvas.drawPolyLine(mCanvas, curObject.polyLineEnt.getVertexlist(), mDrawUtilCanvas.GetHighLightPaint());
            float x,y;
            // Unlike the polyline branch, each drawn segment here gets a line-or-bulge handle
            // whatever the polyline's type.
            for(int i = 0; i < curObject.polyLineEnt.getVertexlist().size(); i++)
            {
                Vertex ver = (Vertex) curObject.polyLineEnt.getVertexlist().get(i);
                // Draw current point
                mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.RoomPolyLineVertexPnt, ver.getmPnt(), i));
                x = mDrawUtilCanvas.WrldXtoScreen(ver.getmPnt().x);
                y = mDrawUtilCanvas.WrldYtoScreen(ver.getmPnt().y);
                mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
                // Draw forward to delete grip handles
                Point2D pntBtw = curObject.polyLineEnt.getPointBetweenVertex(i, mDrawUtilCanvas.DisScreenToDisWrld(mCanvasView.currDrawing.drawingSettings.GripHandleSize * 4));
                mGriplist.add(new GripHandle(mDrawingObject, GetGripDeletePaint(), GripUse.RoomPolyLineVertexDelete, pntBtw, i));
                x = mDrawUtilCanvas.WrldXtoScreen(pntBtw.x);
                y = mDrawUtilCanvas.WrldYtoScreen(pntBtw.y);
                mCanvas.drawLine(x - mCanvasView.currDrawing.drawingSettings.GripHandleSize, y - mCanvasView.currDrawing.drawingSettings.GripHandleSize, x + mCanvasView.currDrawing.drawingSettings.GripHandleSize, y + mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripDeletePaint());
                mCanvas.drawLine(x - mCanvasView.currDrawing.drawingSettings.GripHandleSize, y + mCanvasView.currDrawing.drawingSettings.GripHandleSize, x + mCanvasView.currDrawing.drawingSettings.GripHandleSize, y - mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripDeletePaint());
                // Draw bulge to add grip, opposite direction for inner forward bulge
                // There is no add grip in undrawed side
                if (i!=(curObject.polyLineEnt.getVertexlist().size()-1) || ver.isClose() == true){
                    Point2D pntMid = curObject.polyLineEnt.getPointMiddleVertex(i, -mDrawUtilCanvas.DisScreenToDisWrld(mCanvasView.currDrawing.drawingSettings.GripHandleSize *2) );
                    mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.RoomPolyLineVertexAdd, pntMid, i));
                    x = mDrawUtilCanvas.WrldXtoScreen(pntMid.x);
                    y = mDrawUtilCanvas.WrldYtoScreen(pntMid.y);
                    mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripAddPaint());
                    // Grip handles
                    {
                        // Positive offset from the segment middle, the mirror of the add handle
                        // placed just above.
                        pntMid = curObject.polyLineEnt.getPointMiddleVertex(i, mDrawUtilCanvas.DisScreenToDisWrld(mCanvasView.currDrawing.drawingSettings.GripHandleSize *2));
                        mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.RoomPolyLineVertexLineOrBulge, pntMid, i));
                        x = mDrawUtilCanvas.WrldXtoScreen(pntMid.x);
                        y = mDrawUtilCanvas.WrldYtoScreen(pntMid.y);
                        mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripPullPaint());
                    }
                }
            }
            // Draw text block
            {
                // Corners of the room's text box; when calcTextExtend returns an empty list no
                // outline or corner handles are drawn.
                ArrayList<Vertex> tri = curObject.calcTextExtend();
                if (tri.size() > 0){
                    mDrawUtilCanvas.drawPolyLine(mCanvas, tri, mDrawUtilCanvas.GetHighLightPaint());
                    for(int i = 0; i < tri.size(); i++)
                    {
                        Vertex ver = tri.get(i);
                        // Draw current point
                        mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.RoomTextBoxPnt, ver.getmPnt(), i));
                        x = mDrawUtilCanvas.WrldXtoScreen(ver.getmPnt().x);
                        y = mDrawUtilCanvas.WrldYtoScreen(ver.getmPnt().y);
                        mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
                    }
                }
            }
            // Draw central handle for move room
            mGriplist.add(new GripHandle(mDrawingObject, GetGripEditPaint(), GripUse.Edit, curObject.polyLineEnt.getCentroid()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.polyLineEnt.getCentroid().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.polyLineEnt.getCentroid().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripEditPaint());//Handle of edit type
        }
        else if (mDrawingObject instanceof  DimensionEnt)
        {
            // Draw grip handles
            DimensionEnt curObject = (DimensionEnt) mDrawingObject;
            // Highlight entity
            mDrawUtilCanvas.drawDimensionHighlight(mCanvas, curObject.getDimPnt1(), curObject.getDimPnt2(), curObject.getDimPlacePnt(), curObject.getDimTextOverWrite(), curObject.getDimType(), curObject.getDimAng(), mCanvasView.currDrawing.drawingSettings.Unit, curObject.getDimensionStyle());
            // For getDimType() 5 or 6 the stored points are read as polar data: getDimPlacePnt()
            // is the center, getDimPnt1() holds two radii in x and y, and getDimPnt2() holds two
            // angles in degrees in x and y. Every handle position below is computed from these
            // values rather than read directly.
            if (curObject.getDimType() == 5 || curObject.getDimType() == 6) {
                //Draw grip for arc dimension
                // compute dimension #1 point
                double xp = curObject.getDimPlacePnt().x + curObject.getDimPnt1().y * Math.cos((float) Math.toRadians(curObject.getDimPnt2().x));
                double yp = curObject.getDimPlacePnt().y + curObject.getDimPnt1().y * Math.sin((float) Math.toRadians(curObject.getDimPnt2().x));
                Point2D dimPnt1 = new Point2D((float) xp, (float) yp);
                // compute deminsion #2 point
                xp = curObject.getDimPlacePnt().x + curObject.getDimPnt1().y * Math.cos((float) Math.toRadians(curObject.getDimPnt2().y));
                yp = curObject.getDimPlacePnt().y + curObject.getDimPnt1().y * Math.sin((float) Math.toRadians(curObject.getDimPnt2().y));
                Point2D dimPnt2 = new Point2D((float) xp, (float) yp);
                // compute place point for arc
                xp = curObject.getDimPlacePnt().x + curObject.getDimPnt1().x * Math.cos((float) Math.toRadians(curObject.getDimPnt2().x));
                yp = curObject.getDimPlacePnt().y + curObject.getDimPnt1().x * Math.sin((float) Math.toRadians(curObject.getDimPnt2().x));
                Point2D dimPlacePnt = new Point2D((float) xp, (float) yp);
                //compute dimension #1 for arc
                xp = curObject.getDimPlacePnt().x + curObject.getDimPnt1().x * Math.cos((float) Math.toRadians(curObject.getDimPnt2().x));
                yp = curObject.getDimPlacePnt().y + curObject.getDimPnt1().x * Math.sin((float) Math.toRadians(curObject.getDimPnt2().x));
                Point2D dimPnt1Arc = new Point2D((float) xp, (float) yp);
                //compute dimension #2 for arc
                xp = curObject.getDimPlacePnt().x + curObject.getDimPnt1().x * Math.cos((float) Math.toRadians(curObject.getDimPnt2().y));
                yp = curObject.getDimPlacePnt().y + curObject.getDimPnt1().x * Math.sin((float) Math.toRadians(curObject.getDimPnt2().y));
                Point2D dimPnt2Arc = new Point2D((float) xp, (float) yp);
                //Compute drag middle point for arc dimension
                Point2D dimMiddle = new Point2D((dimPnt1Arc.x + dimPnt2Arc.x) / 2f, (dimPnt1Arc.y + dimPnt2Arc.y) / 2f);
                // Draw drag handle points
                mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.DimensionPnt1Arc, dimPnt1));
                float x = mDrawUtilCanvas.WrldXtoScreen(dimPnt1.x);
                float y = mDrawUtilCanvas.WrldYtoScreen(dimPnt1.y);
                mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
                mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.DimensionPnt2Arc, dimPnt2));
                x = mDrawUtilCanvas.WrldXtoScreen(dimPnt2.x);
                y = mDrawUtilCanvas.WrldYtoScreen(dimPnt2.y);
                mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
                mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.DimensionPlacePntArc, dimPlacePnt));
                x = mDrawUtilCanvas.WrldXtoScreen(dimPlacePnt.x);
                y = mDrawUtilCanvas.WrldYtoScreen(dimPlacePnt.y);
                mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
                mGriplist.add(new GripHandle(mDrawingObject, GetGripEditPaint(), GripUse.Edit, dimMiddle));
                x = mDrawUtilCanvas.WrldXtoScreen(dimMiddle.x);
                y = mDrawUtilCanvas.WrldYtoScreen(dimMiddle.y);
                mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripEditPaint());//Handle of edit type
            }
            else {
                // Draw grip handle point
                mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.DimensionPnt1, curObject.getDimPnt1()));
                float x = mDrawUtilCanvas.WrldXtoScreen(curObject.getDimPnt1().x);
                float y = mDrawUtilCanvas.WrldYtoScreen(curObject.getDimPnt1().y);
                mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
                mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.DimensionPnt2, curObject.getDimPnt2()));
                x = mDrawUtilCanvas.WrldXtoScreen(curObject.getDimPnt2().x);
                y = mDrawUtilCanvas.WrldYtoScreen(curObject.getDimPnt2().y);
                mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
                mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.DimensionPlacePnt, curObject.getDimPlacePnt()));
                x = mDrawUtilCanvas.WrldXtoScreen(curObject.getDimPlacePnt().x);
                y = mDrawUtilCanvas.WrldYtoScreen(curObject.getDimPlacePnt().y);
                mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
                mGriplist.add(new GripHandle(mDrawingObject, GetGripEditPaint(), GripUse.Edit, curObject.getEditPnt()));
                x = mDrawUtilCanvas.WrldXtoScreen(curObject.getEditPnt().x);
                y = mDrawUtilCanvas.WrldYtoScreen(curObject.getEditPnt().y);
                mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripEditPaint());//Handle of edit type
            }
        }
        else if (mDrawingObject instanceof WallEnt) {
            // A wall is highlighted by its outline line and arc lists, and its centerline from
            // start to end is drawn too.
            WallEnt curObject = (WallEnt) mDrawingObject;
            mDrawUtilCanvas.drawWall(mCanvas, curObject.lineList, curObject.arcList, mDrawUtilCanvas.GetHighLightPaint());
            //Also highlight mid line
            mDrawUtilCanvas.drawLine(mCanvas, curObject.getStartpnt().x, curObject.getStartpnt().y, curObject.getEndpnt().x, curObject.getEndpnt().y, mDrawUtilCanvas.GetHighLightPaint());

             // Draw grip handles
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.WallStartPnt, curObject.getStartpnt()));
            float x = mDrawUtilCanvas.WrldXtoScreen(curObject.getStartpnt().x);
            float y = mDrawUtilCanvas.WrldYtoScreen(curObject.getStartpnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.WallEndPnt, curObject.getEndpnt()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getEndpnt().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getEndpnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            mGriplist.add(new GripHandle(mDrawingObject, GetGripEditPaint(), GripUse.Edit, curObject.getCentroid()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getCentroid().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getCentroid().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripEditPaint());//Handle of edit type
            // Draw dynamic input text
            mDrawUtilCanvas.startPoint.x = curObject.getStartpnt().x;
            mDrawUtilCanvas.startPoint.y = curObject.getStartpnt().y;
            mDrawUtilCanvas.endPoint.x = curObject.getEndpnt().x;
            mDrawUtilCanvas.endPoint.y = curObject.getEndpnt().y;
            mDrawUtilCanvas.DrawDynamicInputLength(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            // The width readout runs from the right side's start point to the point
            // getWallWidthPoint returns for it, drawn after the length readout.
            Point2D pright = curObject.getWallWidthPoint(curObject.getRightside().getStartpnt());
            mDrawUtilCanvas.startPoint.x = curObject.getRightside().getStartpnt().x;
            mDrawUtilCanvas.startPoint.y = curObject.getRightside().getStartpnt().y;
            mDrawUtilCanvas.endPoint.x = pright.x;
            mDrawUtilCanvas.endPoint.y = pright.y;
            mDrawUtilCanvas.DrawDynamicInputLength(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
        }
        else if (mDrawingObject instanceof DoorEnt) {
            // A door is highlighted by its own line and arc lists plus its start-to-end line.
            DoorEnt curObject = (DoorEnt) mDrawingObject;
            mDrawUtilCanvas.drawDoor(mCanvas, curObject.lineList, curObject.arcList, mDrawUtilCanvas.GetHighLightPaint());
            //Also highlight mid line
            mDrawUtilCanvas.drawLine(mCanvas, curObject.getStartpnt().x, curObject.getStartpnt().y, curObject.getEndpnt().x, curObject.getEndpnt().y, mDrawUtilCanvas.GetHighLightPaint());

            // Start and end handles
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.DoorStartPnt, curObject.getStartpnt()));
            float x = mDrawUtilCanvas.WrldXtoScreen(curObject.getStartpnt().x);
            float y = mDrawUtilCanvas.WrldYtoScreen(curObject.getStartpnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.DoorEndPnt, curObject.getEndpnt()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getEndpnt().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getEndpnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            // Mid point handle
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.DoorMove, curObject.getMiddlepnt()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getMiddlepnt().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getMiddlepnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            // Edit handle four grip sizes off the door line, beside the mid point handle
            Point2D editPnt = mathUtil.polar(curObject.getMiddlepnt(), mDrawUtilCanvas.DisScreenToDisWrld(mCanvasView.currDrawing.drawingSettings.GripHandleSize * 4), curObject.getAngle() + Math.PI / 2);
            mGriplist.add(new GripHandle(mDrawingObject, GetGripEditPaint(), GripUse.Edit, editPnt));
            x = mDrawUtilCanvas.WrldXtoScreen(editPnt.x);
            y = mDrawUtilCanvas.WrldYtoScreen(editPnt.y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripEditPaint());//Handle of edit type
            // Draw dynamic text
            mDrawUtilCanvas.startPoint.x = curObject.getStartpnt().x;
            mDrawUtilCanvas.startPoint.y = curObject.getStartpnt().y;
            mDrawUtilCanvas.endPoint.x = curObject.getEndpnt().x;
            mDrawUtilCanvas.endPoint.y = curObject.getEndpnt().y;
            mDrawUtilCanvas.DrawDynamicInputLength(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            // Draw minus distance of door with end of wall segment
            for (int i = 0; i < mCanvasView.currDrawing.Walllist.size(); i++)
            {
                WallEnt curwall = mCanvasView.currDrawing.Walllist.get(i);
                if (curwall.doorList.size() > 0)
                {
                    if (curwall.doorList.indexOf(curObject) > -1) {
                        WallEnt lwall = new WallEnt(curwall);
                        // Check distance of start point to door's start point and back path
                        double lp = Math.sqrt(mathUtil.linelen2(curwall.getStartpnt().x, curwall.getStartpnt().y, curObject.getStartpnt().x, curObject.getStartpnt().y));
                        double lp1 = Math.sqrt(mathUtil.linelen2(curwall.getStartpnt().x, curwall.getStartpnt().y, curObject.getEndpnt().x, curObject.getEndpnt().y));
                        // A tie, such as a door centered on a wall's start, takes this first
                        // branch.
                        if (lp <= lp1)
                        {
                            mDrawUtilCanvas.startPoint.x = curwall.getStartpnt().x;
                            mDrawUtilCanvas.startPoint.y = curwall.getStartpnt().y;
                            mDrawUtilCanvas.endPoint.x = curObject.getStartpnt().x;
                            mDrawUtilCanvas.endPoint.y = curObject.getStartpnt().y;
                            mDrawUtilCanvas.DrawDynamicInputLength(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicMinusPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
                            mDrawUtilCanvas.startPoint.x = curwall.getEndpnt().x;
                            mDrawUtilCanvas.startPoint.y = curwall.getEndpnt().y;
                            mDrawUtilCanvas.endPoint.x = curObject.getEndpnt().x;
                            mDrawUtilCanvas.endPoint.y = curObject.getEndpnt().y;
                            mDrawUtilCanvas.DrawDynamicInputLength(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicMinusPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
                        } else {
                            mDrawUtilCanvas.startPoint.x = curwall.getStartpnt().x;
                            mDrawUtilCanvas.startPoint.y = curwall.getStartpnt().y;
                            mDrawUtilCanvas.endPoint.x = curObject.getEndpnt().x;
                            mDrawUtilCanvas.endPoint.y = curObject.getEndpnt().y;
                            mDrawUtilCanvas.DrawDynamicInputLength(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicMinusPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
                            mDrawUtilCanvas.startPoint.x = curwall.getEndpnt().x;
                            mDrawUtilCanvas.startPoint.y = curwall.getEndpnt().y;
                            mDrawUtilCanvas.endPoint.x = curObject.getStartpnt().x;
                            mDrawUtilCanvas.endPoint.y = curObject.getStartpnt().y;
                            mDrawUtilCanvas.DrawDynamicInputLength(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicMinusPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
                        }
                    }
                }
            }
        }
        else if (mDrawingObject instanceof WindowEnt) {
            // A window is highlighted from its line list and gets move handles for both ends of
            // its first and second lines, three middle move handles and an edit handle.
            WindowEnt curObject = (WindowEnt) mDrawingObject;
            mDrawUtilCanvas.drawWindow(mCanvas, curObject.lineList, mDrawUtilCanvas.GetHighLightPaint());
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.WindowStartPnt, curObject.getStartpnt()));
            float x = mDrawUtilCanvas.WrldXtoScreen(curObject.getStartpnt().x);
            float y = mDrawUtilCanvas.WrldYtoScreen(curObject.getStartpnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.WindowEndPnt, curObject.getEndpnt()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getEndpnt().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getEndpnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            // Add two handles for second line of window
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.WindowStartSecondPnt, curObject.getStartpntSecond()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getStartpntSecond().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getStartpntSecond().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.WindowEndSecondPnt, curObject.getEndpntSecond()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getEndpntSecond().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getEndpntSecond().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            // Mid point handle
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.WindowMove, curObject.getMiddlepnt()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getMiddlepnt().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getMiddlepnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            // Start and end handle
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.WindowMoveStart, curObject.getMiddlepntStart()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getMiddlepntStart().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getMiddlepntStart().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            mGriplist.add(new GripHandle(mDrawingObject, GetGripMovePaint(), GripUse.WindowMoveEnd, curObject.getMiddlepntEnd()));
            x = mDrawUtilCanvas.WrldXtoScreen(curObject.getMiddlepntEnd().x);
            y = mDrawUtilCanvas.WrldYtoScreen(curObject.getMiddlepntEnd().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripMovePaint());
            // Edit handle four grip sizes off the window line, beside the mid point handle
            Point2D editPnt = mathUtil.polar(curObject.getMiddlepnt(), mDrawUtilCanvas.DisScreenToDisWrld(mCanvasView.currDrawing.drawingSettings.GripHandleSize * 4), curObject.getAngle() + Math.PI / 2);
            mGriplist.add(new GripHandle(mDrawingObject, GetGripEditPaint(), GripUse.Edit, editPnt));
            x = mDrawUtilCanvas.WrldXtoScreen(editPnt.x);
            y = mDrawUtilCanvas.WrldYtoScreen(editPnt.y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripEditPaint());//Handle of edit type
            // Draw dynamic text
            mDrawUtilCanvas.startPoint.x = curObject.getStartpnt().x;
            mDrawUtilCanvas.startPoint.y = curObject.getStartpnt().y;
            mDrawUtilCanvas.endPoint.x = curObject.getEndpnt().x;
            mDrawUtilCanvas.endPoint.y = curObject.getEndpnt().y;
            mDrawUtilCanvas.DrawDynamicInputLength(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
            // Draw minus distance of window with end of wall segment
            for (int i = 0; i < mCanvasView.currDrawing.Walllist.size(); i++)
            {
                WallEnt curwall = mCanvasView.currDrawing.Walllist.get(i);
                if (curwall.windowList.size() > 0)
                {
                    if (curwall.windowList.indexOf(curObject) > -1) {
                        // Check distance of two perpendiculars from wall end points
                        Point2D pEnd = curwall.getStartpnt();
                        Point2D pCurve = mathUtil.polar(pEnd, mathUtil.hundred, curwall.getAngle() + (Math.PI / 2));
                        // pi1 is where the window's line meets that perpendicular, so measuring
                        // from it gives a distance along the window line even when the window is
                        // offset from the wall's centerline.
                        Point2D pi1 = mathUtil.intersectLineLine(curObject.getStartpnt(), curObject.getEndpnt(), curwall.getStartpnt(), pCurve);
                        pEnd = curwall.getEndpnt();
                        pCurve = mathUtil.polar(pEnd, mathUtil.hundred, curwall.getAngle() + (Math.PI / 2));
                        // pi2 is the same projection for the wall's end point. For wall
                        // (0,0)-(10,0) and window (2,0.5)-(5,0.5), pi1 = (0,0.5) and pi2 =
                        // (10,0.5).
                        Point2D pi2 = mathUtil.intersectLineLine(curObject.getStartpnt(), curObject.getEndpnt(), curwall.getEndpnt(), pCurve);
                        // Draw distance
                        double lp = Math.sqrt(mathUtil.linelen2(pi1.x, pi1.y, curObject.getStartpnt().x, curObject.getStartpnt().y));
                        double lp1 = Math.sqrt(mathUtil.linelen2(pi1.x, pi1.y, curObject.getEndpnt().x, curObject.getEndpnt().y));
                        // Continuing the example: lp = 2 and lp1 = 5, so this branch draws pi1 to
                        // the window start (2) and pi2 to the window end (5).
                        if (lp <= lp1)
                        {
                            mDrawUtilCanvas.startPoint.x = pi1.x;
                            mDrawUtilCanvas.startPoint.y = pi1.y;
                            mDrawUtilCanvas.endPoint.x = curObject.getStartpnt().x;
                            mDrawUtilCanvas.endPoint.y = curObject.getStartpnt().y;
                            mDrawUtilCanvas.DrawDynamicInputLength(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicMinusPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
                            mDrawUtilCanvas.startPoint.x = pi2.x;
                            mDrawUtilCanvas.startPoint.y = pi2.y;
                            mDrawUtilCanvas.endPoint.x = curObject.getEndpnt().x;
                            mDrawUtilCanvas.endPoint.y = curObject.getEndpnt().y;
                            mDrawUtilCanvas.DrawDynamicInputLength(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicMinusPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
                        } else {
                            mDrawUtilCanvas.startPoint.x = pi1.x;
                            mDrawUtilCanvas.startPoint.y = pi1.y;
                            mDrawUtilCanvas.endPoint.x = curObject.getEndpnt().x;
                            mDrawUtilCanvas.endPoint.y = curObject.getEndpnt().y;
                            mDrawUtilCanvas.DrawDynamicInputLength(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicMinusPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
                            mDrawUtilCanvas.startPoint.x = pi2.x;
                            mDrawUtilCanvas.startPoint.y = pi2.y;
                            mDrawUtilCanvas.endPoint.x = curObject.getStartpnt().x;
                            mDrawUtilCanvas.endPoint.y = curObject.getStartpnt().y;
                            mDrawUtilCanvas.DrawDynamicInputLength(mCanvas, mCanvasView.currDrawing.drawingSettings.Unit, mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicMinusPaint(), mCanvasView.currDrawing.drawingSettings.GetDefaultDynamicTextPaint());
                        }
                    }
                }
            }
        }else if (mDrawingObject instanceof  InsertEnt)
        {
            // Display block into specified transform location
            InsertEnt curObject = (InsertEnt) mDrawingObject;
            // The block's content comes from the drawing's symbol lookup; when it returns null
            // nothing is drawn for the block, but the insert point handle is still added.
            Drawing blockDrawing = mCanvasView.currDrawing.GetSymbol(curObject);
            if (blockDrawing != null) {
                // Create a scale point that first scale then rotate during draw block
                Mat4x4 matP = new Mat4x4();
                matP.setscale(curObject.getScale().x, curObject.getScale().y, 1);
                matP.catrotate(matP, curObject.getRotation(), 2);
                matP.cattran(matP, curObject.getInsertpnt().x, curObject.getInsertpnt().y, 0);
                mCanvasView.drawDrawing(mCanvas, blockDrawing, matP, true);
            }
            // Draw grip handles
            mGriplist.add(new GripHandle(mDrawingObject, GetGripEditPaint(), GripUse.Edit, curObject.getInsertpnt()));
            float x = mDrawUtilCanvas.WrldXtoScreen(curObject.getInsertpnt().x);
            float y = mDrawUtilCanvas.WrldYtoScreen(curObject.getInsertpnt().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripEditPaint());//归为编辑类型，用于移动块
        }
        else if (mDrawingObject instanceof ImageEnt)
        {
            // An image is highlighted from its snap point list and gets only an edit handle at the
            // centroid of its border.
            ImageEnt curObject = (ImageEnt) mDrawingObject;
            // image PDF object
            mDrawUtilCanvas.drawImage(mCanvas, curObject.getPdfSnapList(), mDrawUtilCanvas.GetHighLightPaint());
            mGriplist.add(new GripHandle(mDrawingObject, GetGripEditPaint(), GripUse.Edit, curObject.getBorder().getCentroid()));
            float x = mDrawUtilCanvas.WrldXtoScreen(curObject.getBorder().getCentroid().x);
            float y = mDrawUtilCanvas.WrldYtoScreen(curObject.getBorder().getCentroid().y);
            mCanvas.drawCircle(x, y, mCanvasView.currDrawing.drawingSettings.GripHandleSize, GetGripEditPaint());
        }
    }

    /**
     * p is compared with each handle's world position, so it and mindis are in world units; x and
     * y are used only to place the search mark. A handle is taken only when its distance is
     * strictly below mindis.
     */
    public GripHandle SearchNearestGriphandle(Point2D p, float x, float y, double mindis)
    {
        // Search grip within mindis of the point; the last one found wins
        int i, size1;
        GripHandle foundgrip = null;
        if(mGriplist!=null){
            size1 = mGriplist.size();
            // Every handle is checked and each match overwrites the previous one, so the result is
            // the last matching handle in list order, not the closest. Two handles 1 and 3 units
            // away with mindis 5 return whichever was added later.
            for(i=0;i<size1;i++){
                GripHandle curgrip = mGriplist.get(i);
                double dis = Math.sqrt(mathUtil.linelen2(curgrip.mPos.x, curgrip.mPos.y, p.x, p.y));
                if(dis<mindis){
                    foundgrip = curgrip;
                }
            }
            // Nothing is drawn and the hint is untouched when no handle is within range.
            if(foundgrip!=null){
                float fx =mDrawUtilCanvas.WrldXtoScreen(foundgrip.mPos.x);
                float fy = mDrawUtilCanvas.WrldYtoScreen(foundgrip.mPos.y);
                //Draw paint on screen
                mCanvas.drawCircle(mDrawUtilCanvas.WrldXtoScreen(x), mDrawUtilCanvas.WrldYtoScreen(y), mCanvasView.currDrawing.drawingSettings.SearchRadius, mDrawUtilCanvas.GetMarkPaint());//searching mark
                mCanvas.drawCircle(fx, fy, mCanvasView.currDrawing.drawingSettings.GripHandleSize*2, foundgrip.mPaint);//highlighted grip handle
                // display hint for user
                if (foundgrip.mGripUse == GripUse.Edit) {
                    mCanvasView.hintTv.setText("edit entity");
                } else if (foundgrip.mGripUse == GripUse.LineStartPnt) {
                    mCanvasView.hintTv.setText("move line start point");
                } else if (foundgrip.mGripUse == GripUse.LineEndPnt) {
                    mCanvasView.hintTv.setText("move line end point");
                } else if (foundgrip.mGripUse == GripUse.ArcStartAng) {
                    mCanvasView.hintTv.setText("move arc start angle");
                } else if (foundgrip.mGripUse == GripUse.ArcEndAng) {
                    mCanvasView.hintTv.setText("move arc end angle");
                } else if (foundgrip.mGripUse == GripUse.ArcRadius) {
                    mCanvasView.hintTv.setText("move arc radius");
                } else if (foundgrip.mGripUse == GripUse.EllipseStartAng) {
                    mCanvasView.hintTv.setText("move ellipse start angle");
                } else if (foundgrip.mGripUse == GripUse.EllipseEndAng) {
                    mCanvasView.hintTv.setText("move ellipse end angle");
                } else if (foundgrip.mGripUse == GripUse.EllipseAngle) {
                    mCanvasView.hintTv.setText("move ellipse angle");
                } else if (foundgrip.mGripUse == GripUse.EllipseRadius1) {
                    mCanvasView.hintTv.setText("move Ellipse radius1");
                } else if (foundgrip.mGripUse == GripUse.EllipseRadius2) {
                    mCanvasView.hintTv.setText("move Ellipse radius2");
                } else if (foundgrip.mGripUse == GripUse.TextStartPnt) {
                    mCanvasView.hintTv.setText("move text point");
                } else if (foundgrip.mGripUse == GripUse.TextEndPnt) {
                    mCanvasView.hintTv.setText("move text point");
                } else if (foundgrip.mGripUse == GripUse.TextUpHight) {
                    mCanvasView.hintTv.setText("move text height");
                } else if (foundgrip.mGripUse == GripUse.PolyLineVertexPnt) {
                    mCanvasView.hintTv.setText("move polyline point");
                } else if (foundgrip.mGripUse == GripUse.PolyLineVertexAdd) {
                    mCanvasView.hintTv.setText("add polyline point");
                } else if (foundgrip.mGripUse == GripUse.PolyLineVertexDelete) {
                    mCanvasView.hintTv.setText("delete polyline point");
                } else if (foundgrip.mGripUse == GripUse.PolyLineVertexLineOrBulge) {
                    // The stored vertex index selects the vertex, and a bulge of 0 means its
                    // segment is straight, so the hint offers turning it into a bulge; any other
                    // bulge offers turning it back into a line.
                    if (mDrawingObject instanceof PolyLineEnt) {
                        Vertex ver = (Vertex) ((PolyLineEnt) mDrawingObject).getVertexlist().get(foundgrip.mVertexInd);
                        if (ver.getmBulge() == 0)
                            mCanvasView.hintTv.setText("line to bulge");
                        else
                            mCanvasView.hintTv.setText("bulge to line");
                    }
                } else if (foundgrip.mGripUse == GripUse.RoomPolyLineVertexPnt) {
                    mCanvasView.hintTv.setText("move room point");
                } else if (foundgrip.mGripUse == GripUse.RoomTextBoxPnt) {
                    mCanvasView.hintTv.setText("move room text");
                } else if (foundgrip.mGripUse == GripUse.RoomPolyLineVertexAdd) {
                    mCanvasView.hintTv.setText("add room point");
                } else if (foundgrip.mGripUse == GripUse.RoomPolyLineVertexDelete) {
                    mCanvasView.hintTv.setText("delete room point");
                } else if (foundgrip.mGripUse == GripUse.RoomPolyLineVertexLineOrBulge) {
                    if (mDrawingObject instanceof RoomEnt) {
                        // Same check as for polylines, but the vertex comes from the room's inner
                        // polyline.
                        Vertex ver = (Vertex) ((RoomEnt) mDrawingObject).polyLineEnt.getVertexlist().get(foundgrip.mVertexInd);
                        if (ver.getmBulge() == 0)
                            mCanvasView.hintTv.setText("line to bulge");
                        else
                            mCanvasView.hintTv.setText("bulge to line");
                    }
                } else if (foundgrip.mGripUse == GripUse.DimensionPnt1 || foundgrip.mGripUse == GripUse.DimensionPnt2) {
                    mCanvasView.hintTv.setText("move dimension point");
                } else if (foundgrip.mGripUse == GripUse.DimensionPlacePnt) {
                    mCanvasView.hintTv.setText("place dimension");
                }else if (foundgrip.mGripUse == GripUse.WallStartPnt) {
                    mCanvasView.hintTv.setText("move wall start point");
                }else if (foundgrip.mGripUse == GripUse.WallEndPnt) {
                    mCanvasView.hintTv.setText("move wall end point");
                }else if (foundgrip.mGripUse == GripUse.DoorStartPnt) {
                    mCanvasView.hintTv.setText("move door start point");
                }else if (foundgrip.mGripUse == GripUse.DoorEndPnt) {
                    mCanvasView.hintTv.setText("move door end point");
                }else if (foundgrip.mGripUse == GripUse.DoorMove) {
                    mCanvasView.hintTv.setText("move door");
                }else if (foundgrip.mGripUse == GripUse.WindowStartPnt) {
                    mCanvasView.hintTv.setText("move window start point");
                }else if (foundgrip.mGripUse == GripUse.WindowEndPnt) {
                    mCanvasView.hintTv.setText("move window end point");
                }else if (foundgrip.mGripUse == GripUse.WindowStartSecondPnt) {
                    mCanvasView.hintTv.setText("move window start point");
                }else if (foundgrip.mGripUse == GripUse.WindowEndSecondPnt) {
                    mCanvasView.hintTv.setText("move window end point");
                }else if (foundgrip.mGripUse == GripUse.WindowMove) {
                    mCanvasView.hintTv.setText("move window");
                }else if (foundgrip.mGripUse == GripUse.WindowMoveStart) {
                    mCanvasView.hintTv.setText("move window start line");
                }else if (foundgrip.mGripUse == GripUse.WindowMoveEnd) {
                    mCanvasView.hintTv.setText("move window end line");
                }

            }
        }
        return foundgrip;
    }

    /**
     * Each call returns a new Paint, so every handle holds its own instance. Move handles are
     * blue, pull and add handles green, edit handles cyan and delete handles red; all use fill
     * style and stroke width 3, which sets the thickness of the delete cross lines.
     */
    public Paint GetGripMovePaint()
    {
        // Grip handle paint for move
        Paint vPaint = new Paint();
        vPaint.setAntiAlias(true);
        vPaint.setColor(Color.BLUE);
        vPaint.setStyle(Paint.Style.FILL);
        vPaint.setStrokeJoin(Paint.Join.MITER);
        vPaint.setStrokeWidth(3);
        return vPaint;
    }
    public Paint GetGripPullPaint()
    {//draw paint for pull type grip handle
        Paint vPaint = new Paint();
        vPaint.setAntiAlias(true);
        vPaint.setColor(Color.GREEN);
        vPaint.setStyle(Paint.Style.FILL);
        vPaint.setStrokeJoin(Paint.Join.MITER);
        vPaint.setStrokeWidth(3);
        return vPaint;
    }
    public Paint GetGripEditPaint()
    {
        // Grip handle paint for edit
        Paint vPaint = new Paint();
        vPaint.setAntiAlias(true);
        vPaint.setColor(Color.CYAN);
        vPaint.setStyle(Paint.Style.FILL);
        vPaint.setStrokeJoin(Paint.Join.MITER);
        vPaint.setStrokeWidth(3);
        return vPaint;
    }
    /**
     * Same color and settings as the pull paint, so add and bulge handles look alike on screen and
     * are told apart only by which side of the segment they sit on.
     */
    public Paint GetGripAddPaint()
    {//draw paint for add type grip handle
        Paint vPaint = new Paint();
        vPaint.setAntiAlias(true);
        vPaint.setColor(Color.GREEN);
        vPaint.setStyle(Paint.Style.FILL);
        vPaint.setStrokeJoin(Paint.Join.MITER);
        vPaint.setStrokeWidth(3);
        return vPaint;
    }
    public Paint GetGripDeletePaint()
    {//draw paint for delete type grip handle
        Paint vPaint = new Paint();
        vPaint.setAntiAlias(true);
        vPaint.setColor(Color.RED);
        vPaint.setStyle(Paint.Style.FILL);
        vPaint.setStrokeJoin(Paint.Join.MITER);
        vPaint.setStrokeWidth(3);
        return vPaint;
    }
    /**
     * Tags each handle with what it stands for; the constructor sets it for every handle, and
     * SearchNearestGriphandle picks the hint text from it. The Room-prefixed values mirror the
     * PolyLine ones for a room's outline, and Edit marks the single cyan handle of each entity.
     */
    public enum GripUse{
        LineStartPnt,
        LineEndPnt,
        ArcRadius,
        ArcStartAng,
        ArcEndAng,
        PolyLineVertexPnt,
        PolyLineVertexDelete,
        EllipseRadius1,
        EllipseRadius2,
        EllipseStartAng,
        EllipseEndAng,
        EllipseAngle,
        PolyLineVertexAdd,
        PolyLineVertexLineOrBulge,
        TextStartPnt,
        TextEndPnt,
        TextUpHight,
        TextDownHight,
        RoomPolyLineVertexPnt,
        RoomPolyLineVertexDelete,
        RoomPolyLineVertexAdd,
        RoomPolyLineVertexLineOrBulge,
        RoomTextBoxPnt,
        DimensionPnt1,
        DimensionPnt2,
        DimensionPlacePnt,
        DimensionPnt1Arc,
        DimensionPnt2Arc,
        DimensionPlacePntArc,
        WallStartPnt,
        WallEndPnt,
        DoorStartPnt,
        DoorEndPnt,
        DoorMove,
        WindowStartPnt,
        WindowEndPnt,
        WindowStartSecondPnt,
        WindowEndSecondPnt,
        WindowMove,
        WindowMoveStart,
        WindowMoveEnd,
        Edit
    }
}
