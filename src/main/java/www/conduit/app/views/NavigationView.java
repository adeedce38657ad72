package www.conduit.app.views;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.phonegap.api.PluginResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import www.conduit.app.AppData;
import www.conduit.app.AppData.AppColors;
import www.conduit.app.AppData.PageData;
import www.conduit.app.ConduitMainAct;
import www.conduit.app.ImageDownloader;
import www.conduit.app.R;
import www.conduit.app.pgplugins.AppManager;

/**
 * Navigation View is a view that represents a side bar, it consists of small
 * number of items that represents pages.
 */
public abstract class NavigationView {
	/**
	 * Base class for a page bar. Each page becomes a NavigationItem, and the special page urls get
	 * their own action subclasses.
	 */
	protected View mView;
	protected List<NavigationItem> mItems;
	protected AppColors mAppColors;
	protected boolean mAppIsRtl;
	protected LayoutInflater mInflater;
	protected String mCallbackId;
    /**
     * Static, so every navigation view instance shares the last background image.
     */
    private static String mLastBackGroundImage = null;

	// pages
	private static final String CALL_US_PAGE = "callUs";
	private static final String EMAIL_US_PAGE = "mailUs";
	private static final String EXTERNAL_URL_PAGE = "link";

	// page properties
	private static final String PHONE = "phone";
	private static final String EMAIL = "email";
	private static final String URL = "link";

	/**
	 * Constructor
	 * 
	 * @param view
	 *            - the view
	 */
	public NavigationView(View view) {
		mView = view;
		mInflater = LayoutInflater.from(mView.getContext());
	}

	/**
	 * Init the Navigation view with its items
	 * 
	 * 
	 * @param appData
	 *            - app data
	 * @param callbackId 
	 */
	public void init(AppData appData, String callbackId) {
		mCallbackId = callbackId;
		mAppColors = appData.getColors();
		mAppIsRtl = appData.isRtl();
		mItems = new ArrayList<NavigationItem>();
		PageData[] pages = appData.getPages();
		// An item's index is its position in the pages array, and startAction reports that index
		// back.
		for (int i = 0; i < pages.length; i++) {
			NavigationItem item = createNavigationItem(pages[i], i);
			mItems.add(item);
		}
	}

	/**
	 * Creates navigation view, for special pages
	 * 
	 * @param page
	 *            - page data
	 * @param index
	 *            - item index
	 * @return create navigation item
	 */
	private NavigationItem createNavigationItem(PageData page, int index) {
		NavigationItem item;
		// Special pages are matched by exact url string; any other url becomes a plain item.
		if (page.getUrl().equals(CALL_US_PAGE)) {
			item = new CallUsNavigationItem(page, index);
		}

		else if (page.getUrl().equals(EMAIL_US_PAGE)) {
			item = new EmailUsNavigationItem(page, index);
		}

		else if (page.getUrl().equals(EXTERNAL_URL_PAGE)) {
			item = new ExternalUrlNavigationItem(page, index);
		} else {
			item = new NavigationItem(page, index);
		}
		return item;
	}
	
	/**
	 * set background image
	 * @param lastBackGroundImage
	 */
	public void setLastBackGroundImageUrl(String lastBackGroundImage) {
	    mLastBackGroundImage = lastBackGroundImage;
	}
	
	/**
	 * Get last background image
	 * @return last background image url
	 */
	public String getLastBackGroundImageUrl() {
        return mLastBackGroundImage;
    }

	/**
	 * 
	 * @return - height of the view
	 */
	public int getHeight() {
		return mView.getHeight();
	}

	/**
	 * Set visibility
	 * 
	 * @param b
	 */
	public void setVisible(boolean b) {
		mView.setVisibility(b ? View.VISIBLE: View.GONE);
	}

    /**
     * Returns navigation view visibility
     * @return true if navigation view is visible
     */
    public boolean isVisible() {
        return mView.getVisibility() == View.VISIBLE;
    }

    /**
     * Update navigation view
     *
     * @param pageIndex
     * @param label
     * @param imgUri
     */
    public void updateNavigationItem(int pageIndex, String label,
            String imgUri) {
        // pageIndex must be within the items built by init, otherwise get throws.
        NavigationItem item = mItems.get(pageIndex);
        item.setLabel(label);
        item.setIconUrl(imgUri);
    }

	protected void updateViewByItem(View tabButton, NavigationItem item){
		TextView nav_text = (TextView) tabButton.findViewById(R.id.tabsText);
		nav_text.setText(item.getLabel());
		// An empty label hides the text so the tab shows only its icon.
		nav_text.setVisibility(item.getLabel().length() == 0 ? View.GONE : View.VISIBLE);
		
		// update image
		ImageView nav_image = (ImageView) tabButton.findViewById(R.id.tabsIcon);
		ImageDownloader.getInstance().download(item.getIconUrl(), nav_image, ImageDownloader.TAB_PLACEMENT, null, 5);
		
		tabButton.setBackgroundDrawable(mAppColors.getTabBGColor());
		nav_text.setTextColor(mAppColors.getTabTextColor());
	}

	/**
	 * The Navigation Item
	 */
	public class NavigationItem {
		// item label
		private String mLabel;

		// item icon url
		private String mIconUrl;

	    private String mBackGroundImageUrl;

		private int mIndex;

		private NavigationItem(PageData page, int index) {
			mIconUrl = page.getIconUrl();
			mLabel = page.getLabel();
			mIndex = index;
            mBackGroundImageUrl = page.getBgImage();
		}

		/**
		 * Return the intent that represents this item action
		 * 
		 * @return - intent
		 */
		protected Intent getIntent() {
			return null;
		}

		/**
		 * @return - icon url
		 */
		protected String getIconUrl() {
			return mIconUrl;
		}

		/**
		 * @return - label
		 */
		protected String getLabel() {
			return mLabel;
		}

		/**
		 * @return index
		 */
		protected int getIndex() {
			return mIndex;
		}

		/**
		 * Set the label of the item
		 * 
		 * @param label
		 */
		protected void setLabel(String label) {
			mLabel= label;
		}

		/**
		 * Set the icon url of the item
		 * 
		 * @param iconUrl
		 */
		protected void setIconUrl(String iconUrl) {
			mIconUrl = iconUrl;
		}

		protected void startAction() {
		    ((ConduitMainAct) mView.getContext()).setBackgroundImage(mBackGroundImageUrl);
		    // Reports the page index to the JS callback and keeps the callback, so later taps
		    // reuse the same id.
		    PluginResult pluginResult  = new PluginResult(PluginResult.Status.OK, mIndex);
			pluginResult.setKeepCallback(true);
			AppManager.getInstance().success(pluginResult, mCallbackId);
		}
	}

	/**
	 * The external url navigation item
	 */
	public class ExternalUrlNavigationItem extends NavigationItem {
		/**
		 * Stays empty when the item JSON has no "link" key or reading it fails.
		 */
		String mUrl = "";

		public ExternalUrlNavigationItem(PageData page, int index) {
			super(page, index);

			JSONObject item = page.getItem();
			if (item != null && !item.isNull(URL)) {
				try {
					mUrl = item.getString(URL);
				} catch (Exception e) {
				}
			}
		}

		@Override
		protected void startAction() {
			((ConduitMainAct) mView.getContext()).showExternalUrl(mUrl, null);
		}
	}

	
	/**
	 * Email us navigation item
	 */
	public class EmailUsNavigationItem extends NavigationItem {
		String mEmail = "";

		public EmailUsNavigationItem(PageData page, int index) {
			super(page, index);
			JSONObject item = page.getItem();
			// A missing or null "email" leaves the recipient empty, and the intent still starts.
			if (item != null && !item.isNull(NavigationView.EMAIL)) {
				try {
					mEmail = item.getString(NavigationView.EMAIL);
				} catch (Exception e) {
				}
			}
		}

		@Override
		protected void startAction() {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { mEmail });
			emailIntent.setType("text/plain");
			mView.getContext().startActivity(emailIntent);
		}
	}

	
	/**
	 * Call us navigation item
	 */
	public class CallUsNavigationItem extends NavigationItem {
		String mPhone = "";

		public CallUsNavigationItem(PageData page, int index) {
			super(page, index);
            JSONObject item = page.getItem();
			if (item != null && !item.isNull(NavigationView.PHONE)) {
				try {
					mPhone = item.getString(NavigationView.PHONE);
				} catch (Exception e) {
				}
			}
		}

		@Override
		protected void startAction() {
			// With an empty mPhone the dialer opens with no number.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + mPhone));
			mView.getContext().startActivity(intent);
		}
	}

}
