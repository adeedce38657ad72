/*
 * Toggles the visibility of the experience screen's root. Each tap on the start button sends an OK
 * result with keepCallback set to the callback id stored last.
 */
package www.conduit.app.views;

import android.view.View;

import org.apache.cordova.api.PluginResult;

import www.conduit.app.R;
import www.conduit.app.pgplugins.AppManager;

/**
 * The experience screen, whose start button reports to the page's showExperience callback.
 */
public class RevuView {

	private View mRoot;

	/**
	 * The id stays null until setCallbackId is called, and a tap always uses the newest id.
	 */
	private String mCallbackId;

	public RevuView(View root) {
		mRoot = root;
		mRoot.findViewById(R.id.revu_start_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PluginResult result = new PluginResult(PluginResult.Status.OK);
				// keepCallback keeps the page's callback registered, so every later tap is
				// reported as well.
				result.setKeepCallback(true);
				AppManager.getInstance().success(result, mCallbackId);
			}
		});
	}

	public void setCallbackId(String callbackId) {
		mCallbackId = callbackId;
	}

	public void show() {
		mRoot.setVisibility(View.VISIBLE);
	}

	public void hide() {
		mRoot.setVisibility(View.GONE);
	}

	public boolean isShowing() {
		// Only the root's own visibility is checked, not its ancestors' as isShown would.
		return mRoot.getVisibility() == View.VISIBLE;
	}
}
