/*
 * Builds a one-page A4 PDF with a stroked rectangle and opens it in the image gallery screen.
 * Accepting the page on back must set the drawing's background border and PDF snap lines. A
 * second, non-PDF file must make the gallery finish. Two Robolectric shadows take the place of the
 * native PdfRenderer: the renderer shadow loads the file with PDFBox and keeps its pages. Each
 * page shadow, built through openPage, reads its media box from the renderer shadow it finds with
 * Shadow.extract, so a renderer must be constructed before any page is opened.
 */
package com.ixvidor.mobilcadpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.view.KeyEvent;

import com.albetix.Drawing;
import com.albetix.ImageEnt;
import com.albetix.LineEnt;
import com.albetix.Point2D;
import com.albetix.Vertex;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

/** J12: an A4 page chosen in the gallery becomes the background, its lines the PDF snap lines. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PdfBackgroundTest.PdfBoxRenderer.class, PdfBackgroundTest.PdfBoxPage.class })
public class PdfBackgroundTest {

	/** The host's PdfRenderer is native only: here PDFBox reads the pages and their sizes, and a page renders blank. */
	@Implements(PdfRenderer.class)
	public static class PdfBoxRenderer {
		/**
		 * The real PdfRenderer this shadow belongs to, passed to each page so the page shadow can
		 * reach these pages.
		 */
		@RealObject PdfRenderer renderer;
		List<PDPage> pages = new java.util.ArrayList<PDPage>();

		@Implementation
		protected void __constructor__(ParcelFileDescriptor input) throws IOException {
			// A file PDFBox cannot parse throws IOException here, so the PdfRenderer constructor
			// itself fails.
			PDDocument doc = PDDocument.load(new FileInputStream(input.getFileDescriptor()));
			for (PDPage page : doc.getPages()) {
				pages.add(page);
			}
		}

		@Implementation
		protected int getPageCount() { return pages.size(); }

		@Implementation
		protected PdfRenderer.Page openPage(int index) {
			// Calls the Page constructor by reflection, which runs the page shadow's
			// __constructor__ below.
			return ReflectionHelpers.callConstructor(PdfRenderer.Page.class, ClassParameter.from(PdfRenderer.class, renderer),
					ClassParameter.from(int.class, index));
		}

		@Implementation
		protected void close() { }
	}

	@Implements(PdfRenderer.Page.class)
	public static class PdfBoxPage {
		PDRectangle box;

		@Implementation
		protected void __constructor__(PdfRenderer renderer, int index) {
			// An index past the page count fails in List.get.
			box = ((PdfBoxRenderer) Shadow.extract(renderer)).pages.get(index).getMediaBox();
		}

		/**
		 * Points are truncated to int, so an A4 page reports 595 by 841.
		 */
		@Implementation
		protected int getWidth() { return (int) box.getWidth(); }

		@Implementation
		protected int getHeight() { return (int) box.getHeight(); }

		/**
		 * Leaves the bitmap untouched, so the page picture stays blank.
		 */
		@Implementation
		protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) { }

		@Implementation
		protected void close() { }
	}

	@Test
	public void pageLoadsWithBorderAndSnapLines() throws Exception {
		File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a4.pdf");
		PDDocument doc = new PDDocument();
		PDPage page = new PDPage(PDRectangle.A4);
		doc.addPage(page);
		PDPageContentStream cs = new PDPageContentStream(doc, page);
		cs.addRect(72, 72, 144, 72);
		cs.stroke();
		cs.close();
		doc.save(pdf);
		doc.close();
		// The result is read back from the drawing in Globals, so a fresh one is set before the
		// gallery starts.
		Globals.getInstance().setDrawing(new Drawing());

		ImageGalleryActivity a = Robolectric.buildActivity(ImageGalleryActivity.class,
				new Intent().putExtra("FileName", pdf.getPath())).setup().get();
		// Back asks about taking the page; the positive answer must give RESULT_OK and fill the
		// drawing's background.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		ImageEnt img = Globals.getInstance().getDrawing().imageEnt;
		Point2D corner = ((Vertex) img.getBorder().getVertexlist().get(2)).getmPnt();
		// The snap lines show 0.254 units per 72 points, so A4's 595.3 by 841.9 pt give 2.1 by
		// 2.97 and the border's third vertex sits at half of each, (1.05, 1.485).
		assertEquals(1.05f, corner.x, 1e-3);
		assertEquals(1.485f, corner.y, 1e-3);
		// The rectangle's four sides; the first from (72,72) to (216,72) pt, shifted by half the page.
		assertEquals(4, img.getPdfSnapList().size());
		LineEnt side = img.getPdfSnapList().get(0);
		// PDF y counts up from the page bottom, so 72 pt up becomes 0.254 minus half the height,
		// about -1.231.
		assertEquals(0.254f - 1.05f, side.getStartpnt().x, 1e-3);
		assertEquals(0.254f - 1.485f, side.getStartpnt().y, 1e-3);
		assertEquals(0.762f - 1.05f, side.getEndpnt().x, 1e-3);

		// a file that is no PDF closes the gallery instead of showing the last pages
		File bad = new File(pdf.getParent(), "bad.pdf");
		java.nio.file.Files.write(bad.toPath(), "no pdf".getBytes());
		a = Robolectric.buildActivity(ImageGalleryActivity.class, new Intent().putExtra("FileName", bad.getPath())).setup().get();
		assertTrue(a.isFinishing());
	}
}
