/*
 * Shows element counts for the drawing held by the Globals singleton and lists that drawing's
 * symbols. onCreate binds each count TextView and fills it from the size of the matching drawing
 * list. Door and window totals come from walking every wall's own door and window lists. The
 * symbol list is shown through a SymbolAdapter, and tapping a row records the picked Drawing and
 * refreshes the adapter. Pressing Back sets RESULT_OK and closes the screen.
 */
package com.ixvidor.mobilcadpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetix.Drawing;
import com.albetix.WallEnt;

import java.util.ArrayList;

public class PropertyActivity extends Activity {
	
	ArrayList<Drawing> list;
	private ListView listsymbol;
	SymbolAdapter adapter;
	Context mContext;
	public int Index;
	private Drawing drawing;
    
	public Globals g;
	
	private TextView layerCount;
	private TextView lineCount;
	private TextView arcCount;
	private TextView ellipseCount;
	private TextView polyLineCount;
	private TextView dimensionCount;
	private TextView textCount;
	private TextView wallCount;
	private TextView doorCount;
	private TextView roomCount;
	private TextView insertCount;
	private TextView symbolCount;
	private TextView windowCount;

	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
      	  
	    setContentView(R.layout.symbollist);
	    
	    g = Globals.getInstance();
	    
	    mContext = this;
	    	    
	    // The list refers to the drawing's own SymbolList object; no copy is made here.
	    list = g.getDrawing().SymbolList;
	    listsymbol = (ListView)findViewById(R.id.symbollist);

	    layerCount = (TextView)findViewById(R.id.tvLayersCount);
	    lineCount = (TextView)findViewById(R.id.tvLinesCount);
	    arcCount = (TextView)findViewById(R.id.tvArcsCount);
	    ellipseCount = (TextView)findViewById(R.id.tvEllipseCount);
	    polyLineCount = (TextView)findViewById(R.id.tvPolyLineCount);
	    dimensionCount = (TextView)findViewById(R.id.tvDimensionCount);
	    textCount = (TextView)findViewById(R.id.tvTextCount);
	    wallCount = (TextView)findViewById(R.id.tvWallCount);
	    doorCount = (TextView)findViewById(R.id.tvDoorCount);
	    windowCount = (TextView)findViewById(R.id.tvWindowCount);
	    roomCount = (TextView)findViewById(R.id.tvRoomCount);
	    insertCount = (TextView)findViewById(R.id.tvInsertCount);
	    symbolCount = (TextView)findViewById(R.id.tvSymbolCount);
	    
	    // Counts are read once in onCreate, so they reflect the drawing as it was when the screen
	    // opened.
	    layerCount.setText(Integer.toString(g.getDrawing().LayerList.size()));
	    lineCount.setText(Integer.toString(g.getDrawing().Linelist.size()));
	    arcCount.setText(Integer.toString(g.getDrawing().Arclist.size()));
	    ellipseCount.setText(Integer.toString(g.getDrawing().Ellipselist.size()));
	    polyLineCount.setText(Integer.toString(g.getDrawing().PolyLinelist.size()));
	    textCount.setText(Integer.toString(g.getDrawing().Textlist.size()));
	    wallCount.setText(Integer.toString(g.getDrawing().Walllist.size()));
	    roomCount.setText(Integer.toString(g.getDrawing().Roomlist.size()));
	    dimensionCount.setText(Integer.toString(g.getDrawing().Dimensionlist.size()));
	    insertCount.setText(Integer.toString(g.getDrawing().Insertlist.size()));
	    symbolCount.setText(Integer.toString(g.getDrawing().SymbolList.size()));
	    
	    // Doors and windows hang off each wall, so they are summed wall by wall; for example,
	    // walls holding 2 and 3 doors give a door total of 5.
	    int doorCnt = 0, windowCnt = 0;
	    
	    for(int i=0; i < g.getDrawing().Walllist.size(); i++)
	    {
	    	WallEnt wall = g.getDrawing().Walllist.get(i);
	    	
	    	for(int j=0; j < wall.doorList.size(); j++)
	    		doorCnt ++;
	    	
	    	for(int k=0; k < wall.windowList.size(); k++)
	    		windowCnt ++;
	    		    	
	    }
	   
	    doorCount.setText(Integer.toString(doorCnt));
	    windowCount.setText(Integer.toString(windowCnt));
	    
	    adapter = new SymbolAdapter(this, list);
	    listsymbol.setAdapter(adapter);
	    
	    listsymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// The list holds Drawing objects, so the adapter item at the tapped position is
            	// cast to Drawing.
            	drawing = (Drawing) parent.getItemAtPosition(position);
            	                
                adapter.notifyDataSetChanged();                
            }
        });

	}
	
	/**
	 * Compares every layer name with equals, so the match is case-sensitive; the loop keeps
	 * scanning after a hit, and an empty layer list gives false.
	 */
	boolean LayerNameExists(String layer)
    {
    	boolean ret = false;
    	
    	for(int i=0; i < g.getDrawing().LayerList.size(); i++)
    	{
    		if(g.getDrawing().LayerList.get(i).getLayerName().equals(layer))
    			ret = true;
    	}
    	
    	return ret;
    }
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int key, KeyEvent e) 
	{
		// On Back, the result is set to RESULT_OK with an empty Intent before finish(), so the
		// caller receives a success code.
		if(key ==  KeyEvent.KEYCODE_BACK)
		{
			Bundle b = new Bundle();
		    b.putSerializable("objects", adapter.mSymbolList);
			Intent resIntent = new Intent();
			setResult(RESULT_OK, resIntent);
			
			finish();
		}
		  // Every key is still passed to the superclass, and true is returned for all keys, so the
		  // event counts as handled.
		  super.onKeyDown(key, e);
		  return true;
	}

	
}
