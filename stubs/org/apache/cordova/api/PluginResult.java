// Stand-in for the Cordova 1.x plugin framework, which no package registry serves: a plugin's answer.
package org.apache.cordova.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginResult {

    /**
     * Only three statuses here, so ERROR reports ordinal 2; Cordova's enum lists more statuses
     * before ERROR.
     */
    public enum Status { NO_RESULT, OK, ERROR }

    private final Status status;
    private final Object message;
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        this(status, (Object) null);
    }

    public PluginResult(Status status, String message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, int message) {
        this(status, (Object) message);
    }

    private PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public Status getStatus() {
        return status;
    }

    /** {"status":ordinal,"message":...,"keepCallback":bool}, the message left out when there is none. */
    public String getJSONString() {
        try {
            return new JSONObject().put("status", status.ordinal()).putOpt("message", message)
                    .put("keepCallback", keepCallback).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
