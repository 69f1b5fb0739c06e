package com.albetix;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.tom_roush.pdfbox.rendering.PdfToken;

/** Jobs of the drawing model, driven through Drawing as the app drives it. */
@RunWith(RobolectricTestRunner.class)
public class DrawingModelTest {

	private final Drawing d = new Drawing();
	private final DrawingSettings s = d.drawingSettings;

	private LineEnt line(float x1, float y1, float x2, float y2, LayerItem l) {
		return d.AddLine(x1, y1, x2, y2, l, s.GetCurrentLineStyle());
	}

	private void assertPnt(float x, float y, Point2D p) {
		assertEquals(x, p.x, 1e-3);
		assertEquals(y, p.y, 1e-3);
	}

	/** J39: end, mid, intersection, perpendicular; and a PDF line in border units. */
	@Test
	public void snapping() {
		s.setSnapGridPnt(false);
		line(0, 0, 2, 0, d.activeLayer);
		line(0.5f, -1, 0.5f, 3, d.activeLayer);
		d.imageEnt.setmLayer(d.activeLayer);
		ArrayList<PdfToken> tokens = new ArrayList<PdfToken>();
		tokens.add(new PdfToken(720, 720, 1440, 720));
		d.imageEnt.BuildSnapList(tokens);
		d.BuildSearchEntList();
		Point2D far = new Point2D(9, 9);

		SnapPoint2D p = d.NearestSnapPoint(new Point2D(1.98f, 0.01f), far, 0.1);
		assertEquals(SnapPoint2D.SnapStatus.SnapEndPnt, p.snapStatus);
		assertPnt(2, 0, p);
		p = d.NearestSnapPoint(new Point2D(1.01f, 0), far, 0.1);
		assertEquals(SnapPoint2D.SnapStatus.SnapMidPnt, p.snapStatus);
		assertPnt(1, 0, p);
		p = d.NearestSnapPoint(new Point2D(0.52f, 0.01f), far, 0.1);
		assertEquals(SnapPoint2D.SnapStatus.SnapIntersectionPnt, p.snapStatus);
		assertPnt(0.5f, 0, p);
		p = d.NearestSnapPoint(new Point2D(1.52f, 0.02f), new Point2D(1.5f, 1), 0.1);
		assertEquals(SnapPoint2D.SnapStatus.SnapPerpendicularPnt, p.snapStatus);
		assertPnt(1.5f, 0, p);
		// PDF points / 72 * 0.254: (1440,720) pt -> (5.08, 2.54)
		p = d.NearestSnapPoint(new Point2D(5.07f, 2.55f), far, 0.1);
		assertEquals(SnapPoint2D.SnapStatus.SnapEndPnt, p.snapStatus);
		assertPnt(5.08f, 2.54f, p);
	}

	/** J36: window takes what lies fully inside, crossing what it touches; a locked layer is skipped. */
	@Test
	public void selectByWindowAndCrossing() {
		LineEnt inside = line(1, 1, 2, 2, d.activeLayer);
		LineEnt across = line(1, 1, 4, 4, d.activeLayer);
		LayerItem locked = d.GetLayer("Locked");
		line(1, 1, 2, 2.5f, locked);
		locked.setLock(true);
		d.BuildSearchEntList();

		d.CollectSelectEntities(0, 0, 3, 3);
		assertEquals(1, d.SelectEntList.size());
		assertSame(inside, d.SelectEntList.get(0));
		d.CollectSelectEntities(1.5f, 0, 0, 3);
		assertEquals(2, d.SelectEntList.size());
		assertTrue(d.SelectEntList.contains(across));
	}

	static ArrayList<Vertex> rect(float x0, float y0, float x1, float y1) {
		return DrawingFileTest.rect(x0, y0, x1, y1);
	}

	/** J20: a 10x10 outline with a 2x2 hole has area 96; a cloud splits each side of length 2 into 10. */
	@Test
	public void polylineHoleAndCloud() {
		PolyLineEnt pl = d.AddPolyLine(rect(0, 0, 10, 10), true, 0, 0, 0, d.activeLayer, s.GetCurrentLineStyle());
		pl.addVoid(rect(4, 4, 6, 6));
		assertEquals(96f, pl.getAreaTotal(), 1e-3);

		PolyLineEnt cloud = d.AddPolyLine(rect(0, 0, 2, 2), true, 1, 0.2f, 0.5f, d.activeLayer, s.GetCurrentLineStyle());
		ArrayList<Vertex> v = cloud.getVertexlistCloud();
		assertEquals(40, v.size());
		assertPnt(0.2f, 0, v.get(1).getmPnt());
		assertEquals(0.5f, v.get(1).getmBulge(), 0);
	}

	private WallEnt wall(float x1, float y1, float x2, float y2) {
		return d.AddWall(x1, y1, x2, y2, 0.2f, 0, d.activeLayer, s.GetCurrentWallStyle());
	}

	/** J31: two walls meeting at a corner are mitred so that their sides meet. */
	@Test
	public void connectWallsClosesCorner() {
		WallEnt a = wall(0, 0, 4, 0);
		WallEnt b = wall(4, 0, 4, 4);
		d.ConnectWalls();
		assertPnt(4.1f, -0.1f, a.getRightside().getEndpnt());
		assertPnt(4.1f, -0.1f, b.getRightside().getStartpnt());
		assertPnt(3.9f, 0.1f, a.getLeftside().getEndpnt());
		assertPnt(3.9f, 0.1f, b.getLeftside().getStartpnt());
	}

	/** J27, J28: a door and a window put in a wall as the canvas does; the door cuts the wall lines. */
	@Test
	public void doorAndWindowInWall() {
		WallEnt w = wall(0, 0, 4, 0);
		WallEnt nw = new WallEnt(w);
		Point2D p = nw.findPntOnWallSide(1, 0.3f);
		nw.doorList.add(nw.addDoor(p.x, p.y, 2, 0.1f));
		p = nw.findPntOnWallSide(3, 0.3f);
		nw.windowList.add(nw.addWindow(p.x, p.y, 3.8f, 0.1f));
		d.Walllist.set(0, nw);
		d.ConnectWalls();

		assertEquals(1, nw.doorList.size());
		DoorEnt door = nw.doorList.get(0);
		assertEquals(1, door.arcList.size());
		assertEquals(1f, door.arcList.get(0).getRadius(), 1e-3);
		Point2D gap = new Point2D(1.5f, 0.1f);
		for (LineEnt l : nw.lineList)
			assertTrue(new MathUtil().disfromseg(l.getStartpnt(), l.getEndpnt(), gap) > 1e-4);
		assertEquals(1, nw.windowList.size());
		WindowEnt win = nw.windowList.get(0);
		assertEquals(3f, win.getStartpnt().x, 1e-3);
		assertEquals(3.8f, win.getEndpnt().x, 1e-3);
		assertEquals(4, win.lineList.size());
		// untouched original (undo keeps it)
		assertEquals(0, w.doorList.size());
	}

	/** J29: a room found inside a ring of walls gets its area and perimeter; outside there is none. */
	@Test
	public void roomFromWalls() {
		// side mode -1: the left side is the centre line, so the inner faces span 10 x 10
		d.AddWall(0, 0, 10, 0, 0.2f, -1, d.activeLayer, s.GetCurrentWallStyle());
		d.AddWall(10, 0, 10, 10, 0.2f, -1, d.activeLayer, s.GetCurrentWallStyle());
		d.AddWall(10, 10, 0, 10, 0.2f, -1, d.activeLayer, s.GetCurrentWallStyle());
		d.AddWall(0, 10, 0, 0, 0.2f, -1, d.activeLayer, s.GetCurrentWallStyle());
		d.ConnectWalls();
		assertEquals(0, d.searchFaceFromWallList(new Point2D(20, 20)).getVertexlist().size());

		PolyLineEnt pl = d.searchFaceFromWallList(new Point2D(5, 5));
		RoomEnt room = d.AddRoom(pl.getVertexlist(), d.activeLayer, s.GetCurrentRoomStyle());
		assertEquals(100f, room.polyLineEnt.getAreaTotal(), 1e-2);
		assertEquals(40f, room.polyLineEnt.getPerimeterTotal(), 1e-2);
		for (TextEnt t : new TextEnt[] { room.roomNameEnt, room.areaEnt, room.perimeterEnt })
			t.setStyle(s.GetCurrentRoomTextStyle());
		room.SetDefaultTextToMidPnt("100.00 m\u00B2", "40.00 m", 0.2f);
		assertEquals("100.00 m\u00B2", room.areaEnt.getmText());
		assertEquals("40.00 m", room.perimeterEnt.getmText());
		assertTrue(room.areaEnt.getStartpnt().y < 5 && room.areaEnt.getStartpnt().y > 4);
		assertEquals(1, d.Roomlist.size());
	}

	/** J25: deleting a layer removes the entities on it and leaves the others. */
	@Test
	public void deleteLayerWithEntities() {
		LayerItem l2 = d.GetLayer("Layer2");
		line(0, 0, 1, 0, l2);
		line(0, 1, 1, 1, l2);
		line(0, 2, 1, 2, l2);
		LineEnt keep = line(0, 3, 1, 3, d.activeLayer);
		d.AddArc(0, 0, 1, 0, 90, l2, s.GetCurrentLineStyle());
		d.AddInsert("sym", 0, 0, 1, 1, 0, l2);
		d.delteLayer(l2);
		assertEquals(1, d.Linelist.size());
		assertSame(keep, d.Linelist.get(0));
		assertEquals(0, d.Arclist.size());
		assertEquals(0, d.Insertlist.size());
	}
}
