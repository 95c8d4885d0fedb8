/*
 * Keeps the signed-in user as one Gson JSON string and a logged-in flag in a private preferences
 * file, and mirrors it with the static fields of CV. loggedIn() copies CV into storage, and the
 * constructor copies storage back into CV. logoutUser() and ClearStaticValues() clear the two
 * sides separately, so a full sign-out needs both.
 */
package com.zallevik.app.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zallevik.app.model.Model_UserProfile;
import com.zallevik.app.utils.CV;

/**
 * The signed-in user, kept in SharedPreferences. After a cold start, constructing one puts the
 * stored user back into CV.
 */
public class LoginSession {
    private static final String LOGGED_IN = "isLoggedIn", PROFILE = "profile";
    private final SharedPreferences prefs;

    public LoginSession(Context context) {
        prefs = context.getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        Model_UserProfile p = GetProfileDetails();
        // Restores only when CV holds no user, so constructing a session while a user is in memory
        // never overwrites the live values.
        if (p != null && CV.userID == null) {
            CV.isAuthanticate = true;
            CV.userID = p.getUserID();
            CV.FName = p.getName();
            CV.profilePic = p.getProfilePic();
            CV.email = p.getEmail();
            CV.mobno = p.getMobno();
            CV.gender = p.getGender();
            CV.role = p.getRole();
            CV.pointsgain = p.getPointsGain();
            CV.ACCESS_TOKEN_VALUE = p.getAccessToken();
            CV.isFBLogin = p.isfb();
            CV.isGMAILLogin = p.isgoogle();
        }
    }

    /** Stores the user the caller has just put in CV and marks the session logged in. */
    public void loggedIn() {
        Model_UserProfile p = new Model_UserProfile();
        p.setUserID(CV.userID);
        p.setName(CV.FName);
        p.setProfilePic(CV.profilePic);
        p.setEmail(CV.email);
        p.setMobno(CV.mobno);
        p.setGender(CV.gender);
        p.setRole(CV.role);
        p.setPointsGain(CV.pointsgain);
        p.setAccessToken(CV.ACCESS_TOKEN_VALUE);
        p.setfb(CV.isFBLogin);
        p.setgoogle(CV.isGMAILLogin);
        save(p);
    }

    private void save(Model_UserProfile p) {
        prefs.edit().putBoolean(LOGGED_IN, true).putString(PROFILE, new Gson().toJson(p)).apply();
    }

    public boolean isUserLoggedIn() {
        return prefs.getBoolean(LOGGED_IN, false);
    }

    /** The stored user, or null when nobody is logged in. */
    public Model_UserProfile GetProfileDetails() {
        // If the flag is set but no profile string exists, the "{}" default parses to a profile
        // whose fields are all null rather than to null.
        return isUserLoggedIn() ? new Gson().fromJson(prefs.getString(PROFILE, "{}"), Model_UserProfile.class) : null;
    }

    /** Stores CV.pointsgain in the saved profile. */
    public void updatePointsgain() {
        Model_UserProfile p = GetProfileDetails();
        // Does nothing when logged out, so points never create a stored profile.
        if (p != null) {
            p.setPointsGain(CV.pointsgain);
            save(p);
        }
    }

    public void logoutUser() {
        // Removes both the flag and the profile but leaves CV untouched; call ClearStaticValues
        // too.
        prefs.edit().clear().apply();
    }

    public void ClearStaticValues() {
        CV.userID = CV.FName = CV.email = CV.mobno = CV.gender = CV.role = CV.profilePic = CV.pointsgain = CV.ACCESS_TOKEN_VALUE = null;
        CV.isAuthanticate = CV.isFBLogin = CV.isGMAILLogin = false;
    }
}
