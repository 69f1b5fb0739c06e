/*
 * Stand-in: the app was built against a modified pdfbox-android whose renderer records the
 * line segments of a page. No registry serves that build; this class is the record it keeps:
 * one straight segment of the rendered page, in PDF user space (points, origin lower left).
 */
package com.tom_roush.pdfbox.rendering;

public class PdfToken {
	public float x1, y1, x2, y2;

	public PdfToken(float x1, float y1, float x2, float y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
