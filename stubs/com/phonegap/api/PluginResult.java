// Stand-in for the PhoneGap 1.x plugin framework, which no package registry serves: the older name of a plugin's answer.
package com.phonegap.api;

public class PluginResult extends org.apache.cordova.api.PluginResult {

    public PluginResult(Status status) {
        super(status);
    }

    public PluginResult(Status status, String message) {
        super(status, message);
    }

    public PluginResult(Status status, int message) {
        super(status, message);
    }
}
