package www.conduit.app.views;

import android.app.Activity;

/**
 * Binds the audio player to the screen it shows on.
 */
public class AudioUIBinder {

	private static final AudioUIBinder s_instance = new AudioUIBinder();

	private Activity mActivity;

	public static AudioUIBinder getInstance() {
		return s_instance;
	}

	public void attachUI(Activity activity) {
		// The activity is held until another attachUI replaces it, and nothing here clears it.
		mActivity = activity;
	}
}
