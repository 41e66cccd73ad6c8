// Stand-in for AdMob's AdRequest: an ad request with nothing in it, built by AdRequest.Builder.
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code for "no ad to show", the only answer the AdView stand-in gives. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
