/*
 * Static helpers over the app's default SharedPreferences: fetch the store, write one string, and
 * register a change listener on it.
 */
package com.zallevik.app.androidpay;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesUtil {

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void addStringToSharedPreferences(Context context, String key, String value) {
        SharedPreferences.Editor sp = getDefaultSharedPreferences(context)
                .edit();
        sp.putString(key, value);
        // commit writes synchronously, so later reads see the value at once.
        sp.commit();
    }

    public static void registerSharedPreferenceListener(Context context,
                                                        SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // The preferences hold listeners weakly, so the caller must keep its own reference to go
        // on receiving callbacks.
        getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(
                listener);
    }
}
