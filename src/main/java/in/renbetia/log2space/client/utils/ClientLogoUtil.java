/*
 * Loads two logo bitmaps on a background thread, taking each from CacheManager's logo cache or
 * else decoding it from a file in the app's private files directory. Each logo that loads is
 * posted to its ImageView on the UI thread, and the view is then made visible. The context must be
 * an Activity, since it is cast to one to reach the UI thread.
 */
package in.renbetia.log2space.client.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Utility class to get and set logos of client
 * 
 */
public class ClientLogoUtil {

	private ClientLogoUtil() {

	}

	/**
	 * Method to retrieve and set logos in activities
	 * 
	 * @param context
	 * @param masterLogoView
	 * @param secondaryLogoView
	 */
	public static void setClientLogos(final Context context,
			final ImageView masterLogoView, final ImageView secondaryLogoView) {

		// A new unmanaged thread is started on every call, so overlapping calls may decode and
		// cache the same file twice.
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				// Fetching and loading logo from phone memory
				Bitmap bitmap = CacheManager.logoBitmapCache.get("masterlogo");
				if (bitmap == null) {
					LogUtils.logInfo("Loading master logo from file....");
					File f = new File(context.getFilesDir().getAbsolutePath(),
							"masterlogo");
					// A missing file, a failed decode, or running out of memory all leave bitmap
					// null, so that logo's view stays untouched.
					try (FileInputStream in = new FileInputStream(f)) {
						bitmap = BitmapFactory.decodeStream(in);
						CacheManager.logoBitmapCache.put("masterlogo",
								bitmap);
					} catch (FileNotFoundException e) {
						bitmap = null;
					} catch (OutOfMemoryError e) {
						bitmap = null;
					} catch (Exception e) {
						bitmap = null;
					}
				}

				if (bitmap != null) {

					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							LogUtils.logInfo("Setting master logo...");
							try {
								// Reads the cache again instead of the local bitmap, so an entry
								// evicted meanwhile yields null and clears the image; exceptions
								// here are swallowed.
								masterLogoView
										.setImageBitmap(CacheManager.logoBitmapCache
												.get("masterlogo"));
								masterLogoView.setVisibility(View.VISIBLE);
							} catch (Exception e) {
							}
						}
					});
				}
				bitmap = null;
				// The cache key is secondarylogo, but the file on disk is named seclogo.
				bitmap = CacheManager.logoBitmapCache.get("secondarylogo");
				if (bitmap == null) {
					LogUtils.logInfo("Loading secondary logo from file....");
					File f1 = new File(context.getFilesDir().getAbsolutePath(),
							"seclogo");

					try (FileInputStream in = new FileInputStream(f1)) {
						bitmap = BitmapFactory
								.decodeStream(in);
						CacheManager.logoBitmapCache.put("secondarylogo",
								bitmap);
					} catch (FileNotFoundException e) {
						bitmap = null;
					} catch (OutOfMemoryError e) {
						bitmap = null;
					} catch (Exception e) {
						bitmap = null;
					}

				}
				if (bitmap != null) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LogUtils.logInfo("Setting secondary logo...");
							try {
								secondaryLogoView
										.setImageBitmap(CacheManager.logoBitmapCache
												.get("secondarylogo"));
								secondaryLogoView.setVisibility(View.VISIBLE);
							} catch (Exception e) {
							}
						}
					});
				}
			}
		});
		th.start();
	}
}
