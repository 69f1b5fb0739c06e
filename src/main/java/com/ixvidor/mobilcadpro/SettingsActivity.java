/*
 * Builds the app's settings screen from the settings XML and sets up listeners that keep each
 * preference's summary showing its value. Five numeric text fields accept a new value only when
 * Convert.checkIsFloat approves it. Two DynamicListPreference lists get their choices in code,
 * once at start-up and again through a click callback of their own. Changing the unit list
 * rescales the stored length settings: each value is multiplied into meters with the old unit's
 * factor, then into the new unit, and all of them are written back in one commit.
 */
package com.ixvidor.mobilcadpro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * onCreate fixes the activity result as RESULT_OK. All other work happens in listeners created
 * there, which share the convert field and look up preferences through this activity's
 * findPreference.
 */
public class SettingsActivity extends PreferenceActivity {	
	/**
	 * Shared by every numeric change listener below. Its checkIsFloat result decides whether the
	 * summary is updated, and it is also the listener's return value.
	 */
	Convert convert = new Convert();
		
	//---------- ListPreferenceDataUnit -------------------------------------------------------
	public void setListPreferenceDataUnit(DynamicListPreference lp){
		// Entries are the labels shown to the user and entryValues are the strings that get
		// stored. The two arrays are parallel and must be the same length, so index i of one pairs
		// with index i of the other.
		CharSequence[] entries = new CharSequence[4];
		CharSequence[] entryValues = new CharSequence[4];
		// Labels and values are the same strings here, so the summary taken from getEntry is also
		// the stored unit name. The unit change listener relies on this when it reads the old unit
		// from the summary.
		entries[0] = "meter";
		entries[1] = "centimeter";
		entries[2] = "millimeter";
		entries[3] = "inch";
		
		entryValues[0] = "meter";
		entryValues[1] = "centimeter";
		entryValues[2] = "millimeter";
		entryValues[3] = "inch";

		// Both arrays are assigned in full on every call, so the click callback can run this again
		// and again without duplicating or losing choices.
		lp.setEntries(entries);
		lp.setEntryValues(entryValues);
		lp.setDefaultValue("0");
		// getEntry maps the current stored value to its label. The summary then names the unit in
		// force, and the unit change listener later reads it back as the old unit.
		lp.setSummary(lp.getEntry());
	}	
	//-----------------------------------------------------------------------------------------
	
	//---------- OnClickListener --------------------------------------------------------------
	private DynamicListPreference.DynamicListPreferenceOnClickListener onClickListener_unit = new DynamicListPreference.DynamicListPreferenceOnClickListener(){
	    // Refills the unit choices each time the DynamicListPreference calls this callback.
	    public void onClick(DynamicListPreference dynamicListPreference) {
	    	setListPreferenceDataUnit(dynamicListPreference);
	    }
	};	
	//-----------------------------------------------------------------------------------------
	
	//---------- ListPreferenceDataHelpWindow -------------------------------------------------
	public void setListPreferenceData(DynamicListPreference lp){
		// Three choices. The first label differs from its value: "No Window" is shown but "No" is
		// stored. For that choice, the label and the stored string are not the same text.
		CharSequence[] entries = new CharSequence[3];
		CharSequence[] entryValues = new CharSequence[3];
		entries[0] = "No Window";
		entries[1] = "Left";
		entries[2] = "Right";
		
		entryValues[0] = "No";
		entryValues[1] = "Left";
		entryValues[2] = "Right";

		lp.setEntries(entries);
		lp.setEntryValues(entryValues);
		lp.setDefaultValue("1");
		// At start-up the summary shows the label of the stored value, so the first choice reads
		// No Window here.
		lp.setSummary(lp.getEntry());
	}	
	//-----------------------------------------------------------------------------------------

	//---------- OnClickListener --------------------------------------------------------------
	private DynamicListPreference.DynamicListPreferenceOnClickListener onClickListener_helpWindow = new DynamicListPreference.DynamicListPreferenceOnClickListener(){
	    // Same refill-on-click pattern as the unit callback, applied to the help window list.
	    public void onClick(DynamicListPreference dynamicListPreference) {
	    	setListPreferenceData(dynamicListPreference);
	    }
	};
	//-----------------------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any findPreference call below, because those calls look up keys in the
		// hierarchy this line inflates.
		addPreferencesFromResource(R.xml.settings); 

		// An empty bundle is attached and RESULT_OK is set before anything else. The caller
		// therefore receives OK with empty extras however the screen is closed, unless a later
		// setResult replaces it.
		Bundle resultBundle = new Bundle();
		Intent resultIntent = new Intent();
		resultIntent.putExtras(resultBundle);
		setResult(Activity.RESULT_OK, resultIntent);

		//---------- EditTextPreferenceGridX --------------------------------------------------------
		final Preference etp_GridX = findPreference("etGridX");

		// Every preference on this screen reaches the same SharedPreferences through its manager.
		// The handle is fetched again in each block below, but it refers to the same storage each
		// time.
		SharedPreferences sharedPrefEditText = etp_GridX.getPreferenceManager().getSharedPreferences(); 
		// The summary starts as the stored text. The fallback string keeps its trailing f, which
		// Float.parseFloat accepts, so the unit listener can parse the same default.
		etp_GridX.setSummary(sharedPrefEditText.getString("etGridX", "0.25f"));

		etp_GridX.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { 
			// Assigns the current summary back unchanged. Returning false marks the click as not
			// handled, so the normal edit dialog still opens.
			public boolean onPreferenceClick(Preference preference) { 
				preference.setSummary(preference.getSummary());
				return false; 
			} 
		}); 

		// Called before the typed text is stored. The boolean it returns decides whether the text
		// is persisted.
		etp_GridX.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() { 
			public boolean onPreferenceChange(Preference preference, Object newValue) { 
				// checkIsFloat runs twice on the same string, once to decide the summary update
				// and once for the return value, so the two always agree. Example: typing 0.5
				// updates both the summary and storage, while typing abc leaves both as they were.
				if(convert.checkIsFloat(newValue.toString()) == true){
					preference.setSummary(newValue.toString());
				}
				// Returning false for a rejected entry keeps the old value stored and shown.
				return convert.checkIsFloat(newValue.toString()); 
			} 
		});
		//---------- end EditTextPreferenceGridX ----------------------------------------------------

		//---------- EditTextPreferenceGridY --------------------------------------------------------
		final Preference etp_GridY = findPreference("etGridY");

		sharedPrefEditText = etp_GridY.getPreferenceManager().getSharedPreferences(); 
		// The Y spacing falls back to the same 0.25 as X.
		etp_GridY.setSummary(sharedPrefEditText.getString("etGridY", "0.25f"));

		etp_GridY.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { 
			public boolean onPreferenceClick(Preference preference) { 
				preference.setSummary(preference.getSummary());
				return false; 
			} 
		}); 

		// Same validation rule as etGridX: only text accepted by Convert.checkIsFloat is stored
		// and shown.
		etp_GridY.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() { 
			public boolean onPreferenceChange(Preference preference, Object newValue) { 
				if(convert.checkIsFloat(newValue.toString()) == true){
					preference.setSummary(newValue.toString());
				}
				return convert.checkIsFloat(newValue.toString()); 
			} 
		});
		//---------- end EditTextPreferenceGridY ----------------------------------------------------
		
		//---------- EditTextPreferenceMarkerSize --------------------------------------------------------
		final Preference etp_MarkerSize = findPreference("etMarkerSize");

		sharedPrefEditText = etp_MarkerSize.getPreferenceManager().getSharedPreferences(); 
		// The marker size falls back to 0.05.
		etp_MarkerSize.setSummary(sharedPrefEditText.getString("etMarkerSize", "0.05f"));

		etp_MarkerSize.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { 
			public boolean onPreferenceClick(Preference preference) { 
				preference.setSummary(preference.getSummary());
				return false; 
			} 
		}); 

		// Same accept-only-floats rule as the grid fields.
		etp_MarkerSize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() { 
			public boolean onPreferenceChange(Preference preference, Object newValue) { 
				if(convert.checkIsFloat(newValue.toString()) == true){
					preference.setSummary(newValue.toString());
				}
				return convert.checkIsFloat(newValue.toString()); 
			} 
		});
		//---------- end EditTextPreferenceMarkerSize ----------------------------------------------------
		
		//---------- EditTextPreferenceCloudSeglen --------------------------------------------------------
				final Preference etp_CloudSeglen = findPreference("etCloudSeglen");

				sharedPrefEditText = etp_CloudSeglen.getPreferenceManager().getSharedPreferences(); 
				// The cloud segment length falls back to 0.2. It is one of the values the unit
				// listener rescales and also refreshes on screen.
				etp_CloudSeglen.setSummary(sharedPrefEditText.getString("etCloudSeglen", "0.2f"));

				etp_CloudSeglen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { 
					public boolean onPreferenceClick(Preference preference) { 
						preference.setSummary(preference.getSummary());
						return false; 
					} 
				}); 

				// Same accept-only-floats rule as the fields above.
				etp_CloudSeglen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() { 
					public boolean onPreferenceChange(Preference preference, Object newValue) { 
						if(convert.checkIsFloat(newValue.toString()) == true){
							preference.setSummary(newValue.toString());
						}
						return convert.checkIsFloat(newValue.toString()); 
					} 
				});
		//---------- end EditTextPreferenceCloudSeglen ----------------------------------------------------		
		
		//---------- EditTextPreferenceCloudBulge --------------------------------------------------------
				final Preference etp_CloudBulge = findPreference("etCloudBulge");

				sharedPrefEditText = etp_CloudBulge.getPreferenceManager().getSharedPreferences(); 
				// The cloud bulge falls back to 0.2.
				etp_CloudBulge.setSummary(sharedPrefEditText.getString("etCloudBulge", "0.2f"));

				etp_CloudBulge.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { 
					public boolean onPreferenceClick(Preference preference) { 
						preference.setSummary(preference.getSummary());
						return false; 
					} 
				}); 

				// Unlike the other four text fields here, etCloudBulge is never read or rescaled
				// by the unit change listener. Its value therefore stays as typed when the unit
				// changes.
				etp_CloudBulge.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() { 
					public boolean onPreferenceChange(Preference preference, Object newValue) { 
						if(convert.checkIsFloat(newValue.toString()) == true){
							preference.setSummary(newValue.toString());
						}
						return convert.checkIsFloat(newValue.toString()); 
					} 
				});
		//---------- end EditTextPreferenceCloudbulge ----------------------------------------------------		

		//---------- ListPreferenceUnit -------------------------------------------------------------
		DynamicListPreference lp_Unit = (DynamicListPreference)findPreference("lpUnit");

		// Fills the list before the screen is shown, so the summary names the current unit at
		// once. The unit change listener depends on that summary being set.
		setListPreferenceDataUnit(lp_Unit);
		// setOnClickListner, spelled as DynamicListPreference declares it, registers the callback
		// that refills the unit choices.
		lp_Unit.setOnClickListner(onClickListener_unit);
		
		lp_Unit.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { 
			public boolean onPreferenceClick(Preference preference) { 
				// Assigns the summary back unchanged. Returning false lets the list dialog open as
				// usual.
				preference.setSummary(preference.getSummary());
				return false; 
			} 
		}); 

		// Runs before the new unit is stored. It reads every length setting, converts it from the
		// old unit to meters, converts that to the new unit, and saves everything in one commit.
		// Returning true then lets the list store the new unit too.
		lp_Unit.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() { 
			public boolean onPreferenceChange(Preference preference, Object newValue) { 
				// currentValue holds etGridX. The other locals are named after the keys they hold.
				float currentValue;
				float currentValue_etLinewidth;	
				float currentValue_etTextEntsize;	
				float currentValue_etMoveCopyOffsetX;	
				float currentValue_etMoveCopyOffsetY;
				float currentValue_etRotateCopyCenterX;
				float currentValue_etRotateCopyCenterY;				
				float currentValue_etSymbolPlaceX;				
				float currentValue_etSymbolPlaceY;				
				// Multiplier from the old unit to meters. factor_unitNew is its counterpart,
				// converting meters to the new unit.
				float factor_unitOld;
				float currentValue_etDimStyleLineWidth;
				float currentValue_etDimStyleDimExo1;
				float currentValue_etDimStyleDimExo2;
				float currentValue_etDimStyleDimExe;
				float currentValue_etDimStyleDimFixL;
				float currentValue_etDimStyleDimOvr;
				float currentValue_etDimStyleDimAsz;
				float currentValue_etDimStyleTextOffset;
				float currentValue_etDimStyleTextHeight;

				//---------- read save values --> meter --------------------------------------------------------------
				//get factor from actual entry String
				String unit = preference.getSummary().toString();
				// The old unit is taken from the summary, which still names it because the summary
				// changes only after all values are read. screen, meter and any unrecognized text
				// all count as meters with factor 1.
				if(unit.equals("screen")){
					factor_unitOld = 1f; 
				}else if(unit.equals("meter")){
					factor_unitOld = 1f; 
				}else if(unit.equals("centimeter")){
					// Example: 25 centimeter times 0.01 gives 0.25 m.
					factor_unitOld = 0.01f; 
				}else if(unit.equals("millimeter")){
					factor_unitOld = 0.001f; 				
				}else if(unit.equals("inch")){
					// Example: 10 inch times 0.0254 gives 0.254 m.
					factor_unitOld = 0.0254f; 				
				}else {
					factor_unitOld = 1f; 
				}

				//get value from etGridX
				SharedPreferences settings = preference.getPreferenceManager().getSharedPreferences(); 
				// If a stored string is rejected by Float.parseFloat, the call throws
				// NumberFormatException here. That happens before anything is written, so no
				// partial rescale is stored.
				currentValue = Float.parseFloat(settings.getString("etGridX", "0.25f"));
				// The value is now in meters. Example: 0.25 with inch as the old unit becomes
				// 0.00635.
				currentValue = currentValue * factor_unitOld; //convert to meter in fix coastum value 

				//get value from etGridY
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				float currentValue_etGridY = Float.parseFloat(settings.getString("etGridY", "0.25f"));
				currentValue_etGridY = currentValue_etGridY * factor_unitOld; //convert to meter in fix coastum value 

				//get value from etMarkerSize
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				float currentValue_etMarkerSize = Float.parseFloat(settings.getString("etMarkerSize", "0.05f"));
				currentValue_etMarkerSize = currentValue_etMarkerSize * factor_unitOld; //convert to meter in fix coastum value 

				//get value from etLinetypeWidth
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				// The line width, text height, offsets, symbol point and dimension style keys are
				// not set up anywhere else on this screen. They are read and rescaled here so they
				// stay in the same unit as the grid.
				currentValue_etLinewidth = Float.parseFloat(settings.getString("etLinetypeWidth", "0.25f"));
				currentValue_etLinewidth = currentValue_etLinewidth * factor_unitOld; //convert to meter in fix coastum value 

				//get value from etTextEntsize
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				currentValue_etTextEntsize = Float.parseFloat(settings.getString("etTextEntHeight", "0.25f"));
				currentValue_etTextEntsize = currentValue_etTextEntsize * factor_unitOld; //convert to meter in fix coastum value 

				//get value from etMoveCopyOffsetX
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				// Offsets, rotation centers and symbol points fall back to 0, which stays 0 under
				// any factor.
				currentValue_etMoveCopyOffsetX = Float.parseFloat(settings.getString("etMoveCopyOffsetX", "0.0f"));
				currentValue_etMoveCopyOffsetX = currentValue_etMoveCopyOffsetX * factor_unitOld; //convert to meter in fix coastum value 

				//get value from etMoveCopyOffsetY
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				currentValue_etMoveCopyOffsetY = Float.parseFloat(settings.getString("etMoveCopyOffsetY", "0.0f"));
				currentValue_etMoveCopyOffsetY = currentValue_etMoveCopyOffsetY * factor_unitOld; //convert to meter in fix coastum value 

				//get value from etRotateCopyCenterX
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				currentValue_etRotateCopyCenterX = Float.parseFloat(settings.getString("etRotateCopyCenterX", "0.0f"));
				currentValue_etRotateCopyCenterX = currentValue_etRotateCopyCenterX * factor_unitOld; //convert to meter in fix coastum value 

				//get value from etRotateCopyCenterY
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				currentValue_etRotateCopyCenterY = Float.parseFloat(settings.getString("etRotateCopyCenterY", "0.0f"));
				currentValue_etRotateCopyCenterY = currentValue_etRotateCopyCenterY * factor_unitOld; //convert to meter in fix coastum value

				//get value from etSymbolPlaceX
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				currentValue_etSymbolPlaceX = Float.parseFloat(settings.getString("etSymbolPlaceX", "0.0f"));
				currentValue_etSymbolPlaceX = currentValue_etSymbolPlaceX * factor_unitOld; //convert to meter in fix coastum value 

				//get value from etSymbolPlaceY
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				currentValue_etSymbolPlaceY = Float.parseFloat(settings.getString("etSymbolPlaceY", "0.0f"));
				currentValue_etSymbolPlaceY = currentValue_etSymbolPlaceY * factor_unitOld; //convert to meter in fix coastum value 
				
				//get value from etDimStyleLineWidth
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				// Each dimension style key has its own fallback (0.25, 0.125, 0.4, 0.1 or 0.2). A
				// key that was never stored gets its fallback converted, so the first unit change
				// writes that default scaled to the new unit.
				currentValue_etDimStyleLineWidth = Float.parseFloat(settings.getString("etDimStyleLineWidth", "0.25f"));
				currentValue_etDimStyleLineWidth = currentValue_etDimStyleLineWidth * factor_unitOld; //convert to meter in fix coastum value 

				//get value from etDimStyleDimExo1
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				currentValue_etDimStyleDimExo1 = Float.parseFloat(settings.getString("etDimStyleDimExo1", "0.125f"));
				currentValue_etDimStyleDimExo1 = currentValue_etDimStyleDimExo1 * factor_unitOld; //convert to meter in fix coastum value 
				
				//get value from etDimStyleDimExo2
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				currentValue_etDimStyleDimExo2 = Float.parseFloat(settings.getString("etDimStyleDimExo2", "0.125f"));
				currentValue_etDimStyleDimExo2 = currentValue_etDimStyleDimExo2 * factor_unitOld; //convert to meter in fix coastum value 
				
				//get value from etDimStyleDimExe
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				currentValue_etDimStyleDimExe = Float.parseFloat(settings.getString("etDimStyleDimExe", "0.4f"));
				currentValue_etDimStyleDimExe = currentValue_etDimStyleDimExe * factor_unitOld; //convert to meter in fix coastum value 

				//get value from etDimStyleDimFixL
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				currentValue_etDimStyleDimFixL = Float.parseFloat(settings.getString("etDimStyleDimFixL", "0.4f"));
				currentValue_etDimStyleDimFixL = currentValue_etDimStyleDimFixL * factor_unitOld; //convert to meter in fix coastum value 
				
				//get value from etDimStyleDimOvr
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				currentValue_etDimStyleDimOvr = Float.parseFloat(settings.getString("etDimStyleDimOvr", "0.1f"));
				currentValue_etDimStyleDimOvr = currentValue_etDimStyleDimOvr * factor_unitOld; //convert to meter in fix coastum value 

				//get value from etDimStyleDimAsz
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				currentValue_etDimStyleDimAsz = Float.parseFloat(settings.getString("etDimStyleDimAsz", "0.1f"));
				currentValue_etDimStyleDimAsz = currentValue_etDimStyleDimAsz * factor_unitOld; //convert to meter in fix coastum value 
				
				//get value from etDimStyleTextOffset
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				currentValue_etDimStyleTextOffset = Float.parseFloat(settings.getString("etDimStyleTextOffset", "0.1f"));
				currentValue_etDimStyleTextOffset = currentValue_etDimStyleTextOffset * factor_unitOld; //convert to meter in fix coastum value 
				
				//get value from etDimStyleTextHeight
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				currentValue_etDimStyleTextHeight = Float.parseFloat(settings.getString("etDimStyleTextHeight", "0.2f"));
				currentValue_etDimStyleTextHeight = currentValue_etDimStyleTextHeight * factor_unitOld; //convert to meter in fix coastum value 				

				//get value from etCloudSeglen
				settings = preference.getPreferenceManager().getSharedPreferences(); 
				// The cloud segment length is the last value read. Cloud bulge is left out, as
				// noted above.
				float currentValue_etCloudSeglen = Float.parseFloat(settings.getString("etCloudSeglen", "0.2f"));
				currentValue_etCloudSeglen = currentValue_etCloudSeglen * factor_unitOld; //convert to meter in fix coastum value 

				//---------- end read save values --> meter -----------------------------------------------------------

				float factor_unitNew;		
				// The summary is replaced only now, after the old unit has been read from it at
				// the start. Replacing it earlier would make the old and new factors come from the
				// same unit name, so values would be converted wrongly.
				preference.setSummary(newValue.toString());//set new entry String in view

				//get factor from actual entry String
				String unit_new = newValue.toString();
				// These are the reciprocals of the old-unit factors, for example 100 for
				// centimeter against 0.01. Continuing the inch example into millimeter: 0.00635 m
				// times 1000 gives 6.35, though Float.toString may show float rounding digits.
				if(unit_new.equals("screen")){
					factor_unitNew = 1f; 
				}else if(unit_new.equals("meter")){
					factor_unitNew = 1f; 
				}else if(unit_new.equals("centimeter")){
					factor_unitNew = 100f; 
				}else if(unit_new.equals("millimeter")){
					factor_unitNew = 1000f; 
				}else if(unit_new.equals("inch")){
					// There are 39.3701 inches per meter. 0.0254 times 39.3701 is about 1.0000005,
					// so converting a value to inch and back can shift its last float digits.
					factor_unitNew = 39.3701f; 
				}else {
					factor_unitNew = 1f; 
				}

				//---------- convert values --> meter --> user unit --------------------------------------------------------------

				//---------- lpUnit ----------------------------------------------------------------------------------------------
				//EditTextPreference etGridX --> set new value in view
				findPreference("etGridX").setSummary(Float.toString(currentValue * factor_unitNew));
				
				//EditTextPreference etGridY --> set new value in view
				findPreference("etGridY").setSummary(Float.toString(currentValue_etGridY * factor_unitNew));
				
				//EditTextPreference etMarkerSize --> set new value in view
				findPreference("etMarkerSize").setSummary(Float.toString(currentValue_etMarkerSize * factor_unitNew));

				// One editor collects every rescaled value, and nothing in it reaches storage
				// until the commit at the end.
				SharedPreferences.Editor prefEditor = settings.edit();

				// The same product is computed for the summary, the stored string and the text
				// field's setText, so all three hold identical text.
				prefEditor.putString("etGridX", Float.toString(currentValue * factor_unitNew));		
				prefEditor.putString("etGridY", Float.toString(currentValue_etGridY * factor_unitNew));		
				prefEditor.putString("etMarkerSize", Float.toString(currentValue_etMarkerSize * factor_unitNew));		
				((EditTextPreference)findPreference("etGridX")).setText(Float.toString(currentValue * factor_unitNew));
				((EditTextPreference)findPreference("etGridY")).setText(Float.toString(currentValue_etGridY * factor_unitNew));
				((EditTextPreference)findPreference("etMarkerSize")).setText(Float.toString(currentValue_etMarkerSize * factor_unitNew));
				// The new unit name goes into the same commit as the rescaled values. The true
				// returned below also lets the list persist it.
				prefEditor.putString("lpUnit", unit_new);		
				//----------end lpUnit ------------------------------------------------------------------------------------------- 

				//---------- line width -------------------------------------------------------------------------------------------
				prefEditor.putString("etLinetypeWidth", Float.toString(currentValue_etLinewidth * factor_unitNew));		
				//---------- end line width ----------------------------------------------------------------------------------------

				//---------- text ent size ------------------------------------------------------------------------------------------
				prefEditor.putString("etTextEntHeight", Float.toString(currentValue_etTextEntsize * factor_unitNew));		
				//---------- end text ent size -----------------------------------------------------------------------------------
				
				//---------- move copy offset X -------------------------------------------------------------------------------------------
				prefEditor.putString("etMoveCopyOffsetX", Float.toString(currentValue_etMoveCopyOffsetX * factor_unitNew));		
				//---------- end Move Copy OffsetX -----------------------------------------------------------------------------------
			
				//---------- move copy offset Y -------------------------------------------------------------------------------------------
				prefEditor.putString("etMoveCopyOffsetY", Float.toString(currentValue_etMoveCopyOffsetY * factor_unitNew));		
				//---------- end Move Copy OffsetY -----------------------------------------------------------------------------------

				//---------- Rotate copy center X -------------------------------------------------------------------------------------------
				prefEditor.putString("etRotateCopyCenterX", Float.toString(currentValue_etRotateCopyCenterX * factor_unitNew));		
				//---------- end Rotate Copy center X -----------------------------------------------------------------------------------
				
				//---------- Rotate copy center Y -------------------------------------------------------------------------------------------
				prefEditor.putString("etRotateCopyCenterY", Float.toString(currentValue_etRotateCopyCenterY * factor_unitNew));		
				//---------- end Rotate Copy center Y -----------------------------------------------------------------------------------
				
				//---------- set new symbol point X -------------------------------------------------------------------------------------------
				prefEditor.putString("etSymbolPlaceX", Float.toString(currentValue_etSymbolPlaceX * factor_unitNew));		
				//---------- end set new symbol point X -----------------------------------------------------------------------------------
			
				//---------- set new symbol point Y -------------------------------------------------------------------------------------------
				prefEditor.putString("etSymbolPlaceY", Float.toString(currentValue_etSymbolPlaceY * factor_unitNew));		
				//---------- end set new symbol point Y -----------------------------------------------------------------------------------

				//---------- set dimension style values -----------------------------------------------------------------------------------
				prefEditor.putString("etDimStyleLineWidth", Float.toString(currentValue_etDimStyleLineWidth * factor_unitNew));	
				// Like the other values below the lpUnit block, these dimension style values
				// change only in storage; no summary or field is refreshed for them.
				prefEditor.putString("etDimStyleDimExo1", Float.toString(currentValue_etDimStyleDimExo1 * factor_unitNew));		
				prefEditor.putString("etDimStyleDimExo2", Float.toString(currentValue_etDimStyleDimExo2 * factor_unitNew));		
				prefEditor.putString("etDimStyleDimExe", Float.toString(currentValue_etDimStyleDimExe * factor_unitNew));		
				prefEditor.putString("etDimStyleDimFixL", Float.toString(currentValue_etDimStyleDimFixL * factor_unitNew));		
				prefEditor.putString("etDimStyleDimOvr", Float.toString(currentValue_etDimStyleDimOvr * factor_unitNew));		
				prefEditor.putString("etDimStyleDimAsz", Float.toString(currentValue_etDimStyleDimAsz * factor_unitNew));		
				prefEditor.putString("etDimStyleTextOffset", Float.toString(currentValue_etDimStyleTextOffset * factor_unitNew));		
				prefEditor.putString("etDimStyleTextHeight", Float.toString(currentValue_etDimStyleTextHeight * factor_unitNew));		

				//---------- set cloud values -----------------------------------------------------------------------------------
				findPreference("etCloudSeglen").setSummary(Float.toString(currentValue_etCloudSeglen * factor_unitNew));
				((EditTextPreference)findPreference("etCloudSeglen")).setText(Float.toString(currentValue_etCloudSeglen * factor_unitNew));
				// Only etGridX, etGridY, etMarkerSize and etCloudSeglen also get summary and
				// setText updates in this listener.
				prefEditor.putString("etCloudSeglen", Float.toString(currentValue_etCloudSeglen * factor_unitNew));		

				// commit writes every queued edit at once and synchronously, before the listener
				// returns.
				prefEditor.commit(); 

				//---------- end convert values --> user unit ---------------------------------------------------------------------
				return true; 
			} 
		});
		//---------- end ListPreferenceUnit ---------------------------------------------------------

		//---------- ListPreferenceHelpWindow -------------------------------------------------------------
		DynamicListPreference lp_HelpWindow = (DynamicListPreference)findPreference("lpHelpWindow");

		// Same setup as the unit list: fill the choices now, then register the callback that
		// refills them.
		setListPreferenceData(lp_HelpWindow);
		lp_HelpWindow.setOnClickListner(onClickListener_helpWindow);

		lp_HelpWindow.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { 
			public boolean onPreferenceClick(Preference preference) { 
				preference.setSummary(preference.getSummary());
				return false; 
			} 
		}); 

		// No validation or rescaling here: any choice is accepted. The summary becomes the stored
		// value, so picking No Window shows No, whereas the label shown at start-up reads No
		// Window.
		lp_HelpWindow.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() { 
			public boolean onPreferenceChange(Preference preference, Object newValue) { 
				preference.setSummary(newValue.toString());
				// Returning true lets the list persist the chosen value.
				return true; 
			} 
		});
		//---------- end ListPreferenceHelpWindow ---------------------------------------------------------		
	}
}
