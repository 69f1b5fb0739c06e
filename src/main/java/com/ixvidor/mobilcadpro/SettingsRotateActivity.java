/*
 * Shows the settings screen from R.xml.settings_rotate with three text preferences: an angle and
 * the X and Y of a centre. onCreate sets an OK result and copies each stored string into its
 * summary, or "0.0f" when unset. It then attaches a click listener that returns false and a change
 * listener. The change listener saves a value and updates the summary only when
 * Convert.checkIsFloat accepts it.
 */
package com.ixvidor.mobilcadpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

public class SettingsRotateActivity extends PreferenceActivity {
	
	/**
	 * Shared by the three change listeners; its checkIsFloat result gates both the summary update
	 * and persistence.
	 */
	Convert convert= new Convert();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// now set your own XML preferences to inflate
		addPreferencesFromResource(R.xml.settings_rotate);

		Bundle extras = new Bundle();

		Intent returnIntent = new Intent();
		returnIntent.putExtras(extras);
		// The result is fixed at RESULT_OK with empty extras before any edit; the angle and centre
		// are passed on only through SharedPreferences.
		setResult(RESULT_OK, returnIntent);

		// etRotateCopyAngle must be declared in settings_rotate, or findPreference returns null
		// and the chained calls throw.
		Preference myPref_angle = findPreference("etRotateCopyAngle");
		SharedPreferences pref_angle = myPref_angle.getPreferenceManager().getSharedPreferences();
		myPref_angle.setSummary(pref_angle.getString("etRotateCopyAngle", "0.0f"));
		myPref_angle.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				preference.setSummary(preference.getSummary());
				// Returning false lets the preference continue with its own click handling.
				return false;
			}
		});
		myPref_angle.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Text that is not a float is not saved, and the summary keeps the previous value.
				if (convert.checkIsFloat(newValue.toString())) {
					preference.setSummary(newValue.toString());
				}
				// The framework acts on this value: true persists newValue under this key and
				// false keeps the old stored value, so it must match the if above.
				return convert.checkIsFloat(newValue.toString());
			}

		});
		
		
		// Centre X and, below, centre Y repeat the angle's setup with their own keys, the same
		// "0.0f" fallback and the same validation.
		Preference myPref_CenterX = findPreference("etRotateCopyCenterX");
		SharedPreferences pref_CenterX = myPref_CenterX.getPreferenceManager().getSharedPreferences();
		myPref_CenterX.setSummary(pref_CenterX.getString("etRotateCopyCenterX", "0.0f"));
		myPref_CenterX.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						preference.setSummary(preference.getSummary());
						return false;
					}
				});
		myPref_CenterX.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (convert.checkIsFloat(newValue.toString())) {
					preference.setSummary(newValue.toString());
				}
				return convert.checkIsFloat(newValue.toString());
			}

		});
		
		Preference myPref_CenterY = findPreference("etRotateCopyCenterY");
		SharedPreferences pref_CenterY = myPref_CenterY.getPreferenceManager().getSharedPreferences();
		myPref_CenterY.setSummary(pref_CenterY.getString("etRotateCopyCenterY", "0.0f"));
		myPref_CenterY.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						preference.setSummary(preference.getSummary());
						return false;
					}
				});
		myPref_CenterY.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (convert.checkIsFloat(newValue.toString())) {
					preference.setSummary(newValue.toString());
				}
				return convert.checkIsFloat(newValue.toString());
			}
		});

	}
}
