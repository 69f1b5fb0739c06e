/*
 * Shows the settings screen from R.xml.settings_room for the text placed with a room, a room type
 * line and a hatch. Seven text preferences each show their stored string as the summary and are
 * saved only when Convert.checkIsFloat accepts them. Three DynamicListPreference items, for font,
 * line type and hatch type, are filled in onCreate by the setListPreference methods. The same
 * methods are also handed to each list through setOnClickListner in the onClickListener fields, so
 * DynamicListPreference can refill the list when it calls them. The font list is built from the
 * files in /system/fonts, and the other two lists from fixed arrays.
 */
package com.ixvidor.mobilcadpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

import com.ixvidor.mobilcadpro.DynamicListPreference.DynamicListPreferenceOnClickListener;

import java.io.File;

public class SettingsRoomActivity extends PreferenceActivity {

	/**
	 * One instance shared by every numeric change listener in onCreate.
	 */
	Convert convert = new Convert();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings_room);

		Bundle extras = new Bundle();

		Intent returnIntent = new Intent();
		returnIntent.putExtras(extras);
		// Set before any edit, so the caller receives RESULT_OK with an empty bundle even when
		// nothing changes.
		setResult(RESULT_OK, returnIntent);

		Preference myPref_text_height = findPreference("etRoomTextEntHeight");
		SharedPreferences pref_text_height = myPref_text_height
				.getPreferenceManager().getSharedPreferences();
		// The summary is the stored string verbatim, and reads "0.2f" when the text height key is
		// unset.
		myPref_text_height.setSummary(pref_text_height.getString(
				"etRoomTextEntHeight", "0.2f"));
		myPref_text_height
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						preference.setSummary(preference.getSummary());
						return false;
					}
				});
		myPref_text_height
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// A value that fails checkIsFloat is not stored; value and summary stay.
						if (convert.checkIsFloat(newValue.toString())) {
							preference.setSummary(newValue.toString());
						}
						// This flag, not the if, decides persistence: true stores the new height
						// and false discards it.
						return convert.checkIsFloat(newValue.toString());
					}

				});

		Preference myPref_text_asp = findPreference("etRoomTextEntAspect");
		SharedPreferences pref_text_asp = myPref_text_asp
				.getPreferenceManager().getSharedPreferences();
		// The aspect's summary falls back to "1.0f" when the key is unset.
		myPref_text_asp.setSummary(pref_text_asp.getString(
				"etRoomTextEntAspect", "1.0f"));
		myPref_text_asp
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						preference.setSummary(preference.getSummary());
						return false;
					}
				});
		myPref_text_asp
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (convert.checkIsFloat(newValue.toString())) {
							preference.setSummary(newValue.toString());
						}
						return convert.checkIsFloat(newValue.toString());
					}

				});

		// The cast requires lpFont to be declared as a DynamicListPreference in settings_room; any
		// other Preference type throws ClassCastException here.
		DynamicListPreference myPref_style = (DynamicListPreference) findPreference("lpFont");
		// Filled at once, so the list has entries and a summary before its first click. If
		// /system/fonts yields no files, the preference keeps whatever entries it already had.
		setListPreferenceDataFont(myPref_style);
		// Registers the refill callback; each time DynamicListPreference invokes it, the font
		// directory is listed again.
		myPref_style.setOnClickListner(onClickListener_Font);
		myPref_style.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						preference.setSummary(preference.getSummary());
						return false;
					}
				});
		myPref_style.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Any selected value is accepted and persisted. For fonts the value and
						// the label are the same file name, so the summary matches the list text.
						preference.setSummary(newValue.toString());
						return true;
					}

				});

		
		
		Preference myPref_distance = findPreference("etRoomTextDistance");
		SharedPreferences pref_distance = myPref_distance.getPreferenceManager().getSharedPreferences();
		// The distance's summary falls back to "0.1f" when unset.
		myPref_distance.setSummary(pref_distance.getString("etRoomTextDistance", "0.1f"));
		myPref_distance.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						preference.setSummary(preference.getSummary());
						return false;
					}
				});
		myPref_distance.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,Object newValue) {
						if (convert.checkIsFloat(newValue.toString())) {
							preference.setSummary(newValue.toString());
						}
						return convert.checkIsFloat(newValue.toString());
					}

				});
		
		
		
		
		Preference myPref_rt_scale = findPreference("etRoomtypeScale");
		SharedPreferences pref_rt_scale = myPref_rt_scale.getPreferenceManager().getSharedPreferences();
		// The room type scale falls back to "1.0f"; the width below follows the same pattern with
		// "0.25f".
		myPref_rt_scale.setSummary(pref_rt_scale.getString("etRoomtypeScale", "1.0f"));
		myPref_rt_scale.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						preference.setSummary(preference.getSummary());
						return false;
					}
				});
		myPref_rt_scale.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,Object newValue) {
						if (convert.checkIsFloat(newValue.toString())) {
							preference.setSummary(newValue.toString());
						}
						return convert.checkIsFloat(newValue.toString());
					}

				});
		
		Preference myPref_rt_width = findPreference("etRoomtypeWidth");
		SharedPreferences pref_rt_width = myPref_rt_width.getPreferenceManager().getSharedPreferences();
		myPref_rt_width.setSummary(pref_rt_width.getString("etRoomtypeWidth", "0.25f"));
		myPref_rt_width.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						preference.setSummary(preference.getSummary());
						return false;
					}
				});
		myPref_rt_width.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,Object newValue) {
						if (convert.checkIsFloat(newValue.toString())) {
							preference.setSummary(newValue.toString());
						}
						return convert.checkIsFloat(newValue.toString());
					}

				});
		
		// lpRoomtype must also be a DynamicListPreference; setListPreferenceDataUnit gives it the
		// four line styles.
		DynamicListPreference myPref_rt = (DynamicListPreference) findPreference("lpRoomtype");
		setListPreferenceDataUnit(myPref_rt);
		myPref_rt.setOnClickListner(onClickListener_linetype);
		myPref_rt.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						preference.setSummary(preference.getSummary());
						return false;
					}
				});
		myPref_rt.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Shows the raw stored value, so choosing "Dash _ _ _ _" makes the summary
						// "dash", while setListPreferenceDataUnit shows the label.
						preference.setSummary(newValue.toString());
						return true;
					}

				});

		// Hatch type list; its labels and values are the same five names, so the summary reads the
		// same whichever path sets it.
		DynamicListPreference myPref_rht = (DynamicListPreference) findPreference("lpRoomHatchtype");
		setListPreferenceHatchData(myPref_rht);
		myPref_rht.setOnClickListner(onClickListener_hatchtype);
		myPref_rht.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						preference.setSummary(preference.getSummary());
						return false;
					}
				});
		myPref_rht.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						preference.setSummary(newValue.toString());
						return true;
					}

				});

		Preference myPref_rht_scale = findPreference("etRoomTypeHatchScale");
		SharedPreferences pref_rht_scale = myPref_rht_scale
				.getPreferenceManager().getSharedPreferences();
		myPref_rht_scale.setSummary(pref_rht_scale.getString(
				"etRoomTypeHatchScale", "1.0f"));
		myPref_rht_scale
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						preference.setSummary(preference.getSummary());
						return false;
					}
				});
		myPref_rht_scale
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (convert.checkIsFloat(newValue.toString())) {
							preference.setSummary(newValue.toString());
						}
						return convert.checkIsFloat(newValue.toString());
					}

				});

		Preference myPref_rht_angle = findPreference("etRoomTypeHatchAngle");
		SharedPreferences pref_rht_angle = myPref_rht_angle
				.getPreferenceManager().getSharedPreferences();
		// The hatch angle's summary also falls back to "1.0f" when the key is unset.
		myPref_rht_angle.setSummary(pref_rht_angle.getString(
				"etRoomTypeHatchAngle", "1.0f"));
		myPref_rht_angle
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						preference.setSummary(preference.getSummary());
						return false;
					}
				});
		myPref_rht_angle
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (convert.checkIsFloat(newValue.toString())) {
							preference.setSummary(newValue.toString());
						}
						return convert.checkIsFloat(newValue.toString());
					}

				});

	}

	/**
	 * Field initializers run when the activity is constructed, so this and the two listeners below
	 * already exist when onCreate passes them to setOnClickListner.
	 */
	private DynamicListPreferenceOnClickListener onClickListener_linetype = new DynamicListPreferenceOnClickListener() {
		public void onClick(DynamicListPreference lp) {
			setListPreferenceDataUnit(lp);

		}
	};

	/**
	 * Rebuilds the hatch list from its fixed five names on each call.
	 */
	private DynamicListPreferenceOnClickListener onClickListener_hatchtype = new DynamicListPreferenceOnClickListener() {
		public void onClick(DynamicListPreference lp) {
			setListPreferenceHatchData(lp);
		}
	};

	private DynamicListPreferenceOnClickListener onClickListener_Font = new DynamicListPreferenceOnClickListener() {
		public void onClick(DynamicListPreference lp) {
			setListPreferenceDataFont(lp);

		}
	};


	/**
	 * Replaces the entries with four fixed line styles. Label i is shown and value i is stored, so
	 * the two arrays must stay paired index by index.
	 */
	public void setListPreferenceDataUnit(DynamicListPreference lp) {
		CharSequence[] list_ent = new CharSequence[4];
		CharSequence[] list_value = new CharSequence[4];

		list_ent[0] = "Continuous  _____";
		list_ent[1] = "Dot . . . .";
		list_ent[2] = "Dash _ _ _ _";
		list_ent[3] = "DashDot _ . _ .";

		list_value[0] = "continuous";
		list_value[1] = "dot";
		list_value[2] = "dash";
		list_value[3] = "dashdot";

		lp.setEntries(list_ent);
		lp.setEntryValues(list_value);

		lp.setDefaultValue("0");
		// getEntry returns the label whose value equals the current stored value. For a stored
		// "dot" it returns "Dot . . . ."; for a value not among the four it returns null and the
		// summary is cleared.
		CharSequence entry = lp.getEntry();

		lp.setSummary(entry);
	}

	public void setListPreferenceHatchData(DynamicListPreference lp) {
		CharSequence[] list_ent = new CharSequence[5];
		CharSequence[] list_value = new CharSequence[5];

		// Labels and values match one to one, so the stored value is also the text shown.
		list_ent[0] = "ANGLE";
		list_ent[1] = "ANSI31";
		list_ent[2] = "ANSI32";
		list_ent[3] = "ANSI33";
		list_ent[4] = "ANSI34";

		list_value[0] = "ANGLE";
		list_value[1] = "ANSI31";
		list_value[2] = "ANSI32";
		list_value[3] = "ANSI33";
		list_value[4] = "ANSI34";

		lp.setEntries(list_ent);
		lp.setEntryValues(list_value);

		lp.setDefaultValue("0");
		CharSequence entry = lp.getEntry();

		lp.setSummary(entry);
	}

	/**
	 * Lists /system/fonts in the order listFiles returns, which is not guaranteed to be sorted,
	 * and uses each file name as both label and stored value; a file named A.ttf is stored as
	 * "A.ttf".
	 */
	public void setListPreferenceDataFont(DynamicListPreference lp) {

		File file = new File("/system/fonts");
		
		File[] fonts = file.listFiles();
		
		// listFiles() yields null when the directory can't be read
		if (fonts != null && fonts.length > 0){
			CharSequence[] list_ent = new CharSequence[fonts.length];
			CharSequence[] list_value = new CharSequence[fonts.length];
			for (int i=0;i<fonts.length;i++){
				list_ent[i] = fonts[i].getName();
				list_value[i] = fonts[i].getName();
			}
			
			lp.setEntries(list_ent);
			lp.setEntryValues(list_value);

			lp.setDefaultValue("0");
			// If the stored font name is no longer in the directory, getEntry returns null and the
			// summary is cleared.
			CharSequence entry = lp.getEntry();

			lp.setSummary(entry);
		}

	}

}
