package www.conduit.app.views;

import android.widget.ViewAnimator;

import java.util.Stack;

import www.conduit.app.ConduitMainAct;

/**
 * Custom view transition logic to maintain a logical stack of views
 * 
 * Transitions among the different general types of views and keeps
 * the stack of displayed views for the back button
 *
 */
public class ViewTransitionManager extends TransitionManager {

	/**
	 * Holds the child indexes shown, most recent on top; the bottom entry is the first screen and
	 * is never left by popping.
	 */
	private Stack<Integer> mTransitionStack = new Stack<Integer>();
	
	/**
	 * Indication of an empty status stack
	 */
	public static int EMPTY_STACK = -1; 
	
	// General types of views
	public static final int CHILD_IDX_LIST = 0;
	public static final int CHILD_IDX_GRID = 1;
	public static final int CHILD_IDX_WEBVIEW = 2;
	
	/**
	 * Constructor
	 * 
	 * Initialize with the animator that holds the views in question
	 * 
	 * @param viewAnimator
	 */
	public ViewTransitionManager(ViewAnimator viewAnimator) {
		super(viewAnimator);
	}
	
	/**
	 * Transitions to the next view
	 * 
	 * @param pushChildIdx
	 * @param withAnimation
	 * @param isBackwards
	 */
	public void transitionPush(int pushChildIdx, boolean withAnimation, boolean isBackwards) {
		// Every push is recorded, even when it repeats the index already on top, so each push
		// needs one back press to undo.
		mTransitionStack.push(pushChildIdx);
		transition(withAnimation ?
					isBackwards ? TransitionAnimation.BACKWARD : TransitionAnimation.FORWARD 
					: TransitionAnimation.NONE
					, pushChildIdx);
	}
	
	/**
	 * Back button pressed
	 * 
	 * @return True for success, false if can't go back up the stack
	 */
	public boolean transitionPop(){
		boolean isMoreViews = false;
		
		// validations
		if (mTransitionStack.isEmpty()) {
			isMoreViews = false;
		}
		else {
			mTransitionStack.pop();
			//hide images when going back to categories/list
			if(mTransitionStack.size() == 1 && ( mTransitionStack.peek() == CHILD_IDX_GRID || mTransitionStack.peek() == CHILD_IDX_LIST )){
				((ConduitMainAct)mViewAnimator.getContext()).setBackgroundImage(null);
			}
			if (!mTransitionStack.isEmpty()) {
				transition(TransitionAnimation.BACKWARD, mTransitionStack.peek());
				isMoreViews = true;
			}
		}
				
		return isMoreViews;
	}
	
	/**
	 * @return Returns the top of the custom trasition stack
	 */
	public int getTopViewIndex(){
		// Returns -1 rather than throwing when nothing has been pushed.
		return mTransitionStack.isEmpty() ? EMPTY_STACK : mTransitionStack.peek();
	}
}
