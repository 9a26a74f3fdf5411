// Stand-in for the Tapdaq SDK's ad record: plain values.
package com.tapdaq.sdk.adnetworks;

import android.app.Activity;

public class TapdaqAd {
    private final TDAdRequest adRequest;

    public TapdaqAd(Object statsManager, TDAdRequest adRequest, String networkName) {
        this.adRequest = adRequest;
    }

    /** The SDK times a load out; no timer runs here. */
    public TapdaqAd withTimeout(Activity activity, TDAdRequest request) {
        return this;
    }

    public TDAdRequest getAdRequest() {
        return adRequest;
    }

    public int getType() {
        return adRequest.getType();
    }
}
