package www.conduit.app.views;

import android.view.View;

/**
 * Navigation that shows the pages as the cells of a grid.
 */
public class GridView extends ListView {

	/**
	 * Inherits ListView.init, so the view must also be an AbsListView.
	 */
	public GridView(View view) {
		super(view);
	}
}
