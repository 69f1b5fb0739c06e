/*
 * Edits a room entity in an alert dialog: the room's outline vertices, its layer and line style,
 * and three text labels for name, area and perimeter, each with its text, a use flag, a height and
 * an aspect. setRoomValue has to supply the entity before onCreateDialog runs, which copies the
 * outline's vertices into a working list and fills every field from the entity. The vertex fields
 * show one vertex at a time, chosen by vertIndex, and the up, down and Ok handlers write those
 * fields back into the working list before they move on or finish. Ok builds a copy of the entity
 * with all values applied and hands both the original and the copy to the host activity through
 * RoomDialogListener. Picking a new line style goes through a separate settings activity, whose
 * result comes back in onActivityResult.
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
import com.albetix.RoomEnt;
import com.albetix.Vertex;

import java.util.ArrayList;

public class RoomDialog extends DialogFragment
{

	/**
	 * Shared singleton fetched in onCreateDialog; its drawing supplies the layer list, the unit
	 * used to format and parse lengths, and the current line style.
	 */
	public Globals g;
	
	/**
	 * Entity being edited, set by setRoomValue and read throughout onCreateDialog, so it must be
	 * set before the dialog is built; Ok applies its changes to a copy built from it.
	 */
	public RoomEnt mRoomEnt;
	/**
	 * Copy built on Ok with the dialog's values applied; passed to the listener as the new entity.
	 */
	public RoomEnt mRoomEntEdit;
	
    private Spinner spLayer;
    /**
     * Layer names in the same order as the drawing's LayerList, so a spinner position is also a
     * LayerList index.
     */
    private String[] arrayLayer;
    
	public TextView Name;
	public EditText NameHeight;
	public EditText NameAspect;
    public CheckBox NameUsed;

	public TextView AreaCalc;
    public EditText AreaHeight;
    public EditText AreaAspect;
    public CheckBox AreaUsed;

    public TextView PerimeterCalc;
    public EditText PerimeterHeight;
    public EditText PerimeterAspect;    
    public CheckBox PerimeterUsed;

    public EditText TextDistance;
    
    public TextView IndexVal;    
    public TextView Area;
    public TextView TotalArea;
    public TextView Perimeter;
    public TextView TotalPerimeter;

    public ImageButton ibAdd;    
    public ImageButton ibDelete;    
    public ImageButton ibUp;
    public ImageButton ibDown;
    public CheckBox Closed;
    
    public EditText Pntx;
    public EditText Pnty;
    public EditText Bulge;

    public View dialogView;
    
    /**
     * Working copy of the outline's vertices; add, delete and the vertex fields change only this
     * list until Ok copies it into the edited entity.
     */
    ArrayList<Vertex> Vertexlist = new ArrayList<Vertex>();
    /**
     * Index in Vertexlist of the vertex whose values are shown in Pntx, Pnty, Bulge and Closed;
     * the button handlers keep it between 0 and the list size minus one.
     */
    public int vertIndex = 0;
    
    public ImageButton ibStyle;    
    /**
     * Set only when the style settings activity returns OK; tells Ok to take the drawing's current
     * line style for the copy.
     */
    boolean StyleChanged = false;
    
	/**
	 * Host activity, cast in onAttach; receives the result of Ok.
	 */
	RoomDialogListener mListener;
	Convert convert = new Convert();

    /**
     * Fails early with a ClassCastException when the host activity does not implement
     * RoomDialogListener, so the Ok handler can call mListener without a check.
     */
    @Override
    public void onAttach(Activity activity) 
	{
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try 
		{
            mListener = (RoomDialogListener) activity;
        } 
		catch (ClassCastException e) 
		{
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }
    
	/**
	 * Builds the view and wires every handler; all fields are filled from mRoomEnt, and the vertex
	 * fields start at vertex 0 to match vertIndex.
	 */
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		g = Globals.getInstance(); 
		
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        for(int i = 0; i < mRoomEnt.polyLineEnt.getVertexlist().size(); i++)
        {
        	// New Vertex objects are built from each point, bulge and close flag, so the set calls
        	// made later on the working list act on these objects and not on the entity's own
        	// vertex objects.
        	Vertex vertex = new Vertex(((Vertex) mRoomEnt.polyLineEnt.getVertexlist().get(i)).getmPnt(), ((Vertex) mRoomEnt.polyLineEnt.getVertexlist().get(i)).getmBulge(), ((Vertex) mRoomEnt.polyLineEnt.getVertexlist().get(i)).isClose());
        	Vertexlist.add(vertex);
        }
        
        // The identity lookup gives a first guess; the loop then overrides it with the last layer
        // whose name equals the entity's layer name.
        int spinnerIndex = g.getDrawing().LayerList.indexOf(mRoomEnt.polyLineEnt.getLayer());  
        arrayLayer = new String[g.getDrawing().LayerList.size()];
        for (int i = 0; i < g.getDrawing().LayerList.size(); i++)
        {
        	arrayLayer[i] = g.getDrawing().LayerList.get(i).getLayerName();
        	if (arrayLayer[i].equals(mRoomEnt.polyLineEnt.getLayer().getLayerName()))
        	{
        		spinnerIndex = i;
        	}
        }
        
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        dialogView = inflater.inflate(R.layout.dialog_room, null);
        builder.setView(dialogView);
        builder.setTitle("ROOM");

        spLayer = (Spinner) dialogView.findViewById(R.id.spLayer);
        ArrayAdapter<String> spLayerArrayAdapter = new ArrayAdapter<String>(dialogView.getContext(), android.R.layout.simple_spinner_item, arrayLayer);
        spLayerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
        spLayer.setAdapter(spLayerArrayAdapter);        
        spLayer.setSelection(spinnerIndex);
        spLayer.setPrompt(arrayLayer[spinnerIndex]);
        
        spLayer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				spLayer.getSelectedItem().toString();
				// The picked layer is read from the spinner on Ok and set on the copy only.
			}
		});

        // Reset on each build so a style picked during an earlier showing of this fragment does
        // not carry over.
        StyleChanged = false;
        
        ibStyle = (ImageButton) dialogView.findViewById(R.id.ibStyle);       
        // The style preview is a 50 by 50 bitmap with one horizontal line across its middle at y =
        // 25, drawn with the entity's own style; h / 2 = 25 is also passed to getPaint.
        int h = 50;
        int w = 50;

        Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        float rectTop = (h / 2);
        float rectLeft = 0;
        float rectRight = w;
        float rectBottom = rectTop;

        canvas.drawLine(rectLeft, rectTop, rectRight, rectBottom, mRoomEnt.polyLineEnt.getStyle().getPaint(g.getDrawing(), h / 2));

        BitmapDrawable bd = new BitmapDrawable(image);

        ibStyle.setBackgroundDrawable(bd);
        ibStyle.invalidate();

        ibStyle.setOnClickListener(new View.OnClickListener() 
        {
			
			public void onClick(View v) 
			{
				
				mRoomEnt.polyLineEnt.getStyle().setSettings(dialogView.getContext(), g.getDrawing().drawingSettings.Unit);

				// Request code 1 links this launch to the branch in onActivityResult that sets
				// StyleChanged and redraws the preview.
				Intent intent = new Intent(dialogView.getContext(), SettingsLineActivity.class);									
				startActivityForResult(intent, 1);	
			}
		});        
        
    	// Name, AreaCalc and PerimeterCalc are cast to EditText so their text can be edited here
    	// and read back on Ok.
    	Name = (EditText) dialogView.findViewById(R.id.etRoomName);
        Name.setText(mRoomEnt.roomNameEnt.getmText());

        NameUsed = (CheckBox) dialogView.findViewById(R.id.cbRoomName);
        NameUsed.setChecked(mRoomEnt.UseName);

        double NameH = mRoomEnt.roomNameEnt.getHeight();
        // Label heights and the text distance are formatted in the drawing's unit; Ok parses the
        // heights back with the same unit.
        String strName = convert.calcDisToText(NameH, g.getDrawing().drawingSettings.Unit);

        NameHeight = (EditText) dialogView.findViewById(R.id.etRoomNameHeight);
        NameHeight.setText(strName);

        double NameA = mRoomEnt.roomNameEnt.getAspect();
        // Aspect values are formatted with the fixed second argument 100 and parsed on Ok with 0,
        // not with the drawing unit.
        String strTextAspectRatio = convert.calcDisToText(NameA, 100);

        NameAspect = (EditText) dialogView.findViewById(R.id.etRoomNameAspect);
        NameAspect.setText(strTextAspectRatio);

        AreaCalc = (EditText) dialogView.findViewById(R.id.etRoomArea);
        AreaCalc.setText(mRoomEnt.areaEnt.getmText());

        AreaUsed = (CheckBox) dialogView.findViewById(R.id.cbRoomArea);
        AreaUsed.setChecked(mRoomEnt.UseArea);
        
        double AreaH = mRoomEnt.areaEnt.getHeight();
        String strAreaHeight = convert.calcDisToText(AreaH, g.getDrawing().drawingSettings.Unit);

        AreaHeight = (EditText) dialogView.findViewById(R.id.etRoomAreaHeight);
        AreaHeight.setText(strAreaHeight);

        double AreaA = mRoomEnt.areaEnt.getAspect();
        String strAreaAspectRatio = convert.calcDisToText(AreaA, 100);

        AreaAspect = (EditText) dialogView.findViewById(R.id.etRoomAreaAspect);
        AreaAspect.setText(strAreaAspectRatio);
        
        
        PerimeterCalc = (EditText) dialogView.findViewById(R.id.etRoomPerimeter);
        PerimeterCalc.setText(mRoomEnt.perimeterEnt.getmText());
        
        PerimeterUsed = (CheckBox) dialogView.findViewById(R.id.cbRoomPerimeter);
        PerimeterUsed.setChecked(mRoomEnt.UsePerimeter);
        
        double PerimeterH = mRoomEnt.perimeterEnt.getHeight();
        String strPerimeterHeight = convert.calcDisToText(PerimeterH, g.getDrawing().drawingSettings.Unit);

        PerimeterHeight = (EditText) dialogView.findViewById(R.id.etRoomPerimeterHeight);
        PerimeterHeight.setText(strPerimeterHeight);

        double PerimeterA = mRoomEnt.perimeterEnt.getAspect();
        String strPerimeterAspectRatio = convert.calcDisToText(PerimeterA, 100);


        PerimeterAspect = (EditText) dialogView.findViewById(R.id.etRoomPerimeterAspect);
        PerimeterAspect.setText(strPerimeterAspectRatio);
        
        double TD = mRoomEnt.TextDistance;
        String strTextDistance = convert.calcDisToText(TD, g.getDrawing().drawingSettings.Unit);
        
        TextDistance = (EditText) dialogView.findViewById(R.id.etRoomTextDistance);
        TextDistance.setText(strTextDistance);
        
        IndexVal = (TextView) dialogView.findViewById(R.id.tvRoomIndexVal);
        IndexVal.setText(Integer.toString(vertIndex));

        
        // Area and perimeter figures are read from the entity's polyline, not from Vertexlist, so
        // they reflect the entity's outline rather than the working list; the per-vertex figures
        // use vertIndex.
        String strTotalArea = convert.calcDisToText(mRoomEnt.polyLineEnt.getAreaTotal(), 10); 
        TotalArea = (TextView) dialogView.findViewById(R.id.tvRoomAreaTotalVal); 
        TotalArea.setText(strTotalArea);
        
        String strTotalPerimeter = convert.calcDisToText(mRoomEnt.polyLineEnt.getPerimeterTotal(), 10); 
        TotalPerimeter = (TextView) dialogView.findViewById(R.id.tvRoomPerimeterTotalVal); 
        TotalPerimeter.setText(strTotalPerimeter);

        String strArea = convert.calcDisToText(mRoomEnt.polyLineEnt.getArea(vertIndex), 10); 
        Area = (TextView) dialogView.findViewById(R.id.tvRoomAreaVal); 
        Area.setText(strArea);
        
        String strPerimeter = convert.calcDisToText(mRoomEnt.polyLineEnt.getPerimeter(vertIndex), 10); 
        Perimeter = (TextView) dialogView.findViewById(R.id.tvRoomPerimeterVal); 
        Perimeter.setText(strPerimeter);
        
        IndexVal.setText(Integer.toString(vertIndex));
        
        ibAdd = (ImageButton) dialogView.findViewById(R.id.ibAddRoomVertex);
        ibAdd.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{				
				// Inserts an open copy of the current vertex in front of it, then moves vertIndex
				// up by one so it still points at the same vertex: for [A, B, C] at index 1 the
				// list becomes [A, B', B, C] with index 2, and the fields need no refresh because
				// the shown vertex has not changed.
				Vertex vertex = new Vertex(Vertexlist.get(vertIndex).getmPnt(), Vertexlist.get(vertIndex).getmBulge(), false);            
				
				Vertexlist.add(vertIndex, vertex);

				vertIndex++;
				IndexVal.setText(Integer.toString(vertIndex));
			}
		});
		
		Closed = (CheckBox) dialogView.findViewById(R.id.cbRoomClose);
		// Closed mirrors the close flag of the vertex at vertIndex; it starts with vertex 0 and is
		// written back by up, down and Ok.
		Closed.setChecked(Vertexlist.get(0).isClose());
				
        ibDelete = (ImageButton)dialogView.findViewById(R.id.ibDeleteRoomVertex);
        ibDelete.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				// This button never takes the list below two vertices; with two or fewer it does
				// nothing.
				if (Vertexlist.size() > 2)
				{					
					// A close flag on the deleted vertex is handed to the vertex before it so the
					// flag is not lost with it; at index 0 there is no earlier vertex to receive
					// it.
					if (Vertexlist.get(vertIndex).isClose() && vertIndex > 0)
					{
						Vertexlist.get(vertIndex - 1).setClose();
					}
					
					Vertexlist.remove(vertIndex);

					// Deleting the last entry wraps the selection to vertex 0: with four vertices
					// at index 3 the list shrinks to three and 3 equals the size. Otherwise the
					// index stays and now names the vertex that followed the deleted one, so the
					// label needs no update.
					if (vertIndex == Vertexlist.size())
					{
						vertIndex = 0;
						IndexVal.setText(Integer.toString(vertIndex));
					}
					
					// Any typed but uncommitted values for the deleted vertex are discarded, since
					// every vertex field is refilled from the vertex now selected.
					Closed.setChecked(Vertexlist.get(vertIndex).isClose());
					
					double dbPntx = Vertexlist.get(vertIndex).getmPnt().x; 
			        String strPntx = convert.calcDisToText(dbPntx, g.getDrawing().drawingSettings.Unit);
			        Pntx = (EditText) dialogView.findViewById(R.id.etRoomPntx);
			        Pntx.setText(strPntx);
			        
			        double dbPnty = Vertexlist.get(vertIndex).getmPnt().y; 
			        String strPnty = convert.calcDisToText(dbPnty, g.getDrawing().drawingSettings.Unit);
			        Pnty = (EditText) dialogView.findViewById(R.id.etRoomPnty);
			        Pnty.setText(strPnty);
					
			        double dbBulge = Vertexlist.get(vertIndex).getmBulge(); 
			        String strBulge = convert.calcDisToText(dbBulge, 10);
			        Bulge = (EditText) dialogView.findViewById(R.id.etRoomBulge);
			        Bulge.setText(strBulge);

			        String strArea = convert.calcDisToText(mRoomEnt.polyLineEnt.getArea(vertIndex), 10); 
			        Area.setText(strArea);
			        
			        String strTotalArea = convert.calcDisToText(mRoomEnt.polyLineEnt.getAreaTotal(), 10); 
			        TotalArea.setText(strTotalArea);

			        String strPerimeter = convert.calcDisToText(mRoomEnt.polyLineEnt.getPerimeter(vertIndex), 10); 
			        Perimeter.setText(strPerimeter);
			        
			        String strTotalPerimeter = convert.calcDisToText(mRoomEnt.polyLineEnt.getPerimeterTotal(), 10); 
			        TotalPerimeter.setText(strTotalPerimeter);
				}
			}
		});

        ibUp = (ImageButton) dialogView.findViewById(R.id.ibUpRoomVertex);
        ibUp.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{								
				if (vertIndex + 1 < Vertexlist.size())
				{					
					// The shown values are written back into the current vertex before moving, so
					// edits survive navigation; the vertex's present coordinate or bulge is passed
					// to calcTextToDis along with the typed text.
					if (Closed.isChecked())
						Vertexlist.get(vertIndex).setClose();
					else
						Vertexlist.get(vertIndex).setOpen();
					
					String strPntx = Pntx.getText().toString();
					float pntx = convert.calcTextToDis(strPntx, g.getDrawing().drawingSettings.Unit, Vertexlist.get(vertIndex).getmPnt().x);
					
					String strPnty = Pnty.getText().toString();
					float pnty = convert.calcTextToDis(strPnty, g.getDrawing().drawingSettings.Unit, Vertexlist.get(vertIndex).getmPnt().y);

					Vertexlist.get(vertIndex).setmPnt(new Point2D(pntx, pnty));
					
					String strBulge = Bulge.getText().toString();
					float bulge = convert.calcTextToDis(strBulge, 0, Vertexlist.get(vertIndex).getmBulge());
					Vertexlist.get(vertIndex).setmBulge(bulge);

					// The guard above keeps the new index inside the list: with three vertices the
					// button only acts from index 0 and 1.
					vertIndex++; 

					Closed.setChecked(Vertexlist.get(vertIndex).isClose());
					
					IndexVal.setText(Integer.toString(vertIndex));

					double dbPntx = Vertexlist.get(vertIndex).getmPnt().x; 
			        String strpntx = convert.calcDisToText(dbPntx, g.getDrawing().drawingSettings.Unit);
					Pntx = (EditText) dialogView.findViewById(R.id.etRoomPntx);
					Pntx.setText(strpntx);

					double dbPnty = Vertexlist.get(vertIndex).getmPnt().y; 
			        String strpnty = convert.calcDisToText(dbPnty, g.getDrawing().drawingSettings.Unit);
					Pnty = (EditText) dialogView.findViewById(R.id.etRoomPnty);
					Pnty.setText(strpnty);

					// The Bulge field is refreshed from this vertex, so the next move or Ok
					// writes back the current vertex's own bulge.
					        double dbBulge = Vertexlist.get(vertIndex).getmBulge(); 
					        String strBulge2 = convert.calcDisToText(dbBulge, 10); 
					        Bulge = (EditText) dialogView.findViewById(R.id.etRoomBulge);
					        Bulge.setText(strBulge2);

			        // These figures come from the entity's polyline at the new index, as at dialog
			        // start.
			        String strArea = convert.calcDisToText(mRoomEnt.polyLineEnt.getArea(vertIndex), 10); 
			        Area.setText(strArea);
			        
			        String strTotalArea = convert.calcDisToText(mRoomEnt.polyLineEnt.getAreaTotal(), 10); 
			        TotalArea.setText(strTotalArea);

			        String strPerimeter = convert.calcDisToText(mRoomEnt.polyLineEnt.getPerimeter(vertIndex), 10); 
			        Perimeter.setText(strPerimeter);
			        
			        String strTotalPerimeter = convert.calcDisToText(mRoomEnt.polyLineEnt.getPerimeterTotal(), 10); 
			        TotalPerimeter.setText(strTotalPerimeter);
			        
				}
			}
		});        
        
        ibDown = (ImageButton) dialogView.findViewById(R.id.ibDownRoomVertex);
        ibDown.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{				
				// Mirrors the up handler: commits the shown vertex, then steps to the previous
				// one; at index 0 the button has no effect.
				if (vertIndex > 0)
				{
					if (Closed.isChecked())
						Vertexlist.get(vertIndex).setClose();
					else
						Vertexlist.get(vertIndex).setOpen();

					String strPntx = Pntx.getText().toString();
					float pntx = convert.calcTextToDis(strPntx, g.getDrawing().drawingSettings.Unit, Vertexlist.get(vertIndex).getmPnt().x);
					
					String strPnty = Pnty.getText().toString();
					float pnty = convert.calcTextToDis(strPnty, g.getDrawing().drawingSettings.Unit, Vertexlist.get(vertIndex).getmPnt().y);
					
					Vertexlist.get(vertIndex).setmPnt(new Point2D(pntx, pnty));
					
					String strBulge = Bulge.getText().toString();
					float bulge = convert.calcTextToDis(strBulge, 0, Vertexlist.get(vertIndex).getmBulge());
					Vertexlist.get(vertIndex).setmBulge(bulge);

					vertIndex--; 
					
					Closed.setChecked(Vertexlist.get(vertIndex).isClose());
					
					IndexVal.setText(Integer.toString(vertIndex));

					double dbPntx = Vertexlist.get(vertIndex).getmPnt().x; 
			        String strPntx2 = convert.calcDisToText(dbPntx, g.getDrawing().drawingSettings.Unit);
			        Pntx = (EditText) dialogView.findViewById(R.id.etRoomPntx);
			        Pntx.setText(strPntx2);

					double dbPnty = Vertexlist.get(vertIndex).getmPnt().y; 
			        String strPnty2 = convert.calcDisToText(dbPnty, g.getDrawing().drawingSettings.Unit);
			        Pnty = (EditText) dialogView.findViewById(R.id.etRoomPnty);
			        Pnty.setText(strPnty2);

						double dbBulge = Vertexlist.get(vertIndex).getmBulge(); 
				        String strBulge2 = convert.calcDisToText(dbBulge, 10);
				        Bulge = (EditText) dialogView.findViewById(R.id.etRoomBulge);
				        Bulge.setText(strBulge2);

			        String strArea = convert.calcDisToText(mRoomEnt.polyLineEnt.getArea(vertIndex), 10); 
			        Area.setText(strArea);
			        
			        String strTotalArea = convert.calcDisToText(mRoomEnt.polyLineEnt.getAreaTotal(), 10); 
			        TotalArea.setText(strTotalArea);

			        String strPerimeter = convert.calcDisToText(mRoomEnt.polyLineEnt.getPerimeter(vertIndex), 10); 
			        Perimeter.setText(strPerimeter);
			        
			        String strTotalPerimeter = convert.calcDisToText(mRoomEnt.polyLineEnt.getPerimeterTotal(), 10); 
			        TotalPerimeter.setText(strTotalPerimeter);
				}
			}
		});        
        
        // The vertex fields start from vertex 0, matching the initial vertIndex of 0 and the
        // Closed checkbox.
        double dbPntx = Vertexlist.get(0).getmPnt().x;       
        String strPntx = convert.calcDisToText(dbPntx, g.getDrawing().drawingSettings.Unit);
        Pntx = (EditText) dialogView.findViewById(R.id.etRoomPntx);
        Pntx.setText(strPntx);
        
        double dbPnty = Vertexlist.get(0).getmPnt().y; 
        String strPnty = convert.calcDisToText(dbPnty, g.getDrawing().drawingSettings.Unit);
        Pnty = (EditText) dialogView.findViewById(R.id.etRoomPnty);
        Pnty.setText(strPnty);

        double dbBulge = Vertexlist.get(0).getmBulge(); 
        String strBulge = convert.calcDisToText(dbBulge, 10);
        Bulge = (EditText) dialogView.findViewById(R.id.etRoomBulge);
        Bulge.setText(strBulge);
        
        Bulge.addTextChangedListener(new TextWatcher() 
        {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{					
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{				
			}
			
			public void afterTextChanged(Editable s) 
			{	
			}
		});
        
        // Add the buttons
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
        {
			// All values go onto a new RoomEnt built from the original, so the listener can
			// receive both versions.
			public void onClick(DialogInterface dialog, int id) 
			{
				// Send the positive button event back to the host activity
				mRoomEntEdit = new RoomEnt(mRoomEnt);
				// The spinner position indexes LayerList directly because arrayLayer was filled in
				// the same order.
				mRoomEntEdit.polyLineEnt.setLayer(g.getDrawing().LayerList.get(spLayer.getSelectedItemPosition()));
				 
				// Only after an OK return from the style settings does the copy take the drawing's
				// current line style; otherwise its style is left as the copy constructor set it.
				if (StyleChanged == true)
					mRoomEntEdit.polyLineEnt.setStyle(g.getDrawing().drawingSettings.GetCurrentLineStyle());
				
				mRoomEntEdit.roomNameEnt.setmText(Name.getText().toString());
				
				if (NameUsed.isChecked())
					mRoomEntEdit.UseName = true;
				else
					mRoomEntEdit.UseName = false;
				
				String strTextNameHeight = NameHeight.getText().toString();				
				float NameH = convert.calcTextToDis(strTextNameHeight, g.getDrawing().drawingSettings.Unit, mRoomEntEdit.roomNameEnt.getHeight());
				mRoomEntEdit.roomNameEnt.setHeight(NameH);				

				float NameA = convert.calcTextToDis(NameAspect.getText().toString(), 0, mRoomEntEdit.roomNameEnt.getAspect());				
				mRoomEntEdit.roomNameEnt.setAspect(NameA);

				// Each label gets its text, use flag, height and aspect first, and calcEndpnt is
				// called only after these are applied.
				mRoomEntEdit.roomNameEnt.calcEndpnt();				
				
				mRoomEntEdit.areaEnt.setmText(AreaCalc.getText().toString());

				if (AreaUsed.isChecked())
					mRoomEntEdit.UseArea = true;
				else
					mRoomEntEdit.UseArea = false;
				
				String strAreaHeight = AreaHeight.getText().toString();				
				float areaheight = convert.calcTextToDis(strAreaHeight, g.getDrawing().drawingSettings.Unit, mRoomEntEdit.areaEnt.getHeight());
				mRoomEntEdit.areaEnt.setHeight(areaheight);				

				float AreaA = convert.calcTextToDis(AreaAspect.getText().toString(), 0, mRoomEntEdit.areaEnt.getAspect());				
				mRoomEntEdit.areaEnt.setAspect(AreaA);
				
				mRoomEntEdit.areaEnt.calcEndpnt();				
				
				mRoomEntEdit.perimeterEnt.setmText(PerimeterCalc.getText().toString());

				if (PerimeterUsed.isChecked())
					mRoomEntEdit.UsePerimeter = true;
				else
					mRoomEntEdit.UsePerimeter = false;
				
				String strPerimeterHeight = PerimeterHeight.getText().toString();				
				float perimeterheight = convert.calcTextToDis(strPerimeterHeight, g.getDrawing().drawingSettings.Unit, mRoomEntEdit.perimeterEnt.getHeight());
				mRoomEntEdit.perimeterEnt.setHeight(perimeterheight);				

				float PerimeterA = convert.calcTextToDis(PerimeterAspect.getText().toString(), 0, mRoomEntEdit.perimeterEnt.getAspect());				
				mRoomEntEdit.perimeterEnt.setAspect(PerimeterA);
				
				mRoomEntEdit.perimeterEnt.calcEndpnt();				
				
				// The shown vertex is written into the working list only on navigation, so Ok
				// commits it here before copying; without this step the last edits to that vertex
				// would be lost.
				if (Closed.isChecked())
					Vertexlist.get(vertIndex).setClose();
				else
					Vertexlist.get(vertIndex).setOpen();

				String strPntx = Pntx.getText().toString();
				float pntx = convert.calcTextToDis(strPntx, g.getDrawing().drawingSettings.Unit, Vertexlist.get(vertIndex).getmPnt().x);
				
				String strPnty = Pnty.getText().toString();
				float pnty = convert.calcTextToDis(strPnty, g.getDrawing().drawingSettings.Unit, Vertexlist.get(vertIndex).getmPnt().y);
				
				Vertexlist.get(vertIndex).setmPnt(new Point2D(pntx, pnty));
				
				String strBulge = Bulge.getText().toString();
				float bulge = convert.calcTextToDis(strBulge, 0, Vertexlist.get(vertIndex).getmBulge());
				Vertexlist.get(vertIndex).setmBulge(bulge);

				// The copy's outline is replaced entirely by fresh Vertex objects from the working
				// list, in order, so added, removed and edited vertices all take effect.
				mRoomEntEdit.polyLineEnt.getVertexlist().clear();
				
				for (int i = 0; i < Vertexlist.size(); i++)
                {
                	Vertex vertex = new Vertex(Vertexlist.get(i).getmPnt(), Vertexlist.get(i).getmBulge(), Vertexlist.get(i).isClose());
                	mRoomEntEdit.polyLineEnt.getVertexlist().add(vertex);
                }
				
				// The listener gets the original entity alongside the edited copy and decides what
				// to do with them.
				mListener.onRoomDialogPositiveClick(mRoomEnt, mRoomEntEdit);
			}
		});
        // Cancel does nothing beyond the dismissal the alert dialog performs, so the listener is
        // not called and the working list is dropped.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
        {
			public void onClick(DialogInterface dialog, int id) 
			{
			}
		});
        return builder.create();
    }
    
    /**
     * Must be called before the dialog is shown, since onCreateDialog reads mRoomEnt right away.
     */
    public void setRoomValue(RoomEnt roomEnt)
	{
		mRoomEnt = roomEnt;
	}
    
    /**
     * Host activities implement this to receive the Ok result; onAttach rejects any activity that
     * does not.
     */
    public interface RoomDialogListener 
	{
		public void onRoomDialogPositiveClick(RoomEnt originalRoomEnt, RoomEnt newRoomEnt);
	}

    /**
     * Only an OK result for request code 1, the style settings launch, has an effect: it marks the
     * style as changed and redraws the preview with the drawing's default line paint, passing the
     * width 50 this time.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        //Check which request we're responding to
        if (resultCode != Activity.RESULT_OK)
        	return;
        
        if (requestCode == 0)
        {
        	            
        }
        else if (requestCode == 1)
        {    		
			StyleChanged = true;
			
			int h = 50;
	        int w = 50;

	        Bitmap image = Bitmap.createBitmap(w,  h, Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(image);
	        
	        float rectTop = (h / 2);
	        float rectLeft = 0;
	        float rectRight = w;
	        float rectBottom = rectTop;
	        
	        canvas.drawLine(rectLeft, rectTop, rectRight, rectBottom, g.getDrawing().drawingSettings.GetDefaultLinePaint(dialogView.getContext(), g.getDrawing(), w));

	        BitmapDrawable bd = new BitmapDrawable(image);
	        ibStyle.setBackgroundDrawable(bd);
	        
	        ibStyle.invalidate();
        }    	               
    }  
}
