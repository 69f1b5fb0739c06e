/*
 * Runs the main drawing screen of a CAD app. Five spinner menus and a tool button set the canvas
 * mode, open settings, file, layer and property screens, or apply a move, rotate, mirror or delete
 * to the current selection as one undo block. Seven numeric fields apply typed coordinates,
 * lengths, angles, bulges and radii to whatever canvasView.CurrDrawingObject holds: the activity
 * copies the entity, changes the copy and hands both to a canvas undo method. Drawing state lives
 * in canvasView (currDrawing, undoManager, status, SelectEntList). Other screens receive the
 * drawing through the Globals singleton, which must be filled before they are launched, and report
 * back through onActivityResult, where each result redraws the tool icon, reloads settings, or
 * saves, shares or loads the drawing.
 */
package com.ixvidor.mobilcadpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvidor.filedialog.FileChooserActivity;
import com.albetix.ArcEnt;
import com.albetix.DimensionEnt;
import com.albetix.DoorEnt;
import com.albetix.Drawing;
import com.albetix.EllipseEnt;
import com.albetix.ImageEnt;
import com.albetix.InsertEnt;
import com.albetix.LineEnt;
import com.albetix.MathUtil;
import com.albetix.Point2D;
import com.albetix.PolyLineEnt;
import com.albetix.RoomEnt;
import com.albetix.TextEnt;
import com.albetix.Vertex;
import com.albetix.WallEnt;
import com.albetix.WindowEnt;
import com.albetix.writeDxf;
import com.google.gson.Gson;
import com.tom_roush.pdfbox.rendering.PdfGlobals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * This is the main drawing screen. It builds the FILE, ENTITIES, ARCHITECTURE, TOOLS and VIEW
 * menus and the numeric input fields, and routes every choice into canvasView by setting its
 * status. It receives the results of the entity dialogs through the listener interfaces.
 * Receives the positive clicks of the entity edit dialogs and hands each pair of original and
 * edited entity to canvasView, mostly as an undoable edit.
 * Main drawing screen. It hosts the CanvasView, receives the dialog listener callbacks, and routes
 * every sub-activity result through onActivityResult by matching ReqCode ordinals.
 */
public class CadViewActivity extends FragmentActivity  implements
        LineDialog.LineDialogListener,
        ArcDialog.ArcDialogListener,
        EllipseDialog.EllipseDialogListener,
        InsertDialog.InsertDialogListener,
        WallDialog.WallDialogListener,
        DoorDialog.DoorDialogListener,
        WindowDialog.WindowDialogListener,
        PolyLineDialog.PolyLineDialogListener,
        TextDialog.TextDialogListener,
        TextEditDialog.TextEditDialogListener,
        LengthDialog.LengthDialogListener,
        ImageDialog.ImageDialogListener,
        DimensionDialog.DimensionDialogListener,
        RoomDialog.RoomDialogListener

{
    /**
     * Process-wide Globals singleton used as a hand-off buffer. The current drawing is stored with
     * setDrawing before the file picker, layer list, property screen, PDF layout screen and text
     * dialog are opened. It also carries the DXF flag, a file content buffer and a cloud file name
     * between this activity and the others.
     */
    public Globals g;
    /**
     * Custom view that owns all drawing state this activity works on: currDrawing, undoManager,
     * status, the selection, and the tool button, hint text and numeric fields, which onCreate
     * looks up and stores into it.
     */
    private com.ixvidor.mobilcadpro.CanvasView canvasView;

    /**
     * Taken from the PdfGlobals singleton in onCreate; this class only assigns it.
     */
    public PdfGlobals pdfg;

    /**
     * Each constant's ordinal is the request code given to startActivityForResult and matched
     * again in onActivityResult, so the 26 constants give codes 0 for GoogleDriveWrite through 25
     * for Room. Inserting a constant renumbers the ones after it, which stays consistent only
     * while both sides keep using ordinal() rather than literal numbers.
     */
    public static enum ReqCode {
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
        Room

    }

    /**
     * Absolute target path of the pending save. It is a field rather than a local because the
     * overwrite confirmation listener reads it after onActivityResult has returned; the branch for
     * an already existing file clears it before the new path is set.
     */
    private String FileName;
    /**
     * Path returned by the file picker for a load or for a symbol selection. The loader thread's
     * run method reads it, and its suffix (.pdf, .xml_ or anything else) chooses the import route.
     */
    public String LoadFileName;
    /**
     * True when the save picker returned a newly typed name instead of an existing file. It only
     * decides whether the toast after an overwrite says File created or File opened.
     */
    private boolean fileCreated = false;

    /**
     * Five menus shown as spinners. Index 0 of each adapter array is the menu title, and every
     * listener resets its spinner to that title after handling a choice: a Spinner reports a
     * selection only when it changes, so without the reset the same entry could not be chosen
     * twice in a row.
     */
    private Spinner spFile, spEntities, spStatus, spArchitecture, spView;
    /**
     * Reused for each spinner in onCreate. Each spinner keeps the adapter instance it was given,
     * so reassigning this field does not change menus already set up.
     */
    private ArrayAdapter adapter;
    private String[] arrayFile, arrayEntities, arrayStatus, arrayView, arrayArchitecture;
    /**
     * Entries of the action menu opened from the tool button while a polyline or a room is being
     * drawn. The listeners branch on the index: 0 closes and finishes, 1 switches to arc segments,
     * 2 closes and keeps the entity, 3 opens the style settings, 4 starts a void and 5 finishes
     * without closing. Reordering the array changes what each entry does.
     */
    private CharSequence[] PolyLineItems = new CharSequence[]{"Close and Finish", "Arc", "Close continue with Hole", "Style", "Add Void", "Finish"};
    /**
     * Indices 0 to 2 select CreatePolyLineRect, CreatePolyLine and CreatePolyLineCloud in the
     * PolyLine dialog of the ENTITIES menu.
     */
    private CharSequence[] PolyLineCreateItems = new CharSequence[]{"Rectangle", "Polygon", "Cloud"};
    /**
     * Indices 0 to 3 select linear, arc, radial and angle dimensioning. Each choice sets its own
     * first hint, and all but linear start by picking an existing entity.
     */
    private CharSequence[] DimensionItems = new CharSequence[]{"Linear", "Arc", "Radial", "Angle"};
    /**
     * Index 0 opens the symbol file picker and index 1 places the symbol loaded last. When no
     * symbol is loaded yet, index 1 opens the picker as well.
     */
    private CharSequence[] SymbolItems = new CharSequence[]{"Select", "Place"};
    /**
     * Index 0 opens the PDF layout settings, and their OK result then starts printing. Index 1
     * prints straight away.
     */
    private CharSequence[] PdfItems = new CharSequence[]{"Layout", "Print"};
    /**
     * Indices 0 to 2 select CreateRoomContour, CreateRoomRect and CreateRoomPolygon.
     */
    private CharSequence[] RoomCreateItems = new CharSequence[]{"Search Contour", "Rectangle", "Polygon"};

    /**
     * Used by the length and angle fields for distances between polyline vertices. Its linelen2
     * result is always passed through Math.sqrt here, so it serves as a squared distance.
     */
    private MathUtil mathUtil = new MathUtil();

    /**
     * Builds the whole screen in one pass. It inflates the layout, fills the five menus and
     * attaches their listeners, then looks up the tool button, hint text, undo and redo buttons
     * and the seven numeric fields and stores them in canvasView. Each field's Done action is
     * wired to edit the current object.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The drawing is not kept in the saved state, so no edit dialog is restored without it.
        super.onCreate(null);
        // Both singletons are fetched before any listener is attached, since most menu branches
        // read or write g.
        g = Globals.getInstance();
        pdfg = PdfGlobals.getInstance();
        // Forces the light theme for the app, whatever the system night-mode setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        setContentView(R.layout.activity_cad_start);

        // The canvas comes from the inflated layout, so setContentView must run first. It receives
        // the fragment manager because the entity dialogs, such as the text dialog shown from the
        // ENTITIES menu, are shown through canvasView.fragmentManager.
        canvasView = (CanvasView) findViewById(R.id.custom_view);
        canvasView.fragmentManager = getFragmentManager();

        // The listener tests positions, not strings, so the order of these entries must match the
        // position numbers 1 to 6 checked in onItemSelected below.
        arrayFile = new String[7];
        arrayFile[0] = "FILE";
        arrayFile[1] = "New";
        arrayFile[2] = "Load";
        arrayFile[3] = "Save";
        arrayFile[4] = "SaveAs";
        arrayFile[5] = "SaveAsDxf";
        arrayFile[6] = "SaveAsPdf";

        spFile = (Spinner) findViewById(R.id.spFile);
        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arrayFile);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFile.setAdapter(adapter);
        spFile.setPrompt("FILE");
        // Clears the shared DXF flag at start, so a value left in the Globals singleton by an
        // earlier screen does not carry into the next save.
        g.setSaveAsDxf(false);

        // Handles FILE choices. Position 0 is the title: it matches no branch and only runs the
        // resets at the end. Every save path sets canvasView.status first, because the FileSave
        // result reads that status to choose between .cad and .dxf and to decide whether to start
        // an empty drawing after writing.
        spFile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                // Hides the numeric input row before any menu action, so fields that belong to a
                // previously edited object are not left showing.
                canvasView.SetButtonVisible(View.GONE);
                //new
                if (position == 1) {
                    // Yes saves first: status FileNewFileSaveAs makes the FileSave result write
                    // the file and then swap in an empty drawing. No discards the current drawing
                    // at once without writing it.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    canvasView.status = CanvasView.Status.FileNewFileSaveAs;
                                    Intent saveIntent = new Intent(getApplicationContext(), FileChooserActivity.class);
                                    saveIntent.putExtra("input_can_create_files", true);
                                    startActivityForResult(saveIntent, ReqCode.FileSave.ordinal());
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    // A new Drawing and a new UndoManager sized by its UndoSteps
                                    // replace the old pair together, so undo cannot reach entities
                                    // of the discarded drawing. Settings are then read from the
                                    // app context into the new drawing before the origin is drawn.
                                    canvasView.currDrawing = new Drawing();
                                    canvasView.undoManager = new UndoManager(canvasView.currDrawing.drawingSettings.UndoSteps);
                                    canvasView.SetButtonVisible(View.GONE);
                                    canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());
                                    canvasView.drawOrigin();
                                    break;
                            }
                        }
                    };
                    // AlertDialog.show returns at once and nothing after it waits for the answer,
                    // so all work that depends on Yes or No lives in the click listener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CadViewActivity.this);
                    builder.setMessage("Save Drawing ?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }
                //new

                //load
                else if (position == 2) {
                    // An empty drawing goes straight to the file picker. Otherwise the user is
                    // first asked whether to save.
                    if (canvasView.currDrawing.IsDrawingEmpty()) {
                        canvasView.status = CanvasView.Status.FileLoad;
                        // The drawing is put into Globals before the picker starts. With
                        // FLAG_ACTIVITY_CLEAR_TOP, a picker already running in the task is brought
                        // back with the activities above it closed, instead of a second one being
                        // stacked.
                        g.setDrawing(canvasView.currDrawing);
                        Intent loadIntent = new Intent(getApplicationContext(), SelectFileActivity.class);
                        loadIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(loadIntent, ReqCode.FileLoad.ordinal());
                    } else {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Yes only runs the save flow with status
                                        // FileNewFileSaveAs, which leaves an empty drawing after
                                        // writing. The picker for loading is not opened from this
                                        // branch.
                                        canvasView.status = CanvasView.Status.FileNewFileSaveAs;
                                        Intent saveIntent = new Intent(getApplicationContext(), FileChooserActivity.class);
                                        saveIntent.putExtra("input_can_create_files", true);
                                        startActivityForResult(saveIntent, ReqCode.FileSave.ordinal());
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // No loads without saving, through the same launch as for
                                        // an empty drawing.
                                        canvasView.status = CanvasView.Status.FileLoad;
                                        g.setDrawing(canvasView.currDrawing);
                                        Intent loadIntent = new Intent(getApplicationContext(), SelectFileActivity.class);
                                        loadIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivityForResult(loadIntent, ReqCode.FileLoad.ordinal());
                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(CadViewActivity.this);
                        builder.setMessage("Save Drawing ?").setPositiveButton("Yes", dialogClickListener)
                                .setNegativeButton("No", dialogClickListener).show();
                    }
                }
                //load

                //save
                else if (position == 3) {

                    // Name is treated as the file path of the drawing. When it names an existing
                    // file, the drawing is written over it after confirmation; otherwise Save
                    // behaves like Save As and opens the picker.
                    File existedFile = new File(canvasView.currDrawing.Name);
                    if (existedFile.exists()) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        canvasView.status = CanvasView.Status.FileSave;
                                        Toast.makeText(getApplicationContext(), "Please wait ....\nSave " + canvasView.currDrawing.Name, Toast.LENGTH_LONG).show();
                                        // The preview bitmap is taken from the canvas bitmap
                                        // before writing, so the file carries an image of the
                                        // current view. Symbol selection and placement later scale
                                        // a stored preview like this one to 50 by 50 for the tool
                                        // button.
                                        canvasView.currDrawing.setPreviewBitmap(canvasView.mBitmap);
                                        canvasView.currDrawing.SaveDrawing(canvasView.currDrawing.Name);
                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(CadViewActivity.this);
                        builder.setMessage(canvasView.currDrawing.Name + " overwrite ?").setPositiveButton("Yes", dialogClickListener)
                                .setNegativeButton("No", dialogClickListener).show();
                    } else {
                        // Same route as SaveAs: the picker opens with input_can_create_files so a
                        // new name can be typed, and the FileSave result does the writing.
                        canvasView.status = CanvasView.Status.FileSaveAs;
                        Intent saveasIntent = new Intent(getApplicationContext(), FileChooserActivity.class);
                        saveasIntent.putExtra("input_can_create_files", true);
                        startActivityForResult(saveasIntent, ReqCode.FileSave.ordinal());
                    }
                }
                //save

                //saveAs
                else if (position == 4) {
                    canvasView.status = CanvasView.Status.FileSaveAs;
                    Intent saveasIntent = new Intent(getApplicationContext(), FileChooserActivity.class);
                    saveasIntent.putExtra("input_can_create_files", true);
                    startActivityForResult(saveasIntent, ReqCode.FileSave.ordinal());
                }
                //saveAs

                //saveAsDxf
                else if (position == 5) {
                    // Status FileSaveAsDxf makes the FileSave result append .dxf and call
                    // SaveDrawingAsDxf. The Globals flag is set here too, and the cloud branches
                    // of that result set it again from the status.
                    canvasView.status = CanvasView.Status.FileSaveAsDxf;
                    g.setSaveAsDxf(true);
                    Intent saveasDxfIntent = new Intent(getApplicationContext(), FileChooserActivity.class);
                    saveasDxfIntent.putExtra("input_can_create_files", true);
                    startActivityForResult(saveasDxfIntent, ReqCode.FileSave.ordinal());
                }
                //saveAsDxf

                //saveAsPdf
                else if (position == 6) {
                    // Builds the two-entry PDF menu. Both entries end in doPrint, either directly
                    // or after the layout screen returns RESULT_OK.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CadViewActivity.this);
                    builder.setTitle("Pdf Settings");
                    builder.setItems(PdfItems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            if (item == 0) {
                                g.setDrawing(canvasView.currDrawing);
                                Intent setPdfIntent = new Intent(getApplicationContext(), SettingsPdfActivity.class);
                                startActivityForResult(setPdfIntent, ReqCode.Pdf.ordinal());
                            } else if (item == 1) {
                                doPrint();
                            }
                        }
                    });

                    builder.show();
                }
                //saveAsPdf
                spFile.setSelection(0, true);
                canvasView.setBtn.setBackgroundDrawable(canvasView.setBtnDrawable);
                canvasView.SearchSecondPoint = false;
            }

            // Runs when the spinner loses its selection; it only hides the input row.
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                canvasView.SetButtonVisible(View.GONE);
            }
        });

        arrayEntities = new String[10];
        arrayEntities[0] = "ENTITIES";
        arrayEntities[1] = "Line";
        arrayEntities[2] = "Text";
        arrayEntities[3] = "Circle";
        arrayEntities[4] = "Arc";
        arrayEntities[5] = "Ellipse";
        arrayEntities[6] = "PolyLine";
        arrayEntities[7] = "Dimension";
        arrayEntities[8] = "Symbol";
        arrayEntities[9] = "Layer";

        spEntities = (Spinner) findViewById(R.id.spEntities);

        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arrayEntities);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spEntities.setAdapter(adapter);
        spEntities.setPrompt("ENTITIES");

        // Most entries set a Create status, paint a 50 by 50 icon of the entity on the tool button
        // with the current default paint, and set the first hint; the canvas then reads the status
        // when the user taps. PolyLine, Dimension and Symbol open a small choice dialog, and Layer
        // leaves the status alone and opens the layer list.
        spEntities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                canvasView.SetButtonVisible(View.GONE);
                if (position == 1) {
                    canvasView.status = CanvasView.Status.CreateLine;
                    // A fresh ARGB_8888 bitmap starts fully transparent, so only the drawn strokes
                    // cover the button. The line icon runs across the middle at y 25.
                    Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawLine(0, 25, 50, 25, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    Drawable butt = new BitmapDrawable(bitmap);
                    canvasView.setBtn.setBackgroundDrawable(butt);
                    canvasView.setBtn.invalidate();
                    canvasView.hintTv.setText("insert first point");

                } else if (position == 2) {
                    // Text differs from the other tools: a TextEnt is created at once and shown in
                    // TextEditDialog before any point is tapped. The dialog's positive click
                    // copies the typed text and height into this same canvasView.textEnt, and the
                    // hint then asks for the insertion point.
                    canvasView.status = CanvasView.Status.CreateText;
                    Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);

                    canvas.drawText("Text", 0, 40, canvasView.currDrawing.drawingSettings.GetDefaultTextPaintFixHeight(getApplicationContext(), 50));
                    Drawable butt = new BitmapDrawable(bitmap);
                    canvasView.setBtn.setBackgroundDrawable(butt);
                    canvasView.setBtn.invalidate();

                    g.setDrawing(canvasView.currDrawing);

                    TextEditDialog dialog = new TextEditDialog();
                    // Starts at 0,0 with empty text, the configured TextEntHeight, the active
                    // layer and the current text style.
                    canvasView.textEnt = new TextEnt(-1, "", 0, 0, 0, 0, canvasView.currDrawing.drawingSettings.TextEntHeight, canvasView.currDrawing.activeLayer, canvasView.currDrawing.drawingSettings.GetCurrentTextStyle());
                    dialog.setTextEditValue(canvasView.textEnt);
                    dialog.show(canvasView.fragmentManager, "TextEditEdit");

                    canvasView.hintTv.setText("insert first point");

                } else if (position == 3) {
                    canvasView.status = CanvasView.Status.CreateCircle;

                    Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // A 30 by 30 square from (10,15) to (40,45) with a full 360 degree sweep gives
                    // a circle of radius 15 centred at (25,30).
                    RectF kreis = new RectF();
                    kreis.set(10, 15, 40, 45);
                    canvas.drawArc(kreis, 0, 360, false, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    Drawable butt = new BitmapDrawable(bitmap);
                    canvasView.setBtn.setBackgroundDrawable(butt);
                    canvasView.setBtn.invalidate();
                    canvasView.hintTv.setText("insert first point");

                } else if (position == 4) {
                    canvasView.status = CanvasView.Status.CreateArc;

                    Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Same square as the circle. Android measures angles clockwise from the
                    // positive x axis, so a sweep from 0 through 180 draws the lower half.
                    RectF arc = new RectF();
                    arc.set(10, 15, 40, 45);
                    canvas.drawArc(arc, 0, 180, false, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    Drawable bogen = new BitmapDrawable(bitmap);
                    canvasView.setBtn.setBackgroundDrawable(bogen);
                    canvasView.setBtn.invalidate();
                    // Unlike lines and circles, arc and ellipse input starts from the centre
                    // point, as the hint says.
                    canvasView.hintTv.setText("insert center point");

                } else if (position == 5) {
                    canvasView.status = CanvasView.Status.CreateEllipse;

                    Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    RectF oval = new RectF();
                    // A box 30 wide and 20 high turns the icon into an ellipse instead of a
                    // circle.
                    oval.set(10, 20, 40, 40);
                    canvas.drawArc(oval, 0, 360, false, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    Drawable ellipse = new BitmapDrawable(bitmap);
                    canvasView.setBtn.setBackgroundDrawable(ellipse);
                    canvasView.setBtn.invalidate();
                    canvasView.hintTv.setText("insert center point");

                }

                // Starts a second if chain rather than continuing the first. Position has one
                // value per call, so at most one branch of either chain runs.
                if (position == 6) {

                    // Five connected segments draw a closed, irregular pentagon as the polyline
                    // icon.
                    Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawLine(0, 20, 20, 25, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    canvas.drawLine(20, 25, 40, 15, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    canvas.drawLine(40, 15, 40, 40, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    canvas.drawLine(40, 40, 15, 35, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    canvas.drawLine(15, 35, 0, 20, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    Drawable butt = new BitmapDrawable(bitmap);
                    canvasView.setBtn.setBackgroundDrawable(butt);
                    canvasView.setBtn.invalidate();

                    // A fresh empty polyline on the active layer with the current line style is
                    // prepared before the dialog opens. The status is only set by a dialog choice,
                    // so dismissing the dialog leaves the previous status in place.
                    canvasView.polyLineEnt = new PolyLineEnt(-1, new ArrayList<Vertex>(), false, canvasView.currDrawing.activeLayer, canvasView.currDrawing.drawingSettings.GetCurrentLineStyle());
                    canvasView.hintTv.setText("insert first point");

                    AlertDialog.Builder builder = new AlertDialog.Builder(CadViewActivity.this);
                    builder.setTitle("PolyLine");
                    builder.setItems(PolyLineCreateItems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                            if (item == 0) {

                                canvasView.status = CanvasView.Status.CreatePolyLineRect;

                            } else if (item == 1) {
                                canvasView.status = CanvasView.Status.CreatePolyLine;

                            } else if (item == 2) {
                                canvasView.status = CanvasView.Status.CreatePolyLineCloud;

                            }
                        }
                    });
                    // The dialog is created before it is shown so its window attributes can be
                    // reached, and x and y are zeroed there first. The Dimension and Room dialogs
                    // use the same pattern.
                    AlertDialog alert = builder.create();
                    WindowManager.LayoutParams params = alert.getWindow().getAttributes();
                    params.x = 0;
                    params.y = 0;
                    alert.show();
                } else if (position == 7) {
                    // CreateDimension is set before the dialog, so linear dimensioning is active
                    // even if the dialog is dismissed. The choices can narrow it to arc, radial or
                    // angle dimensioning, which first pick an existing arc, circle or line.
                    canvasView.status = CanvasView.Status.CreateDimension;
                    Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The icon is drawn by drawDimensionToPreview from (1.5,1) to (3.5,1) with
                    // offset (2,2) in the drawing's Unit. The Dimension result branch draws the
                    // same preview after the settings screen.
                    canvasView.drawUtilCanvas.drawDimensionToPreview(canvas, new Point2D(1.5f, 1), new Point2D(3.5f, 1), new Point2D(2, 2), 0, canvasView.currDrawing.drawingSettings.Unit, canvasView.currDrawing.drawingSettings.GetDefaultDimensionPaint(getApplicationContext()));
                    Drawable butt = new BitmapDrawable(bitmap);
                    canvasView.setBtn.setBackgroundDrawable(butt);
                    canvasView.setBtn.invalidate();

                    AlertDialog.Builder builder = new AlertDialog.Builder(CadViewActivity.this);
                    builder.setTitle("Dimension");
                    builder.setItems(DimensionItems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                            if (item == 0) {

                                canvasView.status = CanvasView.Status.CreateDimension;
                                canvasView.hintTv.setText("insert first point");
                            } else if (item == 1) {
                                canvasView.status = CanvasView.Status.CreateDimensionArcSelect;
                                canvasView.hintTv.setText("select arc or circle");
                            } else if (item == 2) {
                                canvasView.status = CanvasView.Status.CreateDimensionRadialSelect;
                                canvasView.hintTv.setText("select arc or circle");
                            } else if (item == 3) {
                                canvasView.status = CanvasView.Status.CreateDimensionAngleSelect;
                                canvasView.hintTv.setText("select first line");
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    WindowManager.LayoutParams params = alert.getWindow().getAttributes();
                    params.x = 0;
                    params.y = 0;
                    alert.show();
                } else if (position == 8) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(CadViewActivity.this);
                    builder.setTitle("Symbol");
                    builder.setItems(SymbolItems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Index 0 always opens the picker, and with no symbol loaded yet Place
                            // opens it too, so placement always has a symbol drawing to work with.
                            if (item == 0 || canvasView.symDrawing == null) {
                                canvasView.status = CanvasView.Status.CreateSymbolSelect;
                                Intent symSelectIntent = new Intent(getApplicationContext(), SelectFileActivity.class);
                                symSelectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(symSelectIntent, ReqCode.SymbolSelect.ordinal());
                            } else if (item == 1) {
                                canvasView.status = CanvasView.Status.CreateSymbolPlace;
                                // Place scales the loaded symbol's preview to 50 by 50 for the
                                // tool button. The icon changes only when a bitmap comes back.
                                Bitmap bitmap = Bitmap.createScaledBitmap(canvasView.symDrawing.getPreviewBitmapString(), 50, 50, true);

                                if (bitmap != null) {
                                    Drawable butt = new BitmapDrawable(bitmap);
                                    canvasView.setBtn.setBackgroundDrawable(butt);
                                    canvasView.setBtn.invalidate();

                                    canvasView.status = CanvasView.Status.CreateSymbolPlace;
                                }
                            } else if (item == 2) {
                                canvasView.status = CanvasView.Status.CreateSymbol;
                            }
                        }
                    });
                    builder.show();
                } else if (position == 9) {
                    LayerItemWrapper mLayerwrappe;

                    // The layer list goes to LayerListActivity wrapped in a LayerItemWrapper
                    // extra, and the drawing is also put into Globals. The Layer result later
                    // calls setActLayerDrawing and rebuilds the search list.
                    mLayerwrappe = new LayerItemWrapper(canvasView.currDrawing.LayerList);
                    Intent layerIntent = new Intent(getApplicationContext(), LayerListActivity.class);
                    layerIntent.putExtra("LayerList", mLayerwrappe);
                    g.setDrawing(canvasView.currDrawing);
                    startActivityForResult(layerIntent, ReqCode.Layer.ordinal());
                }
                // Same resets as the FILE menu, except that the tool button keeps the icon just
                // drawn.
                spEntities.setSelection(0, true);
                canvasView.SearchSecondPoint = false;


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                canvasView.SetButtonVisible(View.GONE);
            }
        });

        arrayArchitecture = new String[7];
        arrayArchitecture[0] = "ARCHITECTURE";
        arrayArchitecture[1] = "Wall";
        arrayArchitecture[2] = "Door";
        arrayArchitecture[3] = "Window";
        arrayArchitecture[4] = "Room";
        arrayArchitecture[5] = "Measure";
        arrayArchitecture[6] = "Connect Walls";


        spArchitecture = (Spinner) findViewById(R.id.spArchitecture);

        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arrayArchitecture);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spArchitecture.setAdapter(adapter);
        spArchitecture.setPrompt("ARCHITECTURE");

        // Handles ARCHITECTURE choices. Wall, Door, Window and Room set a Create status and draw
        // their own icon, Measure only sets a status and a hint, and Connect Walls acts on the
        // drawing at once.
        spArchitecture.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                canvasView.SetButtonVisible(View.GONE);
                if (position == 1) {
                    canvasView.status = CanvasView.Status.CreateWall;
                    Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // A sample wall across the middle of the bitmap, from (0,25) to (50,25), built
                    // with the drawing's WallCenter setting and the current wall style.
                    // CalcWallSide must run before drawing, because it fills the lineList and
                    // polyLineEnt that the preview reads.
                    WallEnt wall = new WallEnt(-1, 0, 25, 50, 25, 20, canvasView.currDrawing.drawingSettings.WallCenter, canvasView.currDrawing.activeLayer, canvasView.currDrawing.drawingSettings.GetCurrentWallStyle());
                    wall.CalcWallSide();
                    canvasView.drawUtilCanvas.drawWall_preview(canvas, wall.lineList, 1, canvasView.currDrawing.drawingSettings.GetDefaultWallPaint(getApplicationContext(), canvasView.currDrawing, 50));
                    // The filled or hatched body is drawn only when the style asks for it. The
                    // axis line is then drawn on top in the highlight paint.
                    if (wall.getStyle().isFilled() || wall.getStyle().isHatched())
                        canvasView.drawUtilCanvas.drawPolyLine(canvas, wall.polyLineEnt.getVertexlist(), wall.getStyle().isFilled(), wall.getStyle().isHatched(), false, wall.getStyle().getPaintFill(), wall.getStyle().getPaintHatch(canvasView.currDrawing, 50, 0), wall.getStyle().getPaintBorder(canvasView.currDrawing, 50), true);

                    canvasView.drawUtilCanvas.drawLine(canvas, wall.getStartpnt().x, wall.getStartpnt().y, wall.getEndpnt().x, wall.getEndpnt().y, 1, canvasView.drawUtilCanvas.GetHighLightPaint());

                    Drawable butt = new BitmapDrawable(bitmap);
                    canvasView.setBtn.setBackgroundDrawable(butt);
                    canvasView.setBtn.invalidate();
                    canvasView.hintTv.setText("insert first point");
                } else if (position == 2) {
                    canvasView.status = CanvasView.Status.CreateDoor;

                    Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Door icon: a line up the left edge and a quarter arc. The arc box
                    // (-30,5)-(40,75) has its centre at (5,40) and radius 35, and a sweep of -90
                    // from angle 0 turns counterclockwise from (40,40) up to (5,5), the top of the
                    // line.
                    canvas.drawLine(5, 40, 5, 5, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    RectF arc = new RectF();
                    arc.set(-30, 5, 40, 75);
                    canvas.drawArc(arc, 0, -90, false, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));

                    Drawable butt = new BitmapDrawable(bitmap);
                    canvasView.setBtn.setBackgroundDrawable(butt);
                    canvasView.setBtn.invalidate();
                    canvasView.hintTv.setText("insert first point in wall");
                } else if (position == 3) {

                    canvasView.status = CanvasView.Status.CreateWindow;
                    Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);

                    // Window icon: two jambs at x 5 and x 45 running from y 13 to y 37, joined by
                    // two sash lines at y 22 and y 28.
                    canvas.drawLine(5, 13, 5, 37, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    canvas.drawLine(45, 13, 45, 37, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    canvas.drawLine(5, 22, 45, 22, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    canvas.drawLine(5, 28, 45, 28, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    Drawable butt = new BitmapDrawable(bitmap);
                    canvasView.setBtn.setBackgroundDrawable(butt);
                    canvasView.setBtn.invalidate();
                    canvasView.hintTv.setText("insert first point in wall");
                } else if (position == 4) {
                    // CreateRoomPolygon is set before the dialog, so polygon input stays active if
                    // the dialog is dismissed. The dialog can switch to contour search or
                    // rectangle input.
                    canvasView.status = CanvasView.Status.CreateRoomPolygon;
                    Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Room icon: a closed square from (5,5) to (45,45).
                    canvas.drawLine(5, 5, 45, 5, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    canvas.drawLine(45, 5, 45, 45, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    canvas.drawLine(45, 45, 5, 45, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    canvas.drawLine(5, 45, 5, 5, canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(), canvasView.currDrawing, 50));
                    Drawable butt = new BitmapDrawable(bitmap);
                    canvasView.setBtn.setBackgroundDrawable(butt);
                    canvasView.setBtn.invalidate();
                    canvasView.hintTv.setText("insert room point");

                    AlertDialog.Builder builder = new AlertDialog.Builder(CadViewActivity.this);
                    builder.setTitle("Room");
                    builder.setItems(RoomCreateItems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                            if (item == 0) {

                                canvasView.status = CanvasView.Status.CreateRoomContour;
                            } else if (item == 1) {
                                canvasView.status = CanvasView.Status.CreateRoomRect;
                            } else if (item == 2) {
                                canvasView.status = CanvasView.Status.CreateRoomPolygon;
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    WindowManager.LayoutParams params = alert.getWindow().getAttributes();
                    params.x = 0;
                    params.y = 0;
                    alert.show();
                } else if (position == 5) {

                    canvasView.status = CanvasView.Status.CreateMeasure;
                    canvasView.hintTv.setText("first measure point");
                } else if (position == 6) {
                    // Connect Walls acts at once: ConnectWalls runs over the whole drawing and the
                    // view is refreshed. The status is not changed and no undo entry is added
                    // here.
                    canvasView.currDrawing.ConnectWalls();
                    canvasView.refreshDrawing();
                }

                // Same resets as the other menus; the icon drawn above stays on the tool button.
                spArchitecture.setSelection(0, true);
                canvasView.SearchSecondPoint = false;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                canvasView.SetButtonVisible(View.GONE);
            }
        });


        arrayStatus = new String[9];
        arrayStatus[0] = "TOOLS";
        arrayStatus[1] = "Move Copy";
        arrayStatus[2] = "Rotate Copy";
        arrayStatus[3] = "Mirror Copy";
        arrayStatus[4] = "Trim";
        arrayStatus[5] = "Select";
        arrayStatus[6] = "Delete";
        arrayStatus[7] = "Pipette";
        arrayStatus[8] = "Snap";

        spStatus = (Spinner) findViewById(R.id.spStatus);

        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arrayStatus);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStatus.setAdapter(adapter);
        spStatus.setPrompt("TOOLS");


        // Move, Rotate and Mirror each work one of two ways, chosen by the drawing settings. With
        // stored parameters they offer to act on the current selection after a confirmation and
        // then switch to a select status. Otherwise they switch to a status where the parameters
        // are picked on the canvas. onActivityResult repeats the same logic when the tool's
        // settings screen returns.
        spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                canvasView.SetButtonVisible(View.GONE);

                if (position == 1) {
                    // With a stored offset, an existing selection can be moved or copied right
                    // away. An empty selection skips the dialog and only switches to selecting.
                    if (canvasView.currDrawing.drawingSettings.MoveCopyUseOffset) {
                        if (canvasView.currDrawing.SelectEntList.size() > 0) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {

                                        case DialogInterface.BUTTON_POSITIVE:

                                            // Every per-entity undo record goes into one
                                            // BlockStart object, so a single undo reverses the
                                            // whole batch. ent_tran applies MoveCopyOffsetX and
                                            // MoveCopyOffsetY to one entity and returns its undo
                                            // record.
                                            UndoObject dmyUndo = new UndoObject(UndoObject.UndoCommand.BlockStart);

                                            // The size is read once before the loop. The selection
                                            // is cleared only after the block is registered, so
                                            // each selected entity is handled exactly once.
                                            int nrel = canvasView.currDrawing.SelectEntList.size();
                                            for (int i = 0; i < nrel; i++) {
                                                Object obj = canvasView.currDrawing.SelectEntList.get(i);
                                                UndoObject undoObject = canvasView.ent_tran(obj, canvasView.currDrawing.drawingSettings.MoveCopyOffsetX, canvasView.currDrawing.drawingSettings.MoveCopyOffsetY);
                                                dmyUndo.mUndoObjectList.add(undoObject);
                                            }

                                            // The block goes into the undo manager before the
                                            // selection is emptied and the view redrawn, so the
                                            // next tool starts with nothing selected.
                                            canvasView.undoManager.AddUndo(dmyUndo);
                                            canvasView.currDrawing.SelectEntList.clear();
                                            canvasView.refreshDrawing();

                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;

                                    }
                                }
                            };

                            // The two questions differ only in wording; Yes runs the same listener
                            // either way.
                            AlertDialog.Builder builder = new AlertDialog.Builder(CadViewActivity.this);
                            if (canvasView.currDrawing.drawingSettings.MoveCopyEntCopy)
                                builder.setMessage("Copy Selection ?").setPositiveButton("Yes", dialogClickListener)
                                        .setNegativeButton("No", dialogClickListener).show();
                            else
                                builder.setMessage("Move Selection ?").setPositiveButton("Yes", dialogClickListener)
                                        .setNegativeButton("No", dialogClickListener).show();

                        }
                        // This runs right after show returns, before the user answers, so the
                        // canvas is already in StatusMoveCopySelect while the dialog is open. The
                        // hint wording follows MoveCopyEntCopy.
                        canvasView.status = CanvasView.Status.StatusMoveCopySelect;
                        if (canvasView.currDrawing.drawingSettings.MoveCopyEntCopy)
                            canvasView.hintTv.setText("select copy entity");
                        else
                            canvasView.hintTv.setText("select move entity");
                    } else {
                        // Without stored settings the distance comes from two tapped points,
                        // starting with the first.
                        canvasView.status = CanvasView.Status.StatusMoveCopy;
                        canvasView.hintTv.setText("first distance point");
                    }

                    Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);

                    // Icon: in copy mode both horizontal strokes use the highlight paint; in move
                    // mode the starting stroke uses the dynamic paint. The diagonal from (0,40) to
                    // (20,20) always uses the dynamic paint.
                    if (canvasView.currDrawing.drawingSettings.MoveCopyEntCopy) {
                        canvas.drawLine(0, 40, 30, 40, canvasView.drawUtilCanvas.GetHighLightPaint());
                        canvas.drawLine(0, 40, 20, 20, canvasView.drawUtilCanvas.GetDynamicPaint());
                        canvas.drawLine(20, 20, 50, 20, canvasView.drawUtilCanvas.GetHighLightPaint());
                    } else {
                        canvas.drawLine(0, 40, 30, 40, canvasView.drawUtilCanvas.GetDynamicPaint());
                        canvas.drawLine(0, 40, 20, 20, canvasView.drawUtilCanvas.GetDynamicPaint());
                        canvas.drawLine(20, 20, 50, 20, canvasView.drawUtilCanvas.GetHighLightPaint());

                    }
                    Drawable butt = new BitmapDrawable(bitmap);
                    canvasView.setBtn.setBackgroundDrawable(butt);
                    canvasView.setBtn.invalidate();

                } else if (position == 2) {
                    // Same flow as Move Copy, using ent_rotate about RotateCopyCenterX and
                    // RotateCopyCenterY by RotateCopyAngle.
                    if (canvasView.currDrawing.drawingSettings.RotateCopyUseSettings) {
                        if (canvasView.currDrawing.SelectEntList.size() > 0) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {

                                        case DialogInterface.BUTTON_POSITIVE:

                                            // One BlockStart record holds every per-entity
                                            // rotation, so one undo reverses them all.
                                            UndoObject dmyUndo = new UndoObject(UndoObject.UndoCommand.BlockStart);

                                            int nrel = canvasView.currDrawing.SelectEntList.size();
                                            for (int i = 0; i < nrel; i++) {
                                                Object obj = canvasView.currDrawing.SelectEntList.get(i);
                                                UndoObject undoObject = canvasView.ent_rotate(obj, canvasView.currDrawing.drawingSettings.RotateCopyCenterX, canvasView.currDrawing.drawingSettings.RotateCopyCenterY, canvasView.currDrawing.drawingSettings.RotateCopyAngle);
                                                dmyUndo.mUndoObjectList.add(undoObject);

                                            }

                                            canvasView.undoManager.AddUndo(dmyUndo);
                                            canvasView.currDrawing.SelectEntList.clear();
                                            canvasView.refreshDrawing();

                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;

                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(CadViewActivity.this);
                            if (canvasView.currDrawing.drawingSettings.RotateCopyEntCopy)
                                builder.setMessage("Copy Selection ?").setPositiveButton("Yes", dialogClickListener)
                                        .setNegativeButton("No", dialogClickListener).show();
                            else
                                builder.setMessage("Rotate Selection ?").setPositiveButton("Yes", dialogClickListener)
                                        .setNegativeButton("No", dialogClickListener).show();
                        }
                        // Set right after the dialog is shown, before the user answers, just as
                        // for Move Copy.
                        canvasView.status = CanvasView.Status.StatusRotateCopySelect;
                        if (canvasView.currDrawing.drawingSettings.RotateCopyEntCopy)
                            canvasView.hintTv.setText("select rotate + copy entity");
                        else
                            canvasView.hintTv.setText("select rotate entity");
                    } else {
                        canvasView.status = CanvasView.Status.StatusRotateCopy;
                        canvasView.hintTv.setText("rotate point");
                    }

                    Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Rotate icon: a base line, an arc of -45 degrees from the box
                    // (-35,0)-(45,80), whose centre is (5,40) and radius 40, and the turned line
                    // from (5,40) to (33,13), about 45 degrees up. Copy mode keeps the base line
                    // in the highlight paint.
                    if (canvasView.currDrawing.drawingSettings.RotateCopyEntCopy) {
                        canvas.drawLine(5, 40, 45, 40, canvasView.drawUtilCanvas.GetHighLightPaint());

                        RectF arc = new RectF();
                        arc.set(-35, 0, 45, 80);
                        canvas.drawArc(arc, 0, -45, false, canvasView.drawUtilCanvas.GetDynamicPaint());

                        canvas.drawLine(5, 40, 33, 13, canvasView.drawUtilCanvas.GetHighLightPaint());
                    } else {
                        canvas.drawLine(5, 40, 45, 40, canvasView.drawUtilCanvas.GetDynamicPaint());

                        RectF arc = new RectF();
                        arc.set(-35, 0, 45, 80);
                        canvas.drawArc(arc, 0, -45, false, canvasView.drawUtilCanvas.GetDynamicPaint());

                        canvas.drawLine(5, 40, 33, 13, canvasView.drawUtilCanvas.GetHighLightPaint());
                    }

                    Drawable butt = new BitmapDrawable(bitmap);
                    canvasView.setBtn.setBackgroundDrawable(butt);
                    canvasView.setBtn.invalidate();

                    canvasView.hintTv.setText("first rotate point");

                } else if (position == 3) {

                    // Same flow again, using ent_mirror across the line from
                    // MirrorCopyStartPointX/Y to MirrorCopyEndPointX/Y.
                    if (canvasView.currDrawing.drawingSettings.MirrorCopyUseSettings) {
                        if (canvasView.currDrawing.SelectEntList.size() > 0) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {

                                        case DialogInterface.BUTTON_POSITIVE:

                                            // One BlockStart record holds every per-entity mirror,
                                            // so one undo reverses them all.
                                            UndoObject dmyUndo = new UndoObject(UndoObject.UndoCommand.BlockStart);

                                            int nrel = canvasView.currDrawing.SelectEntList.size();
                                            for (int i = 0; i < nrel; i++) {
                                                Object obj = canvasView.currDrawing.SelectEntList.get(i);
                                                UndoObject undoObject = canvasView.ent_mirror(obj, canvasView.currDrawing.drawingSettings.MirrorCopyStartPointX, canvasView.currDrawing.drawingSettings.MirrorCopyStartPointY, canvasView.currDrawing.drawingSettings.MirrorCopyEndPointX, canvasView.currDrawing.drawingSettings.MirrorCopyEndPointY);
                                                dmyUndo.mUndoObjectList.add(undoObject);

                                            }

                                            canvasView.undoManager.AddUndo(dmyUndo);
                                            canvasView.currDrawing.SelectEntList.clear();
                                            canvasView.refreshDrawing();

                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;

                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(CadViewActivity.this);
                            if (canvasView.currDrawing.drawingSettings.MirrorCopyEntCopy)
                                builder.setMessage("Mirror + Copy Selection ?").setPositiveButton("Yes", dialogClickListener)
                                        .setNegativeButton("No", dialogClickListener).show();
                            else
                                builder.setMessage("Mirror Selection ?").setPositiveButton("Yes", dialogClickListener)
                                        .setNegativeButton("No", dialogClickListener).show();
                        }
                        canvasView.status = CanvasView.Status.StatusMirrorCopySelect;
                        if (canvasView.currDrawing.drawingSettings.MirrorCopyEntCopy)
                            canvasView.hintTv.setText("select mirror + copy entity");
                        else
                            canvasView.hintTv.setText("select mirror entity");
                    } else {
                        canvasView.status = CanvasView.Status.StatusMirrorCopy;
                        canvasView.hintTv.setText("first mirror point");
                    }

                    Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Mirror icon: the horizontal axis at y 25, an arc from the box
                    // (-35,-15)-(45,65) with centre (5,25) and radius 40 sweeping from -25 to +25
                    // degrees, and two lines to (42,10) and (42,40), placed symmetrically about
                    // the axis. Copy mode draws both in the highlight paint.
                    if (canvasView.currDrawing.drawingSettings.MirrorCopyEntCopy) {
                        canvas.drawLine(5, 25, 45, 25, canvasView.drawUtilCanvas.GetDynamicPaint());

                        RectF arc = new RectF();
                        arc.set(-35, -15, 45, 65);
                        canvas.drawArc(arc, -25, 50, false, canvasView.drawUtilCanvas.GetDynamicPaint());

                        canvas.drawLine(5, 25, 42, 10, canvasView.drawUtilCanvas.GetHighLightPaint());
                        canvas.drawLine(5, 25, 42, 40, canvasView.drawUtilCanvas.GetHighLightPaint());

                    } else {
                        canvas.drawLine(5, 25, 45, 25, canvasView.drawUtilCanvas.GetDynamicPaint());

                        RectF arc = new RectF();
                        arc.set(-35, -15, 45, 65);
                        canvas.drawArc(arc, -25, 50, false, canvasView.drawUtilCanvas.GetDynamicPaint());

                        canvas.drawLine(5, 25, 42, 10, canvasView.drawUtilCanvas.GetHighLightPaint());
                        canvas.drawLine(5, 25, 42, 40, canvasView.drawUtilCanvas.GetDynamicPaint());
                    }
                    Drawable butt = new BitmapDrawable(bitmap);
                    canvasView.setBtn.setBackgroundDrawable(butt);
                    canvasView.setBtn.invalidate();

                } else if (position == 4) {

                    // Trim needs no settings icon, so the button gets its default background back.
                    canvasView.status = CanvasView.Status.StatusTrimmen;
                    canvasView.setBtn.setBackgroundDrawable(canvasView.setBtnDrawable);
                    canvasView.hintTv.setText("select first trim entity");
                } else if (position == 5) {

                    // The status that was active before selecting is kept in statusSelect before
                    // it is overwritten.
                    canvasView.statusSelect = canvasView.status;

                    // UseGriphandle picks the select status that works with grip handles.
                    if (canvasView.currDrawing.drawingSettings.UseGriphandle)
                        canvasView.status = CanvasView.Status.StatusSelectGriphandle;
                    else
                        canvasView.status = CanvasView.Status.StatusSelect;

                    // Choosing Select starts a new selection: an existing one is cleared, and the
                    // view is redrawn only when there was something to clear.
                    if (canvasView.currDrawing.SelectEntList.size() > 0) {
                        canvasView.currDrawing.SelectEntList.clear();
                        canvasView.refreshDrawing();
                    }

                    Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);

                    // Icon: a cursor arrow, plus a rectangle when SelectRegion is on; the hint
                    // switches between singular and plural to match.
                    if (canvasView.currDrawing.drawingSettings.SelectRegion) {
                        canvas.drawLine(10, 35, 25, 30, canvasView.drawUtilCanvas.GetHighLightPaint());
                        canvas.drawLine(10, 35, 35, 10, canvasView.drawUtilCanvas.GetHighLightPaint());
                        canvas.drawLine(10, 35, 15, 20, canvasView.drawUtilCanvas.GetHighLightPaint());
                        canvas.drawLine(25, 30, 15, 20, canvasView.drawUtilCanvas.GetHighLightPaint());

                        canvas.drawLine(4, 20, 20, 20, canvasView.drawUtilCanvas.GetDynamicPaint());
                        canvas.drawLine(20, 20, 20, 46, canvasView.drawUtilCanvas.GetDynamicPaint());
                        canvas.drawLine(20, 46, 4, 46, canvasView.drawUtilCanvas.GetDynamicPaint());
                        canvas.drawLine(4, 46, 4, 20, canvasView.drawUtilCanvas.GetDynamicPaint());

                        canvasView.hintTv.setText("select entities");
                    } else {
                        canvas.drawLine(10, 35, 25, 30, canvasView.drawUtilCanvas.GetHighLightPaint());
                        canvas.drawLine(10, 35, 35, 10, canvasView.drawUtilCanvas.GetHighLightPaint());
                        canvas.drawLine(10, 35, 15, 20, canvasView.drawUtilCanvas.GetHighLightPaint());
                        canvas.drawLine(25, 30, 15, 20, canvasView.drawUtilCanvas.GetHighLightPaint());

                        canvasView.hintTv.setText("select entity");
                    }

                    Drawable butt = new BitmapDrawable(bitmap);
                    canvasView.setBtn.setBackgroundDrawable(butt);


                } else if (position == 6) {

                    // StatusDelete is set even with an empty selection, and the hint then asks for
                    // an entity to delete. A non-empty selection is first offered for deletion as
                    // a whole.
                    canvasView.status = CanvasView.Status.StatusDelete;

                    if (canvasView.currDrawing.SelectEntList.size() > 0) {

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {

                                    case DialogInterface.BUTTON_POSITIVE:


                                        UndoObject dmyUndo = new UndoObject(UndoObject.UndoCommand.BlockStart);

                                        int nrel = canvasView.currDrawing.SelectEntList.size();
                                        for (int i = 0; i < nrel; i++) {

                                            Object obj = canvasView.currDrawing.SelectEntList.get(i);
                                            // a door or window goes back into this wall on undo
                                            WallEnt wall = canvasView.wallOf(obj);
                                            // DeleteDrawingObject returns the removed object, or
                                            // null when nothing was removed. Only real removals
                                            // get an undo record, so undo never adds back
                                            // something that was not there.
                                            obj = canvasView.currDrawing.DeleteDrawingObject(obj);
                                            if (obj != null) {
                                                UndoObject undoObject = new UndoObject(UndoObject.UndoCommand.Delete, wall, obj);
                                                dmyUndo.mUndoObjectList.add(undoObject);
                                            }
                                        }

                                        // Walls are reconnected once after all removals, not per
                                        // entity, since removing a wall changes which neighbours
                                        // meet. The block is registered before the selection is
                                        // emptied.
                                        canvasView.currDrawing.ConnectWalls();
                                        canvasView.undoManager.AddUndo(dmyUndo);
                                        canvasView.currDrawing.SelectEntList.clear();
                                        canvasView.refreshDrawing();

                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;

                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(CadViewActivity.this);
                        builder.setMessage("Delete Selection ?").setPositiveButton("Yes", dialogClickListener)
                                .setNegativeButton("No", dialogClickListener).show();


                    }

                    // Delete has no settings screen, so the default button background is restored.
                    canvasView.setBtn.setBackgroundDrawable(canvasView.setBtnDrawable);
                    canvasView.hintTv.setText("select delete entity");
                } else if (position == 7) {
                    canvasView.status = CanvasView.Status.StatusPipette;
                    canvasView.setBtn.setBackgroundDrawable(canvasView.setBtnDrawable);
                    canvasView.hintTv.setText("select pick entity");
                } else if (position == 8) {
                    // Snap settings are edited in their own screen. Its OK result reloads the
                    // settings and rebuilds the search list.
                    Intent snapIntent = new Intent(getApplicationContext(), SettingsSnapActivity.class);
                    startActivityForResult(snapIntent, ReqCode.Snap.ordinal());
                }

                // Same resets as the other menus.
                spStatus.setSelection(0, true);
                canvasView.SearchSecondPoint = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                canvasView.SetButtonVisible(View.GONE);
            }
        });

        arrayView = new String[5];
        arrayView[0] = "VIEW";
        arrayView[1] = "Move";
        arrayView[2] = "Zoom";
        arrayView[3] = "Origin";
        arrayView[4] = "Property";

        spView = (Spinner) findViewById(R.id.spView);

        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arrayView);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spView.setAdapter(adapter);
        spView.setPrompt("View");

        // Handles VIEW choices: Move and Zoom only set a status, Origin redraws at the origin, and
        // Property opens the property screen with the drawing in Globals.
        spView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                canvasView.SetButtonVisible(View.GONE);

                if (position == 1) {
                    canvasView.status = CanvasView.Status.ViewMove;

                } else if (position == 2) {
                    canvasView.status = CanvasView.Status.ViewZoom;

                } else if (position == 3) {
                    // ViewOrigin is set only around the drawOrigin call and replaced by ViewMove
                    // right after, so the view is left in move mode.
                    canvasView.status = CanvasView.Status.ViewOrigin;
                    canvasView.drawOrigin();
                    canvasView.status = CanvasView.Status.ViewMove;

                } else if (position == 4) {
                    Intent propIntent = new Intent(getApplicationContext(), PropertyActivity.class);
                    g.setDrawing(canvasView.currDrawing);
                    startActivityForResult(propIntent, ReqCode.Property.ordinal());
                }
                // Same resets as the FILE menu, including the default background for the tool
                // button.
                spView.setSelection(0, true);
                canvasView.setBtn.setBackgroundDrawable(canvasView.setBtnDrawable);
                canvasView.SearchSecondPoint = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                canvasView.SetButtonVisible(View.GONE);
            }
        });


        // The tool button, hint and numeric widgets are stored in canvasView here, after the
        // spinner listeners were attached. Those listeners run only on selection events, which
        // arrive after onCreate returns, so these fields are set by then. setBtnDrawable keeps the
        // layout's original background, which the menus restore.
        canvasView.setBtn = (ImageButton) findViewById(R.id.ibSetting);
        canvasView.setBtnDrawable = canvasView.setBtn.getBackground();

        canvasView.hintTv = (TextView) findViewById(R.id.tvHint);

        canvasView.undoBtn = (ImageButton) findViewById(R.id.ibUndo);
        canvasView.redoBtn = (ImageButton) findViewById(R.id.ibRedo);
        // Each numeric field gets two listeners: a focus listener that greys its background while
        // it has focus, and an editor action listener that applies the typed value on Done. The
        // kind of object in canvasView.CurrDrawingObject decides what each field means.
        canvasView.koordXBtn = (EditText) findViewById(R.id.etKoordX);
        canvasView.koordXBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == canvasView.koordXBtn) {
                    if (hasFocus)
                        canvasView.koordXBtn.setBackgroundColor(Color.LTGRAY);
                    else
                        canvasView.koordXBtn.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        // On Done the x text is applied to the active vertex of a grip-handled polyline, the start
        // point of a line, the centre of an arc or ellipse, the vertex before the last of a
        // polyline being drawn, or the pending first point when the object is a Point2D. Other
        // objects change nothing.
        canvasView.koordXBtn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done applies the value and then returns false, so the system still runs its
                // default Done handling, such as closing the keyboard. Every other action returns
                // true as handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (canvasView.CurrDrawingObject != null) {
                        if (canvasView.CurrDrawingObject instanceof GripHandle) {

                            GripHandle gh = (GripHandle) canvasView.CurrDrawingObject;

                            if (gh.mDrawingObject instanceof PolyLineEnt) {
                                PolyLineEnt ent = (PolyLineEnt) gh.mDrawingObject;

                                // The active index must lie between 0 and size - 1 before the list
                                // is read.
                                if (ent.getActVertexIndex() > -1 && ent.getActVertexIndex() < ent.getVertexlist().size()) {

                                    // calcTextToDis turns the text in the drawing's Unit into a
                                    // coordinate and receives the current x as its third argument.
                                    // A change of 0.01 or less is ignored, so Done on an unchanged
                                    // field adds no undo step: a current x of 100.0 and a parsed
                                    // 100.005 differ by 0.005 and nothing happens.
                                    float koordx = canvasView.convert.calcTextToDis(canvasView.koordXBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, ent.getVertexlist().get(ent.getActVertexIndex()).getmPnt().x);
                                    if (Math.abs(koordx - ent.getVertexlist().get(ent.getActVertexIndex()).getmPnt().x) > 0.01) {


                                        // The edit is built on copies: a new Vertex carrying the
                                        // typed x is put into a copy of the polyline, and
                                        // undoPolyLineEdit receives the original and the copy.
                                        Vertex oldV = ent.getVertexlist().get(ent.getActVertexIndex());
                                        Vertex newV = new Vertex(oldV);
                                        PolyLineEnt newEnt = new PolyLineEnt(ent);
                                        newV.setmPnt(new Point2D(koordx, newEnt.getVertexlist().get(ent.getActVertexIndex()).getmPnt().y));
                                        newEnt.getVertexlist().set(newEnt.getActVertexIndex(), newV);
                                        canvasView.undoPolyLineEdit(ent, newEnt);

                                        // The grip handle is pointed at the new entity, since the
                                        // original is no longer the one being edited.
                                        // SetButtonVertex then refills the fields from the old
                                        // entity's reference vertex and the moved vertex.
                                        gh.mDrawingObject = newEnt;
                                        canvasView.CurrDrawingObject = gh;
                                        canvasView.SetButtonVertex(ent.getActVertex().getmPnt().x, ent.getActVertex().getmPnt().y, newV.getmPnt().x, newV.getmPnt().y, true);

                                    }
                                }

                            }

                        } else if (canvasView.CurrDrawingObject instanceof LineEnt) {

                            // Only the start point's x changes on the copy; the end point stays,
                            // so the line's length and angle change with it.
                            LineEnt ent = (LineEnt) canvasView.CurrDrawingObject;
                            LineEnt neu = new LineEnt(ent);

                            float koordx = canvasView.convert.calcTextToDis(canvasView.koordXBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, ent.getStartpnt().getX());
                            if (Math.abs(koordx - ent.getStartpnt().getX()) > 0.01) {
                                neu.setStartpnt(new Point2D(koordx, ent.getStartpnt().getY()));
                                canvasView.undoLineEdit(ent, neu);
                                canvasView.SetButtonKoord(neu.getStartpnt().x, neu.getStartpnt().y, neu.getEndpnt().x, neu.getEndpnt().y, false);

                            }
                        } else if (canvasView.CurrDrawingObject instanceof ArcEnt) {

                            // Only the centre's x changes; radius and angles are copied unchanged.
                            ArcEnt ent = (ArcEnt) canvasView.CurrDrawingObject;
                            ArcEnt neu = new ArcEnt(ent);


                            float koordx = canvasView.convert.calcTextToDis(canvasView.koordXBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, ent.getCenter().getX());
                            if (Math.abs(koordx - ent.getCenter().getX()) > 0.01) {
                                neu.setCenter(new Point2D(koordx, ent.getCenter().getY()));
                                canvasView.undoArcEdit(ent, neu);
                                canvasView.SetButtonKoordArc(neu, false);

                            }
                        } else if (canvasView.CurrDrawingObject instanceof EllipseEnt) {

                            // Only the ellipse centre's x changes; radii and angles are copied
                            // unchanged.
                            EllipseEnt ent = (EllipseEnt) canvasView.CurrDrawingObject;
                            EllipseEnt neu = new EllipseEnt(ent);

                            float koordx = canvasView.convert.calcTextToDis(canvasView.koordXBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, ent.getCenter().getX());
                            if (Math.abs(koordx - ent.getCenter().getX()) > 0.01) {
                                neu.setCenter(new Point2D(koordx, ent.getCenter().getY()));
                                canvasView.undoEllipseEdit(ent, neu);
                                canvasView.SetButtonKoordEllipse(neu, false);
                            }

                        } else if (canvasView.CurrDrawingObject instanceof PolyLineEnt) {

                            // While a polyline is being drawn, the fields describe its last
                            // segment. The typed x is compared with the last vertex, and when it
                            // differs by more than 0.01 and there are at least two vertices, it is
                            // written into the vertex before the last. A copy of that vertex taken
                            // first is the undo state.
                            PolyLineEnt ent = (PolyLineEnt) canvasView.CurrDrawingObject;
                            float koordx = canvasView.convert.calcTextToDis(canvasView.koordXBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, ent.getVertexlist().get(ent.getVertexlist().size() - 1).getmPnt().x);
                            if (Math.abs(koordx - ent.getVertexlist().get(ent.getVertexlist().size() - 1).getmPnt().x) > 0.01 && ent.getVertexlist().size() > 1) {

                                Vertex oldV = new Vertex(ent.getVertexlist().get(ent.getVertexlist().size() - 2));
                                ent.getVertexlist().get(ent.getVertexlist().size() - 2).setmPnt(new Point2D(koordx, ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmPnt().y));
                                canvasView.undoPolyLineVertexEdit(ent, oldV, ent.getVertexlist().get(ent.getVertexlist().size() - 2), ent.getVertexlist().size() - 2);
                                // The fields are refilled from the last two vertices and from the
                                // bulge stored on the vertex before the last.
                                canvasView.SetButtonKoordPolyLine(ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmPnt().x, ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmPnt().y, ent.getVertexlist().get(ent.getVertexlist().size() - 1).getmPnt().x, ent.getVertexlist().get(ent.getVertexlist().size() - 1).getmPnt().y, ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmBulge());

                            }

                        } else if (canvasView.CurrDrawingObject instanceof Point2D) {
                            // A Point2D here stands for the first point picked for a new entity,
                            // kept in drawUtilCanvas.startPoint. It is changed in place without
                            // undo, and the marker and fields are redrawn from it.
                            float koordx = canvasView.convert.calcTextToDis(canvasView.koordXBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, canvasView.drawUtilCanvas.startPoint.x);

                            canvasView.drawUtilCanvas.startPoint.x = koordx;
                            canvasView.SetButtonMarker(canvasView.drawUtilCanvas.startPoint.x, canvasView.drawUtilCanvas.startPoint.y);
                            canvasView.DrawFirstPointMarker();
                            // While a polyline line or rectangle has only its first vertex placed,
                            // that vertex is moved with startPoint so both stay at the same
                            // position.
                            if ((canvasView.status == CanvasView.Status.CreatePolyLineLine || canvasView.status == CanvasView.Status.CreatePolyLineRect) && canvasView.polyLineEnt.getVertexlist().size() == 1)
                                canvasView.polyLineEnt.getVertexlist().get(0).setmPnt(new Point2D(canvasView.drawUtilCanvas.startPoint.x, canvasView.drawUtilCanvas.startPoint.y));

                        }
                    }


                    return false;
                }
                return true;
            }
        });
        canvasView.koordYBtn = (EditText) findViewById(R.id.etKoordY);
        canvasView.koordYBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == canvasView.koordYBtn) {
                    if (hasFocus)
                        canvasView.koordYBtn.setBackgroundColor(Color.LTGRAY);
                    else
                        canvasView.koordYBtn.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        // Counterpart of the x field for the y coordinate. The local named koordx holds the new y
        // value in every branch.
        canvasView.koordYBtn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (canvasView.CurrDrawingObject != null) {
                        if (canvasView.CurrDrawingObject instanceof GripHandle) {

                            GripHandle gh = (GripHandle) canvasView.CurrDrawingObject;

                            if (gh.mDrawingObject instanceof PolyLineEnt) {
                                PolyLineEnt ent = (PolyLineEnt) gh.mDrawingObject;

                                if (ent.getActVertexIndex() > -1 && ent.getActVertexIndex() < ent.getVertexlist().size()) {

                                    float koordx = canvasView.convert.calcTextToDis(canvasView.koordYBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, ent.getVertexlist().get(ent.getActVertexIndex()).getmPnt().y);
                                    if (Math.abs(koordx - ent.getVertexlist().get(ent.getActVertexIndex()).getmPnt().y) > 0.01) {
                                        Vertex oldV = ent.getVertexlist().get(ent.getActVertexIndex());
                                        Vertex newV = new Vertex(oldV);
                                        PolyLineEnt newEnt = new PolyLineEnt(ent);
                                        // Only y changes; the vertex x is taken from the copy.
                                        newV.setmPnt(new Point2D(newEnt.getVertexlist().get(ent.getActVertexIndex()).getmPnt().x, koordx));
                                        newEnt.getVertexlist().set(newEnt.getActVertexIndex(), newV);
                                        canvasView.undoPolyLineEdit(ent, newEnt);

                                        gh.mDrawingObject = newEnt;
                                        canvasView.CurrDrawingObject = gh;
                                        canvasView.SetButtonVertex(ent.getActVertex().getmPnt().x, ent.getActVertex().getmPnt().y, newV.getmPnt().x, newV.getmPnt().y, true);
                                    }
                                }

                            }

                        } else if (canvasView.CurrDrawingObject instanceof LineEnt) {

                            LineEnt ent = (LineEnt) canvasView.CurrDrawingObject;
                            LineEnt neu = new LineEnt(ent);

                            float koordx = canvasView.convert.calcTextToDis(canvasView.koordYBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, ent.getStartpnt().getY());
                            if (Math.abs(koordx - ent.getStartpnt().getY()) > 0.01) {
                                // Only the start point's y changes; the end point stays.
                                neu.setStartpnt(new Point2D(ent.getStartpnt().getX(), koordx));
                                canvasView.undoLineEdit(ent, neu);
                                canvasView.SetButtonKoord(neu.getStartpnt().x, neu.getStartpnt().y, neu.getEndpnt().x, neu.getEndpnt().y, false);

                            }
                        } else if (canvasView.CurrDrawingObject instanceof ArcEnt) {

                            ArcEnt ent = (ArcEnt) canvasView.CurrDrawingObject;
                            ArcEnt neu = new ArcEnt(ent);


                            float koordx = canvasView.convert.calcTextToDis(canvasView.koordYBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, ent.getCenter().getY());
                            if (Math.abs(koordx - ent.getCenter().getY()) > 0.01) {
                                // Only the centre's y changes on the arc copy.
                                neu.setCenter(new Point2D(ent.getCenter().getX(), koordx));
                                canvasView.undoArcEdit(ent, neu);
                                canvasView.SetButtonKoordArc(neu, false);

                            }
                        } else if (canvasView.CurrDrawingObject instanceof EllipseEnt) {

                            EllipseEnt ent = (EllipseEnt) canvasView.CurrDrawingObject;
                            EllipseEnt neu = new EllipseEnt(ent);

                            float koordx = canvasView.convert.calcTextToDis(canvasView.koordYBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, ent.getCenter().getY());
                            if (Math.abs(koordx - ent.getCenter().getY()) > 0.01) {
                                // Only the centre's y changes on the ellipse copy.
                                neu.setCenter(new Point2D(ent.getCenter().getX(), koordx));
                                canvasView.undoEllipseEdit(ent, neu);
                                canvasView.SetButtonKoordEllipse(neu, false);
                            }

                        } else if (canvasView.CurrDrawingObject instanceof PolyLineEnt) {

                            PolyLineEnt ent = (PolyLineEnt) canvasView.CurrDrawingObject;

                            float koordx = canvasView.convert.calcTextToDis(canvasView.koordYBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, ent.getVertexlist().get(ent.getVertexlist().size() - 1).getmPnt().y);
                            // Same rule as the x field: compared with the last vertex, written
                            // into the vertex before it, and only with at least two vertices.
                            if (Math.abs(koordx - ent.getVertexlist().get(ent.getVertexlist().size() - 1).getmPnt().y) > 0.01 && ent.getVertexlist().size() > 1) {

                                Vertex oldV = new Vertex(ent.getVertexlist().get(ent.getVertexlist().size() - 2));
                                ent.getVertexlist().get(ent.getVertexlist().size() - 2).setmPnt(new Point2D(ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmPnt().x, koordx));
                                canvasView.undoPolyLineVertexEdit(ent, oldV, ent.getVertexlist().get(ent.getVertexlist().size() - 2), ent.getVertexlist().size() - 2);
                                canvasView.SetButtonKoordPolyLine(ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmPnt().x, ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmPnt().y, ent.getVertexlist().get(ent.getVertexlist().size() - 1).getmPnt().x, ent.getVertexlist().get(ent.getVertexlist().size() - 1).getmPnt().y, ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmBulge());

                            }

                        } else if (canvasView.CurrDrawingObject instanceof Point2D) {

                            float koordx = canvasView.convert.calcTextToDis(canvasView.koordYBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, canvasView.drawUtilCanvas.startPoint.y);

                            // The pending first point gets the new y in place, without undo.
                            canvasView.drawUtilCanvas.startPoint.y = koordx;
                            canvasView.SetButtonMarker(canvasView.drawUtilCanvas.startPoint.x, canvasView.drawUtilCanvas.startPoint.y);
                            canvasView.DrawFirstPointMarker();
                            if ((canvasView.status == CanvasView.Status.CreatePolyLineLine || canvasView.status == CanvasView.Status.CreatePolyLineRect) && canvasView.polyLineEnt.getVertexlist().size() == 1)
                                canvasView.polyLineEnt.getVertexlist().get(0).setmPnt(new Point2D(canvasView.drawUtilCanvas.startPoint.x, canvasView.drawUtilCanvas.startPoint.y));

                        }
                    }
                    return false;
                }
                return true;
            }
        });

        canvasView.lengthBtn = (EditText) findViewById(R.id.etLength);
        canvasView.lengthBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == canvasView.lengthBtn) {
                    if (hasFocus)
                        canvasView.lengthBtn.setBackgroundColor(Color.LTGRAY);
                    else
                        canvasView.lengthBtn.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        // On Done the length text sets the distance from the reference vertex for a grip-handled
        // polyline, the length of a line, the radius of an arc, the rotation angle of an ellipse,
        // or the length of the last segment of a polyline being drawn.
        canvasView.lengthBtn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (canvasView.CurrDrawingObject != null) {
                        if (canvasView.CurrDrawingObject instanceof GripHandle) {

                            GripHandle gh = (GripHandle) canvasView.CurrDrawingObject;

                            if (gh.mDrawingObject instanceof PolyLineEnt) {
                                PolyLineEnt ent = (PolyLineEnt) gh.mDrawingObject;

                                if (ent.getActVertexIndex() > -1 && ent.getActVertexIndex() < ent.getVertexlist().size()) {
                                    // len is the distance between the active vertex and the vertex
                                    // returned by getActVertex, which stays fixed. It is the
                                    // current value passed to calcTextToDis.
                                    float len = (float) Math.sqrt(mathUtil.linelen2(ent.getVertexlist().get(ent.getActVertexIndex()).getmPnt(), ent.getActVertex().getmPnt()));

                                    float koordLen = canvasView.convert.calcTextToDis(canvasView.lengthBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, len);

                                    if (Math.abs(koordLen - len) > 0.01) {

                                        Vertex oldV = ent.getVertexlist().get(ent.getActVertexIndex());
                                        Vertex newV = new Vertex(oldV);
                                        PolyLineEnt newEnt = new PolyLineEnt(ent);
                                        // The vertex keeps its direction from the fixed vertex and
                                        // takes the typed distance. Example: fixed vertex (0,0),
                                        // active vertex (3,4): len is 5 and the angle is
                                        // atan2(4,3), about 0.927 rad; typing 10 moves the active
                                        // vertex to (6,8).
                                        float angle = (float) Math.atan2(ent.getVertexlist().get(ent.getActVertexIndex()).getmPnt().y - ent.getActVertex().getmPnt().y, ent.getVertexlist().get(ent.getActVertexIndex()).getmPnt().x - ent.getActVertex().getmPnt().x);
                                        newV.setmPnt(new Point2D(ent.getActVertex().getmPnt().x + (float) (Math.cos(angle) * koordLen), ent.getActVertex().getmPnt().y + (float) (Math.sin(angle) * koordLen)));
                                        newEnt.getVertexlist().set(newEnt.getActVertexIndex(), newV);
                                        canvasView.undoPolyLineEdit(ent, newEnt);

                                        gh.mDrawingObject = newEnt;
                                        canvasView.CurrDrawingObject = gh;
                                        canvasView.SetButtonVertex(ent.getActVertex().getmPnt().x, ent.getActVertex().getmPnt().y, newV.getmPnt().x, newV.getmPnt().y, true);
                                    }
                                }

                            }

                        } else if (canvasView.CurrDrawingObject instanceof LineEnt) {

                            LineEnt ent = (LineEnt) canvasView.CurrDrawingObject;
                            LineEnt neu = new LineEnt(ent);

                            // setLength works on the copy; the fields are then refilled from both
                            // ends of the copy.
                            float koordLen = canvasView.convert.calcTextToDis(canvasView.lengthBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, ent.getLength());
                            if (Math.abs(koordLen - ent.getLength()) > 0.01) {
                                neu.setLength(koordLen);
                                canvasView.undoLineEdit(ent, neu);
                                canvasView.SetButtonKoord(neu.getStartpnt().x, neu.getStartpnt().y, neu.getEndpnt().x, neu.getEndpnt().y, false);

                            }
                        } else if (canvasView.CurrDrawingObject instanceof ArcEnt) {

                            ArcEnt ent = (ArcEnt) canvasView.CurrDrawingObject;
                            ArcEnt neu = new ArcEnt(ent);

                            // The field stands for the radius, in the drawing's Unit.
                            float koordLen = canvasView.convert.calcTextToDis(canvasView.lengthBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, ent.getRadius());

                            if (Math.abs(koordLen - ent.getRadius()) > 0.01) {
                                neu.setRadius(koordLen);
                                canvasView.undoArcEdit(ent, neu);
                                canvasView.SetButtonKoordArc(neu, false);

                            }
                        } else if (canvasView.CurrDrawingObject instanceof EllipseEnt) {

                            EllipseEnt ent = (EllipseEnt) canvasView.CurrDrawingObject;
                            EllipseEnt neu = new EllipseEnt(ent);

                            // For an ellipse this field holds its rotation angle. Unit argument 0
                            // is what every angle field here passes in place of the drawing's
                            // Unit.
                            float koordLen = canvasView.convert.calcTextToDis(canvasView.lengthBtn.getText().toString(), 0, ent.getAngle());
                            if (Math.abs(koordLen - ent.getAngle()) > 0.01) {
                                neu.setAngle(koordLen);
                                canvasView.undoEllipseEdit(ent, neu);
                                canvasView.SetButtonKoordEllipse(neu, false);
                            }

                        } else if (canvasView.CurrDrawingObject instanceof PolyLineEnt) {
                            PolyLineEnt ent = (PolyLineEnt) canvasView.CurrDrawingObject;

                            // With a single vertex there is no segment and nothing happens.
                            // Otherwise setVertexLength changes the distance between the last two
                            // vertices, which moves the last vertex; copies taken before and after
                            // the change form the undo record for index size - 1.
                            if (ent.getVertexlist().size() > 1) {
                                float l = ent.getVertexLength(ent.getVertexlist().size() - 2, ent.getVertexlist().size() - 1);
                                float xy = canvasView.convert.calcTextToDis(canvasView.lengthBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, l);

                                if (Math.abs(xy - l) > 0.01) {

                                    Vertex oldV = new Vertex(ent.getVertexlist().get(ent.getVertexlist().size() - 1));
                                    ent.setVertexLength(xy, ent.getVertexlist().size() - 2, ent.getVertexlist().size() - 1);
                                    Vertex newV = new Vertex(ent.getVertexlist().get(ent.getVertexlist().size() - 1));
                                    canvasView.undoPolyLineVertexEdit(ent, oldV, newV, ent.getVertexlist().size() - 1);
                                    canvasView.SetButtonKoordPolyLine(ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmPnt().x, ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmPnt().y, ent.getVertexlist().get(ent.getVertexlist().size() - 1).getmPnt().x, ent.getVertexlist().get(ent.getVertexlist().size() - 1).getmPnt().y, ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmBulge());

                                }
                            }
                        } else if (canvasView.CurrDrawingObject instanceof Point2D) {

                            // the values are parsed here, the first point is moved from the angle field
                            canvasView.convert.calcTextToDis(canvasView.angBtn.getText().toString(), 0, 0);
                            Math.abs(canvasView.convert.calcTextToDis(canvasView.lengthBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, 0));
                        }
                    }

                    return false;
                }
                return true;
            }
        });

        canvasView.angBtn = (EditText) findViewById(R.id.etAng);
        canvasView.angBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == canvasView.angBtn) {
                    if (hasFocus)
                        canvasView.angBtn.setBackgroundColor(Color.LTGRAY);
                    else
                        canvasView.angBtn.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        // On Done the angle text sets the direction from the reference vertex for a grip-handled
        // polyline, the angle of a line, the start angle of an arc or ellipse, the direction of
        // the last segment of a polyline being drawn, or, with the length field, moves the pending
        // first point.
        canvasView.angBtn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (canvasView.CurrDrawingObject != null) {
                        if (canvasView.CurrDrawingObject instanceof GripHandle) {

                            GripHandle gh = (GripHandle) canvasView.CurrDrawingObject;

                            if (gh.mDrawingObject instanceof PolyLineEnt) {
                                PolyLineEnt ent = (PolyLineEnt) gh.mDrawingObject;

                                if (ent.getActVertexIndex() > -1 && ent.getActVertexIndex() < ent.getVertexlist().size()) {

                                    // The current angle is measured in degrees from the fixed
                                    // vertex returned by getActVertex to the active vertex, and
                                    // the vertex moves on a circle of unchanged radius to the
                                    // typed angle. Example: fixed (0,0), active (5,0): angle 0 and
                                    // len 5; typing 90 moves it to about (0,5), with a tiny float
                                    // residue in x.
                                    float angle = (float) Math.toDegrees(Math.atan2(ent.getVertexlist().get(ent.getActVertexIndex()).getmPnt().y - ent.getActVertex().getmPnt().y, ent.getVertexlist().get(ent.getActVertexIndex()).getmPnt().x - ent.getActVertex().getmPnt().x));
                                    float koordang = canvasView.convert.calcTextToDis(canvasView.angBtn.getText().toString(), 0, angle);

                                    if (Math.abs(koordang - angle) > 0.01) {

                                        Vertex oldV = ent.getVertexlist().get(ent.getActVertexIndex());
                                        Vertex newV = new Vertex(oldV);
                                        PolyLineEnt newEnt = new PolyLineEnt(ent);
                                        float len = (float) Math.sqrt(mathUtil.linelen2(ent.getVertexlist().get(ent.getActVertexIndex()).getmPnt(), ent.getActVertex().getmPnt()));
                                        newV.setmPnt(new Point2D(ent.getActVertex().getmPnt().x + (float) (Math.cos(Math.toRadians(koordang)) * len), ent.getActVertex().getmPnt().y + (float) (Math.sin(Math.toRadians(koordang)) * len)));
                                        newEnt.getVertexlist().set(newEnt.getActVertexIndex(), newV);
                                        canvasView.undoPolyLineEdit(ent, newEnt);

                                        gh.mDrawingObject = newEnt;
                                        canvasView.CurrDrawingObject = gh;
                                        canvasView.SetButtonVertex(ent.getActVertex().getmPnt().x, ent.getActVertex().getmPnt().y, newV.getmPnt().x, newV.getmPnt().y, true);
                                    }
                                }

                            }

                        } else if (canvasView.CurrDrawingObject instanceof LineEnt) {

                            LineEnt ent = (LineEnt) canvasView.CurrDrawingObject;
                            LineEnt neu = new LineEnt(ent);

                            // The line turns to the typed angle; setAngle on the copy decides the
                            // new end point.
                            float koordAng = canvasView.convert.calcTextToDis(canvasView.angBtn.getText().toString(), 0, ent.getAngle());
                            if (Math.abs(koordAng - ent.getAngle()) > 0.01) {
                                neu.setAngle(koordAng);
                                canvasView.undoLineEdit(ent, neu);
                                canvasView.SetButtonKoord(neu.getStartpnt().x, neu.getStartpnt().y, neu.getEndpnt().x, neu.getEndpnt().y, false);

                            }
                        } else if (canvasView.CurrDrawingObject instanceof ArcEnt) {

                            ArcEnt ent = (ArcEnt) canvasView.CurrDrawingObject;
                            ArcEnt neu = new ArcEnt(ent);

                            // Only the arc's start angle changes; the end angle and radius are
                            // kept.
                            float koordAng = canvasView.convert.calcTextToDis(canvasView.angBtn.getText().toString(), 0, ent.getStartang());

                            if (Math.abs(koordAng - ent.getStartang()) > 0.01) {
                                neu.setStartang(koordAng);
                                canvasView.undoArcEdit(ent, neu);
                                canvasView.SetButtonKoordArc(neu, false);

                            }

                        } else if (canvasView.CurrDrawingObject instanceof EllipseEnt) {

                            EllipseEnt ent = (EllipseEnt) canvasView.CurrDrawingObject;
                            EllipseEnt neu = new EllipseEnt(ent);


                            // Only the ellipse's start angle changes.
                            float koordAng = canvasView.convert.calcTextToDis(canvasView.angBtn.getText().toString(), 0, ent.getStartang());
                            if (Math.abs(koordAng - ent.getStartang()) > 0.01) {
                                neu.setStartang(koordAng);
                                canvasView.undoEllipseEdit(ent, neu);
                                canvasView.SetButtonKoordEllipse(neu, false);
                            }

                        } else if (canvasView.CurrDrawingObject instanceof PolyLineEnt) {
                            PolyLineEnt ent = (PolyLineEnt) canvasView.CurrDrawingObject;

                            if (ent.getVertexlist().size() > 1) {
                                // getVertexAng gives the direction of the last segment, and
                                // setVertexAng turns it to the typed value by moving the last
                                // vertex. Copies of that vertex taken before and after form the
                                // undo record.
                                float l = ent.getVertexAng(ent.getVertexlist().size() - 2, ent.getVertexlist().size() - 1);
                                float xy = canvasView.convert.calcTextToDis(canvasView.angBtn.getText().toString(), 0, l);

                                if (Math.abs(xy - l) > 0.01) {

                                    Vertex oldV = new Vertex(ent.getVertexlist().get(ent.getVertexlist().size() - 1));
                                    ent.setVertexAng(xy, ent.getVertexlist().size() - 2, ent.getVertexlist().size() - 1);
                                    Vertex newV = new Vertex(ent.getVertexlist().get(ent.getVertexlist().size() - 1));
                                    canvasView.undoPolyLineVertexEdit(ent, oldV, newV, ent.getVertexlist().size() - 1);
                                    canvasView.SetButtonKoordPolyLine(ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmPnt().x, ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmPnt().y, ent.getVertexlist().get(ent.getVertexlist().size() - 1).getmPnt().x, ent.getVertexlist().get(ent.getVertexlist().size() - 1).getmPnt().y, ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmBulge());

                                }
                            }
                        } else if (canvasView.CurrDrawingObject instanceof Point2D) {

                            // For the pending first point, the angle and length fields together
                            // give a polar offset in degrees and drawing units. Example:
                            // startPoint (10,10), length 5, angle 90 moves it to (10,15). A length
                            // of 0.01 or less leaves the point where it is.
                            float koordang = canvasView.convert.calcTextToDis(canvasView.angBtn.getText().toString(), 0, 0);
                            float koordlen = canvasView.convert.calcTextToDis(canvasView.lengthBtn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, 0);
                            if (Math.abs(koordlen) > 0.01) {
                                canvasView.drawUtilCanvas.startPoint.x = canvasView.drawUtilCanvas.startPoint.x + (float) (Math.cos(Math.toRadians(koordang)) * koordlen);
                                canvasView.drawUtilCanvas.startPoint.y = canvasView.drawUtilCanvas.startPoint.y + (float) (Math.sin(Math.toRadians(koordang)) * koordlen);
                                canvasView.SetButtonMarker(canvasView.drawUtilCanvas.startPoint.x, canvasView.drawUtilCanvas.startPoint.y);
                                canvasView.DrawFirstPointMarker();
                                if ((canvasView.status == CanvasView.Status.CreatePolyLineLine || canvasView.status == CanvasView.Status.CreatePolyLineRect) && canvasView.polyLineEnt.getVertexlist().size() == 1)
                                    canvasView.polyLineEnt.getVertexlist().get(0).setmPnt(new Point2D(canvasView.drawUtilCanvas.startPoint.x, canvasView.drawUtilCanvas.startPoint.y));

                            }
                        }
                    }
                    return false;
                }
                return true;
            }
        });

        canvasView.endAngBtn = (EditText) findViewById(R.id.etEndAng);
        canvasView.endAngBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == canvasView.endAngBtn) {
                    if (hasFocus)
                        canvasView.endAngBtn.setBackgroundColor(Color.LTGRAY);
                    else
                        canvasView.endAngBtn.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        // Edits the end angle of an arc or ellipse. For a polyline being drawn, the field holds
        // the bulge of the segment between the last two vertices.
        canvasView.endAngBtn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (canvasView.CurrDrawingObject != null) {
                        if (canvasView.CurrDrawingObject instanceof ArcEnt) {

                            ArcEnt ent = (ArcEnt) canvasView.CurrDrawingObject;
                            ArcEnt neu = new ArcEnt(ent);

                            // Only the arc's end angle changes.
                            float koordAng = canvasView.convert.calcTextToDis(canvasView.endAngBtn.getText().toString(), 0, ent.getEndang());
                            if (Math.abs(koordAng - ent.getEndang()) > 0.01) {
                                neu.setEndang(koordAng);
                                canvasView.undoArcEdit(ent, neu);
                                canvasView.SetButtonKoordArc(neu, false);

                            }

                        } else if (canvasView.CurrDrawingObject instanceof EllipseEnt) {
                            EllipseEnt ent = (EllipseEnt) canvasView.CurrDrawingObject;
                            EllipseEnt neu = new EllipseEnt(ent);

                            float koordAng = canvasView.convert.calcTextToDis(canvasView.endAngBtn.getText().toString(), 0, ent.getEndang());
                            if (Math.abs(koordAng - ent.getEndang()) > 0.01) {
                                neu.setEndang(koordAng);
                                canvasView.undoEllipseEdit(ent, neu);
                                canvasView.SetButtonKoordEllipse(neu, false);
                            }

                        } else if (canvasView.CurrDrawingObject instanceof PolyLineEnt) {
                            PolyLineEnt ent = (PolyLineEnt) canvasView.CurrDrawingObject;

                            if (ent.getVertexlist().size() > 1) {
                                // The bulge is stored on the vertex where the segment starts, so
                                // index size - 2 is both edited and recorded for undo. It is
                                // unitless, hence unit argument 0.
                                float b = ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmBulge();
                                float bogen = canvasView.convert.calcTextToDis(canvasView.endAngBtn.getText().toString(), 0, b);

                                if (Math.abs(bogen - b) > 0.01) {

                                    Vertex oldV = new Vertex(ent.getVertexlist().get(ent.getVertexlist().size() - 2));
                                    ent.getVertexlist().get(ent.getVertexlist().size() - 2).setmBulge(bogen);
                                    Vertex newV = new Vertex(ent.getVertexlist().get(ent.getVertexlist().size() - 2));
                                    canvasView.undoPolyLineVertexEdit(ent, oldV, newV, ent.getVertexlist().size() - 2);
                                    canvasView.SetButtonKoordPolyLine(ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmPnt().x, ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmPnt().y, ent.getVertexlist().get(ent.getVertexlist().size() - 1).getmPnt().x, ent.getVertexlist().get(ent.getVertexlist().size() - 1).getmPnt().y, ent.getVertexlist().get(ent.getVertexlist().size() - 2).getmBulge());

                                }
                            }
                        }
                    }
                    return false;
                }
                return true;
            }
        });

        // Both radius fields act only on an ellipse; any other object ignores them.
        canvasView.rad1Btn = (EditText) findViewById(R.id.etRad1);
        canvasView.rad1Btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == canvasView.rad1Btn) {
                    if (hasFocus)
                        canvasView.rad1Btn.setBackgroundColor(Color.LTGRAY);
                    else
                        canvasView.rad1Btn.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        canvasView.rad1Btn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (canvasView.CurrDrawingObject != null) {
                        if (canvasView.CurrDrawingObject instanceof EllipseEnt) {

                            EllipseEnt ent = (EllipseEnt) canvasView.CurrDrawingObject;
                            EllipseEnt neu = new EllipseEnt(ent);

                            // Radius1 is read in the drawing's Unit, with the current radius as
                            // the third argument.
                            float koordrad = canvasView.convert.calcTextToDis(canvasView.rad1Btn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, ent.getRadius1());
                            if (Math.abs(koordrad - ent.getRadius1()) > 0.01) {
                                neu.setRadius1(koordrad);
                                canvasView.undoEllipseEdit(ent, neu);
                                canvasView.SetButtonKoordEllipse(neu, false);
                            }

                        }
                    }
                    return false;
                }
                return true;
            }
        });

        canvasView.rad2Btn = (EditText) findViewById(R.id.etRad2);
        canvasView.rad2Btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == canvasView.rad2Btn) {
                    if (hasFocus)
                        canvasView.rad2Btn.setBackgroundColor(Color.LTGRAY);
                    else
                        canvasView.rad2Btn.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        canvasView.rad2Btn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (canvasView.CurrDrawingObject != null) {
                        if (canvasView.CurrDrawingObject instanceof EllipseEnt) {

                            EllipseEnt ent = (EllipseEnt) canvasView.CurrDrawingObject;
                            EllipseEnt neu = new EllipseEnt(ent);

                            // Same as the first radius field, for Radius2.
                            float koordrad = canvasView.convert.calcTextToDis(canvasView.rad2Btn.getText().toString(), canvasView.currDrawing.drawingSettings.Unit, ent.getRadius2());
                            if (Math.abs(koordrad - ent.getRadius2()) > 0.01) {
                                neu.setRadius2(koordrad);
                                canvasView.undoEllipseEdit(ent, neu);
                                canvasView.SetButtonKoordEllipse(neu, false);
                            }

                        }
                    }
                    return false;
                }
                return true;
            }
        });


        // Caption views for the fields, stored in canvasView next to the fields they label.
        canvasView.koordXtv = (TextView) findViewById(R.id.tvKoordX);
        canvasView.koordYtv = (TextView) findViewById(R.id.tvKoordY);
        canvasView.lengthtv = (TextView) findViewById(R.id.tvLength);
        canvasView.angtv = (TextView) findViewById(R.id.tvAng);
        canvasView.endAngtv = (TextView) findViewById(R.id.tvEndAng);
        canvasView.rad1tv = (TextView) findViewById(R.id.tvRad1);
        canvasView.rad2tv = (TextView) findViewById(R.id.tvRad2);


        // The whole input row starts hidden, and every menu choice hides it again.
        canvasView.SetButtonVisible(View.GONE);

        // The tool button opens the settings for the current tool, chosen by canvasView.status.
        // Each branch uses a ReqCode whose result branch redraws the matching icon from the new
        // settings. Polylines and rooms get an action menu instead, and any other status opens the
        // general settings.
        canvasView.setBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (canvasView.status == CanvasView.Status.CreateLine) {
                    Intent lineIntent = new Intent(getApplicationContext(), SettingsLineActivity.class);
                    startActivityForResult(lineIntent, ReqCode.Line.ordinal());
                } else if (canvasView.status == CanvasView.Status.CreateCircle) {
                    // Circle, arc and ellipse reuse the line settings screen. Only the request
                    // code differs, so the result redraws the right icon.
                    Intent circleIntent = new Intent(getApplicationContext(), SettingsLineActivity.class);
                    startActivityForResult(circleIntent, ReqCode.Circle.ordinal());
                } else if (canvasView.status == CanvasView.Status.CreateArc) {
                    Intent arcIntent = new Intent(getApplicationContext(), SettingsLineActivity.class);
                    startActivityForResult(arcIntent, ReqCode.Arc.ordinal());
                } else if (canvasView.status == CanvasView.Status.CreateEllipse) {
                    Intent ellipseIntent = new Intent(getApplicationContext(), SettingsLineActivity.class);
                    startActivityForResult(ellipseIntent, ReqCode.Ellipse.ordinal());
                } else if (canvasView.status == CanvasView.Status.CreateText) {
                    Intent textIntent = new Intent(getApplicationContext(), SettingsTextActivity.class);
                    startActivityForResult(textIntent, ReqCode.Text.ordinal());
                } else if (canvasView.status == CanvasView.Status.StatusMoveCopy || canvasView.status == CanvasView.Status.StatusMoveCopySelect) {
                    Intent moveIntent = new Intent(getApplicationContext(), SettingsMoveActivity.class);
                    startActivityForResult(moveIntent, ReqCode.Move.ordinal());
                } else if (canvasView.status == CanvasView.Status.StatusRotateCopy || canvasView.status == CanvasView.Status.StatusRotateCopySelect) {
                    Intent rotateIntent = new Intent(getApplicationContext(), SettingsRotateActivity.class);
                    startActivityForResult(rotateIntent, ReqCode.Rotate.ordinal());
                } else if (canvasView.status == CanvasView.Status.StatusMirrorCopy || canvasView.status == CanvasView.Status.StatusMirrorCopySelect) {
                    Intent mirrorIntent = new Intent(getApplicationContext(), SettingsMirrorActivity.class);
                    startActivityForResult(mirrorIntent, ReqCode.Mirror.ordinal());
                } else if (canvasView.status == CanvasView.Status.StatusSelect || canvasView.status == CanvasView.Status.StatusSelectGriphandle || canvasView.status == CanvasView.Status.StatusSelectRegion || canvasView.status == CanvasView.Status.GriphandleAdd || canvasView.status == CanvasView.Status.GriphandleMove) {
                    Intent selectIntent = new Intent(getApplicationContext(), SettingsSelectActivity.class);
                    startActivityForResult(selectIntent, ReqCode.Select.ordinal());
                } else if (canvasView.status == CanvasView.Status.CreateDimension) {
                    Intent dimensionIntent = new Intent(getApplicationContext(), SettingsDimensionActivity.class);
                    startActivityForResult(dimensionIntent, ReqCode.Dimension.ordinal());
                } else if (canvasView.status == CanvasView.Status.CreateSymbolPlace) {
                    Intent symPlaceIntent = new Intent(getApplicationContext(), SettingsSymbolActivity.class);
                    startActivityForResult(symPlaceIntent, ReqCode.SymbolPlace.ordinal());
                } else if (canvasView.status == CanvasView.Status.CreatePolyLine || canvasView.status == CanvasView.Status.CreatePolyLineRect || canvasView.status == CanvasView.Status.CreatePolyLineLine || canvasView.status == CanvasView.Status.CreatePolyLineArc || canvasView.status == CanvasView.Status.CreatePolyLineArcBulge) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(CadViewActivity.this);
                    builder.setItems(PolyLineItems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                            if (item == 0) {
                                // Close and finish: a non-empty polyline is closed on the entity
                                // and on its last vertex and the view refreshed. A new empty
                                // entity then takes its place in canvasView.polyLineEnt, so
                                // further input no longer touches the closed one.
                                if (canvasView.polyLineEnt != null && canvasView.polyLineEnt.getVertexlist().size() > 0) {
                                    canvasView.polyLineEnt.setClose(true);
                                    canvasView.polyLineEnt.getVertexlist().get(canvasView.polyLineEnt.getVertexlist().size() - 1).setClose();
                                    canvasView.refreshDrawing();
                                }
                                canvasView.status = CanvasView.Status.CreatePolyLine;
                                canvasView.polyLineEnt = new PolyLineEnt(-1, new ArrayList<Vertex>(), false, canvasView.currDrawing.activeLayer, canvasView.currDrawing.drawingSettings.GetCurrentLineStyle());

                            } else if (item == 1) {
                                // Arc mode is kept only when at least one vertex exists; with
                                // none, the status goes back to CreatePolyLine.
                                canvasView.status = CanvasView.Status.CreatePolyLineArc;

                                if (canvasView.polyLineEnt.getVertexlist().size() <= 0)
                                    canvasView.status = CanvasView.Status.CreatePolyLine;

                            } else if (item == 2) {
                                // Close and continue: the current loop is closed the same way, but
                                // the entity is kept, so the points placed next go into the same
                                // polyline.
                                canvasView.status = CanvasView.Status.CreatePolyLineLine;

                                if (canvasView.polyLineEnt != null && canvasView.polyLineEnt.getVertexlist().size() > 0) {
                                    canvasView.polyLineEnt.setClose(true);
                                    canvasView.polyLineEnt.getVertexlist().get(canvasView.polyLineEnt.getVertexlist().size() - 1).setClose();
                                    canvasView.refreshDrawing();
                                }
                            } else if (item == 3) {
                                // Style opens the line settings with ReqCode.PolyLine, whose
                                // result redraws the polyline icon.
                                Intent polyLineIntent = new Intent(CadViewActivity.this, SettingsLineActivity.class);
                                startActivityForResult(polyLineIntent, ReqCode.PolyLine.ordinal());
                            } else if (item == 4) {
                                canvasView.status = CanvasView.Status.PolyLineAddVoid;
                            } else if (item == 5) {
                                // Finish without closing: a new empty entity replaces the current
                                // one in canvasView.polyLineEnt.
                                canvasView.status = CanvasView.Status.CreatePolyLine;
                                canvasView.polyLineEnt = new PolyLineEnt(-1, new ArrayList<Vertex>(), false, canvasView.currDrawing.activeLayer, canvasView.currDrawing.drawingSettings.GetCurrentLineStyle());

                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    WindowManager.LayoutParams params = alert.getWindow().getAttributes();
                    // Gravity BOTTOM|LEFT with zero offsets pins the action menu to the lower left
                    // corner of the screen.
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    params.x = 0;
                    params.y = 0;
                    alert.show();

                } else if (canvasView.status == CanvasView.Status.CreateWall || canvasView.status == CanvasView.Status.CreateWallPolygon) {
                    // Walls, doors and windows share the wall settings screen; only the request
                    // code differs, so each result draws its own icon.
                    Intent wallIntent = new Intent(getApplicationContext(), SettingsWallActivity.class);
                    startActivityForResult(wallIntent, ReqCode.Wall.ordinal());
                } else if (canvasView.status == CanvasView.Status.CreateDoor) {
                    Intent doorIntent = new Intent(getApplicationContext(), SettingsWallActivity.class);
                    startActivityForResult(doorIntent, ReqCode.Door.ordinal());
                } else if (canvasView.status == CanvasView.Status.CreateWindow) {
                    Intent windowIntent = new Intent(getApplicationContext(), SettingsWallActivity.class);
                    startActivityForResult(windowIntent, ReqCode.Window.ordinal());
                } else if (canvasView.status == CanvasView.Status.CreateRoomContour) {
                    // Room contour search opens the room settings directly; the other room modes
                    // get the action menu below.
                    final Intent roomIntent = new Intent(CadViewActivity.this, SettingsRoomActivity.class);
                    startActivityForResult(roomIntent, ReqCode.Room.ordinal());
                } else if (canvasView.status == CanvasView.Status.CreateRoomPolygon || canvasView.status == CanvasView.Status.CreateRoomRect || canvasView.status == CanvasView.Status.CreateRoomPointLine || canvasView.status == CanvasView.Status.CreateRoomArc || canvasView.status == CanvasView.Status.CreateRoomArcBulge) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(CadViewActivity.this);
                    builder.setItems(PolyLineItems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                            if (item == 0) {
                                // Same actions as the polyline menu, applied to the outline
                                // polyLineEnt inside canvasView.roomEnt. Finishing creates a new
                                // RoomEnt with an empty vertex list on the active layer and the
                                // current line style.
                                if (canvasView.roomEnt.polyLineEnt != null && canvasView.roomEnt.polyLineEnt.getVertexlist().size() > 0) {
                                    canvasView.roomEnt.polyLineEnt.setClose(true);
                                    canvasView.roomEnt.polyLineEnt.getVertexlist().get(canvasView.roomEnt.polyLineEnt.getVertexlist().size() - 1).setClose();
                                    canvasView.refreshDrawing();
                                }
                                canvasView.status = CanvasView.Status.CreateRoomPolygon;
                                canvasView.roomEnt = new RoomEnt(-1, new ArrayList<Vertex>(), canvasView.currDrawing.activeLayer, canvasView.currDrawing.drawingSettings.GetCurrentLineStyle());

                            } else if (item == 1) {
                                canvasView.status = CanvasView.Status.CreateRoomArc;

                                // Arc mode needs a room whose outline already has a vertex; a
                                // missing room or an empty outline falls back to
                                // CreateRoomPolygon.
                                if (canvasView.roomEnt != null) {
                                    if (canvasView.roomEnt.polyLineEnt.getVertexlist().size() <= 0)
                                        canvasView.status = CanvasView.Status.CreateRoomPolygon;
                                } else
                                    canvasView.status = CanvasView.Status.CreateRoomPolygon;

                            } else if (item == 2) {
                                canvasView.status = CanvasView.Status.CreateRoomPointLine;

                                if (canvasView.roomEnt.polyLineEnt != null && canvasView.roomEnt.polyLineEnt.getVertexlist().size() > 0) {
                                    canvasView.roomEnt.polyLineEnt.setClose(true);
                                    canvasView.roomEnt.polyLineEnt.getVertexlist().get(canvasView.roomEnt.polyLineEnt.getVertexlist().size() - 1).setClose();
                                    canvasView.refreshDrawing();
                                }
                            } else if (item == 3) {
                                final Intent roomIntent = new Intent(CadViewActivity.this, SettingsRoomActivity.class);
                                startActivityForResult(roomIntent, ReqCode.Room.ordinal());
                            } else if (item == 4) {
                                canvasView.status = CanvasView.Status.RoomAddVoid;
                            } else if (item == 5) {
                                canvasView.status = CanvasView.Status.CreateRoomPolygon;
                                canvasView.roomEnt = new RoomEnt(-1, new ArrayList<Vertex>(), canvasView.currDrawing.activeLayer, canvasView.currDrawing.drawingSettings.GetCurrentLineStyle());

                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    WindowManager.LayoutParams params = alert.getWindow().getAttributes();
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    params.x = 0;
                    params.y = 0;
                    alert.show();

                } else {
                    // Any other status opens the general settings. Their result reloads the
                    // settings into the drawing and refreshes the view.
                    Intent setIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                    startActivityForResult(setIntent, ReqCode.Settings.ordinal());
                }
                // Hides the input row after every tap on the tool button.
                canvasView.SetButtonVisible(View.GONE);
            }
        });

        // Undo and redo are handled entirely by the canvas.
        canvasView.undoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                canvasView.undo();
            }
        });

        canvasView.redoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                canvasView.redo();
            }
        });

        canvasView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

    }

    /**
     * Dialog callbacks receive the unedited entity and the edited one. For lines, polylines,
     * rooms, arcs, ellipses, dimensions and inserts the canvas applies the replacement through its
     * matching undo method.
     */
    @Override
    public void onLineDialogPositiveClick(LineEnt lineEntSrc, LineEnt lineEntDst) {
        canvasView.undoLineEdit(lineEntSrc,lineEntDst);
    }

    @Override
    public void onPolyLineDialogPositiveClick(PolyLineEnt lineEntSrc, PolyLineEnt lineEntDst) {
        canvasView.undoPolyLineEdit(lineEntSrc,lineEntDst);
    }

    @Override
    public void onRoomDialogPositiveClick(RoomEnt lineEntSrc, RoomEnt lineEntDst) {
        canvasView.undoRoomEdit(lineEntSrc,lineEntDst);
    }

    @Override
    public void onArcDialogPositiveClick(ArcEnt  lineEntSrc, ArcEnt lineEntDst) {
        canvasView.undoArcEdit(lineEntSrc,lineEntDst);
    }

    @Override
    public void onEllipseDialogPositiveClick(EllipseEnt  Ourdialog, EllipseEnt dialog) {
        canvasView.undoEllipseEdit(Ourdialog,dialog);
    }

    /**
     * Text edits are applied here instead: the index of the original in Textlist is looked up
     * first, the undo record carries original, replacement and index, and only then is the list
     * slot overwritten, so undo can put the original back at the same position.
     */
    @Override
    public void onTextDialogPositiveClick(TextEnt lineEntSrc, TextEnt lineEntDst) {
        int n = canvasView.currDrawing.Textlist.indexOf(lineEntSrc);
        UndoObject undoObject = new UndoObject(UndoObject.UndoCommand.Edit,lineEntSrc,lineEntDst,n);
        canvasView.undoManager.AddUndo(undoObject);
        canvasView.currDrawing.Textlist.set(n, lineEntDst);
        canvasView.refreshDrawing();
    }

    /**
     * Changes the source entity in place, taking only text and height from the dialog's result; no
     * undo record is made.
     */
    @Override
    public void onTextEditDialogPositiveClick(TextEnt lineEntSrc, TextEnt lineEntDst) {
        lineEntSrc.setmText(lineEntDst.getmText());
        lineEntSrc.setHeight(lineEntDst.getHeight());
    }

    // Scales the background image so the measured length matches the entered one
    @Override
    public void onLengthDialogPositiveClick(float Length, float textEntLength) {
        // Nothing happens without a background image, and a zero measured length is refused before
        // it can be used as the divisor below.
        if (canvasView.currDrawing.imageEnt == null || Length == 0) {
            return;
        } else {
            ImageEnt oldImageEnt = new ImageEnt(canvasView.currDrawing.imageEnt);
            ImageDialog dlg = new ImageDialog();
            // Scale is the ratio of the two lengths, e.g. Length 200 and textEntLength 50 give
            // 0.25. It goes on the copy, so Cancel and undo leave the drawing's image as it was.
            oldImageEnt.setmScale(textEntLength / Length);
            // The scaled copy is shown in ImageDialog. Its positive click arrives in
            // onImageDialogPositiveClick, which applies it through undoImageEdit.
            dlg.setImageValue(oldImageEnt);
            dlg.show(canvasView.fragmentManager, "ImageEdit");
        }
    }

    @Override
    public void onDimensionDialogPositiveClick( DimensionEnt lineEntSrc, DimensionEnt lineEntDst) {
        canvasView.undoDimensionEdit(lineEntSrc,lineEntDst);
    }

    @Override
    public void onInsertDialogPositiveClick(InsertEnt Ourdialog, InsertEnt dialog) {
        canvasView.undoInsertEdit(Ourdialog,dialog);
    }

    /**
     * After a wall edit the walls are reconnected and the view refreshed, since a changed wall
     * changes how its neighbours join.
     */
    @Override
    public void onWallDialogPositiveClick(WallEnt Ourdialog, WallEnt dialog) {
        canvasView.undoWallEdit(Ourdialog,dialog);
        canvasView.currDrawing.ConnectWalls();
        canvasView.refreshDrawing();
    }

    @Override
    public void onDoorDialogPositiveClick(DoorEnt Ourdialog, DoorEnt dialog) {
        // The door is found by searching every wall's doorList for the original. The wall holding
        // it is copied, the edited door is put at the same index in the copy, and undoWallEdit
        // replaces the whole wall, so a door edit is undone as a wall edit.
        int count = canvasView.currDrawing.Walllist.size();
        for (int i=0; i<count; i++) {
            WallEnt wallEnt = canvasView.currDrawing.Walllist.get(i);
            if (wallEnt.doorList.size() > 0) {
                int n = wallEnt.doorList.indexOf(Ourdialog);
                if (n > -1) {
                    WallEnt wallEntNew = new WallEnt(wallEnt);
                    DoorEnt DoorNew = dialog;
                    // The edited door's lineList and arcList are emptied before it goes into the
                    // wall copy.
                    DoorNew.lineList.clear();
                    DoorNew.arcList.clear();
                    wallEntNew.doorList.set(n,DoorNew);
                    canvasView.undoWallEdit(wallEnt,wallEntNew);
                    canvasView.currDrawing.ConnectWalls();
                    canvasView.refreshDrawing();
                }
            }
        }
    }

    @Override
    public void onWindowDialogPositiveClick(WindowEnt Ourdialog, WindowEnt dialog) {
        // Same search and wall replacement as for doors, over each wall's windowList; only the
        // window's lineList is emptied.
        int count = canvasView.currDrawing.Walllist.size();
        for (int i=0; i<count; i++) {
            WallEnt wallEnt = canvasView.currDrawing.Walllist.get(i);
            if (wallEnt.windowList.size() > 0) {
                int n = wallEnt.windowList.indexOf(Ourdialog);
                if (n > -1) {
                    WallEnt wallEntNew = new WallEnt(wallEnt);
                    WindowEnt DoorNew = dialog;
                    DoorNew.lineList.clear();
                    wallEntNew.windowList.set(n,DoorNew);
                    canvasView.undoWallEdit(wallEnt,wallEntNew);
                    canvasView.currDrawing.ConnectWalls();
                    canvasView.refreshDrawing();
                }
            }
        }
    }

    @Override
    public void onImageDialogPositiveClick(ImageEnt Ourdialog, ImageEnt dialog) {
        // The scale dialog edits a copy; either way the result replaces the drawing's image.
        canvasView.undoImageEdit(canvasView.currDrawing.imageEnt,dialog);
    }

    @Override
    public void onImageDialogScaleClick() {
        // Switches the canvas to StatusLength, with the hint asking for the first scale point.
        canvasView.status = CanvasView.Status.StatusLength;
        canvasView.hintTv.setText("first scale point");
    }

	/**
	 * Handles every sub-activity result. Each branch matches the request code against a ReqCode
	 * ordinal, so a result reaches the branch of the screen that was started, for example Line
	 * redraws the icon, FileSave writes or shares the file, and FileLoad replaces the drawing.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

            // Cancelled or failed results are dropped before data is touched, since the branches
            // below read its extras.
            if (resultCode != RESULT_OK) {
                return;
            }
            // The drive write screen can hand back a drawing through Globals; the key
            // NewDrawingSet marks that, and the canvas then shows it.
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

                // Reset for every save. The picker reports either a new name in
                // output_new_file_name plus the folder in output_file_object, or only
                // output_file_object for an existing file.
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
                        // The name GoogleDrive shares the drawing through a chooser instead of
                        // writing a local file. bCanceled marks the local save below as not
                        // wanted.
                        if (fileName.equals("GoogleDrive")){
                            bCanceled = true;
                            String cadName = "";

                            Intent intentSend = new Intent();
                            intentSend.setAction(Intent.ACTION_SEND);

                            // cadName is the part of Name after the last separator, with .cad or
                            // .CAD removed: /plans/house.cad gives house. An empty Name gives
                            // NewFile.
                            if (canvasView.currDrawing.Name.length() > 0) {
                                int pos = canvasView.currDrawing.Name.lastIndexOf(File.separator);
                                if (pos >= 0) {
                                    cadName = canvasView.currDrawing.Name.substring(pos + 1, canvasView.currDrawing.Name.length()).replace(".cad", "").replace(".CAD", "");
                                }
                            } else {
                                cadName = "NewFile";
                            }

                            // For DXF the drawing is first written to buffer.dxf in the app's data
                            // directory through writeDxf, then the file is read back and sent as
                            // the share text with a .dxf subject.
                            if (canvasView.status == CanvasView.Status.FileSaveAsDxf) {
                                g.setSaveAsDxf(true);
                                intentSend.setType("application/dxf");
                                String filePathName = this.getApplicationInfo().dataDir + '/' + "buffer.dxf";
                                FileOutputStream fos = null;
                                try {
                                    fos = new FileOutputStream(filePathName);
                                } catch (FileNotFoundException e1) {
                                    e1.printStackTrace();
                                }
                                try (OutputStreamWriter out = new OutputStreamWriter(fos)) {
                                    // The write calls follow the DXF section order: header,
                                    // classes, the tables section with viewport, line type, layer
                                    // and remaining tables, blocks, then the entities by kind, the
                                    // dictionary and the end of file.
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
                                    // The file is read back whole into a byte array of its length
                                    // and turned into a String with the default charset.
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
                                g.setSaveAsDxf(false);
                                intentSend.setType("application/cad");
                                //create the cad data as json
                                Gson gson = new Gson();
                                String dataStr = gson.toJson(canvasView.currDrawing);
                                intentSend.setAction(Intent.ACTION_SEND);
                                intentSend.putExtra(Intent.EXTRA_TEXT, dataStr);
                                intentSend.putExtra(Intent.EXTRA_SUBJECT, cadName + ".cad");
                                intentSend.putExtra(Intent.EXTRA_COMPONENT_NAME, "");
                                // Send it off to the Activity-Chooser 
                                startActivity(Intent.createChooser(intentSend, "Save CAD Data"));
                            }

                        }
                        // The name GoogleDrive__ instead asks for a file name. The default is the
                        // part of Name after the last separator, or NewFile.cad or NewFile.dxf
                        // when Name is empty. On Ok the name and the drawing go into Globals and
                        // GoogleDriveWriteActivity starts; its result returns as GoogleDriveWrite.
                        if (fileName.equals("GoogleDrive__")) {
                            bCanceled = true;
                            final EditText CadName = new EditText(this);
                            String dfltName = "";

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
                                            // The DXF flag is cleared and then set from the
                                            // status, so Globals always carries the current save
                                            // kind.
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
                        // For a new name the full path is folder, slash, name and an extension
                        // chosen by the status: folder /sdcard/cad and name plan give
                        // /sdcard/cad/plan.cad. The cloud branches also pass through here, but
                        // bCanceled keeps them from saving.
                        if (canvasView.status == CanvasView.Status.FileSaveAsDxf) {
                            fileName = filePath.getAbsolutePath() + "/" + fileName + ".dxf";
                        } else {
                            fileName = filePath.getAbsolutePath() + "/" + fileName + ".cad";
                        }

                    }
                    else{
                        // An existing file was picked: its absolute path is used as it is, without
                        // adding an extension.
                        fileCreated = false;
                        FileName = "";
                        filePath = (File) bundle.get("output_file_object");
                        fileName = filePath.getAbsolutePath();

                    }

                    // A path that does not exist yet is written at once without a question.
                    // bCanceled is then set so the overwrite prompt below is skipped.
                    final File wrkFile=new File(fileName);
                    if ((!wrkFile.exists()) && (!bCanceled)){
                        bCanceled = true;
                        FileName = fileName;
                        if (canvasView.status == CanvasView.Status.FileSaveAsDxf) {
                            canvasView.currDrawing.SaveDrawingAsDxf(FileName);
                        } else {
                            // The preview is taken from the canvas bitmap before writing, as in
                            // the FILE menu's Save.
                            canvasView.currDrawing.setPreviewBitmap(canvasView.mBitmap);
                            canvasView.currDrawing.SaveDrawing(FileName);
                        }
                        // New, or Load after "Save Drawing ?" Yes: the written drawing is replaced
                        // by an empty one, and the undo history is rebuilt for it.
                        if (canvasView.status == CanvasView.Status.FileNewFileSaveAs){
                            canvasView.currDrawing = new Drawing();
                            canvasView.undoManager = new UndoManager(canvasView.currDrawing.drawingSettings.UndoSteps);
                            canvasView.drawOrigin();
                        }
                    }

                    // The path exists, so the user must confirm the overwrite. FileName is stored
                    // in the field because the listener runs after this method has returned; on
                    // Yes the same save and the same FileNewFileSaveAs reset run as for a new
                    // file, followed by a toast.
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
                                        if (canvasView.status == CanvasView.Status.FileNewFileSaveAs){
                                            canvasView.currDrawing = new Drawing();
                                            canvasView.undoManager = new UndoManager(canvasView.currDrawing.drawingSettings.UndoSteps);
                                            canvasView.drawOrigin();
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

            }

            else if (requestCode == ReqCode.FileLoad.ordinal()) {
            	
                // The load picker either puts the file content into Globals, marked by the key
                // file, or returns a path under FileName.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("file")) {
                        // Content from Globals is loaded into the current drawing. Settings are
                        // then read, the search list rebuilt and walls connected, and a new
                        // UndoManager replaces the old history. The buffer is cleared afterwards
                        // even when it was empty.
                        if (!g.getFileBuffer().isEmpty()){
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
                        // PDF files are not loaded directly. A new empty drawing and undo manager
                        // are set and passed through Globals, and ImageGalleryActivity gets the
                        // picker's extras to choose a page; its result rebuilds the search list.
                        if (LoadFileName.endsWith(".pdf") || LoadFileName.endsWith(".PDF")) {
                            final File file = (File) bundle.get("output_file_object");
                            final Intent pdfReadIntent2 = new Intent(getApplicationContext(), com.ixvidor.mobilcadpro.ImageGalleryActivity.class);
                            pdfReadIntent2.putExtras(bundle);
                            
                            canvasView.currDrawing = new Drawing();
                            canvasView.undoManager = new UndoManager(canvasView.currDrawing.drawingSettings.UndoSteps);
                            g.setDrawing(canvasView.currDrawing);
                            startActivityForResult(pdfReadIntent2, ReqCode.FileSelectPdfPage.ordinal());
                        } else {
                            // Other files are loaded on a separate thread, but join makes this
                            // method wait until it ends, so the drawing and undo manager are
                            // replaced before onActivityResult returns. Exceptions inside the
                            // thread are only printed.
                            Thread t = new Thread() {
                                public void run() {
                                	try{
                                		// Files ending in .xml_ go through NasImport, which
                                		// receives canvasView; the grid is then turned off and the
                                		// settings stored with SetDrawingSettings. Every other
                                		// file is read with LoadDrawing.
                                		if ((LoadFileName.endsWith(".xml_")) || (LoadFileName.endsWith(".XML_"))){
                                            new NasImport(LoadFileName, getApplicationContext(), canvasView);
                                			canvasView.currDrawing.drawingSettings.GridOn = false;
                                			canvasView.currDrawing.drawingSettings.SetDrawingSettings(getApplicationContext());
                                		}
                                		else{
                                            canvasView.currDrawing.LoadDrawing(LoadFileName, getApplicationContext());
                                		}
                                		// Same steps after either import: settings read, search
                                		// list rebuilt, walls connected, and a fresh undo history.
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
                // The PDF layout screen returned OK, so printing starts with its settings.
                doPrint();
            }
            
            else if (requestCode == ReqCode.Settings.ordinal()) {
                // The general settings screen may change anything, so settings are read again and
                // the view refreshed.
                canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());
                canvasView.refreshDrawing();
            }
                
            else if (requestCode == ReqCode.FileSelectPdfPage.ordinal()) {
                // A page was chosen from the PDF; the search list is rebuilt for the drawing that
                // now holds it.
                canvasView.currDrawing.BuildSearchEntList();
                data.getExtras();
            }
                
	        else if (requestCode == ReqCode.Line.ordinal()){
	            //Draw Button
				Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
				// Each icon branch redraws the 50 by 50 tool icon with the paint now returned for
				// the drawing, so changes made in the settings screen show on the button. The
				// shapes match the ones drawn by the menu choices in onCreate.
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
				// Same circle as the ENTITIES menu: radius 15 centred at (25,30).
				RectF arcRect = new RectF();   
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
				// Same lower half arc as the ENTITIES menu.
				RectF arcRect = new RectF();   
                arcRect.set(10,15,40,45);   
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
				// Same 30 by 20 ellipse box as the ENTITIES menu.
				RectF arcRect = new RectF();   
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
				// Same five-segment pentagon as the PolyLine menu icon.
				Canvas previewBmpCanvas= new Canvas(previewBmp);
                previewBmpCanvas.drawLine(0,20, 20, 25,
						canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
                previewBmpCanvas.drawLine(20,25, 40, 15,
						canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
                previewBmpCanvas.drawLine(40,15, 40, 40,
						canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
                previewBmpCanvas.drawLine(40,40, 15, 35,
						canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50));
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
                // Room settings are read before drawing, so the icon uses the paint just chosen.
                canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());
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
                // Same dimension sample as the ENTITIES menu icon.
                Point2D pos1 = new Point2D(1.5f, 1.0f);
                Point2D pos2 = new Point2D(3.5f, 1.0f);
                Point2D offset = new Point2D(2,2);
                canvasView.drawUtilCanvas.drawDimensionToPreview(previewBmpCanvas,pos1,pos2,offset,0,canvasView.currDrawing.drawingSettings.Unit,
                        canvasView.currDrawing.drawingSettings.GetDefaultDimensionPaint(getApplicationContext()));
                
                 BitmapDrawable background = new BitmapDrawable (previewBmp);
                 canvasView.setBtn.setBackgroundDrawable(background);
                 canvasView.setBtn.invalidate();
            }
		    else if (requestCode == ReqCode.Snap.ordinal()){
                // Snap settings affect which points can be found, so settings are read again and
                // the search list rebuilt.
                canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());
                canvasView.currDrawing.BuildSearchEntList();
            }
		    else if (requestCode == ReqCode.Layer.ordinal()){
				final Bundle bundle = data.getExtras();
				if (bundle != null){
                    LayerItemWrapper lw = (LayerItemWrapper)bundle.getSerializable("LayerList");
				    // After the layer list returns, setActLayerDrawing runs and the search list is
				    // rebuilt.
				    canvasView.currDrawing.setActLayerDrawing();
				    canvasView.currDrawing.BuildSearchEntList();
				}
			}
		    else if (requestCode == ReqCode.Text.ordinal()){
			    //Draw Button 
				Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
				Canvas previewBmpCanvas= new Canvas(previewBmp);
				String text = "Text";  
                previewBmpCanvas.drawText(text, 0, 40,canvasView.currDrawing.drawingSettings.GetDefaultTextPaintFixHeight(getApplicationContext(),50));
                BitmapDrawable background = new BitmapDrawable (previewBmp);
				 canvasView.setBtn.setBackgroundDrawable(background);
				 canvasView.setBtn.invalidate();
				 // Besides the icon, the pending text entity takes the new colour, font, fill and
				 // height from the settings, so the next text placed uses them.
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
                // Same sample wall as the ARCHITECTURE menu. CalcWallSide fills lineList and
                // polyLineEnt before the preview reads them.
                WallEnt wallEnt = new WallEnt(-1,0,25, 50,25,20,
                        canvasView.currDrawing.drawingSettings.WallCenter,
                        canvasView.currDrawing.activeLayer,
                        canvasView.currDrawing.drawingSettings.GetCurrentWallStyle());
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
                // Same door icon as the ARCHITECTURE menu: a line up the left edge and a quarter
                // arc centred at (5,40) with radius 35.
                Paint paint = canvasView.currDrawing.drawingSettings.GetDefaultLinePaint(getApplicationContext(),canvasView.currDrawing, 50);
                previewBmpCanvas.drawLine( 5, 40, 5, 5, paint);

                RectF arcRect = new RectF();   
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
                // winHeight 12 puts the jambs from 50 - 12 - 25 = 13 to 25 + 12 = 37, and the sash
                // lines sit 3 above and below y 25, giving the same icon as in the ARCHITECTURE
                // menu.
                float winHeight = 12.0f;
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
                // The move settings were just saved, so they are read again before choosing
                // between acting on the selection and picking on the canvas. The rest mirrors the
                // TOOLS Move Copy entry, including one BlockStart undo record for the batch.
                canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());
                
                if (canvasView.currDrawing.drawingSettings.MoveCopyUseOffset){
                	if (canvasView.currDrawing.SelectEntList.size()>0){
                        DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int button) {
                                switch (button) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                    	                                    		
	                               		UndoObject undoObjectList = new UndoObject(UndoObject.UndoCommand.BlockStart);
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
                    // Set right after the dialog is shown, before the user answers.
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
                // Same as the Move result, for rotation about RotateCopyCenterX and
                // RotateCopyCenterY by RotateCopyAngle.
                canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());
                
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
                // Same as the Move result, for mirroring across the line between the stored start
                // and end points.
                canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());
                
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
                // Select settings are read again; UseGriphandle picks the select status and
                // SelectRegion the icon and hint.
                canvasView.currDrawing.drawingSettings.GetDrawingSettings(getApplicationContext());

                if (canvasView.currDrawing.drawingSettings.UseGriphandle) {
                    canvasView.status = CanvasView.Status.StatusSelectGriphandle;
                }
                else{
                    canvasView.status = CanvasView.Status.StatusSelect;
                }
                
				Bitmap previewBmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
				Canvas previewBmpCanvas= new Canvas(previewBmp);
                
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
                // The picked file is loaded into a separate symDrawing, named by its path and
                // flagged IsSymbol. The tool button shows its stored preview, and the status
                // switches to placement only when that preview exists.
                Bundle bundle = data.getExtras();
                if (bundle != null){
                    bundle.containsKey("file");
                    if (bundle.containsKey("FileName")){
                    	LoadFileName = bundle.getString("FileName");
                    	canvasView.symDrawing = new Drawing();
                    	canvasView.symDrawing.LoadDrawing(LoadFileName, getApplicationContext());
                    	canvasView.symDrawing.Name = LoadFileName;
                    	canvasView.symDrawing.IsSymbol = true;

                    	Bitmap symbolBmp = Bitmap.createScaledBitmap(canvasView.symDrawing.getPreviewBitmapString(), 50, 50, true);
                    	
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
                // Placement needs a loaded symbol. With SymbolPlaceScreen off, position, scales
                // and rotation come from the settings and placement is confirmed in a dialog; with
                // it on, the status waits for a tap on the canvas.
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
                    if (!canvasView.currDrawing.drawingSettings.SymbolPlaceScreen){
                        DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int button) {
                                switch (button) {
                                    case DialogInterface.BUTTON_POSITIVE:
			                           	// The symbol's search list is built and the symbol
			                           	// registered with AddSymbol before AddInsert creates the
			                           	// insert that refers to it by Name. The undo record is an
			                           	// Add for the insert only.
			                           	canvasView.symDrawing.BuildSearchEntList();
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
                    	canvasView.status = CanvasView.Status.CreateSymbolPlace;
                    }
                }
			}                
	}

	//Back Button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks before leaving, since leaving discards the drawing shown here.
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
            // Back is not passed on to super.onKeyDown; the activity closes only through finish()
            // when Yes is chosen.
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
	
	/**
	 * Starts a system print job for the canvas on API 19 and above, where PrintManager exists.
	 * CadPrintDocumentAdapter renders canvasView, and null attributes leave paper and layout
	 * choices to the print dialog. Older versions only get a toast.
	 */
	private void doPrint() {
		
		if (Build.VERSION.SDK_INT >= 19) {
			
			PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
			
			// The job name is the app name followed by Document, as shown in the print queue.
			String jobName = getString(R.string.app_name) + " Document";
			
			PrintDocumentAdapter pda = new CadPrintDocumentAdapter(this, canvasView);
			
			printManager.print(jobName, pda, null);
			
		} else {
			Toast.makeText(this,
					"PrintManager not starting." + 
			        "You need Android Version 4.4 (KITKAT) or higher" + Build.VERSION_CODES.KITKAT,
					Toast.LENGTH_LONG).show();
		}
    }

}
