/*
 * Shows the settings screen from R.xml.settings_move with two text preferences that hold an X and
 * a Y offset. onCreate sets an OK result and shows each stored string as the summary, or "0.0f"
 * when nothing is stored. It then attaches a change listener that persists and displays only text
 * Convert.checkIsFloat accepts. A click listener that returns false leaves the default click
 * handling in place.
 */
package com.ixvidor.mobilcadpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

public class SettingsMoveActivity extends PreferenceActivity {
	
	Convert convert= new Convert();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// now set your own XML preferences to inflate
		addPreferencesFromResource(R.xml.settings_move);

		Bundle extras = new Bundle();

		Intent returnIntent = new Intent();
		returnIntent.putExtras(extras);
		// Set up front, so the caller gets RESULT_OK with empty extras whichever way the screen
		// closes; the offsets themselves live only in SharedPreferences.
		setResult(RESULT_OK, returnIntent);

		Preference myPref_x = findPreference("etMoveCopyOffsetX");
		SharedPreferences pref_x = myPref_x.getPreferenceManager().getSharedPreferences();
		myPref_x.setSummary(pref_x.getString("etMoveCopyOffsetX", "0.0f"));
		myPref_x.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				preference.setSummary(preference.getSummary());
				return false;
			}
		});
		myPref_x.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,Object newValue) {
				// A value that fails checkIsFloat is not saved; value and summary stay.
				if (convert.checkIsFloat(newValue.toString())) {
					preference.setSummary(newValue.toString());
				}
				// The returned flag decides persistence: true stores newValue under
				// etMoveCopyOffsetX and false keeps the previous value.
				return convert.checkIsFloat(newValue.toString());
			}

		});
		
		// The Y offset repeats the X setup with its own key. Both keys must exist in
		// settings_move, or findPreference returns null and the chained calls throw.
		Preference myPref_y = findPreference("etMoveCopyOffsetY");
		SharedPreferences pref_y = myPref_y.getPreferenceManager().getSharedPreferences();
		myPref_y.setSummary(pref_y.getString("etMoveCopyOffsetY", "0.0f"));
		myPref_y.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				preference.setSummary(preference.getSummary());
				return false;
			}
		});
		myPref_y.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,Object newValue) {
				if (convert.checkIsFloat(newValue.toString())) {
					preference.setSummary(newValue.toString());
				}				
				return convert.checkIsFloat(newValue.toString());
			}

		});		

	}
}
