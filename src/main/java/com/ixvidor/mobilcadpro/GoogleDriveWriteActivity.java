/*
 * Saves the current drawing to a user-chosen Google Drive folder. Once the Drive client is ready,
 * the user picks a folder. New Drive contents are then created and filled from Globals, either as
 * a sequence of DXF sections or as Gson JSON. The Drive file is created with a title and MIME type
 * that match that format. Globals must already hold the drawing, the CAD file name and the DXF
 * flag. Every outcome, success or failure, shows a message and finishes the activity.
 */
package com.ixvidor.mobilcadpro;

import android.util.Log;

import com.albetix.Drawing;
import com.albetix.writeDxf;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.gson.Gson;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class GoogleDriveWriteActivity extends BaseDemoActivity {
    private static final String TAG = "CreateFileActivity";
    private static final int REQUEST_CODE_OPENER = 1;
    public Globals g;
    private DriveId mFolderDriveId = null;

    @Override
    protected void onDriveClientReady() {
        // If no folder is picked, the failure branch logs, tells the user and ends the activity
        // without writing anything.
        pickFolder()
                .addOnSuccessListener(this,
                        driveId -> createFileInFolder(driveId.asDriveFolder()))
                .addOnFailureListener(this, e -> {
                    Log.e(TAG, "No folder selected", e);
                    showMessage(getString(R.string.folder_not_selected));
                    finish();
                });
    }

    private void createFileInFolder(final DriveFolder folder) {
        getDriveResourceClient()
                .createContents()
                .continueWithTask(
                        task -> {
                            // getResult throws if createContents failed, so the whole chain then
                            // ends in the failure listener below.
                            DriveContents driveContents = task.getResult();
                            g = Globals.getInstance();
                            // This name must be non-null, because the replace calls below
                            // dereference it.
                            String stFileName = g.getCadFile();
                            String stMimeType = "";

                            OutputStream outputStream = driveContents.getOutputStream();
                            // Try-with-resources closes the writer, and through it the Drive
                            // output stream, before createFile sends the contents.
                            try (Writer writer = new OutputStreamWriter(outputStream)) {

                                if (mFolderDriveId != null) {
                                    mFolderDriveId.asDriveFolder();
                                }

                                if (g.getSaveAsDxf()) {
                                    // The writers run in DXF file order: header, classes, the
                                    // tables (opened, then filled), blocks, the drawing objects,
                                    // dictionary and end of file. Reordering them would write
                                    // sections out of order.
                                    writeDxf DxfFile = new writeDxf(writer, g.getDrawing(), stFileName);
                                    DxfFile.writeHeader();
                                    DxfFile.writeClassesSection();
                                    DxfFile.writeTablesStart();
                                    DxfFile.writeVportTable();
                                    DxfFile.writeLineTypeTable();
                                    DxfFile.writeLayerTable();
                                    DxfFile.writeRestTable();
                                    DxfFile.writeBlocks();
                                    DxfFile.writeImages();
                                    DxfFile.writeInserts();
                                    DxfFile.writeWalls();
                                    DxfFile.writeRooms();
                                    DxfFile.writeDimensions();
                                    DxfFile.writeLines();
                                    DxfFile.writeTexts();
                                    DxfFile.writeArcCircles();
                                    DxfFile.writeEllipses();
                                    DxfFile.writePolyLines();
                                    DxfFile.writeDictionary();
                                    DxfFile.writeFileEnd();
                                    // Exchange .cad or .CAD by .dxf
                                    stFileName = stFileName.replace(".cad","");
                                    // Each call removes every occurrence. For example, "plan.cad"
                                    // becomes "plan.dxf" and "a.cad.cad" becomes "a.dxf". A mixed
                                    // case such as "x.Cad" is left alone and becomes "x.Cad.dxf".
                                    stFileName = stFileName.replace(".CAD","");
                                    stFileName += ".dxf";
                                    stMimeType = "application/dxf";
                                } else {
                                    try {
                                        // Normalize the extension to .cad
                                        stFileName = stFileName.replace(".cad","");
                                        stFileName = stFileName.replace(".CAD","");
                                        stFileName += ".cad";
                                        Drawing drawing = g.getDrawing();
                                        // Gson serializes the whole Drawing object graph by
                                        // reflection into one JSON string.
                                        String DrawingText = new Gson().toJson(drawing);
                                        writer.write(DrawingText);
                                        writer.flush();
                                        // Closing here and again at the end of the outer try is
                                        // harmless, since closing an already closed
                                        // OutputStreamWriter has no effect.
                                        writer.close();
                                        stMimeType = "application/cad";
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Rethrowing fails the task, so the failure listener
                                        // reports the error instead of an empty file being
                                        // created.
                                        throw e;
                                    }
                                }
                            }

                            // The title carries the adjusted extension. The MIME type set above
                            // tells the two formats apart.
                            MetadataChangeSet changeSet =
                                    new MetadataChangeSet.Builder()
                                            .setTitle(stFileName)
                                            .setMimeType(stMimeType)
                                            .setStarred(true)
                                            .build();
                            // The resulting task yields the new DriveFile, which the success
                            // listener receives.
                            return getDriveResourceClient().createFile(folder, changeSet, driveContents);
                        }
                )
                .addOnSuccessListener(this,
                        driveFile -> {
                            // Shows the new file's DriveId in its encoded string form.
                            showMessage(getString(R.string.file_created,
                                    driveFile.getDriveId().encodeToString()));
                            finish();
                        })
                .addOnFailureListener(this, e -> {
                    // Reached for any failure after the folder pick: creating the contents,
                    // writing the drawing or creating the file.
                    Log.e(TAG, "Unable to create file", e);
                    showMessage(getString(R.string.file_create_error));
                    finish();
                });
    }
}
