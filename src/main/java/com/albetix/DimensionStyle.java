/*
 * Holds the drawing settings for dimensions with their defaults and turns them into Android Paint
 * objects and LineStyle or TextStyle objects. DimensionEnt.getDimensionPoints reads DimExo1,
 * DimExo2, DimExe, DimFixL, DimFixLOn and DimTextOffset from it to place extension lines, arrow
 * ends and text. setSettings copies the values into the default SharedPreferences, scaling lengths
 * by a unit factor, with strings that a preference screen can show.
 */
package com.albetix;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import java.io.File;

public class DimensionStyle {

	/**
	 * Android colour ints, written unchanged as ints by setSettings.
	 */
	private int      DimensionColor = Color.BLUE;
	private int      DelimiterColor = Color.RED;
	/**
	 * No initializer, so it is 0 until set; the line and delimiter paints then get stroke width 0,
	 * which Android draws as a hairline.
	 */
	private double   LineWidth;
	private double   DimExo1 = 0.125;  	// DIMEXO for first ext. line endpt
	private double   DimExo2 = 0.125;  	// DIMEXO for second ext. line endpt
	private double   DimExe = 0.4;  	// DIMEXE for dimension line extension
	private double   DimOvr = 0.1;
	private boolean  DimFixLOn = false; // fixed length extension
	private double   DimFixL = 0.4;  	// fixed dim length
	/**
	 * setSettings writes a name only for 0 to 3: None, Slash, Circle, Arrow.
	 */
	private int      DimBlk1 = 3;    	// blocks for first ext. line endpt
	private int      DimBlk2 = 3;   	// blocks for second ext. line endpt
	private double   DimAsz = 0.1;  	// size of leader arrowheads DIMASZ
	/**
	 * Distance of the text from the dimension line's midpoint, applied across the line by
	 * DimensionEnt.
	 */
	public  float    DimTextOffset = (float) 0.10;
	private int      DimTextColor = Color.GREEN;
	public 	float    DimTextHeight = (float) 0.2;	//  Text height default
	public 	float    DimTextAspect = (float) 1.0; 	//  Text aspect default
	public 	String	 DimTextFont = "bold"; 			//  Font 
	public boolean   DimSeperatorDot = true;
	/**
	 * Decimal places; setSettings writes a pattern only for 0 to 3.
	 */
	public int       DimDec = 3;	

	public DimensionStyle() {
	}
    
	public float getDimTextOffset() {
		return (float)DimTextOffset;
	}
	
	public void setDimTextOffset(float DimTextOffset) {
		this.DimTextOffset = DimTextOffset;
	}
	
	public float getDimTextHeight() {
		return (float)DimTextHeight;
	}
	
	public void setDimTextHeight(float DimTextHeight) {
		this.DimTextHeight = DimTextHeight;
	}
	
	public float getDimTextAspect() {
		return (float)DimTextAspect;
	}
	
	public void setDimTextAspect(float DimTextAspect) {
		this.DimTextAspect = DimTextAspect;
	}
	
	public String getDimTextFont() {
		return DimTextFont;
	}
	
	public void setDimTextFont(String DimTextFont) {
		this.DimTextFont = DimTextFont;
	}
	
	public int getDimensionColor() {
		return DimensionColor;
	}

	public void setDimensionColor(int DimensionColor) {
		this.DimensionColor = DimensionColor;
	}

	public int getDimTextColor() {
		return DimTextColor;
	}

	public void setDimTextColor(int DimTextColor) {
		this.DimTextColor = DimTextColor;
	}

	public int getDelimiterColor() {
		return DelimiterColor;
	}

	public void setDelimiterColor(int DelimiterColor) {
		this.DelimiterColor = DelimiterColor;
	}

	public double getLineWidth() {
		return LineWidth;
	}

	public void setLineWidth(double LineWidth) {
		this.LineWidth = LineWidth;
	}

	public double getDimExo1() {
		return DimExo1;
	}

	public void setDimExo1(double DimExo1) {
		this.DimExo1 = DimExo1;
	}
	
	public double getDimExo2() {
		return DimExo2;
	}

	public void setDimExo2(double DimExo2) {
		this.DimExo2 = DimExo2;
	}
	
	public double getDimExe() {
		return DimExe;
	}

	public void setDimExe(double DimExe) {
		this.DimExe = DimExe;
	}
	
	public double getDimOvr() {
		return DimOvr;
	}

	public void setDimOvr(double DimOvr) {
		this.DimOvr = DimOvr;
	}
	
	public boolean isDimFixLOn() {
		return DimFixLOn;
	}

	public void setDimFixLOn(boolean DimFixLOn) {
		this.DimFixLOn = DimFixLOn;
	}
	
	public double getDimFixL() {
		return DimFixL;
	}

	public void setDimFixL(double DimFixL) {
		this.DimFixL = DimFixL;
	}
	
	public int getDimBlk1() {
		return DimBlk1;
	}

	public void setDimBlk1(int DimBlk1) {
		this.DimBlk1 = DimBlk1;
	}
	
	public int getDimBlk2() {
		return DimBlk2;
	}

	public void setDimBlk2(int DimBlk2) {
		this.DimBlk2 = DimBlk2;
	}
	
	public double getDimAsz() {
		return DimAsz;
	}

	public void setDimAsz(double DimAsz) {
		this.DimAsz = DimAsz;
	}
	
	public boolean isDimSeperatorDot() {
		return DimSeperatorDot;
	}

	public void setDimSeperatorDot(boolean DimSeperatorDot) {
		this.DimSeperatorDot = DimSeperatorDot;
	}

	public int getDimDec() {
		return DimDec;
	}

	public void setDimDec(int DimDec) {
		this.DimDec = DimDec;
	}

	/**
	 * Stroke width is four times LineWidth, so 0.25 gives 1.0.
	 */
	public Paint getPaintDimLine() {
		Paint p 	= new Paint();
		
		p.setAntiAlias(true);
		p.setColor(DimensionColor);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.MITER);
		p.setStrokeWidth((float)this.LineWidth * 4.0f);
		
		return p;
	}
	/**
	 * Filled style for delimiter shapes; the stroke width is still taken from LineWidth.
	 */
	public Paint getPaintDimDelimiter() {
		Paint p 	= new Paint();
		
		p.setAntiAlias(true);
		p.setColor(this.DelimiterColor);
		p.setStyle(Paint.Style.FILL);
		p.setStrokeJoin(Paint.Join.MITER);
		p.setStrokeWidth((float)this.LineWidth * 4.0f);
		
		return p;
	}
	/**
	 * The typeface is loaded from the system font directory only when a file named DimTextFont
	 * exists there; otherwise the Paint keeps its default typeface. Text is centred on the drawing
	 * point and scaled in x by DimTextAspect.
	 */
	public Paint getPaintDimText() {
		Paint p 	= new Paint();
		
		p.setAntiAlias(true);
		p.setColor(this.DimTextColor);
		p.setStyle(Paint.Style.FILL);
		p.setStrokeJoin(Paint.Join.MITER);
		p.setTextAlign(Paint.Align.CENTER);
		p.setStrokeWidth(1);
		p.setTextSize(DimTextHeight);
		p.setTextScaleX(DimTextAspect);
		File file = new File("/system/fonts/"+DimTextFont);	
		if (file.exists()){	
			Typeface	tf = Typeface.createFromFile("/system/fonts/"+DimTextFont);
			if (tf != null)
				p.setTypeface(tf);
		}
		
		return p;
	}
	/**
	 * Same as getPaintDimText except the text is left aligned.
	 */
	public Paint getPaintDimTextAngle() {
		Paint p 	= new Paint();
		
		p.setAntiAlias(true);
		p.setColor(this.DimTextColor);
		p.setStyle(Paint.Style.FILL);
		p.setStrokeJoin(Paint.Join.MITER);
		p.setTextAlign(Paint.Align.LEFT);
		p.setStrokeWidth(1);
		p.setTextSize(DimTextHeight);
		p.setTextScaleX(DimTextAspect);
		File file = new File("/system/fonts/"+DimTextFont);	
		if (file.exists()){	
			Typeface	tf = Typeface.createFromFile("/system/fonts/"+DimTextFont);
			if (tf != null)
				p.setTypeface(tf);
		}
		
		return p;
	}
	/**
	 * Only the colour and a factor of 1.0 are set here.
	 */
	public LineStyle getDimensionLineStyle() {
		LineStyle lineStyle = new LineStyle();
		
		lineStyle.setFactor(1.0);
		lineStyle.setColor(this.DimensionColor);
		return lineStyle;
	}
	public LineStyle getDelimiterLineStyle() {
		LineStyle lineStyle = new LineStyle();
		
		lineStyle.setFactor(1.0);
		lineStyle.setColor(this.DelimiterColor);
		return lineStyle;
	}
	/**
	 * Uses the text colour, not the delimiter colour, together with the text font.
	 */
	public TextStyle getDelimiterTextStyle() {
		TextStyle textStyle = new TextStyle();
		
		textStyle.setFontname(this.DimTextFont);
		textStyle.setColor(this.DimTextColor);
		return textStyle;
	}
	/**
	 * Lengths are written as strings multiplied by a unit factor from metric: 1 or any unlisted
	 * value keeps 1, 2 gives 100, 3 gives 1000, 4 gives 39.3701. E.g. DimTextHeight 0.2 with
	 * metric 3 is written as about 200. Colours go in as ints and flags as booleans, each under
	 * its own preference key.
	 */
	public void setSettings(Context context, int metric) {
		float LineWidthP    = (float) 1;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		if (metric == 1) LineWidthP = 1;
		if (metric == 2) LineWidthP = 100.0f;
		if (metric == 3) LineWidthP = 1000.0f;
		if (metric == 4) LineWidthP = 39.3701f;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("DimStyleColor", DimensionColor);
		editor.putInt("DimStyleTextColor", DimTextColor);
		editor.putInt("DimStyleDelimiterColor", DelimiterColor);
		// The double is cast to float before the multiply, so the string carries float precision.
		editor.putString("etDimStyleLineWidth",Float.toString((float)LineWidth*LineWidthP));
		editor.putString("etDimStyleDimExo1",Float.toString((float)DimExo1*LineWidthP));
		editor.putString("etDimStyleDimExo2",Float.toString((float)DimExo2*LineWidthP));
		editor.putString("etDimStyleDimExe",Float.toString((float)DimExe*LineWidthP));
		editor.putString("etDimStyleDimFixL",Float.toString((float)DimFixL*LineWidthP));
		editor.putBoolean("cbDimStyleDimFixLOn",DimFixLOn);
		editor.putString("etDimStyleDimOvr",Float.toString((float)DimOvr*LineWidthP));
		// Values outside 0 to 3 write nothing, so the key keeps whatever it held before.
		if (DimBlk1 == 0) editor.putString("lpDimStyleDimBlk1", "None");
		if (DimBlk1 == 1) editor.putString("lpDimStyleDimBlk1", "Slash");
		if (DimBlk1 == 2) editor.putString("lpDimStyleDimBlk1", "Circle");
		if (DimBlk1 == 3) editor.putString("lpDimStyleDimBlk1", "Arrow");
		if (DimBlk2 == 0) editor.putString("lpDimStyleDimBlk2", "None");
		if (DimBlk2 == 1) editor.putString("lpDimStyleDimBlk2", "Slash");
		if (DimBlk2 == 2) editor.putString("lpDimStyleDimBlk2", "Circle");
		if (DimBlk2 == 3) editor.putString("lpDimStyleDimBlk2", "Arrow");
		editor.putString("etDimStyleDimAsz",Float.toString((float)DimAsz*LineWidthP));
		editor.putBoolean("cbDimStyleDimSeperatorDot",DimSeperatorDot);
		if (DimDec == 0) editor.putString("lpDimStyleDimDec", "0");
		if (DimDec == 1) editor.putString("lpDimStyleDimDec", "0.0");
		if (DimDec == 2) editor.putString("lpDimStyleDimDec", "0.00");
		if (DimDec == 3) editor.putString("lpDimStyleDimDec", "0.000");
		editor.putString("etDimStyleTextOffset",Float.toString(DimTextOffset*LineWidthP));
		editor.putString("etDimStyleTextHeight",Float.toString(DimTextHeight*LineWidthP));
		// The aspect is a ratio, so it is stored unscaled.
		editor.putString("etDimStyleTextAspect",Float.toString(DimTextAspect));
		editor.putString("lpDimStyleTextFont",DimTextFont);
		// commit writes synchronously; its success result is ignored.
		editor.commit();
	}

}
