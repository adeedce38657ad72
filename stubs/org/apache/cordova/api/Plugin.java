// Stand-in for the Cordova 1.x plugin framework, which no package registry serves: the base of a plugin.
package org.apache.cordova.api;

import android.content.Intent;

import org.apache.cordova.DroidGap;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Plugin {

    public DroidGap ctx;

    public abstract PluginResult execute(String action, JSONArray args, String callbackId);

    public void success(PluginResult result, String callbackId) {
        ctx.sendJavascript("cordova.callbackSuccess(" + JSONObject.quote(callbackId) + "," + result.getJSONString() + ");");
    }

    public void error(PluginResult result, String callbackId) {
        ctx.sendJavascript("cordova.callbackError(" + JSONObject.quote(callbackId) + "," + result.getJSONString() + ");");
    }

    public void sendJavascript(String statement) {
        ctx.sendJavascript(statement);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
