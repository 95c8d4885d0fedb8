/*
 * Stand-in for the Facebook SDK's access token. It also carries the /me profile (a JSON string)
 * that the login result held, for GraphRequest to answer with.
 */
package com.facebook;

public final class AccessToken {
    final String token;
    final String me;

    AccessToken(String token, String me) {
        this.token = token;
        this.me = me;
    }
}
