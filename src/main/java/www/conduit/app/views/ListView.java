/*
 * Shows the navigation items as rows through a BaseAdapter over the inherited mItems. Tapping a
 * row runs that item's startAction, and updates refresh the rows through notifyDataSetChanged.
 */
package www.conduit.app.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import www.conduit.app.AppData;
import www.conduit.app.R;

/**
 * Navigation that shows the pages as the rows of a list.
 */
public class ListView extends NavigationView {

	/**
	 * The adapter reads mItems on every call rather than holding a copy, so changes to the items
	 * show once the adapter is notified.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused, and updateViewByItem rewrites every row, so no stale
			// label is left behind.
			View itemView = convertView != null ? convertView : mInflater.inflate(R.layout.tab_view, parent, false);
			updateViewByItem(itemView, mItems.get(position));
			return itemView;
		}
	};

	public ListView(View view) {
		super(view);
	}

	@Override
	public void init(AppData appData, String callbackId) {
		super.init(appData, callbackId);
		// The view given to the constructor must be an AbsListView, or this cast throws
		// ClassCastException. GridView uses the same code path.
		AbsListView listView = (AbsListView) mView;
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mItems.get(position).startAction();
			}
		});
	}

	@Override
	public void updateNavigationItem(int pageIndex, String label, String imgUri) {
		super.updateNavigationItem(pageIndex, label, imgUri);
		// Notifying makes the visible rows run getView again, which picks up the new label or
		// icon.
		mAdapter.notifyDataSetChanged();
	}
}
