/*
 * Listener that keeps a TextView and an integer index given at construction; its onClick does
 * nothing with them.
 */
package com.ixvidor.mobilcadpro;

import android.view.View;
import android.widget.TextView;

class OnClickListenerTextView implements View.OnClickListener {
	  
	  public TextView mTextView;
	  public int mIndex;
	  OnClickListenerTextView(TextView tv, int index){
	    mIndex = index;
	    mTextView = tv;
	  }
	  @Override
	  public void onClick(View v) {
	  }
	}
