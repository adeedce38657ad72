package www.conduit.app.pgplugins;

import android.content.Intent;
import android.net.Uri;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.conduit.app.ConduitMainAct;
import www.conduit.app.pgplugins.exbrowse.ExternalBrowserListener;

/**
 * Plugin that opens links in an external browser view and reports
 * URL changes and link closing back to JavaScript.
 */
public class ExternalBrowser extends Plugin implements ExternalBrowserListener{

	/**
	 * This is an implementation of the Function openLink(args)
	 */
	private final static String OPEN_LINK = "openLink";

	/**
	 * This is an implementation of the Function closeLink()
	 */
	private final static String CLOSE_LINK = "closeLink";
	
	/**
	 * This is an implementation of the Function setRect()
	 */
	private final static String SET_RECT = "setRect";
	
	/**
	 * YouTube activity request code.
	 */
	private static final int YOUTUBE_ACTIVITY_REQUEST_CODE = 1;

	/**
	 * Prefix of the YouTube.
	 */
	private static final String YOUTUBE_PREFIX = "http://www.youtube.com";

	public ExternalBrowser()
	{

	}

	/**
	 * Executes the plugin action. 
	 * 
	 * @param action The Action
	 * @param data Attributes
	 * @param callbackId Not used
	 * @return Plugin result 
	 */
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		try {
			if (action.equals(OPEN_LINK)) {
				return openLink(data.getJSONObject(0));
			}

			else if (action.equals(CLOSE_LINK))
			{
				return closeLink();
			}
			else if (action.equals(SET_RECT))
			{
				return setRect(data.getJSONObject(0));
			}
		}
		catch (JSONException e) {
		}
		return new PluginResult(PluginResult.Status.ERROR);
	}
	
	
	/**
	 * Sets the browser window rectangle.
	 * @param jsonObject The rectangle setting.
	 * @return Plugin result.
	 */
	private PluginResult setRect(JSONObject jsonObject) {
		// The rectangle is accepted and ignored; the result is always OK.
		return new PluginResult(PluginResult.Status.OK);
	}

	/**
	 * Closes the ExternalBrowser window.
	 * 
	 * @return Ok. 
	 */
	private PluginResult closeLink() {
		PluginResult result;

		// Only one external link is tracked, so closing when none is shown is reported as an
		// error.
		if (!((ConduitMainAct) ctx).isShowingExternalUrl()) {
			result = new PluginResult(PluginResult.Status.ERROR, "Link not open");
		}
		else {
			((ConduitMainAct) ctx).hideExternalUrl();
			result = new PluginResult(PluginResult.Status.OK);
		}

		return result;
	}

	/**
	 * Open link in ExternalBrowser.
	 * 
	 * @param args
	 * @return
	 */
	private PluginResult openLink(JSONObject args) {
		PluginResult result;

		if (((ConduitMainAct) ctx).isShowingExternalUrl()) {
			result = new PluginResult(PluginResult.Status.ERROR, "Link already open");
		}
		else {
			try 
			{				
				final String url = args.getString("url");
				
				// YouTube links skip the in-app view; their closing is reported through
				// onActivityResult instead of by the external view.
				if (url.startsWith(YOUTUBE_PREFIX)) {
					// Open youtube video in youtube appilication or in browser.
					Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
					ctx.startActivityForResult(this, intent, YOUTUBE_ACTIVITY_REQUEST_CODE); 
					return new PluginResult(PluginResult.Status.OK);
				}
				
				ctx.runOnUiThread(new Runnable() {
					public void run() {
						((ConduitMainAct) ctx).showExternalUrl(url, ExternalBrowser.this);
					}
				});
			}
			catch (JSONException e)
			{
				return new PluginResult(PluginResult.Status.ERROR);
			}

			result = new PluginResult(PluginResult.Status.OK);
		}
		
		return result;
	}

	/**
	 * Called when window with web browser loads the different page (use forward/back navigation) 
	 */
	public void onURLLoad(String url) {
		// quote makes the URL a JavaScript string literal; a null URL becomes the text "null".
		String jsStr = "navigator.webBrowser.__onURLChangedEvent(" + JSONObject.quote(String.valueOf(url)) + ");";
		this.sendJavascript(jsStr);
	}
	
	
	/**
	 * Fires only for the external activity or while the in-app view still counts as shown, so a
	 * close after hiding is not reported.
	 */
	public void onLinkClosed(String reason, boolean externalActivity) {
		if (externalActivity || (((ConduitMainAct) ctx).isShowingExternalUrl())) {
			this.sendJavascript("navigator.webBrowser.__onLinkClosed(" + JSONObject.quote(String.valueOf(reason)) + ");" );
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == YOUTUBE_ACTIVITY_REQUEST_CODE) {
			// Returning from the YouTube activity counts as the link closing, with a null reason.
			onLinkClosed(null, true);
		}
	}
}
