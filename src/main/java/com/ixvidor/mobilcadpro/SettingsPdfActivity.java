/*
 * Shows the settings screen from R.xml.settings_pdf. Three editable values, a place X, a place Y
 * and a scale, are stored as strings and saved only when Convert.checkIsFloat accepts them. Two
 * further preferences show the centre of the current drawing, read from the Drawing held by the
 * Globals singleton. They get no listeners here, so their summaries are computed once per onCreate
 * and are not taken from SharedPreferences.
 */
package com.ixvidor.mobilcadpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

import com.albetix.Drawing;

public class SettingsPdfActivity extends PreferenceActivity {
	/**
	 * Assigned from Globals.getInstance() in onCreate and null before that.
	 */
	public Globals g;
	Convert convert= new Convert();
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// now set your own XML preferences to inflate
		addPreferencesFromResource(R.xml.settings_pdf);

		Bundle extras = new Bundle();

		Intent returnIntent = new Intent();
		returnIntent.putExtras(extras);
		// The OK result carries an empty bundle; the edited values reach the rest of the program
		// only through SharedPreferences.
		setResult(RESULT_OK, returnIntent);
		
		g = Globals.getInstance();
		// Used only for the two centre summaries at the end; getDrawing() must return a drawing
		// here, or reading MinPnt and MaxPnt throws.
		Drawing drawing = g.getDrawing();

		Preference myPref_x = findPreference("etPdfPlaceX");
		SharedPreferences pref_x = myPref_x.getPreferenceManager().getSharedPreferences();
		myPref_x.setSummary(pref_x.getString("etPdfPlaceX", "0.0f"));
		myPref_x.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				preference.setSummary(preference.getSummary());
				return false;
			}
		});
		myPref_x.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,Object newValue) {
				if (convert.checkIsFloat(newValue.toString())) {
					preference.setSummary(newValue.toString());
				}
				// True persists the new place X and false rejects it, which keeps the summary set
				// by the if unchanged.
				return convert.checkIsFloat(newValue.toString());
			}

		});
		
		Preference myPref_y = findPreference("etPdfPlaceY");
		SharedPreferences pref_y = myPref_y.getPreferenceManager().getSharedPreferences();
		myPref_y.setSummary(pref_y.getString("etPdfPlaceY", "0.0f"));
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
		// Unlike the place values, the scale's summary falls back to "10.0f" when nothing is
		// stored.
		Preference myPref_scale = findPreference("etPdfScale");
		SharedPreferences pref_scale = myPref_scale.getPreferenceManager().getSharedPreferences();
		myPref_scale.setSummary(pref_scale.getString("etPdfScale", "10.0f"));
		myPref_scale.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				preference.setSummary(preference.getSummary());
				return false;
			}
		});
		myPref_scale.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,Object newValue) {
				if (convert.checkIsFloat(newValue.toString())) {
					preference.setSummary(newValue.toString());
				}				
				return convert.checkIsFloat(newValue.toString());
			}

		});
		
		Preference myPref_center_x = findPreference("etPdfCenterPointX");
		// Midpoint of the drawing's X extent; with MinPnt.x 2 and MaxPnt.x 8 the summary reads
		// "5.0".
		float CenterX = (drawing.MinPnt.x + drawing.MaxPnt.x) / 2;
		myPref_center_x.setSummary(String.valueOf(CenterX));
		
		// The Y midpoint is computed the same way. No change listener is attached, so this summary
		// only reflects the drawing as it was when onCreate ran.
		Preference myPref_center_y = findPreference("etPdfCenterPointY");
		float CenterY = (drawing.MinPnt.y + drawing.MaxPnt.y) / 2;
		myPref_center_y.setSummary(String.valueOf(CenterY));
	}
}
