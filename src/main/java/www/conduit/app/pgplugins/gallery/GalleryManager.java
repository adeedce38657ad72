/*
 * Keeps one gallery state for the process: the root view, the image array and the current index.
 * showGallery wires the previous and next buttons to step that index and then shows the root. exit
 * hides the root.
 */
package www.conduit.app.pgplugins.gallery;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import www.conduit.app.ImageDownloader;
import www.conduit.app.R;

/**
 * Shows the gallery's images one at a time over the app.
 */
public class GalleryManager {

	private static final GalleryManager s_instance = new GalleryManager();

	private View mGalleryRoot;
	private ImageData[] mImages;
	private int mImageIndex;

	public static GalleryManager getInstance() {
		return s_instance;
	}

	public void showGallery(int imageIndex, ImageData[] images, View galleryRoot, Activity activity) {
		mGalleryRoot = galleryRoot;
		mImages = images;
		// The listeners read mImageIndex when clicked, so they always step from the image
		// currently shown.
		galleryRoot.findViewById(R.id.gallery_previous).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first image this asks for -1, which showImage ignores, so the gallery
				// stays put and does not wrap.
				showImage(mImageIndex - 1);
			}
		});
		galleryRoot.findViewById(R.id.gallery_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImage(mImageIndex + 1);
			}
		});
		showImage(imageIndex);
		galleryRoot.setVisibility(View.VISIBLE);
	}

	private void showImage(int imageIndex) {
		// Indexes outside the array are ignored, so with an empty array the root still becomes
		// visible but no image is set.
		if (imageIndex < 0 || imageIndex >= mImages.length) {
			return;
		}
		mImageIndex = imageIndex;
		ImageView imageView = (ImageView) mGalleryRoot.findViewById(R.id.gallery_image);
		// No default image is passed, so the previous image stays in view until the new one
		// arrives. Priority 5 equals Thread.NORM_PRIORITY.
		ImageDownloader.getInstance().download(mImages[imageIndex].getUrl(), imageView, ImageDownloader.NO_PLACEMENT, null, 5);
		((TextView) mGalleryRoot.findViewById(R.id.gallery_title)).setText(mImages[imageIndex].getTitle());
	}

	public void exit() {
		// Calling exit before any showGallery does nothing.
		if (mGalleryRoot != null) {
			mGalleryRoot.setVisibility(View.GONE);
		}
	}
}
