// Stand-in for the Tapdaq SDK's ad event handler: it keeps the events it is told, in order.
package com.tapdaq.sdk.adnetworks;

import android.app.Activity;

import com.tapdaq.sdk.common.TMAdError;

import java.util.ArrayList;
import java.util.List;

public class TMAdEventHandler {
    private final List<String> events = new ArrayList<>();

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    private synchronized void add(String event) {
        events.add(event);
    }

    public void OnDidLoad(TapdaqAd ad) {
        add("OnDidLoad");
    }

    public void OnDidFailToLoad(Activity activity, TapdaqAd ad, TDAdRequest request, TMAdError error) {
        add("OnDidFailToLoad " + error.getErrorCode() + " " + error.getErrorMessage());
    }

    public void OnDidDisplay(Activity activity, TapdaqAd ad) {
        add("OnDidDisplay");
    }

    public void OnDidFailToDisplay(TapdaqAd ad, TMAdError error) {
        add("OnDidFailToDisplay " + error.getErrorCode() + " " + error.getErrorMessage());
    }

    public void OnVideoComplete(TapdaqAd ad) {
        add("OnVideoComplete");
    }

    public void OnRewardVerified(Activity activity, TapdaqAd ad, boolean verified) {
        add("OnRewardVerified " + verified);
    }

    public void OnDidClick(TapdaqAd ad) {
        add("OnDidClick");
    }

    public void OnDidClose(Activity activity, TapdaqAd ad) {
        add("OnDidClose");
    }
}
