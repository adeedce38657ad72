/*
 * Hosts the bundled web app in a DroidGap activity and builds native chrome around its web view: a
 * header, a navigation view chosen by navigation type, an ad bar, a gallery, a review screen, an
 * external-URL view and a separate map activity. onCreate loads the local index page.
 * showApplication takes the app model as JSON and sets mAppData, mNavigationView and mAdContainer,
 * so it must run before the render, ad, visibility and map methods that read them. The back key is
 * handled natively for the gallery and the external view; otherwise it goes to JavaScript or pops
 * a view transition. A static reference to the live activity lets static helpers close it or set
 * its orientation.
 */
package www.conduit.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.apache.cordova.DroidGap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.conduit.app.pgplugins.Ads;
import www.conduit.app.pgplugins.AppManager;
import www.conduit.app.pgplugins.exbrowse.ExternalBrowserListener;
import www.conduit.app.pgplugins.gallery.GalleryManager;
import www.conduit.app.pgplugins.gallery.ImageData;
import www.conduit.app.pgplugins.maps.GeoPointData;
import www.conduit.app.pgplugins.maps.MapsActivity;
import www.conduit.app.views.AudioUIBinder;
import www.conduit.app.views.ExternalUrlView;
import www.conduit.app.views.GridView;
import www.conduit.app.views.HeaderView;
import www.conduit.app.views.ListView;
import www.conduit.app.views.NavigationView;
import www.conduit.app.views.PageTransitionManager;
import www.conduit.app.views.RevuView;
import www.conduit.app.views.TabsView;
import www.conduit.app.views.ViewTransitionManager;

public class ConduitMainAct extends DroidGap{
    private static final String		INDEX_HTML = "file:///android_asset/www/index.html";

	/**
	 * Request code for the map activity; it starts the map, lets stopMap finish it, and lets
	 * onActivityResult recognize its result.
	 */
	private static final int		MAP_ACTIVITY_CODE	= 1;

	/**
	 * JavaScript statements passed to sendJavascript; toString yields the raw script text, so each
	 * constant can be sent as is.
	 */
	private enum JSCommand {
		BACK_BUTTON_PRESSED ("navigator.appManager.backButtonPressed();"),
		AD_CLICKED ("AdsAndroidPlugin.adClicked();");

		private final String text;

		JSCommand(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

    /**
     * Set in onCreate and cleared in onDestroy and closeApp, so the static helpers reach an
     * activity only while one is alive.
     */
    private static ConduitMainAct	s_thisActivity = null;

	/**
	 * True from the moment showMap starts the map activity until stopMap runs or the map returns
	 * its back result; it blocks a second launch and decides which activity the external-URL
	 * methods bring to the front.
	 */
	private boolean					isMapShowing = false;
	/**
	 * Set by showExternalUrl for in-app pages and cleared by hideExternalUrl; onKeyDown checks it
	 * so back closes that view first.
	 */
	private boolean					mIsExternalUrlShow = false;
	private View					mApplicationView;
	private HeaderView				mHeaderView;
	private ConduitApp				mApp;
	private AppData 				mAppData;
	private NavigationView			mNavigationView;
	private FrameLayout				mAdContainer;
	private RevuView				mRevuView;
	private ExternalUrlView			mExternalUrlView;
	private ViewTransitionManager	mViewTransition;
	private PageTransitionManager	mPageTransition;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before the inherited setup runs, so the static helpers can reach this instance
		// as soon as creation starts.
		s_thisActivity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		root = (LinearLayout) findViewById(R.id.webRoot);
		
		// increase loading timeout value to 30 secons
		setIntegerProperty("loadUrlTimeoutValue", 30000);
		
	    // appView, configured on the following lines, is used only after this load call.
	    super.loadUrl(INDEX_HTML);
	    
	    appView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	    // Make the background color transparent
	    root.setBackgroundColor(Color.TRANSPARENT);
	    // With both the root and the web view transparent, the native background image and color
	    // set in showApplication show through the page.
	    appView.setBackgroundColor(Color.TRANSPARENT);
	    
	    appView.setVerticalScrollBarEnabled(true);
	    // Set layer type to software if we are running on 3.0 and above
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	// The call is guarded because setLayerType exists only from Honeycomb on, which is
	    	// what the NewApi suppression covers.
	    	appView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    }
	    mApp = (ConduitApp) getApplication();
	    
	    //initialize header
	    mHeaderView = new HeaderView((LinearLayout) findViewById(R.id.headerLayout));
	    
	    // mViewTransition switches the main area between the web view, list and grid children, and
	    // keeps a stack that transitionPop unwinds. mPageTransition swaps a screenshot and the web
	    // view during page changes.
	    mViewTransition = new ViewTransitionManager((ViewAnimator) findViewById(R.id.view_animator));
	    mPageTransition = new PageTransitionManager((ViewAnimator) findViewById(R.id.web_animator));
	}

	/**
	 * Finishes the activity if one is alive and always clears the static reference, so a second
	 * call does nothing.
	 */
	public static void closeApp() {
		if ( null != s_thisActivity){
			s_thisActivity.finish( );
		}
		s_thisActivity = null;
	}

	public static void setRequestedOrientationStat(int orientation) {
		s_thisActivity.setRequestedOrientation( orientation );
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		s_thisActivity = null;
		ImageDownloader.deleteApplicationCacheFiles();
		if(mNavigationView != null) {
			mNavigationView.setLastBackGroundImageUrl(null);
		}
	}

	/**
	 * Builds the native shell for the model. Ads start as none until showImageAd or showTextAd
	 * runs, so setAdsBarVisibility leaves the ad bar alone at first.
	 */
	public void showApplication(JSONObject jsonModel) {
		mAppData = new AppData(jsonModel, this);
		mAppData.setAdsType(Ads.DISPLAY_TYPE_NONE);
		
		//put AppData in the application context
		mApp.setAppData(mAppData);
		
		// Defaults treat the web view as the main content; each navigation type below may override
		// them.
		boolean bExperienceInitialLoad = true;
		int mainContentIdx = ViewTransitionManager.CHILD_IDX_WEBVIEW;
		int navType = mAppData.getNavType();
		
		// A navigation view from an earlier call is hidden before it is replaced, so two
		// navigation views are never visible together.
		if(mNavigationView != null) {
			mNavigationView.setVisible(false);
		}
		
		// Type 0 is bottom tabs and type 1 is top tabs; both keep the web view as content. Type 2
		// is a list and type 3 is a grid, and each becomes the main content itself and is pushed
		// with the initial-load flag set.
		switch(navType) {
		case 0:
			mNavigationView = new TabsView(Utils.inflateViewStub(this,
					R.id.bottom_tabs_container_stub, R.id.bottom_tabs_container_root)
					.findViewById(R.id.bottom_tabs));
			// Bottom tabs use the ad container inside their own layout, while the other types
			// inflate the shared ad stub.
			mAdContainer = (FrameLayout) findViewById(R.id.bottom_tabs_ad_container);
			bExperienceInitialLoad = false;
			break;
		case 1:
			mNavigationView = new TabsView(Utils.inflateViewStub(this,
					R.id.top_tabs_container_stub, R.id.top_tabs_container_root));
			mAdContainer = (FrameLayout) Utils.inflateViewStub(this, 
					R.id.ad_container_stub, R.id.ad_layout_root);
			bExperienceInitialLoad = false;
			break;
		case 2:
			mNavigationView = new ListView(Utils.inflateViewStub(this,
					R.id.list_layout_stub, R.id.list_layout_root));
			mAdContainer = (FrameLayout) Utils.inflateViewStub(this, 
					R.id.ad_container_stub, R.id.ad_layout_root);
			mainContentIdx = ViewTransitionManager.CHILD_IDX_LIST;
			bExperienceInitialLoad = true;
			break;
		case 3:
			mNavigationView = new GridView(Utils.inflateViewStub(this,
					R.id.grid_layout_stub, R.id.grid_layout_root));
			mAdContainer = (FrameLayout) Utils.inflateViewStub(this, 
					R.id.ad_container_stub, R.id.ad_layout_root);
			mainContentIdx = ViewTransitionManager.CHILD_IDX_GRID;
			bExperienceInitialLoad = true;
			break;
		}
		
		// This runs after the switch because setBackgroundImage reads the last URL from
		// mNavigationView.
		setBackgroundImage(mAppData.getBgImgUrl());
		loadBackGroundImages();
		
		// Set Background colors (App Background color)
		setBackgroundColor();
		
		mApplicationView = findViewById(R.id.application);
		mApplicationView.setVisibility(View.VISIBLE);
		
		mNavigationView.setVisible(true);
		// Brings in the main content chosen above: the web view for tabs, or the list or grid view
		// for the other types.
		mViewTransition.transitionPush(mainContentIdx,  bExperienceInitialLoad, mAppData.isRtl());
		
		//UI initialization for Audio Plugin
		AudioUIBinder.getInstance().attachUI(this);
		
		ExternalUrlView.addView(navType, this);

	}
	
	/**
	 * Starts a download for each page's network background image into a detached ImageView, so the
	 * image is fetched before that page is shown. Pages with a null or non-network URL are
	 * skipped.
	 */
	private void loadBackGroundImages() {
		AppData.PageData pageData[] = mAppData.getPages();
		
		for(AppData.PageData page: pageData) {
			String bgImageUrl = page.getBgImage();
			
			if(bgImageUrl != null && URLUtil.isNetworkUrl(bgImageUrl)) {
				ImageDownloader.getInstance().download(bgImageUrl, new ImageView(this), ImageDownloader.NO_PLACEMENT, null, 3);
			}
		}
	}
	
	/**
	 * If the list or grid is on top, the web view is pushed back in front first. A page whose type
	 * matches the map identifier then opens the native map; parse or launch errors are only
	 * logged, so the page still shows.
	 */
	public void  onPageReady(JSONObject nextPageObj) {
		if(mViewTransition.getTopViewIndex() != ViewTransitionManager.CHILD_IDX_WEBVIEW) {
			mViewTransition.transitionPush(ViewTransitionManager.CHILD_IDX_WEBVIEW, true, mAppData.isRtl());
		}
		// Maps plugin: if we navigate to maps page, we want to initialize a navtive map component
		if(null != nextPageObj ) {
			String type = nextPageObj.optString( "type" );
			if(type.equals("aca2f190-b22b-920d-f12a-998101ad4b70")) {
				try {
					showMap(nextPageObj);
				} catch(Exception e) {
					Log.e("ConduitMainAct", "Can't show the map", e);
				}
			}
		}
	}
	
	public void renderHeader() {
		mHeaderView.init(mAppData);
	}
	
	public void renderNavigation(String javaScriptCallback) {
		mNavigationView.init(mAppData, javaScriptCallback);
	}
	
	public void updateNavigationItem(int index, String label, String imageUrl) {
		mNavigationView.updateNavigationItem(index, label, imageUrl);
	}
	
	public NavigationView getNavigationView() {
		return mNavigationView;
	}
	
	/**
	 * A null or non-network URL falls back to the app-wide background. For example, a null
	 * argument with an app background of a.png loads a.png unless a.png was the last one loaded,
	 * in which case nothing is downloaded. The last URL is kept on the navigation view, and
	 * onDestroy clears it.
	 */
	public void setBackgroundImage(String backgroundImage) {
		String lastBackGroundImageUrl = mNavigationView.getLastBackGroundImageUrl();
		
		if(backgroundImage == null || !URLUtil.isNetworkUrl(backgroundImage)) {
			backgroundImage = mAppData.getBgImgUrl();
		}
		
		if(lastBackGroundImageUrl == null || !lastBackGroundImageUrl.equals(backgroundImage)) {
			ImageView bgView = (ImageView) findViewById(R.id.background_img);
			ImageDownloader.getInstance().download(backgroundImage, bgView, ImageDownloader.NO_PLACEMENT, null, 1);
			mNavigationView.setLastBackGroundImageUrl(backgroundImage);
		}
	}

	private void setBackgroundColor() {
		View background = findViewById(R.id.background_color);
		background.setBackgroundDrawable(mAppData.getColors().getAppBGColor().getDrawable());
	}

	/**
	 * The back key is checked in a fixed order: a visible gallery closes first, then the
	 * external-URL view, then JavaScript handles it if the web view is on top. Otherwise
	 * onApplicationDone pops the view stack. Every other key goes to the inherited handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			View galleryRoot = findViewById(R.id.gallery_root);
			if(galleryRoot != null && galleryRoot.getVisibility() == View.VISIBLE) {
				hideGallery();
			} else if (mIsExternalUrlShow) {
				hideExternalUrl();
			} else {
				//tell js back button was pressed
				if(mViewTransition.getTopViewIndex() == ViewTransitionManager.CHILD_IDX_WEBVIEW) {
					sendJavascript(JSCommand.BACK_BUTTON_PRESSED.toString());
				} else {
					onApplicationDone();
				}
			}
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		
		return returnValue;
	}
	
	/**
	 * Top-tab navigation (type 1) sits under the header, so its height is added. For example, a
	 * visible header of 50 px plus visible top tabs of 40 px gives 90.
	 */
	private int getHeaderHeight() {
		int height = 0;
		
		if(mHeaderView.isVisible()) {
			height += findViewById(R.id.headerLayout).getHeight();
		}
		
		if(mAppData.getNavType() ==  1 &&
				mNavigationView.isVisible()) {
			height += mNavigationView.getHeight();
		}
		return height;
	}
	
	/**
	 * Bottom-tab navigation (type 0) counts toward the footer, together with a visible ad bar. For
	 * example, a 50 px ad plus 60 px of tabs gives 110; a hidden ad adds nothing.
	 */
	private int getFooterHeight() {
		int height = 0;

		if(mAdContainer.getVisibility() == View.VISIBLE) {
			height += mAdContainer.getHeight();
		}
		
		if(mAppData.getNavType() ==  0 &&
				mNavigationView.isVisible()) {
			height += mNavigationView.getHeight();
		}
		
		return height;
	}
	
	/**
	 * The review view is created once and reused. The header's buttons are removed so nothing in
	 * the header is active while the review view shows.
	 */
	public void showRevu(final String javaScriptCallback) {
		View revuRoot = Utils.inflateViewStub(this, R.id.revu_stub, R.id.revu_root);
		revuRoot.setVisibility(View.VISIBLE);
		
		if(mRevuView == null) {
			mRevuView = new RevuView(revuRoot);
		}
		
		mHeaderView.removeAllButtons();
		mHeaderView.removeRefreshButton();
		mRevuView.setCallbackId(javaScriptCallback);
		mRevuView.show();
	}
	
	/**
	 * Inflates the gallery stub, returning its root, and hands the images and the start index to
	 * the shared GalleryManager.
	 */
	public void showGallery(int imageIndex, ImageData[] cellData) {
		View galleryRoot = Utils.inflateViewStub(this, R.id.photo_gallery_stub, 
				R.id.gallery_root);
		GalleryManager.getInstance().showGallery(imageIndex, cellData, 
				galleryRoot, this);
	}
	
	public void hideGallery() {
		GalleryManager.getInstance().exit();
	}
	
	public void hideRevu() {
		mRevuView.hide();
	}

	public HeaderView getHeaderView() {
		return mHeaderView;
	}
	
	/**
	 * Shows the container with the ad background color. A tap on the container tells JavaScript
	 * about the click, whichever ad kind is shown.
	 */
	private void prepareAdView() {
		mAdContainer.setVisibility(View.VISIBLE);
		mAdContainer.setBackgroundDrawable(mAppData.getColors().getAdBGColor().getDrawable());
		mAdContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendJavascript(JSCommand.AD_CLICKED.toString());
			}
		});
	}
	
	/**
	 * Records the image ad type so setAdsBarVisibility later toggles the image view and not the
	 * text layout.
	 */
	public void showImageAd(String backgroundImage) {
		prepareAdView();
		mAppData.setAdsType(Ads.DISPLAY_TYPE_IMG);
		
		ImageView imageView = (ImageView) mAdContainer.findViewById(R.id.imageAd);
		ImageDownloader.getInstance().download(backgroundImage, imageView, ImageDownloader.NO_PLACEMENT, null, 5);
		imageView.setVisibility(View.VISIBLE);
		mAdContainer.findViewById(R.id.textAdLayout).setVisibility(View.GONE);
	}
	
	/**
	 * Records the text ad type; the image view is hidden so only the text layout shows.
	 */
	public void showTextAd(String text) {
		prepareAdView();
		mAppData.setAdsType(Ads.DISPLAY_TYPE_TEXT);
		
		mAdContainer.findViewById(R.id.imageAd).setVisibility(View.GONE);
		
		LinearLayout adTextLayout = (LinearLayout) mAdContainer.findViewById(R.id.textAdLayout);
		TextView adTextView = (TextView) adTextLayout.findViewById(R.id.textAdText);
		adTextView.setText(text);
		adTextLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Pops the view stack first. When nothing is left to pop, a review-enabled app that is not
	 * already showing its review hides the application view, resets the experience and shows the
	 * review screen; in every other case the app closes.
	 */
	public void onApplicationDone() {
		if(mViewTransition.transitionPop() == false) {
			if(mAppData != null && mAppData.isRevu() && mRevuView.isShowing() == false) {
				mApplicationView.setVisibility(View.GONE);
				AppManager.getInstance().resetExperience();
				mRevuView.show();
			} else {
				closeApp();
			}
		}
	}

	/**
	 * The screenshot needs the header and footer heights so it lines up with the web view area
	 * between the bars.
	 */
	public void prepareTransition() {
		mPageTransition.showScreenshot(getHeaderHeight(), getFooterHeight());
	}
	
	public void doTransition(boolean isGoBack) {
		mPageTransition.showWeb(isGoBack);
	}

	/**
	 * Reads meta.items from the page JSON; a missing key throws a JSONException back to the
	 * caller.
	 */
	public void showMap(JSONObject jsonPage) throws JSONException {

		JSONObject meta = jsonPage.getJSONObject( "meta" );
		JSONArray items = meta.getJSONArray( "items" );
		GeoPointData location = GeoPointData.parsePoint( items );
		
		showMap(location.getLat(), location.getLng(), location.getTitle(), location.getAddress());
	}

	/**
	 * Does nothing while a map is already showing.
	 */
	public void showMap(double lat, double lng, String title, String address) {
		if(isMapShowing == false) {
			Intent mapActivity = new Intent(this, MapsActivity.class);
			double[] location = {lat, lng};
			mapActivity.putExtra("location", location);
			if(title != null) {
				mapActivity.putExtra("title_key", title);
			}
			if(address != null) {
				mapActivity.putExtra("address_key", address);
			}
			
			Rect rectangle= new Rect();
			Window window= this.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

			//determine map component's location
			int headerHeight = getHeaderHeight();
			int footerHeight = getFooterHeight();
			
			// The map activity gets three ints in this order: header height, footer height and the
			// top of the visible display frame, so it can place the map between the bars.
			mapActivity.putExtra("dimensions", new int[]{headerHeight, footerHeight, rectangle.top});
			mapActivity.putExtra("is_rtl", mAppData.isRtl());
			// Right-to-left apps slide the map in from the left, and the others from the right.
			int animationType = mAppData.isRtl() ? R.anim.slide_in_left : R.anim.slide_in_right;
			startActivityForResult(mapActivity, MAP_ACTIVITY_CODE);
			overridePendingTransition(animationType, 0);
			isMapShowing = true;
		}
	}
	
	public boolean isMapShowing(){
		return isMapShowing;
	}

	/**
	 * Finishes the map activity started with MAP_ACTIVITY_CODE and clears the flag.
	 */
	public void stopMap() {
		finishActivity( MAP_ACTIVITY_CODE );
		isMapShowing = false;
	}
	
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        //if map activity is done, we handle BACK button click
        if(requestCode == MAP_ACTIVITY_CODE && resultCode == MapsActivity.RESULT_BACK) {
        	this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        	isMapShowing = false;
        }
    }

	public void showExternalUrl(String url, ExternalBrowserListener listener) {
		// market URLs go to the system through ACTION_VIEW. Any other URL loads in the in-app
		// external view.
		if (url.startsWith("market://")) {
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(goToMarket);
		} else {
			// The view is built only on the first call, so the URL and listener passed then are
			// the ones given to its constructor; later calls only load the new URL.
			if(mExternalUrlView == null) {
				mExternalUrlView = new ExternalUrlView(
						findViewById(R.id.external_url_root),
						url,
						listener
						);
			}
	
			mExternalUrlView.loadUrl(url);
			mIsExternalUrlShow = true;
	
			//fully hide all Bars
			setBarsVisibility(false);
			
			// While the map activity is in front, this activity is moved to the front so the
			// external page is visible.
			if(isMapShowing) {
				//bring this activity to the top of the stack
				Intent intent = new Intent(this, ConduitMainAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		}
	}

	public void hideExternalUrl() {
		mExternalUrlView.hideExternalUrl();
		mIsExternalUrlShow = false;
		// When a map was showing before, the map activity is moved back to the front after the
		// external page closes.
		if(isMapShowing) {
			//bring the map activity to the top of the stack
			Intent intent = new Intent(this, MapsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		
		setBarsVisibility(true);
	}

	private void setBarsVisibility(boolean visible) {
		setNavigationBarVisibility(visible);
		setAdsBarVisibility(visible);
		setHeaderVisibility(visible);
	}

	public void setHeaderVisibility(boolean visible) {
		mHeaderView.setVisible(visible);
	}
	
	public void toggleHeaderVisibility() {
		mHeaderView.setVisible(!mHeaderView.isVisible());
	}
	
	/**
	 * Nothing changes until an ad has been shown. After that, the container and the child for the
	 * current ad kind are shown or hidden together.
	 */
	public void setAdsBarVisibility(boolean visible) {
		int adsType = mAppData.getAdsType();
		
		if(adsType != Ads.DISPLAY_TYPE_NONE) {
			mAdContainer.setVisibility(visible ? View.VISIBLE : View.GONE);

			if(adsType == Ads.DISPLAY_TYPE_IMG) {
				mAdContainer.findViewById(R.id.imageAd).setVisibility(visible ? View.VISIBLE : View.GONE);
			} else if(adsType == Ads.DISPLAY_TYPE_TEXT) {
				mAdContainer.findViewById(R.id.textAdLayout).setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Only the tab types (0 and 1) can hide their navigation; the list and grid are the main
	 * content and stay visible.
	 */
	public void setNavigationBarVisibility(boolean visible) {
		int navType = mAppData.getNavType();
		
		if(navType == 1 || navType == 0) {
			mNavigationView.setVisible(visible);
		}
	}
	
	public void toggleNavigationBarVisibility() {
		int navType = mAppData.getNavType();
		if(navType == 1 || navType == 0) {
			mNavigationView.setVisible(!mNavigationView.isVisible());
		}
	}
	
	public boolean isShowingExternalUrl() {
		return mIsExternalUrlShow;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}
	
	/**
	 * Settings opens with the EULA URL from the app model; share starts the app model's share
	 * intent. Any other item goes to the inherited handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean returnValue = true;
	    switch (item.getItemId()) {
	        case R.id.menu_settings: {
	        	Intent settingsScreenIntent = new Intent(this, SettingsScreen.class);
	        	settingsScreenIntent.putExtra("eulaUrl",  mAppData.getEulaUrl());
	        	startActivity(settingsScreenIntent);
	        	break;
	        }
	        case R.id.menu_share: {
	        	shareApp();
	            break;
	        }
	        default: {
	            returnValue = super.onOptionsItemSelected(item);
	        }
	    }
	    
	    return returnValue;
	}
	
	private void shareApp() {
		Intent sharingIntent = mAppData.getShareAppIntent();
		startActivity(sharingIntent);
	}

}
