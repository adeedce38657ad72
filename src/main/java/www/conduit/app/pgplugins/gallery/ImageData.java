/*
 * Immutable url and title of one gallery image, which GalleryManager reads when it shows that
 * image.
 */
package www.conduit.app.pgplugins.gallery;

/**
 * One image of the gallery.
 */
public class ImageData {

	private final String mUrl;
	private final String mTitle;

	public ImageData(String url, String title) {
		mUrl = url;
		mTitle = title;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getTitle() {
		return mTitle;
	}
}
