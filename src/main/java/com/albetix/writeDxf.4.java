package com.albetix;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Writes DXF text to pWriter as pairs of lines, a group code followed by its value. HexIndex is
 * shared by every step that writes a handle, so the order of calls decides which handle each
 * object gets.
 */
public class writeDxf {

    public Drawing mDrawing;


    public PrintWriter pWriter = null;

    /**
     * Starts at decimal 100, so the first ++HexIndex yields hex "65". The fixed handles in this
     * method go no higher than hex "26" (38), so handles drawn from this counter stay apart from
     * them while it only grows.
     */
    private int HexIndex = 100;                     /* hex counter for object handles */

    private int  DimBlockIndex = 0;

    public ArrayList mDimensionlist;

    /**
     * Writes the rest of the BLOCK_RECORD table, closes it and the TABLES section, writes the
     * whole BLOCKS section and opens ENTITIES. Output starts at the table name, so the caller must
     * already have written the "  0"/"TABLE" pair. pWriter, mDrawing, mDrawing.Name and
     * mDimensionlist must be set, and every list element must be a DimensionEnt or the cast throws
     * ClassCastException.
     */
    public void writeBlocks(){

        pWriter.println("  2");
        pWriter.println("BLOCK_RECORD");
        // Group 5 is an object's own handle and 330 its owner's handle. This table header has
        // handle 1 and owner 0, and every record below names 1 as owner, so the header handle and
        // those 330 values must change together.
        pWriter.println("  5");
        pWriter.println("1");
        pWriter.println("330");
        pWriter.println("0");
        pWriter.println("100");
        pWriter.println("AcDbSymbolTable");
        pWriter.println(" 70");
        pWriter.println("     1");
        pWriter.println("  0");
        pWriter.println("BLOCK_RECORD");
        pWriter.println("  5");
        pWriter.println("1F");
        pWriter.println("330");
        pWriter.println("1");
        pWriter.println("100");
        pWriter.println("AcDbSymbolTableRecord");
        pWriter.println("100");
        pWriter.println("AcDbBlockTableRecord");
        pWriter.println("  2");
        pWriter.println("*Model_Space");
        // Group 340 points from the block record to its layout object by handle. 22, 1E and 26
        // must stay equal to the handles those layout objects are written with.
        pWriter.println("340");
        pWriter.println("22");
        pWriter.println("  0");


        pWriter.println("BLOCK_RECORD");
        pWriter.println("  5");
        pWriter.println("1B");
        pWriter.println("330");
        pWriter.println("1");
        pWriter.println("100");
        pWriter.println("AcDbSymbolTableRecord");
        pWriter.println("100");
        pWriter.println("AcDbBlockTableRecord");
        pWriter.println("  2");
        pWriter.println("*Paper_Space");
        pWriter.println("340");
        pWriter.println("1E");
        pWriter.println("  0");


        pWriter.println("BLOCK_RECORD");
        pWriter.println("  5");
        pWriter.println("23");
        pWriter.println("330");
        pWriter.println("1");
        pWriter.println("100");
        pWriter.println("AcDbSymbolTableRecord");
        pWriter.println("100");
        pWriter.println("AcDbBlockTableRecord");
        pWriter.println("  2");
        pWriter.println("*Paper_Space0");
        pWriter.println("340");
        pWriter.println("26");


        // Keeps the value HexIndex takes at its next pre-increment, so the handle given to the
        // first record written after this point can be found later. With a fresh counter of 100
        // this is 101, written as hex "65".
        DimBlockIndex = HexIndex+1;
        // The four arrow block records go out in the same order as the arrow BLOCK definitions
        // further down: _ArchTick, _Origin, _Oblique, _Dot.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                writeBlockRecord("_ArchTick");
            } else if (i == 1) {
                writeBlockRecord("_Origin");
            } else if (i == 2) {
                writeBlockRecord("_Oblique");
            } else if (i == 3) {
                writeBlockRecord("_Dot");
            }
        }
        int listsize;
        int counter;
        DimensionEnt dimension;

        // The list size is read here and again before the BLOCKS loop. Both loops name blocks *D1
        // to *Dn from the same 1-based counter, so a record and its definition only match while
        // the list is unchanged between the two reads. With three dimensions the names are *D1,
        // *D2 and *D3.
        listsize = mDimensionlist.size();
        for(counter = 0; counter < listsize; counter++){
            dimension = (DimensionEnt) mDimensionlist.get(counter);
            pWriter.println("  0");
            pWriter.println("BLOCK_RECORD");
            pWriter.println("  5");
            // Each record takes a fresh handle by pre-increment, so no two records numbered
            // through HexIndex share one.
            pWriter.println(Integer.toHexString(++HexIndex));
            pWriter.println("330");
            pWriter.println("1");
            pWriter.println("100");
            pWriter.println("AcDbSymbolTableRecord");
            pWriter.println("100");
            pWriter.println("AcDbBlockTableRecord");
            pWriter.println("  2");
            pWriter.println("*D" + String.valueOf(counter+1));
            pWriter.println("340");
            pWriter.println("0");
        }
        // block records for symbols, walls and rooms
        String drawingname = new File(mDrawing.Name).getName().replaceFirst("[.][^.]+$","");
        // Together with the line above, this turns mDrawing.Name into a block name. The directory
        // and only the last extension are dropped, so "plan.v2.dxf" gives "plan.v2". Runs of two
        // or more whitespace characters become one space, single CR or LF characters are removed,
        // and the remaining spaces become underscores. "My  Plan\r\nA.dxf" becomes "My_Plan_A",
        // because the CR LF pair counts as a run of two. A null Name throws NullPointerException
        // in the File constructor.
        drawingname = drawingname.replaceAll("\\s{2,}", " ");
        drawingname = drawingname.replaceAll("\\n","");
        drawingname = drawingname.replaceAll("\\r","");
        drawingname = drawingname.replaceAll(" ","_");
        writeSymbolBlockRecord(mDrawing,drawingname);

        // Wall and room blocks get an empty name, unlike the symbol blocks.
        drawingname = "";
        writeWallBlockRecord(mDrawing,drawingname);

        drawingname = "";
        writeRoomBlockRecord(mDrawing,drawingname);


        // ENDTAB closes the BLOCK_RECORD table and ENDSEC closes the TABLES section, so every
        // block record must be written before this point.
        pWriter.println("  0");
        pWriter.println("ENDTAB");
        pWriter.println("  0");
        pWriter.println("ENDSEC");
        pWriter.println("  0");
        pWriter.println("SECTION");
        pWriter.println("  2");
        pWriter.println("BLOCKS");

        // Each fixed BLOCK/ENDBLK pair is owned (330) by the handle of its block record above:
        // 20/21 by 1F, 1C/1D by 1B and 24/25 by 23.
        pWriter.println("  0");
        pWriter.println("BLOCK");
        pWriter.println("  5");
        pWriter.println("20");
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        pWriter.println("0");
        pWriter.println("100");
        pWriter.println("AcDbBlockBegin");
        pWriter.println("  2");
        pWriter.println("*Model_Space");
        pWriter.println(" 70");
        pWriter.println("     0");
        pWriter.println(" 10");
        pWriter.println("0.0");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println(" 30");
        pWriter.println("0.0");
        pWriter.println("  3");
        pWriter.println("*Model_Space");
        pWriter.println("  1");
        pWriter.println("");
        pWriter.println("  0");
        pWriter.println("ENDBLK");
        pWriter.println("  5");
        pWriter.println("21");
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        pWriter.println("0");
        pWriter.println("100");
        pWriter.println("AcDbBlockEnd");
        pWriter.println("  0");
        pWriter.println("BLOCK");
        pWriter.println("  5");
        pWriter.println("1C");
        pWriter.println("330");
        pWriter.println("1B");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        // Group 67 set to 1 marks this block as paper space. *Paper_Space0 below leaves it out.
        pWriter.println(" 67");
        pWriter.println("     1");
        pWriter.println("  8");
        pWriter.println("0");
        pWriter.println("100");
        pWriter.println("AcDbBlockBegin");
        pWriter.println("  2");
        pWriter.println("*Paper_Space");
        pWriter.println(" 70");
        pWriter.println("     0");
        pWriter.println(" 10");
        pWriter.println("0.0");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println(" 30");
        pWriter.println("0.0");
        pWriter.println("  3");
        pWriter.println("*Paper_Space");
        pWriter.println("  1");
        pWriter.println("");
        pWriter.println("  0");
        pWriter.println("ENDBLK");
        pWriter.println("  5");
        pWriter.println("1D");
        pWriter.println("330");
        pWriter.println("1B");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println(" 67");
        pWriter.println("     1");
        pWriter.println("  8");
        pWriter.println("0");
        pWriter.println("100");
        pWriter.println("AcDbBlockEnd");
        pWriter.println("  0");
        pWriter.println("BLOCK");
        pWriter.println("  5");
        pWriter.println("24");
        pWriter.println("330");
        pWriter.println("23");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        pWriter.println("0");
        pWriter.println("100");
        pWriter.println("AcDbBlockBegin");
        pWriter.println("  2");
        pWriter.println("*Paper_Space0");
        pWriter.println(" 70");
        pWriter.println("     0");
        pWriter.println(" 10");
        pWriter.println("0.0");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println(" 30");
        pWriter.println("0.0");
        pWriter.println("  3");
        pWriter.println("*Paper_Space0");
        pWriter.println("  1");
        pWriter.println("");
        pWriter.println("  0");
        pWriter.println("ENDBLK");
        pWriter.println("  5");
        pWriter.println("25");
        pWriter.println("330");
        pWriter.println("23");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        pWriter.println("0");
        pWriter.println("100");
        pWriter.println("AcDbBlockEnd");

        // dimension arrow blocks
        pWriter.println("  0");
        pWriter.println("BLOCK");
        pWriter.println("  5");
        // Arrow BLOCK, entity and ENDBLK handles are taken from HexIndex in the order written,
        // after those of the *Dn records. Adding or removing an entity here shifts every later
        // handle.
        pWriter.println(Integer.toHexString(++HexIndex));
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        pWriter.println("0");
        pWriter.println("100");
        pWriter.println("AcDbBlockBegin");
        pWriter.println("  2");
        pWriter.println("_ArchTick");
        pWriter.println(" 70");
        pWriter.println("     0");
        pWriter.println(" 10");
        pWriter.println("0.0");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println(" 30");
        pWriter.println("0.0");
        pWriter.println("  3");
        pWriter.println("_ArchTick");
        pWriter.println("  1");
        pWriter.println("");
        pWriter.println("  0");
        // The tick is an open two-vertex polyline of constant width 0.15 (group 43) from
        // (-0.5,-0.5) to (0.5,0.5). This is a 45-degree stroke drawn at unit size around the base
        // point.
        pWriter.println("LWPOLYLINE");
        pWriter.println("  5");
        pWriter.println(Integer.toHexString(++HexIndex));
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        // println of the char '0' writes the same "0" as the string form used elsewhere.
        pWriter.println('0');
        // Linetype, colour 0 and, on the other arrow entities, lineweight -2 (group 370) are all
        // ByBlock, so each arrow takes them from the insert that places it.
        pWriter.println("  6");
        pWriter.println("ByBlock");
        pWriter.println(" 62");
        pWriter.println("   0");
        pWriter.println("100");
        pWriter.println("AcDbPolyline");
        pWriter.println(" 90");
        pWriter.println("   2");
        pWriter.println(" 70");
        pWriter.println("   0");
        pWriter.println(" 43");
        pWriter.println("0.15");
        pWriter.println(" 10");
        pWriter.println("-0.5");
        pWriter.println(" 20");
        pWriter.println("-0.5");
        pWriter.println(" 10");
        pWriter.println("0.5");
        pWriter.println(" 20");
        pWriter.println("0.5");
        pWriter.println("  0");
        pWriter.println("ENDBLK");
        pWriter.println("  5");
        pWriter.println(Integer.toHexString(++HexIndex));
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        pWriter.println("0");
        pWriter.println("100");
        pWriter.println("AcDbBlockEnd");
        pWriter.println("  0");
        pWriter.println("BLOCK");
        pWriter.println("  5");
        pWriter.println(Integer.toHexString(++HexIndex));
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        pWriter.println("0");
        pWriter.println("100");
        pWriter.println("AcDbBlockBegin");
        pWriter.println("  2");
        pWriter.println("_Origin");
        pWriter.println(" 70");
        pWriter.println("     0");
        pWriter.println(" 10");
        pWriter.println("0.0");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println(" 30");
        pWriter.println("0.0");
        pWriter.println("  3");
        pWriter.println("_Origin");
        pWriter.println("  1");
        pWriter.println("");
        pWriter.println("  0");
        // The _Origin mark is a circle of radius 0.5 around the base point plus a line from the
        // centre to (-1,0).
        pWriter.println("CIRCLE");
        pWriter.println("  5");
        pWriter.println(Integer.toHexString(++HexIndex));
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        pWriter.println('0');
        pWriter.println("  6");
        pWriter.println("ByBlock");
        pWriter.println(" 62");
        pWriter.println("   0");
        pWriter.println("370");
        pWriter.println("    -2");
        pWriter.println("100");
        pWriter.println("AcDbCircle");
        pWriter.println(" 10");
        pWriter.println("0.0");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println(" 30");
        pWriter.println("0.0");
        pWriter.println(" 40");
        pWriter.println("0.5");
        pWriter.println("  0");
        pWriter.println("LINE");
        pWriter.println("  5");
        pWriter.println(Integer.toHexString(++HexIndex));
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        pWriter.println('0');
        pWriter.println("  6");
        pWriter.println("ByBlock");
        pWriter.println(" 62");
        pWriter.println("   0");
        pWriter.println("370");
        pWriter.println("    -2");
        pWriter.println("100");
        pWriter.println("AcDbLine");
        pWriter.println(" 10");
        pWriter.println("0.0");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println(" 30");
        pWriter.println("0.0");
        pWriter.println(" 11");
        pWriter.println("-1.0");
        pWriter.println(" 21");
        pWriter.println("0.0");
        pWriter.println(" 31");
        pWriter.println("0.0");
        pWriter.println("  0");
        pWriter.println("ENDBLK");
        pWriter.println("  5");
        pWriter.println(Integer.toHexString(++HexIndex));
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        pWriter.println("0");
        pWriter.println("100");
        pWriter.println("AcDbBlockEnd");
        pWriter.println("  0");
        pWriter.println("BLOCK");
        pWriter.println("  5");
        pWriter.println(Integer.toHexString(++HexIndex));
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        pWriter.println("0");
        pWriter.println("100");
        pWriter.println("AcDbBlockBegin");
        pWriter.println("  2");
        pWriter.println("_Oblique");
        pWriter.println(" 70");
        pWriter.println("     0");
        pWriter.println(" 10");
        pWriter.println("0.0");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println(" 30");
        pWriter.println("0.0");
        pWriter.println("  3");
        pWriter.println("_Oblique");
        pWriter.println("  1");
        pWriter.println("");
        pWriter.println("  0");
        pWriter.println("LINE");
        pWriter.println("  5");
        pWriter.println(Integer.toHexString(++HexIndex));
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        pWriter.println('0');
        pWriter.println("  6");
        pWriter.println("ByBlock");
        pWriter.println(" 62");
        pWriter.println("   0");
        pWriter.println("370");
        pWriter.println("    -2");
        pWriter.println("100");
        pWriter.println("AcDbLine");
        pWriter.println(" 10");
        pWriter.println("-0.5");
        pWriter.println(" 20");
        pWriter.println("-0.5");
        pWriter.println(" 30");
        pWriter.println("0.0");
        pWriter.println(" 11");
        pWriter.println("0.5");
        pWriter.println(" 21");
        pWriter.println("0.5");
        pWriter.println(" 31");
        pWriter.println("0.0");
        pWriter.println("  0");
        pWriter.println("ENDBLK");
        pWriter.println("  5");
        pWriter.println(Integer.toHexString(++HexIndex));
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        pWriter.println("0");
        pWriter.println("100");
        pWriter.println("AcDbBlockEnd");
        pWriter.println("  0");
        pWriter.println("BLOCK");
        pWriter.println("  5");
        pWriter.println(Integer.toHexString(++HexIndex));
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        pWriter.println("0");
        pWriter.println("100");
        pWriter.println("AcDbBlockBegin");
        pWriter.println("  2");
        pWriter.println("_Dot");
        pWriter.println(" 70");
        pWriter.println("     0");
        pWriter.println(" 10");
        pWriter.println("0.0");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println(" 30");
        pWriter.println("0.0");
        pWriter.println("  3");
        pWriter.println("_Dot");
        pWriter.println("  1");
        pWriter.println("");
        pWriter.println("  0");
        // This is a closed (70 = 1) two-vertex polyline of width 0.5 between (-0.25,0) and
        // (0.25,0). The bulge of 1.0 after the second vertex turns the segment leaving that vertex
        // into a half circle.
        pWriter.println("LWPOLYLINE");
        pWriter.println("  5");
        pWriter.println(Integer.toHexString(++HexIndex));
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        pWriter.println('0');
        pWriter.println("  6");
        pWriter.println("ByBlock");
        pWriter.println(" 62");
        pWriter.println("   0");
        pWriter.println("100");
        pWriter.println("AcDbPolyline");
        pWriter.println(" 90");
        pWriter.println("   2");
        pWriter.println(" 70");
        pWriter.println("   1");
        pWriter.println(" 43");
        pWriter.println("0.5");
        pWriter.println(" 10");
        pWriter.println("-0.25");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println(" 10");
        pWriter.println("0.25");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println("42");
        pWriter.println("1.0");
        pWriter.println("  0");
        // The dot's tail runs from (-0.5,0) to (-1,0), outside the dot.
        pWriter.println("LINE");
        pWriter.println("  5");
        pWriter.println(Integer.toHexString(++HexIndex));
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        pWriter.println('0');
        pWriter.println("  6");
        pWriter.println("ByBlock");
        pWriter.println(" 62");
        pWriter.println("   0");
        pWriter.println("370");
        pWriter.println("    -2");
        pWriter.println("100");
        pWriter.println("AcDbLine");
        pWriter.println(" 10");
        pWriter.println("-0.5");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println(" 30");
        pWriter.println("0.0");
        pWriter.println(" 11");
        pWriter.println("-1.0");
        pWriter.println(" 21");
        pWriter.println("0.0");
        pWriter.println(" 31");
        pWriter.println("0.0");
        pWriter.println("  0");
        pWriter.println("ENDBLK");
        pWriter.println("  5");
        pWriter.println(Integer.toHexString(++HexIndex));
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        pWriter.println("0");
        pWriter.println("100");
        pWriter.println("AcDbBlockEnd");


        listsize = mDimensionlist.size();
        for(counter = 0; counter < listsize; counter++){
            dimension = (DimensionEnt) mDimensionlist.get(counter);
            pWriter.println("  0");
            pWriter.println("BLOCK");
            pWriter.println("  5");
            pWriter.println(Integer.toHexString(++HexIndex));
            pWriter.println("330");
            pWriter.println("1F");
            pWriter.println("100");
            pWriter.println("AcDbEntity");
            pWriter.println("  8");
            pWriter.println("0");
            pWriter.println("100");
            pWriter.println("AcDbBlockBegin");
            pWriter.println("  2");
            pWriter.println("*D" + String.valueOf(counter+1));
            pWriter.println(" 70");
            pWriter.println("     0");
            pWriter.println(" 10");
            pWriter.println("0.0");
            pWriter.println(" 20");
            pWriter.println("0.0");
            pWriter.println(" 30");
            pWriter.println("0.0");
            pWriter.println("  3");
            pWriter.println("*D" + String.valueOf(counter+1));
            pWriter.println("  1");
            pWriter.println("");
            // Everything writeDimensionBlock writes ends up inside block *Dn, after its header and
            // before its ENDBLK.
            writeDimensionBlock(dimension);
            pWriter.println("  0");
            pWriter.println("ENDBLK");
            pWriter.println("  5");
            pWriter.println(Integer.toHexString(++HexIndex));
            pWriter.println("330");
            pWriter.println("1F");
            pWriter.println("100");
            pWriter.println("AcDbEntity");
            pWriter.println("  8");
            pWriter.println("0");
            pWriter.println("100");
            pWriter.println("AcDbBlockEnd");
        }

        // These are the same steps as before the block records. The symbol block records and the
        // symbol blocks get the same name argument only while both sequences stay identical.
        drawingname = new File(mDrawing.Name).getName().replaceFirst("[.][^.]+$","");
        drawingname = drawingname.replaceAll("\\s{2,}", " ");
        drawingname = drawingname.replaceAll("\\n","");
        drawingname = drawingname.replaceAll("\\r","");
        drawingname = drawingname.replaceAll(" ","_");
        writeSymbolBlocks(mDrawing,drawingname);

        drawingname = "";
        writeWallBlocks(mDrawing,drawingname);

        drawingname = "";
        writeRoomBlocks(mDrawing,drawingname);


        // ENDSEC closes BLOCKS, and the ENTITIES section is left open. The caller writes the
        // entities and the closing ENDSEC.
        pWriter.println("  0");
        pWriter.println("ENDSEC");
        pWriter.println("  0");
        pWriter.println("SECTION");
        pWriter.println("  2");
        pWriter.println("ENTITIES");

    }
}
