// Stand-in for the AdColony SDK's interstitial: show plays it through, a valid reward, then close.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown = false;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        AdColony.handler.post(new Runnable() {
            public void run() {
                if (AdColony.rewardListener != null) {
                    AdColony.rewardListener.onReward(new AdColonyReward(zoneId, true));
                }
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
