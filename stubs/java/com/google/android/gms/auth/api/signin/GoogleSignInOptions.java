// Stand-in for Google Play services' GoogleSignInOptions: the scopes asked for (profile, and email
// when requested).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

/**
 * Keeps only whether email is requested, while Play services' options also carry id-token,
 * server-code and account settings.
 */
public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    private final boolean email;

    private GoogleSignInOptions(boolean email) {
        this.email = email;
    }

    public Scope[] getScopeArray() {
        return email ? new Scope[]{new Scope("profile"), new Scope("email")} : new Scope[]{new Scope("profile")};
    }

    public static final class Builder {
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            email = options.email;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email);
        }
    }
}
