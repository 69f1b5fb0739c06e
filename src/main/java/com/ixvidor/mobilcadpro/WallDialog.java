/*
 * Shows a dialog for editing one wall: it fills text fields, a layer spinner, axis radio buttons
 * and a style preview from the WallEnt given to setWallValue, and on OK builds an edited copy and
 * hands the old and new walls to the host activity through WallDialogListener. The host must
 * implement that interface and must supply the wall before the dialog is created. Pressing DONE in
 * the length or angle field recomputes the end-point fields, and the style button opens a settings
 * screen whose OK result marks the style as changed and redraws the preview. When the copy's
 * geometry or axis differs, its windows are shifted and rotated to follow it.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.albetix.DrawUtilCanvas;
import com.albetix.MathUtil;
import com.albetix.Point2D;
import com.albetix.WallEnt;
import com.albetix.WindowEnt;

public class WallDialog extends DialogFragment {
    public EditText StartPntX, StartPntY, WallLength, WallWidth, WallAngle, EndPntX, EndPntY;
    public RadioGroup WallAxis;
    public RadioButton AxisLeft, AxisCenter, AxisRight;
    public ImageButton ibWallStyle;
    /**
     * Set by onActivityResult when the style screen returns OK; the OK handler swaps in the
     * drawing's current wall style only when it is true, and onCreateDialog clears it each time
     * the dialog is built.
     */
    boolean StyleChanged = false;
    private String[] arrayLayer;
    private Spinner spWallLayer;
    public View dialogView;
    Convert convert = new Convert();
    /**
     * mWallEnt is the wall supplied through setWallValue and is only read by the dialog's code;
     * mWallEntEdit is rebuilt from it on every OK press and carries all the edits.
     */
    public WallEnt mWallEnt, mWallEntEdit;
    public MathUtil mathUtil;
    public Globals g;
    DrawUtilCanvas drawUtilCanvas = new DrawUtilCanvas();

    // Use this instance of the interface to deliver action events
    WallDialogListener mListener;

    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks. */
    public interface WallDialogListener {
        /**
         * Receives the wall as it was together with the edited copy, leaving it to the host to
         * apply or record the change.
         */
        public void onWallDialogPositiveClick(WallEnt WallOld, WallEnt WallNew);
    }

    // Override the Fragment.onAttach() method to instantiate the WallDialogListener
    @Override
    public void onAttach(Activity activity) {
        // The cast happens here, so a host without the interface fails as soon as the fragment
        // attaches rather than when OK is pressed.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the WallDialogListener so we can send events to the host
            mListener = (WallDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    /**
     * Builds the whole dialog from mWallEnt, so setWallValue must run first; the widget references
     * and g assigned here are used later by the listeners and by onActivityResult, which only run
     * after this method returns.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fresh MathUtil and the Globals singleton are taken each time the dialog is built; g
        // supplies the drawing whose layer list, unit and settings all fields use.
        mathUtil = new MathUtil();
        g = Globals.getInstance();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        int i;

        //Get layer list
        int curlayeridx = g.getDrawing().LayerList.indexOf(mWallEnt.getLayer());
        // curlayeridx starts from the layer's position in LayerList and is then replaced by the
        // index of any layer whose name matches, so with duplicate names the last match wins;
        // spinner positions line up one to one with LayerList indexes.
        arrayLayer = new String[g.getDrawing().LayerList.size()];
        for(i=0; i < g.getDrawing().LayerList.size(); i++)
        {
            arrayLayer[i] = g.getDrawing().LayerList.get(i).getLayerName();
            if(arrayLayer[i].equals(mWallEnt.getLayer().getLayerName())) {
                curlayeridx = i;
            }
        }

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        dialogView = inflater.inflate(R.layout.dialog_wall, null);
        builder.setView(dialogView);
        builder.setTitle("WALL");

        //Layer selection spinner control
        spWallLayer = (Spinner) dialogView.findViewById(R.id.spWallLayer);
        ArrayAdapter<String> adapterInpLayer = new ArrayAdapter<String>(dialogView.getContext(), android.R.layout.simple_spinner_item, arrayLayer);
        adapterInpLayer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spWallLayer.setAdapter(adapterInpLayer);
        spWallLayer.setSelection(curlayeridx);
        spWallLayer.setPrompt(arrayLayer[curlayeridx]);
        spWallLayer.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String str = spWallLayer.getSelectedItem().toString();
                // The position maps straight into LayerList. The picked layer is read from the
                // spinner on OK and set on the copy only.
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //Wall Style button
        StyleChanged = false;
        ibWallStyle = (ImageButton) dialogView.findViewById(R.id.ibWallStyle);

        // The style button shows a 50x50 preview: a throwaway WallEnt built from fixed numbers
        // plus the edited wall's layer and style is drawn as an outline, with a fill or hatch
        // polygon drawn over it only when the style asks for one.
        Bitmap newBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBitmap);
        WallEnt newWallEnt = new WallEnt(-1,0,25,50,25,20,0,mWallEnt.getLayer(),mWallEnt.getStyle());
        newWallEnt.CalcWallSide();

        drawUtilCanvas.drawWall_preview(newCanvas,newWallEnt.lineList,1, mWallEnt.getStyle().getPaint(g.getDrawing(),1));
        if(mWallEnt.getStyle().isFilled() || mWallEnt.getStyle().isHatched())
        {
            drawUtilCanvas.drawPolyLine(newCanvas,newWallEnt.polyLineEnt.getVertexlist(), mWallEnt.getStyle().isFilled(), mWallEnt.getStyle().isHatched(), false,
                    mWallEnt.getStyle().getPaintFill(), mWallEnt.getStyle().getPaintHatch(g.getDrawing(), 50, 0), mWallEnt.getStyle().getPaintBorder(g.getDrawing(), drawUtilCanvas.mViewScaleX), true);
        }
        BitmapDrawable background = new BitmapDrawable(newBitmap);

        ibWallStyle.setBackgroundDrawable(background);
        ibWallStyle.invalidate(); // here I tell my image view to redraw itself

        ibWallStyle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The style screen is started from this fragment with request code 1, so its
                // result comes back to onActivityResult, which handles exactly that code.
                mWallEnt.getStyle().setWallSettings(dialogView.getContext(),g.getDrawing().drawingSettings.Unit);
                Intent intent = new Intent(dialogView.getContext(), SettingsWallLineActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        //Start Point X
        double dis = mWallEnt.getStartpnt().x;
        String inptext = convert.calcDisToText(dis, g.getDrawing().drawingSettings.Unit);
        StartPntX = (EditText) dialogView.findViewById(R.id.etStartPntX);
        StartPntX.setText(inptext);

        //Start Point Y
        dis = mWallEnt.getStartpnt().y;
        inptext = convert.calcDisToText(dis, g.getDrawing().drawingSettings.Unit);
        StartPntY = (EditText) dialogView.findViewById(R.id.etStartPntY);
        StartPntY.setText(inptext);

        //End Point X
        dis = mWallEnt.getEndpnt().x;
        inptext = convert.calcDisToText(dis, g.getDrawing().drawingSettings.Unit);
        EndPntX = (EditText) dialogView.findViewById(R.id.etEndPntX);
        EndPntX.setText(inptext);

        //End Point Y
        dis = mWallEnt.getEndpnt().y;
        inptext = convert.calcDisToText(dis, g.getDrawing().drawingSettings.Unit);
        EndPntY = (EditText) dialogView.findViewById(R.id.etEndPntY);
        EndPntY.setText(inptext);

        //WallWidth
        dis = mWallEnt.getWidth();
        inptext = convert.calcDisToText(dis, g.getDrawing().drawingSettings.Unit);
        WallWidth = (EditText) dialogView.findViewById(R.id.etWallWidth);
        WallWidth.setText(inptext);

        //Wall Axis
        WallAxis = (RadioGroup) dialogView.findViewById(R.id.rdWallAxis);
        AxisLeft = (RadioButton) dialogView.findViewById(R.id.axisLeft);
        AxisCenter = (RadioButton) dialogView.findViewById(R.id.axisCenter);
        AxisRight = (RadioButton) dialogView.findViewById(R.id.axisRight);
        AxisLeft.setChecked(false);
        AxisCenter.setChecked(false);
        AxisRight.setChecked(false);

        // Center values -1, 0 and 1 map to left, center and right; any other value leaves all
        // three unchecked, and OK then stores 1 because right is the fallback branch there.
        if(mWallEnt.getCenter() == -1)
        {
            AxisLeft.setChecked(true);
        }
        else if(mWallEnt.getCenter() == 0)
        {
            AxisCenter.setChecked(true);
        }
        else if(mWallEnt.getCenter() == 1)
        {
            AxisRight.setChecked(true);
        }

        WallAxis.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });

        //Wall Length
        dis = mWallEnt.getLength();
        inptext = convert.calcDisToText(dis, g.getDrawing().drawingSettings.Unit);
        WallLength = (EditText) dialogView.findViewById(R.id.etWallLength);
        WallLength.setText(inptext);

        // DONE in the length field recomputes only the end-point fields from the start fields,
        // length and angle; nothing is stored on the wall until OK. WallAngle is assigned further
        // down, but this callback only runs after onCreateDialog has finished, so it is set by
        // then.
        WallLength.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String inptext = StartPntX.getText().toString();
                    float startx = convert.calcTextToDis(inptext, g.getDrawing().drawingSettings.Unit, mWallEnt.getStartpnt().x);
                    inptext = StartPntY.getText().toString();
                    float starty = convert.calcTextToDis(inptext, g.getDrawing().drawingSettings.Unit, mWallEnt.getStartpnt().y);
                    inptext = WallLength.getText().toString();
                    float length = convert.calcTextToDis(inptext, g.getDrawing().drawingSettings.Unit, 0);
                    inptext = WallAngle.getText().toString();
                    // The angle text is parsed with unit argument 0, the same unit argument used
                    // when the angle field is filled below.
                    float wallangle = convert.calcTextToDis(inptext, 0, 0);

                    // Polar to Cartesian in degrees: start (0,0), length 100 and angle 90 give an
                    // end of about (0,100), since the cosine is near 0 and the sine is 1.
                    float finalx = startx + (float) (length * Math.cos((float) Math.toRadians(wallangle)));
                    inptext = convert.calcDisToText(finalx, g.getDrawing().drawingSettings.Unit);
                    EndPntX.setText(inptext);
                    float finaly = starty + (float) (length * Math.sin((float) Math.toRadians(wallangle)));
                    inptext = convert.calcDisToText(finaly, g.getDrawing().drawingSettings.Unit);
                    EndPntY.setText(inptext);

                    // Returning false on DONE lets the framework's default DONE handling run; any
                    // other action is reported as handled.
                    return false;
                }
                return true;
            }
        });

        //Wall Angle
        double angle = Math.toDegrees(Math.atan2(mWallEnt.getEndpnt().y - mWallEnt.getStartpnt().y, mWallEnt.getEndpnt().x - mWallEnt.getStartpnt().x));
        inptext = convert.calcDisToText(angle, 0);
        WallAngle = (EditText) dialogView.findViewById(R.id.etWallAngle);
        WallAngle.setText(inptext);

        // Same recomputation as the length field, so the end fields update whichever of the two
        // fields the user finishes with DONE.
        WallAngle.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String inptext = StartPntX.getText().toString();
                    float startx = convert.calcTextToDis(inptext, g.getDrawing().drawingSettings.Unit, mWallEnt.getStartpnt().x);
                    inptext = StartPntY.getText().toString();
                    float starty = convert.calcTextToDis(inptext, g.getDrawing().drawingSettings.Unit, mWallEnt.getStartpnt().y);
                    inptext = WallLength.getText().toString();
                    float length = convert.calcTextToDis(inptext, g.getDrawing().drawingSettings.Unit, 0);
                    inptext = WallAngle.getText().toString();
                    float wallangle = convert.calcTextToDis(inptext, 0, 0);

                    float finalx = startx + (float) (length * Math.cos((float) Math.toRadians(wallangle)));
                    inptext = convert.calcDisToText(finalx, g.getDrawing().drawingSettings.Unit);
                    EndPntX.setText(inptext);
                    float finaly = starty + (float) (length * Math.sin((float) Math.toRadians(wallangle)));
                    inptext = convert.calcDisToText(finaly, g.getDrawing().drawingSettings.Unit);
                    EndPntY.setText(inptext);
                    return false;
                }
                return true;
            }
        });

        //Add the buttons
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Edits go onto a new WallEnt made from mWallEnt, and each field's conversion
                // passes the copy's current value as the converter's third argument.
                mWallEntEdit = new WallEnt(mWallEnt);
                mWallEntEdit.setLayer(g.getDrawing().LayerList.get(spWallLayer.getSelectedItemPosition()));

                //Style
                if (StyleChanged == true) {
                    mWallEntEdit.setStyle(g.getDrawing().drawingSettings.GetCurrentWallStyle());
                }

                //Start Point
                String inptext = StartPntX.getText().toString();
                float startx = convert.calcTextToDis(inptext, g.getDrawing().drawingSettings.Unit, mWallEntEdit.getStartpnt().x);
                inptext = StartPntY.getText().toString();
                float starty = convert.calcTextToDis(inptext, g.getDrawing().drawingSettings.Unit, mWallEntEdit.getStartpnt().y);
                mWallEntEdit.setStartpnt(new Point2D(startx,starty));

                //End Point
                inptext = EndPntX.getText().toString();
                float finalx = convert.calcTextToDis(inptext, g.getDrawing().drawingSettings.Unit, mWallEntEdit.getEndpnt().x);
                inptext = EndPntY.getText().toString();
                float finaly = convert.calcTextToDis(inptext, g.getDrawing().drawingSettings.Unit, mWallEntEdit.getEndpnt().y);
                mWallEntEdit.setEndpnt(new Point2D(finalx,finaly));

                //Wall Width
                float fval= convert.calcTextToDis(WallWidth.getText().toString(), g.getDrawing().drawingSettings.Unit, (float) mWallEntEdit.getWidth());
                mWallEntEdit.setWidth(fval);

                //Center
                if(AxisLeft.isChecked())
                {
                    mWallEntEdit.setCenter(-1);
                }
                else if(AxisCenter.isChecked())
                {
                    mWallEntEdit.setCenter(0);
                }
                else
                {
                    mWallEntEdit.setCenter(1);
                }

                //Fix windows
                float dx,dy,ang;
                // ang is the wall's turn in radians, new direction minus old; the two rotation
                // blocks below use its negative.
                ang = (float)(mWallEntEdit.getAngle() - mWallEnt.getAngle());


                // Changing the axis shifts the windows sideways by half the width per step of
                // center, along the old wall's normal. Width 20 going from left (-1) to right (1)
                // moves them 20 units; on a wall at angle 0 the normal is 90 degrees, so dx is
                // about 0 and dy is 20. This runs before the rotations, which then act on the
                // shifted points.
                if(mWallEnt.getCenter() != mWallEntEdit.getCenter()) {
                    double disMoveWall = mWallEntEdit.getWidth() * 0.5 * (mWallEntEdit.getCenter() - mWallEnt.getCenter());
                    double ang1 = mWallEnt.getAngle() + Math.PI * 0.5;

                    dx = (float)(disMoveWall * Math.cos(ang1));
                    dy = (float)(disMoveWall * Math.sin(ang1));

                    for (int m = 0; m < mWallEntEdit.windowList.size(); m++) {
                        WindowEnt wind = mWallEntEdit.windowList.get(m);
                        wind.setStartpnt(new Point2D(wind.getStartpnt().x + dx, wind.getStartpnt().y + dy));
                        wind.setEndpnt(new Point2D(wind.getEndpnt().x + dx, wind.getEndpnt().y + dy));
                        wind.setStartpntSecond(new Point2D(wind.getStartpntSecond().x + dx, wind.getStartpntSecond().y + dy));
                        wind.setEndpntSecond(new Point2D(wind.getEndpntSecond().x + dx, wind.getEndpntSecond().y + dy));
                    }
                }

                // Only the start point moved, so the windows turn about the old end point. dx and
                // dy are the values that keep the old end point fixed when a point maps to (x*cos +
                // y*sin + dx, -x*sin + y*cos + dy). For example, with ang 90 degrees and end
                // (10,0): cos 0, sin -1, dx 10, dy -10, and (10,0) maps back to (10,0).
                if(mWallEntEdit.getStartpnt().isSamePoint(mWallEnt.getStartpnt()) == false && mWallEntEdit.getEndpnt().isSamePoint(mWallEnt.getEndpnt())) {
                    float cosang = (float) (Math.cos(-ang));
                    float sinang = (float) (Math.sin(-ang));

                    dx = mWallEnt.getEndpnt().x - (mWallEnt.getEndpnt().x * cosang + mWallEnt.getEndpnt().y * sinang);
                    dy = mWallEnt.getEndpnt().y - (-mWallEnt.getEndpnt().x * sinang + mWallEnt.getEndpnt().y * cosang);

                    // This block requires the end to stay put, so when both points move only the
                    // next block runs and no window is turned twice.
                    for (int m = 0; m < mWallEntEdit.windowList.size(); m++) {
                        WindowEnt wind = mWallEntEdit.windowList.get(m);

                        //Rotate the position
                        wind.setStartpnt(mathUtil.rotpnt(wind.getStartpnt(), cosang, sinang, dx, dy));
                        wind.setEndpnt(mathUtil.rotpnt(wind.getEndpnt(), cosang, sinang, dx, dy));
                        wind.setStartpntSecond(mathUtil.rotpnt(wind.getStartpntSecond(),cosang, sinang, dx, dy));
                        wind.setEndpntSecond(mathUtil.rotpnt(wind.getEndpntSecond(),cosang, sinang, dx, dy));
                    }
                }

                // The end point moved, so the windows turn the same way about the old start point
                // instead, which goes onto the new start point when that moved too.
                if(mWallEntEdit.getEndpnt().isSamePoint(mWallEnt.getEndpnt()) == false) {
                    float cosang = (float) (Math.cos(-ang));
                    float sinang = (float) (Math.sin(-ang));

                    // With no turn the mapping is a pure move: old start (0,0), new start (5,0)
                    // and ang 0 give cos 1, sin 0, dx 5, dy 0, so each window slides 5 units along
                    // x.
                    dx = mWallEntEdit.getStartpnt().x - (mWallEnt.getStartpnt().x * cosang + mWallEnt.getStartpnt().y * sinang);
                    dy = mWallEntEdit.getStartpnt().y - (-mWallEnt.getStartpnt().x * sinang + mWallEnt.getStartpnt().y * cosang);

                    for (int m = 0; m < mWallEntEdit.windowList.size(); m++) {
                        WindowEnt wind = mWallEntEdit.windowList.get(m);

                        //Rotate the position
                        wind.setStartpnt(mathUtil.rotpnt(wind.getStartpnt(),cosang, sinang, dx, dy));
                        wind.setEndpnt(mathUtil.rotpnt(wind.getEndpnt(),cosang, sinang, dx, dy));
                        wind.setStartpntSecond(mathUtil.rotpnt(wind.getStartpntSecond(),cosang, sinang, dx, dy));
                        wind.setEndpntSecond(mathUtil.rotpnt(wind.getEndpntSecond(),cosang, sinang, dx, dy));
                    }
                }

                // Send the positive button event back to the host activity
                mListener.onWallDialogPositiveClick(mWallEnt, mWallEntEdit);
            }
        });

        // Cancel does nothing beyond closing the dialog, so neither StyleChanged nor any typed
        // value reaches the drawing.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });


        return builder.create();
    }

    /**
     * Must be called before the dialog is shown.
     */
    public void setWallValue(WallEnt wallEnt) {
        // Stores the reference itself; onCreateDialog and the OK handler read this entity
        // directly.
        mWallEnt = wallEnt;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result counts, so a cancelled style screen leaves StyleChanged and the
        // preview as they were; request code 0 is accepted but does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    break;
                case 1:  //Set default wall style
                    // From here the preview is drawn with the drawing's current wall style rather
                    // than the wall's own, matching the style OK will assign to the copy.
                    StyleChanged = true;
                    Bitmap newBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas newCanvas = new Canvas(newBitmap);

                    g.getDrawing().drawingSettings.GetDefaultWallPaint(dialogView.getContext(), g.getDrawing(), 50);
                    WallEnt newWallEnt = new WallEnt(-1,0,25,50,25,20,0,mWallEnt.getLayer(),g.getDrawing().drawingSettings.GetCurrentWallStyle());
                    newWallEnt.CalcWallSide();

                    drawUtilCanvas.drawWall_preview(newCanvas, newWallEnt.lineList, 1, newWallEnt.getStyle().getPaint(g.getDrawing(), 1));
                    if(newWallEnt.getStyle().isFilled() || newWallEnt.getStyle().isHatched())
                    {
                        drawUtilCanvas.drawPolyLine(newCanvas,newWallEnt.polyLineEnt.getVertexlist(), newWallEnt.getStyle().isFilled(), newWallEnt.getStyle().isHatched(), false,
                                newWallEnt.getStyle().getPaintFill(), newWallEnt.getStyle().getPaintHatch(g.getDrawing(), 50, 0), newWallEnt.getStyle().getPaintBorder(g.getDrawing(), drawUtilCanvas.mViewScaleX), true);
                    }
                    BitmapDrawable background = new BitmapDrawable(newBitmap);

                    ibWallStyle.setBackgroundDrawable(background);
                    ibWallStyle.invalidate(); // here I tell my image view to redraw itself
                    break;
            }

        }
    }

}
