/*
 * Stand-in for the Google Drive Android API (com.google.android.gms.drive), a sign-in cloud
 * service that no registry serves: a file written into the stand-in's "drive" folder on this
 * device.
 */
package com.google.android.gms.drive;

public class DriveFile {
	private final DriveId mDriveId;

	DriveFile(DriveId driveId) {
		mDriveId = driveId;
	}

	public DriveId getDriveId() {
		return mDriveId;
	}
}
