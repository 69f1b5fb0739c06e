/*
 * Shows a measured length in the drawing's unit, both as a label and in an editable field, and on
 * Ok passes the measured float and the value parsed from the field to the host activity. onAttach
 * binds the host as the listener, and onCreateDialog then builds the view from mLength, which
 * setLengthValue stored earlier. The unit comes from Globals and is read again when Ok is pressed,
 * not kept from creation time. Cancel closes the dialog without calling the host.
 */
package com.ixvidor.mobilcadpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows the length measured between the two scale points of the background and takes the real
 * length it stands for. The host activity must implement LengthDialogListener, and setLengthValue
 * must be called before the dialog is shown.
 */
public class LengthDialog extends DialogFragment {
	public Globals g;
	LengthDialogListener mListener;
	Convert convert = new Convert();
	/**
	 * Stays 0 if setLengthValue was never called, and then 0 is what both fields show.
	 */
	public float mLength;
	public TextView Measured;
	public EditText Length;
	public View dialogView;

	/**
	 * On Ok the host gets the measured length and the length typed by the user.
	 */
	public interface LengthDialogListener {
		public void onLengthDialogPositiveClick(float Length, float textEntLength);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the listener so we can send events to the host
			mListener = (LengthDialogListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement LengthDialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		g = Globals.getInstance();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Inflated with no parent, because the builder sets it as the dialog's content on the next
		// line.
		dialogView = inflater.inflate(R.layout.dialog_length, null);
		builder.setView(dialogView);
		builder.setTitle("LENGTH");

		// Both fields show the measured length in the drawing's unit; the typed one starts from it.
		String convertedText = convert.calcDisToText(mLength, g.getDrawing().drawingSettings.Unit);
		Measured = (TextView) dialogView.findViewById(R.id.tvLengthMeasured);
		Measured.setText(convertedText);
		Length = (EditText) dialogView.findViewById(R.id.etLengthValue);
		// The user edits a copy of the measured text, so pressing Ok without changes sends back
		// the same value the label shows.
		Length.setText(convertedText);

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Text that does not parse gives back the measured length.
				float fValue = convert.calcTextToDis(Length.getText().toString(), g.getDrawing().drawingSettings.Unit, mLength);
				// Order matches the interface: the unchanged measured value first, then the user's
				// value, e.g. measured 2 and typed 4 arrive as (2, 4).
				mListener.onLengthDialogPositiveClick(mLength, fValue);
			}
		});

		// The Cancel listener is empty, so the dialog only closes and the host gets no callback.
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// Create the AlertDialog object and return it
		return builder.create();
	}

	/**
	 * Must run before the dialog is shown: the length measured between the two scale points.
	 */
	public void setLengthValue(float measured) {
		// Only stores the value; the fields are filled in onCreateDialog, so calling this after
		// the dialog is built does not update what it shows.
		mLength = measured;
	}

}
