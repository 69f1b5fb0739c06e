/*
 * Stand-in: the shared state of the modified pdfbox-android renderer that the app was built
 * against (not served by any registry): the segments recorded while a page is rendered, and
 * the page bitmap.
 */
package com.tom_roush.pdfbox.rendering;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class PdfGlobals {
	private static PdfGlobals instance;
	public ArrayList<PdfToken> tokenList = new ArrayList<PdfToken>();
	private Bitmap bitmap;

	public static synchronized PdfGlobals getInstance() {
		if (instance == null) {
			instance = new PdfGlobals();
		}
		return instance;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
