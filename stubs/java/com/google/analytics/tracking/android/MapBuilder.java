// Stand-in for Google Analytics v3's MapBuilder: builds the hit's fields as a plain map (nothing sends them).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library class, set is private here; only createEvent and createTiming fill the map.
 */
public class MapBuilder {

	private final Map<String, String> mMap = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action)
				.set("&el", label).set("&ev", value == null ? null : value.toString());
	}

	public static MapBuilder createTiming(String category, Long intervalInMillis, String name, String label) {
		return new MapBuilder().set("&t", "timing").set("&utc", category)
				.set("&utt", intervalInMillis == null ? null : intervalInMillis.toString())
				.set("&utv", name).set("&utl", label);
	}

	private MapBuilder set(String key, String value) {
		if (value != null) {
			mMap.put(key, value);
		}
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(mMap);
	}
}
