/*
 * Checks the state straight after the base setup with no createApp: the first URL loaded is the
 * bundled www/index.html, and the header and application views start gone.
 */
package www.conduit.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startLoadsThePageWithHeaderAndAppHidden() {
        assertEquals("file:///android_asset/www/index.html", js());
        assertEquals(View.GONE, activity.findViewById(R.id.headerLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.application).getVisibility());
    }
}
