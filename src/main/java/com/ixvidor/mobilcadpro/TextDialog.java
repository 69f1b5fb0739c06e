/*
 * Builds a dialog that edits one text entity of the drawing: start and end point, height, angle,
 * aspect, text, layer and style. Fields are filled from the entity handed in through setTextValue,
 * converted into the drawing unit for display. Pressing Done in a field builds a temporary copy of
 * the entity only to recompute and refresh dependent fields, such as end point, angle or aspect.
 * On Ok a fresh copy is built from the field texts and passed with the original to the host
 * activity, which must implement TextDialogListener. The style button opens SettingsTextActivity,
 * and its result decides whether the drawing's text settings are applied to the copy.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.albetix.Point2D;
import com.albetix.TextEnt;
import com.albetix.TextStyle;

/**
 * Holds the view references as fields because each field's listener reads and writes the other
 * fields. Those listeners run only after onCreateDialog has assigned every field, including those
 * assigned after the listener is attached.
 */
public class TextDialog extends DialogFragment {
	
	/** x-Koord. */
    public EditText PntX;
    
	/** y-Koord. */
   	public EditText PntY;
   	
	/** EndPnt x-Koord. */
    public EditText EndPntX;
    
	/** EndPnt y-Koord. */
   	public EditText EndPntY;

    /** Höhe **/
    public EditText Height;
    
    /** Winkel **/
    public EditText Angle;
    
    /** Aspect **/
    public EditText Aspect;
           
    /** Text **/
    public EditText TextVal;
 
    /** Drawing settings **/
    public Globals g;
    
    /** Zu bearbeitende Entity **/
    public TextEnt mTextEnt;
    
    /** Temporäre Editierentity **/
    public TextEnt mTextEntEdit;
  
    /** View des Dialogs **/
    public View dialogView;
    
    /** Imagebutton für Textstyle **/
    public ImageButton ibTextStyle;

    /**
     * Set true only when SettingsTextActivity returns RESULT_OK for request 1, and reset on every
     * onCreateDialog; the Ok handler reads it to decide whether to replace the copy's style.
     */
    public boolean TextStyleChanged = false;
    
    /** Einheiten-Korrektur **/
    Convert convert = new Convert();
    
    /** Layerspinner **/
    private Spinner spLayer;
    
    /**
     * Layer names in the same order as the drawing's LayerList, so a spinner position is also a
     * LayerList index.
     */
    private String[] arrayLayer;

	/**
	 * Host callback, assigned in onAttach by casting the attached activity.
	 */
	TextDialogListener mListener;

	// Container Activity must implement this interface
	public interface TextDialogListener {
	    /**
	     * Receives the untouched original and the edited copy; the dialog itself changes neither
	     * the drawing nor the original's fields.
	     */
	    public void onTextDialogPositiveClick(TextEnt mTextEnt, TextEnt mTextEntEd);
	}

	/**
	 * Runs before onCreateDialog, so mListener is set before any Ok click; a host that does not
	 * implement TextDialogListener makes attaching fail with a ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity)
	{
	       
		super.onAttach(activity);
	       	// Verify that the host activity implements the callback interface
       	try {
	          // Instantiate the TextDialogListener so we can send events to the host
            mListener = (TextDialogListener) activity;
      	} catch (ClassCastException e) {
	           // The context doesn't implement the interface, throw exception
	           throw new ClassCastException(activity.toString()
	                + " must implement NoticeDialogListener");
	      	}
	   }

    /** Erzeuge den Dialog**/
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
    	/** create the alert builder **/
        g = Globals.getInstance();
        // Precondition: setTextValue must already have been called, since the code below
        // dereferences mTextEnt straight away.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater

        LayoutInflater inflater = getActivity().getLayoutInflater();
        //Layerspinner
        int iselect=g.getDrawing().LayerList.indexOf(mTextEnt.getLayer());
        // The index from indexOf is only a starting value; the loop below replaces it with the
        // position of the layer whose name matches the entity's layer name.
        arrayLayer = new String[g.getDrawing().LayerList.size()];

        for(int i=0;i<g.getDrawing().LayerList.size();i++){
        	arrayLayer[i]=g.getDrawing().LayerList.get(i).getLayerName();
        	// With several layers of the same name the last match wins; for layers "0", "Walls",
        	// "Text" and an entity on "Walls", iselect becomes 1.
        	if (arrayLayer[i].equals(mTextEnt.getLayer().getLayerName())) {
        		iselect=i;
        	}
        }
        
        /** Inflate and set the layout for the dialog**/
        /** Pass null as the parent view because its going in the dialog layout  **/       
        dialogView = inflater.inflate(R.layout.dialog_text, null);
        // Every findViewById below searches this inflated view, so the layout must be set up
        // before the fields are looked up.
        builder.setView(dialogView);
        
        /** Titel**/
        builder.setTitle("TEXT");
   	
        //Layerspinner        
        spLayer= (Spinner) dialogView.findViewById(R.id.spTextLayer);
        ArrayAdapter<String> adapterLayer = new ArrayAdapter<String>(dialogView.getContext(), android.R.layout.simple_spinner_item,arrayLayer);
        adapterLayer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLayer.setAdapter(adapterLayer);
        // Preselects the entity's current layer so that pressing Ok without touching the spinner
        // keeps the layer unchanged.
        spLayer.setSelection(iselect);
        spLayer.setPrompt(arrayLayer[iselect]);
        spLayer.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int pos,
					long id) {
				spLayer.getSelectedItem().toString();
				// The picked layer is read from the spinner on Ok and set on the copy only.
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
			
		});

        // Resets the flag so that a style picked during an earlier showing of the dialog is not
        // applied again.
        TextStyleChanged=false;
  	    /** Vorschau für Textstil **/
        ibTextStyle = (ImageButton) dialogView.findViewById(R.id.ibTextStyle);
        // Draws a 50 by 50 preview of the word "Text" with its baseline at y 40, using the
        // entity's paint at a fixed height of 50, and uses it as the button background.
        Bitmap  mbmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Canvas c =  new Canvas(mbmp);
        c.drawText("Text", 0, 40, mTextEnt.getPaintFixHeight(50));
        BitmapDrawable mbmpdraw = new BitmapDrawable(mbmp);
        ibTextStyle.setBackgroundDrawable(mbmpdraw);
        ibTextStyle.invalidate();

        ibTextStyle.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v) {
    	    	
    	    	// Passes the entity's current height, aspect and the drawing unit to its style's
    	    	// setSettings before the settings screen starts.
    	    	mTextEnt.getStyle().setSettings(dialogView.getContext(), mTextEnt.getHeight(), mTextEnt.getAspect(),g.getDrawing().drawingSettings.Unit);
    	    	
    	    	//Aufruf Seite für Stileinstellungen
    	    	Intent intent= new Intent(dialogView.getContext(),SettingsTextActivity.class);    
            	// Started from the fragment, so the result comes back to this fragment's
            	// onActivityResult; request code 1 matches the case handled there.
            	startActivityForResult(intent, 1);  
    	    }
        });
        /** Starpunkt x**/
    	double xval=mTextEnt.getStartpnt().x;
    	// Coordinates are stored in drawing units and shown as text in the unit from the drawing
    	// settings.
    	String sxval = convert.calcDisToText(xval,g.getDrawing().drawingSettings.Unit);
        PntX = (EditText) dialogView.findViewById(R.id.etPntx);
        PntX.setText(sxval);
        PntX.setOnEditorActionListener(new OnEditorActionListener(){
		   	 public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
		   		 boolean bReturn = true;
		   		 // On Done both start fields are read, so the X and Y handlers do the same work;
		   		 // returning false lets the default Done handling run, while true consumes every
		   		 // other editor action.
		   		 if (actionId==EditorInfo.IME_ACTION_DONE){
		   			 /** Entity des Entities kopieren**/
		   			 mTextEntEdit = new TextEnt(mTextEnt);
		   		 	 /** Startkoord**/
			   		String sval1 = PntX.getText().toString();
			   		float fx = convert.calcTextToDis(sval1, g.getDrawing().drawingSettings.Unit,mTextEnt.getStartpnt().x);
			   		sval1 = PntY.getText().toString();
			   		float fy = convert.calcTextToDis(sval1,g.getDrawing().drawingSettings.Unit,mTextEnt.getStartpnt().y);
			   		// The end point is derived from the new start point by calcEndpnt; end point
			   		// and angle fields are then refreshed from the copy, while the start fields
			   		// keep what was typed.
			   		mTextEntEdit.setStartpnt(new Point2D (fx,fy));				 
			   		mTextEntEdit.calcEndpnt();
			   		/** Endpunkt**/ 
			   		double dval = mTextEntEdit.getEndpnt().x;
			   		String sval= convert.calcDisToText(dval,g.getDrawing().drawingSettings.Unit);
			   		EndPntX.setText(sval);
			   		dval = mTextEntEdit.getEndpnt().y;
			   		sval= convert.calcDisToText(dval,g.getDrawing().drawingSettings.Unit);
			   		EndPntY.setText(sval);
			   		/** Winkel**/
			   		mTextEntEdit.calcAngle();
			   		sval= convert.calcDisToText(mTextEntEdit.getAngle(),0);
			   		Angle.setText(sval);
			   		bReturn = false;
		   		 } 
		   		 
		   		 return bReturn;
		   		 
		   	 }

		});
       
        /** Starpunkt y**/
    	double yval=mTextEnt.getStartpnt().y;
    	String syval = convert.calcDisToText(yval,g.getDrawing().drawingSettings.Unit);
        PntY = (EditText) dialogView.findViewById(R.id.etPnty);
        PntY.setText(syval);
        PntY.setOnEditorActionListener(new OnEditorActionListener(){
		   	 public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
		   		 boolean bReturn = true;
		   		 // Same recomputation as in the X handler, so Done in either start field gives the
		   		 // same result.
		   		 if (actionId==EditorInfo.IME_ACTION_DONE){
		   			 /** Entity des Entities kopieren**/
		   			 mTextEntEdit = new TextEnt(mTextEnt);
			   		 /** Startkoord**/
			   		String sval1 = PntX.getText().toString();
			   		float fx = convert.calcTextToDis(sval1, g.getDrawing().drawingSettings.Unit,mTextEnt.getStartpnt().x);
			   		sval1 = PntY.getText().toString();
			   		float fy = convert.calcTextToDis(sval1,g.getDrawing().drawingSettings.Unit,mTextEnt.getStartpnt().y);
			   		mTextEntEdit.setStartpnt(new Point2D (fx,fy));				 
			   		mTextEntEdit.calcEndpnt();
			   		/** Endpunkt**/ 
			   		double dval = mTextEntEdit.getEndpnt().x;
			   		String sval= convert.calcDisToText(dval,g.getDrawing().drawingSettings.Unit);
			   		EndPntX.setText(sval);
			   		dval = mTextEntEdit.getEndpnt().y;
			   		sval= convert.calcDisToText(dval,g.getDrawing().drawingSettings.Unit);
			   		EndPntY.setText(sval);
			   		/** Winkel**/
			   		mTextEntEdit.calcAngle();
			   		sval= convert.calcDisToText(mTextEntEdit.getAngle(),0);
			   		Angle.setText(sval);
			   		bReturn = false;
		   		 } 
		   		 
		   		 return bReturn;
		   		 
		   	 }

		});

        
        /** Endpunkt x**/
    	double xvalu=mTextEnt.getEndpnt().x;
    	String sxvalu = convert.calcDisToText(xvalu,g.getDrawing().drawingSettings.Unit);
        EndPntX = (EditText) dialogView.findViewById(R.id.etTextEndPntx);
        EndPntX.setText(sxvalu);
        EndPntX.setOnEditorActionListener(new OnEditorActionListener(){
		   	 public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
		   		 boolean bReturn = true;
		   		 // Typing an end point does not move the entity directly: the Ok handler never
		   		 // reads the end fields, so the end point only drives the aspect and angle fields
		   		 // shown here.
		   		 if (actionId==EditorInfo.IME_ACTION_DONE){
		   			 /** Entity des Entities kopieren**/
		   			 mTextEntEdit = new TextEnt(mTextEnt);
		   			 /** Endpunkt**/
			   		String sval1 = EndPntX.getText().toString();
			   		float fx = convert.calcTextToDis(sval1, g.getDrawing().drawingSettings.Unit,mTextEnt.getEndpnt().x);
			   		sval1 = EndPntY.getText().toString();
			   		float fy = convert.calcTextToDis(sval1,g.getDrawing().drawingSettings.Unit,mTextEnt.getEndpnt().y);
			   		mTextEntEdit.setEndpnt(new Point2D (fx,fy));	
			   		/**Verhältnis neue Länge zur aktuellen Länge**/
			   		float llin1=mTextEnt.getLength();
			   		float llin2=mTextEntEdit.getLength();
			   		if(llin1>.05){
			   			float laspect = mTextEnt.getAspect()*(llin2/llin1);
				   		sval1= convert.calcDisToText(laspect,100);
				   		Aspect.setText(sval1); 			   			
			   		}
			   		/** Winkel**/
			   		mTextEntEdit.calcAngle();
			   		sval1= convert.calcDisToText(mTextEntEdit.getAngle(),0);
			   		Angle.setText(sval1);
			   		bReturn = false;
		   		 } 		   		 
		   		 return bReturn;
		   		 
		   	 }

		});       
         
        /** Endpunkt y**/
    	double yvalu=mTextEnt.getEndpnt().y;
    	String syvalu = convert.calcDisToText(yvalu,g.getDrawing().drawingSettings.Unit);
        EndPntY = (EditText) dialogView.findViewById(R.id.etTextEndPnty);
        EndPntY.setText(syvalu);
        EndPntY.setOnEditorActionListener(new OnEditorActionListener(){
		   	 public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
		   		 boolean bReturn = true;
		   		 // Works like the end point X handler, reading both end fields.
		   		 if (actionId==EditorInfo.IME_ACTION_DONE){
		   			 /** Entity des Entities kopieren**/
		   			 mTextEntEdit = new TextEnt(mTextEnt);
		   			 /** Endpunkt**/
			   		String sval1 = EndPntX.getText().toString();
			   		float fx = convert.calcTextToDis(sval1, g.getDrawing().drawingSettings.Unit,mTextEnt.getEndpnt().x);
			   		sval1 = EndPntY.getText().toString();
			   		float fy = convert.calcTextToDis(sval1,g.getDrawing().drawingSettings.Unit,mTextEnt.getEndpnt().y);
			   		mTextEntEdit.setEndpnt(new Point2D (fx,fy));	
			   		/**Verhältnis neue Länge zur aktuellen Länge**/
			   		float llin1=mTextEnt.getLength();
			   		float llin2=mTextEntEdit.getLength();
			   		// In this handler the angle field is refreshed only when the original length
			   		// passes the 0.05 guard.
			   		if(llin1>.05){
			   			float laspect = mTextEnt.getAspect()*(llin2/llin1);
				   		sval1= convert.calcDisToText(laspect,100);
				   		Aspect.setText(sval1); 	
				   		/** Winkel**/
				   		mTextEntEdit.calcAngle();
				   		sval1= convert.calcDisToText(mTextEntEdit.getAngle(),0);
				   		Angle.setText(sval1);
			   		}
			   		bReturn = false;
		   		 } 		   		 
		   		 return bReturn;
		   		 
		   	 }

		});    
        
        /** Höhe**/
    	double hoval=mTextEnt.getHeight();
    	String shoval = convert.calcDisToText(hoval,g.getDrawing().drawingSettings.Unit);
        Height = (EditText) dialogView.findViewById(R.id.etHeight);
        Height.setText(shoval);
        // Added after setText, so filling the field initially does not trigger it; it then runs
        // after each edit of the height text, including partial input.
        Height.addTextChangedListener(new TextWatcher(){
        	 public void afterTextChanged(Editable s) {
        		 	if (s.toString().length()>0){
        		 		/** Eingabewert neu umrechnen**/
        		 		float x = convert.calcTextToDis(s.toString(), g.getDrawing().drawingSettings.Unit,mTextEnt.getHeight());
        		 		/**Verhältnis neue Höhe zur aktuellen Höhe**/
        		 		if (x!=0){
        		 		
	        		 		// The factor is current height over typed height; for current height
	        		 		// 2.5 and typed 5 it is 0.5, so aspect and both end point coordinates
	        		 		// are multiplied by 0.5. For typed 2.55 the factor is about 0.98,
	        		 		// inside the 5 percent band, so nothing is refreshed.
	        		 		float faktor=mTextEnt.getHeight()/x;
	        		 		if (Math.abs(faktor-1)>.05){
	        		 			/** Entity des Entities kopieren**/
	        		 			mTextEntEdit = new TextEnt(mTextEnt);
	        		 			float laspect =mTextEnt.getAspect()*faktor;
		        		 		String sval1= convert.calcValToText(laspect);
		        		 		Aspect.setText(sval1); 
		        		 		/** Endpunkt**/
		        		 		mTextEntEdit.getEndpnt().x=mTextEntEdit.getEndpnt().x*faktor;
		        		 		mTextEntEdit.getEndpnt().y=mTextEntEdit.getEndpnt().y*faktor;
		        		 		double dval = mTextEntEdit.getEndpnt().x;
		        		 		String sval = convert.calcDisToText(dval,g.getDrawing().drawingSettings.Unit);
		        		 		EndPntX.setText(sval);
		        		 		dval = mTextEntEdit.getEndpnt().y;
		        		 		sval = convert.calcDisToText(dval,g.getDrawing().drawingSettings.Unit);
		        		 		EndPntY.setText(sval);
	        		 		}
        		 		}
        		 	}
        	 }           
             @Override
             public void beforeTextChanged(CharSequence s, int start,           int count, int after){
             }
             @Override
             public void onTextChanged(CharSequence s, int start, int before,           int count){
             }

        });
        
        /** Winkel**/
    	double winkel=mTextEnt.getAngle();
    	String swinkel = convert.calcDisToText(winkel,0);
        Angle = (EditText) dialogView.findViewById(R.id.etAngle);
        Angle.setText(swinkel);
        Angle.setOnEditorActionListener(new OnEditorActionListener(){
		   	 public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
		   		 boolean bReturn = true;
		   		 // A new angle moves the end point: the copy takes the typed angle, calcEndpnt
		   		 // recomputes the end from it, and only the end point fields are refreshed.
		   		 if (actionId==EditorInfo.IME_ACTION_DONE){
		   			mTextEntEdit = new TextEnt(mTextEnt);
		   			float dval1=convert.calcTextToDis(Angle.getText().toString(),0,mTextEntEdit.getAngle());
		   			mTextEntEdit.setAngle(dval1);
		   			mTextEntEdit.calcEndpnt();					
					/** Endpunkt**/ 
					double dval = mTextEntEdit.getEndpnt().x;
					String sval= convert.calcDisToText(dval,g.getDrawing().drawingSettings.Unit);
					EndPntX.setText(sval);
					dval = mTextEntEdit.getEndpnt().y;
					sval= convert.calcDisToText(dval,g.getDrawing().drawingSettings.Unit);
					EndPntY.setText(sval);
					bReturn = false;
			   	}
		   		 
		   		 return bReturn;
		   		 
		   	 }


        });

        /** Aspect**/
    	double aspekt=mTextEnt.getAspect();
    	String saspekt = convert.calcDisToText(aspekt,100);
        Aspect = (EditText) dialogView.findViewById(R.id.etAspect);
        Aspect.setText(saspekt);
        Aspect.setOnEditorActionListener(new OnEditorActionListener(){
		   	 public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
		   		 boolean bReturn = true;
		   		 // Same pattern as the angle handler: the typed aspect changes the computed end
		   		 // point, which is shown in the end point fields.
		   		 if (actionId==EditorInfo.IME_ACTION_DONE){
		   			mTextEntEdit = new TextEnt(mTextEnt);
		   			float dval1=convert.calcTextToDis(Aspect.getText().toString(),0,mTextEntEdit.getAspect());
		   			mTextEntEdit.setAspect(dval1);
		   			mTextEntEdit.calcEndpnt();					
					/** Endpunkt**/ 
					double dval = mTextEntEdit.getEndpnt().x;
					String sval= convert.calcDisToText(dval,g.getDrawing().drawingSettings.Unit);
					EndPntX.setText(sval);
					dval = mTextEntEdit.getEndpnt().y;
					sval= convert.calcDisToText(dval,g.getDrawing().drawingSettings.Unit);
					EndPntY.setText(sval);
					bReturn = false;
			   	}

		   		 return bReturn;
		   		 
		   	 }


        });
        
        /** Text**/    	
        String textval=mTextEnt.getmText();
        // Only the text field's content is used, and only by the Ok handler.
        TextVal = (EditText) dialogView.findViewById(R.id.etText);
        TextVal.setText(textval);
        TextVal.addTextChangedListener(new TextWatcher(){
        	 public void afterTextChanged(Editable s) {
        	        }
                @Override
                public void beforeTextChanged(CharSequence s, int start,           int count, int after){
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before,           int count){
                }

        });

        /** Add action buttons**/
        builder.setPositiveButton("Ok",new DialogInterface.OnClickListener(){
        	// Starts again from a fresh copy of the original, so the copies made by the Done
        	// handlers are discarded and only the current field texts count. The steps are layer,
        	// style, start point, height, angle, aspect and text, and the end point is calculated
        	// last.
        	@Override
        	public void onClick(DialogInterface dialog, int id) {
             // Send the positive button event back to the host activity
        		
	   			 /** Entity des Entities kopieren**/
	   			 mTextEntEdit = new TextEnt(mTextEnt);
	   			 // Valid because arrayLayer was built in LayerList order, so the spinner position
	   			 // indexes the same layer.
	   			 mTextEntEdit.setLayer(g.getDrawing().LayerList.get(spLayer.getSelectedItemPosition()));
	   			 
	   			 /** Style**/
	   			 if (TextStyleChanged){
	   				 // Only after a RESULT_OK from the style screen are font, color and fill taken
	   				 // from the drawing settings and set on the new TextStyle given to the copy.
	   				 mTextEntEdit.setStyle(new TextStyle(mTextEnt.getStyle()));
	   				 mTextEntEdit.getStyle().setFontname(g.getDrawing().drawingSettings.TextEntFont);
	   				 mTextEntEdit.getStyle().setColor(g.getDrawing().drawingSettings.TextEntColor);
	   				 mTextEntEdit.getStyle().setFilled(g.getDrawing().drawingSettings.TextEntFilled);
	   			 }
	   			 
	   			 
	   			 
	   			 /** Startkoord**/
		   		String sval1 = PntX.getText().toString();
		   		// The third argument of each conversion is the copy's current value of the same
		   		// property.
		   		float fx = convert.calcTextToDis(sval1, g.getDrawing().drawingSettings.Unit,mTextEntEdit.getStartpnt().x);
		   		sval1 = PntY.getText().toString();
		   		float fy = convert.calcTextToDis(sval1,g.getDrawing().drawingSettings.Unit,mTextEntEdit.getStartpnt().y);
		   		mTextEntEdit.setStartpnt(new Point2D (fx,fy));	
		   		
		   		/**Höhe**/
		   		sval1 = Height.getText().toString();
		   		// Reuses fy for the converted height.
		   		fy = convert.calcTextToDis(sval1,g.getDrawing().drawingSettings.Unit,mTextEntEdit.getHeight());
		   		mTextEntEdit.setHeight(fy);
		   		
		   		/**Winkel**/
		   		sval1 = Angle.getText().toString();
		   		mTextEntEdit.setAngle(convert.calcTextToDis(sval1,0,mTextEntEdit.getAngle()));
		   		
		   		/** Aspect **/
	   			float dval1=convert.calcTextToDis(Aspect.getText().toString(),0,mTextEntEdit.getAspect());
	   			mTextEntEdit.setAspect(dval1);
	   			
	   			/** Text**/
	   			String sval = TextVal.getText().toString();
	   			mTextEntEdit.setmText(sval);
		   		
		   		// Must stay last: the end point follows from start point, angle, aspect, height
		   		// and text, which are all set above.
		   		mTextEntEdit.calcEndpnt();  		

        		// The host receives both entities and decides what to do with them.
        		mListener.onTextDialogPositiveClick(mTextEnt, mTextEntEdit);
        	}

        });
        
        // Does nothing beyond the default dismissal, so every edit, including a chosen style, is
        // dropped.
        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
        	@Override
        	public void onClick(DialogInterface dialog, int id){
            // User cancelled the dialog
        	}

        });
    
    // The dialog is not shown here; the DialogFragment shows the returned dialog.
    return builder.create();
   }
    
  /**
   * Must be called before the dialog is created, because onCreateDialog reads the entity to fill
   * every field.
   */
  public void setTextValue(TextEnt mTextEnt){
		this.mTextEnt=mTextEnt;
  }
  
	/**
	 * Relies on g, dialogView and ibTextStyle, which onCreateDialog has already set.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK leave the flag and the preview unchanged.
		if (resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case 1:
				// Marks the style as changed so that Ok copies font, color and fill from the
				// drawing settings into the edited entity.
				TextStyleChanged=true;
				/** Vorschau für Textstil **/
		        Bitmap  mbmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		        Canvas c =  new Canvas(mbmp);
		        // The new preview uses the drawing's default text paint at height 50 rather than
		        // the entity's paint, so it shows the settings just chosen.
		        c.drawText("Text", 0, 40, g.getDrawing().drawingSettings.GetDefaultTextPaint(dialogView.getContext(),50));
		        BitmapDrawable mbmpdraw = new BitmapDrawable(mbmp);
		        ibTextStyle.setBackgroundDrawable(mbmpdraw);
		        ibTextStyle.invalidate();	
				break;
			case 0:
				break;
			}

		}
	
	}
}
