/*
 * Stand-in for the Google Drive Android API (com.google.android.gms.drive), a sign-in cloud
 * service that no registry serves. The stand-in's "drive" is the folder "drive" in the app's
 * files dir on this device: createFile writes the contents there under the file's title.
 */
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DriveResourceClient {
	private final File mRoot;

	public DriveResourceClient(Context context) {
		mRoot = new File(context.getFilesDir(), "drive");
	}

	public Task<DriveFolder> getRootFolder() {
		return Tasks.forResult(new DriveFolder(new DriveId(mRoot)));
	}

	public Task<DriveContents> createContents() {
		return Tasks.forResult(new DriveContents());
	}

	/**
	 * Writes at once and returns a finished Task, unlike Drive, which works asynchronously; here a
	 * second file with the same title overwrites the first, while Drive keeps both.
	 */
	public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
		File folder = parent.getDriveId().mFile;
		File file = new File(folder, changeSet.mTitle);
		folder.mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			contents.mData.writeTo(out);
		} catch (IOException e) {
			return Tasks.forException(e);
		}
		return Tasks.forResult(new DriveFile(new DriveId(file)));
	}
}
