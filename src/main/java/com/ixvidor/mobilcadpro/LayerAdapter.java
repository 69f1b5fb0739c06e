/*
 * Binds each LayerItem of a shared list to a row with the layer name, visible and lock checkboxes
 * and a colour button, and writes every edit made in a row straight back into that list. Each
 * listener is created with the row's position and later reaches its LayerItem through that index,
 * so the list order must not change between binding and the click. Focus is a flag kept on the
 * items themselves: resetFocus clears it on all of them, a name click sets it on one, and
 * notifyDataSetChanged redraws the highlight.
 */
package com.ixvidor.mobilcadpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albetix.LayerItem;

import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

public class LayerAdapter extends BaseAdapter {
	public int ButtonColor;
	public ArrayList<LayerItem> mLayerList;
	/**
	 * Position of the row being bound; each getView call overwrites it and passes it into the
	 * listeners it creates.
	 */
	public int mActPos=0;
 	private Context mContext;

	TextView tvLayerName;
	public LayerAdapter(Context context, ArrayList<LayerItem> cellList) {
		this.mContext = context;
		this.mLayerList = cellList;
	 }

	@Override
	public int getCount() {
		return mLayerList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLayerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		mActPos=position;
		LayerItem entry = (LayerItem) getItem(position);

		// Recycled rows are reused, but every child view and listener is set again below, so
		// nothing from the previous position carries over.
		if (view == null) {
			LayoutInflater mInflater = LayoutInflater.from(this.mContext);
			view = mInflater.inflate(R.layout.layeritem, null);
		}
		 tvLayerName=((TextView) view.findViewById(R.id.tvLayerName));
		 tvLayerName.setText(entry.getLayerName());
		 tvLayerName.setHint(entry.getLayerName());
		// A focused row gets a translucent blue background; every other row gets white.
		if (entry.getmIsFocus()) {
			tvLayerName.setBackgroundColor(0x44000044);
		} else {
			tvLayerName.setBackgroundColor(Color.WHITE);
		}

		tvLayerName.setOnClickListener(new OnClickListenerTextView(tvLayerName,mActPos) {
			@Override
			public void onClick(View v) {
				// Clearing focus on every layer first leaves at most one flagged item, and the
				// refresh then redraws all rows with their new colours.
				resetFocus();
				mLayerList.get(mIndex).setmIsFocus(true);
				mTextView.setBackgroundColor(0x88000088);
				notifyDataSetChanged();
			}
		});
		tvLayerName.setOnLongClickListener(new OnLongClickListenerTextView(tvLayerName,mActPos) {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("LayerName");
				builder.setMessage("New Layername");
				// Set up the input
				final EditText input = new EditText(mContext);
								builder.setView(input);

				// Set up the buttons
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String m_Text = input.getText().toString();
						// Empty input is ignored and the old name is kept.
						if (m_Text != null && m_Text.length() > 0) {
							tvLayerName.setText(m_Text);
							mLayerList.get(mIndex).setLayerName(m_Text );
							notifyDataSetChanged();
						}
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
				return true;
			}
		});
 		 CheckBox cb_Visible = (CheckBox) view.findViewById(R.id.cbVisible);
		cb_Visible.setChecked(entry.isVisible());
		cb_Visible.setOnClickListener(new OnClickListenerCheckBox(cb_Visible,mActPos) {
			@Override
			public void onClick(View v) {
				// Clears the focus flags without calling notifyDataSetChanged, so the highlight
				// only changes on the next redraw.
				resetFocus();
 
				mLayerList.get(mIndex).setVisible( mCheckBox.isChecked());
 
			}
		});
 		 CheckBox cb_Lock = (CheckBox) view.findViewById(R.id.cbLock);
		cb_Lock .setChecked(entry.isLock ());
		cb_Lock .setOnClickListener(new OnClickListenerCheckBox(cb_Lock,mActPos) {
			@Override
			public void onClick(View v) {
				resetFocus();

				mLayerList.get(mIndex).setLock( mCheckBox.isChecked());

			}
		});
 		final Button btn = (Button) view.findViewById(R.id.btColor);
// A stored colour of 0 is shown as opaque green, while the layer itself keeps 0 until a colour is
// picked.
if (entry.getColor()!=0) {
	btn.setBackgroundColor(entry.getColor());
}else {
	btn.setBackgroundColor(0xFF00FF00);
}

		btn.setOnClickListener(new OnClickListenerButton(btn,entry.getColor(),mActPos) {
			public void SetColorToButton(){
				mButton.setBackgroundColor(ButtonColor);
				mLayerList.get(mIndex).setColor( ButtonColor);
			}
			@Override
			public void onClick(View v) {
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(mContext, mColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						// ButtonColor is an adapter field shared by all rows, and SetColorToButton
						// reads it right after, so the picked colour reaches this row's button and
						// LayerItem. mColor is updated so that the next opening of the picker
						// starts from that colour.
						ButtonColor=color;
						mColor=color;
						SetColorToButton();
					}
				});

				dialog.show();
			}
		});
		return view;
	}
	/**
	 * Only clears the flags; callers refresh the view themselves.
	 */
	public void resetFocus() {
		for (int i = 0; i < this.mLayerList.size(); i++) {
			this.mLayerList.get(i).setmIsFocus(false);
		}
	}
}
