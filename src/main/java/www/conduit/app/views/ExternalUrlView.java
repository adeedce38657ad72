/*
 * Shows a web page inside an in-app panel with back, forward, refresh, stop and open-in-browser
 * buttons. The constructor finds the progress bar, records multi-touch support, then init looks up
 * the buttons, loads the first URL and attaches the click handlers. Each loadUrl throws away the
 * current WebView and builds a fresh one, so page history never carries over between loads. The
 * WebView client callbacks keep the progress bar, the back/forward image levels and the
 * refresh/stop swap in step with page loads, and send Play store links to another app. The static
 * addView inflates the panel layout into one of two flippers.
 */
package www.conduit.app.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import www.conduit.app.R;
import www.conduit.app.pgplugins.exbrowse.ExternalBrowserListener;

public class ExternalUrlView {
    /**
     * Replaced on every loadUrl; the button listeners read this field at click time, so they
     * always act on the newest WebView.
     */
    WebView mWebView; // external url's web view
    /**
     * Used as drawable image levels, so the button images are expected to switch state by level.
     */
    private static final int BACK_BUTTON_ENABLED = 1;
    private static final int BACK_BUTTON_DISABLED = 0;
    private static final int FORWARD_BUTTON_ENABLED = 1;
    private static final int FORWARD_BUTTON_DISABLED = 0;

    /**
     * Static, so it is shared by every instance and overwritten by each constructor.
     */
    private static boolean IS_MULTI_TOUCH_SUPPORTED;

    /**
     * Assigned only after init returns, and every use checks it for null.
     */
    private ExternalBrowserListener mExternalBrowserListener;

    View mRootLayout; // external url root layout
    private ProgressBar mProgressBar;

    private ImageView mBackButton;

    private ImageView mForwardButton;

    private ImageView mRefreshButton;

    private ImageView mStopButton;

    public ExternalUrlView(View parent, String url, ExternalBrowserListener externalBrowserListener) {
        mRootLayout = parent;
        mProgressBar = (ProgressBar) mRootLayout.findViewById(R.id.external_url_progress_bar);

        // Must stay before init: init runs loadUrl, which builds the first WebView and reads
        // IS_MULTI_TOUCH_SUPPORTED.
        IS_MULTI_TOUCH_SUPPORTED = checkForMultiTouch();

        init(url);

        mExternalBrowserListener = externalBrowserListener;
    }

    /**
     * Check if multi touch is supported
     * 
     * @return true if the device supports multi touch
     */
    private boolean checkForMultiTouch() {
        return mRootLayout.getContext().getPackageManager()
        .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    private void init(String url) {
        mBackButton = (ImageView)mRootLayout.findViewById(R.id.external_url_back_button);
        mForwardButton = (ImageView)mRootLayout.findViewById(R.id.external_url_forward_button);
        mRefreshButton = (ImageView)mRootLayout.findViewById(R.id.external_url_refresh_button);
        mStopButton = (ImageView)mRootLayout.findViewById(R.id.external_url_stop_button);
        ImageView openInNativeBrowserButton = (ImageView)mRootLayout.findViewById(R.id.external_url_open_in_native_browser);

        // loadUrl sets image levels on the back and forward buttons, so the button lookups above
        // must come first.
        loadUrl(url);

        mBackButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Without history the click does nothing.
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }
            }
        });

        mForwardButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(mWebView.canGoForward()){
                    mWebView.goForward();
                }
            }
        });

        mRefreshButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });

        mStopButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mWebView.stopLoading();
                
            }
        });

        openInNativeBrowserButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                openInExternalBrowser();
            }
        });
    }

    /**
     * Load Url into web view
     * 
     * @param url
     */
    public void loadUrl(String url){

        // The cast needs the panel root to be a RelativeLayout, because addWebViewToLayout places
        // the WebView with relative rules.
        RelativeLayout rootView = (RelativeLayout) mRootLayout;

        // remove existing web view
        rootView.removeView(mWebView);
        mWebView = null;

        // init new web view
        mWebView = initWebView();

        addWebViewToLayout(mWebView, rootView);

        // Shows the panel again after hideExternalUrl has set it to GONE.
        if (mRootLayout.getVisibility() == View.GONE)
            mRootLayout.setVisibility(View.VISIBLE);

        if(!URLUtil.isNetworkUrl(url)){
            url = "http://" + url;
        } 

        // Together with the fresh WebView this leaves no back history, which is why both buttons
        // start disabled below.
        mWebView.clearHistory();
        mWebView.loadUrl(url);

        mBackButton.setImageLevel(BACK_BUTTON_DISABLED);
        mForwardButton.setImageLevel(FORWARD_BUTTON_DISABLED);

        // needed for auto focus
        mWebView.requestFocus(View.FOCUS_DOWN);

        // Only asks for focus on touch down and up; returning false lets the WebView handle the
        // touch as usual.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                switch (event.getAction()) {
                // needed for auto focus bug 
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!view.hasFocus()) {
                        view.requestFocus();
                    }
                    break;
                }
                return false;
            }
        });
    }

    /**
     * Add web view to layout
     *
     * @param webView
     * @param rootView
     */
    private void addWebViewToLayout(final WebView webView, RelativeLayout rootView) {
        // MATCH_PARENT is limited by the two rules, so the WebView fills only the space between
        // the progress bar and the navigation bar.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.ABOVE, R.id.external_url_navigation_bar);
        relativeParams.addRule(RelativeLayout.BELOW, R.id.external_url_progress_bar);
        rootView.addView(webView, relativeParams);
    }

    /**
     * Initiates external web view
     * 
     * @return external url web view
     */
    @SuppressLint("NewApi")
    private WebView initWebView() {

        final WebView  webView = new WebView(mRootLayout.getContext());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ExternalUrlWebViewClient());
        webView.getSettings().setBuiltInZoomControls(true); 

        // setDisplayZoomControls exists only from API 11. The on-screen zoom buttons are shown
        // only on devices without multi-touch, where pinch zoom is not possible.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
            webView.getSettings().setDisplayZoomControls(!IS_MULTI_TOUCH_SUPPORTED); 
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // For example, progress 40 while hidden shows the bar and sets it to 40, and
                // progress 100 sets 100 and then hides it.
                if(newProgress < 100 && mProgressBar.getVisibility() == View.GONE){
                    mProgressBar.setVisibility(View.VISIBLE); 
                }
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        // set download listener
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                // Downloads are not saved by the WebView; the URL is handed to whichever app
                // handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mRootLayout.getContext().startActivity(intent);
            }
        });

        return webView;
    }

    /**
     * Navigates back if possible
     * @return true if back was performed
     */
    public boolean navigateBack() {
        // Returns false when there is no history, so the caller can handle the back key itself.
        if (!mWebView.canGoBack()) 
            return false; 

        mWebView.goBack();
        return true;
    }

    /**
     * Hides the external url
     */
    public void hideExternalUrl(){
        // The WebView stays in the layout and is only replaced on the next loadUrl; the listener
        // gets an empty string and false.
        mWebView.stopLoading();
        mRootLayout.setVisibility(View.GONE); 
        if (mExternalBrowserListener != null) {
            mExternalBrowserListener.onLinkClosed("", false);
        }
    }

    /**
     * refresh forward and back button after each page load
     */
    private void refreshButtons() {
        // Runs on both page start and page finish, so the images follow the WebView history after
        // each navigation.
        mBackButton.setImageLevel(mWebView.canGoBack() ? BACK_BUTTON_ENABLED : BACK_BUTTON_DISABLED);
        mForwardButton.setImageLevel(mWebView.canGoForward() ? FORWARD_BUTTON_ENABLED : FORWARD_BUTTON_DISABLED);         
    }

    private class ExternalUrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Play store links (market scheme or the Play website) leave the app through an
            // ACTION_VIEW intent, and any other link is loaded in this same WebView and reported
            // to the listener. Returning true in both branches stops the WebView from loading the
            // link by itself, so the else branch must call loadUrl explicitly.
            if (url.startsWith("market://")
                    || url.startsWith("https://play.google.com")) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mRootLayout.getContext().startActivity(intent);
            }
            else {
                view.loadUrl(url);
                if (mExternalBrowserListener != null) {
                    mExternalBrowserListener.onURLLoad(url);
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // At the end of a load the stop button is replaced by refresh and the progress bar is
            // hidden, even if onProgressChanged never reached 100.
            super.onPageFinished(view, url);
            refreshButtons();
            mProgressBar.setVisibility(View.GONE);
            mRefreshButton.setVisibility(View.VISIBLE);
            mStopButton.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // An error only hides the progress bar and logs the description; the refresh/stop swap
            // is left to onPageFinished.
            mProgressBar.setVisibility(View.GONE);
            Log.e("ExternalUrlView", description);
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The reverse of onPageFinished: refresh is hidden and stop is shown while the page
            // loads.
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
            refreshButtons();
            mRefreshButton.setVisibility(View.GONE);
            mStopButton.setVisibility(View.VISIBLE);
        }
    }

    private void openInExternalBrowser() {
        // Opens the page currently shown, including any pages reached by following links, not the
        // URL first passed to loadUrl.
        String url = mWebView.getUrl();
        Intent nativeBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mWebView.getContext().startActivity(nativeBrowserIntent);
    }
    
    /**
     * navType 0 or 1 puts the view in web_animator; any other value puts it in view_animator.
     */
    public static void addView(int navType, Activity mainActivity) {
        // Inflated without a parent and then added to the chosen flipper as a new child.
        View externalUrlRootView = LayoutInflater.from(mainActivity).inflate(R.layout.external_url_view, null);
        ViewFlipper parent;
        if(navType == 0 || navType == 1){
            parent = (ViewFlipper)mainActivity.findViewById(R.id.web_animator);
        } 
        else {
            parent = (ViewFlipper)mainActivity.findViewById(R.id.view_animator);
        }
        parent.addView(externalUrlRootView);
    }
}
