/*
 * Tests the AppManager actions end to end through exec on the activity that the base class builds.
 * Each test checks the views, the last JavaScript sent to the web view, or the intents started.
 * Tests that need a second scenario call startApp again for a new activity and send createApp once
 * more.
 */
package www.conduit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import www.conduit.app.views.GridView;
import www.conduit.app.views.ListView;
import www.conduit.app.views.TabsView;

public class AppManagerTest extends AppTestBase {

    /**
     * This is how a one-shot success serialises, with status 1 and keepCallback false.
     */
    private static final String OK = "{\"status\":1,\"keepCallback\":false}";

    private ViewGroup tabs() {
        return (ViewGroup) activity.findViewById(R.id.tabs_container);
    }

    private String tabLabel(int index) {
        return ((TextView) tabs().getChildAt(index).findViewById(R.id.tabsText)).getText().toString();
    }

    /**
     * Sends only the key-down, then idles the main looper so work posted by the back handler runs
     * before the asserts.
     */
    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void createAppBuildsTheNavigationOfItsType() throws Exception {
        // The three arrays are indexed by navType 0 to 3: bottom tabs, top tabs, list and grid,
        // each with its root and ad container.
        Class<?>[] navigation = { TabsView.class, TabsView.class, ListView.class, GridView.class };
        int[] roots = { R.id.bottom_tabs_container_root, R.id.top_tabs_container_root, R.id.list_layout_root, R.id.grid_layout_root };
        int[] ads = { R.id.bottom_tabs_ad_container, R.id.ad_layout_root, R.id.ad_layout_root, R.id.ad_layout_root };
        for (int navType = 0; navType < 4; navType++) {
            activity = Robolectric.buildActivity(ConduitMainAct.class).setup().get();
            createApp(model(navType));
            // js() starts with "javascript:", which is stripped before matching the callback for
            // cb1.
            assertEquals("cordova.callbackSuccess(\"cb1\"," + OK + ");", js().substring("javascript:".length()));
            assertEquals(navigation[navType], activity.getNavigationView().getClass());
            assertTrue(activity.findViewById(roots[navType]).isShown());
            assertTrue(activity.findViewById(ads[navType]) != null);
            // appBG '#112233' parses with full alpha to 0xFF112233.
            assertEquals(0xFF112233, ((ColorDrawable) activity.findViewById(R.id.background_color).getBackground()).getColor());
        }
    }

    @Test
    public void renderHeaderShowsTextOrIconAndPlacesRefresh() throws Exception {
        createApp(model(0));
        exec("AppManager", "renderHeader", "h", "[]");
        TextView text = (TextView) activity.findViewById(R.id.header_text);
        assertTrue(text.isShown());
        assertEquals("Hello", text.getText().toString());
        assertEquals(0xFFFFFFFF, text.getCurrentTextColor());
        assertEquals(0xFF445566, ((ColorDrawable) activity.findViewById(R.id.headerLayout).getBackground()).getColor());
        // With rtl off, the header's right layout holds one child.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.header_right_layout)).getChildCount());

        startApp();
        // The second case turns on rtl and headerType 1 and serves the icon on loopback, so the
        // header shows an image instead of text.
        createApp(model(0).put("rtl", true).put("headerType", 1).put("headerIconUrl", serveImage()));
        exec("AppManager", "renderHeader", "h", "[]");
        final ImageView icon = (ImageView) activity.findViewById(R.id.header_img);
        // The icon is set by a worker thread through the main looper, so the test polls with
        // waitFor instead of asserting at once.
        assertTrue(waitFor(() -> icon.getDrawable() instanceof BitmapDrawable));
        assertEquals(View.GONE, activity.findViewById(R.id.header_text).getVisibility());
        // With rtl on, the single header child sits in the left layout instead.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.header_left_layout)).getChildCount());
    }

    @Test
    public void renderNavigationSelectsTheFirstPageAndReportsTaps() throws Exception {
        // With rtl on, the five tabs are reversed, so page 0 ("Home") is at index 4 and starts
        // selected, and page 4 ("Site") is at index 0.
        createApp(model(0).put("rtl", true));
        exec("AppManager", "renderNavigation", "nav", "[]");
        assertEquals("Site", tabLabel(0));
        assertEquals("Home", tabLabel(4));
        assertTrue(tabs().getChildAt(4).isSelected());
        // Tab index 3 in rtl is page 5-1-3=1, so the page is told message 1, and keepCallback
        // stays true for later taps.
        tabs().getChildAt(3).performClick();
        assertEquals("javascript:cordova.callbackSuccess(\"nav\",{\"status\":1,\"message\":1,\"keepCallback\":true});", js());
        assertTrue(tabs().getChildAt(3).isSelected());

        startApp();
        createApp(model(2));
        exec("AppManager", "renderNavigation", "nav", "[]");
        AbsListView list = (AbsListView) activity.findViewById(R.id.list_layout_root);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("News", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tabsText)).getText());
        // Row i is page i: Home reports message 0, Call starts "tel:123", Mail starts an email
        // intent and Site shows the external url view.
        list.performItemClick(null, 0, 0);
        assertTrue(js().contains("\"nav\",{\"status\":1,\"message\":0,\"keepCallback\":true}"));
        list.performItemClick(null, 2, 2);
        assertEquals("tel:123", shadowOf(activity).getNextStartedActivity().getData().toString());
        list.performItemClick(null, 3, 3);
        assertEquals("a@b.c", shadowOf(activity).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        list.performItemClick(null, 4, 4);
        assertTrue(activity.findViewById(R.id.external_url_root).isShown());
    }

    @Test
    public void updateNavigationItemRelabelsTheItemAndNeedsALabel() throws Exception {
        createApp(model(1));
        exec("AppManager", "renderNavigation", "nav", "[]");
        // The arguments are the page index and an item. The same call without a label returns a
        // status 2 result and sends callbackError to the page.
        exec("AppManager", "updateNavigationItem", "u", "[1, {label:'Latest', icon:''}]");
        assertEquals("Latest", tabLabel(1));
        assertTrue(exec("AppManager", "updateNavigationItem", "u", "[1, {icon:''}]").startsWith("{\"status\":2"));
        assertTrue(js().startsWith("javascript:cordova.callbackError(\"u\""));

        startApp();
        createApp(model(1).put("rtl", true));
        exec("AppManager", "renderNavigation", "nav", "[]");
        exec("AppManager", "updateNavigationItem", "u", "[1, {label:'Latest', icon:''}]");
        // With rtl, page 1 is at tab index 3 and page 3 ("Mail") at index 1.
        assertEquals("Latest", tabLabel(3));
        assertEquals("Mail", tabLabel(1));
    }

    @Test
    public void refreshButtonReportsEachClickUntilRemoved() throws Exception {
        createApp(model(0));
        exec("AppManager", "renderHeader", "h", "[]");
        exec("AppManager", "addRefreshButton", "refresh", "[]");
        // The refresh button is the right header layout's first child.
        View button = ((ViewGroup) activity.findViewById(R.id.header_right_layout)).getChildAt(0);
        assertTrue(button.isShown());
        button.performClick();
        // Each click reports with keepCallback true, while removeRefreshButton answers its own
        // callback with a one-shot OK.
        assertEquals("javascript:cordova.callbackSuccess(\"refresh\",{\"status\":1,\"keepCallback\":true});", js());
        exec("AppManager", "removeRefreshButton", "remove", "[]");
        assertEquals(View.GONE, button.getVisibility());
        assertEquals("javascript:cordova.callbackSuccess(\"remove\"," + OK + ");", js());
    }

    @Test
    public void experienceShowsReportsItsButtonAndHides() throws Exception {
        createApp(model(0));
        exec("AppManager", "showExperience", "exp", "[]");
        View revu = activity.findViewById(R.id.revu_root);
        assertTrue(revu.isShown());
        // The start button reports to the callback given to showExperience, here "exp".
        revu.findViewById(R.id.revu_start_button).performClick();
        assertEquals("javascript:cordova.callbackSuccess(\"exp\",{\"status\":1,\"keepCallback\":true});", js());
        exec("AppManager", "hideExperience", "hide", "[]");
        assertEquals(View.GONE, revu.getVisibility());
    }

    @Test
    public void backTellsThePageOrPopsTheViewsAndCloses() throws Exception {
        createApp(model(2));
        // After onPageReady, back is passed to the page as backButtonPressed instead of being
        // handled natively.
        activity.onPageReady(null);
        back();
        assertEquals("javascript:navigator.appManager.backButtonPressed();", js());
        // After onApplicationDone, the list is shown again and the next back finishes the
        // activity.
        exec("AppManager", "onApplicationDone", "done", "[]");
        assertTrue(activity.findViewById(R.id.list_layout_root).isShown());
        back();
        assertTrue(activity.isFinishing());

        startApp();
        createApp(model(3).put("revu", true));
        exec("AppManager", "showExperience", "exp", "[]");
        exec("AppManager", "hideExperience", "hide", "[]");
        // With revu on, back after hiding the experience hides the application, sends
        // Experience.reset() and shows the experience screen again.
        back();
        assertEquals(View.GONE, activity.findViewById(R.id.application).getVisibility());
        assertEquals("javascript:Experience.reset();", js());
        assertTrue(activity.findViewById(R.id.revu_root).isShown());
    }

    @Test
    public void shareOffersTheTextAndNeedsOne() throws Exception {
        createApp(model(0));
        exec("AppManager", "share", "s", "[{title:'Look', text:'Read this'}]");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent as EXTRA_INTENT. Without a text, parseShareData
        // returns null and the action answers with status 2.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Read this", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Look", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(exec("AppManager", "share", "s", "[{title:'Look'}]").startsWith("{\"status\":2"));
    }
}
