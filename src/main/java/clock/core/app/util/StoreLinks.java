/*
 * Each link is built twice, as a store-app URI and a web URI for the same page; the store URI is
 * tried first, and the web one only when no activity handles it.
 */
package clock.core.app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Links to the app store: this app's page and the publisher's listing, in the store app where one
 * is installed, else in the browser.
 */
public class StoreLinks {
    /**
     * Package-private because ClockUtils.shareApp builds its shared text from it.
     */
    static final String WEB_DETAILS = "https://play.google.com/store/apps/details?id=";
    private static final String PUBLISHER = "Quanotra";

    public void rateApp(Context context, String packageName) {
        open(context, "market://details?id=" + packageName, WEB_DETAILS + packageName);
    }

    public void showMoreApps(Context context) {
        open(context, "market://search?q=pub:" + PUBLISHER,
                "https://play.google.com/store/search?q=pub:" + PUBLISHER);
    }

    private void open(Context context, String storeUri, String webUri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            // If nothing handles the web URI either, this second ActivityNotFoundException
            // propagates to the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }
}
