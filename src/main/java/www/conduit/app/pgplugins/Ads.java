package www.conduit.app.pgplugins;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import org.json.JSONArray;
import org.json.JSONObject;

import www.conduit.app.ConduitMainAct;

/**
 * Plugin for showing ads in the conduit.
 * 
 */
public class Ads extends Plugin {

	/**
	 * This is an implementation of the Functin displayAd(adInfo)
	 */
	private final static String DISPLAY_AD = "displayAd";

	/**
	 * Ad text attribute.
	 */
	private final static String TEXT_ATTR = "text";

	/**
	 * Ad image URL attribute.
	 */
	private final static String IMAGE_URL_ATTR = "imageUrl";
	
	public final static int DISPLAY_TYPE_NONE = 0;

	public final static int DISPLAY_TYPE_TEXT = 1;

	public final static int DISPLAY_TYPE_IMG = 2;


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
			// Any other action, or a missing or non-object first argument, falls through to the
			// ERROR result below.
			if (action.equals(DISPLAY_AD)) {
				return displayAd(data.getJSONObject(0), callbackId);
			}
		}
		catch (Exception e) {
			;
		}
		return new PluginResult(PluginResult.Status.ERROR);
	}
	
	

	/**
	 * Displays a text or image ad.
	 * 
	 * @param adInfo
	 *            The ad description.
	 * @param callbackId
	 *            Not used.
	 */
	private PluginResult displayAd(final JSONObject adInfo, final String callbackId) {
		try {
			// Throws if "displayType" is absent or not a number; the outer catch then still
			// returns OK.
			final int adType = adInfo.getInt("displayType");

			if (adType == DISPLAY_TYPE_NONE) {
				return new PluginResult(PluginResult.Status.OK);
			}

			// The ad views are changed on the UI thread, so OK is returned before the ad is shown
			// and failures there are only printed.
			ctx.runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (adType == DISPLAY_TYPE_TEXT) {
							// A text ad with a null or missing "text" shows nothing, and no error
							// is reported.
							if (!adInfo.isNull(TEXT_ATTR)) {
								((ConduitMainAct) ctx).showTextAd(adInfo.getString(TEXT_ATTR));
							}
						}
						else if (adType == DISPLAY_TYPE_IMG){
							if (!adInfo.isNull(IMAGE_URL_ATTR)) {
								((ConduitMainAct) ctx).showImageAd(adInfo.getString(IMAGE_URL_ATTR));
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
		catch (Exception e) {
		}

		return new PluginResult(PluginResult.Status.OK);
	}
	
	
}
