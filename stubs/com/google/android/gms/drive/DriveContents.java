/*
 * Stand-in for the Google Drive Android API (com.google.android.gms.drive), a sign-in cloud
 * service that no registry serves: the contents of a new file, held in memory until
 * DriveResourceClient.createFile writes them under the file's title.
 */
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class DriveContents {
	final ByteArrayOutputStream mData = new ByteArrayOutputStream();

	DriveContents() {
	}

	public OutputStream getOutputStream() {
		return mData;
	}
}
