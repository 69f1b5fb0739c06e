/*
 * Holds a text entity's color, font file name and fill flag, and writes them, with an optional
 * height and aspect, to the app's default shared preferences. The two-argument setSettings stores
 * only color, font and fill. setSettingsHeightAspect stores only height and aspect, so together
 * they cover the keys the five-argument form writes in one commit.
 */
package com.albetix;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TextStyle {

	// ----------------------------------------------------------------------------
	private int Color = 0;
	private String Fontname = "";
	private boolean filled = true;

	public TextStyle() {

	}

	// ----------------------------------------------------------------------------
	// copy constructor
	// ----------------------------------------------------------------------------
	public TextStyle(TextStyle u) {
		this.Color = u.Color;
		this.Fontname = u.Fontname;
		this.filled = u.filled;
	}

	// ----------------------------------------------------------------------------

	public String getFontname() {
		return Fontname;
	}

	public void setFontname(String fontname) {
		Fontname = fontname;
	}

	public boolean isFilled() {
		return filled;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public int getColor() {
		return Color;
	}

	public void setColor(int color) {
		Color = color;
	}

	public void setSettings(Context _context, float height, float aspect, int unit) {

		// scale of the height for the selected unit
		float scale = 1;
		// Height is multiplied by a factor chosen from the unit code before saving: 2 gives 100, 3
		// gives 1000, 4 gives 39.3701, and any other code leaves it unchanged; e.g. 0.2 with unit
		// 2 is stored as "20.0".
		if (unit == 2) {
			scale = 100.0f;
		} else if (unit == 3) {
			scale = 1000.0f;
		} else if (unit == 4) {
			scale = 39.3701f;
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
		SharedPreferences.Editor eprefs = prefs.edit();

		eprefs.putInt("TextEntColor", Color);
		// Height and aspect are saved as strings, not floats, so readers must parse them back.
		eprefs.putString("etTextEntHeight", Float.toString(height * scale));
		eprefs.putString("etTextEntAspect", Float.toString(aspect));
		eprefs.putString("lpFont", Fontname);
		eprefs.putBoolean("cbTextEntFilled", filled);
		// commit writes synchronously, and its success result is ignored.
		eprefs.commit();
	}

	public void setSettings(Context _context, int unit) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
		SharedPreferences.Editor eprefs = prefs.edit();

		eprefs.putInt("TextEntColor", Color);
		eprefs.putString("lpFont", Fontname);
		eprefs.putBoolean("cbTextEntFilled", filled);
		eprefs.commit();
	}

	public void setSettingsHeightAspect(Context _context, float height, float aspect, int unit) {
		float scale = 1;

		if (unit == 2) {
			scale = 100.0f;
		} else if (unit == 3) {
			scale = 1000.0f;
		} else if (unit == 4) {
			scale = 39.3701f;
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
		SharedPreferences.Editor eprefs = prefs.edit();

		eprefs.putString("etTextEntHeight", Float.toString(height * scale));
		eprefs.putString("etTextEntAspect", Float.toString(aspect));
		eprefs.commit();
	}
}
