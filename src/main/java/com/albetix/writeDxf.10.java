package com.albetix;
import java.io.PrintWriter;
import java.util.ArrayList;

public class writeDxf {
    public PrintWriter pWriter = null;
    private ArrayList<ImageUtil> imageUtilList = new ArrayList<ImageUtil>(); //not null

    /**
     * Writes the EOF marker and flushes the writer.
     */
    public void writeFileEnd() {
        // pWriter must be assigned before this call, since it starts as null. Group code 0 comes
        // before the EOF marker; the writer is flushed but not closed.
        pWriter.println("  0");
        pWriter.println("EOF");
        pWriter.flush();
    }

    /**
     * Returns true if the drawing or any of its nested symbols holds a bitmap.
     */
    public boolean drawingHasBitmap(Drawing drawing) {
        if (drawing.imageEnt.getBitmap() != null) {
            return true;
        }

        // Searches nested symbols depth-first and stops at the first bitmap found. A drawing with
        // no symbols returns false. imageEnt must be non-null at every level.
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
        // Keeps only the low 24 bits, so 0xFF336699 gives 0x336699.
        return color & 0x00ffffff;
    }

    class ImageUtil {
        public int mImageHexInd = 0;
        public int mImageDicHexInd = 0;
        public int mImageDefHexInd = 0;
        public int mImageDefReactorHexInd = 0;
        public String mDrawingName = "";
        public String mBitmapString = "";

        public int mWidth = 0;
        public int mHeight = 0;

        public ImageUtil(int mImageHexInd, int mImageDefHexInd, int mImageDefReactorHexInd, String bitmapString) {
            this.mImageHexInd = mImageHexInd;
            this.mImageDicHexInd = 0;
            this.mImageDefHexInd = mImageDefHexInd;
            this.mImageDefReactorHexInd = mImageDefReactorHexInd;
            this.mBitmapString = bitmapString;
            mDrawingName = "";
        }

        //another constructer
        public ImageUtil(String bitmapString, String drawingName) {

            // Every index starts at zero; only the bitmap string and drawing name carry data.
            mImageHexInd = 0;
            mImageDicHexInd = 0;
            mImageDefHexInd = 0;
            mImageDefReactorHexInd = 0;

            mBitmapString = bitmapString;
            mDrawingName = drawingName;
        }
    }
}
