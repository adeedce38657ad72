/*
 * Builds AppData from lenient JSON strings, with unquoted keys and single quotes, against
 * Robolectric's Application. It checks the fallbacks used for missing values and that the tab
 * colours follow the selected state.
 */
package www.conduit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDataTest {

    private static AppData appData(String model) throws Exception {
        return new AppData(new JSONObject(model), RuntimeEnvironment.getApplication());
    }

    @Test
    public void missingValuesFallBackToDefaults() throws Exception {
        // The model has a single page with only a url and no colours, so every getter below hits
        // its fallback.
        AppData data = appData("{pages:[{url:'home'}]}");
        assertEquals(0, data.getNavType());
        assertNull(data.getEulaUrl());
        assertEquals(Color.TRANSPARENT, data.getColors().getAppBGColor().getColor());
        assertEquals(Color.BLACK, data.getColors().getHeaderTextColor().getColor());
        // Two kinds of fallback show here: a missing label reads as "" through optString, while
        // bgImage and item are null.
        assertEquals("", data.getPages()[0].getLabel());
        assertNull(data.getPages()[0].getBgImage());
        assertNull(data.getPages()[0].getItem());
    }

    @Test
    public void tabColoursFollowTheSelection() throws Exception {
        AppData.AppColors colors = appData("{colors:{tabBG:'#000000', tabSelectedBG:'#FF0000',"
                + " tabText:'#00FF00', tabSelectedText:'#0000FF'}}").getColors();
        int[] selected = { android.R.attr.state_selected };
        // Color.parseColor gives six-digit colours full alpha, so '#0000FF' becomes 0xFF0000FF.
        assertEquals(0xFF0000FF, colors.getTabTextColor().getColorForState(selected, 0));
        assertEquals(0xFF00FF00, colors.getTabTextColor().getColorForState(new int[0], 0));
        Drawable background = colors.getTabBGColor();
        // A StateListDrawable picks the first item whose states match. The empty state set matches
        // only the tabBG item, which was added last as the catch-all.
        background.setState(selected);
        assertEquals(0xFFFF0000, ((ColorDrawable) background.getCurrent()).getColor());
        background.setState(new int[0]);
        assertEquals(0xFF000000, ((ColorDrawable) background.getCurrent()).getColor());
    }
}
