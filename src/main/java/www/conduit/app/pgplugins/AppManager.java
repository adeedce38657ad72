package www.conduit.app.pgplugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.conduit.app.ConduitMainAct;
import www.conduit.app.Utils;

/**
 * Manages application panel state and navigation items.
 *
 */
public class AppManager extends Plugin {

    /**
     * This is an implementation of the Function createApp(appInfo, initArgs, callback)
     */
    private final static String CREATE_APP = "createApp";

    /**
     * This is an implementation of the Function addRefreshButton()
     */
    private final static String ADD_REFRESH_BUTTON = "addRefreshButton";

    /**
     * This is an implementation of the Function removeRefreshButton()
     */
    private final static String REMOVE_REFRESH_BUTTON = "removeRefreshButton";

    /**
     * This is an implementation of the Function showRevu()
     */
    private final static String SHOW_EXPERIENCE = "showExperience";

    /**
     * This is an implementation of the Function hideRevu()
     */
    private final static String HIDE_EXPERIENCE = "hideExperience";

    /**
     * This is an implementation of the Function renderHeader()
     */
    private final static String RENDER_HEADER = "renderHeader";

    /**
     * This is an implementation of the Function renderNavigation()
     */
    private final static String RENDER_NAVIGATION = "renderNavigation";

    /**
     * This is an implementation of the Function updateNavigationItem(index, navItem)
     */
    private final static String UPDATE_NAVIGATION_ITEM = "updateNavigationItem";

    /**
     * This is an implementation of the Function onApplicationDone()
     */
    private final static String ON_APPLICATION_DONE = "onApplicationDone";

    /**
     * This is an implementation of the Function share(shareInfo)
     */
    private final static String SHARE = "share";

    /**
     * Preferences file.
     */
    private static final String PREFS_NAME = "ConduitPreferences";
    
    /**
     * The single soft instance of this class.
     */
    private static AppManager s_instance = null;
    
    /**
     * Holds the screen density.
     */
    private static int sScreenDensity;
    
    /**
     * Holds application preferences.
     */
    private static SharedPreferences mPreferences;

    /**
     * Get a single soft instance of this class.
     *
     * @return a single instance of this class.
     */
    public static AppManager getInstance() {
        return s_instance;
    }

    /**
     * Constructor.
     */
    public AppManager() {
        // Each construction replaces the shared instance, so getInstance returns the most recently
        // created plugin, or null before any exists.
        s_instance = this;
    }

    /**
     * Returns PluginResult that will keep callback alive even we get no result yet.
     *
     * @return PluginResult
     */
    private PluginResult noResult() {
        // NO_RESULT with keepCallback leaves the JavaScript callback open so success or error can
        // be sent later from the UI thread with the same callbackId.
        PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
        r.setKeepCallback(true);
        return r;
    }

    /**
     * Returns OK result.
     *
     * @return PluginResult
     */
    private PluginResult resultOk() {
        return new PluginResult(PluginResult.Status.OK);
    }

    /**
     * Executes the plugin action.
     *
     * @param action     The Action
     * @param data       Attributes
     * @param callbackId Id of the callback function from cordova
     * @return Plugin result
     */
    public PluginResult execute(String action, JSONArray data, String callbackId) {
        try {
            if (action.equals(CREATE_APP)) {
                createApp(data.getJSONObject(0), callbackId);
                // The real OK is sent from the UI thread once the application has been shown.
                return noResult();
            } else if (action.equals(ADD_REFRESH_BUTTON)) {
                addRefreshButton(callbackId);
                // Only a failure is reported here; on success the callback stays open and is
                // handed to the header view.
                return noResult();
            } else if (action.equals(REMOVE_REFRESH_BUTTON)) {
                removeRefreshButton(callbackId);
                return noResult();
            } else if (action.equals(SHOW_EXPERIENCE)) {
                showRevu(callbackId);
                return noResult();
            } else if (action.equals(HIDE_EXPERIENCE)) {
                // These actions reply OK at once, before the queued UI work has run.
                hideRevu();
                return resultOk();
            } else if (action.equals(RENDER_HEADER)) {
                renderHeader();
                return resultOk();
            } else if (action.equals(RENDER_NAVIGATION)) {
                renderNavigation(callbackId);
                return noResult();
            } else if (action.equals(UPDATE_NAVIGATION_ITEM)) {
                // Expects data as [index, navItem]; a missing "label" or "icon" throws and yields
                // ERROR.
                updateNavigationItem(data.getInt(0), data.getJSONObject(1));
                return resultOk();
            } else if (action.equals(ON_APPLICATION_DONE)) {
                onApplicationDone();
                return resultOk();
            } else if (action.equals(SHARE)) {
                return share(data.getJSONObject(0));
            }
        } catch (Exception e) {
            // Exceptions are logged only here; they produce the ERROR result below, and unknown
            // actions do too.
            Log.e("Conduit", "Exception on " + action + ": " + e.toString());
        }

        return new PluginResult(PluginResult.Status.ERROR);
    }

    /**
     * Shows share dialog.
     *
     * @param shareInfo
     */
    private PluginResult share(JSONObject shareInfo) {

        // A null intent is answered with ERROR instead of starting an activity.
        Intent shareIntent = Utils.parseShareData((Context) ctx, shareInfo, "Share via");
        PluginResult result;

        if (shareIntent != null) {
            this.ctx.startActivity(shareIntent);
            result = resultOk();
        } else {
            result = new PluginResult(PluginResult.Status.ERROR);
        }

        return result;
    }

    /**
     * Called when conduit finished to load.
     */
    private void onApplicationDone() {
        this.ctx.runOnUiThread(new Runnable() {
            public void run() {
                ((ConduitMainAct) ctx).onApplicationDone();
            }
        });
    }

    /**
     * Removes the button from the header.
     *
     * @param callbackId Javascript success callback fucntion name.
     */
    private void removeRefreshButton(final String callbackId) {
        final AppManager that = this;
        this.ctx.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    ((ConduitMainAct) ctx).getHeaderView().removeRefreshButton();
                } catch (Exception ex) {
                    // Failure is ignored on purpose: the callback below gets OK whether or not a
                    // button was there.
                    ;
                }
                that.success(new PluginResult(PluginResult.Status.OK), callbackId);
            }
        });
    }

    /**
     * Adds a button to currently visible header.
     *
     * @param callbackId Javascript success callback fucntion name.
     */
    private void addRefreshButton(final String callbackId) {
        final AppManager that = this;
        this.ctx.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    ((ConduitMainAct) ctx).getHeaderView().addRefreshButton(callbackId);
                } catch (Exception ex) {
                    that.error(new PluginResult(PluginResult.Status.ERROR), callbackId);
                }
            }
        });
    }

    /**
     * Shows the experience.
     */
    private void showRevu(final String callbackId) {
        this.ctx.runOnUiThread(new Runnable() {
            public void run() {
                ((ConduitMainAct) ctx).showRevu(callbackId);
            }
        });
    }

    /**
     * Hides the experience.
     */
    private void hideRevu() {
        this.ctx.runOnUiThread(new Runnable() {
            public void run() {
                ((ConduitMainAct) ctx).hideRevu();
            }
        });
    }

    /**
     * Renders header.
     */
    private void renderHeader() {
        this.ctx.runOnUiThread(new Runnable() {
            public void run() {
                ((ConduitMainAct) ctx).renderHeader();

            }
        });
    }

    /**
     * Renders navigation items.
     * @param callbackId The Id of the NavigationItemsObtained callback
     */
    private void renderNavigation(final String callbackId) {
        this.ctx.runOnUiThread(new Runnable() {
            public void run() {
                ((ConduitMainAct) ctx).renderNavigation(callbackId);
            }
        });
    }

    /**
     * Updates navigation items.
     *
     * @param index   n index of a nav item.
     * @param navItem A navigation item.
     */
    private void updateNavigationItem(final int index, JSONObject navItem) throws JSONException {
        // Both fields are read on the calling thread so a JSONException reaches execute as ERROR
        // instead of failing inside the Runnable.
        final String label = navItem.getString("label");
        final String iconUrl = navItem.getString("icon");

        this.ctx.runOnUiThread(new Runnable() {
            public void run() {
                ((ConduitMainAct) ctx).updateNavigationItem(index, label, iconUrl);
            }
        });
    }

    /**
     * Creates application.
     *
     * @param appDataObj Application meta data.
     * @param callbackId Javascript function to call when application created.
     */
    private void createApp(final JSONObject appDataObj, final String callbackId) throws JSONException {
        final AppManager that = this;
        this.ctx.runOnUiThread(new Runnable() {
            public void run() {
                ((ConduitMainAct) ctx).showApplication(appDataObj);
                that.success(new PluginResult(PluginResult.Status.OK), callbackId);
            }
        });
    }

    /**
     * Get shared preferences.
     *
     * @return prefs
     */
    public SharedPreferences getSharedPreferences() {
        if (mPreferences == null) {
            // Cached in a static field, so every instance shares the first preferences object;
            // mode 0 is private to the app.
            mPreferences = ctx.getContext().getSharedPreferences(PREFS_NAME, 0);
        }
            
        return mPreferences;
    }

    
    /**
     * Resets Experience.
     */
    public void resetExperience() {
        this.sendJavascript("Experience.reset();");
    }
    
    /**
     * Gets the device pixels per inch.
     * 
     * @return The device dpi.
     */
    public static int getDensityDpi() {

        // Zero means not yet read; the first call needs getInstance to be non-null and its context
        // to be an Activity.
        if (sScreenDensity == 0) {
            DisplayMetrics m = new DisplayMetrics();
            ((Activity) getInstance().ctx).getWindowManager().getDefaultDisplay().getMetrics(m);
            sScreenDensity = m.densityDpi;
        }

        return sScreenDensity;
    }
    
}
