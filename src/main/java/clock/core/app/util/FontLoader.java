/*
 * Keeps one Typeface per asset name for the life of the process; nothing is ever evicted.
 */
package clock.core.app.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the clock fonts from the assets. Each font is read once and cached, since the wallpaper
 * asks for it on every frame.
 */
public class FontLoader {
    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * Synchronized so two callers missing the cache at once do not both create and store a
     * typeface for one name.
     */
    public static synchronized Typeface loadTypeface(Context context, String name) {
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            cache.put(name, typeface);
        }
        return typeface;
    }
}
