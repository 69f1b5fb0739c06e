/*
 * A dialog fragment that shows one arc's layer, line style, center, radius and angles in editable
 * fields and reports the result to the host activity. The host sets the arc with setArcValue
 * before the dialog is shown, because onCreateDialog reads mArcEnt at once. The host must also
 * implement ArcDialogListener, which onAttach enforces. The style button starts
 * SettingsLineActivity, and an OK result from it sets StyleChanged and redraws the preview. Ok
 * builds an edited copy from the field texts and the spinner, leaving mArcEnt's own fields as they
 * were, and passes both objects to the listener; Cancel does nothing.
 */
package com.ixvidor.mobilcadpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.albetix.ArcEnt;
import com.albetix.Point2D;

//----------- Dialog for Editing + View Arc

public class ArcDialog extends DialogFragment {
    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * The method passes the original and the edited arc. */
    public interface ArcDialogListener {
        public void onArcDialogPositiveClick(ArcEnt OriginalArc, ArcEnt EditedArc);
    }

    // Use this instance of the interface to deliver action events
    ArcDialogListener mListener;
    public ArcEnt mArcEnt;
    public ArcEnt mArcEntEdit;
    public Globals g;
    public View dialogView;
    public ImageButton ibStyle;
    private Spinner spLayer;
    /**
     * Set only by an OK result from SettingsLineActivity, and reset each time the dialog is built.
     */
    boolean StyleChanged = false;
    Convert convert = new Convert();
    private String arrayLayer[];
    public EditText CenterX,
            CenterY,
            Radius,
            StartAng,
            EndAng;

    // Override the Fragment.onAttach() method to instantiate the ArcDialogListener
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the ArcDialogListener so we can send events to the host
            mListener = (ArcDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement ArcDialogListener");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String stValue;
        int LayerPos = 0;

        g = Globals.getInstance();
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        //---------- set Layout Spinner ----------------
        LayerPos = g.getDrawing().LayerList.indexOf(mArcEnt.getLayer());
        arrayLayer = new String[g.getDrawing().LayerList.size()];
        // Matching by name as well as by identity finds the layer when the arc holds another
        // LayerItem object with the same name. With duplicate names the last match wins. The array
        // follows LayerList order, which the Ok handler relies on.
        for ( int i = 0 ; i < g.getDrawing().LayerList.size() ; i++ ) {
            arrayLayer[i] = g.getDrawing().LayerList.get(i).getLayerName();
            if (arrayLayer[i].equals(mArcEnt.getLayer().getLayerName())) {
                LayerPos = i;
            }
        }
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        dialogView = inflater.inflate(R.layout.dialog_arc, null);
        builder.setView(dialogView);
        builder.setTitle("ARC");

        spLayer = (Spinner) (dialogView.findViewById(R.id.spArcLayer));
        ArrayAdapter<String> spinnerArrayLayerAdapter = new ArrayAdapter<String>(dialogView.getContext(),
                android.R.layout.simple_spinner_item, arrayLayer);
        spinnerArrayLayerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLayer.setAdapter(spinnerArrayLayerAdapter);
        spLayer.setSelection(LayerPos);
        spLayer.setPrompt(arrayLayer[LayerPos]);
        spLayer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                //----------- Selected Layer by Spinner, read on Ok and set on the edited arc
            }

            public void onNothingSelected(AdapterView<?> parent){
            }
        });

        // -------- Set Style of Arc
        StyleChanged = false;
        ibStyle =  (ImageButton) dialogView.findViewById(R.id.ibArcStyle);
        // Preview: a horizontal line across the middle of a 50x50 bitmap, drawn with the arc's own
        // style paint.
        Bitmap bg = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);
        canvas.drawLine(0, 25, 50, 25, mArcEnt.getStyle().getPaint(g.getDrawing(),25));
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bg);
        ibStyle.setBackgroundDrawable(bitmapDrawable);
        ibStyle.invalidate();
        ibStyle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The arc's style is passed to setSettings before the settings screen opens;
                // request code 1 is the one onActivityResult handles.
                mArcEnt.getStyle().setSettings(dialogView.getContext(), g.getDrawing().drawingSettings.Unit);
                Intent sl = new Intent(dialogView.getContext(), SettingsLineActivity.class);
                // Started from the fragment, so the result arrives in this fragment's
                // onActivityResult.
                startActivityForResult(sl,1);
            }
        });

        // --- Set Center X
        double dFormat = mArcEnt.getCenter().x;
        // Distances are formatted with the drawing unit here and parsed with the same unit at Ok.
        stValue = convert.calcDisToText(dFormat,g.getDrawing().drawingSettings.Unit);
        CenterX = dialogView.findViewById(R.id.etArcCenterx);
        CenterX.setText(stValue);

        // --- Set Center Y
        dFormat = mArcEnt.getCenter().y;
        stValue = convert.calcDisToText(dFormat,g.getDrawing().drawingSettings.Unit);
        CenterY = dialogView.findViewById(R.id.etArcCentery);
        CenterY.setText(stValue);

        // --- Set Radius
        dFormat = mArcEnt.getRadius();
        stValue = convert.calcDisToText(dFormat,g.getDrawing().drawingSettings.Unit);
        Radius = dialogView.findViewById(R.id.etArcRadius);
        Radius.setText(stValue);

        // --- Set StartAng
        dFormat = mArcEnt.getStartang();
        // Angles use unit 0 instead of the drawing unit, both here and when read back at Ok.
        stValue = convert.calcDisToText(dFormat,0);
        StartAng = dialogView.findViewById(R.id.etArcStartAng);
        StartAng.setText(stValue);

        // --- Set EndAng
        dFormat = mArcEnt.getEndang();
        stValue = convert.calcDisToText(dFormat,0);
        EndAng = dialogView.findViewById(R.id.etArcEndAng);
        EndAng.setText(stValue);

        // Add action buttons
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // All edits go into a copy, the original goes to the listener unchanged.
                        mArcEntEdit = new ArcEnt(mArcEnt);
                        // The spinner position indexes LayerList directly because arrayLayer was
                        // filled in LayerList order.
                        mArcEntEdit.setLayer(g.getDrawing().LayerList.get(spLayer.getSelectedItemPosition()));
                        // Only after an OK from the style screen does the copy take the drawing's
                        // current line style; otherwise it keeps the original style object.
                        if (StyleChanged)
                            mArcEntEdit.setStyle(g.getDrawing().drawingSettings.GetCurrentLineStyle());

                        float fCenterX =  convert.calcTextToDis(CenterX.getText().toString(),
                                                                g.getDrawing().drawingSettings.Unit,
                                                                mArcEntEdit.getCenter().x);
                        float fCenterY =  convert.calcTextToDis(CenterY.getText().toString(),
                                                                g.getDrawing().drawingSettings.Unit,
                                                                mArcEntEdit.getCenter().y);
                        mArcEntEdit.setCenter(new Point2D(fCenterX,fCenterY));

                        float fRadius =  convert.calcTextToDis(Radius.getText().toString(),
                                                                g.getDrawing().drawingSettings.Unit,
                                                                mArcEntEdit.getRadius());
                        mArcEntEdit.setRadius(fRadius);

                        float dStartAng =  convert.calcTextToDis(StartAng.getText().toString(),0,
                                                                mArcEntEdit.getStartang());
                        // Start is set before end: setStartang normalizes the new start with the
                        // copy's old end, then setEndang normalizes the new end with the already
                        // adjusted start, so both stored angles pass through fixangsDegree.
                        mArcEntEdit.setStartang(dStartAng);

                        float dEndAng =  convert.calcTextToDis(EndAng.getText().toString(),0,
                                                                mArcEntEdit.getEndang());
                        mArcEntEdit.setEndang(dEndAng);

                        // Send the positive button event back to the host activity
                        mListener.onArcDialogPositiveClick(mArcEnt, mArcEntEdit);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {/*  Do nothing and don't set anything*/}
                });
        return builder.create();
    }
    //------------ set Arc Entity to View / dialog later
    public void setArcValue(ArcEnt parcEnt)
    {
        // Must be called before the dialog is created, because onCreateDialog dereferences mArcEnt
        // without a null check.
        mArcEnt = parcEnt;
    }



    //------------ called after call of Style Dialog
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 1 is handled; other codes and non-OK results leave StyleChanged and
        // the preview unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode != Activity.RESULT_CANCELED)
        {
            switch (requestCode)
            {
                case 1:
                    //------ Style Dialog called
                    StyleChanged = true;
                    // After a style change the preview becomes an arc, a half circle in the
                    // square 10,10 to 40,40.
                    Bitmap bg = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bg);
                    RectF rectF = new RectF();
                    rectF.set(10,10,40,40);
                    // Canvas angles run clockwise from the three o'clock direction with y pointing
                    // down, so start 180 with sweep 180 draws the upper half from left to right.
                    // The paint comes from the drawing's default line settings rather than the
                    // arc's style.
                    canvas.drawArc(rectF, 180, 180, false, g.getDrawing().drawingSettings.GetDefaultLinePaint(dialogView.getContext(),g.getDrawing(),50));
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bg);
                    ibStyle.setBackgroundDrawable(bitmapDrawable);
                    ibStyle.invalidate();
                    break;
            }
        }
    }
}
