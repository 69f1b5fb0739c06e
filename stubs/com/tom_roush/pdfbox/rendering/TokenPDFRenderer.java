/*
 * Stand-in for the recording part of the modified pdfbox-android renderer that the app was built
 * against (not served by any registry): renders a page with the served PDFRenderer and, while its
 * PageDrawer builds the page's paths, adds each straight segment to PdfGlobals.tokenList
 * (PDF points, origin lower left; a curve as its chord).
 */
package com.tom_roush.pdfbox.rendering;

import android.graphics.PointF;

import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.IOException;

public class TokenPDFRenderer extends PDFRenderer {
	public TokenPDFRenderer(PDDocument document) {
		super(document);
	}

	@Override
	protected PageDrawer createPageDrawer(PageDrawerParameters parameters) throws IOException {
		return new PageDrawer(parameters) {
			private float startX, startY, lastX, lastY;

			private void addToken(float x, float y) {
				PdfGlobals.getInstance().tokenList.add(new PdfToken(lastX, lastY, x, y));
				lastX = x;
				lastY = y;
			}

			@Override
			public void moveTo(float x, float y) {
				super.moveTo(x, y);
				startX = lastX = x;
				startY = lastY = y;
			}

			@Override
			public void lineTo(float x, float y) {
				super.lineTo(x, y);
				addToken(x, y);
			}

			@Override
			public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
				super.curveTo(x1, y1, x2, y2, x3, y3);
				addToken(x3, y3);
			}

			@Override
			public void closePath() {
				super.closePath();
				addToken(startX, startY);
			}

			@Override
			public void appendRectangle(PointF p0, PointF p1, PointF p2, PointF p3) {
				super.appendRectangle(p0, p1, p2, p3);
				startX = lastX = p0.x;
				startY = lastY = p0.y;
				addToken(p1.x, p1.y);
				addToken(p2.x, p2.y);
				addToken(p3.x, p3.y);
				addToken(p0.x, p0.y);
			}
		};
	}
}
