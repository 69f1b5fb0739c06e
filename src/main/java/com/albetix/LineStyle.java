/*
 * Holds one drawing style (stroke colour, width and dash type, fill, and a tiled hatch pattern)
 * and turns it into Android Paint objects for stroking, filling, hatching and bordering shapes.
 * The dash and hatch paints depend on the Drawing passed in: it supplies the dash path effect and
 * the list of hatch patterns searched by name. The three set*Settings methods copy the whole style
 * into the default SharedPreferences under line, wall or room keys. They scale both widths by a
 * unit factor and commit synchronously.
 */
package com.albetix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Shader;
import android.preference.PreferenceManager;

public class LineStyle {
    /**
     * Packed ARGB int, passed straight to Paint.setColor, so the top byte is the alpha.
     */
    private int Color;
    private LineStylePattern Linetype;
    /**
     * Dash scale; getPaint and getPaintBorder multiply it by the view Scale before building the
     * dash effect.
     */
    private double factor;		// factor for linetype
    private double width;		// line width
    /**
     * Values 0 to 3 map to the preference strings in setSettings; any value above 0 turns on a
     * dash effect in the paints.
     */
    private int linetypeind;	// 0=continuous
    // 1=dot
    // 2=dash
    // 3=dashdot
    private boolean filled;	// Line style is filled
    private boolean filledWithBorder;	// Draw border and fill the item
    private int FillColor;          // The fill color
    /**
     * Looked up by name in the Drawing's hatch pattern list by GetHatchPattern.
     */
    private String Hatchtype;
    private int HatchColor;
    private double HatchWidth;
    private double hatchScale;
    /**
     * Added to the caller's rotation angle in getPaintHatch before being handed to the pattern.
     */
    private double hatchAngle;
    private boolean hatched;

    /**
     * Defaults: colour 0 (fully transparent black), solid line, width 0.25, no fill, no hatch; the
     * fill colour is opaque blue and the hatch colour opaque red.
     */
    public LineStyle() {
        Color	= 0;
        width 	= 0.25;
        factor 	= 1.0;
        linetypeind = 0;
        hatched	= false;
        Hatchtype = "ANSI31";
        HatchColor = 0xFFFF0000;
        HatchWidth = 0.25;
        hatchScale = 1.0;
        hatchAngle = 1.0;

        filled = false;
        filledWithBorder = true;
        FillColor = 0xFF0000FF;
    }
    /**
     * Field-by-field copy; Linetype is copied as a reference, so both styles share one
     * LineStylePattern object.
     */
    public LineStyle(LineStyle b) {

        Color 		= b.Color;
        Linetype 	= b.Linetype;
        width 		= b.width;
        factor 		= b.factor;
        linetypeind 	= b.linetypeind;
        hatched		= b.hatched;
        Hatchtype 	= b.Hatchtype;
        HatchColor 	= b.HatchColor;
        HatchWidth 	= b.HatchWidth;
        hatchScale 	= b.hatchScale;
        hatchAngle	= b.hatchAngle;
        filled		= b.filled;
        filledWithBorder = b.filledWithBorder;
        FillColor 	=  b.FillColor;

    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public LineStylePattern getLinetype() {
        return Linetype;
    }

    public void setLinetype(LineStylePattern linetype) {
        Linetype = linetype;
    }
    public int getColor() {
        return Color;
    }
    public void setColor(int color) {
        Color = color;
    }

    public int getLinetypeind() {
        return linetypeind;
    }

    public void setLinetypeind(int linetypeind) {
        this.linetypeind = linetypeind;
    }

    public String getHatchtype() {
        return Hatchtype;
    }
    public void setHatchtype(String Hatchtype) {
        this.Hatchtype = Hatchtype;
    }

    public boolean isHatched() {
        return hatched;
    }

    public void setHatched(boolean hatched) {
        this.hatched = hatched;
    }

    public int getHatchColor() {
        return HatchColor;
    }

    public void setHatchColor(int HatchColor) {
        this.HatchColor = HatchColor;
    }

    public double getHatchScale() {
        return hatchScale;
    }

    public double getHatchWidth() {
        return HatchWidth;
    }

    public void setHatchWidth(double HatchWidth) {
        this.HatchWidth = HatchWidth;
    }
    public void setHatchScale(double hatchScale) {
        this.hatchScale = hatchScale;
    }

    public double getHatchAngle() {
        return hatchAngle;
    }

    public void setHatchAngle(double hatchAngle) {
        this.hatchAngle = hatchAngle;
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public int getFillColor() {
        return FillColor;
    }

    public void setFillColor(int FillColor) {
        this.FillColor = FillColor;
    }

    public boolean isFilledWithBorder() {
        return filledWithBorder;
    }

    public void setFilledWithBorder(boolean filledWithBorder) {
        this.filledWithBorder = filledWithBorder;
    }

    /**
     * Drops the alpha byte, e.g. 0x80FF0000 gives 0x00FF0000.
     */
    public int getColorRGB() {
        int rgb;
        rgb = (Color & 0x00FFFFFF);
        return rgb;
    }

    public int getAlpha() {
        int alpha;
        // Reads the alpha of FillColor, not of Color; e.g. 0x800000FF gives 128.
        alpha = (FillColor >> 24) & 0xFF;
        return alpha;
    }

    /**
     * Main stroke or fill paint in Color. Filled styles use FILL, so the dash effect then has no
     * visible effect on the interior.
     */
    public Paint getPaint(Drawing Dwg, float Scale) {

        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color);

        if (filled) {
            linePaint.setStyle(Style.FILL);
        } else {
            linePaint.setStyle(Style.STROKE);
        }

        linePaint.setStrokeJoin(Join.MITER);
        // Widths are stored in drawing units and drawn at four times their value, e.g. 0.25
        // becomes a 1.0 stroke.
        linePaint.setStrokeWidth((float)width*4);
        if(linetypeind>0) {
            // The dash length follows zoom: factor 2 at Scale 1.5 passes 3.0 to the Drawing's dash
            // factory.
            linePaint.setPathEffect(Dwg.CreateDashPathEffect(linetypeind,(float)factor*Scale));
        }
        return linePaint;
    }
    /**
     * Interior paint in FillColor; it never gets a dash effect, and the stroke width it sets only
     * matters if its style is changed to STROKE.
     */
    public Paint getPaintFill() {

        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(FillColor);


        linePaint.setStyle(Style.FILL);

        linePaint.setStrokeJoin(Join.MITER);
        linePaint.setStrokeWidth((float)width*4);

        return linePaint;
    }
    /**
     * Returns a blank default Paint when hatching is off, so callers get a non-null paint either
     * way.
     */
    public Paint getPaintHatch(Drawing Dwg,float Scale,float RotationAngle) {

        HatchStylePattern Hatchpattern;
        Paint HatchPaint = new Paint();
        if(hatched) {
            HatchPaint.setAntiAlias(true);

            Matrix scalematrix;
            BitmapShader pngb;
            scalematrix = new Matrix();
            // The pattern object comes from the Drawing's shared list and is reconfigured in
            // place, so each call overwrites the colour, width, angle and factor set by the
            // previous caller.
            Hatchpattern = this.GetHatchPattern(Dwg,Hatchtype);
            if(Hatchpattern!=null ) {
                Hatchpattern.setColor(this.HatchColor);
                Hatchpattern.setWidth(this.HatchWidth);
                Hatchpattern.setAngle(this.hatchAngle + RotationAngle);
                // Both the zoom and the hatch scale size the pattern, e.g. Scale 2 with hatchScale
                // 0.5 gives factor 1.
                Hatchpattern.setFactor(Scale * this.hatchScale);
                Hatchpattern.drawToBitmap();
                // If the pattern produced no bitmap, the paint is returned without a shader or
                // style.
                if (Hatchpattern.getBitmap() != null) {
                    // REPEAT on both axes tiles the pattern bitmap over the whole filled area.
                    pngb = new BitmapShader(Hatchpattern.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    pngb.getLocalMatrix(scalematrix);
                    pngb.setLocalMatrix(scalematrix);
                    HatchPaint.setStyle(Style.FILL);
                    HatchPaint.setStrokeWidth((float) width * 4);
                    HatchPaint.setShader(pngb);
                }
            }
            else {
                // Only reached when the Drawing's pattern list is empty, because GetHatchPattern
                // otherwise returns the last entry; the paint then falls back to an outline in the
                // line colour.
                HatchPaint.setStyle(Style.STROKE);
                HatchPaint.setColor(this.Color);
                HatchPaint.setStrokeJoin(Join.MITER);
                HatchPaint.setStrokeWidth((float) width * 4);
            }
        }
        return HatchPaint;
    }
    /**
     * Always a stroke paint, unlike getPaint, so a filled shape can get its dashed outline drawn
     * separately.
     */
    public Paint getPaintBorder(Drawing Dwg,float Scale) {
        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color);
        borderPaint.setStyle(Style.STROKE);
        borderPaint.setStrokeJoin(Join.MITER);

        borderPaint.setStrokeWidth((float)width*4);

        if(linetypeind>0) {
            borderPaint.setPathEffect(Dwg.CreateDashPathEffect(linetypeind,(float)factor*Scale));
        }

        return borderPaint;
    }
    // Returns the pattern with the given name, or the last pattern of the list if none matches
    public HatchStylePattern GetHatchPattern(Drawing Dwg,String HatchName) {
        {
            HatchStylePattern r = null;
            int i;
            int HatchListSize;
            // An empty list skips the loop and returns null, which sends getPaintHatch to its
            // outline fallback.
            HatchListSize = Dwg.HatchStylePatternList.size();

            for (i = 0; i < HatchListSize; i++) {
                r = Dwg.HatchStylePatternList.get(i);
                if (r.getHatchName().equals(HatchName)) {
                    return r;
                }
            }

            return r;
        }
    }

    /**
     * LinetypeWidthType picks the unit factor: 1 keeps the value, 2 multiplies by 100, 3 by 1000,
     * and 4 by 39.3701; any other value keeps 1.
     */
    public void setSettings(Context context,int LinetypeWidthType) {
        float fact=1;
        if(LinetypeWidthType==1) {fact=1;}
        else if(LinetypeWidthType==2) {fact=100;}
        else if(LinetypeWidthType==3) {fact=1000;}
        else if(LinetypeWidthType==4) {fact=39.3701f;}

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor PrefsEditor = prefs.edit();
        // Save user preferences through an Editor

        if(linetypeind==0) {
            // A linetypeind outside 0 to 3 writes no linetype key, so the stored value stays as it
            // was.
            PrefsEditor.putString("lpLinetype","continuous");
        }
        else if(linetypeind==1) {
            PrefsEditor.putString("lpLinetype","dot");
        }
        else if(linetypeind==2) {
            PrefsEditor.putString("lpLinetype","dash");
        }
        else if(linetypeind==3) {
            PrefsEditor.putString("lpLinetype","dashdot");
        }

        PrefsEditor.putInt("LinetypeColor", Color);
        // Numbers are stored as strings, which is the form an EditText-based preference reads.
        PrefsEditor.putString("etLinetypeScale",Float.toString((float) factor));
        // Width 0.25 with type 3 is stored as "250.0"; scale and angle are stored without the unit
        // factor.
        PrefsEditor.putString("etLinetypeWidth", Float.toString((float) width*fact));


        PrefsEditor.putBoolean("cbLineTypeFill",filled);
        PrefsEditor.putBoolean("cbLineTypeFillWithBorder",filledWithBorder);
        PrefsEditor.putInt("LinetypeFillColor",FillColor);

        PrefsEditor.putString("lpHatchtype", Hatchtype);
        PrefsEditor.putBoolean("cbLineTypeHatch",hatched);
        PrefsEditor.putInt("LineTypeHatchColor", HatchColor);

        PrefsEditor.putString("etLinetypeHatchWidth", Float.toString((float) HatchWidth*fact));

        PrefsEditor.putString("etLineTypeHatchScale", Float.toString((float) hatchScale));
        PrefsEditor.putString("etLineTypeHatchAngle", Float.toString((float) hatchAngle));


        // commit writes synchronously on the calling thread and returns whether it succeeded; the
        // result is ignored here.
        PrefsEditor.commit();
    }
    /**
     * Same as setSettings, but under the wall keys.
     */
    public void setWallSettings(Context context,int LinetypeWidthType) {
        // Same unit table as setSettings, so a change to one mapping must be made in all three
        // save methods.
        float fact=1;
        if(LinetypeWidthType==1) {fact=1;}
        else if(LinetypeWidthType==2) {fact=100;}
        else if(LinetypeWidthType==3) {fact=1000;}
        else if(LinetypeWidthType==4) {fact=39.3701f;}

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor PrefsEditor = prefs.edit();
        // Save user preferences through an Editor

        if(linetypeind==0) {
            PrefsEditor.putString("lpWalltype","continuous");
        }
        else if(linetypeind==1) {
            PrefsEditor.putString("lpWalltype","dot");
        }
        else if(linetypeind==2) {
            PrefsEditor.putString("lpWalltype","dash");
        }
        else if(linetypeind==3) {
            PrefsEditor.putString("lpWalltype","dashdot");
        }
        PrefsEditor.putInt("WalltypeColor", Color);
        PrefsEditor.putString("etWalltypeScale",Float.toString((float) factor));
        PrefsEditor.putString("etWalltypeWidth", Float.toString((float) width*fact));

        PrefsEditor.putBoolean("cbWallTypeFill",filled);
        PrefsEditor.putBoolean("cbWallTypeFillWithBorder",filledWithBorder);
        PrefsEditor.putInt("WalltypeFillColor",FillColor);

        PrefsEditor.putString("lpWallHatchtype",Hatchtype);
        PrefsEditor.putBoolean("cbWallTypeHatch",hatched);
        PrefsEditor.putInt("WallTypeHatchColor", HatchColor);
        PrefsEditor.putString("etWalltypeHatchWidth", Float.toString((float) HatchWidth*fact));


        PrefsEditor.putString("etWallTypeHatchScale", Float.toString((float) hatchScale));
        PrefsEditor.putString("etWallTypeHatchAngle", Float.toString((float) hatchAngle));

        PrefsEditor.commit();
    }
    /**
     * Same as setSettings, but under the room keys.
     */
    public void setRoomSettings(Context context,int LinetypeWidthType) {
        // Writes the same fields as setSettings but under Room keys; the width and hatch width are
        // multiplied by the same unit factor.
        float fact=1;
        if(LinetypeWidthType==1) {fact=1;}
        else if(LinetypeWidthType==2) {fact=100;}
        else if(LinetypeWidthType==3) {fact=1000;}
        else if(LinetypeWidthType==4) {fact=39.3701f;}

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor PrefsEditor = prefs.edit();
        // Save user preferences through an Editor

        if(linetypeind==0) {
            PrefsEditor.putString("lpRoomtype","continuous");
        }
        else if(linetypeind==1) {
            PrefsEditor.putString("lpRoomtype","dot");
        }
        else if(linetypeind==2) {
            PrefsEditor.putString("lpRoomtype","dash");
        }
        else if(linetypeind==3) {
            PrefsEditor.putString("lpRoomtype","dashdot");
        }
        PrefsEditor.putInt("RoomtypeColor", Color);
        PrefsEditor.putString("etRoomtypeScale",Float.toString((float) factor));
        PrefsEditor.putString("etRoomtypeWidth", Float.toString((float) width*fact));


        PrefsEditor.putBoolean("cbRoomTypeFill",filled);
        PrefsEditor.putBoolean("cbRoomTypeFillWithBorder",filledWithBorder);
        PrefsEditor.putInt("RoomtypeFillColor",FillColor);

        PrefsEditor.putString("lpRoomHatchtype", Hatchtype);
        PrefsEditor.putBoolean("cbRoomTypeHatch",hatched);
        PrefsEditor.putInt("RoomTypeHatchColor", HatchColor);
        PrefsEditor.putString("etRoomtypeHatchWidth", Float.toString((float) HatchWidth*fact));

        PrefsEditor.putString("etRoomTypeHatchScale", Float.toString((float) hatchScale));
        PrefsEditor.putString("etRoomTypeHatchAngle", Float.toString((float) hatchAngle));

        PrefsEditor.commit();
    }


}
