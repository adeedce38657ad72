/*
 * Starts the main activity under Robolectric, reads example/app.json as UTF-8 and sends three
 * AppManager actions through exec, printing each returned result string. It then reads the
 * resulting views back and prints them: the header's visibility and text, each tab's label and
 * selection, the navigation's visibility and the web view's.
 */
package www.conduit.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and plays the page's part: createApp with example/app.json, then renderHeader
 * and renderNavigation, all through the bridge; prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        ConduitMainAct app = Robolectric.buildActivity(ConduitMainAct.class).setup().get();
        // The model is wrapped in brackets because exec takes its arguments as a JSON array, so
        // the whole model becomes its first element.
        String model = new String(Files.readAllBytes(Paths.get("example/app.json")), "UTF-8");
        System.out.println("createApp: " + app.exec("AppManager", "createApp", "created", "[" + model + "]"));
        System.out.println("renderHeader: " + app.exec("AppManager", "renderHeader", "header", "[]"));
        System.out.println("renderNavigation: " + app.exec("AppManager", "renderNavigation", "navigation", "[]"));

        System.out.println("header: " + shown(app.findViewById(R.id.headerLayout))
                + ", text \"" + ((TextView) app.findViewById(R.id.header_text)).getText() + "\"");
        ViewGroup tabs = (ViewGroup) app.findViewById(R.id.tabs_container);
        StringBuilder labels = new StringBuilder();
        // Labels are joined with " | " and a selected tab gets a suffix; for example, "Home
        // (selected) | News".
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            labels.append(i == 0 ? "" : " | ").append(((TextView) tab.findViewById(R.id.tabsText)).getText())
                    .append(tab.isSelected() ? " (selected)" : "");
        }
        System.out.println("navigation: " + shown(app.getNavigationView().isVisible()) + ", " + labels);
        // The web view is the first child of webRoot, the same lookup that AppTestBase uses.
        System.out.println("web view: " + shown(((ViewGroup) app.findViewById(R.id.webRoot)).getChildAt(0)));
    }

    /**
     * isShown is true only when the view and every ancestor are visible, so a shown view can still
     * sit inside a hidden parent and print hidden.
     */
    private static String shown(View view) {
        return shown(view.isShown());
    }

    private static String shown(boolean visible) {
        return visible ? "visible" : "hidden";
    }
}
