/*
 * Renders the current drawing of a CanvasView as a single-page PDF for the Android print
 * framework. onLayout builds a fresh PrintedPdfDocument from the chosen print attributes and
 * reports one page. onWrite then fills that page. It picks a world-space centre, looks up the
 * paper's physical size from the media-size id and divides it by the user scale to get the world
 * window that fits the page. It then points the view's canvas helper at the page's pixel size and
 * shifts the canvas so that window lands on the page before drawing. The document and attributes
 * pass from onLayout to onWrite, so each write needs a layout before it.
 */
package com.ixvidor.mobilcadpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import com.albetix.Mat4x4;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds state between the framework's onLayout and onWrite calls, so the two methods must run in
 * that order for each output.
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class CadPrintDocumentAdapter extends PrintDocumentAdapter {

    /**
     * Used to create the PDF document, read the default shared preferences and show the
     * unknown-paper toast.
     */
    private Context mContext;
    /**
     * Supplies the drawing and its bounds, the canvas conversion helper and the drawing routine
     * itself.
     */
    private CanvasView mView;

    /**
     * Created anew in each onLayout and closed and set to null at the end of onWrite, so an
     * onWrite without a fresh onLayout before it has no document to draw on.
     */
    private PrintedPdfDocument mPdfDocument;

    /**
     * Attributes from the latest layout; onWrite reads the media size id and orientation from
     * them.
     */
    private PrintAttributes mAttributes;

    public CadPrintDocumentAdapter(Context context, CanvasView view) {
        mContext = context;
        mView = view;}

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // The document is built before the cancel check, so even a cancelled layout replaces any
        // earlier document.
        mPdfDocument = new PrintedPdfDocument(mContext, newAttributes);
        mAttributes=newAttributes;

        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        // The printed window is sized to the paper, so the page count does not depend on the size
        // of the drawing.
        int pages = 1;

        PrintDocumentInfo info = new PrintDocumentInfo.Builder("print_output.pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(pages).build();
        // Passing true tells the framework the layout changed, which matches the document being
        // rebuilt on every call.
        callback.onLayoutFinished(info, true);
    }

    /**
     * Renders page 0 whatever ranges are requested and reports that page as written.
     */
    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {

        //start a page
        PdfDocument.Page page = mPdfDocument.startPage(0);

        //draw the drawing onto the page canvas
        Canvas cs = page.getCanvas();

        // Canvas size of the PDF page; these become the screen size for the canvas helper, so
        // world-to-pixel conversions target the page rather than the on-screen view.
        int screenWidth = Math.round(cs.getWidth());    //Pixel
        int screenHeight = Math.round(cs.getHeight());  //Pixel

        float minX=mView.currDrawing.MinPnt.x;
        float minY=mView.currDrawing.MinPnt.y;
        float maxX=mView.currDrawing.MaxPnt.x;
        float maxY=mView.currDrawing.MaxPnt.y;
        float scale=1.0f;
        float xPos;
        float yPos;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // When this preference is set, the user-entered point becomes the centre of the printed
        // window; otherwise the centre of the drawing's bounding box is used.
        Boolean CenterMode = prefs.getBoolean("cbPdfPlaceUserPoint", false);
        if (CenterMode) {
            // Float.parseFloat accepts a trailing f, so the "0.0f" defaults parse as 0; a stored
            // string that is not a number throws NumberFormatException out of this method.
            xPos = Float.parseFloat(prefs.getString("etPdfPlaceX", "0.0f"));
            yPos = Float.parseFloat(prefs.getString("etPdfPlaceY", "0.0f"));
        } else {
            // Example: bounds from (0,0) to (20,10) give the centre (10,5).
            xPos = (mView.currDrawing.MaxPnt.x + mView.currDrawing.MinPnt.x) / 2;
            yPos = (mView.currDrawing.MaxPnt.y + mView.currDrawing.MinPnt.y) / 2;
        }

        // The paper size in world units is divided by this, so a larger scale shows a smaller area
        // of the drawing; zero and negatives fall back to 1, which avoids dividing by zero or
        // flipping the window.
        scale=Float.parseFloat(prefs.getString("etPdfScale", "1.0f"));
        if (scale<=0){scale=1.0f;}

        // Must come before calcViewScaleX and DisWrldToDisScreen below so the helper works with
        // the PDF page's pixel size.
        mView.drawUtilCanvas.setScreenSize(screenWidth,screenHeight);

        // paper width and height in metres for the selected media size
        float mmToScreenWorldX=1;
        // Both stay 1 when the media id is not matched below, so after the warning toast the
        // window is one world unit on each side.
        float mmToScreenWorldY=1;

        // Each id maps to the portrait width and height of that sheet; ids are matched as exact
        // strings, so a size not listed takes the fallback branch.
        if (mAttributes.getMediaSize().getId().equals("ISO_A0")) {mmToScreenWorldX=0.841f;mmToScreenWorldY=1.189f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_A1")) { mmToScreenWorldX=0.594f; mmToScreenWorldY=0.841f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_A2")) { mmToScreenWorldX=0.420f; mmToScreenWorldY=0.594f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_A3")) { mmToScreenWorldX=0.297f; mmToScreenWorldY=0.420f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_A4")) { mmToScreenWorldX=0.210f; mmToScreenWorldY=0.297f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_A5")) { mmToScreenWorldX=0.148f; mmToScreenWorldY=0.210f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_A6")) { mmToScreenWorldX=0.105f; mmToScreenWorldY=0.148f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_A7")) { mmToScreenWorldX=0.074f; mmToScreenWorldY=0.105f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_A8")) { mmToScreenWorldX=0.052f; mmToScreenWorldY=0.074f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_A9")) { mmToScreenWorldX=0.037f; mmToScreenWorldY=0.052f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_A10")) { mmToScreenWorldX=0.026f; mmToScreenWorldY=0.037f;}

        else if (mAttributes.getMediaSize().getId().equals("ISO_B0")) { mmToScreenWorldX=1.0f; mmToScreenWorldY=1.414f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_B1")) { mmToScreenWorldX=0.707f; mmToScreenWorldY=1f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_B2")) { mmToScreenWorldX=0.5f; mmToScreenWorldY=0.707f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_B3")) { mmToScreenWorldX=0.353f; mmToScreenWorldY=0.5f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_B4")) { mmToScreenWorldX=0.25f; mmToScreenWorldY=0.353f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_B5")) { mmToScreenWorldX=0.176f; mmToScreenWorldY=0.250f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_B6")) { mmToScreenWorldX=0.125f; mmToScreenWorldY=0.176f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_B7")) { mmToScreenWorldX=0.088f; mmToScreenWorldY=0.125f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_B8")) { mmToScreenWorldX=0.062f; mmToScreenWorldY=0.088f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_B9")) { mmToScreenWorldX=0.044f; mmToScreenWorldY=0.062f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_B10")) { mmToScreenWorldX=0.031f; mmToScreenWorldY=0.044f;}

        else if (mAttributes.getMediaSize().getId().equals("ISO_C0")) { mmToScreenWorldX=0.917f; mmToScreenWorldY=1.297f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_C1")) { mmToScreenWorldX=0.648f; mmToScreenWorldY=0.917f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_C2")) { mmToScreenWorldX=0.458f; mmToScreenWorldY=0.648f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_C3")) { mmToScreenWorldX=0.324f; mmToScreenWorldY=0.458f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_C4")) { mmToScreenWorldX=0.229f; mmToScreenWorldY=0.324f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_C5")) { mmToScreenWorldX=0.162f; mmToScreenWorldY=0.229f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_C6")) { mmToScreenWorldX=0.114f; mmToScreenWorldY=0.162f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_C7")) { mmToScreenWorldX=0.081f; mmToScreenWorldY=0.114f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_C8")) { mmToScreenWorldX=0.057f; mmToScreenWorldY=0.081f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_C9")) { mmToScreenWorldX=0.040f; mmToScreenWorldY=0.057f;}
        else if (mAttributes.getMediaSize().getId().equals("ISO_C10")) { mmToScreenWorldX=0.028f; mmToScreenWorldY=0.040f;}

        else if (mAttributes.getMediaSize().getId().equals("NA_LETTER")) { mmToScreenWorldX=0.216f; mmToScreenWorldY=0.279f;}
        else if (mAttributes.getMediaSize().getId().equals("NA_GOVT_LETTER")) { mmToScreenWorldX=0.203f; mmToScreenWorldY=0.267f;}
        else if (mAttributes.getMediaSize().getId().equals("NA_LEGAL")) { mmToScreenWorldX=0.216f; mmToScreenWorldY=0.356f;}
        else if (mAttributes.getMediaSize().getId().equals("NA_JUNIOR_LEGAL")) { mmToScreenWorldX=0.203f; mmToScreenWorldY=0.127f;}
        else if (mAttributes.getMediaSize().getId().equals("NA_LEDGER")) { mmToScreenWorldX=0.432f; mmToScreenWorldY=0.279f;}
        else if (mAttributes.getMediaSize().getId().equals("NA_TABLOID")) { mmToScreenWorldX=0.279f; mmToScreenWorldY=0.432f;}
        else if (mAttributes.getMediaSize().getId().equals("NA_INDEX_3X5")) { mmToScreenWorldX=0.076f; mmToScreenWorldY=0.127f;}
        else if (mAttributes.getMediaSize().getId().equals("NA_INDEX_4X6")) { mmToScreenWorldX=0.102f; mmToScreenWorldY=0.152f;}
        else if (mAttributes.getMediaSize().getId().equals("NA_INDEX_5X8")) { mmToScreenWorldX=0.127f; mmToScreenWorldY=0.203f;}
        else if (mAttributes.getMediaSize().getId().equals("NA_MONARCH")) { mmToScreenWorldX=0.184f; mmToScreenWorldY=0.267f;}
        else if (mAttributes.getMediaSize().getId().equals("NA_QUARTO")) { mmToScreenWorldX=0.203f; mmToScreenWorldY=0.254f;}
        else if (mAttributes.getMediaSize().getId().equals("NA_FOOLSCAP")) { mmToScreenWorldX=0.203f; mmToScreenWorldY=0.330f;}

        else if (mAttributes.getMediaSize().getId().equals("ROC_8K")) { mmToScreenWorldX=0.270f; mmToScreenWorldY=0.390f;}
        else if (mAttributes.getMediaSize().getId().equals("ROC_16K")) { mmToScreenWorldX=0.195f; mmToScreenWorldY=0.270f;}

        else if (mAttributes.getMediaSize().getId().equals("PRC_1")) { mmToScreenWorldX=0.102f; mmToScreenWorldY=0.165f;}
        else if (mAttributes.getMediaSize().getId().equals("PRC_2")) { mmToScreenWorldX=0.102f; mmToScreenWorldY=0.176f;}
        else if (mAttributes.getMediaSize().getId().equals("PRC_3")) { mmToScreenWorldX=0.125f; mmToScreenWorldY=0.176f;}
        else if (mAttributes.getMediaSize().getId().equals("PRC_4")) { mmToScreenWorldX=0.110f; mmToScreenWorldY=0.208f;}
        else if (mAttributes.getMediaSize().getId().equals("PRC_5")) { mmToScreenWorldX=0.110f; mmToScreenWorldY=0.220f;}
        else if (mAttributes.getMediaSize().getId().equals("PRC_6")) { mmToScreenWorldX=0.120f; mmToScreenWorldY=0.320f;}
        else if (mAttributes.getMediaSize().getId().equals("PRC_7")) { mmToScreenWorldX=0.160f; mmToScreenWorldY=0.230f;}
        else if (mAttributes.getMediaSize().getId().equals("PRC_8")) { mmToScreenWorldX=0.120f; mmToScreenWorldY=0.309f;}
        else if (mAttributes.getMediaSize().getId().equals("PRC_9")) { mmToScreenWorldX=0.229f; mmToScreenWorldY=0.324f;}
        else if (mAttributes.getMediaSize().getId().equals("PRC_10")) { mmToScreenWorldX=0.324f; mmToScreenWorldY=0.458f;}
        else if (mAttributes.getMediaSize().getId().equals("PRC_16K")) { mmToScreenWorldX=0.146f; mmToScreenWorldY=0.215f;}

        else if (mAttributes.getMediaSize().getId().equals("OM_PA_KAI")) { mmToScreenWorldX=0.267f; mmToScreenWorldY=0.389f;}
        else if (mAttributes.getMediaSize().getId().equals("OM_DAI_PA_KAI")) { mmToScreenWorldX=0.275f; mmToScreenWorldY=0.395f;}
        else if (mAttributes.getMediaSize().getId().equals("OM_JUURO_KU_KAI")) { mmToScreenWorldX=0.198f; mmToScreenWorldY=0.275f;}

        else if (mAttributes.getMediaSize().getId().equals("JIS_B10")) { mmToScreenWorldX=0.032f; mmToScreenWorldY=0.045f;}
        else if (mAttributes.getMediaSize().getId().equals("JIS_B9")) { mmToScreenWorldX=0.045f; mmToScreenWorldY=0.064f;}
        else if (mAttributes.getMediaSize().getId().equals("JIS_B8")) { mmToScreenWorldX=0.064f; mmToScreenWorldY=0.091f;}
        else if (mAttributes.getMediaSize().getId().equals("JIS_B7")) { mmToScreenWorldX=0.091f; mmToScreenWorldY=0.128f;}
        else if (mAttributes.getMediaSize().getId().equals("JIS_B6")) { mmToScreenWorldX=0.128f; mmToScreenWorldY=0.182f;}
        else if (mAttributes.getMediaSize().getId().equals("JIS_B5")) { mmToScreenWorldX=0.182f; mmToScreenWorldY=0.257f;}
        else if (mAttributes.getMediaSize().getId().equals("JIS_B4")) { mmToScreenWorldX=0.257f; mmToScreenWorldY=0.364f;}
        else if (mAttributes.getMediaSize().getId().equals("JIS_B3")) { mmToScreenWorldX=0.364f; mmToScreenWorldY=0.515f;}
        else if (mAttributes.getMediaSize().getId().equals("JIS_B2")) { mmToScreenWorldX=0.515f; mmToScreenWorldY=0.728f;}
        else if (mAttributes.getMediaSize().getId().equals("JIS_B1")) { mmToScreenWorldX=0.728f; mmToScreenWorldY=1.030f;}
        else if (mAttributes.getMediaSize().getId().equals("JIS_B0")) { mmToScreenWorldX=1.030f; mmToScreenWorldY=1.456f;}
        else if (mAttributes.getMediaSize().getId().equals("JIS_EXEC")) { mmToScreenWorldX=0.216f; mmToScreenWorldY=0.330f;}

        else if (mAttributes.getMediaSize().getId().equals("JPN_CHOU4")) { mmToScreenWorldX=0.090f; mmToScreenWorldY=0.205f;}
        else if (mAttributes.getMediaSize().getId().equals("JPN_CHOU3")) { mmToScreenWorldX=0.120f; mmToScreenWorldY=0.235f;}
        else if (mAttributes.getMediaSize().getId().equals("JPN_CHOU2")) { mmToScreenWorldX=0.1111f; mmToScreenWorldY=0.146f;}
        else if (mAttributes.getMediaSize().getId().equals("JPN_HAGAKI")) { mmToScreenWorldX=0.100f; mmToScreenWorldY=0.148f;}
        else if (mAttributes.getMediaSize().getId().equals("JPN_OUFUKU")) { mmToScreenWorldX=0.148f; mmToScreenWorldY=0.200f;}
        else if (mAttributes.getMediaSize().getId().equals("JPN_KAHU")) { mmToScreenWorldX=0.240f; mmToScreenWorldY=0.3221f;}
        else if (mAttributes.getMediaSize().getId().equals("JPN_KAKU2")) { mmToScreenWorldX=0.240f; mmToScreenWorldY=0.322f;}
        else if (mAttributes.getMediaSize().getId().equals("JPN_YOU4")) { mmToScreenWorldX=0.105f; mmToScreenWorldY=0.235f;}
        else
        {
            // The toast only informs the user; drawing continues with the 1 by 1 default.
            String tx="Papersize " + mAttributes.getMediaSize().getId() + " not available";
            Toast toast = Toast.makeText(mContext, tx, Toast.LENGTH_LONG);
            toast.show();
        }

        // The values are listed in portrait order, so landscape media swaps them; for example, A4
        // landscape becomes 0.297 wide and 0.210 high.
        if (!mAttributes.getMediaSize().isPortrait()) {float hx=mmToScreenWorldX;mmToScreenWorldX=mmToScreenWorldY;mmToScreenWorldY=hx;}

        // Worked example: A4 portrait with a scale of 0.01 gives a window of 21 by 29.7 world
        // units.
        float DxWrld=mmToScreenWorldX/scale;
        float DyWrld=mmToScreenWorldY/scale;

        // The window is centred on the chosen point; continuing the example with centre (10,5), x
        // runs from -0.5 to 20.5 and y from -9.85 to 19.85.
        float xpos1=xPos-(float)(DxWrld*0.5);
        float xpos2=xPos+(float)(DxWrld*0.5);
        float ypos1=yPos-(float)(DyWrld*0.5);
        float ypos2=yPos+(float)(DyWrld*0.5);

        // Only the horizontal extent is handed to the helper; y is converted with the same helper
        // afterwards.
        mView.drawUtilCanvas.calcViewScaleX(xpos1,xpos2);

        // The window's minimum corner is converted from world units into page pixels to find how
        // far the canvas must be shifted.
        float iWorldCSStartPixX=(float)mView.drawUtilCanvas.DisWrldToDisScreen(xpos1);
        float iWorldCSStartPixY=(float)mView.drawUtilCanvas.DisWrldToDisScreen(ypos1);

        // Shifts the canvas by the converted start offsets, with x negated and y unchanged; this
        // must happen before drawDrawing so the drawing lands in the shifted frame.
        cs.translate(-iWorldCSStartPixX,iWorldCSStartPixY);

        // A new matrix reset with setident is passed as the transform argument of drawDrawing.
        Mat4x4 mat = new Mat4x4();mat.setident();
        mView.drawDrawing(cs, mView.currDrawing,mat,false);

        // The page must be finished before writeTo, which writes out the finished pages.
        mPdfDocument.finishPage(page);

        // On failure the callback gets the exception text and the method returns before
        // onWriteFinished; the finally block closes the document on both paths.
        try {
            mPdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            mPdfDocument.close();
            mPdfDocument = null;
        }

        // Reports page 0 as the single written page, matching the count of one from onLayout.
        PageRange[] writtenPages  = new PageRange[1];
        writtenPages[0]=new PageRange(0,0);

        callback.onWriteFinished(writtenPages);
    }
}
