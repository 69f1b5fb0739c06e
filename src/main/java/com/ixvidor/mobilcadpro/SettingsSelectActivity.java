/*
 * Lets the user choose which kinds of drawing entity take part in selection, using fourteen
 * checkboxes inflated from R.xml.settings_select. One master box, cbSelectAllEntities, governs the
 * other thirteen. While it is checked they are all disabled, and while it is clear they are all
 * enabled. onCreate first applies that rule to the saved state, then installs a change listener
 * that applies it again whenever the master box is toggled.
 */
package com.ixvidor.mobilcadpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

public class SettingsSelectActivity extends PreferenceActivity{
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_select);
		// The result is set to RESULT_OK with an empty extras bundle before anything else, so the
		// caller sees RESULT_OK however the screen is closed. The intent carries no settings of
		// its own.
		Intent returnIntent = new Intent();
		Bundle bundle = new Bundle();
		returnIntent.putExtras(bundle);
		setResult(Activity.RESULT_OK, returnIntent);
		
		// Each key must name a CheckBoxPreference in settings_select. A missing key makes
		// findPreference return null, so the first isChecked or setEnabled call below throws, and
		// a different preference type fails the cast. The references are final so that the
		// anonymous listener can capture them.
		final CheckBoxPreference cbSelectAllEntities = (CheckBoxPreference)getPreferenceManager().findPreference("cbSelectAllEntities");
		final CheckBoxPreference cbSelectLine = (CheckBoxPreference)getPreferenceManager().findPreference("cbSelectLine");
		final CheckBoxPreference cbSelectCircle = (CheckBoxPreference)getPreferenceManager().findPreference("cbSelectCircle");
		final CheckBoxPreference cbSelectArc = (CheckBoxPreference)getPreferenceManager().findPreference("cbSelectArc");
		final CheckBoxPreference cbSelectEllipse = (CheckBoxPreference)getPreferenceManager().findPreference("cbSelectEllipse");
		final CheckBoxPreference cbSelectText = (CheckBoxPreference)getPreferenceManager().findPreference("cbSelectText");
		final CheckBoxPreference cbSelectPolyLine = (CheckBoxPreference)getPreferenceManager().findPreference("cbSelectPolyLine");
		final CheckBoxPreference cbSelectDimension = (CheckBoxPreference)getPreferenceManager().findPreference("cbSelectDimension");
		final CheckBoxPreference cbSelectWall = (CheckBoxPreference)getPreferenceManager().findPreference("cbSelectWall");
		final CheckBoxPreference cbSelectDoor = (CheckBoxPreference)getPreferenceManager().findPreference("cbSelectDoor");
		final CheckBoxPreference cbSelectWindow = (CheckBoxPreference)getPreferenceManager().findPreference("cbSelectWindow");
		final CheckBoxPreference cbSelectRoom = (CheckBoxPreference)getPreferenceManager().findPreference("cbSelectRoom");
		final CheckBoxPreference cbSelectImage = (CheckBoxPreference)getPreferenceManager().findPreference("cbSelectImage");
		final CheckBoxPreference cbSelectSymbol = (CheckBoxPreference)getPreferenceManager().findPreference("cbSelectSymbol");
		
		// The listener below fires only on later changes, so the stored state is applied here
		// once. Without this step, reopening the screen with the master box checked would leave
		// every individual box enabled. Disabling a box only greys it out and keeps its checked
		// value.
		if (cbSelectAllEntities.isChecked()) {
			cbSelectLine.setEnabled(false);
			cbSelectCircle.setEnabled(false);
			cbSelectArc.setEnabled(false);
			cbSelectEllipse.setEnabled(false);
			cbSelectText.setEnabled(false);
			cbSelectPolyLine.setEnabled(false);
			cbSelectDimension.setEnabled(false);
			cbSelectSymbol.setEnabled(false);
			cbSelectWall.setEnabled(false);
			cbSelectDoor.setEnabled(false);
			cbSelectWindow.setEnabled(false);
			cbSelectRoom.setEnabled(false);
			cbSelectImage.setEnabled(false);
		} else {
			cbSelectLine.setEnabled(true);
			cbSelectCircle.setEnabled(true);
			cbSelectArc.setEnabled(true);
			cbSelectEllipse.setEnabled(true);
			cbSelectText.setEnabled(true);
			cbSelectPolyLine.setEnabled(true);
			cbSelectDimension.setEnabled(true);
			cbSelectSymbol.setEnabled(true);
			cbSelectWall.setEnabled(true);
			cbSelectDoor.setEnabled(true);
			cbSelectWindow.setEnabled(true);
			cbSelectRoom.setEnabled(true);
			cbSelectImage.setEnabled(true);
		}
		
		cbSelectAllEntities.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The framework calls this before the new value is saved, so
				// cbSelectAllEntities.isChecked() would still report the old state, which is why
				// newValue is used. For example, ticking the master box arrives as Boolean true
				// and disables all thirteen boxes. A non-Boolean value leaves the enabled states
				// as they are.
				if (newValue instanceof Boolean) {
					if ((Boolean)newValue) {
						 cbSelectLine.setEnabled(false);
						 cbSelectCircle.setEnabled(false);
						 cbSelectArc.setEnabled(false);
						 cbSelectEllipse.setEnabled(false);
						 cbSelectText.setEnabled(false);
						 cbSelectPolyLine.setEnabled(false);
						 cbSelectDimension.setEnabled(false);
						 cbSelectSymbol.setEnabled(false);
						 cbSelectWall.setEnabled(false);
						 cbSelectDoor.setEnabled(false);
						 cbSelectWindow.setEnabled(false);
						 cbSelectRoom.setEnabled(false);
						 cbSelectImage.setEnabled(false);
					} else {
						cbSelectLine.setEnabled(true);
						cbSelectCircle.setEnabled(true);
						cbSelectArc.setEnabled(true);
						cbSelectEllipse.setEnabled(true);
						cbSelectText.setEnabled(true);
						cbSelectPolyLine.setEnabled(true);
						cbSelectDimension.setEnabled(true);
						cbSelectSymbol.setEnabled(true);
						cbSelectWall.setEnabled(true);
						cbSelectDoor.setEnabled(true);
						cbSelectWindow.setEnabled(true);
						cbSelectRoom.setEnabled(true);
						cbSelectImage.setEnabled(true);
					}
				}
				// Returning true accepts the change, so the master box keeps its new value
				// whatever type newValue had.
				return true;
			}
		});
		
	}
}
