/*
 * Common superclass of the app's screens, giving them a logged screen name, a plain ad request and
 * getActivity for code inside anonymous listeners.
 */
package com.quanotra.leddigitalclock.Dashboard;

import android.app.Activity;
import android.content.Context;

import clock.core.app.util.DebugLog;

import com.google.android.gms.ads.AdRequest;

/**
 * Base of the app's screens: the activity itself, screen-name reporting and ad requests.
 */
public class BaseActivity extends Activity {

    /**
     * Returns this, so listener code can reach the activity without an outer-class reference.
     */
    public Activity getActivity() {
        return this;
    }

    /** Reports the screen the user is on. There is no analytics service, so it is logged. */
    public void setScreenName(String screenName) {
        DebugLog.log("ScreenName", screenName);
    }

    public AdRequest buildAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
