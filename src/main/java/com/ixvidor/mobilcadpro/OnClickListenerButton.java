/*
 * Holds a button, a colour that defaults to black and an index for a click listener whose onClick
 * does nothing.
 */
package com.ixvidor.mobilcadpro;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

class OnClickListenerButton implements View.OnClickListener {
    public int mColor=Color.BLACK;
    public Button   mButton ;
    public int mIndex;
    OnClickListenerButton(Button button, int color, int idx){
        mIndex=idx;
        mButton=  button;
        mColor=  color;
    }
    @Override
    public void onClick(View v) {

    }
}
