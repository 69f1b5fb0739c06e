/*
 * Lets the user reorder, add, delete, rename and restyle the drawing's layers. The adapter works
 * directly on the drawing's own LayerList from Globals, so every change reaches the drawing at
 * once. On Back the same list is also returned in a LayerItemWrapper under the extra "LayerList"
 * with RESULT_OK. The selected layer is the item whose focus flag is set: resetFocus and getFocus
 * manage that flag across the list, and the up, down and delete buttons act on the index getFocus
 * returns.
 */
package com.ixvidor.mobilcadpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.albetix.LayerItem;

import java.util.ArrayList;

public class LayerListActivity extends Activity {
 public Globals g;
 LayerAdapter adapter;
	Context mContext;
	private LayerItem layeritem;

	private ImageButton ibAdd;
	public int Index;
	private ImageButton ibDown;
	private ListView listlayer;
	private ImageButton ibDelete;
	private ImageButton ibUp;
	 ArrayList<LayerItem> list;
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.layerlist);
		g = g.getInstance();
		mContext = this;
		Intent i = getIntent();
		LayerItemWrapper wrapper = (LayerItemWrapper) i.getSerializableExtra("LayerList");
 
		 // This is the same list object as the drawing's, so adapter edits and swaps change the
		 // drawing directly.
		 list =g.getDrawing().LayerList ;
		 listlayer = (ListView) findViewById(R.id.layerlist);
		adapter = new LayerAdapter(this, list);
		listlayer.setAdapter(adapter);
		listlayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView,int position, long id) {
				resetFocus();
				layeritem =  (LayerItem ) parent.getItemAtPosition(position);
				list.get(position).setmIsFocus(true);
				adapter.notifyDataSetChanged();

			}

		});
		listlayer.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View clickedView, int position, long id) {
				resetFocus();
				layeritem = (LayerItem) parent.getItemAtPosition(position);
				list.get(position).setmIsFocus(true);
				adapter.notifyDataSetChanged();
				return false;
			}

		});
		ibUp = (ImageButton) findViewById(R.id.ibOben);
		ibUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = 0;
				i=getFocus();
				 // Index 0, or no focus (-1), cannot move up and only shows the toast. Example:
				 // with focus at 2, items 2 and 1 swap, and because the focus flag travels with
				 // the item it stays selected at index 1.
				 if (i>0){
				 LayerItem temp = list.get(i-1);
				 list.set(i - 1, list.get(i));
                 list.set(i, temp);
				 }
				 else{
					 Toast.makeText(getApplicationContext(), "Please select an Item", Toast.LENGTH_SHORT).show();
				 }
				adapter.notifyDataSetChanged();
			}
		});

		ibDown = (ImageButton) findViewById(R.id.ibDown);
		ibDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = 0;
				i=getFocus();

				// The last item, or no focus at all, shows the toast instead of moving anything.
				if (i>=0 && i<list.size()-1) {
					LayerItem temp = list.get(i+1);
					list.set(i + 1, list.get(i));
					list.set(i, temp);
				} else {
					Toast.makeText(getApplicationContext(), "Please select an Item", Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
			}
		});

		ibAdd = (ImageButton) findViewById(R.id.ibAdd);
		ibAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new layer goes at the end of the list with a name from FindNextLayerName.
				list.add(new LayerItem(FindNextLayerName("Layer"),true,false,0));
				adapter.notifyDataSetChanged();
			}
		});
		ibDelete = (ImageButton) findViewById(R.id.ibDelete);
		ibDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Index=0;
				Index=getFocus();
					// Deleting needs a focused layer and at least two layers, so this button
					// cannot remove the last remaining layer.
					if (Index>=0&&list.size()>1){
						layeritem=list.get(Index);
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										//Yes button clicked
										g.getDrawing().delteLayer(layeritem);
										// Focus moves to a neighbour before removal: the previous
										// item if the deleted one is last, otherwise the next one,
										// which then sits at the same index after removal. A size
										// above one keeps Index - 1 valid.
										if (Index==list.size()-1) {
											list.get(Index - 1).setmIsFocus(true);
										}else{
											list.get(Index + 1).setmIsFocus(true);
										}

										list.remove(layeritem);
										adapter.notifyDataSetChanged();

										break;

									case DialogInterface.BUTTON_NEGATIVE:
										//No button clicked
										break;
								}
							}
						};
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setMessage("Delete Layer: " +layeritem.getLayerName()  + " ?")
								.setPositiveButton("Yes", dialogClickListener)
								.setNegativeButton("No", dialogClickListener).show();
					}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Tries BaseName followed by a counter until no layer carries that name. Example: with Layer1
	 * and Layer2 present it returns Layer3, and with no Layer1 it returns Layer1 at once.
	 */
	public String FindNextLayerName(String BaseName) {
		String LName=BaseName+"1";
		int Counter=1;
		boolean found=false;
		while (!found) {
			if (LayerNameExists(LName)){
				LName=BaseName+String.valueOf(Counter);
				Counter++;

			} else{
				found=true;
			}
		}
		return LName;
	}
	/**
	 * Exact, case-sensitive match against every layer of the drawing.
	 */
	boolean LayerNameExists(String Name){
		boolean Ret=false;
		for (int i=0;i<g.getDrawing().LayerList.size();i++){
			if (g.getDrawing().LayerList.get(i).getLayerName().equals(Name)){
				Ret=true;
			}
		}
		return Ret;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back returns the list; other keys go to the superclass, and true is returned for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final Bundle bundle = new Bundle();
			bundle.putSerializable("objects", adapter.mLayerList);
			LayerItemWrapper wrapper = new LayerItemWrapper(adapter.mLayerList);
			Intent i = new Intent();
			i.putExtra("LayerList", wrapper);
			setResult(RESULT_OK, i);
			finish();
		}
		 super.onKeyDown(keyCode, event);
		return true;
	}
	 public void resetFocus() {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setmIsFocus(false);
			}
		}
		public int getFocus() {
			// Returns the last focused index, or -1 when no item is focused.
			int Rval =-1;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getmIsFocus()) {
					Rval=i;
				}
			}
			return Rval;
		}

}
