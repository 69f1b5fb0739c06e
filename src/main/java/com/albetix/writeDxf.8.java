package com.albetix;

import java.io.PrintWriter;
import java.util.ArrayList;

public class writeDxf {
    public java.io.PrintWriter pWriter = null;
    private int imageHexInd = 0;
    private int imageDefHexInd = 0;
    private int imageDefReactorHexInd = 0;
    private int HexIndex = 100;
    private java.util.ArrayList<ImageUtil> imageUtilList = new java.util.ArrayList<ImageUtil>();
    public Drawing mDrawing;
    public ImageEnt mImageEnt;
    public String mFileName;

    public void writeEllipse(EllipseEnt ent, boolean useLayer) {
        //region 'write ellipse
        pWriter.println("  0");
        pWriter.println("ELLIPSE");
        pWriter.println("  5");
        // Each entity needs a unique handle, so the counter is bumped before it is printed.
        // Starting at 100, the first handle is 0x65.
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
            // Without a layer the entity goes on layer 0.
            pWriter.println('0');
        }
        pWriter.println("  6");
        // The linetype index must be a valid position in LineStylePatternList.
        pWriter.println(mDrawing.LineStylePatternList.get(ent.getStyle().getLinetypeind()).getLineStyleName());
        pWriter.println(" 48");
        pWriter.println(Double.toString(ent.getStyle().getFactor()));
        pWriter.println("100");
        pWriter.println("AcDbEllipse");
        pWriter.println(" 62");
        pWriter.println("   1");
        // Group 420 carries the true colour; 62 is only a fallback index.
        pWriter.println("420");
        pWriter.println(Integer.toString(getColorRGB(ent.getStyle().getColor())));
        pWriter.println(" 10");
        pWriter.println(ent.getCenter().x);
        pWriter.println(" 20");
        pWriter.println(ent.getCenter().y);
        pWriter.println(" 30");
        pWriter.println("0.0");
        pWriter.println(" 11");
        // DXF reads 11/21 as the major-axis endpoint relative to the centre, so MajorAxisPnt must
        // return that offset.
        pWriter.println(ent.MajorAxisPnt().x);
        pWriter.println(" 21");
        pWriter.println(ent.MajorAxisPnt().y);
        pWriter.println(" 31");
        pWriter.println("0.0");
        pWriter.println(" 40");
        pWriter.println(ent.getRatio());
        pWriter.println(" 41");
        // DXF expects the start and end parameters in radians, so the stored degrees are
        // converted.
        pWriter.println(Math.toRadians(ent.getStartangDXF()));
        pWriter.println(" 42");
        pWriter.println(Math.toRadians(ent.getEndangDXF()));
        //endregion
    }

    //raster image
    public void writeImages() {
        // Nothing is written when there is no bitmap.
        if (mImageEnt.getBitmap() != null) {
            writeImage(mImageEnt, mFileName);
        }
    }

    public void writeImage(ImageEnt ent, String mDrawingName) {
        if (ent.getBitmap() != null) {
            int width = ent.getBitmap().getWidth();
            int height = ent.getBitmap().getHeight();
            //region 'write image
            pWriter.println("  0");
            pWriter.println("IMAGE");
            pWriter.println("  5");
            // An image takes three consecutive handles: the entity, its definition (340) and its
            // reactor (360).
            imageHexInd = ++HexIndex;
            pWriter.println(java.lang.Integer.toHexString(imageHexInd));
            pWriter.println("330");
            pWriter.println("1F");
            pWriter.println("100");
            pWriter.println("AcDbEntity");
            pWriter.println("  8");
            pWriter.println("0");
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
            pWriter.println(((Vertex) ent.getBorder().getVertexlist().get(0)).getmPnt().x);
            pWriter.println(" 20");
            pWriter.println(((Vertex) ent.getBorder().getVertexlist().get(0)).getmPnt().y);
            //Image size in units
            float dxWidth = ((Vertex) ent.getBorder().getVertexlist().get(1)).getmPnt().x - ((Vertex) ent.getBorder().getVertexlist().get(0)).getmPnt().x;
            float dyHeight = ((Vertex) ent.getBorder().getVertexlist().get(3)).getmPnt().y - ((Vertex) ent.getBorder().getVertexlist().get(0)).getmPnt().y;
            //u-vector
            pWriter.println(" 30");
            pWriter.println("0.0");
            pWriter.println(" 11");
            // The u-vector is the size of one pixel in drawing units. For example, 50 units over
            // 100 pixels gives 0.5.
            pWriter.println(dxWidth / width);
            pWriter.println(" 21");
            pWriter.println("0.0");
            pWriter.println(" 31");
            pWriter.println("0.0");
            //v-vector
            pWriter.println(" 12");
            pWriter.println("0.0");
            pWriter.println(" 22");
            pWriter.println(dyHeight / height);
            pWriter.println(" 32");
            pWriter.println("0.0");
            //image size in pixels
            pWriter.println(" 13");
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
            pWriter.println("   2");
            //clipping boundaries
            pWriter.println(" 14");
            pWriter.println("-0.5");
            pWriter.println(" 24");
            pWriter.println("-0.5");
            pWriter.println(" 14");
            pWriter.println(width - 0.5);
            pWriter.println(" 24");
            pWriter.println(height - 0.5);
            //endregion

            ImageUtil util = new ImageUtil(imageHexInd, imageDefHexInd, imageDefReactorHexInd, ent.getBitmapString());
            util.mWidth = ent.getBitmap().getWidth();
            util.mHeight = ent.getBitmap().getHeight();
            util.mDrawingName = mDrawingName;
            imageUtilList.add(util);
        }
    }
}
