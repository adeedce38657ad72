// Stand-in for the native map, since no map library is served here: a plain panel between the main screen's
// header and footer that shows the point's title, address and coordinates.
package www.conduit.app.pgplugins.maps;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import www.conduit.app.R;

public class MapsActivity extends Activity {

	/**
	 * The result that tells the main screen to handle the back key.
	 */
	public static final int RESULT_BACK = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are required. location holds latitude then longitude, and dimensions holds
		// the top and bottom margins in pixels. A missing extra throws NullPointerException.
		double[] location = getIntent().getDoubleArrayExtra("location");
		int[] dimensions = getIntent().getIntArrayExtra("dimensions");

		TextView panel = new TextView(this);
		panel.setBackgroundColor(Color.rgb(0xDD, 0xEE, 0xDD));
		panel.setTextColor(Color.BLACK);
		StringBuilder text = new StringBuilder();
		// Title and address each get a line when present, and the coordinates always end the text,
		// e.g. "Cafe\n1.5, 2.25".
		for (String line : new String[] { getIntent().getStringExtra("title_key"), getIntent().getStringExtra("address_key") }) {
			if (line != null) {
				text.append(line).append('\n');
			}
		}
		panel.setText(text.append(location[0]).append(", ").append(location[1]));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, dimensions[0], 0, dimensions[1]);
		setContentView(panel, params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// setResult has to precede finish for the result to reach the caller.
		setResult(RESULT_BACK);
		finish();
		boolean isRtl = getIntent().getBooleanExtra("is_rtl", false);
		// Called right after finish to pick the exit animation, with 0 meaning no enter animation.
		// With rtl the screen slides out to the left, otherwise to the right.
		overridePendingTransition(0, isRtl ? R.anim.slide_out_left : R.anim.slide_out_right);
		return true;
	}
}
