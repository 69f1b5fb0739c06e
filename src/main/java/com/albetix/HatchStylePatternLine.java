package com.albetix;

import java.util.ArrayList;

/**
 * One line family of a hatch: dash lengths, angle in degrees, base point, and the offset whose
 * length sets the spacing between parallel strokes.
 */
public class HatchStylePatternLine {

	/**
	 * Signs are dropped when these become dash intervals.
	 */
	private ArrayList<Double> lineLength = new ArrayList<Double>();
	private double angle = 0;
	private Point2D basePoint = new Point2D(0f,0f);
	private Point2D offset = new Point2D(0f,0f);
	
	
	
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
	 * @return the basePoint
	 */
	public Point2D getBasePoint() {
		return basePoint;
	}
	/**
	 * @param basePoint the basePoint to set
	 */
	public void setBasePoint(Point2D basePoint) {
		this.basePoint = basePoint;
	}
	
	
	/**
	 * @return the offset
	 */
	public Point2D getOffset() {
		return offset;
	}
	/**
	 * @param offset the offset to set
	 */
	public void setOffset(Point2D offset) {
		this.offset = offset;
	}
	
	
	/**
	 * @return the lineLength
	 */
	public ArrayList<Double> getLineLength() {
		return lineLength;
	}
	/**
	 * @param lineLength the lineLength to set
	 */
	public void setLineLength(ArrayList<Double> lineLength) {
		this.lineLength = lineLength;
	}
	
 
}
