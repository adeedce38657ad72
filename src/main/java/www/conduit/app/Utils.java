package www.conduit.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;

import org.json.JSONObject;

public class Utils {

	/**
	 * Inflates a view stub, or finds the view it was inflated to before.
	 *
	 * @return the inflated view
	 */
	public static View inflateViewStub(Activity activity, int stubId, int inflatedId) {
		View stub = activity.findViewById(stubId);
		// Inflating replaces the stub in the hierarchy with the inflated view. A second call
		// therefore finds no ViewStub and looks up inflatedId instead.
		if (stub instanceof ViewStub) {
			return ((ViewStub) stub).inflate();
		}
		return activity.findViewById(inflatedId);
	}

	/**
	 * @return a chooser that shares shareInfo's text under its title, or null without a text
	 */
	public static Intent parseShareData(Context ctx, JSONObject shareInfo, String chooserTitle) {
		String text = shareInfo.optString("text");
		// optString gives "" for a missing text, so a missing text and an empty text both yield
		// null.
		if (text.length() == 0) {
			return null;
		}
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.optString("title"));
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		return Intent.createChooser(sendIntent, chooserTitle);
	}
}
