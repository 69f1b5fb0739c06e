/*
 * Stand-in for the Google Drive Android API (com.google.android.gms.drive), a sign-in cloud
 * service that no registry serves. The stand-in keeps the "drive" in a folder of the app on this
 * device; a DriveId is the path of a folder or file there.
 */
package com.google.android.gms.drive;

import java.io.File;

public class DriveId {
	final File mFile;

	DriveId(File file) {
		mFile = file;
	}

	public DriveFolder asDriveFolder() {
		return new DriveFolder(this);
	}

	/**
	 * Gives the local path of the file or folder in this stub, unlike Drive, whose encoded id is
	 * an opaque string.
	 */
	public String encodeToString() {
		return mFile.getPath();
	}
}
