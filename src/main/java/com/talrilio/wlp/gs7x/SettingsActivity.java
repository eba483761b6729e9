/*
 * Puts a preference fragment built from R.xml.settings in the content area; the preference
 * framework saves each switch change itself.
 */
package com.talrilio.wlp.gs7x;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the "splash" and "update" switches, kept in the default SharedPreferences that
 * BouncerActivity and WelcomeActivity read.
 */
public class SettingsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Using replace rather than add means a recreated activity does not stack a second
		// fragment over the restored one.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
	}

	public static class SettingsFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.settings);
		}
	}
}
