/*
 * Long-click listener that keeps a TextView and an index; onLongClick returns false, so the long
 * press is reported as not consumed.
 */
package com.ixvidor.mobilcadpro;

import android.view.View;
import android.widget.TextView;

class OnLongClickListenerTextView implements View.OnLongClickListener {
	  
	  public TextView mTextView;
	  public int mIndex;
	  OnLongClickListenerTextView(TextView tv, int index){
	    mIndex = index;
	    mTextView = tv;
	  }
	  @Override
	  public boolean onLongClick(View v) {
		  return false;
	  }
	}
