// Stand-in for the Google Mobile Ads SDK's reward item.
package com.google.android.gms.ads.reward;

public class RewardItem {
    private final String type;

    RewardItem(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
