package www.conduit.app.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ViewAnimator;

/**
 * Class will manage all transitions between pages on the web view
 */
public class PageTransitionManager extends TransitionManager {
	/**
	 * Child positions inside the ViewAnimator: the live web view is child 0 and a static
	 * screenshot is child 1.
	 */
	public static final int CHILD_IDX_WEB = 0; 
	public static final int CHILD_IDX_SCREENSHOT = 1; 
	private int mBarHeight;
	private View mRootView;

	/**
	 * C'tor for PageTransitionManager
	 * 
	 * @param viewAnimator - xml view to be used as parent
	 */
	public PageTransitionManager(ViewAnimator viewAnimator) {
		super(viewAnimator);
		mRootView = mViewAnimator.getRootView ();
	}

	/**
	 * Transitions to show web child
	 */
	public void showWeb (boolean isBackward) {
		if (mViewAnimator.getDisplayedChild () != CHILD_IDX_WEB) {
			transition(isBackward ? TransitionManager.TransitionAnimation.BACKWARD : TransitionManager.TransitionAnimation.FORWARD,
						CHILD_IDX_WEB);
		}
		// Releases the drawing cache that showScreenshot turned on.
		mRootView.setDrawingCacheEnabled(false);
	}
	
	/**
	 * Transitions to show screen shot child.
	 * @param headerSize
	 * @param footerSize
	 */
	public void showScreenshot (int headerSize, int footerSize) {
		// Crops off the status and title bar area and the header from the top, and the footer from
		// the bottom. With a bar of 25, a header of 50 and a footer of 60, an 800 px root gives a
		// 665 px tall bitmap starting at y = 75.
		int offset = headerSize + getNotificationBarHeight();
		mRootView.buildDrawingCache ();
		// Turning on the cache makes getDrawingCache return the built bitmap instead of null.
		mRootView.setDrawingCacheEnabled(true);
		Bitmap rootBmp = mRootView.getDrawingCache ();
		Bitmap webshot = Bitmap.createBitmap (rootBmp, 0, offset, rootBmp.getWidth (), rootBmp.getHeight () - offset - footerSize);
		BitmapDrawable bd = new BitmapDrawable(webshot);
	    mViewAnimator.getChildAt (CHILD_IDX_SCREENSHOT).setBackgroundDrawable (bd);
		transition(TransitionManager.TransitionAnimation.NONE, CHILD_IDX_SCREENSHOT);
	}

	// pixels
	// returns the height of the notification bar and title bar area
	// implemented lazily on assumption bar height does not change at runtime
	protected int getNotificationBarHeight() {
		// 0 marks "not measured yet". A window with no bar at the top also measures 0, so it is
		// measured again on each call.
		if (mBarHeight == 0) {
			Rect rect = new Rect();
			Window window = ((Activity)mViewAnimator.getContext()).getWindow();
			// window.findViewById(int) in onCreate doesn't provide
			// the calculated value due to not fully rendering the view at
			// that point. Therefore window.getDecorView() is used.
			window.getDecorView()
			   .getWindowVisibleDisplayFrame(rect);
			mBarHeight = rect.top;
		}

		return mBarHeight;
	}
	
}
