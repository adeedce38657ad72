package www.conduit.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.cordova.api.PluginResult;

import www.conduit.app.AppData;
import www.conduit.app.ConduitMainAct;
import www.conduit.app.ImageDownloader;
import www.conduit.app.R;
import www.conduit.app.pgplugins.AppManager;

/**
 * Class that represents the Header of the app
 */
public class HeaderView {

	/**
	 * Info bar button size, in raw pixels because LayoutParams take pixels.
	 */
	private static final int INFOBAR_BTN_HEIGHT = 50;
	private static final int INFOBAR_BTN_WIDTH = 50;

	private static final float HEADER_TEXT_SIZE = 20;

	private LinearLayout mLayout;

    private ImageView mRefreshButton;

    private String mRefreshCallbackId;

	public HeaderView(LinearLayout layout) {
		mLayout = layout;
	}

	/**
	 * init the header view with default app data
	 * 
	 * @param appData
	 *            - app data
	 */
	public void init(AppData appData) {
		mLayout.setVisibility(View.VISIBLE);
		TextView headerLabel = (TextView) mLayout.findViewById(R.id.header_text);
		ImageView headerIcon = (ImageView) mLayout.findViewById(R.id.header_img);
		switch (appData.getHeaderType()) {
		case 0: // text header
			headerIcon.setVisibility(View.GONE);
			headerLabel.setVisibility(View.VISIBLE);
			headerLabel.setText(appData.getHeaderLabel());
			headerLabel.setTextSize(HEADER_TEXT_SIZE);
			headerLabel.setTextColor(appData.getColors().getHeaderTextColor()
					.getColor());
			break;

		case 1: // icon header
			headerIcon.setVisibility(View.VISIBLE);
			headerLabel.setVisibility(View.GONE);
			// The last argument, 5, is passed the same way in addInfoBarButton.
			ImageDownloader.getInstance().download(appData.getHeaderIconUrl(), headerIcon, ImageDownloader.NO_PLACEMENT, null, 5);
			break;
		}

		// set header background color
		mLayout.setBackgroundDrawable(appData.getColors().getHeaderBGColor()
				.getDrawable());
		
        // Places the refresh button on the right for left-to-right apps and on the left for RTL
        // apps. Each init call adds another refresh button and keeps a reference only to the
        // newest.
        this.initRefreshButton(!appData.isRtl());
	}

	/**
	 * Set header visibility
	 * 
	 * @param b
	 */
	public void setVisible(boolean b) {
		mLayout.setVisibility(b ? View.VISIBLE: View.GONE);
	}
	
	/**
	 * Returns if header is visible
	 * @return true if header is visible
	 */
	public boolean isVisible(){
		return mLayout.getVisibility() == View.VISIBLE;
	}

    /**
     * Must run before addRefreshButton, which dereferences mRefreshButton without a null check.
     */
    public void initRefreshButton(boolean rightSided) {
        mRefreshButton = new ImageView(mLayout.getContext());
        mRefreshButton.setImageResource(R.drawable.refresh);
        LinearLayout buttonsLayout = (LinearLayout) mLayout.findViewById(rightSided? R.id.header_right_layout: R.id.header_left_layout);
        buttonsLayout.addView(mRefreshButton);
        mRefreshButton.setVisibility(View.GONE);
        mRefreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PluginResult result = new PluginResult(PluginResult.Status.OK);
                // Keeps the callback, so every click reports to the same callback id.
                result.setKeepCallback(true);
               AppManager.getInstance().success(result, mRefreshCallbackId);
            }
        });
    }
    
	/**
	 * Adds a button to the info bar
	 * 
	 * @param id - button id
	 * @param iconUrl - button image
	 * @param rightSided - true if right sided
	 * @param callbackId - callback id
	 * @throws IOException 
	 * @throws URISyntaxException 
	 */
	public void addInfoBarButton(final int id, String iconUrl, boolean rightSided, String callbackId) throws URISyntaxException, IOException {
		final Context ctx = mLayout.getContext();
		ImageView buttonImageView = new ImageView(ctx);
		
		if (URLUtil.isNetworkUrl(iconUrl)) { // external url

			ImageDownloader.getInstance().download(iconUrl, buttonImageView, ImageDownloader.NO_PLACEMENT, null, 5);
		} else { // internal url
			
			iconUrl = "www/" + iconUrl;
			// Normalizing removes "." and ".." segments, so "www/img/../a.png" opens as
			// "www/a.png". A path with spaces or other illegal URI characters throws
			// URISyntaxException.
			URI uri = new URI(iconUrl);
			iconUrl = uri.normalize().getPath();

			// A missing asset throws IOException to the caller.
			InputStream inputStream = ctx.getAssets().open(iconUrl);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			buttonImageView.setImageBitmap(bitmap);
		}
		
		// This id is also what removeButton looks up, so it must be unique inside the header
		// layout.
		buttonImageView.setId(id);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				INFOBAR_BTN_WIDTH, INFOBAR_BTN_HEIGHT);
		
		buttonImageView.setLayoutParams(layoutParams);
		
		// button click listener
		buttonImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ConduitMainAct) ctx).sendJavascript("conduitApi.__BCAPI.app.infoBarBtnClicked(" + id + ")");
			}
		});

		LinearLayout buttonsLayout = (LinearLayout) mLayout.findViewById(rightSided? R.id.header_right_layout: R.id.header_left_layout);
				
		buttonsLayout.addView(buttonImageView);

	}
	
	/**
	 * Removes header button of given id
	 * @param id
	 */
	public void removeButton(int id) {
		// Hides the button rather than removing it, so the same id stays in the layout. An unknown
		// id gives a null view and throws.
		View imageView = mLayout.findViewById(id);
		imageView.setVisibility(View.GONE);
	}
	
	/**
	 * Removes all header buttons
	 */
	public void removeAllButtons() {
		LinearLayout header = (LinearLayout) mLayout
				.findViewById(R.id.header_right_layout);
		// Clears both sides, including the refresh button, so mRefreshButton ends up detached
		// until initRefreshButton runs again.
		header.removeAllViews();
		
		header = (LinearLayout) mLayout
				.findViewById(R.id.header_left_layout);
		header.removeAllViews();
	}
	
    /**
     * Add refresh button to header
     *
     * @param callbackId
     */
    public void addRefreshButton(String callbackId) {
        mRefreshCallbackId= callbackId;
        mRefreshButton.setVisibility(View.VISIBLE);
    }

    /**
     * Removes refresh button from header
     */
    public void removeRefreshButton() {
        if (mRefreshButton != null) {
            mRefreshButton.setVisibility(View.GONE);
        }
    }
}
