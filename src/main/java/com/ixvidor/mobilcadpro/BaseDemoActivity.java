/*
 * onCreate makes the DriveResourceClient before calling the subclass hook, so subclasses can use
 * getDriveResourceClient from onDriveClientReady onward. pickFolder and showMessage are helpers
 * for those subclasses.
 */
package com.ixvidor.mobilcadpro;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.tasks.Task;

/**
 * Base of the Drive activities: makes the Drive client, hands over to the subclass once it is
 * ready and picks the folder to write to. The Drive here needs no sign-in, and its picker picks
 * the Drive's root folder.
 */
public abstract class BaseDemoActivity extends Activity {
    private DriveResourceClient mDriveResourceClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDriveResourceClient = new DriveResourceClient(this);
        onDriveClientReady();
    }

    protected abstract void onDriveClientReady();

    protected Task<DriveId> pickFolder() {
        // continueWith runs whether or not the root folder request succeeded; on failure getResult
        // throws, and the returned task fails with that exception.
        return mDriveResourceClient.getRootFolder().continueWith(task -> task.getResult().getDriveId());
    }

    protected DriveResourceClient getDriveResourceClient() {
        return mDriveResourceClient;
    }

    protected void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
