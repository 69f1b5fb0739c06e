/*
 * Drives the main drawing screen as a user would: every test builds the activity afresh and takes
 * its canvas view. It then acts through spinner picks, pixel drags, button clicks and dialog
 * answers, and checks the canvas's drawing, scale and undo state. Each helper idles the main
 * looper after acting, so queued menu and dialog work has run before the next assertion. For pan
 * and zoom, screenToWorld is the yardstick: a world point is read before and after a gesture and
 * compared.
 */
package com.ixvidor.mobilcadpro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.albetix.Drawing;
import com.albetix.LineEnt;
import com.albetix.Point2D;

/** The main screen as a user starts and drives it: J1, J2, J40, J41, J42, J54. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private CadViewActivity activity;
	private CanvasView view;

	@Before
	public void start() {
		// setup() runs the lifecycle to resumed; the idle after it lets layout finish, which gives
		// the view its size and bitmap.
		activity = Robolectric.buildActivity(CadViewActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		view = (CanvasView) activity.findViewById(R.id.custom_view);
	}

	/**
	 * At start each menu shows its header at position 0, as the first test checks, so the tests
	 * pick entries from position 1 on.
	 */
	private void pick(int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Coordinates are view pixels; the single move jumps straight to the end point, with event
	 * times 0, 10 and 20 ms.
	 */
	private void drag(float x1, float y1, float x2, float y2) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	private void answer(String message, int button) {
		// Checking the message first makes a test fail on the wrong dialog instead of clicking it.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private LineEnt addLine(Drawing d) {
		// Adds straight to the drawing with no undo entry; a test that needs one records it
		// itself.
		return d.AddLine(0, 0, 1, 0, d.activeLayer, d.drawingSettings.GetCurrentLineStyle());
	}

	@Test
	public void startShowsMenusAndBackAsksBeforeExit() {
		int[] menus = {R.id.spFile, R.id.spEntities, R.id.spArchitecture, R.id.spStatus, R.id.spView};
		String[] headers = {"FILE", "ENTITIES", "ARCHITECTURE", "TOOLS", "VIEW"};
		for (int i = 0; i < menus.length; i++)
			assertEquals(headers[i], ((Spinner) activity.findViewById(menus[i])).getSelectedItem());
		assertEquals(View.GONE, activity.findViewById(R.id.etKoordX).getVisibility());
		assertTrue(view.getWidth() > 0 && view.mBitmap != null);

		// The back key asks before leaving: the negative answer keeps the activity, the positive
		// one finishes it.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer("Exit Drawing ?", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer("Exit Drawing ?", DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void newDrawingWithoutSaveStartsEmpty() {
		LineEnt l = addLine(view.currDrawing);
		// The recorded undo lets the later undo click show whether the new drawing dropped the old
		// history: the drawing must stay empty, with its three fresh layers.
		view.undoManager.AddUndo(new UndoObject(UndoObject.UndoCommand.Add, l));
		pick(R.id.spFile, 1);
		answer("Save Drawing ?", DialogInterface.BUTTON_NEGATIVE);

		activity.findViewById(R.id.ibUndo).performClick();
		assertTrue(view.currDrawing.IsDrawingEmpty());
		assertEquals(3, view.currDrawing.LayerList.size());
		assertEquals("Layer1", view.currDrawing.LayerList.get(0).getLayerName());
	}

	@Test
	public void dragInMovePansContentWithTheFinger() {
		addLine(view.currDrawing);
		pick(R.id.spView, 1);
		Point2D p = view.screenToWorld(100, 100);
		// A pan of 50 by 20 pixels: the world point under the finger at the start must lie under
		// it at the end, and no line is added or removed.
		drag(100, 100, 150, 120);
		Point2D q = view.screenToWorld(150, 120);
		assertEquals(p.x, q.x, 1e-4);
		assertEquals(p.y, q.y, 1e-4);
		assertEquals(1, view.currDrawing.Linelist.size());
	}

	@Test
	public void dragInZoomFitsTheWindow() {
		pick(R.id.spView, 2);
		float s = view.drawUtilCanvas.mViewScaleX;
		Point2D c = view.screenToWorld(100, 100);
		// A 40-pixel-square window centred on (100, 100); zooming to it must raise the scale more
		// than fourfold and bring that centre to the view's middle.
		drag(80, 80, 120, 120);
		assertTrue(view.drawUtilCanvas.mViewScaleX > 4 * s);
		Point2D m = view.screenToWorld(view.getWidth() / 2f, view.getHeight() / 2f);
		assertEquals(c.x, m.x, 1e-3);
		assertEquals(c.y, m.y, 1e-3);
	}

	@Test
	public void originShowsTheOriginAgainAfterPanning() {
		pick(R.id.spView, 1);
		for (int i = 0; i < 5; i++)
			drag(10, 10, view.getWidth() - 10, view.getHeight() - 10);
		assertTrue(view.screenToWorld(view.getWidth(), 0).x < 0);

		pick(R.id.spView, 3);
		Point2D topLeft = view.screenToWorld(0, 0);
		Point2D bottomRight = view.screenToWorld(view.getWidth(), view.getHeight());
		float w = 4 * view.currDrawing.drawingSettings.getGridX();
		// After the origin entry the view spans at least four grid steps each way around (0, 0),
		// and the view is back in pan mode.
		assertTrue(topLeft.x <= -w && bottomRight.x >= w);
		assertTrue(bottomRight.y <= -w && topLeft.y >= w);
		assertEquals(CanvasView.Status.ViewMove, view.status);
	}

	@Test
	public void fieldEditIsUndoneAndRedoneRepeatedly() {
		LineEnt l = addLine(view.currDrawing);
		view.CurrDrawingObject = l;
		// Loads the line's coordinates into the entry fields, so that typing into the X field
		// edits this line.
		view.SetButtonKoord(0, 0, 1, 0, true);
		EditText x = (EditText) activity.findViewById(R.id.etKoordX);
		x.setText("0.5");
		x.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The edit puts a new object in place of the old one, which is why undo and redo are
		// checked with assertSame.
		LineEnt edited = view.currDrawing.Linelist.get(0);
		assertEquals(0.5f, edited.getStartpnt().x, 0);

		// Two rounds show that undo and redo can alternate without piling up copies; the list
		// keeps one line throughout.
		for (int i = 0; i < 2; i++) {
			activity.findViewById(R.id.ibUndo).performClick();
			assertSame(l, view.currDrawing.Linelist.get(0));
			activity.findViewById(R.id.ibRedo).performClick();
			assertSame(edited, view.currDrawing.Linelist.get(0));
		}
		assertEquals(1, view.currDrawing.Linelist.size());
	}
}
