/*
 * Robolectric tests that write a Drawing to a file, read it back into a fresh Drawing, and try
 * loading a path that does not exist. fullDrawing builds a drawing with every entity kind, using
 * rect for polygon vertices. savedDrawingLoadsBackWhole adds a bitmap, saves, inspects the raw
 * JSON, loads under different unit settings, then checks counts, layer links, symbol lookup, wall
 * openings and the search list. TemporaryFolder gives each test a fresh directory, and the
 * Robolectric application context serves both loading and settings.
 */
package com.albetix;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.graphics.Bitmap;

/** J4 save as .cad, J8 load it back, and the load error paths. */
@RunWith(RobolectricTestRunner.class)
public class DrawingFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Corners in the order (x0,y0), (x1,y0), (x1,y1), (x0,y1), with only the last vertex given
	 * true; e.g. rect(0,0,3,3) yields (0,0), (3,0), (3,3), (0,3).
	 */
	static ArrayList<Vertex> rect(float x0, float y0, float x1, float y1) {
		ArrayList<Vertex> v = new ArrayList<Vertex>();
		v.add(new Vertex(new Point2D(x0, y0), 0, false));
		v.add(new Vertex(new Point2D(x1, y0), 0, false));
		v.add(new Vertex(new Point2D(x1, y1), 0, false));
		v.add(new Vertex(new Point2D(x0, y1), 0, true));
		return v;
	}

	/** Every kind of entity, one on a second layer, a wall with a door and a window, a symbol insert and a background image. */
	static Drawing fullDrawing() {
		Drawing d = new Drawing();
		LayerItem l1 = d.activeLayer;
		LayerItem l2 = d.GetLayer("Layer2");
		DrawingSettings s = d.drawingSettings;
		d.AddLine(0, 0, 1, 1, l1, s.GetCurrentLineStyle());
		// The only entity on l2; the load test checks that it comes back linked to the layer named
		// Layer2.
		d.AddArc(5, 5, 1, 0, 90, l2, s.GetCurrentLineStyle());
		// A 0 to 360 arc is the one expected at index 1 after loading and asserted to report
		// isCircle.
		d.AddArc(8, 8, 2, 0, 360, l1, s.GetCurrentLineStyle());
		d.AddEllipse(0, 5, 2, 1, 0, 0, 360, l1, s.GetCurrentLineStyle());
		d.AddPolyLine(rect(0, 0, 3, 3), true, 0, 0.2f, 0.5f, l1, s.GetCurrentLineStyle());
		d.AddText("ABC", 0, 0, 1, 0, 0.2f, l1, s.GetCurrentTextStyle());
		d.AddDimension(0, 0, 4, 0, 2, 1, 0, 0, l1, s.GetCurrentDimensionStyle());
		WallEnt w = d.AddWall(0, -5, 6, -5, 0.2f, 0, l1, s.GetCurrentWallStyle());
		Point2D p = w.findPntOnWallSide(1, -4.9f);
		// The test appends the addDoor result to doorList itself, and the load test expects
		// exactly one door and one window on this wall.
		w.doorList.add(w.addDoor(p.x, p.y, 2, -4.9f));
		p = w.findPntOnWallSide(4, -4.9f);
		w.windowList.add(w.addWindow(p.x, p.y, 5, -4.9f));
		d.AddRoom(rect(0, 10, 10, 20), l1, s.GetCurrentRoomStyle());
		Drawing sym = new Drawing();
		sym.AddLine(0, 0, 1, 0, sym.activeLayer, s.GetCurrentLineStyle());
		// The insert below names the symbol by this same string, and after loading GetSymbol must
		// resolve it to the SymbolList entry.
		sym.Name = "/sdcard/sym.cad";
		sym.IsSymbol = true;
		d.AddSymbol(sym);
		// The second scale value 2 and the rotation 90 are the values read back and asserted after
		// loading.
		d.AddInsert(sym.Name, 1, 2, 2, 2, 90, l1);
		return d;
	}

	@Test
	public void savedDrawingLoadsBackWhole() throws Exception {
		Drawing d = fullDrawing();
		d.imageEnt.setmLayer(d.activeLayer);
		// A 20 by 10 bitmap on a layer; after loading, a width of 20 shows that it survived the
		// save.
		d.imageEnt.setBitmap(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
		String path = new File(tmp.getRoot(), "a.cad").getPath();
		d.SaveDrawing(path);
		String json = new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8");
		// An empty list is written as an empty JSON array, while the search list is left out of
		// the file entirely.
		assertTrue(json.contains("\"GridLinelist\":[]"));
		assertFalse(json.contains("SearchEntList"));

		Drawing e = new Drawing();
		// the app works in millimetres, the file was drawn in metres
		e.drawingSettings.Unit = 3;
		e.drawingSettings.SetDrawingFactor();
		e.LoadDrawing(path, ctx);
		assertEquals(path, e.Name);
		// After re-reading settings, unit and gridX must equal the saved drawing's, whatever was
		// set on e before loading.
		e.drawingSettings.GetDrawingSettings(ctx);
		assertEquals(d.drawingSettings.Unit, e.drawingSettings.Unit);
		assertEquals(d.drawingSettings.gridX, e.drawingSettings.gridX, 1e-6);
		assertEquals(1, e.Linelist.size());
		assertEquals(2, e.Arclist.size());
		assertTrue(e.Arclist.get(1).isCircle());
		assertEquals(1, e.Ellipselist.size());
		assertEquals(1, e.PolyLinelist.size());
		assertEquals("ABC", e.Textlist.get(0).getmText());
		assertEquals(1, e.Dimensionlist.size());
		assertEquals(1, e.Roomlist.size());
		assertEquals(1, e.SymbolList.size());
		InsertEnt ins = e.Insertlist.get(0);
		assertEquals("/sdcard/sym.cad", ins.getSymbolName());
		assertEquals(2f, ins.getScale().x, 0);
		assertEquals(90f, ins.getRotation(), 0);
		assertSame(e.SymbolList.get(0), e.GetSymbol(ins));
		// layers are re-linked by name to the LayerList objects
		assertSame(e.GetLayer("Layer1"), e.Linelist.get(0).getLayer());
		assertSame(e.GetLayer("Layer2"), e.Arclist.get(0).getLayer());
		assertSame(e.GetLayer("Layer1"), ins.getLayer());
		assertEquals(4, e.LayerList.size());
		// the wall keeps its door and window through ConnectWalls, as after a load in the app
		e.ConnectWalls();
		WallEnt w = e.Walllist.get(0);
		assertEquals(1, w.doorList.size());
		assertEquals(1, w.windowList.size());
		// the image comes back from its string
		assertEquals(20, e.imageEnt.getBitmap().getWidth());
		// Built explicitly because it is not stored in the file, and it must then hold entities.
		e.BuildSearchEntList();
		assertFalse(e.GetSearchEntList().isEmpty());
	}

	@Test
	public void missingFileLeavesDrawingUnchanged() throws Exception {
		Drawing d = new Drawing();
		d.AddLine(0, 0, 1, 1, d.activeLayer, d.drawingSettings.GetCurrentLineStyle());
		// Loading a path that does not exist must not throw, must keep the existing line, and must
		// leave Name empty, whereas a successful load sets Name to the path.
		d.LoadDrawing(new File(tmp.getRoot(), "none.cad").getPath(), ctx);
		assertEquals(1, d.Linelist.size());
		assertEquals("", d.Name);
	}
}
