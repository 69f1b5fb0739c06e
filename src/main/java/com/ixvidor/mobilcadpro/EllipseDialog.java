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

import com.albetix.EllipseEnt;
import com.albetix.Point2D;

//----------- Dialog for Editing + View Ellipse

public class EllipseDialog extends DialogFragment {
    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * The method passes the original and the edited ellipse. */
    public interface EllipseDialogListener {
        /**
         * Receives the entity the dialog was opened with and a separate copy holding the edited
         * values, so the host can swap one for the other.
         */
        public void onEllipseDialogPositiveClick(EllipseEnt OriginalEllipse, EllipseEnt EditedEllipse);
    }

    // Use this instance of the interface to deliver action events
    EllipseDialogListener mListener;
    /**
     * Must be set through setEllipseValue before the dialog is created, since onCreateDialog reads
     * its layer, style, center, radii and angles straight away.
     */
    public EllipseEnt mEllipseEnt;
    /**
     * Stays null until Ok is pressed; each Ok builds a fresh copy.
     */
    public EllipseEnt mEllipseEntEdit;
    public Globals g;
    public View dialogView;
    public ImageButton ibStyle;
    private Spinner spLayer;
    /**
     * Set only by onActivityResult for request 1; on Ok it makes the copy take the drawing's
     * current line style.
     */
    boolean StyleChanged = false;
    Convert convert = new Convert();
    private String arrayLayer[];
    public EditText CenterX,
            CenterY,
            Radius1,
            Radius2,
            StartAng,
            EndAng,
            Angle;

    // Override the Fragment.onAttach() method to instantiate the EllipseDialogListener
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the EllipseDialogListener so we can send events to the host
            mListener = (EllipseDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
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
        LayerPos = g.getDrawing().LayerList.indexOf(mEllipseEnt.getLayer());
        // Filled in LayerList order, so a spinner position is also a LayerList index, which
        // onItemSelected relies on.
        arrayLayer = new String[g.getDrawing().LayerList.size()];
        for ( int i = 0 ; i < g.getDrawing().LayerList.size() ; i++ ) {
            arrayLayer[i] = g.getDrawing().LayerList.get(i).getLayerName();
            if (arrayLayer[i].equals(mEllipseEnt.getLayer().getLayerName())) {
                LayerPos = i;
            }
        }
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        dialogView = inflater.inflate(R.layout.dialog_ellipse, null);
        builder.setView(dialogView);
        builder.setTitle("ELLIPSE");

        spLayer = (Spinner) (dialogView.findViewById(R.id.spEllipseLayer));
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
                //----------- Selected Layer by Spinner on View / ExtendButtom
                spLayer.getSelectedItem().toString();
                // The picked layer is read from the spinner on Ok and set on the copy only.
            }

            public void onNothingSelected(AdapterView<?> parent){
                // For handling the case when the arrow is clicked and nothing has been selected
            }
        });

        // -------- Set Style of Ellipse
        StyleChanged = false;
        ibStyle =  (ImageButton) dialogView.findViewById(R.id.ibEllipseStyle);
        // 50x50 preview showing the entity's current style as a horizontal line across the middle
        // (y = 25).
        Bitmap bg = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);
        canvas.drawLine(0, 25, 50, 25, mEllipseEnt.getStyle().getPaint(g.getDrawing(),25));
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bg);
        ibStyle.setBackgroundDrawable(bitmapDrawable);
        ibStyle.invalidate();
        ibStyle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Loads the entity's style into the settings before SettingsLineActivity opens, so
                // that screen starts from the current style.
                mEllipseEnt.getStyle().setSettings(dialogView.getContext(), g.getDrawing().drawingSettings.Unit);
                Intent sl = new Intent(dialogView.getContext(), SettingsLineActivity.class);
                // Request code 1 is the only case onActivityResult handles.
                startActivityForResult(sl,1);
            }
        });

        // --- Set Center X
        double dFormatX = mEllipseEnt.getCenter().x;
        // Distances are formatted with the drawing unit; the angles below pass 0 instead, and the
        // Ok handler reads each field back with the same unit.
        stValue = convert.calcDisToText(dFormatX,g.getDrawing().drawingSettings.Unit);
        CenterX = dialogView.findViewById(R.id.etEllCenterx);
        CenterX.setText(stValue);

        // --- Set Center Y
        double dFormatY = mEllipseEnt.getCenter().y;
        stValue = convert.calcDisToText(dFormatY,g.getDrawing().drawingSettings.Unit);
        CenterY = dialogView.findViewById(R.id.etEllCentery);
        CenterY.setText(stValue);

        // --- Set Radius1
        dFormatY = mEllipseEnt.getRadius1();
        stValue = convert.calcDisToText(dFormatY,g.getDrawing().drawingSettings.Unit);
        Radius1 = dialogView.findViewById(R.id.etEllRadius1);
        Radius1.setText(stValue);

        // --- Set Radius2
        dFormatY = mEllipseEnt.getRadius2();
        stValue = convert.calcDisToText(dFormatY,g.getDrawing().drawingSettings.Unit);
        Radius2 = dialogView.findViewById(R.id.etEllRadius2);
        Radius2.setText(stValue);

        // --- Set StartAng
        dFormatY = mEllipseEnt.getStartang();
        stValue = convert.calcDisToText(dFormatY,0);
        StartAng = dialogView.findViewById(R.id.etEllStartAng);
        StartAng.setText(stValue);

        // --- Set EndAng
        dFormatY = mEllipseEnt.getEndang();
        stValue = convert.calcDisToText(dFormatY,0);
        EndAng = dialogView.findViewById(R.id.etEllEndAng);
        EndAng.setText(stValue);

        // --- Set Angle
        dFormatY = mEllipseEnt.getAngle();
        stValue = convert.calcDisToText(dFormatY,0);
        Angle = dialogView.findViewById(R.id.etEllAngle);
        Angle.setText(stValue);

        // Add action buttons
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // All edits go into a copy, so the original handed to the listener keeps
                        // its old center, radii, angles and style.
                        mEllipseEntEdit = new EllipseEnt(mEllipseEnt);
                        mEllipseEntEdit.setLayer(g.getDrawing().LayerList.get(spLayer.getSelectedItemPosition()));
                        if (StyleChanged)
                            mEllipseEntEdit.setStyle(g.getDrawing().drawingSettings.GetCurrentLineStyle());

                        // The copy's current value goes in with the text, and the same pattern
                        // repeats for every field below.
                        float fCenterX =  convert.calcTextToDis(CenterX.getText().toString(),
                                                                g.getDrawing().drawingSettings.Unit,
                                                                mEllipseEntEdit.getCenter().x);
                        float fCenterY =  convert.calcTextToDis(CenterY.getText().toString(),
                                                                g.getDrawing().drawingSettings.Unit,
                                                                mEllipseEntEdit.getCenter().y);
                        mEllipseEntEdit.setCenter(new Point2D(fCenterX,fCenterY));

                        float fRadius =  convert.calcTextToDis(Radius1.getText().toString(),
                                                                g.getDrawing().drawingSettings.Unit,
                                                                mEllipseEntEdit.getRadius1());
                        mEllipseEntEdit.setRadius1(fRadius);

                        fRadius =  convert.calcTextToDis(Radius2.getText().toString(),
                                g.getDrawing().drawingSettings.Unit,
                                            mEllipseEntEdit.getRadius2());
                        mEllipseEntEdit.setRadius2(fRadius);

                        // Angles round-trip with unit 0, the same code used to format them.
                        float dStartAng =  convert.calcTextToDis(StartAng.getText().toString(),0,
                                                                mEllipseEntEdit.getStartang());
                        mEllipseEntEdit.setStartang(dStartAng);

                        float dEndAng =  convert.calcTextToDis(EndAng.getText().toString(),0,
                                                                mEllipseEntEdit.getEndang());
                        mEllipseEntEdit.setEndang(dEndAng);



                        float dAngle =  convert.calcTextToDis(Angle.getText().toString(),0,
                                                                mEllipseEntEdit.getAngle());
                        mEllipseEntEdit.setAngle(dAngle);





                        // Send the positive button event back to the host activity
                        mListener.onEllipseDialogPositiveClick(mEllipseEnt, mEllipseEntEdit);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {/*  Do nothing and don't set anything*/}
                });
        return builder.create();
    }
    //------------ set Ellipse Enities to View / dialog later
    public void setEllipseValue(EllipseEnt pellipseEnt)
    {
        mEllipseEnt = pellipseEnt;
    }



    //------------ called after call of Style Dialog
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a confirmed result counts, and a request code of 0 is never handled.
        if (resultCode == Activity.RESULT_OK && requestCode != Activity.RESULT_CANCELED)
        {
            switch (requestCode)
            {
                case 1:
                    //------ Style Dialog called
                    StyleChanged = true;
                    // After a style change the preview becomes an ellipse: the rect 10,20 to 40,40
                    // is 30 wide and 20 high, swept a full 360 degrees.
                    Bitmap bg = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bg);
                    RectF rectF = new RectF();
                    rectF.set(10,20,40,40);
                    // Draws with the default line paint from the settings, the same source the Ok
                    // handler uses through GetCurrentLineStyle.
                    canvas.drawArc(rectF, 0, 360, false, g.getDrawing().drawingSettings.GetDefaultLinePaint(dialogView.getContext(),g.getDrawing(),50));
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bg);
                    ibStyle.setBackgroundDrawable(bitmapDrawable);
                    ibStyle.invalidate();
                    break;
            }
        }
    }
}
