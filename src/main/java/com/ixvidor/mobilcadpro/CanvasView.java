/*
 * Shows a CAD drawing on an Android view and turns touches into edits of it. The drawing is
 * rendered into an off-screen bitmap, with the pan applied as a canvas translation; onDraw copies
 * that bitmap to the screen and adds the touch circle and the magnifying help window. onTouchEvent
 * routes each touch by status: view statuses go to panning and zooming, creation statuses to
 * snapPnt, previewPnt and placePnt, and tool statuses to select, grips, move, rotate, mirror,
 * trim, delete and pipette. Every change to the drawing goes through replace or a list add and
 * leaves an UndoObject in undoManager, which undo and redo play back through applyUndo. The field
 * row of labelled EditTexts shows the values of the entity or pending point held in
 * CurrDrawingObject.
 */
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
import com.albetix.DimensionStyle;
import com.albetix.DoorEnt;
import com.albetix.DrawUtilCanvas;
import com.albetix.Drawing;
import com.albetix.DrawingSettings;
import com.albetix.EllipseEnt;
import com.albetix.ImageEnt;
import com.albetix.InsertEnt;
import com.albetix.LineEnt;
import com.albetix.LineStyle;
import com.albetix.Mat4x4;
import com.albetix.MathUtil;
import com.albetix.Point2D;
import com.albetix.PolyLineEnt;
import com.albetix.RoomEnt;
import com.albetix.SearchEnt;
import com.albetix.SimpleLine;
import com.albetix.SnapPoint2D;
import com.albetix.TextEnt;
import com.albetix.TextStyle;
import com.albetix.Vertex;
import com.albetix.WallEnt;
import com.albetix.WindowEnt;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The drawing view of the main screen. The drawing is rendered into mBitmap through mCanvas,
 * which carries the pan (mPanX, mPanY) as a translation, so drawUtilCanvas keeps its offsets at 0
 * and its world/screen conversions stay exact, also for printing. A view pixel (x, y) is the world
 * point (drawUtilCanvas.ScreenToWrldX(x - mPanX), drawUtilCanvas.ScreenToWrldY(y - mPanY)).
 */
public class CanvasView extends View {

    /**
     * The order of the constants matters. onTouchEvent treats every status declared after
     * ViewOrigin as a creation or tool status when it decides whether to show the touch circle.
     * afterUndo recognises a creation status by the prefix Create in its name.
     */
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

    /**
     * Chooses the branch of onTouchEvent. The creation and tool flows also change it themselves:
     * CreatePolyLine becomes CreatePolyLineLine after the first vertex, and StatusMoveCopy becomes
     * StatusMoveCopySelect after its second point.
     */
    public Status status = Status.ViewMove;
    // status in force before select mode was entered
    public Status statusSelect;

    // replaced by the activity (New, Load): always read through these fields
    public Drawing currDrawing;
    /**
     * Receives a record for each edit made in this view. render remembers which instance it drew,
     * so when the activity assigns a new one, the next onDraw refits the view.
     */
    public UndoManager undoManager;
    /**
     * Holds the world/screen conversion and the command's pending points. startPoint is the first
     * point of the current step and endPoint is the last snapped point, both in world units.
     * Tools, previews and markers all read them from here.
     */
    public DrawUtilCanvas drawUtilCanvas;
    /**
     * Turns distances and angles into the texts of the field row and the hint line, in the
     * drawing's unit.
     */
    public Convert convert;
    // object the field row edits: GripHandle, LineEnt, ArcEnt, EllipseEnt, PolyLineEnt, or Point2D (first point in drawUtilCanvas.startPoint)
    public Object CurrDrawingObject;
    /**
     * True while a command has its first point and waits for the next one. firstPnt, nextSegment
     * and the tool flows set it; endCmd and afterUndo clear it. Whenever it is false, touchCreate
     * sets mCreateStep back to 0.
     */
    public boolean SearchSecondPoint = false;

    /**
     * Off-screen image of the drawing, created again at each size change. Every render repaints it
     * completely, so onDraw only has to copy it.
     */
    public Bitmap mBitmap;
    /**
     * Used to show the grip edit dialogs and the length dialog. It has to be set before a grip is
     * used or StatusLength reaches its second point.
     */
    public FragmentManager fragmentManager;

    /**
     * Polyline being drawn. placePnt starts a fresh one when a new polyline begins while this one
     * already has vertices. Once addToDrawing has put it into the drawing, this field points at
     * the drawing's instance.
     */
    public PolyLineEnt polyLineEnt;
    /**
     * Room being drawn. The constructor makes an empty one, so previewPnt and placePnt can read
     * roomEnt.polyLineEnt before the first room command.
     */
    public RoomEnt roomEnt;
    /**
     * Text and style for CreateText; it has to be filled before the second point is placed.
     * placePnt gives the placed text a copy of this style, so later changes to textEnt's style do
     * not reach texts already in the drawing.
     */
    public TextEnt textEnt;
    /**
     * Symbol that CreateSymbolPlace inserts at the touched point. While it is null, touches in
     * that status place nothing.
     */
    public Drawing symDrawing;
    // grips shown in grip mode; render() draws them again for gripHandles.mDrawingObject
    private GripHandles gripHandles;

    /**
     * Prompt line that the creation and tool flows rewrite after each step. The measure command
     * also shows its result here, and layer lock messages are passed to it.
     */
    public TextView hintTv;
    public ImageButton setBtn;
    public Drawable setBtnDrawable;
    public ImageButton undoBtn, redoBtn;
    /**
     * Each EditText of the field row pairs with the TextView of the same name ending in tv.
     * showField always sets a pair together, and SetButtonVisible switches all of them at once.
     */
    public EditText koordXBtn, koordYBtn, lengthBtn, angBtn, endAngBtn, rad1Btn, rad2Btn;
    public TextView koordXtv, koordYtv, lengthtv, angtv, endAngtv, rad1tv, rad2tv;

    // canvas on mBitmap, translated by the pan
    private Canvas mCanvas;
    // view scale (pixels per world unit) and pan (pixels)
    private float mScale = 1f;
    /**
     * Pixels added to the position drawUtilCanvas computes. A positive mPanY moves the drawing
     * down the view.
     */
    private float mPanX = 0f;
    private float mPanY = 0f;

    /**
     * Drawing and undo manager of the last render. When the activity replaces either field, onDraw
     * and onWindowFocusChanged see the difference and call drawOrigin.
     */
    private Drawing mShownDrawing;
    private UndoManager mShownUndoManager;
    /**
     * Pixel positions of the last ACTION_DOWN and of the previous event. touchView pans by the
     * distance from the previous event; the zoom window and touchTool's moved test measure from
     * the down position.
     */
    private float mDownX, mDownY, mLastX, mLastY;
    // finger in a creation or tool status, for the touch circle and the help window
    private boolean mTouchOn;
    /**
     * Last finger position in view pixels. It is the centre of the touch circle and the point the
     * help window magnifies.
     */
    private float mTouchX, mTouchY;
    private final Paint mTouchPaint = new Paint();

    /**
     * Starts with an empty drawing so the view can render before the activity sets one. startPoint
     * and endPoint must exist before any touch, because snapPnt, firstPnt and the markers write
     * into them.
     */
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
        // An empty room on the active layer, in the current line style. It lets the room statuses
        // read roomEnt.polyLineEnt from their first touch.
        roomEnt = new RoomEnt(-1, new ArrayList<Vertex>(), currDrawing.activeLayer, currDrawing.drawingSettings.GetCurrentLineStyle());
    }

    // ------------------------------------------------------------------------------------------
    // view and rendering
    // ------------------------------------------------------------------------------------------

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size occurs before layout. Bitmap.createBitmap rejects a width or height of 0, so
        // nothing is created until the view has a real size.
        if (w <= 0 || h <= 0) {
            return;
        }
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        // The first real size fits the whole drawing into the view. Later size changes keep the
        // scale and pan and only render into the new bitmap.
        if (oldw == 0 || oldh == 0) {
            drawOrigin();
        } else {
            refreshDrawing();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // New, Load and the PDF page replace the drawing or the undo manager without a redraw
        if (currDrawing != mShownDrawing || undoManager != mShownUndoManager) {
            drawOrigin();
        }
        // mBitmap stays null until the first real size, so nothing is copied before then.
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        // The touch overlay goes onto the screen canvas, not into mBitmap, so the next copy of the
        // bitmap erases it without a render.
        if (mTouchOn && mBitmap != null) {
            drawTouch(canvas);
        }
    }

    /** Touch circle around the finger; help window with the drawing around it magnified and a cross at it. */
    private void drawTouch(Canvas canvas) {
        DrawingSettings ds = currDrawing.drawingSettings;
        mTouchPaint.setStyle(Paint.Style.STROKE);
        // The touch circle has a fixed radius in pixels, whatever the zoom.
        if (ds.TouchCircleOn) {
            mTouchPaint.setColor(ds.TouchCircleColor);
            canvas.drawCircle(mTouchX, mTouchY, ds.TouchRadius, mTouchPaint);
        }
        // Index 0 switches the help window off; only the circle is drawn.
        if (ds.HelpWindowInd == 0) {
            return;
        }
        // 1 Left and 2 Right are the lower corners, 3 RightUp and 4 LeftUp the upper ones;
        // the size is a percentage of the view's width
        float n = getWidth() * ds.HelpWindowSize / 100f;
        // Example: a view 1000 pixels wide with HelpWindowSize 30 gives n = 300. For index 2
        // (Right) the window starts at x = 700 and y = height - 300. For index 4 (LeftUp) it
        // starts at 0, 0.
        float x = ds.HelpWindowInd == 2 || ds.HelpWindowInd == 3 ? getWidth() - n : 0;
        float y = ds.HelpWindowInd < 3 ? getHeight() - n : 0;
        canvas.save();
        canvas.clipRect(x, y, x + n, y + n);
        canvas.drawColor(Color.WHITE);
        // The origin moves to the window's centre and is scaled there. Drawing the bitmap at minus
        // the touch position then puts the finger's point at that centre, magnified
        // HelpWindowScale times; a scale of 2 shows a square n/2 pixels wide around the finger.
        canvas.translate(x + n / 2, y + n / 2);
        canvas.scale(ds.HelpWindowScale, ds.HelpWindowScale);
        canvas.drawBitmap(mBitmap, -mTouchX, -mTouchY, null);
        canvas.restore();
        mTouchPaint.setColor(Color.BLACK);
        // The frame and the short cross are drawn after restore, so they are neither clipped nor
        // magnified. The cross marks the finger's point at the window centre.
        canvas.drawRect(x, y, x + n, y + n, mTouchPaint);
        canvas.drawLine(x + n * 0.4f, y + n / 2, x + n * 0.6f, y + n / 2, mTouchPaint);
        canvas.drawLine(x + n / 2, y + n * 0.4f, x + n / 2, y + n * 0.6f, mTouchPaint);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // back from another screen: layers, snap or save may have changed the drawing in place
        if (hasWindowFocus) {
            if (currDrawing != mShownDrawing || undoManager != mShownUndoManager) {
                drawOrigin();
            } else {
                refreshDrawing();
            }
        }
    }

    /** Size and scale of this view into drawUtilCanvas (printing changes them). */
    private void applyView() {
        // Called before every conversion and every render, because printing sets other sizes and
        // scales on the shared drawUtilCanvas.
        drawUtilCanvas.setScreenSize(getWidth(), getHeight());
        drawUtilCanvas.setViewScale(mScale, mScale);
    }

    /** World point under the view pixel (x, y). */
    public Point2D screenToWorld(float x, float y) {
        applyView();
        // The pan is taken off first, because mCanvas applies it as a translation outside
        // drawUtilCanvas.
        return new Point2D(drawUtilCanvas.ScreenToWrldX(x - mPanX), drawUtilCanvas.ScreenToWrldY(y - mPanY));
    }

    /** Scale and pan so that the world box is centred and fits by ratio. */
    private void fitView(float minX, float minY, float maxX, float maxY, float ratio) {
        applyView();
        // calcViewScale chooses the scale from the box and the ratio; drawOrigin passes 0.9 and
        // the zoom window passes 1. Only the x scale is kept, since applyView sets both axes to
        // mScale.
        drawUtilCanvas.calcViewScale(minX, minY, maxX, maxY, ratio);
        mScale = drawUtilCanvas.mViewScaleX;
        // Per the matrix drawDrawing builds, drawUtilCanvas maps world y to mHeight - scale·y, so
        // the y pan carries the opposite sign. Example: view 1000 × 800, box (0, 0)–(100, 50),
        // scale 9 gives mPanX = 500 - 450 = 50 and mPanY = 225 - 400 = -175. Centre y 25 then
        // lands at 800 - 225 - 175 = 400, the middle of the view.
        mPanX = getWidth() / 2f - (minX + maxX) / 2f * mScale;
        mPanY = (minY + maxY) / 2f * mScale - getHeight() / 2f;
    }

    /** Shows the origin and the extents of the drawing. */
    public void drawOrigin() {
        // The extents are recalculated before fitting, so entities added since the last refresh
        // are inside the fitted box.
        currDrawing.RecalcMinMax();
        // Without a size there is nothing to fit. onSizeChanged calls drawOrigin again once layout
        // has given the view a size.
        if (getWidth() > 0 && getHeight() > 0) {
            fitView(currDrawing.MinPnt.x, currDrawing.MinPnt.y, currDrawing.MaxPnt.x, currDrawing.MaxPnt.y, 0.9f);
        }
        refreshDrawing();
    }

    /** Rebuilds extents, grid and search list of currDrawing and renders it. */
    public void refreshDrawing() {
        currDrawing.RecalcMinMax();
        // toolTrim looks up the cut entity in the search list, so the list has to follow every
        // change of the drawing.
        currDrawing.BuildSearchEntList();
        render();
    }

    /** Renders currDrawing, its selection and grips into mBitmap. */
    private void render() {
        // Remembered even when there is no canvas yet. Otherwise onDraw would see a mismatch and
        // call drawOrigin on every frame before layout.
        mShownDrawing = currDrawing;
        mShownUndoManager = undoManager;
        if (mCanvas == null) {
            return;
        }
        applyView();
        // Clears the previous pan before the new translation. Without it each render would add its
        // pan to the last one.
        mCanvas.setMatrix(null);
        mCanvas.drawColor(Color.WHITE);
        mCanvas.translate(mPanX, mPanY);
        float s = drawUtilCanvas.mViewScaleX;
        // Grid lines are drawn only when the grid is on and their layer is visible. Construction
        // lines are drawn every time.
        if (currDrawing.drawingSettings.isGridOn()) {
            for (int i = 0; i < currDrawing.GridLinelist.size(); i++) {
                LineEnt l = currDrawing.GridLinelist.get(i);
                if (l.getLayer().isVisible()) {
                    drawUtilCanvas.drawLine(mCanvas, l.getStartpnt().x, l.getStartpnt().y, l.getEndpnt().x, l.getEndpnt().y, l.getStyle().getPaint(currDrawing, s));
                }
            }
        }
        for (int i = 0; i < currDrawing.ConstructionLinelist.size(); i++) {
            LineEnt l = currDrawing.ConstructionLinelist.get(i);
            drawUtilCanvas.drawLine(mCanvas, l.getStartpnt().x, l.getStartpnt().y, l.getEndpnt().x, l.getEndpnt().y, l.getStyle().getPaint(currDrawing, s));
        }
        Mat4x4 mat = new Mat4x4();
        mat.setident();
        drawDrawing(mCanvas, currDrawing, mat, false);
        // Selected entities are drawn a second time, in the highlight paint, over their normal
        // rendering.
        for (int i = 0; i < currDrawing.SelectEntList.size(); i++) {
            drawEntity(mCanvas, currDrawing, currDrawing.SelectEntList.get(i), true);
        }
        // grips last while grip mode does: another tool may delete or replace their entity
        if (status != Status.StatusSelectGriphandle && status != Status.GriphandleMove && status != Status.GriphandleAdd) {
            gripHandles = null;
        } else if (gripHandles != null) {
            // A new GripHandles for the same entity paints its handles onto the fresh image.
            // Building it again on each render keeps the handles on the entity's current geometry.
            gripHandles = new GripHandles(this, mCanvas, drawUtilCanvas, gripHandles.mDrawingObject);
        }
        // Only schedules onDraw, which copies the finished bitmap to the screen.
        invalidate();
    }

    /** Draws every visible entity of drawing, transformed by mat (world to world). */
    public void drawDrawing(Canvas canvas, Drawing drawing, Mat4x4 mat, boolean highlight) {
        // save and restore keep the matrix of one insert from reaching the next lists or the
        // caller. Nested inserts concatenate their matrices inside this pair.
        canvas.save();
        if (!mat.isident()) {
            // screen matrix of mat: to world, mat, back to screen
            Matrix m = new Matrix();
            // mat carries translation in its fourth row: x' = m00·x + m10·y + m30 and y' = m01·x +
            // m11·y + m31. The values are given in the row order that Matrix.setValues expects.
            m.setValues(new float[]{mat.m[0][0], mat.m[1][0], mat.m[3][0], mat.m[0][1], mat.m[1][1], mat.m[3][1], 0, 0, 1});
            Matrix toScreen = new Matrix();
            // This is the screen mapping of drawUtilCanvas: x goes to scale·x + offsetX, and y
            // goes to mHeight + offsetY - scale·y.
            toScreen.setValues(new float[]{drawUtilCanvas.mViewScaleX, 0, drawUtilCanvas.mOffsetX, 0, -drawUtilCanvas.mViewScaleY, drawUtilCanvas.mHeight + drawUtilCanvas.mOffsetY, 0, 0, 1});
            Matrix toWorld = new Matrix();
            toScreen.invert(toWorld);
            // preConcat makes toWorld act first and postConcat makes toScreen act last. A point
            // that drawUtilCanvas computes in screen coordinates is taken back to world, moved by
            // mat and projected again. Example: an insert at (10, 0) with scale 1 and no rotation,
            // at view scale 5, shifts everything it draws 50 pixels to the right.
            m.preConcat(toWorld);
            m.postConcat(toScreen);
            canvas.concat(m);
        }
        // The background image is drawn first, so every entity lies over it. It is skipped when it
        // has no border or no bitmap data.
        if (drawing.imageEnt.getBorder() != null && drawing.imageEnt.getBitmapString().length() > 0) {
            drawEntity(canvas, drawing, drawing.imageEnt, highlight);
        }
        // The order of the lists is the painting order: rooms at the bottom, then walls and lines,
        // with texts, dimensions and inserts on top.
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

    /**
     * Every list, whatever its element type, goes through drawEntity, which picks the drawing call
     * by runtime class.
     */
    private void drawList(Canvas canvas, Drawing drawing, ArrayList<?> list, boolean highlight) {
        for (int i = 0; i < list.size(); i++) {
            drawEntity(canvas, drawing, list.get(i), highlight);
        }
    }

    /** Draws one entity in its style, or in the highlight paint. */
    private void drawEntity(Canvas c, Drawing dwg, Object obj, boolean hl) {
        // The view scale is passed to the style paints; render reads the same value for the grid.
        float s = drawUtilCanvas.mViewScaleX;
        if (obj instanceof LineEnt) {
            LineEnt e = (LineEnt) obj;
            if (e.getLayer().isVisible()) {
                drawUtilCanvas.drawLine(c, e.getStartpnt().x, e.getStartpnt().y, e.getEndpnt().x, e.getEndpnt().y, hl ? drawUtilCanvas.GetHighLightPaint() : e.getStyle().getPaint(dwg, s));
            }
        } else if (obj instanceof ArcEnt) {
            ArcEnt e = (ArcEnt) obj;
            LineStyle st = e.getStyle();
            if (!e.getLayer().isVisible()) {
                return;
            }
            // A highlighted arc or circle is drawn as an outline only, without fill or hatch.
            if (hl) {
                drawUtilCanvas.drawArc(c, e.getCenter().x, e.getCenter().y, e.getRadius(), e.getStartang(), e.getEndang(), drawUtilCanvas.GetHighLightPaint());
            } else if (e.isCircle()) {
                drawUtilCanvas.drawCircle(c, e.getCenter().x, e.getCenter().y, e.getRadius(), isFill(st), isHatch(st), st.isFilledWithBorder(), st.getPaintFill(), hatchPaint(dwg, st), st.getPaintBorder(dwg, s));
            } else {
                drawUtilCanvas.drawArc(c, e.getCenter().x, e.getCenter().y, e.getRadius(), e.getStartang(), e.getEndang(), isFill(st), isHatch(st), st.isFilledWithBorder(), st.getPaintFill(), hatchPaint(dwg, st), st.getPaintBorder(dwg, s));
            }
        } else if (obj instanceof EllipseEnt) {
            EllipseEnt e = (EllipseEnt) obj;
            LineStyle st = e.getStyle();
            if (!e.getLayer().isVisible()) {
                return;
            }
            if (hl) {
                drawUtilCanvas.drawEllipse(c, e.getCenter().x, e.getCenter().y, e.getRadius1(), e.getRadius2(), e.getAngle(), e.getStartang(), e.getEndang(), drawUtilCanvas.GetHighLightPaint());
            } else {
                drawUtilCanvas.drawEllipse(c, e.getCenter().x, e.getCenter().y, e.getRadius1(), e.getRadius2(), e.getAngle(), e.getStartang(), e.getEndang(), isFill(st), isHatch(st), st.isFilledWithBorder(), st.getPaintFill(), hatchPaint(dwg, st), st.getPaintBorder(dwg, s));
            }
        } else if (obj instanceof PolyLineEnt) {
            PolyLineEnt e = (PolyLineEnt) obj;
            if (e.getLayer().isVisible()) {
                drawVertices(c, dwg, e.getVertexlistCloud(), e.getStyle(), hl, true);
            }
        } else if (obj instanceof TextEnt) {
            TextEnt e = (TextEnt) obj;
            if (e.getLayer().isVisible()) {
                drawText(c, e, hl);
            }
        } else if (obj instanceof DimensionEnt) {
            DimensionEnt e = (DimensionEnt) obj;
            if (!e.getLayer().isVisible()) {
                return;
            }
            if (hl) {
                drawUtilCanvas.drawDimensionHighlight(c, e.getDimPnt1(), e.getDimPnt2(), e.getDimPlacePnt(), e.getDimTextOverWrite(), e.getDimType(), e.getDimAng(), currDrawing.drawingSettings.Unit, e.getDimensionStyle());
            } else {
                drawUtilCanvas.drawDimension(c, e.getDimPnt1(), e.getDimPnt2(), e.getDimPlacePnt(), e.getDimTextOverWrite(), e.getDimType(), e.getDimAng(), currDrawing.drawingSettings.Unit, e.getDimensionStyle());
            }
        } else if (obj instanceof WallEnt) {
            WallEnt e = (WallEnt) obj;
            if (!e.getLayer().isVisible()) {
                return;
            }
            // The wall's fill and hatch come from its outline polyline, with border false.
            // drawWall then draws the edges from the wall's own line and arc lists.
            if (isFill(e.getStyle()) || isHatch(e.getStyle())) {
                drawVertices(c, dwg, e.polyLineEnt.getVertexlist(), e.getStyle(), hl, false);
            }
            drawUtilCanvas.drawWall(c, e.lineList, e.arcList, hl ? drawUtilCanvas.GetHighLightPaint() : e.getStyle().getPaint(dwg, s));
            // Doors and windows take the wall's highlight flag. They have no layer test of their
            // own, so they show only when their wall's layer is visible.
            for (int i = 0; i < e.doorList.size(); i++) {
                drawEntity(c, dwg, e.doorList.get(i), hl);
            }
            for (int i = 0; i < e.windowList.size(); i++) {
                drawEntity(c, dwg, e.windowList.get(i), hl);
            }
        } else if (obj instanceof DoorEnt) {
            DoorEnt e = (DoorEnt) obj;
            // Reached only through the wall loop above, since no list of the drawing holds doors.
            drawUtilCanvas.drawDoor(c, e.lineList, e.arcList, hl ? drawUtilCanvas.GetHighLightPaint() : e.getStyle().getPaint(dwg, s));
        } else if (obj instanceof WindowEnt) {
            WindowEnt e = (WindowEnt) obj;
            drawUtilCanvas.drawWindow(c, e.lineList, hl ? drawUtilCanvas.GetHighLightPaint() : e.getStyle().getPaint(dwg, s));
        } else if (obj instanceof RoomEnt) {
            RoomEnt e = (RoomEnt) obj;
            if (!e.getLayer().isVisible()) {
                return;
            }
            drawVertices(c, dwg, e.polyLineEnt.getVertexlist(), e.getStyle(), hl, true);
            // the labels have no style until the room is finished
            if (e.UseName && e.roomNameEnt.getStyle() != null) {
                drawText(c, e.roomNameEnt, hl);
            }
            if (e.UseArea && e.areaEnt.getStyle() != null) {
                drawText(c, e.areaEnt, hl);
            }
            if (e.UsePerimeter && e.perimeterEnt.getStyle() != null) {
                drawText(c, e.perimeterEnt, hl);
            }
        } else if (obj instanceof InsertEnt) {
            InsertEnt e = (InsertEnt) obj;
            // Symbols are looked up in the drawing that holds the insert, so an insert inside a
            // symbol finds its symbol in that symbol's drawing. A missing symbol draws nothing.
            Drawing symbol = dwg.GetSymbol(e);
            if (!e.getLayer().isVisible() || symbol == null) {
                return;
            }
            // The matrix is built as scale, then rotation about axis 2, then translation to the
            // insert point. drawDrawing renders the symbol's entities through it on the canvas.
            Mat4x4 mat = new Mat4x4();
            mat.setscale(e.getScale().x, e.getScale().y, 1);
            mat.catrotate(mat, e.getRotation(), 2);
            mat.cattran(mat, e.getInsertpnt().x, e.getInsertpnt().y, 0);
            drawDrawing(c, symbol, mat, hl);
        } else if (obj instanceof ImageEnt) {
            ImageEnt e = (ImageEnt) obj;
            // The border is read as a four-vertex rectangle; vertex 2 is not needed for the
            // mapping.
            ArrayList<Vertex> b = e.getBorder().getVertexlist();
            Bitmap bm = e.getBitmap();
            if (!e.getLayer().isVisible()) {
                return;
            }
            if (bm != null) {
                // bitmap corners lower left, lower right, upper left onto border vertices 0, 1, 3
                float[] src = {0, bm.getHeight(), bm.getWidth(), bm.getHeight(), 0, 0};
                float[] dst = {drawUtilCanvas.WrldXtoScreen(b.get(0).getmPnt().x), drawUtilCanvas.WrldYtoScreen(b.get(0).getmPnt().y),
                        drawUtilCanvas.WrldXtoScreen(b.get(1).getmPnt().x), drawUtilCanvas.WrldYtoScreen(b.get(1).getmPnt().y),
                        drawUtilCanvas.WrldXtoScreen(b.get(3).getmPnt().x), drawUtilCanvas.WrldYtoScreen(b.get(3).getmPnt().y)};
                Matrix m = new Matrix();
                // Three point pairs fix an affine map: translation, rotation, scale and shear,
                // without perspective. The bitmap therefore follows a rotated or scaled border.
                m.setPolyToPoly(src, 0, dst, 0, 3);
                c.drawBitmap(bm, m, null);
            }
            // The border is drawn in the highlight paint when selected, otherwise in its own style
            // when the image asks for it.
            if (hl || e.ismDrawBorder()) {
                drawUtilCanvas.drawPolyLine(c, b, hl ? drawUtilCanvas.GetHighLightPaint() : e.getBorder().getStyle().getPaint(dwg, s));
            }
        }
    }

    private void drawText(Canvas c, TextEnt e, boolean hl) {
        float s = drawUtilCanvas.mViewScaleX;
        // Texts use their own paints; the highlight paint also comes from the entity, not from
        // drawUtilCanvas.
        drawUtilCanvas.drawText(c, e.getmText(), e.getStartpnt().x, e.getStartpnt().y, e.getAngle(), hl ? e.getHighLightPaint(s) : e.getPaint(s));
    }

    /** Polyline path with fill and hatch of the style; border false draws fill and hatch only. */
    private void drawVertices(Canvas c, Drawing dwg, ArrayList<Vertex> v, LineStyle st, boolean hl, boolean border) {
        // A highlighted polyline or room is drawn as an outline only.
        if (hl) {
            drawUtilCanvas.drawPolyLine(c, v, drawUtilCanvas.GetHighLightPaint());
        } else {
            drawUtilCanvas.drawPolyLine(c, v, isFill(st), isHatch(st), border && st.isFilledWithBorder(), st.getPaintFill(), hatchPaint(dwg, st), st.getPaintBorder(dwg, drawUtilCanvas.mViewScaleX), false);
        }
    }

    /**
     * FillHatchOn switches every fill and hatch in the drawing off at once, whatever the style
     * says.
     */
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
        // Computed before the switch for the creation and tool flows; touchView works in pixels
        // and ignores it.
        Point2D pos = screenToWorld(event.getX(), event.getY());
        // the creation and tool statuses follow the view statuses
        int a = event.getActionMasked();
        // Example: CreateLine lies after ViewOrigin and gets the circle, while ViewMove does not.
        // The file statuses are declared before the view statuses, so they get no circle either.
        // Lifting or cancelling hides the circle.
        mTouchOn = status.ordinal() > Status.ViewOrigin.ordinal() && a != MotionEvent.ACTION_UP && a != MotionEvent.ACTION_CANCEL;
        mTouchX = event.getX();
        mTouchY = event.getY();
        // Redraws the overlay on every event, even when the flow below does not render.
        invalidate();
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
                // A file dialog is in charge; touches on the drawing are swallowed.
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

    /** ViewMove: drag pans. ViewZoom: drag a window to zoom into. */
    private boolean touchView(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (status == Status.ViewMove) {
                    // Pans by the movement since the previous event. mLastX and mLastY are updated
                    // at the end of every event, so the first move after a down measures from the
                    // down point.
                    mPanX += x - mLastX;
                    mPanY += y - mLastY;
                    render();
                } else if (status == Status.ViewZoom) {
                    // render clears the previous rubber box before the new one is drawn from the
                    // down point to the finger.
                    render();
                    Point2D p1 = screenToWorld(mDownX, mDownY);
                    Point2D p2 = screenToWorld(x, y);
                    drawUtilCanvas.drawBox(mCanvas, p1.x, p1.y, p2.x, p2.y, drawUtilCanvas.GetHighLightPaint());
                }
                break;
            case MotionEvent.ACTION_UP:
                int r = currDrawing.drawingSettings.SearchRadius;
                // Zooms only when the drag is wider and taller than SearchRadius pixels. Example:
                // with SearchRadius 20, a drag of 150 × 15 pixels does not zoom; the render below
                // only clears the box.
                if (status == Status.ViewZoom && Math.abs(x - mDownX) > r && Math.abs(y - mDownY) > r) {
                    Point2D p1 = screenToWorld(mDownX, mDownY);
                    Point2D p2 = screenToWorld(x, y);
                    // The box is ordered with min and max, so the window can be dragged in any
                    // direction.
                    fitView(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.max(p1.x, p2.x), Math.max(p1.y, p2.y), 1f);
                }
                render();
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    // ------------------------------------------------------------------------------------------
    // field row
    // ------------------------------------------------------------------------------------------

    public void SetButtonVisible(int visibility) {
        // Hides or shows the whole field row; afterUndo and endCmd use it to hide the row when a
        // command ends.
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
        // When text is null, the label and the old text are left as they are and only hidden.
        int v = text == null ? View.GONE : View.VISIBLE;
        if (text != null) {
            tv.setText(label);
            et.setText(text);
        }
        tv.setVisibility(v);
        et.setVisibility(v);
    }

    /**
     * Distances are written in the drawing's unit, like the coordinates.
     */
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
        // Example: (0, 0) to (3, 4) shows L = 5 and A ≈ 53.13 degrees.
        showField(lengthtv, lengthBtn, "L", dis(Math.hypot(x2 - x1, y2 - y1)));
        showField(angtv, angBtn, "A", ang(Math.toDegrees(Math.atan2(y2 - y1, x2 - x1))));
        // A line uses only X, Y, L and A; the other fields are hidden.
        showField(endAngtv, endAngBtn, "", null);
        showField(rad1tv, rad1Btn, "", null);
        showField(rad2tv, rad2Btn, "", null);
    }

    public void SetButtonKoordArc(ArcEnt e, boolean b) {
        showField(koordXtv, koordXBtn, "X", dis(e.getCenter().x));
        showField(koordYtv, koordYBtn, "Y", dis(e.getCenter().y));
        // For an arc the length field carries the radius, and A1 and A2 show the start and end
        // angles in degrees.
        showField(lengthtv, lengthBtn, "R", dis(e.getRadius()));
        showField(angtv, angBtn, "A1", ang(e.getStartang()));
        showField(endAngtv, endAngBtn, "A2", ang(e.getEndang()));
        showField(rad1tv, rad1Btn, "", null);
        showField(rad2tv, rad2Btn, "", null);
    }

    public void SetButtonKoordEllipse(EllipseEnt e, boolean b) {
        showField(koordXtv, koordXBtn, "X", dis(e.getCenter().x));
        showField(koordYtv, koordYBtn, "Y", dis(e.getCenter().y));
        // For an ellipse the length field carries the rotation; the radii go to R1 and R2.
        showField(lengthtv, lengthBtn, "Rot", ang(e.getAngle()));
        showField(angtv, angBtn, "A1", ang(e.getStartang()));
        showField(endAngtv, endAngBtn, "A2", ang(e.getEndang()));
        showField(rad1tv, rad1Btn, "R1", dis(e.getRadius1()));
        showField(rad2tv, rad2Btn, "R2", dis(e.getRadius2()));
    }

    /** Last segment of the polyline being drawn, from (x1, y1) to (x2, y2). */
    public void SetButtonKoordPolyLine(float x1, float y1, float x2, float y2, float bulge) {
        SetButtonKoord(x1, y1, x2, y2, true);
        // Shows the bulge of the last segment in the end-angle field, which SetButtonKoord has
        // just hidden.
        showField(endAngtv, endAngBtn, "B", ang(bulge));
    }

    /** Vertex (vx, vy) moved from (ax, ay). */
    public void SetButtonVertex(float ax, float ay, float vx, float vy, boolean b) {
        SetButtonKoord(vx, vy, vx, vy, b);
        // The length and angle fields are overwritten to show the move of the vertex, not a
        // segment. Example: a vertex moved from (1, 1) to (4, 5) shows L = 5 and A ≈ 53.13.
        lengthBtn.setText(dis(Math.hypot(vx - ax, vy - ay)));
        angBtn.setText(ang(Math.toDegrees(Math.atan2(vy - ay, vx - ax))));
    }

    /** Pending first point; length and angle move it by a polar offset. */
    public void SetButtonMarker(float x, float y) {
        // A zero-length line, so L shows 0 and A shows 0 (atan2 of 0, 0) until the user types an
        // offset.
        SetButtonKoord(x, y, x, y, true);
    }

    /** Redraws with a cross at drawUtilCanvas.startPoint. */
    public void DrawFirstPointMarker() {
        // render first removes any older marker; the cross is drawn into the new image in world
        // coordinates, markerSize to each side of startPoint.
        render();
        if (mCanvas == null) {
            return;
        }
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
        // A raw list, so callers can add any entity. Door, window and image have no list here and
        // yield null: replace handles the image itself, and transform reaches openings through
        // their wall.
        ArrayList list = null;
        if (obj instanceof LineEnt) {
            list = currDrawing.Linelist;
        } else if (obj instanceof ArcEnt) {
            list = currDrawing.Arclist;
        } else if (obj instanceof EllipseEnt) {
            list = currDrawing.Ellipselist;
        } else if (obj instanceof TextEnt) {
            list = currDrawing.Textlist;
        } else if (obj instanceof PolyLineEnt) {
            list = currDrawing.PolyLinelist;
        } else if (obj instanceof DimensionEnt) {
            list = currDrawing.Dimensionlist;
        } else if (obj instanceof WallEnt) {
            list = currDrawing.Walllist;
        } else if (obj instanceof RoomEnt) {
            list = currDrawing.Roomlist;
        } else if (obj instanceof InsertEnt) {
            list = currDrawing.Insertlist;
        }
        return list;
    }

    /** Puts dst in the place of src (in its list, or as the background); its Edit record, null when src is not in the drawing. */
    private UndoObject replace(Object src, Object dst) {
        // n stays -1 for the background image, which has no list position.
        int n = -1;
        if (src instanceof ImageEnt) {
            if (currDrawing.imageEnt != src) {
                return null;
            }
            currDrawing.imageEnt = (ImageEnt) dst;
        } else {
            ArrayList<Object> list = listOf(src);
            n = list == null ? -1 : list.indexOf(src);
            if (n < 0) {
                return null;
            }
            // set puts dst at src's position, so the list order, and with it the painting order,
            // stays the same.
            list.set(n, dst);
        }
        // Walls are joined again after one changes, so corners follow its new geometry.
        if (dst instanceof WallEnt) {
            currDrawing.ConnectWalls();
        }
        return new UndoObject(UndoObject.UndoCommand.Edit, src, dst, n);
    }

    /** Replaces src by dst with an Edit record; nothing when src is not there. */
    private void undoEdit(Object src, Object dst) {
        // A null record means src was not found. Then nothing is recorded and nothing is
        // refreshed.
        UndoObject u = replace(src, dst);
        if (u == null) {
            return;
        }
        undoManager.AddUndo(u);
        // The field row and the grips follow the new instance. Left on src, the next edit would
        // target an entity no longer in the drawing, and replace would find nothing.
        if (CurrDrawingObject == src) {
            CurrDrawingObject = dst;
        }
        if (gripHandles != null && gripHandles.mDrawingObject == src) {
            gripHandles.mDrawingObject = dst;
        }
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
        undoEdit(src, dst);
    }

    /** Records a vertex of ent that the caller has already changed from oldV to newV. */
    public void undoPolyLineVertexEdit(PolyLineEnt ent, Vertex oldV, Vertex newV, int index) {
        // The polyline is kept as the record's parent, with the vertex index. applyUndo writes a
        // copy of the old or new vertex back at that index.
        undoManager.AddUndo(new UndoObject(UndoObject.UndoCommand.Edit, ent, oldV, newV, index));
        refreshDrawing();
    }

    public void undo() {
        // GetUndo returns null when nothing is left to undo; then the view and the command stay as
        // they are.
        UndoObject u = undoManager.GetUndo();
        if (u == null) {
            return;
        }
        applyUndo(u, true);
        afterUndo();
    }

    public void redo() {
        UndoObject u = undoManager.GetRedo();
        if (u == null) {
            return;
        }
        applyUndo(u, false);
        afterUndo();
    }

    private void afterUndo() {
        // Undo may bring back, remove or replace walls, so their joins are rebuilt before the
        // refresh.
        currDrawing.ConnectWalls();
        // the command under way ends: its first point, no longer shown, must not start the next entity,
        // and the hint asks for a first point again
        if (SearchSecondPoint && status.name().startsWith("Create")) {
            // The hint is reset only when a creation command had a pending point.
            hintTv.setText(startHint());
        }
        SearchSecondPoint = false;
        SetButtonVisible(View.GONE);
        CurrDrawingObject = null;
        gripHandles = null;
        // a polyline or room being drawn ends as Finish ends it: the record undone may be its Add
        if (status == Status.CreatePolyLineLine || status == Status.CreatePolyLineArc || status == Status.CreatePolyLineArcBulge || status == Status.PolyLineAddVoid) {
            status = Status.CreatePolyLine;
        } else if (status == Status.CreateRoomPointLine || status == Status.CreateRoomArc || status == Status.CreateRoomArcBulge || status == Status.RoomAddVoid) {
            status = Status.CreateRoomPolygon;
        } else if (status == Status.GriphandleMove || status == Status.GriphandleAdd) {
            // with the grips gone, a grip taken but not yet moved is dropped too
            status = Status.StatusSelectGriphandle;
        }
        refreshDrawing();
    }

    /** Reverts (undo) or re-applies (redo) one record. */
    private void applyUndo(UndoObject u, boolean undo) {
        // A block plays back its records in reverse order on undo and in recorded order on redo.
        // Example: a block [A, B] undoes B, then A, and redoes A, then B.
        if (u.mUndoCommand == UndoObject.UndoCommand.BlockStart) {
            int n = u.mUndoObjectList.size();
            for (int i = 0; i < n; i++) {
                applyUndo(u.mUndoObjectList.get(undo ? n - 1 - i : i), undo);
            }
        } else if (u.mUndoCommand == UndoObject.UndoCommand.Add || u.mUndoCommand == UndoObject.UndoCommand.Delete) {
            // Undoing an Add or redoing a Delete takes the entity out of the drawing. Undoing a
            // Delete or redoing an Add puts it back; a restored list entity goes to the end of its
            // list and so paints on top.
            if ((u.mUndoCommand == UndoObject.UndoCommand.Add) == undo) {
                currDrawing.DeleteDrawingObject(u.mDrawingObject);
            } else if (u.mDrawingObject instanceof ImageEnt) {
                currDrawing.imageEnt = (ImageEnt) u.mDrawingObject;
            } else if (u.mDrawingObject instanceof DoorEnt) {
                ((WallEnt) u.mDrawingObjectParent).doorList.add((DoorEnt) u.mDrawingObject);
            } else if (u.mDrawingObject instanceof WindowEnt) {
                ((WallEnt) u.mDrawingObjectParent).windowList.add((WindowEnt) u.mDrawingObject);
            } else if (listOf(u.mDrawingObject) != null) {
                listOf(u.mDrawingObject).add(u.mDrawingObject);
            }
        } else if (u.mUndoCommand == UndoObject.UndoCommand.Edit) {
            // Undo moves from the new object back to the old one; redo goes the other way.
            Object from = undo ? u.mDrawingObjectEdit : u.mDrawingObject;
            Object to = undo ? u.mDrawingObject : u.mDrawingObjectEdit;
            if (u.mDrawingObjectParent != null) {
                ((PolyLineEnt) u.mDrawingObjectParent).getVertexlist().set(u.mIndex, new Vertex((Vertex) to));
            } else {
                replace(from, to);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // creation flows
    // ------------------------------------------------------------------------------------------

    // step of the command while SearchSecondPoint (1 = first point in drawUtilCanvas.startPoint),
    // the points and entities it has picked, the dimension being placed and the last snap
    private int mCreateStep;
    private Point2D mCreatePnt1, mCreatePnt2;
    private Object mCreatePick;
    private DimensionEnt mCreateDim;
    /**
     * Snap kind of the last snapPnt call; previewPnt marks the point with the matching paint.
     */
    private SnapPoint2D.SnapStatus mCreateSnap = SnapPoint2D.SnapStatus.None;

    /** Creation statuses: press and drag show the snapped point, lifting the finger places it. */
    private boolean touchCreate(MotionEvent event, Point2D pos) {
        int a = event.getActionMasked();
        // A second finger, a cancel or any other action is swallowed, so a pinch does not place
        // points.
        if (event.getPointerCount() > 1 || (a != MotionEvent.ACTION_DOWN && a != MotionEvent.ACTION_MOVE && a != MotionEvent.ACTION_UP)) {
            return true;
        }
        // a menu pick ends the command through SearchSecondPoint
        if (!SearchSecondPoint) {
            mCreateStep = 0;
        }
        // The same snapped point serves the preview and the placement, so the point placed is the
        // one last shown.
        Point2D p = snapPnt(pos);
        if (a == MotionEvent.ACTION_UP) {
            placePnt(p, pos);
        } else {
            previewPnt(p);
        }
        return true;
    }

    /** pos snapped as the snap settings say, ortho from the first point; also in drawUtilCanvas.endPoint. */
    private Point2D snapPnt(Point2D pos) {
        DrawingSettings ds = currDrawing.drawingSettings;
        PointF s = drawUtilCanvas.startPoint;
        SnapPoint2D sp = new SnapPoint2D(pos.x, pos.y);
        // Snapping runs for a second point, or for a first point when the settings ask for it;
        // otherwise the raw touch is used.
        if (SearchSecondPoint || ds.isSnapFirstPnt()) {
            // The first point is passed as reference while one is pending; for a first point the
            // touch itself is passed.
            sp = currDrawing.NearestSnapPoint(pos, SearchSecondPoint ? new Point2D(s.x, s.y) : pos, pickRange());
        }
        mCreateSnap = sp.snapStatus;
        drawUtilCanvas.endPoint.set(sp.x, sp.y);
        // Ortho correction acts only when no snap point was found, so a snapped point is never
        // bent onto the axis.
        if (SearchSecondPoint && ds.isSnapOrthoPnt() && !sp.SnapPntFound()) {
            drawUtilCanvas.OrthoPoint();
        }
        // Read back from endPoint, because OrthoPoint changes it there.
        return new Point2D(drawUtilCanvas.endPoint.x, drawUtilCanvas.endPoint.y);
    }

    private float pickRange() {
        // SearchRadius is in pixels; the pick range follows the zoom, so an entity is picked
        // within the same finger distance at any scale.
        return drawUtilCanvas.DisScreenToDisWrld(currDrawing.drawingSettings.SearchRadius);
    }

    private float pntDist(PointF a, Point2D b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }

    // degrees counter-clockwise
    private float pntAng(PointF a, Point2D b) {
        // Example: from (0, 0) to (0, 2) gives 90, and to (-1, 0) gives 180.
        return (float) Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x));
    }

    private boolean isRoomStatus() {
        return status == Status.CreateRoomRect || status == Status.CreateRoomPolygon || status == Status.CreateRoomPointLine
                || status == Status.CreateRoomArc || status == Status.CreateRoomArcBulge || status == Status.RoomAddVoid;
    }

    /** Hint of the command's first step, as the menu sets it. */
    private String startHint() {
        // Also used after undo and at the end of each command, so the prompt goes back to the
        // first step of the current status.
        switch (status) {
            case CreateArc:
            case CreateEllipse:
                return "insert center point";
            case CreateDoor:
            case CreateWindow:
                return "insert first point in wall";
            case CreateRoomContour:
            case CreateRoomRect:
                return "insert room point";
            case CreateMeasure:
                return "first measure point";
            case CreateDimensionArcSelect:
            case CreateDimensionRadialSelect:
                return "select arc or circle";
            case CreateDimensionAngleSelect:
                return "select first line";
            default:
                return "insert first point";
        }
    }

    /** The command's first point: pending in the field row and marked. */
    private void firstPnt(Point2D p, String hint) {
        // Step 1 means startPoint holds the first point, which each branch of placePnt reads for
        // its next step.
        drawUtilCanvas.startPoint.set(p.x, p.y);
        SearchSecondPoint = true;
        mCreateStep = 1;
        // A Point2D makes the field row edit the pending point instead of an entity.
        CurrDrawingObject = new Point2D(p.x, p.y);
        SetButtonMarker(p.x, p.y);
        DrawFirstPointMarker();
        hintTv.setText(hint);
    }

    /** Ends the command; the next touch starts it again. */
    private void endCmd() {
        // Cleared before the refresh so the next touch starts the command again at step 0.
        SearchSecondPoint = false;
        CurrDrawingObject = null;
        SetButtonVisible(View.GONE);
        refreshDrawing();
        hintTv.setText(startHint());
    }

    private void addEnt(Object ent) {
        // The entity is already in the drawing; the Add record lets undo take it out again.
        undoManager.AddUndo(new UndoObject(UndoObject.UndoCommand.Add, ent));
        endCmd();
    }

    /** Places the touched point p (pos unsnapped, for picking) in the current status. */
    private void placePnt(Point2D p, Point2D pos) {
        DrawingSettings ds = currDrawing.drawingSettings;
        PointF s = drawUtilCanvas.startPoint;
        boolean room = isRoomStatus();
        // Room statuses build the room's outline; the others build polyLineEnt.
        PolyLineEnt pl = room ? roomEnt.polyLineEnt : polyLineEnt;
        Object o;
        // the menu's "close, continue with hole" before any point: the first point starts the polyline or room
        if ((status == Status.CreatePolyLineLine || status == Status.CreateRoomPointLine) && pl.getVertexlist().isEmpty()) {
            status = room ? Status.CreateRoomPolygon : Status.CreatePolyLine;
        }
        switch (status) {
            case CreateLine:
                if (mCreateStep == 0) {
                    firstPnt(p, "insert second point");
                } else {
                    // AddLine puts the line into the drawing; addEnt records it and ends the
                    // command.
                    LineEnt l = currDrawing.AddLine(s.x, s.y, p.x, p.y, currDrawing.activeLayer, ds.GetCurrentLineStyle());
                    addEnt(l);
                    // Set after addEnt, because endCmd clears CurrDrawingObject and hides the
                    // fields. The placed line then shows in the field row and can still be
                    // corrected by typing.
                    CurrDrawingObject = l;
                    SetButtonKoord(s.x, s.y, p.x, p.y, true);
                }
                break;
            case CreateCircle:
            case CreateArc:
                if (mCreateStep == 0) {
                    // Example arc: centre (0, 0), start point (10, 0) and end point (0, 5) give
                    // radius 10 from 0 to 90 degrees. The end point sets only the end angle, not
                    // the radius.
                    firstPnt(p, status == Status.CreateArc ? "insert start point" : "insert radius point");
                } else if (mCreateStep == 1 && status == Status.CreateArc) {
                    mCreatePnt1 = p;
                    mCreateStep = 2;
                    hintTv.setText("insert end point");
                } else {
                    ArcEnt c = status == Status.CreateArc
                            ? currDrawing.AddArc(s.x, s.y, pntDist(s, mCreatePnt1), pntAng(s, mCreatePnt1), pntAng(s, p), currDrawing.activeLayer, ds.GetCurrentLineStyle())
                            : currDrawing.AddArc(s.x, s.y, pntDist(s, p), 0, 360, currDrawing.activeLayer, ds.GetCurrentLineStyle());
                    addEnt(c);
                    CurrDrawingObject = c;
                    SetButtonKoordArc(c, true);
                }
                break;
            case CreateEllipse:
                if (mCreateStep == 0) {
                    firstPnt(p, "insert first radius point");
                } else if (mCreateStep == 1) {
                    mCreatePnt1 = p;
                    mCreateStep = 2;
                    hintTv.setText("insert second radius point");
                } else {
                    // centre, radius 1, radius 2, rotation, start and end angle
                    EllipseEnt e = currDrawing.AddEllipse(s.x, s.y, pntDist(s, mCreatePnt1), pntDist(s, p), pntAng(s, mCreatePnt1), 0, 360, currDrawing.activeLayer, ds.GetCurrentLineStyle());
                    addEnt(e);
                    CurrDrawingObject = e;
                    SetButtonKoordEllipse(e, true);
                }
                break;
            case CreateText:
                // textEnt holds what the text dialog and the text settings gave; two points give its direction
                if (mCreateStep == 0) {
                    firstPnt(p, "insert second point");
                } else if (textEnt.getmText().isEmpty()) {
                    // the text dialog was cancelled or left empty: nothing is placed
                    endCmd();
                } else {
                    // a style of its own: the text settings change textEnt's style in place
                    TextEnt t = currDrawing.AddText(textEnt.getmText(), s.x, s.y, p.x, p.y, textEnt.getHeight(), currDrawing.activeLayer, new TextStyle(textEnt.getStyle()));
                    t.setAspect(ds.TextEntAspect);
                    // The end point is recomputed after the aspect is set.
                    t.calcEndpnt();
                    addEnt(t);
                }
                break;
            case CreatePolyLine:
            case CreatePolyLineCloud:
            case CreateRoomPolygon:
                // A polyline that already has vertices belongs to an earlier command; a fresh one
                // keeps it from being extended.
                if (pl.getVertexlist().size() > 0) {
                    pl = newPolyLine(room);
                }
                if (status == Status.CreatePolyLineCloud) {
                    pl.setType(1);
                    pl.setRevCloudSegLen(ds.CloudSeglen);
                    pl.setRevCloudBulge(ds.CloudBulge);
                }
                pl.addVertex(p.x, p.y, 0);
                // The status moves on, so the following touches add vertices and segments.
                status = room ? Status.CreateRoomPointLine : Status.CreatePolyLineLine;
                firstPnt(p, room ? "add room point" : "add polyline point");
                break;
            case CreatePolyLineLine:
            case CreateRoomPointLine:
            case CreatePolyLineArc:
            case CreateRoomArc:
                // the field row may have moved the first point
                if (pl.getVertexlist().size() == 1) {
                    pl.getVertexlist().get(0).setmPnt(new Point2D(s.x, s.y));
                }
                // The new vertex starts with bulge 0; an arc segment gets its bulge from the next
                // touch.
                pl.addVertex(p.x, p.y, 0);
                if (status == Status.CreatePolyLineArc || status == Status.CreateRoomArc) {
                    status = room ? Status.CreateRoomArcBulge : Status.CreatePolyLineArcBulge;
                    hintTv.setText(room ? "move room bulge" : "move polyline bulge");
                }
                // The polyline enters the drawing with its second vertex; nextSegment then starts
                // the next segment at the new vertex.
                nextSegment(addToDrawing(pl, room, false));
                break;
            case CreatePolyLineArcBulge:
            case CreateRoomArcBulge:
                // the arc of the last segment runs through p
                pl.SetBulgeToLastVertex(p.x, p.y);
                // After the bulge, drawing goes on with straight segments.
                status = room ? Status.CreateRoomPointLine : Status.CreatePolyLineLine;
                hintTv.setText(room ? "add room point" : "add polyline point");
                nextSegment(addToDrawing(pl, room, false));
                break;
            case CreatePolyLineRect:
            case CreateRoomRect:
                if (mCreateStep == 0) {
                    if (pl.getVertexlist().size() > 0) {
                        pl = newPolyLine(room);
                    }
                    pl.addVertex(p.x, p.y, 0);
                    firstPnt(p, "insert second point");
                } else {
                    // Rebuilds the rectangle from the (possibly typed) first point. Example: s =
                    // (0, 0) and p = (4, 3) give the vertices (0, 0), (4, 0), (4, 3), (0, 3),
                    // closed.
                    pl.getVertexlist().get(0).setmPnt(new Point2D(s.x, s.y));
                    pl.addVertex(p.x, s.y, 0);
                    pl.addVertex(p.x, p.y, 0);
                    pl.addVertexClose(s.x, p.y, 0, true);
                    pl.setClose(true);
                    // The rectangle is complete, so it goes to the drawing closed, and the command
                    // ends.
                    addToDrawing(pl, room, true);
                    endCmd();
                }
                break;
            case PolyLineAddVoid:
            case RoomAddVoid:
                // the picked outline becomes a further ring (hole) of the polyline or room being drawn
                o = currDrawing.NearestEntity(pos, pickRange());
                // Only a different polyline counts, and only when the ring being drawn has
                // vertices.
                if (o instanceof PolyLineEnt && o != pl && pl.getVertexlist().size() > 0) {
                    PolyLineEnt n = new PolyLineEnt(pl);
                    // Closing the last vertex ends the current ring. The void's vertices then form
                    // a new ring, which is closed in turn.
                    n.getVertexlist().get(n.getVertexlist().size() - 1).setClose();
                    n.addVoid(((PolyLineEnt) o).getVertexlist());
                    n.getVertexlist().get(n.getVertexlist().size() - 1).setClose();
                    if (room) {
                        RoomEnt r = new RoomEnt(roomEnt);
                        r.polyLineEnt = n;
                        roomLabels(r);
                        // The edit record swaps in the copy, and the field follows it, so further
                        // vertices go to the instance now in the drawing.
                        undoRoomEdit(roomEnt, r);
                        roomEnt = r;
                    } else {
                        undoPolyLineEdit(polyLineEnt, n);
                        polyLineEnt = n;
                    }
                    status = room ? Status.CreateRoomPointLine : Status.CreatePolyLineLine;
                }
                break;
            case CreateDimension:
                if (mCreateStep == 0) {
                    firstPnt(p, "insert second point");
                } else if (mCreateStep == 1) {
                    // The second measured point is kept, and mCreateDim is reset so dimAt builds a
                    // new dimension for this placement.
                    mCreatePnt1 = p;
                    mCreateDim = null;
                    mCreateStep = 2;
                    hintTv.setText("place dimension");
                } else {
                    addDim(p);
                }
                break;
            case CreateDimensionArcSelect:
            case CreateDimensionRadialSelect:
                if (mCreateStep == 0) {
                    o = currDrawing.NearestEntity(pos, pickRange());
                    // Only an arc or circle is accepted; other taps leave the command waiting.
                    if (o instanceof ArcEnt) {
                        mCreatePick = o;
                        // The centre becomes startPoint; the arc and radial dimensions measure
                        // from it.
                        drawUtilCanvas.startPoint.set(((ArcEnt) o).getCenter().x, ((ArcEnt) o).getCenter().y);
                        SearchSecondPoint = true;
                        mCreateStep = 1;
                        hintTv.setText("place dimension");
                    }
                } else {
                    addDim(p);
                }
                break;
            case CreateDimensionAngleSelect:
                if (mCreateStep < 2) {
                    o = currDrawing.NearestEntity(pos, pickRange());
                    // The touch on each line is kept; dimAt uses its direction from the
                    // intersection to choose the angle.
                    if (o instanceof LineEnt && mCreateStep == 0) {
                        mCreatePick = o;
                        mCreatePnt1 = pos;
                        SearchSecondPoint = true;
                        mCreateStep = 1;
                        hintTv.setText("select second line");
                    } else if (o instanceof LineEnt && o != mCreatePick) {
                        LineEnt l1 = (LineEnt) mCreatePick;
                        LineEnt l2 = (LineEnt) o;
                        Point2D c = drawUtilCanvas.mathUtil.intersectLineLine(l1.getStartpnt(), l1.getEndpnt(), l2.getStartpnt(), l2.getEndpnt());
                        // Parallel lines have no intersection; the command then waits for another
                        // second line.
                        if (c != null) {
                            drawUtilCanvas.startPoint.set(c.x, c.y);
                            mCreatePnt2 = pos;
                            mCreateStep = 2;
                            hintTv.setText("place dimension");
                        }
                    }
                } else {
                    addDim(p);
                }
                break;
            case CreateSymbolPlace:
                if (symDrawing != null) {
                    // The symbol is registered in the drawing before the insert that refers to it
                    // is added.
                    symDrawing.BuildSearchEntList();
                    currDrawing.AddSymbol(symDrawing);
                    // Scale and rotation come from the current symbol settings.
                    addEnt(currDrawing.AddInsert(symDrawing.Name, p.x, p.y, ds.SymbolScaleX, ds.SymbolScaleY, ds.SymbolRotation, currDrawing.activeLayer));
                }
                break;
            case CreateWall:
            case CreateWallPolygon:
                // walls go on from the last end; a touch on that end again ends the chain
                if (mCreateStep == 0) {
                    firstPnt(p, "insert second point");
                } else if (pntDist(s, p) < pickRange()) {
                    status = Status.CreateWall;
                    endCmd();
                } else {
                    // The wall joins the others at once, and the next wall starts at its end
                    // point.
                    WallEnt w = currDrawing.AddWall(s.x, s.y, p.x, p.y, ds.WallWidth, ds.WallCenter, currDrawing.activeLayer, ds.GetCurrentWallStyle());
                    currDrawing.ConnectWalls();
                    addEnt(w);
                    status = Status.CreateWallPolygon;
                    firstPnt(p, "insert next point");
                }
                break;
            case CreateDoor:
            case CreateWindow:
                // point 1 on a side of the wall, point 2 the other end, for a door point 3 the swing
                if (mCreateStep == 0) {
                    // A touch away from any wall is ignored.
                    WallEnt w = currDrawing.NearestWall(null, pos, pickRange());
                    if (w != null) {
                        mCreatePick = w;
                        // The first point is set onto the side of the wall, not where the finger
                        // touched.
                        firstPnt(w.findPntOnWallSide(pos.x, pos.y), "insert second point in wall");
                    }
                } else if (mCreateStep == 1 && status == Status.CreateDoor) {
                    mCreatePnt1 = p;
                    mCreateStep = 2;
                    hintTv.setText("insert swing point");
                } else {
                    WallEnt w = (WallEnt) mCreatePick;
                    // The opening goes into a copy of the wall. The wall edit record keeps the old
                    // wall for undo.
                    WallEnt nw = new WallEnt(w);
                    if (status == Status.CreateDoor) {
                        DoorEnt d = nw.addDoor(s.x, s.y, mCreatePnt1.x, mCreatePnt1.y);
                        // The swing point decides the door's swing.
                        d.calcSwing(p);
                        nw.doorList.add(d);
                    } else {
                        nw.windowList.add(nw.addWindow(s.x, s.y, p.x, p.y));
                    }
                    undoWallEdit(w, nw);
                    endCmd();
                }
                break;
            case CreateRoomContour:
                // the outline of the walls around the touch, with the walls inside it as holes
                PolyLineEnt f = currDrawing.searchFaceFromWallList(pos);
                if (f.getVertexlist().size() > 2) {
                    roomEnt = addRoom(f.getVertexlist());
                    addEnt(roomEnt);
                }
                break;
            case CreateMeasure:
                if (mCreateStep == 0) {
                    firstPnt(p, "second measure point");
                } else {
                    // endCmd refreshes the drawing, so the measured length is drawn after it, or
                    // the refresh would erase it.
                    endCmd();
                    drawUtilCanvas.DrawDynamicInputLength(mCanvas, ds.Unit, ds.GetDefaultDynamicPaint(), ds.GetDefaultDynamicTextPaint());
                    invalidate();
                    // The measured distance stays in the hint line until the next step.
                    hintTv.setText(convert.calcValToTextAddUnit(pntDist(s, p), ds.Unit, 1));
                }
                break;
            default:
                break;
        }
    }

    /** A fresh polyline or room, as the menus make one. */
    private PolyLineEnt newPolyLine(boolean room) {
        // Replaces the field itself, so later touches and previews read the new instance.
        if (room) {
            roomEnt = new RoomEnt(-1, new ArrayList<Vertex>(), currDrawing.activeLayer, currDrawing.drawingSettings.GetCurrentLineStyle());
            return roomEnt.polyLineEnt;
        }
        polyLineEnt = new PolyLineEnt(-1, new ArrayList<Vertex>(), false, currDrawing.activeLayer, currDrawing.drawingSettings.GetCurrentLineStyle());
        return polyLineEnt;
    }

    /**
     * From its second vertex the polyline or room being drawn is in the drawing, on the vertex list
     * of pl, with an Add record. Returns its polyline; the room's labels follow its outline.
     */
    private PolyLineEnt addToDrawing(PolyLineEnt pl, boolean room, boolean closed) {
        if (room) {
            // The room is added and recorded once. Undoing that Add takes out the whole room,
            // whatever vertices were added since.
            if (!currDrawing.Roomlist.contains(roomEnt)) {
                roomEnt = addRoom(pl.getVertexlist());
                undoManager.AddUndo(new UndoObject(UndoObject.UndoCommand.Add, roomEnt));
            }
            roomLabels(roomEnt);
            return roomEnt.polyLineEnt;
        }
        if (!currDrawing.PolyLinelist.contains(polyLineEnt)) {
            // AddPolyLine builds the drawing's polyline from pl's vertex list; the field then
            // points at that entity.
            polyLineEnt = currDrawing.AddPolyLine(pl.getVertexlist(), closed, pl.getType(), (float) pl.getRevCloudSegLen(), (float) pl.getRevCloudBulge(), currDrawing.activeLayer, currDrawing.drawingSettings.GetCurrentLineStyle());
            undoManager.AddUndo(new UndoObject(UndoObject.UndoCommand.Add, polyLineEnt));
        }
        return polyLineEnt;
    }

    /** A room on the vertices v in the room style, its name, area and perimeter in the room text style. */
    private RoomEnt addRoom(ArrayList<Vertex> v) {
        DrawingSettings ds = currDrawing.drawingSettings;
        RoomEnt r = currDrawing.AddRoom(v, currDrawing.activeLayer, ds.GetCurrentRoomStyle());
        TextStyle ts = ds.GetCurrentRoomTextStyle();
        // All three labels share the room text style, height and aspect.
        for (TextEnt t : new TextEnt[]{r.roomNameEnt, r.areaEnt, r.perimeterEnt}) {
            t.setStyle(ts);
            t.setHeight(ds.RoomTextEntHeight);
            t.setAspect(ds.RoomTextEntAspect);
        }
        r.TextDistance = ds.RoomTextDistance;
        roomLabels(r);
        return r;
    }

    /** Area and perimeter texts of the room, its ring being drawn taken as closed, at its centre. */
    private void roomLabels(RoomEnt r) {
        // Closing a copy gives area and perimeter of the ring while it is still open, without
        // closing the ring being drawn.
        PolyLineEnt c = new PolyLineEnt(r.polyLineEnt);
        c.getVertexlist().get(c.getVertexlist().size() - 1).setClose();
        int u = currDrawing.drawingSettings.Unit;
        r.SetDefaultTextToMidPnt(convert.calcValToTextAddUnit(c.getAreaTotal(), u, 2), convert.calcValToTextAddUnit(c.getPerimeterTotal(), u, 1), currDrawing.drawingSettings.RoomTextEntHeight);
    }

    /** After a vertex: the last segment in the field row, the next one starting at the last vertex. */
    private void nextSegment(PolyLineEnt pl) {
        ArrayList<Vertex> v = pl.getVertexlist();
        // Needs at least two vertices; both callers reach it after the second vertex has been
        // added.
        Point2D a = v.get(v.size() - 2).getmPnt();
        Point2D b = v.get(v.size() - 1).getmPnt();
        drawUtilCanvas.startPoint.set(b.x, b.y);
        SearchSecondPoint = true;
        CurrDrawingObject = pl;
        refreshDrawing();
        // The bulge of the second-last vertex belongs to the segment that ends at the last one.
        SetButtonKoordPolyLine(a.x, a.y, b.x, b.y, v.get(v.size() - 2).getmBulge());
    }

    /**
     * The dimension the current command places at p, not yet in the drawing: linear (type from
     * calcDimTyp), arc length (5), radius (aligned, from the centre to the arc) or angle (6).
     */
    private DimensionEnt dimAt(Point2D p) {
        DimensionStyle st = currDrawing.drawingSettings.GetCurrentDimensionStyle();
        PointF s = drawUtilCanvas.startPoint;
        float r = pntDist(s, p);
        if (status == Status.CreateDimension) {
            // Created once per placement and reused while the finger moves; only the place point
            // and the type change.
            if (mCreateDim == null) {
                mCreateDim = new DimensionEnt(-1, s.x, s.y, mCreatePnt1.x, mCreatePnt1.y, p.x, p.y, 0, 0, currDrawing.activeLayer, st);
            }
            mCreateDim.setDimPlacePnt(p);
            mCreateDim.calcDimTyp(p.x, p.y);
            return mCreateDim;
        } else if (status == Status.CreateDimensionAngleSelect) {
            // the sweep from a1 to a2 that holds p
            float a1 = pntAng(s, mCreatePnt1);
            float a2 = pntAng(s, mCreatePnt2);
            // Angles are brought into 0–360 relative to a1. Example: a1 = 0, a2 = 90 and p at 45
            // keeps 0–90. With p at 180 the angles swap to 90 and 0, then a2 becomes 360, giving
            // the sweep 90–360, which holds 180.
            if ((pntAng(s, p) - a1 + 720) % 360 > (a2 - a1 + 720) % 360) {
                float t = a1;
                a1 = a2;
                a2 = t;
            }
            if (a2 < a1) {
                a2 += 360;
            }
            return new DimensionEnt(-1, r, r, a1, a2, s.x, s.y, 6, 0, currDrawing.activeLayer, st);
        }
        ArcEnt a = (ArcEnt) mCreatePick;
        if (status == Status.CreateDimensionArcSelect) {
            // The first point holds the distance to p and the arc's radius; the second holds its
            // start and end angle.
            return new DimensionEnt(-1, r, a.getRadius(), a.getStartang(), a.getEndang(), s.x, s.y, 5, 0, currDrawing.activeLayer, st);
        }
        // The second point lies on the arc, in the direction of p. Example: centre (0, 0), radius
        // 5 and p = (10, 0) give r = 10, k = 0.5 and the point (5, 0).
        float k = a.getRadius() / r;
        return new DimensionEnt(-1, s.x, s.y, s.x + (p.x - s.x) * k, s.y + (p.y - s.y) * k, p.x, p.y, 2, 0, currDrawing.activeLayer, st);
    }

    private void addDim(Point2D p) {
        DimensionEnt t = dimAt(p);
        addEnt(currDrawing.AddDimension(t.getDimPnt1().x, t.getDimPnt1().y, t.getDimPnt2().x, t.getDimPnt2().y, t.getDimPlacePnt().x, t.getDimPlacePnt().y,
                t.getDimType(), t.getDimAng(), currDrawing.activeLayer, t.getDimensionStyle()));
        // Cleared so the next dimension of the command is built anew.
        mCreateDim = null;
    }

    /** Redraws with the rubber band of the current step to p and the snap mark at p. */
    private void previewPnt(Point2D p) {
        render();
        if (mCanvas == null) {
            return;
        }
        DrawingSettings ds = currDrawing.drawingSettings;
        DrawUtilCanvas u = drawUtilCanvas;
        PointF s = u.startPoint;
        Paint dp = ds.GetDefaultDynamicPaint();
        PolyLineEnt pl = isRoomStatus() ? roomEnt.polyLineEnt : polyLineEnt;
        // True when the next touch places the dimension: step 2 for linear and angle dimensions,
        // step 1 for arc and radial ones.
        boolean placeDim = (mCreateStep == 2 && (status == Status.CreateDimension || status == Status.CreateDimensionAngleSelect))
                || (mCreateStep == 1 && (status == Status.CreateDimensionArcSelect || status == Status.CreateDimensionRadialSelect));
        if (!SearchSecondPoint || status == Status.CreateDimensionAngleSelect && !placeDim || status == Status.CreateDoor && mCreateStep == 2) {
            // nothing to draw from the first point
        } else if (placeDim) {
            DimensionEnt d = dimAt(p);
            u.drawDimension(mCanvas, d.getDimPnt1(), d.getDimPnt2(), d.getDimPlacePnt(), "", d.getDimType(), d.getDimAng(), ds.Unit, d.getDimensionStyle());
        } else if (status == Status.CreateCircle || mCreateStep == 1 && (status == Status.CreateArc || status == Status.CreateEllipse)) {
            // The radius preview covers the circle, and the first radius of the arc and the
            // ellipse.
            u.DrawRadius(mCanvas, ds.Unit, dp);
        } else if (status == Status.CreateArc) {
            u.drawArc(mCanvas, s.x, s.y, pntDist(s, mCreatePnt1), pntAng(s, mCreatePnt1), pntAng(s, p), dp);
        } else if (status == Status.CreateEllipse) {
            u.drawEllipse(mCanvas, s.x, s.y, pntDist(s, mCreatePnt1), pntDist(s, p), pntAng(s, mCreatePnt1), 0, 360, dp);
        } else if (status == Status.CreatePolyLineRect || status == Status.CreateRoomRect) {
            u.drawBox(mCanvas, s.x, s.y, p.x, p.y, dp);
        } else if (status == Status.CreatePolyLineArcBulge || status == Status.CreateRoomArcBulge) {
            ArrayList<Vertex> v = pl.getVertexlist();
            ArrayList<Vertex> seg = new ArrayList<Vertex>();
            // The last segment is redrawn from the second-last vertex with the bulge that would
            // run through p.
            seg.add(new Vertex(v.get(v.size() - 2).getmPnt(), pl.GetBulgeLastVertex(p.x, p.y), false));
            seg.add(v.get(v.size() - 1));
            u.drawPolyLineOhnePathClose(mCanvas, seg, false, dp);
        } else {
            u.drawLine(mCanvas, s.x, s.y, p.x, p.y, dp);
            if (ds.DynamicScreen) {
                u.DrawPolarDynamicInput(mCanvas, ds.Unit, dp, ds.GetDefaultDynamicTextPaint());
            }
        }
        if (mCreateSnap != SnapPoint2D.SnapStatus.None) {
            // The paints follow the order of SnapStatus. Index 0, None, is never reached because
            // of the check above.
            Paint[] sp = {null, u.GetSnapEndPaint(), u.GetSnapMidPaint(), u.GetSnapIntersectionPaint(), u.GetSnapTangentPaint(), u.GetSnapPerpendicularPaint(), u.GetSnapGridPaint()};
            float m = ds.markerSize;
            u.drawCross(mCanvas, p.x - m, p.y - m, p.x + m, p.y + m, sp[mCreateSnap.ordinal()]);
        }
        invalidate();
    }

    // ------------------------------------------------------------------------------------------
    // tools
    // ------------------------------------------------------------------------------------------

    // grip found under the finger in grip mode, dragged in GriphandleMove and GriphandleAdd
    private GripHandle toolGrip;
    // the gesture under way took the grip or the first corner: let go without moving, the next touch goes on
    private boolean toolDown;
    // the entity that trim cuts at
    private Object trimCut;

    /**
     * Handles touches for the tool statuses. Select and grip modes pick on down and tap on up.
     * Region and grip drags preview on move and finish on up. Move, rotate, mirror and length take
     * two points. Delete, pipette, trim and the single-entity transforms act on the entity under
     * the finger when it lifts.
     */
    private boolean touchTool(MotionEvent event, Point2D pos) {
        int action = event.getActionMasked();
        int r = currDrawing.drawingSettings.SearchRadius;
        float range = pickRange();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        }
        boolean up = action == MotionEvent.ACTION_UP;
        // A finger that went more than SearchRadius pixels from the down point in either direction
        // counts as moved.
        boolean moved = Math.abs(event.getX() - mDownX) > r || Math.abs(event.getY() - mDownY) > r;
        boolean select = status == Status.StatusSelect || status == Status.StatusSelectGriphandle;
        if (select && action == MotionEvent.ACTION_DOWN) {
            // grips are picked within their highlight circle (two grip sizes), so a vertex and its delete cross four sizes along stay apart
            float gripRange = drawUtilCanvas.DisScreenToDisWrld(currDrawing.drawingSettings.GripHandleSize * 2);
            toolGrip = status == Status.StatusSelectGriphandle && gripHandles != null ? gripHandles.SearchNearestGriphandle(pos, pos.x, pos.y, gripRange) : null;
            // A found grip, or a press with region select on, makes this gesture a drag.
            toolDown = toolGrip != null || currDrawing.drawingSettings.SelectRegion;
            if (toolGrip != null) {
                // Edit opens the dialog, delete and bulge to line are done here; the others start a move.
                // The edit dialogs read layers and settings from the shared drawing.
                Globals.getInstance().setDrawing(currDrawing);
                // Run on the down event, before any move.
                toolGrip.execute(this, fragmentManager);
                invalidate();
            } else if (toolDown) {
                // The region starts at the down point and is shown from there on move.
                drawUtilCanvas.startPoint.set(pos.x, pos.y);
                status = Status.StatusSelectRegion;
            }
        } else if (select && up && !toolDown) {
            // A tap picks the nearest entity; on a locked layer it is dropped after the message.
            Object obj = currDrawing.NearestEntity(pos, range);
            if (obj != null && currDrawing.isObjectLayerLocked(obj, hintTv)) {
                obj = null;
            }
            if (status == Status.StatusSelectGriphandle) {
                // In grip mode a tap shows the grips of the tapped entity, or none on empty space.
                gripHandles = obj == null ? null : new GripHandles(this, mCanvas, drawUtilCanvas, obj);
            } else if (obj != null && !currDrawing.SelectEntList.remove(obj)) {
                currDrawing.SelectEntList.add(obj);
            }
            render();
        } else if (select && up) {
            // the grip has done its work: its search mark goes
            render();
        } else if (status == Status.StatusSelectRegion || status == Status.GriphandleMove || status == Status.GriphandleAdd) {
            // snapPnt also leaves the point in drawUtilCanvas.endPoint, where the bulge preview reads it
            Point2D p = status == Status.StatusSelectRegion ? pos : snapPnt(pos);
            if (action == MotionEvent.ACTION_DOWN) {
                // A new press in region or grip status marks a second gesture. Lifting it finishes
                // the region or the grip even without moving.
                toolDown = false;
            } else if (action == MotionEvent.ACTION_MOVE) {
                render();
                if (status == Status.StatusSelectRegion) {
                    drawUtilCanvas.drawBox(mCanvas, drawUtilCanvas.startPoint.x, drawUtilCanvas.startPoint.y, p.x, p.y, drawUtilCanvas.GetHighLightPaint());
                } else {
                    // The grip draws its own preview of the changed entity.
                    toolGrip.drag(this, mCanvas, drawUtilCanvas, p.x, p.y);
                }
                invalidate();
            } else if (up && (moved || !toolDown) && status == Status.StatusSelectRegion) {
                // left to right: what lies inside, right to left: what crosses
                currDrawing.CollectSelectEntities(drawUtilCanvas.startPoint.x, drawUtilCanvas.startPoint.y, p.x, p.y);
                // The region ends in grip mode or plain select, as the settings ask.
                status = currDrawing.drawingSettings.UseGriphandle ? Status.StatusSelectGriphandle : Status.StatusSelect;
                render();
            } else if (up && (moved || !toolDown)) {
                status = Status.StatusSelectGriphandle;
                // Cleared first, so a WallEnt found in it afterwards can only have been set by
                // update.
                CurrDrawingObject = null;
                toolGrip.update(this, drawUtilCanvas, p.x, p.y);
                // a door or window is changed through its wall
                if (CurrDrawingObject instanceof WallEnt) {
                    gripHandles.mDrawingObject = CurrDrawingObject;
                }
                refreshDrawing();
            }
        } else if (status == Status.StatusMoveCopy || status == Status.StatusRotateCopy || status == Status.StatusMirrorCopy || status == Status.StatusLength) {
            Point2D p = snapPnt(pos);
            PointF s = drawUtilCanvas.startPoint;
            // The rubber line from the first point to the snapped finger.
            if (action == MotionEvent.ACTION_MOVE && SearchSecondPoint) {
                render();
                drawUtilCanvas.drawLine(mCanvas, s.x, s.y, p.x, p.y, drawUtilCanvas.GetDynamicPaint());
                invalidate();
            } else if (up && !SearchSecondPoint) {
                // The first point is taken when the finger lifts; there is no rubber line before
                // it.
                s.set(p.x, p.y);
                SearchSecondPoint = true;
                DrawFirstPointMarker();
                if (status == Status.StatusMoveCopy) {
                    hintTv.setText("second distance point");
                } else if (status == Status.StatusRotateCopy) {
                    hintTv.setText("second rotate point");
                } else if (status == Status.StatusMirrorCopy) {
                    hintTv.setText("second mirror point");
                } else {
                    hintTv.setText("second scale point");
                }
            } else if (up) {
                // Cleared before toolSecondPoint, because that changes the status.
                SearchSecondPoint = false;
                toolSecondPoint(s.x, s.y, p.x, p.y);
            }
        } else if (up && status == Status.StatusDelete) {
            // the wall of each door and window: one taken out goes back into it on undo
            HashMap<Object, WallEnt> walls = new HashMap<>();
            for (WallEnt w : currDrawing.Walllist) {
                for (Object o : w.doorList) {
                    walls.put(o, w);
                }
                for (Object o : w.windowList) {
                    walls.put(o, w);
                }
            }
            // The map is built before DeleteEntity, because afterwards the wall no longer lists
            // the opening.
            Object obj = currDrawing.DeleteEntity(pos, range, hintTv);
            toolDelete(obj, walls.get(obj));
        } else if (up) {
            Object obj = currDrawing.NearestEntity(pos, range);
            if (obj == null) {
                return true;
            }
            if (status == Status.StatusPipette) {
                toolPipette(obj);
            } else if (status == Status.StatusTrimmen && !SearchSecondPoint) {
                trimCut = obj;
                SearchSecondPoint = true;
                hintTv.setText("select second trim entity");
            } else if (!currDrawing.isObjectLayerLocked(obj, hintTv)) {
                if (status == Status.StatusTrimmen) {
                    toolTrim(obj, pos);
                } else {
                    // In the Select statuses a tap moves, rotates or mirrors the tapped entity
                    // with the stored values.
                    undoManager.AddUndo(toolApply(obj));
                }
                refreshDrawing();
            }
            // the cut stays marked for the next entity to trim
            if (status == Status.StatusTrimmen) {
                render();
                drawEntity(mCanvas, currDrawing, trimCut, true);
            }
        }
        return true;
    }

    /** Second point of move, rotate and mirror (stored, then applied to the selection), or of the background's scale. */
    private void toolSecondPoint(float x1, float y1, float x2, float y2) {
        if (status == Status.StatusLength) {
            // Shows the measured distance for the length dialog; grip mode follows.
            LengthDialog d = new LengthDialog();
            d.setLengthValue((float) Math.hypot(x2 - x1, y2 - y1));
            d.show(fragmentManager, "LengthEdit");
            status = Status.StatusSelectGriphandle;
            return;
        }
        if (status == Status.StatusMoveCopy) {
            // The two points become the stored offset, rotation or mirror line. The Select
            // statuses reuse them for each later tap.
            currDrawing.drawingSettings.SetOffset(getContext(), x1, y1, x2, y2);
            status = Status.StatusMoveCopySelect;
        } else if (status == Status.StatusRotateCopy) {
            currDrawing.drawingSettings.SetRotate(getContext(), x1, y1, x2, y2);
            status = Status.StatusRotateCopySelect;
        } else {
            currDrawing.drawingSettings.SetMirror(getContext(), x1, y1, x2, y2);
            status = Status.StatusMirrorCopySelect;
        }
        // The whole selection is changed under one block record, so one undo reverts all of it.
        if (currDrawing.SelectEntList.size() > 0) {
            UndoObject block = new UndoObject(UndoObject.UndoCommand.BlockStart);
            for (int i = 0, n = currDrawing.SelectEntList.size(); i < n; i++) {
                block.mUndoObjectList.add(toolApply(currDrawing.SelectEntList.get(i)));
            }
            undoManager.AddUndo(block);
            // The selection is cleared, because its entities have been replaced by the transformed
            // copies.
            currDrawing.SelectEntList.clear();
        }
        hintTv.setText("select entity");
        refreshDrawing();
    }

    /** Moves, rotates or mirrors obj by the stored values of the tool in use. */
    private UndoObject toolApply(Object obj) {
        // Both the two-point status and its Select status use the same stored values.
        if (status == Status.StatusMoveCopy || status == Status.StatusMoveCopySelect) {
            return ent_tran(obj, currDrawing.drawingSettings.MoveCopyOffsetX, currDrawing.drawingSettings.MoveCopyOffsetY);
        }
        if (status == Status.StatusRotateCopy || status == Status.StatusRotateCopySelect) {
            return ent_rotate(obj, currDrawing.drawingSettings.RotateCopyCenterX, currDrawing.drawingSettings.RotateCopyCenterY, currDrawing.drawingSettings.RotateCopyAngle);
        }
        return ent_mirror(obj, currDrawing.drawingSettings.MirrorCopyStartPointX, currDrawing.drawingSettings.MirrorCopyStartPointY,
                currDrawing.drawingSettings.MirrorCopyEndPointX, currDrawing.drawingSettings.MirrorCopyEndPointY);
    }

    /** Records what DeleteEntity took away; a door or window with the wall it was taken out of. */
    private void toolDelete(Object obj, WallEnt wall) {
        if (obj != null) {
            // The wall is stored as the record's parent; undoing puts the opening back into that
            // wall's list.
            undoManager.AddUndo(new UndoObject(UndoObject.UndoCommand.Delete, wall, obj));
            // Removing a wall or an opening changes the wall outlines, so the joins are rebuilt.
            if (obj instanceof WallEnt || wall != null) {
                currDrawing.ConnectWalls();
            }
            refreshDrawing();
        }
    }

    /** The style of obj becomes the current style of its kind. */
    private void toolPipette(Object obj) {
        Context ctx = getContext();
        int unit = currDrawing.drawingSettings.Unit;
        // Doors and windows have the style of their wall, so the wall's style is taken.
        if (obj instanceof DoorEnt || obj instanceof WindowEnt) {
            obj = wallOf(obj);
        }
        if (obj instanceof LineEnt) {
            ((LineEnt) obj).getStyle().setSettings(ctx, unit);
        } else if (obj instanceof ArcEnt) {
            ((ArcEnt) obj).getStyle().setSettings(ctx, unit);
        } else if (obj instanceof EllipseEnt) {
            ((EllipseEnt) obj).getStyle().setSettings(ctx, unit);
        } else if (obj instanceof PolyLineEnt) {
            ((PolyLineEnt) obj).getStyle().setSettings(ctx, unit);
        } else if (obj instanceof WallEnt) {
            ((WallEnt) obj).getStyle().setWallSettings(ctx, unit);
        } else if (obj instanceof RoomEnt) {
            ((RoomEnt) obj).getStyle().setRoomSettings(ctx, unit);
        } else if (obj instanceof TextEnt) {
            ((TextEnt) obj).getStyle().setSettings(ctx, ((TextEnt) obj).getHeight(), ((TextEnt) obj).getAspect(), unit);
        } else if (obj instanceof DimensionEnt) {
            ((DimensionEnt) obj).getDimensionStyle().setSettings(ctx, unit);
        }
        // The settings are read again, so the current styles used by the next commands take the
        // new values.
        currDrawing.drawingSettings.GetDrawingSettings(ctx);
    }

    /** Cuts the line or arc obj where trimCut crosses it and drops the piece around pos. */
    private void toolTrim(Object obj, Point2D pos) {
        SearchEnt cut = null;
        // The cut entity is found by identity in the search list, whose segments approximate it.
        for (int i = 0; i < currDrawing.SearchEntList.size(); i++) {
            if (currDrawing.SearchEntList.get(i).getDrawingObject() == trimCut) {
                cut = currDrawing.SearchEntList.get(i);
            }
        }
        if (cut == null || !(obj instanceof LineEnt || obj instanceof ArcEnt)) {
            return;
        }
        // places along obj: 0 to 1 on a line, degrees from the start angle on an arc (whose angles may run across 0)
        MathUtil mu = drawUtilCanvas.mathUtil;
        boolean circle = obj instanceof ArcEnt && ((ArcEnt) obj).isCircle();
        // end is obj's length in places: 1 for a line, the sweep in degrees for an arc.
        double[] sweep = obj instanceof LineEnt ? new double[]{0, 1} : mu.fixangsDegree(((ArcEnt) obj).getStartang(), ((ArcEnt) obj).getEndang());
        float end = (float) (sweep[1] - sweep[0]);
        // The touched place lies between the cuts that bound the piece to drop.
        float at = trimPlace(obj, pos);
        float lo = -1, hi = -1, first = -1, last = -1;
        for (int i = 0; i < cut.simpleLinelist.size(); i++) {
            SimpleLine sl = cut.simpleLinelist.get(i);
            ArrayList<Point2D> pts = new ArrayList<Point2D>();
            if (obj instanceof LineEnt) {
                Point2D p = mu.intersectLineLine(((LineEnt) obj).getStartpnt(), ((LineEnt) obj).getEndpnt(), sl.mStartPnt, sl.mEndPnt);
                if (p != null) {
                    pts.add(p);
                }
            } else {
                // Intersects the whole circle; points outside the arc's sweep get a place beyond
                // end and are skipped by the test below.
                pts = mu.intersectCirceLine(((ArcEnt) obj).getCenter(), ((ArcEnt) obj).getRadius(), sl.mStartPnt, sl.mEndPnt);
            }
            for (int j = 0; j < pts.size(); j++) {
                Point2D p = pts.get(j);
                float t = trimPlace(obj, p);
                // a cut lies on the segment and on obj, off its ends
                if (mu.disfromseg(sl.mStartPnt, sl.mEndPnt, p) > 1e-6 || t >= end - 1e-4 * end || t <= 1e-4 * end && !circle
                        || obj instanceof ArcEnt && Math.abs(mu.length(((ArcEnt) obj).getCenter(), p) - ((ArcEnt) obj).getRadius()) > 1e-3) {
                    continue;
                }
                // lo is the nearest cut before the touch and hi the nearest after it. first and
                // last are the smallest and largest cuts, used for wrapping on a circle.
                if (t < at && t > lo) {
                    lo = t;
                }
                if (t > at && (hi < 0 || t < hi)) {
                    hi = t;
                }
                if (first < 0 || t < first) {
                    first = t;
                }
                last = Math.max(last, t);
            }
        }
        // on a circle the cuts around the touch may lie across the start angle
        if (circle && lo < 0) {
            lo = last;
        }
        if (circle && hi < 0) {
            hi = first;
        }
        // No cut at all, or a circle with one cut (both bounds at the same place), leaves obj as
        // it is.
        if (lo < 0 && hi < 0 || circle && lo == hi) {
            return;
        }
        UndoObject block = new UndoObject(UndoObject.UndoCommand.BlockStart);
        Object keep;
        if (circle) {
            // On a circle the kept piece runs from hi on to lo. Example: cuts at 90 and 270 with
            // the touch at 10 give lo = 270 and hi = 90, so the arc 90–270 stays.
            keep = trimPiece(obj, hi, lo);
        } else if (lo >= 0) {
            // Example line with cuts at 0.3 and 0.7: a touch at 0.5 keeps 0–0.3 and adds 0.7–1. A
            // touch at 0.8 keeps 0–0.7, and a touch at 0.1 keeps 0.3–1.
            keep = trimPiece(obj, 0, lo);
        } else {
            keep = trimPiece(obj, hi, end);
        }
        // The kept piece takes obj's place; both records go into one block so a single undo
        // restores obj.
        block.mUndoObjectList.add(replace(obj, keep));
        if (!circle && lo >= 0 && hi >= 0) {
            Object rest = trimPiece(obj, hi, end);
            listOf(obj).add(rest);
            block.mUndoObjectList.add(new UndoObject(UndoObject.UndoCommand.Add, rest));
        }
        undoManager.AddUndo(block);
    }

    private float trimPlace(Object obj, Point2D p) {
        if (obj instanceof LineEnt) {
            Point2D s = ((LineEnt) obj).getStartpnt();
            Point2D e = ((LineEnt) obj).getEndpnt();
            float dx = e.x - s.x, dy = e.y - s.y;
            // The projection of p onto the line, as a fraction of its length. Example: line (0,
            // 0)–(10, 0) and p = (4, 3) give 40 / 100 = 0.4.
            return ((p.x - s.x) * dx + (p.y - s.y) * dy) / (dx * dx + dy * dy);
        }
        ArcEnt a = (ArcEnt) obj;
        // For an arc, the angle of p about the centre minus the start angle, normalised by
        // fixAngleDegree.
        return drawUtilCanvas.mathUtil.fixAngleDegree((float) Math.toDegrees(Math.atan2(p.y - a.getCenter().y, p.x - a.getCenter().x)) - a.getStartang());
    }

    /** The piece of the line or arc obj from place t0 to place t1. */
    private Object trimPiece(Object obj, float t0, float t1) {
        if (obj instanceof LineEnt) {
            LineEnt e = new LineEnt((LineEnt) obj);
            Point2D s = e.getStartpnt();
            float dx = e.getEndpnt().x - s.x, dy = e.getEndpnt().y - s.y;
            // Example: line (0, 0)–(10, 0) with t0 = 0.3 and t1 = 1 gives (3, 0)–(10, 0).
            e.setStartpnt(new Point2D(s.x + t0 * dx, s.y + t0 * dy));
            e.setEndpnt(new Point2D(s.x + t1 * dx, s.y + t1 * dy));
            return e;
        }
        ArcEnt e = new ArcEnt((ArcEnt) obj);
        float s = e.getStartang();
        // Arc pieces are cut by angle offsets from the original start angle.
        e.setStartang(s + t0);
        e.setEndang(s + t1);
        return e;
    }

    /** The wall whose door or window list holds opening, or null. */
    WallEnt wallOf(Object opening) {
        for (int i = 0; i < currDrawing.Walllist.size(); i++) {
            WallEnt w = currDrawing.Walllist.get(i);
            // The first wall that lists the opening is returned.
            if (w.doorList.contains(opening) || w.windowList.contains(opening)) {
                return w;
            }
        }
        return null;
    }

    // move, rotate and mirror of one entity: its moved copy takes its place (Edit record), or joins
    // the drawing when the tool copies (Add record); never null, an empty block when nothing changed
    public UndoObject ent_tran(Object obj, float dx, float dy) {
        Mat4x4 mat = new Mat4x4();
        mat.settran(dx, dy, 0);
        // Moving is a pure translation by the stored offset.
        return transform(obj, mat, false, currDrawing.drawingSettings.MoveCopyEntCopy);
    }

    public UndoObject ent_rotate(Object obj, float cx, float cy, float angle) {
        Mat4x4 mat = new Mat4x4();
        // Rotation about the centre: move the centre to the origin, rotate about axis 2, then move
        // it back.
        mat.settran(-cx, -cy, 0);
        mat.catrotate(mat, angle, 2);
        mat.cattran(mat, cx, cy, 0);
        return transform(obj, mat, false, currDrawing.drawingSettings.RotateCopyEntCopy);
    }

    public UndoObject ent_mirror(Object obj, float x1, float y1, float x2, float y2) {
        // The line is turned onto the x axis, flipped in y and turned back. Example: a line along
        // the x axis through (0, 5) has a = 0, so (2, 7) goes to (2, 3).
        double a = Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
        Mat4x4 mat = new Mat4x4();
        mat.settran(-x1, -y1, 0);
        mat.catrotate(mat, -a, 2);
        mat.catscale(mat, 1, -1, 1);
        mat.catrotate(mat, a, 2);
        mat.cattran(mat, x1, y1, 0);
        return transform(obj, mat, true, currDrawing.drawingSettings.MirrorCopyEntCopy);
    }

    @SuppressWarnings("unchecked")
    private UndoObject transform(Object obj, Mat4x4 mat, boolean mirror, boolean copy) {
        Object dst = xform(obj, mat, mirror);
        // Openings are found through their wall, since no list of the drawing holds them.
        WallEnt wall = wallOf(obj);
        if (wall != null) {
            // a door or window moves in a copy of its wall; a selected wall takes it along itself
            if (currDrawing.SelectEntList.contains(wall)) {
                return new UndoObject(UndoObject.UndoCommand.BlockStart);
            }
            WallEnt w = new WallEnt(wall);
            // A raw list, so a door or window copy can be added or set without a cast.
            ArrayList openings = obj instanceof DoorEnt ? w.doorList : w.windowList;
            if (copy) {
                openings.add(dst);
            } else {
                // The copy of the wall has its openings at the same positions as the original, so
                // the index found in the original fits.
                openings.set((obj instanceof DoorEnt ? wall.doorList : wall.windowList).indexOf(obj), dst);
            }
            obj = wall;
            dst = w;
            // The opening now travels as an edit of its wall, which is replaced even when copying.
            copy = false;
        }
        // there is one background (no list): it moves, it is not copied
        ArrayList<Object> list = listOf(obj);
        UndoObject undo = null;
        if (!copy) {
            // Move and the background image take the place of the original.
            undo = replace(obj, dst);
        } else if (list != null && list.contains(obj)) {
            list.add(dst);
            if (dst instanceof WallEnt) {
                currDrawing.ConnectWalls();
            }
            undo = new UndoObject(UndoObject.UndoCommand.Add, dst);
        }
        // An empty block instead of null, so callers can add the result to the undo manager or a
        // block without a check.
        return undo != null ? undo : new UndoObject(UndoObject.UndoCommand.BlockStart);
    }

    /** Copy of obj moved by mat; in a mirror, arcs, bulges and the wall side turn over. */
    private Object xform(Object obj, Mat4x4 mat, boolean mirror) {
        // a direction d goes to a + d, in a mirror to a - d
        float a = mat.getAng();
        float m = mirror ? -1 : 1;
        if (obj instanceof LineEnt) {
            LineEnt e = new LineEnt((LineEnt) obj);
            e.setStartpnt(mat.calcpnt2(e.getStartpnt()));
            e.setEndpnt(mat.calcpnt2(e.getEndpnt()));
            return e;
        } else if (obj instanceof ArcEnt) {
            ArcEnt e = new ArcEnt((ArcEnt) obj);
            float s = e.getStartang(), t = e.getEndang();
            e.setCenter(mat.calcpnt2(e.getCenter()));
            // A mirror reverses the arc's direction, so start and end swap. Example with a = 0: an
            // arc from 0 to 90 becomes -90 to 0.
            e.setStartang(mirror ? a - t : a + s);
            e.setEndang(mirror ? a - s : a + t);
            return e;
        } else if (obj instanceof EllipseEnt) {
            // start and end are angles on the ellipse's own axes
            EllipseEnt e = new EllipseEnt((EllipseEnt) obj);
            float s = e.getStartang(), t = e.getEndang();
            e.setCenter(mat.calcpnt2(e.getCenter()));
            // The ellipse's rotation follows the same rule as a direction.
            e.setAngle(a + m * e.getAngle());
            if (mirror) {
                // Example: a sweep of 0 to 90 on the ellipse's axes becomes -90 to 0.
                e.setStartang(-t);
                e.setEndang(-s);
            }
            return e;
        } else if (obj instanceof TextEnt) {
            TextEnt e = new TextEnt((TextEnt) obj);
            Point2D s = mat.calcpnt2(e.getStartpnt()), t = mat.calcpnt2(e.getEndpnt());
            // a mirrored text still reads from left to right
            boolean swap = mirror && t.x < s.x;
            e.setStartpnt(swap ? t : s);
            e.setEndpnt(swap ? s : t);
            e.calcAngle();
            return e;
        } else if (obj instanceof PolyLineEnt) {
            PolyLineEnt e = new PolyLineEnt((PolyLineEnt) obj);
            xformVertices(e.getVertexlist(), mat, mirror);
            return e;
        } else if (obj instanceof DimensionEnt) {
            DimensionEnt e = new DimensionEnt((DimensionEnt) obj);
            Point2D p2 = e.getDimPnt2();
            e.setDimPlacePnt(mat.calcpnt2(e.getDimPlacePnt()));
            // Arc length and angle dimensions keep their radii in the first point and turn only
            // their angles.
            if (e.getDimType() == 5 || e.getDimType() == 6) {
                // arc and angle: the place point is the centre, the second point holds the start and end angle
                e.setDimPnt2(mirror ? new Point2D(a - p2.y, a - p2.x) : new Point2D(a + p2.x, a + p2.y));
                return e;
            }
            // Aligned dimensions (type 2) follow their points; any other turned or mirrored type
            // becomes type 3 with an angle in radians.
            if (e.getDimType() != 2 && (a != 0 || mirror)) {
                // a turned horizontal or vertical dimension keeps its direction as a given angle
                double d = drawUtilCanvas.mathUtil.getDimensionAngle(e.getDimType(), e.getDimAng(), e.getDimPnt1(), p2);
                e.setDimAng((float) (Math.toRadians(a) + m * d));
                e.setDimType(3);
            }
            // The first and second points are moved after the angle was taken from the
            // untransformed points.
            e.setDimPnt1(mat.calcpnt2(e.getDimPnt1()));
            e.setDimPnt2(mat.calcpnt2(p2));
            return e;
        } else if (obj instanceof WallEnt) {
            WallEnt e = new WallEnt((WallEnt) obj);
            e.setStartpnt(mat.calcpnt2(e.getStartpnt()));
            e.setEndpnt(mat.calcpnt2(e.getEndpnt()));
            // the body lies on the other side of the centre line
            e.setCenter(m * e.getCenter());
            for (int i = 0; i < e.doorList.size(); i++) {
                // Openings are transformed together with the wall, in its copy.
                e.doorList.set(i, (DoorEnt) xform(e.doorList.get(i), mat, mirror));
            }
            for (int i = 0; i < e.windowList.size(); i++) {
                e.windowList.set(i, (WindowEnt) xform(e.windowList.get(i), mat, mirror));
            }
            return e;
        } else if (obj instanceof DoorEnt) {
            DoorEnt e = new DoorEnt((DoorEnt) obj);
            e.setStartpnt(mat.calcpnt2(e.getStartpnt()));
            e.setEndpnt(mat.calcpnt2(e.getEndpnt()));
            // hinges 0 and 1 are the right and left jamb at the start, 2 and 3 the left and right one at the end
            if (mirror) {
                // Example: swing 0 becomes 1 and 2 becomes 3, so the door hinges on the mirrored
                // jamb.
                e.setSwing(e.getSwing() ^ 1);
            }
            return e;
        } else if (obj instanceof WindowEnt) {
            WindowEnt e = new WindowEnt((WindowEnt) obj);
            e.setStartpnt(mat.calcpnt2(e.getStartpnt()));
            e.setEndpnt(mat.calcpnt2(e.getEndpnt()));
            // A window's second pair of points is moved together with the first.
            e.setStartpntSecond(mat.calcpnt2(e.getStartpntSecond()));
            e.setEndpntSecond(mat.calcpnt2(e.getEndpntSecond()));
            return e;
        } else if (obj instanceof RoomEnt) {
            RoomEnt e = new RoomEnt((RoomEnt) obj);
            // The centroid is taken before the vertices move; its image gives the shift for the
            // labels.
            Point2D c = e.polyLineEnt.getCentroid();
            Point2D d = mat.calcpnt2(c);
            xformVertices(e.polyLineEnt.getVertexlist(), mat, mirror);
            // the labels keep their direction and go with the centroid
            Mat4x4 shift = new Mat4x4();
            shift.settran(d.x - c.x, d.y - c.y, 0);
            // The labels get only the translation, not the rotation or mirror.
            e.roomNameEnt = (TextEnt) xform(e.roomNameEnt, shift, false);
            e.areaEnt = (TextEnt) xform(e.areaEnt, shift, false);
            e.perimeterEnt = (TextEnt) xform(e.perimeterEnt, shift, false);
            e.TextPnt = shift.calcpnt2(e.TextPnt);
            return e;
        } else if (obj instanceof InsertEnt) {
            InsertEnt e = new InsertEnt((InsertEnt) obj);
            e.setInsertpnt(mat.calcpnt2(e.getInsertpnt()));
            // The rotation follows the same rule as a direction.
            e.setRotation(a + m * e.getRotation());
            // a mirrored symbol is drawn with its y scale turned over
            e.setScale(new Point2D(e.getScale().x, m * e.getScale().y));
            return e;
        } else if (obj instanceof ImageEnt) {
            ImageEnt e = new ImageEnt((ImageEnt) obj);
            e.transform(mat);
            return e;
        }
        // Other types give null.
        return null;
    }

    private void xformVertices(ArrayList<Vertex> list, Mat4x4 mat, boolean mirror) {
        for (int i = 0; i < list.size(); i++) {
            Vertex v = list.get(i);
            // Only points and bulges change; the close flags stay as they are.
            v.setmPnt(mat.calcpnt2(v.getmPnt()));
            // a mirror turns every arc the other way
            if (mirror) {
                v.setmBulge(-v.getmBulge());
            }
        }
    }
}
