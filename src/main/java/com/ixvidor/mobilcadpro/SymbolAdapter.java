/*
 * Feeds a list view with one row per Drawing in the given list. Each row shows the drawing's name
 * and a checkbox whose state comes from asking the Globals singleton's current drawing whether
 * that name is referenced. Tapping the name opens a dialog, and the checkbox is read at tap time.
 * When the box is checked, the dialog reloads the file named by the row text and replaces the
 * symbol in the global drawing. Otherwise it deletes that symbol from the global drawing. Both
 * paths call notifyDataSetChanged so the rows are rebound.
 */
package com.ixvidor.mobilcadpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.albetix.Drawing;

import java.io.File;
import java.util.ArrayList;

public class SymbolAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list itself, not a copy. Changes made through either reference appear in
     * the list after the next notifyDataSetChanged.
     */
    public ArrayList<Drawing> mSymbolList;
    /**
     * Overwritten by every getView call, so it holds the position bound most recently, not the row
     * the user touched.
     */
    public int mActPos = 0;
    public Globals g;

    /**
     * Overwritten on each getView call, so these refer to the views of the row bound most
     * recently.
     */
    TextView tvSymbolName;
    CheckBox cbReferenz;

    public SymbolAdapter(Context c, ArrayList<Drawing> symbolList) {
        mContext = c;
        mSymbolList = symbolList;
        // Every mutation this adapter triggers goes to the drawing held by this shared singleton.
        this.g = Globals.getInstance();
    }

    public int getCount() {
        return mSymbolList.size();
    }

    public Object getItem(int position) {
        return mSymbolList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    public View getView(int actPos, View vi, ViewGroup parent) {
        mActPos = actPos;
        Drawing p = mSymbolList.get(mActPos);
        if (vi == null) {
            // Recycled rows are reused as they are. Only a null view is inflated, without
            // attaching it to the parent.
            vi = LayoutInflater.from(mContext).inflate(R.layout.symbolitem, null);
        }

        // Set Symbolname
        tvSymbolName = (TextView) vi.findViewById(R.id.tvSymbolName);
        tvSymbolName.setText(p.Name);
        tvSymbolName.setHint(p.Name);
        tvSymbolName.setOnLongClickListener(new OnLongClickListenerTextView(tvSymbolName, mActPos) {
            @Override
            public boolean onLongClick(View v) {
                // A long press only tints the name with a translucent background and requests a
                // refresh. It does not change any data.
                mTextView.setBackgroundColor(0x88000088);
                notifyDataSetChanged();
                return true;
            }
        });

        // Set Reload OnClickListener
        tvSymbolName.setOnClickListener(new OnClickListenerTextView(tvSymbolName, mActPos) {
            @Override
            public void onClick(View view) {
                // Create AlertDialog
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                // If referenz is used set reload dialog
                if (((CheckBox) ((View) mTextView.getParent()).findViewById(R.id.cbReferenz)).isChecked()) {
                    builder.setTitle("Symbol Reload");
                    builder.setMessage(mTextView.getText().toString() + " reload ?");

                    // Symbol reload
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int arg1) {
                            // The file path is the row text, which getView set from Drawing.Name.
                            // A relative name resolves against the process working directory.
                            String sFileName = mTextView.getText().toString();
                            if (sFileName != null && sFileName.length() > 0) {
                                // Load Symbol from file
                                File file = new File(sFileName);
                                if (file.exists()) {
                                    Drawing d1 = new Drawing();
                                    d1.LoadDrawing(sFileName, mContext);
                                    d1.Name = sFileName;
                                    // The new drawing is named and marked as a symbol before
                                    // ReplaceSymbol receives it. The toast appears only if
                                    // ReplaceSymbol returns true.
                                    d1.IsSymbol = true;

                                    // Replace actual Symbol
                                    if (g.getDrawing().ReplaceSymbol(d1)) {
                                        Toast.makeText(mContext, sFileName + " load", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(mContext, sFileName + "not found", Toast.LENGTH_LONG).show();
                                }
                                // This writes to the adapter field, which is the TextView bound
                                // most recently, possibly not the tapped row.
                                SymbolAdapter.this.tvSymbolName.setText(sFileName);
                                notifyDataSetChanged();
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dial, int arg) {
                        }
                    });
                    builder.show();
                } else {
                    // Symbol delete
                    builder.setTitle("Not Used Symbol Delete");
                    builder.setMessage(mTextView.getText().toString() + " delete ?");

                    // Symbol delete
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int arg1) {
                            String sFileName = mTextView.getText().toString();
                            if (sFileName != null && sFileName.length() > 0) {
                                // Delete Symbol
                                if (g.getDrawing().DeleteSymbol(sFileName)) {
                                    Toast.makeText(mContext, sFileName + " delete", Toast.LENGTH_LONG).show();
                                }
                                notifyDataSetChanged();
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dial, int arg) {
                        }
                    });
                    builder.show();
                }
            }
        });

        // Set Referenz
        cbReferenz = (CheckBox) vi.findViewById(R.id.cbReferenz);
        // The checked state is recomputed from the global drawing on every bind. A toggle made by
        // the user is replaced at the next refresh.
        cbReferenz.setChecked(g.getDrawing().IsSymbolReferenzed(p.Name));
        cbReferenz.setOnClickListener(new OnClickListenerCheckBox(cbReferenz, mActPos) {
            public void onClick(View v) {
                // The assignment leaves mActPos as it was. Clicking only flips the checkbox, and
                // that state decides which dialog the next name tap opens.
                SymbolAdapter.this.mActPos = SymbolAdapter.this.mActPos;
            }
        });
        return vi;
    }

}
