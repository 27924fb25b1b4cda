package com.pririlix.jazzcat.steampunkfearfoundryfree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen, opened from the launcher dialog and from the wallpaper picker. Its values
 * go to the "preferences" file, which the wallpaper engine listens to.
 */
public class LiveWallpaperPreferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("preferences");
		addPreferencesFromResource(R.xml.preferences);
	}

}
