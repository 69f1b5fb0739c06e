/*
 * Tests the drawing model directly, without any view. Each test adds entities to one fresh Drawing
 * through its Add methods, using the current line or wall style from that drawing's own settings,
 * then checks the results: snap points, polyline areas and cloud vertices, extents, wall mitres
 * and layer deletion. The helpers line and wall fill in style and size so a test gives only
 * coordinates, and assertPnt compares both coordinates. Snapping needs a fixed order: first add
 * the entities and build the image snap list, then call BuildSearchEntList, and only then call
 * NearestSnapPoint.
 */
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

	/**
	 * JUnit makes a new test-class instance for every test method, so each test starts from an
	 * empty Drawing.
	 */
	private final Drawing d = new Drawing();
	/**
	 * This is the drawing's own settings object, so a change made through s, such as turning off
	 * grid snapping, changes how d behaves.
	 */
	private final DrawingSettings s = d.drawingSettings;

	/**
	 * Returns the added LineEnt so a test can later check it by identity.
	 */
	private LineEnt line(float x1, float y1, float x2, float y2, LayerItem l) {
		return d.AddLine(x1, y1, x2, y2, l, s.GetCurrentLineStyle());
	}

	private void assertPnt(float x, float y, Point2D p) {
		// The 0.001 tolerance absorbs float rounding in derived values such as 5.08 from the PDF
		// conversion.
		assertEquals(x, p.x, 1e-3);
		assertEquals(y, p.y, 1e-3);
	}

	/** J39: end, mid, intersection, perpendicular; and a PDF line in border units. */
	@Test
	public void snapping() {
		// Grid snapping is off, so only entity points compete for the snaps checked below.
		s.setSnapGridPnt(false);
		// The horizontal line from (0,0) to (2,0) has its midpoint at (1,0). The vertical line at
		// x = 0.5 crosses it at (0.5,0).
		line(0, 0, 2, 0, d.activeLayer);
		line(0.5f, -1, 0.5f, 3, d.activeLayer);
		d.imageEnt.setmLayer(d.activeLayer);
		ArrayList<PdfToken> tokens = new ArrayList<PdfToken>();
		// The token runs from (720,720) to (1440,720) in PDF points. With the conversion noted
		// below, these become (2.54,2.54) and (5.08,2.54).
		tokens.add(new PdfToken(720, 720, 1440, 720));
		d.imageEnt.BuildSnapList(tokens);
		// The search list is rebuilt only after every entity and the image snap list exist, so
		// every query below sees all of them.
		d.BuildSearchEntList();
		// This is the second point where no perpendicular is wanted. Its foot on the horizontal
		// line, (9,0), lies far from every cursor used below.
		Point2D far = new Point2D(9, 9);

		// The cursor is about 0.022 from the end point (2,0), well inside the 0.1 passed as the
		// last argument.
		SnapPoint2D p = d.NearestSnapPoint(new Point2D(1.98f, 0.01f), far, 0.1);
		assertEquals(SnapPoint2D.SnapStatus.SnapEndPnt, p.snapStatus);
		assertPnt(2, 0, p);
		p = d.NearestSnapPoint(new Point2D(1.01f, 0), far, 0.1);
		assertEquals(SnapPoint2D.SnapStatus.SnapMidPnt, p.snapStatus);
		assertPnt(1, 0, p);
		// (0.52,0.01) is within 0.1 of the vertical line as well, yet the crossing (0.5,0) is the
		// snap expected.
		p = d.NearestSnapPoint(new Point2D(0.52f, 0.01f), far, 0.1);
		assertEquals(SnapPoint2D.SnapStatus.SnapIntersectionPnt, p.snapStatus);
		assertPnt(0.5f, 0, p);
		// The foot of the perpendicular from (1.5,1) onto y = 0 is (1.5,0), about 0.028 from the
		// cursor (1.52,0.02).
		p = d.NearestSnapPoint(new Point2D(1.52f, 0.02f), new Point2D(1.5f, 1), 0.1);
		assertEquals(SnapPoint2D.SnapStatus.SnapPerpendicularPnt, p.snapStatus);
		assertPnt(1.5f, 0, p);
		// PDF points / 72 * 0.254: (1440,720) pt -> (5.08, 2.54)
		p = d.NearestSnapPoint(new Point2D(5.07f, 2.55f), far, 0.1);
		// An end of the image's snap segment reports the same status as a line end.
		assertEquals(SnapPoint2D.SnapStatus.SnapEndPnt, p.snapStatus);
		assertPnt(5.08f, 2.54f, p);
	}

	static ArrayList<Vertex> rect(float x0, float y0, float x1, float y1) {
		// Delegates to DrawingFileTest.rect, so both test classes build rectangles the same way.
		return DrawingFileTest.rect(x0, y0, x1, y1);
	}

	/** J20: a 10x10 outline with a 2x2 hole has area 96; a cloud splits each side of length 2 into 10. */
	@Test
	public void polylineHoleAndCloud() {
		PolyLineEnt pl = d.AddPolyLine(rect(0, 0, 10, 10), true, 0, 0, 0, d.activeLayer, s.GetCurrentLineStyle());
		// The hole's four vertices follow the outer four in the same polyline (a rectangle with a
		// hole holds eight). That is why vertex index 5 falls on the hole.
		pl.addVoid(rect(4, 4, 6, 6));
		assertEquals(96f, pl.getAreaTotal(), 1e-3);
		// a vertex of the hole selects the hole's own contour
		assertEquals(4f, pl.getArea(5), 1e-3);
		// The 2x2 hole has area 4 and perimeter 2+2+2+2 = 8.
		assertEquals(8f, pl.getPerimeter(5), 1e-3);
		// two half circles of bulge 1 make a circle of radius 1
		ArrayList<Vertex> circle = new ArrayList<Vertex>();
		circle.add(new Vertex(new Point2D(0, 0), 1, false));
		circle.add(new Vertex(new Point2D(2, 0), 1, true));
		// Each chord is 2 long, so the radius is 1 and the area is pi times 1 squared, about
		// 3.1416.
		assertEquals(Math.PI, d.AddPolyLine(circle, true, 0, 0, 0, d.activeLayer, s.GetCurrentLineStyle()).getAreaTotal(), 1e-3);

		PolyLineEnt cloud = d.AddPolyLine(rect(0, 0, 2, 2), true, 1, 0.2f, 0.5f, d.activeLayer, s.GetCurrentLineStyle());
		ArrayList<Vertex> v = cloud.getVertexlistCloud();
		// Segment length 0.2 on sides of length 2 gives 10 vertices per side; four sides give 40.
		assertEquals(40, v.size());
		// Vertex 1 lies 0.2 along the bottom side from (0,0) and carries the 0.5 bulge passed to
		// AddPolyLine.
		assertPnt(0.2f, 0, v.get(1).getmPnt());
		assertEquals(0.5f, v.get(1).getmBulge(), 0);
	}

	/** A line whose start already widens the extents widens them with its end too. */
	@Test
	public void lineWidensTheExtentsAtBothEnds() {
		// Both the start at x = -5 and the end at x = 5 must move the extents. If only the start
		// counted, MaxPnt.x would not reach 5.
		line(-5, 0, 5, 0, d.activeLayer);
		assertPnt(-5, -1, d.MinPnt);
		assertPnt(5, 1, d.MaxPnt);
	}

	private WallEnt wall(float x1, float y1, float x2, float y2) {
		// Every wall is 0.2 thick, so its sides lie 0.1 either side of the axis. This gives the
		// 0.1 offsets expected at the mitred corner.
		return d.AddWall(x1, y1, x2, y2, 0.2f, 0, d.activeLayer, s.GetCurrentWallStyle());
	}

	/** J31: two walls meeting at a corner are mitred so that their sides meet. */
	@Test
	public void connectWallsClosesCorner() {
		// Wall a runs toward +x, so its right side is y = -0.1. Wall b runs toward +y, so its
		// right side is x = 4.1. They meet at (4.1,-0.1), and the left sides y = 0.1 and x = 3.9
		// meet at (3.9,0.1).
		WallEnt a = wall(0, 0, 4, 0);
		WallEnt b = wall(4, 0, 4, 4);
		d.ConnectWalls();
		assertPnt(4.1f, -0.1f, a.getRightside().getEndpnt());
		assertPnt(4.1f, -0.1f, b.getRightside().getStartpnt());
		assertPnt(3.9f, 0.1f, a.getLeftside().getEndpnt());
		assertPnt(3.9f, 0.1f, b.getLeftside().getStartpnt());
	}

	/** J25: deleting a layer removes the entities on it and leaves the others. */
	@Test
	public void deleteLayerWithEntities() {
		LayerItem l2 = d.GetLayer("Layer2");
		line(0, 0, 1, 0, l2);
		line(0, 1, 1, 1, l2);
		line(0, 2, 1, 2, l2);
		LineEnt keep = line(0, 3, 1, 3, d.activeLayer);
		// Lines, an arc and an insert all go on l2, so the deletion has to clear every list, not
		// only Linelist.
		d.AddArc(0, 0, 1, 0, 90, l2, s.GetCurrentLineStyle());
		d.AddInsert("sym", 0, 0, 1, 1, 0, l2);
		d.delteLayer(l2);
		assertEquals(1, d.Linelist.size());
		// Checking by identity proves the survivor is the same object, not a rebuilt copy.
		assertSame(keep, d.Linelist.get(0));
		assertEquals(0, d.Arclist.size());
		assertEquals(0, d.Insertlist.size());
	}
}
