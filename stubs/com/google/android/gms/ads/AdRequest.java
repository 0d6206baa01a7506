/*
 * Stand-in for the ad service's request (ads are not rebuilt here): built empty, it carries
 * nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The error that the stand-in reports for every load: the service has no ad to give. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        /**
         * The request carries no settings; the real builder can also add keywords and other
         * targeting.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
