/*
 * Builds a row of tab buttons, one per navigation item, inside a horizontal scroll container and
 * keeps one tab selected. In right-to-left layouts the last tab is selected and the container
 * scrolls to its right end once laid out. Clicking a tab selects it, except for call, email or
 * external URL items, and then runs the item's action. Changing the selected tab first stops a
 * showing map or hides a showing external URL.
 */
package www.conduit.app.views;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.Collections;

import www.conduit.app.AppData;
import www.conduit.app.ConduitMainAct;
import www.conduit.app.R;

public class TabsView extends NavigationView{

	/**
	 * Height of each tabs in density pixels.
	 */
	private static final int TAB_HEIGHT_DP = 64;
	private LinearLayout mTabsContainer;
	private View mLastSelectedTab;

	public TabsView(View parent) {
		super(parent);
		mTabsContainer = (LinearLayout) parent.findViewById(R.id.tabs_container);
	}

	@Override
	public void init(AppData appData, String callbackId) {
		super.init(appData, callbackId);
		
		// right-to-left layouts show the items in reverse order
		if (appData.isRtl()) {
			// Reverses the shared item list in place; updateNavigationItem mirrors the page index
			// it is given.
			Collections.reverse(mItems);
		}
	
		// Clearing old children keeps a repeated init from duplicating tabs.
		mTabsContainer.removeAllViews();
		
		// calculate tabs height
		float scale = mTabsContainer.getContext().getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel, e.g. density 1.5 gives 64 * 1.5 + 0.5 = 96.5, cast to 96.
		int tabHeightPixels = (int) (TAB_HEIGHT_DP * scale + 0.5f);

		// add tabs
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, tabHeightPixels, 1);
		for (final NavigationItem item : mItems) {
			View tabButton = createItemView(item);
			// The tag lets the shared click logic recover the item from the clicked view.
			tabButton.setTag(item);
			tabButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NavigationItem item = (NavigationItem) v.getTag();
					// These items only run their action and leave the current tab highlighted.
					if (!(item instanceof CallUsNavigationItem || item instanceof EmailUsNavigationItem || item instanceof ExternalUrlNavigationItem)) {
						selectTab(v);
					}
					item.startAction();
				}
			});
			mTabsContainer.addView(tabButton, params);
		}
		
		// make the first category selected by default
		if(mItems.size() > 0) {
			// After the reversal, the first logical item is the last child.
			selectTab(mTabsContainer.getChildAt(appData.isRtl() ? mItems.size() - 1: 0));
			
			if (appData.isRtl()) {
				final HorizontalScrollView horizontalScrollView = (HorizontalScrollView) mTabsContainer.getParent();
				// Posting defers the scroll until after layout, when the measured width is known.
				horizontalScrollView.post(new Runnable() {
					@Override
					public void run() {
						horizontalScrollView.scrollTo(mTabsContainer.getMeasuredWidth(), 0); // scroll to most right
					}
				});
			}
		}
	}
	
	private void selectTab(View selectedView){
		// Re-tapping the current tab leaves the map running.
		if(selectedView != mLastSelectedTab && ((ConduitMainAct)selectedView.getContext()).isMapShowing()){
			((ConduitMainAct)selectedView.getContext()).stopMap();
		}
		
		if(selectedView != mLastSelectedTab && ((ConduitMainAct)selectedView.getContext()).isShowingExternalUrl()){
			((ConduitMainAct)selectedView.getContext()).hideExternalUrl();
		}
		if (mLastSelectedTab != null) {
			mLastSelectedTab.setSelected(false);
		}
		mLastSelectedTab = selectedView;
		mLastSelectedTab.setSelected(true);
	}

	protected View createItemView(NavigationItem item) {
		View tabButton = mInflater.inflate(R.layout.tab_view, null);
		updateViewByItem(tabButton, item);
		return tabButton;
	}

	@Override
	public void updateNavigationItem( int position, String newLabel, String iconURL) {
		if (mAppIsRtl) {
			// Children were added in reversed list order, so with 5 items, position 0 maps to
			// index 4 for both the item and its view.
			position = mItems.size() - 1 - position;
		}
		super.updateNavigationItem(position, newLabel, iconURL);
		updateViewByItem(mTabsContainer.getChildAt(position), mItems.get(position));
	}
}
