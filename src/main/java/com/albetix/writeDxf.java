package com.albetix;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;

public class writeDxf {

    public PrintWriter pWriter = null;
    public boolean mUseBorderColor = false;
    public int mBorderColor;
    public boolean mDrawFilling;
    public float mCircleScale;
    public MathUtil mathUtil = new MathUtil();
    public BitmapUtils bitmapUtils = new BitmapUtils();

    private int imageHexInd = 0;
    private int imageDefHexInd = 0;
    private int imageDefReactorHexInd = 0;
    private int imageDictHexInd = 0;

	private int HexIndex = 100;
	private int HandSeedInd;

    private int DimBlockIndex = 0;
    public Drawing mDrawing;
    public ArrayList mLineStylePatternList;
    public ArrayList mLayerlist = null;
    public ArrayList mLinelist = null;
    public ArrayList mPolyLinelist = null;
    public ArrayList mTextlist = null;
    public ArrayList mArclist = null;
    public ArrayList mEllipselist = null;
    public ArrayList mDimensionlist = null;
    public ArrayList mInsertlist = null;

    public ArrayList mWalllist = null;
    public ArrayList mRoomlist =null;
    public ImageEnt mImageEnt = null;
    public String mFileName;
    private ArrayList<ImageUtil> imageUtilList=new ArrayList<>();

    public writeDxf(Writer writer, Drawing mDrawing,String mFileName) {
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
        // Every list taken from the drawing must be non-null, since its size() is read here or in
        // the sum below.
        for (int i = 0; i <mWalllist.size() ; i++) {
            // Each wall counts 7, plus one per door line, door arc and window line. For example,
            // two walls with one door of 3 lines and 1 arc give 18.
            wallNum +=7;
            WallEnt wallEnt=(WallEnt)mWalllist.get(i);
            for (int j = 0; j <wallEnt.doorList.size() ; j++) {
                wallNum = wallNum+ wallEnt.doorList.get(j).lineList.size()+wallEnt.doorList.get(j).arcList.size();
            }
            for (int j = 0; j <wallEnt.windowList.size() ; j++) {
                wallNum = wallNum+ wallEnt.windowList.get(j).lineList.size();
            }
        }

        // The seed starts at HexIndex and adds a weighted count per entity kind: 2 per line and
        // dimension, 3 per polyline, 4 per room, 1 for each other kind, plus wallNum. The extra
        // 1000000 keeps it well above that total.
        HandSeedInd = HexIndex+mLineStylePatternList.size()+ mLayerlist.size()
                + mLinelist.size()*2 + mTextlist.size() + mArclist.size() + mEllipselist.size()
				+ mDimensionlist.size()*2 + mPolyLinelist.size()*3 + mInsertlist.size()+mRoomlist.size()*4+wallNum+1000000;

    }



}
