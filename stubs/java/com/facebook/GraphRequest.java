/*
 * Stand-in for the Facebook SDK's Graph API request. A /me request answers with the profile the
 * login result carried, limited to the requested "fields"; without one it answers null.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Calls the callback at once on the calling thread, before executeAsync returns; the Facebook
     * SDK sends the request in the background and calls back later.
     */
    public void executeAsync() {
        JSONObject me = null;
        try {
            if (accessToken != null && accessToken.me != null) {
                me = new JSONObject(accessToken.me);
                String fields = parameters == null ? null : parameters.getString("fields");
                if (fields != null) {
                    JSONObject all = me;
                    me = new JSONObject();
                    for (String field : fields.split(",")) {
                        if (all.has(field)) {
                            me.put(field, all.get(field));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            me = null;
        }
        callback.onCompleted(me, new GraphResponse(me));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
