package com.ixvidor.mobilcadpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;
import com.albetix.Drawing;
import com.albetix.InsertEnt;
import com.albetix.Point2D;
import com.albetix.WallEnt;
import com.albetix.writeDxf;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Main drawing screen. It hosts the CanvasView, receives the dialog listener callbacks, and routes
 * every sub-activity result through onActivityResult by matching ReqCode ordinals.
 */
public class CadViewActivity extends FragmentActivity implements  com.ixvidor.mobilcadpro.LineDialog.LineDialogListener,
                                                                                    com.ixvidor.mobilcadpro.ArcDialog.ArcDialogListener,
                                                                                    com.ixvidor.mobilcadpro.EllipseDialog.EllipseDialogListener,
                                                                                    com.ixvidor.mobilcadpro.InsertDialog.InsertDialogListener,
                                                                                    com.ixvidor.mobilcadpro.WallDialog.WallDialogListener,
                                                                                    com.ixvidor.mobilcadpro.DoorDialog.DoorDialogListener,
                                                                                    com.ixvidor.mobilcadpro.WindowDialog.WindowDialogListener,
                                                                                    com.ixvidor.mobilcadpro.PolyLineDialog.PolyLineDialogListener,
                                                                                    com.ixvidor.mobilcadpro.TextDialog.TextDialogListener,
                                                                                    com.ixvidor.mobilcadpro.TextEditDialog.TextEditDialogListener,
                                                                                    com.ixvidor.mobilcadpro.LengthDialog.LengthDialogListener,
                                                                                    com.ixvidor.mobilcadpro.ImageDialog.ImageDialogListener,
                                                                                    com.ixvidor.mobilcadpro.DimensionDialog.DimensionDialogListener,
																					com.ixvidor.mobilcadpro.RoomDialog.RoomDialogListener
{

	// Target path of the current save. The overwrite dialog's listener reads this field when the
	// button is clicked, so it must be assigned before that dialog is shown.
	private String FileName;
	// Path from the last load or symbol pick. It is a field because the loader thread reads it.
	public String LoadFileName;
	private CanvasView canvasView;
	// Shared buffer for passing the drawing, file contents, file name and DXF flag to and from
	// other activities.
	public Globals g;
	// Only selects the toast text after an overwrite: "File created" versus "File opened".
	private boolean fileCreated = false;

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

            // Cancelled or failed results do nothing here. This also means a tool dialog closed
            // without OK leaves the tool button image unchanged.
            if (resultCode != RESULT_OK) {
                return;
            }
            // The drawing comes back through Globals, not through the Intent. It is only reloaded
            // when the result carries "NewDrawingSet".
            if (requestCode == ReqCode.GoogleDriveWrite.ordinal()){
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("NewDrawingSet")) {
                        //Drawing from global data buffer
                        canvasView.currDrawing = g.getDrawing();
                        canvasView.refreshDrawing();
                    }
                }
                return;
            }
            else if (requestCode == ReqCode.FileSave.ordinal()){

                // bCanceled means "already handled, skip the local write and the overwrite
                // prompt". It is set by the two Drive paths and by a direct write to a new file.
                fileCreated = false;
                Boolean bCanceled = false;
                File filePath = null;
                String fileName = "";
                Bundle bundle = data.getExtras();

                if (bundle != null){
                    //get file name and save result
                    if (bundle.containsKey("output_new_file_name")){
                        fileCreated = true;
                        filePath = (File) bundle.get("output_file_object");
                        fileName = bundle.getString("output_new_file_name");
                        // The name "GoogleDrive" means the drawing is handed to another app
                        // through ACTION_SEND instead of being written to filePath.
                        if (fileName.equals("GoogleDrive")){
                            bCanceled = true;
                            String cadName = "";

                            Intent intentSend = new Intent();
                            intentSend.setAction(Intent.ACTION_SEND);

                            // Base name for the share subject: the last path segment with
                            // ".cad"/".CAD" removed. For example, "/x/plans/house.cad" gives
                            // "house". A name without a separator leaves cadName empty, and an
                            // empty name gives "NewFile".
                            if (canvasView.currDrawing.Name.length() > 0) {
                                int pos = canvasView.currDrawing.Name.lastIndexOf(File.separator);
                                if (pos >= 0) {
                                    cadName = canvasView.currDrawing.Name.substring(pos + 1, canvasView.currDrawing.Name.length()).replace(".cad", "").replace(".CAD", "");
                                }
                            } else {
                                cadName = "NewFile";
                            }

                            if (canvasView.status == CanvasView.Status.FileSaveAsDxf) {
                                g.setSaveAsDxf(true);
                                intentSend.setType("application/dxf");
                                // The DXF text is first written to buffer.dxf in the app data
                                // directory and then read back whole, so it can travel as
                                // EXTRA_TEXT.
                                String filePathName = this.getApplicationInfo().dataDir + '/' + "buffer.dxf";
                                FileOutputStream fos = null;
                                try {
                                    fos = new FileOutputStream(filePathName);
                                } catch (FileNotFoundException e1) {
                                    e1.printStackTrace();
                                }
                                try (OutputStreamWriter out = new OutputStreamWriter(fos)) {
                                    // These calls write the file sequentially, so their order is
                                    // the section order in the output. The header and tables come
                                    // first, blocks come before the entities, and the dictionary
                                    // and file end come last. Reordering them reorders the file.
                                    writeDxf dxfWriter = new writeDxf(out, canvasView.currDrawing, filePathName);
                                    dxfWriter.writeHeader();
                                    dxfWriter.writeClassesSection();
                                    dxfWriter.writeTablesStart();
                                    dxfWriter.writeVportTable();
                                    dxfWriter.writeLineTypeTable();
                                    dxfWriter.writeLayerTable();
                                    dxfWriter.writeRestTable();

                                    dxfWriter.writeBlocks();
                                    dxfWriter.writeImages();
                                    dxfWriter.writeInserts();
                                    dxfWriter.writeWalls();
                                    dxfWriter.writeRooms();
                                    dxfWriter.writeDimensions();
                                    dxfWriter.writeLines();
                                    dxfWriter.writeTexts();
                                    dxfWriter.writeArcCircles();
                                    dxfWriter.writeEllipses();
                                    dxfWriter.writePolyLines();

                                    dxfWriter.writeDictionary();
                                    dxfWriter.writeFileEnd();
                                    File file = new File(filePathName);
                                    // The buffer is sized from the file length cast to int, and
                                    // the text is built with the platform default charset.
                                    byte[] bytes = new byte[(int) file.length()];
                                    try (FileInputStream fis = new FileInputStream(file)) {//read file into bytes[]
                                        fis.read(bytes);
                                    }
                                    String dataStr = new String(bytes);
                                    intentSend.setType("application/dxf");
                                    dxfWriter.toString();
                                    intentSend.setAction(Intent.ACTION_SEND);
                                    intentSend.putExtra(Intent.EXTRA_TEXT, dataStr);
                                    intentSend.putExtra(Intent.EXTRA_SUBJECT, cadName + ".dxf");
                                    intentSend.putExtra(Intent.EXTRA_COMPONENT_NAME, "TestTest");
                                    // Send it off to the Activity-Chooser 
                                    startActivity(Intent.createChooser(intentSend, "Save DXF Data"));
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                // The DXF flag is set explicitly on both paths so a value left
                                // over from an earlier export is not reused.
                                g.setSaveAsDxf(false);
                                intentSend.setType("application/cad");
                                //create the cad data as json
                                Gson gson = new Gson();
                                // The .cad format shared here is the Gson JSON form of the whole
                                // Drawing object.
                                String dataStr = gson.toJson(canvasView.currDrawing);
                                intentSend.setAction(Intent.ACTION_SEND);
                                intentSend.putExtra(Intent.EXTRA_TEXT, dataStr);
                                intentSend.putExtra(Intent.EXTRA_SUBJECT, cadName + ".cad");
                                intentSend.putExtra(Intent.EXTRA_COMPONENT_NAME, "");
                                // Send it off to the Activity-Chooser 
                                startActivity(Intent.createChooser(intentSend, "Save CAD Data"));
                            }

                        }
                        // Alternative Drive path: ask for a file name, then open
                        // GoogleDriveWriteActivity. Its result comes back as
                        // ReqCode.GoogleDriveWrite.
                        if (fileName.equals("GoogleDrive__")) {
                            bCanceled = true;
                            final EditText CadName = new EditText(this);
                            String dfltName = "";

                            // The default name is "NewFile.dxf" or "NewFile.cad". It is replaced
                            // by the drawing's last path segment when the name contains a
                            // separator.
                            if (canvasView.status == CanvasView.Status.FileSaveAsDxf) {
                                dfltName = "NewFile.dxf";
                            } else {
                                dfltName = "NewFile.cad";
                            }

                            int pos;
                            if (canvasView.currDrawing.Name.length() > 0) {
                                pos = canvasView.currDrawing.Name.lastIndexOf(File.separator);
                                if (pos >= 0) {
                                    dfltName = canvasView.currDrawing.Name.substring(pos + 1, canvasView.currDrawing.Name.length());
                                }
                            }

                            if (canvasView.status == CanvasView.Status.FileSaveAsDxf) {
                                dfltName = dfltName.replace(".cad", "");
                                FileName = dfltName.replace(".CAD", "");
                            }

                            CadName.setText(dfltName);
                            CadName.setHint(dfltName);

                            new AlertDialog.Builder(this)
                                    .setTitle("Filename")
                                    .setMessage("Please Enter Filename")
                                    .setView(CadName)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            String strName = CadName.getText().toString();
                                            // The name, drawing and DXF flag go through Globals
                                            // because the Drive activity is started with an empty
                                            // Intent.
                                            g.setCadFile(strName);
                                            g.setSaveAsDxf(false);
                                            g.setDrawing(canvasView.currDrawing);
                                            if (canvasView.status == CanvasView.Status.FileSaveAsDxf) {
                                                g.setSaveAsDxf(true);
                                            }
                                            Intent webviewIntent = new Intent(getApplicationContext(), com.ixvidor.mobilcadpro.GoogleDriveWriteActivity.class);
                                            startActivityForResult(webviewIntent, ReqCode.GoogleDriveWrite.ordinal());
                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    }).show();

                        }
                        // Builds the full target from directory, name and extension. For example,
                        // "/storage/plans" + "/" + "house" + ".cad" gives
                        // "/storage/plans/house.cad". On the Drive paths bCanceled is already
                        // true, so this path is not written.
                        if (canvasView.status == CanvasView.Status.FileSaveAsDxf) {
                            fileName = filePath.getAbsolutePath() + "/" + fileName + ".dxf";
                        } else {
                            fileName = filePath.getAbsolutePath() + "/" + fileName + ".cad";
                        }

                    }
                    else{
                        // Existing file chosen: its absolute path is used as given, with no
                        // extension added.
                        fileCreated = false;
                        FileName = "";
                        filePath = (File) bundle.get("output_file_object");
                        fileName = filePath.getAbsolutePath();

                    }

                    final File wrkFile=new File(fileName);
                    // A target that does not exist yet is written immediately with no prompt.
                    // bCanceled is then set so the overwrite dialog below is skipped.
                    if ((!wrkFile.exists()) && (!bCanceled)){
                        bCanceled = true;
                        FileName = fileName;
                        if (canvasView.status == CanvasView.Status.FileSaveAsDxf) {
                            canvasView.currDrawing.SaveDrawingAsDxf(FileName);
                        } else {
                            // The current canvas bitmap is stored with the drawing before saving.
                            // The SymbolSelect branch scales that stored preview for the button
                            // when the file is later picked as a symbol.
                            canvasView.currDrawing.setPreviewBitmap(canvasView.mBitmap);
                            canvasView.currDrawing.SaveDrawing(FileName);
                        }
                    }

                    // Only an existing file reaches this point. It is written only after the user
                    // confirms the overwrite.
                    if (!bCanceled){
                        FileName = fileName;
                        DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int button) {
                                switch (button) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        if (canvasView.status == CanvasView.Status.FileSaveAsDxf) {
                                            canvasView.currDrawing.SaveDrawingAsDxf(FileName);
                                        } else {
                                            canvasView.currDrawing.setPreviewBitmap(canvasView.mBitmap);
                                            canvasView.currDrawing.SaveDrawing(FileName);
                                        }
                                        String sMsg;
                                        if (fileCreated){sMsg = "File created";}else{sMsg= "File opened";}
                                        Toast toast = Toast.makeText(CadViewActivity.this, sMsg + ": " + FileName, Toast.LENGTH_LONG);
                                        toast.show(); 
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };

                        new AlertDialog.Builder(this)
                                .setMessage(fileName + " overwrite ?")
                                .setPositiveButton("Yes", dialogButtonListener)
                                .setNegativeButton("No", dialogButtonListener)
                                .show();
                    }
                }

                // This runs as soon as the save flow above has started. It does not wait for an
                // answer to any dialog. The current drawing is replaced by an empty one, and the
                // undo history is rebuilt for it.
                if (canvasView.status == CanvasView.Status.FileNewFileSaveAs){
                    canvasView.currDrawing = new Drawing(); 
                    canvasView.undoManager = new UndoManager(canvasView.currDrawing.drawingSettings.UndoSteps);
                    canvasView.drawOrigin();	                
                }

            }

            else if (requestCode == ReqCode.FileLoad.ordinal()) {
            	
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // "file" means the contents were delivered in the Globals file buffer. The
                    // buffer is cleared afterwards, even when it was empty, so a later load cannot
                    // pick up stale text.
                    if (bundle.containsKey("file")) {
                        if (!g.getFileBuffer().isEmpty()){
                            // Order matters: load first, then read the settings, rebuild the
                            // search list and wall connections from the loaded entities, and
                            // finally create a fresh undo manager sized from the loaded UndoSteps.
                            canvasView.currDrawing.LoadDrawingAsString(g.getFileBuffer(), getApplicationContext());
                            canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());
                            canvasView.currDrawing.BuildSearchEntList();
                            canvasView.currDrawing.ConnectWalls();
                            canvasView.undoManager = new UndoManager(canvasView.currDrawing.drawingSettings.UndoSteps);
                        }                    
                        g.setFileBuffer("");
                    }
                    if (bundle.containsKey("FileName")){
                        LoadFileName = bundle.getString("FileName");
                        // Only the exact suffixes ".pdf" and ".PDF" are matched. Mixed case such
                        // as ".Pdf" falls through to the drawing loader.
                        if (LoadFileName.endsWith(".pdf") || LoadFileName.endsWith(".PDF")) {
                            final File file = (File) bundle.get("output_file_object");
                            final Intent pdfReadIntent2 = new Intent(getApplicationContext(), com.ixvidor.mobilcadpro.ImageGalleryActivity.class);
                            pdfReadIntent2.putExtras(bundle);
                            
                            // An empty drawing is put into Globals before the page picker opens.
                            // The picker's result comes back as FileSelectPdfPage.
                            canvasView.currDrawing = new Drawing();
                            g.setDrawing(canvasView.currDrawing);
                            startActivityForResult(pdfReadIntent2, ReqCode.FileSelectPdfPage.ordinal());
                        } else {
                            // The load runs on its own thread, but join() below blocks the UI
                            // thread until it ends. The drawing is therefore fully loaded before
                            // this method returns. Any exception is only printed, which leaves the
                            // drawing as far as it got.
                            Thread t = new Thread() {
                                public void run() {
                                	try{
                                		// Files ending in ".xml_" go through NasImport. The grid
                                		// is switched off, and that setting is saved back to the
                                		// stored settings.
                                		if ((LoadFileName.endsWith(".xml_")) || (LoadFileName.endsWith(".XML_"))){
                                            new NasImport(LoadFileName, getApplicationContext(), canvasView);
                                			canvasView.currDrawing.drawingSettings.GridOn = false;
                                			canvasView.currDrawing.drawingSettings.SetDrawingSettings(getApplicationContext());
                                		}
                                		else{
                                            canvasView.currDrawing.LoadDrawing(LoadFileName, getApplicationContext());
                                		}
                                		canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());
                                		canvasView.currDrawing.BuildSearchEntList();
                                		canvasView.currDrawing.ConnectWalls();
                                		canvasView.undoManager = new UndoManager(canvasView.currDrawing.drawingSettings.UndoSteps);
                                	}catch(Exception ex){
                                		ex.printStackTrace();
                                	}
                                }
                              };
                            t.start();
                            try {
                                t.join();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
                
            else if (requestCode == ReqCode.Pdf.ordinal()) {
                doPrint();
            }
            
            else if (requestCode == ReqCode.Settings.ordinal()) {
                // Settings were just edited in another activity, so they are reread before the
                // redraw.
                canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());
                canvasView.refreshDrawing();
            }
                
            else if (requestCode == ReqCode.FileSelectPdfPage.ordinal()) {
                canvasView.currDrawing.BuildSearchEntList();
                data.getExtras();
            }
                
	        else if (requestCode == ReqCode.Line.ordinal()){
	            //Draw Button
				Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
				Canvas previewBmpCanvas= new Canvas(previewBmp);
				previewBmpCanvas.drawLine(0, 25, 50, 25, 
						canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
				 BitmapDrawable background = new BitmapDrawable (previewBmp);
				 canvasView.setBtn.setBackgroundDrawable(background);
				 canvasView.setBtn.invalidate();
			}

	        else if (requestCode == ReqCode.Circle.ordinal()){
	            //Draw Button
				Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
				Canvas previewBmpCanvas= new Canvas(previewBmp);
				RectF arcRect = new RectF();   
                // A 30x30 square centred at (25, 30), so a full sweep draws a circle of radius 15.
                arcRect.set(10,15,40,45);   
                previewBmpCanvas.drawArc(arcRect, 0, 360, false,
						canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
				 BitmapDrawable background = new BitmapDrawable (previewBmp);
				 canvasView.setBtn.setBackgroundDrawable(background);
				 canvasView.setBtn.invalidate();
			}
	        else if (requestCode == ReqCode.Arc.ordinal()){
	            //Draw Button
				Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
				Canvas previewBmpCanvas= new Canvas(previewBmp);
				RectF arcRect = new RectF();   
                arcRect.set(10,15,40,45);   
                // Canvas angles start at 3 o'clock and run clockwise with y pointing down. A sweep
                // from 0 to 180 therefore draws the lower half of the circle.
                previewBmpCanvas.drawArc(arcRect, 0, 180, false,
						canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
				 BitmapDrawable background = new BitmapDrawable (previewBmp);
				 canvasView.setBtn.setBackgroundDrawable(background);
				 canvasView.setBtn.invalidate();
			}
		    else if (requestCode == ReqCode.Ellipse.ordinal()){
			    //Draw Button
				Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
				Canvas previewBmpCanvas= new Canvas(previewBmp);
				RectF arcRect = new RectF();   
                // A 30x20 rectangle, so the full sweep draws a flattened ellipse.
                arcRect.set(10,20,40,40);   
                previewBmpCanvas.drawArc(arcRect, 0, 360, false,
						canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
				 BitmapDrawable background = new BitmapDrawable (previewBmp);
				 canvasView.setBtn.setBackgroundDrawable(background);
				 canvasView.setBtn.invalidate();
			}
		    else if (requestCode == ReqCode.PolyLine.ordinal()){
			    //Draw Button
				Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
				Canvas previewBmpCanvas= new Canvas(previewBmp);
                previewBmpCanvas.drawLine(0,20, 20, 25,
						canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
                previewBmpCanvas.drawLine(20,25, 40, 15,
						canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
                previewBmpCanvas.drawLine(40,15, 40, 40,
						canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
                previewBmpCanvas.drawLine(40,40, 15, 35,
						canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
                // The last segment ends at the first point (0, 20), which closes the five-sided
                // outline.
                previewBmpCanvas.drawLine(15,35, 0, 20,
						canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
				 BitmapDrawable background = new BitmapDrawable (previewBmp);
				 canvasView.setBtn.setBackgroundDrawable(background);
				 canvasView.setBtn.invalidate();
			}
		    else if (requestCode == ReqCode.Room.ordinal()){
			    //Preview Button
				Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                Canvas previewBmpCanvas = new Canvas(previewBmp);
                // Settings are reread first so the preview uses the values just saved by the
                // dialog.
                canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());
                // Square outline from (5, 5) to (45, 45).
                previewBmpCanvas.drawLine(5, 5, 45, 5,
                        canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
                previewBmpCanvas.drawLine(45, 5, 45, 45,
                        canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
                previewBmpCanvas.drawLine(45, 45, 5, 45,
                        canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
                previewBmpCanvas.drawLine(5, 45, 5, 5,
                        canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
                
                 BitmapDrawable background = new BitmapDrawable (previewBmp);
                 canvasView.setBtn.setBackgroundDrawable(background);
                 canvasView.setBtn.invalidate();
            }
		    else if (requestCode == ReqCode.Dimension.ordinal()) {
                //Preview Button
				Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                Canvas previewBmpCanvas = new Canvas(previewBmp);
                Point2D pos1 = new Point2D(1.5f, 1.0f);
                Point2D pos2 = new Point2D(3.5f, 1.0f);
                Point2D offset = new Point2D(2,2);
                // pos1, pos2 and the offset are passed to drawDimensionToPreview as they are,
                // together with the drawing's unit.
                canvasView.drawUtilCanvas.drawDimensionToPreview(previewBmpCanvas,pos1,pos2,offset,0,canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDimensionPaint(getApplicationContext()));
                
                 BitmapDrawable background = new BitmapDrawable (previewBmp);
                 canvasView.setBtn.setBackgroundDrawable(background);
                 canvasView.setBtn.invalidate();
            }
		    else if (requestCode == ReqCode.Snap.ordinal()){
                canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());
                canvasView.currDrawing.BuildSearchEntList();
            }
		    else if (requestCode == ReqCode.Layer.ordinal()){
				final Bundle bundle = data.getExtras();
				if (bundle != null){
                    LayerItemWrapper lw = (LayerItemWrapper)bundle.getSerializable("LayerList");
				    canvasView.currDrawing.setActLayerDrawing();
				    canvasView.currDrawing.BuildSearchEntList();
				}
			}
		    else if (requestCode == ReqCode.Text.ordinal()){
			    //Draw Button 
				Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
				Canvas previewBmpCanvas= new Canvas(previewBmp);
				String text = "Text";  
                // Fixed-height text paint with its baseline at y = 40.
                previewBmpCanvas.drawText(text, 0, 40,canvasView.currDrawing.drawingSettings.GetDefaultTextPaintFixHeight(getApplicationContext(),50));
                BitmapDrawable background = new BitmapDrawable (previewBmp);
				 canvasView.setBtn.setBackgroundDrawable(background);
				 canvasView.setBtn.invalidate();
				 // The pending text entity takes its colour, font, fill and height from the
				 // settings just saved, so the next placed text uses them.
				 canvasView.textEnt.getStyle().setColor(canvasView.currDrawing.drawingSettings.TextEntColor);
				 canvasView.textEnt.getStyle().setFontname(canvasView.currDrawing.drawingSettings.TextEntFont);
				 canvasView.textEnt.getStyle().setFilled(canvasView.currDrawing.drawingSettings.TextEntFilled);
				 canvasView.textEnt.setHeight(canvasView.currDrawing.drawingSettings.TextEntHeight);
			}
		    else if (requestCode == ReqCode.Wall.ordinal()){
                //Draw Button
                Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                Canvas previewBmpCanvas = new Canvas(previewBmp);
                canvasView.currDrawing.drawingSettings.GetDefaultWallPaint(getApplicationContext(), canvasView.currDrawing, 50);
                // Preview wall across the bitmap from (0, 25) to (50, 25), using the current wall
                // style and the active layer.
                WallEnt wallEnt = new WallEnt(-1,0,25, 50,25,20,
                        canvasView.currDrawing.drawingSettings.WallCenter,
                        canvasView.currDrawing.activeLayer,
                        canvasView.currDrawing.drawingSettings.GetCurrentWallStyle());
                // Called before lineList and polyLineEnt are read below.
                wallEnt.CalcWallSide();

                canvasView.drawUtilCanvas.drawWall_preview(previewBmpCanvas, wallEnt.lineList,
                        1, wallEnt.getStyle().getPaint(canvasView.currDrawing, 1));
                if (wallEnt.getStyle().isFilled() || wallEnt.getStyle().isHatched()) {
                    canvasView.drawUtilCanvas.drawPolyLine(previewBmpCanvas, wallEnt.polyLineEnt.getVertexlist(),
                            wallEnt.getStyle().isFilled(), wallEnt.getStyle().isHatched(),
                            false, wallEnt.getStyle().getPaintFill(),
                            wallEnt.getStyle().getPaintHatch(canvasView.currDrawing, 50, 0),
                            wallEnt.getStyle().getPaintBorder(canvasView.currDrawing, 50),
                            true);
                }
                // The highlighted line from start to end point is drawn last so it stays visible
                // over the fill and hatch.
                canvasView.drawUtilCanvas.drawLine(previewBmpCanvas, wallEnt.getStartpnt().x, wallEnt.getStartpnt().y,
                        wallEnt.getEndpnt().x, wallEnt.getEndpnt().y, 1, canvasView.drawUtilCanvas.GetHighLightPaint());

                BitmapDrawable background = new BitmapDrawable(previewBmp);
                canvasView.setBtn.setBackgroundDrawable(background);
                canvasView.setBtn.invalidate();
            }
		    else if (requestCode == ReqCode.Door.ordinal()) {
			    //Draw Button
				Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                Canvas previewBmpCanvas = new Canvas(previewBmp);
                Paint paint = canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50);
                // Door leaf from (5, 40) up to (5, 5).
                previewBmpCanvas.drawLine( 5, 40, 5, 5, paint);

                RectF arcRect = new RectF();   
                // Rectangle centred at (5, 40) with radius 35. Start 0 with sweep -90 runs
                // counter-clockwise from (40, 40) to (5, 5), which is the swing arc meeting the
                // leaf's free end.
                arcRect.set(-30,5,40,75);   
                previewBmpCanvas.drawArc(arcRect, 0, -90, false,
                        canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
                 BitmapDrawable background = new BitmapDrawable (previewBmp);
                 canvasView.setBtn.setBackgroundDrawable(background);
                 canvasView.setBtn.invalidate();
            }
		    else if (requestCode == ReqCode.Window.ordinal()){
			    //Draw Button
				Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                Canvas previewBmpCanvas = new Canvas(previewBmp);
                float winHeight = 12.0f;
                // winHeight 12 gives jambs from y = 50 - 12 - 25 = 13 to y = 25 + 12 = 37, at x =
                // 5 and x = 45. The two sill lines sit 3 px either side of the middle, at y = 22
                // and y = 28.
                previewBmpCanvas.drawLine(5, 50.0f-winHeight-25.0f,5,25.0f+winHeight,
                        canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
                previewBmpCanvas.drawLine(45, 50.0f-winHeight-25.0f,45,25.0f+winHeight,
                        canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
                previewBmpCanvas.drawLine(5,25-3, 45,25-3,
                        canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
                previewBmpCanvas.drawLine(5,25+3,45,25+3,
                        canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));

                 BitmapDrawable background = new BitmapDrawable (previewBmp);
                 canvasView.setBtn.setBackgroundDrawable(background);
                 canvasView.setBtn.invalidate();
            }
		    else if (requestCode == ReqCode.Move.ordinal()){  
                // Reread because the Move dialog has just changed the offset and copy flags.
                canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());
                
                // With a fixed offset and a non-empty selection, the user confirms, and every
                // selected entity is translated by MoveCopyOffsetX/Y.
                if (canvasView.currDrawing.drawingSettings.MoveCopyUseOffset){
                	if (canvasView.currDrawing.SelectEntList.size()>0){
                        DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int button) {
                                switch (button) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                    	                                    		
	                               		// All per-entity undo objects are grouped under one
	                               		// BlockStart entry, so a single undo reverts the whole
	                               		// move. The selection is cleared afterwards.
	                               		UndoObject undoObjectList = new UndoObject(UndoObject.UndoCommand.BlockStart);
	                        			// The size is read once, so the transform must not add to
	                        			// or remove from SelectEntList during the loop.
	                        			for (int i = 0, size = canvasView.currDrawing.SelectEntList.size(); i < size; i++) {
	                        				Object ent = canvasView.currDrawing.SelectEntList.get(i);
	                        		    	UndoObject undoObject = canvasView.ent_tran(ent, 
	                        		    			canvasView.currDrawing.drawingSettings.MoveCopyOffsetX, 
	                        		    			canvasView.currDrawing.drawingSettings.MoveCopyOffsetY);
	                        		    	undoObjectList.mUndoObjectList.add(undoObject);
	                            		}    
	                               		canvasView.undoManager.AddUndo(undoObjectList);         				

	                               		canvasView.currDrawing.SelectEntList.clear();       				
	                            		canvasView.refreshDrawing();	                            		                            		
                                       break;
                                   case DialogInterface.BUTTON_NEGATIVE:
                                       break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        if (canvasView.currDrawing.drawingSettings.MoveCopyEntCopy){
		                	builder
		                    .setMessage("Copy Selection ?")
		                    .setPositiveButton("Yes", dialogButtonListener)
		                    .setNegativeButton("No", dialogButtonListener).show();                    	
                        }
                        else{
		                	builder
		                    .setMessage("Move Selection ?")
		                    .setPositiveButton("Yes", dialogButtonListener)
		                    .setNegativeButton("No", dialogButtonListener).show();
                        }
                	}
                    // Set immediately, before the dialog is answered, and also when nothing is
                    // selected. The user then continues by picking entities.
                    canvasView.status = CanvasView.Status.StatusMoveCopySelect;
                    if (canvasView.currDrawing.drawingSettings.MoveCopyEntCopy){
                    	canvasView.hintTv.setText("select copy entity");
                    }
                    else{
                    	canvasView.hintTv.setText("select move entity");
                    }

                }
                else{  
                    canvasView.status = CanvasView.Status.StatusMoveCopy;
                    canvasView.hintTv.setText("first distance point");
                }
                
				Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
				Canvas previewBmpCanvas= new Canvas(previewBmp);
				
                // Copy and move previews differ only in whether the first line uses the highlight
                // paint or the dynamic paint.
                if (canvasView.currDrawing.drawingSettings.MoveCopyEntCopy){
                    
					previewBmpCanvas.drawLine(0,40, 30, 40, 
							canvasView.drawUtilCanvas.GetHighLightPaint());					
					previewBmpCanvas.drawLine(0,40, 20, 20, 
							canvasView.drawUtilCanvas.GetDynamicPaint());
					previewBmpCanvas.drawLine(20,20, 50, 20, 
							canvasView.drawUtilCanvas.GetHighLightPaint());
                }
                else{
                    
					previewBmpCanvas.drawLine(0,40, 30, 40,
							canvasView.drawUtilCanvas.GetDynamicPaint());				
					previewBmpCanvas.drawLine(0,40, 20, 20,
							canvasView.drawUtilCanvas.GetDynamicPaint());
					previewBmpCanvas.drawLine(20,20, 50, 20,
							canvasView.drawUtilCanvas.GetHighLightPaint());
                }
                
				 BitmapDrawable background = new BitmapDrawable (previewBmp);
				 canvasView.setBtn.setBackgroundDrawable(background);
				 canvasView.setBtn.invalidate();
            }
		    
		    else if (requestCode == ReqCode.Rotate.ordinal()){
                canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());
                
                // Same flow as Move: optional confirmation, rotation about RotateCopyCenterX/Y by
                // RotateCopyAngle, one grouped undo entry, then the selection is cleared.
                if (canvasView.currDrawing.drawingSettings.RotateCopyUseSettings){
                	if (canvasView.currDrawing.SelectEntList.size()>0){
                        DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int button) {
                                switch (button) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                    	                                    		
	                               		UndoObject undoObjectList = new UndoObject(UndoObject.UndoCommand.BlockStart);
	                        			for (int i = 0, size = canvasView.currDrawing.SelectEntList.size(); i < size; i++) {
	                        				Object ent = canvasView.currDrawing.SelectEntList.get(i);
	                        		    	UndoObject undoObject = canvasView.ent_rotate(ent, 
	                        		    			canvasView.currDrawing.drawingSettings.RotateCopyCenterX, 
	                        		    			canvasView.currDrawing.drawingSettings.RotateCopyCenterY, 
	                        		    			canvasView.currDrawing.drawingSettings.RotateCopyAngle);
	                        		    	undoObjectList.mUndoObjectList.add(undoObject);
	                            		}    
	                               		canvasView.undoManager.AddUndo(undoObjectList);         				

	                               		canvasView.currDrawing.SelectEntList.clear();       				
	                            		canvasView.refreshDrawing();	                            		                            		
                                       break;
                                   case DialogInterface.BUTTON_NEGATIVE:
                                       break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        if (canvasView.currDrawing.drawingSettings.RotateCopyEntCopy){
		                	builder
		                    .setMessage("Copy Selection ?")
		                    .setPositiveButton("Yes", dialogButtonListener)
		                    .setNegativeButton("No", dialogButtonListener).show();                    	
                        }
                        else{
		                	builder
		                    .setMessage("Rotate Selection ?")
		                    .setPositiveButton("Yes", dialogButtonListener)
		                    .setNegativeButton("No", dialogButtonListener).show();
                        }
                	}
                    // Set without waiting for the dialog, so rotate selection mode starts either
                    // way.
                    canvasView.status = CanvasView.Status.StatusRotateCopySelect;
                    if (canvasView.currDrawing.drawingSettings.RotateCopyEntCopy){
                    	canvasView.hintTv.setText("select rotate + copy entity");
                    }
                    else{
                    	canvasView.hintTv.setText("select rotate entity");
                    }

                }
                else{  
                    canvasView.status = CanvasView.Status.StatusRotateCopy;
                    canvasView.hintTv.setText("rotate point");
                }
                
				Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
				Canvas previewBmpCanvas= new Canvas(previewBmp);
				
                if (canvasView.currDrawing.drawingSettings.RotateCopyEntCopy){
                    
					previewBmpCanvas.drawLine(5,40, 45, 40, 
							canvasView.drawUtilCanvas.GetHighLightPaint());
				    RectF arcRect = new RectF();   
		            // Rectangle centred at (5, 40) with radius 40. Sweep -45 runs from (45, 40) to
		            // about (33.3, 11.7). The rotated line drawn to (33, 13) ends near that point.
		            arcRect.set(-35,0,45,80);   
		            previewBmpCanvas.drawArc(arcRect, 0, -45, false,
		            		canvasView.drawUtilCanvas.GetDynamicPaint());					
					
					previewBmpCanvas.drawLine(5,40, 33, 13, 
							canvasView.drawUtilCanvas.GetHighLightPaint());
					
                }
                else{
                    
					previewBmpCanvas.drawLine(5,40, 45, 40,
							canvasView.drawUtilCanvas.GetDynamicPaint());				
				    RectF arcRect = new RectF();   
		            arcRect.set(-35,0,45,80);   
		            previewBmpCanvas.drawArc(arcRect, 0, -45, false,
		            		canvasView.drawUtilCanvas.GetDynamicPaint());
					previewBmpCanvas.drawLine(5,40, 33, 13,
							canvasView.drawUtilCanvas.GetHighLightPaint());
                }
                
				 BitmapDrawable background = new BitmapDrawable (previewBmp);
				 canvasView.setBtn.setBackgroundDrawable(background);
				 canvasView.setBtn.invalidate();
            }

		    else if (requestCode == ReqCode.Mirror.ordinal()){
                canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());
                
                // Same flow as Move: optional confirmation, mirroring about the line through
                // MirrorCopyStartPoint and MirrorCopyEndPoint, one grouped undo entry, then the
                // selection is cleared.
                if (canvasView.currDrawing.drawingSettings.MirrorCopyUseSettings){
                	if (canvasView.currDrawing.SelectEntList.size()>0){
                        DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int button) {
                                switch (button) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                    	                                    		
	                               		UndoObject undoObjectList = new UndoObject(UndoObject.UndoCommand.BlockStart);
	                        			for (int i = 0, size = canvasView.currDrawing.SelectEntList.size(); i < size; i++) {
	                        				Object ent = canvasView.currDrawing.SelectEntList.get(i);
	                        		    	UndoObject undoObject = canvasView.ent_mirror(ent, 
	                        		    			canvasView.currDrawing.drawingSettings.MirrorCopyStartPointX, 
	                        		    			canvasView.currDrawing.drawingSettings.MirrorCopyStartPointY, 
	                        		    			canvasView.currDrawing.drawingSettings.MirrorCopyEndPointX, 
	                        		    			canvasView.currDrawing.drawingSettings.MirrorCopyEndPointY);
	                        		    	undoObjectList.mUndoObjectList.add(undoObject);
	                            		}    
	                               		canvasView.undoManager.AddUndo(undoObjectList);         				

	                               		canvasView.currDrawing.SelectEntList.clear();       				
	                            		canvasView.refreshDrawing();	                            		                            		
                                       break;
                                   case DialogInterface.BUTTON_NEGATIVE:
                                       break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        if (canvasView.currDrawing.drawingSettings.MirrorCopyEntCopy){
		                	builder
		                    .setMessage("Mirror + Copy Selection ?")
		                    .setPositiveButton("Yes", dialogButtonListener)
		                    .setNegativeButton("No", dialogButtonListener).show();                    	
                        }
                        else{
		                	builder
		                    .setMessage("Mirror Selection ?")
		                    .setPositiveButton("Yes", dialogButtonListener)
		                    .setNegativeButton("No", dialogButtonListener).show();
                        }
                	}
                    // Set without waiting for the dialog, so mirror selection mode starts either
                    // way.
                    canvasView.status = CanvasView.Status.StatusMirrorCopySelect;
                    if (canvasView.currDrawing.drawingSettings.MirrorCopyEntCopy){
                    	canvasView.hintTv.setText("select mirror + copy entity");
                    }
                    else{
                    	canvasView.hintTv.setText("select mirror entity");
                    }

                }
                else{  
                    canvasView.status = CanvasView.Status.StatusMirrorCopy;
                    canvasView.hintTv.setText("first mirror point");
                }
                
				Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
				Canvas previewBmpCanvas= new Canvas(previewBmp);
				
                if (canvasView.currDrawing.drawingSettings.MirrorCopyEntCopy){
                    
					previewBmpCanvas.drawLine(5,25, 45, 25, 
							canvasView.drawUtilCanvas.GetDynamicPaint());
				    RectF arcRect = new RectF();   
		            // Rectangle centred at (5, 25) with radius 40. Start -25 with sweep 50 spans
		            // 25 degrees either side of the axis at y = 25. The two lines to (42, 10) and
		            // (42, 40) sit about 22 degrees off that axis.
		            arcRect.set(-35,-15,45,65);   
		            previewBmpCanvas.drawArc(arcRect, -25, 50, false,
		            		canvasView.drawUtilCanvas.GetDynamicPaint());				

					previewBmpCanvas.drawLine(5,25, 42, 10, 
							canvasView.drawUtilCanvas.GetHighLightPaint());					
					previewBmpCanvas.drawLine(5,25, 42, 40, 
							canvasView.drawUtilCanvas.GetHighLightPaint());					
                }
                else{
                    
					previewBmpCanvas.drawLine(5,25, 45, 25,
							canvasView.drawUtilCanvas.GetDynamicPaint());				
				    RectF arcRect = new RectF();   
		            arcRect.set(-35,-15,45,65);   
		            previewBmpCanvas.drawArc(arcRect, -25, 50, false,
		            		canvasView.drawUtilCanvas.GetDynamicPaint());

					previewBmpCanvas.drawLine(5,25, 42, 10, 
							canvasView.drawUtilCanvas.GetHighLightPaint());					
					previewBmpCanvas.drawLine(5,25, 42, 40, 
							canvasView.drawUtilCanvas.GetDynamicPaint());					
                }
                
				 BitmapDrawable background = new BitmapDrawable (previewBmp);
				 canvasView.setBtn.setBackgroundDrawable(background);
				 canvasView.setBtn.invalidate();
            }
		    
		    else if (requestCode == ReqCode.Select.ordinal()){
                canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());

                // Grip-handle mode and plain select mode are chosen from the settings just reread.
                if (canvasView.currDrawing.drawingSettings.UseGriphandle) {
                    canvasView.status = CanvasView.Status.StatusSelectGriphandle;
                }
                else{
                    canvasView.status = CanvasView.Status.StatusSelect;
                }
                
				Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
				Canvas previewBmpCanvas= new Canvas(previewBmp);
                
				// Region selection adds a dashed-style rectangle to the preview, and the hint uses
				// the plural.
				if (canvasView.currDrawing.drawingSettings.SelectRegion){
                    //line
    				previewBmpCanvas.drawLine(10,35, 25, 30, 
    						canvasView.drawUtilCanvas.GetHighLightPaint());
    				previewBmpCanvas.drawLine(10,35, 35, 10, 
    						canvasView.drawUtilCanvas.GetHighLightPaint());
    				previewBmpCanvas.drawLine(10,35, 15, 20, 
    						canvasView.drawUtilCanvas.GetHighLightPaint());
    				
    				previewBmpCanvas.drawLine(25,30, 15, 20, 
    						canvasView.drawUtilCanvas.GetHighLightPaint());					
    				
	                //Rect
    				previewBmpCanvas.drawLine(4,20, 20, 20, 
    						canvasView.drawUtilCanvas.GetDynamicPaint());					
    				previewBmpCanvas.drawLine(20,20, 20, 46, 
    						canvasView.drawUtilCanvas.GetDynamicPaint());					
    				previewBmpCanvas.drawLine(20,46, 4, 46, 
    						canvasView.drawUtilCanvas.GetDynamicPaint());					
    				previewBmpCanvas.drawLine(4,46, 4, 20, 
    						canvasView.drawUtilCanvas.GetDynamicPaint());
                	
                	canvasView.hintTv.setText("select entities");
                }
                else{
                    //line
    				previewBmpCanvas.drawLine(10,35, 25, 30, 
    						canvasView.drawUtilCanvas.GetHighLightPaint());
    				previewBmpCanvas.drawLine(10,35, 35, 10, 
    						canvasView.drawUtilCanvas.GetHighLightPaint());
    				
    				previewBmpCanvas.drawLine(10,35, 15, 20, 
    						canvasView.drawUtilCanvas.GetHighLightPaint());
    				
    				previewBmpCanvas.drawLine(25,30, 15, 20, 
    						canvasView.drawUtilCanvas.GetHighLightPaint());					
                	canvasView.hintTv.setText("select entity");
                }
                
				 BitmapDrawable background = new BitmapDrawable (previewBmp);
				 canvasView.setBtn.setBackgroundDrawable(background);
            }
		    else if (requestCode == ReqCode.SymbolSelect.ordinal()) {
                Bundle bundle = data.getExtras();
                if (bundle != null){
                    bundle.containsKey("file");
                    if (bundle.containsKey("FileName")){
                    	LoadFileName = bundle.getString("FileName");
                    	// The symbol is loaded into its own Drawing. Its Name is the picked file
                    	// path, which is later used as the insert's symbol name.
                    	canvasView.symDrawing = new Drawing();
                    	canvasView.symDrawing.LoadDrawing(LoadFileName, getApplicationContext());
                    	canvasView.symDrawing.Name = LoadFileName;
                    	canvasView.symDrawing.IsSymbol = true;

                    	Bitmap symbolBmp = Bitmap.createScaledBitmap(canvasView.symDrawing.getPreviewBitmapString(), 50, 50, true);
                    	
                    	// Placement mode is entered only when a preview bitmap was produced.
                    	if (symbolBmp != null) {
                            BitmapDrawable background = new BitmapDrawable (symbolBmp);
                            canvasView.setBtn.setBackgroundDrawable(background);
                            canvasView.setBtn.invalidate();
                            canvasView.status = CanvasView.Status.CreateSymbolPlace;
                    	}
                    }
                }
			}
		    else if (requestCode == ReqCode.SymbolPlace.ordinal()) {
                // Nothing to place until a symbol has been chosen through SymbolSelect.
                if (canvasView.symDrawing == null){
                	return;
                }
                canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());

                Bitmap symbolBmp = 
                        Bitmap.createScaledBitmap(canvasView.symDrawing.getPreviewBitmapString(),
                                                  50,50,true);
			    if (symbolBmp != null) {
                    BitmapDrawable background = new BitmapDrawable (symbolBmp);
                    canvasView.setBtn.setBackgroundDrawable(background);
                    canvasView.setBtn.invalidate();
                    // When placement is not done on screen, the symbol is inserted at
                    // SymbolPlaceX/Y with the saved scale and rotation, after confirmation.
                    if (!canvasView.currDrawing.drawingSettings.SymbolPlaceScreen){
                        DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int button) {
                                switch (button) {
                                    case DialogInterface.BUTTON_POSITIVE:
			                           	canvasView.symDrawing.BuildSearchEntList();
                        				// The symbol is registered before AddInsert, which refers
                        				// to it by symDrawing.Name. A single Add undo entry covers
                        				// the insert.
                        				canvasView.currDrawing.AddSymbol(canvasView.symDrawing);
                        				InsertEnt insEnt = canvasView.currDrawing.AddInsert(
                        						canvasView.symDrawing.Name, 
                        						canvasView.currDrawing.drawingSettings.SymbolPlaceX, 
                        						canvasView.currDrawing.drawingSettings.SymbolPlaceY, 
                        						canvasView.currDrawing.drawingSettings.SymbolScaleX, 
                        						canvasView.currDrawing.drawingSettings.SymbolScaleY, 
                        						canvasView.currDrawing.drawingSettings.SymbolRotation,
                        						canvasView.currDrawing.activeLayer);
	                               		UndoObject undoObjectList = new UndoObject(UndoObject.UndoCommand.Add, insEnt);
	                               		canvasView.undoManager.AddUndo(undoObjectList);
			                            canvasView.refreshDrawing();
	                            	break;
	                            case DialogInterface.BUTTON_NEGATIVE:
	                            break;
	                         }
	                     }
	                  };
	                  new AlertDialog.Builder(this)
	                   .setMessage("Place Symbol "+canvasView.symDrawing.Name+" ?")
	                   .setPositiveButton("Yes", dialogButtonListener)
	                   .setNegativeButton("No", dialogButtonListener)
	                   .show();                            
                    }
                    else{
                    	// On-screen placement: the user places the symbol by touching the canvas.
                    	canvasView.status = CanvasView.Status.CreateSymbolPlace;
                    }
                }
			}                
	}

	//Back Button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation first, and the activity finishes only on Yes.
		if ((keyCode == KeyEvent.KEYCODE_BACK)){

            DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int button) {
                    switch (button) {
                        case DialogInterface.BUTTON_POSITIVE:
                           	finish();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };
            new AlertDialog.Builder(this).setMessage("Exit Drawing ?")
            .setPositiveButton("Yes", dialogButtonListener)
            .setNegativeButton("No", dialogButtonListener)
            .show(); 
            // The event is not passed to super, so the default back handling never closes the
            // screen directly.
            return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	}
	
	@Override
	protected void onRestart(){
	    super.onRestart();
	}
	
	private void doPrint() {
		
		// PrintManager exists only from API 19 (KitKat). Older devices get a toast instead.
		if (Build.VERSION.SDK_INT >= 19) {
			
			PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
			
			String jobName = getString(R.string.app_name) + " Document";
			
			// The adapter renders from the live canvasView at print time.
			PrintDocumentAdapter pda = new CadPrintDocumentAdapter(this, canvasView);
			
			printManager.print(jobName, pda, null);
			
		} else {
			Toast.makeText(this,
					"PrintManager not starting." + 
			        "You need Android Version 4.4 (KITKAT) or higher" + Build.VERSION_CODES.KITKAT,
					Toast.LENGTH_LONG).show();
		}
    }
	
	// Each constant's ordinal is used as a request code and matched in onActivityResult.
	// Reordering or inserting constants changes the codes, so a result still pending would land in
	// the wrong branch. New codes belong at the end.
	public enum ReqCode{
		GoogleDriveWrite,
		FileSave,
		FileLoad,
		Settings,
		Snap,
		Layer,
		Line,
		Arc,
		Circle,
		Ellipse,
		Text,
		Dimension,
		PolyLine,		
		Move,
		Rotate,
		Mirror,
		Select,
		SymbolSelect,
		SymbolPlace,
		Pdf,
		Property,
        FileSelectPdfPage,
        Wall,
        Door,
        Window,
		Room,
	}

}
