/*
 * Edits wall defaults. Six numeric fields cover wall width and height, wall type scale and width,
 * and hatch scale and angle. Three lists cover alignment, line type and hatch pattern. The numeric
 * fields show their stored string as summary and accept an edit only when convert.checkIsFloat
 * returns true for it. Each list is filled in onCreate by its setListPreference method and filled
 * again by a matching DynamicListPreferenceOnClickListener field whenever DynamicListPreference
 * invokes that callback. The result is set to RESULT_OK with empty extras as soon as the activity
 * is created.
 */
package com.ixvidor.mobilcadpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

import com.ixvidor.mobilcadpro.DynamicListPreference.DynamicListPreferenceOnClickListener;

public class SettingsWallActivity extends PreferenceActivity {

	Convert convert = new Convert();
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_wall);
		Intent returnIntent = new Intent();
		Bundle bundle = new Bundle();
		returnIntent.putExtras(bundle);
		setResult(Activity.RESULT_OK, returnIntent);
		
		// Every key looked up in onCreate must exist in settings_wall; otherwise findPreference
		// returns null and the following setSummary throws. Fallback strings such as 0.24f are
		// shown literally until a value has been saved.
		final Preference etWallWidth = findPreference("etWallWidth");
		etWallWidth.setSummary(etWallWidth.getPreferenceManager().getSharedPreferences().getString("etWallWidth","0.24f"));
		etWallWidth.setOnPreferenceClickListener(new OnPreferenceClickListener() {
  		@Override
  		public boolean onPreferenceClick(Preference preference) {
  			// The summary is reassigned to itself. Returning false leaves the click unhandled, so
  			// the preference's own handling, such as opening its edit dialog, still runs.
  			preference.setSummary(preference.getSummary());
  			return false;
  		}
  	});
		etWallWidth.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
  		@Override
  		public boolean onPreferenceChange(Preference preference, Object newValue) {
  			// The value and summary follow only text that convert.checkIsFloat accepts.
  			if (convert.checkIsFloat(newValue.toString())) {
  				preference.setSummary(newValue.toString());
  			}
  			// A false return rejects the edit, so neither the stored value nor the summary
  			// changes. For example, if checkIsFloat returns false for the typed text, the summary
  			// still shows the previous width.
  			return convert.checkIsFloat(newValue.toString());
  		}
  	});
		
		final Preference etWallHeight = findPreference("etWallHeight");
		etWallHeight.setSummary(etWallHeight.getPreferenceManager().getSharedPreferences().getString("etWallHeight","2.75f"));
		etWallHeight.setOnPreferenceClickListener(new OnPreferenceClickListener() {
  		@Override
  		public boolean onPreferenceClick(Preference preference) {
  			preference.setSummary(preference.getSummary());
  			return false;
  		}
  	});
		etWallHeight.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
  		@Override
  		public boolean onPreferenceChange(Preference preference, Object newValue) {
  			if (convert.checkIsFloat(newValue.toString())) {
  				preference.setSummary(newValue.toString());
  			}
  			return convert.checkIsFloat(newValue.toString());
  		}
  	});
		
		// setListPreferenceWallData fills the entries before any listener is attached, so the list
		// already has its three choices when it is first opened.
		DynamicListPreference pref_wallCenter = (DynamicListPreference)findPreference("lpWallCenter");
    setListPreferenceWallData(pref_wallCenter);
    // The three listener objects are instance fields initialized during construction, so they are
    // non-null here even though they are declared after onCreate.
    pref_wallCenter.setOnClickListner(onClickListener_WallCenter);
    pref_wallCenter.setOnPreferenceClickListener(new OnPreferenceClickListener() {			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				preference.setSummary(preference.getSummary());
				return false;
			}
		});		
		pref_wallCenter.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Every choice is accepted, and the entry value is shown in the summary. For this
				// list the values equal the labels, so picking Center shows Center.
				preference.setSummary(newValue.toString());
				return true;
			}
		});
		
		Preference etWalltypeScale= findPreference("etWalltypeScale");
		etWalltypeScale.setSummary(etWalltypeScale.getPreferenceManager().getSharedPreferences().getString("etWalltypeScale","1.0f"));
		etWalltypeScale.setOnPreferenceClickListener(new OnPreferenceClickListener() {
  		@Override
  		public boolean onPreferenceClick(Preference preference) {
  			preference.setSummary(preference.getSummary());
  			return false;
  		}
  	});
		etWalltypeScale.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
  		@Override
  		public boolean onPreferenceChange(Preference preference, Object newValue) {
  			if (convert.checkIsFloat(newValue.toString())) {
  				preference.setSummary(newValue.toString());
  			}
  			return convert.checkIsFloat(newValue.toString());
  		}
  	});
		Preference etWalltypeWidth= findPreference("etWalltypeWidth");
		etWalltypeWidth.setSummary(etWalltypeWidth.getPreferenceManager().getSharedPreferences().getString("etWalltypeWidth","0.25f"));
		etWalltypeWidth.setOnPreferenceClickListener(new OnPreferenceClickListener() {
  		@Override
  		public boolean onPreferenceClick(Preference preference) {
  			preference.setSummary(preference.getSummary());
  			return false;
  		}
  	});
		etWalltypeWidth.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
  		@Override
  		public boolean onPreferenceChange(Preference preference, Object newValue) {
  			if (convert.checkIsFloat(newValue.toString())) {
  				preference.setSummary(newValue.toString());
  			}
  			return convert.checkIsFloat(newValue.toString());
  		}
  	});
	
		// lpWalltype is filled by setListPreferenceDataUnit with the four line-type choices and
		// filled again through onClickListener_linetype.
		DynamicListPreference pref_unit = (DynamicListPreference)findPreference("lpWalltype");
    setListPreferenceDataUnit(pref_unit);
    pref_unit.setOnClickListner(onClickListener_linetype);
    
    pref_unit.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				preference.setSummary(preference.getSummary());
				return false;
			}
		});		
    pref_unit.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Here the values differ from the labels, so the summary shows the stored value:
				// choosing Dash _ _ _ _ shows dash. setListPreferenceDataUnit itself sets the
				// summary from preference.getEntry().
				preference.setSummary(newValue.toString());
				return true;
			}
		});
    
    // lpWallHatchtype uses setListPreferenceHatchData both here and from
    // onClickListener_hatchtype. Changing the hatch names in that one method therefore changes
    // both the initial list and every refill.
    DynamicListPreference pref_hatchType = (DynamicListPreference)findPreference("lpWallHatchtype");
    setListPreferenceHatchData(pref_hatchType);
    pref_hatchType.setOnClickListner(onClickListener_hatchtype);
    pref_hatchType.setOnPreferenceClickListener(new OnPreferenceClickListener() {			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				preference.setSummary(preference.getSummary());
				return false;
			}
		});
    pref_hatchType.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary(newValue.toString());
				return true;
			}
		});
    
    // Hatch scale and hatch angle both show the summary text 1.0f when no value has been saved
    // under etWallTypeHatchScale or etWallTypeHatchAngle.
    Preference etWallpatTypeScale = findPreference("etWallTypeHatchScale");
    etWallpatTypeScale.setSummary(etWallpatTypeScale.getPreferenceManager().getSharedPreferences().getString("etWallTypeHatchScale","1.0f"));
    etWallpatTypeScale.setOnPreferenceClickListener(new OnPreferenceClickListener() {
  		@Override
  		public boolean onPreferenceClick(Preference preference) {
  			preference.setSummary(preference.getSummary());
  			return false;
  		}
  	});
    etWallpatTypeScale.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
  		@Override
  		public boolean onPreferenceChange(Preference preference, Object newValue) {
  			if (convert.checkIsFloat(newValue.toString())) {
  				preference.setSummary(newValue.toString());
  			}
  			return convert.checkIsFloat(newValue.toString());
  		}
  	});
    Preference etWallpatTypeAngle = findPreference("etWallTypeHatchAngle");
    etWallpatTypeAngle.setSummary(etWallpatTypeAngle.getPreferenceManager().getSharedPreferences().getString("etWallTypeHatchAngle","1.0f"));
    etWallpatTypeAngle.setOnPreferenceClickListener(new OnPreferenceClickListener() {
  		@Override
  		public boolean onPreferenceClick(Preference preference) {
  			preference.setSummary(preference.getSummary());
  			return false;
  		}
  	});
    etWallpatTypeAngle.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
  		@Override
  		public boolean onPreferenceChange(Preference preference, Object newValue) {
  			if (convert.checkIsFloat(newValue.toString())) {
  				preference.setSummary(newValue.toString());
  			}
  			return convert.checkIsFloat(newValue.toString());
  		}
  	});
		
	}
	
	/**
	 * Each of the three callback fields rebuilds one list by calling the same fill method that
	 * onCreate used, so each list's choices are defined in one place.
	 */
	private DynamicListPreferenceOnClickListener onClickListener_linetype = new DynamicListPreferenceOnClickListener() {
		
		@Override
		public void onClick(DynamicListPreference preference) {
			setListPreferenceDataUnit(preference);
		}
	};
	
	private DynamicListPreferenceOnClickListener onClickListener_hatchtype = new DynamicListPreferenceOnClickListener() {
		
		@Override
		public void onClick(DynamicListPreference preference) {
			setListPreferenceHatchData(preference);
		}
	};
	
	private DynamicListPreferenceOnClickListener onClickListener_WallCenter = new DynamicListPreferenceOnClickListener() {
		
		@Override
		public void onClick(DynamicListPreference preference) {
			setListPreferenceWallData(preference);
		}
	};
	
	/**
	 * Builds the line-type list as two index-aligned arrays. entries holds the labels the user
	 * sees and entryValues the strings that get stored, so entries[2], Dash _ _ _ _, is saved as
	 * dash. Adding a type means growing both arrays and filling the same index in each.
	 */
	public void setListPreferenceDataUnit(DynamicListPreference preference) {
  	CharSequence[] entries = new CharSequence[4];
  	CharSequence[] entryValues = new CharSequence[4];
  	entries[0] = "Continuous  _____";
  	entries[1] = "Dot . . . .";
  	entries[2] = "Dash _ _ _ _";
  	entries[3] = "DashDot _ . _ .";
  	
  	entryValues[0] = "continuous";
  	entryValues[1] = "dot";
  	entryValues[2] = "dash";
  	entryValues[3] = "dashdot";
  	
  	preference.setEntries(entries);
  	preference.setEntryValues(entryValues);
  	
  	preference.setDefaultValue("0");
  	// When onClickListener_linetype calls this again, the summary is replaced by whatever getEntry
  	// returns, overwriting the text the change listener last set.
  	preference.setSummary(preference.getEntry());
	}
	  
	/**
	 * Hatch pattern names serve as both label and stored value, five in all from ANGLE to ANSI34.
	 */
	public void setListPreferenceHatchData(DynamicListPreference preference) {
  	CharSequence[] entries = new CharSequence[5];
  	CharSequence[] entryValues = new CharSequence[5];
  	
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
  	
  	preference.setEntries(entries);
  	preference.setEntryValues(entryValues);
  	
  	preference.setDefaultValue("0");
  	preference.setSummary(preference.getEntry());
	}
	
	/**
	 * The alignment choices Left, Center and Right are likewise stored exactly as shown.
	 */
	public void setListPreferenceWallData(DynamicListPreference preference) {
  	CharSequence[] entries = new CharSequence[3];
  	CharSequence[] entryValues = new CharSequence[3];
  	entries[0] = "Left";
  	entries[1] = "Center";
  	entries[2] = "Right";
  	
  	entryValues[0] = "Left";
  	entryValues[1] = "Center";
  	entryValues[2] = "Right";
  	
  	preference.setEntries(entries);
  	preference.setEntryValues(entryValues);
  	
  	preference.setDefaultValue("0");
  	preference.setSummary(preference.getEntry());
	}
}
