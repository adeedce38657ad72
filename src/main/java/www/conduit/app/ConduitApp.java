package www.conduit.app;

import android.app.Application;

/**
 * The application: keeps the app model for the whole process.
 */
public class ConduitApp extends Application {

	/**
	 * Null until setAppData is called.
	 */
	private AppData mAppData;

	public void setAppData(AppData appData) {
		mAppData = appData;
	}
}
