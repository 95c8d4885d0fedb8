/*
 * Saves a user profile as Gson JSON under "current_user" in its own preferences file, separate
 * from LoginSession's storage.
 */
package com.zallevik.app.session;

import android.content.Context;

import com.google.gson.Gson;
import com.zallevik.app.model.Model_UserProfile;

/** Keeps the Facebook user met at sign-up. */
public class PrefUtils {
    public static void setCurrentUser(Model_UserProfile user, Context context) {
        context.getSharedPreferences("PrefUtils", Context.MODE_PRIVATE).edit()
                .putString("current_user", new Gson().toJson(user)).apply();
    }
}
