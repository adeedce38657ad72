/*
 * Exercises the main activity's screens and bars. These are settings and sharing from the options
 * menu, the image gallery, the map page that launches MapsActivity, page transitions, the header,
 * navigation and ad bars, web image caching, and info bar buttons. Most tests build the app with
 * createApp and work on the shared activity. A second activity such as SettingsScreen or
 * MapsActivity is built with Robolectric from the intent the main activity started, so each
 * handoff is checked from both sides. Results from those activities are fed back with
 * receiveResult.
 */
package www.conduit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import www.conduit.app.pgplugins.gallery.ImageData;
import www.conduit.app.pgplugins.maps.MapsActivity;

public class ScreensTest extends AppTestBase {

    private static void back(android.app.Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static TextView content(android.app.Activity screen) {
        // Returns the first child of the content frame as a TextView; any other view type throws
        // ClassCastException.
        return (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void optionsMenuOpensSettingsWithTheEulaAndSharesTheApp() throws Exception {
        createApp(model(0));
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsScreen.class.getName(), settings.getComponent().getClassName());
        // The settings screen is built from the exact intent the menu started, so any extras it
        // carries reach SettingsScreen.
        SettingsScreen screen = Robolectric.buildActivity(SettingsScreen.class, settings).setup().get();
        assertEquals("End user license agreement", content(screen).getText().toString());
        content(screen).performClick();
        assertEquals("http://eula.test/", shadowOf(screen).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        // Share goes through a chooser: the send intent sits in EXTRA_INTENT of the started
        // intent. It carries the Play Store link for the package and the app name as subject.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=www.conduit.app", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Demo", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void settingsWithoutEulaHidesTheEntry() {
        // Built from a default intent without the menu's extras, SettingsScreen shows no EULA
        // entry.
        SettingsScreen screen = Robolectric.buildActivity(SettingsScreen.class).setup().get();
        assertEquals(View.GONE, content(screen).getVisibility());
    }

    @Test
    public void galleryShowsAndMovesThroughItsImages() throws Exception {
        createApp(model(0));
        // The first argument is the index shown first, so 1 selects B out of A, B and C.
        activity.showGallery(1, new ImageData[] { new ImageData("", "A"), new ImageData("", "B"), new ImageData("", "C") });
        View gallery = activity.findViewById(R.id.gallery_root);
        TextView title = (TextView) gallery.findViewById(R.id.gallery_title);
        assertTrue(gallery.isShown());
        assertEquals("B", title.getText().toString());
        gallery.findViewById(R.id.gallery_next).performClick();
        gallery.findViewById(R.id.gallery_next).performClick();
        // Two clicks on next from B end on C, so next stops at the last image instead of wrapping
        // round to A.
        assertEquals("C", title.getText().toString());
        gallery.findViewById(R.id.gallery_previous).performClick();
        assertEquals("B", title.getText().toString());
        // Back closes the gallery instead of leaving the activity.
        back(activity);
        assertEquals(View.GONE, gallery.getVisibility());
    }

    @Test
    public void mapPageStartsTheMapWhoseBackIsHandledAsBack() throws Exception {
        createApp(model(2));
        ViewAnimator views = (ViewAnimator) activity.findViewById(R.id.view_animator);
        assertEquals(0, views.getDisplayedChild());
        activity.onPageReady(new JSONObject("{type:'aca2f190-b22b-920d-f12a-998101ad4b70', meta:{items:[]}}"));
        // A map page whose items list is empty starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onPageReady(new JSONObject("{type:'aca2f190-b22b-920d-f12a-998101ad4b70',"
                + " meta:{items:[{lat:32.5, lng:34.25, title:'Office', address:'1 Main St'}]}}"));
        // With one item, view_animator moves to child 2 and MapsActivity is started.
        assertEquals(2, views.getDisplayedChild());
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(activity.isMapShowing());

        MapsActivity mapScreen = Robolectric.buildActivity(MapsActivity.class, map).setup().get();
        // The map screen shows the item's title, address and coordinates on separate lines:
        // Office, 1 Main St, then 32.5, 34.25.
        assertEquals("Office\n1 Main St\n32.5, 34.25", content(mapScreen).getText().toString());
        back(mapScreen);
        // Back in MapsActivity finishes it with result code 2 instead of an ordinary cancel.
        assertEquals(2, shadowOf(mapScreen).getResultCode());
        assertTrue(mapScreen.isFinishing());
        shadowOf(activity).receiveResult(map, 2, null);
        // Passing result code 2 back makes the main activity send backButtonPressed to the page
        // and clear its map flag.
        assertEquals("javascript:navigator.appManager.backButtonPressed();", js());
        assertFalse(activity.isMapShowing());

        activity.onPageReady(new JSONObject("{type:'aca2f190-b22b-920d-f12a-998101ad4b70', meta:{items:[{lat:1, lng:2}]}}"));
        // stopMap also clears the flag after a map was started.
        activity.stopMap();
        assertFalse(activity.isMapShowing());
    }

    @Test
    public void transitionShowsTheScreenshotThenTheWebView() throws Exception {
        createApp(model(0));
        ViewAnimator pages = (ViewAnimator) activity.findViewById(R.id.web_animator);
        activity.prepareTransition();
        // prepareTransition switches web_animator to child 1, which carries a bitmap background.
        // doTransition(false) returns to child 0 and the web view.
        assertEquals(1, pages.getDisplayedChild());
        assertTrue(pages.getChildAt(1).getBackground() instanceof BitmapDrawable);
        activity.doTransition(false);
        assertEquals(0, pages.getDisplayedChild());
        assertTrue(webView().isShown());
    }

    @Test
    public void barsShowAndHide() throws Exception {
        createApp(model(0));
        exec("AppManager", "renderHeader", "h", "[]");
        View header = activity.findViewById(R.id.headerLayout);
        // The header is rendered through the plugin first, so these calls act on an existing
        // header.
        activity.setHeaderVisibility(false);
        assertFalse(header.isShown());
        activity.toggleHeaderVisibility();
        assertTrue(header.isShown());
        activity.toggleNavigationBarVisibility();
        assertFalse(activity.getNavigationView().isVisible());

        View ad = activity.findViewById(R.id.bottom_tabs_ad_container);
        activity.setAdsBarVisibility(true);
        // With no ad loaded yet, asking for the ads bar leaves it gone.
        assertEquals(View.GONE, ad.getVisibility());
        activity.showTextAd("Sale");
        activity.setAdsBarVisibility(false);
        assertEquals(View.GONE, ad.getVisibility());
        activity.setAdsBarVisibility(true);
        // After showTextAd the bar stays gone while it is set hidden, and it shows only once it is
        // asked for again.
        assertEquals(View.VISIBLE, ad.getVisibility());

        startApp();
        createApp(model(2));
        activity.toggleNavigationBarVisibility();
        // Rebuilt with model 2, the first toggle shows the navigation bar, where with model 0 it
        // hid it.
        assertTrue(activity.getNavigationView().isVisible());
    }

    @Test
    public void webImagesAreCachedUntilTheCacheIsDeleted() throws Exception {
        final String url = serveImage();
        final String secureUrl = url.replace("http:", "https:");
        // Home gets an http background and news the https form of the same URL.
        createApp(model(0).put("pages", new org.json.JSONArray().put(new JSONObject().put("url", "home").put("bgImage", url))
                .put(new JSONObject().put("url", "news").put("bgImage", secureUrl))));
        final File cache = new File(activity.getCacheDir(), "images");
        // The images cache is expected to reach exactly one file while the app starts.
        assertTrue(waitFor(() -> cache.list() != null && cache.list().length == 1));
        exec("AppManager", "renderNavigation", "nav", "[]");
        ((ViewGroup) activity.findViewById(R.id.tabs_container)).getChildAt(0).performClick();
        final ImageView background = (ImageView) activity.findViewById(R.id.background_img);
        assertTrue(waitFor(() -> background.getDrawable() instanceof BitmapDrawable));
        // Showing the home background cost no second request: requests is still 1.
        assertEquals(1, requests.get());
        ImageDownloader.deleteApplicationCacheFiles();
        // deleteApplicationCacheFiles empties the images directory.
        assertEquals(0, cache.list().length);
        ((ViewGroup) activity.findViewById(R.id.tabs_container)).getChildAt(1).performClick();
        // The news tab still records its https URL as the last background after the cache is
        // cleared.
        assertEquals(secureUrl, activity.getNavigationView().getLastBackGroundImageUrl());
    }

    @Test
    public void infoBarButtonsTellThePageOfClicks() throws Exception {
        createApp(model(0));
        exec("AppManager", "renderHeader", "h", "[]");
        String url = serveImage();
        // The button gets id 7; its image is fetched asynchronously, hence the poll.
        activity.getHeaderView().addInfoBarButton(7, url, true, "i");
        final ImageView button = (ImageView) activity.findViewById(7);
        assertTrue(waitFor(() -> button.getDrawable() instanceof BitmapDrawable));
        button.performClick();
        // A click calls infoBarBtnClicked with the button id, and the statement has no trailing
        // semicolon.
        assertEquals("javascript:conduitApi.__BCAPI.app.infoBarBtnClicked(7)", js());
        activity.getHeaderView().removeButton(7);
        assertFalse(button.isShown());
        activity.getHeaderView().addInfoBarButton(8, "img/../index.html", false, "i");
        // Added with false, the button goes to header_left_layout, which then holds one child.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.header_left_layout)).getChildCount());
        // The local path gives a bitmap at once, with no waiting.
        assertTrue(((ImageView) activity.findViewById(8)).getDrawable() instanceof BitmapDrawable);
        activity.getHeaderView().addInfoBarButton(9, url.replace("http:", "https:"), true, "i");
        // Added with true, button 9 lands at index 2 of header_right_layout.
        assertEquals(9, ((ViewGroup) activity.findViewById(R.id.header_right_layout)).getChildAt(2).getId());
    }
}
