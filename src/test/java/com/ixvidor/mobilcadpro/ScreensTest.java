/*
 * Walks from the main screen into its secondary screens and back, as the system would. A menu pick
 * or a button makes the main activity start a screen for a result, and open() builds that screen
 * from the recorded intent. The test then works the screen's views or preferences, and back()
 * hands the screen's result code and intent to the main activity. The opened field links the two
 * calls, so open() must come before back(). Preference screens are driven through change(), and
 * their values are read from the default shared preferences.
 */
package com.ixvidor.mobilcadpro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.albetix.DoorEnt;
import com.albetix.Drawing;
import com.albetix.LayerItem;
import com.albetix.LineEnt;
import com.albetix.LineStyle;
import com.albetix.Point2D;
import com.albetix.SnapPoint2D;
import com.albetix.WallEnt;

/** The screens reached from the main screen: J9, J13, J21, J24, J25, J39, J43, J55. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private CadViewActivity activity;
	private CanvasView view;
	private Drawing d;
	/**
	 * The start request of the last screen built by open(); back() answers this request.
	 */
	private IntentForResult opened;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(CadViewActivity.class).setup().get();
		idle();
		view = (CanvasView) activity.findViewById(R.id.custom_view);
		d = view.currDrawing;
	}

	private static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	private void pick(int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		idle();
	}

	/** Builds the screen that the main screen just started, as the system would. */
	private <T extends Activity> T open(Class<T> screen) {
		// Takes the next start-for-result from the main screen's queue; if none was started, the
		// dereference below fails.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		// Built with the same intent, so the screen sees the extras the main screen put in it.
		T a = Robolectric.buildActivity(screen, started.intent).setup().get();
		idle();
		opened = started;
		return a;
	}

	/** Hands the finished screen's result back to the main screen. */
	private void back(Activity screen) {
		// The result goes back against the recorded request intent, so the main screen can tell
		// which screen answered.
		shadowOf(activity).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}

	/** A preference changed as its own dialog does on Ok: the change listener first, then the value. */
	static void change(PreferenceActivity a, String key, Object value) {
		Preference p = a.findPreference(key);
		Preference.OnPreferenceChangeListener l = p.getOnPreferenceChangeListener();
		// A listener returning false vetoes the change and nothing is stored, as with a real
		// dialog.
		if (l != null && !l.onPreferenceChange(p, value))
			return;
		// Only check box, list and edit text preferences are handled; any other type fails the
		// final cast.
		if (p instanceof CheckBoxPreference)
			((CheckBoxPreference) p).setChecked((Boolean) value);
		else if (p instanceof ListPreference)
			((ListPreference) p).setValue((String) value);
		else
			((EditTextPreference) p).setText((String) value);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	private static void answer(String message, int button) {
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dlg).getMessage().toString());
		dlg.getButton(button).performClick();
		idle();
	}

	private LineEnt line(float x1, float y1, float x2, float y2, LayerItem layer) {
		return d.AddLine(x1, y1, x2, y2, layer, d.drawingSettings.GetCurrentLineStyle());
	}

	@Test
	public void loadListShowsDrawingsDeletesOneAndLoadsAnother() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Test files go in the external storage root: one drawing there, another in the subfolder
		// old with an upper-case extension, a PDF and a text file.
		File root = Environment.getExternalStorageDirectory();
		root.mkdirs();
		Drawing saved = new Drawing();
		saved.AddLine(0, 0, 3, 4, saved.activeLayer, saved.drawingSettings.GetCurrentLineStyle());
		saved.SaveDrawing(new File(root, "plan.cad").getPath());
		File folder = new File(root, "old");
		folder.mkdir();
		File cad = new File(folder, "shed.CAD");
		saved.SaveDrawing(cad.getPath());
		File pdf = new File(root, "big.pdf");
		try (FileOutputStream out = new FileOutputStream(pdf)) {
			out.write("%PDF-1.4\n".getBytes());
			// The 9 header bytes plus the zeros make exactly 1,500,000 bytes, whose size text must
			// begin with 1Mb.
			out.write(new byte[1500000 - 9]);
		}
		new File(root, "notes.txt").createNewFile();

		pick(R.id.spFile, 2);
		SelectFileActivity files = open(SelectFileActivity.class);
		SelectFileActivity.DWGFileAdapter list = (SelectFileActivity.DWGFileAdapter) files.getListView().getAdapter();
		// Waits at most 500 rounds of 10 ms for the list's progress dialog to close, idling each
		// round so that work posted to the main looper reaches the adapter.
		for (int i = 0; i < 500 && list.mPd.isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
		// Only plan.cad and big.pdf are listed from the root: the text file is left out, and so is
		// the drawing inside the subfolder.
		assertEquals(2, list.getCount());
		ListView lv = files.getListView();
		// Row order is not assumed; the PDF row is found by its file name.
		int pdfAt = ((TextView) lv.getChildAt(0).findViewById(R.id.filename)).getText().equals("big.pdf") ? 0 : 1;
		View pdfRow = lv.getChildAt(pdfAt);
		assertTrue(((TextView) pdfRow.findViewById(R.id.date)).getText().toString().startsWith("1Mb"));

		pdfRow.findViewById(R.id.ibDeleteFile).performClick();
		answer("Delete Drawing ?", DialogInterface.BUTTON_POSITIVE);
		assertFalse(pdf.exists());
		assertEquals(1, list.getCount());

		files.findViewById(R.id.btDirectorySelect).performClick();
		IntentForResult chooser = shadowOf(files).getNextStartedActivityForResult();
		assertTrue(chooser.intent.getBooleanExtra("input_folder_mode", false));
		// Answers the folder chooser with the subfolder as a File extra, which switches the list
		// to it; its one entry is shed.CAD.
		shadowOf(files).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("output_file_object", folder));
		idle();
		assertEquals(1, list.getCount());
		lv.getChildAt(0).performClick();
		assertTrue(files.isFinishing());
		// The file screen finished after the click; handing its result back makes the main screen
		// load the chosen file.
		back(files);
		assertEquals(cad.getPath(), d.Name);
		assertEquals(1, d.Linelist.size());
		// The loaded line runs from (0, 0) to (3, 4), so its length is 5.
		assertEquals(5f, d.Linelist.get(0).getLength(), 1e-4);
	}

	@Test
	public void pdfLayoutShowsCentreAndKeepsSummaryOnNonNumber() {
		line(2, 1, 10, 1, d.activeLayer);
		view.refreshDrawing();
		// FILE position 6 opens a list dialog, and its first item starts the PDF layout screen.
		pick(R.id.spFile, 6);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		SettingsPdfActivity pdf = open(SettingsPdfActivity.class);
		assertEquals("4.5", pdf.findPreference("etPdfCenterPointX").getSummary());

		change(pdf, "etPdfScale", "50");
		// A non-number is refused: the summary and the stored value both read 0.0, while the valid
		// scale 50 is stored.
		change(pdf, "etPdfPlaceX", "abc");
		assertEquals("50", pdf.findPreference("etPdfScale").getSummary());
		assertEquals("0.0", pdf.findPreference("etPdfPlaceX").getSummary());
		assertEquals("0.0", prefs().getString("etPdfPlaceX", null));
		assertEquals("50", prefs().getString("etPdfScale", null));
		back(pdf);
	}

	@Test
	public void lineStyleWithHatchAndFillGoesToTheNextLine() {
		pick(R.id.spEntities, 1);
		// With ENTITIES at position 1, the settings button opens the line settings screen.
		activity.findViewById(R.id.ibSetting).performClick();
		SettingsLineActivity s = open(SettingsLineActivity.class);
		change(s, "lpLinetype", "dash");
		change(s, "cbLineTypeHatch", true);
		change(s, "lpHatchtype", "ANSI32");
		change(s, "cbLineTypeFill", true);
		assertEquals("ANSI32", s.findPreference("lpHatchtype").getSummary());
		back(s);

		LineStyle next = d.drawingSettings.GetCurrentLineStyle();
		// The list value dash is stored as line type index 2.
		assertEquals(2, next.getLinetypeind());
		assertTrue(next.isHatched());
		assertEquals("ANSI32", next.getHatchtype());
		assertTrue(next.isFilled());
	}

	@Test
	public void propertiesCountAndSymbolListReloadsOrDeletes() throws Exception {
		WallEnt w1 = d.AddWall(0, 0, 10, 0, 0.2f, 0, d.activeLayer, d.drawingSettings.GetCurrentWallStyle());
		WallEnt w2 = d.AddWall(0, 5, 10, 5, 0.2f, 0, d.activeLayer, d.drawingSettings.GetCurrentWallStyle());
		// Doors with i = 0 and 1 go to the first wall and i = 2 to 4 to the second, five in all.
		for (int i = 0; i < 5; i++)
			(i < 2 ? w1 : w2).doorList.add(new DoorEnt(new Point2D(2 * i, 0), new Point2D(2 * i + 1, 0)));
		File symFile = new File(activity.getFilesDir(), "chair.cad");
		Drawing chair = new Drawing();
		chair.AddLine(0, 0, 1, 0, chair.activeLayer, chair.drawingSettings.GetCurrentLineStyle());
		chair.AddLine(0, 0, 0, 1, chair.activeLayer, chair.drawingSettings.GetCurrentLineStyle());
		// The saved file holds two lines, which a reload must bring into the used symbol.
		chair.SaveDrawing(symFile.getPath());
		Drawing used = new Drawing();
		used.Name = symFile.getPath();
		used.IsSymbol = true;
		Drawing unused = new Drawing();
		unused.Name = "/sdcard/table.cad";
		d.AddSymbol(used);
		d.AddSymbol(unused);
		// Only the symbol named after symFile gets an insert; the other is never placed.
		d.AddInsert(used.Name, 1, 1, 1, 1, 0, d.activeLayer);

		// VIEW position 4 starts the properties screen.
		pick(R.id.spView, 4);
		PropertyActivity p = open(PropertyActivity.class);
		assertEquals("5", ((TextView) p.findViewById(R.id.tvDoorCount)).getText());
		assertEquals("2", ((TextView) p.findViewById(R.id.tvWallCount)).getText());
		assertEquals("2", ((TextView) p.findViewById(R.id.tvSymbolCount)).getText());
		ListView symbols = (ListView) p.findViewById(R.id.symbollist);
		assertEquals(2, symbols.getChildCount());

		symbols.getChildAt(0).findViewById(R.id.tvSymbolName).performClick();
		// The first click offers a reload of the placed symbol; afterwards the symbol behind the
		// insert holds the file's two lines.
		answer(symFile.getPath() + " reload ?", DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, d.GetSymbol(d.Insertlist.get(0)).Linelist.size());
		idle();
		symbols.getChildAt(0).findViewById(R.id.tvSymbolName).performClick();
		// The unplaced symbol is offered for deletion, which leaves only the placed one.
		answer("/sdcard/table.cad delete ?", DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, d.SymbolList.size());
		assertEquals(symFile.getPath(), d.SymbolList.get(0).Name);
	}

	@Test
	public void layersAddRenameColourLockHideDeleteAndMakeActive() {
		LineEnt onLayer1 = line(0, 0, 1, 0, d.activeLayer);
		// The drawing starts with three layers, so Old takes index 3 and the layer added next
		// takes index 4.
		LayerItem old = d.GetLayer("Old");
		line(0, 1, 1, 1, old);
		line(0, 2, 1, 2, old);
		pick(R.id.spEntities, 9);
		LayerListActivity layers = open(LayerListActivity.class);
		ListView rows = (ListView) layers.findViewById(R.id.layerlist);

		layers.findViewById(R.id.ibAdd).performClick();
		idle();
		assertEquals("Layer2", d.LayerList.get(4).getLayerName());
		// A long click on the name opens a rename dialog whose view is the edit field.
		rows.getChildAt(4).findViewById(R.id.tvLayerName).performLongClick();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Walls");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		rows.getChildAt(4).findViewById(R.id.btColor).performClick();
		idle();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		View satVal = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		// A touch pressed and released at the square's top-right corner, then Ok, must give the
		// layer opaque red.
		satVal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, satVal.getWidth(), 0, 0));
		satVal.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, satVal.getWidth(), 0, 0));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		rows.getChildAt(4).findViewById(R.id.cbLock).performClick();
		rows.getChildAt(0).findViewById(R.id.cbVisible).performClick();

		// A plain click on a name chooses that layer, here Old, for Delete; deleting it also
		// removes its two lines.
		rows.getChildAt(3).findViewById(R.id.tvLayerName).performClick();
		idle();
		layers.findViewById(R.id.ibDelete).performClick();
		answer("Delete Layer: Old ?", DialogInterface.BUTTON_POSITIVE);
		// After the deletion the renamed layer has moved up to row 3; clicking it makes it the
		// active layer carried back to the main screen.
		rows.getChildAt(3).findViewById(R.id.tvLayerName).performClick();
		layers.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back(layers);

		LayerItem walls = d.activeLayer;
		assertEquals("Walls", walls.getLayerName());
		assertEquals(0xFFFF0000, walls.getColor());
		assertTrue(walls.isLock());
		assertEquals(4, d.LayerList.size());
		assertEquals(1, d.Linelist.size());
		assertFalse(onLayer1.getLayer().isVisible());
		// Layer1 is now hidden, so no entity is found at its line's midpoint.
		assertNull(d.NearestEntity(new Point2D(0.5f, 0), 0.1));
	}

	@Test
	public void snapScreenSwitchesEndPointSnapOff() {
		line(0, 0, 2, 0, d.activeLayer);
		d.BuildSearchEntList();
		Point2D from = new Point2D(5, 5);
		// A probe 0.02 short of the end (2, 0) snaps to that end while snapping is as it starts.
		assertEquals(SnapPoint2D.SnapStatus.SnapEndPnt, d.NearestSnapPoint(new Point2D(1.98f, 0.01f), from, 0.1).snapStatus);
		pick(R.id.spStatus, 8);
		SettingsSnapActivity snap = open(SettingsSnapActivity.class);
		// Grid snapping is switched off too; afterwards the same probe finds no snap at all.
		change(snap, "cbsnapEndPnt", false);
		change(snap, "cbsnapGridPnt", false);
		back(snap);

		assertEquals(SnapPoint2D.SnapStatus.None, d.NearestSnapPoint(new Point2D(1.98f, 0.01f), from, 0.1).snapStatus);
		SnapPoint2D mid = d.NearestSnapPoint(new Point2D(1.01f, 0), from, 0.1);
		// The middle snap is still on, so a probe at x 1.01 lands on x 1.
		assertEquals(SnapPoint2D.SnapStatus.SnapMidPnt, mid.snapStatus);
		assertEquals(1f, mid.x, 1e-5);
	}

	@Test
	public void unitChangeRescalesStoredLengths() {
		// With VIEW at position 1, the settings button opens the general settings screen.
		pick(R.id.spView, 1);
		activity.findViewById(R.id.ibSetting).performClick();
		SettingsActivity s = open(SettingsActivity.class);
		change(s, "lpUnit", "centimeter");
		// The grid of 0.25 drawing units shows as 25.0 once the unit is centimeter, a factor of
		// 100.
		assertEquals("25.0", s.findPreference("etGridX").getSummary());
		// the grid dialog opens on the converted value
		assertEquals("25.0", ((EditTextPreference) s.findPreference("etGridX")).getText());
		back(s);

		assertEquals("25.0", prefs().getString("etGridX", null));
		assertEquals("centimeter", prefs().getString("lpUnit", null));
		// Stored lengths stay in drawing units: the unit index becomes 2 while grid and line width
		// keep 0.25.
		assertEquals(2, d.drawingSettings.Unit);
		assertEquals(0.25f, d.drawingSettings.getGridX(), 1e-6);
		assertEquals(0.25f, d.drawingSettings.GetCurrentLineStyle().getWidth(), 1e-6);
		// the cloud segment is a length and keeps its size; the cloud bulge has no unit
		assertEquals(0.2f, d.drawingSettings.CloudSeglen, 1e-6);
		assertEquals(0.2f, d.drawingSettings.CloudBulge, 1e-6);
	}

	@Test
	public void gridRefusesANonNumberAndTheAppStillStarts() {
		pick(R.id.spView, 1);
		activity.findViewById(R.id.ibSetting).performClick();
		SettingsActivity s = open(SettingsActivity.class);
		// A decimal comma is not accepted as a number, so the summary and the stored value keep
		// 0.25.
		change(s, "etGridX", "0,5");
		assertEquals("0.25", s.findPreference("etGridX").getSummary());
		back(s);
		assertEquals("0.25", prefs().getString("etGridX", null));
		// A new main screen must still start with the preferences as they are now stored.
		assertNotNull(Robolectric.buildActivity(CadViewActivity.class).setup().get());
	}
}
