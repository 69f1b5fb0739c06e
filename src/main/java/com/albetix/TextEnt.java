/*
 * Models a placed text item on a layer: its string, start and end points along the baseline,
 * height, angle in degrees and horizontal aspect, plus a style. Geometry methods measure the
 * string with an Android Paint built from the style. From that they derive the end point, the
 * aspect, or a start point from a middle point. From start, end, angle and height they derive the
 * upper-left, upper-right, upper-middle and center points. These derived points sit in fields and
 * change only when the matching calc method or setter is called, so after changing points or angle
 * run calcEndpnt or calcAngle before the corner methods.
 */
package com.albetix;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.File;

// ----------------------------------------------------------------------------
public class TextEnt {
	// ----------------------------------------------------------------------------

	private int mId = 0;

	private String mText;
	private Point2D mStartpnt;
	private Point2D mEndpnt;
	private LayerItem mLayer = null;
	private TextStyle mStyle = null;
	/**
	 * Height in model units; getPaint multiplies it by the caller's scale to get the text size in
	 * pixels.
	 */
	private float mHeight = 0.200f;
	/**
	 * Angle of the baseline in degrees, taken from atan2 of end minus start.
	 */
	private float mAngle = 0.0f;
	/**
	 * Horizontal text scale passed to Paint.setTextScaleX; 1 means unscaled glyphs.
	 */
	private float mAspect = 1.0f;

	/**
	 * Public, and reset to empty by every constructor, including the copy constructor.
	 */
	public String mNasId = "";
	public String mNasLinkId = "";

	/**
	 * Derived points are null until calcLeftUp, calcMiddleUp, calcRightUp or calcCenter runs, and
	 * they do not follow later changes to start, end, angle or height.
	 */
	private Point2D mLeftUp;
	private Point2D mMiddleUp;
	private Point2D mRightUp;
	private Point2D mCenterpnt;

	/**
	 * Public and replaceable, so access goes through mUtil, which recreates it if it was set to
	 * null.
	 */
	public MathUtil mathUtil = new MathUtil();

	// ----------------------------------------------------------------------------
	public TextEnt(int id, String text, int x1, int y1, int x2, int y2) {
		// Layer and style stay null here, so setStyle must be called before any method that builds
		// a Paint, since getPaint reads mStyle.
		mId = id;
		mText = text;
		mStartpnt = new Point2D(x1, y1);
		mEndpnt = new Point2D(x2, y2);
		int dx = (x2 - x1);
		int dy = (y2 - y1);
		double angle = Math.atan2((double) dy, (double) dx);
		double radangle = Math.toDegrees(angle);
		// The int cast truncates the degrees to a whole number, e.g. dx 3, dy 2 gives 33.69 which
		// becomes 33; the float constructor keeps the fraction.
		mAngle = (int) radangle;
		mAspect = 1.0f;
		mNasId = "";
		mNasLinkId = "";
	}

	// ----------------------------------------------------------------------------
	// copy constructor
	// ----------------------------------------------------------------------------
	public TextEnt(TextEnt u) {
		mId = u.mId;
		mText = u.mText;
		// Points are copied into new objects, so moving the copy's start or end leaves the source
		// untouched; layer and style are shared references.
		mStartpnt = new Point2D(u.mStartpnt.x, u.mStartpnt.y);
		mEndpnt = new Point2D(u.mEndpnt.x, u.mEndpnt.y);
		mLayer = u.mLayer;
		mAngle = u.mAngle;
		mAspect = u.mAspect;
		mHeight = u.mHeight;
		mStyle = u.mStyle;
		// Identifiers are not carried over, and the derived corner points are left null until
		// recalculated.
		mNasId = "";
		mNasLinkId = "";

	}

	// ----------------------------------------------------------------------------
	public TextEnt(int id, String text, float x1, float y1, float x2, float y2, float height,
			LayerItem layer, TextStyle style) {
		mId = id;
		mText = text;
		mStartpnt = new Point2D(x1, y1);
		mEndpnt = new Point2D(x2, y2);
		mLayer = layer;
		float dx = (x2 - x1);
		float dy = (y2 - y1);
		double angle = Math.atan2((double) dy, (double) dx);
		float radangle = (float) Math.toDegrees(angle);
		mAngle = radangle;
		mAspect = 1.0f;
		mHeight = height;
		mStyle = style;
		mNasId = "";
		mNasLinkId = "";
	}

	// ----------------------------------------------------------------------------
	public MathUtil mUtil() {
		if (mathUtil == null) {
			mathUtil = new MathUtil();
		}
		return mathUtil;
	}

	// ----------------------------------------------------------------------------
	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public LayerItem getLayer() {
		return mLayer;
	}

	public void setLayer(LayerItem layer) {
		this.mLayer = layer;
	}

	public TextStyle getStyle() {
		return mStyle;
	}

	public void setStyle(TextStyle style) {
		this.mStyle = style;
	}

	public String getmText() {
		return mText;
	}

	public void setmText(String text) {
		this.mText = text;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setHeight(float heght) {
		this.mHeight = heght;
	}

	public float getAngle() {
		return mAngle;
	}

	public void setAngle(float angle) {
		this.mAngle = angle;
	}

	public Point2D getStartpnt() {
		return mStartpnt;
	}

	public void setStartpnt(Point2D startpnt) {
		this.mStartpnt = startpnt;
	}

	public Point2D getMiddleUp() {
		return mMiddleUp;
	}

	public void setMiddleUp(Point2D middleup) {
		this.mMiddleUp = middleup;
	}

	public Point2D getLeftUp() {
		return mLeftUp;
	}

	public void setLeftUp(Point2D leftup) {
		this.mLeftUp = leftup;
	}

	public Point2D getRightUp() {
		return mRightUp;
	}

	public void setRightUp(Point2D rightup) {
		this.mRightUp = rightup;
	}

	public Point2D getCenterpnt() {
		return mCenterpnt;
	}

	public void setCenterpnt(Point2D centerpnt) {
		this.mCenterpnt = centerpnt;
	}

	public Point2D getEndpnt() {
		return mEndpnt;
	}

	public void setEndpnt(Point2D endpnt) {
		this.mEndpnt = endpnt;
	}

	public float getAspect() {
		return mAspect;
	}

	public void setAspect(float aspect) {
		this.mAspect = aspect;
	}

	// ----------------------------------------------------------------------------
	// fits the text width to the given line by its aspect and takes the line's angle
	// ----------------------------------------------------------------------------
	public void calcAspect(float pttoDsTamsrcaleuc, float x1, float y1, float x2, float y2) {

		// Empty text sets aspect 1 and leaves the angle untouched.
		if (mText.length() > 0) {
			Rect bnds = new Rect();

			// Reset before getPaint because the paint applies mAspect as text scale; measuring
			// with the old aspect would scale the width and skew the new ratio.
			mAspect = 1;// default

			Paint newpaint = getPaint(pttoDsTamsrcaleuc);
			newpaint.getTextBounds(mText, 0, mText.length(), bnds);
			// Distance between the two line ends, from the square root of what linelen2 returns.
			double len = Math.sqrt(mUtil().linelen2(x1, y1, x2, y2));

			// Ratio of line length to measured text width, e.g. a 300-long line and text bounds
			// ending at 200 give aspect 1.5.
			mAspect = (float) (len / (bnds.right));
			// screen y grows downwards, so the angle is negated
			mAngle = -(float) Math.toDegrees((double) (Math.atan2((double) (y2 - y1),
					(double) (x2 - x1))));
		} else {
			mAspect = 1;
		}

	}

	// ----------------------------------------------------------------------------
	// the given point is the middle of the text line; the start point is moved back
	// by half the text width
	// ----------------------------------------------------------------------------
	public void setStartpntIsMiddlePnt(Point2D start) {

		// The given object itself is stored and then shifted in place, so the caller's point moves
		// too.
		mStartpnt = start;

		if (mText.length() > 0) {
			Rect bnds = new Rect();
			// Text is measured at size mHeight*100 and the width divided back by 100, giving the
			// width in the same units as mHeight.
			int p1scale = 100;
			Paint newpaint = getPaint(p1scale);
			newpaint.getTextBounds(mText, 0, mText.length(), bnds);

			float point1scalelen = (float) ((bnds.right) * Math.cos(Math.toRadians(mAngle)));
			float point1scaleleh = (float) ((bnds.right) * Math.sin(Math.toRadians(mAngle)));

			// Moves back half the rotated width: with angle 0 and bounds ending at 150, x drops by
			// 150/200 = 0.75.
			mStartpnt.x = start.x - (point1scalelen / ((float) (1 * p1scale * 2)));
			mStartpnt.y = start.y - (point1scaleleh / ((float) (1 * p1scale * 2)));
		}
	}

	// ----------------------------------------------------------------------------
	public void calcEndpnt() {

		// Uses the current mAngle and mAspect, so set those first; empty text leaves the end point
		// unchanged.
		if (mText.length() > 0) {
			Rect bnds = new Rect();
			int p1scale = 100;
			Paint newpaint = getPaint(p1scale);
			newpaint.getTextBounds(mText, 0, mText.length(), bnds);

			float point1scalelen = (float) ((bnds.right) * Math.cos(Math.toRadians(mAngle)));
			float point1scaleleh = (float) ((bnds.right) * Math.sin(Math.toRadians(mAngle)));

			// End is start plus the full text width along the angle, e.g. bounds ending at 150 at
			// scale 100 and angle 90 move y by 1.5.
			mEndpnt.x = mStartpnt.x + (point1scalelen / ((float) (1 * p1scale)));
			mEndpnt.y = mStartpnt.y + (point1scaleleh / ((float) (1 * p1scale)));
		}
	}

	// ----------------------------------------------------------------------------
	public void calcLeftUp() {

		if (mText.length() > 0) {
			// Offset of length mHeight perpendicular to the baseline (angle plus 90 degrees), e.g.
			// angle 0 and height 0.2 add (0, 0.2) to the start.
			float len_mh = mHeight;
			float point1scalelen = (float) (len_mh * Math.cos(Math.toRadians(mAngle)
					+ Math.PI / 2));
			float point1scaleleh = (float) (len_mh * Math.sin(Math.toRadians(mAngle)
					+ Math.PI / 2));

			// A new point is created on each call, so references taken earlier through getLeftUp
			// keep the old position.
			mLeftUp = new Point2D(0.0f, 0.0f);
			mLeftUp.x = mStartpnt.x + (point1scalelen);
			mLeftUp.y = mStartpnt.y + (point1scaleleh);
		}
	}

	// ----------------------------------------------------------------------------
	public void calcRightUp() {

		if (mText.length() > 0) {
			float len_mh = mHeight;
			float point1scalelen = (float) (len_mh * Math.cos(Math.toRadians(mAngle)
					+ Math.PI / 2));
			float point1scaleleh = (float) (len_mh * Math.sin(Math.toRadians(mAngle)
					+ Math.PI / 2));

			// Same perpendicular offset as calcLeftUp but applied to the end point, so calcEndpnt
			// should run first.
			mRightUp = new Point2D(0.0f, 0.0f);
			mRightUp.x = mEndpnt.x + (point1scalelen);
			mRightUp.y = mEndpnt.y + (point1scaleleh);
		}
	}

	// ----------------------------------------------------------------------------
	public void calcCenter() {

		if (mText.length() > 0) {
			float len_mh = mHeight;
			float point1scalelen = (float) (len_mh * Math.cos(Math.toRadians(mAngle)
					+ Math.PI / 2));
			float point1scaleleh = (float) (len_mh * Math.sin(Math.toRadians(mAngle)
					+ Math.PI / 2));

			mCenterpnt = new Point2D(0.0f, 0.0f);
			// Midpoint of the baseline plus half the height offset, e.g. start (0,0), end (2,0),
			// angle 0, height 0.2 gives (1, 0.1).
			mCenterpnt.x = (mStartpnt.x + mEndpnt.x) / 2 + (0.5f * point1scalelen);
			mCenterpnt.y = (mStartpnt.y + mEndpnt.y) / 2 + (0.5f * point1scaleleh);
		}
	}

	// ----------------------------------------------------------------------------
	public void calcMiddleUp() {

		if (mText.length() > 0) {
			float len_mh = mHeight;
			float point1scalelen = (float) (len_mh * Math.cos(Math.toRadians(mAngle)
					+ Math.PI / 2));
			float point1scaleleh = (float) (len_mh * Math.sin(Math.toRadians(mAngle)
					+ Math.PI / 2));

			mMiddleUp = new Point2D(0.0f, 0.0f);
			// Midpoint plus the full height offset, one whole text height off the baseline
			// midpoint.
			mMiddleUp.x = (mStartpnt.x + mEndpnt.x) / 2 + (point1scalelen);
			mMiddleUp.y = (mStartpnt.y + mEndpnt.y) / 2 + (point1scaleleh);
		}
	}

	// ----------------------------------------------------------------------------
	public void calcAngle() {
		// Works on the stored points with no sign change, unlike calcAspect, e.g. start (0,0) to
		// end (1,1) gives 45 degrees.
		float dx = (mEndpnt.x - mStartpnt.x);
		float dy = (mEndpnt.y - mStartpnt.y);
		double radangle = Math.atan2((double) dy, (double) dx);
		mAngle = (float) Math.toDegrees(radangle);

	}

	// ----------------------------------------------------------------------------
	public float getLength() {
		float ll = (float) Math.sqrt(mUtil().linelen2(mStartpnt, mEndpnt));
		return ll;
	}

	// ----------------------------------------------------------------------------
	public Paint getPaint(float pttoDsTamsrcaleuc) {
		// A new Paint is built on each call; the measuring methods rely on it carrying the current
		// height and aspect.
		Paint textPaint = new Paint();

		textPaint.setAntiAlias(true);
		textPaint.setColor(mStyle.getColor());
		if (mStyle.isFilled()) {
			textPaint.setStyle(Paint.Style.FILL);
		} else {
			textPaint.setStyle(Paint.Style.STROKE);
		}
		textPaint.setStrokeJoin(Paint.Join.MITER);
		textPaint.setStrokeWidth(1.0f);

		// Text size in pixels is height times scale, e.g. 0.2 * 100 = 20.
		textPaint.setTextSize(mHeight * pttoDsTamsrcaleuc);
		textPaint.setTextScaleX(mAspect);
		// The style's font name is looked up in the system font folder on each call; if no such
		// file exists the default typeface stays.
		File fontfile = new File("/system/fonts/" + mStyle.getFontname());
		if (fontfile.exists()) {
			Typeface fontname = Typeface.createFromFile("/system/fonts/" + mStyle.getFontname());
			if (fontname != null) {
				textPaint.setTypeface(fontname);
			}
		}
		return textPaint;
	}

	// ----------------------------------------------------------------------------
	public Paint getHighLightPaint(float pttoDsTamsrcaleuc) {
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		// Draws in red with a 3-pixel stroke, and filled styles get fill plus stroke, so the same
		// glyphs appear heavier.
		textPaint.setColor(Color.RED);
		if (mStyle.isFilled()) {
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		} else {
			textPaint.setStyle(Paint.Style.STROKE);
		}
		textPaint.setStrokeJoin(Paint.Join.MITER);
		textPaint.setStrokeWidth(3.0f);
		textPaint.setTextSize(mHeight * pttoDsTamsrcaleuc);
		textPaint.setTextScaleX(mAspect);
		File fontfile = new File("/system/fonts/" + mStyle.getFontname());
		if (fontfile.exists()) {
			Typeface fontname = Typeface.createFromFile("/system/fonts/" + mStyle.getFontname());
			if (fontname != null) {
				textPaint.setTypeface(fontname);
			}
		}
		return textPaint;
	}

	// ----------------------------------------------------------------------------
	public Paint getPaintFixHeight(float height_to_pixel) {
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(mStyle.getColor());
		if (mStyle.isFilled()) {
			textPaint.setStyle(Paint.Style.FILL);
		} else {
			textPaint.setStyle(Paint.Style.STROKE);
		}
		textPaint.setStrokeJoin(Paint.Join.MITER);
		textPaint.setStrokeWidth(1.0f);
		// Size comes only from the given pixel height at 60 percent, e.g. 50 gives 30, and ignores
		// mHeight and mAspect.
		textPaint.setTextSize(height_to_pixel * 0.600f);
		textPaint.setTextScaleX(1);
		File fontfile = new File("/system/fonts/" + mStyle.getFontname());
		if (fontfile.exists()) {
			Typeface fontname = Typeface.createFromFile("/system/fonts/" + mStyle.getFontname());
			if (fontname != null) {
				textPaint.setTypeface(fontname);
			}
		}
		return textPaint;
	}

}
