/*
 * Sets an image on an ImageView from one of two sources, chosen by the url. A url without an http
 * or https scheme is read at once from the assets' www folder on the calling thread. Any other url
 * is fetched on a new worker thread into a file in the app's cache dir, and that file is reused
 * for later calls with the same url. The bitmap is then posted back to the main looper. sCacheDir
 * remembers that folder so the cached images can be deleted later.
 */
package www.conduit.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.UUID;

/**
 * Sets images on views: web images through a file cache, other images from the assets' www folder.
 */
public class ImageDownloader {

	/**
	 * Placement values: TAB_PLACEMENT makes the view scale with FIT_CENTER, and NO_PLACEMENT
	 * leaves the scale type as it is.
	 */
	public static final int NO_PLACEMENT = 0;
	public static final int TAB_PLACEMENT = 1;

	private static final ImageDownloader s_instance = new ImageDownloader();

	private static File sCacheDir;

	public static ImageDownloader getInstance() {
		return s_instance;
	}

	/**
	 * Sets the image of url on view; a web image is fetched on a worker thread of the given priority.
	 */
	public void download(final String url, final ImageView view, int placement, Drawable defaultImage, int priority) {
		// A null or empty url leaves the view untouched, and the default image is not set either.
		if (url == null || url.length() == 0) {
			return;
		}
		if (defaultImage != null) {
			view.setImageDrawable(defaultImage);
		}
		if (placement == TAB_PLACEMENT) {
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// URLUtil.isNetworkUrl accepts http and https urls, so "img/a.png" is read from the asset
		// "www/img/a.png".
		if (!URLUtil.isNetworkUrl(url)) {
			try {
				InputStream in = view.getContext().getAssets().open("www/" + url);
				view.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (Exception e) {
				Log.e("ImageDownloader", "No asset " + url, e);
			}
			return;
		}
		sCacheDir = new File(view.getContext().getCacheDir(), "images");
		// nameUUIDFromBytes is deterministic, so the same url always maps to the same file name
		// and hits the cache.
		final File file = new File(sCacheDir, UUID.nameUUIDFromBytes(url.getBytes()).toString());
		Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					if (!file.exists()) {
						fetch(url, file);
					}
					final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					// Views must be changed on the main thread, so the decoded bitmap is posted
					// there instead of being set from the worker.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Log.e("ImageDownloader", "Can't download " + url, e);
				}
			}
		});
		// Thread.setPriority throws IllegalArgumentException for values outside 1 to 10, and that
		// exception is not caught here.
		worker.setPriority(priority);
		worker.start();
	}

	private static void fetch(String url, File file) throws Exception {
		file.getParentFile().mkdirs();
		// The download goes to a ".part" file and is renamed only when it completes, so exists()
		// does not treat an interrupted download as cached.
		File part = new File(file.getPath() + ".part");
		InputStream in = new URL(url).openStream();
		OutputStream out = new FileOutputStream(part);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		part.renameTo(file);
	}

	/**
	 * Deletes the cached images.
	 */
	public static void deleteApplicationCacheFiles() {
		// sCacheDir stays null until the first web download, so before that nothing is deleted.
		File[] files = sCacheDir == null ? null : sCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
