/*
 * Lets the user change the string and height of a TextEnt, then reports the original together with
 * an edited copy to the host activity. onAttach binds the host as the listener. onCreateDialog
 * fills the text field from the entity and the height field from its height, formatted in the
 * drawing unit taken from Globals. On Ok, a new TextEnt is built from the original and given the
 * typed text and the parsed height, and both are passed to onTextEditDialogPositiveClick. The
 * original is only read here, never changed. Cancel sends nothing.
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

import com.albetix.TextEnt;

/**
 * Dialog for the text and height of a new TextEnt before it is placed. Ok hands the entity and an
 * edited copy to the host activity. setTextEditValue must be called before the dialog is created.
 */
public class TextEditDialog extends DialogFragment {

    /** Höhe **/
    public EditText Height;

    /** Text **/
    public EditText TextVal;

    /** Drawing settings **/
    public Globals g;

    /** Zu bearbeitende Entity **/
    public TextEnt mTextEnt;

    /** Temporäre Editierentity **/
    public TextEnt mTextEntEdit;

    /** View des Dialogs **/
    public View dialogView;

    /** Einheiten-Korrektur **/
    Convert convert = new Convert();

	TextEditDialogListener mListener;

	// Container Activity must implement this interface
	public interface TextEditDialogListener {
	    /**
	     * The first argument is the same object given to setTextEditValue, and the second is the
	     * freshly built copy holding the user's edits.
	     */
	    public void onTextEditDialogPositiveClick(TextEnt mTextEnt, TextEnt mTextEntEd);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
       	// Verify that the host activity implements the callback interface
       	try {
	          // Instantiate the TextEditDialogListener so we can send events to the host
            mListener = (TextEditDialogListener) activity;
      	} catch (ClassCastException e) {
	           // The context doesn't implement the interface, throw exception
	           throw new ClassCastException(activity.toString()
	                + " must implement TextEditDialogListener");
	      	}
	   }

    /** Erzeuge den Dialog**/
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

    	/** create the alert builder **/
        g = Globals.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        /** Inflate and set the layout for the dialog**/
        dialogView = inflater.inflate(R.layout.dialog_textedit, null);
        builder.setView(dialogView);

        /** Titel**/
        builder.setTitle("TEXT");

        /** Text**/
        TextVal = (EditText) dialogView.findViewById(R.id.etTextEditText);
        // Throws NullPointerException if setTextEditValue was not called first, because mTextEnt
        // is dereferenced here.
        TextVal.setText(mTextEnt.getmText());

        /** Höhe**/
    	String shoval = convert.calcDisToText(mTextEnt.getHeight(),g.getDrawing().drawingSettings.Unit);
        // The height is shown in the drawing's unit, so the user types in that unit, and
        // calcTextToDis converts back using the same unit on Ok.
        Height = (EditText) dialogView.findViewById(R.id.etTextEditHeight);
        Height.setText(shoval);

        /** Add action buttons**/
        builder.setPositiveButton("Ok",new DialogInterface.OnClickListener(){
        	// The copy is made only when Ok is pressed, from mTextEnt as it is at that moment, and
        	// each press replaces mTextEntEdit.
        	@Override
        	public void onClick(DialogInterface dialog, int id) {
	   			 /** Entity des Entities kopieren**/
	   			 mTextEntEdit = new TextEnt(mTextEnt);

	   			/** Text**/
	   			mTextEntEdit.setmText(TextVal.getText().toString());

		   		/**Höhe**/
		   		float fh = convert.calcTextToDis(Height.getText().toString(),g.getDrawing().drawingSettings.Unit,mTextEntEdit.getHeight());
		   		// The fallback passed just above is the height the copy took over from mTextEnt,
		   		// so text that does not parse leaves the height as it was.
		   		mTextEntEdit.setHeight(fh);

        		// Send the positive button event back to the host activity
        		mListener.onTextEditDialogPositiveClick(mTextEnt, mTextEntEdit);
        	}

        });

        // The Cancel listener is empty, so the host is not told and mTextEntEdit stays unset or
        // keeps an earlier copy.
        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
        	@Override
        	public void onClick(DialogInterface dialog, int id){
            // User cancelled the dialog
        	}

        });

    return builder.create();
   }

  /**
   * Must be called before the dialog is shown, since onCreateDialog reads this entity immediately.
   */
  public void setTextEditValue(TextEnt mTextEnt){
		// Stores the reference, not a copy, so Ok hands this very object back to the host as the
		// first argument.
		this.mTextEnt=mTextEnt;
  }
}
