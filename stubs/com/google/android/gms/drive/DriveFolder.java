/*
 * Stand-in for the Google Drive Android API (com.google.android.gms.drive), a sign-in cloud
 * service that no registry serves: a folder of the stand-in's "drive" folder on this device.
 */
package com.google.android.gms.drive;

public class DriveFolder {
	private final DriveId mDriveId;

	DriveFolder(DriveId driveId) {
		mDriveId = driveId;
	}

	public DriveId getDriveId() {
		return mDriveId;
	}
}
