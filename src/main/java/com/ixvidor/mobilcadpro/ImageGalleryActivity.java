/*
 * Lets the user pick one page of a PDF and turns it into the drawing's image entity. onCreate
 * renders every page with the platform PdfRenderer into the static bitmaps array. The gallery
 * adapter shows those bitmaps as thumbnails, and the image switcher shows the selected page at
 * full size. Pressing back asks whether to load the page. On yes, PDFBox reparses the file to
 * gather tokens for the selected page, and the page's crop box sets the size of a rectangular
 * border. The global drawing's image entity then gets the bitmap, file, border and snap lines, all
 * centered on the origin, and the activity returns the page index.
 */
package com.ixvidor.mobilcadpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.albetix.BitmapUtils;
import com.albetix.LineEnt;
import com.albetix.Point2D;
import com.albetix.PolyLineEnt;
import com.albetix.Vertex;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.ImageType;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.tom_roush.pdfbox.rendering.PdfGlobals;
import com.tom_roush.pdfbox.rendering.PdfToken;
import com.tom_roush.pdfbox.rendering.TokenPDFRenderer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageGalleryActivity extends Activity implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
	/**
	 * Shared by onCreate, the adapter and the back-key handler; the index is the page number.
	 */
	public static Bitmap[] bitmaps;
	public static ArrayList<PdfToken> tokenList = new ArrayList<PdfToken>();	
	BitmapUtils bitmapUtils = new BitmapUtils();
	public Globals g;
	public ArrayList<Object> tokenListList = new ArrayList<Object>();
	/**
	 * Page size taken from the crop box; if PDFBox fails, these keep their previous values, which
	 * are 0 at first.
	 */
	float borderWidth = 0;
	float borderHeight = 0;
	/**
	 * Page last selected in the gallery; starts at page 0.
	 */
	int SelectPic = 0;
	File file;
	private ImageSwitcher mSwitcher;
	String pngInSd;
    private Integer[] mThumbIds;

    private Integer[] mImageIds;
	 PdfGlobals pdfg;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fileString = "";
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras with the PDF path under FileName.
        fileString = bundle.getString("FileName");
        file = new File(fileString);
		pdfg =PdfGlobals.getInstance();
		pdfg.setBitmap(null);
		g = Globals.getInstance();
		try {
			PdfRenderer renderer = null;
			// PdfRenderer needs Lollipop or later, hence the TargetApi annotation.
			renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
			bitmaps =new Bitmap[renderer.getPageCount()];
			for(int i=0;i<renderer.getPageCount(); i++)
			{
				 PdfRenderer.Page page = renderer.openPage(i);
				 // Each bitmap is as many pixels wide and high as the page is in points, and is
				 // filled white so that areas the page leaves unpainted show as white rather than
				 // transparent.
				 Bitmap bitmapSpecific = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
	              Canvas canvasSpecific = new Canvas(bitmapSpecific);
	              canvasSpecific.drawColor(Color.WHITE);
				 page.render(bitmapSpecific, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				 bitmaps[i]=bitmapSpecific;
				 // Each page is closed before the next is opened, since PdfRenderer allows only
				 // one open page at a time.
				 page.close();
			}
			
	        renderer.close();
		
		} catch (Exception e) {
           e.printStackTrace();
           bitmaps = new Bitmap[0];
           finish();
           return;
		}
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_gallery);
        mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
        mSwitcher.setFactory(this);
        mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in));
        mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out));

        Gallery gallery = (Gallery) findViewById(R.id.gallery);

        gallery.setAdapter(new ImageAdapter(this));
   	   	 // SelectPic is still 0 here, so the first page is selected initially.
   	   	 if ( SelectPic >-1) {
			 	gallery.setSelection(SelectPic);
		 }
        gallery.setOnItemSelectedListener(this);
		}

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    	// The back-key handler uses this position to decide which page to keep and load.
    	SelectPic = position;
        Bitmap bitmap = bitmaps[position];
        BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
		mSwitcher.setImageDrawable(d);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public View makeView() {
        // Views made here back the ImageSwitcher; each shows the page on white, scaled to fit.
        ImageView i = new ImageView(this);
        i.setBackgroundColor(0xFFFFFFFF);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        return i;
    }

    /**
     * Feeds the gallery from the static bitmaps array; items and ids are simply the page
     * positions.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return bitmaps.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new 100 by 100 thumbnail is made on every call, with no view reuse; if
            // bitmapResize throws, a plain scaled copy is used instead.
            ImageView i = new ImageView(mContext);
            try {
            	 i.setImageBitmap(bitmapUtils.bitmapResize(bitmaps[position],100,100));
			} catch (Exception e) {
				
				i.setImageBitmap(Bitmap.createScaledBitmap(bitmaps[position], 100, 100, true));
			}
            i.setAdjustViewBounds(true);
            i.setLayoutParams(new Gallery.LayoutParams(
                    Gallery.LayoutParams.WRAP_CONTENT,
                    Gallery.LayoutParams.WRAP_CONTENT));
            return i;
        }
    }   
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back does not reach super, so the activity ends only through the dialog buttons below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogInterface.OnClickListener dl = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                        	// Every page except the selected one is recycled; their slots in the
                        	// static array still hold the recycled bitmaps.
                        	for (int i = 0;i <bitmaps.length;i ++ ){
                        		if (i != SelectPic){
                        			bitmaps[i].recycle();
                        		}
                        	}
                        	
                        	
                        	Bundle extras=getIntent().getExtras();
                        	   PDDocument document = null;
                               try {
                                   PDFBoxResourceLoader.init(getApplicationContext());
                                   document = PDDocument.load(new FileInputStream(file.getAbsolutePath()));
                                   // Clearing the list before the token renderer runs keeps tokens
                                   // from an earlier load out of the list passed to BuildSnapList
                                   // below.
                                   pdfg.tokenList.clear();
                                   PDFRenderer pdfRenderer = new TokenPDFRenderer(document);
                                   // the rendered image itself is not used
                                   pdfRenderer.renderImage(SelectPic, 1f, ImageType.RGB);
                           
                                   PDRectangle cropBox = document.getPage(SelectPic).getCropBox();
        						float width = cropBox.getWidth();
        						float height = cropBox.getHeight();
        						float dpi = 72.0f;
        						// Points divided by 72 give inches, which are then multiplied by
        						// 0.254; for example, a 612 by 792 point page is 8.5 by 11 inches
        						// and gives a border of 2.159 by 2.794.
        						borderWidth = (float)(width/dpi*0.254);
        						borderHeight = (float)(height/dpi*0.254);
        					
                               } catch (IOException e) {
                                   e.printStackTrace();
                               } finally {
                                   if (document != null) {
                                       try {
                                           document.close();
                                       } catch (IOException e) {
                                           Log.e("PdfBox-Android-Sample", "Exception thrown while closing document", e);
                                       }
                                   }                               
                               }                     	
                        	// This runs even after an IOException above; in that case the border
                        	// uses whatever size borderWidth and borderHeight already hold.
                        	g.getDrawing().imageEnt.setmLayer(g.getDrawing().activeLayer);
                        	g.getDrawing().imageEnt.setBitmap( bitmaps[SelectPic]);
                        	g.getDrawing().imageEnt.setFile(file);               	
                    	    ArrayList<Vertex> VertexList1 = new ArrayList<Vertex>();
                    	    PolyLineEnt outerLoopEnt = new PolyLineEnt(-1,
                    				VertexList1, false,
                    				g.getDrawing().activeLayer,g.getDrawing().drawingSettings.GetCurrentLineStyle());
                    		// The rectangle starts at 0,0 with the page's full size, and the last
                    		// vertex is then marked closed.
                    		outerLoopEnt.addVertex(0, 0,0);
                    		outerLoopEnt.addVertex(borderWidth, 0,0);
                    		outerLoopEnt.addVertex(borderWidth, borderHeight,0);
                    		outerLoopEnt.addVertex(0, borderHeight,0);

                            ((Vertex) outerLoopEnt.getVertexlist().get(outerLoopEnt.getVertexlist().size()-1)).setClose();
                            g.getDrawing().imageEnt.setBorder(outerLoopEnt);
                            // The drawing extents are set to the rectangle as it will be after
                            // centering below.
                            g.getDrawing().MinPnt.x = 0;
                        	g.getDrawing().MinPnt.y = 0;
                			g.getDrawing().MinMaxLine(-borderWidth/2, -borderHeight/2, borderWidth/2, borderHeight/2);	
  
                        	// Snap lines are built while the border still starts at 0,0, so both
                        	// are shifted by the same half-size offset to center the image on the
                        	// origin; for example, the 2.159 by 2.794 border ends at
                        	// -1.0795,-1.397 to 1.0795,1.397.
                        	g.getDrawing().imageEnt.BuildSnapList(pdfg.tokenList);	
                        	float moveX =  -borderWidth/2;
                        	float moveY =  -borderHeight/2;
    						for (int ikk = 0; ikk < g.getDrawing().imageEnt.getBorder().getVertexlist().size(); ikk++) {
                				((Vertex) g.getDrawing().imageEnt.getBorder().getVertexlist().get(ikk)).setmPnt(new Point2D(((Vertex) g.getDrawing().imageEnt.getBorder().getVertexlist().get(ikk)).getmPnt().x + moveX, 
                						((Vertex) g.getDrawing().imageEnt.getBorder().getVertexlist().get(ikk)).getmPnt().y + moveY)); 
                			}
                            // Each snap line is replaced by a new LineEnt built from its shifted
                            // endpoints.
                            for (int ikk = 0; ikk < g.getDrawing().imageEnt.getPdfSnapList().size(); ikk++) {
                            	g.getDrawing().imageEnt.getPdfSnapList().set(ikk,new LineEnt( ((LineEnt) g.getDrawing().imageEnt.getPdfSnapList().get(ikk)).getStartpnt().x + moveX, 
            							 ((LineEnt) g.getDrawing().imageEnt.getPdfSnapList().get(ikk)).getStartpnt().y + moveY,
            							 							((LineEnt) g.getDrawing().imageEnt.getPdfSnapList().get(ikk)).getEndpnt().x + moveX, 
            																 ((LineEnt) g.getDrawing().imageEnt.getPdfSnapList().get(ikk)).getEndpnt().y + moveY
            																 )); 
                			}

                        	// The result keeps the launching extras, including FileName, and adds
                        	// the selected page index.
                        	extras.putInt("SelectPage",SelectPic);
                        	Intent intente = new Intent();                                                         
                        	intente.putExtras(extras);
                        	setResult(RESULT_OK, intente);
                        	finish();                           
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                        	// Finishing without setResult leaves the result as RESULT_CANCELED,
                        	// and no bitmap is recycled on this path.
                        	finish();
                            //No button clicked
                            break;
                    }
                }

            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Load PDF Page ?")
                    .setPositiveButton("Yes", dl)
                    .setNegativeButton("No", dl)
                   .show();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }    
}
