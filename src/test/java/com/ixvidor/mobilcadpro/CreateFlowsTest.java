/*
 * Drives the CAD main screen end to end under Robolectric. Each test picks a creation mode from
 * the entity or architecture spinner, and for some modes an entry of the list dialog that opens.
 * It then feeds touches at world coordinates to the canvas and checks the entity lists, hint text
 * and undo of the view's drawing. start builds and idles the activity and caches the view and its
 * drawing, which every helper reads, so it must run first. Each pick or button press is followed
 * by a looper idle so queued callbacks have run before the next step.
 */
package com.ixvidor.mobilcadpro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.albetix.ArcEnt;
import com.albetix.DimensionEnt;
import com.albetix.Drawing;
import com.albetix.EllipseEnt;
import com.albetix.InsertEnt;
import com.albetix.LineEnt;
import com.albetix.MathUtil;
import com.albetix.Point2D;
import com.albetix.PolyLineEnt;
import com.albetix.RoomEnt;
import com.albetix.TextEnt;
import com.albetix.WallEnt;

import java.io.File;

/** Drawing on the main screen by menu picks and touches: J15-J20, J22, J23, J26-J30, J39, J45. */
@RunWith(RobolectricTestRunner.class)
public class CreateFlowsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CadViewActivity activity;
	private CanvasView view;
	private Drawing d;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(CadViewActivity.class).setup().get();
		// Runs work posted to the main looper during setup before the view and its drawing are
		// read.
		shadowOf(getMainLooper()).idle();
		view = (CanvasView) activity.findViewById(R.id.custom_view);
		d = view.currDrawing;
	}

	/**
	 * Spinner selection callbacks arrive through the looper, so the idle lets the mode switch, or
	 * the list dialog it opens, happen before the next step.
	 */
	private void pick(int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		shadowOf(getMainLooper()).idle();
	}

	/** Picks item of the list dialog that a menu or the set button opened. */
	private void item(int item) {
		// Uses the most recently shown alert dialog, so it must directly follow the pick or button
		// press that opened the list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(getMainLooper()).idle();
	}

	private void setButton(int item) {
		activity.findViewById(R.id.ibSetting).performClick();
		item(item);
	}

	/** Touches the view at the world point (x, y). */
	private void tap(float x, float y) {
		Point2D o = view.screenToWorld(0, 0);
		Point2D e = view.screenToWorld(100, 100);
		// Maps world to pixels from two sampled screen points, assuming scale and offset per axis:
		// with o.x = -2 and e.x = 2, world x 0 gives (0 + 2) * 100 / 4 = 50 px. If world y grows
		// upward, e.y - o.y is negative and the sign follows.
		float sx = (x - o.x) * 100 / (e.x - o.x);
		float sy = (y - o.y) * 100 / (e.y - o.y);
		// A down and an up at the same pixel, 10 ms apart, make one tap, which the canvas takes as
		// one entered point.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sx, sy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, sx, sy, 0));
	}

	private void taps(float... xy) {
		for (int i = 0; i < xy.length; i += 2)
			tap(xy[i], xy[i + 1]);
	}

	private String hint() {
		return view.hintTv.getText().toString();
	}

	private void undo() {
		activity.findViewById(R.id.ibUndo).performClick();
	}

	@Test
	public void lineByTwoTouchesTakesATypedLengthAndUndoes() {
		// Entry 1 of the entity spinner gives a two-point line: the first tap leaves a pending
		// point and the second completes the line and resets the hint.
		pick(R.id.spEntities, 1);
		tap(0, 0);
		assertEquals("insert second point", hint());
		tap(0.5f, 0);
		LineEnt l = d.Linelist.get(0);
		assertEquals(0.5f, l.getLength(), 1e-3);
		assertSame(l, view.CurrDrawingObject);
		assertEquals("insert first point", hint());

		EditText len = (EditText) activity.findViewById(R.id.etLength);
		assertEquals("0.500", len.getText().toString());
		len.setText("1.2");
		len.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(1.2f, d.Linelist.get(0).getLength(), 1e-3);

		// The typed length is its own undo step: the first undo brings back the original object l,
		// the second removes the line.
		undo();
		assertSame(l, d.Linelist.get(0));
		undo();
		assertTrue(d.Linelist.isEmpty());
	}

	@Test
	public void circleArcAndEllipseByTouches() {
		pick(R.id.spEntities, 3);
		taps(1, 1, 1.5f, 1);
		pick(R.id.spEntities, 4);
		assertEquals("insert center point", hint());
		// Arc by centre, start and end: from centre (-1, -1) the point (-0.5, -1) lies at 0
		// degrees and (-1, -0.5) at 90, which the angle checks below expect.
		taps(-1, -1, -0.5f, -1, -1, -0.5f);
		pick(R.id.spEntities, 5);
		// Ellipse by centre, end of the first axis and a point for the second: (1.5, -1) gives
		// radius 1 of 0.5 at angle 0, and (1, -0.75) gives radius 2 of 0.25.
		taps(1, -1, 1.5f, -1, 1, -0.75f);

		ArcEnt circle = d.Arclist.get(0), arc = d.Arclist.get(1);
		assertTrue(circle.isCircle());
		assertEquals(0.5f, circle.getRadius(), 1e-3);
		assertEquals(0f, arc.getStartang(), 0.1);
		assertEquals(90f, arc.getEndang(), 0.1);
		EllipseEnt e = d.Ellipselist.get(0);
		assertEquals(0.5f, e.getRadius1(), 1e-3);
		assertEquals(0.25f, e.getRadius2(), 1e-3);
		assertEquals(0f, e.getAngle(), 0.1);
		assertEquals("0.500", ((EditText) activity.findViewById(R.id.etRad1)).getText().toString());
	}

	@Test
	public void textFromTheDialogIsPlacedByTwoTouches() {
		// after Cancel in the text dialog two touches place nothing
		pick(R.id.spEntities, 2);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		taps(0, 0, 0, 1);
		assertTrue(d.Textlist.isEmpty());
		undo();

		pick(R.id.spEntities, 2);
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.etTextEditText)).setText("ABC");
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();

		taps(0, 0, 0, 1);
		TextEnt t = d.Textlist.get(0);
		assertEquals("ABC", t.getmText());
		assertEquals(90f, t.getAngle(), 0.1);
	}

	@Test
	public void rectangleWithHoleAndCloudWithVoid() {
		pick(R.id.spEntities, 6);
		item(0);
		taps(0, 0, 1, 1);
		setButton(2);
		taps(0.25f, 0.25f, 0.75f, 0.25f, 0.75f, 0.75f, 0.25f, 0.75f);
		setButton(0);
		PolyLineEnt rect = d.PolyLinelist.get(0);
		// on a fresh install the line settings leave it unfilled
		assertFalse(rect.getStyle().isFilled());
		// Four outer and four inner vertices; area 1 * 1 - 0.5 * 0.5 = 0.75.
		assertEquals(8, rect.getVertexlist().size());
		assertEquals(0.75f, rect.getAreaTotal(), 1e-3);

		// a cloud around a small rectangle, which Add Void makes its hole
		pick(R.id.spEntities, 6);
		item(0);
		taps(2.25f, 0.25f, 2.5f, 0.5f);
		pick(R.id.spEntities, 6);
		item(2);
		taps(2, 0, 3, 0, 3, 1, 2, 1);
		// Settings entry 4, then a tap at (2.375, 0.25), the middle of the small rectangle's
		// bottom edge, picks it as the void; entry 5 follows.
		setButton(4);
		tap(2.375f, 0.25f);
		setButton(5);
		PolyLineEnt cloud = d.PolyLinelist.get(2);
		assertEquals(1, cloud.getType());
		assertEquals(d.drawingSettings.CloudSeglen, cloud.getRevCloudSegLen(), 1e-6);
		// The cloud's area is 1 - 0.0625 = 0.9375, and the small rectangle stays in the list, so
		// three polylines remain with the cloud last.
		assertEquals(8, cloud.getVertexlist().size());
		assertEquals(0.9375f, cloud.getAreaTotal(), 1e-3);
		assertEquals(3, d.PolyLinelist.size());
	}

	@Test
	public void linearArcRadialAndAngleDimensions() {
		d.AddArc(2, 0, 0.5f, 0, 90, d.activeLayer, d.drawingSettings.GetCurrentLineStyle());
		d.AddLine(0, 2, 1, 2, d.activeLayer, d.drawingSettings.GetCurrentLineStyle());
		d.AddLine(0, 2, 0, 3, d.activeLayer, d.drawingSettings.GetCurrentLineStyle());
		view.refreshDrawing();

		pick(R.id.spEntities, 7);
		item(0);
		taps(0, 0, 1, 0, 0.5f, 0.5f);
		pick(R.id.spEntities, 7);
		item(1);
		// Arc dimension picked at the arc's start point (2.5, 0). Its points carry the radius 0.5
		// and the end angle 90 in their y values, as the checks below show.
		taps(2.5f, 0, 2.7f, 0.2f);
		pick(R.id.spEntities, 7);
		item(2);
		taps(2.35f, 0.35f, 2.7f, 0.7f);
		pick(R.id.spEntities, 7);
		item(3);
		assertEquals("select first line", hint());
		// Angle dimension: first the line along x, then the one along y, then the place point.
		// pnt2 carries 0 and 90 degrees, and the stored place point has y 2, not the tapped 2.3.
		taps(0.5f, 2, 0, 2.5f, 0.3f, 2.3f);

		DimensionEnt lin = d.Dimensionlist.get(0), arc = d.Dimensionlist.get(1), rad = d.Dimensionlist.get(2), ang = d.Dimensionlist.get(3);
		assertEquals(0, lin.getDimType());
		assertEquals(1f, lin.getDimPnt2().x, 1e-3);
		assertEquals(5, arc.getDimType());
		assertEquals(0.5f, arc.getDimPnt1().y, 1e-3);
		assertEquals(90f, arc.getDimPnt2().y, 1e-3);
		assertEquals(2, rad.getDimType());
		assertEquals(0.5f, Math.hypot(rad.getDimPnt2().x - 2, rad.getDimPnt2().y), 1e-3);
		assertEquals(6, ang.getDimType());
		assertEquals(0f, ang.getDimPnt2().x, 0.1);
		assertEquals(90f, ang.getDimPnt2().y, 0.1);
		assertEquals(2f, ang.getDimPlacePnt().y, 1e-3);

		// the first extension line stops the style's second offset short of its point, as in the model
		lin.getDimensionStyle().setDimExo2(0.3);
		Canvas c = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		view.drawUtilCanvas.drawDimension(c, lin.getDimPnt1(), lin.getDimPnt2(), lin.getDimPlacePnt(), "", lin.getDimType(), lin.getDimAng(), d.drawingSettings.Unit, lin.getDimensionStyle());
		// The measured points lie at y 0, so with offset 0.3 the first recorded line stops at the
		// screen y of world 0.3.
		assertEquals(view.drawUtilCanvas.WrldYtoScreen(0.3f), shadowOf(c).getDrawnLine(0).stopY, 1e-3);
	}

	@Test
	public void symbolChosenFromAFileIsPlacedByATouch() throws Exception {
		Drawing sym = new Drawing();
		sym.AddLine(0, 0, 1, 0, sym.activeLayer, sym.drawingSettings.GetCurrentLineStyle());
		sym.setPreviewBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		String path = new File(tmp.getRoot(), "sym.cad").getPath();
		sym.SaveDrawing(path);

		pick(R.id.spEntities, 8);
		item(0);
		// Entry 0 starts a file picker for a result; feeding back RESULT_OK with a FileName extra
		// puts the canvas into symbol placement.
		Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("FileName", path));
		assertEquals(CanvasView.Status.CreateSymbolPlace, view.status);

		tap(1, 0.5f);
		InsertEnt ins = d.Insertlist.get(0);
		assertEquals(path, ins.getSymbolName());
		assertEquals(1f, ins.getInsertpnt().x, 1e-3);
		assertNotNull(d.GetSymbol(ins));
		undo();
		assertTrue(d.Insertlist.isEmpty());
	}

	@Test
	public void chainedWallsEndOnTheLastPoint() {
		pick(R.id.spArchitecture, 1);
		taps(0, 0, 1, 0, 1, 1);
		assertEquals(CanvasView.Status.CreateWallPolygon, view.status);
		// Tapping the last point again ends the chain and returns to single-wall mode; the second
		// wall starts at (1, 0), where the first ended.
		tap(1, 1);
		assertEquals(CanvasView.Status.CreateWall, view.status);
		assertEquals(2, d.Walllist.size());
		WallEnt w2 = d.Walllist.get(1);
		assertEquals(1f, w2.getStartpnt().x, 1e-3);
		assertEquals(0f, w2.getStartpnt().y, 1e-3);
		undo();
		assertEquals(1, d.Walllist.size());
	}

	@Test
	public void doorAndWindowGoIntoTheTouchedWall() {
		d.AddWall(0, 0, 3, 0, 0.24f, -1, d.activeLayer, d.drawingSettings.GetCurrentWallStyle());
		view.refreshDrawing();
		pick(R.id.spArchitecture, 2);
		// A tap 1 away from the wall is refused: no second point is awaited and the hint still
		// asks for a point in the wall.
		tap(0.5f, 1);
		assertFalse(view.SearchSecondPoint);
		assertEquals("insert first point in wall", hint());

		taps(0.5f, 0, 1.25f, 0, 0.5f, -0.5f);
		pick(R.id.spArchitecture, 3);
		taps(1.75f, 0, 2.5f, 0);
		WallEnt w = d.Walllist.get(0);
		assertEquals(1, w.doorList.size());
		assertEquals(0.75f, w.doorList.get(0).getWidth(), 1e-3);
		// the door cuts the wall lines: none runs through its opening
		Point2D gap = new Point2D(0.875f, w.getRightside().getStartpnt().y);
		for (LineEnt l : w.lineList)
			assertTrue(new MathUtil().disfromseg(l.getStartpnt(), l.getEndpnt(), gap) > 1e-4);
		assertEquals(1, w.windowList.size());
		undo();
		assertTrue(d.Walllist.get(0).windowList.isEmpty());
	}

	@Test
	public void roomsByRectangleAndContourCarryAreaTexts() {
		pick(R.id.spArchitecture, 4);
		item(1);
		taps(0, 0, 2, 2);
		RoomEnt r = d.Roomlist.get(0);
		assertEquals("4.00 m\u00B2", r.areaEnt.getmText());
		assertEquals("8.00 m", r.perimeterEnt.getmText());

		float[] c = {4, 0, 7, 0, 7, 3, 4, 3, 4, 0};
		for (int i = 0; i < 8; i += 2)
			d.AddWall(c[i], c[i + 1], c[i + 2], c[i + 3], 0.24f, -1, d.activeLayer, d.drawingSettings.GetCurrentWallStyle());
		d.ConnectWalls();
		view.refreshDrawing();
		pick(R.id.spArchitecture, 4);
		item(0);
		// A tap inside the walls finds the contour. With 0.24 walls on a 3 by 3 axis square the
		// inner square is 2.76 wide, 7.6176 in area, so the check needs only more than 7.
		tap(5.5f, 1.5f);
		RoomEnt cr = d.Roomlist.get(1);
		assertTrue(cr.polyLineEnt.getAreaTotal() > 7);
		assertTrue(cr.areaEnt.getmText().endsWith(" m\u00B2"));

		// in centimetres a square metre is 10000 square centimetres
		d.drawingSettings.Unit = 2;
		pick(R.id.spArchitecture, 4);
		item(1);
		taps(10, 0, 11, 1);
		assertEquals("10000.0 cm\u00B2", d.Roomlist.get(2).areaEnt.getmText());
		assertEquals("400.0 cm", d.Roomlist.get(2).perimeterEnt.getmText());
	}

	@Test
	public void measureShowsTheDistanceOnly() {
		pick(R.id.spArchitecture, 5);
		taps(0, 0, 0.75f, 1);
		assertEquals("1.25 m", hint());
		assertTrue(d.IsDrawingEmpty());
		assertTrue(view.undoManager.UndoList.isEmpty());
	}

	@Test
	public void pointNearALineEndSnapsToIt() {
		d.drawingSettings.setSnapGridPnt(false);
		d.AddLine(0, 0, 1, 0, d.activeLayer, d.drawingSettings.GetCurrentLineStyle());
		view.refreshDrawing();
		pick(R.id.spEntities, 1);
		// (1.03, 0.02) lies near the end (1, 0); the check uses tolerance 0, so the start must
		// equal that end exactly.
		taps(1.03f, 0.02f, 1, 1);
		LineEnt l = d.Linelist.get(1);
		assertEquals(1f, l.getStartpnt().x, 0);
		assertEquals(0f, l.getStartpnt().y, 0);
	}

	@Test
	public void undoWhilePolylineIsDrawnEndsIt() {
		pick(R.id.spEntities, 6);
		item(1);
		// Three polyline taps, then undo: the unfinished polyline is dropped, and the next two
		// taps start a new one with just two vertices.
		taps(0, 0, 1, 0, 1, 1);
		undo();
		assertTrue(d.PolyLinelist.isEmpty());
		taps(2, 0, 3, 0);
		assertEquals(1, d.PolyLinelist.size());
		assertEquals(2, d.PolyLinelist.get(0).getVertexlist().size());

		// a line's first point, pending when undo is pressed, does not start the next line
		pick(R.id.spEntities, 1);
		// A pending first point, then undo: (6, 6) becomes a new first point and (7, 7) completes
		// the line from it.
		taps(5, 5);
		undo();
		assertEquals("insert first point", hint());
		taps(6, 6);
		assertTrue(d.Linelist.isEmpty());
		taps(7, 7);
		assertEquals(6f, d.Linelist.get(0).getStartpnt().x, 1e-3);
	}

	@Test
	public void fingerDownShowsTouchCircleAndHelpWindow() {
		// legacy graphics keep no pixels: the canvas tells what the view draws
		final java.util.List<String> calls = new java.util.ArrayList<String>();
		// The subclass records each drawing call as a string, so the assertion checks the exact
		// order of the calls onDraw makes.
		android.graphics.Canvas c = new android.graphics.Canvas() {
			@Override
			public boolean clipRect(float l, float t, float r, float b) {
				return calls.add("clip " + l + " " + t + " " + r + " " + b);
			}
			@Override
			public void scale(float sx, float sy) {
				calls.add("scale " + sx);
			}
			@Override
			public void drawBitmap(Bitmap bm, float l, float t, android.graphics.Paint p) {
				calls.add("bitmap " + l + " " + t);
			}
			@Override
			public void drawCircle(float x, float y, float r, android.graphics.Paint p) {
				calls.add("circle " + x + " " + y + " " + r);
			}
		};
		pick(R.id.spEntities, 1);
		d.drawingSettings.HelpWindowInd = 3;
		d.drawingSettings.HelpWindowSize = 50;
		d.drawingSettings.HelpWindowScale = 2;
		float w = view.getWidth();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 40, 0));
		view.onDraw(c);
		// Expected order with the finger down at (30, 40): background bitmap, touch circle of
		// radius 30 there, clip to the span w / 2..w across and 0..w / 2 down, scale by 2, then
		// the bitmap drawn at minus the touch point.
		assertEquals(java.util.Arrays.asList("bitmap 0.0 0.0", "circle 30.0 40.0 30.0", "clip " + w / 2 + " 0.0 " + w + " " + w / 2, "scale 2.0", "bitmap -30.0 -40.0"), calls);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 30, 40, 0));
		calls.clear();
		view.onDraw(c);
		assertEquals(java.util.Arrays.asList("bitmap 0.0 0.0"), calls);
	}
}
