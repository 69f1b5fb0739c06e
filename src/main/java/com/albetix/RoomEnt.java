/*
 * Models a room as a closed polyline plus up to three text labels (name, area, perimeter) that are
 * laid out around the polyline's centroid and can be measured as one bounding rectangle.
 * SetDefaultTextToMidPnt positions the labels and sets the area and perimeter strings.
 * setAeraPerimeter changes only those strings. calcTextExtend recomputes each enabled label's
 * corners and folds them into the minx/miny/maxx/maxy fields, which it resets first. The Use flags
 * pick which labels count toward layout sizing and toward the extent.
 */
package com.albetix;

import java.util.ArrayList;

public class RoomEnt {
	private int mId = 0;
	private LayerItem mLayer = null;
	private LineStyle mStyle = null;
	/**
	 * Each flag decides whether its label adds to the block size in SetDefaultTextToMidPnt and to
	 * the box in calcTextExtend.
	 */
	public boolean UseName = true;
	public boolean UseArea = true;
	public boolean UsePerimeter = true;
	/**
	 * Vertical gap added between consecutive labels when the height of the text block is computed.
	 */
	public float TextDistance = 0.1f;
	/**
	 * Bounding box of the label corners, filled by calcTextExtend through minmax after
	 * MinMaxReset.
	 */
	private float minx = 0f;
	private float miny = 0f;
	private float maxx = 0f;
	private float maxy = 0f;
	public Point2D TextPnt=new Point2D (0,0);
	/**
	 * Transient, so it can be null after deserialization; mUtil rebuilds it on demand.
	 */
	private transient MathUtil mathUtil = new MathUtil();

	public PolyLineEnt polyLineEnt;
	public TextEnt roomNameEnt;
	public TextEnt areaEnt;
	public TextEnt perimeterEnt;

	/**
	 * Leaves the polyline and all three labels null. SetDefaultTextToMidPnt does nothing while
	 * polyLineEnt is null, and calcTextExtend needs each enabled label assigned, because it reads
	 * that label's style without a null check.
	 */
	public RoomEnt(int id) {
		mId = id;
	}

	/**
	 * Builds a closed polyline from the vertices and three placeholder labels at the origin, all
	 * enabled.
	 */
	public RoomEnt(int _id, ArrayList<Vertex> _vertexlist, LayerItem _layer,
			LineStyle _style) {
		mId = _id;
		mLayer = _layer;
		mStyle = _style;
		polyLineEnt = new PolyLineEnt(_id, _vertexlist, true, _layer, _style);
		roomNameEnt = new TextEnt(_id, "Room", 0, 0, 0, 0);
		UseName = true;
		areaEnt = new TextEnt(_id, "0.0 m²", 0, 0, 0, 0);
		UseArea = true;
		perimeterEnt = new TextEnt(_id, "0.0 m", 0, 0, 0, 0);
		UsePerimeter = true;
		TextDistance = 0.1f;
		TextPnt=new Point2D(0,0);
	}
	/**
	 * Copies the polyline and the labels through their own copy constructors. TextPnt is assigned
	 * by reference, so both rooms share that point object.
	 */
	public RoomEnt(RoomEnt roomEnt) {
		mId = roomEnt.mId;
		mStyle = roomEnt.mStyle;
		mLayer = roomEnt.mLayer;
		polyLineEnt=new PolyLineEnt( roomEnt.polyLineEnt);
		roomNameEnt= new TextEnt(roomEnt.roomNameEnt);
		this.UseName=roomEnt.UseName;
		areaEnt= new TextEnt(roomEnt.areaEnt);
		this.UseArea=roomEnt.UseArea;
		perimeterEnt= new TextEnt(roomEnt.perimeterEnt);
		this.UsePerimeter=roomEnt.UsePerimeter;
		this.TextDistance=roomEnt.TextDistance;
		this.TextPnt=roomEnt.TextPnt;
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
	 * Lays the labels out as a stacked block. It sums the enabled heights and takes the widest
	 * enabled label, then starts at the centroid and places name, area and perimeter downward,
	 * lowering each start point by that label's height.
	 */
	public void SetDefaultTextToMidPnt(String defAreaText, String defPerimeterText,float defTxtSize) {
		float fMaxTxtLength = 0.0f;
		float fTxtHeight = 0.0f;
		float fTxtcnt = 0.0f;
		if(polyLineEnt != null){
			TextPnt =polyLineEnt.getCentroid();
			// Widths and heights are measured from the label strings held before this call; the
			// new area and perimeter strings are set further down.
			if (UseName) {//calc roomName text endpoint
				roomNameEnt.calcEndpnt();
				if (roomNameEnt.getLength() > 0)
					fMaxTxtLength = roomNameEnt.getLength();
				fTxtHeight = roomNameEnt.getHeight();
				++fTxtcnt ;
			}
			if (UseArea){
				++fTxtcnt;
				areaEnt.calcEndpnt();
				if (areaEnt.getLength() > fMaxTxtLength)
					fMaxTxtLength = areaEnt.getLength();
				fTxtHeight += areaEnt.getHeight();
			} 
			if (UsePerimeter){
				++fTxtcnt ;
				perimeterEnt.calcEndpnt();
				if (perimeterEnt.getLength() > fMaxTxtLength)
					fMaxTxtLength = perimeterEnt.getLength();
				fTxtHeight += perimeterEnt.getHeight();
			}
			
			Point2D startpnt = polyLineEnt.getCentroid();
			
			// Example with three labels of widths 2, 3 and 1.5, each 0.2 high, and TextDistance
			// 0.1: yOffset = 0.6 + 0.1*2 = 0.8, so the start moves 1.5 left and 0.4 up.
			if ((fTxtcnt>0) && (fMaxTxtLength > 0)){
				float yOffset = fTxtHeight + TextDistance*(fTxtcnt-1);
				// With exactly two labels the start stays at the centroid, so the block is not
				// shifted.
				if ((fTxtcnt == 1.0f) || (fTxtcnt == 3.0f)){//single text or 3 texts
					startpnt.x -= fMaxTxtLength * 0.5f;
					startpnt.y += yOffset * 0.5f;//center the text block on the centroid
				}
			}

			// Placement tests only for null, not the Use flags, so a disabled label still gets a
			// position and still pushes the following labels down.
			if (roomNameEnt != null)
			{
				startpnt.y -= roomNameEnt.getHeight();
				Point2D spnt = new Point2D(startpnt.x, startpnt.y);
				roomNameEnt.setStartpnt(spnt);
			}
			if (areaEnt != null)
			{
				areaEnt.setmText(defAreaText);
				startpnt.y -= areaEnt.getHeight();
				Point2D spnt = new Point2D(startpnt.x, startpnt.y);
				areaEnt.setStartpnt(spnt);
			}
			if (perimeterEnt != null)
			{
				perimeterEnt.setmText(defPerimeterText);
				startpnt.y -= perimeterEnt.getHeight();
				Point2D spnt = new Point2D(startpnt.x, startpnt.y);
				perimeterEnt.setStartpnt(spnt);
			}
		}

	}

	/**
	 * Replaces only the label strings; no position or endpoint is recomputed here.
	 */
	public void setAeraPerimeter(String areaText, String perimeterText) {
		if (areaEnt != null)
			areaEnt.setmText(areaText);
		if (perimeterEnt != null)
			perimeterEnt.setmText(perimeterText);
	}

	/**
	 * Returns the four corners of the box around every enabled label that has a style, ordered
	 * (minx,miny), (maxx,miny), (maxx,maxy), (minx,maxy). Returns an empty list when no label
	 * qualifies.
	 */
	public ArrayList<Vertex> calcTextExtend() {
		MinMaxReset();
		ArrayList<Vertex> lst_vector = new ArrayList<Vertex>();
		boolean bHasEnt = false;
		// The Use flag is tested first, so a disabled label may be null but an enabled one must
		// not be.
		if (UseName&&(roomNameEnt.getStyle() != null)) {//calc roomName text start/endpoint/leftup/rightup
			bHasEnt = true;
			roomNameEnt.calcEndpnt();
			roomNameEnt.calcLeftUp();
			roomNameEnt.calcRightUp();
			minmax(roomNameEnt.getStartpnt());
			minmax(roomNameEnt.getEndpnt());
			minmax(roomNameEnt.getLeftUp());
			minmax(roomNameEnt.getRightUp());
		}
		if (UseArea&&(areaEnt.getStyle() != null)) {//calc area text start/endpoint/leftup/rightup
			bHasEnt = true;
			areaEnt.calcEndpnt();
			areaEnt.calcLeftUp();
			areaEnt.calcRightUp();
			minmax(areaEnt.getStartpnt());
			minmax(areaEnt.getEndpnt());
			minmax(areaEnt.getLeftUp());
			minmax(areaEnt.getRightUp());
		}
		if (UsePerimeter&&(perimeterEnt.getStyle() != null)) {//calc Perimeter text start/endpoint/leftup/rightup
			bHasEnt = true;
			perimeterEnt.calcEndpnt();
			perimeterEnt.calcLeftUp();
			perimeterEnt.calcRightUp();
			minmax(perimeterEnt.getStartpnt());
			minmax(perimeterEnt.getEndpnt());
			minmax(perimeterEnt.getLeftUp());
			minmax(perimeterEnt.getRightUp());
		}
		if(bHasEnt){//add the bounding box corners to lst_vector
			lst_vector.add(new Vertex(new Point2D(minx,miny),0, false));
			lst_vector.add(new Vertex(new Point2D(maxx,miny), 0,false));
			lst_vector.add(new Vertex(new Point2D(maxx,maxy), 0,false));
			lst_vector.add(new Vertex(new Point2D(minx, maxy),0, true));
		}
		return lst_vector;
	}
	
	/**
	 * Widens the running box to include pnt; MinMaxReset has to run first.
	 */
	private void minmax(Point2D pnt){
		minmaxx(pnt.x);
		minmaxy(pnt.y);
	}
	private void minmaxx(float fValue){
		if(fValue<minx)minx=fValue;
		if(fValue>maxx)maxx=fValue;
	}
	private void minmaxy(float fValue){
		if(fValue<miny)miny=fValue;
		if(fValue>maxy)maxy=fValue;
	}

	/**
	 * Starts the box inverted so the first point within that range sets both its min and its max.
	 */
	public void MinMaxReset() {
		minx = 10000.0f;
		miny = 10000.0f;
		maxx = -10000.0f;
		maxy = -10000.0f;
	}
	
	/**
	 * Lazily recreates the transient helper before returning it.
	 */
	public MathUtil mUtil() {
		if (mathUtil == null) {
			mathUtil = new MathUtil();
		}
		return mathUtil;
	}
}
