/*
 * An Android activity that browses the file system from the external storage directory and returns
 * the chosen File through setResult. onCreate reads the mode flags and wires the buttons and the
 * list, and only then calls openFolder, which needs the adapter and the path view in place.
 * openFolder rebuilds two parallel lists, entries and the adapter's labels, in the same order, so
 * a list position picks the matching File. currentFolder is the shared state that the select and
 * new-file buttons return.
 */
package com.ixvidor.filedialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvidor.mobilcadpro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lets the user walk the folders of the external storage and pick a file, a folder
 * ("input_folder_mode") or a folder plus a new file name ("input_can_create_files").
 * The pick comes back as RESULT_OK with "output_file_object" (the File) and, for a new
 * name, "output_new_file_name". Back leaves with RESULT_CANCELED.
 */
public class FileChooserActivity extends Activity {

    private File currentFolder;
    /**
     * When true, files are left out of the list, and only folders can be browsed and picked.
     */
    private boolean folderMode;
    /** Files and folders shown, in list order; the parent folder first where there is one. */
    private List<File> entries = new ArrayList<File>();
    private ArrayAdapter<String> adapter;
    private TextView tvPath;
    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_chooser);

        Intent intent = getIntent();
        folderMode = intent.getBooleanExtra("input_folder_mode", false);
        boolean canCreateFiles = intent.getBooleanExtra("input_can_create_files", false);
        // May be null, in which case the select button keeps its layout text.
        FileChooserLabels labels = (FileChooserLabels) intent.getSerializableExtra("input_labels");

        tvPath = (TextView) findViewById(R.id.tvFileChooserPath);

        // folder mode: the current folder is picked by the select button
        Button btSelect = (Button) findViewById(R.id.btFileChooserSelect);
        if (folderMode) {
            if (labels != null && labels.labelSelectButton != null) {
                btSelect.setText(labels.labelSelectButton);
            }
            btSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnResult(currentFolder, null);
                }
            });
        } else {
            btSelect.setVisibility(View.GONE);
        }

        // new file: the current folder and the typed name go back
        etName = (EditText) findViewById(R.id.etFileChooserName);
        Button btNewFile = (Button) findViewById(R.id.btFileChooserNewFile);
        if (canCreateFiles) {
            btNewFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed name is returned as it is, even when empty; checking it is left
                    // to the caller.
                    returnResult(currentFolder, etName.getText().toString().trim());
                }
            });
        } else {
            findViewById(R.id.llFileChooserNewFile).setVisibility(View.GONE);
        }

        ListView listView = (ListView) findViewById(R.id.lvFileChooser);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking ".." opens the parent folder, since that entry holds the parent File.
                File file = entries.get(position);
                if (file.isDirectory()) {
                    openFolder(file);
                } else {
                    returnResult(file, null);
                }
            }
        });

        openFolder(Environment.getExternalStorageDirectory());
    }

    /** Lists the folder: its parent as "..", then its folders, then (not in folder mode) its files. */
    private void openFolder(File folder) {
        // Set before listing, so the buttons always return the folder on screen.
        currentFolder = folder;
        tvPath.setText(folder.getAbsolutePath());
        entries.clear();
        adapter.clear();

        // A root folder has no parent, so no ".." row is added there.
        File parent = folder.getParentFile();
        if (parent != null) {
            entries.add(parent);
            adapter.add("..");
        }

        // listFiles returns null for a folder that cannot be read; the list then shows only "..".
        File[] files = folder.listFiles();
        if (files != null) {
            // Folders come first, then names ignoring case: a folder "zeta" comes before a file
            // "Alpha.txt", and "alpha" comes before "Beta".
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    if (f1.isDirectory() != f2.isDirectory()) {
                        return f1.isDirectory() ? -1 : 1;
                    }
                    return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });
            for (File file : files) {
                if (file.isDirectory()) {
                    entries.add(file);
                    // The trailing slash marks folders in the label only; entries keeps the File
                    // itself.
                    adapter.add(file.getName() + "/");
                } else if (!folderMode) {
                    entries.add(file);
                    adapter.add(file.getName());
                }
            }
        }
    }

    private void returnResult(File file, String newFileName) {
        Intent result = new Intent();
        // File is Serializable, so it travels as a Serializable extra.
        result.putExtra("output_file_object", file);
        // Only the new-file button passes a name; folder and file picks leave this extra out.
        if (newFileName != null) {
            result.putExtra("output_new_file_name", newFileName);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
