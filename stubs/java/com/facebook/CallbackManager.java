/*
 * Stand-in for the Facebook SDK's CallbackManager. The login result comes back to the activity
 * for LOGIN_REQUEST_CODE; its Intent carries the extras "access_token" and "me" (the /me
 * profile as a JSON string).
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public final class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    private FacebookCallback<LoginResult> callback;

    private CallbackManager() {
    }

    public void register(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || callback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (token != null) {
            callback.onSuccess(new LoginResult(new AccessToken(token, data.getStringExtra("me"))));
        } else {
            callback.onError(new FacebookException("Login failed"));
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
