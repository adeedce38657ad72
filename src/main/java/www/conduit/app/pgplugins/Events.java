package www.conduit.app.pgplugins;

import android.content.Intent;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Calendar plugin.
 */
public class Events extends Plugin {
    
    /**
     * This is an implementation of the Function addToCalendar(activity)
     */
    private final static String ADD_2_CALENDAR = "addToCalendar";
    
    /**
     * Event title attribute.
     */
    private final static String EVENT_TITLE = "title";
    
    /**
     * Event description attribute.
     */
    private final static String EVENT_DESCRIPTION = "description";
    
    /**
     * Event end time attribute.
     */
    private final static String EVENT_END_TIME = "endTime";
    
    /**
     * Event start time attribute.
     */
    private final static String EVENT_START_TIME = "startTime";
    
    /**
     * All day event attribute.
     */
    private final static String ALL_DAY_EVENT = "allDayEvent";

    /**
     * Executes the plugin action. 
     * 
     * @param action The Action
     * @param data Attributes
     * @param callbackId Not used
     * @return Plugin result 
     */
    public PluginResult execute(String action, JSONArray data, String callbackId) {
        // OK is returned for unknown actions as well; only a JSON error on the argument gives
        // ERROR.
        PluginResult result = new PluginResult(PluginResult.Status.OK);

        try {
            if (action.equals(ADD_2_CALENDAR)) {
                addToCalendar(data.getJSONObject(0));
            }
                
        } catch (JSONException e) {
            result = new PluginResult(PluginResult.Status.ERROR);
        }

        return result;
    }
    
    /**
     * Adds an event to the calendar.
     * @param event
     */
    private void addToCalendar(JSONObject event) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("title", event.optString(EVENT_TITLE, ""));
        intent.putExtra("description", event.optString(EVENT_DESCRIPTION, ""));
        // -1 marks a missing time, so a real start of -1 would also be left out.
        long start = event.optLong(EVENT_START_TIME, -1);
        
        if (start != -1) {
            // Input is in seconds; the calendar extra takes milliseconds, so 1700000000 becomes
            // 1700000000000.
            intent.putExtra("beginTime", start * 1000);
        }
        
        long end = event.optLong(EVENT_END_TIME, -1);
        
        if (end != -1) {
            intent.putExtra("endTime", end * 1000);
        }
        
        // The title and description default to empty strings and allDay defaults to false, so the
        // editor always opens even for an empty event.
        intent.putExtra("allDay", event.optBoolean(ALL_DAY_EVENT, false));
        // Opens the calendar editor for the user to confirm; nothing is saved here.
        this.ctx.startActivity(intent);
    }
}
