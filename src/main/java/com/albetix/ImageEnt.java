/*
 * Places a raster image in the drawing. The picture itself lives as a Base64 PNG string with a
 * lazily decoded Bitmap, and its position, size and angle are given only by the border polyline.
 * The PDF line segments kept for snapping share that coordinate system. move, scale and rotate
 * each build a Mat4x4 and hand it to transform, which moves the border vertices and the snap lines
 * together so they stay aligned. Every geometric operation needs mBorder set with at least two
 * vertices.
 */
package com.albetix;

import java.io.File;
import java.util.ArrayList;

import android.graphics.Bitmap;

import com.tom_roush.pdfbox.rendering.PdfToken;

public class ImageEnt {

	/* layer */
	private LayerItem mLayer = null;
	/* the image; only mBitmapString is saved */
	private transient Bitmap mBitmap = null;
	private String mBitmapString = "";
	/* source file, not saved */
	private transient File mFile = null;
	/* border rectangle, vertex 0 is the origin */
	private PolyLineEnt mBorder = null;
	/* lines of the PDF page, for snapping */
	private ArrayList<LineEnt> mPdfSnapList = new ArrayList<LineEnt>();
	/* pending scale factor */
	private float mScale = 1.0F;
	private boolean mDrawBorder = false;
	/* helper */
	private transient BitmapUtils bitmapUtils = new BitmapUtils();

	public ImageEnt() {
	}

	/**
	 * The bitmap and file are shared, but the border and every snap line are copied, so
	 * transforming the copy leaves ent where it is.
	 */
	public ImageEnt(ImageEnt ent) {
		this.mLayer = ent.mLayer;
		this.mBitmap = ent.mBitmap;
		this.mBitmapString = ent.mBitmapString;
		this.mFile = ent.mFile;
		if (ent.mBorder != null)
			this.mBorder = new PolyLineEnt(ent.mBorder);
		for (int i = 0; i < ent.getPdfSnapList().size(); i++)
			mPdfSnapList.add(new LineEnt(ent.getPdfSnapList().get(i)));
		this.mScale = ent.mScale;
		this.mDrawBorder = ent.mDrawBorder;
	}

	private BitmapUtils bUtil() {
		if (bitmapUtils == null)
			bitmapUtils = new BitmapUtils();
		return bitmapUtils;
	}

	/** layer */
	public LayerItem getLayer() {
		return mLayer;
	}

	public void setLayer(LayerItem aLayer) {
		this.mLayer = aLayer;
	}

	public void setmLayer(LayerItem aLayer) {
		this.mLayer = aLayer;
	}

	/** After loading, the bitmap is decoded again from its string. */
	public Bitmap getBitmap() {
		// A null result stays null, and decoding is tried again on the next call, for example
		// while the string is still empty.
		if (mBitmap == null)
			mBitmap = bUtil().getBitmapFromString(getBitmapString());
		return mBitmap;
	}

	public void setBitmap(Bitmap aBitmap) {
		this.mBitmap = aBitmap;
		// The string is regenerated on every set, so it always matches the last bitmap set.
		this.mBitmapString = bUtil().getStringFromBitmap(aBitmap);
	}

	public String getBitmapString() {
		if (mBitmapString == null)
			mBitmapString = "";
		return mBitmapString;
	}

	public void setFile(File aFile) {
		this.mFile = aFile;
	}

	public PolyLineEnt getBorder() {
		return mBorder;
	}

	public void setBorder(PolyLineEnt aBorder) {
		this.mBorder = aBorder;
	}

	public ArrayList<LineEnt> getPdfSnapList() {
		if (mPdfSnapList == null)
			mPdfSnapList = new ArrayList<LineEnt>();
		return mPdfSnapList;
	}

	/** Lines of the page from PDF points (origin lower left) in border units. */
	public void BuildSnapList(ArrayList<PdfToken> tokens) {
		// Each PDF coordinate is multiplied by f, so a point at 72 becomes 0.254. The lines are
		// not placed relative to the border here; they follow it only through later transform
		// calls.
		float f = 0.254F / 72.0F;
		getPdfSnapList().clear();
		for (int i = 0; i < tokens.size(); i++) {
			PdfToken t = tokens.get(i);
			mPdfSnapList.add(new LineEnt(t.x1 * f, t.y1 * f, t.x2 * f, t.y2 * f));
		}
	}

	public float getmScale() {
		return mScale;
	}

	public void setmScale(float aScale) {
		this.mScale = aScale;
	}

	public boolean ismDrawBorder() {
		return mDrawBorder;
	}

	public void setmDrawBorder(boolean aDrawBorder) {
		this.mDrawBorder = aDrawBorder;
	}

	public void move(float dx, float dy) {
		Mat4x4 M = new Mat4x4();
		M.settran(dx, dy, 0);
		transform(M);
	}

	/** Scales about the origin vertex. */
	public void scale(float f) {
		// Scaling neither reads nor changes mScale. With p0 = (10,10) and f = 2, a vertex at
		// (12,10) ends at (14,10).
		Point2D p0 = mBorder.getVertexlist().get(0).getmPnt();
		Mat4x4 M = new Mat4x4();
		M.settran(-p0.x, -p0.y, 0);
		M.catscale(M, f, f, 1);
		M.cattran(M, p0.x, p0.y, 0);
		transform(M);
	}

	/** Angle of the border edge from vertex 0 to vertex 1, degrees. */
	public float calcRotation() {
		Point2D p0 = mBorder.getVertexlist().get(0).getmPnt();
		Point2D p1 = mBorder.getVertexlist().get(1).getmPnt();
		// Example: p0 (0,0) and p1 (0,5) give 90; atan2 keeps the result between -180 and 180.
		return (float) Math.toDegrees(Math.atan2(p1.y - p0.y, p1.x - p0.x));
	}

	/** Turns about the origin vertex so that calcRotation() gives aAngle. */
	public void rotate(float aAngle) {
		Point2D p0 = mBorder.getVertexlist().get(0).getmPnt();
		Mat4x4 M = new Mat4x4();
		M.settran(-p0.x, -p0.y, 0);
		// The turn is the difference from the current angle, so the call is absolute: with the
		// edge at 30, rotate(90) turns by 60.
		M.catrotate(M, aAngle - calcRotation(), 2);
		M.cattran(M, p0.x, p0.y, 0);
		transform(M);
	}

	/** Border and PDF lines moved by M. */
	public void transform(Mat4x4 M) {
		// The border's own vertex list is updated in place, so anyone holding mBorder sees the new
		// positions.
		ArrayList<Vertex> list = mBorder.getVertexlist();
		for (int i = 0; i < list.size(); i++)
			list.get(i).setmPnt(M.calcpnt2(list.get(i).getmPnt()));
		for (int i = 0; i < getPdfSnapList().size(); i++) {
			LineEnt l = mPdfSnapList.get(i);
			l.setStartpnt(M.calcpnt2(l.getStartpnt()));
			l.setEndpnt(M.calcpnt2(l.getEndpnt()));
		}
	}
}
