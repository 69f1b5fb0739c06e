/*
 * Holds one hatch pattern (an ARGB colour, a name, an overall angle, a scale factor, a stroke
 * width, an origin and a list of pattern lines) and renders a tile of it into a bitmap.
 * drawToBitmap first sizes the tile from the lines' offsets, angles and the factor, capped to the
 * screen. It then draws each line's family of parallel strokes onto a Canvas, using a Paint from
 * getPaint that turns the line's dash lengths into a DashPathEffect. The bitmap starts as a 10x10
 * blank and is replaced only when a draw yields positive dimensions. setSettings copies colour,
 * factor and angle into the default shared preferences.
 */
package com.albetix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class HatchStylePattern {

	/**
	 * Full ARGB value including alpha; the default is opaque red.
	 */
	private int Color = android.graphics.Color.RED;
	private String HatchName = "Hatch";
	
	
	/**
	 * Each entry adds one family of parallel strokes to the rendered tile; an empty list leaves
	 * the tile size at zero, so drawToBitmap keeps the previous bitmap.
	 */
	private ArrayList<HatchStylePatternLine> hatchStylePatternLineList = new  ArrayList<HatchStylePatternLine>();
	
	private double angle = 0;
	/**
	 * Scale applied to tile size, dash lengths and base-point shifts.
	 */
	private double factor = 1;
	/**
	 * Multiplied by 4 to give the stroke width in pixels, so the default 0.25 draws 1-pixel lines.
	 */
	private double width = 0.25;
	
	private Point2D origin = new Point2D(0f,0f);
	
	transient private Bitmap bitmap;
	/**
	 * Overwritten by drawToBitmap with the computed tile size in pixels.
	 */
	private int bmpWidth = 10;
	private int bmpHeight = 10;
	
	public HatchStylePattern(){
		// Creates a small blank bitmap so getBitmap has a value before the first drawToBitmap
		// call.
		bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
	}
	
	
	
	/**
	 * @return the color
	 */
	public int getColor() {
		return Color;
	}
	/**
	 * @param color the color to set
	 */
	public void setColor(int color) {
		Color = color;
	}
	
	/**
	 * @return the hatch name
	 */
	public String getHatchName() {
		return HatchName;
	}
	/**
	 * @param hatchName the hatch name to set
	 */
	public void setHatchName(String hatchName) {
		HatchName = hatchName;
	}
	
	
	
	/**
	 * @return the angle
	 */
	public double getAngle() {
		return angle;
	}
	/**
	 * @param angle the angle to set
	 */
	public void setAngle(double angle) {
		this.angle = angle;
	}
	/**
	 * @return the factor
	 */
	public double getFactor() {
		return factor;
	}
	/**
	 * @param factor the factor to set
	 */
	public void setFactor(double factor) {
		this.factor = factor;
	}
	/**
	 * @return the width
	 */
	public double getWidth() {
		return width;
	}
	/**
	 * @param width the width to set
	 */
	public void setWidth(double width) {
		this.width = width;
	}
	
	public Point2D getOrigin() {
		return origin;
	}
	public void setOrigin(Point2D origin) {
		this.origin = origin;
	}
	
	
	/**
	 * @return the hatchStylePatternLine
	 */
	public ArrayList<HatchStylePatternLine> getHatchStylePatternLine() {
		// Returns the live list, so callers that add or remove entries change what the next
		// drawToBitmap renders.
		return hatchStylePatternLineList;
	}
	/**
	 * @param hatchStylePatternLine the hatchStylePatternLine to set
	 */
	public void setHatchStylePatternLine(ArrayList<HatchStylePatternLine> hatchStylePatternLine) {
		this.hatchStylePatternLineList = hatchStylePatternLine;
	}
	
	
	
	
	
	
	
	public int getColorRGB() {
		// Masks off the alpha byte, e.g. 0xFFFF0000 becomes 0x00FF0000.
		return ((Color) & 0X00FFFFFF);
	}
	
	
	public Paint getPaintBorder() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.MITER);
		// Same Paint setup as getPaint, minus any dash effect.
		paint.setStrokeWidth((float)width*4);
		return paint;
	}
	
	
	/**
	 * Builds a new Paint on every call; drawToBitmap calls it once per stroke.
	 */
	public Paint getPaint(HatchStylePatternLine hatchStylePatternLine) {
		Paint p = new Paint();
		p.setAntiAlias(true);
        p.setColor(Color);
        p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.MITER);
		p.setStrokeWidth((float)width*4);
		// A list with fewer than two entries gives a solid stroke. Otherwise, lengths are scaled and made non-negative
		// for DashPathEffect, which expects an even count of at least two. Example: [0.5, -0.25]
		// with factor 2 gives [1.0, 0.5].
		if (hatchStylePatternLine.getLineLength().size() > 1) {
			int size = hatchStylePatternLine.getLineLength().size();
			// Scaled dash and gap lengths in the order stored on the line.
			float[] interval = new float[size];
			for (int i = 0; i < size; i++)
				interval[i] = (float)Math.abs(hatchStylePatternLine.getLineLength().get(i)*factor);
			p.setPathEffect(new DashPathEffect(interval, 0));
		}
		return p;
	}
	
	
	

	/**
	 * Renders a tile of the hatch pattern into the bitmap, limited to the screen size.
	 */
	public void drawToBitmap() {
		// Number of pattern repeats per tile when the tile fits on screen.
		int smpl=5;
		int w = Resources.getSystem().getDisplayMetrics().widthPixels;
		int h = Resources.getSystem().getDisplayMetrics().heightPixels;
		// Skips all work when display metrics report no size, leaving the old bitmap in place.
		if (w > 0 && h > 0) {
			// Reset so that an empty line list yields a zero size and the bitmap is not rebuilt.
			bmpWidth = 0;
			bmpHeight = 0;

			int nrpattern = smpl;
			double finalLength = 100;
			// Each pass overwrites bmpWidth, bmpHeight and nrpattern, so the last line in the list
			// sets the tile size and repeat count.
			for (int i=0; i<hatchStylePatternLineList.size(); i++) {

				HatchStylePatternLine hatchStylePatternLine =hatchStylePatternLineList.get(i);
	
				// Direction at right angles to the line, i.e. the direction in which parallel
				// strokes are spaced.
				double ncos = Math.cos(Math.toRadians(hatchStylePatternLine.getAngle()+angle)+Math.PI/2);
				double nsin = Math.sin(Math.toRadians(hatchStylePatternLine.getAngle()+angle)+Math.PI/2);
			
				if (hatchStylePatternLine.getLineLength().size() > 0) {
					for (int il = 0; il < hatchStylePatternLine.getLineLength().size(); il++) {
						finalLength = Math.abs(hatchStylePatternLine.getLineLength().get(il));
					}
				}
	
				// Overwrites the value from the loop above; spacing is the length of the offset
				// vector, and this value also reaches the first drawing pass.
				finalLength = Math.sqrt(hatchStylePatternLine.getOffset().x*hatchStylePatternLine.getOffset().x +
								   hatchStylePatternLine.getOffset().y*hatchStylePatternLine.getOffset().y);
				
				double _width = finalLength*ncos;
				double _height = finalLength*nsin;
				// Spacing along an axis gives a square tile. Example: offset (0,1) at angle 0
				// gives _width≈0, _height=1, so both become 1 and, with factor 1, the tile is 5x5
				// pixels.
				if (Math.abs(_width) < 0.001 || Math.abs(_height) < 0.001) {
					if (!(Math.abs(_width) < 0.001)) _height = _width;
					_width = Math.abs(_height);
					_height = Math.abs(_height);
				}
				else {
					// For slanted lines, each side is widened by where a stroke meets the other
					// axis, so the tile holds whole repeats.
					double dY1 = Math.abs(_height/Math.tan(Math.toRadians(hatchStylePatternLine.getAngle()+angle)));
					double dY2 = Math.abs(_width*Math.tan(Math.toRadians(hatchStylePatternLine.getAngle()+angle)));
					_width = Math.abs(_width) + dY1;
					_height = Math.abs(_height) + dY2;
				}
				
				
				_width *= factor;
				_height *= factor;
				// Truncation to int can make one side 0; the next checks copy the other side to
				// keep the tile square.
				bmpWidth = (int)(_width*smpl);
				bmpHeight = (int)(_height*smpl);
				if (Math.abs(bmpWidth) < 0.001) {
					bmpWidth = bmpHeight; _width = _height;
				}
				if (Math.abs(bmpHeight) < 0.001) {
					bmpHeight = bmpWidth; _height = _width;
				}
				// Caps the tile to the screen. Example: _width=_height=300 on a 1080x2000 screen
				// gives 1500 > 1080, so nX=3, nY=6, nrpattern=3 and the tile is 900x900.
				if (bmpWidth > w || bmpHeight > h) {
				
					double nXPattern = (int)Math.floor(w/_width);
					double nYPattern = (int)Math.floor(h/_height);
					if (nXPattern < nYPattern) nrpattern = (int)Math.floor(Math.abs(nXPattern));
					else nrpattern = (int)Math.floor(Math.abs(nYPattern));
					bmpWidth = (int)(_width*nrpattern);
					bmpHeight = (int)(_height*nrpattern);
				}
				else {
					nrpattern = smpl;
				}
			}
			
			// A zero side would make Bitmap.createBitmap throw, so the old bitmap is kept instead.
			if (bmpWidth>0 && bmpHeight>0) {
				int baseNrpattern = nrpattern;
				bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				
				int a=1; 
				for (int i=0; i<hatchStylePatternLineList.size(); i++) {
					HatchStylePatternLine hatchStylePatternLine =hatchStylePatternLineList.get(i);
					

					double ncos = Math.cos(Math.toRadians(hatchStylePatternLine.getAngle()+angle)+Math.PI/2);
					double nsin = Math.sin(Math.toRadians(hatchStylePatternLine.getAngle()+angle)+Math.PI/2);
					
					// Restored for each line because the slanted branch below may double it.
					nrpattern = baseNrpattern;
					// Horizontal step between stroke start points; negated below when the spacing
					// direction points left.
					double _width = bmpWidth / (double)nrpattern;
					double _height = 0;

					double px,py;
				    px = ncos*finalLength;
				    // The sign of px chooses the step direction; py is reused below to detect the
				    // horizontal case.
				    if (px<0.01) _width = -_width;

				    py = nsin*finalLength;
					if (py< 0.01) a = -1;
					else if (py==0.01) a = 0;
					else a = 1;
					
					
					// Default stroke length is the tile diagonal, so a slanted stroke crosses the
					// whole tile.
					finalLength = Math.sqrt(bmpHeight*bmpHeight+bmpWidth*bmpWidth);
					
					double resultAngle = 0;
					// Axis-aligned spacing picks straight strokes. For the 5x5 example, px≈0 and
					// py=1, so the second branch runs: angle 0, a vertical step of 1, a length of
					// 5, giving six horizontal strokes at y = 5, 4, 3, 2, 1, 0.
					if (Math.abs(px) < 0.001 || Math.abs(py) < 0.001) {
						if (Math.abs(py) < 0.001) {				// Horizontal
							resultAngle = Math.toRadians(hatchStylePatternLine.getAngle()+angle);
							_width = bmpWidth / (double)nrpattern;
							_height = 0;
							finalLength = bmpWidth;
						}
						else {                                   // Vertical
							resultAngle = Math.toRadians(angle);
							_height = bmpHeight / (double)nrpattern;
							_width = 0;
							finalLength = bmpHeight;
						}
					}
					else {
						// Slanted lines follow the tile diagonal. A line whose own angle is 90° or
						// more uses its real angle instead and draws twice as many strokes.
						resultAngle = Math.atan2(bmpHeight,bmpWidth);
						double resultAngleCompare = Math.toRadians(hatchStylePatternLine.getAngle());
						if (Math.abs(resultAngleCompare) >= Math.PI/2) {
							resultAngle = Math.toRadians(hatchStylePatternLine.getAngle()+angle);
							nrpattern *= 2;
						}
					}
					

					ncos = Math.cos(resultAngle);
					nsin = Math.sin(resultAngle);
		    		// Shifts every stroke start sideways by the line's base point, scaled by
		    		// factor.
		    		double initialX = 0;
		    		
			    	if (Math.abs(hatchStylePatternLine.getBasePoint().x)>0) {
			    		px = hatchStylePatternLine.getBasePoint().x*factor;
			    		initialX = px;
			    	}
		    		// A base-point y is turned into an x shift along the stroke (y / tan); the
		    		// tangent check avoids dividing by a near-zero value for near-horizontal
		    		// strokes.
		    		if (Math.abs(hatchStylePatternLine.getBasePoint().y)>0 && Math.abs(Math.tan(resultAngle)) > 0.001) {
		    			py = (hatchStylePatternLine.getBasePoint().y/Math.tan(resultAngle))*factor;
		    			initialX -= py;
		    		}

					// Draws nrpattern+1 strokes from the start point outward plus, below,
					// nrpattern mirrored ones on the other side, so the tile is covered on both
					// sides of the first stroke.
					for (int j=0; j<nrpattern+1; j++) {
						float fX1 = (float)(j*_width+initialX);
						float fY1 = (float)(j*_height);
						float toX = (float)(ncos*finalLength);
						float toY = (float)(nsin*finalLength);
						// Canvas y grows downward, so y values are subtracted from bmpHeight to
						// measure upward from the bottom edge.
						canvas.drawLine(
								fX1, (float)bmpHeight-fY1,
								fX1+toX, (float)bmpHeight-(fY1+(float)toY),
								getPaint(hatchStylePatternLine));
						// j=0 is skipped here so the start stroke is not drawn twice.
						if (j>0) {
							fX1 = (float)-(j*_width)+(float)(initialX);
							fY1 = (float)-(j*_height);
							canvas.drawLine(
									fX1, (float)bmpHeight-fY1,
									fX1+toX, (float)bmpHeight-(fY1+(float)toY),
									getPaint(hatchStylePatternLine));
						}
					}						
				}
				
				new BitmapDrawable(bitmap);
			}
		}
	}
	
	
	/**
	 * Renders a tile of the hatch pattern into the bitmap, limited to the screen size.
	 */
	public void drawToBitmap_SAVE() {
		// Follows the same steps as drawToBitmap with these differences: nrpattern is not restored
		// per line, so a doubled count carries into later lines; dY1 keeps its sign; and the
		// base-point y shift is applied without the tangent check.
		int smpl=5;
		int w = Resources.getSystem().getDisplayMetrics().widthPixels;
		int h = Resources.getSystem().getDisplayMetrics().heightPixels;
		if (w > 0 && h > 0) {
			bmpWidth = 0;
			bmpHeight = 0;

			int nrpattern = smpl;
			double finalLength = 100;
			for (int i=0; i<hatchStylePatternLineList.size(); i++) {

				HatchStylePatternLine hatchStylePatternLine =hatchStylePatternLineList.get(i);
	
				double ncos = Math.cos(Math.toRadians(hatchStylePatternLine.getAngle()+angle)+Math.PI/2);
				double nsin = Math.sin(Math.toRadians(hatchStylePatternLine.getAngle()+angle)+Math.PI/2);
			
				if (hatchStylePatternLine.getLineLength().size() > 0) {
					for (int il = 0; il < hatchStylePatternLine.getLineLength().size(); il++) {
						finalLength = Math.abs(hatchStylePatternLine.getLineLength().get(il));
					}
				}
	
				finalLength = Math.sqrt(hatchStylePatternLine.getOffset().x*hatchStylePatternLine.getOffset().x +
								   hatchStylePatternLine.getOffset().y*hatchStylePatternLine.getOffset().y);
				
				double _width = finalLength*ncos;
				double _height = finalLength*nsin;
				if (Math.abs(_width) < 0.001 || Math.abs(_height) < 0.001) {
					if (!(Math.abs(_width) < 0.001)) _height = _width;
					_width = Math.abs(_height);
					_height = Math.abs(_height);
				}
				else {
					double dY1 = _height/Math.tan(Math.toRadians(hatchStylePatternLine.getAngle()+angle));
					double dY2 = Math.abs(_width)*Math.tan(Math.toRadians(hatchStylePatternLine.getAngle()+angle));
					_width = Math.abs(_width) + dY1;
					_height = Math.abs(_height) + dY2;
				}
				
				
				_width *= factor;
				_height *= factor;
				bmpWidth = (int)(_width*smpl);
				bmpHeight = (int)(_height*smpl);
				if (Math.abs(bmpWidth) < 0.001) {
					bmpWidth = bmpHeight; _width = _height;
				}
				if (Math.abs(bmpHeight) < 0.001) {
					bmpHeight = bmpWidth; _height = _width;
				}
				if (bmpWidth > w || bmpHeight > h) {
				
					double nXPattern = (int)Math.floor(w/_width);
					double nYPattern = (int)Math.floor(h/_height);
					if (nXPattern < nYPattern) nrpattern = (int)Math.floor(Math.abs(nXPattern));
					else nrpattern = (int)Math.floor(Math.abs(nYPattern));
					bmpWidth = (int)(_width*nrpattern);
					bmpHeight = (int)(_height*nrpattern);
				}
				else {
					nrpattern = smpl;
				}
			}
			
			if (bmpWidth>0 && bmpHeight>0) {
				bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				
				int a=1; 
				for (int i=0; i<hatchStylePatternLineList.size(); i++) {
					HatchStylePatternLine hatchStylePatternLine =hatchStylePatternLineList.get(i);
					

					double ncos = Math.cos(Math.toRadians(hatchStylePatternLine.getAngle()+angle)+Math.PI/2);
					double nsin = Math.sin(Math.toRadians(hatchStylePatternLine.getAngle()+angle)+Math.PI/2);
					
					double _width = bmpWidth / (double)nrpattern;
					double _height = 0;

					double px,py;
				    px = ncos*finalLength;
				    if (px<0.01) _width = -_width;

				    py = nsin*finalLength;
					if (py< 0.01) a = -1;
					else if (py==0.01) a = 0;
					else a = 1;
					
					
					finalLength = Math.sqrt(bmpHeight*bmpHeight+bmpWidth*bmpWidth);
					
					double resultAngle = 0;
					if (Math.abs(px) < 0.001 || Math.abs(py) < 0.001) {
						if (Math.abs(py) < 0.001) {				// Horizontal
							resultAngle = Math.toRadians(hatchStylePatternLine.getAngle()+angle);
							_width = bmpWidth / (double)nrpattern;
							_height = 0;
							finalLength = bmpWidth;
						}
						else {                                   // Vertical
							resultAngle = Math.toRadians(angle);
							_height = bmpHeight / (double)nrpattern;
							_width = 0;
							finalLength = bmpHeight;
						}
					}
					else {
						resultAngle = Math.atan2(bmpHeight,bmpWidth);
						double resultAngleCompare = Math.toRadians(hatchStylePatternLine.getAngle());
						if (Math.abs(resultAngleCompare) >= Math.PI/2) {
							resultAngle = Math.toRadians(hatchStylePatternLine.getAngle()+angle);
							nrpattern *= 2;
						}
					}
					

					ncos = Math.cos(resultAngle);
					nsin = Math.sin(resultAngle);
		    		double initialX = 0;
		    		
			    	if (Math.abs(hatchStylePatternLine.getBasePoint().x)>0) {
			    		px = hatchStylePatternLine.getBasePoint().x*factor;
			    		initialX = px;
			    	}
		    		if (Math.abs(hatchStylePatternLine.getBasePoint().y)>0) {
		    			py = (hatchStylePatternLine.getBasePoint().y/Math.tan(resultAngle))*factor;
		    			initialX -= py;
		    		}

					for (int j=0; j<nrpattern+1; j++) {
						float fX1 = (float)(j*_width+initialX);
						float fY1 = (float)(j*_height);
						float toX = (float)(ncos*finalLength);
						float toY = (float)(nsin*finalLength);
						canvas.drawLine(
								fX1, (float)bmpHeight-fY1,
								fX1+toX, (float)bmpHeight-(fY1+(float)toY),
								getPaint(hatchStylePatternLine));
						if (j>0) {
							fX1 = (float)-(j*_width)+(float)(initialX);
							fY1 = (float)-(j*_height);
							canvas.drawLine(
									fX1, (float)bmpHeight-fY1,
									fX1+toX, (float)bmpHeight-(fY1+(float)toY),
									getPaint(hatchStylePatternLine));
						}
					}						
				}
				
				new BitmapDrawable(bitmap);
			}
		}
	}
	
	
	
	/**
	 * @return the bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	/**
	 * @param bitmap the bitmap to set
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	
	
	public void setSettings(Context context, int addOrEdit) {
		// Writes to the app's default preferences; commit() saves synchronously before returning.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("HatchtypeColor", Color);
		// Scale and angle are stored as strings of their float values, while colour is stored as
		// an int.
		editor.putString("etHatchtypeScale", Float.toString((float)factor));
		editor.putString("etLineTypeHatchAngle", Float.toString((float)angle));
		editor.commit();
	}
}
