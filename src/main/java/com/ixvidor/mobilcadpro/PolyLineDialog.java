/*
 * Edits a polyline entity in a dialog. Its vertices are copied into a working list, and the user
 * steps through them one at a time to edit the point, bulge and close flag, add or delete
 * vertices, pick a layer and choose a line style. On OK it builds an edited copy of the entity.
 * The caller must pass the entity through setPolyLineValue before the dialog is created, and the
 * host activity must implement PolyLineDialogListener, which receives both the original and the
 * edited entity. vertIndex is the shared cursor: the text fields show the vertex at vertIndex, and
 * the up, down and OK handlers first write the fields back into that vertex.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.albetix.Point2D;
import com.albetix.PolyLineEnt;
import com.albetix.Vertex;

import java.util.ArrayList;

public class PolyLineDialog extends DialogFragment {
/**
 * mPolyLineEnt is the entity handed in for editing, and vertex edits never touch its vertex list;
 * mPolyLineEntEdit is created only inside the OK handler.
 */
public PolyLineEnt mPolyLineEnt, mPolyLineEntEdit;
public Globals g;
public View dialogView;
/**
 * Index into Vertexlist of the vertex shown in the fields. The up and down bounds checks and the
 * wrap after a delete keep it between 0 and size-1.
 */
public int vertIndex=0;
private Spinner spLayer;
private String[] arrayLayer;
public EditText Pntx, Pnty, Bulge, SegLen;
public CheckBox Closed;
public TextView  IndexVal, Area, TotalArea, Perimeter, TotalPerimeter, tvSegLen;
public ImageButton ibAdd, ibDelete, ibStyle, ibUp, ibDown;
/**
 * Set true only when the style activity returns RESULT_OK, and reset each time the dialog is
 * built, so OK replaces the style only after a style pick in this dialog.
 */
boolean StyleChanged=false;
   /**
    * Implemented by the host activity; it is called once per OK press with the untouched original
    * and the newly built copy.
    */
   public interface PolyLineDialogListener{
        public void onPolyLineDialogPositiveClick(PolyLineEnt mpolyLineEnt, PolyLineEnt mPolyLineEntEdit);
   }
  
   PolyLineDialogListener mListener;
   
   @Override
   public void onAttach(Activity activity){
	   super.onAttach(activity);
	   
	   try{
		   // The cast is the contract check; an activity that does not implement the listener
		   // fails here at attach time rather than when OK is pressed.
		   mListener = (PolyLineDialogListener)activity;
	   }
	   catch(ClassCastException e){
		   throw new ClassCastException(activity.toString()
	   + " must implement NoticeDialogListener");
	   }
   }
   
Convert convert = new Convert();
/**
 * Working copy of the vertices; every add, delete and field edit lands here and reaches an entity
 * only when OK rebuilds mPolyLineEntEdit.
 */
ArrayList<Vertex> Vertexlist = new ArrayList<Vertex>();

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		g = Globals.getInstance();
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    LayoutInflater inflater = getActivity().getLayoutInflater();
	    
	    for(int i=0; i < mPolyLineEnt.getVertexlist().size(); i++){
	    	// A new Vertex is built per entry, so calls to setClose, setOpen, setmPnt and
	    	// setmBulge on the working list change these copies and not the entity's own Vertex
	    	// objects.
	    	Vertex vert = new Vertex(mPolyLineEnt.getVertexlist().get(i).getmPnt(), mPolyLineEnt.getVertexlist().get(i).getmBulge(), mPolyLineEnt.getVertexlist().get(i).isClose());
	    	Vertexlist.add(vert);
	    }
	    
	    
	    // The name match in the loop below overrides this index lookup; if several layers share
	    // the name, the last one wins.
	    int selectedPosition = g.getDrawing().LayerList.indexOf(mPolyLineEnt.getLayer());
	    arrayLayer = new String[g.getDrawing().LayerList.size()];
	    for( int i=0; i< g.getDrawing().LayerList.size(); i++){
	    	arrayLayer[i] = g.getDrawing().LayerList.get(i).getLayerName();
	    	if(arrayLayer[i].equals(mPolyLineEnt.getLayer().getLayerName())){
	    		selectedPosition = i;
	    	}
	    }
	    
	    dialogView = inflater.inflate(R.layout.dialog_polyline, null);
	    builder.setView(dialogView);
	    builder.setTitle("POLYLINE");
	    spLayer = (Spinner) dialogView.findViewById(R.id.spLayer);
	
		// Spinner positions follow LayerList order, which is what lets the OK handler map
		// getSelectedItemPosition straight back to a LayerList entry.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialogView.getContext(), android.R.layout.simple_spinner_item,
		arrayLayer);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spLayer.setAdapter(adapter);
		spLayer.setSelection(selectedPosition);
		spLayer.setPrompt(arrayLayer[selectedPosition]);
		spLayer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
		long id) {
		spLayer.getSelectedItem().toString();
		 
		  // Spinner positions match LayerList indices because arrayLayer was filled in LayerList
		  // order. The selected layer is applied to the edit copy when OK is pressed.
		}
		 
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		});
		
		StyleChanged = false;
        ibStyle = (ImageButton)dialogView.findViewById(R.id.ibStyle);
        // Draws a 50 by 50 preview with a horizontal line through the middle, using the entity's
        // current style paint, and sets it as the button background.
        Bitmap bmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawLine(0,  25, 50, 25, mPolyLineEnt.getStyle().getPaint(g.getDrawing(), 25));
        BitmapDrawable bdrawable = new BitmapDrawable(bmp);
        ibStyle.setBackgroundDrawable(bdrawable);
        ibStyle.invalidate();
        ibStyle.setOnClickListener(new View.OnClickListener() { 
        	@Override
        	public void onClick(View v) {
        		 // Style settings are pushed before SettingsLineActivity starts. Request code 1 is
        		 // what onActivityResult checks to redraw the preview and set StyleChanged.
        		 mPolyLineEnt.getStyle().setSettings(dialogView.getContext(), g.getDrawing().drawingSettings.Unit);
    			Intent drawerIntent = new Intent(dialogView.getContext(), SettingsLineActivity.class);
	    		startActivityForResult(drawerIntent, 1);
        	} 
        	});
	    
	    IndexVal = (TextView) dialogView.findViewById(R.id.tvIndexVal);
	    IndexVal.setText(Integer.toString(vertIndex));
	    
	    // Area and perimeter figures are read from mPolyLineEnt, not from Vertexlist, and are
	    // formatted with the fixed second argument 10 rather than the drawing unit.
	    String sArea = convert.calcDisToText(mPolyLineEnt.getAreaTotal(), 10);
	   
	    TotalArea = (TextView) dialogView.findViewById(R.id.tvAreaTotalVal);
	    TotalArea.setText(sArea);
	   
	    String sPerim = convert.calcDisToText(mPolyLineEnt.getPerimeterTotal(), 10);
	    TotalPerimeter = (TextView) dialogView.findViewById(R.id.tvPerimeterTotalVal);
	    TotalPerimeter.setText(sPerim);
	    
	    String sAreaVert =  convert.calcDisToText(mPolyLineEnt.getArea(vertIndex), 10);
	    Area = (TextView) dialogView.findViewById(R.id.tvAreaVal);
	    Area.setText(sAreaVert);
	    
	    String sPerimVert = convert.calcDisToText(mPolyLineEnt.getPerimeter(vertIndex), 10);
	    Perimeter = (TextView) dialogView.findViewById(R.id.tvPerimeterVal);
	    Perimeter.setText(sPerimVert);
	    
	    IndexVal.setText(Integer.toString(vertIndex));
	    ibAdd = (ImageButton)dialogView.findViewById(R.id.ibAddVertex);
	    ibAdd.setOnClickListener(new View.OnClickListener() { 
	        	public void onClick(View v) 
	        	{
	        		// Inserts a copy of the current vertex, always open, at vertIndex, which
	        		// pushes the current vertex one place up. Example: list A,B,C,D with vertIndex
	        		// 2 becomes A,B,C',C,D, and the increment to 3 keeps C selected, so the fields
	        		// need no reload.
	        		Vertex newVert = new Vertex(Vertexlist.get(vertIndex).getmPnt(), Vertexlist.get(vertIndex).getmBulge(), false);
	        		Vertexlist.add(vertIndex, newVert);
	            	vertIndex++;
	            	IndexVal.setText(Integer.toString(vertIndex));
	            } 
	        	}); 
	    
	    Closed = (CheckBox)dialogView.findViewById(R.id.cbClose);
	    // The checkbox starts from vertex 0, matching the point and bulge fields filled further
	    // down.
	    Closed.setChecked(Vertexlist.get(0).isClose());
	    ibDelete = (ImageButton)dialogView.findViewById(R.id.ibDeleteVertex);
	    ibDelete.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View v) 
        	{
        		// Deletion needs at least three vertices, so at least two always remain.
        		if(Vertexlist.size() > 2 ){
        			// When a closed vertex other than the first is removed, the close flag moves
        			// to the vertex before it, so the polyline stays closed.
        			if(Vertexlist.get(vertIndex).isClose() && vertIndex > 0){
        				Vertexlist.get(vertIndex - 1).setClose();
        			}

        			Vertexlist.remove(vertIndex);
        			// Removing the last vertex wraps the cursor to the start. Example: size 4 and
        			// vertIndex 3 gives size 3 after removal, which equals vertIndex, so vertIndex
        			// becomes 0. Otherwise the index is unchanged and now points at the vertex
        			// that followed the deleted one.
        			if(vertIndex == Vertexlist.size()){
        				vertIndex = 0;
        				IndexVal.setText(Integer.toString(vertIndex));
        			}
        			Closed.setChecked(Vertexlist.get(vertIndex).isClose());
        			double d=0.00;
        			d = Vertexlist.get(vertIndex).getmPnt().x;
    	    		String s1 = convert.calcDisToText(d, g.getDrawing().drawingSettings.Unit);	    		
    	    		Pntx=(EditText)dialogView.findViewById(R.id.etPntx);
    	    		Pntx.setText(s1);
    	    		d = Vertexlist.get(vertIndex).getmPnt().y;
    	    		String s2 = convert.calcDisToText(d, g.getDrawing().drawingSettings.Unit);	    		
    	    		Pnty=(EditText)dialogView.findViewById(R.id.etPnty);
    	    		Pnty.setText(s2);
    	    		d = Vertexlist.get(vertIndex).getmBulge();
    	    		String s3 = convert.calcDisToText(d, 10);	    		
    	    		Bulge=(EditText)dialogView.findViewById(R.id.etBulge);
    	    		// Only type 0 shows per-vertex bulges; for type 1 the Bulge field keeps the
    	    		// polyline-wide RevCloud bulge set during creation.
    	    		if(mPolyLineEnt.getType() == 0){
    	    			Bulge.setText(s3);
    	    		}
    	    		s3 = convert.calcDisToText(mPolyLineEnt.getArea(vertIndex), 10);
            	    Area.setText(s3);
            	    s3 = convert.calcDisToText(mPolyLineEnt.getAreaTotal(), 10);
            	    TotalArea.setText(s3);
            	    s3 = convert.calcDisToText(mPolyLineEnt.getPerimeter(vertIndex), 10);
            	    Perimeter.setText(s3);
            	    s3 = convert.calcDisToText(mPolyLineEnt.getPerimeterTotal(), 10);
            	    TotalPerimeter.setText(s3);
        		}
            } 
        	}); 
        
	    ibUp = (ImageButton)dialogView.findViewById(R.id.ibUpVertex);
	    ibUp.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View v) 
        	{
        		// Before moving, the checkbox, point and type-0 bulge fields are written back into the
        		// current vertex. The fields are then reloaded from the next vertex, so skipping
        		// this step would lose the edits.
        		if(vertIndex+1< Vertexlist.size()){
        			if (Closed.isChecked()){
        				Vertexlist.get(vertIndex).setClose();
        			}
        			else{
        				Vertexlist.get(vertIndex).setOpen();
        			}
        			String s1 = Pntx.getText().toString();
            		// Point text is parsed in the drawing unit, and the vertex's current
            		// coordinate is passed as the third argument.
            		float fValx = convert.calcTextToDis(s1, g.getDrawing().drawingSettings.Unit, Vertexlist.get(vertIndex).getmPnt().x);
            		
            		String s2 = Pnty.getText().toString();
            		float fValy = convert.calcTextToDis(s2, g.getDrawing().drawingSettings.Unit, Vertexlist.get(vertIndex).getmPnt().y);
            		Vertexlist.get(vertIndex).setmPnt(new Point2D(fValx, fValy));
            	
            		String s3 = Bulge.getText().toString();
            		// The bulge is parsed with unit 0, unlike the points. For type 1 the parsed
            		// value is dropped here because the field holds the RevCloud bulge, which only
            		// the OK handler stores.
            		float fValb = convert.calcTextToDis(s3, 0, Vertexlist.get(vertIndex).getmBulge());
            		if(mPolyLineEnt.getType() == 0){
            			Vertexlist.get(vertIndex).setmBulge(fValb);
            		}
            		vertIndex++;
            		
        			// After the cursor moves, every field and figure is reloaded from the new
        			// vertex, in the same way as the delete handler.
        			Closed.setChecked(Vertexlist.get(vertIndex).isClose());
        			IndexVal.setText(Integer.toString(vertIndex));
        			double d=0.00;
        			d = Vertexlist.get(vertIndex).getmPnt().x;
    	    		String s = convert.calcDisToText(d, g.getDrawing().drawingSettings.Unit);	    		
    	    		Pntx=(EditText)dialogView.findViewById(R.id.etPntx);
    	    		Pntx.setText(s);
    	    		d = Vertexlist.get(vertIndex).getmPnt().y;
    	    		s = convert.calcDisToText(d, g.getDrawing().drawingSettings.Unit);	    		
    	    		Pnty=(EditText)dialogView.findViewById(R.id.etPnty);
    	    		Pnty.setText(s);
    	    		
    	    		if(mPolyLineEnt.getType() == 0 ){
    	    			d = Vertexlist.get(vertIndex).getmBulge();
    	    			s = convert.calcDisToText(d, 10);	    		
    	    			Bulge=(EditText)dialogView.findViewById(R.id.etBulge);
    	    			Bulge.setText(s);
    	    		}
    	    	
        			
            	    s = convert.calcDisToText(mPolyLineEnt.getArea(vertIndex), 10);
	            	Area.setText(s);
	            	s = convert.calcDisToText(mPolyLineEnt.getAreaTotal(), 10);
					TotalArea.setText(s);	
            	    s = convert.calcDisToText(mPolyLineEnt.getPerimeter(vertIndex), 10);
	            	Perimeter.setText(s);
	            	s = convert.calcDisToText(mPolyLineEnt.getPerimeterTotal(), 10);
		            TotalPerimeter.setText(s);	
        		}
            } 
        	});
        
	    ibDown = (ImageButton)dialogView.findViewById(R.id.ibDownVertex);
	    ibDown.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View v) 
        	{
        		// Mirror of the up handler: it saves the fields into the current vertex and then
        		// steps back, refusing to move below index 0.
        		if(vertIndex>0){
        			if (Closed.isChecked()){
        				Vertexlist.get(vertIndex).setClose();
        			}
        			else{
        				Vertexlist.get(vertIndex).setOpen();
        			}
        			String s1 = Pntx.getText().toString();
            		float fValx = convert.calcTextToDis(s1, g.getDrawing().drawingSettings.Unit, Vertexlist.get(vertIndex).getmPnt().x);
            		
            		String s2 = Pnty.getText().toString();
            		float fValy = convert.calcTextToDis(s2, g.getDrawing().drawingSettings.Unit, Vertexlist.get(vertIndex).getmPnt().y);
            		Vertexlist.get(vertIndex).setmPnt(new Point2D(fValx, fValy));
            	
            		String s3 = Bulge.getText().toString();
            		float fValb = convert.calcTextToDis(s3, 0, Vertexlist.get(vertIndex).getmBulge());
            		if(mPolyLineEnt.getType() == 0){
            			Vertexlist.get(vertIndex).setmBulge(fValb);
            		}
            		vertIndex--;
            	
            		
	        		Closed.setChecked(Vertexlist.get(vertIndex).isClose());
        			IndexVal.setText(Integer.toString(vertIndex));
        			double d=0.00;
        			d = Vertexlist.get(vertIndex).getmPnt().x;
    	    		String s = convert.calcDisToText(d, g.getDrawing().drawingSettings.Unit);	    		
    	    		Pntx=(EditText)dialogView.findViewById(R.id.etPntx);
    	    		Pntx.setText(s);
    	    		d = Vertexlist.get(vertIndex).getmPnt().y;
    	    		s = convert.calcDisToText(d, g.getDrawing().drawingSettings.Unit);	    		
    	    		Pnty=(EditText)dialogView.findViewById(R.id.etPnty);
    	    		Pnty.setText(s);
    	    		if(mPolyLineEnt.getType() == 0){	
    	    			d = Vertexlist.get(vertIndex).getmBulge();
    	    			s = convert.calcDisToText(d, 10);	    		
    	    			Bulge=(EditText)dialogView.findViewById(R.id.etBulge);
    	    			Bulge.setText(s);
    	    		}
    	    		
            	    s = convert.calcDisToText(mPolyLineEnt.getArea(vertIndex), 10);
	            	Area.setText(s);
	            	s = convert.calcDisToText(mPolyLineEnt.getAreaTotal(), 10);
	            	TotalArea.setText(s);	  
            	    s = convert.calcDisToText(mPolyLineEnt.getPerimeter(vertIndex), 10);
	            	Perimeter.setText(s);
	            	s = convert.calcDisToText(mPolyLineEnt.getPerimeterTotal(), 10);
		            TotalPerimeter.setText(s);	  			
        		}
            } 
        	});
	    
	    // Fields are first filled from vertex 0. The type 1 branch below then replaces the bulge
	    // text with the RevCloud bulge.
	    double d = Vertexlist.get(0).getmPnt().x;
	    String s = convert.calcDisToText(d, g.getDrawing().drawingSettings.Unit);	    		
	    Pntx=(EditText)dialogView.findViewById(R.id.etPntx);
	    Pntx.setText(s);
	    d = Vertexlist.get(0).getmPnt().y;
	    s = convert.calcDisToText(d, g.getDrawing().drawingSettings.Unit);	    		
	    Pnty=(EditText)dialogView.findViewById(R.id.etPnty);
	    Pnty.setText(s);
	    d = Vertexlist.get(0).getmBulge();
	    s = convert.calcDisToText(d, 10);	    		
	    Bulge=(EditText)dialogView.findViewById(R.id.etBulge);
	    Bulge.setText(s);
	    Bulge.addTextChangedListener(new TextWatcher() {
        	public void afterTextChanged(Editable s) {
        	}
	
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
	        }
	
	        public void onTextChanged(CharSequence s, int start,int before, int count) {
	
	        }

	    });
	    
	    
	    // Segment length is always loaded into its field, but this code makes the field and its
	    // label visible only for type 1.
	    double segLen = mPolyLineEnt.getRevCloudSegLen();
	    s = convert.calcDisToText(segLen, g.getDrawing().drawingSettings.Unit);	    		
	    SegLen=(EditText)dialogView.findViewById(R.id.etSegLen);
	    SegLen.setText(s);
	    if(mPolyLineEnt.getType() == 1 ){
	    	SegLen.setVisibility(View.VISIBLE);
	    	d = mPolyLineEnt.getRevCloudBulge();
	    	s = convert.calcDisToText(d, 10);	    		
	    	Bulge.setText(s);
	    	tvSegLen = (TextView) dialogView.findViewById(R.id.tvSegLen);
	    	tvSegLen.setVisibility(View.VISIBLE);
	    }

	    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int id) {
	    					//get new attribute values from controls
	    	mPolyLineEntEdit = new PolyLineEnt(mPolyLineEnt);
	    	// The layer comes from the spinner position, not from the item text, which relies on
	    	// the spinner and LayerList sharing the same order.
	    	mPolyLineEntEdit.setLayer(g.getDrawing().LayerList.get(spLayer.getSelectedItemPosition()));
	    	if(StyleChanged){
	    		// The drawing's current line style is applied, not the entity's own style object,
	    		// so the choice made in SettingsLineActivity takes effect only when StyleChanged
	    		// is set.
	    		mPolyLineEntEdit.setStyle( g.getDrawing().drawingSettings.GetCurrentLineStyle());
	    	}

	    	// Fields for the vertex on screen have not yet been saved by any navigation step, so
	    	// they are written back here. Without this, edits to the shown vertex would be lost.
	    	if (Closed.isChecked()){
			Vertexlist.get(vertIndex).setClose();
			}
			else{
			Vertexlist.get(vertIndex).setOpen();
			}
	    	String s1 = Pntx.getText().toString();
	    	float fValx = convert.calcTextToDis(s1, g.getDrawing().drawingSettings.Unit, Vertexlist.get(vertIndex).getmPnt().x); 
	    	String s2 = Pnty.getText().toString();
	    	float fValy = convert.calcTextToDis(s2, g.getDrawing().drawingSettings.Unit, Vertexlist.get(vertIndex).getmPnt().y);
	    	Vertexlist.get(vertIndex).setmPnt(new Point2D(fValx, fValy));
	    	
	    	//update of vertex bulges and rcseglen
	    	 String s3 = Bulge.getText().toString();
	    	 float fValb = convert.calcTextToDis(s3, 0, Vertexlist.get(vertIndex).getmBulge());
	    	 // Type 0 stores the Bulge field on the current vertex; type 1 stores it as the
	    	 // RevCloud bulge and also parses the segment length in the drawing unit.
	    	 if(mPolyLineEntEdit.getType() == 0){
	    		 Vertexlist.get(vertIndex).setmBulge(fValb);
	    	 }else if(mPolyLineEntEdit.getType() == 1){
	    		 mPolyLineEntEdit.setRevCloudBulge(fValb);
	    		 String s4 = SegLen.getText().toString();
		    	 float fValseg = convert.calcTextToDis(s4, g.getDrawing().drawingSettings.Unit, (float)mPolyLineEntEdit.getRevCloudSegLen());
		    	 mPolyLineEntEdit.setRevCloudSegLen(fValseg);
	    	 }
			    	
	    	// The copied entity's vertex list is cleared and refilled with fresh Vertex objects,
	    	// so the edited entity shares no Vertex instances with the dialog's working list.
	    	mPolyLineEntEdit.getVertexlist().clear();
	    	for(int i=0; i < Vertexlist.size(); i++){
	    		Vertex vert = new Vertex(Vertexlist.get(i).getmPnt(), Vertexlist.get(i).getmBulge(), Vertexlist.get(i).isClose());
	    		mPolyLineEntEdit.getVertexlist().add(vert);
	    	}
	    	
	    	
	    														//communicate back to the activity
	    mListener.onPolyLineDialogPositiveClick(mPolyLineEnt, mPolyLineEntEdit);
	   }
	    });
	    // Cancel does nothing, so Vertexlist and all field edits are dropped with the dialog, and
	    // the listener is not called.
	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int id) {

	   }
	    });
	    return builder.create();
	    }
	/**
	 * Must be called before the dialog is shown, because onCreateDialog reads mPolyLineEnt at
	 * once, and a null there would throw.
	 */
	public void setPolyLineValue( PolyLineEnt mpolyLineent ) {
		mPolyLineEnt = mpolyLineent; 
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// Only successful results are handled; request code 1 comes from the style button, and
		// request code 0 is matched but has no action.
		if (resultCode == Activity.RESULT_OK) {
		     if(requestCode == 0){      
		         
		     }
		else if(requestCode == 1){
		        	
			// Marks the style for the OK handler and redraws the preview with the drawing's
			// default line paint, so the button shows the newly chosen style.
			StyleChanged = true;
			Bitmap bmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			canvas.drawLine(0,  25, 50, 25, g.getDrawing().drawingSettings.GetDefaultLinePaint(dialogView.getContext(), g.getDrawing(), 50));
			BitmapDrawable bdrawable = new BitmapDrawable(bmp);
         
			ibStyle.setBackgroundDrawable(bdrawable);
			ibStyle.invalidate();	
		}  
	}
	}
}
