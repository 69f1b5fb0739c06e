/*
 * Shows an editing dialog for one symbol insert, with its layer, insertion point, scale and
 * rotation, plus a preview of the symbol. The caller passes the insert through setInsertValue
 * before the dialog is created, because onCreateDialog reads it to fill every field. Pressing Ok
 * builds a copy of the insert and writes the parsed field values and the picked layer into that
 * copy. It then hands both the original and the copy to the host activity through
 * InsertDialogListener, leaving the original as it was. Cancel closes the dialog without any
 * callback.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.albetix.InsertEnt;
import com.albetix.Point2D;

public class InsertDialog extends DialogFragment {
	public EditText Originx;
	public EditText Originy;
	public EditText Rotation;
	public EditText Scalex;
	public EditText Scaley;
	// Use this instance of the interface to deliver action events
	InsertDialogListener mListener;
	private Spinner spLayer;
	private String[] arrayLayer;
	public Globals g;
	public ImageButton ibView;
	/**
	 * Set only by onActivityResult for request code 1 with RESULT_OK, and cleared each time the
	 * dialog is built.
	 */
	boolean StyleChanged = false;
	/**
	 * Insert being edited; it must be set through setInsertValue before onCreateDialog runs, since
	 * that method reads it on its first lines.
	 */
	public InsertEnt mInsertEnt;
	/**
	 * Copy created on each Ok press; null until the first one.
	 */
	public InsertEnt mInsertEntEdit;
	Convert convert = new Convert();
	public View dialogView;

	/* The activity that creates an instance of this dialog fragment must
	 * implement this interface in order to receive event callbacks.
	 * The callback passes the original insert and its edited copy. */
	public interface InsertDialogListener {
		public void onInsertDialogPositiveClick(InsertEnt mInsertEnt,
				InsertEnt mInsertEntEdit);
	}

	// Override the Fragment.onAttach() method to instantiate the InsertDialogListener
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the InsertDialogListener so we can send events to the host
			mListener = (InsertDialogListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement NoticeDialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		g = g.getInstance();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The starting selection is the layer's index in LayerList. The loop below replaces it
		// with the last entry whose name equals the insert's layer name, so a layer matched only
		// by name still gets selected. Example: with layers A, B and C and the insert on B, the
		// position is 1.
		int selectPosition=g.getDrawing().LayerList.indexOf(mInsertEnt.getLayer());
		arrayLayer = new String[g.getDrawing().LayerList.size()];
		for (int i = 0; i < g.getDrawing().LayerList.size(); i++) {
			arrayLayer[i] = g.getDrawing().LayerList.get(i).getLayerName();
			if	(arrayLayer[i].equals(mInsertEnt.getLayer().getLayerName()))
				selectPosition=i;
		}

		dialogView = inflater.inflate(R.layout.dialog_insert, null);
		builder.setView(dialogView);

		spLayer = (Spinner) dialogView.findViewById(R.id.spLayer);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				dialogView.getContext(),
				android.R.layout.simple_spinner_item, arrayLayer);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spLayer.setAdapter(adapter);
		spLayer.setSelection(selectPosition);
		spLayer.setPrompt(arrayLayer[selectPosition]);
		spLayer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				String selectedItem = spLayer.getSelectedItem().toString();
				// The picked layer is applied to the copy on Ok, so the original insert keeps its
				// layer until then.
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				// do nothing
			}
		});
		StyleChanged = false;
		ibView = (ImageButton) dialogView.findViewById(R.id.ibView);
		Bitmap bm = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		Bitmap bitmapString = g.getDrawing().GetSymbol(mInsertEnt).getPreviewBitmapString();
		// Show the symbol preview scaled to the button size
		if (bitmapString != null) {
			Bitmap cbitmap = bitmapString;
			// createScaledBitmap returns a new 50x50 bitmap matching the button, whatever the size
			// of the stored preview.
			cbitmap = Bitmap.createScaledBitmap(cbitmap, 50, 50, true);

			if (cbitmap != null) {
				BitmapDrawable drawable = new BitmapDrawable(cbitmap);
				ibView.setBackgroundDrawable(drawable);
				ibView.invalidate();
			}
		}
		ibView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		double x = mInsertEnt.getInsertpnt().x;
		// Origin coordinates are turned into text with the drawing's unit setting and parsed back
		// with the same unit on Ok, so the round trip stays in one unit.
		String text = convert.calcDisToText(x, g.getDrawing().drawingSettings.Unit);
		Originx = (EditText) dialogView.findViewById(R.id.etOriginx);
		Originx.setText(text);
		builder.setTitle("INSERT");

		double y = mInsertEnt.getInsertpnt().y;
		text = convert.calcDisToText(y, g.getDrawing().drawingSettings.Unit);
		Originy = (EditText) dialogView.findViewById(R.id.etOriginy);
		Originy.setText(text);

		x = mInsertEnt.getScale().x;
		// Scale and rotation are formatted with fixed second arguments (10 here, 0 for rotation)
		// instead of the drawing unit, and parsed back with 0 on Ok.
		text = convert.calcDisToText(x, 10);
		Scalex = (EditText) dialogView.findViewById(R.id.etScalex);
		Scalex.setText(text);

		y = mInsertEnt.getScale().y;
		text = convert.calcDisToText(y, 10);
		Scaley = (EditText) dialogView.findViewById(R.id.etScaley);
		Scaley.setText(text);

		double angle = mInsertEnt.getRotation();
		text = convert.calcDisToText(angle, 0);
		Rotation = (EditText) dialogView.findViewById(R.id.etRotation);
		Rotation.setText(text);

		// Add action buttons
		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Built from the original, so any property the dialog does not show
						// carries over unchanged.
						mInsertEntEdit = new InsertEnt(mInsertEnt);
						// The spinner position indexes LayerList directly because arrayLayer was
						// filled in the same order.
						mInsertEntEdit.setLayer(g.getDrawing().LayerList.get(spLayer.getSelectedItemPosition()));
						boolean changed = StyleChanged;
						String textValue = Originx.getText().toString();

						// The copy's current x is passed along with the text and unit; at this
						// point the copy still holds the original's values.
						float valueX = convert.calcTextToDis(textValue,
								g.getDrawing().drawingSettings.Unit, mInsertEntEdit.getInsertpnt().x);
						textValue = Originy.getText().toString();

						float valueY = convert.calcTextToDis(textValue,
								g.getDrawing().drawingSettings.Unit, mInsertEntEdit.getInsertpnt().y);
						mInsertEntEdit.setInsertpnt(new Point2D(valueX, valueY));

 						textValue = Scalex.getText().toString();
						valueX = convert.calcTextToDis(textValue,
								0, mInsertEntEdit.getScale().x);
						textValue = Scaley.getText().toString();
						valueY = convert.calcTextToDis(textValue,
								0, mInsertEntEdit.getScale().y);
						mInsertEntEdit.setScale(new Point2D(valueX, valueY));
 						textValue = Rotation.getText().toString();
						float value = convert.calcTextToDis(textValue,
								0, mInsertEntEdit.getRotation());
						mInsertEntEdit.setRotation(value);
						// Both objects go to the host, and replacing or discarding the original is
						// left to the listener.
						mListener.onInsertDialogPositiveClick(mInsertEnt, mInsertEntEdit);
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		return builder.create();
	}

	/**
	 * Must be called before the fragment is shown; it stores the reference as given.
	 */
	public void setInsertValue(InsertEnt mInsertPassed) {
		mInsertEnt = mInsertPassed;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the only one handled; any other result leaves StyleChanged unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			StyleChanged = true;
		}
	}
}
