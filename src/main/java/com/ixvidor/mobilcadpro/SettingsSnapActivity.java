/*
 * Shows the snap settings inflated from R.xml.settings_snap and, as soon as it is created, sets
 * RESULT_OK with an empty extras bundle as the result for the caller.
 */
package com.ixvidor.mobilcadpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsSnapActivity extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_snap);
		Intent returnIntent = new Intent();
		Bundle bundle = new Bundle();
		returnIntent.putExtras(bundle);
		setResult(Activity.RESULT_OK, returnIntent);
	}
}
