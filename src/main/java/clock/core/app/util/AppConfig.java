package clock.core.app.util;

/**
 * App-wide settings shared by the settings screen and the wallpaper.
 */
public class AppConfig {
    /**
     * The text size slider's maximum. The wallpaper fits "00:00" into 0.8 of the size, so at the
     * maximum the clock spans most of a 1080 px wide phone.
     */
    public static int textSizeMax = 1200;
    /** User actions counted toward the interstitial ad, shown at every 7th. */
    public static int adClickCount = 0;
}
