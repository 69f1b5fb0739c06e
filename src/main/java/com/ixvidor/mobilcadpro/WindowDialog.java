/*
 * Edits a window that sits in a wall, as two faces that each have an absolute start X/Y, a
 * distance from the wall start, a distance to the wall end and a width. setWindowValue has to run
 * before the dialog is built, because onCreateDialog reads mWindowEnt and the lengths that
 * setWindowValue derives by projecting the window points onto the wall line. Pressing Done in a
 * field recomputes the linked fields through calcWindowPnt, CalcRelLen and CalcRelLenSecond. On
 * Ok, a copy of the window is rebuilt from the field texts and handed, together with the original,
 * to the host activity. The host must implement WindowDialogListener. The style button starts a
 * settings activity, and onActivityResult records that the style changed.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.albetix.MathUtil;
import com.albetix.Point2D;
import com.albetix.WallEnt;
import com.albetix.WindowEnt;

public class WindowDialog extends DialogFragment  
{
	public Globals g;
	public View dialogView;
	/**
	 * Window being edited; its points seed the fields, and its points and widths decide whether
	 * "both sides" starts checked.
	 */
	public WindowEnt mWindowEnt;
	/**
	 * Edited copy built only in the Ok handler; it stays null until Ok is pressed.
	 */
	public WindowEnt mWindowEntEdit;
	public WallEnt mWallEnt;
	public EditText WindowAbsPosX;
	public EditText WindowAbsPosY;
	public EditText WindowStartPos;
	public EditText WindowEndPos;
	/**
	 * Distance along the wall from the wall start to the near edge of the first face (StartLen),
	 * and from the wall end to its far edge (EndLen), in drawing units.
	 */
	public float StartLen = 0.0f;
	public float EndLen = 0.0f;
	public EditText Width;
	public EditText WindowAbsPosXSecond;
	public EditText WindowAbsPosYSecond;
	public EditText WindowStartPosSecond;
	public EditText WindowEndPosSecond;
	/**
	 * Same two distances for the second face, kept in step with the first while BothSides is
	 * checked.
	 */
	public float StartLenSecond = 0.0f;
	public float EndLenSecond = 0.0f;
	public EditText WidthSecond;
	public CheckBox BothSides;
	/**
	 * Wall angle after fixAngle; every offset along the wall uses its cosine and sine.
	 */
	public double WallAng = 0.0;
	/**
	 * False when the window runs against the wall; then widths are negated, and the start and end
	 * offsets swap which one includes the width.
	 */
	public boolean isSameDirection = true;
	public Point2D wallStartPnt = new Point2D(0,0);
	public Point2D wallEndPnt = new Point2D(0,0);
	public Point2D wallStartPntSecond = new Point2D(0,0);
	public Point2D wallEndPntSecond = new Point2D(0,0);
	public TextView tvWindowAbsPosXSecond;
	public TextView tvWindowAbsPosYSecond;
	public TextView tvWindowStartPosSecond;
	public TextView tvWindowEndPosSecond;
	public TextView tvWidthSecond;
	public ImageButton ibStyle;
	/**
	 * Set only by a successful return from the style settings activity; it makes Ok apply the
	 * current wall style to the copy.
	 */
	boolean StyleChanged = false;

	Convert convert  = new Convert();
	
	/**
	 * Implemented by the host activity, which gets the untouched window and the edited copy when
	 * Ok is pressed.
	 */
	public interface WindowDialogListener
	{
		public void onWindowDialogPositiveClick(WindowEnt mWindowEnt, WindowEnt mWindowEntEdit);
	}

	public MathUtil mathUtil = new MathUtil();

	WindowDialogListener mListener;

	@Override
	public void onAttach(Activity activity)
	{  super.onAttach(activity);

	   
	   // The cast makes a host that does not implement WindowDialogListener fail at attach time
	   // with a ClassCastException and a message, rather than later when Ok is pressed.
	   try 
	   {  mListener = (WindowDialogListener) activity;
	   }

	   catch (ClassCastException e) 
	   {  throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
	   }

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		mathUtil = new MathUtil();
		g = Globals.getInstance();
		

		// Builds the dialog from the layout, fills every field from mWindowEnt and the precomputed
		// lengths, wires the recalculation listeners, and sets the initial "both sides" state.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		dialogView = inflater.inflate(R.layout.dialog_window, null);
		builder.setView(dialogView);
		
		builder.setTitle("WINDOW");

		StyleChanged = false;
		ibStyle = (ImageButton)dialogView.findViewById(R.id.ibStyle);
		// The style preview is a 50x50 bitmap with a horizontal line through y = 25, drawn with
		// the paint of the window's current style.
		Bitmap bmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawLine(0, 25, 50, 25, mWindowEnt.getStyle().getPaint(g.getDrawing(), 25));
		BitmapDrawable res = new BitmapDrawable(bmp);
		ibStyle.setBackgroundDrawable(res);
		ibStyle.invalidate();
		ibStyle.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// The window style is handed the context and unit before the wall line settings
				// activity starts; request code 1 is the one onActivityResult reacts to.
				mWindowEnt.getStyle().setWallSettings(dialogView.getContext(), g.getDrawing().drawingSettings.Unit);

				Intent wallintent = new Intent(dialogView.getContext(), SettingsWallLineActivity.class);
				startActivityForResult(wallintent, 1);					
			}
		});

		// Absolute position fields show the first face's start point, formatted in the drawing's
		// unit.
		double windXpos = mWindowEnt.getStartpnt().x; 
		String sWindXpos = convert.calcDisToText(windXpos, g.getDrawing().drawingSettings.Unit);
		WindowAbsPosX = (EditText)dialogView.findViewById(R.id.etWindowAbsPosX);	    	
		WindowAbsPosX.setText(sWindXpos);

		double windYpos = mWindowEnt.getStartpnt().y; 
		String sWindYpos = convert.calcDisToText(windYpos, g.getDrawing().drawingSettings.Unit);
		WindowAbsPosY = (EditText)dialogView.findViewById(R.id.etWindowAbsPosY);
		WindowAbsPosY.setText(sWindYpos);

		// StartLen and EndLen come from setWindowValue; if no wall was given they stay at 0.
		String sWindStartPos = convert.calcDisToText(StartLen, g.getDrawing().drawingSettings.Unit);
		WindowStartPos = (EditText)dialogView.findViewById(R.id.etWindowStartPos);
		WindowStartPos.setText(sWindStartPos);
		WindowStartPos.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{      		        
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					String sTxt = WindowStartPos.getText().toString();
					// The previous StartLen is passed along with the typed text when converting it
					// back to a distance.
					StartLen = convert.calcTextToDis(sTxt, g.getDrawing().drawingSettings.Unit, StartLen);

					double newX, newY;
					String sResult;
					String sWidth = Width.getText().toString();
					float fWidth = convert.calcTextToDis(sWidth, g.getDrawing().drawingSettings.Unit, 0.0f);

					// Against the wall, the start point of the window lies a width further along,
					// so the offset is StartLen + width. Example: angle 0, wall start (0,0),
					// StartLen 100, width 80, same direction: point (100,0).
					if (!isSameDirection)
					{
						newX = Math.cos(WallAng) * (StartLen + fWidth);
						newY = Math.sin(WallAng) * (StartLen + fWidth);
					}
					else
					{
						newX = Math.cos(WallAng) * StartLen;
						newY = Math.sin(WallAng) * StartLen;
					}

					float cPntX = (float)((double)(wallStartPnt.x) + newX);
					float cPntY = (float)((double)(wallStartPnt.y) + newY);

					// The point on the wall is projected onto the window's own start–end line, so
					// the absolute X/Y shown lie on the window face, not on the wall line.
					Point2D cPnt = calcWindowPnt(new Point2D(cPntX, cPntY), mWindowEnt.getStartpnt(), mWindowEnt.getEndpnt());

					sResult = convert.calcDisToText(cPnt.x, g.getDrawing().drawingSettings.Unit);
					WindowAbsPosX.setText(sResult);

					sResult = convert.calcDisToText(cPnt.y, g.getDrawing().drawingSettings.Unit);
					WindowAbsPosY.setText(sResult);

					// EndLen is measured from the wall end to the far edge (StartLen + width).
					// Continuing the example with wall end (500,0): far edge (180,0), EndLen 320.
					newX = Math.cos(WallAng) * (StartLen + fWidth);
					newY = Math.sin(WallAng) * (StartLen + fWidth);

					EndLen = (float)Math.sqrt(mUtil().linelen2(wallEndPnt.x, wallEndPnt.y, (float)((double)wallStartPnt.x + newX), (float)((double)wallStartPnt.y + newY)));

					sResult = convert.calcDisToText(EndLen, g.getDrawing().drawingSettings.Unit);
					WindowEndPos.setText(sResult);

					// With both sides linked, the second face copies the texts and lengths, and
					// the same wall point is projected onto the second face line to get its
					// absolute X/Y.
					if (BothSides.isChecked())
					{
						sResult = WindowEndPos.getText().toString();
						WindowEndPosSecond.setText(sResult);
						StartLenSecond = StartLen;
						sResult = WindowStartPos.getText().toString();
						WindowStartPosSecond.setText(sResult);
						EndLenSecond = EndLen;

						cPnt = calcWindowPnt(new Point2D(cPntX, cPntY), mWindowEnt.getStartpntSecond(), mWindowEnt.getEndpntSecond());

						sResult = convert.calcDisToText(cPnt.x, g.getDrawing().drawingSettings.Unit);
						WindowAbsPosXSecond.setText(sResult);

						sResult = convert.calcDisToText(cPnt.y, g.getDrawing().drawingSettings.Unit);
						WindowAbsPosYSecond.setText(sResult);
					}
					// Returning false for Done lets the editor's default Done handling still run;
					// other actions return true and are consumed.
					return false;
				}
				return true;
			}
		});

		String sWindEndPos = convert.calcDisToText(EndLen, g.getDrawing().drawingSettings.Unit);
		WindowEndPos = (EditText)dialogView.findViewById(R.id.etWindowEndPos);
		WindowEndPos.setText(sWindEndPos);
		WindowEndPos.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{      		        
				// Mirrors the start handler: the typed end distance fixes the far edge, and the
				// start distance is derived from it.
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					String sTxt = WindowEndPos.getText().toString();
					EndLen = convert.calcTextToDis(sTxt, g.getDrawing().drawingSettings.Unit, EndLen);

					double newX, newY;
					String sResult;
					String sWidth = Width.getText().toString();
					float fWidth = convert.calcTextToDis(sWidth, g.getDrawing().drawingSettings.Unit, 0.0f);

					// Here the width is added in the same-direction case, because then the
					// measured edge is the far one. Example: wall end (500,0), EndLen 320, width
					// 80, angle 0: 500 - 400 gives point (100,0).
					if (!isSameDirection)
					{
						newX = Math.cos(WallAng) * (EndLen);
						newY = Math.sin(WallAng) * (EndLen);
					}
					else
					{
						newX = Math.cos(WallAng) * (EndLen + fWidth);
						newY = Math.sin(WallAng) * (EndLen + fWidth);
					}

					float cPntX = (float)((double)(wallEndPnt.x) - newX);
					float cPntY = (float)((double)(wallEndPnt.y) - newY);

					Point2D cPnt = calcWindowPnt(new Point2D(cPntX, cPntY), mWindowEnt.getStartpnt(), mWindowEnt.getEndpnt());

					sResult = convert.calcDisToText(cPnt.x, g.getDrawing().drawingSettings.Unit);
					WindowAbsPosX.setText(sResult);

					sResult = convert.calcDisToText(cPnt.y, g.getDrawing().drawingSettings.Unit);
					WindowAbsPosY.setText(sResult);

					// StartLen is the distance from the wall start to the computed point (100 in
					// the example); against the wall, that point is the far corner, so the width
					// is taken off.
					StartLen = (float)Math.sqrt(mUtil().linelen2(wallStartPnt.x, wallStartPnt.y, cPntX, cPntY));
					if (!isSameDirection) StartLen = StartLen - fWidth;

					sResult = convert.calcDisToText(StartLen, g.getDrawing().drawingSettings.Unit);
					WindowStartPos.setText(sResult);

					if (BothSides.isChecked())
					{
						sResult = WindowEndPos.getText().toString();
						WindowEndPosSecond.setText(sResult);
						sResult = WindowStartPos.getText().toString();
						WindowStartPosSecond.setText(sResult);
						StartLenSecond = StartLen;
						EndLenSecond = EndLen;

						cPnt = calcWindowPnt(new Point2D(cPntX, cPntY), mWindowEnt.getStartpntSecond(), mWindowEnt.getEndpntSecond());

						sResult = convert.calcDisToText(cPnt.x, g.getDrawing().drawingSettings.Unit);
						WindowAbsPosXSecond.setText(sResult);

						sResult = convert.calcDisToText(cPnt.y, g.getDrawing().drawingSettings.Unit);
						WindowAbsPosYSecond.setText(sResult);
					}

					return false;
				}
				return true;
			}
		});

		double windWidth = mWindowEnt.getWidth();
		String sWindWidth = convert.calcDisToText(windWidth, g.getDrawing().drawingSettings.Unit);
		Width = (EditText)dialogView.findViewById(R.id.etWindowWidth);
		Width.setText(sWindWidth);
		Width.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {      		        
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					// Changing the width keeps the absolute start point and moves the end along
					// the wall by the new width, then re-derives StartLen and EndLen from both
					// points.
					String sTxt = WindowAbsPosX.getText().toString();
					float newX = convert.calcTextToDis(sTxt, g.getDrawing().drawingSettings.Unit, mWindowEnt.getStartpnt().x);
					sTxt = WindowAbsPosY.getText().toString();
					float newY = convert.calcTextToDis(sTxt, g.getDrawing().drawingSettings.Unit, mWindowEnt.getStartpnt().y);
					sTxt = Width.getText().toString();

					float newWidth = convert.calcTextToDis(sTxt, g.getDrawing().drawingSettings.Unit, 0.0f);

					float calcNewX;
					// A negated width puts the end behind the start. Example: start (100,0), width
					// 80, angle 0, against the wall: end (20,0); CalcRelLen then gives StartLen 20
					// and EndLen 400.
					if (!isSameDirection) newWidth = newWidth*-1;
					calcNewX = newX + (float)((double)newWidth*Math.cos(WallAng));

					float calcNewY;
					calcNewY = newY + (float)((double)newWidth*Math.sin(WallAng));

					CalcRelLen(new Point2D(newX, newY), new Point2D(calcNewX, calcNewY));

					// Only the end distance field is refreshed here; the start field keeps its
					// text.
					sTxt = convert.calcDisToText(EndLen, g.getDrawing().drawingSettings.Unit);
					WindowEndPos.setText(sTxt);

					if (BothSides.isChecked())
					{
						// The second face reuses its own absolute start but takes the first face's
						// width text, which is also copied into WidthSecond.
						sTxt = WindowAbsPosXSecond.getText().toString();
						newX = convert.calcTextToDis(sTxt, g.getDrawing().drawingSettings.Unit, mWindowEnt.getStartpntSecond().x);
						sTxt = WindowAbsPosYSecond.getText().toString();
						newY = convert.calcTextToDis(sTxt, g.getDrawing().drawingSettings.Unit, mWindowEnt.getStartpntSecond().y);
						sTxt = Width.getText().toString();
						WidthSecond.setText(sTxt);
						newWidth = convert.calcTextToDis(sTxt, g.getDrawing().drawingSettings.Unit, 0.0f);
						if (!isSameDirection) newWidth = newWidth*-1;

						calcNewX = newX + (float)((double)newWidth*Math.cos(WallAng));
						calcNewY = newY + (float)((double)newWidth*Math.sin(WallAng));

						CalcRelLenSecond(new Point2D(newX, newY), new Point2D(calcNewX, calcNewY));

						sTxt = convert.calcDisToText(EndLen, g.getDrawing().drawingSettings.Unit);
						WindowEndPosSecond.setText(sTxt);
					}

					return false;
				}
				return true;
			}
		});

		// Labels of the second face, grayed together with its inputs by setBothSideEnabled.
		tvWindowAbsPosXSecond = (TextView)dialogView.findViewById(R.id.tvWindowAbsPosXSecond);
		tvWindowAbsPosYSecond = (TextView)dialogView.findViewById(R.id.tvWindowAbsPosYSecond);
		tvWindowStartPosSecond = (TextView)dialogView.findViewById(R.id.tvWindowStartPosSecond);
		tvWindowEndPosSecond = (TextView)dialogView.findViewById(R.id.tvWindowEndPosSecond);
		tvWidthSecond = (TextView)dialogView.findViewById(R.id.tvWindowWidthSecond);

		BothSides = (CheckBox)dialogView.findViewById(R.id.cbBothSides);
		BothSides.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Checking the box disables the second face's inputs, because the first face's
				// handlers then write their values; unchecking makes them editable again.
				if (BothSides.isChecked()) 
				{
					BothSides.setChecked(true);
					setBothSideEnabled(false);
				}
				else if (!BothSides.isChecked()) 
				{
					BothSides.setChecked(false);
					setBothSideEnabled(true);
				}
			}
		});

		double windXposSecond = mWindowEnt.getStartpntSecond().x; 
		String sWindXposSecond = convert.calcDisToText(windXposSecond, g.getDrawing().drawingSettings.Unit);
		WindowAbsPosXSecond = (EditText)dialogView.findViewById(R.id.etWindowAbsPosXSecond);	    	
		WindowAbsPosXSecond.setText(sWindXposSecond);

		double windYposSecond = mWindowEnt.getStartpntSecond().y; 
		String sWindYposSecond = convert.calcDisToText(windYposSecond, g.getDrawing().drawingSettings.Unit);
		WindowAbsPosYSecond = (EditText)dialogView.findViewById(R.id.etWindowAbsPosYSecond);
		WindowAbsPosYSecond.setText(sWindYposSecond);

		String sWindStartPosSecond = convert.calcDisToText(StartLenSecond, g.getDrawing().drawingSettings.Unit);
		WindowStartPosSecond = (EditText)dialogView.findViewById(R.id.etWindowStartPosSecond);
		WindowStartPosSecond.setText(sWindStartPosSecond);
		WindowStartPosSecond.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{      		        
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					String sTxt = WindowStartPosSecond.getText().toString();
					// Second face counterpart of the start handler; it reads WidthSecond and only
					// updates second face fields, never the first.
					StartLenSecond = convert.calcTextToDis(sTxt, g.getDrawing().drawingSettings.Unit, StartLenSecond);

					double newX, newY;
					String sResult;
					String sWidth = WidthSecond.getText().toString();
					float fWidth = convert.calcTextToDis(sWidth, g.getDrawing().drawingSettings.Unit, 0.0f);

					if (!isSameDirection)
					{
						newX = Math.cos(WallAng) * (StartLenSecond + fWidth);
						newY = Math.sin(WallAng) * (StartLenSecond + fWidth);
					}
					else
					{
						newX = Math.cos(WallAng) * StartLenSecond;
						newY = Math.sin(WallAng) * StartLenSecond;
					}

					float cPntX = (float)((double)(wallStartPnt.x) + newX);
					float cPntY = (float)((double)(wallStartPnt.y) + newY);

					Point2D cPnt = calcWindowPnt(new Point2D(cPntX, cPntY), mWindowEnt.getStartpntSecond(), mWindowEnt.getEndpntSecond());

					sResult = convert.calcDisToText(cPnt.x, g.getDrawing().drawingSettings.Unit);
					WindowAbsPosXSecond.setText(sResult);

					sResult = convert.calcDisToText(cPnt.y, g.getDrawing().drawingSettings.Unit);
					WindowAbsPosYSecond.setText(sResult);

					newX = Math.cos(WallAng) * (StartLenSecond + fWidth);
					newY = Math.sin(WallAng) * (StartLenSecond + fWidth);

					// EndLenSecond is measured against the same wall start and end points as the
					// first face.
					EndLenSecond = (float)Math.sqrt(mUtil().linelen2(wallEndPnt.x, wallEndPnt.y, (float)((double)wallStartPnt.x + newX), (float)((double)wallStartPnt.y + newY)));

					sResult = convert.calcDisToText(EndLenSecond, g.getDrawing().drawingSettings.Unit);
					WindowEndPosSecond.setText(sResult);

					return false;
				}
				return true;
			}
		});

		String sWindEndPosSecond = convert.calcDisToText(EndLenSecond, g.getDrawing().drawingSettings.Unit);
		WindowEndPosSecond = (EditText)dialogView.findViewById(R.id.etWindowEndPosSecond);
		WindowEndPosSecond.setText(sWindEndPosSecond);
		WindowEndPosSecond.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{      		        
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					String sTxt = WindowEndPosSecond.getText().toString();
					// Second face counterpart of the end handler, with the same rule: against the
					// wall the width is added, in the same direction it is not.
					EndLenSecond = convert.calcTextToDis(sTxt, g.getDrawing().drawingSettings.Unit, EndLenSecond);

					double newX, newY;
					String sResult;
					String sWidth = WidthSecond.getText().toString();
					float fWidth = convert.calcTextToDis(sWidth, g.getDrawing().drawingSettings.Unit, 0.0f);

					if (!isSameDirection)
					{
						newX = Math.cos(WallAng) * (EndLenSecond);
						newY = Math.sin(WallAng) * (EndLenSecond);
					}
					else
					{
						newX = Math.cos(WallAng) * (EndLenSecond + fWidth);
						newY = Math.sin(WallAng) * (EndLenSecond + fWidth);
					}

					float cPntX = (float)((double)(wallEndPnt.x) - newX);
					float cPntY = (float)((double)(wallEndPnt.y) - newY);

					Point2D cPnt = calcWindowPnt(new Point2D(cPntX, cPntY), mWindowEnt.getStartpntSecond(), mWindowEnt.getEndpntSecond());

					sResult = convert.calcDisToText(cPnt.x, g.getDrawing().drawingSettings.Unit);
					WindowAbsPosXSecond.setText(sResult);

					sResult = convert.calcDisToText(cPnt.y, g.getDrawing().drawingSettings.Unit);
					WindowAbsPosYSecond.setText(sResult);

					// Same as the first face: the distance to the computed corner, less the width
					// when the window runs against the wall.
					StartLenSecond = (float)Math.sqrt(mUtil().linelen2(wallStartPnt.x, wallStartPnt.y, cPntX, cPntY));
					if (!isSameDirection) StartLenSecond = StartLenSecond - fWidth;

					sResult = convert.calcDisToText(StartLenSecond, g.getDrawing().drawingSettings.Unit);
					WindowStartPosSecond.setText(sResult);

					return false;
				}
				return true;
			}
		});

		double windWidthSecond = mWindowEnt.getWidthSecond();
		String sWindWidthSecond = convert.calcDisToText(windWidthSecond, g.getDrawing().drawingSettings.Unit);
		WidthSecond = (EditText)dialogView.findViewById(R.id.etWindowWidthSecond);
		WidthSecond.setText(sWindWidthSecond);
		WidthSecond.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {      		        
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					// Second face width change: it keeps the second face's absolute start, moves
					// its end by the width along the wall, and re-derives StartLenSecond and
					// EndLenSecond.
					String sTxt = WindowAbsPosXSecond.getText().toString();
					float newX = convert.calcTextToDis(sTxt, g.getDrawing().drawingSettings.Unit, mWindowEnt.getStartpntSecond().x);
					sTxt = WindowAbsPosYSecond.getText().toString();
					float newY = convert.calcTextToDis(sTxt, g.getDrawing().drawingSettings.Unit, mWindowEnt.getStartpntSecond().y);
					sTxt = WidthSecond.getText().toString();
					float newWidthSecond = convert.calcTextToDis(sTxt, g.getDrawing().drawingSettings.Unit, 0.0f);

					float calcNewX;
					if (!isSameDirection) newWidthSecond = newWidthSecond*-1;
					calcNewX = newX + (float)((double)newWidthSecond*Math.cos(WallAng));

					float calcNewY;
					calcNewY = newY + (float)((double)newWidthSecond*Math.sin(WallAng));

					CalcRelLenSecond(new Point2D(newX, newY), new Point2D(calcNewX, calcNewY));

					sTxt = convert.calcDisToText(EndLenSecond, g.getDrawing().drawingSettings.Unit);
					WindowEndPosSecond.setText(sTxt);

					return false;
				}
				return true;
			}
		});
		// The box starts checked only when both widths agree within 0.01 and IsRectangle accepts
		// the four face points with a 0.01 tolerance; otherwise the second face is edited
		// separately.
		if ((Math.abs(mWindowEnt.getWidth() - mWindowEnt.getWidthSecond()) <= 0.01) && (mUtil().IsRectangle(mWindowEnt.getStartpnt(), mWindowEnt.getEndpnt(), mWindowEnt.getStartpntSecond(), mWindowEnt.getEndpntSecond(), 0.01)))
		{
			BothSides.setChecked(true);
			setBothSideEnabled(false);
		}
		else 
		{
			BothSides.setChecked(false);
			setBothSideEnabled(true);
		}      
	    
		// Add action buttons
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
	    {
	        @Override
	        public void onClick(DialogInterface dialog, int id) 
	        {
	        	// A copy is edited, so the host can compare it with mWindowEnt or discard it.
	        	mWindowEntEdit = new WindowEnt(mWindowEnt);

	        	if (StyleChanged)
                	mWindowEntEdit.setStyle(g.getDrawing().drawingSettings.GetCurrentWallStyle());
	            
	            // Text that cannot be converted falls back through the current start coordinates
	            // passed to calcTextToDis.
	            String txt1 = WindowAbsPosX.getText().toString();
				float newX = convert.calcTextToDis(txt1, g.getDrawing().drawingSettings.Unit, mWindowEntEdit.getStartpnt().x);
	     
	            txt1 = WindowAbsPosY.getText().toString();
	            float newY = convert.calcTextToDis(txt1, g.getDrawing().drawingSettings.Unit, mWindowEntEdit.getStartpnt().y);
	            
	            mWindowEntEdit.setStartpnt(new Point2D(newX, newY));
	            
	            txt1 = Width.getText().toString();
	            float newWidth = convert.calcTextToDis(txt1, g.getDrawing().drawingSettings.Unit, 0.0f);
	            
	            // The end point is start + width along the wall angle, negated against the wall.
	            // Example: start (100,0), width 80, angle 0: end (180,0), or (20,0) when against
	            // the wall.
	            float calcNewX;
	            if (!isSameDirection) newWidth = newWidth*-1;
	            calcNewX = newX + (float)((double)newWidth*Math.cos(WallAng));
	            
	            float calcNewY;
	            calcNewY = newY + (float)((double)newWidth*Math.sin(WallAng));
	            
	            mWindowEntEdit.setEndpnt(new Point2D(calcNewX, calcNewY));

	            // The second face is always read from its fields, even when they are disabled;
	            // while linked they hold the values copied from the first face.
	            txt1 = WindowAbsPosXSecond.getText().toString();
	            newX = convert.calcTextToDis(txt1, g.getDrawing().drawingSettings.Unit, mWindowEntEdit.getStartpntSecond().x);
	            txt1 = WindowAbsPosYSecond.getText().toString();
				newY = convert.calcTextToDis(txt1, g.getDrawing().drawingSettings.Unit, mWindowEntEdit.getStartpntSecond().y);
				mWindowEntEdit.setStartpntSecond(new Point2D(newX, newY));
				
	            txt1 = WidthSecond.getText().toString();
	            newWidth = convert.calcTextToDis(txt1, g.getDrawing().drawingSettings.Unit, 0.0f);
	            if (!isSameDirection) newWidth = newWidth*-1;
	            
	            calcNewX = newX + (float)((double)newWidth*Math.cos(WallAng));
				calcNewY = newY + (float)((double)newWidth*Math.sin(WallAng));
				mWindowEntEdit.setEndpntSecond(new Point2D(calcNewX, calcNewY));
				
	            mListener.onWindowDialogPositiveClick(mWindowEnt, mWindowEntEdit);
	        }
	    });
		
		// Cancel does nothing beyond the dialog closing; mWindowEntEdit stays unset and the
		// listener is not called.
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
	    {
	        @Override
	        public void onClick(DialogInterface dialog, int id) 
	        {
	        	
	        }
	    });			
		
		return builder.create();
	}
	
	/**
	 * Returns the shared MathUtil and creates a new one if the field has been set to null.
	 */
	public MathUtil mUtil()
	{
		if(mathUtil == null)
			mathUtil = new MathUtil();
		return mathUtil;
	}
	
	/**
	 * Stores the window and wall. With a wall, it copies the wall end points, derives both faces'
	 * lengths and the wall angle, and decides the direction. With a null wall, the wall points,
	 * lengths and angle keep their earlier values.
	 */
	public void setWindowValue(WindowEnt mWindowEntVal, WallEnt mWallEntVal)
	{
		mWindowEnt = mWindowEntVal;
		mWallEnt = mWallEntVal;
		if (mWallEnt != null)
		{
			wallStartPnt = new Point2D(mWallEnt.getStartpnt());
			wallEndPnt = new Point2D(mWallEnt.getEndpnt());
			// The wall points have to be copied first, because both length calculations project
			// onto the line through them.
			CalcRelLen(mWindowEnt.getStartpnt(), mWindowEnt.getEndpnt());
			CalcRelLenSecond(mWindowEnt.getStartpntSecond(), mWindowEnt.getEndpntSecond());
			WallAng = mWallEnt.getAngle();
			WallAng = mUtil().fixAngle(WallAng);
			double ang = mWindowEnt.getAngle();
			ang = mUtil().fixAngle(ang);
			// A window whose angle differs from the wall's by more than 0.5 rad, taken the short
			// way round, is treated as running against the wall. isSameDirection is only cleared
			// here and never set back to true, so reusing an instance keeps an earlier false.
			if (Math.abs(mUtil().fixAngle(ang - WallAng + Math.PI) - Math.PI) > 0.5) isSameDirection = false;
		}
	}

	/**
	 * Projects each point onto the wall line by intersecting it with the line from that point to
	 * the polar point at the wall angle plus a quarter turn. Whichever projection is nearer the
	 * wall start sets StartLen, and EndLen is the distance from the wall end to the other one, so
	 * the order of the two points does not matter. Distances come from the square root of
	 * linelen2, so they are never negative, even past a wall end.
	 */
	public void CalcRelLen(Point2D nnewPoint, Point2D mnewPoint)
	{
		Point2D far = mUtil().polar(nnewPoint, mUtil().hundred, mWallEnt.getAngle() + Math.PI/2);
		Point2D l = mUtil().intersectLineLine(wallStartPnt, wallEndPnt, nnewPoint, far);
		far = mUtil().polar(mnewPoint, mUtil().hundred, mWallEnt.getAngle() + Math.PI/2);
		Point2D r = mUtil().intersectLineLine(wallStartPnt, wallEndPnt, mnewPoint, far);
		double startpntlen = Math.sqrt(mUtil().linelen2(wallStartPnt.x, wallStartPnt.y, l.x, l.y));
		double endpntlen = Math.sqrt(mUtil().linelen2(wallStartPnt.x, wallStartPnt.y, r.x, r.y));
		// Example: wall (0,0)–(500,0), points (100,5) and (180,5): projections at 100 and 180, so
		// StartLen 100 and EndLen 320; swapping the points gives the same result.
		if (startpntlen <= endpntlen)
		{
			StartLen = (float)startpntlen;
			EndLen = (float)Math.sqrt(mUtil().linelen2(wallEndPnt.x, wallEndPnt.y, r.x, r.y));
		}
		else
		{
			StartLen = (float)endpntlen;
			EndLen = (float)Math.sqrt(mUtil().linelen2(wallEndPnt.x, wallEndPnt.y, l.x, l.y));
		}
	}
	
	/**
	 * Same projection as CalcRelLen, onto the same wall line, but the results go to StartLenSecond
	 * and EndLenSecond.
	 */
	public void CalcRelLenSecond(Point2D nnewPoint, Point2D mnewPoint)
	{
		Point2D far = mUtil().polar(nnewPoint, mUtil().hundred, mWallEnt.getAngle() + Math.PI/2);
		Point2D l = mUtil().intersectLineLine(wallStartPnt, wallEndPnt, nnewPoint, far);
		far = mUtil().polar(mnewPoint, mUtil().hundred, mWallEnt.getAngle() + Math.PI/2);
		Point2D r = mUtil().intersectLineLine(wallStartPnt, wallEndPnt, mnewPoint, far);
		double startpntlen = Math.sqrt(mUtil().linelen2(wallStartPnt.x, wallStartPnt.y, l.x, l.y));
		double endpntlen = Math.sqrt(mUtil().linelen2(wallStartPnt.x, wallStartPnt.y, r.x, r.y));
		if (startpntlen <= endpntlen)
		{
			StartLenSecond = (float)startpntlen;
			EndLenSecond = (float)Math.sqrt(mUtil().linelen2(wallEndPnt.x, wallEndPnt.y, r.x, r.y));
		}
		else
		{
			StartLenSecond = (float)endpntlen;
			EndLenSecond = (float)Math.sqrt(mUtil().linelen2(wallEndPnt.x, wallEndPnt.y, l.x, l.y));
		}
	}

	/**
	 * Intersects the line through cPnt and its polar point (wall angle plus a quarter turn) with
	 * the line through line1 and line2, giving the point on that face level with cPnt along the
	 * wall.
	 */
	public Point2D calcWindowPnt(Point2D cPnt, Point2D line1, Point2D line2)
	{
		Point2D far = mUtil().polar(cPnt, mUtil().hundred, mWallEnt.getAngle() + Math.PI/2);
		Point2D l = mUtil().intersectLineLine(line1, line2, cPnt, far);
		return l;
	}
	
	/**
	 * Grays or enables every input and label of the second face at once; it needs the views found
	 * in onCreateDialog, so it only works after that has run.
	 */
	public void setBothSideEnabled(boolean Enabled)
	{
		WindowAbsPosXSecond.setEnabled(Enabled);
		WindowAbsPosYSecond.setEnabled(Enabled);
		WindowStartPosSecond.setEnabled(Enabled);
		WindowEndPosSecond.setEnabled(Enabled);
		WidthSecond.setEnabled(Enabled);
		tvWindowAbsPosXSecond.setEnabled(Enabled);
		tvWindowAbsPosYSecond.setEnabled(Enabled);
		tvWindowStartPosSecond.setEnabled(Enabled);
		tvWindowEndPosSecond.setEnabled(Enabled);
		tvWidthSecond.setEnabled(Enabled);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Results other than RESULT_OK are ignored, so cancelling the settings leaves StyleChanged
		// and the preview unchanged.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode) {
			case 0:
				break;
			// Request code 1 comes from the style button. The preview is redrawn with the default
			// wall paint at width 50, and Ok will then apply the current wall style to the copy.
			case 1:	
				StyleChanged = true;
				Bitmap bmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bmp);
				c.drawLine(0, 25, 50, 25, g.getDrawing().drawingSettings.GetDefaultWallPaint(dialogView.getContext(), g.getDrawing(), 50));
				BitmapDrawable res = new BitmapDrawable(bmp);
				ibStyle.setBackgroundDrawable(res);
				ibStyle.invalidate();	
				break;
			}
		}
	}
}
