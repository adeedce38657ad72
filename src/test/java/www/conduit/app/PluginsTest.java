/*
 * Drives the Ads, Events and ExternalBrowser plugins through exec, which takes a service, action,
 * callback id and JSON argument text and returns a JSON string. The tests then check the views,
 * started intents and page JavaScript that follow. Tests that need the ad or browser layout first
 * build the app with createApp. Outgoing JavaScript is read back through js() and compared with
 * javascript: URLs. A malformed argument is expected to come back as an ERROR result rather than
 * as a thrown exception.
 */
package www.conduit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class PluginsTest extends AppTestBase {

    /**
     * Prefix of the JSON for a failed call: PluginResult writes the status ordinal first, and
     * ERROR is ordinal 2, so startsWith checks the outcome without depending on the message text.
     */
    private static final String ERROR = "{\"status\":2";

    @Test
    public void displayAdShowsTextOrImageAdsAndReportsClicks() throws Exception {
        createApp(model(1));
        View ad = activity.findViewById(R.id.ad_layout_root);
        // displayType picks the ad form: 0 hides the ad root, 1 shows the text ad with its text,
        // and 2 loads an image from imageUrl.
        exec("Ads", "displayAd", "ad", "[{displayType:0}]");
        assertEquals(View.GONE, ad.getVisibility());
        exec("Ads", "displayAd", "ad", "[{displayType:1, text:'Buy now'}]");
        assertTrue(ad.findViewById(R.id.textAdText).isShown());
        assertEquals("Buy now", ((TextView) ad.findViewById(R.id.textAdText)).getText().toString());
        exec("Ads", "displayAd", "ad", "[{displayType:2, imageUrl:'" + serveImage() + "'}]");
        final ImageView image = (ImageView) ad.findViewById(R.id.imageAd);
        // The image arrives asynchronously from the served URL, so the test polls until the
        // drawable becomes a bitmap. Once the image shows, the text layout must be hidden.
        assertTrue(waitFor(() -> image.getDrawable() instanceof BitmapDrawable));
        assertFalse(ad.findViewById(R.id.textAdLayout).isShown());
        // The click is made on the ad root, not the image, and reaches the page as
        // AdsAndroidPlugin.adClicked.
        ad.performClick();
        assertEquals("javascript:AdsAndroidPlugin.adClicked();", js());
        // A plain string in place of the ad object must give an ERROR result.
        assertTrue(exec("Ads", "displayAd", "ad", "['text']").startsWith(ERROR));
    }

    @Test
    public void addToCalendarOpensTheEventEditor() throws Exception {
        // Runs without createApp. Times go in as seconds and come out as milliseconds: 1700000000
        // becomes 1700000000000 in beginTime, and 1700003600, an hour later, becomes 1700003600000
        // in endTime.
        exec("Events", "addToCalendar", "ev", "[{title:'Fair', description:'Yearly', startTime:1700000000, endTime:1700003600, allDayEvent:true}]");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals("vnd.android.cursor.item/event", intent.getType());
        assertEquals("Fair", intent.getStringExtra("title"));
        assertEquals("Yearly", intent.getStringExtra("description"));
        assertEquals(1700000000000L, intent.getLongExtra("beginTime", 0));
        assertEquals(1700003600000L, intent.getLongExtra("endTime", 0));
        assertTrue(intent.getBooleanExtra("allDay", false));
        // A bare number in place of the event object gives an ERROR result.
        assertTrue(exec("Events", "addToCalendar", "ev", "[42]").startsWith(ERROR));
    }

    /**
     * Takes the link browser's WebView as the third child of external_url_root, so this breaks if
     * that layout's child order changes.
     */
    private WebView browser() {
        return (WebView) ((RelativeLayout) activity.findViewById(R.id.external_url_root)).getChildAt(2);
    }

    @Test
    public void openLinkShowsTheBrowserAndTellsThePage() throws Exception {
        createApp(model(0));
        exec("ExternalBrowser", "openLink", "o", "[{url:'http://a.test/'}]");
        View root = activity.findViewById(R.id.external_url_root);
        assertTrue(root.isShown());
        assertEquals("http://a.test/", shadowOf(browser()).getLastLoadedUrl());
        // A second openLink while a link is open is refused with a message containing Link already
        // open.
        assertTrue(exec("ExternalBrowser", "openLink", "o", "[{url:'http://b.test/'}]").contains("Link already open"));

        // Simulates navigation inside the link browser; the new URL reaches the main page as a
        // JSON-quoted string argument of __onURLChangedEvent.
        shadowOf(browser()).getWebViewClient().shouldOverrideUrlLoading(browser(), "http://a.test/next");
        assertEquals("javascript:navigator.webBrowser.__onURLChangedEvent(" + JSONObject.quote("http://a.test/next") + ");", js());
        // A null callback id still closes the link, and __onLinkClosed is given an empty string. A
        // second close with nothing open is an ERROR.
        exec("ExternalBrowser", "closeLink", null, "[]");
        assertEquals(View.GONE, root.getVisibility());
        assertEquals("javascript:navigator.webBrowser.__onLinkClosed(\"\");", js());
        assertTrue(exec("ExternalBrowser", "closeLink", "c", "[]").startsWith(ERROR));

        exec("ExternalBrowser", "openLink", "o", "[{url:'http://a.test/'}]");
        // With a link open, the back key closes the link browser just as closeLink does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, root.getVisibility());
    }

    @Test
    public void youTubeLinksOpenOutsideAndTellThePageOnReturn() throws Exception {
        createApp(model(0));
        // A YouTube URL is not loaded in the link browser; it is handed to another activity
        // through an intent carrying the same URL.
        exec("ExternalBrowser", "openLink", "o", "[{url:'http://www.youtube.com/watch?v=1'}]");
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://www.youtube.com/watch?v=1", video.getDataString());
        shadowOf(activity).receiveResult(video, Activity.RESULT_OK, null);
        // When that activity returns, __onLinkClosed receives the quoted text null rather than an
        // empty string.
        assertEquals("javascript:navigator.webBrowser.__onLinkClosed(\"null\");", js());
    }

    @Test
    public void browserButtonsNavigateTheLinkPage() throws Exception {
        createApp(model(0));
        exec("ExternalBrowser", "openLink", "o", "[{url:'a.test'}]");
        WebView web = browser();
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://a.test", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory("http://a.test");
        shadow.pushEntryToHistory("http://a.test/2");
        // With two history entries and the page finished, the back button is expected at drawable
        // level 1. Clicking it must call goBack once.
        shadow.getWebViewClient().onPageFinished(web, "http://a.test/2");
        ImageView back = (ImageView) activity.findViewById(R.id.external_url_back_button);
        assertEquals(1, back.getDrawable().getLevel());
        back.performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.getWebViewClient().onPageFinished(web, "http://a.test");
        // After the page finishes again at the first entry, the forward button is expected at
        // level 1.
        assertEquals(1, ((ImageView) activity.findViewById(R.id.external_url_forward_button)).getDrawable().getLevel());
        activity.findViewById(R.id.external_url_forward_button).performClick();
        assertEquals(1, shadow.getGoForwardInvocations());
        activity.findViewById(R.id.external_url_refresh_button).performClick();
        assertEquals(1, shadow.getReloadInvocations());
        activity.findViewById(R.id.external_url_stop_button).performClick();
        activity.findViewById(R.id.external_url_open_in_native_browser).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Open in native browser starts an ACTION_VIEW intent for the link browser's current URL.
        assertEquals(web.getUrl(), view.getDataString());
    }
}
