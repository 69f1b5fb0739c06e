/*
 * Edits text defaults: two numeric fields, etTextEntHeight and etTextEntAspect, and a font list
 * built at run time from the files in /system/fonts. The numeric fields show their stored string
 * as summary and accept an edit only when convert.checkIsFloat returns true for it. The font list
 * is filled once in onCreate and filled again by onClickListener_Font whenever
 * DynamicListPreference invokes that callback, so the choices follow the directory's current
 * contents.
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

import java.io.File;

public class SettingsTextActivity extends PreferenceActivity {
	Convert convert = new Convert();
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_text);
		Intent returnIntent = new Intent();
		Bundle bundle = new Bundle();
		returnIntent.putExtras(bundle);
		setResult(Activity.RESULT_OK, returnIntent);
		
		Preference etTextEntHeight = findPreference("etTextEntHeight");
		// If etTextEntHeight has never been saved, the summary shows the fallback string 0.2f as
		// written. etTextEntAspect below falls back to 1.0f.
		etTextEntHeight.setSummary(etTextEntHeight.getPreferenceManager().getSharedPreferences().getString("etTextEntHeight","0.2f"));
		etTextEntHeight.setOnPreferenceClickListener(new OnPreferenceClickListener() {
  		@Override
  		public boolean onPreferenceClick(Preference preference) {
  			preference.setSummary(preference.getSummary());
  			return false;
  		}
  	});
		etTextEntHeight.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
  		@Override
  		public boolean onPreferenceChange(Preference preference, Object newValue) {
  			// The value and summary change only for text that convert.checkIsFloat accepts.
  			if (convert.checkIsFloat(newValue.toString())) {
  				preference.setSummary(newValue.toString());
  			}
  			return convert.checkIsFloat(newValue.toString());
  		}
  	});
		Preference etTextEntAspect = findPreference("etTextEntAspect");
		etTextEntAspect.setSummary(etTextEntAspect.getPreferenceManager().getSharedPreferences().getString("etTextEntAspect","1.0f"));
		etTextEntAspect.setOnPreferenceClickListener(new OnPreferenceClickListener() {
  		@Override
  		public boolean onPreferenceClick(Preference preference) {
  			preference.setSummary(preference.getSummary());
  			return false;
  		}
  	});
		etTextEntAspect.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
  		@Override
  		public boolean onPreferenceChange(Preference preference, Object newValue) {
  			if (convert.checkIsFloat(newValue.toString())) {
  				preference.setSummary(newValue.toString());
  			}
  			return convert.checkIsFloat(newValue.toString());
  		}
  	});
    
    // The cast requires lpFont to be declared in settings_text as a DynamicListPreference.
    DynamicListPreference pref_font = (DynamicListPreference)findPreference("lpFont");
    setListPreferenceDataUnit(pref_font);
    // onClickListener_Font is an instance field, so it was initialized when the activity object
    // was constructed. It is therefore already non-null here, even though it is declared further
    // down.
    pref_font.setOnClickListner(onClickListener_Font);
    
    pref_font.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				preference.setSummary(preference.getSummary());
				return false;
			}
		});		
    pref_font.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Every choice is accepted, and the summary shows the chosen entry value, which
				// for fonts is the same file name as its label.
				preference.setSummary(newValue.toString());
				return true;
			}
		});
    
		
	}
	
	private DynamicListPreferenceOnClickListener onClickListener_Font = new DynamicListPreferenceOnClickListener() {
		
		@Override
		public void onClick(DynamicListPreference preference) {
			setListPreferenceDataUnit(preference);
		}
	};
	
	public void setListPreferenceDataUnit(DynamicListPreference preference) {
    // Offer the system font files as choices
    File fileList = new File("/system/fonts");
    // listFiles returns null when the directory cannot be read or does not exist. In that case, or
    // when the directory is empty, the preference keeps whatever entries it already had. The order
    // of the array is whatever the file system returns.
    File[] fonts = fileList.listFiles();
    if (fonts != null && fonts.length > 0) {
      CharSequence[] entries = new CharSequence[fonts.length];
    	CharSequence[] entryValues = new CharSequence[fonts.length];
    	// Label and stored value are both the bare file name, so a file named Sans.ttf is shown
    	// and saved as Sans.ttf. The two arrays must stay the same length and index-aligned.
    	for (int i=0;i<fonts.length;i++){
    		entries[i] = fonts[i].getName();
    		entryValues[i] = fonts[i].getName();
    	}
    	
    	preference.setEntries(entries);
    	preference.setEntryValues(entryValues);
    	
    	preference.setDefaultValue("0");
    	preference.setSummary(preference.getEntry());
    }
	}
}
