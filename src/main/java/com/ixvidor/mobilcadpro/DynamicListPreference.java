/*
 * Extends a list preference with a hook that runs a caller-set listener on each click, before
 * ListPreference's own click handling.
 */
package com.ixvidor.mobilcadpro;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class DynamicListPreference extends ListPreference {
	
	private DynamicListPreferenceOnClickListener mOnClicListner;
	
	public interface DynamicListPreferenceOnClickListener {
		abstract void onClick(DynamicListPreference preference);
	}

	public DynamicListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClick() {
		// Without a listener the click behaves like a plain list preference.
		if (mOnClicListner != null) {
			mOnClicListner.onClick(this);
		}
		super.onClick();
	}
	
	public void setOnClickListner(DynamicListPreferenceOnClickListener listner) {
		mOnClicListner = listner;
	}

}
