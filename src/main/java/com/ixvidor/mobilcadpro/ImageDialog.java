/*
 * Shows a dialog for editing a placed image entity: its layer, origin, scale, rotation and border
 * flag. The host activity must implement ImageDialogListener, which onAttach checks. setImageValue
 * must be called before onCreateDialog, since every field is filled from that entity. On Ok the
 * entity is copied and the edited values are applied to the copy only, then both original and copy
 * go to the listener. The Scale button only notifies the listener, and Cancel changes nothing.
 */
package com.ixvidor.mobilcadpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.albetix.ImageEnt;
import com.albetix.Vertex;

public class ImageDialog extends DialogFragment {
	 public Globals g;
	ImageDialogListener mListener;
	Convert convert = new Convert();
	/**
	 * Entity being edited, set by setImageValue; the dialog reads it but never changes it.
	 */
	public ImageEnt mImageEnt;
	/**
	 * Copy built on each Ok press; all edits are applied here.
	 */
	public ImageEnt mImageEntEdit;
	public EditText Originx;
	public EditText Originy;
	public EditText Scale;
	public EditText Rotation;
    public CheckBox DrawBorder;
	public ImageButton ibView;
	public View dialogView;
	private Spinner spLayer;
	private String[] arrayLayer;

	
    /**
     * Implemented by the host activity; the positive callback gets the untouched original first
     * and the edited copy second.
     */
    public interface ImageDialogListener {
        public void onImageDialogPositiveClick(ImageEnt ent, ImageEnt newent);
        public void onImageDialogScaleClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {    

    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the listener so we can send events to the host
            mListener = (ImageDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		g = Globals.getInstance();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = getActivity().getLayoutInflater();
		
			
		// The name loop below overrides this identity lookup whenever a layer name matches; with
		// duplicate names the last match wins.
		int layerindex=g.getDrawing().LayerList.indexOf(mImageEnt.getLayer());
	
 		   
	        // Spinner entries follow LayerList order, so a spinner position is also a LayerList
	        // index, which the Ok handler relies on.
	        arrayLayer=new String[g.getDrawing().LayerList.size()];
	        for(int i=0;i<g.getDrawing().LayerList.size();i++){
	        	arrayLayer[i]=g.getDrawing().LayerList.get(i).getLayerName();
	        	if(arrayLayer[i].equals(mImageEnt.getLayer().getLayerName())){
	        	layerindex=i;
	        	}
	        }
	 		
		dialogView = inflater.inflate(R.layout.dialog_image, null);
		builder.setView(dialogView);
		spLayer = (Spinner) dialogView.findViewById(R.id.spLayer);
		

		ArrayAdapter<String> adp1=new ArrayAdapter<String>(dialogView.getContext(), android.R.layout.simple_spinner_item, arrayLayer);
        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLayer.setAdapter(adp1);
        spLayer.setSelection(layerindex);
        spLayer.setPrompt(arrayLayer[layerindex]);
        spLayer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {    
        	@Override
        	public void onItemSelected(AdapterView<?> arg0, View view,
                    int position, long id) {
        		String sTmp = spLayer.getSelectedItem().toString();
            	 // The picked layer is read from the spinner on Ok and set on the copy only.
            	
            }
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}        
        });	
		
		
		
		
		
		
		ibView = (ImageButton) dialogView.findViewById(R.id.ibImgView);
		if (mImageEnt.getBitmap() != null) {
			// A 50 by 50 copy of the bitmap becomes the button background; with no bitmap the
			// button keeps its layout background.
			Bitmap bm = Bitmap.createScaledBitmap(mImageEnt.getBitmap(), 50, 50, true);
			if (bm != null) {
				BitmapDrawable dw = new BitmapDrawable(bm);
				ibView.setBackgroundDrawable(dw);
				ibView.invalidate();
			}
		}

		ibView.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
			
			}
		});
		builder.setTitle("IMAGE PDF");
	
			// The origin shown is the first border vertex, converted to text in the drawing's
			// current unit.
			double iValue = ((Vertex)mImageEnt.getBorder().getVertexlist().get(0)).getmPnt().x;
			String convertedText = convert.calcDisToText(iValue, g.getDrawing().drawingSettings.Unit);
			Originx = (EditText) dialogView.findViewById(R.id.etImgOriginx);
			Originx.setText(convertedText);	
	
			iValue = ((Vertex)mImageEnt.getBorder().getVertexlist().get(0)).getmPnt().y;
			convertedText = convert.calcDisToText(iValue, g.getDrawing().drawingSettings.Unit);
			Originy = (EditText) dialogView.findViewById(R.id.etImgOriginy);
			Originy.setText(convertedText);	
			
			iValue = mImageEnt.getmScale();
			// The scale is shown in full, as Ok applies the text as the factor. Rotation is
			// formatted with unit 0.
			convertedText = String.valueOf((float) iValue);
			Scale = (EditText) dialogView.findViewById(R.id.etImgScale);
			Scale.setText(convertedText);	
			
			iValue = mImageEnt.calcRotation();
			convertedText = convert.calcDisToText(iValue, 0);
			Rotation = (EditText) dialogView.findViewById(R.id.etImgRotation);
			Rotation.setText(convertedText);	
			
	        DrawBorder = (CheckBox) dialogView.findViewById(R.id.cbDrawBorder);
	        DrawBorder.setChecked(mImageEnt.ismDrawBorder());
		
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The copy takes the edits so the original stays intact for the listener.
				mImageEntEdit = new ImageEnt(mImageEnt);
				// The spinner position is used directly as a LayerList index.
				mImageEntEdit.setLayer(g.getDrawing().LayerList.get(spLayer.getSelectedItemPosition()));
				// The offset is the typed coordinate minus the current one, taken from the
				// original; for example, origin x 10 and text 12.5 give a move of 2.5 along x.
				float fValue = convert
						.calcTextToDis(Originx.getText().toString(), g.getDrawing().drawingSettings.Unit, ((Vertex) mImageEnt.getBorder().getVertexlist().get(0)).getmPnt().x)
						- ((Vertex) mImageEnt.getBorder().getVertexlist().get(0)).getmPnt().x;
				float fValue2 = convert
						.calcTextToDis(Originy.getText().toString(), g.getDrawing().drawingSettings.Unit, ((Vertex) mImageEnt.getBorder().getVertexlist().get(0)).getmPnt().y)
						- ((Vertex) mImageEnt.getBorder().getVertexlist().get(0)).getmPnt().y;
						// The copy moves only if at least one offset exceeds 0.001, so text that
						// was left unchanged does not shift the image.
						if (Math.abs(fValue) > 0.001 || Math.abs(fValue2) > 0.001){
							mImageEntEdit.move(fValue, fValue2);
						
						}	
						fValue = convert
								.calcTextToDis(Scale.getText().toString(), 0, 1.0f);
								// A factor of 2 scales the copy by 2, and then its stored scale is
								// set back to 1; factors within 0.001 of 1 are ignored.
								if (Math.abs(fValue -1.0f) > 0.001){
									mImageEntEdit.scale(fValue);
									mImageEntEdit.setmScale(1.0f);
								}
						// Rotation is compared with the copy after any move and scale, and
						// differences up to 0.01 are ignored.
						fValue = convert
										.calcTextToDis(Rotation.getText().toString(), 0, mImageEntEdit.calcRotation());
										if (Math.abs(fValue - mImageEntEdit.calcRotation()) > 0.01){
											mImageEntEdit.rotate(fValue);
										}
						
					if ( DrawBorder.isChecked() ){
						mImageEntEdit.setmDrawBorder(true);
					}else{
						mImageEntEdit.setmDrawBorder(false);
					}
										
					// The listener gets both entities even when no value was changed.
					mListener.onImageDialogPositiveClick(mImageEnt,mImageEntEdit);						
			}
		});
		builder.setNeutralButton("Scale", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mListener.onImageDialogScaleClick();
			}
		});
	

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// Create the AlertDialog object and return it
		return builder.create();
	}


	/**
	 * Must be called before the dialog is shown; only the reference is stored.
	 */
	public void setImageValue(ImageEnt original) {
		mImageEnt = original;

	}

}
