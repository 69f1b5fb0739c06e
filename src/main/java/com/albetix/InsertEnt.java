/*
 * Records one placement of a named symbol: an insert point, separate x and y scale factors stored
 * in a Point2D, a rotation in degrees, an ID and a layer. Only the values are stored; nothing here
 * applies the transformation. The symbol name has no setter, so it is fixed at construction.
 */
package com.albetix;

public class InsertEnt {

	/* insert ID */
	private int mId = 0;
	/* layer */
	private LayerItem mLayer = null;
	/* symbol: Name of a drawing in Drawing.SymbolList */
	private String mSymbolName;
	/* insert point */
	private Point2D mInsertpnt;
	/* scale factors in x and y */
	private Point2D mScale;
	/* rotation, degrees */
	private float mRotation = 0;

	public InsertEnt(int aId, String aSymbolName, float x, float y, float sx,
			float sy, float aRotation, LayerItem alayer) {
		this.mId = aId;
		this.mSymbolName = aSymbolName;
		mInsertpnt = new Point2D(x, y);
		mScale = new Point2D(sx, sy);
		this.mRotation = aRotation;
		this.mLayer = alayer;
	}

	/**
	 * Point and scale become new Point2D objects, so editing the copy's point does not move ent;
	 * the layer is shared.
	 */
	public InsertEnt(InsertEnt ent) {
		this.mId = ent.mId;
		this.mSymbolName = ent.mSymbolName;
		mInsertpnt = new Point2D(ent.mInsertpnt);
		mScale = new Point2D(ent.mScale);
		this.mRotation = ent.mRotation;
		this.mLayer = ent.mLayer;
	}

	/** layer */
	public LayerItem getLayer() {
		return mLayer;
	}

	public void setLayer(LayerItem aLayer) {
		this.mLayer = aLayer;
	}

	public String getSymbolName() {
		return mSymbolName;
	}

	public Point2D getInsertpnt() {
		return mInsertpnt;
	}

	public void setInsertpnt(Point2D aPnt2d) {
		this.mInsertpnt = aPnt2d;
	}

	public Point2D getScale() {
		return mScale;
	}

	public void setScale(Point2D aScale) {
		this.mScale = aScale;
	}

	public float getRotation() {
		return mRotation;
	}

	public void setRotation(float aRotation) {
		this.mRotation = aRotation;
	}
}
