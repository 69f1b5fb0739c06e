/*
 * Edits a door placed in a wall through a dialog fragment. The host calls setDoorValue first,
 * which stores the door and wall, copies the wall end points and derives the door's distance from
 * each wall end. onCreateDialog then reads these values to fill the fields. Editing the start
 * distance, end distance or width and confirming with editor action 6 recomputes the other fields,
 * so the absolute position and both distances stay in step. Ok builds a copy of the door from the
 * fields and passes the original and the copy to the host activity, which must implement
 * DoorDialogListener.
 */
package com.ixvidor.mobilcadpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetix.DoorEnt;
import com.albetix.MathUtil;
import com.albetix.Point2D;
import com.albetix.WallEnt;

public class DoorDialog extends DialogFragment {
	
	public Globals g;
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface.
        try {
            // Method to communicate with parent activity (to return user values)
			mListener = (DoorDialogListener) activity;
		} catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
		}
	}
	
	public interface DoorDialogListener {
        /**
         * Receives the untouched door and the edited copy, so the host can replace one with the
         * other or compare them.
         */
        public void onDoorDialogPositiveClick(DoorEnt mDoorEnt, DoorEnt mDoorEntEdit);
        
    }

    // Use this instance of the interface to deliver action events
    DoorDialogListener mListener;
	
	public View dialogView;
	public ImageButton ibStyle;
	public EditText DoorAbsPosX;
	public EditText DoorAbsPosY;
	public EditText DoorStartPos;
	public EditText DoorEndPos;
	public EditText Width;
	public RadioGroup Hinge;
	public RadioButton HingeFrontLeft;
	public RadioButton HingeFrontRight;
	public RadioButton HingeBackLeft;
	public RadioButton HingeBackRight;

	public DoorEnt mDoorEnt;
	public DoorEnt mDoorEntEdit;
	public WallEnt mWallEnt;
	/**
	 * Distance from the wall start to the door's nearer end, and from the wall end to the other
	 * door end; set by CalcRelLen and kept in step by the editor listeners.
	 */
	public float StartLen = 0;
	public float EndLen = 0;
	public double WallAng = 0;
	/**
	 * Stays true unless setDoorValue finds the door angle more than 0.5 radians off the wall
	 * angle; the listeners then put the door start point at the far end of the opening.
	 */
	public boolean isSameDirection = true;
	/**
	 * Replaced by copies of the wall end points in setDoorValue; they stay at the origin when no
	 * wall is given.
	 */
	public Point2D wallStartPnt = new Point2D(0f,0f);
	public Point2D wallEndPnt = new Point2D(0f,0f);
	/**
	 * Set when the style activity returns OK, so that Ok gives the copy the drawing's current wall
	 * style.
	 */
	boolean StyleChanged = false;
	Convert convert = new Convert();
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		g = Globals.getInstance();
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
		dialogView = inflater.inflate(R.layout.dialog_door, null);
        builder.setView(dialogView );

        builder.setTitle("DOOR");

        StyleChanged = false;

        // Wall style
        ibStyle = (ImageButton) dialogView.findViewById(R.id.ibStyle);
        // Previews the door style as a horizontal line across the middle of a 50x50 bitmap used as
        // the button background; mDoorEnt is read here, so setDoorValue must already have run.
        Bitmap b = Bitmap.createBitmap(50, 50, Config.ARGB_8888); 
        Canvas c = new Canvas(b); 
        float x1 = 0;
    	float y1 =  25;
    	float x2 = 50;
    	float y2 = 25;
    	c.drawLine(x1, y1, x2, y2, mDoorEnt.getStyle().getPaint(g.getDrawing(), 25));
    	Drawable d = new BitmapDrawable(b); 
        ibStyle.setBackgroundDrawable(d);
        ibStyle.invalidate();
        ibStyle.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
                // Open the wall style settings
        		mDoorEnt.getStyle().setWallSettings(dialogView.getContext(), g.getDrawing().drawingSettings.Unit);
    			// Request code 1 is matched in onActivityResult to refresh the preview and mark
    			// the style as changed.
    			Intent myIntent = new Intent(dialogView.getContext(), SettingsWallLineActivity.class);
    			startActivityForResult(myIntent, 1);
          }
      });
        
        // Door position start x
        double valPos = mDoorEnt.getStartpnt().x;
		String val = convert.calcDisToText(valPos, g.getDrawing().drawingSettings.Unit);
		DoorAbsPosX = (EditText) dialogView.findViewById(R.id.etDoorAbsPosX);
		DoorAbsPosX.setText(val);

        // Door position start y
		double valPosy = mDoorEnt.getStartpnt().y;
		String valy = convert.calcDisToText(valPosy, g.getDrawing().drawingSettings.Unit);
		DoorAbsPosY = (EditText) dialogView.findViewById(R.id.etDoorAbsPosY);
		DoorAbsPosY.setText(valy);

        //  Start length from wall start
		String valSP = convert.calcDisToText(StartLen, g.getDrawing().drawingSettings.Unit);
		DoorStartPos = (EditText) dialogView.findViewById(R.id.etDoorStartPos);
		DoorStartPos.setText(valSP);
		TextView.OnEditorActionListener mI = new TextView.OnEditorActionListener()
		{  
		  @Override  
		  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		  {
		    // Only editor action id 6 recomputes; it returns false so default handling still runs,
		    // while other actions return true.
		    if (actionId == 6) {  

			    String valST = DoorStartPos.getText().toString();
				StartLen = convert.calcTextToDis(valST, g.getDrawing().drawingSettings.Unit, StartLen);
				String valW = Width.getText().toString();
				float w = convert.calcTextToDis(valW, g.getDrawing().drawingSettings.Unit, 0);
				double dx,dy;
				// Example with wall start (0,0), wall angle 0, StartLen 100 and width 80: the same
				// direction puts the door start at x 100, the reverse direction at x 180, because
				// the door start point then sits at the far end of the opening.
				if(!isSameDirection){
					dx = Math.cos(WallAng) * (StartLen + w);
					dy = Math.sin(WallAng) * (StartLen + w);
				}else{
					dx = Math.cos(WallAng) * (StartLen );
					dy = Math.sin(WallAng) * (StartLen );
				}
				double xp = wallStartPnt.x + dx;
				double yp = wallStartPnt.y + dy;
				String val = convert.calcDisToText((float)xp, g.getDrawing().drawingSettings.Unit);
				DoorAbsPosX.setText(val);
				String valy = convert.calcDisToText((float)yp, g.getDrawing().drawingSettings.Unit);
				DoorAbsPosY.setText(valy);
				// calc end position
				xp = wallStartPnt.x + Math.cos(WallAng) * (StartLen + w);
				yp = wallStartPnt.y + Math.sin(WallAng) * (StartLen + w);
			    EndLen = (float) java.lang.Math.sqrt(mUtil().linelen2(wallEndPnt.x , wallEndPnt.y , (float) xp , (float) yp));
				String valSP = convert.calcDisToText(EndLen, g.getDrawing().drawingSettings.Unit);
				DoorEndPos.setText(valSP);

				return false;
		    }   
		    return true;    
		  }
		};
		DoorStartPos.setOnEditorActionListener(mI);
		
        //  End length from wall end
		String valEP = convert.calcDisToText(EndLen, g.getDrawing().drawingSettings.Unit);
		DoorEndPos = (EditText) dialogView.findViewById(R.id.etDoorEndPos);
		DoorEndPos.setText(valEP);
		TextView.OnEditorActionListener mIE = new TextView.OnEditorActionListener()
		{  
		  @Override  
		  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		  {
		    if (actionId == 6) {  

			    String valST = DoorEndPos.getText().toString();
				EndLen = convert.calcTextToDis(valST, g.getDrawing().drawingSettings.Unit, EndLen);
				String valW = Width.getText().toString();
				float w = convert.calcTextToDis(valW, g.getDrawing().drawingSettings.Unit, 0);
				double dx,dy;
				// Mirrors the start listener, measured back from the wall end: with wall end
				// (500,0), angle 0, EndLen 320 and width 80, the same direction gives door start x
				// 100 and the reverse direction x 180.
				if(!isSameDirection){
					dx = Math.cos(WallAng) * (EndLen );
					dy = Math.sin(WallAng) * (EndLen );
				}else{
					dx = Math.cos(WallAng) * (EndLen + w);
					dy = Math.sin(WallAng) * (EndLen + w);
				}
				double xp = (float) (wallEndPnt.x - dx);
				double yp = (float) (wallEndPnt.y - dy);
				String val = convert.calcDisToText((float)xp, g.getDrawing().drawingSettings.Unit);
				DoorAbsPosX.setText(val);
				String valy = convert.calcDisToText((float)yp, g.getDrawing().drawingSettings.Unit);
				DoorAbsPosY.setText(valy);
				// calc len
				StartLen = (float) java.lang.Math.sqrt(mUtil().linelen2(wallStartPnt.x , wallStartPnt.y , xp , yp));
				if(!isSameDirection) StartLen -= w;
				String valEP = convert.calcDisToText(StartLen, g.getDrawing().drawingSettings.Unit);
				DoorStartPos.setText(valEP);
			    
			    return false;
		    }   
		    return true;    
		  }
		};
		DoorEndPos.setOnEditorActionListener(mIE);
		
        // Door width
		double v = mDoorEnt.getWidth();
		val = convert.calcDisToText(v, g.getDrawing().drawingSettings.Unit);
		Width = (EditText) dialogView.findViewById(R.id.etDoorWidth);
		Width.setText(val);
		TextView.OnEditorActionListener mIWidth = new TextView.OnEditorActionListener()
		{  
			  @Override  
			  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			  {
			    // Recomputes from the absolute start fields, the new width and the door's own
			    // angle, then lets CalcRelLen reset both distances; only the end-distance field is
			    // rewritten.
			    if (actionId == 6) {  

		        // Door position start x
					String val = DoorAbsPosX.getText().toString();
					float startx = convert.calcTextToDis(val, g.getDrawing().drawingSettings.Unit, (float) mDoorEnt.getStartpnt().x);
			        // Door position start y
					val = DoorAbsPosY.getText().toString();
					float starty = convert.calcTextToDis(val, g.getDrawing().drawingSettings.Unit, (float) mDoorEnt.getStartpnt().y);
					val = Width.getText().toString();
					float w = convert.calcTextToDis(val, g.getDrawing().drawingSettings.Unit, (float) 0);
					double u = mDoorEnt.getAngle();
					double dx = Math.cos(u) * w;
					double dy = Math.sin(u) * w;
					CalcRelLen(new Point2D(startx,starty),new Point2D(startx + (float)dx,starty + (float)dy));
		        	val = convert.calcDisToText(EndLen, g.getDrawing().drawingSettings.Unit);
					DoorEndPos.setText(val);
				    
					return false;
			    }   
			    return true;    
			  }
			};
			Width.setOnEditorActionListener(mIWidth);
			
        // Hinge position
        Hinge = (RadioGroup) dialogView.findViewById(R.id.rdDoorHinge);
        HingeFrontLeft = (RadioButton)dialogView.findViewById(R.id.hingeFrontLeft);
        HingeFrontRight = (RadioButton)dialogView.findViewById(R.id.hingeFrontRight);
        HingeBackLeft = (RadioButton)dialogView.findViewById(R.id.hingeBackLeft);
        HingeBackRight = (RadioButton)dialogView.findViewById(R.id.hingeBackRight);
        HingeFrontLeft.setChecked(false);
        HingeFrontRight.setChecked(false);
        HingeBackLeft.setChecked(false);
        HingeBackRight.setChecked(false);
        // Swing codes map 0 to front left, 1 to back right, 2 to back left and 3 to front right;
        // Ok uses the same mapping, and any other code leaves all four buttons unchecked.
        if(mDoorEnt.getSwing() == 0) HingeFrontLeft.setChecked(true);
        else if(mDoorEnt.getSwing() == 1) HingeBackRight.setChecked(true);
        else if(mDoorEnt.getSwing() == 2) HingeBackLeft.setChecked(true); 
        else if(mDoorEnt.getSwing() == 3) HingeFrontRight.setChecked(true); 
        
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
            	// Create editable copy
                   mDoorEntEdit = new DoorEnt(mDoorEnt);
                   if(StyleChanged) {
                	   mDoorEntEdit.setStyle(g.getDrawing().drawingSettings.GetCurrentWallStyle());
                   }
                   // Door position start x
           				String val = DoorAbsPosX.getText().toString();
           				// The door's current start coordinates are passed as the third argument of
           				// each conversion.
           				float startx = convert.calcTextToDis(val, g.getDrawing().drawingSettings.Unit, (float) mDoorEntEdit.getStartpnt().x);
           		        // Door position start y
           				val = DoorAbsPosY.getText().toString();
           				float starty = convert.calcTextToDis(val, g.getDrawing().drawingSettings.Unit, (float) mDoorEntEdit.getStartpnt().y);
           				mDoorEntEdit.setStartpnt(new Point2D(startx,starty));
					val = Width.getText().toString();
					float w = convert.calcTextToDis(val, g.getDrawing().drawingSettings.Unit, (float) 0);
					// The end point is the start moved by the width along the original door angle,
					// so a width change keeps the door's direction.
					double u = mDoorEnt.getAngle();
					double dx = Math.cos(u) * w;
					double dy = Math.sin(u) * w;
           				mDoorEntEdit.setEndpnt(new Point2D(startx + (float)dx,starty + (float)dy));
           				// Hinge
           				if(HingeFrontLeft.isChecked()){
           					mDoorEntEdit.setSwing(0);
           				}else if(HingeBackRight.isChecked()){
           					mDoorEntEdit.setSwing(1);
           				}else if(HingeBackLeft.isChecked()){
           					mDoorEntEdit.setSwing(2); 
           				}else if(HingeFrontRight.isChecked()){
           					mDoorEntEdit.setSwing(3);
           				}
                   // The host gets both doors here; Cancel passes nothing to it.
                   mListener.onDoorDialogPositiveClick(mDoorEnt,mDoorEntEdit);
            		   
               }
           });
           builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   // Alert dialog not necessary, close and done
               }
           });

		return builder.create();
	}

	public MathUtil mathUtil = new MathUtil();
	/**
	 * Creates the helper on first use if the field is null.
	 */
	public MathUtil mUtil(){
		if(mathUtil == null) mathUtil = new MathUtil();
		return mathUtil;
	}
	
	/**
	 * Must run before the dialog is shown. With a null wall only the door and wall fields are
	 * stored, and the distances, wall angle and direction flag keep their prior values.
	 */
	public void setDoorValue(DoorEnt mDoorEnt, WallEnt mWallEnt) {
		this.mDoorEnt = mDoorEnt;
		this.mWallEnt = mWallEnt;
		if(this.mWallEnt != null) {
			// Calc relative coords based on start/end coordinate
			// (make copy of wall coords)
			this.wallStartPnt = new Point2D(mWallEnt.getStartpnt());
			this.wallEndPnt = new Point2D(mWallEnt.getEndpnt());
			// Calc relative position of door within wall
			CalcRelLen(mDoorEnt.getStartpnt(), mDoorEnt.getEndpnt());
			// Both angles pass through fixAngle before their difference is taken.
			WallAng = mWallEnt.getAngle(); 
			WallAng = mUtil().fixAngle(WallAng);
			double angd = mDoorEnt.getAngle(); 
			angd = mUtil().fixAngle(angd);
			// An angle difference over 0.5 radians, taken the short way round, counts as the door
			// running against the wall direction.
			double ang = Math.abs(mUtil().fixAngle(angd - WallAng + Math.PI) - Math.PI);
			if(ang>0.5)	isSameDirection = false;
		}
    }
    
	/**
	 * Whichever door end is nearer the wall start gives StartLen; the other end's distance to the
	 * wall end gives EndLen. Example: wall (0,0)-(500,0), sp (180,0), ep (100,0): ep is nearer, so
	 * StartLen is 100 and EndLen is 320.
	 */
	public void CalcRelLen(Point2D sp, Point2D ep){
		// find nearest point
		double dsp = java.lang.Math.sqrt(mUtil().linelen2(wallStartPnt.x , wallStartPnt.y , sp.x , sp.y ));
		double dep = java.lang.Math.sqrt(mUtil().linelen2(wallStartPnt.x , wallStartPnt.y , ep.x , ep.y ));
		if(dsp <= dep)
		{
			// start encountered near wall start point !
			StartLen = (float) dsp;
			// calculate end 
			double del = java.lang.Math.sqrt(mUtil().linelen2(wallEndPnt.x , wallEndPnt.y , ep.x , ep.y ));
			EndLen = (float) del;
		}else {
			// end encountered near wall start point !
			StartLen = (float) dep;
			// calculate end 
			double del = java.lang.Math.sqrt(mUtil().linelen2(wallEndPnt.x , wallEndPnt.y , sp.x , sp.y ));
			EndLen = (float) del;
		}
	}
	
	 @Override
	    public void onActivityResult(int requestCode, int resultCode,
	            Intent data) {
	        // Only an OK result counts; a cancelled style activity leaves the preview and
	        // StyleChanged unchanged.
	        if (resultCode == Activity.RESULT_OK) {
	            switch (requestCode) {

	            case 0:
	                break;

	            case 1:
	                // Request code 1 comes from the style button; Ok then applies the drawing's
	                // current wall style to the copy.
	                StyleChanged = true;
	                // Show the new wall style preview
	                Bitmap b = Bitmap.createBitmap(50, 50, Config.ARGB_8888);
	                Canvas c = new Canvas(b);
	                float x1 = 0;
	                float y1 = 25;
	                float x2 = 50;
	                float y2 = 25;
	                // The preview is redrawn with the drawing's default wall paint, not the door's
	                // own style.
	                c.drawLine(
	                        x1,
	                        y1,
	                        x2,
	                        y2,
	                        g.getDrawing().drawingSettings.GetDefaultWallPaint(dialogView.getContext(), g.getDrawing(), 50));
	                Drawable d = new BitmapDrawable(b);
	                ibStyle.setBackgroundDrawable(d);
	                ibStyle.invalidate();
	                break;

	            }
	        }

	    }
	 
}
