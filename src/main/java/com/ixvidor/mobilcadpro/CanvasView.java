package com.ixvidor.mobilcadpro;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.albetix.ArcEnt;
import com.albetix.DimensionEnt;
import com.albetix.DoorEnt;
import com.albetix.DrawUtilCanvas;
import com.albetix.Drawing;
import com.albetix.EllipseEnt;
import com.albetix.ImageEnt;
import com.albetix.InsertEnt;
import com.albetix.LineEnt;
import com.albetix.LineStyle;
import com.albetix.Mat4x4;
import com.albetix.Point2D;
import com.albetix.PolyLineEnt;
import com.albetix.RoomEnt;
import com.albetix.TextEnt;
import com.albetix.Vertex;
import com.albetix.WallEnt;
import com.albetix.WindowEnt;

import java.util.ArrayList;

/**
 * The drawing view of the main screen. The drawing is rendered into mBitmap through mCanvas,
 * which carries the pan (mPanX, mPanY) as a translation, so drawUtilCanvas keeps its offsets at 0
 * and its world/screen conversions stay exact, also for printing. A view pixel (x, y) is the world
 * point (drawUtilCanvas.ScreenToWrldX(x - mPanX), drawUtilCanvas.ScreenToWrldY(y - mPanY)).
 */
public class CanvasView extends View {

    public enum Status {
        FileNewFileSaveAs, FileLoad, FileSave, FileSaveAs, FileSaveAsDxf,
        ViewMove, ViewZoom, ViewOrigin,
        CreateLine, CreateCircle, CreateArc, CreateEllipse, CreateText,
        CreatePolyLine, CreatePolyLineLine, CreatePolyLineRect, CreatePolyLineCloud, CreatePolyLineArc, CreatePolyLineArcBulge, PolyLineAddVoid,
        CreateDimension, CreateDimensionArcSelect, CreateDimensionRadialSelect, CreateDimensionAngleSelect,
        CreateSymbol, CreateSymbolSelect, CreateSymbolPlace,
        CreateWall, CreateWallPolygon, CreateDoor, CreateWindow,
        CreateRoomContour, CreateRoomRect, CreateRoomPolygon, CreateRoomPointLine, CreateRoomArc, CreateRoomArcBulge, RoomAddVoid,
        CreateMeasure,
        StatusMoveCopy, StatusMoveCopySelect, StatusRotateCopy, StatusRotateCopySelect, StatusMirrorCopy, StatusMirrorCopySelect,
        StatusTrimmen, StatusSelect, StatusSelectRegion, StatusSelectGriphandle, GriphandleMove, GriphandleAdd,
        StatusDelete, StatusPipette, StatusLength
    }

    public Status status = Status.ViewMove;
    // status in force before select mode was entered
    public Status statusSelect;

    // replaced by the activity (New, Load): always read through these fields
    public Drawing currDrawing;
    public UndoManager undoManager;
    public DrawUtilCanvas drawUtilCanvas;
    public Convert convert;
    // object the field row edits: GripHandle, LineEnt, ArcEnt, EllipseEnt, PolyLineEnt, or Point2D (first point in drawUtilCanvas.startPoint)
    public Object CurrDrawingObject;
    public boolean SearchSecondPoint = false;

    public Bitmap mBitmap;
    public FragmentManager fragmentManager;

    public PolyLineEnt polyLineEnt;
    public RoomEnt roomEnt;
    public TextEnt textEnt;
    public Drawing symDrawing;
    // grips shown in grip mode; render() draws them again for gripHandles.mDrawingObject
    private GripHandles gripHandles;

    public TextView hintTv;
    public ImageButton setBtn;
    public Drawable setBtnDrawable;
    public ImageButton undoBtn, redoBtn;
    public EditText koordXBtn, koordYBtn, lengthBtn, angBtn, endAngBtn, rad1Btn, rad2Btn;
    public TextView koordXtv, koordYtv, lengthtv, angtv, endAngtv, rad1tv, rad2tv;

    // canvas on mBitmap, translated by the pan
    private Canvas mCanvas;
    // view scale (pixels per world unit) and pan (pixels)
    private float mScale = 1f;
    private float mPanX = 0f;
    private float mPanY = 0f;

    private Drawing mShownDrawing;
    private UndoManager mShownUndoManager;
    private float mDownX, mDownY, mLastX, mLastY;
    private float mPinchDist = 0f;
    private boolean mPinched = false;

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        currDrawing = new Drawing();
        undoManager = new UndoManager(currDrawing.drawingSettings.UndoSteps);
        currDrawing.drawingSettings.GetDrawingSettings(context);
        drawUtilCanvas = new DrawUtilCanvas();
        drawUtilCanvas.startPoint = new PointF();
        drawUtilCanvas.endPoint = new PointF();
        // GetPaint and DrawRelativDynamicInput read mHighLightPaint
        drawUtilCanvas.GetHighLightPaint();
        convert = new Convert();
        roomEnt = new RoomEnt(-1, new ArrayList<Vertex>(), currDrawing.activeLayer, currDrawing.drawingSettings.GetCurrentLineStyle());
    }

    // ------------------------------------------------------------------------------------------
    // view and rendering
    // ------------------------------------------------------------------------------------------

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0)
            return;
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        if (oldw == 0 || oldh == 0)
            drawOrigin();
        else
            refreshDrawing();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // New, Load and the PDF page replace the drawing or the undo manager without a redraw
        if (currDrawing != mShownDrawing || undoManager != mShownUndoManager)
            drawOrigin();
        if (mBitmap != null)
            canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // back from another screen: layers, snap or save may have changed the drawing in place
        if (hasWindowFocus) {
            if (currDrawing != mShownDrawing || undoManager != mShownUndoManager)
                drawOrigin();
            else
                refreshDrawing();
        }
    }

    /** Size and scale of this view into drawUtilCanvas (printing changes them). */
    private void applyView() {
        drawUtilCanvas.setScreenSize(getWidth(), getHeight());
        drawUtilCanvas.setViewScale(mScale, mScale);
    }

    /** World point under the view pixel (x, y). */
    public Point2D screenToWorld(float x, float y) {
        applyView();
        return new Point2D(drawUtilCanvas.ScreenToWrldX(x - mPanX), drawUtilCanvas.ScreenToWrldY(y - mPanY));
    }

    /** Scale and pan so that the world box is centred and fits by ratio. */
    private void fitView(float minX, float minY, float maxX, float maxY, float ratio) {
        applyView();
        drawUtilCanvas.calcViewScale(minX, minY, maxX, maxY, ratio);
        mScale = drawUtilCanvas.mViewScaleX;
        mPanX = getWidth() / 2f - (minX + maxX) / 2f * mScale;
        mPanY = (minY + maxY) / 2f * mScale - getHeight() / 2f;
    }

    /** Changes the scale by factor, keeping the world point under (x, y) in place. */
    private void zoomAt(float x, float y, float factor) {
        Point2D p = screenToWorld(x, y);
        mScale *= factor;
        mPanX = x - p.x * mScale;
        mPanY = y - getHeight() + p.y * mScale;
    }

    /** Shows the origin and the extents of the drawing. */
    public void drawOrigin() {
        currDrawing.RecalcMinMax();
        if (getWidth() > 0 && getHeight() > 0)
            fitView(currDrawing.MinPnt.x, currDrawing.MinPnt.y, currDrawing.MaxPnt.x, currDrawing.MaxPnt.y, 0.9f);
        refreshDrawing();
    }

    /** Rebuilds extents, grid and search list of currDrawing and renders it. */
    public void refreshDrawing() {
        currDrawing.RecalcMinMax();
        currDrawing.BuildSearchEntList();
        render();
    }

    /** Renders currDrawing, its selection and grips into mBitmap. */
    private void render() {
        mShownDrawing = currDrawing;
        mShownUndoManager = undoManager;
        if (mCanvas == null)
            return;
        applyView();
        mCanvas.setMatrix(null);
        mCanvas.drawColor(Color.WHITE);
        mCanvas.translate(mPanX, mPanY);
        float s = drawUtilCanvas.mViewScaleX;
        if (currDrawing.drawingSettings.isGridOn()) {
            for (int i = 0; i < currDrawing.GridLinelist.size(); i++) {
                LineEnt l = currDrawing.GridLinelist.get(i);
                if (l.getLayer().isVisible())
                    drawUtilCanvas.drawLine(mCanvas, l.getStartpnt().x, l.getStartpnt().y, l.getEndpnt().x, l.getEndpnt().y, l.getStyle().getPaint(currDrawing, s));
            }
        }
        for (int i = 0; i < currDrawing.ConstructionLinelist.size(); i++) {
            LineEnt l = currDrawing.ConstructionLinelist.get(i);
            drawUtilCanvas.drawLine(mCanvas, l.getStartpnt().x, l.getStartpnt().y, l.getEndpnt().x, l.getEndpnt().y, l.getStyle().getPaint(currDrawing, s));
        }
        Mat4x4 mat = new Mat4x4();
        mat.setident();
        drawDrawing(mCanvas, currDrawing, mat, false);
        for (int i = 0; i < currDrawing.SelectEntList.size(); i++)
            drawEntity(mCanvas, currDrawing, currDrawing.SelectEntList.get(i), true);
        if (gripHandles != null && (status == Status.StatusSelectGriphandle || status == Status.GriphandleMove || status == Status.GriphandleAdd))
            gripHandles = new GripHandles(this, mCanvas, drawUtilCanvas, gripHandles.mDrawingObject);
        invalidate();
    }

    /** Draws every visible entity of drawing, transformed by mat (world to world). */
    public void drawDrawing(Canvas canvas, Drawing drawing, Mat4x4 mat, boolean highlight) {
        canvas.save();
        if (!mat.isident()) {
            // screen matrix of mat: to world, mat, back to screen
            Matrix m = new Matrix();
            m.setValues(new float[]{mat.m[0][0], mat.m[1][0], mat.m[3][0], mat.m[0][1], mat.m[1][1], mat.m[3][1], 0, 0, 1});
            Matrix toScreen = new Matrix();
            toScreen.setValues(new float[]{drawUtilCanvas.mViewScaleX, 0, drawUtilCanvas.mOffsetX, 0, -drawUtilCanvas.mViewScaleY, drawUtilCanvas.mHeight + drawUtilCanvas.mOffsetY, 0, 0, 1});
            Matrix toWorld = new Matrix();
            toScreen.invert(toWorld);
            m.preConcat(toWorld);
            m.postConcat(toScreen);
            canvas.concat(m);
        }
        if (drawing.imageEnt.getBorder() != null && drawing.imageEnt.getBitmapString().length() > 0)
            drawEntity(canvas, drawing, drawing.imageEnt, highlight);
        drawList(canvas, drawing, drawing.Roomlist, highlight);
        drawList(canvas, drawing, drawing.Walllist, highlight);
        drawList(canvas, drawing, drawing.PolyLinelist, highlight);
        drawList(canvas, drawing, drawing.Arclist, highlight);
        drawList(canvas, drawing, drawing.Ellipselist, highlight);
        drawList(canvas, drawing, drawing.Linelist, highlight);
        drawList(canvas, drawing, drawing.Textlist, highlight);
        drawList(canvas, drawing, drawing.Dimensionlist, highlight);
        drawList(canvas, drawing, drawing.Insertlist, highlight);
        canvas.restore();
    }

    private void drawList(Canvas canvas, Drawing drawing, ArrayList<?> list, boolean highlight) {
        for (int i = 0; i < list.size(); i++)
            drawEntity(canvas, drawing, list.get(i), highlight);
    }

    /** Draws one entity in its style, or in the highlight paint. */
    private void drawEntity(Canvas c, Drawing dwg, Object obj, boolean hl) {
        float s = drawUtilCanvas.mViewScaleX;
        if (obj instanceof LineEnt) {
            LineEnt e = (LineEnt) obj;
            if (e.getLayer().isVisible())
                drawUtilCanvas.drawLine(c, e.getStartpnt().x, e.getStartpnt().y, e.getEndpnt().x, e.getEndpnt().y, hl ? drawUtilCanvas.GetHighLightPaint() : e.getStyle().getPaint(dwg, s));
        } else if (obj instanceof ArcEnt) {
            ArcEnt e = (ArcEnt) obj;
            LineStyle st = e.getStyle();
            if (!e.getLayer().isVisible())
                return;
            if (hl)
                drawUtilCanvas.drawArc(c, e.getCenter().x, e.getCenter().y, e.getRadius(), e.getStartang(), e.getEndang(), drawUtilCanvas.GetHighLightPaint());
            else if (e.isCircle())
                drawUtilCanvas.drawCircle(c, e.getCenter().x, e.getCenter().y, e.getRadius(), isFill(st), isHatch(st), st.isFilledWithBorder(), st.getPaintFill(), hatchPaint(dwg, st), st.getPaintBorder(dwg, s));
            else
                drawUtilCanvas.drawArc(c, e.getCenter().x, e.getCenter().y, e.getRadius(), e.getStartang(), e.getEndang(), isFill(st), isHatch(st), st.isFilledWithBorder(), st.getPaintFill(), hatchPaint(dwg, st), st.getPaintBorder(dwg, s));
        } else if (obj instanceof EllipseEnt) {
            EllipseEnt e = (EllipseEnt) obj;
            LineStyle st = e.getStyle();
            if (!e.getLayer().isVisible())
                return;
            if (hl)
                drawUtilCanvas.drawEllipse(c, e.getCenter().x, e.getCenter().y, e.getRadius1(), e.getRadius2(), e.getAngle(), e.getStartang(), e.getEndang(), drawUtilCanvas.GetHighLightPaint());
            else
                drawUtilCanvas.drawEllipse(c, e.getCenter().x, e.getCenter().y, e.getRadius1(), e.getRadius2(), e.getAngle(), e.getStartang(), e.getEndang(), isFill(st), isHatch(st), st.isFilledWithBorder(), st.getPaintFill(), hatchPaint(dwg, st), st.getPaintBorder(dwg, s));
        } else if (obj instanceof PolyLineEnt) {
            PolyLineEnt e = (PolyLineEnt) obj;
            if (e.getLayer().isVisible())
                drawVertices(c, dwg, e.getVertexlistCloud(), e.getStyle(), hl, true);
        } else if (obj instanceof TextEnt) {
            TextEnt e = (TextEnt) obj;
            if (e.getLayer().isVisible())
                drawText(c, e, hl);
        } else if (obj instanceof DimensionEnt) {
            DimensionEnt e = (DimensionEnt) obj;
            if (!e.getLayer().isVisible())
                return;
            if (hl)
                drawUtilCanvas.drawDimensionHighlight(c, e.getDimPnt1(), e.getDimPnt2(), e.getDimPlacePnt(), e.getDimTextOverWrite(), e.getDimType(), e.getDimAng(), currDrawing.drawingSettings.Unit, e.getDimensionStyle());
            else
                drawUtilCanvas.drawDimension(c, e.getDimPnt1(), e.getDimPnt2(), e.getDimPlacePnt(), e.getDimTextOverWrite(), e.getDimType(), e.getDimAng(), currDrawing.drawingSettings.Unit, e.getDimensionStyle());
        } else if (obj instanceof WallEnt) {
            WallEnt e = (WallEnt) obj;
            if (!e.getLayer().isVisible())
                return;
            if (isFill(e.getStyle()) || isHatch(e.getStyle()))
                drawVertices(c, dwg, e.polyLineEnt.getVertexlist(), e.getStyle(), hl, false);
            drawUtilCanvas.drawWall(c, e.lineList, e.arcList, hl ? drawUtilCanvas.GetHighLightPaint() : e.getStyle().getPaint(dwg, s));
            for (int i = 0; i < e.doorList.size(); i++)
                drawEntity(c, dwg, e.doorList.get(i), hl);
            for (int i = 0; i < e.windowList.size(); i++)
                drawEntity(c, dwg, e.windowList.get(i), hl);
        } else if (obj instanceof DoorEnt) {
            DoorEnt e = (DoorEnt) obj;
            drawUtilCanvas.drawDoor(c, e.lineList, e.arcList, hl ? drawUtilCanvas.GetHighLightPaint() : e.getStyle().getPaint(dwg, s));
        } else if (obj instanceof WindowEnt) {
            WindowEnt e = (WindowEnt) obj;
            drawUtilCanvas.drawWindow(c, e.lineList, hl ? drawUtilCanvas.GetHighLightPaint() : e.getStyle().getPaint(dwg, s));
        } else if (obj instanceof RoomEnt) {
            RoomEnt e = (RoomEnt) obj;
            if (!e.getLayer().isVisible())
                return;
            drawVertices(c, dwg, e.polyLineEnt.getVertexlist(), e.getStyle(), hl, true);
            // the labels have no style until the room is finished
            if (e.UseName && e.roomNameEnt.getStyle() != null)
                drawText(c, e.roomNameEnt, hl);
            if (e.UseArea && e.areaEnt.getStyle() != null)
                drawText(c, e.areaEnt, hl);
            if (e.UsePerimeter && e.perimeterEnt.getStyle() != null)
                drawText(c, e.perimeterEnt, hl);
        } else if (obj instanceof InsertEnt) {
            InsertEnt e = (InsertEnt) obj;
            Drawing symbol = dwg.GetSymbol(e);
            if (!e.getLayer().isVisible() || symbol == null)
                return;
            Mat4x4 mat = new Mat4x4();
            mat.setscale(e.getScale().x, e.getScale().y, 1);
            mat.catrotate(mat, e.getRotation(), 2);
            mat.cattran(mat, e.getInsertpnt().x, e.getInsertpnt().y, 0);
            drawDrawing(c, symbol, mat, hl);
        } else if (obj instanceof ImageEnt) {
            ImageEnt e = (ImageEnt) obj;
            ArrayList<Vertex> b = e.getBorder().getVertexlist();
            Bitmap bm = e.getBitmap();
            if (!e.getLayer().isVisible())
                return;
            if (bm != null) {
                // bitmap corners lower left, lower right, upper left onto border vertices 0, 1, 3
                float[] src = {0, bm.getHeight(), bm.getWidth(), bm.getHeight(), 0, 0};
                float[] dst = {drawUtilCanvas.WrldXtoScreen(b.get(0).getmPnt().x), drawUtilCanvas.WrldYtoScreen(b.get(0).getmPnt().y),
                        drawUtilCanvas.WrldXtoScreen(b.get(1).getmPnt().x), drawUtilCanvas.WrldYtoScreen(b.get(1).getmPnt().y),
                        drawUtilCanvas.WrldXtoScreen(b.get(3).getmPnt().x), drawUtilCanvas.WrldYtoScreen(b.get(3).getmPnt().y)};
                Matrix m = new Matrix();
                m.setPolyToPoly(src, 0, dst, 0, 3);
                c.drawBitmap(bm, m, null);
            }
            if (hl || e.ismDrawBorder())
                drawUtilCanvas.drawPolyLine(c, b, hl ? drawUtilCanvas.GetHighLightPaint() : e.getBorder().getStyle().getPaint(dwg, s));
        }
    }

    private void drawText(Canvas c, TextEnt e, boolean hl) {
        float s = drawUtilCanvas.mViewScaleX;
        drawUtilCanvas.drawText(c, e.getmText(), e.getStartpnt().x, e.getStartpnt().y, e.getAngle(), hl ? e.getHighLightPaint(s) : e.getPaint(s));
    }

    /** Polyline path with fill and hatch of the style; border false draws fill and hatch only. */
    private void drawVertices(Canvas c, Drawing dwg, ArrayList<Vertex> v, LineStyle st, boolean hl, boolean border) {
        if (hl)
            drawUtilCanvas.drawPolyLine(c, v, drawUtilCanvas.GetHighLightPaint());
        else
            drawUtilCanvas.drawPolyLine(c, v, isFill(st), isHatch(st), border && st.isFilledWithBorder(), st.getPaintFill(), hatchPaint(dwg, st), st.getPaintBorder(dwg, drawUtilCanvas.mViewScaleX), false);
    }

    private boolean isFill(LineStyle st) {
        return currDrawing.drawingSettings.FillHatchOn && st.isFilled();
    }

    private boolean isHatch(LineStyle st) {
        return currDrawing.drawingSettings.FillHatchOn && st.isHatched();
    }

    // the hatch bitmap is rendered on each call, so only for hatched styles
    private Paint hatchPaint(Drawing dwg, LineStyle st) {
        return isHatch(st) ? st.getPaintHatch(dwg, drawUtilCanvas.mViewScaleX, 0) : null;
    }

    // ------------------------------------------------------------------------------------------
    // touch
    // ------------------------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point2D pos = screenToWorld(event.getX(), event.getY());
        switch (status) {
            case ViewMove:
            case ViewZoom:
            case ViewOrigin:
                return touchView(event);
            case FileNewFileSaveAs:
            case FileLoad:
            case FileSave:
            case FileSaveAs:
            case FileSaveAsDxf:
                return true;
            case StatusMoveCopy:
            case StatusMoveCopySelect:
            case StatusRotateCopy:
            case StatusRotateCopySelect:
            case StatusMirrorCopy:
            case StatusMirrorCopySelect:
            case StatusTrimmen:
            case StatusSelect:
            case StatusSelectRegion:
            case StatusSelectGriphandle:
            case GriphandleMove:
            case GriphandleAdd:
            case StatusDelete:
            case StatusPipette:
            case StatusLength:
                return touchTool(event, pos);
            default:
                return touchCreate(event, pos);
        }
    }

    /** ViewMove: drag pans. ViewZoom: drag a window to zoom into. Both: two fingers pinch. */
    private boolean touchView(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mPinched = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mPinchDist = spacing(event);
                mPinched = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mPinchDist = 0f;
                // go on from the finger that stays
                int i = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(i);
                mLastY = event.getY(i);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float d = spacing(event);
                    if (mPinchDist > 0f && d > 0f)
                        zoomAt((x + event.getX(1)) / 2f, (y + event.getY(1)) / 2f, d / mPinchDist);
                    mPinchDist = d;
                    render();
                } else if (status == Status.ViewMove) {
                    mPanX += x - mLastX;
                    mPanY += y - mLastY;
                    render();
                } else if (status == Status.ViewZoom && !mPinched) {
                    render();
                    Point2D p1 = screenToWorld(mDownX, mDownY);
                    Point2D p2 = screenToWorld(x, y);
                    drawUtilCanvas.drawBox(mCanvas, p1.x, p1.y, p2.x, p2.y, drawUtilCanvas.GetHighLightPaint());
                }
                break;
            case MotionEvent.ACTION_UP:
                int r = currDrawing.drawingSettings.SearchRadius;
                if (status == Status.ViewZoom && !mPinched && Math.abs(x - mDownX) > r && Math.abs(y - mDownY) > r) {
                    Point2D p1 = screenToWorld(mDownX, mDownY);
                    Point2D p2 = screenToWorld(x, y);
                    fitView(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.max(p1.x, p2.x), Math.max(p1.y, p2.y), 1f);
                }
                render();
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    private float spacing(MotionEvent event) {
        if (event.getPointerCount() < 2)
            return 0f;
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    // ------------------------------------------------------------------------------------------
    // field row
    // ------------------------------------------------------------------------------------------

    public void SetButtonVisible(int visibility) {
        koordXBtn.setVisibility(visibility);
        koordYBtn.setVisibility(visibility);
        lengthBtn.setVisibility(visibility);
        angBtn.setVisibility(visibility);
        endAngBtn.setVisibility(visibility);
        rad1Btn.setVisibility(visibility);
        rad2Btn.setVisibility(visibility);
        koordXtv.setVisibility(visibility);
        koordYtv.setVisibility(visibility);
        lengthtv.setVisibility(visibility);
        angtv.setVisibility(visibility);
        endAngtv.setVisibility(visibility);
        rad1tv.setVisibility(visibility);
        rad2tv.setVisibility(visibility);
    }

    /** Shows the field with its label and text, or hides it when text is null. */
    private void showField(TextView tv, EditText et, String label, String text) {
        int v = text == null ? View.GONE : View.VISIBLE;
        if (text != null) {
            tv.setText(label);
            et.setText(text);
        }
        tv.setVisibility(v);
        et.setVisibility(v);
    }

    private String dis(double value) {
        return convert.calcDisToText(value, currDrawing.drawingSettings.Unit);
    }

    // angles and bulges are read back with unit 0 (no scaling); three decimals keep an unchanged field unchanged
    private String ang(double value) {
        return convert.calcDisToText(value, 1);
    }

    /** Line from (x1, y1) to (x2, y2): start, length, angle. */
    public void SetButtonKoord(float x1, float y1, float x2, float y2, boolean b) {
        showField(koordXtv, koordXBtn, "X", dis(x1));
        showField(koordYtv, koordYBtn, "Y", dis(y1));
        showField(lengthtv, lengthBtn, "L", dis(Math.hypot(x2 - x1, y2 - y1)));
        showField(angtv, angBtn, "A", ang(Math.toDegrees(Math.atan2(y2 - y1, x2 - x1))));
        showField(endAngtv, endAngBtn, "", null);
        showField(rad1tv, rad1Btn, "", null);
        showField(rad2tv, rad2Btn, "", null);
    }

    public void SetButtonKoordArc(ArcEnt e, boolean b) {
        showField(koordXtv, koordXBtn, "X", dis(e.getCenter().x));
        showField(koordYtv, koordYBtn, "Y", dis(e.getCenter().y));
        showField(lengthtv, lengthBtn, "R", dis(e.getRadius()));
        showField(angtv, angBtn, "A1", ang(e.getStartang()));
        showField(endAngtv, endAngBtn, "A2", ang(e.getEndang()));
        showField(rad1tv, rad1Btn, "", null);
        showField(rad2tv, rad2Btn, "", null);
    }

    public void SetButtonKoordEllipse(EllipseEnt e, boolean b) {
        showField(koordXtv, koordXBtn, "X", dis(e.getCenter().x));
        showField(koordYtv, koordYBtn, "Y", dis(e.getCenter().y));
        showField(lengthtv, lengthBtn, "Rot", ang(e.getAngle()));
        showField(angtv, angBtn, "A1", ang(e.getStartang()));
        showField(endAngtv, endAngBtn, "A2", ang(e.getEndang()));
        showField(rad1tv, rad1Btn, "R1", dis(e.getRadius1()));
        showField(rad2tv, rad2Btn, "R2", dis(e.getRadius2()));
    }

    /** Last segment of the polyline being drawn, from (x1, y1) to (x2, y2). */
    public void SetButtonKoordPolyLine(float x1, float y1, float x2, float y2, float bulge) {
        SetButtonKoord(x1, y1, x2, y2, true);
        showField(endAngtv, endAngBtn, "B", ang(bulge));
    }

    /** Vertex (vx, vy) moved from (ax, ay). */
    public void SetButtonVertex(float ax, float ay, float vx, float vy, boolean b) {
        SetButtonKoord(vx, vy, vx, vy, b);
        lengthBtn.setText(dis(Math.hypot(vx - ax, vy - ay)));
        angBtn.setText(ang(Math.toDegrees(Math.atan2(vy - ay, vx - ax))));
    }

    /** Pending first point; length and angle move it by a polar offset. */
    public void SetButtonMarker(float x, float y) {
        SetButtonKoord(x, y, x, y, true);
    }

    /** Redraws with a cross at drawUtilCanvas.startPoint. */
    public void DrawFirstPointMarker() {
        render();
        if (mCanvas == null)
            return;
        float m = currDrawing.drawingSettings.markerSize;
        PointF p = drawUtilCanvas.startPoint;
        drawUtilCanvas.drawCross(mCanvas, p.x - m, p.y - m, p.x + m, p.y + m, drawUtilCanvas.GetMarkPaint());
        invalidate();
    }

    // ------------------------------------------------------------------------------------------
    // undoable edits, undo and redo
    // ------------------------------------------------------------------------------------------

    /** List of currDrawing that holds entities of this type, null for image, door and window. */
    @SuppressWarnings("unchecked")
    private ArrayList<Object> listOf(Object obj) {
        ArrayList list = null;
        if (obj instanceof LineEnt)
            list = currDrawing.Linelist;
        else if (obj instanceof ArcEnt)
            list = currDrawing.Arclist;
        else if (obj instanceof EllipseEnt)
            list = currDrawing.Ellipselist;
        else if (obj instanceof TextEnt)
            list = currDrawing.Textlist;
        else if (obj instanceof PolyLineEnt)
            list = currDrawing.PolyLinelist;
        else if (obj instanceof DimensionEnt)
            list = currDrawing.Dimensionlist;
        else if (obj instanceof WallEnt)
            list = currDrawing.Walllist;
        else if (obj instanceof RoomEnt)
            list = currDrawing.Roomlist;
        else if (obj instanceof InsertEnt)
            list = currDrawing.Insertlist;
        return list;
    }

    /** Replaces src by dst in its list with an Edit record; nothing when src is not there. */
    private void undoEdit(Object src, Object dst) {
        ArrayList<Object> list = listOf(src);
        int n = list.indexOf(src);
        if (n < 0)
            return;
        undoManager.AddUndo(new UndoObject(UndoObject.UndoCommand.Edit, src, dst, n));
        list.set(n, dst);
        if (CurrDrawingObject == src)
            CurrDrawingObject = dst;
        if (gripHandles != null && gripHandles.mDrawingObject == src)
            gripHandles.mDrawingObject = dst;
        if (dst instanceof WallEnt)
            currDrawing.ConnectWalls();
        refreshDrawing();
    }

    public void undoLineEdit(LineEnt src, LineEnt dst) {
        undoEdit(src, dst);
    }

    public void undoArcEdit(ArcEnt src, ArcEnt dst) {
        undoEdit(src, dst);
    }

    public void undoEllipseEdit(EllipseEnt src, EllipseEnt dst) {
        undoEdit(src, dst);
    }

    public void undoPolyLineEdit(PolyLineEnt src, PolyLineEnt dst) {
        undoEdit(src, dst);
    }

    public void undoRoomEdit(RoomEnt src, RoomEnt dst) {
        undoEdit(src, dst);
    }

    public void undoTextEdit(TextEnt src, TextEnt dst) {
        undoEdit(src, dst);
    }

    public void undoDimensionEdit(DimensionEnt src, DimensionEnt dst) {
        undoEdit(src, dst);
    }

    public void undoInsertEdit(InsertEnt src, InsertEnt dst) {
        undoEdit(src, dst);
    }

    public void undoWallEdit(WallEnt src, WallEnt dst) {
        undoEdit(src, dst);
    }

    public void undoImageEdit(ImageEnt src, ImageEnt dst) {
        if (currDrawing.imageEnt != src)
            return;
        undoManager.AddUndo(new UndoObject(UndoObject.UndoCommand.Edit, src, dst, -1));
        currDrawing.imageEnt = dst;
        refreshDrawing();
    }

    /** Records a vertex of ent that the caller has already changed from oldV to newV. */
    public void undoPolyLineVertexEdit(PolyLineEnt ent, Vertex oldV, Vertex newV, int index) {
        undoManager.AddUndo(new UndoObject(UndoObject.UndoCommand.Edit, ent, oldV, newV, index));
        refreshDrawing();
    }

    public void undo() {
        UndoObject u = undoManager.GetUndo();
        if (u == null)
            return;
        applyUndo(u, true);
        afterUndo();
    }

    public void redo() {
        UndoObject u = undoManager.GetRedo();
        if (u == null)
            return;
        applyUndo(u, false);
        afterUndo();
    }

    private void afterUndo() {
        currDrawing.ConnectWalls();
        SetButtonVisible(View.GONE);
        CurrDrawingObject = null;
        gripHandles = null;
        refreshDrawing();
    }

    /** Reverts (undo) or re-applies (redo) one record. */
    private void applyUndo(UndoObject u, boolean undo) {
        if (u.mUndoCommand == UndoObject.UndoCommand.BlockStart) {
            int n = u.mUndoObjectList.size();
            for (int i = 0; i < n; i++)
                applyUndo(u.mUndoObjectList.get(undo ? n - 1 - i : i), undo);
        } else if (u.mUndoCommand == UndoObject.UndoCommand.Add || u.mUndoCommand == UndoObject.UndoCommand.Delete) {
            if ((u.mUndoCommand == UndoObject.UndoCommand.Add) == undo)
                currDrawing.DeleteDrawingObject(u.mDrawingObject);
            else if (u.mDrawingObject instanceof ImageEnt)
                currDrawing.imageEnt = (ImageEnt) u.mDrawingObject;
            else if (listOf(u.mDrawingObject) != null)
                listOf(u.mDrawingObject).add(u.mDrawingObject);
        } else if (u.mUndoCommand == UndoObject.UndoCommand.Edit) {
            Object from = undo ? u.mDrawingObjectEdit : u.mDrawingObject;
            Object to = undo ? u.mDrawingObject : u.mDrawingObjectEdit;
            if (u.mDrawingObjectParent != null) {
                ((PolyLineEnt) u.mDrawingObjectParent).getVertexlist().set(u.mIndex, new Vertex((Vertex) to));
            } else if (to instanceof ImageEnt) {
                currDrawing.imageEnt = (ImageEnt) to;
            } else {
                ArrayList<Object> list = listOf(to);
                int n = list.indexOf(from);
                if (n > -1)
                    list.set(n, to);
            }
        }
    }

    // ---- creation flows (issue 7) ----

    private boolean touchCreate(MotionEvent event, Point2D pos) {
        return true;
    }

    // ---- end creation flows ----

    // ---- tools (issue 8) ----

    private boolean touchTool(MotionEvent event, Point2D pos) {
        return true;
    }

    // move, rotate and mirror of one entity: issue 8 fills these in
    public UndoObject ent_tran(Object obj, float dx, float dy) {
        return new UndoObject(UndoObject.UndoCommand.BlockStart);
    }

    public UndoObject ent_rotate(Object obj, float cx, float cy, float angle) {
        return new UndoObject(UndoObject.UndoCommand.BlockStart);
    }

    public UndoObject ent_mirror(Object obj, float x1, float y1, float x2, float y2) {
        return new UndoObject(UndoObject.UndoCommand.BlockStart);
    }

    // ---- end tools ----
}
