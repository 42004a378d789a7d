/*
 * Public static LRU caches shared across the app; with default entry sizing they hold at most 12
 * typefaces and 3 logo bitmaps.
 */
package in.renbetia.log2space.client.utils;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;

public class CacheManager {

	public static LruCache<String, Typeface> sTypefaceCache = new LruCache<String, Typeface>(
			12);

	public static LruCache<String, Bitmap> logoBitmapCache = new LruCache<String, Bitmap>(
			3);

	private CacheManager() {

	}
}
