/*
 * Shows a preference screen loaded from R.xml.settings_wallline and keeps each preference's
 * summary in step with its value. Four text preferences start with the stored string as their
 * summary, and a change is accepted only when convert.checkIsFloat approves the new text. The two
 * DynamicListPreference entries have their label and value arrays filled once during onCreate and
 * again each time their click listener fires. The activity reports RESULT_OK with an empty bundle
 * as soon as it is created.
 */
package com.ixvidor.mobilcadpro;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class SettingsWallLineActivity extends PreferenceActivity {

    /**
     * Shared by the four change listeners to test whether typed text is accepted as a number.
     */
    Convert convert = new Convert();

    // Ereignislistener für LinetypeListPreference bereitstellen
    private DynamicListPreference.DynamicListPreferenceOnClickListener onClickListener_linetype =
            new DynamicListPreference.DynamicListPreferenceOnClickListener() {

                // Called through DynamicListPreference's own listener interface, so the line type
                // entries are rebuilt on every click of that preference.
                public void onClick(DynamicListPreference dlp) {
                    setListPreferenceDataUnit(dlp);
                }
            };

    // Ereignislistener für HatchtypeListPreference bereitstellen
    private DynamicListPreference.DynamicListPreferenceOnClickListener onClickListener_hatchtype =
            new DynamicListPreference.DynamicListPreferenceOnClickListener() {

                // Same as the line type listener, but rebuilds the hatch type entries.
                public void onClick(DynamicListPreference dlp) {
                    setListPreferenceHatchData(dlp);
                }
            };

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call, because the lookups below resolve keys from
        // this resource.
        addPreferencesFromResource(R.xml.settings_wallline);

        // Create bundle und set returnvalues
        Bundle bundle = new Bundle();

        // Create intent and add bundle for value return
        Intent intent = new Intent();
        // The bundle is empty, so the caller gets RESULT_OK with no extras whenever the activity
        // finishes.
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        // etWalltype Scale
        Preference etScale = findPreference("etWalltypeScale");
        // Reads the stored string directly from SharedPreferences, falling back to "1.0f" when the
        // key has never been saved.
        etScale.setSummary(etScale.getPreferenceManager().getSharedPreferences().getString("etWalltypeScale", "1.0f"));
        etScale.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                preference.setSummary(preference.getSummary());
                // Returning false leaves the click unhandled, so the preference's normal click
                // behaviour still runs.
                return false;
            }
        });
        etScale.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The value and summary change only for input that checkIsFloat accepts.
                if (convert.checkIsFloat(newValue.toString())) {
                    preference.setSummary(newValue.toString());
                }
                // Returning false rejects the change, so the stored value stays unchanged and the
                // summary keeps its old text. checkIsFloat is called again here with the same
                // input as the if above.
                return convert.checkIsFloat(newValue.toString());
            }
        });

        // etWalltypeWidth
        Preference etWalltypeWidth = findPreference("etWalltypeWidth");
        // The fallback for width is "0.25f", unlike the "1.0f" used by the other three text
        // preferences.
        etWalltypeWidth.setSummary(etWalltypeWidth.getPreferenceManager().getSharedPreferences().getString("etWalltypeWidth", "0.25f"));
        etWalltypeWidth.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                preference.setSummary(preference.getSummary());
                return false;
            }
        });
        etWalltypeWidth.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (convert.checkIsFloat(newValue.toString())) {
                    preference.setSummary(newValue.toString());
                }
                return convert.checkIsFloat(newValue.toString());
            }
        });

        // Linetype
        DynamicListPreference lpWalltype = (DynamicListPreference) findPreference("lpWalltype");
        // Fills the entries before the listeners are attached, so the list already has data when
        // the screen first appears.
        setListPreferenceDataUnit(lpWalltype); // Datenquelle für Linientyp-ListPreference erzeugen/vorbereiten
        lpWalltype.setOnClickListner(onClickListener_linetype);
        lpWalltype.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                preference.setSummary(preference.getSummary());
                return false;
            }
        });
        lpWalltype.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The summary shows the stored value string, such as "dash", not its label. At
                // start-up, setListPreferenceDataUnit sets the summary from getEntry instead.
                preference.setSummary(newValue.toString());
                return true;
            }
        });

        // Hatchtype
        DynamicListPreference lpWallHatchtype = (DynamicListPreference) findPreference("lpWallHatchtype");
        // Hatch entries and values are the same strings, so here the summary reads the same
        // whichever source sets it.
        setListPreferenceHatchData(lpWallHatchtype); // Datenquelle für Schraffurtyp-ListPreference erzeugen/vorbereiten
        lpWallHatchtype.setOnClickListner(onClickListener_hatchtype);
        lpWallHatchtype.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                preference.setSummary(preference.getSummary());
                return false;
            }
        });
        lpWallHatchtype.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(newValue.toString());
                return true;
            }
        });

        // etWallHatchtype Scale
        Preference etHatchScale = findPreference("etWallTypeHatchScale");
        // Uses the key "etWallTypeHatchScale", with a capital T. This must match the key in the
        // XML resource.
        etHatchScale.setSummary(etHatchScale.getPreferenceManager().getSharedPreferences().getString("etWallTypeHatchScale", "1.0f"));
        etHatchScale.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                preference.setSummary(preference.getSummary());
                return false;
            }
        });
        etHatchScale.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (convert.checkIsFloat(newValue.toString())) {
                    preference.setSummary(newValue.toString());
                }
                return convert.checkIsFloat(newValue.toString());
            }
        });

        // Hatchangle
        Preference etHatchAngle = findPreference("etWallTypeHatchAngle");
        // Falls back to "1.0f" when no angle has been stored.
        etHatchAngle.setSummary(etHatchAngle.getPreferenceManager().getSharedPreferences().getString("etWallTypeHatchAngle", "1.0f"));
        etHatchAngle.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                preference.setSummary(preference.getSummary());
                return false;
            }
        });
        etHatchAngle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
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
     * Each label is paired with the value at the same index. For example, stored value "dash" at
     * index 2 pairs with label "Dash _ _ _ _". Both arrays must keep the same length and order.
     */
    public void setListPreferenceDataUnit(DynamicListPreference lp) {
        // Zusätzliche Daten, hier für den Linetype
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

        lp.setEntries(entries);
        lp.setEntryValues(entryValues);
        // "0" is passed as the default even though the value array holds the strings "continuous"
        // to "dashdot".
        lp.setDefaultValue("0");
        // The summary is set to whatever getEntry reports for the preference's current value.
        lp.setSummary(lp.getEntry());
    }

    /**
     * Builds five hatch pattern entries whose labels and stored values are identical.
     */
    public void setListPreferenceHatchData(DynamicListPreference lp) {
        // Zusätzliche Daten, hier für den Hatchtype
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

        lp.setEntries(entries);
        lp.setEntryValues(entryValues);
        lp.setDefaultValue("0");
        lp.setSummary(lp.getEntry());
    }

}
