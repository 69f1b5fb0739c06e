/*
 * write places a file name, the DXF flag and a drawing with one line from (0,0) to (3,4) in the
 * Globals singleton. It then starts GoogleDriveWriteActivity, idles the looper until the activity
 * has finished on its own, and returns the drive folder in its files dir. The tests read the
 * written file back, as JSON through Gson or as DXF text.
 */
package com.ixvidor.mobilcadpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;

import com.albetix.Drawing;
import com.google.gson.Gson;

/** J7: the drawing that CadViewActivity hands over in Globals is written to the Drive folder. */
@RunWith(RobolectricTestRunner.class)
public class DriveWriteTest {

	private File write(String name, boolean dxf) {
		Drawing d = new Drawing();
		d.AddLine(0, 0, 3, 4, d.activeLayer, d.drawingSettings.GetCurrentLineStyle());
		Globals g = Globals.getInstance();
		g.setCadFile(name);
		g.setSaveAsDxf(dxf);
		g.setDrawing(d);
		GoogleDriveWriteActivity a = Robolectric.buildActivity(GoogleDriveWriteActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The activity writes and finishes without any user step.
		assertTrue(a.isFinishing());
		return new File(a.getFilesDir(), "drive");
	}

	@Test
	public void drawingIsWrittenAsJsonUnderCadName() throws Exception {
		// The name is passed as plan.CAD, but the file is expected as plan.cad.
		File f = new File(write("plan.CAD", false), "plan.cad");
		assertEquals("File created: " + f.getPath(), ShadowToast.getTextOfLatestToast());
		Drawing e = new Gson().fromJson(new FileReader(f), Drawing.class);
		assertEquals(1, e.Linelist.size());
		// The end point's y of 4 survives the JSON round trip exactly.
		assertEquals(4, e.Linelist.get(0).getEndpnt().y, 0);
	}

	@Test
	public void dxfFlagWritesDxfFile() throws Exception {
		// With the DXF flag set, the .cad name is expected to be written as plan.dxf.
		File f = new File(write("plan.cad", true), "plan.dxf");
		List<String> lines = Files.readAllLines(f.toPath());
		assertTrue(lines.contains("AcDbLine"));
		assertEquals("EOF", lines.get(lines.size() - 1));
	}
}
