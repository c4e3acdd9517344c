package com.jalberen.boltcircle.cncboltcircle;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: the Inch checkbox (key checkbox_inch) of res/xml/preferences.xml, kept in the
 * default shared preferences that TabFragment1 and MainActivity read.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
