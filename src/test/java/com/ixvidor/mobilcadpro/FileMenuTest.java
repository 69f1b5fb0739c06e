/*
 * Exercises the activity's FILE spinner against real files in Robolectric's external storage.
 * start mounts the storage, builds CadViewActivity and adds one line, (0,0)-(3,4), to its drawing.
 * Helpers pick a spinner entry and answer the confirmation dialog after checking its message. They
 * also drive FileChooserActivity or SelectFileActivity from the intent the activity started, then
 * hand that screen's result back. Saved files are read back with Gson or as text lines. Loads are
 * checked on the canvas drawing, and a PdfDocument shadow renders printed pages to a bitmap that
 * the asserts inspect.
 */
package com.ixvidor.mobilcadpro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.albetix.Drawing;
import com.albetix.Vertex;
import com.google.gson.Gson;
import com.ixvidor.filedialog.FileChooserActivity;

/** The FILE menu and the load screen on real files: J3-J6, J8, J10, J11, J14. */
@RunWith(RobolectricTestRunner.class)
public class FileMenuTest {

	private CadViewActivity activity;
	private CanvasView view;
	private File root;

	@Before
	public void start() {
		// Storage is reported as mounted before the activity is built, because the tests write and
		// read files under its root.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
		root.mkdirs();
		activity = Robolectric.buildActivity(CadViewActivity.class).setup().get();
		idle();
		view = (CanvasView) activity.findViewById(R.id.custom_view);
		// Every test starts with this one line, so a saved file holds one line until a test adds
		// more.
		view.currDrawing.AddLine(0, 0, 3, 4, view.currDrawing.activeLayer, view.currDrawing.drawingSettings.GetCurrentLineStyle());
	}

	private static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	private void pick(int position) {
		((Spinner) activity.findViewById(R.id.spFile)).setSelection(position);
		idle();
	}

	/**
	 * Fails unless the latest alert shows exactly this message, then clicks the given button; the
	 * message also shows which prompt came up.
	 */
	private void answer(String message, int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(button).performClick();
		idle();
	}

	/** Hands the result of a screen that CadViewActivity started back to it. */
	private void back(IntentForResult started, Activity screen) {
		// Passes the screen's result code and intent to the activity as if that screen had
		// finished.
		shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}

	/** FILE menu entry that opens the chooser, where a new name is typed in the storage root. */
	private void saveAs(int position, String name) {
		pick(position);
		type(name);
	}

	/** Types a new name in the storage root into the chooser just opened. */
	private void type(String name) {
		// Takes the intent the activity started for a result and builds the chooser from it.
		// Pressing New File with the typed name sets the chooser's result, which back then returns
		// to the activity.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		FileChooserActivity c = Robolectric.buildActivity(FileChooserActivity.class, started.intent).setup().get();
		((EditText) c.findViewById(R.id.etFileChooserName)).setText(name);
		c.findViewById(R.id.btFileChooserNewFile).performClick();
		back(started, c);
	}

	/** FILE→Load (answering "No" to saving first) and the load screen once its scan is done. */
	private SelectFileActivity loadScreen(IntentForResult[] started) throws Exception {
		// Entry 2 is Load; answering No to the save prompt writes nothing first.
		pick(2);
		answer("Save Drawing ?", DialogInterface.BUTTON_NEGATIVE);
		// The array returns the load screen's intent to the caller, which needs it to deliver the
		// screen's result later.
		started[0] = shadowOf(activity).getNextStartedActivityForResult();
		SelectFileActivity s = Robolectric.buildActivity(SelectFileActivity.class, started[0].intent).setup().get();
		// The screen scans storage behind a progress dialog. The loop polls every 10 ms for at
		// most 500 rounds, about 5 s, idling the looper so the scan's results are posted, and it
		// returns even if the dialog is still showing.
		Dialog pd = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 500 && pd.isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
		return s;
	}

	/** Taps the load screen's row of this file; fails when it is not listed. */
	private void tap(SelectFileActivity s, File f) {
		// Builds each row from the adapter and compares its path text with the file's path, then
		// clicks the first match.
		ListAdapter a = s.getListView().getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, s.getListView());
			if (f.getPath().equals(((TextView) row.findViewById(R.id.path)).getText().toString())) {
				row.performClick();
				return;
			}
		}
		fail("not listed: " + f);
	}

	private void loadFile(File f) throws Exception {
		IntentForResult[] started = new IntentForResult[1];
		SelectFileActivity s = loadScreen(started);
		tap(s, f);
		back(started[0], s);
	}

	@Test
	public void saveAsWritesCadAndSaveOverwritesIt() throws Exception {
		// Save As writes plan.cad in the root, and its JSON holds the file path as Name, the one
		// line and a bitmap string.
		saveAs(4, "plan");
		File f = new File(root, "plan.cad");
		Drawing d = new Gson().fromJson(new FileReader(f), Drawing.class);
		assertEquals(f.getPath(), d.Name);
		assertEquals(1, d.Linelist.size());
		assertNotNull(d.BitmapString);

		view.currDrawing.AddLine(1, 1, 2, 2, view.currDrawing.activeLayer, view.currDrawing.drawingSettings.GetCurrentLineStyle());
		// Entry 3 saves over the now-named file only after the overwrite prompt; Yes writes both
		// lines.
		pick(3);
		answer(f.getPath() + " overwrite ?", DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, new Gson().fromJson(new FileReader(f), Drawing.class).Linelist.size());
		// Saving under the same name again asks the same question and ends with the created toast.
		saveAs(4, "plan");
		answer(f.getPath() + " overwrite ?", DialogInterface.BUTTON_POSITIVE);
		assertEquals("File created: " + f.getPath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newSavesOverExistingFileOnlyOnYesThenStartsEmpty() throws Exception {
		File f = new File(root, "old.cad");
		// An empty drawing already exists as old.cad, so New's save lands on the overwrite prompt.
		new Drawing().SaveDrawing(f.getPath());
		view.currDrawing.AddLine(1, 1, 2, 2, view.currDrawing.activeLayer, view.currDrawing.drawingSettings.GetCurrentLineStyle());
		pick(1);
		answer("Save Drawing ?", DialogInterface.BUTTON_POSITIVE);
		type("old");
		// No to the overwrite leaves the current drawing with its two lines, and New does not go
		// on to empty it.
		answer(f.getPath() + " overwrite ?", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, view.currDrawing.Linelist.size());
		pick(1);
		answer("Save Drawing ?", DialogInterface.BUTTON_POSITIVE);
		type("old");
		// Yes writes the two lines to old.cad, and only then does New empty the drawing.
		answer(f.getPath() + " overwrite ?", DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, new Gson().fromJson(new FileReader(f), Drawing.class).Linelist.size());
		assertTrue(view.currDrawing.IsDrawingEmpty());
	}

	@Test
	public void saveAsDxfWritesDxfFile() throws Exception {
		saveAs(5, "plan");
		List<String> lines = Files.readAllLines(new File(root, "plan.dxf").toPath());
		// The DXF output must contain the line's subclass marker and end with EOF.
		assertTrue(lines.contains("AcDbLine"));
		assertEquals("EOF", lines.get(lines.size() - 1));
	}

	@Test
	public void loadReadsPickedDrawingAndLeavesItOnBrokenFile() throws Exception {
		Drawing d = new Drawing();
		d.AddLine(0, 0, 1, 1, d.activeLayer, d.drawingSettings.GetCurrentLineStyle());
		d.AddLine(0, 0, 2, 2, d.activeLayer, d.drawingSettings.GetCurrentLineStyle());
		// The good file carries a wall hatch setting; the bad file is cut-off JSON.
		d.drawingSettings.WallTypeHatchType = "ANSI33";
		File f = new File(root, "a.cad");
		d.SaveDrawing(f.getPath());
		File bad = new File(root, "bad.cad");
		try (FileWriter w = new FileWriter(bad)) { w.write("{\"Linelist\": [broken"); }

		loadFile(f);
		assertEquals(2, view.currDrawing.Linelist.size());
		assertEquals(f.getPath(), view.currDrawing.Name);
		// Loaded lines must refer to the drawing's own layer object at index 0.
		assertSame(view.currDrawing.LayerList.get(0), view.currDrawing.Linelist.get(0).getLayer());
		// the file's settings reach the preferences, each under its own key
		assertEquals("ANSI33", PreferenceManager.getDefaultSharedPreferences(activity).getString("lpWallHatchtype", null));

		loadFile(bad);
		// Loading the broken file keeps the current drawing and its name.
		assertEquals(2, view.currDrawing.Linelist.size());
		assertEquals(f.getPath(), view.currDrawing.Name);
	}

	@Test
	public void googleDriveNameSharesJsonAndDxf() throws Exception {
		view.currDrawing.Name = "/x/plans/house.cad";
		// The name GoogleDrive sends the drawing out instead of saving it. The started intent
		// wraps an ACTION_SEND whose subject is the drawing's base name with the chosen format's
		// extension and whose text is the JSON or DXF.
		saveAs(4, "GoogleDrive");
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/cad", send.getType());
		assertEquals("house.cad", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(1, new Gson().fromJson(send.getStringExtra(Intent.EXTRA_TEXT), Drawing.class).Linelist.size());

		saveAs(5, "GoogleDrive");
		send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/dxf", send.getType());
		assertEquals("house.dxf", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("EOF\n"));
		// No file with that name is written to the root.
		assertFalse(new File(root, "GoogleDrive.cad").exists());
	}

	@Test
	public void contentPickerLoadsHandedDrawing() throws Exception {
		Drawing d = new Drawing();
		d.AddLine(0, 0, 1, 1, d.activeLayer, d.drawingSettings.GetCurrentLineStyle());
		d.AddLine(0, 0, 2, 2, d.activeLayer, d.drawingSettings.GetCurrentLineStyle());
		// The handed drawing is a cache file reached through a file URI from the picker, not a
		// file in the storage root.
		File f = new File(activity.getCacheDir(), "handed.cad");
		d.SaveDrawing(f.getPath());
		view.currDrawing.Name = "mine.cad";

		IntentForResult[] started = new IntentForResult[1];
		SelectFileActivity s = loadScreen(started);
		// The load screen's picker button starts a chooser that wraps ACTION_GET_CONTENT; the test
		// answers it with the file's URI.
		s.findViewById(R.id.btGoogleDrive).performClick();
		IntentForResult picker = shadowOf(s).getNextStartedActivityForResult();
		Intent get = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		shadowOf(s).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		back(started[0], s);

		// The two handed lines load while the current name mine.cad stays; dummyBuffer.cad is left
		// in the root and the Globals file buffer ends empty.
		assertEquals(2, view.currDrawing.Linelist.size());
		assertEquals("mine.cad", view.currDrawing.Name);
		assertTrue(new File(root, "dummyBuffer.cad").exists());
		assertEquals("", Globals.getInstance().getFileBuffer());
	}

	@Test
	public void nasXmlPickedInLoadIsImported() throws Exception {
		File f = new File(root, "flur.xml_");
		try (FileWriter w = new FileWriter(f)) {
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<AX_Bestandsdatenauszug><enthaelt><wfs:FeatureCollection><gml:featureMember>"
					+ "<adv:AX_Flurstueck gml:id=\"F1\"><position><gml:Surface><gml:patches><gml:PolygonPatch>"
					+ "<gml:exterior><gml:Ring><gml:curveMember><gml:Curve><gml:segments><gml:LineStringSegment>"
					+ "<gml:posList>350000.5 5600000.25 350010.5 5600000.25 350010.5 5600003.25</gml:posList>"
					+ "</gml:LineStringSegment></gml:segments></gml:Curve></gml:curveMember></gml:Ring></gml:exterior>"
					+ "</gml:PolygonPatch></gml:patches></gml:Surface></position>"
					+ "</adv:AX_Flurstueck></gml:featureMember></wfs:FeatureCollection></enthaelt></AX_Bestandsdatenauszug>");
		}
		// The asserts expect positions relative to the first one: the third pair (350010.5,
		// 5600003.25) minus (350000.5, 5600000.25) gives (10, 3). The ring lands on a layer named
		// after its feature element, and the grid ends up off.
		loadFile(f);
		assertEquals(1, view.currDrawing.PolyLinelist.size());
		assertEquals("AX_Flurstueck", view.currDrawing.PolyLinelist.get(0).getLayer().getLayerName());
		Vertex v = (Vertex) view.currDrawing.PolyLinelist.get(0).getVertexlist().get(2);
		assertEquals(10f, v.getmPnt().x, 1e-4);
		assertEquals(3f, v.getmPnt().y, 1e-4);
		assertFalse(view.currDrawing.drawingSettings.GridOn);
		File g = new File(root, "other.xml_");
		try (FileWriter w = new FileWriter(g)) { w.write("<Other/>"); }
		// An XML file with only an Other element ends in the read-failure toast.
		loadFile(g);
		assertEquals("Datei " + g.getPath() + " konnte nicht gelesen werden", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nasLabelsBecomeTextsAndPointsCircles() throws Exception {
		File f = new File(root, "label.xml_");
		try (FileWriter w = new FileWriter(f)) {
			w.write("<AX_Bestandsdatenauszug><enthaelt><wfs:FeatureCollection><gml:featureMember>"
					+ "<adv:AX_Flurstueck gml:id=\"F1\"><flurstuecksnummer><AX_Flurstuecksnummer>"
					+ "<zaehler>412</zaehler><nenner>7</nenner></AX_Flurstuecksnummer></flurstuecksnummer></adv:AX_Flurstueck>"
					+ "<AP_PTO gml:id=\"P1\"><position><gml:Point><gml:pos>350000.5 5600000.25</gml:pos></gml:Point></position>"
					+ "<dientZurDarstellungVon xlink:href=\"urn:adv:oid:F1\"/></AP_PTO>"
					+ "<AX_Strasse gml:id=\"S1\"><name>Hauptstr</name><funktion>1</funktion></AX_Strasse>"
					+ "<AP_PTO gml:id=\"P2\"><position><gml:Point><gml:pos>350002.5 5600000.25</gml:pos></gml:Point></position>"
					+ "<dientZurDarstellungVon xlink:href=\"urn:adv:oid:S1\"/></AP_PTO>"
					+ "<AX_PunktortTA gml:id=\"T1\"><position><gml:Point><gml:pos>350001.5 5600001.25</gml:pos></gml:Point></position></AX_PunktortTA>"
					+ "</gml:featureMember></wfs:FeatureCollection></enthaelt></AX_Bestandsdatenauszug>");
		}
		// The parcel's numerator 412 and denominator 7 join as 412/7 on the label whose href
		// points to F1, on layer AP_PTO. The second label takes the street name of S1.
		loadFile(f);
		assertEquals(2, view.currDrawing.Textlist.size());
		assertEquals("412/7", view.currDrawing.Textlist.get(0).getmText());
		assertEquals("AP_PTO", view.currDrawing.Textlist.get(0).getLayer().getLayerName());
		assertEquals("Hauptstr", view.currDrawing.Textlist.get(1).getmText());
		// a point location becomes a small circle at its position
		assertEquals(1, view.currDrawing.Arclist.size());
		// T1 at (350001.5, 5600001.25) lands at (1, 1), again relative to the first position P1.
		assertEquals(1f, view.currDrawing.Arclist.get(0).getCenter().x, 1e-4);
		assertEquals(1f, view.currDrawing.Arclist.get(0).getCenter().y, 1e-4);
	}

	@Test
	@Config(shadows = { PdfBackgroundTest.PdfBoxRenderer.class, PdfBackgroundTest.PdfBoxPage.class })
	public void pdfPageStartsWithoutTheOldUndo() throws Exception {
		// The undo stack gets an entry for the line before the PDF page replaces the drawing.
		view.undoManager.AddUndo(new UndoObject(UndoObject.UndoCommand.Add, view.currDrawing.Linelist.get(0)));
		File pdf = new File(root, "page.pdf");
		PDDocument doc = new PDDocument();
		doc.addPage(new PDPage(PDRectangle.A4));
		doc.save(pdf);
		doc.close();
		loadFile(pdf);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		ImageGalleryActivity a = Robolectric.buildActivity(ImageGalleryActivity.class, started.intent).setup().get();
		// Back in the gallery opens a confirmation whose Yes button hands the page back as the
		// image bitmap.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		back(started, a);
		assertNotNull(view.currDrawing.imageEnt.getBitmap());

		// Undo followed by Redo must not bring the earlier line into the new drawing.
		activity.findViewById(R.id.ibUndo).performClick();
		activity.findViewById(R.id.ibRedo).performClick();
		assertTrue(view.currDrawing.Linelist.isEmpty());
	}

	/** The host's PdfDocument is native only: here its page is a bitmap, written as a one-page PDF by PDFBox. */
	@Implements(PdfDocument.class)
	public static class BitmapPdfDocument {
		/**
		 * These fields are static so the test can read the last page and its canvas after the
		 * adapter is done. shift sums every translate the adapter applies, and the asserts add it
		 * back to the recorded line's coordinates.
		 */
		static Bitmap page;
		static Canvas canvas;
		static float[] shift;

		@Implementation
		protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
			page = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
			shift = new float[2];
			canvas = new Canvas(page) {
				@Override
				public void translate(float dx, float dy) { shift[0] += dx; shift[1] += dy; super.translate(dx, dy); }
			};
			// Page is built by reflection around the bitmap-backed canvas, so the adapter's
			// drawing reaches the bitmap.
			return ReflectionHelpers.callConstructor(PdfDocument.Page.class, ClassParameter.from(Canvas.class, canvas),
					ClassParameter.from(PdfDocument.PageInfo.class, info));
		}

		/**
		 * Does nothing, so the drawn bitmap stays in page for writeTo and the asserts.
		 */
		@Implementation
		protected void finishPage(PdfDocument.Page p) { }

		@Implementation
		protected void writeTo(OutputStream out) throws IOException {
			// Writes the bitmap as the only page of a PDF whose size in points equals the bitmap's
			// pixels, so the file can be reopened and its pages counted.
			PDDocument doc = new PDDocument();
			PDPage p = new PDPage(new PDRectangle(page.getWidth(), page.getHeight()));
			doc.addPage(p);
			PDPageContentStream cs = new PDPageContentStream(doc, p);
			cs.drawImage(LosslessFactory.createFromImage(doc, page), 0, 0);
			cs.close();
			doc.save(out);
			doc.close();
		}

		@Implementation
		protected void close() { }
	}

	/** Lays out and writes one print job of this paper size to pdf, as the print framework does. */
	private PageRange[] print(PrintAttributes.MediaSize size, File pdf) throws IOException {
		// 300 dpi both ways and no margins, so the page's pixel size follows from the media size
		// alone.
		PrintAttributes attrs = new PrintAttributes.Builder().setMediaSize(size)
				.setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
				.setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
		CadPrintDocumentAdapter pda = new CadPrintDocumentAdapter(activity, view);
		final PageRange[][] written = new PageRange[1][];
		// onLayout gets no previous attributes and must report exactly one page.
		pda.onLayout(null, attrs, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
			@Override
			public void onLayoutFinished(PrintDocumentInfo info, boolean changed) { assertEquals(1, info.getPageCount()); }
		}, new Bundle());
		// The file is created and opened read-write. The written page ranges go into an array,
		// because the anonymous callback can only capture final locals.
		pda.onWrite(new PageRange[] { PageRange.ALL_PAGES }, ParcelFileDescriptor.open(pdf,
				ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE), new CancellationSignal(),
				new PrintDocumentAdapter.WriteResultCallback() {
					@Override
					public void onWriteFinished(PageRange[] pages) { written[0] = pages; }
				});
		return written[0];
	}

	@Test
	@Config(shadows = BitmapPdfDocument.class)
	public void printWritesA4PageCentredOnUserPoint() throws Exception {
		// Entry 6 opens a list dialog, and the test picks item 1 to reach printing.
		pick(6);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		// The host's print service opens no print screen, so the adapter is driven here as that screen would.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("cbPdfPlaceUserPoint", true)
				.putString("etPdfPlaceX", "1.5").putString("etPdfPlaceY", "2").putString("etPdfScale", "0.01").commit();
		File pdf = new File(activity.getCacheDir(), "out.pdf");
		// The written range must start at page 0, and the PDF must hold one page.
		assertEquals(0, print(PrintAttributes.MediaSize.ISO_A4, pdf)[0].getStart());
		PDDocument doc = PDDocument.load(pdf);
		assertEquals(1, doc.getNumberOfPages());
		doc.close();

		// The line (0,0)-(3,4) in a 21 x 29.7 window around its middle (1.5, 2): 5 units long, up and right.
		ShadowCanvas.LinePaintHistoryEvent l = shadowOf(BitmapPdfDocument.canvas).getDrawnLine(0);
		float w = BitmapPdfDocument.page.getWidth(), h = BitmapPdfDocument.page.getHeight();
		// The line's middle plus the canvas shift must fall on the page centre within 2 px. Its 3
		// by 4 extent becomes 3/21 and 4/21 of the page width, so the 21 wide window fills the
		// width; at A4 and 300 dpi that is about 3 × 2480 / 21 ≈ 354 px. The y difference is
		// negative because the page's y runs downward.
		assertEquals(w / 2, (l.startX + l.stopX) / 2 + BitmapPdfDocument.shift[0], 2);
		assertEquals(h / 2, (l.startY + l.stopY) / 2 + BitmapPdfDocument.shift[1], 2);
		assertEquals(3 * w / 21, l.stopX - l.startX, 2);
		assertEquals(-4 * w / 21, l.stopY - l.startY, 2);

		// A 1000 by 1000 mil size named X9 is not accepted by the adapter, which shows the
		// not-available toast.
		print(new PrintAttributes.MediaSize("X9", "X9", 1000, 1000), pdf);
		assertEquals("Papersize X9 not available", ShadowToast.getTextOfLatestToast());
	}
}
