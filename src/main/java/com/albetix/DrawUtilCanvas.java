/*
 * Converts between world coordinates and screen pixels and draws drafting geometry onto an Android
 * Canvas: lines, boxes, arrows, arcs, ellipses, circles, bulge polylines, linear and arc
 * dimensions, walls, doors, windows and live measurement overlays between startPoint and endPoint.
 * Most world-space drawing goes through WrldXtoScreen and WrldYtoScreen, which read the shared
 * mViewScaleX/Y, mOffsetX/Y and mHeight, so setScreenSize, a scale setter and setOffset need to
 * run before drawing for shapes to land in place. World Y grows upward and screen Y downward, so
 * angles are negated when handed to Canvas. Several Get*Paint factories also overwrite a shared
 * Paint field as a side effect, and the overlay methods and OrthoPoint read startPoint and
 * endPoint, which callers set first.
 */
package com.albetix;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DrawUtilCanvas {
    /**
     * Pixels per world unit along X; it also scales arc radii, arrow-head lengths and the text
     * size of every paint built after it changes.
     */
    public float mViewScaleX = 1;
    public float mViewScaleY = 1;
    /**
     * The four mTol values are filled by setScreenSize as a 1% inset from each screen edge.
     */
    public float mTolLeftX = 0;
    public float mTolRightX = 0;
    public float mTolUpY = 0;
    public float mTolDownY = 0;
    /**
     * World points of the segment being entered; OrthoPoint and the dynamic-input methods
     * dereference both, so they are non-null before those calls.
     */
    public PointF startPoint;
    public PointF endPoint;

    public Paint mPaint;
    public Paint mHighLightPaint;
    public Paint mDynamicPaint;
    public Paint mMarkPaint;

    public MathUtil mathUtil = new MathUtil();
    /**
     * Pixel shift added after scaling in WrldXtoScreen and subtracted back in ScreenToWrldX;
     * mOffsetY plays the same role for Y.
     */
    public float mOffsetX = 0;
    public float mOffsetY = 0;
    /**
     * Screen height in pixels, used to flip world Y into screen Y; mWeight is the screen width and
     * divides into the X extent in calcViewScale.
     */
    public int mHeight = 0;
    public int mWeight = 0;
    /**
     * mHighLightPaint stays null here and is only created by GetHighLightPaint or GetPOIPaint.
     */
    public DrawUtilCanvas(){

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLUE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setStrokeWidth(1f);
        // mViewScaleX is still 1 at construction, so these initial paints get text size 0.1 until
        // a Get*Paint call rebuilds them after a scale is set.
        mPaint.setTextSize(.1f*mViewScaleX);

        mDynamicPaint = new Paint();
        mDynamicPaint.setAntiAlias(true);
        mDynamicPaint.setColor(Color.RED);
        mDynamicPaint.setStyle(Paint.Style.STROKE);
        mDynamicPaint.setStrokeJoin(Paint.Join.MITER);
        mDynamicPaint.setStrokeWidth(1f);
        mDynamicPaint.setTextSize(.1f*mViewScaleX);
        // Dash pattern of 1 pixel drawn, 2 pixels skipped, starting at phase 0.
        mDynamicPaint.setPathEffect(new DashPathEffect(new float[]{1, 2},0));

        mMarkPaint = new Paint();
        mMarkPaint.setAntiAlias(true);
        mMarkPaint.setColor(Color.RED);
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeJoin(Paint.Join.MITER);
        mMarkPaint.setStrokeWidth(1f);
        mMarkPaint.setTextSize(.1f*mViewScaleX);
    }
    /**
     * Builds a new blue stroke paint and stores it in mPaint, so code holding the old mPaint keeps
     * the older object; text size follows the current scale, e.g. mViewScaleX 50 gives 5.
     */
    public Paint GetPaint(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLUE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setStrokeWidth(1f);
        mPaint.setTextSize(.1f*mViewScaleX);
        return mPaint;
    }
    /**
     * Replaces mMarkPaint with a filled paint whose ARGB colour has alpha 0x55, so marks stay
     * see-through over the drawing.
     */
    public Paint GetMarkPaint(){
        mMarkPaint = new Paint();
        mMarkPaint.setAntiAlias(true);
        mMarkPaint.setColor(0x55FF0000);
        mMarkPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mMarkPaint.setStrokeJoin(Paint.Join.MITER);
        mMarkPaint.setStrokeWidth(1f);
        mMarkPaint.setTextSize(.1f*mViewScaleX);
        return mMarkPaint;
    }
    /**
     * This and the five snap-paint methods after it each return a fresh, unstored filled paint
     * with alpha 0x55; they differ only in colour, so callers never share one instance.
     */
    public Paint GetSnapEndPaint(){
        Paint mSnapEndPaint = new Paint();
        mSnapEndPaint.setAntiAlias(true);
        mSnapEndPaint.setColor(0x550000FF);
        mSnapEndPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mSnapEndPaint.setStrokeJoin(Paint.Join.MITER);
        mSnapEndPaint.setStrokeWidth(1f);
        mSnapEndPaint.setTextSize(.1f*mViewScaleX);
        return mSnapEndPaint;
    }
    public Paint GetSnapMidPaint(){
        Paint mSnapMidPaint = new Paint();
        mSnapMidPaint.setAntiAlias(true);
        mSnapMidPaint.setColor(0x5500FF00);
        mSnapMidPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mSnapMidPaint.setStrokeJoin(Paint.Join.MITER);
        mSnapMidPaint.setStrokeWidth(1f);
        mSnapMidPaint.setTextSize(.1f*mViewScaleX);
        return mSnapMidPaint;
    }
    public Paint GetSnapIntersectionPaint(){
        Paint mSnapIntersectionPaint = new Paint();
        mSnapIntersectionPaint.setAntiAlias(true);
        mSnapIntersectionPaint.setColor(0x55FFFF00);
        mSnapIntersectionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mSnapIntersectionPaint.setStrokeJoin(Paint.Join.MITER);
        mSnapIntersectionPaint.setStrokeWidth(1f);
        mSnapIntersectionPaint.setTextSize(.1f*mViewScaleX);
        return mSnapIntersectionPaint;
    }
    public Paint GetSnapTangentPaint(){
        Paint mSnapTangentPaint = new Paint();
        mSnapTangentPaint.setAntiAlias(true);
        mSnapTangentPaint.setColor(0x5500FFFF);
        mSnapTangentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mSnapTangentPaint.setStrokeJoin(Paint.Join.MITER);
        mSnapTangentPaint.setStrokeWidth(1f);
        mSnapTangentPaint.setTextSize(.1f*mViewScaleX);
        return mSnapTangentPaint;
    }
    public Paint GetSnapPerpendicularPaint(){
        Paint mSnapPerpendicularPaint = new Paint();
        mSnapPerpendicularPaint.setAntiAlias(true);
        mSnapPerpendicularPaint.setColor(0x55888888);
        mSnapPerpendicularPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mSnapPerpendicularPaint.setStrokeJoin(Paint.Join.MITER);
        mSnapPerpendicularPaint.setStrokeWidth(1f);
        mSnapPerpendicularPaint.setTextSize(.1f*mViewScaleX);
        return mSnapPerpendicularPaint;
    }
    public Paint GetSnapGridPaint(){
        Paint mSnapGridPaint = new Paint();
        mSnapGridPaint.setAntiAlias(true);
        mSnapGridPaint.setColor(0x55FF0000);
        mSnapGridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mSnapGridPaint.setStrokeJoin(Paint.Join.MITER);
        mSnapGridPaint.setStrokeWidth(1f);
        mSnapGridPaint.setTextSize(.1f*mViewScaleX);
        return mSnapGridPaint;
    }

    /**
     * Unlike the constructor's dynamic paint, this one uses width 2 and a fixed text size of 10
     * that does not follow the view scale; it also replaces mDynamicPaint.
     */
    public Paint GetDynamicPaint(){
        mDynamicPaint = new Paint();
        mDynamicPaint.setAntiAlias(true);
        mDynamicPaint.setColor(Color.RED);
        mDynamicPaint.setStyle(Paint.Style.STROKE);
        mDynamicPaint.setStrokeJoin(Paint.Join.MITER);
        mDynamicPaint.setStrokeWidth(2f);
        mDynamicPaint.setTextSize(10f);
        mDynamicPaint.setPathEffect(new DashPathEffect(new float[]{1, 2},0));
        return mDynamicPaint;
    }

    /**
     * Writes the same mPaint field as GetPaint, so whichever of the two ran last decides what
     * mPaint holds.
     */
    public Paint GetDynamicTextPaint(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLUE);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setStrokeWidth(1f);
        mPaint.setTextSize(20f);
        return mPaint;
    }
    /**
     * GetHighLightPaint and GetPOIPaint both store into mHighLightPaint; after GetPOIPaint the
     * field holds the black variant.
     */
    public Paint GetHighLightPaint(){
        mHighLightPaint = new Paint();
        mHighLightPaint.setAntiAlias(true);
        mHighLightPaint.setColor(Color.RED);
        mHighLightPaint.setStyle(Paint.Style.STROKE);
        mHighLightPaint.setStrokeJoin(Paint.Join.MITER);
        // Text scale X of 0.5 draws glyphs at half width.
        mHighLightPaint.setTextScaleX(.5f);
        mHighLightPaint.setStrokeWidth(3f);
        mHighLightPaint.setTextSize(20f);
        return mHighLightPaint;
    }
    public Paint GetPOIPaint(){
        mHighLightPaint = new Paint();
        mHighLightPaint.setAntiAlias(true);
        mHighLightPaint.setColor(Color.BLACK);
        mHighLightPaint.setStyle(Paint.Style.STROKE);
        mHighLightPaint.setStrokeJoin(Paint.Join.MITER);
        mHighLightPaint.setTextScaleX(.5f);
        mHighLightPaint.setStrokeWidth(3f);
        mHighLightPaint.setTextSize(20f);
        return mHighLightPaint;
    }


    //Angle adjust
    public void OrthoPoint(){
        // Snaps endPoint onto the nearest 15° ray from startPoint when the segment is already
        // within 0.05 rad of it, keeping the projected distance along that ray.
        double dx=endPoint.x-startPoint.x;
        double dy=endPoint.y-startPoint.y;

        // One step of 2π/24, i.e. 15°.
        double segrad=2.0*Math.PI/24;

        double realAng=Math.atan2(endPoint.y-startPoint.y,endPoint.x-startPoint.x);
        // Rounds to the nearest step. Example: a segment at 0.80 rad gives 0.80/0.2618 = 3.06,
        // rounded to 3, so the target is 0.7854 rad (45°).
        int curseg= (int) Math.round(realAng/segrad);
        double curAng=curseg*segrad;
        double sin= Math.sin(curAng);
        double cos= Math.cos(curAng);
        // atan2 of the target's own sine and cosine puts it in the same range atan2 gave realAng,
        // so ±180° targets compare correctly.
        double OrthoAng=Math.atan2(sin,cos);

        // Continuing the example, |0.80 - 0.7854| = 0.0146 < 0.05, so the point snaps; a segment
        // at 0.70 rad rounds to 45° too but differs by 0.085 and is left alone.
        if( Math.abs(realAng-OrthoAng)<0.05){
            // Dot product of the segment with the target unit vector is its length along that ray;
            // the new endPoint is that far out from startPoint. A zero-length segment gives
            // atan2(0,0) = 0 and projection 0, so endPoint stays on startPoint.
            double proj=dx*cos+dy*sin;
            endPoint.x= (float) (startPoint.x+proj*cos);
            endPoint.y= (float) (startPoint.y+proj*sin);
        }
    }
    /**
     * Draws the live polar overlay: a dimension line offset beside the segment with two end ticks,
     * a horizontal reference leg and arc from startPoint, the length label turned along the
     * segment, and the angle in degrees. Mixes pixel-space Canvas calls with world-space helpers.
     */
    public void DrawPolarDynamicInput(Canvas canvas, int iMeasUnit, Paint Dyimanicpaint, Paint mPtextPaint){
        Point2D pt1 = new Point2D(startPoint.x, startPoint.y);
        Point2D pt2 = new Point2D(endPoint.x, endPoint.y);
        // Length is the square root of mathUtil.linelen2 between the two world points, so it is in
        // world units.
        float len = (float) Math.sqrt(mathUtil.linelen2(startPoint, endPoint));
        double angle = 0.0;
        angle = Math.atan2(pt2.y - pt1.y, pt2.x - pt1.x);
        angle = mathUtil.fixAngle(angle);
        double angle_text=angle;
        // The offset direction is the segment angle plus 90°, i.e. the segment's normal.
        angle = mathUtil.fixAngle(angle + Math.PI / 2);
        PointF txt=new PointF(0, 0);
        // The offset distance in pixels is taken from the line paint's text scale X.
        double dz=Dyimanicpaint.getTextScaleX();

        float dx = (float) (dz * Math.cos(angle));
        float dy = (float) (dz * Math.sin(angle));
        // For segment angles of π or more the normal is reversed.
        if (angle_text >= Math.PI) {
            dx = -1 * dx;
            dy = -1 * dy;
        }

        float px=WrldXtoScreen(pt1.x);
        float py=WrldYtoScreen(pt1.y);
        float px2=WrldXtoScreen(pt2.x);
        float py2=WrldYtoScreen(pt2.y);
        // Screen Y subtracts dy because screen Y grows downward while the normal was computed in
        // world angles.
        txt.x=(px+px2 )/2+dx;
        txt.y=(py+py2)/2-dy;

        // Horizontal leg from startPoint with the segment's own length, in world units; it forms
        // the zero-degree side of the angle arc.
        drawLine(canvas,pt1.x ,pt1.y ,pt1.x+len ,pt1.y  ,Dyimanicpaint);
        canvas.drawLine(px+dx,py-dy,px2+dx, py2-dy,Dyimanicpaint);
        canvas.drawLine(px,py,px+dx,py-dy,Dyimanicpaint);
        canvas.drawLine(px2,py2,px2+dx,py2-dy,Dyimanicpaint);

        // Arc centred on startPoint from 0° round to the segment's direction.
        drawArc2Pnt(canvas,pt1.x,pt1.y,pt2.x ,pt2.y,Dyimanicpaint);
        double len_show=len;
        DecimalFormat df;
        // Unit codes: 2 is centimetres, 3 millimetres, 4 inches, anything else metres with no
        // scaling. Example: 1.5 world units in inches is 1.5 × 39.370098 = 59.0551 with four
        // decimals.
        if(iMeasUnit==2){//cm
            len_show=len_show*100;
            df=new DecimalFormat("0.0");
        }
        else if(iMeasUnit==3){//mm
            len_show=len_show*1000;
            df=new DecimalFormat("0");
        }
        else if(iMeasUnit==4){//inch
            len_show=len_show*39.37009811401367;
            df=new DecimalFormat("0.0000");
        }
        else{//meter
            df=new DecimalFormat("0.000");
        }

        canvas.save();
        float txt_len=0;
        double txt_angle=0;
        Rect r;
        r = new Rect();
        // Half the measured text width, subtracted below so the label is centred on txt.
        mPtextPaint.getTextBounds(df.format(len_show), 0, df.format(len_show).length(), r);
        txt_len=(r.right - r.left) * 0.5f;
        txt_angle=angle_text;
        // Labels on segments pointing left, between 90° and 270°, turn by a further 180° so they
        // are not upside down.
        if(txt_angle> (Math.PI/2) && txt_angle<= (3*Math.PI)/2) txt_angle=mathUtil.fixAngle(txt_angle+Math.PI);
        // Negated because Canvas rotates clockwise on a Y-down screen while the angle is
        // counterclockwise in world terms.
        canvas.rotate(-(float) Math.toDegrees(txt_angle), txt.x, txt.y);
        r = new Rect();
        mPtextPaint.getTextBounds(df.format(len_show), 0, df.format(len_show).length(), r);
        canvas.drawText(df.format(len_show),txt.x-txt_len,txt.y ,mPtextPaint);
        canvas.restore();

        double angle_deg=Math.toDegrees(Math.atan2(endPoint.y-startPoint.y, endPoint.x-startPoint.x));
        // The angle label sits along the half-angle direction at the segment's length from
        // startPoint; exactly 180° becomes -179.99 before halving. Example: a segment at 60° of
        // length 2 puts the label 2 units out along 30°.
        double angle_Show = (angle_deg==180 ? -angle_deg+0.01 : angle_deg) /2;
        double sin= Math.sin(Math.toRadians(angle_Show));
        double cos= Math.cos(Math.toRadians(angle_Show));
        // txt is reused here in world units, unlike the pixel position above, because drawText
        // below converts world to screen.
        txt.x= startPoint.x+ (float) (len*cos);
        txt.y= startPoint.y+ (float) (len*sin);

        drawText(canvas,new DecimalFormat("0").format(angle_deg),txt.x,txt.y,mPtextPaint);
    }
    /**
     * Same offset dimension line and rotated length label as DrawPolarDynamicInput, without the
     * reference leg, arc or angle text.
     */
    public void DrawDynamicInputLength(Canvas canvas, int iMeasUnit, Paint Dyimanicpaint, Paint mPtextPaint){
        Point2D pt1 = new Point2D(startPoint.x, startPoint.y);
        Point2D pt2 = new Point2D(endPoint.x, endPoint.y);
        double len = (float) Math.sqrt(mathUtil.linelen2(startPoint, endPoint));
        double angle = 0;
        angle = Math.atan2(pt2.y - pt1.y, pt2.x - pt1.x);
        angle = mathUtil.fixAngle(angle);
        double angle_text=angle;
        angle = mathUtil.fixAngle(angle + Math.PI / 2);
        PointF txt=new PointF(0, 0);
        double dz=Dyimanicpaint.getTextScaleX();
        float dx = (float) (dz * Math.cos(angle));
        float dy = (float) (dz * Math.sin(angle));
        if (angle_text >= Math.PI) {
            dx = -1 * dx;
            dy = -1 * dy;
        }

        float px=WrldXtoScreen(pt1.x);
        float py=WrldYtoScreen(pt1.y);
        float px2=WrldXtoScreen(pt2.x);
        float py2=WrldYtoScreen(pt2.y);
        txt.x=(px+px2 )/2+dx;
        txt.y=(py+py2)/2-dy;

        // Offset dimension line, then the two short ticks joining each segment end to it.
        canvas.drawLine(px+dx,py-dy,px2+dx, py2-dy,Dyimanicpaint);
        canvas.drawLine(px,py,px+dx,py-dy,Dyimanicpaint);
        canvas.drawLine(px2,py2,px2+dx,py2-dy,Dyimanicpaint);

        DecimalFormat df;
        if(iMeasUnit==2){//cm
            len=len*100;
            df=new DecimalFormat("0.0");
        }
        else if(iMeasUnit==3){//mm
            len=len*1000;
            df=new DecimalFormat("0");
        }
        else if(iMeasUnit==4){//inch
            len=len*39.37009811401367;
            df=new DecimalFormat("0.0000");
        }
        else{//meter
            df=new DecimalFormat("0.000");
        }

        canvas.save();
        float txt_len=0;
        double txt_angle=0;
        Rect r;
        r = new Rect();
        mPtextPaint.getTextBounds(df.format(len), 0, df.format(len).length(), r);
        txt_len=(r.right - r.left) * 0.5f;
        txt_angle=angle_text;
        if(txt_angle> (Math.PI/2) && txt_angle<= (3*Math.PI)/2) txt_angle=mathUtil.fixAngle(txt_angle+Math.PI);
        canvas.rotate(-(float) Math.toDegrees(txt_angle), txt.x, txt.y);
        r = new Rect();
        mPtextPaint.getTextBounds(df.format(len), 0, df.format(len).length(), r);
        canvas.drawText(df.format(len),txt.x-txt_len,txt.y ,mPtextPaint);
        canvas.restore();
    }

    /**
     * Draws the plain segment in pixels and writes its length, unrotated, starting at the pixel
     * midpoint.
     */
    public void DrawDynamicInputRadius(Canvas canvas, int iMeasUnit, Paint Dyimanicpaint, Paint mPtextPaint){
        Point2D pt1 = new Point2D(startPoint.x, startPoint.y);
        Point2D pt2 = new Point2D(endPoint.x, endPoint.y);
        double len = (float) Math.sqrt(mathUtil.linelen2(startPoint, endPoint));
        PointF txt=new PointF(0, 0);

        float px=WrldXtoScreen(pt1.x);
        float py=WrldYtoScreen(pt1.y);
        float px2=WrldXtoScreen(pt2.x);
        float py2=WrldYtoScreen(pt2.y);
        txt.x=(px+px2 )/2;
        txt.y=(py+py2)/2;
        canvas.drawLine(px,py,px2,py2,Dyimanicpaint);

        DecimalFormat df;
        if(iMeasUnit==2){//cm
            len=len*100;
            df=new DecimalFormat("0.0");
        }
        else if(iMeasUnit==3){//mm
            len=len*1000;
            df=new DecimalFormat("0");
        }
        else if(iMeasUnit==4){//inch
            len=len*39.37009811401367;
            df=new DecimalFormat("0.0000");
        }
        else{//meter
            df=new DecimalFormat("0.000");
        }
        // The text's left edge sits on the midpoint, so the label is not centred.
        canvas.drawText(df.format(len),txt.x,txt.y ,mPtextPaint);
    }

    public void DrawRelativDynamicInput( Canvas canvas, int iMeasUnit){
        PointF midPoint=new PointF(0, 0);
        // Splits the segment into a horizontal leg and a second leg to endPoint and labels each
        // with its length.
        double len = Math.sqrt(mathUtil.linelen2(startPoint, endPoint));

        midPoint.x = (startPoint.x + endPoint.x) / 2;
        midPoint.y = (startPoint.y + endPoint.y) / 2;
        double angle=Math.atan2(endPoint.y-startPoint.y, endPoint.x-startPoint.x);
        // The cosine of the segment angle gives the horizontal leg. Example: len 10 at 45.9°
        // gives dx 6.96.
        double cos= Math.cos(angle);
        float dx= (float) (cos*len);

        //X length
        drawLine(canvas,startPoint.x,startPoint.y,startPoint.x+dx,startPoint.y,GetDynamicPaint());

        // Length of the horizontal leg, in world units before unit scaling.
        double x_len= Math.sqrt(mathUtil.linelen2(startPoint.x,startPoint.y,startPoint.x+dx,startPoint.y));
        midPoint.x = (startPoint.x + startPoint.x+dx) / 2;
        midPoint.y = startPoint.y;
        String text_x;
        DecimalFormat df;
        if(iMeasUnit==2){//cm
            x_len=x_len*100;
            df=new DecimalFormat("0.0");
        }
        else if(iMeasUnit==3){//mm
            x_len=x_len*1000;
            df=new DecimalFormat("0");
        }
        else if(iMeasUnit==4){//inch
            x_len=x_len*39.37009811401367;
            df=new DecimalFormat("0.0000");
        }
        else{//meter
            df=new DecimalFormat("0.000");
        }
        text_x=df.format(x_len);

        drawText(canvas,text_x,midPoint.x,midPoint.y,GetPaint());

        //y length
        drawLine(canvas,startPoint.x+dx,startPoint.y,endPoint.x,endPoint.y,GetDynamicPaint());
        // Second leg, from the end of the horizontal leg to endPoint; it reuses df from above, so
        // both labels share precision. Example: start (0,0), end (3,4) gives legs 3 and 4,
        // labelled at (1.5,0) and (3,2) in metres as 3.000 and 4.000.
        double y_len= Math.sqrt(mathUtil.linelen2(startPoint.x+dx,startPoint.y,endPoint.x,endPoint.y));
        if(iMeasUnit==2) y_len=y_len*100;
        else if(iMeasUnit==3) y_len=y_len*1000;
        else if(iMeasUnit==4) y_len=y_len*39.37009811401367;
        midPoint.x = (startPoint.x+dx+endPoint.x) /2;
        midPoint.y = (startPoint.y + endPoint.y) / 2;
        String text_y;
        text_y=df.format(y_len);
        drawText(canvas,text_y,midPoint.x,midPoint.y,GetDynamicTextPaint());

    }
    /**
     * Draws the segment in world coordinates and writes its length at the midpoint with the same
     * paint.
     */
    public void DrawRadius(Canvas canvas, int iMeasUnit,Paint mPaint){
        PointF midPoint=new PointF(0, 0);
        double len = Math.sqrt(mathUtil.linelen2(startPoint, endPoint));

        midPoint.x = (startPoint.x + endPoint.x) / 2;
        midPoint.y = (startPoint.y + endPoint.y) / 2;

        drawLine(canvas,startPoint.x,startPoint.y,endPoint.x,endPoint.y,mPaint);

        DecimalFormat df;
        if(iMeasUnit==2){//cm
            len=len*100;
            df=new DecimalFormat("0.0");
        }
        else if(iMeasUnit==3){//mm
            len=len*1000;
            df=new DecimalFormat("0");
        }
        else if(iMeasUnit==4){//inch
            len=len*39.37009811401367;
            df=new DecimalFormat("0.0000");
        }
        else{//meter
            df=new DecimalFormat("0.000");
        }
        String text=df.format(len);

        drawText(canvas,text,midPoint.x,midPoint.y,mPaint);
    }

    //Draw line
    public  void drawLine(Canvas canvas) {
        // Passes startPoint and endPoint to the Canvas without WrldXtoScreen, so their values are
        // drawn as pixel positions.
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, GetPaint());
    }
    public void drawLine(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint) {
        // Both ends go through the world-to-screen mapping, which truncates each coordinate to
        // whole pixels.
        canvas.drawLine( WrldXtoScreen(x1), WrldYtoScreen(y1), WrldXtoScreen(x2), WrldYtoScreen(y2), paint);
    }
    public void drawLine(Canvas canvas, float x1, float y1, float x2, float y2, float scale,  Paint paint) {
        // Only multiplies by scale: no offset and no Y flip.
        canvas.drawLine(x1*scale, y1*scale, x2*scale, y2*scale, paint);
    }

    /**
     * Axis-aligned rectangle from two opposite world corners, drawn as four separate lines.
     */
    public void drawBox(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint) {
        float px=WrldXtoScreen(x1);
        float py=WrldYtoScreen(y1);
        float px2=WrldXtoScreen(x2);
        float py2=WrldYtoScreen(y2);
        canvas.drawLine(px,py,px2,py , paint);
        canvas.drawLine(px2,py,px2,py2 , paint);
        canvas.drawLine(px2,py2,px,py2 , paint);
        canvas.drawLine(px,py2,px,py , paint);
    }
    public void drawCross(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint) {
        // The two diagonals of the same rectangle that drawBox would outline.
        canvas.drawLine(WrldXtoScreen(x1), WrldYtoScreen(y1), WrldXtoScreen(x2), WrldYtoScreen(y2), paint);
        canvas.drawLine(WrldXtoScreen(x1), WrldYtoScreen(y2), WrldXtoScreen(x2), WrldYtoScreen(y1), paint);
    }

    public void drawArrow(Canvas canvas, float x1, float y1, float x2, float y2, float al, Paint paint)
    {
        // al is a world length; the head lines are twice it, in whole pixels.
        float al2=DisWrldToDisScreen(al*2);
        float ang = (float) Math.atan2(y2 - y1, x2 - x1);
        float px=WrldXtoScreen(x1);
        float py=WrldYtoScreen(y1);
        float px2=WrldXtoScreen(x2);
        float py2=WrldYtoScreen(y2);
        canvas.drawLine(px, py, px2, py2, paint);
        //arrow head lines at the end point, 22.5 degrees to each side
        canvas.drawLine(px2, py2, px2 - (float) (al2 * Math.cos(ang + Math.PI / 8)),  py2 + (float) (al2 * Math.sin(ang + Math.PI / 8)), paint);
        canvas.drawLine(px2, py2, px2 - (float) (al2 * Math.cos(ang - Math.PI / 8)),  py2 + (float) (al2 * Math.sin(ang - Math.PI / 8)), paint);
    }

    public void drawArc2Pnt(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint) {
        float px=WrldXtoScreen(x1);
        float py=WrldYtoScreen(y1);
        float px2=WrldXtoScreen(x2);
        float py2=WrldYtoScreen(y2);
        // The centre is (x1,y1) and the radius is the pixel distance to (x2,y2).
        PointF pCenter = new PointF(px, py);
        PointF pOuter = new PointF(px2, py2);
        float radius = (float) Math.sqrt(mathUtil.linelen2(pCenter, pOuter));
        // Angle measured on screen with Y down, in whole degrees. Example: a point 60° above
        // horizontal in world gives -60, and a -60 sweep runs counterclockwise from 3 o'clock up
        // to it.
        int Center = (int) Math.toDegrees(Math.atan2(pOuter.y - pCenter.y, pOuter.x - pCenter.x));

        RectF rect = new RectF();
        rect.set(px - radius, py - radius, px + radius, py  + radius);
        canvas.drawArc(rect, 0,Center, false, paint);
    }
    public void drawArc(Canvas canvas, float cx, float cy, float radius, float startAngle, float endAngle, Paint paint) {
        // Draws only with the normal paint: bOval is false, so the last condition below always
        // holds.
        drawArc( canvas, cx, cy, radius, startAngle, endAngle,false,false,true,paint,paint,paint);
    }
    public void drawArc(Canvas canvas, float cx, float cy, float radius, float startAngle, float endAngle,
                        boolean bOval, boolean bSemiTransparent, boolean bNormal, Paint ovalPaint,Paint halfPaint, Paint normalPaint) {
        // Radius is converted by mapping (cx+radius, cy) and measuring the pixel distance, so only
        // the X scale affects it.
        float px=WrldXtoScreen(cx+radius);
        float py=WrldYtoScreen(cy);

        float px3=WrldXtoScreen(cx);
        float py3=WrldYtoScreen(cy);
        PointF pCenter = new PointF(px3,py3);
        PointF pOuter = new PointF(px, py);
        radius=(float) Math.sqrt(mathUtil.linelen2(pCenter, pOuter));
        RectF rect = new RectF();
        rect.set((float) (px3 - radius), (float) (py3 - radius),(float) (px3 + radius), (float) (py3  + radius));
        // mathUtil.fixangsDegree adjusts the start/end pair before drawing.
        double ang[]=mathUtil.fixangsDegree(startAngle ,endAngle);
        startAngle = (float) ang[0];
        endAngle = (float) ang[1];
        // Angles are negated for Canvas. Example: start 0, end 90 becomes drawArc(rect, 0, -90),
        // the quarter from 3 o'clock up to 12 o'clock, matching counterclockwise in world.
        if(bOval==true) canvas.drawArc(rect, -startAngle, -(endAngle-startAngle), false, ovalPaint);
        if(bSemiTransparent==true) canvas.drawArc(rect, -startAngle, -(endAngle-startAngle), false, halfPaint);
        // The normal pass runs when bNormal is set or whenever bOval is false, so it is skipped
        // only when bNormal is false and bOval true.
        if(bNormal==true || bOval==false) canvas.drawArc(rect, -startAngle, -(endAngle-startAngle), false, normalPaint);


    }

    public void drawEllipse(Canvas canvas, float cx, float cy, float majorRadius, float minorRadius, float theta, float startAngle, float endAngle, Paint paint) {
        drawEllipse(canvas,cx,cy,majorRadius,minorRadius,theta,startAngle,endAngle,false,false,true,paint,paint,paint);
    }

    public void drawEllipse(Canvas canvas, float cx, float cy, float majorRadius, float minorRadius, float theta,
                            float startAngle, float endAngle, boolean bOval, boolean bSemiTransparent, boolean bNormal,
                            Paint ovalPaint,Paint halfPaint, Paint normalPaint) {
        // Both radii go to whole pixels using the X scale only; the bounding rectangle is 2·major
        // wide and 2·minor tall before rotation.
        majorRadius = DisWrldToDisScreen(majorRadius);
        minorRadius=DisWrldToDisScreen(minorRadius);

        float px3=WrldXtoScreen(cx);
        float py3=WrldYtoScreen(cy);

        RectF rect = new RectF();
        rect.set((float) (px3 - majorRadius), (float) (py3 - minorRadius),(float) (px3 + majorRadius), (float) (py3  + minorRadius));

        double ang[]=mathUtil.fixangsDegree(startAngle ,endAngle);
        startAngle = (float) ang[0];
        endAngle = (float) ang[1];

        // save/restore limits the rotation by theta degrees about the centre to this ellipse.
        canvas.save( );
        canvas.rotate(-theta,px3,py3);//Canvas除角度值有Minus值外，其餘都與實體同向。

        if(bOval==true) canvas.drawArc(rect, -startAngle, -(endAngle-startAngle), false, ovalPaint);
        if(bSemiTransparent==true) canvas.drawArc(rect, -startAngle, -(endAngle-startAngle), false, halfPaint);
        if(bNormal==true || bOval==false) canvas.drawArc(rect, -startAngle, -(endAngle-startAngle), false, normalPaint);

        canvas.restore();
    }

    public void drawCircle(Canvas canvas, float cx, float cy, float radius, Paint paint) {
        // Normal-paint-only wrapper; with both extra flags false the normal pass below runs.
        drawCircle(canvas,cx,cy,radius,false,false,true,paint,paint,paint);
    }
    public void drawCircle(Canvas canvas, float cx, float cy, float radius,
                           boolean bOval, boolean bSemiTransparent, boolean bNormal,
                           Paint ovalPaint,Paint halfPaint, Paint normalPaint) {

        // Radius in pixels is the distance from the mapped centre to the mapped point (cx+radius,
        // cy).
        float px=WrldXtoScreen(radius+cx);
        float py=WrldYtoScreen(cy);

        float px3=WrldXtoScreen(cx);
        float py3=WrldYtoScreen(cy);
        PointF pCenter = new PointF(px3,py3);
        PointF pOuter = new PointF(px, py);
        radius=(float) Math.sqrt(mathUtil.linelen2(pCenter, pOuter));

        if(bOval==true) canvas.drawCircle(px3,py3,radius,ovalPaint);
        if(bSemiTransparent==true) canvas.drawCircle(px3,py3,radius,halfPaint);
        // The normal circle is skipped only when bNormal is false and both bOval and
        // bSemiTransparent are true.
        if(bNormal==true || bOval==false || bSemiTransparent==false) canvas.drawCircle(px3,py3,radius,normalPaint);
    }
    //Draw Text
    public void drawText(Canvas canvas, String text, float x, float y, float angle, Paint paint) {
        float px=WrldXtoScreen(x);
        float py=WrldYtoScreen(y);
        // Rotation of -angle degrees is about the text anchor in pixels and is undone by restore
        // so later drawing is unaffected.
        canvas.save();
        canvas.rotate(-angle, px, py);
        canvas.drawText(text, px, py, paint);
        canvas.restore();


    }
    public void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(text, WrldXtoScreen(x), WrldYtoScreen(y), paint);
    }

    public void drawText(Canvas canvas, PointF pt1, PointF pt2, Paint paint)	{
        // Reads only pt2: prints its x value as text at pt2 taken as pixel coordinates.
        canvas.drawText(Double.toString(pt2.x), pt2.x, pt2.y, paint);
    }

    public void drawPolyLine(Canvas canvas, ArrayList<Vertex> aVerts, Paint paint) {
        drawPolyLine(canvas,aVerts,false,false,true,paint,paint,paint,false);
    }

    /**
     * Builds one Path from vertices whose isClose flag ends a ring and whose nonzero bulge turns
     * the segment to the next vertex into an arc; several rings go into the same path. With
     * m_bSketch, x is used raw and y is flipped against a fixed 50-pixel height, unscaled.
     */
    public void drawPolyLine(Canvas canvas, ArrayList<Vertex> aVerts,
                             boolean bOval, boolean bSemiTransparent, boolean bNormal, Paint ovalPaint,Paint halfPaint, Paint normalPaint,boolean m_bSketch)	{
        // An empty list draws nothing.
        if (aVerts.size() < 1) return;
        Path path = new Path();
        if(m_bSketch){
            path.moveTo(aVerts.get(0).getmPnt().x, 50-aVerts.get(0).getmPnt().y);
        }else
        {
            path.moveTo( WrldXtoScreen(aVerts.get(0).getmPnt().x), WrldYtoScreen(aVerts.get(0).getmPnt().y));
        }

        // VertCount gets one extra pass per closed vertex, spent drawing the line back to that
        // ring's first vertex.
        int PolyCount = aVerts.size(),VertCount=aVerts.size();

        //every closed ring needs one extra pass to return to its first vertex
        for(int j=0;j<PolyCount;j++) {
            if (aVerts.get(j).isClose() == true) VertCount++;
        }
        int cc=0;           //vertex drawn in this pass
        int RingStart=0;    //first vertex of the current ring
        int RunLoop=0;      //vertex whose close flag is checked
        boolean bBackToStart=false;
        for(int loop=0;loop<VertCount;loop++) {
            // Pass after a closing vertex: cc was reset to RingStart, so this line closes the
            // ring.
            if(bBackToStart){
                //Line back to the ring start
                if(m_bSketch){
                    path.lineTo(aVerts.get(cc).getmPnt().x,50-aVerts.get(cc).getmPnt().y);
                }else
                {
                    path.lineTo(WrldXtoScreen(aVerts.get(cc).getmPnt().x), WrldYtoScreen(aVerts.get(cc).getmPnt().y));
                }
                bBackToStart=false;
            }
            else if (aVerts.get(cc).getmBulge() != 0){
                // A bulge on vertex i describes the arc from i to i+1; the arc ends on i+1, so the
                // next pass's lineTo to i+1 adds no visible length.
                int ArcECount=cc+1;
                // On the last vertex or a closing vertex the arc ends at the ring's first vertex:
                // the vertex after the previous closing one, or vertex 0 if there is none.
                if(ArcECount>aVerts.size()-1 || aVerts.get(cc).isClose()) {
                    boolean bCheckedMoveTo=false;
                    for (int cc_c = cc - 1; cc_c >= 0; cc_c--) {
                        if (aVerts.get(cc_c).isClose()) {
                            ArcECount = cc_c + 1;
                            bCheckedMoveTo = true;
                            break;
                        }
                    }
                    if (bCheckedMoveTo == false) ArcECount = 0;
                }

                //Arc
                //Angle
                double[] ang = mathUtil.BulgeToArc(aVerts.get(cc).getmPnt(), aVerts.get(ArcECount).getmPnt(), aVerts.get(cc).getmBulge());
                // The code reads ang[0] as the radius, ang[1] and ang[2] as the centre and ang[3]
                // and ang[4] as start and end angles in radians.
                float centerx,centery,radius;
                if(m_bSketch){
                    centerx= (float) ang[1];
                    centery= 50-(float) ang[2];
                    radius= (float) ang[0];
                }
                else {
                    centerx= WrldXtoScreen((float) ang[1]);
                    centery= WrldYtoScreen((float) ang[2]);
                    // Radius uses the X scale only.
                    radius= (float) ang[0]*mViewScaleX;
                }
                float startAngle = mathUtil.fixAngleDegree((float) Math.toDegrees(ang[3]));	//預設事逆時針旋轉
                float endAngle = mathUtil.fixAngleDegree((float) Math.toDegrees(ang[4]));		//預設事逆時針旋轉

                RectF rect = new RectF();
                rect.set((float) (centerx - radius), (float) (centery - radius), (float) (centerx + radius), (float) (centery + radius));
                if (aVerts.get(cc).getmBulge() > 0) {
                    // Positive bulge sweeps counterclockwise in world: the end angle is unwrapped
                    // above the start and the sweep negated for Canvas. Example: start 350, end 10
                    // becomes end 370 and arcTo(-350, -20).
                    if (endAngle < startAngle) endAngle = endAngle + 360;
                    path.arcTo(rect, -startAngle, -(endAngle - startAngle), false);        //反時針
                } else {
                    // Negative bulge goes the other way: the start is lifted above the end and a
                    // positive sweep runs from start down to end in world terms. Example: start
                    // 10, end 350 becomes start 370 and arcTo(-370, 20).
                    if (startAngle < endAngle) startAngle = startAngle+360;
                    path.arcTo(rect, -startAngle, (startAngle-endAngle), false);         //順時針
                    Log.d("ContentValues", "ArcTo StartAng : " + startAngle);
                    Log.d("ContentValues", "ArcTo EndAng : " + endAngle);

                }
            }
            else {
                //Line
                if(m_bSketch){
                    path.lineTo(aVerts.get(cc).getmPnt().x,50-aVerts.get(cc).getmPnt().y);
                }else
                {
                    path.lineTo(WrldXtoScreen(aVerts.get(cc).getmPnt().x), WrldYtoScreen(aVerts.get(cc).getmPnt().y));
                }
            }

            // RunLoop tracks the vertex whose close flag decides what happens next; cc is the
            // vertex drawn on the next pass.
            if(RunLoop<PolyCount && aVerts.get(RunLoop).isClose()==true){
                // RunLoop differing from cc means the return line was just drawn: the ring is
                // closed and, if vertices remain, a new subpath starts at the next one. Example
                // with four vertices and vertex 3 closed: passes draw 0,1,2,3, then back to 0,
                // then close, using all five passes.
                if(RunLoop!=cc){
                    RunLoop=RunLoop+1;
                    path.close();
                    if(RunLoop<PolyCount){
                        if(m_bSketch) {
                            path.moveTo(aVerts.get(RunLoop).getmPnt().x, 50 - aVerts.get(RunLoop).getmPnt().y);
                        }else{
                            path.moveTo(WrldXtoScreen(aVerts.get(RunLoop).getmPnt().x), WrldYtoScreen(aVerts.get(RunLoop).getmPnt().y));
                        }
                    }
                    cc=RunLoop;
                    RingStart=cc;
                }else{
                    // RunLoop equal to cc means the closing vertex itself was just drawn, so the
                    // next pass goes back to the ring's start.
                    cc=RingStart;
                    bBackToStart=true;
                }
            }
            else{
                RunLoop=RunLoop+1;
                cc=RunLoop;
            }
        }
        // EVEN_ODD makes an inner ring inside an outer one cut a hole when the path is filled.
        path.setFillType(Path.FillType.EVEN_ODD);
        if(bOval==true) canvas.drawPath(path, ovalPaint);
        if(bSemiTransparent==true) canvas.drawPath(path, halfPaint);
        if(bNormal==true || bOval==false) canvas.drawPath(path, normalPaint);
    }

    /**
     * Draws a single chain of vertices, ignoring isClose flags and never calling path.close;
     * bCloser adds one pass that revisits vertex 0 so the shape returns to its start.
     */
    public void drawPolyLineOhnePathClose(Canvas canvas, ArrayList<Vertex> aVerts,boolean bCloser,  Paint paint){
        if (aVerts.size() < 1) return;
        Path path = new Path();
        path.moveTo( WrldXtoScreen(aVerts.get(0).getmPnt().x), WrldYtoScreen(aVerts.get(0).getmPnt().y));
        int PolyCount = aVerts.size();
        int LoopCount = bCloser ? PolyCount+1 : PolyCount;
        for(int loop=0;loop<LoopCount;loop++) {
            // The extra pass for bCloser maps loop index PolyCount back to vertex 0.
            int cc = loop==PolyCount ? 0 : loop;
            int ArcECount;

            if (aVerts.get(cc).getmBulge() != 0){

                ArcECount=cc+1;
                // A bulge on the last vertex wraps its arc to vertex 0.
                if(ArcECount==PolyCount)ArcECount=0;

                //Arc
                //Angle
                double[] ang = mathUtil.BulgeToArc(aVerts.get(cc).getmPnt(), aVerts.get(ArcECount).getmPnt(), aVerts.get(cc).getmBulge());
                float centerx= WrldXtoScreen((float) ang[1]);
                float centery= WrldYtoScreen((float) ang[2]);
                float radius= (float) ang[0]*mViewScaleX;

                // Radians to degrees by ang/π·180, then the same sweep rules as drawPolyLine.
                float startAngle = mathUtil.fixAngleDegree((float) (ang[3]/Math.PI*180));
                float endAngle = mathUtil.fixAngleDegree((float) (ang[4]/Math.PI*180));

                RectF rect = new RectF();
                rect.set((float) (centerx - radius), (float) (centery - radius), (float) (centerx + radius), (float) (centery + radius));
                if (aVerts.get(cc).getmBulge() > 0) {
                    if (endAngle < startAngle) endAngle = endAngle + 360;
                    path.arcTo(rect, -startAngle, -(endAngle - startAngle), false);        //反時針
                } else {
                    if (startAngle < endAngle) startAngle = startAngle+360;
                    path.arcTo(rect, -startAngle, (startAngle - endAngle), false);         //順時針
                }

            }
            else{
                path.lineTo(WrldXtoScreen(aVerts.get(cc).getmPnt().x), WrldYtoScreen(aVerts.get(cc).getmPnt().y));
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Same walk as drawPolyLineOhnePathClose, but each arc is approximated by straight segments.
     */
    public void drawPolyLineExplode(Canvas canvas, ArrayList<Vertex> aVerts,boolean bCloser,  Paint paint)	{
        if (aVerts.size() < 1) return;
        Path path = new Path();
        path.moveTo( WrldXtoScreen(aVerts.get(0).getmPnt().x), WrldYtoScreen(aVerts.get(0).getmPnt().y));
        int PolyCount = aVerts.size();
        int LoopCount = bCloser ? PolyCount+1 : PolyCount;
        for(int loop=0;loop<LoopCount;loop++) {
            int cc = loop==PolyCount ? 0 : loop;
            int ArcECount;

            if (aVerts.get(cc).getmBulge() != 0){

                ArcECount=cc+1;
                if(ArcECount==PolyCount)ArcECount=0;

                //Arc
                //Angle
                double[] ang = mathUtil.BulgeToArc(aVerts.get(cc).getmPnt(), aVerts.get(ArcECount).getmPnt(), aVerts.get(cc).getmBulge());
                //explode the arc into line segments
                float DrawAr=(float) (ang[0] * Math.PI * 2.0) / 24f;
                // DrawAr is one 24th of the circumference, so explode_Count is the sweep measured
                // in 15° steps. Example: a quarter arc gives (π/2)/(π/12) = 6.
                double explode_ang = Math.abs(ang[4] - ang[3]);
                float explode_Count = Math.abs((float) (ang[0]*explode_ang) / DrawAr);
                // segang works out to about 2π/24 whatever the radius; a fractional count such as
                // 6.4 runs seven steps at 0..90° before the final point at 96°.
                float segang=(float) (explode_ang/explode_Count);
                // A zero sweep gives a count of 0 and adds no arc points.
                if (explode_Count > 0){
                    for(int a_cc = 0; a_cc <explode_Count; a_cc++){
                        double a ;
                        // Positive bulge walks up from ang[3]; negative walks down from ang[4].
                        if(aVerts.get(cc).getmBulge()>0) a=ang[3]+(a_cc*segang);
                        else a=ang[4]-(a_cc*segang);
                        double rx=ang[0]*Math.cos(a);
                        double ry=ang[0]*Math.sin(a);
                        Point2D ArcLine = new Point2D((float) ang[1]+(float) rx, (float) ang[2]+(float) ry);
                        path.lineTo(WrldXtoScreen(ArcLine.x),WrldYtoScreen(ArcLine.y));
                    }
                    // Final point at the opposite end angle, so the last chord lands exactly on
                    // the arc's end.
                    double a =ang[0]*Math.cos(aVerts.get(cc).getmBulge()>0?ang[4]:ang[3]);
                    double b=ang[0]*Math.sin(aVerts.get(cc).getmBulge()>0?ang[4]:ang[3]);
                    Point2D ArcLine = new Point2D((float) ang[1]+(float) a, (float) ang[2]+(float) b);
                    path.lineTo(WrldXtoScreen(ArcLine.x),WrldYtoScreen(ArcLine.y));
                }

            }
            else{
                path.lineTo(WrldXtoScreen(aVerts.get(cc).getmPnt().x), WrldYtoScreen(aVerts.get(cc).getmPnt().y));
            }
        }
        canvas.drawPath(path, paint);
    }

    public void drawDimension(Canvas canvas, Point2D pt1, Point2D pt2, Point2D pt3, String Text, int iType,float diameter, int iMeasUnit, DimensionStyle style) {
        drawDimensionorHighlight(canvas, pt1, pt2, pt3,Text, iType, diameter, iMeasUnit, style,false);
    }
    public void drawDimensionHighlight(Canvas canvas, Point2D pt1, Point2D pt2, Point2D pt3, String Text, int iType,float diameter, int iMeasUnit, DimensionStyle style) {
        drawDimensionorHighlight(canvas, pt1, pt2, pt3,Text, iType, diameter, iMeasUnit, style,true);
    }
    /**
     * Draws a dimension's extension lines, dimension line, text and end marks. Types 5 and 6 use
     * the arc branch; every other type uses the linear branch. bHighlight swaps the line paint for
     * the highlight paint; text and end marks keep the style's paints.
     */
    public void drawDimensionorHighlight(Canvas canvas, Point2D pt1, Point2D pt2, Point2D pt3, String Text, int iType,float diameter, int iMeasUnit, DimensionStyle style,boolean bHighlight) {

        double _DimExo1=style.getDimExo1();
        double _DimExo2=style.getDimExo2();
        double _DimFixL=style.getDimFixL();
        double _DimOvr=style.getDimOvr();
        double _DimTextOffset=style.getDimTextOffset();
        // True when Text is null or empty; then the measured value is formatted, otherwise Text is
        // shown as given.
        boolean bDimAutomeas=!(!(Text==null) && !Text.isEmpty());

        if(iType!=5 && iType!=6){
            Point2D point;
            // The dimension line runs through pt3 in the direction from getDimensionAngle; point
            // is mathUtil.hundred along it, giving a second point on that line.
            double derad = mathUtil.getDimensionAngle(iType, diameter, pt1, pt2);
            point=mathUtil.polar(pt3, mathUtil.hundred, derad);

            //Extension Lin
            Point2D ExtEnd1=mathUtil.project(pt3,point,pt1);
            // ExtEnd1 and ExtEnd2, from mathUtil.project of pt1 and pt2 against the line through
            // pt3 and point, are the two ends of the dimension line.
            Point2D ExtEnd2=mathUtil.project(pt3,point,pt2);
            //Extend line
            double DyExt1ang=Math.atan2(ExtEnd2.y-pt2.y , ExtEnd2.x-pt2.x);
            // DyExtang is the dimension line's own direction; DyExt1ang is the direction from pt2
            // towards its end of the dimension line.
            double DyExtang=Math.atan2(ExtEnd2.y-ExtEnd1.y , ExtEnd2.x-ExtEnd1.x);
            // When those two directions agree within 0.001 rad, the extension direction becomes
            // 90° from the dimension line.
            if(Math.abs(DyExt1ang-DyExtang)<0.001) DyExt1ang=(float) Math.PI/2+DyExtang;

            Point2D DyExt1, DyExt2;

            //if DimFixL on
            if (style.isDimFixLOn()) {
                // With fixed length on, each extension line starts _DimFixL back from the
                // dimension line; otherwise it starts an offset away from the measured point.
                DyExt1 = mathUtil.polar(ExtEnd1, -_DimFixL, DyExt1ang);
            } else {
                DyExt1 = mathUtil.polar(pt1, _DimExo2, DyExt1ang);
            }
            if (style.isDimFixLOn()) {
                DyExt2 = mathUtil.polar(ExtEnd2, -_DimFixL, DyExt1ang);
            } else {
                DyExt2 = mathUtil.polar(pt2, _DimExo1, DyExt1ang);
            }

            double _DimExe=style.getDimExe();
            // Both extension lines overshoot past the dimension line by DimExe.
            Point2D DyExtLine1 = mathUtil.polar(ExtEnd1, _DimExe, DyExt1ang);
            Point2D DyExtLine2 = mathUtil.polar(ExtEnd2, _DimExe, DyExt1ang);

            if(bHighlight) drawLine(canvas, DyExtLine1.x, DyExtLine1.y, DyExt1.x, DyExt1.y, GetHighLightPaint());
            else drawLine(canvas, DyExtLine1.x, DyExtLine1.y, DyExt1.x, DyExt1.y, style.getPaintDimLine());
            if(bHighlight) drawLine(canvas, DyExtLine2.x, DyExtLine2.y, DyExt2.x, DyExt2.y,GetHighLightPaint());
            else drawLine(canvas, DyExtLine2.x, DyExtLine2.y, DyExt2.x, DyExt2.y, style.getPaintDimLine());

            //OverDim
            Point2D OVR1=mathUtil.polar(ExtEnd1, -_DimOvr, DyExtang);
            // The dimension line runs from ExtEnd1 to ExtEnd2, extended by DimOvr beyond each end.
            Point2D OVR2=mathUtil.polar(ExtEnd2, _DimOvr, DyExtang);
            if(bHighlight) drawLine(canvas, OVR1.x, OVR1.y, OVR2.x, OVR2.y, GetHighLightPaint());
            else drawLine(canvas, OVR1.x, OVR1.y, OVR2.x, OVR2.y, style.getPaintDimLine());

            //Write Text
            //決定長度單位
            double distance = Math.sqrt(mathUtil.linelen2(ExtEnd1, ExtEnd2));
            // Measured distance is the gap between the two dimension-line ends, not between pt1
            // and pt2.
            String strDimText;
            DecimalFormat df;
            if(bDimAutomeas==false){
                strDimText=Text;
            }
            else {
                if (iMeasUnit == 2) {//cm
                    distance = distance * 100;
                } else if (iMeasUnit == 3) {//mm
                    distance = distance * 1000;
                } else if (iMeasUnit == 4) {//inch
                    distance = distance * 39.37009811401367;
                }
                //決定標註小數位數
                switch (style.getDimDec()) {
                    // DimDec picks 0 to 3 decimals; any other value falls to 3. Example: 2.5 m in
                    // cm with DimDec 1 prints 250.0.
                    case 0:
                        df = new DecimalFormat("0");
                        break;
                    case 1:
                        df = new DecimalFormat("0.0");
                        break;
                    case 2:
                        df = new DecimalFormat("0.00");
                        break;
                    case 3:
                    default:
                        df = new DecimalFormat("0.000");
                        break;
                }

                strDimText=df.format(distance);

                //小數位分割點號
                if (style.isDimSeperatorDot()) {
                    // Forces the decimal mark to the style's choice, since DecimalFormat follows
                    // the device locale.
                    strDimText=strDimText.replace(",", ".");
                }
                else {
                    strDimText=strDimText.replace(".", ",");
                }
            }
            //標註文字與線段
            Paint PTextD=style.getPaintDimText();
            //依視覺大小自動縮放
            PTextD.setTextSize(PTextD.getTextSize()* mViewScaleX);
            // Text size is multiplied by mViewScaleX on the paint the style returns.
            Rect r = new Rect();
            PTextD.getTextBounds(strDimText, 0, strDimText.length(), r);

            Point2D DyTxtPos = new Point2D(0,0);
            // Text anchor is the dimension line's midpoint, pushed DimTextOffset along the
            // perpendicular of the fixAngleDim-adjusted direction.
            DyTxtPos.x=(ExtEnd1.x+ExtEnd2.x)/2;
            DyTxtPos.y=(ExtEnd1.y+ExtEnd2.y)/2;

            double derad_offset=mathUtil.fixAngleDim( DyExtang);
            double defeetforOffset =style.getDimTextOffset();
            Point2D PJ = mathUtil.polar(DyTxtPos, defeetforOffset, derad_offset+Math.PI/2 );

            // Text angle in degrees is the same adjusted direction, so the text runs along the
            // dimension line.
            drawText(canvas, strDimText, PJ.x,PJ.y, (float) (derad_offset / Math.PI * 180), PTextD);
            /////////////////箭頭

            double ang = DyExtang+(Math.PI/4);	// 計算delimiter畫角度
            // End marks by DimBlk value: 1 is a slash at 45° to the dimension line, 2 a circle of
            // radius DimAsz, 3 a filled triangle; other values draw nothing.
            double _DimAsz=style.getDimAsz();
            float x_out = (float) (Math.cos(ang) * _DimAsz);
            float y_out = (float) (Math.sin(ang) * _DimAsz);

            int _DimBLK1=style.getDimBlk1();
            int _DimBLK2=style.getDimBlk2();
            // Slash runs DimAsz each way from the end point, so its total length is 2·DimAsz.
            if(_DimBLK1==1) {
                drawLine(canvas, ExtEnd1.x+x_out,ExtEnd1.y+y_out, ExtEnd1.x-x_out,ExtEnd1.y-y_out, style.getPaintDimDelimiter());
            }
            if(_DimBLK2==1) {
                drawLine(canvas, ExtEnd2.x+x_out,ExtEnd2.y+y_out, ExtEnd2.x-x_out,ExtEnd2.y-y_out, style.getPaintDimDelimiter());
            }

            if(_DimBLK1==2) {//Circle  //2

                drawCircle(canvas, ExtEnd1.x,ExtEnd1.y, (float) _DimAsz, style.getPaintDimDelimiter());

            }
            if(_DimBLK2==2) {//Circle  //2


                drawCircle(canvas, ExtEnd2.x,ExtEnd2.y, (float) _DimAsz, style.getPaintDimDelimiter());

            }
            // A components are DimAsz along the dimension line; B components are half that,
            // applied perpendicular to it.
            float x_outA = (float) (Math.cos(DyExtang) * _DimAsz);
            float y_outA = (float) (Math.sin(DyExtang) * _DimAsz);
            float x_outB = (float) (Math.cos(DyExtang) * _DimAsz) * 0.5f;
            float y_outB = (float) (Math.sin(DyExtang) * _DimAsz) * 0.5f;
            if(_DimBLK1==3) {
                // Triangle tip on ExtEnd1 with its base DimAsz inward and half-width DimAsz/2; the
                // close flag on the third vertex makes drawPolyLine close it.
                ArrayList<Vertex> NewTick = new ArrayList<>();
                NewTick.add( new Vertex( new Point2D(ExtEnd1.x+x_outA-y_outB , ExtEnd1.y+y_outA+x_outB  ), 0, false));
                NewTick.add( new Vertex( new Point2D(ExtEnd1.x, ExtEnd1.y  ), 0, false));
                NewTick.add( new Vertex( new Point2D(ExtEnd1.x+x_outA+y_outB , ExtEnd1.y+y_outA-x_outB  ), 0, true));
                drawPolyLine(canvas,NewTick, style.getPaintDimDelimiter());
            }
            if(_DimBLK2==3) {
                ArrayList<Vertex> NewTick = new ArrayList<>();
                NewTick.add( new Vertex( new Point2D(ExtEnd2.x-x_outA+y_outB , ExtEnd2.y-y_outA-x_outB  ), 0, false));
                NewTick.add( new Vertex( new Point2D(ExtEnd2.x, ExtEnd2.y  ), 0, false));
                NewTick.add( new Vertex( new Point2D(ExtEnd2.x-x_outA-y_outB , ExtEnd2.y-y_outA+x_outB  ), 0, true));
                drawPolyLine(canvas,NewTick, style.getPaintDimDelimiter());
            }
        }
        else {
            // Here the points carry packed values: pt3 is the centre, pt1.x the dimension arc's
            // radius, pt1.y the measured arc's radius, and pt2.x and pt2.y the start and end
            // angles in degrees.
            Point2D PC = new Point2D(0.0f, 0.0f);

            // PC and PC1 are the ends of the dimension arc; PP and PP1 are the matching points on
            // the measured arc.
            PC.x = (float) (pt3.x + pt1.x * Math.cos((float) Math.toRadians(pt2.x)));
            PC.y = (float) (pt3.y + pt1.x * Math.sin((float) Math.toRadians(pt2.x)));

            Point2D PC1 = new Point2D(0.0f, 0.0f);
            PC1.x = (float) (pt3.x + pt1.x * Math.cos((float) Math.toRadians(pt2.y)));
            PC1.y = (float) (pt3.y + pt1.x * Math.sin((float) Math.toRadians(pt2.y)));

            Point2D PP = new Point2D(0.0f, 0.0f);

            PP.x = (float) (pt3.x + pt1.y * Math.cos((float) Math.toRadians(pt2.x)));
            PP.y = (float) (pt3.y + pt1.y * Math.sin((float) Math.toRadians(pt2.x)));

            Point2D PP1 = new Point2D(0.0f, 0.0f);

            PP1.x = (float) (pt3.x + pt1.y * Math.cos((float) Math.toRadians(pt2.y)));
            PP1.y = (float) (pt3.y + pt1.y * Math.sin((float) Math.toRadians(pt2.y)));

            if(bHighlight) drawArc(canvas, pt3.x, pt3.y, pt1.x, pt2.x, pt2.y,GetHighLightPaint());
            else drawArc(canvas, pt3.x, pt3.y, pt1.x,pt2.x, pt2.y, style.getPaintDimLine());
            // Start and end angles in radians, used as the radial directions of the extension
            // lines.
            double Extrad = (float) Math.toRadians(pt2.x);
            double Extrad1 = (float) Math.toRadians(pt2.y);

            Point2D PJ, PJ1;
            double defeetforOffset;
            //if DimFixL on
            if (style.isDimFixLOn()) {
                // The sign sends the extension line towards the measured arc: inward when the
                // dimension arc lies outside it (pt1.x > pt1.y), outward otherwise.
                if(pt1.x>pt1.y) defeetforOffset=-_DimFixL;
                else defeetforOffset=_DimFixL;

                PJ = mathUtil.polar(PC, defeetforOffset, Extrad );
            } else {
                if(pt1.x>pt1.y) defeetforOffset=_DimExo2;
                else defeetforOffset=-_DimExo2;

                PJ = mathUtil.polar(PP, defeetforOffset, Extrad);
            }


            // The second extension line uses fixed signs rather than the radius comparison.
            if (style.isDimFixLOn()) {
                PJ1 = mathUtil.polar(PC1, -_DimFixL, Extrad1);
            } else {
                PJ1 = mathUtil.polar(PP1, _DimExo1, Extrad1 );
            }

            //Extension line start point-------------------------------------------------------------
            double defeetforOffsetST;
            Point2D PJ_S, PJ1_S;
            double DyExe=style.getDimExe();
            // Extension lines overshoot past the dimension arc by DimExe, outward when the
            // dimension arc is the outer one.
            if(pt1.x>pt1.y) defeetforOffsetST=DyExe;
            else defeetforOffsetST=-DyExe;

            PJ_S = mathUtil.polar(PC, defeetforOffsetST, Extrad );
            PJ1_S = mathUtil.polar(PC1, defeetforOffsetST, Extrad1 );

            //Extension line

            //第一extLine
            if(bHighlight) drawLine(canvas,PJ_S.x,PJ_S.y,PJ.x ,PJ.y ,GetHighLightPaint());
            else drawLine(canvas,PJ_S.x,PJ_S.y,PJ.x ,PJ.y ,style.getPaintDimLine());

            //第二extLine
            if(bHighlight) drawLine(canvas,PJ1_S.x,PJ1_S.y,PJ1.x ,PJ1.y ,GetHighLightPaint());
            else drawLine(canvas,PJ1_S.x,PJ1_S.y,PJ1.x ,PJ1.y ,style.getPaintDimLine());

            //OverDim
            Point2D OVR1=mathUtil.polar(PC, _DimOvr, Extrad-Math.PI/2);
            //Right
            Point2D OVR2=mathUtil.polar(PC1, _DimOvr, Extrad1+Math.PI/2);
            // Overshoot segments follow the tangent beyond each end: back from the start angle,
            // forward past the end angle.
            if(bHighlight) drawLine(canvas,PC.x,PC.y,OVR1.x ,OVR1.y ,GetHighLightPaint());
            else drawLine(canvas,PC.x,PC.y,OVR1.x ,OVR1.y ,style.getPaintDimLine());
            if(bHighlight) drawLine(canvas,PC1.x,PC1.y,OVR2.x ,OVR2.y ,GetHighLightPaint());
            else drawLine(canvas,PC1.x,PC1.y,OVR2.x ,OVR2.y ,style.getPaintDimLine());

            // Arc length on the measured radius. Example: 0° to 90° on radius 2 gives π/2·2 =
            // 3.1416, printed 3.142 in metres with DimDec 3.
            double DyRadius=Math.abs(Math.toRadians(  pt2.x )-Math.toRadians(  pt2.y ));
            DyRadius=DyRadius*pt1.y;
            //決定長度單位
            String text;
            DecimalFormat df;
            if(bDimAutomeas==false) {
                text=Text;
            }
            else {
                if (iMeasUnit == 2) {//cm
                    DyRadius = DyRadius * 100;
                } else if (iMeasUnit == 3) {//mm
                    DyRadius = DyRadius * 1000;
                } else if (iMeasUnit == 4) {//inch
                    DyRadius = DyRadius * 39.37009811401367;
                }

                //決定標註小數位數
                switch (style.getDimDec()) {
                    case 0:
                        df = new DecimalFormat("0");
                        break;
                    case 1:
                        df = new DecimalFormat("0.0");
                        break;
                    case 2:
                        df = new DecimalFormat("0.00");
                        break;
                    case 3:
                    default:
                        df = new DecimalFormat("0.000");
                        break;
                }
                //angular dimension shows the sweep in degrees
                if (iType == 6) {
                    // Type 6 replaces the length with end minus start angle in degrees at one
                    // decimal, e.g. 0° to 90° prints 90.0.
                    df = new DecimalFormat("0.0");
                    DyRadius = Math.toDegrees(Extrad1 - Extrad);
                }
                text = df.format(DyRadius);
                //小數位分割點號
                if (style.isDimSeperatorDot()) {
                    text = text.replace(",", ".");
                }
                else {
                    text = text.replace(".", ",");
                }
            }

            Paint PTextD;
            // Type 5 uses the dimension text paint and type 6 the angle text paint; the size is
            // then scaled as in the linear branch.
            if(iType==5) PTextD=style.getPaintDimText(); else PTextD=style.getPaintDimTextAngle();

            //依視覺大小自動縮放
            PTextD.setTextSize(PTextD.getTextSize()* mViewScaleX);
            Rect r = new Rect();
            PTextD.getTextBounds(text, 0, text.length(), r);
            //決定座標
            Point2D DyTxtPos = new Point2D(0,0);

            DyTxtPos.x=(PC.x+PC1.x)/2;
            DyTxtPos.y=(PC.y+PC1.y)/2;

            // Text sits on the mid-angle of the arc, normalised with fixAngle.
            double derad_offset =mathUtil.fixAngle(Math.toRadians(pt2.x+(pt2.y-pt2.x)/2));

            // Type 5 places text inside the arc on the lower half and outside otherwise, turned
            // ±90° to run along the tangent. Example: 0° to 90°, radius 3, offset 0.2 gives text
            // 3.2 out along 45°, angle -45°.
            if(iType==5){
                if(derad_offset>Math.PI && derad_offset<=Math.PI*2) {
                    DyTxtPos.x=(float) Math.cos(derad_offset)*(float) (pt1.x-_DimTextOffset);
                    DyTxtPos.y=(float) Math.sin(derad_offset)*(float) (pt1.x-_DimTextOffset);
                    derad_offset=(float) (derad_offset+Math.PI/2);
                }else{
                    DyTxtPos.x=(float) Math.cos(derad_offset)*(float) (pt1.x+_DimTextOffset);
                    DyTxtPos.y=(float) Math.sin(derad_offset)*(float) (pt1.x+_DimTextOffset);
                    derad_offset=(float) (derad_offset-Math.PI/2);
                }

            }else {
                // Type 6 places text inside the arc when the mid-angle is on the left half.
                if (derad_offset > Math.PI / 2 && derad_offset <= (3 * Math.PI) / 2) {
                    DyTxtPos.x=(float) Math.cos(derad_offset)*(float) (pt1.x-_DimTextOffset);
                    DyTxtPos.y=(float) Math.sin(derad_offset)*(float) (pt1.x-_DimTextOffset);
                }else{
                    DyTxtPos.x=(float) Math.cos(derad_offset)*(float) (pt1.x+_DimTextOffset);
                    DyTxtPos.y=(float) Math.sin(derad_offset)*(float) (pt1.x+_DimTextOffset);
                }
            }
            // The positions above are relative to the origin, so the centre is added last.
            DyTxtPos.x=DyTxtPos.x+pt3.x;
            DyTxtPos.y=DyTxtPos.y+pt3.y;
            // Angle text is always drawn horizontally.
            if(iType==6) derad_offset=0;
            drawText(canvas, text,DyTxtPos.x,DyTxtPos.y ,(float) Math.toDegrees(  derad_offset), PTextD);
            // Type 1 slashes at both ends take their 45° offset from the start angle only.
            double ang = Extrad+(Math.PI/4);	// 計算delimiter畫角度
            double _DimAsz=style.getDimAsz();

            float x_out = (float) (Math.cos(ang) * _DimAsz);
            float y_out = (float) (Math.sin(ang) * _DimAsz);

            int _DimBLK1=style.getDimBlk1();
            int _DimBLK2=style.getDimBlk2();
            if(_DimBLK1==1) {
                drawLine(canvas, PC.x+x_out,PC.y+y_out, PC.x-x_out,PC.y-y_out, style.getPaintDimDelimiter());
            }
            if(_DimBLK2==1) {
                drawLine(canvas, PC1.x+x_out,PC1.y+y_out, PC1.x-x_out,PC1.y-y_out, style.getPaintDimDelimiter());
            }

            //Circle
            if(_DimBLK1==2) {//Circle  //2

                drawCircle(canvas, PC.x,PC.y, (float) _DimAsz, style.getPaintDimDelimiter());

            }
            if(_DimBLK2==2) {//Circle  //2

                drawCircle(canvas, PC1.x,PC1.y, (float) _DimAsz, style.getPaintDimDelimiter());

            }
            // Each triangle's base lies along the tangent pointing into the arc, with its tip on
            // the arc end: the start uses Extrad + 90°, the end Extrad1 - 90°.
            double tickang = Extrad + Math.PI / 2;
            double tickang1 = Extrad1 - Math.PI / 2;

            float x_outA = (float) (Math.cos(tickang) * _DimAsz);
            float y_outA = (float) (Math.sin(tickang) * _DimAsz);
            float x_outB = (float) (Math.cos(tickang) * _DimAsz) * 0.5f;
            float y_outB = (float) (Math.sin(tickang) * _DimAsz) * 0.5f;

            if(_DimBLK1==3) {
                ArrayList<Vertex> NewTick = new ArrayList<>();
                NewTick.add( new Vertex( new Point2D(PC.x+x_outA-y_outB , PC.y+y_outA+x_outB  ), 0, false));
                NewTick.add( new Vertex( new Point2D(PC.x, PC.y  ), 0, false));
                NewTick.add( new Vertex( new Point2D(PC.x+x_outA+y_outB , PC.y+y_outA-x_outB  ), 0, true));
                drawPolyLine(canvas,NewTick, style.getPaintDimDelimiter());
            }

            // Recomputed for the end-of-arc triangle.
            x_outA = (float) (Math.cos(tickang1) * _DimAsz);
            y_outA = (float) (Math.sin(tickang1) * _DimAsz);
            x_outB = (float) (Math.cos(tickang1) * _DimAsz) * 0.5f;
            y_outB = (float) (Math.sin(tickang1) * _DimAsz) * 0.5f;

            if(_DimBLK2==3) {
                ArrayList<Vertex> NewTick = new ArrayList<>();
                NewTick.add( new Vertex( new Point2D(PC1.x+x_outA-y_outB , PC1.y+y_outA+x_outB  ), 0, false));
                NewTick.add( new Vertex( new Point2D(PC1.x, PC1.y  ), 0, false));
                NewTick.add( new Vertex( new Point2D(PC1.x+x_outA+y_outB , PC1.y+y_outA-x_outB  ), 0, true));
                drawPolyLine(canvas,NewTick, style.getPaintDimDelimiter());
            }
        }
    }

    /**
     * Draws a dimension at a fixed preview mapping: scale 10 and a 50-pixel height, with an empty
     * text so the value is measured. Example: world (1,2) with zero offsets lands at pixel
     * (10,30). The offsets are not changed, and scale and height are restored afterwards.
     */
    public void drawDimensionToPreview(Canvas canvas, Point2D pt1, Point2D pt2, Point2D pt3,
                                       int iType, int iMeasUnit, DimensionStyle style) {
        float mOldX=mViewScaleX;
        float mOldY=mViewScaleY;
        mViewScaleX=10;
        mViewScaleY=10;
        int mOldH=mHeight;
        mHeight=50;

        drawDimension(canvas, pt1, pt2, pt3,"", iType, 0, iMeasUnit, style);

        mHeight=mOldH;
        mViewScaleX=mOldX;
        mViewScaleY=mOldY;
    }

    public void drawWall(Canvas canvas, Point2D pt1, Point2D pt2, Point2D pt3,
                         Point2D pt4, Paint paint) {
        // The four edges are pt1–pt2, pt1–pt3, pt3–pt4 and pt4–pt2, so pt1 and pt2 are one side's
        // ends and pt3 and pt4 the matching ends of the other side.
        float px=WrldXtoScreen(pt1.x);
        float py=WrldYtoScreen(pt1.y);
        float px2=WrldXtoScreen(pt2.x);
        float py2=WrldYtoScreen(pt2.y);
        float px3=WrldXtoScreen(pt3.x);
        float py3=WrldYtoScreen(pt3.y);
        float px4=WrldXtoScreen(pt4.x);
        float py4=WrldYtoScreen(pt4.y);
        canvas.drawLine(px, py, px2, py2, paint);
        canvas.drawLine(px, py, px3, py3, paint);
        canvas.drawLine(px3, py3, px4, py4, paint);
        canvas.drawLine(px4, py4, px2, py2, paint);
    }

    public void drawWall(Canvas canvas, ArrayList<LineEnt> wallline, ArrayList<ArcEnt> wallarc,  Paint paint){
        // Draws every line of the wall and then every arc, all in world coordinates with one
        // paint.
        int linesize = wallline.size();
        for (int a = 0; a < linesize; a++) {
            LineEnt lineEnt = wallline.get(a);
            drawLine(canvas,lineEnt.getStartpnt().x,lineEnt.getStartpnt().y, lineEnt.getEndpnt().x, lineEnt.getEndpnt().y, paint);
        }
        int arcsize = wallarc.size();
        for (int b = 0; b < arcsize; b++) {
            ArcEnt arcEnt = wallarc.get(b);
            drawArc(canvas,arcEnt.getCenter().x, arcEnt.getCenter().y,arcEnt.getRadius(),arcEnt.getStartang(),arcEnt.getEndang(),paint);
        }

    }

    public void drawDoor(Canvas canvas, ArrayList<LineEnt> Door_1, ArrayList<ArcEnt> Door_2,  Paint paint){
        int linesize = Door_1.size();
        for (int a = 0; a < linesize; a++) {
            LineEnt lineEnt = Door_1.get(a);
            drawLine(canvas,lineEnt.getStartpnt().x,lineEnt.getStartpnt().y, lineEnt.getEndpnt().x, lineEnt.getEndpnt().y, paint);
        }
        int arcsize = Door_2.size();
        for (int b = 0; b < arcsize; b++) {
            ArcEnt arcEnt = Door_2.get(b);
            // Sets the caller's paint to STROKE before the arcs; the lines before keep whatever
            // style it had, and the change stays on that paint after return.
            paint.setStyle(Paint.Style.STROKE);
            drawArc(canvas,arcEnt.getCenter().x, arcEnt.getCenter().y,arcEnt.getRadius(),arcEnt.getStartang(),arcEnt.getEndang(),paint);
        }

    }
    public void drawWindow(Canvas canvas, ArrayList<LineEnt> aWindow,  Paint paint){
        int linesize = aWindow.size();
        for (int c = 0; c < linesize; c++) {
            LineEnt lineEnt = aWindow.get(c);
            drawLine(canvas,lineEnt.getStartpnt().x,lineEnt.getStartpnt().y, lineEnt.getEndpnt().x, lineEnt.getEndpnt().y, paint);
        }

    }
    /**
     * Draws each LineEnt's start and end in world coordinates; nothing else in the list is read.
     */
    public void drawImage(Canvas canvas, ArrayList<LineEnt> aImage,  Paint paint){
        int linesize = aImage.size();
        for (int d = 0; d < linesize; d++) {
            LineEnt lineEnt = aImage.get(d);
            drawLine(canvas,lineEnt.getStartpnt().x,lineEnt.getStartpnt().y, lineEnt.getEndpnt().x, lineEnt.getEndpnt().y, paint);
        }

    }

    public void drawWall_preview(Canvas canvas, ArrayList<LineEnt> wallline , float scale, Paint paint){
        int linesize = wallline.size();
        for (int a = 0; a < linesize; a++) {
            LineEnt lineEnt = wallline.get(a);
            // Preview mapping: x times scale, and y times scale flipped against a 50-pixel height,
            // with no offset — the same convention as sketch mode in drawPolyLine.
            canvas.drawLine(lineEnt.getStartpnt().x*scale, 50-lineEnt.getStartpnt().y*scale, lineEnt.getEndpnt().x*scale, 50-lineEnt.getEndpnt().y*scale, paint);

        }

    }

    //-----------------------------------------------------------
    //參數設定
    //-----------------------------------------------------------
    public void setScreenSize(int weight, int height){
        mWeight=weight;
        mHeight=height;
        // The insets use integer division. Example: 1080 by 1920 gives left 10, right 1070, up 19,
        // down 1901.
        mTolLeftX = mWeight/100;
        mTolRightX = mWeight - mTolLeftX;
        mTolUpY = mHeight /100;
        mTolDownY = mHeight - mTolUpY;
    }

    //for drawing scale
    public void setViewScale(float scaleX, float scaleY) {
        // Paints built by Get*Paint after this take their text size from the new scale; paints
        // built earlier keep the old size.
        mViewScaleX=scaleX;
        mViewScaleY=scaleY;
    }

    //畫面要放進裝置, 需要放大/縮小多倍
    public void calcViewScale(float minX, float minY, float maxX, float maxY, float ratio) {

        // A zero extent is replaced by 1 so the division below stays finite.
        float mdX = maxX - minX == 0 ? 1 : maxX - minX;
        float mdY = maxY - minY == 0 ? 1 : maxY - minY;
        mViewScaleX = mWeight / mdX * ratio;
        mViewScaleY = mHeight / mdY * ratio;
        // Both axes take the smaller scale so the drawing keeps its proportions. Example: a
        // 1000×500 screen, a 20×5 extent and ratio 0.9 give X 45 and Y 90, so both become 45.
        if(mViewScaleX<mViewScaleY){
            mViewScaleY=mViewScaleX;
        }else mViewScaleX=mViewScaleY;
    }

    public void calcViewScaleX(float minX, float maxX) {
        // Fits the width alone; Y takes the same scale. Example: width 1080 over an extent of 12
        // gives 90.
        float mdX = maxX - minX == 0 ? 1 : maxX - minX;
        mViewScaleX = mWeight / mdX;
        mViewScaleY = mViewScaleX;
    }

    public void setOffset(float x, float y) {
        mOffsetX = x;
        mOffsetY = y;
    }

    //-----------------------------------------------------------
    //轉換 - Convert (實體Pixel座標 <-> 世界座標)
    //-----------------------------------------------------------
    public float DisScreenToDisWrld(int x) {
        // Converts a pixel length to world units; it reverses DisWrldToDisScreen up to that
        // method's truncation.
        return x/mViewScaleX;
    }

    public int DisWrldToDisScreen(float x){
        // The int cast truncates toward zero: 0.15 world units at scale 10 give 1 pixel.
        return (int) ((x*mViewScaleX));
    }

    public float ScreenToWrldX(float x) {
        return (x - mOffsetX) / mViewScaleX;
    }

    public float ScreenToWrldY(float y) {
        // Reverses WrldYtoScreen. Example: height 1000, scale 10 and zero offset map pixel 980
        // back to world 2.
        return (mHeight - (y - mOffsetY)) / mViewScaleY;
    }

    public int WrldXtoScreen(float x) {
        // The int cast truncates toward zero, so -2.7 becomes -2 rather than -3.
        return (int) (x * mViewScaleX + mOffsetX);
    }

    public int WrldYtoScreen(float y) {
        return (int) (mHeight - (y * mViewScaleY - mOffsetY));        //screen Y grows downwards
    }

    public int WrldYtoScreenNormalSreen(float y) {
        // No flip against mHeight, so world Y grows downward on screen here.
        return (int) (y*mViewScaleY + mOffsetY);                    //normal screen.
    }

}
