/*
 * Shows the settings screen defined by the pref XML resource, which MainActivity opens from its
 * settings menu item.
 */
package com.beltenix.nav.utility;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref);
	}
	
}
