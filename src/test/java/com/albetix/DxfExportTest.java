/*
 * Builds one drawing that holds every entity kind the app can add, writes it with SaveDrawingAsDxf
 * into a temporary file, and inspects the text. export reads the file back as group-code and value
 * pairs. entity flattens one entity into a pipe-separated string. has matches those strings
 * against regular expressions. The single test walks the pairs once, with the current section name
 * as its only state, to collect entities, handles, the handle seed and the layer table owner. It
 * then checks section order, handle uniqueness and each expected entity.
 */
package com.albetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DxfExportTest {

    /**
     * The temporary folder is removed after each test. It holds both the exported file and the
     * symbol's path.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds four corners counterclockwise from (x,y) with side s and no bulges. Only the last
     * vertex gets the flag set to true.
     */
    private static ArrayList<Vertex> square(float x, float y, float s) {
        ArrayList<Vertex> v = new ArrayList<>();
        v.add(new Vertex(new Point2D(x, y), 0, false));
        v.add(new Vertex(new Point2D(x + s, y), 0, false));
        v.add(new Vertex(new Point2D(x + s, y + s), 0, false));
        v.add(new Vertex(new Point2D(x, y + s), 0, true));
        return v;
    }

    /** Exports the drawing as the app does and returns the DXF as [code, value] pairs. */
    private List<String[]> export(Drawing d) throws Exception {
        // newFile fails if the name already exists, so export can run only once per test.
        File f = tmp.newFile("plan.dxf");
        d.SaveDrawingAsDxf(f.getPath());
        List<String> lines = Files.readAllLines(f.toPath());
        // DXF alternates a code line and a value line, so an odd line count would break the
        // pairing below.
        assertEquals(0, lines.size() % 2);
        List<String[]> pairs = new ArrayList<>();
        for (int i = 0; i < lines.size(); i += 2) {
            // Trimming removes padding, so a code written as "  0" compares equal to "0".
            pairs.add(new String[]{lines.get(i).trim(), lines.get(i + 1).trim()});
        }
        return pairs;
    }

    /** The group codes and values of the entity starting at pair i, up to the next group 0. */
    private static String entity(List<String[]> p, int i) {
        // The string starts with the entity type. A line, for example, becomes
        // LINE|...|100=AcDbLine|10=0.0|20=0.0|...
        StringBuilder sb = new StringBuilder(p.get(i)[1]);
        // Collecting stops at the next group 0 or at the end of the list, so the last entity ends
        // at the ENDSEC that follows it.
        for (int j = i + 1; j < p.size() && !p.get(j)[0].equals("0"); j++) {
            sb.append('|').append(p.get(j)[0]).append('=').append(p.get(j)[1]);
        }
        return sb.toString();
    }

    private static boolean has(Set<String> ents, String regex) {
        for (String e : ents) {
            // String.matches must match the whole string, which is why every pattern starts with
            // the type and ends in .*.
            if (e.matches(regex)) return true;
        }
        return false;
    }

    // J5: a drawing with every kind of entity exported through Drawing.SaveDrawingAsDxf
    @Test
    public void exportWritesEverySectionAndEntity() throws Exception {
        Drawing d = new Drawing();
        LayerItem layer = d.activeLayer;
        LineStyle style = new LineStyle();
        d.AddLine(0, 0, 1, 1, layer, style);
        d.AddArc(5, 5, 2, 0, 90, layer, style);
        // A sweep from 0 to 360 is expected as a CIRCLE, while the 0 to 90 arc above is expected
        // as an ARC with both angles.
        d.AddArc(8, 8, 1, 0, 360, layer, style);
        // Radii 2 and 1 are expected as major axis (2,0) with ratio 0.5. The end parameter is 2
        // pi, written as 6.28...
        d.AddEllipse(10, 0, 2, 1, 0, 0, 360, layer, style);
        d.AddText("Hello", 0, 3, 1, 3, 0.5f, layer, new TextStyle());
        LineStyle filled = new LineStyle();
        filled.setFilled(true);
        // This filled closed square is expected both as a four-vertex LWPOLYLINE and as a SOLID
        // hatch.
        d.AddPolyLine(square(20, 0, 2), true, 0, 0, 0, layer, filled);
        // a closed square followed by an open run: one hatch path each
        LineStyle both = new LineStyle();
        both.setFilled(true);
        both.setHatched(true);
        // The square's last vertex carries the flag, and two more vertices follow. The hatch is
        // expected to have two paths: 4 vertices from (50,0) and 2 vertices from (55,0).
        ArrayList<Vertex> parts = square(50, 0, 2);
        parts.add(new Vertex(new Point2D(55, 0), 0, false));
        parts.add(new Vertex(new Point2D(56, 0), 0, false));
        d.AddPolyLine(parts, false, 0, 0, 0, layer, both);
        WallEnt wall = d.AddWall(0, 10, 10, 10, 0.3f, 0, layer, style);
        // The door starts at the wall-side point found near (2,10) and is 1 wide along x. The
        // window starts near (6,10) and is 1.5 wide.
        Point2D p = wall.findPntOnWallSide(2, 10);
        wall.doorList.add(wall.addDoor(p.x, p.y, p.x + 1, p.y));
        p = wall.findPntOnWallSide(6, 10);
        wall.windowList.add(wall.addWindow(p.x, p.y, p.x + 1.5f, p.y));
        RoomEnt room = d.AddRoom(square(30, 0, 4), layer, style);
        // Each of the room's three text entities gets a style before export.
        room.roomNameEnt.setStyle(new TextStyle());
        room.areaEnt.setStyle(new TextStyle());
        room.perimeterEnt.setStyle(new TextStyle());
        d.AddDimension(0, -2, 4, -2, 2, -3, 0, 0, layer, new DimensionStyle());
        Drawing sym = new Drawing();
        // The symbol is keyed by this full path, yet its insert is expected under the block name
        // _chair.
        sym.Name = tmp.getRoot() + "/chair.cad";
        sym.IsSymbol = true;
        sym.AddLine(0, 0, 0.5f, 0.5f, sym.activeLayer, style);
        d.AddSymbol(sym);
        // The insert refers to the symbol by the same Name string used when the symbol was added.
        d.AddInsert(sym.Name, 40, 0, 1, 1, 0, layer);

        List<String[]> p2 = export(d);

        List<String> sections = new ArrayList<>();
        Set<String> ents = new HashSet<>();
        Set<String> handles = new HashSet<>();
        int seed = 0, maxHandle = 0;
        String layerTable = null;
        String section = null;
        for (int i = 0; i < p2.size(); i++) {
            String[] g = p2.get(i);
            if (g[0].equals("0") && g[1].equals("SECTION")) {
                // The pair after 0 SECTION is the group 2 pair that names the section.
                section = p2.get(i + 1)[1];
                sections.add(section);
            } else if (g[0].equals("0") && "ENTITIES".equals(section)) {
                // Every group 0 inside ENTITIES starts a collected string. The closing ENDSEC is
                // collected too but matches no pattern.
                ents.add(entity(p2, i));
            } else if (g[0].equals("2") && g[1].equals("LAYER")) {
                // The pair after the table's name pair is the table's own handle. Each 0 LAYER
                // record must name that handle as owner two pairs later.
                layerTable = p2.get(i + 1)[1];
            } else if (g[0].equals("0") && g[1].equals("LAYER")) {
                assertEquals("layer record owner", layerTable, p2.get(i + 2)[1]);
            } else if (g[0].equals("5") && "HEADER".equals(section)) {
                // Handles are hexadecimal. The one group 5 in the header is the seed.
                seed = Integer.parseInt(g[1], 16);
            } else if (g[0].equals("5")) {
                // Any other group 5 is an object handle. HashSet.add returns false on a repeat,
                // which fails the test.
                assertTrue("handle " + g[1] + " twice", handles.add(g[1]));
                maxHandle = Math.max(maxHandle, Integer.parseInt(g[1], 16));
            }
        }
        assertEquals("[HEADER, CLASSES, TABLES, BLOCKS, ENTITIES, OBJECTS]", sections.toString());
        // The seed must exceed every handle used, so handles allocated later cannot collide with
        // existing ones.
        assertTrue("$HANDSEED above every handle", seed > maxHandle);
        String[] last = p2.get(p2.size() - 1);
        assertEquals("0 EOF", last[0] + " " + last[1]);

        assertTrue(has(ents, "LINE\\|.*\\|100=AcDbLine\\|10=0\\.0\\|20=0\\.0\\|30=0\\.0\\|11=1\\.0\\|21=1\\.0\\|31=0\\.0.*"));
        assertTrue(has(ents, "ARC\\|.*\\|10=5\\.0\\|20=5\\.0\\|30=0\\.0\\|40=2\\.0\\|100=AcDbArc\\|50=0\\.0\\|51=90\\.0.*"));
        assertTrue(has(ents, "CIRCLE\\|.*\\|100=AcDbCircle\\|10=8\\.0\\|20=8\\.0\\|30=0\\.0\\|40=1\\.0.*"));
        assertTrue(has(ents, "ELLIPSE\\|.*\\|10=10\\.0\\|20=0\\.0\\|30=0\\.0\\|11=2\\.0\\|21=0\\.0\\|31=0\\.0\\|40=0\\.5\\|41=0\\.0\\|42=6\\.28.*"));
        assertTrue(has(ents, "TEXT\\|.*\\|10=0\\.0\\|20=3\\.0.*\\|40=0\\.5.*\\|1=Hello.*"));
        // 8=Layer1 is the active layer's name, and 90=4 is the vertex count of the filled square.
        assertTrue(has(ents, "LWPOLYLINE\\|.*\\|8=Layer1\\|.*\\|90=4.*\\|10=20\\.0\\|20=0\\.0.*"));
        assertTrue(has(ents, "HATCH\\|.*\\|2=SOLID\\|70=1.*"));
        // The hatched polyline's solid fill has two boundary paths (91=2): the closed square with
        // 93=4 and the open run with 93=2.
        assertTrue(has(ents, "HATCH\\|.*\\|2=SOLID\\|.*\\|91=2\\|92=2\\|72=1\\|73=1\\|93=4\\|10=50\\.0.*\\|93=2\\|10=55\\.0.*"));
        // The same polyline is expected again as a hatch with 70=0 and 92=7 on the same two paths.
        assertTrue(has(ents, "HATCH\\|.*\\|70=0.*\\|91=2\\|92=7\\|72=1\\|73=1\\|93=4\\|10=50\\.0.*\\|93=2\\|10=55\\.0.*"));
        // Walls and rooms are expected as inserts of generated blocks, named Wall_0 and Room_0.
        assertTrue(has(ents, "INSERT\\|.*\\|2=Wall_0\\|.*"));
        assertTrue(has(ents, "INSERT\\|.*\\|2=Room_0\\|.*"));
        assertTrue(has(ents, "INSERT\\|.*\\|2=_chair\\|10=40\\.0\\|20=0\\.0\\|.*"));
        // Groups 13/23 and 14/24 carry the two measured points (0,-2) and (4,-2) given to
        // AddDimension.
        assertTrue(has(ents, "DIMENSION\\|.*\\|13=0\\.0\\|23=-2\\.0.*\\|14=4\\.0\\|24=-2\\.0.*"));
    }
}
