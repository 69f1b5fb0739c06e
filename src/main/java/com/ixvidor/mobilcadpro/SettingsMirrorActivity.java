/*
 * Shows the settings screen from R.xml.settings_mirror and keeps four text preferences, the X and
 * Y of a start point and of an end point, in step with their stored values. onCreate first sets an
 * OK result. For each key it then copies the stored string into the summary and attaches two
 * listeners. The click listener returns false, and the change listener lets a value be saved only
 * when Convert.checkIsFloat accepts it. All four change listeners share the one convert field.
 */
package com.ixvidor.mobilcadpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

public class SettingsMirrorActivity extends PreferenceActivity {

	/**
	 * Shared by every change listener below; its checkIsFloat result decides both whether the
	 * summary changes and whether the edit is persisted.
	 */
	Convert convert = new Convert();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// now set your own XML preferences to inflate
		addPreferencesFromResource(R.xml.settings_mirror);

		Bundle extras = new Bundle();

		Intent returnIntent = new Intent();
		returnIntent.putExtras(extras);
		// The result is set before any edit, so the caller receives RESULT_OK with an empty extras
		// bundle however the screen is left. The edited coordinates are never put in the Intent;
		// they exist only in SharedPreferences.
		setResult(RESULT_OK, returnIntent);

		
		// The key must be declared in settings_mirror, or findPreference returns null and the
		// chained calls throw. The summary shows the stored string verbatim, and reads "0.0f" when
		// nothing has been stored yet.
		Preference myPref_startpoint_x = findPreference("etMirrorCopyStartPointX");
		SharedPreferences pref_startpoint_x = myPref_startpoint_x
				.getPreferenceManager().getSharedPreferences();
		myPref_startpoint_x.setSummary(pref_startpoint_x.getString(
				"etMirrorCopyStartPointX", "0.0f"));
		myPref_startpoint_x.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						preference.setSummary(preference.getSummary());
						// Returning false lets the preference carry on with its own click handling
						// after this listener runs.
						return false;
					}
				});
		myPref_startpoint_x.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Text that is not a float is not stored; value and summary stay.
						if (convert.checkIsFloat(newValue.toString())) {
							preference.setSummary(newValue.toString());
						}
						// The framework acts on this return value: true persists newValue and
						// false drops it. The if above only updates the summary, so both must use
						// the same check to keep the summary matching what is stored.
						return convert.checkIsFloat(newValue.toString());
					}

				});
		
		

		// Start Y repeats the start X setup with its own key, default summary and validation.
		Preference myPref_startpoint_y = findPreference("etMirrorCopyStartPointY");
		SharedPreferences pref_startpoint_y = myPref_startpoint_y
				.getPreferenceManager().getSharedPreferences();
		myPref_startpoint_y.setSummary(pref_startpoint_y.getString(
				"etMirrorCopyStartPointY", "0.0f"));
		myPref_startpoint_y.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						preference.setSummary(preference.getSummary());
						return false;
					}
				});
		myPref_startpoint_y.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (convert.checkIsFloat(newValue.toString())) {
							preference.setSummary(newValue.toString());
						}
						return convert.checkIsFloat(newValue.toString());
					}

				});
		
		
		
		// End X and, below, end Y follow the same read, summary and validation pattern, each under
		// its own key in the same SharedPreferences.
		Preference myPref_endpoint_x = findPreference("etMirrorCopyEndPointX");
		SharedPreferences pref_endpoint_x = myPref_endpoint_x
				.getPreferenceManager().getSharedPreferences();
		myPref_endpoint_x.setSummary(pref_endpoint_x.getString(
				"etMirrorCopyEndPointX", "0.0f"));
		myPref_endpoint_x.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						preference.setSummary(preference.getSummary());
						return false;
					}
				});
		myPref_endpoint_x.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,	Object newValue) {
						if (convert.checkIsFloat(newValue.toString())) {
							preference.setSummary(newValue.toString());
						}
						return convert.checkIsFloat(newValue.toString());
					}

				});
		
		

		Preference myPref_endpoint_y = findPreference("etMirrorCopyEndPointY");
		SharedPreferences pref_endpoint_y = myPref_endpoint_y
				.getPreferenceManager().getSharedPreferences();
		myPref_endpoint_y.setSummary(pref_endpoint_y.getString(
				"etMirrorCopyEndPointY", "0.0f"));
		myPref_endpoint_y.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						preference.setSummary(preference.getSummary());
						return false;
					}
				});
		myPref_endpoint_y.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,	Object newValue) {
						if (convert.checkIsFloat(newValue.toString())) {
							preference.setSummary(newValue.toString());
						}
						return convert.checkIsFloat(newValue.toString());
					}

				});
		
		
		

	}
}
