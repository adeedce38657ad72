// Stand-in for the PhoneGap 1.x plugin framework, which no package registry serves: the older name of the plugin base.
package com.phonegap.api;

public abstract class Plugin extends org.apache.cordova.api.Plugin {
}
