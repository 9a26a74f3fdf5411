// Stand-in for the Tapdaq SDK's ad request: type 2 is video, 3 rewarded video.
package com.tapdaq.sdk.adnetworks;

public class TDAdRequest {
    private final int type;
    private final String adUnitId;

    public TDAdRequest(int type, String adUnitId) {
        this.type = type;
        this.adUnitId = adUnitId;
    }

    public int getType() {
        return type;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
