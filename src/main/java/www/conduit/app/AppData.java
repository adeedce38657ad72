package www.conduit.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The application model that the page hands to AppManager createApp.
 */
public class AppData {

	private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

	private final Context mContext;
	private final JSONObject mModel;
	private final AppColors mColors;
	private final PageData[] mPages;
	/**
	 * Stays 0 until setAdsType is called.
	 */
	private int mAdsType;

	public AppData(JSONObject model, Context ctx) {
		mModel = model;
		mContext = ctx;
		mColors = new AppColors(model.optJSONObject("colors"));
		JSONArray pages = model.optJSONArray("pages");
		// A model without pages gives an empty array, so getPages never returns null.
		mPages = new PageData[pages == null ? 0 : pages.length()];
		for (int i = 0; i < mPages.length; i++) {
			// optJSONObject gives null for an entry that is not an object. PageData then uses an
			// empty object, so its getters return their defaults.
			mPages[i] = new PageData(pages.optJSONObject(i));
		}
	}

	public int getNavType() {
		return mModel.optInt("navType", 0);
	}

	public boolean isRtl() {
		return mModel.optBoolean("rtl");
	}

	public boolean isRevu() {
		return mModel.optBoolean("revu");
	}

	public String getBgImgUrl() {
		// Unlike mModel.optString, which gives "" for a missing key, this returns null when the
		// key is absent or JSON null.
		return optString(mModel, "bgImgUrl");
	}

	public String getEulaUrl() {
		return optString(mModel, "eulaUrl");
	}

	public int getHeaderType() {
		return mModel.optInt("headerType", 0);
	}

	public String getHeaderLabel() {
		// An absent label gives "", not null.
		return mModel.optString("headerLabel");
	}

	public String getHeaderIconUrl() {
		return optString(mModel, "headerIconUrl");
	}

	public PageData[] getPages() {
		return mPages;
	}

	public AppColors getColors() {
		return mColors;
	}

	/**
	 * @return the ad shown now, one of Ads' DISPLAY_TYPE_* values
	 */
	public int getAdsType() {
		return mAdsType;
	}

	public void setAdsType(int adsType) {
		mAdsType = adsType;
	}

	/**
	 * @return a chooser that shares the app's store page
	 */
	public Intent getShareAppIntent() {
		Map<String, String> shareInfo = new HashMap<String, String>();
		shareInfo.put("title", mModel.optString("name"));
		// STORE_PAGE is not empty, so the text is never empty and parseShareData never returns
		// null here.
		shareInfo.put("text", STORE_PAGE + mContext.getPackageName());
		return Utils.parseShareData(mContext, new JSONObject(shareInfo), "Share via");
	}

	/**
	 * @return the value, or null when it is absent
	 */
	private static String optString(JSONObject object, String name) {
		// isNull is true both for a missing key and for JSON null.
		return object == null || object.isNull(name) ? null : object.optString(name);
	}

	/**
	 * One page of the app, in the order the navigation shows them.
	 */
	public static class PageData {
		private final JSONObject mPage;

		private PageData(JSONObject page) {
			mPage = page == null ? new JSONObject() : page;
		}

		public String getLabel() {
			return mPage.optString("label");
		}

		public String getIconUrl() {
			return optString(mPage, "icon");
		}

		public String getUrl() {
			return mPage.optString("url");
		}

		public String getBgImage() {
			return optString(mPage, "bgImage");
		}

		public JSONObject getItem() {
			return mPage.optJSONObject("item");
		}
	}

	/**
	 * The app's colours; a missing background is transparent and a missing text colour black.
	 */
	public static class AppColors {
		private final JSONObject mColors;

		private AppColors(JSONObject colors) {
			mColors = colors == null ? new JSONObject() : colors;
		}

		private int color(String name, int missing) {
			String value = optString(mColors, name);
			// '#112233' becomes the opaque 0xFF112233. An unparsable string throws
			// IllegalArgumentException, and the default is not used then.
			return value == null ? missing : Color.parseColor(value);
		}

		public AppColor getAppBGColor() {
			return new AppColor(color("appBG", Color.TRANSPARENT));
		}

		public AppColor getAdBGColor() {
			return new AppColor(color("adBG", Color.TRANSPARENT));
		}

		public AppColor getHeaderBGColor() {
			return new AppColor(color("headerBG", Color.TRANSPARENT));
		}

		public AppColor getHeaderTextColor() {
			return new AppColor(color("headerText", Color.BLACK));
		}

		/**
		 * @return a background that shows tabSelectedBG on a selected tab and tabBG otherwise
		 */
		public Drawable getTabBGColor() {
			StateListDrawable drawable = new StateListDrawable();
			// A StateListDrawable picks the first matching entry, and the empty state set matches
			// every state. The selected entry must therefore come first.
			drawable.addState(new int[] { android.R.attr.state_selected },
					new ColorDrawable(color("tabSelectedBG", Color.TRANSPARENT)));
			drawable.addState(new int[0], new ColorDrawable(color("tabBG", Color.TRANSPARENT)));
			return drawable;
		}

		/**
		 * @return text colours for a selected tab (tabSelectedText) and the others (tabText)
		 */
		public ColorStateList getTabTextColor() {
			// The empty set {} matches any state, so it must stay last or selected tabs would get
			// tabText.
			return new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
					new int[] { color("tabSelectedText", Color.BLACK), color("tabText", Color.BLACK) });
		}
	}

	/**
	 * One colour of the app.
	 */
	public static class AppColor {
		private final int mColor;

		private AppColor(int color) {
			mColor = color;
		}

		public int getColor() {
			return mColor;
		}

		public Drawable getDrawable() {
			return new ColorDrawable(mColor);
		}
	}
}
