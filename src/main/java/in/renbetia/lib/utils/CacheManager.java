/*
 * Holds a static, twelve-entry LRU cache of Typefaces keyed by string; the private constructor
 * blocks instances.
 */
package in.renbetia.lib.utils;

import android.graphics.Typeface;
import android.support.v4.util.LruCache;

public class CacheManager {
	
	public static LruCache<String, Typeface> sTypefaceCache = new LruCache<String, Typeface>(12);
	
	private CacheManager () {
		
	}

}
