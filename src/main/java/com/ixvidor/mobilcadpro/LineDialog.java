/*
 * Lets the user edit one line entity in a dialog. The host passes the line to setLineValue before
 * the dialog is shown. onCreateDialog fills the layer spinner, the style preview and the point,
 * length and angle fields from that line. Pressing Done in the length or angle field recomputes
 * the end point from the start point. Ok builds a copy from the fields and passes both the
 * original and the copy to the host activity. The style button starts SettingsLineActivity, and
 * its OK result makes Ok apply the drawing's current line style.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.albetix.LineEnt;
import com.albetix.MathUtil;
import com.albetix.Point2D;

//--------------------------------
//  LineDialog
//--------------------------------
public class LineDialog extends DialogFragment {
    /**
     * Globals singleton, fetched in onCreateDialog; every field reads the drawing, its layer list
     * and its unit through it.
     */
    public Globals g;

    /**
     * Line being edited. It must be set through setLineValue before onCreateDialog runs, because
     * every field is filled from it.
     */
    public LineEnt mLineEnt;
    /**
     * Built only when Ok is pressed, from new LineEnt(mLineEnt), and then given to the listener
     * next to mLineEnt.
     */
    public LineEnt mLineEntEdit;

    public EditText Pnt1x;
    public EditText Pnt1y;
    public EditText Pnt2x;
    public EditText Pnt2y;
    public View dialogView;
    public MathUtil mathUtil;
    public ImageButton ibStyle;
    public EditText Length;
    public EditText Angle;
    /**
     * Reset to false in each onCreateDialog and set true only by an OK result for request code 1.
     * When it is true, Ok replaces the copy's style.
     */
    boolean StyleChanged = false;

    private Spinner spLayer;
    /**
     * Layer names in LayerList order, so a spinner position is also a LayerList index; Ok relies
     * on this when it picks the layer.
     */
    private String[] arrayLayer;
    Convert convert = new Convert();



    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * The method passes the original and the edited line entity. */
    public interface LineDialogListener {
        /**
         * Called once per Ok press with the untouched entity and the edited copy; the host decides
         * what to do with them.
         */
        public void onLineDialogPositiveClick(LineEnt oldLineEnt, LineEnt newLineEnt);
    }

    // Use this instance of the interface to deliver action events
    LineDialogListener mListener;

    // Override the Fragment.onAttach() method to instantiate the LineDialogListener
    @Override
    public void onAttach(Activity activity) {
        // The host activity is cast to LineDialogListener here, so a host that lacks the interface
        // fails on attach rather than on Ok.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the LineDialogListener so we can send events to the host
            mListener = (LineDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mathUtil = new MathUtil();
        g = Globals.getInstance();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        String s = "";
        // idx starts as the layer's indexOf position. The loop below replaces it with the last
        // position whose name equals the line's layer name, so a match by name wins over object
        // identity.
        int idx = 0;

        // Get string array of layers
        idx = g.getDrawing().LayerList.indexOf(mLineEnt.getLayer());
        arrayLayer = new String[g.getDrawing().LayerList.size()];
        for (int j = 0; j < g.getDrawing().LayerList.size(); j++) {
            s = g.getDrawing().LayerList.get(j).getLayerName();
            arrayLayer[j] = s;
            if (s.equals(mLineEnt.getLayer().getLayerName())) {
                idx = j;
            }
        }

        // Inflate the dialog
        dialogView = inflater.inflate(R.layout.dialog_line, null);
        builder.setView(dialogView);
        builder.setTitle("LINE");

        // spLayers
        spLayer = (Spinner) dialogView.findViewById(R.id.spLayer);
        ArrayAdapter<String> dataAdapterC = new
                ArrayAdapter<String>(dialogView.getContext(), android.R.layout.simple_spinner_item, arrayLayer);
        dataAdapterC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLayer.setAdapter(dataAdapterC);
        // Preselects the line's own layer, so pressing Ok without touching the spinner keeps the
        // layer unchanged.
        spLayer.setSelection(idx);
        spLayer.setPrompt(arrayLayer[idx]);
        // The selection callback keeps nothing, because Ok reads getSelectedItemPosition directly.
        spLayer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An item was selected. You can retrieve the selected item using
                // parent.getItemAtPosition(pos)
                String layerName = spLayer.getSelectedItem().toString();
                // The picked layer is read from the spinner on Ok and set on the copy only.
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });

        // Style
        StyleChanged = false;
        ibStyle = (ImageButton) dialogView.findViewById(R.id.ibStyle);
        // Builds a 50x50 preview with a horizontal line across its middle (y = 25), drawn with the
        // paint from the line's own style.
        Bitmap bm = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // draw it on the bitmap
        Canvas ca = new Canvas(bm);
        ca.drawLine(0, 25, 50, 25, mLineEnt.getStyle().getPaint(g.getDrawing(), 25));
        BitmapDrawable background = new BitmapDrawable(bm);

        ibStyle.setBackgroundDrawable(background);
        ibStyle.invalidate();
        ibStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls setSettings on the line's style with the drawing unit, then starts the
                // settings screen with request code 1, the code onActivityResult checks for.
                mLineEnt.getStyle().setSettings(dialogView.getContext(), g.getDrawing().drawingSettings.Unit);
                Intent intent = new Intent(dialogView.getContext(), SettingsLineActivity.class);
                // Uses the fragment's startActivityForResult, so the result comes back to this
                // fragment's onActivityResult, not only to the activity's.
                startActivityForResult(intent, 1);
            }
        });

        // pnt1
        s = convert.calcDisToText(mLineEnt.getStartpnt().x, g.getDrawing().drawingSettings.Unit);
        // All coordinates are shown as text in the drawing unit through calcDisToText; Ok parses
        // them back with calcTextToDis.
        Pnt1x = (EditText) dialogView.findViewById(R.id.etPnt1x);
        Pnt1x.setText(s);

        s = convert.calcDisToText(mLineEnt.getStartpnt().y, g.getDrawing().drawingSettings.Unit);
        Pnt1y = (EditText) dialogView.findViewById(R.id.etPnt1y);
        Pnt1y.setText(s);

        // pnt2
        s = convert.calcDisToText(mLineEnt.getEndpnt().x, g.getDrawing().drawingSettings.Unit);
        Pnt2x = (EditText) dialogView.findViewById(R.id.etPnt2x);
        Pnt2x.setText(s);

        s = convert.calcDisToText(mLineEnt.getEndpnt().y, g.getDrawing().drawingSettings.Unit);
        Pnt2y = (EditText) dialogView.findViewById(R.id.etPnt2y);
        Pnt2y.setText(s);

        // length
        s = convert.calcDisToText(mLineEnt.getLength(), g.getDrawing().drawingSettings.Unit);
        Length = (EditText) dialogView.findViewById(R.id.etLength);
        Length.setText(s);
        Length.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only IME_ACTION_DONE recomputes. Other actions return true, meaning they are
                // consumed; Done returns false, so the default Done handling still runs.
                if (i != EditorInfo.IME_ACTION_DONE)
                    return true;
                // calculate pnt2x
                String ss = Pnt1x.getText().toString();
                // The start point is read from the edited fields, not from the entity. The
                // entity's current coordinate is passed as the third argument to calcTextToDis.
                float v1 = convert.calcTextToDis(ss, g.getDrawing().drawingSettings.Unit, (float) mLineEnt.getStartpnt().x);
                // calculate pnt2y
                ss = Pnt1y.getText().toString();
                float v2 = convert.calcTextToDis(ss, g.getDrawing().drawingSettings.Unit, (float) mLineEnt.getStartpnt().y);
                // length
                ss = Length.getText().toString();
                float d = convert.calcTextToDis(ss, g.getDrawing().drawingSettings.Unit, 0.0f);
                // angle
                ss = Angle.getText().toString();
                // The angle is parsed with unit argument 0, the same argument used when it was
                // printed, so it is plain degrees rather than a distance.
                float degree = convert.calcTextToDis(ss, 0, 0.0f);
                double a = (float) Math.toRadians(degree);
                // calc
                float xx = v1 + (float) (d * Math.cos(a));
                float yy = v2 + (float) (d * Math.sin(a));

                ss = convert.calcDisToText(xx, g.getDrawing().drawingSettings.Unit);
                Pnt2x.setText(ss);
                ss = convert.calcDisToText(yy, g.getDrawing().drawingSettings.Unit);
                Pnt2y.setText(ss);
                return false;
            }
        });

        // angle
        double dDeg = Math.toDegrees(Math.atan2(mLineEnt.getEndpnt().y - mLineEnt.getStartpnt().y, mLineEnt.getEndpnt().x - mLineEnt.getStartpnt().x));
        s = convert.calcDisToText(dDeg, 0);
        Angle = (EditText) dialogView.findViewById(R.id.etAngle);
        Angle.setText(s);
        // Same recomputation as the length handler, so changing either the length or the angle
        // moves only the end point.
        Angle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i != EditorInfo.IME_ACTION_DONE)
                    return true;
                // calculate pnt2x
                String ss = Pnt1x.getText().toString();
                float v1 = convert.calcTextToDis(ss, g.getDrawing().drawingSettings.Unit, (float) mLineEnt.getStartpnt().x);
                // calculate pnt2y
                ss = Pnt1y.getText().toString();
                float v2 = convert.calcTextToDis(ss, g.getDrawing().drawingSettings.Unit, (float) mLineEnt.getStartpnt().y);
                // length
                ss = Length.getText().toString();
                float d = convert.calcTextToDis(ss, g.getDrawing().drawingSettings.Unit, 0.0f);
                // angle
                ss = Angle.getText().toString();
                float degree = convert.calcTextToDis(ss, 0, 0.0f);
                double a = (float) Math.toRadians(degree);
                // calc
                float xx = v1 + (float) (d * Math.cos(a));
                float yy = v2 + (float) (d * Math.sin(a));

                ss = convert.calcDisToText(xx, g.getDrawing().drawingSettings.Unit);
                Pnt2x.setText(ss);
                ss = convert.calcDisToText(yy, g.getDrawing().drawingSettings.Unit);
                Pnt2y.setText(ss);
                return false;
            }
        });

        // Add action buttons
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String ss = "";
                float f = 0.00f;

                // create line entity
                mLineEntEdit = new LineEnt(mLineEnt);
                // Only the spinner position picks the layer. This index is valid because
                // arrayLayer was filled in LayerList order.
                mLineEntEdit.setLayer(g.getDrawing().LayerList.get(spLayer.getSelectedItemPosition()));
                // check if line style was changed
                if (StyleChanged) {
                    // The style from the settings screen is read back through the drawing's
                    // current line style, not from mLineEnt.
                    mLineEntEdit.setStyle(g.getDrawing().drawingSettings.GetCurrentLineStyle());
                }

                // point 1
                ss = Pnt1x.getText().toString();
                // Only the four point fields are read here, so an edit to length or angle that was
                // never confirmed with Done leaves the result unchanged. The copy's existing
                // coordinate is passed as the third argument to calcTextToDis.
                f = convert.calcTextToDis(ss, g.getDrawing().drawingSettings.Unit, (float) mLineEntEdit.getStartpnt().x);
                float x = f;
                ss = Pnt1y.getText().toString();
                f = convert.calcTextToDis(ss, g.getDrawing().drawingSettings.Unit, (float) mLineEntEdit.getStartpnt().y);
                float y = f;

                mLineEntEdit.setStartpnt(new Point2D(x, y));

                // point 2
                ss = Pnt2x.getText().toString();
                f = convert.calcTextToDis(ss, g.getDrawing().drawingSettings.Unit, (float) mLineEntEdit.getEndpnt().x);
                x = f;
                ss = Pnt2y.getText().toString();
                f = convert.calcTextToDis(ss, g.getDrawing().drawingSettings.Unit, (float) mLineEntEdit.getEndpnt().y);
                y = f;

                mLineEntEdit.setEndpnt(new Point2D(x, y));
                // execute
                mListener.onLineDialogPositiveClick(mLineEnt, mLineEntEdit);

            }
        });
        // Cancel calls no listener, so the host sees no change.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // exit
            }
        });
        // Create the AlertDialog object
        return builder.create();
    }

    /**
     * Stores the reference without copying it. It must be called before the dialog is shown.
     */
    public void setLineValue(LineEnt ent) {
        mLineEnt = ent;
    }

    // close line style dialog
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A canceled result and request code 0 are both ignored, so StyleChanged stays false and
        // the old style is kept.
        if (resultCode == Activity.RESULT_CANCELED) {
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
            } else if (requestCode == 1) { // style line

                // Marks the style as changed for Ok and redraws the preview with the drawing's
                // default line paint, so the button shows the newly chosen style.
                StyleChanged = true;
                Bitmap bm = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                // draw it on the bitmap
                Canvas ca = new Canvas(bm);
                ca.drawLine(0, 25, 50, 25, g.getDrawing().drawingSettings.GetDefaultLinePaint(dialogView.getContext(), g.getDrawing(), 50));
                BitmapDrawable background = new BitmapDrawable(bm);

                ibStyle.setBackgroundDrawable(background);
                ibStyle.invalidate();

            }
        }
    }
}
