package com.albetix;

import java.io.File;
import java.io.PrintWriter;

/**
 * Writes DXF text as group-code/value line pairs: each println of a code such as "  0", "  5" or
 * "330" is followed by exactly one value line, so adding or dropping a single line shifts every
 * later pair.
 */
public class writeDxf {
	
	/**
	 * Must be set before any write method is called; it starts null and every method prints
	 * through it.
	 */
	public PrintWriter pWriter = null;
	/**
	 * Handles come from this counter, pre-incremented, so the first one written is 0x65, printed
	 * as "65". The fixed handles in writeRestTable go no higher than "27" (39), so the two ranges
	 * stay apart. A new instance starts the count again, so one instance should write the whole
	 * file to keep handles from repeating.
	 */
	private int HexIndex = 0x64;

	/**
	 * Emits the STYLE, VIEW, UCS, APPID and DIMSTYLE tables with fixed handles that refer to each
	 * other. STYLE record 11 is owned by table 3, APPID record 12 by table 9, and DIMSTYLE 27 by
	 * table A. Changing one handle means changing every owner (330) and reference (340) that
	 * points at it.
	 */
	public void writeRestTable(){
		pWriter.println("  0");
		pWriter.println("TABLE");
		pWriter.println("  2");
		pWriter.println("STYLE");
		pWriter.println("  5");
		pWriter.println("3");
		pWriter.println("330");
		pWriter.println("0");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTable");
		pWriter.println(" 70");
		pWriter.println("     1");
		
		pWriter.println("  0");
		pWriter.println("STYLE");
		pWriter.println("  5");
		pWriter.println("11");
		pWriter.println("330");
		pWriter.println("3");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTableRecord");
		pWriter.println("100");
		pWriter.println("AcDbTextStyleTableRecord");
		pWriter.println("  2");
		pWriter.println("Standard");
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println(" 40");
		pWriter.println("0.0");
		pWriter.println(" 41");
		pWriter.println("1.0");
		pWriter.println(" 50");
		pWriter.println("0.0");
		pWriter.println(" 71");
		pWriter.println("     0");
		pWriter.println(" 42");
		pWriter.println("2.5");
		pWriter.println("  3");
		pWriter.println("txt");
		pWriter.println("  4");
		pWriter.println("");
		pWriter.println("  0");
		pWriter.println("ENDTAB");
		
		pWriter.println("  0");
		pWriter.println("TABLE");
		pWriter.println("  2");
		pWriter.println("VIEW");
		pWriter.println("  5");
		pWriter.println("6");
		pWriter.println("330");
		pWriter.println("0");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTable");
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println("  0");
		pWriter.println("ENDTAB");
		
		pWriter.println("  0");
		pWriter.println("TABLE");
		pWriter.println("  2");
		pWriter.println("UCS");
		pWriter.println("  5");
		pWriter.println("7");
		pWriter.println("330");
		pWriter.println("0");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTable");
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println("  0");
		pWriter.println("ENDTAB");
		
		pWriter.println("  0");
		pWriter.println("TABLE");
		pWriter.println("  2");
		pWriter.println("APPID");
		pWriter.println("  5");
		pWriter.println("9");
		pWriter.println("330");
		pWriter.println("0");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTable");
		pWriter.println(" 70");
		pWriter.println("     1");
		pWriter.println("  0");
		pWriter.println("APPID");
		pWriter.println("  5");
		pWriter.println("12");
		pWriter.println("330");
		pWriter.println("9");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTableRecord");
		pWriter.println("100");
		pWriter.println("AcDbRegAppTableRecord");
		pWriter.println("  2");
		pWriter.println("ACAD");
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println("  0");
		pWriter.println("ENDTAB");
		
		pWriter.println("  0");
		pWriter.println("TABLE");
		pWriter.println("  2");
		pWriter.println("DIMSTYLE");
		pWriter.println("  5");
		pWriter.println("A");
		pWriter.println("330");
		pWriter.println("0");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTable");
		pWriter.println(" 70");
		pWriter.println("     1");
		pWriter.println("100");
		pWriter.println("AcDbDimStyleTable");
		pWriter.println(" 71");
		pWriter.println("     0");
		pWriter.println("  0");
		pWriter.println("DIMSTYLE");
		// This record gives its handle under group 105, not 5.
		pWriter.println("105");
		pWriter.println("27");
		pWriter.println("330");
		pWriter.println("A");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTableRecord");
		pWriter.println("100");
		pWriter.println("AcDbDimStyleTableRecord");
		pWriter.println("  2");
		pWriter.println("ISO-25");
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println(" 41");
		pWriter.println("2.5");
		pWriter.println(" 42");
		pWriter.println("0.625");
		pWriter.println(" 43");
		pWriter.println("3.75");
		pWriter.println(" 44");
		pWriter.println("1.25");
		pWriter.println(" 73");
		pWriter.println("     0");
		pWriter.println(" 74");
		pWriter.println("     0");
		pWriter.println(" 77");
		pWriter.println("     1");
		pWriter.println(" 78");
		pWriter.println("     8");
		pWriter.println("140");
		pWriter.println("2.5");
		pWriter.println("141");
		pWriter.println("2.5");
		pWriter.println("143");
		pWriter.println("0.03937007874016");
		pWriter.println("147");
		pWriter.println("0.625");
		pWriter.println("171");
		pWriter.println("     3");
		pWriter.println("172");
		pWriter.println("     1");
		pWriter.println("271");
		pWriter.println("     2");
		pWriter.println("272");
		pWriter.println("     2");
		pWriter.println("274");
		pWriter.println("     3");
		pWriter.println("278");
		pWriter.println("    44");
		pWriter.println("283");
		pWriter.println("     0");
		pWriter.println("284");
		pWriter.println("     8");
		// Points at handle 11, the "Standard" STYLE record written above.
		pWriter.println("340");
		pWriter.println("11");
		pWriter.println("  0");
		pWriter.println("ENDTAB");
		// Output ends with a new, still open TABLE start. The next writer must go straight on with
		// that table's name and contents.
		pWriter.println("  0");
		pWriter.println("TABLE");
	}
	
	/**
	 * Each record takes one handle from the counter. The name must equal the name of the matching
	 * BLOCK, because the two are written in different orders and linked only by name.
	 */
	public void writeBlockRecord(String name){
		pWriter.println("  0");
		pWriter.println("BLOCK_RECORD");
		pWriter.println("  5");
		HexIndex++;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330");
		pWriter.println("1");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTableRecord");
		pWriter.println("100");
		pWriter.println("AcDbBlockTableRecord");
		pWriter.println("  2");
		pWriter.println(name);
		pWriter.println("340");
		pWriter.println("0");
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println("280");
		pWriter.println("     1");
		pWriter.println("281");
		pWriter.println("     0");
	}
	
	/**
	 * Recursive: every symbol's nested symbols are written after it, prefixed with its block name.
	 * Names are derived the same way as in writeSymbolBlockRecord and in the insert loop of
	 * writeSymbolBlock; change all three together or inserts will point at missing blocks.
	 */
	public void writeSymbolBlocks(Drawing fatherDrawing, String rootName){
		int size = fatherDrawing.SymbolList.size();
		for (int i = 0; i < size; i++) {
			Drawing tempDrawing = fatherDrawing.SymbolList.get(i);
			// Strips the path and only the last extension. For example, rootName "Main" and Name
			// "/s/Door  A.v2.dxf" give "Main_Door  A.v2".
			String BlockName = rootName + "_" + (new File(tempDrawing.Name)).getName().replaceFirst("[.][^.]+$", "");
			// Collapses runs of two or more whitespace characters to one space, removes CR and LF,
			// and turns spaces into underscores, so the example above becomes "Main_Door_A.v2".
			BlockName = BlockName.replaceAll("\\s{2,}", " ").replaceAll("\\n", "").replaceAll("\\r", "").replaceAll(" ", "_");
			writeSymbolBlock(tempDrawing, BlockName);
			writeSymbolBlocks(tempDrawing, BlockName);
		}
	}
	
	/**
	 * Uses two handles of its own (BLOCK and ENDBLK) plus whatever the entity writers take.
	 */
	public void writeSymbolBlock(Drawing drawing, String blockName){
		pWriter.println("  0");
		pWriter.println("BLOCK");
		pWriter.println("  5");
		++HexIndex;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330");
		pWriter.println("1F");
		pWriter.println("100");
		pWriter.println("AcDbEntity");
		pWriter.println("  8");
		pWriter.println("0");
		pWriter.println("100");
		pWriter.println("AcDbBlockBegin");
		pWriter.println("  2");
		pWriter.println(blockName);
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println(" 10");
		pWriter.println("0.0");
		pWriter.println(" 20");
		pWriter.println("0.0");
		pWriter.println(" 30");
		pWriter.println("0.0");
		pWriter.println("  3");
		// Unlike the block name, this keeps the full path and extension; it only gets the
		// whitespace clean-up.
		String Symbolname = drawing.Name.replaceAll("\\s{2,}", " ").replaceAll("\\n", "").replaceAll("\\r", "").replaceAll(" ", "_");
		pWriter.println(Symbolname);
		pWriter.println("  1");
		pWriter.println("");

		// image
		writeImage(drawing.imageEnt, drawing.Name);

		// Line
		int size = drawing.Linelist.size();
		for (int i = 0; i < size; i++) {
			writeLine(drawing.Linelist.get(i), false);
		}
		// Arc
		size = drawing.Arclist.size();
		for (int i = 0; i < size; i++) {
			writeArcCircle(drawing.Arclist.get(i), false);
		}
		

		// Ellipse
		size = drawing.Ellipselist.size();
		for (int i = 0; i < size; i++) {
			writeEllipse(drawing.Ellipselist.get(i), false);
		}
		
		size = drawing.Textlist.size();
		for (int i = 0; i < size; i++) {
			writeText(drawing.Textlist.get(i), false, false);
		}

		size = drawing.PolyLinelist.size();
		for (int i = 0; i < size; i++) {
			writePolyLine(drawing.PolyLinelist.get(i), false);
		}

		size = drawing.Dimensionlist.size();
		for (int i = 0; i < size; i++) {
			writeDimension(drawing.Dimensionlist.get(i), i, false);
		}
		
		size = drawing.Walllist.size();
		for (int i = 0; i < size; i++) {
			// The wall is referenced by name here. Its block is written after ENDBLK by
			// writeWallBlocks with the same "Wall_" + index + blockName name, for example
			// "Wall_0Main_Door".
			writeWall(drawing.Walllist.get(i), ("Wall_" + Integer.toString(i) + blockName), false);
		}
		
		size = drawing.Roomlist.size();
		for (int i = 0; i < size; i++) {
			writeRoom(drawing.Roomlist.get(i), ("Room_" + Integer.toString(i) + blockName), false);
		}
		
		size = drawing.Insertlist.size();
		for (int i = 0; i < size; i++) {
			InsertEnt tempInsert = drawing.Insertlist.get(i);
			// Must give the same name that writeSymbolBlocks gives the child symbol's block, since
			// blockName is that call's rootName.
			String symbolBlockName = blockName + "_" + (new File(tempInsert.getSymbolName())).getName().replaceFirst("[.][^.]+$", "");
			symbolBlockName = symbolBlockName.replaceAll("\\s{2,}", " ").replaceAll("\\n", "").replaceAll("\\r", "").replaceAll(" ", "_");
			writeInsert(tempInsert, symbolBlockName, false);
		}
		
		pWriter.println("  0");
		pWriter.println("ENDBLK");
		pWriter.println("  5");
		++HexIndex;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330");
		pWriter.println("1F");
		pWriter.println("100");
		pWriter.println("AcDbEntity");
		pWriter.println("  8");
		pWriter.println("0");
		pWriter.println("100");
		pWriter.println("AcDbBlockEnd");
		
		// DXF blocks cannot nest, so wall and room blocks follow this block's ENDBLK rather than
		// sitting inside it.
		writeWallBlocks(drawing, blockName);
		writeRoomBlocks(drawing, blockName);
	}
	
	public void writeWallBlocks(Drawing drawing, String blockName){
		int size = drawing.Walllist.size();
		for (int i = 0; i < size; i++) {
			writeWallBlock(drawing.Walllist.get(i), ("Wall_" + Integer.toString(i) + blockName));
		}
	}
	
	
	/**
	 * Overwrites the style of every line, arc and polyline in the wall and its doors and windows
	 * with the wall's style. The entities keep that style after this call.
	 */
	public void writeWallBlock(WallEnt currentWall, String blockName){
		pWriter.println("  0");
		pWriter.println("BLOCK");
		pWriter.println("  5");
		++HexIndex;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330");
		pWriter.println("1F");
		pWriter.println("100");
		pWriter.println("AcDbEntity");
		pWriter.println("  8");
		pWriter.println("0");
		pWriter.println("100");
		pWriter.println("AcDbBlockBegin");
		pWriter.println("  2");
		pWriter.println(blockName);
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println(" 10");
		pWriter.println("0.0");
		pWriter.println(" 20");
		pWriter.println("0.0");
		pWriter.println(" 30");
		pWriter.println("0.0");
		pWriter.println("  3");
		pWriter.println(blockName);
		pWriter.println("  1");
		pWriter.println("");
		
		int size = currentWall.lineList.size();
		for(int i=0; i<size; i++){
			LineEnt currentLine = currentWall.lineList.get(i);
			currentLine.setStyle(currentWall.getStyle());
			writeLine(currentLine, false);
		}
		
		currentWall.polyLineEnt.setStyle(currentWall.getStyle());
		writePolyLine(currentWall.polyLineEnt, false);
		
		for(int i=0; i<currentWall.doorList.size(); i++){
			DoorEnt currentDoor = currentWall.doorList.get(i);
			for(int j=0; j<currentDoor.lineList.size(); j++){
				LineEnt currentLine = currentDoor.lineList.get(j);
				currentLine.setStyle(currentWall.getStyle());
				writeLine(currentLine, false);
			}
			for(int j=0; j<currentDoor.arcList.size(); j++){
				ArcEnt currentArc = currentDoor.arcList.get(j);
				currentArc.setStyle(currentWall.getStyle());
				writeArcCircle(currentArc, false);
			}
		}
		
		for(int i=0; i<currentWall.windowList.size(); i++){
			WindowEnt currentWindow = currentWall.windowList.get(i);
			for(int j=0; j<currentWindow.lineList.size(); j++){
				LineEnt currentLine = currentWindow.lineList.get(j);
				currentLine.setStyle(currentWall.getStyle());
				writeLine(currentLine, false);
			}
		}
		
		pWriter.println("  0");
		pWriter.println("ENDBLK");
		pWriter.println("  5");
		++HexIndex;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330");
		pWriter.println("1F");
		pWriter.println("100");
		pWriter.println("AcDbEntity");
		pWriter.println("  8");
		pWriter.println("0");
		pWriter.println("100");
		pWriter.println("AcDbBlockEnd");
	}
	
	
	public void writeRoomBlocks(Drawing drawing, String blockName){
		int size = drawing.Roomlist.size();
		for (int i = 0; i < size; i++) {
			writeRoomBlock(drawing.Roomlist.get(i), ("Room_" + Integer.toString(i) + blockName));
		}
	}
	
	
	public void writeRoomBlock(RoomEnt currentRoom, String blockName){
		pWriter.println("  0");
		pWriter.println("BLOCK");
		pWriter.println("  5");
		++HexIndex;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330");
		pWriter.println("1F");
		pWriter.println("100");
		pWriter.println("AcDbEntity");
		pWriter.println("  8");
		pWriter.println("0");
		pWriter.println("100");
		pWriter.println("AcDbBlockBegin");
		pWriter.println("  2");
		pWriter.println(blockName);
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println(" 10");
		pWriter.println("0.0");
		pWriter.println(" 20");
		pWriter.println("0.0");
		pWriter.println(" 30");
		pWriter.println("0.0");
		pWriter.println("  3");
		pWriter.println(blockName);
		pWriter.println("  1");
		pWriter.println("");
		
		currentRoom.polyLineEnt.setStyle(currentRoom.polyLineEnt.getStyle());
		writePolyLine(currentRoom.polyLineEnt, false);
		
		// Room name, area and perimeter texts are written only when their flags are set; otherwise
		// the block holds just the outline.
		if(currentRoom.UseName){
			writeText(currentRoom.roomNameEnt, false, false);
		}
		
		if(currentRoom.UseArea){
			writeText(currentRoom.areaEnt, false, false);
		}
		
		if(currentRoom.UsePerimeter){
			writeText(currentRoom.perimeterEnt, false, false);
		}
		
		pWriter.println("  0");
		pWriter.println("ENDBLK");
		pWriter.println("  5");
		++HexIndex;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330");
		pWriter.println("1F");
		pWriter.println("100");
		pWriter.println("AcDbEntity");
		pWriter.println("  8");
		pWriter.println("0");
		pWriter.println("100");
		pWriter.println("AcDbBlockEnd");
	}
	
	/**
	 * Writes a record for every block that writeSymbolBlocks produces: each symbol first, then its
	 * nested symbols, then its wall and room blocks. The order differs from the BLOCK order, so
	 * only the names must match.
	 */
	public void writeSymbolBlockRecord(Drawing fatherDrawing, String rootName){
		
		int size = fatherDrawing.SymbolList.size();
		for (int i = 0; i < size; i++) {
			Drawing tempDrawing = fatherDrawing.SymbolList.get(i);
			String BlockName = rootName + "_" + (new File(tempDrawing.Name)).getName().replaceFirst("[.][^.]+$", "");
			BlockName = BlockName.replaceAll("\\s{2,}", " ").replaceAll("\\n", "").replaceAll("\\r", "").replaceAll(" ", "_");
			this.writeBlockRecord(BlockName);
			writeSymbolBlockRecord(tempDrawing, BlockName);
			writeWallBlockRecord(tempDrawing, BlockName);
			writeRoomBlockRecord(tempDrawing, BlockName);
		}
	}
	
	
	/**
	 * Record names must match writeWallBlocks, which uses the same index order over Walllist.
	 */
	public void writeWallBlockRecord(Drawing drawing, String rootName){
		int size = drawing.Walllist.size();
		for (int i = 0; i < size; i++) {
			writeBlockRecord(("Wall_" + Integer.toString(i) + rootName));
		}
	}
	
	/**
	 * Record names must match writeRoomBlocks, which uses the same index order over Roomlist.
	 */
	public void writeRoomBlockRecord(Drawing drawing, String rootName){
		int size = drawing.Roomlist.size();
		for (int i = 0; i < size; i++) {
			writeBlockRecord(("Room_" + Integer.toString(i) + rootName));
		}
	}	
	
}
