/*
 * Models one editable 2D drawing: entities kept in one list per kind, layers, line and hatch style
 * tables, nested symbol drawings, and an extent (MinPnt to MaxPnt) from which grid and origin
 * lines are generated. Most Add methods give each new entity the next EntityIndex, widen the
 * extent (MinMaxLine can rebuild the grid) and append a SearchEnt to SearchEntList. Deleting,
 * picking, box selection and snapping all read that search list, and BuildSearchEntList
 * regenerates it from visible entities after loads or bulk edits. Saving and loading go through
 * Gson, and AssignLayerToEnt rebinds loaded entities to this drawing's layer objects. Walls are
 * joined at their ends and traced along face lines into closed polyline outlines.
 */
package com.albetix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Gson writes every non-transient field. The transient ones (search and selection lists, help and
 * construction lines, hatch patterns, preview bitmap, box corners) exist only in memory, and a
 * parsed drawing gets them as its constructor builds them.
 */
public class Drawing {
    public String Name;
    /**
     * Extent of the drawing as lower-left and upper-right corners. The defaults give a 2-by-2 box
     * around the origin that RecalcGrid can draw before any entity exists. MinMaxPnt only ever
     * widens it, and only MinMaxReset, called from RecalcMinMax, resets it.
     */
    public Point2D MinPnt = new Point2D(-1f, -1f);
    public Point2D MaxPnt = new Point2D(1f, 1f);
    /**
     * Corners of the current selection box after SetBox has normalised them, so BoxPnt1 holds the
     * smaller x and y and BoxPnt2 the larger. PointInsideBox tests against them.
     */
    public transient Point2D BoxPnt1 = new Point2D(0, 0);
    public transient Point2D BoxPnt2 = new Point2D(0, 0);
    /**
     * Encoded preview image that the setPreviewBitmap methods produce through BitmapUtils, stored
     * in the saved file. Null means no preview, and getPreviewBitmapString then returns null.
     */
    public String BitmapString;

    /**
     * Grid spacing and count, snap flags and select flags. Loading merges the file's settings into
     * this object rather than replacing it.
     */
    public DrawingSettings drawingSettings = new DrawingSettings();
    /**
     * Running id counter. Every Add method pre-increments it, so the first entity gets 1, and
     * grid, origin, help and construction lines consume ids too. It is serialized, but the load
     * methods do not copy it from the parsed drawing, so after a load numbering continues from
     * this object's current value.
     */
    public int EntityIndex = 0;

    /**
     * Lookup structure for picking and snapping, in which each entry wraps one entity. Add methods
     * append to it directly, DeleteDrawingObject does not remove entries, and SaveDrawing clears
     * it, so BuildSearchEntList must run before searches depend on it again.
     */
    public transient ArrayList<SearchEnt> SearchEntList = new ArrayList<SearchEnt>();
    /**
     * Filled by CollectSelectEntities with the entity objects themselves, not their SearchEnt
     * wrappers. It is cleared at the start of each collection and by SaveDrawing.
     */
    public transient ArrayList<Object> SelectEntList = new ArrayList<Object>();

    /**
     * The drawing holds one image entity. Deleting it swaps in a new empty ImageEnt, and
     * IsDrawingEmpty reads its bitmap string.
     */
    public ImageEnt imageEnt = new ImageEnt();
    public ArrayList<LineEnt> Linelist = new ArrayList<LineEnt>();
    public ArrayList<ArcEnt> Arclist = new ArrayList<ArcEnt>();
    public ArrayList<EllipseEnt> Ellipselist = new ArrayList<EllipseEnt>();
    public ArrayList<TextEnt> Textlist = new ArrayList<TextEnt>();
    public ArrayList<PolyLineEnt> PolyLinelist = new ArrayList<PolyLineEnt>();
    public ArrayList<DimensionEnt> Dimensionlist = new ArrayList<DimensionEnt>();
    public ArrayList<WallEnt> Walllist = new ArrayList<WallEnt>();
    public ArrayList<RoomEnt> Roomlist = new ArrayList<RoomEnt>();

    /**
     * Generated grid and origin lines. RecalcGrid and AddGrid clear and refill this list, and
     * SaveDrawing clears it before writing, so saved files carry it empty.
     */
    public ArrayList<LineEnt> GridLinelist = new ArrayList<LineEnt>();
    /**
     * All layers, including the generated grid and origin layers. SearchLayer and GetLayer match
     * entries by name and append missing ones.
     */
    public ArrayList<LayerItem> LayerList = new ArrayList<LayerItem>();
    /**
     * Layer that setActLayerDrawing keeps pointing at the focused entry of LayerList.
     * AssignLayerToEnt replaces it with the LayerList entry that has the same name.
     */
    public LayerItem activeLayer;
    public LayerItem gridLayer;
    public LayerItem originLayer;
    /**
     * CreateDashPathEffect looks these patterns up by list position, so the order built in
     * CreateLineStylePatternList fixes each style's index.
     */
    public ArrayList<LineStylePattern> LineStylePatternList = new ArrayList<LineStylePattern>();
    /**
     * Never written, because it is transient. A drawing parsed by Gson holds the list its own
     * constructor built, and loading copies that list in.
     */
    public transient ArrayList<HatchStylePattern> HatchStylePatternList = new ArrayList<HatchStylePattern>();
    /**
     * Symbol definitions stored as complete nested Drawings and serialized with this one.
     * InsertEnt entries refer to them by Name through GetSymbol.
     */
    public ArrayList<Drawing> SymbolList = new ArrayList<Drawing>();
    public ArrayList<InsertEnt> Insertlist = new ArrayList<InsertEnt>();
    /**
     * Filled by RecalcHelpLine, which never clears it; SaveDrawing does clear it.
     */
    public transient ArrayList<LineEnt> HelpLinelist = new ArrayList<LineEnt>();
    /**
     * Filled by AddConstructionLine. These lines take part in snapping but are excluded from
     * deletion and box selection.
     */
    public transient ArrayList<LineEnt> ConstructionLinelist = new ArrayList<LineEnt>();
    public transient ArrayList<Point2D> POIlist = new ArrayList<Point2D>();

    /**
     * When true, RecalcGrid skips the origin marker and BuildSearchEntList skips grid and help
     * lines.
     */
    public boolean IsSymbol = false;
    /**
     * Set by SetBox: true for a box dragged with x increasing (the whole entity must be inside),
     * false otherwise (one segment endpoint inside is enough).
     */
    public transient boolean selectInside = false;

    /**
     * Last preview made by a setPreviewBitmap method, which SaveBitmap writes. It is transient, so
     * it stays null on a fresh or loaded drawing until one of those setters runs.
     */
    private transient Bitmap PreviewBitmap = null;
    /**
     * Callers here take the square root of what disfromseg and linelen2 return before comparing
     * with a range.
     */
    private transient MathUtil mathUtil = new MathUtil();

    /**
     * True only when lines, arcs, ellipses, texts, polylines, inserts, walls and rooms are all
     * empty and the image has no bitmap string. Dimensions are not counted here, whereas
     * DrawingIsEmpty counts dimensions but ignores rooms and the image.
     */
    public boolean IsDrawingEmpty(){
        if(Linelist.size() == 0 &&
                Arclist.size() == 0 &&
                Ellipselist.size() == 0 &&
                Textlist.size() == 0 &&
                PolyLinelist.size() == 0 &&
                Insertlist.size() == 0 &&
                Walllist.size() == 0 &&
                Roomlist.size() == 0 &&
                imageEnt.getBitmapString().length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Decodes BitmapString on every call, so each call yields a separate Bitmap. Returns null when
     * no preview string is stored.
     */
    public Bitmap getPreviewBitmapString() {

        BitmapUtils bitmapUtils = new BitmapUtils();

        if (this.BitmapString==null){
            return null;
        }
        return bitmapUtils.getBitmapFromString(this.BitmapString);

    }

    /**
     * Scales the source so its longer side becomes 400 pixels, keeping the aspect ratio, then
     * stores the encoded result in BitmapString. Example: 800×400 gives ratio 2, so the else
     * branch makes 400×200. 300×600 gives ratio 0.5 and 0.5×400 = 200, so 200×400. A square source
     * takes the first branch and becomes 400×400.
     */
    public void setPreviewBitmap_save(Bitmap srcbitmap) {
        BitmapUtils bitmapUtils = new BitmapUtils();

        int w = srcbitmap.getWidth();
        int h = srcbitmap.getHeight();

        float newwidth;
        float ratio;
        int bm_w;
        int bm_h;

        // Both sides are cast to float first, because integer division would give 0 for every
        // portrait source.
        ratio = (float) w / (float) h;
        newwidth = ratio*400;
        bm_w = (int) newwidth;

        if(ratio<=1) {
            PreviewBitmap = Bitmap.createScaledBitmap(srcbitmap, bm_w, 400, true);
        }else{
            // The cast truncates. For example, 700×300 gives ratio about 2.333 and 400/2.333 ≈
            // 171.4, so the preview gets 171 rows.
            bm_h = (int)(400/ratio);
            PreviewBitmap = Bitmap.createScaledBitmap(srcbitmap, 400, bm_h, true);
        }

        this.BitmapString = bitmapUtils.getStringFromBitmap(this.PreviewBitmap);
    }


    /**
     * Produces a 400×400 preview without distortion. The source is centred on a white square whose
     * side is its longer dimension, and that square is then scaled down. Example: 800×400 gives an
     * 800×800 canvas with the source drawn at (0,200). Scaling by 0.5 leaves the picture in a
     * 400×200 band with white strips of 100 above and below.
     */
    public void setPreviewBitmap(Bitmap srcbitmap) {
        BitmapUtils bitmapUtils = new BitmapUtils();

        int w = srcbitmap.getWidth();
        int h = srcbitmap.getHeight();

        int diff = Math.max(w,h);

        Bitmap bm_large = Bitmap.createBitmap(diff,diff, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bm_large);
        // A fresh ARGB_8888 bitmap starts transparent. Filling it white makes the padding white,
        // both in the preview and in the JPEG that SaveBitmap writes from it.
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        // Integer halves of the spare space, so an odd difference puts the extra pixel below or to
        // the right. For example, a spare height of 5 leaves 2 rows above and 3 below.
        int diffWmidl = (diff - w)/2;
        int diffHmidl = (diff - h)/2;

        canvas.drawBitmap(srcbitmap, diffWmidl, diffHmidl, paint);

        PreviewBitmap = Bitmap.createScaledBitmap(bm_large, 400, 400, true);

        this.BitmapString = bitmapUtils.getStringFromBitmap(this.PreviewBitmap);

    }

    /**
     * The three standard layers are created before RecalcGrid because the grid and origin lines it
     * generates are attached to gridLayer and originLayer, which are still null before this point.
     * The grid is built from the default extent, and those lines already use up the first
     * EntityIndex values.
     */
    public Drawing() {

        SearchEntList.clear();
        SelectEntList.clear();
        POIlist.clear();

        // Layer1 is the only layer marked focused, so setActLayerDrawing later keeps it active.
        activeLayer = new LayerItem("Layer1", true, false, Color.YELLOW);
        activeLayer.setmIsFocus(true);
        LayerList.add(activeLayer);

        // The grid and origin layers share one colour value and are appended after Layer1, so
        // Layer1 stays at index 0, which setActLayerDrawing falls back to when no layer is
        // focused.
        gridLayer = new LayerItem("GridLayer", true, true, -2004318072);
        LayerList.add(gridLayer);
        originLayer = new LayerItem("Origin", true, true, -2004318072);
        LayerList.add(originLayer);

        RecalcGrid();
        CreateLineStylePatternList();
        CreateHatchStylePatternList();

        Name = "";
        IsSymbol = false;

    }

    /**
     * Builds a GridCount-by-GridCount lattice of single-cell segments from the origin into the
     * positive quadrant. Each inner iteration adds the bottom and left edge of cell (i, j). After
     * the inner loop, the outer loop closes the top row at y = GridCount and the right column at x
     * = GridCount. Example: GridCount 2 with 1-unit spacing gives 4 cells × 2 edges = 8 segments
     * plus 2 × 2 closing segments, 12 in all. Every segment is also passed to MinMaxLine so the
     * extent covers it.
     */
    public void AddGrid() {

        GridLinelist.clear();

        for (int i = 0; i < drawingSettings.GridCount; i++) {
            for (int j = 0; j < drawingSettings.GridCount; j++) {

                AddGridLine(i * drawingSettings.getGridX(),
                        j * drawingSettings.getGridY(),
                        (i + 1) * drawingSettings.getGridX(),
                        j * drawingSettings.getGridY(),
                        gridLayer, drawingSettings.GetCurrentGridLineStyle());
                MinMaxLine(i * drawingSettings.getGridX(),
                        j * drawingSettings.getGridY(),
                        (i + 1) * drawingSettings.getGridX(),
                        j * drawingSettings.getGridY());

                AddGridLine(i * drawingSettings.getGridX(),
                        j * drawingSettings.getGridY(),
                        i * drawingSettings.getGridX(),
                        (j + 1) * drawingSettings.getGridY(),
                        gridLayer, drawingSettings.GetCurrentGridLineStyle());
                MinMaxLine(i * drawingSettings.getGridX(),
                        j * drawingSettings.getGridY(),
                        i * drawingSettings.getGridX(),
                        (j + 1) * drawingSettings.getGridY());
            }
            AddGridLine(i * drawingSettings.getGridX(),
                    drawingSettings.GridCount * drawingSettings.getGridY(),
                    (i + 1) * drawingSettings.getGridX(),
                    drawingSettings.GridCount * drawingSettings.getGridY(),
                    gridLayer, drawingSettings.GetCurrentGridLineStyle());
            MinMaxLine(i * drawingSettings.getGridX(),
                    drawingSettings.GridCount * drawingSettings.getGridY(),
                    (i + 1) * drawingSettings.getGridX(),
                    drawingSettings.GridCount * drawingSettings.getGridY());

            AddGridLine(drawingSettings.GridCount * drawingSettings.getGridX(),
                    i * drawingSettings.getGridY(),
                    drawingSettings.GridCount * drawingSettings.getGridX(),
                    (i + 1) * drawingSettings.getGridY(),
                    gridLayer, drawingSettings.GetCurrentGridLineStyle());
            MinMaxLine(drawingSettings.GridCount * drawingSettings.getGridX(),
                    i * drawingSettings.getGridY(),
                    drawingSettings.GridCount * drawingSettings.getGridX(),
                    (i + 1) * drawingSettings.getGridY());
        }
    }


    /**
     * Regenerates GridLinelist from the extent. Each extent coordinate becomes a whole number of
     * cells, ceil(|v| / spacing), with the sign restored on the minimum side, so negative minima
     * and positive maxima round outward. Vertical lines span the rounded y range and horizontal
     * ones the rounded x range. Example: extent (-1,-1) to (1,1) with spacing 0.5 gives indices -2
     * and 2 on both axes. That yields 5 vertical lines at x = -1, -0.5, 0, 0.5, 1 running from y =
     * -1 to 1, and 5 matching horizontal lines.
     */
    public void RecalcGrid() {

        GridLinelist.clear();

        // These defaults survive only for an extent coordinate that is exactly 0, which the checks
        // below skip.
        int xmin = -2;
        int ymin = 0;
        int xmax = 2;
        int ymax = 0;

        float minx = MinPnt.x;
        float maxx = MaxPnt.x;
        float miny = MinPnt.y;
        float maxy = MaxPnt.y;

        if (MaxPnt.x != 0) {
            xmax = (int) Math.ceil(Math.abs(MaxPnt.x) / drawingSettings.getGridX());
        }
        if (MaxPnt.y != 0) {
            ymax = (int) Math.ceil(Math.abs(MaxPnt.y) / drawingSettings.getGridY());
        }
        if (MinPnt.x != 0) {
            xmin = (int) Math.ceil(Math.abs(MinPnt.x) / drawingSettings.getGridX());
            if (MinPnt.x < 0)
                xmin *= -1;
        }
        if (MinPnt.y != 0) {
            ymin = (int) Math.ceil(Math.abs(MinPnt.y) / drawingSettings.getGridY());
            if (MinPnt.y < 0)
                ymin *= -1;
        }

        int j = 0;

        minx = Math.abs(xmin) * drawingSettings.getGridX();
        miny = Math.abs(ymin) * drawingSettings.getGridY();
        maxx = Math.abs(xmax) * drawingSettings.getGridX();
        maxy = Math.abs(ymax) * drawingSettings.getGridY();

        // Converts the cell indices back to coordinates; every grid line starts and ends on these
        // bounds.
        minx = xmin * drawingSettings.getGridX();
        miny = ymin * drawingSettings.getGridY();
        maxx = xmax * drawingSettings.getGridX();
        maxy = ymax * drawingSettings.getGridY();

        // From here on, xmax and ymax are cell counts across the box, not indices. The loops run
        // count + 1 times so both borders get a line.
        xmax = Math.abs(xmax) + Math.abs(xmin);
        ymax = Math.abs(ymax) + Math.abs(ymin);

        // With 500 or more cells in one direction, no lines are drawn in that direction at all.
        // BuildSearchEntList applies its own separate 500-line limit.
        if (xmax < 500) {
            for (int i = j; i <= xmax; i++) {

                AddGridLine(minx + i * drawingSettings.getGridX(), miny,
                            minx + i * drawingSettings.getGridX(), maxy,
                            gridLayer, drawingSettings.GetCurrentGridLineStyle());

            }
        }
        if (ymax < 500) {
            for (int i = j; i <= ymax; i++) {

                AddGridLine(minx, miny + i * drawingSettings.getGridY(),
                            maxx, miny + i * drawingSettings.getGridY(),
                            gridLayer, drawingSettings.GetCurrentGridLineStyle());
              }
        }
        if(!IsSymbol)
            DrawOrigin();
    }


    /**
     * Draws an origin marker on originLayer. Each axis runs from -len/2 to len and ends in a
     * two-stroke arrowhead. With spacing 1, len = 4: the x axis spans -2 to 4, with strokes from
     * (4,0) back to (3.2, 0.8) and (3.2, -0.8), and the y axis mirrors this. The lines go into
     * GridLinelist, so the next grid rebuild clears and redraws them.
     */
    public void DrawOrigin() {
        float len = 4.0f* drawingSettings.getGridX();

        AddGridLine(-len/2, 0,
                len, 0,
                originLayer, drawingSettings.GetOriginXLineStyle());
        AddGridLine(len, 0,
                len*0.8f, len*0.2f,
                originLayer, drawingSettings.GetOriginXLineStyle());
        AddGridLine(len, 0,
                len*0.8f, len*-0.2f,
                originLayer, drawingSettings.GetOriginXLineStyle());
        AddGridLine(0,-len/2,
                0,len,
                originLayer, drawingSettings.GetOriginYLineStyle());
        AddGridLine(0, len,
                len*0.2f, len*0.8f,
                originLayer, drawingSettings.GetOriginYLineStyle());
        AddGridLine(0, len,
                len*-0.2f, len*0.8f,
                originLayer, drawingSettings.GetOriginYLineStyle());

    }


    /**
     * Adds help lines by comparing the cell bounds of the current extent with those of a box whose
     * low corner is (x1, y1) and high corner (x2, y2). Both are converted with the same ceil
     * rounding as RecalcGrid. The box's indices are computed only when the matching extent
     * coordinate is non-zero; otherwise they keep the defaults 2, 0, -2, 0. Four independent
     * blocks compare absolute indices (max x, max y, min x, min y). Each block adds lines only
     * where the extent's index exceeds the box's by 1 to 199.
     */
    public void RecalcHelpLine(float x1, float y1, float x2, float y2) {

        int xmin = -2;
        int ymin = 0;
        int xmax = 2;
        int ymax = 0;

        // Cell indices of the passed box: x2 and y2 feed the maxima, x1 and y1 the minima.
        int x2_max = 2;
        int y2_max = 0;
        int x2_min = -2;
        int y2_min = 0;

        float minx = MinPnt.x;
        float maxx = MaxPnt.x;
        float miny = MinPnt.y;
        float maxy = MaxPnt.y;

        if (MaxPnt.x != 0) {
            xmax = (int) Math.ceil(Math.abs(MaxPnt.x) / drawingSettings.getGridX());
            x2_max = (int) Math.ceil(Math.abs(x2) / drawingSettings.getGridX());
        }
        if (MaxPnt.y != 0) {

            ymax = (int) Math.ceil(Math.abs(MaxPnt.y) / drawingSettings.getGridY());
            y2_max = (int) Math.ceil(Math.abs(y2) / drawingSettings.getGridY());

        }
        if (MinPnt.x != 0) {
            xmin = (int) Math.ceil(Math.abs(MinPnt.x) / drawingSettings.getGridX());
            if (MinPnt.x < 0)
                xmin *= -1;

            x2_min = (int) Math.ceil(Math.abs(x1) / drawingSettings.getGridX());
            if(x1<0)
                x2_min *= -1;

        }
        if (MinPnt.y != 0) {
            ymin = (int) Math.ceil(Math.abs(MinPnt.y) / drawingSettings.getGridY());
            if (MinPnt.y < 0)
                ymin *= -1;
            y2_min = (int) Math.ceil(Math.abs(y1) / drawingSettings.getGridY());
            if (y1 < 0)
                y2_min *= -1;

        }

        int j = 0;

        minx = xmin * drawingSettings.getGridX();
        miny = ymin * drawingSettings.getGridY();
        maxx = xmax * drawingSettings.getGridX();
        maxy = ymax * drawingSettings.getGridY();

        // Box corners back in drawing units, with llx1/lly1 the lower-left corner and llx2/lly2
        // the upper-right.
        float llx1 = x2_min * drawingSettings.getGridX();
        float lly1 = y2_min * drawingSettings.getGridY();
        float llx2 = x2_max * drawingSettings.getGridX();
        float lly2 = y2_max * drawingSettings.getGridY();

        // Cell counts across the extent (xmaxheight, ymaxheight) and across the box (x2_maxheight,
        // y2_maxheight).
        int xmaxheight = Math.abs(xmax) + Math.abs(xmin);
        int ymaxheight = Math.abs(ymax) + Math.abs(ymin);

        int x2_maxheight = Math.abs(x2_max) + Math.abs(x2_min);
        int y2_maxheight = Math.abs(y2_max) + Math.abs(y2_min);

        // Positive when the extent reaches further from zero on the minimum side than the box
        // does. These values gate the last two blocks.
        int hdiff = Math.abs(xmin) - Math.abs(x2_min);
        int wdiff = Math.abs(ymin) - Math.abs(y2_min);

        if(Math.abs(xmax) - Math.abs(x2_max) <= 0){
            int yheight = Math.abs(ymax) - Math.abs(y2_max);

        }

        // Runs only when the extent's maximum x index exceeds the box's in magnitude by less than
        // 200. Example with spacing 1: extent x from -10 to 10 and box x from -4 to 4 give xmax
        // 10, x2_max 4, xmaxheight 20 and x2_maxheight 8. The loop then runs i = 7 to 20 and
        // places vertical lines at llx1 + i, that is x = 3 through 16, between lly1 and lly2.
        if(Math.abs(xmax) - Math.abs(x2_max) > 0) {
            if(Math.abs(xmax) - Math.abs(x2_max) < 200) {
                for (int i = x2_maxheight - 1; i <= xmaxheight; i++) {

                    AddHelpLine(llx1 + i * drawingSettings.getGridX(), lly1,
                            llx1 + i * drawingSettings.getGridX(), lly2,
                            gridLayer, drawingSettings.GetCurrentGridLineStyle());
                }
                // Horizontal lines from the extent's right edge maxx to the box's right edge llx2,
                // one at every row of the extent.
                if (ymaxheight < 200) {
                    for (int i = j; i <= ymaxheight; i++) {
                        AddHelpLine(maxx, miny + i * drawingSettings.getGridY(),
                                llx2, miny + i * drawingSettings.getGridY(),
                                gridLayer, drawingSettings.GetCurrentGridLineStyle());
                    }

                }
            }
        }
        // Same pattern for the y maxima: horizontal lines across the box width, then vertical
        // lines between the box's top lly2 and the extent's top maxy.
        if(Math.abs(ymax) - Math.abs(y2_max) > 0) {
            if(Math.abs(ymax) - Math.abs(y2_max) < 200) {
                for (int i = y2_maxheight - 1; i <= ymaxheight; i++) {

                    AddHelpLine(llx1, lly1 + i * drawingSettings.getGridY(),
                            llx2, lly1 + i * drawingSettings.getGridY(),
                            gridLayer, drawingSettings.GetCurrentGridLineStyle());

                }
                if (xmaxheight < 200) {
                    for (int i = j; i <= xmaxheight; i++) {
                        AddHelpLine(minx + i * drawingSettings.getGridX(), lly2,
                                minx + i * drawingSettings.getGridX(), maxy,
                                gridLayer, drawingSettings.GetCurrentGridLineStyle());
                    }
                }
            }
        }

        // Applies when the extent reaches further on the minimum x side. It adds vertical lines
        // from minx across hdiff + 2 columns over the full extent height, then horizontal lines
        // from minx to the box's left edge llx1.
        if(hdiff > 0 && hdiff < 200) {
            for (int i = j; i <= hdiff +1; i++) {

                AddHelpLine(minx + i * drawingSettings.getGridX(), miny,
                        minx + i * drawingSettings.getGridX(), maxy,
                        gridLayer, drawingSettings.GetCurrentGridLineStyle());
            }
            if(ymaxheight < 200) {
                for (int i = j;i<= ymaxheight; i++) {

                    AddHelpLine(minx, miny + i * drawingSettings.getGridY(),
                            llx1, miny + i * drawingSettings.getGridY(),
                            gridLayer, drawingSettings.GetCurrentGridLineStyle());
                }
            }

        }
        // Same for the minimum y side: horizontal lines across the extent width, then vertical
        // lines between the box's bottom lly1 and the extent's bottom miny.
        if(wdiff > 0 && wdiff < 200) {
            for (int i = j; i <= wdiff +1; i++) {

                AddHelpLine(minx, miny + i * drawingSettings.getGridY(),
                        maxx, miny + i * drawingSettings.getGridY(),
                        gridLayer, drawingSettings.GetCurrentGridLineStyle());
            }
            if(xmaxheight < 200) {
                for (int i = j;i<= xmaxheight; i++) {

                    AddHelpLine(minx + i * drawingSettings.getGridX(), lly1,
                            minx + i * drawingSettings.getGridX(), miny,
                            gridLayer, drawingSettings.GetCurrentGridLineStyle());
                }
            }
        }
    }

    /**
     * Rebuilds the four built-in line styles. Their order gives the indices CreateDashPathEffect
     * uses: 0 continuous, 1 dot, 2 dash, 3 dashdot. Each pattern is a list of lengths that get
     * multiplied by the style scale. CreateDashPathEffect drops their signs, so the on and off
     * positions come from list order alone.
     */
    public void CreateLineStylePatternList() {
        LineStylePatternList.clear();

        LineStylePattern lineStylePattern = new LineStylePattern();
        lineStylePattern.setLineStyleName("continuous");
        ArrayList<Double> seglen1 = new ArrayList<>();
        seglen1.add(1.0);
        lineStylePattern.setSegmentLen(seglen1);
        LineStylePatternList.add(lineStylePattern);

        LineStylePattern lineStylePattern2 = new LineStylePattern();
        lineStylePattern2.setLineStyleName("dot");
        ArrayList<Double> seglen2 = new ArrayList<>();
        seglen2.add(0.05);
        seglen2.add(-0.90);
        seglen2.add(0.05);
        lineStylePattern2.setSegmentLen(seglen2);
        LineStylePatternList.add(lineStylePattern2);

        LineStylePattern lineStylePattern3 = new LineStylePattern();
        lineStylePattern3.setLineStyleName("dash");
        ArrayList<Double> seglen3 = new ArrayList<>();
        seglen3.add(0.60);
        seglen3.add(-0.4);
        lineStylePattern3.setSegmentLen(seglen3);
        LineStylePatternList.add(lineStylePattern3);

        LineStylePattern lineStylePattern4 = new LineStylePattern();
        lineStylePattern4.setLineStyleName("dashdot");
        ArrayList<Double> seglen4 = new ArrayList<>();
        seglen4.add(0.30);
        seglen4.add(-0.1995);
        seglen4.add(0.010);
        seglen4.add(-0.1995);
        seglen4.add(0.30);
        lineStylePattern4.setSegmentLen(seglen4);
        LineStylePatternList.add(lineStylePattern4);
    }

    /**
     * Turns the style at index stylename into an Android DashPathEffect with phase 0, multiplying
     * each length by ltscale and taking absolute values. Example: style 2 ("dash", 0.60 and -0.4)
     * with ltscale 10 gives intervals {6, 4}. Returns null when the list is empty, the index is
     * past its end or the pattern has no lengths, so callers must handle null.
     */
    public DashPathEffect CreateDashPathEffect(int stylename, float ltscale) {

        DashPathEffect d = null;

        if (!LineStylePatternList.isEmpty() && LineStylePatternList.size() > stylename && LineStylePatternList.get(stylename).getSegmentLen().size() > 0) {

            float[] segmentsizes = new float[LineStylePatternList.get(stylename).getSegmentLen().size()];


            for (int i = 0; i < LineStylePatternList.get(stylename).getSegmentLen().size(); i++) {

                segmentsizes[i] = Math.abs((float) LineStylePatternList.get(stylename).getSegmentLen().get(i).doubleValue() * ltscale);

            }

            d = new DashPathEffect(segmentsizes, 0);

        }
        return d;
    }

    /**
     * Rebuilds the five built-in hatch patterns in a fixed order: ANGLE, ANSI31, ANSI32, ANSI33,
     * ANSI34. Each pattern is a set of pattern lines, each with an angle, a base point, an offset
     * between repeats and, for some lines, dash lengths. Lines without setLineLength keep whatever
     * HatchStylePatternLine starts with. The list is transient, so its contents always come from
     * this method.
     */
    public void CreateHatchStylePatternList() {

        HatchStylePatternList.clear();

        HatchStylePattern p = new HatchStylePattern();
        p.setHatchName("ANGLE");
        HatchStylePatternLine hatchStylePatternLine = new HatchStylePatternLine();
        hatchStylePatternLine.setAngle(0.0);
        hatchStylePatternLine.setBasePoint(new Point2D(0.0f,0.0f));
        hatchStylePatternLine.setOffset(new Point2D(0.0f,0.69850f));
        ArrayList<Double> seglen = new ArrayList<>();
        seglen.add(0.5080);
        seglen.add(-0.1905);
        hatchStylePatternLine.setLineLength(seglen);
        p.getHatchStylePatternLine().add(hatchStylePatternLine);

        HatchStylePatternLine hatchStylePatternLine2 = new HatchStylePatternLine();
        hatchStylePatternLine2.setAngle(90.0);
        hatchStylePatternLine2.setBasePoint(new Point2D(0.0f,0.0f));
        hatchStylePatternLine2.setOffset(new Point2D(0.0f,0.69850f));
        ArrayList<Double> seglen2 = new ArrayList<>();
        seglen2.add(0.5080);
        seglen2.add(-0.1905);
        hatchStylePatternLine2.setLineLength(seglen2);
        p.getHatchStylePatternLine().add(hatchStylePatternLine2);

        HatchStylePatternList.add(p);

        HatchStylePattern p2 = new HatchStylePattern();
        p2.setHatchName("ANSI31");
        HatchStylePatternLine hatchStylePatternLine_2 = new HatchStylePatternLine();
        hatchStylePatternLine_2.setAngle(45.0);
        hatchStylePatternLine_2.setBasePoint(new Point2D(0.0f,0.0f));
        hatchStylePatternLine_2.setOffset(new Point2D(0.0f,0.31750f));
        p2.getHatchStylePatternLine().add(hatchStylePatternLine_2);
        HatchStylePatternList.add(p2);

        HatchStylePattern p3 = new HatchStylePattern();
        p3.setHatchName("ANSI32");
        HatchStylePatternLine phatchStylePatternLine_3 = new HatchStylePatternLine();
        phatchStylePatternLine_3.setAngle(45.0);
        phatchStylePatternLine_3.setBasePoint(new Point2D(0.0f,0.0f));
        phatchStylePatternLine_3.setOffset(new Point2D(0.0f,0.95250f));
        p3.getHatchStylePatternLine().add(phatchStylePatternLine_3);
        HatchStylePatternLine phatchStylePatternLine_4 = new HatchStylePatternLine();
        phatchStylePatternLine_4.setAngle(45.0);
        // Pattern lines that share one angle and offset differ only in base x, so each copy of the
        // line family is shifted sideways. ANSI34 steps the shift by 0.449013 across its four
        // families.
        phatchStylePatternLine_4.setBasePoint(new Point2D(0.449013f,0.0f));
        phatchStylePatternLine_4.setOffset(new Point2D(0.0f,0.95250f));
        p3.getHatchStylePatternLine().add(phatchStylePatternLine_4);

        HatchStylePatternList.add(p3);

        HatchStylePattern p4 = new HatchStylePattern();
        p4.setHatchName("ANSI33");
        HatchStylePatternLine phatchStylePatternLine_5 = new HatchStylePatternLine();
        phatchStylePatternLine_5.setAngle(45.0);
        phatchStylePatternLine_5.setBasePoint(new Point2D(0.0f,0.0f));
        phatchStylePatternLine_5.setOffset(new Point2D(0.0f,0.6350f));
        p4.getHatchStylePatternLine().add(phatchStylePatternLine_5);
        HatchStylePatternLine phatchStylePatternLine_6 = new HatchStylePatternLine();
        phatchStylePatternLine_6.setAngle(45.0);
        phatchStylePatternLine_6.setBasePoint(new Point2D(0.449013f,0.0f));
        phatchStylePatternLine_6.setOffset(new Point2D(0.0f,0.6350f));
        ArrayList<Double> seglen4 = new ArrayList<>();
        seglen4.add(0.31750);
        seglen4.add(-0.15875);
        phatchStylePatternLine_6.setLineLength(seglen4);
        p4.getHatchStylePatternLine().add(phatchStylePatternLine_6);

        HatchStylePatternList.add(p4);

        HatchStylePattern p5 = new HatchStylePattern();
        p5.setHatchName("ANSI34");
        HatchStylePatternLine phatchStylePatternLine_7 = new HatchStylePatternLine();
        phatchStylePatternLine_7.setAngle(45.0);
        phatchStylePatternLine_7.setBasePoint(new Point2D(0.0f,0.0f));
        phatchStylePatternLine_7.setOffset(new Point2D(0.0f,1.9050f));
        p5.getHatchStylePatternLine().add(phatchStylePatternLine_7);
        HatchStylePatternLine phatchStylePatternLine_8 = new HatchStylePatternLine();
        phatchStylePatternLine_8.setAngle(45.0);
        phatchStylePatternLine_8.setBasePoint(new Point2D(0.449013f,0.0f));
        phatchStylePatternLine_8.setOffset(new Point2D(0.0f,1.9050f));
        p5.getHatchStylePatternLine().add(phatchStylePatternLine_8);
        HatchStylePatternLine phatchStylePatternLine_9 = new HatchStylePatternLine();
        phatchStylePatternLine_9.setAngle(45.0);
        phatchStylePatternLine_9.setBasePoint(new Point2D(0.898026f,0.0f));
        phatchStylePatternLine_9.setOffset(new Point2D(0.0f,1.9050f));
        p5.getHatchStylePatternLine().add(phatchStylePatternLine_9);
        HatchStylePatternLine phatchStylePatternLine_10 = new HatchStylePatternLine();
        phatchStylePatternLine_10.setAngle(45.0);
        phatchStylePatternLine_10.setBasePoint(new Point2D(1.34704f,0.0f));
        phatchStylePatternLine_10.setOffset(new Point2D(0.0f,1.9050f));
        p5.getHatchStylePatternLine().add(phatchStylePatternLine_10);

        HatchStylePatternList.add(p5);

    }

    /**
     * Numbers, stores and indexes a line in one step. The extent is widened first, which may
     * rebuild the grid, and the SearchEnt is appended so the line can be picked and snapped to
     * without a full rebuild. The entity is returned so callers can adjust it further.
     */
    public LineEnt AddLine(float x1, float y1, float x2, float y2, LayerItem layer, LineStyle blockLineStyle) {

        EntityIndex++;
        LineEnt ent = new LineEnt(EntityIndex, x1, y1, x2, y2, layer, blockLineStyle);

        MinMaxLine(x1, y1, x2, y2);

        Linelist.add(ent);

        SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Line, ent));

        return ent;
    }


    /**
     * The extent grows by the whole circle's bounding square, whatever the start and end angles.
     * For example, centre (0,0) with radius 2 gives (-2,-2) to (2,2).
     */
    public ArcEnt AddArc(float cx, float cy, float rd, float a1, float a2, LayerItem layer, LineStyle blockLineStyle) {

        EntityIndex++;
        ArcEnt ent = new ArcEnt(EntityIndex, cx, cy, rd, a1, a2, layer, blockLineStyle);

        MinMaxLine(cx - rd, cy - rd, cx + rd, cy + rd);

        Arclist.add(ent);

        SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Arc, ent));

        return ent;
    }


    /**
     * Unlike most Add methods, this one does not widen the extent. RecalcMinMax picks ellipses up
     * later through their radius points.
     */
    public EllipseEnt AddEllipse(float cx, float cy, float ax, float ay, float bx, float by, float axialRatio, LayerItem layer, LineStyle blockLineStyle) {

        EntityIndex++;
        EllipseEnt ent = new EllipseEnt(EntityIndex, cx, cy, ax, ay, bx, by, axialRatio, layer, blockLineStyle);

        Ellipselist.add(ent);

        SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Ellipse, ent));

        return ent;
    }


    /**
     * The text's two corner points widen the extent, the same way as a line's endpoints.
     */
    public TextEnt AddText(String text, float x1, float y1, float x2, float y2, float hwidth, LayerItem layer, TextStyle blockTextStyle) {
        EntityIndex++;

        TextEnt ent = new TextEnt(EntityIndex, text, x1, y1, x2, y2, hwidth, layer, blockTextStyle);

        MinMaxLine(x1, y1, x2, y2);

        Textlist.add(ent);

        SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Text, ent));

        return ent;
    }


    /**
     * The type is set after construction, since the constructor call takes no type argument. The
     * vertices widen the extent through MinMaxPnt, which, unlike MinMaxLine, never calls
     * RecalcGrid, so this call does not regenerate the grid.
     */
    public PolyLineEnt AddPolyLine(ArrayList<Vertex> vertices, boolean closed, int type, float swidth, float ewidth, LayerItem layer, LineStyle blockLineStyle) {

        EntityIndex++;
        PolyLineEnt ent = new PolyLineEnt(EntityIndex, vertices, closed, swidth, ewidth, layer, blockLineStyle);

        ent.setType(type);

        for (int i = 0; i < ent.getVertexlist().size(); i++) {
            MinMaxPnt(ent.getVertexlist().get(i).getmPnt().x, ent.getVertexlist().get(i).getmPnt().y);
        }

        PolyLinelist.add(ent);

        SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.PolyLine, ent));

        return ent;
    }


    /**
     * The room's outline lives in its polyLineEnt, so the extent is read from those vertices. As
     * in AddPolyLine, the grid is not regenerated.
     */
    public RoomEnt AddRoom(ArrayList<Vertex> vertices, LayerItem layer, LineStyle blockLineStyle) {
        EntityIndex++;

        RoomEnt ent = new RoomEnt(EntityIndex, vertices, layer, blockLineStyle);

        for (int i = 0; i < ent.polyLineEnt.getVertexlist().size(); i++) {
            MinMaxPnt(ent.polyLineEnt.getVertexlist().get(i).getmPnt().x, ent.polyLineEnt.getVertexlist().get(i).getmPnt().y);
        }

        Roomlist.add(ent);

        SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Room, ent));

        return ent;
    }


    /**
     * Which points widen the extent depends on dimtype. Below 5, the two measured points are used.
     * For 5 or 6, a square centred on (x3, y3) with half-size x1 on both axes is used; for
     * example, x3 = y3 = 5 and x1 = 2 give (3,3) to (7,7). Any higher type leaves the extent
     * unchanged.
     */
    public DimensionEnt AddDimension(float x1, float y1, float x2, float y2, float x3, float y3, int dimtype, float dimval, LayerItem layer, DimensionStyle blockDimensionStyle) {


        EntityIndex++;

        DimensionEnt ent = new DimensionEnt(EntityIndex, x1, y1, x2, y2, x3, y3, dimtype, dimval, layer, blockDimensionStyle);

        if (dimtype < 5) {
            MinMaxLine(x1, y1, x2, y2);
        } else if (dimtype == 5 || dimtype == 6) {
            MinMaxLine(x3 - x1, y3 - x1, x3 + x1, y3 + x1);
        }

        Dimensionlist.add(ent);

        SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Dimension, ent));

        return ent;

    }


    /**
     * Only the start and end points widen the extent; wallthickness is not added to it.
     */
    public WallEnt AddWall(float startX, float startY, float endX, float endY, float wallthickness, float maxoffset, LayerItem layer, LineStyle blockLineStyle) {

        EntityIndex++;

        WallEnt ent = new WallEnt(EntityIndex, startX, startY, endX, endY, wallthickness, maxoffset, layer, blockLineStyle);

        MinMaxLine(startX, startY, endX, endY);

        Walllist.add(ent);

        SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Wall, ent));

        return ent;


    }


    /**
     * Grid lines go to GridLinelist and are indexed for snapping, but the extent is left alone, so
     * RecalcGrid can call this while building the grid without triggering itself again.
     */
    public LineEnt AddGridLine(float x1, float y1, float x2, float y2, LayerItem layer, LineStyle blockLineStyle) {

        EntityIndex++;
        LineEnt ent = new LineEnt(EntityIndex, x1, y1, x2, y2, layer, blockLineStyle);

        GridLinelist.add(ent);

        SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.GridLine, ent));

        return ent;
    }

    /**
     * Works like AddGridLine, but the line is kept in the transient HelpLinelist.
     * BuildSearchEntList indexes these lines only for non-symbol drawings.
     */
    public LineEnt AddHelpLine(float x1, float y1, float x2, float y2, LayerItem layer, LineStyle blockLineStyle) {

        EntityIndex++;

        LineEnt ent = new LineEnt(EntityIndex, x1, y1, x2, y2, layer, blockLineStyle);

        HelpLinelist.add(ent);

        SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.HelpLine, ent));

        return ent;
    }


    /**
     * Construction lines are transient and do not affect the extent. They take part in snapping
     * but not in deletion or box selection.
     */
    public LineEnt AddConstructionLine(float x1, float y1, float x2, float y2, LayerItem layer, LineStyle blockLineStyle) {

        EntityIndex++;

        LineEnt ent = new LineEnt(EntityIndex, x1, y1, x2, y2, layer, blockLineStyle);

        ConstructionLinelist.add(ent);

        SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.ConstructionLine, ent));

        return ent;
    }


    /**
     * The insert refers to its symbol by name only and does not widen the extent here.
     * RecalcMinMax later adds the symbol's transformed extent once GetSymbol can find it.
     */
    public InsertEnt AddInsert(String symbolname, float insertx, float inserty, float sx, float sy, float rang, LayerItem layer) {


        EntityIndex++;

        InsertEnt ent = new InsertEnt(EntityIndex, symbolname, insertx, inserty, sx, sy, rang, layer);

        Insertlist.add(ent);

        SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Insert, ent));

        return ent;

    }

    /**
     * indexOf compares with equals, which Drawing does not override, so this only blocks adding
     * the same object twice. A different Drawing with the same Name is still appended.
     */
    public void AddSymbol(Drawing symbdrawing) {

        if (SymbolList.indexOf(symbdrawing) < 0) {

            SymbolList.add(symbdrawing);
        }

    }


    /**
     * Returns the first symbol whose Name equals the insert's symbol name, or null when none does.
     * RecalcMinMax and CollectSelectEntities skip inserts whose symbol is missing.
     */
    public Drawing GetSymbol(InsertEnt ent) {

        Drawing symbol = null;

        int anz = SymbolList.size();
        for (int i = 0; i < anz; i++) {

            Drawing ds = SymbolList.get(i);

            if (ds.Name.equals(ent.getSymbolName())) {

                symbol = ds;
                break;

            }
        }
        return symbol;

    }

    /**
     * Removes the first symbol with the same Name and appends the new one at the end, so its list
     * position changes. Returns false and adds nothing when no name matches.
     */
    public boolean ReplaceSymbol(Drawing insymbol) {
        int anz = SymbolList.size();
        int foundindex = -1;
        for (int i = 0; i < anz; i++) {
            Drawing ds = SymbolList.get(i);

            if (ds.Name.equals(insymbol.Name)) {
                foundindex = i;
                break;
            }
        }

        if (foundindex >= 0) {
            SymbolList.remove(foundindex);
            SymbolList.add(insymbol);
            return true;
        } else {
            return false;
        }


    }

    /**
     * True as soon as any insert names the symbol. DeleteSymbol does not run this check itself.
     */
    public boolean IsSymbolReferenzed(String symbolname) {


        int anz = Insertlist.size();
        for (int i = 0; i < anz; i++) {
            InsertEnt ent = Insertlist.get(i);

            if (ent.getSymbolName().equals(symbolname)) {

                return true;
            }

        }
        return false;
    }

    /**
     * Removes only the first symbol with that name and returns at once, so index shifting after
     * the removal never matters. Inserts that still name the symbol will then find nothing through
     * GetSymbol.
     */
    public boolean DeleteSymbol(String symbolname) {


        int anz = SymbolList.size();
        for (int i = 0; i < anz; i++) {
            Drawing ds = SymbolList.get(i);

            if (ds.Name.equals(symbolname)) {
                SymbolList.remove(i);

                return true;
            }
        }
        return false;
    }

    /**
     * Get-or-create: an unknown name adds a new layer coloured Color.RED to the end of LayerList,
     * so this never returns null.
     */
    public LayerItem GetLayer(String layerName) {
        int anz = LayerList.size();
        for (int i = 0; i < anz; i++) {
            LayerItem layer = LayerList.get(i);
            if (layer.getLayerName().equals(layerName)) {
                return layer;
            }
        }

        LayerItem newlayer = new LayerItem(layerName, true, false, Color.RED);
        LayerList.add(newlayer);
        return newlayer;
    }

    /**
     * Returns the live list, so changes made through it affect picking and snapping directly.
     */
    public ArrayList<SearchEnt> GetSearchEntList() {
        return SearchEntList;
    }

    /**
     * Returns obj when its type is handled and null otherwise. Doors and windows are taken out of
     * the wall that holds them, null when no wall does. An image is dropped by replacing imageEnt
     * with a new empty one. SearchEntList is not touched, so the entry remains until BuildSearchEntList runs.
     */
    public Object DeleteDrawingObject(Object obj) {
        // A null argument returns null. Otherwise a non-null result means the object's type was
        // handled.
        if (obj != null) {

            if (obj instanceof LineEnt) {

                Linelist.remove((LineEnt) obj);

            } else if (obj instanceof ArcEnt) {

                Arclist.remove((ArcEnt) obj);

            } else if (obj instanceof EllipseEnt) {

                Ellipselist.remove((EllipseEnt) obj);

            } else if (obj instanceof TextEnt) {

                Textlist.remove((TextEnt) obj);

            } else if (obj instanceof PolyLineEnt) {

                PolyLinelist.remove((PolyLineEnt) obj);

            } else if (obj instanceof DimensionEnt) {

                Dimensionlist.remove((DimensionEnt) obj);

            } else if (obj instanceof WallEnt) {

                Walllist.remove((WallEnt) obj);

            } else if (obj instanceof DoorEnt || obj instanceof WindowEnt) {

                // doors and windows are taken out of the wall that holds them
                boolean held = false;
                for (int i = 0; i < Walllist.size(); i++) {
                    // The non-short-circuit | runs both removals on every wall, and the loop does
                    // not stop at the first hit.
                    held |= Walllist.get(i).doorList.remove(obj) | Walllist.get(i).windowList.remove(obj);
                }
                if (!held) {
                    return null;
                }

            } else if (obj instanceof ImageEnt) {

                // The image is dropped by creating a new ImageEnt rather than clearing the old
                // one, so references to the old image elsewhere stay unchanged.
                imageEnt = new ImageEnt();

            }else if (obj instanceof InsertEnt) {
                Insertlist.remove((InsertEnt) obj);
            }else if (obj instanceof RoomEnt) {
                Roomlist.remove((RoomEnt)obj);
            } else {
                return null;
            }
            return obj;
        }
        return null;
    }


    /**
     * Deletes the nearest deletable entity within range of pos; grid, help and construction lines
     * are never candidates. range shrinks to each closer hit, so a later entry wins only if
     * strictly closer, and ties go to the earlier entry. Returns the deleted object, or null when
     * nothing is in range, the layer is locked (status then shows a message) or the type is
     * unhandled. SearchEntList must be current for the result to be right.
     */
    public Object DeleteEntity(Point2D pos, double range, TextView status) {
        SearchEnt closestSearchEnt = null;
        for (int i = 0; i < SearchEntList.size(); i++) {
            SearchEnt mSearchEnt = SearchEntList.get(i);

            if (mSearchEnt.getEntityShape() == SearchEnt.EntityShape.Line
                    || mSearchEnt.getEntityShape() == SearchEnt.EntityShape.Arc
                    || mSearchEnt.getEntityShape() == SearchEnt.EntityShape.Ellipse
                    || mSearchEnt.getEntityShape() == SearchEnt.EntityShape.Text
                    || mSearchEnt.getEntityShape() == SearchEnt.EntityShape.PolyLine
                    || mSearchEnt.getEntityShape() == SearchEnt.EntityShape.Room
                    || mSearchEnt.getEntityShape() == SearchEnt.EntityShape.Insert
                    || mSearchEnt.getEntityShape() == SearchEnt.EntityShape.Wall
                    || mSearchEnt.getEntityShape() == SearchEnt.EntityShape.Door
                    || mSearchEnt.getEntityShape() == SearchEnt.EntityShape.Window
                    || mSearchEnt.getEntityShape() == SearchEnt.EntityShape.Image
                    || mSearchEnt.getEntityShape() == SearchEnt.EntityShape.Dimension) {

                double dst = mSearchEnt.DisToSearchPoint(pos);
                if (dst < range) {
                    range = dst;
                    closestSearchEnt = mSearchEnt;
                }
            }
        }
        // The lock check runs only on the winner, so a locked nearest entity blocks deletion even
        // when an unlocked one lies slightly further away.
        if (closestSearchEnt != null && isObjectLayerLocked(closestSearchEnt.mDrawingObject, status) == false){
            return DeleteDrawingObject(closestSearchEnt.mDrawingObject);
        }
        return null;
    }

    /**
     * Finds a public no-argument getLayer method by reflection, so any entity class that has one
     * is covered. getMethod throws rather than returning null. A class without getLayer, a null
     * obj or a failing call all end in the empty catch, and the object then counts as unlocked.
     * status may be null, as CollectSelectEntities passes it.
     */
    public boolean isObjectLayerLocked(Object obj, TextView status) {
        boolean isLocked = false;
        try {
            Method mGetLayerLock = obj.getClass().getMethod("getLayer");
            if (mGetLayerLock != null) {
                Object objLayer = mGetLayerLock.invoke(obj);
                if (objLayer instanceof LayerItem){
                    if (((LayerItem) objLayer).isLock()){
                        if (status != null) {
                            ((TextView) status).setText("locked layer");
                        }
                        isLocked = true;
                    }
                }
            }
        }catch (Exception e){
        }
        return isLocked;
    }

    /**
     * Hands the polyline to every SearchEnt entry that wraps this exact object, compared by
     * identity. For any other type nothing happens.
     */
    public void addGripHandlesToSearchlist(Object obj) {

        if (obj instanceof PolyLineEnt) {
            for (int i = 0; i < SearchEntList.size(); i++) {
                SearchEnt mSearchEnt = SearchEntList.get(i);
                if (mSearchEnt.getEntityShape() == SearchEnt.EntityShape.PolyLine
                        && mSearchEnt.getDrawingObject() == obj) {
                    mSearchEnt.addSimpleLineToPolyLineWithGriphandles((PolyLineEnt) obj);
                }
            }
        }
    }
    /**
     * Decides whether a search entry may be picked or selected. With SelectAllEntities, every
     * drawable kind passes. Otherwise each kind needs its own flag, and arcs use SelectCircle or
     * SelectArc depending on isCircle. Grid, help and construction lines fail in both modes.
     */
    public boolean ValidSearchEntity(SearchEnt s) {
        // Select all the entities
        if (drawingSettings.SelectAllEntities) {
            if (s.getEntityShape() == SearchEnt.EntityShape.Line
                    || s.getEntityShape() == SearchEnt.EntityShape.Arc
                    || s.getEntityShape() == SearchEnt.EntityShape.Ellipse
                    || s.getEntityShape() == SearchEnt.EntityShape.Text
                    || s.getEntityShape() == SearchEnt.EntityShape.PolyLine
                    || s.getEntityShape() == SearchEnt.EntityShape.Room
                    || s.getEntityShape() == SearchEnt.EntityShape.Insert
                    || s.getEntityShape() == SearchEnt.EntityShape.Wall
                    || s.getEntityShape() == SearchEnt.EntityShape.Door
                    || s.getEntityShape() == SearchEnt.EntityShape.Window
                    || s.getEntityShape() == SearchEnt.EntityShape.Image
                    || s.getEntityShape() == SearchEnt.EntityShape.Dimension) {
                return true;
            } else {

                return false;
            }
        } else {

            // Select only the selected entities
            if (drawingSettings.SelectLine && s.getEntityShape() == SearchEnt.EntityShape.Line) {

                return true;
            } else if (s.getEntityShape() == SearchEnt.EntityShape.Arc) {

                if (s.mDrawingObject instanceof ArcEnt) {
                    ArcEnt arc = (ArcEnt) s.mDrawingObject;

                    if (arc.isCircle() ? drawingSettings.SelectCircle : drawingSettings.SelectArc) {
                        return true;
                    } else {
                        return false;
                    }

                }

            } else if (drawingSettings.SelectEllipse && s.getEntityShape() == SearchEnt.EntityShape.Ellipse
                    || drawingSettings.SelectText && s.getEntityShape() == SearchEnt.EntityShape.Text
                    || drawingSettings.SelectPolyLine && s.getEntityShape() == SearchEnt.EntityShape.PolyLine
                    || drawingSettings.SelectRoom && s.getEntityShape() == SearchEnt.EntityShape.Room
                    || drawingSettings.SelectDimension && s.getEntityShape() == SearchEnt.EntityShape.Dimension
                    || drawingSettings.SelectSymbol && s.getEntityShape() == SearchEnt.EntityShape.Insert
                    || drawingSettings.SelectWall && s.getEntityShape() == SearchEnt.EntityShape.Wall
                    || drawingSettings.SelectDoor && s.getEntityShape() == SearchEnt.EntityShape.Door
                    || drawingSettings.SelectWindow && s.getEntityShape() == SearchEnt.EntityShape.Window
                    || drawingSettings.SelectImage && s.getEntityShape() == SearchEnt.EntityShape.Image) {
                // Reached when some flag is set for its own shape. && binds tighter than ||, so
                // each flag only admits its own kind.
                return true;
            } else {
                return false;
            }
        }
        // An Arc entry whose object is not an ArcEnt falls out of the if chain and is rejected
        // here.
        return false;
    }



    /**
     * Finds the visible wall, other than opening, that lies strictly closer than range to pos.
     * Candidate walls are wrapped in fresh SearchEnts instead of being read from SearchEntList, so
     * this works even when that list is stale or cleared. Returns null when no wall is close
     * enough.
     */
    public WallEnt NearestWall(WallEnt opening, Point2D pos, double range) {

        SearchEnt r = null;
        double d = range;

        ArrayList<SearchEnt> mSearchEntWallList = new ArrayList<SearchEnt>();
        mSearchEntWallList.clear();

        for (int i = 0; i < Walllist.size(); i++) {

            WallEnt wallEnt = Walllist.get(i);

            if (wallEnt.getLayer().isVisible()) {
                if (wallEnt != opening) {
                    mSearchEntWallList.add(new SearchEnt(SearchEnt.EntityShape.Wall, wallEnt));
                }
            }

        }

        for (int i = 0; i < mSearchEntWallList.size(); i++) {
            SearchEnt mSearchEnt = mSearchEntWallList.get(i);

            double dst = mSearchEnt.DisToSearchPoint(pos);
            if (dst < d) {
                d = dst;
                r = mSearchEnt;
            }
        }

        WallEnt nearWall = null;

        if (r != null && r.mDrawingObject instanceof WallEnt) {
            nearWall = (WallEnt) r.mDrawingObject;
        }

        return nearWall;
    }


    /**
     * Returns the drawing object of the nearest entry that ValidSearchEntity accepts and that lies
     * strictly closer than range, with ties going to the earlier entry. Objects of any class
     * outside the listed entity types give null.
     */
    public Object NearestEntity(Point2D pos, double range) {

        SearchEnt r = null;
        double d = range;

        for (int i = 0; i < SearchEntList.size(); i++) {
            SearchEnt mSearchEnt = SearchEntList.get(i);

            if (ValidSearchEntity(mSearchEnt)) {
                double dst = mSearchEnt.DisToSearchPoint(pos);
                if (dst < d) {
                    d = dst;
                    r = mSearchEnt;
                }
            }
        }

        if (r == null) {
            return null;
        } else {

            if (r.mDrawingObject instanceof LineEnt) {
                return r.mDrawingObject;
            } else if (r.mDrawingObject instanceof ArcEnt) {
                return r.mDrawingObject;
            } else if (r.mDrawingObject instanceof EllipseEnt) {
                return r.mDrawingObject;
            } else if (r.mDrawingObject instanceof TextEnt) {
                return r.mDrawingObject;
            } else if (r.mDrawingObject instanceof PolyLineEnt) {
                return r.mDrawingObject;
            } else if (r.mDrawingObject instanceof DimensionEnt) {
                return r.mDrawingObject;
            } else if (r.mDrawingObject instanceof WallEnt) {
                return r.mDrawingObject;
            } else if (r.mDrawingObject instanceof DoorEnt) {
                return r.mDrawingObject;
            } else if (r.mDrawingObject instanceof WindowEnt) {
                return r.mDrawingObject;
            } else if (r.mDrawingObject instanceof ImageEnt) {
                return r.mDrawingObject;
            } else if (r.mDrawingObject instanceof InsertEnt) {
                return r.mDrawingObject;
            } else if (r.mDrawingObject instanceof RoomEnt) {
                return r.mDrawingObject;
            } else {
                return null;
            }
        }
    }

    /**
     * Snaps pos to a nearby feature. It first keeps every segment of every search entry that
     * passes within range of pos (grid and help lines only with grid snapping on). It then tries
     * endpoints, midpoints, intersections, tangents from startline and perpendicular feet from
     * startline, in that order. Each candidate must be strictly closer than the best so far and
     * shrinks range, so a later kind wins only by being closer. With no hit, pos comes back
     * unchanged with the default status.
     */
    public SnapPoint2D NearestSnapPoint(Point2D pos, Point2D startline, double range) {

        SnapPoint2D snapPoint2D = new SnapPoint2D(pos.x, pos.y);

        ArrayList<SimpleLine> simpleLineslistsorted = new ArrayList<SimpleLine>();
        ArrayList<SimpleArc> simpleArcslistsorted = new ArrayList<SimpleArc>();

        boolean istoprocess = false;
        int anz = SearchEntList.size();
        for (int i = 0; i < anz; i++) {
            SearchEnt s = SearchEntList.get(i);

            istoprocess = true;
            if (s.getEntityShape() == SearchEnt.EntityShape.GridLine || s.getEntityShape() == SearchEnt.EntityShape.HelpLine) {
                istoprocess = false;
                if (drawingSettings.isSnapGridPnt())
                    istoprocess = true;
            }

            if (istoprocess) {

                int sanz = s.simpleLinelist.size();
                for (int j = 0; j < sanz; j++) {

                    SimpleLine simpleLine = s.simpleLinelist.get(j);

                    if (s.getEntityShape() == SearchEnt.EntityShape.GridLine) {
                        // The flag is written onto the SearchEnt's own segment object and stays
                        // set afterwards. The intersection step reads it to report a grid point.
                        simpleLine.isGridLine = true;
                    }

                    // Math.sqrt is applied to disfromseg's result, just as to linelen2 throughout
                    // this method.
                    double dst = Math.sqrt(mathUtil.disfromseg(simpleLine.mStartPnt, simpleLine.mEndPnt, pos));
                    if (dst < range) {

                        // An arc contributes one SimpleArc per near segment, so the same arc can
                        // appear several times in the arc list. Its segments also stay in the line
                        // list for endpoint and midpoint snapping.
                        if (s.getEntityShape() == SearchEnt.EntityShape.Arc) {
                            ArcEnt arcEnt = (ArcEnt) s.getDrawingObject();
                            SimpleArc simpleArc = new SimpleArc(arcEnt.getCenter(), arcEnt.getRadius(), arcEnt.getStartang(), arcEnt.getEndang());
                            simpleArcslistsorted.add(simpleArc);
                            simpleLineslistsorted.add(simpleLine);
                        } else {
                            simpleLineslistsorted.add(simpleLine);
                        }
                    }
                }
            }

        }

        //find endpoint
        if (drawingSettings.isSnapEndPnt()) {
            Point2D snapstart = null;
            anz = simpleLineslistsorted.size();
            for (int i = 0; i < anz; i++) {
                SimpleLine simpleLine = simpleLineslistsorted.get(i);

                snapstart = simpleLine.NearestDistanceToStartEndPnt(pos, range);

                if (null != snapstart) {
                    double dist2 = mathUtil.linelen2(snapstart.x, snapstart.y, pos.x, pos.y);
                    double dst = Math.sqrt(dist2);
                    if (dst < range) {
                        range = dst;
                        snapPoint2D.SetPoint(snapstart);
                        snapPoint2D.snapStatus = SnapPoint2D.SnapStatus.SnapEndPnt;

                    }
                }
            }

        }

        //find midpoint
        if (drawingSettings.isSnapMidPnt()) {
            Point2D snapmid = null;
            anz = simpleLineslistsorted.size();
            for (int i = 0; i < anz; i++) {
                SimpleLine simpleLine = simpleLineslistsorted.get(i);

                snapmid = simpleLine.NearestDistanceToMidPnt(pos, range);

                if (null != snapmid) {
                    double dist = mathUtil.linelen2(snapmid.x, snapmid.y, pos.x, pos.y);
                    double dst = Math.sqrt(dist);
                    if (dst < range) {
                        range = dst;
                        snapPoint2D.SetPoint(snapmid);
                        snapPoint2D.snapStatus = SnapPoint2D.SnapStatus.SnapMidPnt;
                    }
                }
            }
        }

        //find intersection
        if (drawingSettings.isSnapIntersectionPnt()) {
            Point2D snapintersect = null;
            anz = simpleLineslistsorted.size();
            int aanz = simpleArcslistsorted.size();
            for (int i = 0; i < anz; i++) {
                // Intersections are searched only when endpoint snapping is enabled as well.
                if (drawingSettings.isSnapEndPnt()) {

                    SimpleLine pline1 = simpleLineslistsorted.get(i);

                    // Every ordered pair is tested, including a segment with itself, so each pair
                    // of distinct segments is checked twice.
                    for (int j = 0; j < anz; j++) {
                        SimpleLine pline2 = simpleLineslistsorted.get(j);

                        snapintersect = pline1.InterSect(pline2);
                        if (null != snapintersect) {
                            double dst = Math.sqrt(mathUtil.linelen2(pos.x, pos.y, snapintersect.x, snapintersect.y));
                            if (dst < range) {
                                range = dst;
                                snapPoint2D.SetPoint(snapintersect);
                                snapPoint2D.snapStatus = SnapPoint2D.SnapStatus.SnapIntersectionPnt;
                                // If either segment came from the grid, the point is reported as a
                                // grid point instead of an intersection.
                                if (pline1.isGridLine || pline2.isGridLine) {
                                    snapPoint2D.snapStatus = SnapPoint2D.SnapStatus.SnapGridPnt;
                                }
                            }
                        }
                    }

                    // Arcs are intersected only with the near segments, never with each other.
                    for (int j = 0; j < aanz; j++) {
                        SimpleArc aline1 = simpleArcslistsorted.get(j);
                        snapintersect = aline1.InterSect(pline1);

                        if (null != snapintersect) {
                            double dst = Math.sqrt(mathUtil.linelen2(pos.x, pos.y, snapintersect.x, snapintersect.y));
                            if (dst < range) {
                                range = dst;
                                snapPoint2D.SetPoint(snapintersect);
                                snapPoint2D.snapStatus = SnapPoint2D.SnapStatus.SnapIntersectionPnt;
                            }

                        }
                    }



                }
            }
        }

        //find tangent
        if (drawingSettings.isSnapTangentPnt()) {
            // Computes tangent points from startline to each near circle, using the arc's centre
            // and radius rather than its angle span. With d the centre distance and r the radius,
            // the tangent length is sqrt(d² − r²), and the two directions lie asin(r/d) either
            // side of the line to the centre. Example: startline (0,0), centre (2,0), r 1 gives d
            // = 2, asin 0.5 = 30° and length √3 ≈ 1.732. The tangent points are (1.5, 0.866) and
            // (1.5, −0.866), each exactly 1 from the centre. Only computed when startline lies
            // outside the circle.
            Point2D t1 = null;
            Point2D t2 = null;

            anz = simpleArcslistsorted.size();
            for (int i = 0; i < anz; i++) {
                SimpleArc aline = simpleArcslistsorted.get(i);

                double s1;
                double s2;
                double s6;
                double s7;
                double s15;
                double dt = Math.sqrt(mathUtil.linelen2(aline.getmCenter().x, aline.getmCenter().y, startline.x, startline.y));
                if (dt > aline.getmRadius()) {
                    double aas = Math.asin((aline.getmRadius() / dt));
                    double ccr = aline.getmRadius() * aline.getmRadius();
                    double tasqrt = Math.sqrt((dt * dt) - ccr);

                    s6 = Math.atan2(aline.getmCenter().y - startline.y, aline.getmCenter().x - startline.x);
                    s7 = startline.x + (tasqrt * Math.cos(s6 + aas));
                    s15 = startline.y + (tasqrt * Math.sin(s6 + aas));
                    t1 = new Point2D((float) s7, (float) s15);

                    s1 = startline.x + (tasqrt * Math.cos(s6 - aas));
                    s2 = startline.y + (tasqrt * Math.sin(s6 - aas));

                    t2 = new Point2D((float) s1, (float) s2);

                }

                if (t1 != null) {
                    double dst = Math.sqrt(mathUtil.linelen2(pos.x, pos.y, t1.x, t1.y));
                    if (dst < range) {
                        range = dst;
                        snapPoint2D.SetPoint(t1);
                        snapPoint2D.snapStatus = SnapPoint2D.SnapStatus.SnapTangentPnt;

                    }
                }
                if (t2 != null) {
                    double dst = Math.sqrt(mathUtil.linelen2(pos.x, pos.y, t2.x, t2.y));
                    if (dst < range) {
                        range = dst;
                        snapPoint2D.SetPoint(t2);
                        snapPoint2D.snapStatus = SnapPoint2D.SnapStatus.SnapTangentPnt;

                    }
                }
            }
        }

        //find perpendicular
        if (drawingSettings.isSnapPerpendicularPnt() && !pos.isSamePoint(startline)) {
            Point2D snapperp = null;
            anz = simpleLineslistsorted.size();
            for (int i = 0; i < anz; i++) {
                SimpleLine simpleLine = simpleLineslistsorted.get(i);
                snapperp = mathUtil.project(simpleLine.getStartPnt(), simpleLine.getEndPnt(), startline);


                if (null != snapperp) {
                    double dist2 = mathUtil.linelen2(snapperp.x, snapperp.y, pos.x, pos.y);
                    double dst = Math.sqrt(dist2);
                    if (dst < range) {
                        range = dst;
                        snapPoint2D.SetPoint(snapperp);
                        snapPoint2D.snapStatus = SnapPoint2D.SnapStatus.SnapPerpendicularPnt;

                    }
                }
            }
        }


        return snapPoint2D;
    }

    /**
     * Rebuilds the search list from scratch, skipping entities on invisible layers. The order is
     * image, lines, grid and help lines, construction lines, arcs, ellipses, texts, polylines,
     * rooms, dimensions, doors and windows with their walls, then inserts. This order decides ties
     * in the nearest-entity searches, which keep the first of equal distances.
     */
    public void BuildSearchEntList() {

        SearchEntList.clear();


        // PDF snap entity

        if (imageEnt.getPdfSnapList().size()>0 && drawingSettings.isSnapPdfPnt()){

            // Reached only when the image has PDF snap points and PDF snapping is on; its layer
            // must also be visible.
            if (imageEnt.getLayer().isVisible()) {
                SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Image, imageEnt));
            }
        }



        int anz = Linelist.size();
        for (int i = 0; i < anz; i++) {

            LineEnt ent = Linelist.get(i);
            if (ent.getLayer().isVisible()) {
                SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Line, ent));
            }
        }

        if (!IsSymbol) {
            anz = GridLinelist.size();
            // Grid and help lines are skipped entirely when their list holds 500 or more, and both
            // are left out for symbol drawings.
            if (anz < 500) {
                for (int i = 0; i < anz; i++) {

                    LineEnt ent = GridLinelist.get(i);
                    if (ent.getLayer().isVisible()) {
                        SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.GridLine, ent));
                    }
                }
            }

            anz = HelpLinelist.size();
            if (anz < 500) {
                for (int i = 0; i < anz; i++) {

                    LineEnt ent = HelpLinelist.get(i);
                    if (ent.getLayer().isVisible()) {
                        SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.HelpLine, ent));

                    }
                }
            }
        }

        anz = ConstructionLinelist.size();

        for (int i = 0; i < anz; i++) {

            LineEnt ent = ConstructionLinelist.get(i);
            if (ent.getLayer().isVisible()) {
                SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.ConstructionLine, ent));
            }
        }

        anz = Arclist.size();

        for (int i = 0; i < anz; i++) {

            ArcEnt ent = Arclist.get(i);
            if (ent.getLayer().isVisible()) {
                SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Arc, ent));
            }
        }

        anz = Ellipselist.size();

        for (int i = 0; i < anz; i++) {

            EllipseEnt ent = Ellipselist.get(i);
            if (ent.getLayer().isVisible()) {
                SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Ellipse, ent));
            }
        }

        anz = Textlist.size();

        for (int i = 0; i < anz; i++) {

            TextEnt ent = Textlist.get(i);
            // Text end points are recalculated for every text, hidden ones included, before a
            // SearchEnt reads them.
            ent.calcEndpnt();
            if (ent.getLayer().isVisible()) {
                SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Text, ent));
            }
        }

        anz = PolyLinelist.size();

        for (int i = 0; i < anz; i++) {

            PolyLineEnt ent = PolyLinelist.get(i);
            if (ent.getLayer().isVisible()) {
                SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.PolyLine, ent));
            }
        }

        anz = Roomlist.size();

        for (int i = 0; i < anz; i++) {

            RoomEnt ent = Roomlist.get(i);
            if (ent.getLayer().isVisible()) {
                SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Room, ent));
            }
        }

        anz = Dimensionlist.size();

        for (int i = 0; i < anz; i++) {

            DimensionEnt ent = Dimensionlist.get(i);
            if (ent.getLayer().isVisible()) {
                SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Dimension, ent));
            }
        }
        anz = Walllist.size();

        for (int i = 0; i < anz; i++) {

            WallEnt ent = Walllist.get(i);
            if (ent.getLayer().isVisible()) {
                // Doors and windows are taken from visible walls and added just before their wall;
                // their own layers are not checked.
                for(int e =0;e<ent.doorList.size();e++) {
                    DoorEnt doorEnt = ent.doorList.get(e);
                    SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Door, doorEnt));
                }
                for(int e =0;e<ent.windowList.size();e++) {
                    WindowEnt windowEnt = ent.windowList.get(e);
                    SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Window, windowEnt));
                }
                SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Wall, ent));
            }
        }

        anz = Insertlist.size();

        for (int i = 0; i < anz; i++) {

            InsertEnt ent = Insertlist.get(i);
            if (ent.getLayer().isVisible()) {
                // Inserts are the only kind whose SearchEnt also receives this drawing.
                SearchEntList.add(new SearchEnt(SearchEnt.EntityShape.Insert, ent, this));
            }


        }

    }

    /**
     * Returns the LayerList entry whose name matches. A layer with an unknown name is appended and
     * returned, so the passed object itself becomes the list's entry.
     */
    public LayerItem SearchLayer(LayerItem layer) {
        LayerItem rlayer = null;

        int anz = LayerList.size();
        for (int i = 0; i < anz; i++) {
            LayerItem l = LayerList.get(i);
            if (l.getLayerName().equals(layer.getLayerName())) {
                rlayer = l;
                break;
            }
        }

        if (rlayer == null) {
            rlayer = layer;
            LayerList.add(layer);
        }

        return rlayer;
    }

    /**
     * After Gson parsing, each entity holds its own copy of its layer, because Gson builds a new
     * object for every occurrence. This method swaps each copy for the shared LayerList entry of
     * the same name, so visibility and lock changes reach every entity on a layer. activeLayer,
     * gridLayer and originLayer are matched first and added when the loaded list lacks their
     * names.
     */
    public void AssignLayerToEnt() {

        activeLayer = SearchLayer(activeLayer);
        gridLayer = SearchLayer(gridLayer);
        originLayer = SearchLayer(originLayer);

        int anz = Linelist.size();
        for (int i = 0; i < anz; i++) {

            LineEnt ent = Linelist.get(i);
            ent.setLayer(SearchLayer(ent.getLayer()));
        }

        anz = GridLinelist.size();
        for (int i = 0; i < anz; i++) {

            LineEnt ent = GridLinelist.get(i);
            ent.setLayer(SearchLayer(ent.getLayer()));
        }

        anz = HelpLinelist.size();
        for (int i = 0; i < anz; i++) {

            LineEnt ent = HelpLinelist.get(i);
            ent.setLayer(SearchLayer(ent.getLayer()));
        }

        anz = ConstructionLinelist.size();
        for (int i = 0; i < anz; i++) {

            LineEnt ent = ConstructionLinelist.get(i);
            ent.setLayer(SearchLayer(ent.getLayer()));
        }

        anz = Arclist.size();
        for (int i = 0; i < anz; i++) {

            ArcEnt ent = Arclist.get(i);
            ent.setLayer(SearchLayer(ent.getLayer()));
        }

        anz = Ellipselist.size();
        for (int i = 0; i < anz; i++) {

            EllipseEnt ent = Ellipselist.get(i);
            ent.setLayer(SearchLayer(ent.getLayer()));
        }

        anz = Textlist.size();
        for (int i = 0; i < anz; i++) {

            TextEnt ent = Textlist.get(i);
            ent.setLayer(SearchLayer(ent.getLayer()));
        }

        anz = PolyLinelist.size();
        for (int i = 0; i < anz; i++) {

            PolyLineEnt ent = PolyLinelist.get(i);
            ent.setLayer(SearchLayer(ent.getLayer()));
        }

        anz = Dimensionlist.size();
        for (int i = 0; i < anz; i++) {

            DimensionEnt ent = Dimensionlist.get(i);
            ent.setLayer(SearchLayer(ent.getLayer()));
        }
        anz = Walllist.size();
        for (int i = 0; i < anz; i++) {

            WallEnt ent = Walllist.get(i);
            ent.setLayer(SearchLayer(ent.getLayer()));
        }

        anz = Insertlist.size();
        for (int i = 0; i < anz; i++) {

            InsertEnt ent = Insertlist.get(i);
            ent.setLayer(SearchLayer(ent.getLayer()));
        }


    }

    /**
     * Widens the extent by both points and rebuilds the grid if either point moved a bound. The
     * non-short-circuit | makes sure the second point is applied even when the first already
     * changed something.
     */
    public void MinMaxLine(float x1, float y1, float x2, float y2) {

        if (MinMaxPnt(x1, y1) | MinMaxPnt(x2, y2)) {
            RecalcGrid();
        }

    }

    /**
     * Grows MinPnt and MaxPnt to include (x, y) and reports whether any of the four bounds moved.
     * Example: extent (-1,-1) to (1,1) and point (3,-2) set MinPnt.y to -2 and MaxPnt.x to 3 and
     * return true. A point already inside returns false.
     */
    public boolean MinMaxPnt(float x, float y) {
        boolean ret = false;

        if (x < MinPnt.x) {
            MinPnt.x = x;
            ret = true;
        }
        if (y < MinPnt.y) {
            MinPnt.y = y;
            ret = true;
        }
        if (x > MaxPnt.x) {
            MaxPnt.x = x;
            ret = true;
        }
        if (y > MaxPnt.y) {
            MaxPnt.y = y;
            ret = true;
        }

        return ret;
    }

    /**
     * Recomputes the extent from scratch over visible entities plus the image border, whatever the
     * image's layer. After lines, arcs and ellipses, the box is forced to reach at least 4 grid
     * spacings from the origin on every side. Texts, polylines, dimensions, walls and inserts can
     * then widen it further. Example with spacing 1: a single line from (0,0) to (1,1) ends as
     * (-4,-4) to (4,4). The grid is rebuilt only when it is switched on.
     */
    public void RecalcMinMax() {
        int anz;
        MinMaxReset();


        if (imageEnt != null && imageEnt.getBorder() != null){
            for (int i=0; i<imageEnt.getBorder().getVertexlist().size(); i++){
                MinMaxPnt(imageEnt.getBorder().getVertexlist().get(i).getmPnt().x, imageEnt.getBorder().getVertexlist().get(i).getmPnt().y);
            }
        }
        anz = Linelist.size();

        for (int i = 0; i < anz; i++) {

            LineEnt ent = Linelist.get(i);
            if (ent.getLayer().isVisible()) {

                MinMaxPnt(ent.getStartpnt().x, ent.getStartpnt().y);
                MinMaxPnt(ent.getEndpnt().x, ent.getEndpnt().y);
            }
        }

        anz = Arclist.size();

        for (int i = 0; i < anz; i++) {

            ArcEnt ent = Arclist.get(i);
            if (ent.getLayer().isVisible()) {

                MinMaxPnt(ent.getCenter().x - ent.getRadius(), ent.getCenter().y - ent.getRadius());
                MinMaxPnt(ent.getCenter().x + ent.getRadius(), ent.getCenter().y + ent.getRadius());
            }
        }


        anz = Ellipselist.size();

        for (int i = 0; i < anz; i++) {

            EllipseEnt ent = Ellipselist.get(i);
            if (ent.getLayer().isVisible()) {

                MinMaxPnt(ent.Radius1Pnt().x, ent.Radius1Pnt().y);
                MinMaxPnt(ent.Radius1PntAcross().x, ent.Radius1PntAcross().y);

                MinMaxPnt(ent.Radius2Pnt().x, ent.Radius2Pnt().y);
                MinMaxPnt(ent.Radius2PntAcross().x, ent.Radius2PntAcross().y);
            }
        }

        float w = 4.0f* drawingSettings.getGridX();
        if(MinPnt.x > -w)
            MinPnt.x = -w;
        if(MinPnt.y > -w)
            MinPnt.y = -w;
        if(MaxPnt.x < w)
            MaxPnt.x = w;
        if(MaxPnt.y < w)
            MaxPnt.y = w;

        anz = Textlist.size();

        for (int i = 0; i < anz; i++) {

            TextEnt ent = Textlist.get(i);
            if (ent.getLayer().isVisible()) {

                MinMaxPnt(ent.getStartpnt().x, ent.getStartpnt().y);
                MinMaxPnt(ent.getEndpnt().x, ent.getEndpnt().y);
            }
        }

        anz = PolyLinelist.size();

        for (int i = 0; i < anz; i++) {

            PolyLineEnt ent = PolyLinelist.get(i);
            if (ent.getLayer().isVisible()) {

                for (int j = 0; j < ent.getVertexlist().size(); j++) {

                    MinMaxPnt(ent.getVertexlist().get(j).getmPnt().x, ent.getVertexlist().get(j).getmPnt().y);
                }
            }
        }

        anz = Dimensionlist.size();

        for (int i = 0; i < anz; i++) {

            DimensionEnt ent = Dimensionlist.get(i);
            if (ent.getLayer().isVisible()) {

                // Dimensions below type 5 contribute both measured points, and every type
                // contributes the placement point.
                if (ent.getDimType() < 5) {
                    MinMaxPnt(ent.getDimPnt1().x, ent.getDimPnt1().y);
                    MinMaxPnt(ent.getDimPnt2().x, ent.getDimPnt2().y);
                }
                MinMaxPnt(ent.getDimPlacePnt().x, ent.getDimPlacePnt().y);
            }
        }

        anz = Walllist.size();

        for (int i = 0; i < anz; i++) {

            WallEnt ent = Walllist.get(i);
            if (ent.getLayer().isVisible()) {

                MinMaxPnt(ent.getStartpnt().x, ent.getStartpnt().y);
                MinMaxPnt(ent.getEndpnt().x, ent.getEndpnt().y);
            }
        }

        anz = Insertlist.size();

        for (int i = 0; i < anz; i++) {

            InsertEnt ent = Insertlist.get(i);
            if (ent.getLayer().isVisible()) {

                Drawing subdrawing = GetSymbol(ent);

                if (subdrawing != null) {
                    // The symbol's extent corners are transformed by scale, then rotation, then
                    // translation to the insert point before they widen this extent.
                    Mat4x4 mat = new Mat4x4();
                    mat.setscale(ent.getScale().x, ent.getScale().y, 1);
                    mat.catrotate(mat, ent.getRotation(), 2);
                    mat.cattran(mat, ent.getInsertpnt().x, ent.getInsertpnt().y, 0);
                    Point2D p = mat.calcpnt2(subdrawing.MinPnt);

                    MinMaxPnt(p.x, p.y);
                    p = mat.calcpnt2(subdrawing.MaxPnt);
                    MinMaxPnt(p.x, p.y);
                }
            }
        }

        if (drawingSettings.isGridOn()) {

            RecalcGrid();
        }


    }

    /**
     * Sets the bounds inverted (min 10000, max -10000). For any point within ±10000, the first
     * MinMaxPnt call then moves all four bounds onto it.
     */
    public void MinMaxReset() {

        this.MinPnt.x = 10000.0f;
        this.MinPnt.y = 10000.0f;
        this.MaxPnt.x = -10000.0f;
        this.MaxPnt.y = -10000.0f;

    }


    /**
     * Counts inserts, walls, dimensions, polylines, texts, ellipses, arcs and lines. Rooms and the
     * image do not make a drawing non-empty here.
     */
    public boolean DrawingIsEmpty() {
        if (Insertlist.size() > 0) return false;
        if (Walllist.size() > 0) return false;
        if (Dimensionlist.size() > 0) return false;
        if (PolyLinelist.size() > 0) return false;
        if (Textlist.size() > 0) return false;
        if (Ellipselist.size() > 0) return false;
        if (Arclist.size() > 0) return false;
        if (Linelist.size() > 0) return false;

        return true;

    }

    /**
     * Makes the first focused layer active and clears focus on any later ones. With no layer
     * focused, the first layer gets focus, and with an empty LayerList activeLayer keeps its
     * value. Example: A and B both focused gives A active and B unfocused.
     */
    public void setActLayerDrawing() {

        boolean found = false;
        for (int i=0; i<LayerList.size(); i++){
            LayerItem l = LayerList.get(i);
            if (l.getmIsFocus()){
                if (found){
                    l.setmIsFocus(false);
                }else{
                    activeLayer = l;
                    found = true;
                }
            }
        }

        if (!found && LayerList.size()>0){
            LayerItem lnew = LayerList.get(0);
            lnew.setmIsFocus(true);
            activeLayer = lnew;
        }
    }


    /**
     * Removes every line, arc, ellipse, text, polyline, dimension and insert whose layer is this
     * exact object. Each loop runs backwards so removals do not shift entries not yet visited. The
     * layer itself stays in LayerList, and SearchEntList is left as it is.
     */
    public void delteLayer(LayerItem layerToDel) {

        for (int i=Linelist.size()-1; i>=0; i--){
            LineEnt l = Linelist.get(i);
            if (l.getLayer() == layerToDel){
                Linelist.remove(l);
            }
        }
        for (int i=Arclist.size()-1; i>=0; i--){
            ArcEnt l = Arclist.get(i);
            if (l.getLayer() == layerToDel){
                Arclist.remove(l);
            }
        }
        for (int i=Ellipselist.size()-1; i>=0; i--){
            EllipseEnt l = Ellipselist.get(i);
            if (l.getLayer() == layerToDel){
                Ellipselist.remove(l);
            }
        }
        for (int i=Textlist.size()-1; i>=0; i--){
            TextEnt l = Textlist.get(i);
            if (l.getLayer() == layerToDel){
                Textlist.remove(l);
            }
        }
        for (int i=PolyLinelist.size()-1; i>=0; i--){
            PolyLineEnt l = PolyLinelist.get(i);
            if (l.getLayer() == layerToDel){
                PolyLinelist.remove(l);
            }
        }
        for (int i=Dimensionlist.size()-1; i>=0; i--){
            DimensionEnt l = Dimensionlist.get(i);
            if (l.getLayer() == layerToDel){
                Dimensionlist.remove(l);
            }
        }

        for (int i=Insertlist.size()-1; i>=0; i--){
            InsertEnt l = Insertlist.get(i);
            if (l.getLayer() == layerToDel){
                Insertlist.remove(l);
            }
        }

    }

    /**
     * Normalises a dragged box into BoxPnt1 (smaller x and y) and BoxPnt2 (larger x and y). The x
     * direction also picks the mode: x1 < x2 selects only entities fully inside, otherwise
     * touching ones. Example: (5,1) to (2,4) gives crossing mode with x 2..5 and y 1..4.
     */
    public void SetBox(float x1, float y1, float x2, float y2) {

        if (x1 < x2) {
            selectInside = true;
            BoxPnt1.x = x1;
            BoxPnt2.x = x2;
        } else {
            selectInside = false;
            BoxPnt1.x = x2;
            BoxPnt2.x = x1;
        }
        if (y1 < y2) {
            BoxPnt1.y = y1;
            BoxPnt2.y = y2;
        } else {
            BoxPnt1.y = y2;
            BoxPnt2.y = y1;
        }


    }

    /**
     * Uses strict comparisons, so a point exactly on the border counts as outside.
     */
    public boolean PointInsideBox(float x, float y) {

        if (x > BoxPnt1.x && y > BoxPnt1.y && x < BoxPnt2.x && y < BoxPnt2.y) {
            return true;
        }


        return false;

    }

    /**
     * Fills SelectEntList from SearchEntList, so that list must be current. Entries must pass
     * ValidSearchEntity, must not be grid, help or construction lines, and must not sit on a
     * locked layer. Inside mode needs both corners of the entry's bounding box strictly inside.
     * Crossing mode needs at least one segment endpoint inside, so an entry whose segments only
     * pass through the box is not picked, and an entry with no segments never is.
     */
    public void CollectSelectEntities(float x1, float y1, float x2, float y2) {

        boolean inprocess;
        SelectEntList.clear();

        SetBox(x1, y1, x2, y2);

        int anz = SearchEntList.size();
        for (int i = 0; i < anz; i++) {

            SearchEnt s = SearchEntList.get(i);
            if (ValidSearchEntity(s)) {

                if (s.getEntityShape() == SearchEnt.EntityShape.GridLine ||
                        s.getEntityShape() == SearchEnt.EntityShape.HelpLine ||
                        s.getEntityShape() == SearchEnt.EntityShape.ConstructionLine){

                    continue;
                }

                if (!isObjectLayerLocked(s.getDrawingObject(), null)) {

                    if (selectInside) {

                        if (PointInsideBox(s.MinPnt.x, s.MinPnt.y) && PointInsideBox(s.MaxPnt.x, s.MaxPnt.y)) {

                            SelectEntList.add(s.getDrawingObject());
                        }

                    } else {

                        inprocess = false;
                        int sanz = s.simpleLinelist.size();
                        if (sanz > 0) {

                            for (int j = 0; j < sanz; j++) {
                                SimpleLine simpleLine = s.simpleLinelist.get(j);

                                if (PointInsideBox(simpleLine.getStartPnt().x, simpleLine.getStartPnt().y) || PointInsideBox(simpleLine.getEndPnt().x, simpleLine.getEndPnt().y)) {
                                    inprocess = true;
                                }

                            }

                            if (inprocess) {

                                SelectEntList.add(s.getDrawingObject());
                            }
                        }

                    }
                }
            }
        }

        // The extent is then widened by all visible entities, without resetting it first and
        // without rebuilding the grid, so here it can only grow.
        anz = Linelist.size();
        for (int i = 0; i < anz; i++) {

            LineEnt ent = Linelist.get(i);
            if (ent.getLayer().isVisible()) {
                MinMaxPnt(ent.getStartpnt().x, ent.getStartpnt().y);
                MinMaxPnt(ent.getEndpnt().x, ent.getEndpnt().y);
            }
        }

        anz = Arclist.size();
        for (int i = 0; i < anz; i++) {

            ArcEnt ent = Arclist.get(i);
            if (ent.getLayer().isVisible()) {

                MinMaxPnt(ent.getCenter().x - ent.getRadius(), ent.getCenter().y - ent.getRadius());
                MinMaxPnt(ent.getCenter().x + ent.getRadius(), ent.getCenter().y + ent.getRadius());
            }
        }

        anz = Ellipselist.size();
        for (int i = 0; i < anz; i++) {

            EllipseEnt ent = Ellipselist.get(i);

            if (ent.getLayer().isVisible()) {
                MinMaxPnt(ent.Radius1Pnt().x, ent.Radius1Pnt().y);
                MinMaxPnt(ent.Radius1PntAcross().x, ent.Radius1PntAcross().y);

                MinMaxPnt(ent.Radius2Pnt().x, ent.Radius2Pnt().y);
                MinMaxPnt(ent.Radius2PntAcross().x, ent.Radius2PntAcross().y);
            }
        }

        anz = Textlist.size();
        for (int i = 0; i < anz; i++) {

            TextEnt ent = Textlist.get(i);

            if (ent.getLayer().isVisible()) {

                MinMaxPnt(ent.getStartpnt().x, ent.getStartpnt().y);
                MinMaxPnt(ent.getEndpnt().x, ent.getEndpnt().y);
            }
        }

        anz = PolyLinelist.size();
        for (int i = 0; i < anz; i++) {

            PolyLineEnt ent = PolyLinelist.get(i);

            if (ent.getLayer().isVisible()) {

                for (int j = 0; j < ent.getVertexlist().size(); j++) {

                    MinMaxPnt(ent.getVertexlist().get(j).getmPnt().x, ent.getVertexlist().get(j).getmPnt().y);
                }
            }
        }

        anz = Dimensionlist.size();
        for (int i = 0; i < anz; i++) {

            DimensionEnt ent = Dimensionlist.get(i);

            if (ent.getLayer().isVisible()) {

                // Unlike RecalcMinMax, this uses both dimension points whatever the type.
                MinMaxPnt(ent.getDimPnt1().x, ent.getDimPnt1().y);
                MinMaxPnt(ent.getDimPnt2().x, ent.getDimPnt2().y);

                MinMaxPnt(ent.getDimPlacePnt().x, ent.getDimPlacePnt().y);
            }
        }

        anz = Insertlist.size();
        for (int i = 0; i < anz; i++) {

            InsertEnt ent = Insertlist.get(i);
            if (ent.getLayer().isVisible()) {

                Drawing subdrawing = GetSymbol(ent);

                if (subdrawing != null) {
                    Mat4x4 mat = new Mat4x4();
                    mat.setscale(ent.getScale().x, ent.getScale().y, 1);
                    mat.catrotate(mat, ent.getRotation(), 2);
                    mat.cattran(mat, ent.getInsertpnt().x, ent.getInsertpnt().y, 0);
                    Point2D p = mat.calcpnt2(subdrawing.MinPnt);

                    MinMaxPnt(p.x, p.y);
                    p = mat.calcpnt2(subdrawing.MaxPnt);
                    MinMaxPnt(p.x, p.y);
                }
            }
        }

    }

    /**
     * Recalculates every wall's derived geometry, then joins walls. The first pass clears all
     * derived lists and calls CalcWallSide and CalcWallToLine on every wall, hidden ones included,
     * so the second pass sees fresh data. The second pass takes each visible wall's start point
     * and then its end point and looks for another visible wall within 0.05. It tries an
     * end-to-end join on both walls and falls back to a join that changes only the current wall.
     */
    public void ConnectWalls() {



        int anz = Walllist.size();

        for (int i = 0; i < anz; i++) {

            WallEnt ent = Walllist.get(i);

            ent.pointList.clear();
            ent.lineList.clear();

            // faceLineList and cutFaceLineList are created when null, before they are cleared.
            if(ent.faceLineList == null)
                ent.faceLineList = new ArrayList<LineEnt>();

            ent.faceLineList.clear();
            ent.cutLineList.clear();

            if(ent.cutFaceLineList == null)
                ent.cutFaceLineList = new ArrayList<LineEnt>();

            ent.cutFaceLineList.clear();
            ent.polyLineList.clear();
            ent.CalcWallSide();
            ent.CalcWallToLine();
        }

        for (int i = 0; i < anz; i++) {

            WallEnt ent = Walllist.get(i);
            if (ent.getLayer().isVisible()) {
                WallEnt nearwallEnt = NearestWall(ent, ent.getStartpnt(), 0.05);

                int ix1 = -1, ix2 = -1;

                if (nearwallEnt != null && nearwallEnt != ent){

                    ix1 = Walllist.indexOf(nearwallEnt);
                    ix2 = Walllist.indexOf(ent);

                    if (ix1 >= 0 && ix2 >= 0) {

                        // The other wall is adjusted only if this wall's end-to-end join
                        // succeeded.
                        if (ent.IntersectionStartEnd(nearwallEnt, ent.getStartpnt())) {
                                Walllist.set(ix2, ent);

                                if (nearwallEnt.IntersectionStartEnd(ent, ent.getStartpnt())) {
                                    Walllist.set(ix1, nearwallEnt);
                                }

                        }
                        else {

                            if (ent.IntersectionWall(nearwallEnt, ent.getStartpnt())) {
                                Walllist.set(ix2, ent);
                            }

                        }

                    }


                }

                nearwallEnt = NearestWall(ent, ent.getEndpnt(), 0.05);
                if (nearwallEnt != null && nearwallEnt != ent) {
                    ix1 = Walllist.indexOf(nearwallEnt);
                    ix2 = Walllist.indexOf(ent);
                    if (ix1 >= 0 && ix2 >= 0) {

                        if (ent.IntersectionStartEnd(nearwallEnt, ent.getEndpnt())) {
                            Walllist.set(ix2, ent);

                            if (nearwallEnt.IntersectionStartEnd(ent, ent.getEndpnt())) {
                                Walllist.set(ix1, nearwallEnt);
                            }

                        }
                        else {

                            if (ent.IntersectionWall(nearwallEnt, ent.getEndpnt())) {
                                Walllist.set(ix2, ent);
                            }


                        }
                    }


                }
            }
        }


    }

    /**
     * Joins one wall to its neighbours after recalculating its side data. It works on copies of
     * both walls and writes them into Walllist only when the join succeeds. An end-to-end join
     * needs both walls to accept it; otherwise a one-sided join is tried. After the start join, lw
     * refers to the stored copy, so the end join starts from the updated wall. Callers holding the
     * original wall object keep the old version.
     */
    public void ConnectWall(WallEnt lw) {
        int ix1, ix2;
        WallEnt ne;
        WallEnt ms, me;

        lw.pointList.clear();
        lw.lineList.clear();
        lw.cutLineList.clear();
        lw.polyLineList.clear();
        lw.CalcWallSide();

        WallEnt nearwallEnt = NearestWall(lw, lw.getStartpnt(), 0.05);
        if(nearwallEnt != null && nearwallEnt != lw){

            ix1 = Walllist.indexOf(nearwallEnt);
            ix2 = Walllist.indexOf(lw);
            if (ix1 >= 0 && ix2 >= 0) {
                // Working on copies keeps a failed attempt from changing the walls already stored
                // in Walllist.
                ms = new WallEnt(nearwallEnt);
                me = new WallEnt(lw);
                if (me.IntersectionStartEnd(ms, me.getStartpnt())) {
                    if (ms.IntersectionStartEnd(me, me.getStartpnt())) {
                        Walllist.set(ix1, ms);
                        Walllist.set(ix2, me);
                        lw = me;
                    }
                }
                else if (me.IntersectionWall(ms, me.getStartpnt())) {
                    Walllist.set(ix1, ms);
                    Walllist.set(ix2, me);
                    lw = me;
                }
            }

        }

        nearwallEnt = NearestWall(lw, lw.getEndpnt(), 0.05);
        if(nearwallEnt != null && nearwallEnt != lw){
            ix1 = Walllist.indexOf(nearwallEnt);
            ix2 = Walllist.indexOf(lw);
            if (ix1 >= 0 && ix2 >= 0) {
                ne = new WallEnt(nearwallEnt);
                me = new WallEnt(lw);
                if (me.IntersectionStartEnd(ne, me.getEndpnt())) {
                    if (ne.IntersectionStartEnd(lw, me.getEndpnt())) {
                        Walllist.set(ix1, ne);
                        Walllist.set(ix2, me);
                    }
                }
                else if (me.IntersectionWall(ne, me.getEndpnt())) {
                    Walllist.set(ix1, ne);
                    Walllist.set(ix2, me);
                }
            }
        }
    }

    /**
     * Finds the face-line endpoint of another visible wall nearest to pnt, strictly closer than
     * dist. It returns that wall with foundLine set to the face line, oriented to start at the
     * near endpoint. If pnt lies inside any visible wall's polylines, it returns null at once.
     * Example: face (0,0)-(4,0), pnt (3.98, 0.01), dist 0.1: the start is 3.98 away and the end
     * about 0.022, so foundLine runs from (4,0) to (0,0). A null wallEntSrc excludes no wall.
     */
    public WallEnt searchNearestWallFromPoint(WallEnt wallEntSrc, Point2D pnt,double dist){
        WallEnt resultWallEnt = null;
        LineEnt resultLine = null;
        double delta, delta1;

        for (int i = 0; i < Walllist.size(); i++) {

            WallEnt w = Walllist.get(i);

            if(w != wallEntSrc)
            if (w.getLayer().isVisible()) {

                if(w.PointInPolylineList(pnt)){
                    return null;
                }


                for (int j=0; j<w.faceLineList.size(); j++){
                    LineEnt l = w.faceLineList.get(j);
                    double d = Math.sqrt(mathUtil.disfromseg(l.getStartpnt(), l.getEndpnt(), pnt));
                    delta = Math.sqrt(mathUtil.linelen2(l.getStartpnt().x, l.getStartpnt().y, pnt.x, pnt.y));
                    if (delta < dist) {
                        resultWallEnt = w;
                        resultLine = new LineEnt(l.getStartpnt(), l.getEndpnt());
                        dist = delta;
                    }
                    delta1 = Math.sqrt(mathUtil.linelen2(l.getEndpnt().x, l.getEndpnt().y, pnt.x, pnt.y));
                    if (delta1 < dist) {
                        resultWallEnt = w;
                        resultLine = new LineEnt(l.getEndpnt(), l.getStartpnt());
                        dist = delta1;
                    }
                }
            }

        }
        // foundLine is set only on the winner; other walls keep whatever an earlier search left
        // there.
        if (resultLine != null) {
            resultWallEnt.foundLine = resultLine;
        }
        return resultWallEnt;
    }

    /**
     * Looks at the source wall's face lines that pass within 0.1 of pnt, picks the endpoint
     * nearest pnt and returns a copy of the opposite endpoint. The wall length caps the first
     * comparison. Example: face (0,0)-(5,0) on a wall of length 5 with pnt (0.02, 0.05): the
     * segment is 0.05 away and the start about 0.054 away, so the result is (5,0). Returns null
     * when no face line is close enough or the wall has none.
     */
    public Point2D searchNextWallPoint(Point2D pnt, WallEnt wallSrc){
        Point2D resultPoint = null;
        double dist = 0.1;
        double delta, delta1;

        if(wallSrc.faceLineList.size()>0) {
            delta = wallSrc.getLength();// use length as maxdist

            for (int j=0; j<wallSrc.faceLineList.size(); j++){
                LineEnt lSrc = wallSrc.faceLineList.get(j);

                if (Math.sqrt(mathUtil.disfromseg(lSrc.getStartpnt(), lSrc.getEndpnt(), pnt)) < dist) {

                    delta1 = Math.sqrt(mathUtil.linelen2(lSrc.getStartpnt().x, lSrc.getStartpnt().y, pnt.x, pnt.y));
                    if (delta1 < delta) {
                        resultPoint = new Point2D(lSrc.getEndpnt());
                        delta = delta1;
                    }
                    delta1 = Math.sqrt(mathUtil.linelen2(lSrc.getEndpnt().x, lSrc.getEndpnt().y, pnt.x, pnt.y));
                    if (delta1 < delta) {
                        resultPoint = new Point2D(lSrc.getStartpnt());
                        delta = delta1;
                    }
                }
            }
        }
        return resultPoint;
    }

    /**
     * Clears the flag AddVoidWall uses to skip walls already traced; call it before each new
     * trace.
     */
    public void resetFoundVoidWall(){
        for (int i = 0; i < Walllist.size(); i++) {
            WallEnt w = Walllist.get(i);
            w.IsFoundVoid = false;
        }
    }

    /**
     * Appends closed inner outlines to resultPolylineEnt's vertex list. For each start index m, it
     * looks at walls from m onward that are visible, not yet flagged and have both endpoints
     * inside the outline. It picks the face-line endpoint nearest endPoint (within 1000), then
     * walks from wall to wall along foundLine ends, adding each line's start as a vertex and
     * flagging the walls it reaches. A loop is closed, by marking its last vertex, when the walk
     * returns to the first wall. The walk stops unclosed when no next wall is found.
     */
    public PolyLineEnt AddVoidWall(PolyLineEnt resultPolylineEnt, Point2D endPoint){
        double dist;
        double delta, delta1;

        WallEnt wallSearch;
        for (int m = 0; m < Walllist.size(); m++) {

            dist = 1000;
            wallSearch = null;

            for (int i = m; i < Walllist.size(); i++) {

                WallEnt w = Walllist.get(i);

                if (!w.getLayer().isVisible()) {
                    continue;
                }

                if (w.IsFoundVoid) {
                    continue;
                }

                // PointInPolyline tests against the outline as it grows, including inner loops
                // added by earlier iterations.
                if (resultPolylineEnt.PointInPolyline(w.getStartpnt())) {
                    if (resultPolylineEnt.PointInPolyline(w.getEndpnt())) {

                        for (int j = 0; j < w.faceLineList.size(); j++) {
                            LineEnt l = w.faceLineList.get(j);
                            delta = Math.sqrt(mathUtil.linelen2(l.getStartpnt().x, l.getStartpnt().y, endPoint.x, endPoint.y));
                            if (delta < dist) {
                                wallSearch = w;
                                wallSearch.foundLine = new LineEnt(l.getStartpnt(), l.getEndpnt());
                                dist = delta;
                            }
                            delta1 = Math.sqrt(mathUtil.linelen2(l.getEndpnt().x, l.getEndpnt().y, endPoint.x, endPoint.y));
                            if (delta1 < dist) {
                                wallSearch = w;
                                wallSearch.foundLine = new LineEnt(l.getEndpnt(), l.getStartpnt());
                                dist = delta1;
                            }
                        }
                    }
                }
            }
            // the wall the void outline starts from; reaching it again closes the outline
            WallEnt wallFirst = wallSearch;
            if (wallSearch != null) {

                if(wallSearch.foundLine != null) {
                    do {
                        Point2D start = new Point2D(wallSearch.foundLine.getStartpnt());
                        resultPolylineEnt.getVertexlist().add(new Vertex(start, 0.0f, false));
                        Point2D le = wallSearch.foundLine.getEndpnt();
                        if (le != null) {
                            wallSearch = searchNearestWallFromPoint(wallSearch, le, 0.1);
                            if (wallSearch != null) {
                                wallSearch.IsFoundVoid = true;
                            }

                        } else {
                            wallSearch = null;
                        }
                        if (wallSearch == wallFirst) {
                            wallSearch.IsFoundVoid = true;
                            resultPolylineEnt.getVertexlist().get(resultPolylineEnt.getVertexlist().size() - 1).setClose();
                            wallSearch = null;
                        }
                    } while (wallSearch != null);
                }
            }
        }
        return resultPolylineEnt;
    }

    /**
     * Traces the wall outline around stz. It starts from the face-line endpoint nearest stz across
     * all visible walls and follows foundLine ends from wall to wall, adding each start as a
     * vertex. The walk ends when it returns to the first wall (closing the last vertex) or finds
     * no next wall. An outline of more than two vertices is emptied unless stz lies inside it;
     * otherwise AddVoidWall adds the inner outlines. The polyline has id -1 and is not added to
     * any list.
     */
    public PolyLineEnt searchFaceFromWallList(Point2D stz){

        WallEnt wallSearch;
        PolyLineEnt resultPolylineEnt = new PolyLineEnt( -1,
                                                         new ArrayList<Vertex>(),
                                                         true,
                                                         activeLayer,
                                                         drawingSettings.GetCurrentLineStyle());
        wallSearch = null;
        // Passing null as the source wall excludes none, and 1000 is the search radius for the
        // first wall.
        wallSearch = searchNearestWallFromPoint(wallSearch, stz, 1000);
        WallEnt wallFirst = wallSearch;
        if(wallSearch != null) {
            do {
                Point2D start = new Point2D(wallSearch.foundLine.getStartpnt());
                resultPolylineEnt.getVertexlist().add(new Vertex(start, 0.0f, false));
                Point2D le = wallSearch.foundLine.getEndpnt();
                if (le != null)
                    wallSearch = searchNearestWallFromPoint(wallSearch, le, 0.1);
                else
                    wallSearch = null;

                if (wallSearch == wallFirst) {
                    resultPolylineEnt.getVertexlist().get(resultPolylineEnt.getVertexlist().size() - 1).setClose();
                    wallSearch = null;
                }

            } while (wallSearch != null);

            // Outlines of two or fewer vertices are returned unchanged, without the inside test.
            if(resultPolylineEnt.getVertexlist().size() > 2) {
                if (!resultPolylineEnt.PointInPolyline(stz)) {
                    resultPolylineEnt.getVertexlist().clear();
                }
                else {
                    resetFoundVoidWall();
                    resultPolylineEnt = AddVoidWall(resultPolylineEnt,stz);
                }
            }
        }
        return resultPolylineEnt;
    }


    /**
     * Writes this drawing as JSON to filename, overwriting the file, and stores the path in Name.
     * Grid, help, construction, search and selection lists are emptied on this live object first.
     * After saving, the caller needs RecalcGrid and BuildSearchEntList to restore the grid and
     * picking. An IOException is printed and swallowed, so the caller cannot tell that the save
     * failed.
     */
    public void SaveDrawing(String filename) {

        File file = new File(filename);

        FileWriter fw;

        try {
            fw = new FileWriter(file, false);

            Name = filename;

            GridLinelist.clear();
            HelpLinelist.clear();
            ConstructionLinelist.clear();
            SearchEntList.clear();
            SelectEntList.clear();

            Gson gson = new Gson();
            // Gson serializes all non-transient fields, including the nested symbol drawings in
            // SymbolList.
            String s = gson.toJson(this);

            fw.write(s);

            fw.flush();
            fw.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces this drawing's content with the one stored at filename; an empty name or a missing
     * file changes nothing. The file is parsed into a separate Drawing, and this object then takes
     * over its lists by reference. Settings are merged through SetDrawingSettingsFromSettings
     * rather than replaced, Name becomes the path, and AssignLayerToEnt rebinds entity layers. The
     * extent and EntityIndex are not copied from the parsed drawing. Parse and file errors are
     * printed and swallowed, and the content is unchanged when they occur during parsing.
     */
    public void LoadDrawing(String filename, Context context) {

        if (!filename.isEmpty()) {

            File f = new File(filename);
            if (f.exists()) {

                FileReader reader;

                try {
                    Gson gson = new Gson();

                    reader = new FileReader(filename);

                    Drawing inputdrawing = gson.fromJson(reader, Drawing.class);

                    // The old lists are cleared before being replaced, so any other code still
                    // holding them sees them empty.
                    LineStylePatternList.clear();
                    HatchStylePatternList.clear();

                    Linelist.clear();
                    PolyLinelist.clear();
                    Roomlist.clear();
                    Arclist.clear();
                    Ellipselist.clear();
                    Textlist.clear();
                    Dimensionlist.clear();
                    LayerList.clear();
                    Walllist.clear();

                    LineStylePatternList = inputdrawing.LineStylePatternList;
                    // HatchStylePatternList is transient, so the parsed drawing's list is the
                    // built-in set, not file content.
                    HatchStylePatternList = inputdrawing.HatchStylePatternList;
                    drawingSettings.SetDrawingSettingsFromSettings(context, inputdrawing.drawingSettings);

                    Linelist = inputdrawing.Linelist;
                    PolyLinelist = inputdrawing.PolyLinelist;
                    Roomlist = inputdrawing.Roomlist;
                    Arclist = inputdrawing.Arclist;
                    Ellipselist = inputdrawing.Ellipselist;
                    Textlist = inputdrawing.Textlist;
                    Dimensionlist = inputdrawing.Dimensionlist;
                    LayerList = inputdrawing.LayerList;
                    Walllist = inputdrawing.Walllist;
                    BitmapString = inputdrawing.BitmapString;
                    Insertlist = inputdrawing.Insertlist;
                    SymbolList = inputdrawing.SymbolList;
                    imageEnt = inputdrawing.imageEnt;
                    Name = filename;

                    AssignLayerToEnt();

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JsonIOException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Performs the same replacement as LoadDrawing, but from a JSON string. An empty string
     * changes nothing, and Name is left as it is.
     */
    public void LoadDrawingAsString(String lds, Context context) {

        if (!lds.isEmpty()) {

            try {
                Gson gson = new Gson();
                Drawing inputdrawing = gson.fromJson(lds, Drawing.class);

                LineStylePatternList.clear();
                HatchStylePatternList.clear();

                Linelist.clear();
                PolyLinelist.clear();
                Roomlist.clear();
                Arclist.clear();
                Ellipselist.clear();
                Textlist.clear();
                Dimensionlist.clear();
                LayerList.clear();
                Walllist.clear();

                LineStylePatternList = inputdrawing.LineStylePatternList;
                HatchStylePatternList = inputdrawing.HatchStylePatternList;
                drawingSettings.SetDrawingSettingsFromSettings(context, inputdrawing.drawingSettings);

                Linelist = inputdrawing.Linelist;
                PolyLinelist = inputdrawing.PolyLinelist;
                Roomlist = inputdrawing.Roomlist;
                Arclist = inputdrawing.Arclist;
                Ellipselist = inputdrawing.Ellipselist;
                Textlist = inputdrawing.Textlist;
                Dimensionlist = inputdrawing.Dimensionlist;
                LayerList = inputdrawing.LayerList;
                Walllist = inputdrawing.Walllist;
                BitmapString = inputdrawing.BitmapString;
                Insertlist = inputdrawing.Insertlist;
                SymbolList = inputdrawing.SymbolList;
                imageEnt = inputdrawing.imageEnt;

                AssignLayerToEnt();

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Writes PreviewBitmap as a JPEG at quality 100 next to the drawing file. Every ".cad" or
     * ".CAD" in the path is removed and ".jpg" is appended, so "plan.cad" becomes "plan.jpg".
     * PreviewBitmap must have been set in this session by a setPreviewBitmap method, because it is
     * transient and loading does not restore it.
     */
    public void SaveBitmap(String filename) {
        FileOutputStream out = null;

        try {
            String jpgfilename = filename.replace(".cad", "").replace(".CAD", "") + ".jpg";
            out = new FileOutputStream(jpgfilename);
            PreviewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();


        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Calls each writeDxf step once in a fixed order on a single writer that holds the FileWriter,
     * this drawing and the file name. The order is header, classes, the tables (viewport, line
     * types, layers, the rest), blocks, entity groups, dictionary and file end. An IOException is
     * printed and swallowed.
     */
    public void SaveDrawingAsDxf(String filename) {

        FileWriter dxffw;


        try {
            dxffw = new FileWriter(filename);

            writeDxf d = new writeDxf(dxffw, this, filename);
            d.writeHeader();
            d.writeClassesSection();
            d.writeTablesStart();
            d.writeVportTable();
            d.writeLineTypeTable();
            d.writeLayerTable();
            d.writeRestTable();
            d.writeBlocks();
            d.writeImages();
            d.writeInserts();
            d.writeWalls();
            d.writeRooms();
            d.writeDimensions();
            d.writeLines();
            d.writeTexts();
            d.writeArcCircles();
            d.writeEllipses();
            d.writePolyLines();
            d.writeDictionary();
            d.writeFileEnd();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
