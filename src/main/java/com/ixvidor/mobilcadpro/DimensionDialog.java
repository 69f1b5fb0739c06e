/*
 * Builds an edit dialog for one dimension entity. setDimensionValue hands it the entity, and
 * onCreateDialog fills a layer spinner, a style preview button and text fields for two definition
 * points, a placement point and override text. The Ok handler copies the entity, applies the edits
 * to the copy and passes both to the host activity's listener. The style button launches a
 * settings activity, and onActivityResult marks the style as changed and redraws the preview, so
 * Ok then takes the drawing's current dimension style. Typed values are written only to the copy.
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
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.albetix.DimensionEnt;
import com.albetix.DimensionStyle;
import com.albetix.DrawUtilCanvas;
import com.albetix.Point2D;

public class DimensionDialog extends DialogFragment {


    /**
     * Shared app state, fetched in onCreateDialog; onActivityResult also reads it, so it relies on
     * the dialog having been created first.
     */
    public Globals g;
    /**
     * Entity being edited; it must be set through setDimensionValue before the dialog is created,
     * since onCreateDialog reads it at once.
     */
    public DimensionEnt mDimEnt;
    public View dialogView;

    public EditText Pnt1x;
    public EditText Pnt1y;
    public EditText Pnt2x;
    public EditText Pnt2y;
    public EditText Placex;
    public EditText Placey;
    public EditText TextOverWrite;
    public ImageButton ibStyle;

    /**
     * Copy built only when Ok is pressed; it stays null until then and is sent to the listener
     * together with the original.
     */
    public DimensionEnt mDimEntEdit;

    public TextView TvPnt1x;
    public TextView TvPnt1y;
    public TextView TvPnt2x;
    public TextView TvPnt2y;

    private String[] arrayLayer;
    private Spinner spLayer;
    /**
     * Spinner index chosen at creation; Ok compares against it so the layer is only reassigned
     * when the user picked a different entry.
     */
    private int layerInitPos;

    /**
     * Set only by a successful return from the style settings activity, and reset to false each
     * time the dialog is created.
     */
    boolean StyleChanged = false;
    /**
     * The drawing's current dimension style, captured when the style button is pressed and before
     * the settings screen opens; Ok uses it for types 3 and 6.
     */
    public DimensionStyle saveDimStyle;

    Convert convert = new Convert();
    DrawUtilCanvas drawUtilCanvas = new DrawUtilCanvas();

    /* The activity that creates an instance of this dialog fragment must
         * implement this interface in order to receive event callbacks.
         * It receives the original dimension and the edited copy. */
    public interface DimensionDialogListener {
        public void onDimensionDialogPositiveClick(DimensionEnt dimension, DimensionEnt dimensionEdit);
    }

    // Use this instance of the interface to deliver action events
    DimensionDialogListener mListener;

    // Override the Fragment.onAttach() method to instantiate the DimensionDialogListener
    @Override
    public void onAttach(Activity activity) {
        // Casting here makes a host that lacks the listener fail as soon as the fragment attaches,
        // rather than later when Ok is pressed.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the DimensionDialogListener so we can send events to the host
            mListener = (DimensionDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        g = Globals.getInstance();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // selpos starts as the index of the entity's layer object. The loop below overrides it
        // with the last layer whose name matches, so a layer that is equal by name but not by
        // identity is still selected.
        int selpos= g.getDrawing().LayerList.indexOf(mDimEnt.getLayer());
        arrayLayer = new String[g.getDrawing().LayerList.size()];
        for (int i = 0; i < g.getDrawing().LayerList.size(); i++) {
            arrayLayer[i] = g.getDrawing().LayerList.get(i).getLayerName();
            if (arrayLayer[i].equals(mDimEnt.getLayer().getLayerName())) selpos = i;
        }
        // Pass null as the parent view because its going in the dialog layout
        dialogView = inflater.inflate(R.layout.dialog_dimension,  null);
        builder.setView(dialogView);
        builder.setTitle("DIMENSION");
        // Arc dimension types use the point fields for radii and angles
        if (mDimEnt.getDimType()==5 ||
                mDimEnt.getDimType()==6 ) {
            TvPnt1x=(TextView)  dialogView.findViewById(R.id.tvPnt1x);
            TvPnt1x.setText("Radius Dim :");
            TvPnt1y=(TextView)  dialogView.findViewById(R.id.tvPnt1y);
            TvPnt1y.setText("Radius Arc :");
            TvPnt2x=(TextView)  dialogView.findViewById(R.id.tvPnt2x);
            TvPnt2x.setText("StartAngle :");
            TvPnt2y=(TextView)  dialogView.findViewById(R.id.tvPnt2y);
            TvPnt2y.setText("EndAngle :");
        }

        spLayer = (Spinner) dialogView.findViewById(R.id.spLayer);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialogView.getContext(),
                android.R.layout.simple_spinner_item, arrayLayer);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLayer.setAdapter(adapter); // Set the custom adapter to the spinner
        // Both the selection and the prompt use selpos, so it has to be a valid index into
        // arrayLayer at this point.
        spLayer.setSelection(selpos);
        spLayer.setPrompt(arrayLayer[selpos] );
        layerInitPos = selpos;

        spLayer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                spLayer.getSelectedItem().toString();

                // Position maps straight to LayerList because arrayLayer was filled in the same
                // order. The layer is only applied to the copy made on Ok, so Cancel leaves the
                // original entity as it was.
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        StyleChanged = false;
        ibStyle = (ImageButton) dialogView.findViewById(R.id.ibStyle);

        // Renders a 50 by 50 pixel preview of the entity's current style: two points at (1.5,1)
        // and (3.5,1), 2 units apart, with the placement point at (2,2), one unit above their
        // line.
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        drawUtilCanvas.drawDimensionToPreview(canvas,
                new Point2D(1.5f, 1f),new Point2D(3.5f, 1f),new Point2D(2f, 2f),
                0,g.getDrawing().drawingSettings.Unit,mDimEnt.getDimensionStyle());

        mDimEnt.getDimensionStyle().getPaintDimLine();
        mDimEnt.getDimensionStyle().getPaintDimText();

        BitmapDrawable ob = new BitmapDrawable(bitmap);
        ibStyle.setBackgroundDrawable(ob);
        ibStyle.invalidate();

        ibStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Order matters: the current style is saved before the entity's style settings are
                // written, and request code 1 ties the result back to onActivityResult.
                saveDimStyle=g.getDrawing().drawingSettings.GetCurrentDimensionStyle();
                mDimEnt.getDimensionStyle().setSettings(dialogView.getContext(),g.getDrawing().drawingSettings.Unit);

                Intent intent = new Intent(dialogView.getContext(), SettingsDimensionActivity.class);
                startActivityForResult(intent,1);

            }

        });

        // Each coordinate is shown as text formatted in the drawing's unit, and the same unit is
        // used to parse it back on Ok.
        double d1=mDimEnt.getDimPnt1().x;
        String dtt= convert.calcDisToText(d1,g.getDrawing().drawingSettings.Unit);
        Pnt1x = (EditText) dialogView.findViewById(R.id.etPnt1x);
        Pnt1x.setText(dtt);

        double d2=mDimEnt.getDimPnt1().y;
        dtt= convert.calcDisToText(d2,g.getDrawing().drawingSettings.Unit);
        Pnt1y = (EditText) dialogView.findViewById(R.id.etPnt1y);
        Pnt1y.setText(dtt);

        d1=mDimEnt.getDimPnt2().x;
        dtt= convert.calcDisToText(d1,g.getDrawing().drawingSettings.Unit);
        Pnt2x = (EditText) dialogView.findViewById(R.id.etPnt2x);
        Pnt2x.setText(dtt);

        d2=mDimEnt.getDimPnt2().y;
        dtt= convert.calcDisToText(d2,g.getDrawing().drawingSettings.Unit);
        Pnt2y = (EditText) dialogView.findViewById(R.id.etPnt2y);
        Pnt2y.setText(dtt);

        TextOverWrite = (EditText) dialogView.findViewById(R.id.etTextOverWrite);
        TextOverWrite.setText(mDimEnt.getDimTextOverWrite());

        d1=mDimEnt.getDimPlacePnt().x;
        dtt= convert.calcDisToText(d1,g.getDrawing().drawingSettings.Unit);
        Placex = (EditText) dialogView.findViewById(R.id.etPlacePntx);
        Placex.setText(dtt);

        d2=mDimEnt.getDimPlacePnt().y;
        dtt= convert.calcDisToText(d2,g.getDrawing().drawingSettings.Unit);
        Placey = (EditText) dialogView.findViewById(R.id.etPlacePnty);
        Placey.setText(dtt);



        // Add action buttons
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // The copy is made first so every edit below lands on it; pressing Cancel or
                // dismissing leaves the original unchanged and nothing reaches the listener.
                mDimEntEdit = new DimensionEnt(mDimEnt); // send a copy of the dimension
                if (spLayer.getSelectedItemPosition() != layerInitPos) {
                    mDimEntEdit.setLayer(g.getDrawing().LayerList.get(spLayer.getSelectedItemPosition()));
                }
                // The new style is whatever the drawing reports as its current dimension style
                // after the settings screen returned.
                if (StyleChanged) {

                    mDimEntEdit.setDimensionStyle(g.getDrawing().drawingSettings.GetCurrentDimensionStyle());

                    // For types 3 and 6, the style saved before the settings screen opened has its
                    // settings written back. saveDimStyle is non-null here because StyleChanged
                    // can only be true after the button click has set it.
                    if (mDimEntEdit.getDimType()== 3
                            || mDimEntEdit.getDimType()== 6) {

                        saveDimStyle.setSettings(dialogView.getContext(), g.getDrawing().drawingSettings.Unit);
                    }
                }

                float fx;

                // calcTextToDis receives the copy's current coordinate along with the text and
                // unit. Each axis is parsed separately and then stored as a new point.
                String sx = Pnt1x.getText().toString();
                fx = convert.calcTextToDis(sx, g.getDrawing().drawingSettings.Unit, mDimEntEdit.getDimPnt1().x);
                String sy = Pnt1y.getText().toString();
                float fy = convert.calcTextToDis(sy, g.getDrawing().drawingSettings.Unit, mDimEntEdit.getDimPnt1().y);
                mDimEntEdit.setDimPnt1(new Point2D(fx,fy));

                sx = Pnt2x.getText().toString();
                fx = convert.calcTextToDis(sx, g.getDrawing().drawingSettings.Unit, mDimEntEdit.getDimPnt2().x);
                sy = Pnt2y.getText().toString();
                fy = convert.calcTextToDis(sy, g.getDrawing().drawingSettings.Unit, mDimEntEdit.getDimPnt2().y);
                mDimEntEdit.setDimPnt2(new Point2D(fx,fy));

                // Override text is stored exactly as typed, even when it is empty.
                mDimEntEdit.setDimTextOverWrite(TextOverWrite.getText().toString());

                sx = Placex.getText().toString();
                fx = convert.calcTextToDis(sx, g.getDrawing().drawingSettings.Unit, mDimEntEdit.getDimPlacePnt().x);
                sy = Placey.getText().toString();
                fy = convert.calcTextToDis(sy, g.getDrawing().drawingSettings.Unit, mDimEntEdit.getDimPlacePnt().y);
                mDimEntEdit.setDimPlacePnt(new Point2D(fx,fy));

                // Both entities go to the host, which decides how the edited copy relates to the
                // original.
                mListener.onDimensionDialogPositiveClick(mDimEnt, mDimEntEdit);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        return builder.create();
    }

    /**
     * Must be called before the dialog is shown. The entity is stored as given, so the dialog
     * works on the caller's object.
     */
    public void setDimensionValue(DimensionEnt mEnt){
        this.mDimEnt=mEnt;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (resultCode != Activity.RESULT_OK) return;
        // Only a RESULT_OK result reaches this point; request 1 is the style settings launch from
        // the style button, and request 0 does nothing.
        switch (requestCode) {
            case 0:
                break;
            case 1:
                // Flag read by the Ok handler so that it takes over the drawing's current style.
                StyleChanged = true;

                Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                // Redraws the preview with the same three points as at creation, but uses the
                // drawing's default dimension paint instead of the entity's own style.
                drawUtilCanvas.drawDimensionToPreview(canvas,
                        new Point2D(1.5f, 1f),new Point2D(3.5f, 1f),new Point2D(2f, 2f),
                        0,g.getDrawing().drawingSettings.Unit,
                        g.getDrawing().drawingSettings.GetDefaultDimensionPaint(dialogView.getContext()));

                g.getDrawing().drawingSettings.GetDefaultDimensionPaint(dialogView.getContext());

                BitmapDrawable ob = new BitmapDrawable(bitmap);
                ibStyle.setBackgroundDrawable(ob);
                ibStyle.invalidate();
                break;
        }
    }
}
