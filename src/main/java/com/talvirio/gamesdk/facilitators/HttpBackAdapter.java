/*
 * Callbacks of one user-centre request (HttpTask): start, success with the server's JSON, failure
 * with its code and message, an unreadable reply, and finish. Empty bodies; callers override what
 * they need.
 */
package com.talvirio.gamesdk.facilitators;

import org.json.JSONObject;

public class HttpBackAdapter {

    public void onHttpStart() {
    }

    public void onHttpSuccess(JSONObject json) {
    }

    public void onHttpFailure(String code, String errorMsg) {
    }

    public void onHttpException(String msg) {
    }

    public void onHttpFinish() {
    }
}
