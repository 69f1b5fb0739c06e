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
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import com.albetix.ArcEnt;
import com.albetix.DoorEnt;
import com.albetix.Drawing;
import com.albetix.LayerItem;
import com.albetix.LineEnt;
import com.albetix.LineStyle;
import com.albetix.Point2D;
import com.albetix.PolyLineEnt;
import com.albetix.RoomEnt;
import com.albetix.Vertex;
import com.albetix.WallEnt;

/** The TOOLS menu and grip editing as a user drives them: J32-J38, J44, J53. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	private CadViewActivity activity;
	private CanvasView view;
	private Drawing d;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(CadViewActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		view = (CanvasView) activity.findViewById(R.id.custom_view);
		d = view.currDrawing;
		d.drawingSettings.UseGriphandle = false;
	}

	private void tool(int position) {
		((Spinner) activity.findViewById(R.id.spStatus)).setSelection(position);
		shadowOf(getMainLooper()).idle();
	}

	/** A touch at the view pixel of the world point (x, y). */
	private void touch(int action, float x, float y) {
		Point2D o = view.screenToWorld(0, 0);
		Point2D u = view.screenToWorld(1, 1);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (x - o.x) / (u.x - o.x), (y - o.y) / (u.y - o.y), 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	private LineEnt line(float x1, float y1, float x2, float y2, LayerItem layer) {
		LineEnt l = d.AddLine(x1, y1, x2, y2, layer, d.drawingSettings.GetCurrentLineStyle());
		view.drawOrigin();
		return l;
	}

	private void assertPnt(float x, float y, Point2D p) {
		assertEquals(x, p.x, 1e-3);
		assertEquals(y, p.y, 1e-3);
	}

	private LayerItem lockedLayer() {
		LayerItem l = new LayerItem("Locked", true, true, Color.BLACK);
		d.LayerList.add(l);
		return l;
	}

	/** J32: a tapped selection moves by two touches, in one undo. */
	@Test
	public void moveSelectionByTwoTouches() {
		LineEnt l = line(0, 0, 1, 0, d.activeLayer);
		tool(5);
		tap(0.5f, 0);
		tool(1);
		tap(0, 0);
		tap(1, 0);
		assertPnt(1, 0, d.Linelist.get(0).getStartpnt());
		assertPnt(2, 0, d.Linelist.get(0).getEndpnt());
		assertTrue(d.SelectEntList.isEmpty());
		activity.findViewById(R.id.ibUndo).performClick();
		assertSame(l, d.Linelist.get(0));
	}

	/** J33: the fixed centre and angle of the settings copy the selection, turned. */
	@Test
	public void rotateCopyByFixedValues() {
		line(1, 0, 2, 0, d.activeLayer);
		tool(5);
		tap(1.5f, 0);
		d.drawingSettings.RotateCopyUseSettings = true;
		d.drawingSettings.RotateCopyEntCopy = true;
		d.drawingSettings.RotateCopyAngle = 90;
		tool(2);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Copy Selection ?", shadowOf(dlg).getMessage().toString());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(2, d.Linelist.size());
		assertPnt(0, 1, d.Linelist.get(1).getStartpnt());
		assertPnt(0, 2, d.Linelist.get(1).getEndpnt());
	}

	/** J34: an arc, a polyline with a bulge and a wall with its door mirrored at an axis of two touches. */
	@Test
	public void mirrorTurnsArcsBulgesAndDoors() {
		LineStyle st = d.drawingSettings.GetCurrentLineStyle();
		d.AddArc(1, 0, 0.5f, 0, 90, d.activeLayer, st);
		ArrayList<Vertex> v = new ArrayList<Vertex>();
		v.add(new Vertex(new Point2D(0.5f, 1), 0.5f, false));
		v.add(new Vertex(new Point2D(1.5f, 1), 0, false));
		d.AddPolyLine(v, false, 0, 0, 0, d.activeLayer, st);
		WallEnt w = d.AddWall(0.5f, -1, 1.5f, -1, 0.2f, 0, d.activeLayer, d.drawingSettings.GetCurrentWallStyle());
		d.ConnectWalls();
		Point2D p = w.findPntOnWallSide(0.75f, -0.9f);
		w.doorList.add(w.addDoor(p.x, p.y, 1.25f, -0.9f));
		d.ConnectWalls();
		int swing = w.doorList.get(0).getSwing();
		view.drawOrigin();
		d.drawingSettings.SelectRegion = true;
		tool(5);
		drag(0.25f, -1.5f, 1.75f, 1.5f);
		assertEquals(4, d.SelectEntList.size());

		tool(3);
		tap(0, 0);
		tap(0, 1);
		ArcEnt a = d.Arclist.get(0);
		assertPnt(-1, 0, a.getCenter());
		assertEquals(90, a.getStartang(), 1e-3);
		assertEquals(180, a.getEndang(), 1e-3);
		Vertex first = d.PolyLinelist.get(0).getVertexlist().get(0);
		assertPnt(-0.5f, 1, first.getmPnt());
		assertEquals(-0.5f, first.getmBulge(), 1e-6);
		WallEnt m = d.Walllist.get(0);
		assertPnt(-1.5f, -1, m.getEndpnt());
		assertEquals(1, m.doorList.size());
		assertEquals(-1.25f, m.doorList.get(0).getEndpnt().x, 1e-3);
		assertEquals(swing ^ 1, m.doorList.get(0).getSwing());
	}

	/** J35: the piece of a line beyond the line that cuts it goes. */
	@Test
	public void trimCutsAtTheCrossingLine() {
		line(0, 0, 2, 0, d.activeLayer);
		line(1, -1, 1, 1, d.activeLayer);
		tool(4);
		tap(1, 0.5f);
		tap(1.5f, 0);
		LineEnt l = d.Linelist.get(0);
		assertPnt(0, 0, l.getStartpnt());
		assertPnt(1, 0, l.getEndpnt());
		assertEquals(2, d.Linelist.size());

		// an arc over 0 degrees (90 to 270, stored as 90..-90) keeps its piece on each side of the cut
		d.AddArc(0, 0, 1, 90, -90, d.activeLayer, d.drawingSettings.GetCurrentLineStyle());
		line(-0.5f, -2, -0.5f, 2, d.activeLayer);
		tool(4);
		tap(-0.5f, 1.5f);
		tap(-1, 0);
		assertEquals(2, d.Arclist.size());
	}

	/** J36: a window selects what lies inside but not on a locked layer, a crossing what it touches. */
	@Test
	public void regionSelectsByWindowAndByCrossing() {
		LineEnt in = line(0.25f, 0.25f, 0.75f, 0.75f, d.activeLayer);
		line(0.25f, 0.25f, 0.75f, 0.75f, lockedLayer());
		LineEnt across = line(1, 0, 2, 0, d.activeLayer);
		d.drawingSettings.SelectRegion = true;
		tool(5);
		drag(0, 0, 1, 1);
		assertEquals(1, d.SelectEntList.size());
		assertSame(in, d.SelectEntList.get(0));
		drag(1.5f, -0.5f, 0.5f, 0.5f);
		assertEquals(1, d.SelectEntList.size());
		assertSame(across, d.SelectEntList.get(0));
	}

	/** J37: a tap deletes a line, undo brings it back; a line on a locked layer stays. */
	@Test
	public void deleteByTouchButNotOnALockedLayer() {
		LineEnt l = line(0, 0, 1, 0, d.activeLayer);
		line(0, 1, 1, 1, lockedLayer());
		tool(6);
		tap(0.5f, 0);
		assertEquals(1, d.Linelist.size());
		activity.findViewById(R.id.ibUndo).performClick();
		assertTrue(d.Linelist.contains(l));

		tap(0.5f, 1);
		assertEquals(2, d.Linelist.size());
		assertEquals("locked layer", ((TextView) activity.findViewById(R.id.tvHint)).getText().toString());
	}

	/** J37: Delete Selection takes out a wall, a room and a door in its wall; one undo brings all back. */
	@Test
	public void deleteSelectionTakesWallRoomAndDoorInOneUndo() {
		WallEnt held = d.AddWall(0, 0, 10, 0, 0.2f, 0, d.activeLayer, d.drawingSettings.GetCurrentWallStyle());
		DoorEnt door = held.addDoor(3, 0.1f, 2, 0.1f);
		held.doorList.add(door);
		WallEnt wall = d.AddWall(0, 5, 10, 5, 0.2f, 0, d.activeLayer, d.drawingSettings.GetCurrentWallStyle());
		ArrayList<Vertex> v = new ArrayList<Vertex>();
		v.add(new Vertex(new Point2D(0, 8), 0, false));
		v.add(new Vertex(new Point2D(4, 8), 0, false));
		v.add(new Vertex(new Point2D(4, 10), 0, true));
		RoomEnt room = d.AddRoom(v, d.activeLayer, d.drawingSettings.GetCurrentRoomStyle());
		d.ConnectWalls();
		view.drawOrigin();
		tool(5);
		tap(5, 5);
		tap(2, 8);
		tap(3, 0.6f);
		assertEquals(3, d.SelectEntList.size());
		tool(6);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, d.Walllist.size());
		assertTrue(d.Roomlist.isEmpty());
		assertTrue(held.doorList.isEmpty());

		activity.findViewById(R.id.ibUndo).performClick();
		assertTrue(d.Walllist.contains(wall));
		assertSame(room, d.Roomlist.get(0));
		assertSame(door, held.doorList.get(0));
	}

	/** J38: the style of a picked red dashed line becomes the current line style. */
	@Test
	public void pipetteMakesThePickedStyleCurrent() {
		LineStyle st = d.drawingSettings.GetCurrentLineStyle();
		st.setColor(Color.RED);
		st.setLinetypeind(2);
		d.AddLine(0, 0, 1, 0, d.activeLayer, st);
		view.drawOrigin();
		tool(7);
		tap(0.5f, 0);
		LineStyle cur = d.drawingSettings.GetCurrentLineStyle();
		assertEquals(Color.RED, cur.getColor());
		assertEquals(2, cur.getLinetypeind());
	}

	/** J44: grips move a line's end, add a polyline vertex and delete it again. */
	@Test
	public void gripsMoveAddAndDelete() {
		line(0, 0, 1, 0, d.activeLayer);
		ArrayList<Vertex> v = new ArrayList<Vertex>();
		v.add(new Vertex(new Point2D(0, 1), 0, false));
		v.add(new Vertex(new Point2D(2, 1), 0, false));
		v.add(new Vertex(new Point2D(2, 2), 0, false));
		d.AddPolyLine(v, false, 0, 0, 0, d.activeLayer, d.drawingSettings.GetCurrentLineStyle());
		view.drawOrigin();
		d.drawingSettings.UseGriphandle = true;
		tool(5);
		tap(0.5f, 0);
		drag(1, 0, 1, 0.5f);
		assertPnt(1, 0.5f, d.Linelist.get(0).getEndpnt());

		tap(1, 1);
		// the add grip sits 6 pixels before the middle of the segment, the bulge grip 6 after it
		float px = view.drawUtilCanvas.DisScreenToDisWrld(10);
		drag(1 - px, 1, 0.5f, 2);
		PolyLineEnt pl = d.PolyLinelist.get(0);
		assertEquals(4, pl.getVertexlist().size());
		assertPnt(0.5f, 2, pl.getVertexlist().get(1).getmPnt());

		Point2D del = pl.getPointBetweenVertex(1, view.drawUtilCanvas.DisScreenToDisWrld(12));
		tap(del.x, del.y);
		assertEquals(3, d.PolyLinelist.get(0).getVertexlist().size());
		assertPnt(2, 1, d.PolyLinelist.get(0).getVertexlist().get(1).getmPnt());

		// a drag that starts exactly on a vertex moves it, though its delete cross lies four grip sizes along
		drag(2, 1, 3, 1);
		assertEquals(3, d.PolyLinelist.get(0).getVertexlist().size());
		assertPnt(3, 1, d.PolyLinelist.get(0).getVertexlist().get(1).getmPnt());

		// an ellipse off the origin: its start grip dragged to (6, 6) starts it at atan(2), as seen from its centre with the axes made equal
		d.AddEllipse(5, 5, 2, 1, 0, 30, 330, d.activeLayer, d.drawingSettings.GetCurrentLineStyle());
		view.drawOrigin();
		tap(3, 5);
		drag(5 + (float) Math.sqrt(3), 5.5f, 6, 6);
		assertEquals(Math.toDegrees(Math.atan(2)), d.Ellipselist.get(0).getStartang(), 0.01f);
	}

	/** J53: two touches measure the background; the typed length sets its scale. */
	@Test
	public void backgroundScaleByTwoPoints() {
		d.imageEnt.setLayer(d.activeLayer);
		d.imageEnt.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		PolyLineEnt border = new PolyLineEnt(-1, new ArrayList<Vertex>(), true, d.activeLayer, d.drawingSettings.GetCurrentLineStyle());
		border.addVertex(-1, -1, 0);
		border.addVertex(1, -1, 0);
		border.addVertex(1, 1, 0);
		border.addVertex(-1, 1, 0);
		d.imageEnt.setBorder(border);
		Globals.getInstance().setDrawing(d);
		// Cancel leaves the image as it was, so the Ok after it scales only once
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			activity.onImageDialogScaleClick();
			tap(0, 0);
			tap(2, 0);
			shadowOf(getMainLooper()).idle();
			LengthDialog ld = (LengthDialog) activity.getFragmentManager().findFragmentByTag("LengthEdit");
			assertEquals(2f, ld.mLength, 1e-4);
			ld.Length.setText("1");
			((AlertDialog) ld.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(getMainLooper()).idle();
			ImageDialog id = (ImageDialog) activity.getFragmentManager().findFragmentByTag("ImageEdit");
			assertEquals(0.5f, Float.parseFloat(id.Scale.getText().toString()), 1e-4);
			((AlertDialog) id.getDialog()).getButton(button).performClick();
			shadowOf(getMainLooper()).idle();
			assertEquals(1f, d.imageEnt.getmScale(), 1e-4);
		}
		assertPnt(0, -1, d.imageEnt.getBorder().getVertexlist().get(1).getmPnt());
		activity.findViewById(R.id.ibUndo).performClick();
		assertSame(border, d.imageEnt.getBorder());
		assertEquals(1f, d.imageEnt.getmScale(), 1e-4);
	}
}
