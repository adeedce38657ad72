package www.conduit.app.views;

import android.widget.ViewAnimator;

import www.conduit.app.R;

/**
 * Generic view transition logic
 *
 * Transitions between and among views should be performed
 * using this utility class.
 *
 */
public class TransitionManager {

	// Types of animations that can be used between transitions
	protected enum TransitionAnimation {
		NONE,
		FORWARD,
		BACKWARD
	};
	
	protected ViewAnimator mViewAnimator;
	
	/**
	 * Constructor
	 * 
	 * Initialize with the animator that holds the views in question
	 * 
	 * @param viewAnimator
	 */
	public TransitionManager(ViewAnimator viewAnimator) {
		// Starts with the forward animation so the first transition slides in from the right.
		super();
		mViewAnimator = viewAnimator;
		setAnimation(TransitionAnimation.FORWARD);
	}
	
	/**
	 * Transitions to the given view with the given animation
	 * 
	 * @param animation
	 * @param childIdx
	 */
	protected void transition(TransitionAnimation animation, int childIdx) {
		setAnimation(animation);
		mViewAnimator.setDisplayedChild(childIdx);
	}
	
	/**
	 * Sets the in and out animations to be used for the next transition
	 * 
	 * @param animation
	 */
	private void setAnimation(TransitionAnimation animation) {
		// NONE clears both animations, so the switch happens instantly.
		switch (animation) {
		case NONE:
			mViewAnimator.setInAnimation(null);
			mViewAnimator.setOutAnimation(null);
			break;
			
		case FORWARD:
			mViewAnimator.setInAnimation(mViewAnimator.getContext(), R.anim.slide_in_right);
			mViewAnimator.setOutAnimation(mViewAnimator.getContext(), R.anim.slide_out_left);
			break;
			
		case BACKWARD:
			mViewAnimator.setInAnimation(mViewAnimator.getContext(), R.anim.slide_in_left);
			mViewAnimator.setOutAnimation(mViewAnimator.getContext(), R.anim.slide_out_right);
			break;
			
		default:
			break;
		}
	}
}
