/*
 * Exercises the edit dialog of each entity kind under Robolectric. edit() points the Globals
 * singleton at the test's drawing, runs an Edit grip on the entity as the canvas would, and
 * returns the newest dialog. The tests fill fields with type(), fire Done with done(), press
 * buttons with press() and read the drawing's lists afterwards. OK often puts a new object in
 * place of the edited one while undo restores the original, so tests compare object identity. Door
 * and window dialogs are reached through real taps in grip mode, and the controller is kept for
 * the rotation and restart test.
 */
package com.ixvidor.mobilcadpro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.albetix.ArcEnt;
import com.albetix.DimensionEnt;
import com.albetix.DoorEnt;
import com.albetix.Drawing;
import com.albetix.DrawingSettings;
import com.albetix.InsertEnt;
import com.albetix.LineEnt;
import com.albetix.Point2D;
import com.albetix.PolyLineEnt;
import com.albetix.RoomEnt;
import com.albetix.TextEnt;
import com.albetix.Vertex;
import com.albetix.WallEnt;
import com.albetix.WindowEnt;

/** The edit dialogs that an entity's Edit grip opens: J46 to J53, and J56 from the wall dialog. */
@RunWith(RobolectricTestRunner.class)
public class EditDialogsTest {

	/**
	 * Kept so one test can rotate the screen and save and restore the activity's state.
	 */
	private ActivityController<CadViewActivity> controller;
	private CadViewActivity activity;
	private CanvasView view;
	private Drawing d;
	private DrawingSettings s;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(CadViewActivity.class).setup();
		activity = controller.get();
		idle();
		view = (CanvasView) activity.findViewById(R.id.custom_view);
		d = view.currDrawing;
		s = d.drawingSettings;
	}

	private static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** Taps the entity's Edit grip as the canvas does, which opens the entity's dialog. */
	private AlertDialog edit(Object entity) {
		// Points the shared Globals singleton at this test's drawing before the grip runs.
		Globals.getInstance().setDrawing(d);
		new GripHandle(entity, new Paint(), GripHandles.GripUse.Edit, new Point2D(0, 0)).execute(view, view.fragmentManager);
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Taps the canvas at p. */
	private void tap(Point2D p) {
		Point2D o = view.screenToWorld(0, 0);
		Point2D u = view.screenToWorld(1, 1);
		// World units per pixel are sampled from screen points (0, 0) and (1, 1), and dividing the
		// offset from o by them gives the pixel. For example, o.x = -2 and u.x = -1.98 put world x
		// 0 at 2 / 0.02 = 100 px.
		float x = (p.x - o.x) / (u.x - o.x);
		float y = (p.y - o.y) / (u.y - o.y);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** In grip mode, selects the door or window at a point of its own and taps its Edit grip, four grip sizes off its middle. */
	private AlertDialog editGrip(Point2D at, Point2D mid, float angle) {
		tap(at);
		// Four grip sizes are turned from pixels into a world distance. The grip is sought that
		// far from the middle along the normal at angle + 90 degrees, taking the angle in radians;
		// a door at angle 0 is hit straight up in +y.
		float off = view.drawUtilCanvas.DisScreenToDisWrld(s.GripHandleSize * 4);
		tap(new Point2D(mid.x + off * (float) Math.cos(angle + Math.PI / 2), mid.y + off * (float) Math.sin(angle + Math.PI / 2)));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void type(AlertDialog dlg, int field, String text) {
		((EditText) dlg.findViewById(field)).setText(text);
	}

	private static String text(AlertDialog dlg, int field) {
		return ((TextView) dlg.findViewById(field)).getText().toString();
	}

	private static void done(AlertDialog dlg, int field) {
		((EditText) dlg.findViewById(field)).onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private static void press(AlertDialog dlg, int button) {
		dlg.getButton(button).performClick();
		idle();
	}

	private static ArrayList<Vertex> rect(float x1, float y1, float x2, float y2) {
		ArrayList<Vertex> v = new ArrayList<Vertex>();
		v.add(new Vertex(new Point2D(x1, y1), 0, false));
		v.add(new Vertex(new Point2D(x2, y1), 0, false));
		v.add(new Vertex(new Point2D(x2, y2), 0, false));
		// Counter-clockwise corners with zero bulge; only the last vertex gets true as its third
		// argument.
		v.add(new Vertex(new Point2D(x1, y2), 0, true));
		return v;
	}

	@Test
	public void lineArcAndEllipseDialogsReplaceTheEntity() {
		LineEnt line = d.AddLine(2, 3, 5, 3, d.activeLayer, s.GetCurrentLineStyle());
		AlertDialog dlg = edit(line);
		type(dlg, R.id.etLength, "10");
		type(dlg, R.id.etAngle, "0");
		// Length 10 at angle 0 from the start (2, 3) puts the end at x 12, which Done on the
		// length box shows before OK.
		done(dlg, R.id.etLength);
		assertEquals("12.000", text(dlg, R.id.etPnt2x));
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		LineEnt edited = d.Linelist.get(0);
		assertNotSame(line, edited);
		assertEquals(12f, edited.getEndpnt().x, 1e-4);

		d.AddArc(0, 0, 1, 0, 90, d.activeLayer, s.GetCurrentLineStyle());
		dlg = edit(d.Arclist.get(0));
		type(dlg, R.id.etArcRadius, "2.5");
		type(dlg, R.id.etArcEndAng, "180");
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2.5f, d.Arclist.get(0).getRadius(), 1e-6);
		assertEquals(180f, d.Arclist.get(0).getEndang(), 1e-6);

		d.AddEllipse(0, 5, 2, 1, 0, 0, 360, d.activeLayer, s.GetCurrentLineStyle());
		dlg = edit(d.Ellipselist.get(0));
		type(dlg, R.id.etEllRadius1, "3");
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		assertEquals(3f, d.Ellipselist.get(0).getRadius1(), 1e-6);
	}

	@Test
	public void layerPickedInTheDialogGoesOnlyOntoTheOkCopy() {
		ArcEnt arc = d.AddArc(0, 0, 1, 0, 90, d.activeLayer, s.GetCurrentLineStyle());
		AlertDialog dlg = edit(arc);
		((Spinner) dlg.findViewById(R.id.spArcLayer)).setSelection(1);
		idle();
		// Cancel leaves the arc on the active layer. After OK the list holds an arc on layer 1,
		// and undo puts the unchanged original back, so the layer goes only onto the copy.
		press(dlg, DialogInterface.BUTTON_NEGATIVE);
		assertSame(d.activeLayer, arc.getLayer());

		dlg = edit(arc);
		((Spinner) dlg.findViewById(R.id.spArcLayer)).setSelection(1);
		idle();
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		assertSame(d.LayerList.get(1), d.Arclist.get(0).getLayer());
		activity.findViewById(R.id.ibUndo).performClick();
		assertSame(arc, d.Arclist.get(0));
		assertSame(d.activeLayer, arc.getLayer());
	}

	@Test
	public void lineAndWallDialogsShowTheAngleInDegreesWithCentimetres() {
		s.Unit = 2;
		AlertDialog dlg = edit(d.AddLine(0, 0, 1, 1, d.activeLayer, s.GetCurrentLineStyle()));
		// With centimetre units the angle of (0, 0)-(1, 1) shows as 45.0, in degrees with one
		// decimal.
		assertEquals("45.0", text(dlg, R.id.etAngle));
		press(dlg, DialogInterface.BUTTON_NEGATIVE);
		dlg = edit(d.AddWall(0, 0, 1, 1, 0.2f, 0, d.activeLayer, s.GetCurrentWallStyle()));
		assertEquals("45.0", text(dlg, R.id.etWallAngle));
	}

	@Test
	public void polylineVertexMovesAndUndoRestoresIt() {
		PolyLineEnt pl = d.AddPolyLine(rect(0, 0, 3, 3), true, 0, 0, 0, d.activeLayer, s.GetCurrentLineStyle());
		AlertDialog dlg = edit(pl);
		type(dlg, R.id.etPntx, "5");
		type(dlg, R.id.etPnty, "5");
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		Point2D v0 = d.PolyLinelist.get(0).getVertexlist().get(0).getmPnt();
		assertEquals(5f, v0.x, 1e-6);
		assertEquals(5f, v0.y, 1e-6);
		activity.findViewById(R.id.ibUndo).performClick();
		assertSame(pl, d.PolyLinelist.get(0));
		assertEquals(0f, pl.getVertexlist().get(0).getmPnt().x, 1e-6);

		// on a cloud the Bulge field holds the cloud's bulge, which stepping through the vertices leaves out of them
		PolyLineEnt cloud = d.AddPolyLine(rect(0, 0, 2, 2), true, 1, 0.2f, 0.5f, d.activeLayer, s.GetCurrentLineStyle());
		dlg = edit(cloud);
		dlg.findViewById(R.id.ibUpVertex).performClick();
		dlg.findViewById(R.id.ibDownVertex).performClick();
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		PolyLineEnt edited = d.PolyLinelist.get(1);
		assertEquals(0f, edited.getVertexlist().get(0).getmBulge(), 0);
		assertEquals(0f, edited.getVertexlist().get(1).getmBulge(), 0);
		assertEquals(0.5, edited.getRevCloudBulge(), 1e-6);
	}

	@Test
	public void textDialogKeepsTheListSlot() {
		d.AddText("ABC", 0, 0, 1, 0, 0.2f, d.activeLayer, s.GetCurrentTextStyle());
		TextEnt t = d.AddText("DEF", 0, 2, 1, 2, 0.2f, d.activeLayer, s.GetCurrentTextStyle());
		AlertDialog dlg = edit(t);
		type(dlg, R.id.etText, "XY");
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		// OK replaces the second text in its slot: the list keeps two entries and index 1 holds
		// the new one.
		assertEquals(2, d.Textlist.size());
		assertEquals("XY", d.Textlist.get(1).getmText());
		assertEquals(2f, d.Textlist.get(1).getStartpnt().y, 1e-6);
	}

	@Test
	public void textDialogKeepsAngleAndAspectOfEmptiedFields() {
		TextEnt t = d.AddText("ABC", 0, 0, 1, 1, 0.2f, d.activeLayer, s.GetCurrentTextStyle());
		float angle = t.getAngle(), aspect = t.getAspect();
		AlertDialog dlg = edit(t);
		type(dlg, R.id.etAngle, "");
		type(dlg, R.id.etAspect, "");
		done(dlg, R.id.etAngle);
		done(dlg, R.id.etAspect);
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		assertEquals(angle, d.Textlist.get(0).getAngle(), 1e-4);
		assertEquals(aspect, d.Textlist.get(0).getAspect(), 1e-6);

		dlg = edit(d.AddText("Hall", -0.5f, -0.25f, 0.5f, -0.25f, 0.2f, d.activeLayer, s.GetCurrentTextStyle()));
		// The end point shares the start's y. With its y box emptied, the angle must stay 0 rather
		// than follow the empty value.
		type(dlg, R.id.etTextEndPnty, "");
		done(dlg, R.id.etTextEndPntx);
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, d.Textlist.get(1).getAngle(), 1e-4);
	}

	@Test
	public void dimensionDialogOverridesTheLabel() {
		d.AddDimension(0, 0, 4, 0, 2, 1, 0, 0, d.activeLayer, s.GetCurrentDimensionStyle());
		AlertDialog dlg = edit(d.Dimensionlist.get(0));
		type(dlg, R.id.etTextOverWrite, "A");
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		DimensionEnt dim = d.Dimensionlist.get(0);
		assertEquals("A", dim.getDimTextOverWrite());
	}

	/** A selected door's and window's Edit grips open their dialogs; the wall's dialog sets its style. */
	@Test
	public void wallStyleFromTheDialogAndDoorAndWindowPositions() {
		WallEnt wall = d.AddWall(0, 0, 10, 0, 0.2f, 0, d.activeLayer, s.GetCurrentWallStyle());
		// picked on the wall's side, 0.1 off its axis, as the canvas does
		DoorEnt door = wall.addDoor(3, 0.1f, 2, 0.1f);
		wall.doorList.add(door);
		wall.windowList.add(wall.addWindow(6, 0.1f, 3, 0.1f));
		d.ConnectWalls();
		view.refreshDrawing();
		s.UseGriphandle = true;
		((Spinner) activity.findViewById(R.id.spStatus)).setSelection(5);
		idle();

		AlertDialog dlg = editGrip(new Point2D(3, 0.6f), door.getMiddlepnt(), door.getAngle());
		// The door runs from x 3 to 2 on a wall from 0 to 10, so its start position is 2 from the
		// wall start and its end position 10 - 3 = 7 from the wall end. The window from 6 to 3
		// below gives 3 and 10 - 6 = 4.
		assertEquals("2.000", text(dlg, R.id.etDoorStartPos));
		assertEquals("7.000", text(dlg, R.id.etDoorEndPos));
		// The back-right hinge is stored as swing 1.
		dlg.findViewById(R.id.hingeBackRight).performClick();
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		WallEnt w = d.Walllist.get(0);
		// OK on the door dialog puts a new wall object in the list, so later steps read the wall
		// from the list.
		assertNotSame(wall, w);
		assertEquals(1, w.doorList.get(0).getSwing());

		WindowEnt window = w.windowList.get(0);
		dlg = editGrip(new Point2D(4.5f, 0.015f), window.getMiddlepnt(), window.getAngle());
		assertEquals("3.000", text(dlg, R.id.etWindowStartPos));
		assertEquals("4.000", text(dlg, R.id.etWindowEndPos));
		press(dlg, DialogInterface.BUTTON_NEGATIVE);

		dlg = edit(w);
		type(dlg, R.id.etWallWidth, "0.3");
		dlg.findViewById(R.id.ibWallStyle).performClick();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The style button starts the wall style screen for a result. The test builds that
		// activity from the started intent, sets hatching there, and hands its result code and
		// intent back to the main activity.
		SettingsWallLineActivity style = Robolectric.buildActivity(SettingsWallLineActivity.class, started.intent).setup().get();
		ScreensTest.change(style, "cbWallTypeHatch", true);
		ScreensTest.change(style, "lpWallHatchtype", "ANSI32");
		shadowOf(activity).receiveResult(started.intent, shadowOf(style).getResultCode(), shadowOf(style).getResultIntent());
		idle();
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		WallEnt styled = d.Walllist.get(0);
		assertEquals(0.3f, styled.getWidth(), 1e-6);
		assertTrue(styled.getStyle().isHatched());
		assertEquals("ANSI32", styled.getStyle().getHatchtype());
		assertEquals(1, styled.doorList.size());

		// both ends one up: the window goes up with the wall
		float windowY = styled.windowList.get(0).getStartpnt().y;
		dlg = edit(styled);
		type(dlg, R.id.etStartPntY, "1");
		type(dlg, R.id.etEndPntY, "1");
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		// Both ends moved from y 0 to 1 shift the window's start by exactly 1.
		assertEquals(windowY + 1, d.Walllist.get(0).windowList.get(0).getStartpnt().y, 1e-4);

		// walls a hair below level (angle just under a full turn) and a level door or window run the same way
		WallEnt level = d.AddWall(0, 20, 10, 19.999998f, 0.2f, 0, d.activeLayer, s.GetCurrentWallStyle());
		level.doorList.add(level.addDoor(2, 20.1f, 3, 20.1f));
		WallEnt level2 = d.AddWall(0, 13, 10, 12.999998f, 0.2f, 0, d.activeLayer, s.GetCurrentWallStyle());
		level2.windowList.add(level2.addWindow(5, 13.1f, 7, 13.1f));
		d.ConnectWalls();
		view.refreshDrawing();
		dlg = editGrip(new Point2D(2.5f, 20.6f), level.doorList.get(0).getMiddlepnt(), 0);
		done(dlg, R.id.etDoorStartPos);
		assertEquals("2.000", text(dlg, R.id.etDoorAbsPosX));
		press(dlg, DialogInterface.BUTTON_NEGATIVE);
		window = level2.windowList.get(0);
		dlg = editGrip(new Point2D(6, 13.015f), window.getMiddlepnt(), window.getAngle());
		done(dlg, R.id.etWindowStartPos);
		assertEquals("5.000", text(dlg, R.id.etWindowAbsPosX));
	}

	/** A turned screen keeps the drawing and the open dialog; a restart after the app was ended restores no dialog without its drawing. */
	@Test
	public void wallDialogOutlivesATurnAndIsNotRestoredWithoutItsDrawing() {
		AlertDialog dlg = edit(d.AddWall(0, 0, 10, 0, 0.2f, 0, d.activeLayer, s.GetCurrentWallStyle()));
		Configuration turned = new Configuration(activity.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// A rotation keeps the same activity instance, drawing and showing dialog, which the
		// identity checks below require.
		controller.configurationChange(turned);
		idle();
		assertSame(activity, controller.get());
		assertSame(d, view.currDrawing);
		assertTrue(dlg.isShowing());

		Bundle saved = new Bundle();
		controller.pause().saveInstanceState(saved).stop();
		// A new activity is built from the state saved by pause, saveInstanceState and stop, and
		// it must hold no WallEdit fragment.
		CadViewActivity restarted = Robolectric.buildActivity(CadViewActivity.class).setup(saved).get();
		idle();
		assertNull(restarted.getFragmentManager().findFragmentByTag("WallEdit"));
	}

	@Test
	public void roomDialogDropsTheAreaText() {
		d.AddRoom(rect(0, 0, 4, 3), d.activeLayer, s.GetCurrentRoomStyle());
		RoomEnt room = d.Roomlist.get(0);
		for (TextEnt t : new TextEnt[] { room.roomNameEnt, room.areaEnt, room.perimeterEnt })
			t.setStyle(s.GetCurrentRoomTextStyle());
		room.SetDefaultTextToMidPnt("12.00 m\u00B2", "14.00 m", 0.2f);
		// SetDefaultTextToMidPnt leaves the area text on. Clicking the check box turns it off, and
		// OK stores a new room with UseArea false.
		assertTrue(room.UseArea);
		AlertDialog dlg = edit(room);
		dlg.findViewById(R.id.cbRoomArea).performClick();
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		assertNotSame(room, d.Roomlist.get(0));
		assertFalse(d.Roomlist.get(0).UseArea);
	}

	@Test
	public void roomDialogShowsAspectsWithCentimetresAndKeepsAnEmptiedOne() {
		s.Unit = 2;
		d.AddRoom(rect(0, 0, 4, 3), d.activeLayer, s.GetCurrentRoomStyle());
		RoomEnt room = d.Roomlist.get(0);
		for (TextEnt t : new TextEnt[] { room.roomNameEnt, room.areaEnt, room.perimeterEnt })
			t.setStyle(s.GetCurrentRoomTextStyle());
		room.SetDefaultTextToMidPnt("12.00 m\u00B2", "14.00 m", 0.2f);
		AlertDialog dlg = edit(room);
		// With centimetres the aspect still shows with three decimals, and the emptied area aspect
		// keeps its value of 1.
		assertEquals("1.000", text(dlg, R.id.etRoomNameAspect));
		type(dlg, R.id.etRoomAreaAspect, "");
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1f, d.Roomlist.get(0).roomNameEnt.getAspect(), 1e-6);
		assertEquals(1f, d.Roomlist.get(0).areaEnt.getAspect(), 1e-6);
	}

	@Test
	public void insertDialogRotatesTheSymbol() {
		Drawing sym = new Drawing();
		sym.AddLine(0, 0, 1, 0, sym.activeLayer, s.GetCurrentLineStyle());
		sym.Name = "/sdcard/chair.cad";
		sym.IsSymbol = true;
		d.AddSymbol(sym);
		// The insert refers to the symbol by its Name, registered first with AddSymbol. A rotation
		// of 45 in the dialog leaves the insert point at x 1.
		InsertEnt ins = d.AddInsert(sym.Name, 1, 2, 1, 1, 0, d.activeLayer);
		AlertDialog dlg = edit(ins);
		type(dlg, R.id.etRotation, "45");
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		assertEquals(45f, d.Insertlist.get(0).getRotation(), 1e-6);
		assertEquals(1f, d.Insertlist.get(0).getInsertpnt().x, 1e-6);
	}

	@Test
	public void imageDialogMovesTheImageAndStartsTheTwoPointScale() {
		d.imageEnt.setmLayer(d.activeLayer);
		d.imageEnt.setBitmap(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
		PolyLineEnt border = new PolyLineEnt(-1, rect(0, 0, 2, 1), true, d.activeLayer, s.GetCurrentLineStyle());
		d.imageEnt.setBorder(border);
		AlertDialog dlg = edit(d.imageEnt);
		type(dlg, R.id.etImgOriginx, "1");
		press(dlg, DialogInterface.BUTTON_POSITIVE);
		// The border is a 2 by 1 rectangle at the origin; origin x 1 moves its first corner to x
		// 1.
		assertEquals(1f, d.imageEnt.getBorder().getVertexlist().get(0).getmPnt().x, 1e-5);

		dlg = edit(d.imageEnt);
		press(dlg, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(CanvasView.Status.StatusLength, view.status);
	}
}
