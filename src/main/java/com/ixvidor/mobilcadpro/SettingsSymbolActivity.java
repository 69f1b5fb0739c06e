/*
 * Edits five symbol settings whose keys name place X and Y, scale X and Y, and rotation, all
 * inflated from R.xml.settings_symbol. Every field follows the same pattern. Its summary is seeded
 * from the stored string, its click listener returns false, and its change listener keeps a new
 * value and shows it in the summary only when the shared Convert instance's checkIsFloat returns
 * true for the text. The activity's result is set to RESULT_OK with empty extras as soon as it is
 * created.
 */
package com.ixvidor.mobilcadpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

public class SettingsSymbolActivity extends PreferenceActivity {
	Convert convert = new Convert();
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_symbol);
		Intent returnIntent = new Intent();
		Bundle bundle = new Bundle();
		returnIntent.putExtras(bundle);
		setResult(Activity.RESULT_OK, returnIntent);
		
		// findPreference returns null when the key is absent from settings_symbol, and the next
		// line would then throw. The summary shows the raw stored string, or the fallback text
		// 0.0f exactly as written when nothing has been saved under that key.
		Preference etSymbolPlaceX = findPreference("etSymbolPlaceX");
		etSymbolPlaceX.setSummary(etSymbolPlaceX.getPreferenceManager().getSharedPreferences().getString("etSymbolPlaceX","0.0f"));
		etSymbolPlaceX.setOnPreferenceClickListener(new OnPreferenceClickListener() {
		  		@Override
		  		public boolean onPreferenceClick(Preference preference) {
		  			// This reassigns the current summary unchanged. Returning false means the
		  			// click is not treated as handled, so the preference's own click behaviour,
		  			// such as opening its edit dialog, still runs.
		  			preference.setSummary(preference.getSummary());
		  			return false;
		  		}
		  	});
		etSymbolPlaceX.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
		  		@Override
		  		public boolean onPreferenceChange(Preference preference, Object newValue) {
		  			// The value and summary follow the new text only when convert.checkIsFloat
		  			// accepts it.
		  			if (convert.checkIsFloat(newValue.toString())) {
		  				preference.setSummary(newValue.toString());
		  			}
		  			// Returning false rejects the edit, so the stored value stays as it was, and
		  			// because the summary was not touched it keeps showing the old text. The
		  			// summary update and the accept decision each call checkIsFloat on the same
		  			// text.
		  			return convert.checkIsFloat(newValue.toString());
		  		}
		  	});
		Preference etSymbolPlaceY = findPreference("etSymbolPlaceY");
		etSymbolPlaceY.setSummary(etSymbolPlaceY.getPreferenceManager().getSharedPreferences().getString("etSymbolPlaceY","0.0f"));
		etSymbolPlaceY.setOnPreferenceClickListener(new OnPreferenceClickListener() {
  		@Override
  		public boolean onPreferenceClick(Preference preference) {
  			preference.setSummary(preference.getSummary());
  			return false;
  		}
  	});
		etSymbolPlaceY.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
  		@Override
  		public boolean onPreferenceChange(Preference preference, Object newValue) {
  			if (convert.checkIsFloat(newValue.toString())) {
  				preference.setSummary(newValue.toString());
  			}
  			return convert.checkIsFloat(newValue.toString());
  		}
  	});
		Preference etSymbolScaleX = findPreference("etSymbolScaleX");
		// The scale fields fall back to 1.0f rather than 0.0f. For example, etSymbolScaleX and
		// etSymbolScaleY show 1.0f until a value has been saved for them.
		etSymbolScaleX.setSummary(etSymbolScaleX.getPreferenceManager().getSharedPreferences().getString("etSymbolScaleX","1.0f"));
		etSymbolScaleX.setOnPreferenceClickListener(new OnPreferenceClickListener() {
  		@Override
  		public boolean onPreferenceClick(Preference preference) {
  			preference.setSummary(preference.getSummary());
  			return false;
  		}
  	});
		etSymbolScaleX.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
  		@Override
  		public boolean onPreferenceChange(Preference preference, Object newValue) {
  			if (convert.checkIsFloat(newValue.toString())) {
  				preference.setSummary(newValue.toString());
  			}
  			return convert.checkIsFloat(newValue.toString());
  		}
  	});
		Preference etSymbolScaleY = findPreference("etSymbolScaleY");
		etSymbolScaleY.setSummary(etSymbolScaleY.getPreferenceManager().getSharedPreferences().getString("etSymbolScaleY","1.0f"));
		etSymbolScaleY.setOnPreferenceClickListener(new OnPreferenceClickListener() {
  		@Override
  		public boolean onPreferenceClick(Preference preference) {
  			preference.setSummary(preference.getSummary());
  			return false;
  		}
  	});
		etSymbolScaleY.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
  		@Override
  		public boolean onPreferenceChange(Preference preference, Object newValue) {
  			if (convert.checkIsFloat(newValue.toString())) {
  				preference.setSummary(newValue.toString());
  			}
  			return convert.checkIsFloat(newValue.toString());
  		}
  	});
    // etSymbolRotation repeats the pattern with a 0.0f fallback. Any further numeric field here
    // needs its own summary seed and both listeners.
    Preference etSymbolRotation = findPreference("etSymbolRotation");
    etSymbolRotation.setSummary(etSymbolRotation.getPreferenceManager().getSharedPreferences().getString("etSymbolRotation","0.0f"));
    etSymbolRotation.setOnPreferenceClickListener(new OnPreferenceClickListener() {
  		@Override
  		public boolean onPreferenceClick(Preference preference) {
  			preference.setSummary(preference.getSummary());
  			return false;
  		}
  	});
    etSymbolRotation.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
  		@Override
  		public boolean onPreferenceChange(Preference preference, Object newValue) {
  			if (convert.checkIsFloat(newValue.toString())) {
  				preference.setSummary(newValue.toString());
  			}
  			return convert.checkIsFloat(newValue.toString());
  		}
  	});
	}
}
