/*
 * Holds the drawing editor's settings as public and private fields, and copies them to and from
 * the app's default SharedPreferences. GetDrawingSettings reads the stored strings, which are in
 * the selected display unit, and divides lengths by DrawingFactor to get internal values.
 * SetDrawingSettings and SetDrawingSettingsFromSettings write them back multiplied by the same
 * factor, so SetDrawingFactor has to run after Unit changes and before any conversion. The
 * GetDefault* methods re-read parts of the preferences and build or reconfigure android Paint
 * objects, some of them shared fields changed in place. The GetCurrent* methods copy the in-memory
 * fields into style objects without reading preferences, and SetOffset, SetRotate and SetMirror
 * record transform points and save them at once.
 */
package com.albetix;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Fields are read and written both directly and through the accessors below. The accessors add no
 * checks or conversions, so a setter can store a code that the preference mapping methods have no
 * string for.
 */
public class DrawingSettings {

	/**
	 * Unit code set by GetDrawingSettings from the lpUnit string: 0 screen, 1 meter, 2 centimeter,
	 * 3 millimeter, 4 inch. Unknown strings map to 1. SetDrawingFactor turns the code into the
	 * conversion factor.
	 */
	public int Unit=1;
	/**
	 * Search and touch radii are plain ints from seekbar keys. They are stored and loaded without
	 * DrawingFactor conversion.
	 */
	public int SearchRadius=15;
	public int TouchRadius=30;
	public boolean TouchCircleOn=true;
	public int TouchCircleColor=Color.RED;
	/**
	 * UndoSteps is changed only through its accessors here. None of the preference load or save
	 * methods in this class read or write it.
	 */
	public int UndoSteps=20;
	public int GripHandleSize=3;
	public int DynLineColor=Color.BLACK;
	/**
	 * The dynamic line width, offset and text height are divided by DrawingFactor on load and
	 * multiplied by it on save. They feed the dynamic paints built further down.
	 */
	public float DynLineWidth=0.25f;
	public float DynLineOffset=50f;
	public float DynTextHeight=25f;
	public boolean FillHatchOn=true;
	public boolean GridOn=true;
	/**
	 * Grid spacing is held in internal units. With Unit 2 (factor 100), a stored "25" loads as
	 * 0.25 and is saved back as "25.0". SetGridFactor and GetGridFactor rescale it in place.
	 */
	public float gridX=0.25f;
	public float gridY=0.25f;
	public float markerSize=0.05f;
	/**
	 * ARGB int. The high byte is the alpha, so grid lines are drawn partly transparent.
	 */
	public int GridLineColor=0xBBDCDCDC;
	public int GridCount=5;
	/**
	 * Help window position code from lpHelpWindow: 0 No, 1 Left, 2 Right, 3 RightUp, 4 LeftUp.
	 * Unknown strings map to 1, while a missing key defaults to "LeftUp" and so gives 4.
	 */
	public int HelpWindowInd=1;
	public int HelpWindowSize=25;
	public float HelpWindowScale=1f;
	public boolean DynamicScreen=true;
	/**
	 * Snap toggles, each round-tripped through a "cbsnap..." boolean key with a default of true.
	 */
	public boolean SnapFirstPnt=true;
	public boolean SnapOrthoPnt=true;
	public boolean SnapEndPnt=true;
	public boolean SnapMidPnt=true;
	public boolean SnapCenterPnt=true;
	public boolean SnapIntersectionPnt=true;
	public boolean SnapTangentPnt=true;
	public boolean SnapPerpendicularPnt=true;
	public boolean SnapPdfPnt=true;
	public boolean SnapGridPnt=true;
	public boolean UseConstructionLine=false;
	public boolean SelectRegion=false;
	public boolean UseGriphandle=true;
	/**
	 * Entity-type selection filters, each stored under a "cbSelect..." boolean key.
	 */
	public boolean SelectAllEntities=true;
	public boolean SelectLine=true;
	public boolean SelectCircle=true;
	public boolean SelectArc=true;
	public boolean SelectText=true;
	public boolean SelectEllipse=true;
	public boolean SelectPolyLine=true;
	public boolean SelectRoom=true;
	public boolean SelectDimension=true;
	public boolean SelectSymbol=true;
	public boolean SelectWall=true;
	public boolean SelectDoor=true;
	public boolean SelectWindow=true;
	public boolean SelectImage=true;
	
	/**
	 * Line pattern index: 0 continuous, 1 dot, 2 dash, 3 dashdot. A value above 0 makes
	 * GetDefaultLinePaint attach a dash path effect.
	 */
	public int LinetypeInd=0;
	public int LinetypeColor=Color.BLACK;
	/**
	 * Fill colour as ARGB with a partial alpha byte. This field's default differs from the
	 * fallback used in GetDefaultLinePaint.
	 */
	public int LinetypeFillColor=0x88FFFF00;
	/**
	 * LinetypeScale is a unitless multiplier. Unlike the widths, it is never divided or multiplied
	 * by DrawingFactor.
	 */
	public float LinetypeScale=1f;
	public float LinetypeWidth=0.25f;
	public boolean LineTypeHatch=false;
	/**
	 * Hatch pattern name, stored and loaded as a raw string with no validation.
	 */
	public String LineTypeHatchType="ANSI31";
	public int LinetypeHatchColor=Color.RED;
	public float LinetypeHatchWidth=0.25f;
	public float LinetypeHatchScale=1f;
	public float LinetypeHatchAngle=0f;
	public boolean LineTypeFill=false;
	public boolean LineTypeFillWithBorder=true;
	
	/**
	 * Wall style fields have the same layout and conversions as the line style fields. They are
	 * packed by GetCurrentWallStyle and refreshed by GetDefaultWallPaint.
	 */
	public int WalltypeInd=0;
	public int WalltypeColor=Color.BLACK;
	public int WalltypeFillColor=0x88FF0000;
	public float WalltypeScale=1f;
	public float WalltypeWidth=0.25f;
	public boolean WallTypeHatch=false;
	public String WallTypeHatchType="ANSI31";
	public int WalltypeHatchColor=Color.RED;
	public float WalltypeHatchWidth=0.25f;
	public float WalltypeHatchScale=1f;
	public float WalltypeHatchAngle=0f;
	public boolean WallTypeFill=true;
	public boolean WallTypeFillWithBorder=true;
	
	/**
	 * Room style fields have the same layout as the line style fields. They are loaded and saved
	 * by GetDrawingSettings and SetDrawingSettings, and packed by GetCurrentRoomStyle.
	 */
	public int RoomtypeInd=0;
	public int RoomtypeColor=Color.BLACK;
	public int RoomtypeFillColor=0x88FFFF00;
	public float RoomtypeScale=1f;
	public float RoomtypeWidth=0.25f;
	public boolean RoomTypeHatch=false;
	public String RoomTypeHatchType="ANSI31";
	public int RoomtypeHatchColor=Color.RED;
	public float RoomtypeHatchWidth=0.25f;
	public float RoomtypeHatchScale=1f;
	public float RoomtypeHatchAngle=0f;
	public boolean RoomTypeFill=true;
	public boolean RoomTypeFillWithBorder=true;
	
	/**
	 * Room label text settings. The height and the distance are lengths converted by
	 * DrawingFactor; the aspect is unitless.
	 */
	public int RoomTextEntColor=Color.BLACK;
	public float RoomTextEntHeight=0.2f;
	public float RoomTextEntAspect=1f;
	public String RoomTextEntFont="bold";
	public boolean RoomTextEntFilled=true;
	public float RoomTextDistance=0.1f;
	
	/**
	 * Default text entity settings. GetDefaultTextPaint refreshes the colour, aspect, height,
	 * filled flag and font from preferences.
	 */
	public int TextEntColor=Color.BLACK;
	public float TextEntHeight=0.2f;
	public float TextEntAspect=1f;
	public String TextEntFont="bold";
	public boolean TextEntFilled=true;
	
	/**
	 * Dimension style fields are private. They are filled by GetDrawingSettings or
	 * GetDefaultDimensionPaint and leave the class only through the DimensionStyle objects built
	 * here. Lengths are kept in internal units.
	 */
	private int DimStyleColor=Color.BLACK;
	private int DimStyleTextColor=Color.BLACK;
	private int DimStyleDelimiterColor=Color.RED;
	private float DimStyleLineWidth=0.25f;
	private float DimStyleDimExo1=0.125f;
	private float DimStyleDimExo2=0.125f;
	private float DimStyleDimExe=0.4f;
	private boolean DimStyleDimFixLOn=false;
	private float DimStyleDimFixL=0.4f;
	private float DimStyleDimOvr=0.1f;
	/**
	 * Terminator codes for each dimension end: 0 None, 1 Slash, 2 Circle, 3 Arrow. Unknown strings
	 * map to 0.
	 */
	private int DimStyleDimBlk1=3;
	private int DimStyleDimBlk2=3;
	private float DimStyleDimAsz=0.1f;
	private boolean DimStyleDimSeperatorDot=true;
	/**
	 * Decimal places for dimension text, from 0 to 3, parsed from the patterns "0" to "0.000".
	 */
	private int DimStyleDimDec=3;
	public float DimStyleTextOffset=0.05f;
	public float DimStyleTextHeight=0.2f;
	public float DimStyleTextAspect=1f;
	public String DimStyleTextFont="Bold";
	public boolean DimensionRadial=false;

	/**
	 * Wall thickness and height are lengths converted by DrawingFactor. GetDefaultLinePaint and
	 * GetDefaultWallPaint also refresh them.
	 */
	public float WallWidth=0.24f;
	public float WallHeight=2.75f;
	/**
	 * Wall alignment: -1 Left, 1 Right, 0 Center. Save compares it exactly against these three
	 * floats.
	 */
	public float WallCenter=-1.0f;
	
	/**
	 * CloudSeglen is a length converted by DrawingFactor. CloudBulge is stored unconverted.
	 */
	public float CloudSeglen=0.2f;
	public float CloudBulge=0.5f;
	
	/**
	 * Move/copy parameters. The points and offsets are internal-unit lengths that SetOffset fills
	 * from two picked points.
	 */
	public boolean MoveCopyEntCopy=false;
	public boolean MoveCopyUseOffset=false;
	public float MoveCopyStartPointX=0f;
	public float MoveCopyStartPointY=0f;
	public float MoveCopyOffsetX=0f;
	public float MoveCopyOffsetY=0f;
	/**
	 * Rotate/copy parameters. RotateCopyAngle is in degrees and is not converted by DrawingFactor;
	 * the centre and end point coordinates are.
	 */
	public boolean RotateCopyEntCopy=false;
	public boolean RotateCopyUseSettings=false;
	public float RotateCopyCenterX=0f;
	public float RotateCopyCenterY=0f;
	public float RotateCopyAngle=0f;
	public float RotateCopyEndPointX=0f;
	public float RotateCopyEndPointY=0f;
	/**
	 * Mirror/copy axis, given by a start point and an end point in internal units. SetMirror fills
	 * it.
	 */
	public boolean MirrorCopyEntCopy=false;
	public boolean MirrorCopyUseSettings=false;
	public float MirrorCopyStartPointX=0f;
	public float MirrorCopyStartPointY=0f;
	public float MirrorCopyEndPointX=0f;
	public float MirrorCopyEndPointY=0f;
	
	/**
	 * Symbol insertion settings. The position is converted by DrawingFactor; the scales and
	 * rotation are not.
	 */
	public boolean SymbolPlaceScreen=false;
	public float SymbolPlaceX=0f;
	public float SymbolPlaceY=0f;
	public float SymbolScaleX=1f;
	public float SymbolScaleY=1f;
	public float SymbolRotation=0f;
	
	/**
	 * Conversion factor between the stored display unit and internal values: stored = internal ×
	 * DrawingFactor. SetDrawingFactor recomputes it from Unit.
	 */
	public float DrawingFactor=1f;
	
    /**
     * The paints are transient, so Java serialization of this object skips them. Several methods
     * reconfigure these same instances, which affects every holder of the reference.
     */
    public transient Paint mLinePaint=new Paint();
    public transient Paint mTextPaint=new Paint();
    public transient Paint mGridPaint=new Paint();
    public transient Paint mDynamicPaint=new Paint();
    public transient Paint mDynamicTextPaint=new Paint();
	
    /**
     * Sets base paint styles. mTextPaint is left with Paint defaults until GetDefaultTextPaint
     * replaces it.
     */
    public DrawingSettings() {
    	
    	// Initial line paint. GetDefaultLinePaint later replaces this object with a new Paint.
    	mLinePaint.setAntiAlias(true);
    	mLinePaint.setColor(Color.BLUE);
    	mLinePaint.setStyle(Paint.Style.STROKE);
    	mLinePaint.setStrokeJoin(Paint.Join.MITER);
    	mLinePaint.setStrokeWidth(0.25f);

    	// Initial grid paint. GetDefaultGridPaint later reconfigures this same object in place.
    	mGridPaint.setAntiAlias(true);
    	mGridPaint.setColor(Color.argb(255, 220, 220, 220));
    	mGridPaint.setStyle(Paint.Style.STROKE);
    	mGridPaint.setStrokeJoin(Paint.Join.MITER);
    	mGridPaint.setStrokeWidth(1.0f);

    	// The dynamic paints start as opaque black, 1-pixel strokes. GetDefaultDynamicPaint and
    	// GetDefaultDynamicTextPaint overwrite their colour and width from the Dyn* fields.
    	mDynamicPaint.setAntiAlias(true);
    	mDynamicPaint.setColor(Color.argb(255, 0, 0, 0));
    	mDynamicPaint.setStyle(Paint.Style.STROKE);
    	mDynamicPaint.setStrokeJoin(Paint.Join.MITER);
    	mDynamicPaint.setStrokeWidth(1.0f);

    	mDynamicTextPaint.setAntiAlias(true);
    	mDynamicTextPaint.setColor(Color.argb(255, 0, 0, 0));
    	mDynamicTextPaint.setStyle(Paint.Style.STROKE);
    	mDynamicTextPaint.setStrokeJoin(Paint.Join.MITER);
    	mDynamicTextPaint.setStrokeWidth(1.0f);

    }

	public int getUnit() {
		return Unit;
	}

	public void setUnit(int unit) {
		Unit = unit;
	}
	
	public int getSearchRadius() {
		return SearchRadius;
	}
	
	public void setSearchRadius(int searchRadius) {
		SearchRadius = searchRadius;
	}

	public int getTouchRadius() {
		return TouchRadius;
	}
	
	public void setTouchRadius(int touchRadius) {
		TouchRadius = touchRadius;
	}
	
	public boolean isTouchCircleOn() {
		return TouchCircleOn;
	}
	
	public void setTouchCircleOn(boolean touchCircleOn) {
		TouchCircleOn = touchCircleOn;
	}

	public int getTouchCircleColor() {
		return TouchCircleColor;
	}
	
	public void setTouchCircleColor(int touchCircleColor) {
		TouchCircleColor = touchCircleColor;
	}

	public int getDynLineColor() {
		return DynLineColor;
	}
	
	/**
	 * Despite its name, this writes DynLineColor, exactly like setDynLineColor.
	 */
	public void setLineColor(int lineColor) {
		DynLineColor = lineColor;
	}

	public int getUndoSteps() {
		return UndoSteps;
	}
	
	public void setUndoSteps(int undoSteps) {
		UndoSteps = undoSteps;
	}

	public void setDynLineColor(int dynLineColor) {
		DynLineColor = dynLineColor;
	}

	public boolean isGridOn() {
		return GridOn;
	}

	public void setGridOn(boolean gridOn) {
		GridOn = gridOn;
	}

	public float getGridX() {
		return gridX;
	}

	public void setGridX(float gridX) {
		this.gridX = gridX;
	}

	public float getGridY() {
		return gridY;
	}

	public void setGridY(float gridY) {
		this.gridY = gridY;
	}

	public float getMarkerSize() {
		return markerSize;
	}

	public void setMarkerSize(float markerSize) {
		this.markerSize = markerSize;
	}

	public int getGridLineColor() {
		return GridLineColor;
	}

	public void setGridLineColor(int gridLineColor) {
		GridLineColor = gridLineColor;
	}

	public int getGridCount() {
		return GridCount;
	}

	public void setGridCount(int gridCount) {
		GridCount = gridCount;
	}

	public int getHelpWindowInd() {
		return HelpWindowInd;
	}

	public void setHelpWindowInd(int helpWindowInd) {
		HelpWindowInd = helpWindowInd;
	}

	public int getHelpWindowSize() {
		return HelpWindowSize;
	}

	public void setHelpWindowSize(int helpWindowSize) {
		HelpWindowSize = helpWindowSize;
	}

	public float getHelpWindowScale() {
		return HelpWindowScale;
	}

	public void setHelpWindowScale(float helpWindowScale) {
		HelpWindowScale = helpWindowScale;
	}

	public boolean isSnapOrthoPnt() {
		return SnapOrthoPnt;
	}

	public void setSnapOrthoPnt(boolean snapOrthoPnt) {
		SnapOrthoPnt = snapOrthoPnt;
	}

	public boolean isSnapFirstPnt() {
		return SnapFirstPnt;
	}

	public void setSnapFirstPnt(boolean snapFirstPnt) {
		SnapFirstPnt = snapFirstPnt;
	}

	public boolean isSnapEndPnt() {
		return SnapEndPnt;
	}

	public void setSnapEndPnt(boolean snapEndPnt) {
		SnapEndPnt = snapEndPnt;
	}

	public boolean isSnapMidPnt() {
		return SnapMidPnt;
	}

	public void setSnapMidPnt(boolean snapMidPnt) {
		SnapMidPnt = snapMidPnt;
	}

	public boolean isSnapCenterPnt() {
		return SnapCenterPnt;
	}

	public void setSnapCenterPnt(boolean snapCenterPnt) {
		SnapCenterPnt = snapCenterPnt;
	}

	public boolean isSnapIntersectionPnt() {
		return SnapIntersectionPnt;
	}

	public void setSnapIntersectionPnt(boolean snapIntersectionPnt) {
		SnapIntersectionPnt = snapIntersectionPnt;
	}

	public boolean isSnapTangentPnt() {
		return SnapTangentPnt;
	}

	public boolean isSnapPerpendicularPnt() {
		return SnapPerpendicularPnt;
	}

	public boolean isSnapPdfPnt() {
		return SnapPdfPnt;
	}

	public void setSnapPdfPnt(boolean snapPdfPnt) {
		SnapPdfPnt = snapPdfPnt;
	}

	public boolean isSnapGridPnt() {
		return SnapGridPnt;
	}

	public void setSnapGridPnt(boolean snapGridPnt) {
		SnapGridPnt = snapGridPnt;
	}

	public boolean isUseConstructionLine() {
		return UseConstructionLine;
	}

	public void setUseConstructionLine(boolean useConstructionLine) {
		UseConstructionLine = useConstructionLine;
	}

	/**
	 * Returns the live field, so changes the caller makes to the paint show up in later draws that
	 * use this settings object.
	 */
	public Paint getmLinePaint() {
		return mLinePaint;
	}

	/**
	 * Replacing the reference here is undone the next time GetDefaultLinePaint runs, because that
	 * method assigns a new Paint to the field.
	 */
	public void setmLinePaint(Paint mLinePaint) {
		this.mLinePaint = mLinePaint;
	}

	public Paint getmGridPaint() {
		return mGridPaint;
	}

	/**
	 * GetDrawingSettings, SetDrawingSettings and SetDrawingSettingsFromSettings all reassign
	 * mGridPaint to the return value of GetDefaultGridPaint. That method changes the current
	 * object, so a paint passed in here is kept but restyled.
	 */
	public void setmGridPaint(Paint mGridPaint) {
		this.mGridPaint = mGridPaint;
	}

	public int getLinetypeInd() {
		return LinetypeInd;
	}

	public void setLinetypeInd(int linetypeInd) {
		LinetypeInd = linetypeInd;
	}

	public int getLinetypeFillColor() {
		return LinetypeFillColor;
	}

	public void setLinetypeFillColor(int linetypeFillColor) {
		LinetypeFillColor = linetypeFillColor;
	}

	public int getLinetypeColor() {
		return LinetypeColor;
	}

	public void setLinetypeColor(int linetypeColor) {
		LinetypeColor = linetypeColor;
	}

	public float getLinetypeScale() {
		return LinetypeScale;
	}

	public void setLinetypeScale(float linetypeScale) {
		LinetypeScale = linetypeScale;
	}

	public float getLinetypeWidth() {
		return LinetypeWidth;
	}

	public void setLinetypeWidth(float linetypeWidth) {
		LinetypeWidth = linetypeWidth;
	}

	public float getLinetypeHatchWidth() {
		return LinetypeHatchWidth;
	}

	public void setLinetypeHatchWidth(float linetypeHatchWidth) {
		LinetypeHatchWidth = linetypeHatchWidth;
	}

	public float getDrawingFactor() {
		return DrawingFactor;
	}

	public void setDrawingFactor(float drawingFactor) {
		DrawingFactor = drawingFactor;
	}

	
	/**
	 * Loads the settings from the default SharedPreferences into the fields. Unit is read first
	 * and the factor recomputed before any length is divided, so the conversions use the newly
	 * selected unit. A stored string that Float.parseFloat cannot read throws
	 * NumberFormatException, leaving the fields read so far updated and the rest unchanged.
	 */
	public void GetDrawingSettings(Context context){
	
		SharedPreferences preferences;
		// The same default preference file is read and written by each method here, so loads and
		// saves here always stay in step with one another.
		preferences=PreferenceManager.getDefaultSharedPreferences(context);

		// Ints and booleans are read with typed getters. A key stored with a different type makes
		// SharedPreferences throw ClassCastException.
		TouchCircleOn=preferences.getBoolean("cbTouchCircleOn", true);
		TouchRadius=preferences.getInt("sbTouchCircelRadius", 30);
		TouchCircleColor=preferences.getInt("TouchCircelColor", Color.RED);
		SearchRadius=preferences.getInt("sbSearchRadius", 15);
		GripHandleSize=preferences.getInt("sbGripHandleSize", 3);

		// Units are stored as names, not codes, and are mapped back to Unit codes below. A missing
		// key gives "meter", which is code 1.
		String lpUnit=preferences.getString("lpUnit", "meter");

		if (lpUnit.equals("screen"))
			Unit=0;
		else if (lpUnit.equals("meter"))
			Unit=1;
		else if (lpUnit.equals("centimeter"))
			Unit=2;
		else if (lpUnit.equals("millimeter"))
			Unit=3;
		else if (lpUnit.equals("inch"))
			Unit=4;
		else 
			Unit=1;
		// Has to run right after Unit is set. Every division below uses the new factor, and a
		// stale factor would scale all lengths by the previous unit.
		SetDrawingFactor();
		DynLineColor=preferences.getInt("DynamicLineColor", Color.BLACK);
		// Float.parseFloat accepts a trailing f, so defaults such as "0.25f" parse. A missing key
		// is treated as already in the display unit: with millimeters, "0.25f" becomes 0.00025.
		DynLineWidth=(float)Float.parseFloat(preferences.getString("etDynamicLineWidth", "0.25f"))/DrawingFactor;		
		DynLineOffset=(float)Float.parseFloat(preferences.getString("etDynamicLineOffset", "50f"))/DrawingFactor;
		DynTextHeight=(float)Float.parseFloat(preferences.getString("etDynamicTextHeight", "25f"))/DrawingFactor;
		FillHatchOn=preferences.getBoolean("cbFillHatchOn", true);
		GridOn=preferences.getBoolean("cbGridOn", true);
		// Example with centimeters (factor 100): etGridX "25.0" loads as 25.0 / 100 = 0.25.
		gridX=(float)Float.parseFloat(preferences.getString("etGridX", "0.25f"))/DrawingFactor;
		gridY=(float)Float.parseFloat(preferences.getString("etGridY", "0.25f"))/DrawingFactor;
		markerSize=(float)Float.parseFloat(preferences.getString("etMarkerSize", "0.05f"))/DrawingFactor;
		GridLineColor=preferences.getInt("GridLineColor", 0xBBDCDCDC);
		DynamicScreen=preferences.getBoolean("cbDynamicScreen", true);
		SnapOrthoPnt=preferences.getBoolean("cbsnapOrthoPnt", true);
		SnapFirstPnt=preferences.getBoolean("cbsnapFirstPnt", true);
		SnapEndPnt=preferences.getBoolean("cbsnapEndPnt", true);
		SnapMidPnt=preferences.getBoolean("cbsnapMidPnt", true);
		SnapCenterPnt=preferences.getBoolean("cbsnapCenterPnt", true);
		SnapIntersectionPnt=preferences.getBoolean("cbsnapIntersectionPnt", true);
		SnapTangentPnt=preferences.getBoolean("cbsnapTangentPnt", true);
		SnapPerpendicularPnt=preferences.getBoolean("cbsnapPerpendicularPnt", true);
		SnapPdfPnt=preferences.getBoolean("cbsnapPdfPnt", true);
		SnapGridPnt=preferences.getBoolean("cbsnapGridPnt", true);
		UseConstructionLine=preferences.getBoolean("cbUseConstructionLine", false);
		SelectRegion=preferences.getBoolean("cbselectRegion", false);
		UseGriphandle=preferences.getBoolean("cbUseGripHandle", true);
		SelectAllEntities=preferences.getBoolean("cbSelectAllEntities", true);
		SelectLine=preferences.getBoolean("cbSelectLine", true);
		SelectCircle=preferences.getBoolean("cbSelectCircle", true);
		SelectArc=preferences.getBoolean("cbSelectArc", true);
		SelectEllipse=preferences.getBoolean("cbSelectEllipse", true);
		SelectText=preferences.getBoolean("cbSelectText", true);
		SelectPolyLine=preferences.getBoolean("cbSelectPolyLine", true);
		SelectRoom=preferences.getBoolean("cbSelectRoom", true);
		SelectDimension=preferences.getBoolean("cbSelectDimension", true);
		SelectSymbol=preferences.getBoolean("cbSelectSymbol", true);
		SelectWall=preferences.getBoolean("cbSelectWall", true);
		SelectDoor=preferences.getBoolean("cbSelectDoor", true);
		SelectWindow=preferences.getBoolean("cbSelectWindow", true);
		SelectImage=preferences.getBoolean("cbSelectImage", true);
		
		// The fallback for a missing key ("LeftUp", code 4) differs from the fallback for an
		// unrecognised string (code 1).
		String lpHelpwindow=preferences.getString("lpHelpWindow", "LeftUp");
		if (lpHelpwindow.equals("No"))
			HelpWindowInd=0;
		else if (lpHelpwindow.equals("Left"))
			HelpWindowInd=1;
		else if (lpHelpwindow.equals("Right"))
			HelpWindowInd=2;
		else if (lpHelpwindow.equals("RightUp"))
			HelpWindowInd=3;
		else if (lpHelpwindow.equals("LeftUp"))
			HelpWindowInd=4;
		else 
			HelpWindowInd=1;
		
		HelpWindowSize=preferences.getInt("etHelpWinSize", 25);
		
		// Pattern names map to indices 0 to 3. Anything else, including a missing key, falls back
		// to continuous.
		String lpLinetype=preferences.getString("lpLinetype","continuous");
		if (lpLinetype.equals("continuous"))
			LinetypeInd=0; 
		else if (lpLinetype.equals("dot"))
			LinetypeInd=1;
		else if (lpLinetype.equals("dash"))
			LinetypeInd=2;
		else if (lpLinetype.equals("dashdot"))
			LinetypeInd=3;
		else
			LinetypeInd=0;
		LinetypeColor=preferences.getInt("LinetypeColor", Color.BLACK);
		LinetypeFillColor=preferences.getInt("LinetypeFillColor", 0x88FFFF00);
		// Scales and angles are read as-is. Only length values pass through DrawingFactor.
		LinetypeScale=Float.parseFloat(preferences.getString("etLinetypeScale", "1.0f"));
		LinetypeWidth=(float)Float.parseFloat(preferences.getString("etLinetypeWidth", "0.25f"))/DrawingFactor;
		LineTypeHatch=preferences.getBoolean("cbLineTypeHatch", false);
		// Hatch type names are copied as strings with no check against a known list.
		LineTypeHatchType=preferences.getString("lpHatchtype","ANSI31");
		LinetypeHatchColor=preferences.getInt("LineTypeHatchColor", Color.RED);
		LinetypeHatchWidth=(float)Float.parseFloat(preferences.getString("etLinetypeHatchWidth", "0.25f"))/DrawingFactor;
		LinetypeHatchScale=Float.parseFloat(preferences.getString("etLineTypeHatchScale", "1.0f"));
		LinetypeHatchAngle=Float.parseFloat(preferences.getString("etLineTypeHatchAngle", "0.0f"));
		LineTypeFill=preferences.getBoolean("cbLineTypeFill", false);
		LineTypeFillWithBorder=preferences.getBoolean("cbLineTypeFillWithBorder", false);
		
		// Wall pattern mapping is the same as the line pattern mapping, with its own keys.
		String lpWalltype=preferences.getString("lpWalltype", "continuous");
		if (lpWalltype.equals("continuous"))
			WalltypeInd=0; 
		else if (lpWalltype.equals("dot"))
			WalltypeInd=1;
		else if (lpWalltype.equals("dash"))
			WalltypeInd=2;
		else if (lpWalltype.equals("dashdot"))
			WalltypeInd=3;
		else
			WalltypeInd=0;
		WalltypeColor=preferences.getInt("WalltypeColor", Color.BLACK);
		WalltypeFillColor=preferences.getInt("WalltypeFillColor", 0x88FF0000);
		WalltypeScale=Float.parseFloat(preferences.getString("etWalltypeScale", "1.0f"));
		WalltypeWidth=(float)Float.parseFloat(preferences.getString("etWalltypeWidth", "0.25f"))/DrawingFactor;
		WallTypeHatch=preferences.getBoolean("cbWallTypeHatch", false);
		WallTypeHatchType=preferences.getString("lpWallHatchtype","ANSI31");
		WalltypeHatchColor=preferences.getInt("WallTypeHatchColor", Color.RED);
		WalltypeHatchWidth=(float)Float.parseFloat(preferences.getString("etWalltypeHatchWidth", "0.25f"))/DrawingFactor;
		WalltypeHatchScale=Float.parseFloat(preferences.getString("etWallTypeHatchScale", "1.0f"));
		WalltypeHatchAngle=Float.parseFloat(preferences.getString("etWallTypeHatchAngle", "0.0f"));
		WallTypeFill=preferences.getBoolean("cbWallTypeFill", true);
		WallTypeFillWithBorder=preferences.getBoolean("cbWallTypeFillWithBorder", false);

		// Room pattern mapping is the same as the line pattern mapping, with its own keys.
		String lpRoomtype=preferences.getString("lpRoomtype", "continuous");
		if (lpRoomtype.equals("continuous"))
			RoomtypeInd=0; 
		else if (lpRoomtype.equals("dot"))
			RoomtypeInd=1;
		else if (lpRoomtype.equals("dash"))
			RoomtypeInd=2;
		else if (lpRoomtype.equals("dashdot"))
			RoomtypeInd=3;
		else
			RoomtypeInd=0;
		RoomtypeColor=preferences.getInt("RoomtypeColor", Color.BLACK);
		RoomtypeFillColor=preferences.getInt("RoomtypeFillColor", 0x88FFFF00);
		RoomtypeScale=Float.parseFloat(preferences.getString("etRoomtypeScale", "1.0f"));
		RoomtypeWidth=(float)Float.parseFloat(preferences.getString("etRoomtypeWidth", "0.25f"))/DrawingFactor;
		RoomTypeHatch=preferences.getBoolean("cbRoomTypeHatch", false);
		RoomTypeHatchType=preferences.getString("lpRoomHatchtype","ANSI31");
		RoomtypeHatchColor=preferences.getInt("RoomTypeHatchColor", Color.RED);
		RoomtypeHatchWidth=(float)Float.parseFloat(preferences.getString("etRoomtypeHatchWidth", "0.25f"))/DrawingFactor;
		RoomtypeHatchScale=Float.parseFloat(preferences.getString("etRoomTypeHatchScale", "1.0f"));
		RoomtypeHatchAngle=Float.parseFloat(preferences.getString("etRoomTypeHatchAngle", "0.0f"));
		RoomTypeFill=preferences.getBoolean("cbRoomTypeFill", true);
		RoomTypeFillWithBorder=preferences.getBoolean("cbRoomTypeFillWithBorder", false);

		// Room label height and distance are lengths and are divided by the factor; the aspect
		// ratio is not.
		RoomTextEntColor=preferences.getInt("RoomTextEntColor", Color.BLACK);
		RoomTextEntHeight=Float.parseFloat(preferences.getString("etRoomTextEntHeight", "0.2f"))/DrawingFactor;
		RoomTextEntAspect=Float.parseFloat(preferences.getString("etRoomTextEntAspect", "1.0f"));
		RoomTextEntFont=preferences.getString("lpFont","Bold");
		RoomTextEntFilled=preferences.getBoolean("cbRoomTextEntFilled", true);
		RoomTextDistance=(float)Float.parseFloat(preferences.getString("etRoomTextDistance", "0.1f"))/DrawingFactor;
		
		TextEntColor=preferences.getInt("TextEntColor", Color.BLACK);
		TextEntHeight=Float.parseFloat(preferences.getString("etTextEntHeight", "0.2f"))/DrawingFactor;
		TextEntAspect=Float.parseFloat(preferences.getString("etTextEntAspect", "1.0f"));
		TextEntFont=preferences.getString("lpFont","Bold");
		TextEntFilled=preferences.getBoolean("cbTextEntFilled", true);
		
		// DimensionRadial is a plain boolean, stored under its own key.
		DimensionRadial=preferences.getBoolean("cbDimensionRadial", false);
		
		// Move/copy points and offsets are lengths, so they are divided by the factor like the
		// other coordinates.
		MoveCopyEntCopy=preferences.getBoolean("cbMoveCopyEntCopy", false);
		MoveCopyUseOffset=preferences.getBoolean("cbMoveCopyUseOffset", false);
		MoveCopyStartPointX=(float)Float.parseFloat(preferences.getString("etMoveCopyStartPointX", "0.0f"))/DrawingFactor;
		MoveCopyStartPointY=(float)Float.parseFloat(preferences.getString("etMoveCopyStartPointY", "0.0f"))/DrawingFactor;
		MoveCopyOffsetX=(float)Float.parseFloat(preferences.getString("etMoveCopyOffsetX", "0.0f"))/DrawingFactor;
		MoveCopyOffsetY=(float)Float.parseFloat(preferences.getString("etMoveCopyOffsetY", "0.0f"))/DrawingFactor;
		
		RotateCopyEntCopy=preferences.getBoolean("cbRotateCopyEntCopy", false);
		RotateCopyUseSettings=preferences.getBoolean("cbRotateCopyUseSettings", false);
		RotateCopyCenterX=(float)Float.parseFloat(preferences.getString("etRotateCopyCenterX", "0.0f"))/DrawingFactor;
		RotateCopyCenterY=(float)Float.parseFloat(preferences.getString("etRotateCopyCenterY", "0.0f"))/DrawingFactor;
		// The rotation angle is in degrees and so stays independent of the unit.
		RotateCopyAngle=(float)Float.parseFloat(preferences.getString("etRotateCopyAngle", "0.0f"));
		RotateCopyEndPointX=(float)Float.parseFloat(preferences.getString("etRotateCopyEndPointX", "0.0f"))/DrawingFactor;
		RotateCopyEndPointY=(float)Float.parseFloat(preferences.getString("etRotateCopyEndPointY", "0.0f"))/DrawingFactor;
		
		MirrorCopyEntCopy=preferences.getBoolean("cbMirrorCopyEntCopy", false);
		MirrorCopyUseSettings=preferences.getBoolean("cbMirrorCopyUseSettings", false);
		MirrorCopyStartPointX=(float)Float.parseFloat(preferences.getString("etMirrorCopyStartPointX", "0.0f"))/DrawingFactor;
		MirrorCopyStartPointY=(float)Float.parseFloat(preferences.getString("etMirrorCopyStartPointY", "0.0f"))/DrawingFactor;
		MirrorCopyEndPointX=(float)Float.parseFloat(preferences.getString("etMirrorCopyEndPointX", "0.0f"))/DrawingFactor;
		MirrorCopyEndPointY=(float)Float.parseFloat(preferences.getString("etMirrorCopyEndPointY", "0.0f"))/DrawingFactor;

		SymbolPlaceScreen=preferences.getBoolean("cbSymbolPlaceScreen", false);
		SymbolPlaceX=(float)Float.parseFloat(preferences.getString("etSymbolPlaceX", "0.0f"))/DrawingFactor;
		SymbolPlaceY=(float)Float.parseFloat(preferences.getString("etSymbolPlaceY", "0.0f"))/DrawingFactor;
		// Symbol scales and rotation are unitless. Only the placement coordinates are converted.
		SymbolScaleX=(float)Float.parseFloat(preferences.getString("etSymbolScaleX", "1.0f"));
		SymbolScaleY=(float)Float.parseFloat(preferences.getString("etSymbolScaleY", "1.0f"));
		SymbolRotation=(float)Float.parseFloat(preferences.getString("etSymbolRotation", "0.0f"));
		

		// The same dimension fields are also refreshed by GetDefaultDimensionPaint.
		DimStyleColor=preferences.getInt("DimStyleColor", Color.BLACK);
		DimStyleTextColor=preferences.getInt("DimStyleTextColor", Color.BLACK);
		DimStyleDelimiterColor=preferences.getInt("DimStyleDelimiterColor", Color.RED);
		DimStyleLineWidth=(float)Float.parseFloat(preferences.getString("etDimStyleLineWidth", "0.25f"))/DrawingFactor;
		DimStyleDimExo1=(float)Float.parseFloat(preferences.getString("etDimStyleDimExo1", "0.125f"))/DrawingFactor;
		DimStyleDimExo2=(float)Float.parseFloat(preferences.getString("etDimStyleDimExo2", "0.125f"))/DrawingFactor;
		DimStyleDimExe=(float)Float.parseFloat(preferences.getString("etDimStyleDimExe", "0.4f"))/DrawingFactor;
		DimStyleDimFixLOn=preferences.getBoolean("cbDimStyleDimFixLOn", false);		
		DimStyleDimFixL=(float)Float.parseFloat(preferences.getString("etDimStyleDimFixL", "0.4f"))/DrawingFactor;
		DimStyleDimOvr=(float)Float.parseFloat(preferences.getString("etDimStyleDimOvr", "0.1f"))/DrawingFactor;
		// Terminator names map to codes 0 to 3. Unknown names map to 0 (None).
		String etDimStyleDimBlk1=preferences.getString("lpDimStyleDimBlk1", "Arrow");
		if (etDimStyleDimBlk1.equals("None"))
			DimStyleDimBlk1=0;
		else if (etDimStyleDimBlk1.equals("Slash"))
			DimStyleDimBlk1=1;
		else if (etDimStyleDimBlk1.equals("Circle"))
			DimStyleDimBlk1=2;
		else if (etDimStyleDimBlk1.equals("Arrow"))
			DimStyleDimBlk1=3;
		else
			DimStyleDimBlk1=0;
		String etDimStyleDimBlk2=preferences.getString("lpDimStyleDimBlk2", "Arrow");
		if (etDimStyleDimBlk2.equals("None"))
			DimStyleDimBlk2=0;
		else if (etDimStyleDimBlk2.equals("Slash"))
			DimStyleDimBlk2=1;
		else if (etDimStyleDimBlk2.equals("Circle"))
			DimStyleDimBlk2=2;
		else if (etDimStyleDimBlk2.equals("Arrow"))
			DimStyleDimBlk2=3;
		else
			DimStyleDimBlk2=0;
		DimStyleDimAsz=(float)Float.parseFloat(preferences.getString("etDimStyleDimAsz", "0.1f"))/DrawingFactor;
		DimStyleDimSeperatorDot=preferences.getBoolean("cbDimStyleDimSeperatorDot", true);
		// The decimal-pattern string selects the digit count. This chain has no final else branch.
		String etDimStyleDimDec=preferences.getString("lpDimStyleDimDec", "0.000");
		if (etDimStyleDimDec.equals("0"))
			DimStyleDimDec=0;
		else if (etDimStyleDimDec.equals("0.0"))
			DimStyleDimDec=1;
		else if (etDimStyleDimDec.equals("0.00"))
			DimStyleDimDec=2;
		else if (etDimStyleDimDec.equals("0.000"))
			DimStyleDimDec=3;
		DimStyleTextOffset=(float)Float.parseFloat(preferences.getString("etDimStyleTextOffset", "0.05f"))/DrawingFactor;
		DimStyleTextHeight=(float)Float.parseFloat(preferences.getString("etDimStyleTextHeight", "0.2f"))/DrawingFactor;
		DimStyleTextAspect=Float.parseFloat(preferences.getString("etDimStyleTextAspect", "1.0f"));
		DimStyleTextFont=preferences.getString("lpDimStyleTextFont", "Bold");
		

		// WallHeight is divided by the factor like the other lengths, so it is held in internal
		// units.
		WallWidth=(float)Float.parseFloat(preferences.getString("etWallWidth", "0.24f"))/DrawingFactor;
		WallHeight=(float)Float.parseFloat(preferences.getString("etWallHeight", "2.75f"))/DrawingFactor;
		// Wall alignment is stored as "Left", "Right" or "Center" and mapped to -1, 1 or 0. Other
		// strings give 0.
		String WallCenterString=preferences.getString("lpWallCenter", "-1");
		if (WallCenterString.equals("Left"))
			WallCenter=-1.0f;
		else if (WallCenterString.equals("Right"))
			WallCenter=1.0f;
		else if (WallCenterString.equals("Center"))
			WallCenter=0.0f;
		else 
			WallCenter=0.0f;		
		
		// CloudSeglen is converted by DrawingFactor; CloudBulge is kept as a plain ratio.
		CloudSeglen=(float)Float.parseFloat(preferences.getString("etCloudSeglen", "0.2f"))/DrawingFactor;
		CloudBulge=(float)Float.parseFloat(preferences.getString("etCloudBulge", "0.2f"));
		
		// Reconfigures the existing grid paint with the newly read GridLineColor, so draws holding
		// that reference pick up the colour.
		mGridPaint=GetDefaultGridPaint(context);

	}
	
	/**
	 * Writes the current fields back under the keys GetDrawingSettings reads, multiplying lengths
	 * by DrawingFactor so they are stored in the display unit. All puts go through one editor and
	 * take effect only at the commit at the end.
	 */
	public void SetDrawingSettings(Context context){
		
		SharedPreferences.Editor editor;
		SharedPreferences preferences;
		preferences=PreferenceManager.getDefaultSharedPreferences(context);
		// The editor collects the changes. Nothing reaches the preferences until commit.
		editor=preferences.edit();
		editor.putBoolean("cbTouchCircleOn", TouchCircleOn);
		editor.putInt("sbTouchCircelRadius", TouchRadius);
		editor.putInt("TouchCircelColor", TouchCircleColor);
		editor.putInt("sbSearchRadius", SearchRadius);
		editor.putInt("sbGripHandleSize", GripHandleSize);
		// Only codes 0 to 4 write lpUnit. Any other code leaves the previously stored unit name in
		// place.
		if (Unit==0)
			editor.putString("lpUnit", "screen");
		else if (Unit==1)
			editor.putString("lpUnit", "meter");
		else if (Unit==2)
			editor.putString("lpUnit", "centimeter");
		else if (Unit==3)
			editor.putString("lpUnit", "millimeter");
		else if (Unit==4)
			editor.putString("lpUnit", "inch");
		// Recomputes the factor from Unit before the multiplications below, so the saved strings
		// match the unit name just written.
		SetDrawingFactor();
		editor.putInt("DynamicLineColor", DynLineColor);
		// Example with inches (factor 39.3701): an internal DynLineWidth of 0.01 is written as
		// about "0.393701".
		editor.putString("etDynamicLineWidth", Float.toString(DynLineWidth*DrawingFactor));
		editor.putString("etDynamicLineOffset", Float.toString(DynLineOffset*DrawingFactor));
		editor.putString("etDynamicTextHeight", Float.toString(DynTextHeight*DrawingFactor));
		editor.putBoolean("cbFillHatchOn", FillHatchOn);
		editor.putBoolean("cbGridOn", GridOn);
		editor.putString("etGridX", Float.toString(gridX*DrawingFactor));
		editor.putString("etGridY", Float.toString(gridY*DrawingFactor));
		editor.putString("etMarkerSize", Float.toString(markerSize*DrawingFactor));
		editor.putInt("GridLineColor", GridLineColor);
		editor.putBoolean("cbDynamicScreen", DynamicScreen);
		editor.putBoolean("cbsnapOrthoPnt", SnapOrthoPnt);
		editor.putBoolean("cbsnapFirstPnt", SnapFirstPnt);
		editor.putBoolean("cbsnapEndPnt", SnapEndPnt);
		editor.putBoolean("cbsnapMidPnt", SnapMidPnt);
		editor.putBoolean("cbsnapCenterPnt", SnapCenterPnt);
		editor.putBoolean("cbsnapIntersectionPnt", SnapIntersectionPnt);
		editor.putBoolean("cbsnapTangentPnt", SnapTangentPnt);
		editor.putBoolean("cbsnapPerpendicularPnt", SnapPerpendicularPnt);
		editor.putBoolean("cbsnapPdfPnt", SnapPdfPnt);
		editor.putBoolean("cbsnapGridPnt", SnapGridPnt);
		editor.putBoolean("cbUseConstructionLine", UseConstructionLine);
		editor.putBoolean("cbselectRegion", SelectRegion);
		editor.putBoolean("cbUseGripHandle", UseGriphandle);
		editor.putBoolean("cbSelectAllEntities", SelectAllEntities);
		editor.putBoolean("cbSelectLine", SelectLine);
		editor.putBoolean("cbSelectCircle", SelectCircle);
		editor.putBoolean("cbSelectArc", SelectArc);
		editor.putBoolean("cbSelectEllipse", SelectEllipse);
		editor.putBoolean("cbSelectText", SelectText);
		editor.putBoolean("cbSelectPolyLine", SelectPolyLine);
		editor.putBoolean("cbSelectRoom", SelectRoom);
		editor.putBoolean("cbSelectDimension", SelectDimension);
		editor.putBoolean("cbSelectSymbol", SelectSymbol);
		editor.putBoolean("cbSelectWall", SelectWall);
		editor.putBoolean("cbSelectDoor", SelectDoor);
		editor.putBoolean("cbSelectWindow", SelectWindow);
		editor.putBoolean("cbSelectImage", SelectImage);
		// Codes outside 0 to 4 write nothing here, so the stored help window choice stays
		// unchanged.
		if (HelpWindowInd==0)
			editor.putString("lpHelpWindow", "No");
		else if (HelpWindowInd==1)
			editor.putString("lpHelpWindow", "Left");
		else if (HelpWindowInd==2)
			editor.putString("lpHelpWindow", "Right");
		else if (HelpWindowInd==3)
			editor.putString("lpHelpWindow", "RightUp");
		else if (HelpWindowInd==4)
			editor.putString("lpHelpWindow", "LeftUp");

		editor.putInt("etHelpWinSize", HelpWindowSize);		

		// Linetype codes outside 0 to 3 write nothing here, so the stored pattern name stays
		// unchanged.
		if (LinetypeInd==0)
			editor.putString("lpLinetype", "continuous");
		else if (LinetypeInd==1)
			editor.putString("lpLinetype", "dot");
		else if (LinetypeInd==2)
			editor.putString("lpLinetype", "dash");
		else if (LinetypeInd==3)
			editor.putString("lpLinetype", "dashdot");
		editor.putInt("LinetypeColor", LinetypeColor);
		editor.putInt("LinetypeFillColor", LinetypeFillColor);
		// Scale is written unconverted, matching the load path.
		editor.putString("etLinetypeScale", Float.toString(LinetypeScale));
		editor.putString("etLinetypeWidth", Float.toString(LinetypeWidth*DrawingFactor));
		editor.putBoolean("cbLineTypeHatch", LineTypeHatch);
		editor.putString("lpHatchtype",LineTypeHatchType);
		editor.putInt("LineTypeHatchColor", LinetypeHatchColor);
		editor.putString("etLinetypeHatchWidth", Float.toString(LinetypeHatchWidth*DrawingFactor));
		editor.putString("etLineTypeHatchScale",Float.toString(LinetypeHatchScale) );
		editor.putString("etLineTypeHatchAngle",Float.toString(LinetypeHatchAngle) );
		editor.putBoolean("cbLineTypeFill", LineTypeFill);
		editor.putBoolean("cbLineTypeFillWithBorder", LineTypeFillWithBorder);
		
		if (WalltypeInd==0)
			editor.putString("lpWalltype", "continuous");
		else if (WalltypeInd==1)
			editor.putString("lpWalltype", "dot");
		else if (WalltypeInd==2)
			editor.putString("lpWalltype", "dash");
		else if (WalltypeInd==3)
			editor.putString("lpWalltype", "dashdot");
		editor.putInt("WalltypeColor", WalltypeColor);
		editor.putInt("WalltypeFillColor", WalltypeFillColor);
		editor.putString("etWalltypeScale", Float.toString(WalltypeScale));
		editor.putString("etWalltypeWidth", Float.toString(WalltypeWidth*DrawingFactor));
		editor.putBoolean("cbWallTypeHatch", WallTypeHatch);
		editor.putString("lpWallHatchtype",WallTypeHatchType);
		editor.putInt("WallTypeHatchColor", WalltypeHatchColor);
		editor.putString("etWalltypeHatchWidth", Float.toString(WalltypeHatchWidth*DrawingFactor));
		editor.putString("etWallTypeHatchScale",Float.toString(WalltypeHatchScale) );
		editor.putString("etWallTypeHatchAngle",Float.toString(WalltypeHatchAngle) );
		editor.putBoolean("cbWallTypeFill", WallTypeFill);
		editor.putBoolean("cbWallTypeFillWithBorder",WallTypeFillWithBorder );
		
		if (RoomtypeInd==0)
			editor.putString("lpRoomtype", "continuous");
		else if (RoomtypeInd==1)
			editor.putString("lpRoomtype", "dot");
		else if (RoomtypeInd==2)
			editor.putString("lpRoomtype", "dash");
		else if (RoomtypeInd==3)
			editor.putString("lpRoomtype", "dashdot");
		editor.putInt("RoomtypeColor", RoomtypeColor);
		editor.putInt("RoomtypeFillColor", RoomtypeFillColor);
		editor.putString("etRoomtypeScale", Float.toString(RoomtypeScale));
		editor.putString("etRoomtypeWidth", Float.toString(RoomtypeWidth*DrawingFactor));
		editor.putBoolean("cbRoomTypeHatch", RoomTypeHatch);
		editor.putString("lpRoomHatchtype",RoomTypeHatchType);
		editor.putInt("RoomTypeHatchColor", RoomtypeHatchColor);
		editor.putString("etRoomtypeHatchWidth", Float.toString(RoomtypeHatchWidth*DrawingFactor));
		editor.putString("etRoomTypeHatchScale",Float.toString(RoomtypeHatchScale) );
		editor.putString("etRoomTypeHatchAngle",Float.toString(RoomtypeHatchAngle) );
		editor.putBoolean("cbRoomTypeFill", RoomTypeFill);
		editor.putBoolean("cbRoomTypeFillWithBorder",RoomTypeFillWithBorder );

		editor.putInt("RoomTextEntColor", RoomTextEntColor);
		editor.putString("etRoomTextEntHeight", Float.toString(RoomTextEntHeight*DrawingFactor));
		editor.putString("etRoomTextEntAspect", Float.toString(RoomTextEntAspect));
		editor.putString("lpFont", RoomTextEntFont);
		editor.putBoolean("cbRoomTextEntFilled", RoomTextEntFilled);
		editor.putString("etRoomTextDistance", Float.toString(RoomTextDistance*DrawingFactor));

		editor.putInt("TextEntColor", TextEntColor);
		editor.putString("etTextEntHeight", Float.toString(TextEntHeight*DrawingFactor));
		editor.putString("etTextEntAspect", Float.toString(TextEntAspect));
		editor.putString("lpFont", TextEntFont);
		editor.putBoolean("cbTextEntFilled", TextEntFilled);
		
		editor.putBoolean("cbDimensionRadial", DimensionRadial);
		editor.putBoolean("cbMoveCopyEntCopy", MoveCopyEntCopy);
		editor.putBoolean("cbMoveCopyUseOffset", MoveCopyUseOffset);
		editor.putString("etMoveCopyStartPointX", Float.toString(MoveCopyStartPointX*DrawingFactor));
		editor.putString("etMoveCopyStartPointY", Float.toString(MoveCopyStartPointY*DrawingFactor));
		editor.putString("etMoveCopyOffsetX", Float.toString(MoveCopyOffsetX*DrawingFactor));
		editor.putString("etMoveCopyOffsetY", Float.toString(MoveCopyOffsetY*DrawingFactor));

		editor.putBoolean("cbRotateCopyEntCopy", RotateCopyEntCopy);
		editor.putBoolean("cbRotateCopyUseSettings", RotateCopyUseSettings);
		editor.putString("etRotateCopyCenterX", Float.toString(RotateCopyCenterX*DrawingFactor));
		editor.putString("etRotateCopyCenterY", Float.toString(RotateCopyCenterY*DrawingFactor));
		editor.putString("etRotateCopyAngle", Float.toString(RotateCopyAngle));
		editor.putString("etRotateCopyEndPointX", Float.toString(RotateCopyEndPointX*DrawingFactor));
		editor.putString("etRotateCopyEndPointY", Float.toString(RotateCopyEndPointY*DrawingFactor));

		editor.putBoolean("cbMirrorCopyEntCopy", MirrorCopyEntCopy);
		editor.putBoolean("cbMirrorCopyUseSettings", MirrorCopyUseSettings);
		editor.putString("etMirrorCopyStartPointX", Float.toString(MirrorCopyStartPointX*DrawingFactor));
		editor.putString("etMirrorCopyStartPointY", Float.toString(MirrorCopyStartPointY*DrawingFactor));
		editor.putString("etMirrorCopyEndPointX", Float.toString(MirrorCopyEndPointX*DrawingFactor));
		editor.putString("etMirrorCopyEndPointY", Float.toString(MirrorCopyEndPointY*DrawingFactor));
		
		editor.putBoolean("cbSymbolPlaceScreen", SymbolPlaceScreen);
		editor.putString("etSymbolPlaceX", Float.toString(SymbolPlaceX*DrawingFactor));
		editor.putString("etSymbolPlaceY", Float.toString(SymbolPlaceY*DrawingFactor));
		editor.putString("etSymbolScaleX", Float.toString(SymbolScaleX));
		editor.putString("etSymbolScaleY", Float.toString(SymbolScaleY));
		editor.putString("etSymbolRotation", Float.toString(SymbolRotation));
		
		editor.putInt("DimStyleColor", DimStyleColor);		
		editor.putInt("DimStyleTextColor", DimStyleTextColor);		
		editor.putInt("DimStyleDelimiterColor", DimStyleDelimiterColor);		
		editor.putString("etDimStyleLineWidth", Float.toString(DimStyleLineWidth*DrawingFactor));
		editor.putString("etDimStyleDimExo1", Float.toString(DimStyleDimExo1*DrawingFactor));
		editor.putString("etDimStyleDimExo2", Float.toString(DimStyleDimExo2*DrawingFactor));
		editor.putString("etDimStyleDimExe", Float.toString(DimStyleDimExe*DrawingFactor));
		editor.putString("etDimStyleDimFixL", Float.toString(DimStyleDimFixL*DrawingFactor));
		editor.putBoolean("cbDimStyleDimFixLOn", DimStyleDimFixLOn);
		editor.putString("etDimStyleDimOvr", Float.toString(DimStyleDimOvr*DrawingFactor));
		if (DimStyleDimBlk1==0)
			editor.putString("lpDimStyleDimBlk1", "None");
		else if (DimStyleDimBlk1==1)
			editor.putString("lpDimStyleDimBlk1", "Slash");
		else if (DimStyleDimBlk1==2)
			editor.putString("lpDimStyleDimBlk1", "Circle");
		else if (DimStyleDimBlk1==3)
			editor.putString("lpDimStyleDimBlk1", "Arrow");
		if (DimStyleDimBlk2==0)
			editor.putString("lpDimStyleDimBlk2", "None");
		else if (DimStyleDimBlk2==1)
			editor.putString("lpDimStyleDimBlk2", "Slash");
		else if (DimStyleDimBlk2==2)
			editor.putString("lpDimStyleDimBlk2", "Circle");
		else if (DimStyleDimBlk2==3)
			editor.putString("lpDimStyleDimBlk2", "Arrow");
		editor.putString("etDimStyleDimAsz", Float.toString(DimStyleDimAsz*DrawingFactor));
		editor.putBoolean("cbDimStyleDimSeperatorDot", DimStyleDimSeperatorDot);
		if (DimStyleDimDec==0)
			editor.putString("lpDimStyleDimDec", "0");
		else if (DimStyleDimDec==1)
			editor.putString("lpDimStyleDimDec", "0.0");
		else if (DimStyleDimDec==2)
			editor.putString("lpDimStyleDimDec", "0.00");
		else if (DimStyleDimDec==3)
			editor.putString("lpDimStyleDimDec", "0.000");
		editor.putString("etDimStyleTextOffset", Float.toString(DimStyleTextOffset*DrawingFactor));
		editor.putString("etDimStyleTextHeight", Float.toString(DimStyleTextHeight*DrawingFactor));
		editor.putString("etDimStyleTextAspect", Float.toString(DimStyleTextAspect));
		editor.putString("lpDimStyleTextFont", DimStyleTextFont);
		
		editor.putString("etWallWidth", Float.toString(WallWidth*DrawingFactor));
		editor.putString("etWallHeight", Float.toString(WallHeight*DrawingFactor));
		if (WallCenter==0)
			editor.putString("lpWallCenter", "Center");
		else if (WallCenter==-1)
			editor.putString("lpWallCenter", "Left");
		else if (WallCenter==1)
			editor.putString("lpWallCenter", "Right");		
		
		// Refreshes the shared grid and dynamic paints. GetDefaultGridPaint reads the colour from
		// preferences, while GetDefaultDynamicPaint uses the fields.
		mGridPaint=GetDefaultGridPaint(context);
		mDynamicPaint=GetDefaultDynamicPaint();
		
		editor.putString("etCloudSeglen", Float.toString(CloudSeglen*DrawingFactor));
		editor.putString("etCloudBulge", Float.toString(CloudBulge));
		
		// commit writes the batch to storage synchronously before returning.
		editor.commit();

	}

	/**
	 * Saves another settings object to preferences in that object's unit. This object's Unit is
	 * swapped for the other's so that DrawingFactor matches the other's values during the
	 * conversions, then restored and the factor recomputed. Private fields of the other instance
	 * are reachable because both are DrawingSettings.
	 */
	public void SetDrawingSettingsFromSettings(Context context, DrawingSettings drawingSettings){
		
		SharedPreferences.Editor editor;
		SharedPreferences preferences;
		preferences=PreferenceManager.getDefaultSharedPreferences(context);
		editor=preferences.edit();

		// The unit name comes from the source object, so later reads interpret the stored lengths
		// in the source's unit.
		if (drawingSettings.Unit==0)
			editor.putString("lpUnit", "screen");
		else if (drawingSettings.Unit==1)
			editor.putString("lpUnit", "meter");
		else if (drawingSettings.Unit==2)
			editor.putString("lpUnit", "centimeter");
		else if (drawingSettings.Unit==3)
			editor.putString("lpUnit", "millimeter");
		else if (drawingSettings.Unit==4)
			editor.putString("lpUnit", "inch");
		// Saves this object's own unit so it can be put back after the conversions below.
		int ownUnit=Unit;
		// With the factor now taken from the source's unit, internal values are turned back into
		// that unit's display numbers.
		Unit=drawingSettings.Unit;
		SetDrawingFactor();
		editor.putBoolean("cbFillHatchOn", drawingSettings.FillHatchOn);
		editor.putBoolean("cbGridOn", drawingSettings.GridOn);
		// Example: source Unit 3 (factor 1000) with gridX 0.25 stores "250.0".
		editor.putString("etGridX", Float.toString(drawingSettings.gridX*DrawingFactor));
		editor.putString("etGridY", Float.toString(drawingSettings.gridY*DrawingFactor));
		editor.putString("etMarkerSize", Float.toString(drawingSettings.markerSize*DrawingFactor));

		editor.putBoolean("cbTouchCircleOn", drawingSettings.TouchCircleOn);
		editor.putInt("sbTouchCircelRadius", drawingSettings.TouchRadius);
		editor.putInt("TouchCircelColor", drawingSettings.TouchCircleColor);
		editor.putInt("sbSearchRadius", drawingSettings.SearchRadius);
		editor.putInt("sbGripHandleSize", drawingSettings.GripHandleSize);
		// Writing lpUnit again replaces the earlier put in the same editor with the same value.
		if (drawingSettings.Unit==0)
			editor.putString("lpUnit", "screen");
		else if (drawingSettings.Unit==1)
			editor.putString("lpUnit", "meter");
		else if (drawingSettings.Unit==2)
			editor.putString("lpUnit", "centimeter");
		else if (drawingSettings.Unit==3)
			editor.putString("lpUnit", "millimeter");
		else if (drawingSettings.Unit==4)
			editor.putString("lpUnit", "inch");

		// Recomputed with Unit still set to the source's code, so the factor is unchanged.
		SetDrawingFactor();
		editor.putInt("DynamicLineColor", drawingSettings.DynLineColor);
		editor.putString("etDynamicLineWidth", Float.toString(drawingSettings.DynLineWidth*DrawingFactor));
		editor.putString("etDynamicLineOffset", Float.toString(drawingSettings.DynLineOffset*DrawingFactor));
		editor.putString("etDynamicTextHeight", Float.toString(drawingSettings.DynTextHeight*DrawingFactor));
		editor.putBoolean("cbFillHatchOn", drawingSettings.FillHatchOn);
		editor.putBoolean("cbGridOn", drawingSettings.GridOn);
		editor.putString("etGridX", Float.toString(drawingSettings.gridX*DrawingFactor));
		editor.putString("etGridY", Float.toString(drawingSettings.gridY*DrawingFactor));
		editor.putString("etMarkerSize", Float.toString(drawingSettings.markerSize*DrawingFactor));
		editor.putInt("GridLineColor", drawingSettings.GridLineColor);
		editor.putBoolean("cbDynamicScreen", drawingSettings.DynamicScreen);
		editor.putBoolean("cbsnapOrthoPnt", drawingSettings.SnapOrthoPnt);
		editor.putBoolean("cbsnapFirstPnt", drawingSettings.SnapFirstPnt);
		editor.putBoolean("cbsnapEndPnt", drawingSettings.SnapEndPnt);
		editor.putBoolean("cbsnapMidPnt", drawingSettings.SnapMidPnt);
		editor.putBoolean("cbsnapCenterPnt", drawingSettings.SnapCenterPnt);
		editor.putBoolean("cbsnapIntersectionPnt", drawingSettings.SnapIntersectionPnt);
		editor.putBoolean("cbsnapTangentPnt", drawingSettings.SnapTangentPnt);
		editor.putBoolean("cbsnapPerpendicularPnt", drawingSettings.SnapPerpendicularPnt);
		editor.putBoolean("cbsnapPdfPnt", drawingSettings.SnapPdfPnt);
		editor.putBoolean("cbsnapGridPnt", drawingSettings.SnapGridPnt);
		editor.putBoolean("cbUseConstructionLine", drawingSettings.UseConstructionLine);
		editor.putBoolean("cbselectRegion", drawingSettings.SelectRegion);
		editor.putBoolean("cbUseGripHandle", drawingSettings.UseGriphandle);
		editor.putBoolean("cbSelectAllEntities", drawingSettings.SelectAllEntities);
		editor.putBoolean("cbSelectLine", drawingSettings.SelectLine);
		editor.putBoolean("cbSelectCircle", drawingSettings.SelectCircle);
		editor.putBoolean("cbSelectArc", drawingSettings.SelectArc);
		editor.putBoolean("cbSelectEllipse", drawingSettings.SelectEllipse);
		editor.putBoolean("cbSelectText", drawingSettings.SelectText);
		editor.putBoolean("cbSelectPolyLine", drawingSettings.SelectPolyLine);
		editor.putBoolean("cbSelectRoom", drawingSettings.SelectRoom);
		editor.putBoolean("cbSelectDimension", drawingSettings.SelectDimension);
		editor.putBoolean("cbSelectSymbol", drawingSettings.SelectSymbol);
		editor.putBoolean("cbSelectWall", drawingSettings.SelectWall);
		editor.putBoolean("cbSelectDoor", drawingSettings.SelectDoor);
		editor.putBoolean("cbSelectWindow", drawingSettings.SelectWindow);
		editor.putBoolean("cbSelectImage", drawingSettings.SelectImage);
		
		if (drawingSettings.HelpWindowInd==0)
			editor.putString("lpHelpWindow", "No");
		else if (drawingSettings.HelpWindowInd==1)
			editor.putString("lpHelpWindow", "Left");
		else if (drawingSettings.HelpWindowInd==2)
			editor.putString("lpHelpWindow", "Right");
		else if (drawingSettings.HelpWindowInd==3)
			editor.putString("lpHelpWindow", "RightUp");
		else if (drawingSettings.HelpWindowInd==4)
			editor.putString("lpHelpWindow", "LeftUp");

		editor.putInt("etHelpWinSize", drawingSettings.HelpWindowSize);	
		
		if (drawingSettings.LinetypeInd==0)
			editor.putString("lpLinetype", "continuous");
		else if (drawingSettings.LinetypeInd==1)
			editor.putString("lpLinetype", "dot");
		else if (drawingSettings.LinetypeInd==2)
			editor.putString("lpLinetype", "dash");
		else if (drawingSettings.LinetypeInd==3)
			editor.putString("lpLinetype", "dashdot");
		editor.putInt("LinetypeColor", drawingSettings.LinetypeColor);
		editor.putInt("LinetypeFillColor", drawingSettings.LinetypeFillColor);
		editor.putString("etLinetypeScale", Float.toString(drawingSettings.LinetypeScale));
		editor.putString("etLinetypeWidth", Float.toString(drawingSettings.LinetypeWidth*DrawingFactor));
		editor.putBoolean("cbLineTypeHatch", drawingSettings.LineTypeHatch);
		editor.putString("lpHatchtype",drawingSettings.LineTypeHatchType);
		editor.putInt("LineTypeHatchColor", drawingSettings.LinetypeHatchColor);
		editor.putString("etLinetypeHatchWidth", Float.toString(drawingSettings.LinetypeHatchWidth*DrawingFactor));
		editor.putString("etLineTypeHatchScale",Float.toString(drawingSettings.LinetypeHatchScale) );
		editor.putString("etLineTypeHatchAngle",Float.toString(drawingSettings.LinetypeHatchAngle) );
		editor.putBoolean("cbLineTypeFill", drawingSettings.LineTypeFill);
		editor.putBoolean("cbLineTypeFillWithBorder", drawingSettings.LineTypeFillWithBorder);
		
		if (drawingSettings.WalltypeInd==0)
			editor.putString("lpWalltype", "continuous");
		else if (drawingSettings.WalltypeInd==1)
			editor.putString("lpWalltype", "dot");
		else if (drawingSettings.WalltypeInd==2)
			editor.putString("lpWalltype", "dash");
		else if (drawingSettings.WalltypeInd==3)
			editor.putString("lpWalltype", "dashdot");
		editor.putInt("WalltypeColor", drawingSettings.WalltypeColor);
		editor.putInt("WalltypeFillColor", drawingSettings.WalltypeFillColor);
		editor.putString("etWalltypeScale", Float.toString(drawingSettings.WalltypeScale));
		// Wall widths are converted like the line widths. Scale and angle are not.
		editor.putString("etWalltypeWidth", Float.toString(drawingSettings.WalltypeWidth*DrawingFactor));
		editor.putBoolean("cbWallTypeHatch", drawingSettings.WallTypeHatch);
		editor.putString("lpWallHatchtype",drawingSettings.WallTypeHatchType);
		editor.putInt("WallTypeHatchColor", drawingSettings.WalltypeHatchColor);
		editor.putString("etWalltypeHatchWidth", Float.toString(drawingSettings.WalltypeHatchWidth*DrawingFactor));
		editor.putString("etWallTypeHatchScale",Float.toString(drawingSettings.WalltypeHatchScale) );
		editor.putString("etWallTypeHatchAngle",Float.toString(drawingSettings.WalltypeHatchAngle) );
		editor.putBoolean("cbWallTypeFill",drawingSettings. WallTypeFill);
		editor.putBoolean("cbWallTypeFillWithBorder",drawingSettings.WallTypeFillWithBorder );

		editor.putInt("TextEntColor", drawingSettings.TextEntColor);
		// Text height is multiplied by the factor; aspect, font and the filled flag are copied
		// unchanged.
		editor.putString("etTextEntHeight", Float.toString(drawingSettings.TextEntHeight*DrawingFactor));
		editor.putString("etTextEntAspect", Float.toString(drawingSettings.TextEntAspect));
		editor.putString("lpFont", drawingSettings.TextEntFont);
		editor.putBoolean("cbTextEntFilled", drawingSettings.TextEntFilled);
		editor.putBoolean("cbDimensionRadial", drawingSettings.DimensionRadial);

		editor.putBoolean("cbMoveCopyEntCopy", drawingSettings.MoveCopyEntCopy);
		editor.putBoolean("cbMoveCopyUseOffset", drawingSettings.MoveCopyUseOffset);
		// Move, rotate and mirror points are multiplied by the source's factor; the rotation angle
		// is not.
		editor.putString("etMoveCopyStartPointX", Float.toString(drawingSettings.MoveCopyStartPointX*DrawingFactor));
		editor.putString("etMoveCopyStartPointY", Float.toString(drawingSettings.MoveCopyStartPointY*DrawingFactor));
		editor.putString("etMoveCopyOffsetX", Float.toString(drawingSettings.MoveCopyOffsetX*DrawingFactor));
		editor.putString("etMoveCopyOffsetY", Float.toString(drawingSettings.MoveCopyOffsetY*DrawingFactor));

		editor.putBoolean("cbRotateCopyEntCopy", drawingSettings.RotateCopyEntCopy);
		editor.putBoolean("cbRotateCopyUseSettings", drawingSettings.RotateCopyUseSettings);
		editor.putString("etRotateCopyCenterX", Float.toString(drawingSettings.RotateCopyCenterX*DrawingFactor));
		editor.putString("etRotateCopyCenterY", Float.toString(drawingSettings.RotateCopyCenterY*DrawingFactor));
		editor.putString("etRotateCopyAngle", Float.toString(drawingSettings.RotateCopyAngle));
		editor.putString("etRotateCopyEndPointX", Float.toString(drawingSettings.RotateCopyEndPointX*DrawingFactor));
		editor.putString("etRotateCopyEndPointY", Float.toString(drawingSettings.RotateCopyEndPointY*DrawingFactor));

		editor.putBoolean("cbMirrorCopyEntCopy", drawingSettings.MirrorCopyEntCopy);
		editor.putBoolean("cbMirrorCopyUseSettings", drawingSettings.MirrorCopyUseSettings);
		editor.putString("etMirrorCopyStartPointX", Float.toString(drawingSettings.MirrorCopyStartPointX*DrawingFactor));
		editor.putString("etMirrorCopyStartPointY", Float.toString(drawingSettings.MirrorCopyStartPointY*DrawingFactor));
		editor.putString("etMirrorCopyEndPointX", Float.toString(drawingSettings.MirrorCopyEndPointX*DrawingFactor));
		editor.putString("etMirrorCopyEndPointY", Float.toString(drawingSettings.MirrorCopyEndPointY*DrawingFactor));
		
		editor.putBoolean("cbSymbolPlaceScreen", drawingSettings.SymbolPlaceScreen);
		editor.putString("etSymbolPlaceX", Float.toString(drawingSettings.SymbolPlaceX*DrawingFactor));
		editor.putString("etSymbolPlaceY", Float.toString(drawingSettings.SymbolPlaceY*DrawingFactor));
		editor.putString("etSymbolScaleX", Float.toString(drawingSettings.SymbolScaleX));
		editor.putString("etSymbolScaleY", Float.toString(drawingSettings.SymbolScaleY));
		editor.putString("etSymbolRotation", Float.toString(drawingSettings.SymbolRotation));
		
		editor.putInt("DimStyleColor", drawingSettings.DimStyleColor);		
		editor.putInt("DimStyleTextColor", drawingSettings.DimStyleTextColor);		
		editor.putInt("DimStyleDelimiterColor", drawingSettings.DimStyleDelimiterColor);		
		editor.putString("etDimStyleLineWidth", Float.toString(drawingSettings.DimStyleLineWidth*DrawingFactor));
		editor.putString("etDimStyleDimExo1", Float.toString(drawingSettings.DimStyleDimExo1*DrawingFactor));
		editor.putString("etDimStyleDimExo2", Float.toString(drawingSettings.DimStyleDimExo2*DrawingFactor));
		editor.putString("etDimStyleDimExe", Float.toString(drawingSettings.DimStyleDimExe*DrawingFactor));
		editor.putString("etDimStyleDimFixL", Float.toString(drawingSettings.DimStyleDimFixL*DrawingFactor));
		editor.putBoolean("cbDimStyleDimFixLOn", drawingSettings.DimStyleDimFixLOn);
		editor.putString("etDimStyleDimOvr", Float.toString(drawingSettings.DimStyleDimOvr*DrawingFactor));
		// Terminator codes outside 0 to 3 write nothing for that end, so the stored choice stays
		// unchanged.
		if (drawingSettings.DimStyleDimBlk1==0)
			editor.putString("lpDimStyleDimBlk1", "None");
		else if (drawingSettings.DimStyleDimBlk1==1)
			editor.putString("lpDimStyleDimBlk1", "Slash");
		else if (drawingSettings.DimStyleDimBlk1==2)
			editor.putString("lpDimStyleDimBlk1", "Circle");
		else if (drawingSettings.DimStyleDimBlk1==3)
			editor.putString("lpDimStyleDimBlk1", "Arrow");
		if (drawingSettings.DimStyleDimBlk2==0)
			editor.putString("lpDimStyleDimBlk2", "None");
		else if (drawingSettings.DimStyleDimBlk2==1)
			editor.putString("lpDimStyleDimBlk2", "Slash");
		else if (drawingSettings.DimStyleDimBlk2==2)
			editor.putString("lpDimStyleDimBlk2", "Circle");
		else if (drawingSettings.DimStyleDimBlk2==3)
			editor.putString("lpDimStyleDimBlk2", "Arrow");
		editor.putString("etDimStyleDimAsz", Float.toString(drawingSettings.DimStyleDimAsz*DrawingFactor));
		editor.putBoolean("cbDimStyleDimSeperatorDot", drawingSettings.DimStyleDimSeperatorDot);
		if (drawingSettings.DimStyleDimDec==0)
			editor.putString("lpDimStyleDimDec", "0");
		else if (drawingSettings.DimStyleDimDec==1)
			editor.putString("lpDimStyleDimDec", "0.0");
		else if (drawingSettings.DimStyleDimDec==2)
			editor.putString("lpDimStyleDimDec", "0.00");
		else if (drawingSettings.DimStyleDimDec==3)
			editor.putString("lpDimStyleDimDec", "0.000");
		editor.putString("etDimStyleTextOffset", Float.toString(drawingSettings.DimStyleTextOffset*DrawingFactor));
		editor.putString("etDimStyleTextHeight", Float.toString(drawingSettings.DimStyleTextHeight*DrawingFactor));
		editor.putString("etDimStyleTextAspect", Float.toString(drawingSettings.DimStyleTextAspect));
		editor.putString("lpDimStyleTextFont", drawingSettings.DimStyleTextFont);

		editor.putString("etWallWidth", Float.toString(drawingSettings.WallWidth*DrawingFactor));
		editor.putString("etWallHeight", Float.toString(drawingSettings.WallHeight*DrawingFactor));
		// Exact float comparisons against 0, -1 and 1. Any other value writes nothing here.
		if (drawingSettings.WallCenter==0)
			editor.putString("lpWallCenter", "Center");
		else if (drawingSettings.WallCenter==-1)
			editor.putString("lpWallCenter", "Left");
		else if (drawingSettings.WallCenter==1)
			editor.putString("lpWallCenter", "Right");
		
		editor.putString("etCloudSeglen", Float.toString(drawingSettings.CloudSeglen*DrawingFactor));
		editor.putString("etCloudBulge", Float.toString(drawingSettings.CloudBulge));
		// Puts this object's unit back so that its own internal values are converted with its own
		// factor again.
		Unit=ownUnit;
		SetDrawingFactor();
		
		// Refreshes the shared paints from this object's state, not the source's.
		mGridPaint=GetDefaultGridPaint(context);
		mDynamicPaint=GetDefaultDynamicPaint();
		
		// commit writes the batch to storage synchronously before returning.
		editor.commit();
		
	}
	
	/**
	 * Maps Unit to the number of display units per internal unit: 1 for screen and meter, 100 for
	 * centimeter, 1000 for millimeter, and 39.3701 (inches per meter) for inch. Unknown codes give
	 * 1.
	 */
	public void SetDrawingFactor(){
		
		if (Unit==0){
			DrawingFactor=1;
		}else if(Unit==1){
			DrawingFactor=1;
		}else if(Unit==2){
			DrawingFactor=100;
		}else if(Unit==3){
			DrawingFactor=1000;
		}else if(Unit==4){
			DrawingFactor=39.3701f;
		}else {
			DrawingFactor=1;
		}		
		
	}
	
	/**
	 * Converts the grid spacing from internal units to display units in place. For example, 0.25 ×
	 * 100 = 25 with centimeters. Calling it twice without GetGridFactor scales twice.
	 */
	public void SetGridFactor(){
		
		gridX=gridX*DrawingFactor;
		gridY=gridY*DrawingFactor;
		
	}

	/**
	 * Inverse of SetGridFactor: divides by the current factor, so 25 / 100 = 0.25. It assumes
	 * DrawingFactor has not changed since SetGridFactor ran.
	 */
	public void GetGridFactor(){
		
		gridX=gridX/DrawingFactor;
		gridY=gridY/DrawingFactor;
		
	}
	
    /**
     * Re-reads the line style preferences into the fields and returns a new stroke paint for them,
     * with a dash pattern taken from drawing and scaled by the zoom factor. It also refreshes the
     * wall size and alignment fields as a side effect. The new Paint replaces mLinePaint, so
     * earlier references keep the old one.
     */
    public Paint GetDefaultLinePaint(Context context, Drawing drawing, float zoomfactor){
    	
		SharedPreferences preferences;
		preferences=PreferenceManager.getDefaultSharedPreferences(context);

    	// A new object on each call means path effects from an earlier call do not carry over when
    	// the linetype becomes continuous.
    	mLinePaint = new Paint();
    	mLinePaint.setAntiAlias(true);
		LinetypeColor=preferences.getInt("LinetypeColor", Color.BLACK);
		LinetypeFillColor=preferences.getInt("LinetypeFillColor", 0x88FF0000);
		String lpLinetype=preferences.getString("lpLinetype","continuous");
		if (lpLinetype.equals("continuous"))
			LinetypeInd=0; 
		else if (lpLinetype.equals("dot"))
			LinetypeInd=1;
		else if (lpLinetype.equals("dash"))
			LinetypeInd=2;
		else if (lpLinetype.equals("dashdot"))
			LinetypeInd=3;
		else
			LinetypeInd=0;
		LinetypeScale=Float.parseFloat(preferences.getString("etLinetypeScale", "1.0f"));
		// Divided by the current DrawingFactor, so SetDrawingFactor has to reflect the stored unit
		// before this is called.
		LinetypeWidth=(float)Float.parseFloat(preferences.getString("etLinetypeWidth", "0.25f"))/DrawingFactor;
    	mLinePaint.setColor(LinetypeColor);
		LineTypeHatch=preferences.getBoolean("cbLineTypeHatch", false);
		LineTypeHatchType=preferences.getString("lpHatchtype","ANSI31");
		LinetypeHatchColor=preferences.getInt("LineTypeHatchColor", Color.RED);
		LinetypeHatchWidth=(float)Float.parseFloat(preferences.getString("etLinetypeHatchWidth", "0.25f"))/DrawingFactor;
		LinetypeHatchScale=Float.parseFloat(preferences.getString("etLineTypeHatchScale", "1.0f"));
		LinetypeHatchAngle=Float.parseFloat(preferences.getString("etLineTypeHatchAngle", "0.0f"));
		LineTypeFill=preferences.getBoolean("cbLineTypeFill", false);
    	mLinePaint.setStyle(Paint.Style.STROKE);
		LineTypeFillWithBorder=preferences.getBoolean("cbLineTypeFillWithBorder", false);
    	mLinePaint.setStrokeJoin(Paint.Join.MITER);
    	// Stroke width is four times the internal width. A stored "0.25" in meters gives 0.25 × 4
    	// = 1.0.
    	mLinePaint.setStrokeWidth(LinetypeWidth*4);
    	// Dash spacing grows with both the linetype scale and the current zoom, so the pattern
    	// keeps its size relative to the drawing.
    	if (LinetypeInd>0)
    		mLinePaint.setPathEffect(drawing.CreateDashPathEffect(LinetypeInd, LinetypeScale*zoomfactor));

    	// Refreshes the wall size fields here as well, so wall tools see the current preferences
    	// whenever the line paint is rebuilt.
    	WallWidth=(float)Float.parseFloat(preferences.getString("etWallWidth", "0.24f"))/DrawingFactor;
    	WallHeight=(float)Float.parseFloat(preferences.getString("etWallHeight", "2.75f"))/DrawingFactor;		
		String WallCenterString=preferences.getString("lpWallCenter", "-1");
		if (WallCenterString.equals("Left"))
			WallCenter=-1.0f;
		else if (WallCenterString.equals("Right"))
			WallCenter=1.0f;
		else if (WallCenterString.equals("Center"))
			WallCenter=0.0f;
		else 
			WallCenter=0.0f;		

    	return mLinePaint;
    }

    /**
     * Same steps as GetDefaultLinePaint, but with the wall keys. The result is a local paint and
     * no paint field is replaced.
     */
    public Paint GetDefaultWallPaint(Context context, Drawing drawing, float zoomfactor){
    	
		SharedPreferences preferences;
		preferences=PreferenceManager.getDefaultSharedPreferences(context);

		Paint WtPaint = new Paint();
		WtPaint.setAntiAlias(true);
		WalltypeColor=preferences.getInt("WalltypeColor", Color.BLACK);
		WalltypeFillColor=preferences.getInt("WalltypeFillColor", 0x88FF0000);
		String lpWalltype=preferences.getString("lpWalltype","continuous");
		if (lpWalltype.equals("continuous"))
			WalltypeInd=0; 
		else if (lpWalltype.equals("dot"))
			WalltypeInd=1;
		else if (lpWalltype.equals("dash"))
			WalltypeInd=2;
		else if (lpWalltype.equals("dashdot"))
			WalltypeInd=3;
		else
			WalltypeInd=0;
		WalltypeScale=Float.parseFloat(preferences.getString("etWalltypeScale", "1.0f"));
		WalltypeWidth=(float)Float.parseFloat(preferences.getString("etWalltypeWidth", "0.25f"))/DrawingFactor;
		WtPaint.setColor(WalltypeColor);
		WallTypeHatch=preferences.getBoolean("cbWallTypeHatch", false);
		WallTypeHatchType=preferences.getString("lpWallHatchtype","ANSI31");
		WalltypeHatchColor=preferences.getInt("WallTypeHatchColor", Color.RED);
		WalltypeHatchWidth=(float)Float.parseFloat(preferences.getString("etWalltypeHatchWidth", "0.25f"))/DrawingFactor;
		WalltypeHatchScale=Float.parseFloat(preferences.getString("etWallTypeHatchScale", "1.0f"));
		WalltypeHatchAngle=Float.parseFloat(preferences.getString("etWallTypeHatchAngle", "0.0f"));
		WallTypeFill=preferences.getBoolean("cbWallTypeFill", true);
		WtPaint.setStyle(Paint.Style.STROKE);
		WallTypeFillWithBorder=preferences.getBoolean("cbWallTypeFillWithBorder", false);
		WtPaint.setStrokeJoin(Paint.Join.MITER);
		// Stroke width is four times the internal wall line width, the same rule as for line
		// paints.
		WtPaint.setStrokeWidth(WalltypeWidth*4);
    	if (WalltypeInd>0)
    		WtPaint.setPathEffect(drawing.CreateDashPathEffect(WalltypeInd, WalltypeScale*zoomfactor));    	

    	WallWidth=(float)Float.parseFloat(preferences.getString("etWallWidth", "0.24f"))/DrawingFactor;
    	WallHeight=(float)Float.parseFloat(preferences.getString("etWallHeight", "2.75f"))/DrawingFactor;		
		String WallCenterString=preferences.getString("lpWallCenter", "-1");
		if (WallCenterString.equals("Left"))
			WallCenter=-1.0f;
		else if (WallCenterString.equals("Right"))
			WallCenter=1.0f;
		else if (WallCenterString.equals("Center"))
			WallCenter=0.0f;
		else 
			WallCenter=0.0f;		

    	return WtPaint;
    }
    
    /**
     * Refreshes the text entity fields and builds a new text paint. The text size comes from the
     * zoom alone, zoomfactor × 0.6, so a zoom of 50 gives 30. The stored height is read into
     * TextEntHeight but not applied to the paint.
     */
    public Paint GetDefaultTextPaint(Context context, float zoomfactor){

		SharedPreferences preferences;
		preferences=PreferenceManager.getDefaultSharedPreferences(context);
    	
    	mTextPaint = new Paint();
    	mTextPaint.setAntiAlias(true);
    	TextEntColor=preferences.getInt("TextEntColor", Color.BLACK);
    	TextEntAspect=Float.parseFloat(preferences.getString("etTextEntAspect", "1.0f"));
    	TextEntHeight=(float)Float.parseFloat(preferences.getString("etTextEntHeight", "0.25f"))/DrawingFactor;
    	TextEntFilled=preferences.getBoolean("cbTextEntFilled", true);
    	mTextPaint.setColor(TextEntColor);
    	// A filled text entity is drawn with FILL, otherwise with STROKE, so outline fonts show
    	// only their edges.
    	if (TextEntFilled)
    		mTextPaint.setStyle(Paint.Style.FILL);
    	else
    		mTextPaint.setStyle(Paint.Style.STROKE);
    	mTextPaint.setStrokeJoin(Paint.Join.MITER);
    	mTextPaint.setStrokeWidth(1);
    	mTextPaint.setTextSize(zoomfactor*0.6f);
    	mTextPaint.setTextScaleX(0.8f);
		TextEntFont=preferences.getString("lpFont","Bold");
        // Font names are treated as file names under /system/fonts. If no such file exists the
        // paint keeps the default typeface.
        if (new File("/system/fonts/"+TextEntFont).exists()){
        	Typeface tface = Typeface.createFromFile("/system/fonts/"+TextEntFont);
        	if (tface!=null)
        		mTextPaint.setTypeface(tface);
        }

    	return mTextPaint;
    }

    /**
     * Builds a new text paint much like GetDefaultTextPaint and replaces mTextPaint. The text size
     * again comes from zoomfactor × 0.6.
     */
    public Paint GetDefaultTextPaintFixHeight(Context context, float zoomfactor){

		SharedPreferences preferences;
		preferences=PreferenceManager.getDefaultSharedPreferences(context);
    	
    	mTextPaint = new Paint();
    	mTextPaint.setAntiAlias(true);
    	TextEntColor=preferences.getInt("TextEntColor", Color.BLACK);
    	mTextPaint.setColor(TextEntColor);
    	if (TextEntFilled)
    		mTextPaint.setStyle(Paint.Style.FILL);
    	else
    		mTextPaint.setStyle(Paint.Style.STROKE);
    	TextEntAspect=Float.parseFloat(preferences.getString("etTextEntAspect", "1.0f"));
    	TextEntHeight=(float)Float.parseFloat(preferences.getString("etTextEntHeight", "0.25f"))/DrawingFactor;
    	TextEntFilled=preferences.getBoolean("cbTextEntFilled", true);
    	mTextPaint.setStrokeJoin(Paint.Join.MITER);
    	mTextPaint.setStrokeWidth(1);
    	mTextPaint.setTextSize(zoomfactor*0.6f);
    	mTextPaint.setTextScaleX(0.5f);
		TextEntFont=preferences.getString("lpFont","Bold");
    	// Sets the horizontal text scale again, so the value applied two lines earlier is
    	// overwritten and the paint ends at 0.8.
    	mTextPaint.setTextScaleX(0.8f);
        if (new File("/system/fonts/"+TextEntFont).exists()){
        	Typeface tface = Typeface.createFromFile("/system/fonts/"+TextEntFont);
        	if (tface!=null)
        		mTextPaint.setTypeface(tface);
        }

    	return mTextPaint;
    }

    /**
     * Refreshes the dimension fields from preferences and returns them as a new DimensionStyle.
     * Text height, aspect and offset are refreshed in the fields but not set on this style;
     * GetCurrentDimensionStyle copies those as well.
     */
    public DimensionStyle GetDefaultDimensionPaint(Context context){

    	DimensionStyle DimStyle=new DimensionStyle();

		SharedPreferences preferences;
		preferences=PreferenceManager.getDefaultSharedPreferences(context);
		// Lengths are divided by DrawingFactor here too, so the style holds internal units.
		DimStyleColor=preferences.getInt("DimStyleColor", Color.BLACK);
		DimStyleTextColor=preferences.getInt("DimStyleTextColor", Color.BLACK);
		DimStyleDelimiterColor=preferences.getInt("DimStyleDelimiterColor", Color.RED);
		DimStyleLineWidth=(float)Float.parseFloat(preferences.getString("etDimStyleLineWidth", "0.25f"))/DrawingFactor;
		DimStyleDimExo1=(float)Float.parseFloat(preferences.getString("etDimStyleDimExo1", "0.125f"))/DrawingFactor;
		DimStyleDimExo2=(float)Float.parseFloat(preferences.getString("etDimStyleDimExo2", "0.125f"))/DrawingFactor;
		DimStyleDimExe=(float)Float.parseFloat(preferences.getString("etDimStyleDimExe", "0.4f"))/DrawingFactor;
		DimStyleDimFixLOn=preferences.getBoolean("cbDimStyleDimFixLOn", false);		
		DimStyleDimFixL=(float)Float.parseFloat(preferences.getString("etDimStyleDimFixL", "0.4f"))/DrawingFactor;
		DimStyleDimOvr=(float)Float.parseFloat(preferences.getString("etDimStyleDimOvr", "0.1f"))/DrawingFactor;
		String etDimStyleDimBlk1=preferences.getString("lpDimStyleDimBlk1", "Arrow");
		if (etDimStyleDimBlk1.equals("None"))
			DimStyleDimBlk1=0;
		else if (etDimStyleDimBlk1.equals("Slash"))
			DimStyleDimBlk1=1;
		else if (etDimStyleDimBlk1.equals("Circle"))
			DimStyleDimBlk1=2;
		else if (etDimStyleDimBlk1.equals("Arrow"))
			DimStyleDimBlk1=3;
		else
			DimStyleDimBlk1=0;
		String etDimStyleDimBlk2=preferences.getString("lpDimStyleDimBlk2", "Arrow");
		if (etDimStyleDimBlk2.equals("None"))
			DimStyleDimBlk2=0;
		else if (etDimStyleDimBlk2.equals("Slash"))
			DimStyleDimBlk2=1;
		else if (etDimStyleDimBlk2.equals("Circle"))
			DimStyleDimBlk2=2;
		else if (etDimStyleDimBlk2.equals("Arrow"))
			DimStyleDimBlk2=3;
		else
			DimStyleDimBlk2=0;
		DimStyleDimAsz=(float)Float.parseFloat(preferences.getString("etDimStyleDimAsz", "0.1f"))/DrawingFactor;
		DimStyleDimSeperatorDot=preferences.getBoolean("cbDimStyleDimSeperatorDot", true);
		String etDimStyleDimDec=preferences.getString("lpDimStyleDimDec", "0.000");
		if (etDimStyleDimDec.equals("0"))
			DimStyleDimDec=0;
		else if (etDimStyleDimDec.equals("0.0"))
			DimStyleDimDec=1;
		else if (etDimStyleDimDec.equals("0.00"))
			DimStyleDimDec=2;
		else if (etDimStyleDimDec.equals("0.000"))
			DimStyleDimDec=3;
		DimStyleTextOffset=(float)Float.parseFloat(preferences.getString("etDimStyleTextOffset", "0.05f"))/DrawingFactor;
		DimStyleTextHeight=(float)Float.parseFloat(preferences.getString("etDimStyleTextHeight", "0.2f"))/DrawingFactor;
		DimStyleTextAspect=Float.parseFloat(preferences.getString("etDimStyleTextAspect", "1.0f"));
		DimStyleTextFont=preferences.getString("lpDimStyleTextFont", "Bold");
		
		// The values are copied after every field has been read, so the style reflects one
		// consistent preference snapshot.
		DimStyle.setDimensionColor(DimStyleColor);
		DimStyle.setDimTextColor(DimStyleTextColor);
		DimStyle.setDelimiterColor(DimStyleDelimiterColor);		
		DimStyle.setLineWidth(DimStyleLineWidth);
		DimStyle.setDimExo1(DimStyleDimExo1);
		DimStyle.setDimExo2(DimStyleDimExo2);
		DimStyle.setDimExe(DimStyleDimExe);
		DimStyle.setDimFixLOn(DimStyleDimFixLOn);
		DimStyle.setDimFixL(DimStyleDimFixL);
		DimStyle.setDimOvr(DimStyleDimOvr);
		DimStyle.setDimBlk1(DimStyleDimBlk1);
		DimStyle.setDimBlk2(DimStyleDimBlk2);
		DimStyle.setDimAsz(DimStyleDimAsz);
		DimStyle.setDimSeperatorDot(DimStyleDimSeperatorDot);
		DimStyle.setDimDec(DimStyleDimDec);
		
		return DimStyle;
    }
    
    /**
     * Reconfigures the existing mGridPaint rather than creating a new one, so any draw code
     * holding that reference sees the new colour at once.
     */
    public Paint GetDefaultGridPaint(Context context){
    	
		SharedPreferences preferences;
		preferences=PreferenceManager.getDefaultSharedPreferences(context);
    	
    	mGridPaint.setAntiAlias(true);
    	GridLineColor=preferences.getInt("GridLineColor", 0xBBDCDCDC);
    	mGridPaint.setColor(GridLineColor);
    	mGridPaint.setStyle(Paint.Style.STROKE);
    	mGridPaint.setStrokeJoin(Paint.Join.MITER);
    	// A fixed hairline width of 0.1, independent of the unit and of the width the constructor
    	// set.
    	mGridPaint.setStrokeWidth(0.1f);

    	return mGridPaint;
    }

    /**
     * Restyles the shared mDynamicTextPaint from the current Dyn* fields without reading
     * preferences. The text size is DynTextHeight directly.
     */
    public Paint GetDefaultDynamicTextPaint(){

    	mDynamicTextPaint.setAntiAlias(true);
    	mDynamicTextPaint.setColor(DynLineColor);
    	// FILL_AND_STROKE thickens glyphs by the stroke width, which is four times DynLineWidth.
    	mDynamicTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    	mDynamicTextPaint.setStrokeJoin(Paint.Join.MITER);
    	mDynamicTextPaint.setStrokeWidth(DynLineWidth*4);
    	mDynamicTextPaint.setTextSize(DynTextHeight);

    	return mDynamicTextPaint;
    }

    /**
     * Restyles the shared mDynamicPaint as a dashed guide line from the Dyn* fields. The same
     * object is returned by GetDefaultDynamicMinusPaint, so whichever ran last sets its state.
     */
    public Paint GetDefaultDynamicPaint(){
    
    	mDynamicPaint.setAntiAlias(true);
    	mDynamicPaint.setColor(DynLineColor);
    	mDynamicPaint.setStyle(Paint.Style.STROKE);
    	mDynamicPaint.setStrokeJoin(Paint.Join.MITER);
    	mDynamicPaint.setStrokeWidth(DynLineWidth*4);
    	// The paint's text-scale-X slot is set to DynLineOffset, so the offset value travels with
    	// the paint object.
    	mDynamicPaint.setTextScaleX(DynLineOffset);
		// Dash intervals of 1 on and 2 off, in paint units, give a dotted look for the whole line.
		mDynamicPaint.setPathEffect(new DashPathEffect(new float[]{1, 2}, 0)); 

    	return mDynamicPaint;
    }

    /**
     * Identical to GetDefaultDynamicPaint except that the text-scale-X slot receives the negated
     * offset. For example, an offset of 50 becomes -50.
     */
    public Paint GetDefaultDynamicMinusPaint(){
    
    	mDynamicPaint.setAntiAlias(true);
    	mDynamicPaint.setColor(DynLineColor);
    	mDynamicPaint.setStyle(Paint.Style.STROKE);
    	mDynamicPaint.setStrokeJoin(Paint.Join.MITER);
    	mDynamicPaint.setStrokeWidth(DynLineWidth*4);
    	mDynamicPaint.setTextScaleX(-DynLineOffset);
		mDynamicPaint.setPathEffect(new DashPathEffect(new float[]{1, 2}, 0)); 

    	return mDynamicPaint;
    }

    /**
     * Packs the in-memory line style fields into a new LineStyle without reading preferences, so
     * it reflects the last load or setter call. Width is in internal units.
     */
    public LineStyle GetCurrentLineStyle(){
    	
    	LineStyle LineLayer=new LineStyle();
    	
    	LineLayer.setColor(LinetypeColor);  	
    	LineLayer.setFillColor(LinetypeFillColor);  	
    	LineLayer.setFactor(LinetypeScale);
    	LineLayer.setWidth(LinetypeWidth);
    	LineLayer.setLinetypeind(LinetypeInd);
    	LineLayer.setFilled(LineTypeFill);
    	LineLayer.setFilledWithBorder(LineTypeFillWithBorder);
    	LineLayer.setHatched(LineTypeHatch);
    	LineLayer.setHatchtype(LineTypeHatchType);
    	LineLayer.setHatchColor(LinetypeHatchColor);
    	LineLayer.setHatchWidth(LinetypeHatchWidth);
    	LineLayer.setHatchScale(LinetypeHatchScale);
    	LineLayer.setHatchAngle(LinetypeHatchAngle);
    	
    	return LineLayer;
    }

    /**
     * Packs the in-memory wall style fields into a new LineStyle without reading preferences.
     */
    public LineStyle GetCurrentWallStyle(){
    	
    	LineStyle WallLayer=new LineStyle();
    	
    	WallLayer.setColor(WalltypeColor);  	
    	WallLayer.setFillColor(WalltypeFillColor);  	
    	WallLayer.setFactor(WalltypeScale);
    	WallLayer.setWidth(WalltypeWidth);
    	WallLayer.setLinetypeind(WalltypeInd);
    	WallLayer.setFilled(WallTypeFill);
    	WallLayer.setFilledWithBorder(WallTypeFillWithBorder);
    	WallLayer.setHatched(WallTypeHatch);
    	WallLayer.setHatchtype(WallTypeHatchType);
    	WallLayer.setHatchColor(WalltypeHatchColor);
    	WallLayer.setHatchWidth(WalltypeHatchWidth);
    	WallLayer.setHatchScale(WalltypeHatchScale);
    	WallLayer.setHatchAngle(WalltypeHatchAngle);
    	
    	return WallLayer;
    }

    /**
     * Packs the in-memory room style fields into a new LineStyle without reading preferences.
     */
    public LineStyle GetCurrentRoomStyle(){
    	
    	LineStyle RoomLayer=new LineStyle();
    	
    	RoomLayer.setColor(RoomtypeColor);  	
    	RoomLayer.setFillColor(RoomtypeFillColor);  	
    	RoomLayer.setFactor(RoomtypeScale);
    	RoomLayer.setWidth(RoomtypeWidth);
    	RoomLayer.setLinetypeind(RoomtypeInd);
    	RoomLayer.setFilled(RoomTypeFill);
    	RoomLayer.setFilledWithBorder(RoomTypeFillWithBorder);
    	RoomLayer.setHatched(RoomTypeHatch);
    	RoomLayer.setHatchtype(RoomTypeHatchType);
    	RoomLayer.setHatchColor(RoomtypeHatchColor);
    	RoomLayer.setHatchWidth(RoomtypeHatchWidth);
    	RoomLayer.setHatchScale(RoomtypeHatchScale);
    	RoomLayer.setHatchAngle(RoomtypeHatchAngle);
    	
    	return RoomLayer;
    }

    /**
     * Only the colour is set. Every other property keeps the LineStyle constructor's value.
     */
    public LineStyle GetCurrentGridLineStyle(){
    	
    	LineStyle LineLayer=new LineStyle();
    	
    	LineLayer.setColor(GridLineColor);  	
    	
    	return LineLayer;
    }

    /**
     * Copies the colour, font name and filled flag only. Height and aspect are not part of this
     * style.
     */
    public TextStyle GetCurrentTextStyle(){
    	
    	TextStyle TextLayer=new TextStyle();
    	
    	TextLayer.setColor(TextEntColor);  
    	TextLayer.setFontname(TextEntFont);
    	TextLayer.setFilled(TextEntFilled);
    	
    	return TextLayer;
    }

    /**
     * Same as GetCurrentTextStyle, but built from the room label fields.
     */
    public TextStyle GetCurrentRoomTextStyle(){
    	
    	TextStyle TextLayer=new TextStyle();
    	
    	TextLayer.setColor(RoomTextEntColor);  
    	TextLayer.setFontname(RoomTextEntFont);
    	TextLayer.setFilled(RoomTextEntFilled);
    	
    	return TextLayer;
    }

    /**
     * Packs every dimension field into a new style, including text height, aspect and offset,
     * without reading preferences.
     */
    public DimensionStyle GetCurrentDimensionStyle(){
    	
    	DimensionStyle DimStyle=new DimensionStyle();
    	
		DimStyle.setDimensionColor(DimStyleColor);
		DimStyle.setDimTextColor(DimStyleTextColor);
		DimStyle.setDelimiterColor(DimStyleDelimiterColor);		
		DimStyle.setLineWidth(DimStyleLineWidth);
		DimStyle.setDimExo1(DimStyleDimExo1);
		DimStyle.setDimExo2(DimStyleDimExo2);
		DimStyle.setDimExe(DimStyleDimExe);
		DimStyle.setDimFixLOn(DimStyleDimFixLOn);
		DimStyle.setDimFixL(DimStyleDimFixL);
		DimStyle.setDimOvr(DimStyleDimOvr);
		DimStyle.setDimBlk1(DimStyleDimBlk1);
		DimStyle.setDimBlk2(DimStyleDimBlk2);
		DimStyle.setDimAsz(DimStyleDimAsz);
		DimStyle.setDimSeperatorDot(DimStyleDimSeperatorDot);
		DimStyle.setDimDec(DimStyleDimDec);
		DimStyle.setDimTextHeight(DimStyleTextHeight);
		DimStyle.setDimTextAspect(DimStyleTextAspect);
		DimStyle.setDimTextOffset(DimStyleTextOffset);

    	return DimStyle;
    }
    
    /**
     * Fixed style for the X origin axis: semi-transparent red, independent of any preference.
     */
    public LineStyle GetOriginXLineStyle(){
    	
    	LineStyle OriginXLineStyle=new LineStyle();
    	
    	OriginXLineStyle.setColor(0x77FF0000);

    	return OriginXLineStyle;
    	
    }

    /**
     * Fixed style for the Y origin axis: semi-transparent green, independent of any preference.
     */
    public LineStyle GetOriginYLineStyle(){
    	
    	LineStyle OriginYLineStyle=new LineStyle();
    	
    	OriginYLineStyle.setColor(0x7700FF00);

    	return OriginYLineStyle;

    }

    /**
     * Returns the stored font name. A missing key gives "Bold".
     */
    public String GetDefaultFontName(Context context){
    	
		SharedPreferences preferences;
		preferences=PreferenceManager.getDefaultSharedPreferences(context);
		
		String FontName=preferences.getString("lpFont","Bold");
		// An empty stored name is replaced with "Default", so callers never receive an empty font
		// name from this method.
		if (FontName.length()==0)
			FontName="Default";
		return FontName;
    }
    
    /**
     * Records a move as a start point plus the offset to the end point and saves them at once in
     * the display unit. The arguments are in internal units.
     */
    public void SetOffset(Context context, float startpointX, float startpointY, float endpointX, float endpointY){
    	
    	// Example: start (2, 1) and end (5, 5) give an offset of (3, 4). With millimeters this is
    	// saved as "3000.0" and "4000.0".
    	MoveCopyOffsetX=endpointX-startpointX;
    	MoveCopyOffsetY=endpointY-startpointY;
		MoveCopyStartPointX=startpointX;
		MoveCopyStartPointY=startpointY;
    	
		SharedPreferences.Editor editor;
		SharedPreferences preferences;
		preferences=PreferenceManager.getDefaultSharedPreferences(context);
		editor=preferences.edit();
		editor.putString("etMoveCopyStartPointX", Float.toString(MoveCopyStartPointX*DrawingFactor));
		editor.putString("etMoveCopyStartPointY", Float.toString(MoveCopyStartPointY*DrawingFactor));
		editor.putString("etMoveCopyOffsetX", Float.toString(MoveCopyOffsetX*DrawingFactor));
		editor.putString("etMoveCopyOffsetY", Float.toString(MoveCopyOffsetY*DrawingFactor));

		// commit writes the batch to storage synchronously before returning.
		editor.commit();

    }
    
    /**
     * Stores the rotation centre and end point and derives the angle of the centre-to-end vector
     * in degrees, from -180 to 180. The coordinates are saved multiplied by DrawingFactor; the
     * angle is saved as-is.
     */
    public void SetRotate(Context context, float centerpointX, float centerpointY, float endpointX, float endpointY){
    	
    	RotateCopyCenterX=centerpointX;
    	RotateCopyCenterY=centerpointY;
    	RotateCopyEndPointX=endpointX;
    	RotateCopyEndPointY=endpointY;
    	// atan2 takes dy before dx. Centre (1, 1) and end (1, 3) give atan2(2, 0) = 90°, and an
    	// end point equal to the centre gives 0°.
    	RotateCopyAngle=(float)Math.toDegrees(Math.atan2(endpointY-centerpointY, endpointX-centerpointX));
		SharedPreferences.Editor editor;
		SharedPreferences preferences;
		preferences=PreferenceManager.getDefaultSharedPreferences(context);
		editor=preferences.edit();
		editor.putString("etRotateCopyCenterX", Float.toString(RotateCopyCenterX*DrawingFactor));
		editor.putString("etRotateCopyCenterY", Float.toString(RotateCopyCenterY*DrawingFactor));
		editor.putString("etRotateCopyAngle", Float.toString(RotateCopyAngle));
		editor.putString("etRotateCopyEndPointX", Float.toString(RotateCopyEndPointX*DrawingFactor));
		editor.putString("etRotateCopyEndPointY", Float.toString(RotateCopyEndPointY*DrawingFactor));

		editor.commit();

    }
    
    /**
     * Stores the two points of the mirror axis in internal units and saves them in the display
     * unit. No angle or direction is derived here.
     */
    public void SetMirror(Context context, float startpointX, float startpointY, float endpointX, float endpointY){
    	
    	MirrorCopyStartPointX=startpointX;
    	MirrorCopyStartPointY=startpointY;
    	MirrorCopyEndPointX=endpointX;
    	MirrorCopyEndPointY=endpointY;

		SharedPreferences.Editor editor;
		SharedPreferences preferences;
		preferences=PreferenceManager.getDefaultSharedPreferences(context);
		editor=preferences.edit();
		editor.putString("etMirrorCopyStartPointX", Float.toString(MirrorCopyStartPointX*DrawingFactor));
		editor.putString("etMirrorCopyStartPointY", Float.toString(MirrorCopyStartPointY*DrawingFactor));
		editor.putString("etMirrorCopyEndPointX", Float.toString(MirrorCopyEndPointX*DrawingFactor));
		editor.putString("etMirrorCopyEndPointY", Float.toString(MirrorCopyEndPointY*DrawingFactor));

		editor.commit();
    	
    }
    
}
