/*
 * Builds the line and hatch settings screen from the settings_line XML and keeps each preference's
 * summary showing its current value. Linetype scale, line width, hatch scale and hatch angle are
 * text fields. Each starts with its stored string or a fallback, and accepts new text only when
 * Convert.checkIsFloat approves it. The linetype and hatch pattern lists are filled from code in
 * onCreate and refilled through DynamicListPreference click listeners. An OK result is set as soon
 * as the screen is created.
 */
package com.ixvidor.mobilcadpro;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

import com.ixvidor.mobilcadpro.DynamicListPreference.DynamicListPreferenceOnClickListener;

public class SettingsLineActivity extends PreferenceActivity {

	/**
	 * Shared by every numeric change listener to check typed text.
	 */
	Convert convert = new Convert();

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.addPreferencesFromResource(R.xml.settings_line);
		// Sets RESULT_OK with an empty extras bundle up front, so the caller gets OK whenever the
		// screen closes.
		Bundle bunde = new Bundle();
		Intent mIntent = new Intent();
		mIntent.putExtras(bunde);
		this.setResult(RESULT_OK, mIntent);

		final Preference myPref_etLinetypeScale = (Preference) findPreference("etLinetypeScale");

		// Shows the stored string, or the text "1.0f" if the key has never been saved; nothing is
		// parsed here.
		myPref_etLinetypeScale.setSummary(myPref_etLinetypeScale.getPreferenceManager().getSharedPreferences().getString("etLinetypeScale", "1.0f"));

		myPref_etLinetypeScale.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			// Returning false leaves the click unconsumed, so the preference goes on to open its
			// editor.
			public boolean onPreferenceClick(final Preference arg0) {
				arg0.setSummary(arg0.getSummary());
				return false;
			}
		});

		myPref_etLinetypeScale.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(final Preference arg0, final Object arg1) {
				// Only text that passes checkIsFloat is stored and shown in the summary.
				if (convert.checkIsFloat(arg1.toString())) {
					arg0.setSummary(arg1.toString());
				}
				return convert.checkIsFloat(arg1.toString());
			}

		});

		final Preference myPref_etLinetypeWidth = (Preference) findPreference("etLinetypeWidth");

		myPref_etLinetypeWidth.setSummary(myPref_etLinetypeWidth.getPreferenceManager().getSharedPreferences().getString("etLinetypeWidth", "0.25f"));

		myPref_etLinetypeWidth.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference arg0) {
				arg0.setSummary(arg0.getSummary());
				return false;
			}
		});

		myPref_etLinetypeWidth.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(final Preference arg0, final Object arg1) {
				if (convert.checkIsFloat(arg1.toString())) {
					arg0.setSummary(arg1.toString());
				}
				return convert.checkIsFloat(arg1.toString());
			}
		});

		// Despite its variable name, this is the linetype list; it is filled before the listeners
		// are attached, so it has choices and a summary before any change.
		DynamicListPreference myPref_DimStyleDimU = (DynamicListPreference) findPreference("lpLinetype");
		setListPreferenceDataUnit(myPref_DimStyleDimU);
		// onClickListener_linetype is an instance field and is already set by the time onCreate
		// runs.
		myPref_DimStyleDimU.setOnClickListner(onClickListener_linetype);

		myPref_DimStyleDimU.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				preference.setSummary(preference.getSummary());
				return false;
			}
		});
		myPref_DimStyleDimU.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Always accepted; the summary shows the stored value, not the label, e.g.
				// choosing "Dash _ _ _ _" shows "dash".
				preference.setSummary(newValue.toString());
				return true;
			}

		});

		// Hatch Type

		DynamicListPreference myPref_HatchType = (DynamicListPreference) findPreference("lpHatchtype");
		// The hatch list is filled by setListPreferenceHatchData, whose values equal the labels,
		// so after a change its summary reads the same as the chosen label.
		setListPreferenceHatchData(myPref_HatchType);
		myPref_HatchType.setOnClickListner(onClickListener_hatchtype);

		myPref_HatchType.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				preference.setSummary(preference.getSummary());
				return false;
			}
		});
		myPref_HatchType.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary(newValue.toString());
				return true;
			}

		});

		// Hatch Scale
		final Preference myPref_etLineTypeHatchScale = (Preference) findPreference("etLineTypeHatchScale");
		myPref_etLineTypeHatchScale.setSummary(myPref_etLineTypeHatchScale.getPreferenceManager().getSharedPreferences().getString("etLineTypeHatchScale", "1.0f"));
		myPref_etLineTypeHatchScale.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference arg0) {
				arg0.setSummary(arg0.getSummary());
				return false;
			}
		});
		myPref_etLineTypeHatchScale.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(final Preference arg0, final Object arg1) {
				if (convert.checkIsFloat(arg1.toString())) {
					arg0.setSummary(arg1.toString());
				}
				return convert.checkIsFloat(arg1.toString());
			}
		});

		// Hatch Angle
		final Preference myPref_etLineTypeHatchAngle = (Preference) findPreference("etLineTypeHatchAngle");
		// Hatch angle falls back to the text "1.0f", like the scale fields, when nothing is
		// stored.
		myPref_etLineTypeHatchAngle.setSummary(myPref_etLineTypeHatchAngle.getPreferenceManager().getSharedPreferences().getString("etLineTypeHatchAngle", "1.0f"));
		myPref_etLineTypeHatchAngle.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference arg0) {
				arg0.setSummary(arg0.getSummary());
				return false;
			}
		});
		myPref_etLineTypeHatchAngle.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(final Preference arg0, final Object arg1) {
				if (convert.checkIsFloat(arg1.toString())) {
					arg0.setSummary(arg1.toString());
				}
				return convert.checkIsFloat(arg1.toString());
			}
		});

	}

	private DynamicListPreferenceOnClickListener onClickListener_linetype = new DynamicListPreferenceOnClickListener() {

		@Override
		public void onClick(DynamicListPreference dlp) {
			setListPreferenceDataUnit(dlp);
		}
	};

	private DynamicListPreferenceOnClickListener onClickListener_hatchtype = new DynamicListPreferenceOnClickListener() {

		@Override
		public void onClick(DynamicListPreference dlp) {
			setListPreferenceHatchData(dlp);
		}
	};

	/**
	 * Four linetype choices: each label includes a typed sample of the pattern, while the stored
	 * preference value is a short lowercase key such as "dashdot". Entries and values must keep
	 * the same length and order.
	 */
	public void setListPreferenceDataUnit(final DynamicListPreference dlp) {
		final CharSequence[] entries = new CharSequence[4];
		final CharSequence[] entryValues = new CharSequence[4];
		entries[0] = "Continuous  _____";
		entries[1] = "Dot . . . .";
		entries[2] = "Dash _ _ _ _";
		entries[3] = "DashDot _ . _ .";
		entryValues[0] = "continuous";
		entryValues[1] = "dot";
		entryValues[2] = "dash";
		entryValues[3] = "dashdot";
		dlp.setEntries(entries);
		dlp.setEntryValues(entryValues);
		dlp.setDefaultValue("0");
		// Called after the arrays are set, so the label lookup uses the new entries.
		dlp.setSummary(dlp.getEntry());
	}

	/**
	 * Five hatch pattern names are stored as shown; adding a pattern means growing both arrays to
	 * the same size and keeping their indices aligned.
	 */
	public void setListPreferenceHatchData(final DynamicListPreference dlp) {
		final CharSequence[] entries = new CharSequence[5];
		final CharSequence[] entryValues = new CharSequence[5];
		entries[0] = "ANGLE";
		entries[1] = "ANSI31";
		entries[2] = "ANSI32";
		entries[3] = "ANSI33";
		entries[4] = "ANSI34";
		entryValues[0] = "ANGLE";
		entryValues[1] = "ANSI31";
		entryValues[2] = "ANSI32";
		entryValues[3] = "ANSI33";
		entryValues[4] = "ANSI34";
		dlp.setEntries(entries);
		dlp.setEntryValues(entryValues);
		dlp.setDefaultValue("0");
		dlp.setSummary(dlp.getEntry());
	}
}
