/*
 * Shows one tappable text line that opens the EULA url from the intent's "eulaUrl" extra with
 * ACTION_VIEW. The line is hidden when the extra is null or empty.
 */
package www.conduit.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The settings screen: the end user license agreement of the app, when it has one.
 */
public class SettingsScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String eulaUrl = getIntent().getStringExtra("eulaUrl");
		TextView eulaEntry = new TextView(this);
		eulaEntry.setText(R.string.eula);
		// The single-argument setTextSize is in sp, while setPadding takes pixels.
		eulaEntry.setTextSize(20);
		eulaEntry.setPadding(24, 24, 24, 24);
		// GONE keeps the entry untappable, so Uri.parse is never reached with a missing url.
		eulaEntry.setVisibility(eulaUrl == null || eulaUrl.length() == 0 ? View.GONE : View.VISIBLE);
		eulaEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(eulaUrl)));
			}
		});
		setContentView(eulaEntry);
	}
}
