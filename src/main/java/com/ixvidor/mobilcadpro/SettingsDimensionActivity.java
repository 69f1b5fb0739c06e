/*
 * Builds the dimension-style settings screen from the settings_dimension XML and keeps each
 * preference's summary showing its current value. Numeric text fields put their stored string, or
 * a fixed fallback, into the summary at start. When such a field changes, the new text is accepted
 * and shown only if Convert.checkIsFloat approves it. List fields get their choices from code,
 * once in onCreate and again through DynamicListPreference click listeners, and the font list is
 * read from the files in /system/fonts. The activity sets an OK result as soon as it is created.
 */
package com.ixvidor.mobilcadpro;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

import com.ixvidor.mobilcadpro.DynamicListPreference.DynamicListPreferenceOnClickListener;

import java.io.File;

public class SettingsDimensionActivity extends PreferenceActivity {
	/**
	 * Shared by all the numeric change listeners below to check typed text.
	 */
	Convert convert = new Convert();
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.settings_dimension);
		// Reports RESULT_OK with an empty extras bundle as soon as the screen opens, so the caller
		// sees OK however the user leaves; nothing here changes the result later.
		Bundle bunde = new Bundle();
		Intent mIntent = new Intent();
		mIntent.putExtras(bunde);
		this.setResult(RESULT_OK, mIntent);

		// findPreference returns null when the key is not in settings_dimension, so every key used
		// below must exist in that XML.
		final Preference myPref_etDimStyleLineWidth = (Preference) findPreference("etDimStyleLineWidth");

		// The summary shows the raw stored string; if the key was never saved, the fallback text
		// "0.25f" is shown as is, not a parsed number.
		myPref_etDimStyleLineWidth.setSummary(myPref_etDimStyleLineWidth.getPreferenceManager().getSharedPreferences().getString("etDimStyleLineWidth", "0.25f"));

		myPref_etDimStyleLineWidth.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			// Re-sets the current summary and returns false, so the click is not consumed and the
			// preference still opens its own editor.
			public boolean onPreferenceClick(final Preference arg0) {
				arg0.setSummary(arg0.getSummary());
				return false;
			}
		});

		myPref_etDimStyleLineWidth.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(final Preference arg0, final Object arg1) {
				// Only text that passes checkIsFloat is stored and shown; otherwise the old
				// value and summary stay.
				if (convert.checkIsFloat(arg1.toString())){
					arg0.setSummary(arg1.toString());
				}
				return convert.checkIsFloat(arg1.toString());
			}
		});

		final Preference myPref_etDimStyleDimExo1 = (Preference) findPreference("etDimStyleDimExo1");

		// Same pattern as the line width field: stored string or fallback as summary,
		// float-checked summary and value on change.
		myPref_etDimStyleDimExo1.setSummary(myPref_etDimStyleDimExo1.getPreferenceManager().getSharedPreferences().getString("etDimStyleDimExo1", "0.0f"));

		myPref_etDimStyleDimExo1.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference arg0) {
				arg0.setSummary(arg0.getSummary());
				return false;
			}
		});

		myPref_etDimStyleDimExo1.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(final Preference arg0, final Object arg1) {
				if (convert.checkIsFloat(arg1.toString())){
					arg0.setSummary(arg1.toString());
				}
				return convert.checkIsFloat(arg1.toString());
			}
		});

		final Preference myPref_etDimStyleDimExo2 = (Preference) findPreference("etDimStyleDimExo2");

		myPref_etDimStyleDimExo2.setSummary(myPref_etDimStyleDimExo2.getPreferenceManager().getSharedPreferences().getString("etDimStyleDimExo2", "0.0f"));

		myPref_etDimStyleDimExo2.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference arg0) {
				arg0.setSummary(arg0.getSummary());
				return false;
			}
		});

		myPref_etDimStyleDimExo2.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(final Preference arg0, final Object arg1) {
				if (convert.checkIsFloat(arg1.toString())){
					arg0.setSummary(arg1.toString());
				}
				return convert.checkIsFloat(arg1.toString());
			}
		});

		final Preference myPref_etDimStyleDimExe = (Preference) findPreference("etDimStyleDimExe");

		// Fallbacks differ per field: DimExe and DimOvr show "1.0f", DimFixL "0.4f", and the two
		// DimExo fields "0.0f".
		myPref_etDimStyleDimExe.setSummary(myPref_etDimStyleDimExe.getPreferenceManager().getSharedPreferences().getString("etDimStyleDimExe", "1.0f"));

		myPref_etDimStyleDimExe.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference arg0) {
				arg0.setSummary(arg0.getSummary());
				return false;
			}
		});

		myPref_etDimStyleDimExe.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(final Preference arg0, final Object arg1) {
				if (convert.checkIsFloat(arg1.toString())){
					arg0.setSummary(arg1.toString());
				}
				return convert.checkIsFloat(arg1.toString());
			}
		});

		final Preference myPref_etDimStyleDimFixL = (Preference) findPreference("etDimStyleDimFixL");

		myPref_etDimStyleDimFixL.setSummary(myPref_etDimStyleDimFixL.getPreferenceManager().getSharedPreferences().getString("etDimStyleDimFixL", "0.4f"));

		myPref_etDimStyleDimFixL.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference arg0) {
				arg0.setSummary(arg0.getSummary());
				return false;
			}
		});

		myPref_etDimStyleDimFixL.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(final Preference arg0, final Object arg1) {
				if (convert.checkIsFloat(arg1.toString())){
					arg0.setSummary(arg1.toString());
				}
				return convert.checkIsFloat(arg1.toString());
			}
		});

		final Preference myPref_etDimStyleDimOvr = (Preference) findPreference("etDimStyleDimOvr");

		myPref_etDimStyleDimOvr.setSummary(myPref_etDimStyleDimOvr.getPreferenceManager().getSharedPreferences().getString("etDimStyleDimOvr", "1.0f"));

		myPref_etDimStyleDimOvr.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference arg0) {
				arg0.setSummary(arg0.getSummary());
				return false;
			}
		});

		myPref_etDimStyleDimOvr.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(final Preference arg0, final Object arg1) {
				if (convert.checkIsFloat(arg1.toString())){
					arg0.setSummary(arg1.toString());
				}
				return convert.checkIsFloat(arg1.toString());
			}
		});

		// setListPreferenceDataUnit fills the entries and sets the summary before the listeners
		// are attached, so the list has choices and a summary from the start;
		// onClickListener_DimStyleDimBlk1 runs the same fill again whenever DynamicListPreference
		// fires its click callback.
		DynamicListPreference myPref_DimStyleDimBlk1 = (DynamicListPreference) findPreference("lpDimStyleDimBlk1");
		setListPreferenceDataUnit(myPref_DimStyleDimBlk1);
		// The listener field is already assigned here because instance field initializers run
		// before onCreate.
		myPref_DimStyleDimBlk1.setOnClickListner(onClickListener_DimStyleDimBlk1);
		myPref_DimStyleDimBlk1.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				preference.setSummary(preference.getSummary());
				return false;
			}
		});
		myPref_DimStyleDimBlk1.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// List changes are always accepted (true), and the summary shows the chosen value
				// string; for these lists the values equal the labels, e.g. picking "Circle" shows
				// "Circle".
				preference.setSummary(newValue.toString());
				return true;
			}

		});
		DynamicListPreference myPref_DimStyleDimBlk2 = (DynamicListPreference) findPreference("lpDimStyleDimBlk2");
		setListPreferenceDataUnit(myPref_DimStyleDimBlk2);
		myPref_DimStyleDimBlk2.setOnClickListner(onClickListener_DimStyleDimBlk2);
		myPref_DimStyleDimBlk2.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				preference.setSummary(preference.getSummary());
				return false;
			}
		});
		myPref_DimStyleDimBlk2.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary(newValue.toString());
				return true;
			}

		});

		final Preference myPref_etDimStyleDimAsz = (Preference) findPreference("etDimStyleDimAsz");

		myPref_etDimStyleDimAsz.setSummary(myPref_etDimStyleDimAsz.getPreferenceManager().getSharedPreferences().getString("etDimStyleDimAsz", "0.1f"));

		myPref_etDimStyleDimAsz.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference arg0) {
				arg0.setSummary(arg0.getSummary());
				return false;
			}
		});

		myPref_etDimStyleDimAsz.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(final Preference arg0, final Object arg1) {
				if (convert.checkIsFloat(arg1.toString())){
					arg0.setSummary(arg1.toString());
				}
				return convert.checkIsFloat(arg1.toString());
			}
		});

		// The decimal-places list follows the same fill-then-listen order as the block lists, with
		// setListPreferenceDataUnitDecimal supplying four format patterns.
		DynamicListPreference myPref_DimStyleDimDec = (DynamicListPreference) findPreference("lpDimStyleDimDec");
		setListPreferenceDataUnitDecimal(myPref_DimStyleDimDec);

		myPref_DimStyleDimDec.setOnClickListner(onClickListener_DimStyleDimDec);
		myPref_DimStyleDimDec.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				preference.setSummary(preference.getSummary());
				return false;
			}
		});
		myPref_DimStyleDimDec.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary(newValue.toString());
				return true;
			}

		});

		// The font entries come from the device's font directory at the moment of filling; if that
		// directory yields nothing, the list keeps whatever entries it already had from the XML or
		// an earlier fill.
		DynamicListPreference myPref_TextStyleTextFont = (DynamicListPreference) findPreference("lpDimStyleTextFont");
		setListPreferenceDataUnitFont(myPref_TextStyleTextFont);
		myPref_TextStyleTextFont.setOnClickListner(onClickListener_Font);
		myPref_TextStyleTextFont.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				preference.setSummary(preference.getSummary());
				return false;
			}
		});
		myPref_TextStyleTextFont.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary(newValue.toString());
				return true;
			}

		});

		// Text height, aspect and offset repeat the float-checked pattern, with fallbacks "0.2f",
		// "1.0f" and "1.0f".
		final Preference myPref_etDimStyleTextHeight = (Preference) findPreference("etDimStyleTextHeight");

		myPref_etDimStyleTextHeight.setSummary(myPref_etDimStyleTextHeight.getPreferenceManager().getSharedPreferences().getString("etDimStyleTextHeight", "0.2f"));

		myPref_etDimStyleTextHeight.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference arg0) {
				arg0.setSummary(arg0.getSummary());
				return false;
			}
		});

		myPref_etDimStyleTextHeight.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(final Preference arg0, final Object arg1) {
				if (convert.checkIsFloat(arg1.toString())){
					arg0.setSummary(arg1.toString());
				}
				return convert.checkIsFloat(arg1.toString());
			}
		});

		final Preference myPref_etDimStyleTextAspect = (Preference) findPreference("etDimStyleTextAspect");

		myPref_etDimStyleTextAspect.setSummary(myPref_etDimStyleTextAspect.getPreferenceManager().getSharedPreferences().getString("etDimStyleTextAspect", "1.0f"));

		myPref_etDimStyleTextAspect.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference arg0) {
				arg0.setSummary(arg0.getSummary());
				return false;
			}
		});

		myPref_etDimStyleTextAspect.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(final Preference arg0, final Object arg1) {
				if (convert.checkIsFloat(arg1.toString())){
					arg0.setSummary(arg1.toString());
				}
				return convert.checkIsFloat(arg1.toString());
			}
		});

		final Preference myPref_etDimStyleTextOffset = (Preference) findPreference("etDimStyleTextOffset");

		myPref_etDimStyleTextOffset.setSummary(myPref_etDimStyleTextOffset.getPreferenceManager().getSharedPreferences().getString("etDimStyleTextOffset", "1.0f"));

		myPref_etDimStyleTextOffset.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference arg0) {
				arg0.setSummary(arg0.getSummary());
				return false;
			}
		});

		myPref_etDimStyleTextOffset.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(final Preference arg0, final Object arg1) {
				if (convert.checkIsFloat(arg1.toString())){
					arg0.setSummary(arg1.toString());
				}
				return convert.checkIsFloat(arg1.toString());
			}
		});
	}

	/**
	 * Each of these listener fields refills one list from code; both block lists use
	 * setListPreferenceDataUnit, so they get the same four choices.
	 */
	private DynamicListPreferenceOnClickListener onClickListener_DimStyleDimBlk1 = new DynamicListPreferenceOnClickListener() {

		@Override
		public void onClick(DynamicListPreference dlp) {
			setListPreferenceDataUnit(dlp);
		}
	};

	private DynamicListPreferenceOnClickListener onClickListener_DimStyleDimBlk2 = new DynamicListPreferenceOnClickListener() {

		@Override
		public void onClick(DynamicListPreference dlp) {
			setListPreferenceDataUnit(dlp);
		}
	};

	/**
	 * Fills dlp with four choices whose stored values equal their labels, then derives the
	 * summary. The entries and values arrays must stay the same length and in matching order,
	 * because a list preference maps an index in one array to the same index in the other.
	 */
	public void setListPreferenceDataUnit(final DynamicListPreference dlp) {
		final CharSequence[] entries = new CharSequence[4];
		final CharSequence[] entryValues = new CharSequence[4];
		entries[0] = "None";
		entries[1] = "Slash";
		entries[2] = "Circle";
		entries[3] = "Arrow";
		entryValues[0] = "None";
		entryValues[1] = "Slash";
		entryValues[2] = "Circle";
		entryValues[3] = "Arrow";
		dlp.setEntries(entries);
		dlp.setEntryValues(entryValues);
		dlp.setDefaultValue("3");
		// Called after setEntries and setEntryValues, so the label lookup uses the new arrays.
		dlp.setSummary(dlp.getEntry());
	}

	private DynamicListPreferenceOnClickListener onClickListener_Font = new DynamicListPreferenceOnClickListener() {

		@Override
		public void onClick(DynamicListPreference dlp) {
			setListPreferenceDataUnitFont(dlp);
		}
	};

	/**
	 * Builds one choice for each file under /system/fonts, using the bare file name as both label
	 * and stored value; e.g. a file /system/fonts/X.ttf becomes the entry "X.ttf".
	 */
	public void setListPreferenceDataUnitFont(final DynamicListPreference dlp) {
		File dir = new File("/system/fonts");
		File[] fileList;

		// File.listFiles returns names in no guaranteed order, so the order of the font list can
		// differ between devices.
		fileList = dir.listFiles();
		// listFiles() returns null when the directory cannot be read
		if (fileList != null && fileList.length > 0) {
			final CharSequence[] entries = new CharSequence[fileList.length];
			final CharSequence[] entryValues = new CharSequence[fileList.length];

			// Both arrays are sized to fileList.length, so each index i gets a label and a value;
			// no filter is applied, so subdirectories are listed too.
			for (int i = 0; i < fileList.length; i++) {
				entries[i] = fileList[i].getName();
				entryValues[i] = fileList[i].getName();
			}
			dlp.setEntries(entries);
			dlp.setEntryValues(entryValues);
			dlp.setDefaultValue("0");
			dlp.setSummary(dlp.getEntry());
		}
	}

	private DynamicListPreferenceOnClickListener onClickListener_DimStyleDimDec = new DynamicListPreferenceOnClickListener() {

		@Override
		public void onClick(DynamicListPreference dlp) {
			setListPreferenceDataUnitDecimal(dlp);
		}
	};

	/**
	 * Four patterns from zero to three decimal places, each value equal to its label; e.g.
	 * choosing "0.00" stores and shows "0.00".
	 */
	public void setListPreferenceDataUnitDecimal(final DynamicListPreference dlp) {
		final CharSequence[] entries = new CharSequence[4];
		final CharSequence[] entryValues = new CharSequence[4];
		entries[0] = "0";
		entries[1] = "0.0";
		entries[2] = "0.00";
		entries[3] = "0.000";
		entryValues[0] = "0";
		entryValues[1] = "0.0";
		entryValues[2] = "0.00";
		entryValues[3] = "0.000";
		dlp.setEntries(entries);
		dlp.setEntryValues(entryValues);
		dlp.setDefaultValue("3");
		dlp.setSummary(dlp.getEntry());
	}
	
}
