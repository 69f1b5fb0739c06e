package com.albetix;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Writes DXF as pairs of lines, a group code and then its value. Adding or removing one println
 * shifts every later pair. pWriter starts null, so it must be set before any write method runs.
 */
public class writeDxf {

	public Drawing mDrawing;
	/**
	 * Handle counter shared by writeLineTypeTable and writeLayerTable. It is incremented before
	 * each use and printed in hex, so the first generated handle is 101, written "65". It is never
	 * reset, so call order and repeated calls change every generated handle.
	 */
	private int HexIndex = 100;
	public PrintWriter pWriter = null;
	/**
	 * Must hold only LineStylePattern objects, since each entry is cast when written.
	 */
	public ArrayList mLineStylePatternList;
	/**
	 * Must hold only LayerItem objects, since each entry is cast when written.
	 */
	public ArrayList mLayerlist;
	
	public void writeClassesSection()
	{
		pWriter.println("  0");
		pWriter.println("SECTION");
		pWriter.println("  2");
		pWriter.println("CLASSES");
		pWriter.println("  0");
		pWriter.println("CLASS");
		pWriter.println("  1");
		pWriter.println("ACDBDICTIONARYWDFLT");
		pWriter.println("  2");
		pWriter.println("AcDbDictionaryWithDefault");
		pWriter.println("  3");
		pWriter.println("AutoCAD 2000");
		pWriter.println(" 90");
		pWriter.println("        0");
		pWriter.println("280");
		pWriter.println("     0");
		pWriter.println("281");
		pWriter.println("     0");
		pWriter.println("  0");
		pWriter.println("CLASS");
		pWriter.println("  1");
		pWriter.println("ACDBPLACEHOLDER");
		pWriter.println("  2");
		pWriter.println("AcDbPlaceHolder");
		pWriter.println("  3");
		pWriter.println("AutoCAD 2000");
		pWriter.println(" 90");
		pWriter.println("        0");
		pWriter.println("280");
		pWriter.println("     0");
		pWriter.println("281");
		pWriter.println("     0");
		pWriter.println("  0");
		pWriter.println("CLASS");
		pWriter.println("  1");
		pWriter.println("LAYOUT");
		pWriter.println("  2");
		pWriter.println("AcDbLayout");
		pWriter.println("  3");
		pWriter.println("AutoCAD 2000");
		pWriter.println(" 90");
		pWriter.println("        0");
		pWriter.println("280");
		pWriter.println("     0");
		pWriter.println("281");
		pWriter.println("     0");
		pWriter.println("  0");
		pWriter.println("CLASS");
		pWriter.println("  1");
		pWriter.println("DICTIONARYVAR");
		pWriter.println("  2");
		pWriter.println("AcDbDictionaryVar");
		pWriter.println("  3");
		pWriter.println("AutoCAD 2000");
		pWriter.println(" 90");
		pWriter.println("        0");
		pWriter.println("280");
		pWriter.println("     0");
		pWriter.println("281");
		pWriter.println("     0");
		
		// The three image classes are written only when the drawing holds a bitmap. Code 281 is 1
		// only for IMAGE, the one entity class here.
		if(drawingHasBitmap(mDrawing))
		{
			pWriter.println("  0");
			pWriter.println("CLASS");
			pWriter.println("  1");
			pWriter.println("IMAGE");
			pWriter.println("  2");
			pWriter.println("AcDbRasterImage");
			pWriter.println("  3");
			pWriter.println("ISM");
			pWriter.println(" 90");
			pWriter.println("     127");
			pWriter.println("280");
			pWriter.println("     0");
			pWriter.println("281");
			pWriter.println("     1");
			pWriter.println("  0");
			pWriter.println("CLASS");
			pWriter.println("  1");
			pWriter.println("IMAGEDEF");
			pWriter.println("  2");
			pWriter.println("AcDbRasterImageDef");
			pWriter.println("  3");
			pWriter.println("ISM");
			pWriter.println(" 90");
			pWriter.println("     0");
			pWriter.println("280");
			pWriter.println("     0");
			pWriter.println("281");
			pWriter.println("     0");
			pWriter.println("  0");
			pWriter.println("CLASS");
			pWriter.println("  1");
			pWriter.println("IMAGEDEF_REACTOR");
			pWriter.println("  2");
			pWriter.println("AcDbRasterImageDefReactor");
			pWriter.println("  3");
			pWriter.println("ISM");
			pWriter.println(" 90");
			pWriter.println("     1");
			pWriter.println("280");
			pWriter.println("     0");
			pWriter.println("281");
			pWriter.println("     0");
		}
		
			// Both branches close the section here.
			pWriter.println("  0");
			pWriter.println("ENDSEC");
	}
	
	/**
	 * Table writers go between this and writeTablesEnd. Each of them opens and closes its own
	 * TABLE/ENDTAB pair.
	 */
	public void writeTablesStart()
	{
		pWriter.println("  0");
		pWriter.println("SECTION");
		pWriter.println("  2");
		pWriter.println("TABLES");
	}
	
	public void writeTablesEnd()
	{
		pWriter.println("  0");
		pWriter.println("ENDSEC");
	}
	
	/**
	 * A single fixed *Active viewport: its center, height and aspect ratio are constants and do
	 * not depend on drawing content. The record names table handle 8 as its owner.
	 */
	public void writeVportTable()
	{
		pWriter.println("  0");
		pWriter.println("TABLE");
		pWriter.println("  2");
		pWriter.println("VPORT");
		pWriter.println("  5");
		pWriter.println("8");
		pWriter.println("330");
		pWriter.println("0");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTable");
		pWriter.println(" 70");
		pWriter.println("     3");
		pWriter.println("  0");
		pWriter.println("VPORT");
		pWriter.println("  5");
		pWriter.println("2E");
		pWriter.println("330");
		pWriter.println("8");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTableRecord");
		pWriter.println("100");
		pWriter.println("AcDbViewportTableRecord");
		pWriter.println("  2");
		pWriter.println("*Active");
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println(" 10");
		pWriter.println("0.0");
		pWriter.println(" 20");
		pWriter.println("0.0");
		pWriter.println(" 11");
		pWriter.println("1.0");
		pWriter.println(" 21");
		pWriter.println("1.0");
		pWriter.println(" 12");
		pWriter.println("262.1217661194251");
		pWriter.println(" 22");
		pWriter.println("126.5042839089912");
		pWriter.println(" 13");
		pWriter.println("0.0");
		pWriter.println(" 23");
		pWriter.println("0.0");
		pWriter.println(" 14");
		pWriter.println("10.0");
		pWriter.println(" 24");
		pWriter.println("10.0");
		pWriter.println(" 15");
		pWriter.println("10.0");
		pWriter.println(" 25");
		pWriter.println("10.0");
		pWriter.println(" 16");
		pWriter.println("0.0");
		pWriter.println(" 26");
		pWriter.println("0.0");
		pWriter.println(" 36");
		pWriter.println("1.0");
		pWriter.println(" 17");
		pWriter.println("0.0");
		pWriter.println(" 27");
		pWriter.println("0.0");
		pWriter.println(" 37");
		pWriter.println("0.0");
		pWriter.println(" 40");
		pWriter.println("522.910928272561");
		pWriter.println(" 41");
		pWriter.println("1.589189189189189");
		pWriter.println(" 42");
		pWriter.println("50.0");
		pWriter.println(" 43");
		pWriter.println("0.0");
		pWriter.println(" 44");
		pWriter.println("0.0");
		pWriter.println(" 50");
		pWriter.println("0.0");
		pWriter.println(" 51");
		pWriter.println("0.0");
		pWriter.println(" 71");
		pWriter.println("     0");
		pWriter.println(" 72");
		pWriter.println("   100");
		pWriter.println(" 73");
		pWriter.println("     1");
		pWriter.println(" 74");
		pWriter.println("     3");
		pWriter.println(" 75");
		pWriter.println("     0");
		pWriter.println(" 76");
		pWriter.println("     0");
		pWriter.println(" 77");
		pWriter.println("     0");
		pWriter.println(" 78");
		pWriter.println("     0");
		pWriter.println("281");
		pWriter.println("     0");
		pWriter.println(" 65");
		pWriter.println("     1");
		pWriter.println("110");
		pWriter.println("0.0");
		pWriter.println("120");
		pWriter.println("0.0");
		pWriter.println("130");
		pWriter.println("0.0");
		pWriter.println("111");
		pWriter.println("1.0");
		pWriter.println("121");
		pWriter.println("0.0");
		pWriter.println("131");
		pWriter.println("0.0");
		pWriter.println("112");
		pWriter.println("0.0");
		pWriter.println("122");
		pWriter.println("1.0");
		pWriter.println("132");
		pWriter.println("0.0");
		pWriter.println(" 79");
		pWriter.println("     0");
		pWriter.println("146");
		pWriter.println("0.0");
		pWriter.println("  0");
		pWriter.println("ENDTAB");
	}
	
	/**
	 * Writes only the three built-in line types, with fixed handles 14, 15 and 16 owned by table
	 * handle 5. It reads no pattern list and leaves HexIndex unchanged.
	 */
	public void writeLineTypeTableSave()
	{
		pWriter.println("  0");
		pWriter.println("TABLE");
		pWriter.println("  2");
		pWriter.println("LTYPE");
		pWriter.println("  5");
		pWriter.println("5");
		pWriter.println("330");
		pWriter.println("0");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTable");
		pWriter.println(" 70");
		pWriter.println("     1");
		pWriter.println("  0");
		pWriter.println("LTYPE");
		pWriter.println("  5");
		pWriter.println("14");
		pWriter.println("330");
		pWriter.println("5");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTableRecord");
		pWriter.println("100");
		pWriter.println("AcDbLinetypeTableRecord");
		pWriter.println("  2");
		pWriter.println("ByBlock");
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println("  3");
		pWriter.println("");
		pWriter.println(" 72");
		pWriter.println("    65");
		pWriter.println(" 73");
		pWriter.println("     0");
		pWriter.println(" 40");
		pWriter.println("0.0");
		pWriter.println("  0");
		pWriter.println("LTYPE");
		pWriter.println("  5");
		pWriter.println("15");
		pWriter.println("330");
		pWriter.println("5");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTableRecord");
		pWriter.println("100");
		pWriter.println("AcDbLinetypeTableRecord");
		pWriter.println("  2");
		pWriter.println("ByLayer");
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println("  3");
		pWriter.println("");
		pWriter.println(" 72");
		pWriter.println("    65");
		pWriter.println(" 73");
		pWriter.println("     0");
		pWriter.println(" 40");
		pWriter.println("0.0");
		pWriter.println("  0");
		pWriter.println("LTYPE");
		pWriter.println("  5");
		pWriter.println("16");
		pWriter.println("330");
		pWriter.println("5");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTableRecord");
		pWriter.println("100");
		pWriter.println("AcDbLinetypeTableRecord");
		pWriter.println("  2");
		pWriter.println("Continuous");
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println("  3");
		pWriter.println("Solid line");
		pWriter.println(" 72");
		pWriter.println("    65");
		pWriter.println(" 73");
		pWriter.println("     0");
		pWriter.println(" 40");
		pWriter.println("0.0");
		pWriter.println("  0");
		pWriter.println("ENDTAB");
	}
	
	/**
	 * Writes ByBlock and ByLayer, then one record per pattern, with handles taken from HexIndex.
	 * With the initial 100 and two patterns, those handles are 65 and 66.
	 */
	public void writeLineTypeTable()
	{
		pWriter.println("  0");
		pWriter.println("TABLE");
		pWriter.println("  2");
		pWriter.println("LTYPE");
		pWriter.println("  5");
		pWriter.println("5");
		pWriter.println("330");
		pWriter.println("0");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTable");
		pWriter.println(" 70");
		pWriter.println("     1");
		pWriter.println("  0");
		pWriter.println("LTYPE");
		pWriter.println("  5");
		pWriter.println("14");
		pWriter.println("330");
		pWriter.println("5");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTableRecord");
		pWriter.println("100");
		pWriter.println("AcDbLinetypeTableRecord");
		pWriter.println("  2");
		pWriter.println("ByBlock");
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println("  3");
		pWriter.println("");
		pWriter.println(" 72");
		pWriter.println("    65");
		pWriter.println(" 73");
		pWriter.println("     0");
		pWriter.println(" 40");
		pWriter.println("0.0");
		pWriter.println("  0");
		pWriter.println("LTYPE");
		pWriter.println("  5");
		pWriter.println("15");
		pWriter.println("330");
		pWriter.println("5");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTableRecord");
		pWriter.println("100");
		pWriter.println("AcDbLinetypeTableRecord");
		pWriter.println("  2");
		pWriter.println("ByLayer");
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println("  3");
		pWriter.println("");
		pWriter.println(" 72");
		pWriter.println("    65");
		pWriter.println(" 73");
		pWriter.println("     0");
		pWriter.println(" 40");
		pWriter.println("0.0");
		
		// An empty list leaves only the ByBlock and ByLayer records.
		for(int i = 0; i < mLineStylePatternList.size(); i++)
		{
			LineStylePattern tmpLineStylePattern = (LineStylePattern)mLineStylePatternList.get(i);
			pWriter.println("  0");
			pWriter.println("LTYPE");
			pWriter.println("  5");
			// Incremented before printing, so no two records reuse a handle.
			HexIndex++;
			pWriter.println(Integer.toHexString(HexIndex));
			pWriter.println("330");
			pWriter.println("5");
			pWriter.println("100");
			pWriter.println("AcDbSymbolTableRecord");
			pWriter.println("100");
			pWriter.println("AcDbLinetypeTableRecord");
			pWriter.println("  2");
			pWriter.println(tmpLineStylePattern.getLineStyleName());
			pWriter.println(" 70");
			pWriter.println("     0");
			pWriter.println("  3");
			pWriter.println(tmpLineStylePattern.getLineStyleName());
			pWriter.println(" 72");
			// 65 is ASCII 'A', the alignment code DXF expects here.
			pWriter.println("    65");
			
			int segmentCount = tmpLineStylePattern.getSegmentLen().size();
			// A pattern with zero or one segment is written as a solid line with no dash elements.
			if(segmentCount<2){
				pWriter.println(" 73");
				pWriter.println("     0");
				pWriter.println(" 40");
				pWriter.println("0.0");
			}else{
				pWriter.println(" 73");
				pWriter.println(Integer.toString(segmentCount));
				pWriter.println(" 40");
				pWriter.println("1.0");
				//循环写每一段
				for(int j = 0;j<segmentCount;j++){
					pWriter.println(" 49");
					// Each segment entry must be a Double or the cast fails. DXF reads a positive
					// length as a dash, a negative one as a gap and zero as a dot.
					pWriter.println(Double.toString(((Double)tmpLineStylePattern.getSegmentLen().get(j)).doubleValue()));
					//当前默认标准类型
					pWriter.println(" 74");
					pWriter.println("     0");
				}				
			}
		}
		
		pWriter.println("  0");
		pWriter.println("ENDTAB");
	}
	
	/**
	 * Layer handles continue from HexIndex, so this must run after writeLineTypeTable when both
	 * are used. With the initial 100 and two line style patterns, HexIndex is 102 here: the table
	 * gets 67, layer "0" gets 68 and the first list layer gets 69.
	 */
	public void writeLayerTable()
	{
		pWriter.println("  0");
		pWriter.println("TABLE");
		pWriter.println("  2");
		pWriter.println("LAYER");
		pWriter.println("  5");
		// HexIndexFrist keeps the counter value from before the table handle is taken, and every
		// layer record below prints that value as its 330 code.
		int HexIndexFrist = HexIndex;
		HexIndex++;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330");
		pWriter.println("  0");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTable");
		pWriter.println(" 70");
		// This count covers only the list entries, not layer "0" written just below.
		pWriter.println(mLayerlist.size());
		// Layer "0" is written unconditionally, so a list entry named "0" produces a second record
		// with the same name.
		pWriter.println("  0");
		pWriter.println("LAYER");
		pWriter.println("  5");
		HexIndex++;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330");
		pWriter.println(Integer.toHexString(HexIndexFrist));
		pWriter.println("100");
		pWriter.println("AcDbSymbolTableRecord");
		pWriter.println("100");
		pWriter.println("AcDbLayerTableRecord");
		pWriter.println("  2");
		pWriter.println("0");
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println(" 62");
		pWriter.println("     7");
		pWriter.println("  6");
		pWriter.println("Continuous");
		pWriter.println("370");
		pWriter.println("    -3");
		pWriter.println("390");
		pWriter.println("F");
		for(int i = 0; i < mLayerlist.size(); i++)
		{
			LayerItem tmpLayerItem = (LayerItem)mLayerlist.get(i);

			pWriter.println("  0");
			pWriter.println("LAYER");
			pWriter.println("  5");
			HexIndex++;
			pWriter.println(Integer.toHexString(HexIndex));
			pWriter.println("330");
			pWriter.println(Integer.toHexString(HexIndexFrist));
			pWriter.println("100");
			pWriter.println("AcDbSymbolTableRecord");
			pWriter.println("100");
			pWriter.println("AcDbLayerTableRecord");
			pWriter.println("  2");
			pWriter.println(tmpLayerItem.getLayerName());
			pWriter.println(" 70");
			// In DXF, layer flag 4 marks the layer as locked.
			if (tmpLayerItem.isLock())
			{
				pWriter.println("     4");
			}
			else
				pWriter.println("    0");

			pWriter.println(" 62");
			
			// In DXF, a negative color number turns the layer off, so visibility is carried only
			// by the sign and the index stays 7.
			if(tmpLayerItem.isVisible())
			{
				pWriter.println("     7");//先默认图层的值为7(白)
			}
			else
			{
				pWriter.println("    -7");
			}
			
			pWriter.println("  6");
			pWriter.println("Continuous");
			// The true color value is printed as getColorRGB returns it. Code 62 is still written,
			// so readers that ignore 420 see index 7.
			pWriter.println("420");
			pWriter.println(tmpLayerItem.getColorRGB());//rgb值
			
			// Lineweight -3 means the default lineweight.
			pWriter.println("370");
			pWriter.println("    -3");
			pWriter.println("390");
			pWriter.println("F");
		}
		pWriter.println("  0");
		pWriter.println("ENDTAB");
	}

}
