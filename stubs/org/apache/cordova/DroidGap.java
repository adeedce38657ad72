// Stand-in for the Cordova 1.x DroidGap activity, which no package registry serves: it holds the page's web view
// and the bridge through which the page runs the plugins named in res/xml/plugins.xml.
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;

public class DroidGap extends Activity {

    protected LinearLayout root;
    protected WebView appView;

    private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
    private Plugin activityResultPlugin;

    public void loadUrl(String url) {
        if (appView == null) {
            appView = new WebView(this);
            appView.getSettings().setJavaScriptEnabled(true);
            appView.addJavascriptInterface(this, "DroidGap");
            root.addView(appView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        appView.loadUrl(url);
    }

    public void setIntegerProperty(String name, int value) {
        getIntent().putExtra(name, value);
    }

    /**
     * The statement runs at once as a javascript: URL loaded into appView, which is what the tests
     * read back. Cordova 1.x instead queues it for the page's callback server to fetch.
     */
    public void sendJavascript(final String statement) {
        runOnUiThread(new Runnable() {
            public void run() {
                appView.loadUrl("javascript:" + statement);
            }
        });
    }

    public Context getContext() {
        return this;
    }

    public void startActivityForResult(Plugin plugin, Intent intent, int requestCode) {
        activityResultPlugin = plugin;
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Plugin plugin = activityResultPlugin;
        activityResultPlugin = null;
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /** The page's way in: runs a plugin's action and hands its result to the page's callback. */
    @JavascriptInterface
    public String exec(String service, String action, String callbackId, String arguments) {
        PluginResult result;
        try {
            Plugin plugin = plugins.get(service);
            if (plugin == null) {
                plugin = (Plugin) Class.forName(pluginClassName(service)).getDeclaredConstructor().newInstance();
                plugin.ctx = this;
                plugins.put(service, plugin);
            }
            result = plugin.execute(action, new JSONArray(arguments), callbackId);
            if (callbackId != null && result.getStatus() == PluginResult.Status.OK) {
                plugin.success(result, callbackId);
            } else if (callbackId != null && result.getStatus() != PluginResult.Status.NO_RESULT) {
                plugin.error(result, callbackId);
            }
        } catch (Exception e) {
            result = new PluginResult(PluginResult.Status.ERROR, e.toString());
        }
        return result.getJSONString();
    }

    private String pluginClassName(String service) throws Exception {
        XmlResourceParser parser = getResources().getXml(
                getResources().getIdentifier("plugins", "xml", getPackageName()));
        try {
            while (parser.next() != XmlResourceParser.END_DOCUMENT) {
                if ("plugin".equals(parser.getName()) && service.equals(parser.getAttributeValue(null, "name"))) {
                    return parser.getAttributeValue(null, "value");
                }
            }
        } finally {
            parser.close();
        }
        throw new ClassNotFoundException("No plugin named " + service);
    }
}
