/*
 * Keeps a check box and its index for a click listener whose onClick takes no action.
 */
package com.ixvidor.mobilcadpro;

import android.view.View;
import android.widget.CheckBox;

class OnClickListenerCheckBox implements View.OnClickListener {
    public int mIndex;
    public CheckBox mCheckBox;

    OnClickListenerCheckBox(CheckBox checkBox, int idx) {
        mIndex = idx;
        mCheckBox = checkBox;
    }

    @Override
    public void onClick(View v) {

    }
}
