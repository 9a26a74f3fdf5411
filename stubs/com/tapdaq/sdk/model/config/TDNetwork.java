// Stand-in for the Tapdaq SDK's network credentials.
package com.tapdaq.sdk.model.config;

public class TDNetwork {
    private final String appId;

    public TDNetwork(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
