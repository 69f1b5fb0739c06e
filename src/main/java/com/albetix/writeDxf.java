/*
 * Turns a Drawing model, with its lines, arcs, ellipses, texts, polylines, dimensions, inserts,
 * walls, rooms, raster images and nested symbol drawings, into an ASCII DXF document. The
 * constructor caches the Drawing's lists and works out the header handle seed. The write methods
 * then have to be called in file order, because several of them open or close sections for their
 * neighbours: writeRestTable ends by starting the table that writeBlocks names, writeBlocks closes
 * TABLES, writes BLOCKS and opens ENTITIES, and writeDictionary begins by closing ENTITIES. Each
 * dimension is written twice: writeBlocks fills a *Dn block for it through writeDimensionBlock,
 * and writeDimensions writes the DIMENSION entity that names that block by list index. writeImage
 * only records images in imageUtilList; their OBJECTS entries and JPEG files are produced later by
 * writeDictionary, so every image must be written before it.
 */
package com.albetix;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * class for generate DXF output
 *
 * Writes DXF as pairs of lines, a group code and then its value. Adding or removing one println
 * shifts every later pair. pWriter starts null, so it must be set before any write method runs.
 *
 * Writes DXF text as group-code/value line pairs: each println of a code such as "  0", "  5" or
 * "330" is followed by exactly one value line, so adding or dropping a single line shifts every
 * later pair.
 *
 * Writes DXF text to pWriter as pairs of lines, a group code followed by its value. HexIndex is
 * shared by every step that writes a handle, so the order of calls decides which handle each
 * object gets.
 *
 * Writes DXF entities as group-code/value line pairs to pWriter, which must be set before any
 * write call. Every entity takes its handle from HexIndex, so one instance must write all entities
 * of a file to keep the handles unique.
 *
 * Writes drawing entities as DXF group-code/value line pairs to pWriter. Every entity takes the
 * next number from HexIndex as its handle, so handles stay unique only within one instance.
 */
public class writeDxf {

    /**
     * Must be set before any write method is called; it starts null and every method prints
     * through it.
     *
     * Must be set before any write method is called. Every value goes out through println, one
     * line per group code or value.
     *
     * pWriter starts null and must be given an open writer before writeDictionary is called,
     * otherwise the first println throws NullPointerException. Each pair of println calls writes
     * one DXF group: the code line first, then its value.
     */
    public PrintWriter pWriter = null;
    public boolean mUseBorderColor = false;
    public int mBorderColor;
    public boolean mDrawFilling;
    public float mCircleScale;
    /**
     * Geometry helper: writeDimensionBlock uses it for the dimension angle, projections, polar
     * offsets and segment lengths, and writeDimension uses it to normalise the arc midpoint angle.
     */
    public MathUtil mathUtil = new MathUtil();
    /**
     * Turns the bitmap string kept in each ImageUtil back into a Bitmap when writeDictionary saves
     * the JPEG files.
     */
    public BitmapUtils bitmapUtils = new BitmapUtils();

    /**
     * Handle of the IMAGE entity most recently written by writeImage. The IMAGEDEF and
     * IMAGEDEF_REACTOR handles in the next two fields are taken right after it, so the three are
     * consecutive numbers n, n + 1 and n + 2.
     */
    private int imageHexInd = 0;
    /**
     * The values are copied into the image's ImageUtil at once, so a later image that overwrites
     * these fields leaves earlier entries unchanged.
     */
    private int imageDefHexInd = 0;
    private int imageDefReactorHexInd = 0;
    //adding for unique CAD_IMAGE_DIC start from this position, from the first image
    private int imageDictHexInd = 0;

	/**
	 * Handle counter shared by writeLineTypeTable and writeLayerTable. It is incremented before
	 * each use and printed in hex, so the first generated handle is 101, written "65". It is never
	 * reset, so call order and repeated calls change every generated handle.
	 *
	 * Handles come from this counter, pre-incremented, so the first one written is 0x65, printed
	 * as "65". The fixed handles in writeRestTable go no higher than "27" (39), so the two ranges
	 * stay apart. A new instance starts the count again, so one instance should write the whole
	 * file to keep handles from repeating.
	 *
	 * Starts at decimal 100, so the first ++HexIndex yields hex "65". The fixed handles in this
	 * method go no higher than hex "26" (38), so handles drawn from this counter stay apart from
	 * them while it only grows.
	 *
	 * Incremented before each use, so the first handle written is 101, printed in hex as "65".
	 *
	 * Image dictionary handles start at HexIndex + 1, i.e. 101 (hex "65"). This range must stay
	 * clear of the fixed handles written in this section, the largest being 2D (45), and of the
	 * image handles set by the caller.
	 */
	/* hex counter for object handles */
	//unique hex index offset
	private int HexIndex = 100;
	/**
	 * Fixed once in the constructor from the list sizes at that moment. writeHeader prints it, and
	 * nothing else changes it.
	 */
	private int HandSeedInd;

    /**
     * Stays 0 until writeBlocks runs, so writeDimension reads a meaningful value only when it is
     * called after writeBlocks.
     */
    private int DimBlockIndex = 0;
    /**
     * Must be set before writeDimensionBlock is called with no override text, because the unit is
     * read from it then.
     *
     * Needed because linetype names are looked up by index in its LineStylePatternList. An index
     * out of range throws.
     */
    public Drawing mDrawing;
    /**
     * These fields hold the same list objects as the Drawing, not copies. Entities added to the
     * Drawing's lists after construction are therefore written, but they are not counted in the
     * handle seed.
     */
    public ArrayList mLineStylePatternList;
    /**
     * Raw lists: each write loop casts its elements to LayerItem, LineEnt, TextEnt and so on, so
     * an element of another type fails with ClassCastException in that loop.
     */
    public ArrayList mLayerlist = null;
    public ArrayList mLinelist = null;
    public ArrayList mPolyLinelist = null;
    public ArrayList mTextlist = null;
    public ArrayList mArclist = null;
    public ArrayList mEllipselist = null;
    public ArrayList mDimensionlist = null;
    public ArrayList mInsertlist = null;

    /**
     * Walls and rooms are written twice: as blocks in writeBlocks and as INSERT entities in
     * writeWalls and writeRooms. The two are linked only by the names Wall_<i> and Room_<i>.
     */
    public ArrayList mWalllist = null;
    public ArrayList mRoomlist =null;
    /**
     * Image of the top-level drawing. writeImages calls getBitmap on it, so it has to be non-null
     * even for a drawing without a picture.
     */
    public ImageEnt mImageEnt = null;
    /**
     * Passed by writeImages as the drawing name of the top-level image. writeDictionary derives
     * the JPEG path and the written file name from it.
     */
    public String mFileName;
    /**
     * When this list is empty, no ACAD_IMAGE_DICT entry, image dictionary, IMAGEDEF or
     * IMAGEDEF_REACTOR is written, and no JPEG is saved.
     */
    //list of images to write
    //not null
    private ArrayList<ImageUtil> imageUtilList=new ArrayList<>();

    /**
     * Takes everything from the Drawing once: the lists and the image go into the fields above,
     * and the header handle seed is computed from their sizes. The Drawing and each of its lists
     * must therefore be non-null here.
     */
    public writeDxf(Writer writer, Drawing mDrawing,String mFileName) {
        // Every println in the class goes through this wrapper. writeFileEnd flushes it; nothing
        // in this class closes the underlying Writer.
        pWriter = new PrintWriter(writer);
        this.mDrawing = mDrawing;
        this.mLineStylePatternList = mDrawing.LineStylePatternList;
        this.mLayerlist = mDrawing.LayerList;
        this.mLinelist = mDrawing.Linelist;
        this.mPolyLinelist = mDrawing.PolyLinelist;
        this.mTextlist = mDrawing.Textlist;
        this.mArclist = mDrawing.Arclist;
        this.mEllipselist = mDrawing.Ellipselist;
        this.mDimensionlist = mDrawing.Dimensionlist;
        this.mInsertlist = mDrawing.Insertlist;
        this.mWalllist = mDrawing.Walllist;
        this.mRoomlist = mDrawing.Roomlist;
        this.mImageEnt = mDrawing.imageEnt;
        this.mFileName=mFileName;
        // Count the handles needed by walls, including their doors and windows
        int wallNum=0;
        // Seven handles are counted per wall, plus one for every door line, door arc and window
        // line. For example, a wall with a door of 2 lines and 1 arc and a window of 3 lines adds
        // 7 + 3 + 3 = 13.
        for (int i = 0; i <mWalllist.size() ; i++) {
            wallNum +=7;
            WallEnt wallEnt=(WallEnt)mWalllist.get(i);
            for (int j = 0; j <wallEnt.doorList.size() ; j++) {
                wallNum = wallNum+ wallEnt.doorList.get(j).lineList.size()+wallEnt.doorList.get(j).arcList.size();
            }
            for (int j = 0; j <wallEnt.windowList.size() ; j++) {
                wallNum = wallNum+ wallEnt.windowList.get(j).lineList.size();
            }
        }

        // Lines and dimensions count twice, polylines three times and rooms four times, and
        // 1000000 is added on top. For example, 2 line styles, 3 layers, 10 lines, 4 polylines and
        // the 13-handle wall above give 100 + 2 + 3 + 20 + 12 + 13 + 1000000 = 1000150.
        HandSeedInd = HexIndex+mLineStylePatternList.size()+ mLayerlist.size()
                + mLinelist.size()*2 + mTextlist.size() + mArclist.size() + mEllipselist.size()
				+ mDimensionlist.size()*2 + mPolyLinelist.size()*3 + mInsertlist.size()+mRoomlist.size()*4+wallNum+1000000;

    }

    /**
     * Writes the HEADER section with the version (AutoCAD 2000, as the CLASSES section says) and
     * the handle seed worked out in the constructor, which lies above every handle written.
     */
    public void writeHeader()
    {
        pWriter.println("  0");
        pWriter.println("SECTION");
        pWriter.println("  2");
        pWriter.println("HEADER");
        pWriter.println("  9");
        pWriter.println("$ACADVER");
        pWriter.println("  1");
        pWriter.println("AC1015");
        pWriter.println("  9");
        pWriter.println("$HANDSEED");
        pWriter.println("  5");
        // Printed in lowercase hex by Integer.toHexString: 1000150 prints as f42d6.
        pWriter.println(Integer.toHexString(HandSeedInd));
        pWriter.println("  0");
        pWriter.println("ENDSEC");
    }
	
	/**
	 * Writes the four CLASS records for the object types that writeDictionary uses: dictionary
	 * with default, placeholder, layout and dictionary variable. The three raster image classes
	 * follow only when drawingHasBitmap finds a bitmap.
	 */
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
		
		// drawingHasBitmap searches nested symbols too, so a bitmap found only inside a symbol
		// still adds the image classes. The imageEnt of every drawing it visits must be non-null.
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
		
			pWriter.println("  0");
			pWriter.println("ENDSEC");
	}
	
	/**
	 * Opens TABLES. The closing ENDSEC comes from writeBlocks, so the VPORT, LTYPE and LAYER
	 * tables and the tables of writeRestTable are written between these two calls.
	 */
	public void writeTablesStart()
	{
		pWriter.println("  0");
		pWriter.println("SECTION");
		pWriter.println("  2");
		pWriter.println("TABLES");
	}
	
	/**
	 * Writes only an ENDSEC pair, whichever section is open.
	 */
	public void writeTablesEnd()
	{
		pWriter.println("  0");
		pWriter.println("ENDSEC");
	}
	
	/**
	 * Writes a VPORT table holding one *Active viewport. Its view centre, height and other values
	 * are constants and are not taken from the drawing.
	 */
	public void writeVportTable()
	{
		pWriter.println("  0");
		pWriter.println("TABLE");
		pWriter.println("  2");
		pWriter.println("VPORT");
		pWriter.println("  5");
		// Table handle 8; the *Active record below names it as owner under 330.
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
		// Fixed record handle, owned by table 8 above.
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
	 * Writes a fixed LTYPE table with only ByBlock, ByLayer and Continuous, at handles 14 to 16.
	 * Unlike writeLineTypeTable, it reads nothing from mLineStylePatternList and leaves HexIndex
	 * unchanged.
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
	 * Writes ByBlock and ByLayer at fixed handles 14 and 15, then one LTYPE per entry of
	 * mLineStylePatternList, each with a handle from HexIndex. Entities print the name at index
	 * getLinetypeind() of this same list, so every linetype they name gets a record here.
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
		
		// Runs once per pattern; an empty list leaves only ByBlock and ByLayer in the table.
		for(int i = 0; i < mLineStylePatternList.size(); i++)
		{
			// The cast requires LineStylePattern elements; any other type throws
			// ClassCastException here.
			LineStylePattern tmpLineStylePattern = (LineStylePattern)mLineStylePatternList.get(i);
			pWriter.println("  0");
			pWriter.println("LTYPE");
			pWriter.println("  5");
			// One handle per pattern, in list order. Later calls such as writeLayerTable continue
			// the count from the last one taken here.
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
			// The description under code 3 repeats the name.
			pWriter.println(tmpLineStylePattern.getLineStyleName());
			pWriter.println(" 72");
			pWriter.println("    65");
			
			// Patterns with 0 or 1 segment are written as solid lines, with no dash elements and a
			// total length of 0.0.
			int segmentCount = tmpLineStylePattern.getSegmentLen().size();
			if(segmentCount<2){
				pWriter.println(" 73");
				pWriter.println("     0");
				pWriter.println(" 40");
				pWriter.println("0.0");
			}else{
				pWriter.println(" 73");
				// With two or more segments, the element count is the segment count, and the total
				// length under code 40 is the constant 1.0.
				pWriter.println(Integer.toString(segmentCount));
				pWriter.println(" 40");
				pWriter.println("1.0");
				//循环写每一段
				for(int j = 0;j<segmentCount;j++){
					// Each length is cast to Double before unboxing, so the segment list has to
					// hold Double values; a Float element, for example, throws ClassCastException.
					// Double.toString prints 0.5 as 0.5.
					pWriter.println(" 49");
					pWriter.println(Double.toString(((Double)tmpLineStylePattern.getSegmentLen().get(j)).doubleValue()));
					//当前默认标准类型
					pWriter.println(" 74");
					// Every element gets flag 0, and no other element data follows it.
					pWriter.println("     0");
				}				
			}
		}
		
		pWriter.println("  0");
		pWriter.println("ENDTAB");
	}
	
	/**
	 * Writes the LAYER table. Handles are pre-incremented from HexIndex in this order: one for the
	 * table, one for the fixed layer 0, then one per LayerItem.
	 */
	public void writeLayerTable()
	{
		pWriter.println("  0");
		pWriter.println("TABLE");
		pWriter.println("  2");
		pWriter.println("LAYER");
		pWriter.println("  5");
		// HexIndexFrist keeps the table handle, and every layer record below prints that value as
		// its 330 code.
		HexIndex++;
		int HexIndexFrist = HexIndex;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330");
		pWriter.println("  0");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTable");
		pWriter.println(" 70");
		// The count is the list size; the layer 0 record written below is not included.
		pWriter.println(mLayerlist.size());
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
		// Layer 0 is written first, with colour 7 and Continuous. Entities inside blocks are
		// written on layer '0', so that layer is always defined.
		pWriter.println("0");
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println(" 62");
		pWriter.println("     7");
		pWriter.println("  6");
		// Every layer, here and below, names the Continuous linetype. writeLineTypeTable defines
		// it only when mLineStylePatternList has a pattern of that name, while
		// writeLineTypeTableSave always writes it.
		pWriter.println("Continuous");
		pWriter.println("370");
		pWriter.println("    -3");
		pWriter.println("390");
		// F is the handle of the ACDBPLACEHOLDER object that writeDictionary writes; every layer
		// refers to it under 390.
		pWriter.println("F");
		// One record per LayerItem, each owned by the table handle kept in HexIndexFrist.
		for(int i = 0; i < mLayerlist.size(); i++)
		{
			// Entities on their own layer print that layer's getLayerName(), and only names in
			// this list get a LAYER record.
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
			// Locked layers get flag 4 and all others 0; no other layer flag is written.
			if (tmpLayerItem.isLock())
			{
				pWriter.println("     4");
			}
			else
				pWriter.println("    0");

			pWriter.println(" 62");
			
			// A hidden layer writes colour -7. DXF reads a negative colour number as the layer
			// being off, while keeping 7 as its colour.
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
			pWriter.println("420");
			// The true colour is written as the LayerItem's getColorRGB returns it. It does not
			// pass through the alpha mask that this class's getColorRGB applies to entity colours.
			pWriter.println(tmpLayerItem.getColorRGB());//rgb值
			
			pWriter.println("370");
			// Lineweight -3 and plot style link F, the same as the layer 0 record above.
			pWriter.println("    -3");
			pWriter.println("390");
			pWriter.println("F");
		}
		pWriter.println("  0");
		pWriter.println("ENDTAB");
	}


	/**
	 * Writes the fixed STYLE, VIEW, UCS, APPID and DIMSTYLE tables. It then prints the '  0'/TABLE
	 * pair that starts the next table without naming it, so writeBlocks has to be called right
	 * after this to supply the name BLOCK_RECORD.
	 */
	public void writeRestTable(){
		pWriter.println("  0");
		pWriter.println("TABLE");
		pWriter.println("  2");
		pWriter.println("STYLE");
		pWriter.println("  5");
		// Text style table handle 3, owner of the Standard style record below.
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
		// Handle 11 of the Standard text style, which the ISO-25 dimension style refers back to
		// under 340.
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
		// Font file name under code 3; code 4 carries an empty big-font name.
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
		// The VIEW, UCS and APPID tables use fixed handles 6, 7 and 9; VIEW and UCS hold no
		// records.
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
		pWriter.println("105");
		// Dimension style records carry their handle under code 105 instead of 5; ISO-25 gets
		// handle 27.
		pWriter.println("27");
		pWriter.println("330");
		pWriter.println("A");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTableRecord");
		pWriter.println("100");
		pWriter.println("AcDbDimStyleTableRecord");
		pWriter.println("  2");
		// ISO-25 is the style name that every DIMENSION from writeDimension names under code 3.
		// writeDimension adjusts it per dimension through its DSTYLE extended data.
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
		pWriter.println("340");
		// Text style handle 11, from the STYLE record above.
		pWriter.println("11");
		pWriter.println("  0");
		pWriter.println("ENDTAB");
		pWriter.println("  0");
		// This table has no name yet; writeBlocks prints it as its first pair.
		pWriter.println("TABLE");
	}
	
	/**
	 * Writes one BLOCK_RECORD, owned by table handle 1, with the next HexIndex handle. Its block
	 * is written separately in writeBlocks with different handles and is matched to this record
	 * only by name.
	 */
	public void writeBlockRecord(String name){
		pWriter.println("  0");
		pWriter.println("BLOCK_RECORD");
		pWriter.println("  5");
		HexIndex++;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330");
		// Handle of the BLOCK_RECORD table written at the start of writeBlocks.
		pWriter.println("1");
		pWriter.println("100");
		pWriter.println("AcDbSymbolTableRecord");
		pWriter.println("100");
		pWriter.println("AcDbBlockTableRecord");
		pWriter.println("  2");
		pWriter.println(name);
		pWriter.println("340");
		// No layout is linked here (340 is 0), unlike the model and paper space records.
		pWriter.println("0");
		pWriter.println(" 70");
		pWriter.println("     0");
		pWriter.println("280");
		pWriter.println("     1");
		pWriter.println("281");
		pWriter.println("     0");
	}
	
	/**
	 * Walks SymbolList depth first: each symbol's block is written, then the blocks of that
	 * symbol's own symbols, with the parent's name as prefix. writeSymbolBlockRecord and the
	 * INSERTs in writeSymbolBlock build names the same way, so all three must stay in step.
	 */
	public void writeSymbolBlocks(Drawing fatherDrawing, String rootName){
		int size = fatherDrawing.SymbolList.size();
		for (int i = 0; i < size; i++) {
			Drawing tempDrawing = fatherDrawing.SymbolList.get(i);
			// Takes the symbol's file name and drops only its last extension: 'a.b.sym' becomes
			// 'a.b'.
			String BlockName = rootName + "_" + (new File(tempDrawing.Name)).getName().replaceFirst("[.][^.]+$", "");
			// Runs of two or more whitespace characters become one space, newlines and carriage
			// returns are removed, and spaces become underscores. For example, root 'plan' and
			// symbol '/x/My  Door.sym' give 'plan_My_Door'.
			BlockName = BlockName.replaceAll("\\s{2,}", " ").replaceAll("\\n", "").replaceAll("\\r", "").replaceAll(" ", "_");
			writeSymbolBlock(tempDrawing, BlockName);
			// The new name becomes the prefix for the next level, so a symbol 'Knob' inside it
			// becomes 'plan_My_Door_Knob'.
			writeSymbolBlocks(tempDrawing, BlockName);
		}
	}
	
	/**
	 * Writes one BLOCK for a symbol drawing: the header, then its image and entities on layer '0',
	 * INSERTs for its walls, rooms and nested symbols, and ENDBLK with a second HexIndex handle.
	 * The wall and room blocks that those INSERTs name are written right after ENDBLK.
	 */
	public void writeSymbolBlock(Drawing drawing, String blockName){
		pWriter.println("  0");
		pWriter.println("BLOCK");
		pWriter.println("  5");
		// The BLOCK and ENDBLK handles come from HexIndex, and the contents written between them
		// take the handles in between.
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
		// The code 3 value uses the symbol's full Name with the same whitespace cleanup, while the
		// block name under code 2 uses only the file name without its extension.
		String Symbolname = drawing.Name.replaceAll("\\s{2,}", " ").replaceAll("\\n", "").replaceAll("\\r", "").replaceAll(" ", "_");
		pWriter.println(Symbolname);
		pWriter.println("  1");
		// Empty path under code 1. If the symbol has a bitmap, its image is written next and
		// recorded in imageUtilList, so writeDictionary later writes its objects and saves its
		// JPEG.
		pWriter.println("");

		// image
		writeImage(drawing.imageEnt, drawing.Name);

		// Line
		int size = drawing.Linelist.size();
		for (int i = 0; i < size; i++) {
			// false puts each entity in the block on layer '0'; the same holds for every content
			// type below.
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
			// Texts in symbols are written without the alignment point, since usestringalign is
			// false.
			writeText(drawing.Textlist.get(i), false, false);
		}

		size = drawing.PolyLinelist.size();
		for (int i = 0; i < size; i++) {
			writePolyLine(drawing.PolyLinelist.get(i), false);
		}

		size = drawing.Dimensionlist.size();
		for (int i = 0; i < size; i++) {
			// The index i sets the referenced block name: the dimension at index 0 names block
			// *D1.
			writeDimension(drawing.Dimensionlist.get(i), i, false);
		}
		
		size = drawing.Walllist.size();
		for (int i = 0; i < size; i++) {
			// Same name that writeWallBlocks builds for this wall; for example, 'Wall_0' plus
			// 'plan_My_Door' gives 'Wall_0plan_My_Door'.
			writeWall(drawing.Walllist.get(i), ("Wall_" + Integer.toString(i) + blockName), false);
		}
		
		size = drawing.Roomlist.size();
		for (int i = 0; i < size; i++) {
			writeRoom(drawing.Roomlist.get(i), ("Room_" + Integer.toString(i) + blockName), false);
		}
		
		size = drawing.Insertlist.size();
		for (int i = 0; i < size; i++) {
			InsertEnt tempInsert = drawing.Insertlist.get(i);
			// Nested INSERT names take this block's name as prefix, so they can match the names
			// that writeSymbolBlocks builds for this drawing's SymbolList.
			String symbolBlockName = blockName + "_" + (new File(tempInsert.getSymbolName())).getName().replaceFirst("[.][^.]+$", "");
			symbolBlockName = symbolBlockName.replaceAll("\\s{2,}", " ").replaceAll("\\n", "").replaceAll("\\r", "").replaceAll(" ", "_");
			writeInsert(tempInsert, symbolBlockName, false);
		}
		
		pWriter.println("  0");
		pWriter.println("ENDBLK");
		pWriter.println("  5");
		// ENDBLK takes its own handle after all the block contents.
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
		
		// Written after ENDBLK, so each wall and room becomes a block of its own rather than part
		// of this one.
		writeWallBlocks(drawing, blockName);
		writeRoomBlocks(drawing, blockName);
	}
	
	/**
	 * One block per wall of the drawing, named 'Wall_' + index + blockName; blockName is empty for
	 * top-level walls.
	 */
	public void writeWallBlocks(Drawing drawing, String blockName){
		int size = drawing.Walllist.size();
		for (int i = 0; i < size; i++) {
			writeWallBlock(drawing.Walllist.get(i), ("Wall_" + Integer.toString(i) + blockName));
		}
	}
	
	
	/**
	 * Writes a wall's geometry as a block, all on layer '0': its lines, outline polyline, door
	 * lines and arcs, and window lines. Each entity's style is set to the wall's style just before
	 * it is written, so the entities keep that style after this call.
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
			// Replaces the line's own style with the wall's style object.
			currentLine.setStyle(currentWall.getStyle());
			writeLine(currentLine, false);
		}
		
		// polyLineEnt must be non-null; its style is replaced in the same way as the lines'.
		currentWall.polyLineEnt.setStyle(currentWall.getStyle());
		writePolyLine(currentWall.polyLineEnt, false);
		
		// Door lines, door arcs and window lines take the wall's style as well.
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
		// The ENDBLK handle follows all the content handles.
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
	 * One block per room, named 'Room_' + index + blockName.
	 */
	public void writeRoomBlocks(Drawing drawing, String blockName){
		int size = drawing.Roomlist.size();
		for (int i = 0; i < size; i++) {
			writeRoomBlock(drawing.Roomlist.get(i), ("Room_" + Integer.toString(i) + blockName));
		}
	}
	
	
	/**
	 * Writes a room as a block, all on layer '0': its outline polyline and, when enabled, its
	 * name, area and perimeter labels. BLOCK and ENDBLK take handles from HexIndex.
	 */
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
		
		// Sets the polyline's style to the style it already has, so the style stays the same.
		currentRoom.polyLineEnt.setStyle(currentRoom.polyLineEnt.getStyle());
		writePolyLine(currentRoom.polyLineEnt, false);
		
		// Each label is written only when its Use flag is set, and each label written takes one
		// handle.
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
	 * Mirrors writeSymbolBlocks, writing a BLOCK_RECORD with the same name for every symbol block
	 * at every depth, plus the records for each symbol's wall and room blocks.
	 */
	public void writeSymbolBlockRecord(Drawing fatherDrawing, String rootName){
		
		int size = fatherDrawing.SymbolList.size();
		for (int i = 0; i < size; i++) {
			Drawing tempDrawing = fatherDrawing.SymbolList.get(i);
			String BlockName = rootName + "_" + (new File(tempDrawing.Name)).getName().replaceFirst("[.][^.]+$", "");
			BlockName = BlockName.replaceAll("\\s{2,}", " ").replaceAll("\\n", "").replaceAll("\\r", "").replaceAll(" ", "_");
			// Record for the symbol itself, written before those of its nested symbols.
			this.writeBlockRecord(BlockName);
			writeSymbolBlockRecord(tempDrawing, BlockName);
			// Wall and room records take the symbol's block name as suffix, the same names that
			// writeSymbolBlock's wall and room INSERTs use.
			writeWallBlockRecord(tempDrawing, BlockName);
			writeRoomBlockRecord(tempDrawing, BlockName);
		}
	}
	
	
	/**
	 * Records for Wall_<i><rootName>, one per wall, matching writeWallBlocks.
	 */
	public void writeWallBlockRecord(Drawing drawing, String rootName){
		int size = drawing.Walllist.size();
		for (int i = 0; i < size; i++) {
			writeBlockRecord(("Wall_" + Integer.toString(i) + rootName));
		}
	}
	
	/**
	 * Records for Room_<i><rootName>, one per room, matching writeRoomBlocks.
	 */
	public void writeRoomBlockRecord(Drawing drawing, String rootName){
		int size = drawing.Roomlist.size();
		for (int i = 0; i < size; i++) {
			writeBlockRecord(("Room_" + Integer.toString(i) + rootName));
		}
	}	
	

    /**
     * Finishes the TABLES section and writes the BLOCKS section. The BLOCK_RECORD table holds
     * model and paper space, four arrow records, one *Dn per dimension, then symbol, wall and room
     * records; ENDTAB and ENDSEC follow. BLOCKS then holds the fixed space blocks, the arrow
     * blocks, one *Dn block per dimension, and the symbol, wall and room blocks. It ends by
     * opening ENTITIES, so the entity writers come next.
     */
    public void writeBlocks(){

        // Starts with the table name, because writeRestTable already printed the '  0'/TABLE pair.
        pWriter.println("  2");
        pWriter.println("BLOCK_RECORD");
        pWriter.println("  5");
        // Table handle 1, which every record written through writeBlockRecord names as its owner.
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
        // 1F is the model space record. The entities and most blocks written in this class name it
        // under 330.
        pWriter.println("1F");
        pWriter.println("330");
        pWriter.println("1");
        pWriter.println("100");
        pWriter.println("AcDbSymbolTableRecord");
        pWriter.println("100");
        pWriter.println("AcDbBlockTableRecord");
        pWriter.println("  2");
        pWriter.println("*Model_Space");
        pWriter.println("340");
        // Links to the Model layout with handle 22, which writeDictionary writes.
        pWriter.println("22");
        pWriter.println("  0");


        pWriter.println("BLOCK_RECORD");
        pWriter.println("  5");
        // Paper space record 1B is linked to Layout1 (1E); record 23 below is linked to Layout2
        // (26).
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


        // Set to the handle the _ArchTick record is about to get, since writeBlockRecord
        // pre-increments HexIndex. _ArchTick gets DimBlockIndex, _Origin DimBlockIndex + 1,
        // _Oblique + 2 and _Dot + 3.
        DimBlockIndex = HexIndex+1;
        // The record order in this loop fixes those offsets, and writeDimension relies on them.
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

        // One anonymous block record per entry in mDimensionlist.
        listsize = mDimensionlist.size();
        for(counter = 0; counter < listsize; counter++){
            dimension = (DimensionEnt) mDimensionlist.get(counter);
            pWriter.println("  0");
            pWriter.println("BLOCK_RECORD");
            pWriter.println("  5");
            pWriter.println(Integer.toHexString(++HexIndex));
            pWriter.println("330");
            pWriter.println("1");
            pWriter.println("100");
            pWriter.println("AcDbSymbolTableRecord");
            pWriter.println("100");
            pWriter.println("AcDbBlockTableRecord");
            pWriter.println("  2");
            // counter 0 gives *D1, the same name writeDimension builds from dimId + 1 for that
            // index.
            pWriter.println("*D" + String.valueOf(counter+1));
            pWriter.println("340");
            pWriter.println("0");
        }
        // block records for symbols, walls and rooms
        String drawingname = new File(mDrawing.Name).getName().replaceFirst("[.][^.]+$","");
        // Same whitespace cleanup as writeSymbolBlocks. This cleaned top-level file name is the
        // root prefix for all symbol block names.
        drawingname = drawingname.replaceAll("\\s{2,}", " ");
        drawingname = drawingname.replaceAll("\\n","");
        drawingname = drawingname.replaceAll("\\r","");
        drawingname = drawingname.replaceAll(" ","_");
        writeSymbolBlockRecord(mDrawing,drawingname);

        drawingname = "";
        // An empty root gives the top-level walls the names Wall_0, Wall_1 and so on, which
        // writeWalls inserts.
        writeWallBlockRecord(mDrawing,drawingname);

        drawingname = "";
        // Likewise Room_0, Room_1 and so on, matching writeRooms.
        writeRoomBlockRecord(mDrawing,drawingname);


        // Closes the BLOCK_RECORD table and the TABLES section, then opens BLOCKS.
        pWriter.println("  0");
        pWriter.println("ENDTAB");
        pWriter.println("  0");
        pWriter.println("ENDSEC");
        pWriter.println("  0");
        pWriter.println("SECTION");
        pWriter.println("  2");
        pWriter.println("BLOCKS");

        pWriter.println("  0");
        pWriter.println("BLOCK");
        pWriter.println("  5");
        // Model space BLOCK 20 and ENDBLK 21 hold no contents; model-space entities go into the
        // ENTITIES section instead.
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
        // The paper space block, handles 1C and 1D, is owned by record 1B and carries flag 67 = 1
        // on both BLOCK and ENDBLK.
        pWriter.println("1C");
        pWriter.println("330");
        pWriter.println("1B");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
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
        // Owned by record 23, the second paper space.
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
        // The arrow blocks take fresh HexIndex handles. DimBlockIndex refers only to the handles
        // of their block records, not to these.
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
        pWriter.println("LWPOLYLINE");
        pWriter.println("  5");
        pWriter.println(Integer.toHexString(++HexIndex));
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        // println('0') prints the same single 0 line as println("0").
        pWriter.println('0');
        pWriter.println("  6");
        pWriter.println("ByBlock");
        pWriter.println(" 62");
        // Colour 0 together with linetype ByBlock leaves colour and linetype to the entity that
        // inserts the block.
        pWriter.println("   0");
        pWriter.println("100");
        pWriter.println("AcDbPolyline");
        pWriter.println(" 90");
        pWriter.println("   2");
        pWriter.println(" 70");
        pWriter.println("   0");
        pWriter.println(" 43");
        // Constant width 0.15 on a two-point polyline from (-0.5,-0.5) to (0.5,0.5), forming a
        // diagonal tick.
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
        // _Origin: a circle of radius 0.5 at the origin, and a line from the origin to (-1,0).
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
        // _Oblique: one diagonal line from (-0.5,-0.5) to (0.5,0.5), with default width.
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
        // _Dot: a closed polyline of width 0.5 between (-0.25,0) and (0.25,0), with bulge 1.0 on
        // its second vertex, plus a line from (-0.5,0) to (-1,0).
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


        // Second pass over the same list in the same order, so the i-th *Dn block here matches the
        // i-th record above.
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
            // Fills the block with plain entities computed from the dimension; each one takes a
            // handle before the ENDBLK handle.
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

        drawingname = new File(mDrawing.Name).getName().replaceFirst("[.][^.]+$","");
        drawingname = drawingname.replaceAll("\\s{2,}", " ");
        drawingname = drawingname.replaceAll("\\n","");
        drawingname = drawingname.replaceAll("\\r","");
        drawingname = drawingname.replaceAll(" ","_");
        // Symbol blocks follow, written depth first, each with its wall and room blocks.
        writeSymbolBlocks(mDrawing,drawingname);

        drawingname = "";
        // Top-level wall and room blocks use an empty root, as their records did.
        writeWallBlocks(mDrawing,drawingname);

        drawingname = "";
        writeRoomBlocks(mDrawing,drawingname);


        pWriter.println("  0");
        pWriter.println("ENDSEC");
        pWriter.println("  0");
        pWriter.println("SECTION");
        pWriter.println("  2");
        // Opens ENTITIES; writeDictionary closes it.
        pWriter.println("ENTITIES");

    }

	// Block names are "<drawing name>_<symbol name>" with blanks collapsed to underscores
	public void writeInserts()
	{String FileName=new File( mDrawing.Name).getName().replaceFirst("[.][^.]+$", "");
			// Cleaned the same way as the root name in writeBlocks, so the INSERT names can match
			// the block names that writeSymbolBlocks builds.
			FileName = FileName.replaceAll("\\s{2,}", " ").replaceAll("\\n", "").replaceAll("\\r","").replaceAll(" ", "_");
		for(int i = 0, length = mInsertlist.size(); i < length; i++) 
		{	InsertEnt    inSert=(InsertEnt)mInsertlist.get(i);
			// Appends the symbol's file name without its extension after an underscore; for
			// example, 'plan' and 'chairs/Arm Chair.sym' give 'plan_Arm_Chair'.
			String symbolNAme=FileName+"_"+new File ( inSert.getSymbolName()).getName().replaceFirst("[.][^.]+$", "");
				   symbolNAme = symbolNAme.replaceAll("\\s{2,}", " ").replaceAll("\\n", "").replaceAll("\\r","").replaceAll(" ", "_");
				   // true puts each top-level INSERT on its own layer.
				   writeInsert(inSert,symbolNAme,true);
            }

	}
		
	/**
	 * Writes one INSERT with the next HexIndex handle, placing the named block at the insert point
	 * with the entity's x and y scale and rotation; the z scale is fixed at 1. With createLayer
	 * false it goes on layer '0', as inside blocks.
	 */
	public void writeInsert(InsertEnt pIn, String insertblockName, boolean createLayer) 
	{
		pWriter.println("  0"); pWriter.println("INSERT");
		pWriter.println("  5");
		HexIndex = HexIndex + 1;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330"); pWriter.println("1F");
		pWriter.println("100"); pWriter.println("AcDbEntity");
		pWriter.println("  8");
		// getLayer() is called only when createLayer is true.
		if (createLayer == true) pWriter.println(pIn.getLayer().getLayerName());
		else pWriter.println('0');
		pWriter.println("100"); pWriter.println("AcDbBlockReference");
		pWriter.println("  2");
		pWriter.println(insertblockName);
		pWriter.println(" 10");
		pWriter.println(pIn.getInsertpnt().x);
		pWriter.println(" 20");
		pWriter.println(pIn.getInsertpnt().y);
		pWriter.println(" 30"); pWriter.println("0.0");
		pWriter.println(" 41");
		pWriter.println(pIn.getScale().x);
		pWriter.println(" 42");
		pWriter.println(pIn.getScale().y);
		pWriter.println(" 43"); pWriter.println("1.0");
		pWriter.println(" 50");
		// The rotation is printed without conversion, whereas writeDimension converts its angle
		// from radians to degrees before code 50.
		pWriter.println(pIn.getRotation());
		return;
		}

	/**
	 * Inserts every top-level wall block on the wall's layer; index i gives the name Wall_<i>.
	 */
	public void writeWalls()
	{ 
	for(int i = 0, length = mWalllist.size(); i < length; i++) 

	{	WallEnt    wall=(WallEnt)mWalllist.get(i);
		 writeWall(wall,"Wall_"+Integer.toString(i),true);
     }
	}
	
	/**
	 * Places the wall block at the origin with scale 1 and no rotation, since the block content is
	 * written at its own coordinates with base point (0,0).
	 */
	public void writeWall(WallEnt pIn, String insertblockName, boolean createLayer) 
	{
		pWriter.println("  0"); pWriter.println("INSERT");
		pWriter.println("  5");
		HexIndex = HexIndex + 1;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330"); pWriter.println("1F");
		pWriter.println("100"); pWriter.println("AcDbEntity");
		pWriter.println("  8");
		if (createLayer == true) pWriter.println(pIn.getLayer().getLayerName());
		else pWriter.println('0');
		pWriter.println("100"); pWriter.println("AcDbBlockReference");
		pWriter.println("  2");
		pWriter.println(insertblockName);
		pWriter.println(" 10"); pWriter.println("0.0");
		pWriter.println(" 20"); pWriter.println("0.0");
		pWriter.println(" 30"); pWriter.println("0.0");
		pWriter.println(" 41"); pWriter.println("1.0");
		pWriter.println(" 42"); pWriter.println("1.0");
		pWriter.println(" 43"); pWriter.println("1.0");
		pWriter.println(" 50"); pWriter.println("0.0");
		return;
		}

	
	/**
	 * Inserts every top-level room block, named Room_<i>, on the room's layer.
	 */
	public void writeRooms()
	{ 
	for(int i = 0, length = mRoomlist.size(); i < length; i++) 

	{	RoomEnt    room=(RoomEnt)mRoomlist.get(i);
		 writeRoom(room,"Room_"+Integer.toString(i),true);
     }
	}

	/**
	 * Same fixed placement at the origin as writeWall.
	 */
	public void writeRoom(RoomEnt pIn, String insertblockName, boolean createLayer) 
	{
		pWriter.println("  0"); pWriter.println("INSERT");
		pWriter.println("  5");
		HexIndex = HexIndex + 1;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330"); pWriter.println("1F");
		pWriter.println("100"); pWriter.println("AcDbEntity");
		pWriter.println("  8");
		if (createLayer == true) pWriter.println(pIn.getLayer().getLayerName());
		else pWriter.println('0');
		pWriter.println("100"); pWriter.println("AcDbBlockReference");
		pWriter.println("  2");
		pWriter.println(insertblockName);
		pWriter.println(" 10"); pWriter.println("0.0");
		pWriter.println(" 20"); pWriter.println("0.0");
		pWriter.println(" 30"); pWriter.println("0.0");
		pWriter.println(" 41"); pWriter.println("1.0");
		pWriter.println(" 42"); pWriter.println("1.0");
		pWriter.println(" 43"); pWriter.println("1.0");
		pWriter.println(" 50"); pWriter.println("0.0");
		return;
		}

	/**
	 * Writes the DIMENSION entity for each top-level dimension on its own layer. Index i ties it
	 * to block *D(i+1) from writeBlocks, so the list order must not change between writeBlocks and
	 * this call.
	 */
	public void writeDimensions()
	{
	for(int i = 0, length = mDimensionlist.size(); i < length; i++) {DimensionEnt dimension = (DimensionEnt)mDimensionlist.get(i);
	writeDimension( dimension,  i,  true);}
	} 
	
	/**
	 * Writes one DIMENSION, or an ARC_DIMENSION for type 5 and above, that refers to block
	 * *D(dimId+1) and takes the next HexIndex handle. ACAD DSTYLE extended data follows,
	 * overriding the ISO-25 style with this dimension's own settings.
	 */
	public void writeDimension(DimensionEnt pIn, int dimId, boolean createLayer)
	{   DimensionEnt dim =  pIn;
		// Called before any point below is read; its return value is not kept.
		dim.getDimensionPoints();
		boolean CircleTpye = false;
		pWriter.println("  0");
		// Types below 5 are linear here. writeDimensionBlock uses a narrower test and draws only
		// types 5 and 6 as arcs.
		if ( dim.  getDimType()  <5) {
				             pWriter.println("DIMENSION");
									 CircleTpye = false;
										
				             }

		else 
		{
			              pWriter.println("ARC_DIMENSION");
			              CircleTpye = true;
		}
		pWriter.println("  5");
		HexIndex = HexIndex + 1;
		pWriter.println(Integer.toHexString(HexIndex));
		pWriter.println("330");
		pWriter.println("1F");
		pWriter.println("100");
		pWriter.println("AcDbEntity");
		pWriter.println("  8");
		if (createLayer == true) pWriter.println(dim.getLayer().getLayerName());
		else pWriter.println('0');
		
		pWriter.println("  6");//LINE Style
		// Name of the dimension line style's pattern, looked up by index in the same list that
		// writeLineTypeTable turns into LTYPE records.
		pWriter.println(mDrawing.  LineStylePatternList .get(dim.  getDimensionStyle ().  getDimensionLineStyle ().  getLinetypeind ()).getLineStyleName());
		
		pWriter.println(" 48");//Factor
		// Linetype scale from the style's factor, printed with Double.toString.
		pWriter.println(Double.toString(dim.  getDimensionStyle ().getDimensionLineStyle().getFactor()));		
		
		pWriter.println(" 62");
		// Colour index 256 (ByLayer), with the exact colour given under 420.
		pWriter.println("   256");
		pWriter.println("420");
		// Masked to RGB by getColorRGB, which drops the alpha byte.
		pWriter.println(Integer.toString(getColorRGB(dim.getDimensionStyle().getDimensionLineStyle().getColorRGB())));
		
		pWriter.println("100");
		pWriter.println("AcDbDimension");
		pWriter.println("  2");
		// dimId 0 gives *D1, the block that writeBlocks filled for the first dimension.
		pWriter.println("*D"+String.valueOf(dimId + 1));
		
		if (CircleTpye == false)
		{	
			pWriter.println(" 10"); //DimLine Pnt
            // Code 10 is the dimension line location, and code 11 is the text point pt11.
            pWriter.println(dim. getDimPlacePnt().x);
            pWriter.println(" 20");
            pWriter.println(dim. getDimPlacePnt().y);
            pWriter.println(" 30"); pWriter.println("0.0");
            pWriter.println(" 11"); //Dimension Text Pnt
            pWriter.println(dim. pt11.x);
            pWriter.println(" 21");
            pWriter.println(dim. pt11.y);
            pWriter.println(" 31"); pWriter.println("0.0");
            
            pWriter.println(" 70");
		    pWriter.println("   160");
		    // The override text is written under code 1 only when it is non-null and non-empty;
		    // otherwise no code 1 pair appears.
		    if 		((dim.getDimTextOverWrite()!=null) && (!dim.getDimTextOverWrite().isEmpty()))
		    {
		    	pWriter.println("  1");
		    	pWriter.println(dim.getDimTextOverWrite());
		    }
		    pWriter.println(" 71");
		    pWriter.println("     5");
		    
		    // The measurement is taken from calcLen as the entity holds it.
		    pWriter.println(" 42"); pWriter.println(dim.calcLen);
		    pWriter.println(" 73"); pWriter.println("     0");
		    pWriter.println(" 74"); pWriter.println("     0");
		    pWriter.println(" 75"); pWriter.println("     0");
		    
		    
		    pWriter.println("  3");
		    // Every dimension names ISO-25, the only dimension style that writeRestTable writes.
		    pWriter.println("ISO-25");
		    
		    pWriter.println("100");
		    pWriter.println("AcDbAlignedDimension");
		    pWriter.println(" 13"); // Line Start Point
		    // Codes 13 and 14 are the two measured points.
		    pWriter.println(dim.getDimPnt1().x);
		    pWriter.println(" 23");
		    pWriter.println(dim.getDimPnt1().y);
		    pWriter.println(" 33"); pWriter.println("0.0");
		    pWriter.println(" 14"); // Line END PINT
		    pWriter.println(dim.getDimPnt2().x);
		    pWriter.println(" 24");
		    pWriter.println(dim.getDimPnt2().y);
		    pWriter.println(" 34"); pWriter.println("0.0");
		    pWriter.println(" 50"); 
		    // Radians to degrees: an angle of pi/2 prints 90.0.
		    pWriter.println(dim.getDimAng()/3.141592653589793*180.0); // this is angle, radians to degrees
		    pWriter.println("100");
		    pWriter.println("AcDbRotatedDimension");
			
		} //type is linear
		else // circle arc
		{
				//convert polar to XY, the circle center is the DimPlacePnt
				float X5=(float)(dim.  getDimPlacePnt ().  x+dim.  getDimPnt1 ().  y*Math.cos((float)java.lang.Math.toRadians( dim.  getDimPnt2 ().  x)));
				// In arc dimensions the place point is the centre, getDimPnt1 holds two radii in x
				// and y, and getDimPnt2 holds the start and end angles in degrees. DimLineP1 lies
				// at radius Pnt1.y on the start angle: for centre (0,0), Pnt1.y 10 and start 0 it
				// is (10,0).
				float Y5=(float)(dim.  getDimPlacePnt ().  y+dim.  getDimPnt1 ().  y*Math.sin((float)java.lang.Math.toRadians( dim.  getDimPnt2 ().  x)));
				Point2D DimLineP1 =  new  Point2D(X5,Y5) ;
				
			    X5=(float)(dim.  getDimPlacePnt ().  x+dim.  getDimPnt1 ().  y*Math.cos((float)java.lang.Math.toRadians( dim.  getDimPnt2 ().  y)));
				Y5=(float)(dim.  getDimPlacePnt ().  y+dim.  getDimPnt1 ().  y*Math.sin((float)java.lang.Math.toRadians( dim.  getDimPnt2 ().  y)));
				// Same radius on the end angle; with an end angle of 90 the point is (0,10), apart
				// from float rounding.
				Point2D DimLineP2 =  new  Point2D(X5,Y5) ;
					
				float length  =  dim.  getDimPnt1 (). y;
				X5=(float)(dim.  getDimPlacePnt ().  x+ (length  +10 )*Math.cos((float)Math.toRadians( dim.  getDimPnt2 ().  x)));
				Y5=(float)(dim.  getDimPlacePnt ().  y+ (length +10 )*Math.sin((float)Math.toRadians( dim.  getDimPnt2 ().  x)));
				new  Point2D(X5,Y5) ;
					
				X5=(float)(dim.  getDimPlacePnt ().  x+ (length +10)*Math.cos((float)Math.toRadians( dim.  getDimPnt2 ().  y )));
				Y5=(float)(dim.  getDimPlacePnt ().  y+ (length +10)*Math.sin((float)Math.toRadians( dim.  getDimPnt2 ().  y)));
				new  Point2D(X5,Y5) ;

			    X5=(float)(dim.  getDimPlacePnt ().  x+dim.  getDimPnt1 ().  x*Math.cos((float)java.lang.Math.toRadians( dim.getDimPnt2 ().  x)));
			    Y5=(float)(dim.  getDimPlacePnt ().  y+dim.  getDimPnt1 ().  x*Math.sin((float)java.lang.Math.toRadians( dim.getDimPnt2 ().  x)));
			    // ArcP1 and ArcP2 lie on the arc of radius Pnt1.x, at the start and end angles.
			    Point2D ArcP1  =  new  Point2D(X5,Y5) ;

				X5=(float)(dim.  getDimPlacePnt ().  x+dim.  getDimPnt1 ().  x*Math.cos((float)java.lang.Math.toRadians( dim.getDimPnt2 ().  y)));
			    Y5=(float)(dim.  getDimPlacePnt ().  y+dim.  getDimPnt1 ().  x*Math.sin((float)java.lang.Math.toRadians( dim.getDimPnt2 ().  y)));
			    Point2D  ArcP2 =  new  Point2D(X5,Y5);
				
				Point2D ArcMidPnt  =  new  Point2D(0.0F,0.0F) ;
				
				// Mid angle in degrees before conversion: a start of 30 and an end of 90 give 30 +
				// 30 = 60.
				double midAngle =  java.lang.Math.toRadians(dim.getDimPnt2 ().  x+(dim.getDimPnt2 ().  y- dim.getDimPnt2 ().  x)/2) ;	
				           double midAngFromXAxis =mathUtil.fixAngle(midAngle) ;
				
				           if(midAngFromXAxis > (Math.PI) && midAngFromXAxis <=  2*Math.PI)
				           {
				        		ArcMidPnt.x=(float) Math.cos (midAngFromXAxis) *dim.  getDimPnt1 ().  x; 
				        		ArcMidPnt.y=(float) Math.sin (midAngFromXAxis) *dim.  getDimPnt1 ().  x;
			        		     
				           }
				           else
				           {
				        		ArcMidPnt.x=(float) Math.cos (midAngFromXAxis) *dim.  getDimPnt1 ().  x; 
				        		ArcMidPnt.y=(float) Math.sin (midAngFromXAxis) *dim.  getDimPnt1 ().  x;
				            }
				           
				// The midpoint was computed around the origin, so the centre is added here.
				ArcMidPnt.x =ArcMidPnt.x+dim.  getDimPlacePnt ().  x;
				ArcMidPnt.y =ArcMidPnt.y+dim.  getDimPlacePnt ().  y;
				
				
				
				pWriter.println(" 10");
			    // Code 10 holds ArcP1, and code 11, the text point, holds the arc midpoint.
			    pWriter.println( ArcP1.x);
			    pWriter.println(" 20");
			    pWriter.println(ArcP1.y);
	            pWriter.println(" 30"); pWriter.println("0.0");
			    pWriter.println(" 11");
			    pWriter.println(ArcMidPnt.x);
			    pWriter.println(" 21");
			    pWriter.println(ArcMidPnt.y);
	            pWriter.println(" 31"); pWriter.println("0.0");
	            
	            
	            pWriter.println(" 70");
			    pWriter.println("   160");
			    
			    if ((dim.getDimTextOverWrite()!=null) && (!dim.getDimTextOverWrite().isEmpty()))
			    {
			    	pWriter.println("  1");
			    	pWriter.println(dim.getDimTextOverWrite());
			    }
			    pWriter.println(" 71");
			    pWriter.println("     5");
			    
			    pWriter.println(" 42"); 
			    // Arc length is the swept angle in radians times radius Pnt1.y; 0 to 90 degrees at
			    // radius 10 gives about 15.708.
			    pWriter.println(Math.abs( Math.toRadians( dim.getDimPnt2 ().  x) - Math.toRadians( dim.getDimPnt2 ().  y))*dim.getDimPnt1 ().  y);
			    
			    pWriter.println(" 73"); pWriter.println("     0");
			    pWriter.println(" 74"); pWriter.println("     0");
			    pWriter.println(" 75"); pWriter.println("     0");
			    
			    
			    pWriter.println("  3");
			    pWriter.println("ISO-25");
			    
			    pWriter.println("100");
			    pWriter.println("AcDbArcDimension");
			    
			    pWriter.println(" 13");
			    // Codes 13 and 14 hold the points at radius Pnt1.y; the same points are repeated
			    // under 16 and 17 below.
			    pWriter.println( DimLineP1.x);
			    pWriter.println(" 23"); pWriter.println( DimLineP1.y);
			    pWriter.println(" 33"); pWriter.println("0.0");
			    
			    pWriter.println(" 14");
			    pWriter.println( DimLineP2.x);
			    pWriter.println(" 24"); pWriter.println( DimLineP2.y);
			    pWriter.println(" 34"); pWriter.println("0.0");
				
			    pWriter.println(" 15");// Arc center
			    // Code 15 is the arc centre, which is the dimension's place point.
			    pWriter.println( dim.getDimPlacePnt().x);
			    pWriter.println(" 25"); pWriter.println( dim.getDimPlacePnt().y);
			    pWriter.println(" 35"); pWriter.println("0.0");
			    
			    
		// 40 start angle, 41 end angle
		pWriter.println(" 70"); pWriter.println("     0");
		// Degrees are converted to radians and narrowed to float: 90 prints 1.5707964.
		pWriter.println(" 40"); pWriter.println((float)java.lang.Math.toRadians( dim.getDimPnt2 ().  x));
		pWriter.println(" 41"); pWriter.println((float)java.lang.Math.toRadians( dim.getDimPnt2 ().  y));
		pWriter.println(" 71"); pWriter.println("     0");

			    pWriter.println(" 16");//Arc Definition Pnts
			    pWriter.println( DimLineP1.x);
			    pWriter.println(" 26"); pWriter.println( DimLineP1.y);
			    pWriter.println(" 36"); pWriter.println("0.0");
			  
			    pWriter.println(" 17");
			    pWriter.println( DimLineP2.x);
			    pWriter.println(" 27"); pWriter.println( DimLineP2.y);
			    pWriter.println(" 37"); pWriter.println("0.0");
		}

		// Extended data under application ACAD: a DSTYLE list in braces. Each 1070 pair gives a
		// dimension variable code and the following 1070 or 1040 pair gives its value, so pairs
		// must be added or removed two at a time.
		pWriter.println("1001");
	pWriter.println("ACAD");
	pWriter.println("1000");
	pWriter.println("DSTYLE");
	pWriter.println("1002");
	pWriter.println("{");

	   	  pWriter.println("1070"); pWriter.println("  173");
	   	  pWriter.println("1070"); pWriter.println("    1");
	   	  pWriter.println("1070"); pWriter.println("   41");
	      // Each value follows its code: 41 gets getDimAsz, 42 getDimExo1, 44 getDimExe and 46
	      // getDimOvr.
	      pWriter.println("1040"); pWriter.println(dim.getDimensionStyle().getDimAsz());
	  
	 	  pWriter.println("1070"); pWriter.println("   42");
	 	  pWriter.println("1040"); pWriter.println(dim.getDimensionStyle().getDimExo1());
	  
	 	  pWriter.println("1070"); pWriter.println("   44");
	 	  pWriter.println("1040"); pWriter.println(dim.getDimensionStyle().getDimExe());
	     
	 	  pWriter.println("1070"); pWriter.println("   46");
	 	  pWriter.println("1040"); pWriter.println(dim.getDimensionStyle().getDimOvr());
	 	 
	 	  pWriter.println("1070"); pWriter.println("   78");
	 	  pWriter.println("1070"); pWriter.println("0");
	 	  pWriter.println("1070"); pWriter.println("  140");
	 	  // 140 gets the style's DimTextHeight and 147 its text offset.
	 	  pWriter.println("1040"); pWriter.println(dim.getDimensionStyle().DimTextHeight);
	 	  
	 	  pWriter.println("1070"); pWriter.println("  147");
	 	  pWriter.println("1040"); pWriter.println(dim.getDimensionStyle().getDimTextOffset());
	     
	 	  pWriter.println("1070"); pWriter.println("  271");
	 	  // 271 takes getDimDec, the same decimal count that writeDimensionBlock uses to format
	 	  // the block's text.
	 	  pWriter.println("1070"); pWriter.println(dim.getDimensionStyle().getDimDec());
	 	 
	 	  pWriter.println("1070"); pWriter.println("  278");
	 	  // The separator is written as a character code, so a comma becomes 44.
	 	  pWriter.println("1070"); if(dim.getDimensionStyle().isDimSeperatorDot() == true) pWriter.println("46");else pWriter.println("44");//46 for Dot
	     
	     
	 	  // Value 1 writes group 344 with handle DimBlockIndex+1, and value 2 writes 343 with
	 	  // DimBlockIndex+2. Any other value writes nothing. writeBlocks sets DimBlockIndex to the
	 	  // handle of the _ArchTick block record.
	 	  if (dim.getDimensionStyle().getDimBlk1() == 1)
	 	  {
	 	  pWriter.println("1070"); pWriter.println("  344");
	 	  pWriter.println("1005"); pWriter.println(Integer.toHexString(DimBlockIndex+1));
     	 
	      }
	      else if (dim.getDimensionStyle().getDimBlk1() == 2)
	 	  {pWriter.println("1070"); pWriter.println("  343");
	 	   pWriter.println("1005"); pWriter.println(Integer.toHexString(DimBlockIndex+2));
     		}
	     	// Blk2 is checked on its own, so when both ends have the same value the same pair is
	     	// written twice.
	     	if (dim.getDimensionStyle().getDimBlk2() == 1)
	 	  {
	 	  pWriter.println("1070"); pWriter.println("  344");
	 	  pWriter.println("1005"); pWriter.println(Integer.toHexString(DimBlockIndex+1));
     	 
	     	}
	 	else if (dim.getDimensionStyle().getDimBlk2() == 2)
	 	   {pWriter.println("1070"); pWriter.println("  343");
	 	    pWriter.println("1005"); pWriter.println(Integer.toHexString(DimBlockIndex+2));
     		}
		// Closes the DSTYLE list opened above.
		pWriter.println("1002");
		pWriter.println("}");
	}
	

    /**
     * Draws a dimension as plain entities for its *Dn block: extension lines, dimension line, text
     * and end marks. They all go through writeLine, writeText, writeArcCircle and writePolyLine on
     * layer '0', and each takes a HexIndex handle. Types 5 and 6 take the arc branch; every other
     * type is drawn as linear.
     */
    public void writeDimensionBlock(DimensionEnt dimensionEntity) {

        Point2D PL1;
        Point2D PL2;
        Point2D TL1;
        Point2D TL2;
        Point2D PTL1;
        // false keeps every entity of the block on layer '0'.
        boolean exportBlocks = false;


        double Exo1 = dimensionEntity.getDimensionStyle().getDimExo1();
        double Exo2 = dimensionEntity.getDimensionStyle().getDimExo1();

        double DimFixL = dimensionEntity.getDimensionStyle().getDimFixL();
        double DimOvr = dimensionEntity.getDimensionStyle().getDimOvr();

        double Textoffset = dimensionEntity.getDimensionStyle().getDimTextOffset();
        Point2D p1 = dimensionEntity.getDimPnt1();
        Point2D p2 = dimensionEntity.getDimPnt2();
        // True for null or empty override text; the measured value is then formatted and used
        // instead.
        boolean dimTextEmpty = dimensionEntity.getDimTextOverWrite() == null || dimensionEntity.getDimTextOverWrite().isEmpty();

        if (dimensionEntity.getDimType() != 5 && dimensionEntity.getDimType() != 6) { //bemaßungsart einer linearen bemaßung

            // Direction of the dimension line, from MathUtil.getDimensionAngle using the type, the
            // stored angle and both measured points.
            double ang = mathUtil.getDimensionAngle(dimensionEntity.getDimType(), dimensionEntity.getDimAng(), dimensionEntity.getDimPnt1(), dimensionEntity.getDimPnt2());

            Point2D Q1 = dimensionEntity.getDimPlacePnt();

            // Q1 is the place point, and Q2 is found with mathUtil.polar at distance
            // mathUtil.hundred along ang, so Q1 and Q2 together give the dimension line.
            Point2D Q2 = mathUtil.polar(Q1, mathUtil.hundred, ang);

            Point2D R1 = dimensionEntity.getDimPnt1();

            // P1 and P2 are the measured points projected onto that line; the dimension runs
            // between them.
            Point2D P1 = mathUtil.project(Q1, Q2, R1);

            Point2D R2 = dimensionEntity.getDimPnt2();

            Point2D P2 = mathUtil.project(Q1, Q2, R2);

            float dim_size = (float) Math.sqrt(mathUtil.linelen2(P1, P2));

            // Extension direction, from the second measured point towards its projection P2.
            double ext_ang = Math.atan2(P2.y - dimensionEntity.getDimPnt2().y, P2.x - dimensionEntity.getDimPnt2().x);

            double dim_ang = Math.atan2(P2.y - P1.y, P2.x - P1.x);

            // extension lines parallel to the dimension line: turn them by 90 degrees
            if (Math.abs(ext_ang - dim_ang) < 0.001) ext_ang = dim_ang + (float) (Math.PI / 2.0);

            Point2D p0 = dimensionEntity.getDimPnt1();

            Point2D PLA1;
            // With fixed extension length on, each extension line ends DimFixL back from the
            // dimension line; otherwise it ends at the measured point moved by the extension
            // offset.
            if (dimensionEntity.getDimensionStyle().isDimFixLOn())
                PLA1 = mathUtil.polar(P1, -DimFixL, ext_ang);
            else PLA1 = mathUtil.polar(dimensionEntity.getDimPnt1(), Exo2, ext_ang);

            Point2D p1l1 = dimensionEntity.getDimPnt2();

            Point2D PLA2;
            if (dimensionEntity.getDimensionStyle().isDimFixLOn())
                PLA2 = mathUtil.polar(P2, -DimFixL, ext_ang);
            else PLA2 = mathUtil.polar(dimensionEntity.getDimPnt2(), Exo1, ext_ang);

            double ArmExe = dimensionEntity.getDimensionStyle().getDimExe();

            // PL1 and PL2 carry the extension lines ArmExe past the dimension line.
            PL1 = mathUtil.polar(P1, ArmExe, ext_ang);

            PL2 = mathUtil.polar(P2, ArmExe, ext_ang);

            // Extension lines use the dimension line style; -1 is passed as the entity id.
            LineEnt le1 = new LineEnt(-1, PL1.x, PL1.y, PLA1.x, PLA1.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDimensionLineStyle());

            writeLine(le1, exportBlocks);

            LineEnt le2 = new LineEnt(-1, PL2.x, PL2.y, PLA2.x, PLA2.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDimensionLineStyle());

            writeLine(le2, exportBlocks);

            // The dimension line is extended by DimOvr at both ends: backwards from P1 and
            // forwards from P2 along dim_ang.
            TL1 = mathUtil.polar(P1, -DimOvr, dim_ang);

            TL2 = mathUtil.polar(P2, DimOvr, dim_ang);

            LineEnt le = new LineEnt(-1, TL1.x, TL1.y, TL2.x, TL2.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDimensionLineStyle());
            writeLine(le, exportBlocks);

            // Measured length, the square root of mathUtil.linelen2 for P1 and P2; this value is
            // formatted below when no override is set.
            double dim_length = Math.sqrt(mathUtil.linelen2(P1, P2));

            String dimText;
            if (!dimTextEmpty) {
                dimText = dimensionEntity.getDimTextOverWrite();
            } else {
                // scale the measured length to the drawing unit
                int unit = mDrawing.drawingSettings.getUnit();
                // Unit 2 multiplies by 100, unit 3 by 1000 and unit 4 by 39.37009811401367; any
                // other unit leaves the value unchanged. For example, 2.5 with unit 3 becomes
                // 2500.0.
                if (unit == 2) {
                    dim_length *= 100.0;
                } else if (unit == 3) {
                    dim_length *= 1000.0;
                } else if (unit == 4) {
                    dim_length *= 39.37009811401367;
                }
                int dimDec = dimensionEntity.getDimensionStyle().getDimDec();
                DecimalFormat format;
                // dimDec 0, 1 and 2 give that many decimals; any other value, negative ones
                // included, gives three. DecimalFormat rounds half-even, so 2.5 with dimDec 0
                // becomes 2.
                if (dimDec == 0) format = new DecimalFormat("0");
                else if (dimDec == 1) format = new DecimalFormat("0.0");
                else if (dimDec == 2) format = new DecimalFormat("0.00");
                else format = new DecimalFormat("0.000");
                String formatted = format.format(dim_length);
                // DecimalFormat uses the default locale's separator, so the result is forced to a
                // dot or a comma: '2,50' becomes '2.50' when isDimSeperatorDot is true.
                if (dimensionEntity.getDimensionStyle().isDimSeperatorDot()) {
                    dimText = formatted.replace(",", ".");
                } else {
                    dimText = formatted.replace(".", ",");
                }
            }

            Paint paint = dimensionEntity.getDimensionStyle().getPaintDimText();
            Rect textBounds = new Rect();
            paint.getTextBounds(dimText, 0, dimText.length(), textBounds);
            int halfTextWidth = textBounds.width() / 2;

            Point2D P = new Point2D(0F, 0F);

            // Text angle derived from dim_ang through MathUtil.fixAngleDim.
            double txt_ang = mathUtil.fixAngleDim(dim_ang);

            // The text is centred on the midpoint of P1 and P2.
            P.x = (P1.x + P2.x) / 2.0F;

            P.y = (P1.y + P2.y) / 2.0F;

            // The midpoint is shifted by Textoffset at right angles to the text direction.
            PTL1 = mathUtil.polar(P, Textoffset, txt_ang + Math.PI / 2.0);

            // Start and alignment points are both PTL1, and the height comes from DimTextHeight.
            TextEnt text = new TextEnt(-1, dimText, PTL1.x, PTL1.y, PTL1.x, PTL1.y, dimensionEntity.getDimensionStyle().DimTextHeight, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterTextStyle());

            // Radians to degrees: pi/4 becomes 45.0.
            text.setAngle((float) (txt_ang / Math.PI * 180.0));
            text.setHeight(dimensionEntity.getDimensionStyle().DimTextHeight);
            text.setAspect(dimensionEntity.getDimensionStyle().DimTextAspect);
            // true writes horizontal justification 1 with the alignment point, so PTL1 places the
            // text.
            writeText(text, exportBlocks, true);

            double Blk_dim = Math.PI / 4.0;

            // Tick half-vector of length getDimAsz at 45 degrees to the dimension line; with
            // dim_ang 0 and size 2 it is about (1.414, 1.414).
            float arrow_x = (float) (Math.cos(dim_ang + Blk_dim) * dimensionEntity.getDimensionStyle().getDimAsz());

            float arrow_y = (float) (Math.sin(dim_ang + Blk_dim) * dimensionEntity.getDimensionStyle().getDimAsz());

            // Value 1 draws a tick through P1, from P1 + arrow to P1 - arrow, twice getDimAsz
            // long, in the delimiter line style.
            if (dimensionEntity.getDimensionStyle().getDimBlk1() == 1) {
                TL1 = new Point2D(0.0F, 0.0F);
                TL2 = new Point2D(0.0F, 0.0F);
                TL1.x = P1.x + arrow_x;
                TL1.y = P1.y + arrow_y;
                TL2.x = P1.x - arrow_x;
                TL2.y = P1.y - arrow_y;

                le = new LineEnt(-1, TL1.x, TL1.y, TL2.x, TL2.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle());
                writeLine(le, exportBlocks);

            }

            if (dimensionEntity.getDimensionStyle().getDimBlk2() == 1) {
                TL1 = new Point2D(0.0F, 0.0F);
                TL2 = new Point2D(0.0F, 0.0F);
                TL1.x = P2.x + arrow_x;
                TL1.y = P2.y + arrow_y;
                TL2.x = P2.x - arrow_x;
                TL2.y = P2.y - arrow_y;

                le = new LineEnt(-1, TL1.x, TL1.y, TL2.x, TL2.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle());
                writeLine(le, exportBlocks);
            }

            // Value 2 draws a full circle of radius getDimAsz at the end point; the span of 0 to
            // 360 degrees makes writeArcCircle write a CIRCLE.
            if (dimensionEntity.getDimensionStyle().getDimBlk1() == 2) {

                writeArcCircle(new ArcEnt(-1, P1.x, P1.y, (float) dimensionEntity.getDimensionStyle().getDimAsz(), 0.0F, 360.0F, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle()), exportBlocks);
            }

            if (dimensionEntity.getDimensionStyle().getDimBlk2() == 2) {
                writeArcCircle(new ArcEnt(-1, P2.x, P2.y, (float) dimensionEntity.getDimensionStyle().getDimAsz(), 0.0F, 360.0F, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle()), exportBlocks);
            }

            // small_arrow runs getDimAsz along the dimension line and big_arrow half of that;
            // below they give the triangle's length and half width.
            float small_arrow_x = (float) (Math.cos(dim_ang) * dimensionEntity.getDimensionStyle().getDimAsz());

            float small_arrow_y = (float) (Math.sin(dim_ang) * dimensionEntity.getDimensionStyle().getDimAsz());

            float big_arrow_x = (float) (Math.cos(dim_ang) * dimensionEntity.getDimensionStyle().getDimAsz()) * 0.5F;

            float big_arrow_y = (float) (Math.sin(dim_ang) * dimensionEntity.getDimensionStyle().getDimAsz()) * 0.5F;

            if (dimensionEntity.getDimensionStyle().getDimBlk1() == 3) {

                ArrayList<Vertex> vertexes = new ArrayList<Vertex>();

                // Value 3 draws a closed triangle with its tip at P1. With dim_ang 0 and size 2,
                // the vertices are P1 + (2,1), P1 and P1 + (2,-1).
                vertexes.add(new Vertex(new Point2D(P1.x + small_arrow_x - big_arrow_y, P1.y + small_arrow_y + big_arrow_x), 0, false));
                vertexes.add(new Vertex(new Point2D(P1.x, P1.y), 0, false));
                vertexes.add(new Vertex(new Point2D(P1.x + small_arrow_x + big_arrow_y, P1.y + small_arrow_y - big_arrow_x), 0, true));

                // The last vertex is marked closed, so writePolyLine writes a single closed
                // LWPOLYLINE, plus a HATCH when the delimiter style is filled or hatched.
                writePolyLine(new PolyLineEnt(-1, vertexes, true, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle()), exportBlocks);
            }

            if (dimensionEntity.getDimensionStyle().getDimBlk2() == 3) {

                ArrayList<Vertex> vertexes = new ArrayList<Vertex>();

                // Mirror image at P2; with the same numbers the vertices are P2 - (2,1), P2 and P2
                // - (2,-1).
                vertexes.add(new Vertex(new Point2D(P2.x - small_arrow_x + big_arrow_y, P2.y - small_arrow_y - big_arrow_x), 0, false));
                vertexes.add(new Vertex(new Point2D(P2.x, P2.y), 0, false));
                vertexes.add(new Vertex(new Point2D(P2.x - small_arrow_x - big_arrow_y, P2.y - small_arrow_y + big_arrow_x), 0, true));

                writePolyLine(new PolyLineEnt(-1, vertexes, true, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle()), exportBlocks);
            }

        } else { // dimension along an arc (types 5 and 6)

            // Set to 1 when Pnt1.x exceeds Pnt1.y; it flips the sign of the extension offsets
            // below.
            int reverse;

            // Point on the dimension arc (radius Pnt1.x) at the start angle; arcStart0 is the
            // matching point at the end angle.
            Point2D arcStart = new Point2D((float) (dimensionEntity.getDimPlacePnt().x + (dimensionEntity.getDimPnt1().x * Math.cos((float) Math.toRadians(dimensionEntity.getDimPnt2().x)))), (float) (dimensionEntity.getDimPlacePnt().y + (dimensionEntity.getDimPnt1().x * Math.sin((float) Math.toRadians(dimensionEntity.getDimPnt2().x)))));
            Point2D arcStart0 = new Point2D((float) (dimensionEntity.getDimPlacePnt().x + (dimensionEntity.getDimPnt1().x * Math.cos((float) Math.toRadians(dimensionEntity.getDimPnt2().y)))), (float) (dimensionEntity.getDimPlacePnt().y + (dimensionEntity.getDimPnt1().x * Math.sin((float) Math.toRadians(dimensionEntity.getDimPnt2().y)))));
            // Points at radius Pnt1.y, at the start angle (arcStart1) and the end angle
            // (arcStart2).
            Point2D arcStart1 = new Point2D((float) (dimensionEntity.getDimPlacePnt().x + (dimensionEntity.getDimPnt1().y * Math.cos((float) Math.toRadians(dimensionEntity.getDimPnt2().x)))), (float) (dimensionEntity.getDimPlacePnt().y + (dimensionEntity.getDimPnt1().y * Math.sin((float) Math.toRadians(dimensionEntity.getDimPnt2().x)))));
            Point2D arcStart2 = new Point2D((float) (dimensionEntity.getDimPlacePnt().x + (dimensionEntity.getDimPnt1().y * Math.cos((float) Math.toRadians(dimensionEntity.getDimPnt2().y)))), (float) (dimensionEntity.getDimPlacePnt().y + (dimensionEntity.getDimPnt1().y * Math.sin((float) Math.toRadians(dimensionEntity.getDimPnt2().y)))));

            // The dimension arc itself: centre at the place point, radius Pnt1.x, from the start
            // to the end angle in degrees.
            ArcEnt circle = new ArcEnt(-1, dimensionEntity.getDimPlacePnt().x, dimensionEntity.getDimPlacePnt().y, (float) dimensionEntity.getDimPnt1().x, (float) dimensionEntity.getDimPnt2().x, (float) dimensionEntity.getDimPnt2().y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle());

            writeArcCircle(circle, exportBlocks);

            // Start and end angles in radians, narrowed to float first.
            double tang = (float) Math.toRadians(dimensionEntity.getDimPnt2().x);
            double sang = (float) Math.toRadians(dimensionEntity.getDimPnt2().y);

            if (dimensionEntity.getDimPnt1().x > dimensionEntity.getDimPnt1().y) reverse = 1;
            else reverse = 0;

            // dimline 1
            if (dimensionEntity.getDimensionStyle().isDimFixLOn()) {
                // With fixed length on, the first extension line is measured DimFixL from
                // arcStart, with the sign chosen by reverse; otherwise it starts at arcStart1,
                // offset by Exo2.
                if (reverse != 0) {
                    PL1 = mathUtil.polar(arcStart, -DimFixL, tang);
                } else {
                    PL1 = mathUtil.polar(arcStart, +DimFixL, tang);
                }
            } else {
                if (reverse != 0) {
                    PL1 = mathUtil.polar(arcStart1, Exo2, tang);
                } else {
                    PL1 = mathUtil.polar(arcStart1, -Exo2, tang);
                }
            }

            // dimline 2
            if (dimensionEntity.getDimensionStyle().isDimFixLOn()) {
                // The second extension line does not depend on reverse.
                PL2 = mathUtil.polar(arcStart0, -DimFixL, sang);
            } else {
                PL2 = mathUtil.polar(arcStart2, Exo1, sang);
            }

            // ArmExe is applied as a positive distance when reverse is 1 and as a negative one
            // when it is 0.
            double ArmExe = dimensionEntity.getDimensionStyle().getDimExe();

            Point2D PLA1;
            Point2D PLA2;
            if (reverse == 1) {
                PLA1 = mathUtil.polar(arcStart, ArmExe, tang);
                PLA2 = mathUtil.polar(arcStart0, ArmExe, sang);
            } else {
                PLA1 = mathUtil.polar(arcStart, -ArmExe, tang);
                PLA2 = mathUtil.polar(arcStart0, -ArmExe, sang);
            }

            LineEnt le1 = new LineEnt(-1, PLA1.x, PLA1.y, PL1.x, PL1.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDimensionLineStyle());
            writeLine(le1, exportBlocks);

            LineEnt le2 = new LineEnt(-1, PLA2.x, PLA2.y, PL2.x, PL2.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDimensionLineStyle());
            writeLine(le2, exportBlocks);

            // Short lines of length DimOvr at each arc end, drawn at the start angle minus 90
            // degrees and the end angle plus 90 degrees.
            TL1 = mathUtil.polar(arcStart, DimOvr, tang - Math.PI / 2.0);
            TL2 = mathUtil.polar(arcStart0, DimOvr, sang + Math.PI / 2.0);
            LineEnt le = new LineEnt(-1, arcStart.x, arcStart.y, TL1.x, TL1.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDimensionLineStyle());
            writeLine(le, exportBlocks);

            le = new LineEnt(-1, arcStart0.x, arcStart0.y, TL2.x, TL2.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDimensionLineStyle());
            writeLine(le, exportBlocks);

            double ang;

            // arc length: swept angle times radius
            ang = Math.abs(Math.toRadians(dimensionEntity.getDimPnt2().x) - Math.toRadians(dimensionEntity.getDimPnt2().y));
            // 0 to 90 degrees at radius 10 gives about 15.708, the same value writeDimension
            // writes under code 42.
            double dim_text = ang * dimensionEntity.getDimPnt1().y;

            String dimText;
            if (!dimTextEmpty) {
                dimText = dimensionEntity.getDimTextOverWrite();
            } else {
                // scale the measured length to the drawing unit
                int unit = mDrawing.drawingSettings.getUnit();
                if (unit == 2) {
                    dim_text *= 100.0;
                } else if (unit == 3) {
                    dim_text *= 1000.0;
                } else if (unit == 4) {
                    dim_text *= 39.37009811401367;
                }
                int dimDec = dimensionEntity.getDimensionStyle().getDimDec();
                DecimalFormat format;
                if (dimDec == 0) format = new DecimalFormat("0");
                else if (dimDec == 1) format = new DecimalFormat("0.0");
                else if (dimDec == 2) format = new DecimalFormat("0.00");
                else format = new DecimalFormat("0.000");
                String formatted = format.format(dim_text);
                if (dimensionEntity.getDimensionStyle().isDimSeperatorDot()) {
                    dimText = formatted.replace(",", ".");
                } else {
                    dimText = formatted.replace(".", ",");
                }
            }

            Paint paint = dimensionEntity.getDimensionStyle().getPaintDimText();
            Rect textBounds = new Rect();
            paint.getTextBounds(dimText, 0, dimText.length(), textBounds);

            PTL1 = new Point2D(0.0F, 0.0F);
            PTL1.x = (arcStart.x + arcStart0.x) / 2.0F;
            PTL1.y = (arcStart.y + arcStart0.y) / 2.0F;

            // Mid angle of the arc in radians: 30 and 90 degrees give 60 degrees.
            double float_help = Math.toRadians(dimensionEntity.getDimPnt2().x + ((dimensionEntity.getDimPnt2().y - dimensionEntity.getDimPnt2().x) / 2.0F));

            double ang_text = mathUtil.fixAngle(float_help);

            // A normalised mid angle in (pi, 2pi] puts the text at radius Pnt1.x - Textoffset and
            // turns it +90 degrees; any other angle uses Pnt1.x + Textoffset and -90 degrees. So
            // 3pi/2 gives a text angle of 2pi, and pi/2 gives 0.
            if (ang_text > Math.PI && ang_text <= Math.PI * 2.0) {
                PTL1.x = (float) Math.cos(ang_text) * (float) (dimensionEntity.getDimPnt1().x - Textoffset);

                PTL1.y = (float) Math.sin(ang_text) * (float) (dimensionEntity.getDimPnt1().x - Textoffset);
                ang_text = (float) (ang_text + Math.PI / 2.0);
            } else {
                PTL1.x = (float) Math.cos(ang_text) * (float) (dimensionEntity.getDimPnt1().x + Textoffset);
                PTL1.y = (float) Math.sin(ang_text) * (float) (dimensionEntity.getDimPnt1().x + Textoffset);
                ang_text = (float) (ang_text - Math.PI / 2.0);
            }

            // The position was computed around the origin, so the centre is added.
            PTL1.x += dimensionEntity.getDimPlacePnt().x;
            PTL1.y += dimensionEntity.getDimPlacePnt().y;

            TextEnt text = new TextEnt(-1, dimText, PTL1.x, PTL1.y, PTL1.x, PTL1.y, dimensionEntity.getDimensionStyle().DimTextHeight, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterTextStyle());
            // Radians to degrees for the text angle.
            text.setAngle((float) Math.toDegrees(ang_text));
            text.setHeight(dimensionEntity.getDimensionStyle().DimTextHeight);
            text.setAspect(dimensionEntity.getDimensionStyle().DimTextAspect);
            writeText(text, exportBlocks, true);

            // Ticks at both arc ends use the start angle plus 45 degrees.
            double Blk_dim = tang + Math.PI / 4.0;

            float arrow_x = (float) (Math.cos(Blk_dim) * dimensionEntity.getDimensionStyle().getDimAsz());
            float arrow_y = (float) (Math.sin(Blk_dim) * dimensionEntity.getDimensionStyle().getDimAsz());

            if (dimensionEntity.getDimensionStyle().getDimBlk1() == 1) {

                TL1 = new Point2D(0.0F, 0.0F);
                TL2 = new Point2D(0.0F, 0.0F);

                TL1.x = arcStart.x + arrow_x;
                TL1.y = arcStart.y + arrow_y;
                TL2.x = arcStart.x - arrow_x;
                TL2.y = arcStart.y - arrow_y;

                LineEnt lineEnt = new LineEnt(-1, TL1.x, TL1.y, TL2.x, TL2.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle());
                writeLine(lineEnt, exportBlocks);
            }

            arrow_x = (float) (Math.cos(Blk_dim) * dimensionEntity.getDimensionStyle().getDimAsz());
            arrow_y = (float) (Math.sin(Blk_dim) * dimensionEntity.getDimensionStyle().getDimAsz());

            if (dimensionEntity.getDimensionStyle().getDimBlk2() == 1) {

                TL1 = new Point2D(0.0F, 0.0F);
                TL2 = new Point2D(0.0F, 0.0F);

                TL1.x = arcStart0.x + arrow_x;
                TL1.y = arcStart0.y + arrow_y;
                TL2.x = arcStart0.x - arrow_x;
                TL2.y = arcStart0.y - arrow_y;

                LineEnt lineEnt = new LineEnt(-1, TL1.x, TL1.y, TL2.x, TL2.y, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle());
                writeLine(lineEnt, exportBlocks);

            }

            // Circle marks of radius getDimAsz at either arc end.
            if (dimensionEntity.getDimensionStyle().getDimBlk1() == 2) {

                writeArcCircle(new ArcEnt(-1, arcStart.x, arcStart.y, (float) dimensionEntity.getDimensionStyle().getDimAsz(), 0.0F, 360.0F, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle()), exportBlocks);
            }

            if (dimensionEntity.getDimensionStyle().getDimBlk2() == 2) {
                writeArcCircle(new ArcEnt(-1, arcStart0.x, arcStart0.y, (float) dimensionEntity.getDimensionStyle().getDimAsz(), 0.0F, 360.0F, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle()), exportBlocks);
            }

            tang = (float) Math.toRadians(dimensionEntity.getDimPnt2().x);
            // The triangles point along the arc: the start one along the start angle plus 90
            // degrees, the end one along the end angle minus 90 degrees.
            tang += Math.PI / 2.0;
            sang = (float) Math.toRadians(dimensionEntity.getDimPnt2().y);
            sang -= Math.PI / 2.0;

            float small_arrow_x = (float) (Math.cos(tang) * dimensionEntity.getDimensionStyle().getDimAsz());

            float small_arrow_y = (float) (Math.sin(tang) * dimensionEntity.getDimensionStyle().getDimAsz());

            float big_arrow_x = (float) (Math.cos(tang) * dimensionEntity.getDimensionStyle().getDimAsz()) * 0.5F;

            float big_arrow_y = (float) (Math.sin(tang) * dimensionEntity.getDimensionStyle().getDimAsz()) * 0.5F;

            // Closed triangle with its tip at arcStart, getDimAsz long and getDimAsz wide, as in
            // the linear branch.
            if (dimensionEntity.getDimensionStyle().getDimBlk1() == 3) {

                ArrayList<Vertex> vertexes = new ArrayList<Vertex>();
                vertexes.add(new Vertex(new Point2D(arcStart.x + small_arrow_x - big_arrow_y, arcStart.y + small_arrow_y + big_arrow_x), 0, false));
                vertexes.add(new Vertex(new Point2D(arcStart.x, arcStart.y), 0, false));
                vertexes.add(new Vertex(new Point2D(arcStart.x + small_arrow_x + big_arrow_y, arcStart.y + small_arrow_y - big_arrow_x), 0, true));

                writePolyLine(new PolyLineEnt(-1, vertexes, true, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle()), exportBlocks);
            }

            small_arrow_x = (float) (Math.cos(sang) * dimensionEntity.getDimensionStyle().getDimAsz());

            small_arrow_y = (float) (Math.sin(sang) * dimensionEntity.getDimensionStyle().getDimAsz());

            big_arrow_x = (float) (Math.cos(sang) * dimensionEntity.getDimensionStyle().getDimAsz()) * 0.5F;

            big_arrow_y = (float) (Math.sin(sang) * dimensionEntity.getDimensionStyle().getDimAsz()) * 0.5F;

            if (dimensionEntity.getDimensionStyle().getDimBlk2() == 3) {

                ArrayList<Vertex> vertexes = new ArrayList<Vertex>();
                vertexes.add(new Vertex(new Point2D(arcStart0.x + small_arrow_x - big_arrow_y, arcStart0.y + small_arrow_y + big_arrow_x), 0, false));
                vertexes.add(new Vertex(new Point2D(arcStart0.x, arcStart0.y), 0, false));
                vertexes.add(new Vertex(new Point2D(arcStart0.x + small_arrow_x + big_arrow_y, arcStart0.y + small_arrow_y - big_arrow_x), 0, true));

                writePolyLine(new PolyLineEnt(-1, vertexes, true, dimensionEntity.getLayer(), dimensionEntity.getDimensionStyle().getDelimiterLineStyle()), exportBlocks);
            }

        }


    }

	


	
	
	
	
	
	/**
	 * Writes every top-level polyline on its own layer.
	 */
	public void writePolyLines() {
		
		int i = 0;

		int l = mPolyLinelist.size();

	
		

		for (i = 0; i < l; i++) {
		
		final PolyLineEnt polyent = (PolyLineEnt) mPolyLinelist.get(i);
			
			
		writePolyLine(polyent,true);
		
			
			
		}
		
	}
	

	/**
	 * Writes a polyline as one or more LWPOLYLINE entities, one per part, then a solid HATCH when
	 * its style is filled and a pattern HATCH when it is hatched. A vertex with isClose set ends a
	 * closed part, and any vertices after the last such vertex form one final open part.
	 */
	public void writePolyLine(PolyLineEnt polyent,boolean includelayer) {
		

		// Raw list; its elements are cast to Vertex one by one below.
		final ArrayList vertexlist = polyent.getVertexlist();

		
		// A polyline with fewer than two vertices writes nothing and takes no handle.
		if (vertexlist.size()>1){
			
			

			boolean startvertexfound = false;
			
			int startvertex = 0;
			int endvertex = 0;
			int curvertex = 0;
			// Counts the parts: one per closed vertex, plus one when the last vertex is open. For
			// example, flags open, open, closed, open, open give 2 parts: vertices 0-2 closed and
			// 3-4 open.
			int polylinecount=0;
			
			// Every closed vertex ends a sub-polyline; an open last vertex ends one more.
			for (int j=0;j<vertexlist.size();j++){
				
				
				if(((Vertex)vertexlist.get(j)).isClose()){
					
					
					polylinecount=polylinecount+1;
					
					// Only the first closed vertex sets endvertex, so the first part ends there.
					if (!startvertexfound){
						
						startvertexfound = true;
						endvertex=j;
						
						
					}
					
				}
				
				
			}

			// A trailing open run counts as one more part. When no vertex is closed it ends at the
			// last vertex, so the whole list becomes one open part.
			if(!((Vertex)vertexlist.get(vertexlist.size()-1)).isClose()){
				
				
				polylinecount=polylinecount+1;
				
				if (!startvertexfound){
					
					startvertexfound = true;
					endvertex=vertexlist.size()-1;
					
					
				}
				
			}
				
			
			// The parts' handles are consecutive from firsthex, since nothing else takes a handle
			// inside this loop; each HATCH boundary path names firsthex + k as its source.
			int firsthex = 0;
				
				// Each pass writes one part and then finds where the next part ends.
				for (int k=0;k<polylinecount;k++){
					
					pWriter.println("  0");
					pWriter.println("LWPOLYLINE");
					pWriter.println("  5");

					HexIndex++;
					pWriter.println(Integer.toHexString(HexIndex));
					if (k==0){
					
						firsthex = HexIndex;
					
					}
					
					pWriter.println("330");
					pWriter.println("1F");
					pWriter.println("100");
					pWriter.println("AcDbEntity");
					pWriter.println("  8");
					
					// The polyline's own layer when includelayer is true, layer '0' otherwise.
					if (includelayer){
					
						pWriter.println(polyent.getLayer().getLayerName());
						
					}else{
						
						pWriter.println("0");
						
					}
					pWriter.println("  6");



					// Linetype name by index, as for lines.
					pWriter.println(mDrawing.LineStylePatternList.get(polyent.getStyle().getLinetypeind()).getLineStyleName());


					pWriter.println(" 48");
					pWriter.println(Double.toString(polyent.getStyle().getFactor()));

					pWriter.println(" 62");
					// Colour index 1, with the exact colour given under 420.
					pWriter.println("   1");

					pWriter.println("420");
					pWriter.println(Integer.toString(getColorRGB(polyent.getStyle().getColor())));

					pWriter.println("100");
					pWriter.println("AcDbPolyline");

					pWriter.println(" 90");
					// Vertex count of this part; for vertices 3 to 4 it is 2.
					pWriter.println(Integer.toString(endvertex - startvertex + 1));

					pWriter.println(" 70");
					  // Closed flag taken from the part's last vertex: 1 for a part ending on a
					  // closed vertex, 0 for the trailing open part.
					  if(((Vertex)vertexlist.get(endvertex)).isClose()){
					  pWriter.println("    1");
					  }else{
						  pWriter.println("    0");
					  }

					pWriter.println(" 43");
					pWriter.println("0.0");
					
					for(int m=startvertex;m<=endvertex;m++){

						Vertex vertex = (Vertex) vertexlist.get(m);
						pWriter.println(" 10");
						pWriter.println(vertex.getmPnt().x);
						pWriter.println(" 20");
						pWriter.println(vertex.getmPnt().y);

						pWriter.println(" 42");
						// Each vertex's bulge is written as stored.
						pWriter.println(vertex.getmBulge());
						
					}
					
					// Moves on to the next part, which starts after the previous end and ends at
					// the next closed vertex, or at the last vertex when the list ends open.
					curvertex = endvertex + 1;
					startvertex = curvertex;
					
					startvertexfound=false;
					
					
					for (int j=curvertex;j<vertexlist.size();j++){
						
						
						if(((Vertex)vertexlist.get(j)).isClose() && !startvertexfound){
							
							endvertex=j;
							startvertexfound=true;

							
						}
						
						
					}
					
					if(!((Vertex)vertexlist.get(vertexlist.size()-1)).isClose() && !startvertexfound){
						
						
						endvertex=vertexlist.size()-1;
						startvertexfound=true;

						
					}

					
					
				}
		
			
			
			
		
		
			

			
			
			
			
			
			// Solid fill: endvertex is reset to the first closed vertex, so the boundary loop
			// below walks the same parts as the LWPOLYLINE loop.
			if (polyent.getStyle().isFilled()){
				startvertexfound = false;
				
			
		
					for (int x=0;x<vertexlist.size();x++){
						
						
						if(((Vertex)vertexlist.get(x)).isClose() && !startvertexfound){
							
							endvertex=x;
							startvertexfound=true;

							
						}
						
						
					}
					
					

			pWriter.println("  0");
			pWriter.println("HATCH");
			pWriter.println("  5");
			

			HexIndex++;
			// The HATCH takes its handle after all the parts.
			pWriter.println(Integer.toHexString(HexIndex));
			
			pWriter.println("330");
			pWriter.println("1F");
			pWriter.println("100");
			pWriter.println("AcDbEntity");
			pWriter.println("  8");

			
			if (includelayer){
			
				pWriter.println(polyent.getLayer().getLayerName());
				
			}else{
				
				pWriter.println("0");
				
			}
			
			pWriter.println(" 62");
			pWriter.println("   256");

			pWriter.println("420");
			// Fill colour, masked to RGB. The transparency below adds 33554432 to getAlpha: alpha
			// 128 writes 33554560.
			pWriter.println(Integer.toString(getColorRGB(polyent.getStyle().getFillColor())));

			pWriter.println("440");
			pWriter.println(Integer.toString(polyent.getStyle().getAlpha()+33554432));


			pWriter.println("100");
			pWriter.println("AcDbHatch");

			pWriter.println(" 10");
			pWriter.println("0.0");
			pWriter.println(" 20");
			pWriter.println("0.0");
			pWriter.println(" 30");
			pWriter.println("0.0");

			pWriter.println("210");
			pWriter.println("0.0");
			pWriter.println("220");
			pWriter.println("0.0");
			pWriter.println("230");
			pWriter.println("1.0");

			
			pWriter.println("  2");
			// Pattern name SOLID, with solid-fill flag 1 and associativity 1.
			pWriter.println("SOLID");

		
			pWriter.println(" 70");
			pWriter.println("     1");

				

			pWriter.println(" 71");
			pWriter.println("     1");

			pWriter.println(" 91");
			// One boundary path per part.
			pWriter.println(Integer.toString(polylinecount));
			startvertex = 0;
			for (int k=0;k<polylinecount;k++){
				
			
			pWriter.println(" 92");
			// Path type 2, with bulges (72 = 1) and closed (73 = 1), followed by the same vertices
			// as that part's LWPOLYLINE.
			pWriter.println("        2");

			pWriter.println(" 72");
			pWriter.println("        1");

			pWriter.println(" 73");
			pWriter.println("        1");
			
			pWriter.println(" 93");
			pWriter.println(Integer.toString(endvertex - startvertex + 1));
			
			for(int m=startvertex;m<=endvertex;m++){

				Vertex vertex = (Vertex) vertexlist.get(m);
				pWriter.println(" 10");
				pWriter.println(vertex.getmPnt().x);
				pWriter.println(" 20");
				pWriter.println(vertex.getmPnt().y);

				pWriter.println(" 42");
				pWriter.println(vertex.getmBulge());
				
			}
			
			// Same advance as in the LWPOLYLINE loop.
			curvertex = endvertex + 1;
			startvertex = curvertex;
			
			startvertexfound=false;
			
			
			for (int j=curvertex;j<vertexlist.size();j++){
				
				
				if(((Vertex)vertexlist.get(j)).isClose() && !startvertexfound){
					
					endvertex=j;
					startvertexfound=true;

					
				}
				
				
			}
			


			if(!((Vertex)vertexlist.get(vertexlist.size()-1)).isClose() && !startvertexfound){
				endvertex=vertexlist.size()-1;
				startvertexfound=true;
			}

			pWriter.println("97");
			pWriter.println("    1");

			pWriter.println("330");
			
			
			// Source object of path k: the handle of the k-th LWPOLYLINE written above.
			String path=Integer.toHexString(firsthex+k);
			pWriter.println(path);

			
			}
			
			
			
			pWriter.println("75");
			pWriter.println("   0");

			pWriter.println("76");
			// Hatch style 0, pattern type 1 and one seed point at (0,0) end the hatch.
			pWriter.println("   1");


			pWriter.println("98");
			pWriter.println("   1");

			

			pWriter.println("10");
			pWriter.println("0.0");

			pWriter.println("20");
			pWriter.println("0.0");
			
	
		
			

		}
			
			

			
			// Pattern hatch, written in addition to any solid fill, with its own handle and the
			// same boundary paths.
			if (polyent.getStyle().isHatched()){
				startvertexfound = false;
				
				
				for (int x=0;x<vertexlist.size();x++){
					
					
					if(((Vertex)vertexlist.get(x)).isClose() && !startvertexfound){
						
						endvertex=x;
						startvertexfound=true;

						
					}
					
					
				}
				


		pWriter.println("  0");
		pWriter.println("HATCH");
		pWriter.println("  5");
		

		HexIndex++;
		pWriter.println(Integer.toHexString(HexIndex));
		
		pWriter.println("330");
		pWriter.println("1F");
		pWriter.println("100");
		pWriter.println("AcDbEntity");
		pWriter.println("  8");

		if (includelayer){
		
			pWriter.println(polyent.getLayer().getLayerName());
			
		}else{
			
			pWriter.println("0");
			
		}
		
		pWriter.println(" 62");
		pWriter.println("   256");

		pWriter.println("420");
		pWriter.println(Integer.toString(getColorRGB(polyent.getStyle().getFillColor())));

		pWriter.println("440");
		pWriter.println(Integer.toString(polyent.getStyle().getAlpha()+33554432));

		pWriter.println("100");
		pWriter.println("AcDbHatch");

		pWriter.println(" 10");
		pWriter.println("0.0");
		pWriter.println(" 20");
		pWriter.println("0.0");
		pWriter.println(" 30");
		pWriter.println("0.0");

		pWriter.println("210");
		pWriter.println("0.0");
		pWriter.println("220");
		pWriter.println("0.0");
		pWriter.println("230");
		pWriter.println("1.0");

		pWriter.println("  2");
		// Pattern name from getHatchtype; the same name selects the pattern definition below.
		pWriter.println(polyent.getStyle().getHatchtype());

		pWriter.println(" 70");
		// Solid-fill flag 0, since this hatch draws lines.
		pWriter.println("     0");

		pWriter.println(" 71");
		pWriter.println("     1");

		pWriter.println(" 91");
		// Same part count as the LWPOLYLINE entities.
		pWriter.println(Integer.toString(polylinecount));
		
		startvertex = 0;
		for (int k=0;k<polylinecount;k++){

		pWriter.println(" 92");
		// Path type 7 here, where the solid fill uses 2.
		pWriter.println("        7");

		pWriter.println(" 72");
		pWriter.println("        1");

		pWriter.println(" 73");
		pWriter.println("        1");
		
		pWriter.println(" 93");
		pWriter.println(Integer.toString(endvertex - startvertex + 1));
		
		for(int m=startvertex;m<=endvertex;m++){

			Vertex vertex = (Vertex) vertexlist.get(m);
			pWriter.println(" 10");
			pWriter.println(vertex.getmPnt().x);
			pWriter.println(" 20");
			pWriter.println(vertex.getmPnt().y);

			pWriter.println(" 42");
			pWriter.println(vertex.getmBulge());
			
		}
		
		curvertex = endvertex + 1;
		startvertex = curvertex;
		
		// endvertexfound plays the same role here that startvertexfound plays in the solid fill.
		boolean endvertexfound=false;
		
		
		for (int j=curvertex;j<vertexlist.size();j++){
			
			
			if(((Vertex)vertexlist.get(j)).isClose() && !endvertexfound){
				
				endvertex=j;
				endvertexfound=true;

				
			}
			
			
		}
		if(!((Vertex)vertexlist.get(vertexlist.size()-1)).isClose() && !endvertexfound){
			endvertex=vertexlist.size()-1;
			endvertexfound=true;
		}

		pWriter.println(" 97");
		pWriter.println("    1");

		pWriter.println("330");
		
		
		// Path k's source is the k-th LWPOLYLINE, as for the solid fill.
		String path=Integer.toHexString(firsthex+k);
		pWriter.println(path);

		
		}
		

		
		pWriter.println(" 75");
		pWriter.println("   0");

		pWriter.println(" 76");
		pWriter.println("   1");


			


			pWriter.println(" 52");
			// Pattern angle and scale from the polyline style, followed by double flag 0.
			pWriter.println(polyent.getStyle().getHatchAngle());

			pWriter.println(" 41");
			pWriter.println(polyent.getStyle().getHatchScale());
			pWriter.println(" 77");
			pWriter.println("   0");

			// The pattern lines for this hatch type come from the style's GetHatchPattern, which
			// is given the drawing.
			HatchStylePattern hatchstylepattern = polyent.getStyle().GetHatchPattern(mDrawing, polyent.getStyle().getHatchtype());

			pWriter.println(" 78");
			// Number of pattern lines; each line below gives its angle, base point, offset and
			// dashes.
			pWriter.println(hatchstylepattern.getHatchStylePatternLine().size());

			for (int k=0;k<hatchstylepattern.getHatchStylePatternLine().size();k++){

				
				HatchStylePatternLine curhatchstylepatternline = (HatchStylePatternLine) hatchstylepattern.getHatchStylePatternLine().get(k);

				pWriter.println(" 53");
				pWriter.println(curhatchstylepatternline.getAngle());

				pWriter.println(" 43");
				pWriter.println(curhatchstylepatternline.getBasePoint().x);
				pWriter.println(" 44");
				pWriter.println(curhatchstylepatternline.getBasePoint().y);

				pWriter.println(" 45");
				pWriter.println(curhatchstylepatternline.getOffset().x);
				pWriter.println(" 46");
				pWriter.println(curhatchstylepatternline.getOffset().y);


				// A line with dash lengths writes their count, then each length; a line without
				// them writes count 0.
				if (curhatchstylepatternline.getLineLength().size()>0){

					pWriter.println(" 79");
					pWriter.println(curhatchstylepatternline.getLineLength().size());

					for (int l=0;l<curhatchstylepatternline.getLineLength().size();l++){

						pWriter.println(" 49");
						// Each dash length is cast to Double, so the list has to hold Double
						// values.
						pWriter.println(Double.toString((Double) curhatchstylepatternline.getLineLength().get(l)));	

					}

				}else{

					pWriter.println(" 79");
					pWriter.println("     0");




				}

			}
			
			

			pWriter.println(" 47");
			// Fixed pixel size under 47, followed by one seed point at (0,0).
			pWriter.println("0.002251932424161");

			pWriter.println(" 98");
			pWriter.println("     1");

			pWriter.println(" 10");
			pWriter.println("0.0");

			pWriter.println(" 20");
			pWriter.println("0.0");
			
	
	

		}
		
			
		}
		
		

	
		
		
	}


	
	
	/**
	 * Writes every top-level text on its own layer, without the alignment point.
	 */
	public void writeTexts() {
		
		int i = 0;

		int l = mTextlist.size();

	
		

		for (i = 0; i < l; i++) {
			
			
			final TextEnt textent = (TextEnt) mTextlist.get(i);
			
			
			writeText(textent,true,false);
			
			
		
			
		}
		
	}	


	
	
	/**
	 * Writes one TEXT with the next HexIndex handle. With usestringalign true it adds horizontal
	 * justification 1 and an alignment point equal to the start point.
	 */
	public void writeText(TextEnt textent,boolean includelayer,boolean usestringalign) {
		
		
			pWriter.println("  0");
			pWriter.println("TEXT");
			pWriter.println("  5");
			HexIndex++;
			pWriter.println(Integer.toHexString(HexIndex));
			pWriter.println("330");
			pWriter.println("1F");
			pWriter.println("100");
			pWriter.println("AcDbEntity");
			pWriter.println("  8");
			
			if (includelayer){
			
				pWriter.println(textent.getLayer().getLayerName());
				
			}else{
				
				pWriter.println('0');
				
			}

			
			
			pWriter.println(" 62");
			// Colour index 1, with the exact text colour, masked to RGB, under 420.
			pWriter.println("   1");

			pWriter.println("420");
			pWriter.println(Integer.toString(getColorRGB(textent.getStyle().getColor())));

			

			pWriter.println("100");
			pWriter.println("AcDbText");
			



			
			pWriter.println(" 10");
			pWriter.println(textent.getStartpnt().x);
			pWriter.println(" 20");
			pWriter.println(textent.getStartpnt().y);

			pWriter.println(" 30");
			pWriter.println("0.0");

		
			pWriter.println(" 50");
			// Angle written as stored; writeDimensionBlock sets it in degrees before calling.
			pWriter.println(textent.getAngle());
			
			

			pWriter.println(" 40");
			pWriter.println(textent.getHeight());

		
			pWriter.println(" 41");
			// Width factor from getAspect.
			pWriter.println(textent.getAspect());


			
			pWriter.println("  1");
			pWriter.println(textent.getmText());
			
			if (usestringalign){
				
				pWriter.println(" 72");
				pWriter.println("   1");
				
				pWriter.println(" 11");
				pWriter.println(textent.getStartpnt().x);
				pWriter.println(" 21");
				pWriter.println(textent.getStartpnt().y);

				pWriter.println(" 31");
				pWriter.println("0.0");

	
				
			}
			

			// TEXT ends with a second AcDbText subclass marker.
			pWriter.println("100");
			pWriter.println("AcDbText");
			

	}

	
	
	
	/**
	 * Writes every top-level line on its own layer.
	 */
	public void writeLines() {
		
		int i = 0;

		int l = mLinelist.size();

	
		

		for (i = 0; i < l; i++) {
			
			
			final LineEnt lineent = (LineEnt) mLinelist.get(i);
			
			
			writeLine(lineent,true);
			


			
			
		
			
		}
		
	}	
	
	
	
/**
 * Writes one LINE with the next HexIndex handle, on its layer or on '0'. It includes the linetype
 * name, linetype scale, ByLayer colour index 256 with the exact colour under 420, and z fixed at
 * 0.
 */
public void writeLine(LineEnt lineent,boolean includelayer) {
		
		
			pWriter.println("  0");
			pWriter.println("LINE");
			pWriter.println("  5");
			HexIndex++;
			pWriter.println(Integer.toHexString(HexIndex));
			pWriter.println("330");
			pWriter.println("1F");
			pWriter.println("100");
			pWriter.println("AcDbEntity");
			pWriter.println("  8");
			
			if (includelayer){
			
				pWriter.println(lineent.getLayer().getLayerName());
				
			}else{
				
				pWriter.println('0');
				
			}


			pWriter.println("  6");
			// getLinetypeind() must be a valid index into the drawing's pattern list.
			pWriter.println(mDrawing.LineStylePatternList.get(lineent.getStyle().getLinetypeind()).getLineStyleName());


			pWriter.println(" 48");
			pWriter.println(Double.toString(lineent.getStyle().getFactor()));



			

			pWriter.println(" 62");
			pWriter.println("   256");

			pWriter.println("420");
			// Reads the style's getColorRGB, masked to RGB.
			pWriter.println(Integer.toString(getColorRGB(lineent.getStyle().getColorRGB())));

			

			pWriter.println("100");
			pWriter.println("AcDbLine");
			



			
			pWriter.println(" 10");
			pWriter.println(lineent.getStartpnt().x);
			pWriter.println(" 20");
			pWriter.println(lineent.getStartpnt().y);

			pWriter.println(" 30");
			pWriter.println("0.0");

			pWriter.println(" 11");
			pWriter.println(lineent.getEndpnt().x);
			pWriter.println(" 21");
			pWriter.println(lineent.getEndpnt().y);

			pWriter.println(" 31");
			pWriter.println("0.0");
			
	}




		/**
		 * Writes every top-level arc or circle on its own layer.
		 */
		public void writeArcCircles() {
				
				int i = 0;

				int l = mArclist.size();

			
				

				for (i = 0; i < l; i++) {
					
					
					final ArcEnt arcent = (ArcEnt) mArclist.get(i);
					
					
					writeArcCircle(arcent,true);
					
					
				
					
				}
				
			}	
			
			
			
	/**
	 * Writes a CIRCLE when the span between the start and end angles is over 359 degrees, and an
	 * ARC otherwise; either way it uses one HexIndex handle.
	 */
	public void writeArcCircle(ArcEnt arcent,boolean includelayer) {
			
			
		

					// 0 to 360 and 0 to 359.5 become circles, while 10 to 350 stays an arc. The
					// test uses the absolute difference, so 360 to 0 is also a circle.
					if (Math.abs(arcent.getEndang() - arcent.getStartang()) > 359) {

						
						
						pWriter.println("  0");
						pWriter.println("CIRCLE");
						pWriter.println("  5");
						HexIndex++;
						pWriter.println(Integer.toHexString(HexIndex));
						pWriter.println("330");
						pWriter.println("1F");
						pWriter.println("100");
						pWriter.println("AcDbEntity");
						pWriter.println("  8");




						if (includelayer){
						
							pWriter.println(arcent.getLayer().getLayerName());
							
						}else{
							
							pWriter.println('0');
							
						}


						pWriter.println("  6");
						pWriter.println(mDrawing.LineStylePatternList.get(arcent.getStyle().getLinetypeind()).getLineStyleName());


						pWriter.println(" 48");
						pWriter.println(Double.toString(arcent.getStyle().getFactor()));



						

						pWriter.println(" 62");
						pWriter.println("   1");

						pWriter.println("420");
						pWriter.println(Integer.toString(getColorRGB(arcent.getStyle().getColor())));

						

						pWriter.println("100");
						pWriter.println("AcDbCircle");
						



						
						pWriter.println(" 10");
						pWriter.println(arcent.getCenter().x);
						pWriter.println(" 20");
						pWriter.println(arcent.getCenter().y);

						pWriter.println(" 30");
						pWriter.println("0.0");

						
						pWriter.println(" 40");
						// A circle keeps only its centre and radius; the angles are dropped.
						pWriter.println(arcent.getRadius());

					}else{

						
						
						
						
						pWriter.println("  0");
						pWriter.println("ARC");
						pWriter.println("  5");
						HexIndex++;
						pWriter.println(Integer.toHexString(HexIndex));
						pWriter.println("330");
						pWriter.println("1F");
						pWriter.println("100");
						pWriter.println("AcDbEntity");
						pWriter.println("  8");

						
						
						if (includelayer){
						
							pWriter.println(arcent.getLayer().getLayerName());
							
						}else{
							
							pWriter.println('0');
							
						}
						
						
						pWriter.println("  6");
						pWriter.println(mDrawing.LineStylePatternList.get(arcent.getStyle().getLinetypeind()).getLineStyleName());


						pWriter.println(" 48");
						pWriter.println(Double.toString(arcent.getStyle().getFactor()));



					
						pWriter.println("100");
						pWriter.println("AcDbCircle");
						

						
						pWriter.println(" 62");
						pWriter.println("   1");

						pWriter.println("420");
						pWriter.println(Integer.toString(getColorRGB(arcent.getStyle().getColor())));

						
						pWriter.println(" 10");
						pWriter.println(arcent.getCenter().x);
						pWriter.println(" 20");
						pWriter.println(arcent.getCenter().y);

						pWriter.println(" 30");
						pWriter.println("0.0");

						
						pWriter.println(" 40");
						pWriter.println(arcent.getRadius());

						

						pWriter.println("100");
						pWriter.println("AcDbArc");
						



						
						pWriter.println(" 50");
						// Start and end angles are written in degrees as stored.
						pWriter.println(arcent.getStartang());
						pWriter.println(" 51");
						pWriter.println(arcent.getEndang());

					}
			
			}	
						
		
		
/**
 * Writes every top-level ellipse on its own layer.
 */
public void writeEllipses() {
	
	int i = 0;

	int l = mEllipselist.size();

	for (i = 0; i < l; i++) {
		
		
		final EllipseEnt ellipseent = (EllipseEnt) mEllipselist.get(i);
		
		
		writeEllipse(ellipseent,true);
		
		
	
		
	}
	
}		
			
			
		


    /**
     * Writes one ELLIPSE with the next HexIndex handle: the centre, the major axis point from
     * MajorAxisPnt, the ratio, and the start and end parameters converted from degrees to radians.
     */
    public void writeEllipse(EllipseEnt ent, boolean useLayer) {
        //region 'write ellipse
        pWriter.println("  0");
        pWriter.println("ELLIPSE");
        pWriter.println("  5");
        HexIndex++;
        pWriter.println(java.lang.Integer.toHexString(HexIndex));
        pWriter.println("330");
        pWriter.println("1F");
        pWriter.println("100");
        pWriter.println("AcDbEntity");
        pWriter.println("  8");
        if (useLayer) {
            pWriter.println(ent.getLayer().getLayerName());
        }
        else {
            pWriter.println('0');
        }
        pWriter.println("  6");
        pWriter.println(mDrawing.LineStylePatternList.get(ent.getStyle().getLinetypeind()).getLineStyleName());
        pWriter.println(" 48");
        pWriter.println(Double.toString(ent.getStyle().getFactor()));
        pWriter.println("100");
        pWriter.println("AcDbEllipse");
        pWriter.println(" 62");
        pWriter.println("   1");
        pWriter.println("420");
        pWriter.println(Integer.toString(getColorRGB(ent.getStyle().getColor())));
        pWriter.println(" 10");
        pWriter.println(ent.getCenter().x);
        pWriter.println(" 20");
        pWriter.println(ent.getCenter().y);
        pWriter.println(" 30");
        pWriter.println("0.0");
        pWriter.println(" 11");
        pWriter.println(ent.MajorAxisPnt().x);
        pWriter.println(" 21");
        pWriter.println(ent.MajorAxisPnt().y);
        pWriter.println(" 31");
        pWriter.println("0.0");
        pWriter.println(" 40");
        pWriter.println(ent.getRatio());
        pWriter.println(" 41");
        // getStartangDXF and getEndangDXF are treated as degrees: 180 prints 3.141592653589793.
        pWriter.println(Math.toRadians(ent.getStartangDXF()));
        pWriter.println(" 42");
        pWriter.println(Math.toRadians(ent.getEndangDXF()));
        //endregion
    }

    //raster image
    public void writeImages() {
        // mImageEnt must be non-null. A drawing without a bitmap writes no IMAGE and adds nothing
        // to imageUtilList.
        if (mImageEnt.getBitmap() != null) {
            writeImage(mImageEnt, mFileName);
        }
    }

    /**
     * Writes one IMAGE entity when ent has a bitmap and records its handles in imageUtilList.
     * writeDictionary uses those handles to write the IMAGEDEF and reactor and to save the JPEG,
     * so it must run after every writeImage.
     */
    public void writeImage(ImageEnt ent, String mDrawingName) {
        if (ent.getBitmap() != null) {
            int width = ent.getBitmap().getWidth();
            int height = ent.getBitmap().getHeight();
            //region 'write image
            pWriter.println("  0");
            pWriter.println("IMAGE");
            pWriter.println("  5");
            // Three consecutive handles: IMAGE n, IMAGEDEF n + 1 under 340, and IMAGEDEF_REACTOR n
            // + 2 under 360.
            imageHexInd = ++HexIndex;
            pWriter.println(java.lang.Integer.toHexString(imageHexInd));
            pWriter.println("330");
            pWriter.println("1F");
            pWriter.println("100");
            pWriter.println("AcDbEntity");
            pWriter.println("  8");
            pWriter.println("0");
            // Code 92 and the two 310 lines are fixed and are written the same for every image,
            // whatever its size or place.
            pWriter.println(" 92");
            pWriter.println("      140");
            pWriter.println("310");
            //the rest below is fixed###############################################################################
            pWriter.println("8C00000001000000840000000600000005000000000000000000000000000000000000000000000000000000F7232B0F0103E1BFDC136021E1BF52400000000000000000DC6E0CD5D0DD5840E78688793EED5240000000000000000024C52AD7D6FF58404A853914ACAEE63F00000000000000000000000000000000000000");
            pWriter.println("310");
            pWriter.println("00000000000000000000000000");
            //the rest above is fixed###############################################################################
            pWriter.println("100");
            pWriter.println("AcDbRasterImage");
            pWriter.println(" 90");
            pWriter.println("0");
            //vertex 1
            pWriter.println(" 10");
            // The insertion point is border vertex 0. The border needs at least four vertices,
            // since vertices 1 and 3 are read for the size.
            pWriter.println(((Vertex) ent.getBorder().getVertexlist().get(0)).getmPnt().x);
            pWriter.println(" 20");
            pWriter.println(((Vertex) ent.getBorder().getVertexlist().get(0)).getmPnt().y);
            //Image size in units
            float dxWidth = ((Vertex) ent.getBorder().getVertexlist().get(1)).getmPnt().x - ((Vertex) ent.getBorder().getVertexlist().get(0)).getmPnt().x;
            // The width is vertex 1 minus vertex 0 in x, and the height is vertex 3 minus vertex 0
            // in y.
            float dyHeight = ((Vertex) ent.getBorder().getVertexlist().get(3)).getmPnt().y - ((Vertex) ent.getBorder().getVertexlist().get(0)).getmPnt().y;
            //u-vector
            pWriter.println(" 30");
            pWriter.println("0.0");
            pWriter.println(" 11");
            // The u vector is the size of one pixel in drawing units: 200 units over 400 pixels
            // gives 0.5.
            pWriter.println(dxWidth / width);
            pWriter.println(" 21");
            pWriter.println("0.0");
            pWriter.println(" 31");
            pWriter.println("0.0");
            //v-vector
            pWriter.println(" 12");
            pWriter.println("0.0");
            pWriter.println(" 22");
            // The v vector works the same way: height divided by the number of pixel rows.
            pWriter.println(dyHeight / height);
            pWriter.println(" 32");
            pWriter.println("0.0");
            //image size in pixels
            pWriter.println(" 13");
            // Pixel size of the bitmap.
            pWriter.println(width);
            pWriter.println(" 23");
            pWriter.println(height);
            //id to imagedef
            pWriter.println("340");
            imageDefHexInd = ++HexIndex;
            pWriter.println(java.lang.Integer.toHexString(imageDefHexInd));
            //fixed values###################################################################################
            pWriter.println(" 70");
            pWriter.println("   7");
            pWriter.println(" 280");
            pWriter.println("   0");
            pWriter.println(" 281");
            pWriter.println("   50");
            pWriter.println(" 282");
            pWriter.println("   50");
            pWriter.println(" 283");
            pWriter.println("   50");
            //fixed values###################################################################################
            //id to imagedefreactor
            pWriter.println("360");
            imageDefReactorHexInd = ++HexIndex;
            pWriter.println(java.lang.Integer.toHexString(imageDefReactorHexInd));
            pWriter.println(" 71");
            pWriter.println("   1");
            pWriter.println(" 91");
            // Clip type 1 with two vertices.
            pWriter.println("   2");
            //clipping boundaries
            pWriter.println(" 14");
            pWriter.println("-0.5");
            pWriter.println(" 24");
            pWriter.println("-0.5");
            pWriter.println(" 14");
            // Clip corners sit half a pixel outside the pixel grid: for 400 by 300 pixels they are
            // (-0.5,-0.5) and (399.5,299.5).
            pWriter.println(width - 0.5);
            pWriter.println(" 24");
            pWriter.println(height - 0.5);
            //endregion

            ImageUtil util = new ImageUtil(imageHexInd, imageDefHexInd, imageDefReactorHexInd, ent.getBitmapString());
            util.mWidth = ent.getBitmap().getWidth();
            util.mHeight = ent.getBitmap().getHeight();
            // Name used later for the JPEG path: mFileName for the top-level image, or the
            // symbol's Name for images inside symbols.
            util.mDrawingName = mDrawingName;
            imageUtilList.add(util);
        }
    }

    /**
     * create OBJECTS section
     */

    public void writeDictionary()
    {
        // Starts by closing the ENTITIES section that writeBlocks opened, so all the entity
        // writers have to run before this.
        pWriter.println("  0");
        pWriter.println("ENDSEC");

        pWriter.println("  0");
        pWriter.println("SECTION");
        pWriter.println("  2");
        // Root dictionary C lists the fixed named dictionaries by handle; each of them follows
        // below with C as its owner.
        pWriter.println("OBJECTS");
        pWriter.println("  0");
        pWriter.println("DICTIONARY");
        pWriter.println("  5");
        pWriter.println("C");
        pWriter.println("330");
        pWriter.println("0");
        pWriter.println("100");
        pWriter.println("AcDbDictionary");
        pWriter.println("281");
        pWriter.println("     1");

        pWriter.println("  3");
        pWriter.println("ACAD_GROUP");
        pWriter.println("350");
        pWriter.println("D");
        pWriter.println("  3");
        pWriter.println("ACAD_LAYOUT");
        pWriter.println("350");
        pWriter.println("1A");
        pWriter.println("  3");
        pWriter.println("ACAD_MLINESTYLE");
        pWriter.println("350");
        pWriter.println("17");
        pWriter.println("  3");
        pWriter.println("ACAD_PLOTSETTINGS");
        pWriter.println("350");
        pWriter.println("19");
        pWriter.println("  3");
        pWriter.println("ACAD_PLOTSTYLENAME");
        pWriter.println("350");
        pWriter.println("E");
        pWriter.println("  3");
        pWriter.println("AcDbVariableDictionary");
        pWriter.println("350");
        pWriter.println("2B");


        // Image entries are written only when writeImage recorded at least one image.
        if(!imageUtilList.isEmpty())
        {
            int ImageSize = imageUtilList.size();
            // One ACAD_IMAGE_DICT entry per recorded image, each pointing at that image's own
            // dictionary.
            for(int im = 0 ; im < ImageSize; im++)
            {
                pWriter.println("  3");
                pWriter.println("ACAD_IMAGE_DICT");
                pWriter.println("350");
                // The dictionary handle is taken here, after every entity handle, and is stored in
                // the ImageUtil for use further down.
                imageDictHexInd = ++HexIndex;
                pWriter.println(Integer.toHexString(imageDictHexInd));
                imageUtilList.get(im).mImageDicHexInd = imageDictHexInd;
            }

        }

        // Group dictionary D: empty, owned by C.
        pWriter.println("  0");
        pWriter.println("DICTIONARY");
        pWriter.println("  5");
        pWriter.println("D");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("100");
        pWriter.println("AcDbDictionary");
        pWriter.println("281");
        pWriter.println("     1");

        pWriter.println("  0");
        pWriter.println("DICTIONARY");
        pWriter.println("  5");
        // Layout dictionary 1A maps Layout1, Layout2 and Model to layouts 1E, 26 and 22, the
        // handles that the block records in writeBlocks point at.
        pWriter.println("1A");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("100");
        pWriter.println("AcDbDictionary");
        pWriter.println("281");
        pWriter.println("     1");
        pWriter.println("  3");
        pWriter.println("Layout1");
        pWriter.println("350");
        pWriter.println("1E");
        pWriter.println("  3");
        pWriter.println("Layout2");
        pWriter.println("350");
        pWriter.println("26");
        pWriter.println("  3");
        pWriter.println("Model");
        pWriter.println("350");
        pWriter.println("22");


        pWriter.println("  0");
        pWriter.println("DICTIONARY");
        pWriter.println("  5");
        // Multiline style dictionary 17, with its Standard entry at 18.
        pWriter.println("17");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("100");
        pWriter.println("AcDbDictionary");
        pWriter.println("281");
        pWriter.println("     1");
        pWriter.println("  3");
        pWriter.println("Standard");
        pWriter.println("350");
        pWriter.println("18");
        pWriter.println("  0");
        pWriter.println("DICTIONARY");
        pWriter.println("  5");
        // Empty plot settings dictionary 19.
        pWriter.println("19");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("100");
        pWriter.println("AcDbDictionary");
        pWriter.println("281");
        pWriter.println("     1");

        pWriter.println("  0");
        // Plot style name dictionary E; its Normal entry and its default both point at placeholder
        // F.
        pWriter.println("ACDBDICTIONARYWDFLT");
        pWriter.println("  5");
        pWriter.println("E");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("100");
        pWriter.println("AcDbDictionary");
        pWriter.println("281");
        pWriter.println("     1");
        pWriter.println("  3");
        pWriter.println("Normal");
        pWriter.println("350");
        pWriter.println("F");
        pWriter.println("100");
        pWriter.println("AcDbDictionaryWithDefault");
        pWriter.println("340");
        pWriter.println("F");
        pWriter.println("  0");
        pWriter.println("DICTIONARY");
        pWriter.println("  5");
        // Variable dictionary 2B, with DIMASSOC at 2D and HIDETEXT at 2C.
        pWriter.println("2B");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("C");
        pWriter.println("100");
        pWriter.println("AcDbDictionary");
        pWriter.println("281");
        pWriter.println("     1");
        pWriter.println("  3");
        pWriter.println("DIMASSOC");
        pWriter.println("350");
        pWriter.println("2D");
        pWriter.println("  3");
        pWriter.println("HIDETEXT");
        pWriter.println("350");
        pWriter.println("2C");


        pWriter.println("  0");
        // Layout1, handle 1E, linked to paper space record 1B through its last 330.
        pWriter.println("LAYOUT");
        pWriter.println("  5");
        pWriter.println("1E");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("1A");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("1A");
        pWriter.println("100");
        pWriter.println("AcDbPlotSettings");
        pWriter.println("  1");
        pWriter.println("");
        pWriter.println("  2");
        // All three layouts use the same plot configuration name.
        pWriter.println("plotting.pc3");
        pWriter.println("  4");
        pWriter.println("");
        pWriter.println("  6");
        pWriter.println("");
        pWriter.println(" 40");
        pWriter.println("0.0");
        pWriter.println(" 41");
        pWriter.println("0.0");
        pWriter.println(" 42");
        pWriter.println("0.0");
        pWriter.println(" 43");
        pWriter.println("0.0");
        pWriter.println(" 44");
        pWriter.println("0.0");
        pWriter.println(" 45");
        pWriter.println("0.0");
        pWriter.println(" 46");
        pWriter.println("0.0");
        pWriter.println(" 47");
        pWriter.println("0.0");
        pWriter.println(" 48");
        pWriter.println("0.0");
        pWriter.println(" 49");
        pWriter.println("0.0");
        pWriter.println("140");
        pWriter.println("0.0");
        pWriter.println("141");
        pWriter.println("0.0");
        pWriter.println("142");
        pWriter.println("1.0");
        pWriter.println("143");
        pWriter.println("1.0");
        pWriter.println(" 70");
        pWriter.println("   688");
        pWriter.println(" 72");
        pWriter.println("     0");
        pWriter.println(" 73");
        pWriter.println("     0");
        pWriter.println(" 74");
        pWriter.println("     5");
        pWriter.println("  7");
        pWriter.println("");
        pWriter.println(" 75");
        pWriter.println("    16");
        pWriter.println("147");
        pWriter.println("1.0");
        pWriter.println("148");
        pWriter.println("0.0");
        pWriter.println("149");
        pWriter.println("0.0");
        pWriter.println("100");
        pWriter.println("AcDbLayout");
        pWriter.println("  1");
        pWriter.println("Layout1");
        pWriter.println(" 70");
        pWriter.println("     1");
        pWriter.println(" 71");
        pWriter.println("     1");
        pWriter.println(" 10");
        pWriter.println("0.0");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println(" 11");
        // Layout1 has limits of 420 by 297; Layout2 and Model use 12 by 9.
        pWriter.println("420.0");
        pWriter.println(" 21");
        pWriter.println("297.0");
        pWriter.println(" 12");
        pWriter.println("0.0");
        pWriter.println(" 22");
        pWriter.println("0.0");
        pWriter.println(" 32");
        pWriter.println("0.0");
        pWriter.println(" 14");
        pWriter.println("1.000000000000000E+20");
        pWriter.println(" 24");
        pWriter.println("1.000000000000000E+20");
        pWriter.println(" 34");
        pWriter.println("1.000000000000000E+20");
        pWriter.println(" 15");
        pWriter.println("-1.000000000000000E+20");
        pWriter.println(" 25");
        pWriter.println("-1.000000000000000E+20");
        pWriter.println(" 35");
        pWriter.println("-1.000000000000000E+20");
        pWriter.println("146");
        pWriter.println("0.0");
        pWriter.println(" 13");
        pWriter.println("0.0");
        pWriter.println(" 23");
        pWriter.println("0.0");
        pWriter.println(" 33");
        pWriter.println("0.0");
        pWriter.println(" 16");
        pWriter.println("1.0");
        pWriter.println(" 26");
        pWriter.println("0.0");
        pWriter.println(" 36");
        pWriter.println("0.0");
        pWriter.println(" 17");
        pWriter.println("0.0");
        pWriter.println(" 27");
        pWriter.println("1.0");
        pWriter.println(" 37");
        pWriter.println("0.0");
        pWriter.println(" 76");
        pWriter.println("     0");
        pWriter.println("330");
        pWriter.println("1B");


        pWriter.println("  0");
        pWriter.println("LAYOUT");
        pWriter.println("  5");
        // Layout2, handle 26, linked to record 23.
        pWriter.println("26");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("1A");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("1A");
        pWriter.println("100");
        pWriter.println("AcDbPlotSettings");
        pWriter.println("  1");
        pWriter.println("");
        pWriter.println("  2");
        pWriter.println("plotting.pc3");
        pWriter.println("  4");
        pWriter.println("");
        pWriter.println("  6");
        pWriter.println("");
        pWriter.println(" 40");
        pWriter.println("0.0");
        pWriter.println(" 41");
        pWriter.println("0.0");
        pWriter.println(" 42");
        pWriter.println("0.0");
        pWriter.println(" 43");
        pWriter.println("0.0");
        pWriter.println(" 44");
        pWriter.println("0.0");
        pWriter.println(" 45");
        pWriter.println("0.0");
        pWriter.println(" 46");
        pWriter.println("0.0");
        pWriter.println(" 47");
        pWriter.println("0.0");
        pWriter.println(" 48");
        pWriter.println("0.0");
        pWriter.println(" 49");
        pWriter.println("0.0");
        pWriter.println("140");
        pWriter.println("0.0");
        pWriter.println("141");
        pWriter.println("0.0");
        pWriter.println("142");
        pWriter.println("1.0");
        pWriter.println("143");
        pWriter.println("1.0");
        pWriter.println(" 70");
        pWriter.println("   688");
        pWriter.println(" 72");
        pWriter.println("     0");
        pWriter.println(" 73");
        pWriter.println("     0");
        pWriter.println(" 74");
        pWriter.println("     5");
        pWriter.println("  7");
        pWriter.println("");
        pWriter.println(" 75");
        pWriter.println("    16");
        pWriter.println("147");
        pWriter.println("1.0");
        pWriter.println("148");
        pWriter.println("0.0");
        pWriter.println("149");
        pWriter.println("0.0");
        pWriter.println("100");
        pWriter.println("AcDbLayout");
        pWriter.println("  1");
        pWriter.println("Layout2");
        pWriter.println(" 70");
        pWriter.println("     1");
        pWriter.println(" 71");
        pWriter.println("     2");
        pWriter.println(" 10");
        pWriter.println("0.0");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println(" 11");
        pWriter.println("12.0");
        pWriter.println(" 21");
        pWriter.println("9.0");
        pWriter.println(" 12");
        pWriter.println("0.0");
        pWriter.println(" 22");
        pWriter.println("0.0");
        pWriter.println(" 32");
        pWriter.println("0.0");
        pWriter.println(" 14");
        pWriter.println("0.0");
        pWriter.println(" 24");
        pWriter.println("0.0");
        pWriter.println(" 34");
        pWriter.println("0.0");
        pWriter.println(" 15");
        pWriter.println("0.0");
        pWriter.println(" 25");
        pWriter.println("0.0");
        pWriter.println(" 35");
        pWriter.println("0.0");
        pWriter.println("146");
        pWriter.println("0.0");
        pWriter.println(" 13");
        pWriter.println("0.0");
        pWriter.println(" 23");
        pWriter.println("0.0");
        pWriter.println(" 33");
        pWriter.println("0.0");
        pWriter.println(" 16");
        pWriter.println("1.0");
        pWriter.println(" 26");
        pWriter.println("0.0");
        pWriter.println(" 36");
        pWriter.println("0.0");
        pWriter.println(" 17");
        pWriter.println("0.0");
        pWriter.println(" 27");
        pWriter.println("1.0");
        pWriter.println(" 37");
        pWriter.println("0.0");
        pWriter.println(" 76");
        pWriter.println("     0");
        pWriter.println("330");
        pWriter.println("23");


        pWriter.println("  0");
        pWriter.println("LAYOUT");
        pWriter.println("  5");
        // Model layout 22, linked to model space record 1F.
        pWriter.println("22");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("1A");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("1A");
        pWriter.println("100");
        pWriter.println("AcDbPlotSettings");
        pWriter.println("  1");
        pWriter.println("");
        pWriter.println("  2");
        pWriter.println("plotting.pc3");
        pWriter.println("  4");
        pWriter.println("");
        pWriter.println("  6");
        pWriter.println("");
        pWriter.println(" 40");
        pWriter.println("0.0");
        pWriter.println(" 41");
        pWriter.println("0.0");
        pWriter.println(" 42");
        pWriter.println("0.0");
        pWriter.println(" 43");
        pWriter.println("0.0");
        pWriter.println(" 44");
        pWriter.println("0.0");
        pWriter.println(" 45");
        pWriter.println("0.0");
        pWriter.println(" 46");
        pWriter.println("0.0");
        pWriter.println(" 47");
        pWriter.println("0.0");
        pWriter.println(" 48");
        pWriter.println("0.0");
        pWriter.println(" 49");
        pWriter.println("0.0");
        pWriter.println("140");
        pWriter.println("0.0");
        pWriter.println("141");
        pWriter.println("0.0");
        pWriter.println("142");
        pWriter.println("1.0");
        pWriter.println("143");
        pWriter.println("1.0");
        pWriter.println(" 70");
        // Model uses flags 1712, where the two paper layouts use 688.
        pWriter.println("  1712");
        pWriter.println(" 72");
        pWriter.println("     0");
        pWriter.println(" 73");
        pWriter.println("     0");
        pWriter.println(" 74");
        pWriter.println("     0");
        pWriter.println("  7");
        pWriter.println("");
        pWriter.println(" 75");
        pWriter.println("     0");
        pWriter.println("147");
        pWriter.println("1.0");
        pWriter.println("148");
        pWriter.println("0.0");
        pWriter.println("149");
        pWriter.println("0.0");
        pWriter.println("100");
        pWriter.println("AcDbLayout");
        pWriter.println("  1");
        pWriter.println("Model");
        pWriter.println(" 70");
        pWriter.println("     1");
        pWriter.println(" 71");
        pWriter.println("     0");
        pWriter.println(" 10");
        pWriter.println("0.0");
        pWriter.println(" 20");
        pWriter.println("0.0");
        pWriter.println(" 11");
        pWriter.println("12.0");
        pWriter.println(" 21");
        pWriter.println("9.0");
        pWriter.println(" 12");
        pWriter.println("0.0");
        pWriter.println(" 22");
        pWriter.println("0.0");
        pWriter.println(" 32");
        pWriter.println("0.0");
        pWriter.println(" 14");
        pWriter.println("0.0");
        pWriter.println(" 24");
        pWriter.println("0.0");
        pWriter.println(" 34");
        pWriter.println("0.0");
        pWriter.println(" 15");
        pWriter.println("0.0");
        pWriter.println(" 25");
        pWriter.println("0.0");
        pWriter.println(" 35");
        pWriter.println("0.0");
        pWriter.println("146");
        pWriter.println("0.0");
        pWriter.println(" 13");
        pWriter.println("0.0");
        pWriter.println(" 23");
        pWriter.println("0.0");
        pWriter.println(" 33");
        pWriter.println("0.0");
        pWriter.println(" 16");
        pWriter.println("1.0");
        pWriter.println(" 26");
        pWriter.println("0.0");
        pWriter.println(" 36");
        pWriter.println("0.0");
        pWriter.println(" 17");
        pWriter.println("0.0");
        pWriter.println(" 27");
        pWriter.println("1.0");
        pWriter.println(" 37");
        pWriter.println("0.0");
        pWriter.println(" 76");
        pWriter.println("     0");
        pWriter.println("330");
        pWriter.println("1F");


        pWriter.println("  0");
        pWriter.println("MLINESTYLE");
        pWriter.println("  5");
        // Standard multiline style 18, with two elements at offsets 0.5 and -0.5.
        pWriter.println("18");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("17");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("17");
        pWriter.println("100");
        pWriter.println("AcDbMlineStyle");
        pWriter.println("  2");
        pWriter.println("STANDARD");
        pWriter.println(" 70");
        pWriter.println("     0");
        pWriter.println("  3");
        pWriter.println("");
        pWriter.println(" 62");
        pWriter.println("   256");
        pWriter.println(" 51");
        pWriter.println("90.0");
        pWriter.println(" 52");
        pWriter.println("90.0");
        pWriter.println(" 71");
        pWriter.println("     2");
        pWriter.println(" 49");
        pWriter.println("0.5");
        pWriter.println(" 62");
        pWriter.println("   256");
        pWriter.println("  6");
        pWriter.println("BYLAYER");
        pWriter.println(" 49");
        pWriter.println("-0.5");
        pWriter.println(" 62");
        pWriter.println("   256");
        pWriter.println("  6");
        pWriter.println("BYLAYER");

        pWriter.println("  0");
        pWriter.println("ACDBPLACEHOLDER");
        pWriter.println("  5");
        // Placeholder F, the object that every layer names under 390.
        pWriter.println("F");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("E");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("E");


        pWriter.println("  0");
        pWriter.println("DICTIONARYVAR");
        pWriter.println("  5");
        pWriter.println("2D");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("2B");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("2B");
        pWriter.println("100");
        pWriter.println("DictionaryVariables");
        pWriter.println("280");
        pWriter.println("     0");
        pWriter.println("  1");
        // DIMASSOC has value 2; HIDETEXT below has value 1.
        pWriter.println("2");
        pWriter.println("  0");
        pWriter.println("DICTIONARYVAR");
        pWriter.println("  5");
        pWriter.println("2C");
        pWriter.println("102");
        pWriter.println("{ACAD_REACTORS");
        pWriter.println("330");
        pWriter.println("2B");
        pWriter.println("102");
        pWriter.println("}");
        pWriter.println("330");
        pWriter.println("2B");
        pWriter.println("100");
        pWriter.println("DictionaryVariables");
        pWriter.println("280");
        pWriter.println("     0");
        pWriter.println("  1");
        pWriter.println("1");





        // For each image: its dictionary, the IMAGEDEF with the file name, and the reactor, all
        // using the handles kept in its ImageUtil.
        if(!imageUtilList.isEmpty())
        {
            int ImageSize = imageUtilList.size();
            for(int im = 0 ; im < ImageSize; im++)
            {
                ImageUtil image = imageUtilList.get(im);
                pWriter.println("  0");
                pWriter.println("DICTIONARY");
                pWriter.println("  5");
                // Handle assigned in the ACAD_IMAGE_DICT loop above.
                pWriter.println(Integer.toHexString(image.mImageDicHexInd));     //mImageDicHexInd assigned by ++HexIndex above

                pWriter.println("102");
                pWriter.println("{ACAD_REACTORS");
                pWriter.println("330");
                pWriter.println("C");
                pWriter.println("102");
                pWriter.println("}");
                pWriter.println("100");
                pWriter.println("AcDbDictionary");
                pWriter.println("280");
                pWriter.println("     0");
                pWriter.println("281");
                pWriter.println("     1");
                pWriter.println("  3");
                // The entry key is a single space, and the entry points at this image's IMAGEDEF.
                pWriter.println(" ");
                pWriter.println("350");
                pWriter.println(Integer.toHexString(image.mImageDefHexInd));     //IMAGEDEF_ID

                pWriter.println("  0");
                // IMAGEDEF with the handle that the IMAGE entity names under 340.
                pWriter.println("IMAGEDEF");
                pWriter.println("  5");
                pWriter.println(Integer.toHexString(image.mImageDefHexInd));         //IMAGEDEF_ID

                pWriter.println("102");
                pWriter.println("{ACAD_REACTORS");
                pWriter.println("330");
                // The IMAGEDEF's reactors are the image dictionary and the IMAGEDEF_REACTOR.
                pWriter.println(Integer.toHexString(image.mImageDicHexInd));  //adding for ImageDicID

                pWriter.println("330");
                pWriter.println(Integer.toHexString(image.mImageDefReactorHexInd));  //adding for ImageDefReactorID

                pWriter.println("102");
                pWriter.println("}");
                pWriter.println("100");
                pWriter.println("AcDbRasterImageDef");
                pWriter.println(" 90");
                pWriter.println("     0");
                // The value line for this code 1 is printed only after the JPEG is saved below, so
                // nothing may print to pWriter in between.
                pWriter.println("  1");


                //get image input file name-----------------------------------------------

                File inputFile = new File(image.mDrawingName);

                // Full path of the drawing name. replace removes every occurrence of the four
                // extensions, not only a trailing one; for example, /sd/plan.dxf becomes
                // /sd/plan.jpg.
                String substr1 = inputFile.getPath();

                substr1 = substr1.replace(".dxf", "");
                substr1 = substr1.replace(".DXF", "");
                substr1 = substr1.replace(".cad", "");
                substr1 = substr1.replace(".CAD", "");
                substr1 = substr1 + ".jpg";


                //Convert bitmap to image*******************************************************************

                try
                {
                    // The JPEG is written at that path, replacing any file already there.
                    FileOutputStream out = new FileOutputStream(substr1);

                    //decode bitmap and save it as jpeg
                    Bitmap image2save = bitmapUtils.getBitmapFromString(image.mBitmapString);
                    // JPEG quality 100.
                    image2save.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    //close created outputfile
                    out.flush();
                    out.close();

                } catch (IOException e) {
                    // On IOException the stack trace is printed, and the DXF still names the JPEG.
                    e.printStackTrace();
                }
                //****************************************************************************************

                String substr = inputFile.getName();
                // Only the file name is written, for example plan.jpg, with no directory.
                substr = substr.replace(".dxf", "");    //delete the existing extension
                substr = substr.replace(".DXF", "");
                substr = substr.replace(".cad", "");    //delete the existing extension
                substr = substr.replace(".CAD", "");


                substr = substr + ".jpg";                         //add .jpg ext to file
                pWriter.println( substr);            // give the real file name
                pWriter.println(" 10");
                // mWidth and mHeight are the bitmap's pixel width and height, as set in
                // writeImage.
                pWriter.println(image.mWidth);              //real width in drawing units
                pWriter.println(" 20");
                pWriter.println(image.mHeight);             //real height in drawing units
                pWriter.println(" 11");
                pWriter.println("24.0");
                pWriter.println(" 21");
                pWriter.println("24.0");
                pWriter.println("280");
                pWriter.println("     1");
                pWriter.println("281");
                pWriter.println("     5");


                pWriter.println("  0");
                pWriter.println("IMAGEDEF_REACTOR");
                pWriter.println("  5");
                pWriter.println(Integer.toHexString(image.mImageDefReactorHexInd));         //adding for IMAGEDEF_REACTOR_ID

                pWriter.println("100");
                pWriter.println("AcDbRasterImageDefReactor");
                pWriter.println(" 90");
                pWriter.println("     2");
                pWriter.println("330");
                // The reactor is owned by the IMAGE entity's handle.
                pWriter.println(Integer.toHexString(image.mImageHexInd));                     //adding IMAGE_ID
            }

        }


        // Closes OBJECTS; writeFileEnd follows.
        pWriter.println("  0");
        pWriter.println("ENDSEC");


    }  //end of OBJECTS section

    /**
     * Writes the EOF marker and flushes the writer.
     */
    public void writeFileEnd() {
        pWriter.println("  0");
        pWriter.println("EOF");
        // Flush only; the Writer stays open.
        pWriter.flush();
    }

    /**
     * Returns true if the drawing or any of its nested symbols holds a bitmap.
     */
    public boolean drawingHasBitmap(Drawing drawing) {
        if (drawing.imageEnt.getBitmap() != null) {
            return true;
        }

        // Recurses into nested symbols until one bitmap is found.
        int sLen = drawing.SymbolList.size();
        for (int i = 0; i < sLen; i++) {
            if (drawingHasBitmap(drawing.SymbolList.get(i))) {
                return true;
            }
        }
        return false;
    }

    public void sameBitmap(Drawing drawing) {
        //check the image data has been processed before
        int len = imageUtilList.size();
        for (int i = 0; i < len; i++) {
            imageUtilList.get(i).mBitmapString.equals(drawing.imageEnt.getBitmapString());
        }
    }

    public int getColorRGB(int color) {
        // Drops the alpha byte of an Android colour int: 0xFF336699, negative as an int, becomes
        // 0x336699 and is written as 3368601.
        return color & 0x00ffffff;
    }

    /**
     * Holds what writeDictionary needs for one image: the three handles from writeImage, the
     * dictionary handle set later, the encoded bitmap, the drawing name for the JPEG path, and the
     * pixel size.
     */
    class ImageUtil {
        public int mImageHexInd = 0;
        public int mImageDicHexInd = 0;
        public int mImageDefHexInd = 0;
        public int mImageDefReactorHexInd = 0;
        /**
         * Source of the JPEG path and file name; writeImage sets it after construction.
         */
        public String mDrawingName = "";
        public String mBitmapString = "";

        public int mWidth = 0;
        public int mHeight = 0;

        public ImageUtil(int mImageHexInd, int mImageDefHexInd, int mImageDefReactorHexInd, String bitmapString) {
            this.mImageHexInd = mImageHexInd;
            // Stays 0 until writeDictionary assigns the image dictionary handle.
            this.mImageDicHexInd = 0;
            this.mImageDefHexInd = mImageDefHexInd;
            this.mImageDefReactorHexInd = mImageDefReactorHexInd;
            this.mBitmapString = bitmapString;
            // writeImage sets this afterwards.
            mDrawingName = "";
        }

        //another constructer
        public ImageUtil(String bitmapString, String drawingName) {

            // All handles stay 0; only the bitmap and the name are kept.
            mImageHexInd = 0;
            mImageDicHexInd = 0;
            mImageDefHexInd = 0;
            mImageDefReactorHexInd = 0;

            mBitmapString = bitmapString;
            mDrawingName = drawingName;
        }
    }
}
