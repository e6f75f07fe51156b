/*
 * Shows the preference screen defined in R.xml.settings and keeps the summaries of the server
 * address entries and the server-index list showing their saved values. onResume fills in the
 * summaries and registers this activity as a change listener. onSharedPreferenceChanged repeats
 * the same refresh on every change, and onPause unregisters, so updates arrive only while the
 * screen is in the foreground.
 */
package uz.merasoft.argoswh;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Kept from onResume so that onPause unregisters from the same SharedPreferences instance it
     * registered with.
     */
    SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public void onResume() {
            super.onResume();
            sharedPreferences = getPreferenceManager().getSharedPreferences();
            // Registration here is paired with the unregister call in onPause.
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
            Preference pref = findPreference("pref_server");
            if (pref instanceof EditTextPreference)
                {
                    EditTextPreference textPref = (EditTextPreference) pref;
                    pref.setSummary(textPref.getText());
                }

            Preference pref2 = findPreference("pref_server_2");
            if (pref instanceof EditTextPreference)
            {
                EditTextPreference textPref = (EditTextPreference) pref2;
                pref2.setSummary(textPref.getText());
            }


            Preference pref3 = findPreference("pref_server_3");
            if (pref instanceof EditTextPreference)
            {
                EditTextPreference textPref = (EditTextPreference) pref3;
                pref3.setSummary(textPref.getText());
            }


            Preference pref4 = findPreference("pref_server_4");
            if (pref instanceof EditTextPreference)
            {
                EditTextPreference textPref = (EditTextPreference) pref4;
                pref4.setSummary(textPref.getText());
            }


            Preference pref_index = findPreference("pref_server_index");
            if (pref instanceof EditTextPreference) {
                ListPreference listPref = (ListPreference) pref_index;
                // For the list preference, the summary shows getEntry, the label the user sees,
                // rather than the stored value.
                pref_index.setSummary(listPref.getEntry().toString());
            }
    }

    @Override
    public void onPause() {
            // The listener is removed before super.onPause, so no summary updates run while the
            // screen is paused.
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // The changed key is ignored, and all five summaries are recomputed after any change.
        Preference pref = findPreference("pref_server");
        if (pref instanceof EditTextPreference)
        {
            EditTextPreference textPref = (EditTextPreference) pref;
            pref.setSummary(textPref.getText());
        }

        Preference pref2 = findPreference("pref_server_2");
        if (pref instanceof EditTextPreference)
        {
            EditTextPreference textPref = (EditTextPreference) pref2;
            pref2.setSummary(textPref.getText());
        }


        Preference pref3 = findPreference("pref_server_3");
        if (pref instanceof EditTextPreference)
        {
            EditTextPreference textPref = (EditTextPreference) pref3;
            pref3.setSummary(textPref.getText());
        }


        Preference pref4 = findPreference("pref_server_4");
        if (pref instanceof EditTextPreference)
        {
            EditTextPreference textPref = (EditTextPreference) pref4;
            pref4.setSummary(textPref.getText());
        }

        Preference pref_index = findPreference("pref_server_index");
        if (pref instanceof EditTextPreference) {
            ListPreference listPref = (ListPreference) pref_index;
            pref_index.setSummary(listPref.getEntry().toString());
        }
    }

    private void updateSummary(EditTextPreference preference) {
        preference.setSummary(preference.getText());
    }

}
