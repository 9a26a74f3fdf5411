// Stand-in for the Tapdaq SDK's mediation adapter base: state, app id, event handler, name and
// stats manager are plain values.
package com.tapdaq.sdk.common;

import android.app.Activity;
import android.content.Context;

import com.tapdaq.sdk.adnetworks.TDAdRequest;
import com.tapdaq.sdk.adnetworks.TMAdEventHandler;
import com.tapdaq.sdk.model.config.TDNetwork;

public abstract class TMAdapter {
    private final TMAdEventHandler adEventHandler = new TMAdEventHandler();
    private final Object statsManager = new Object();
    private TDAdapterStatus state = TDAdapterStatus.WAITING;
    private TDNetwork network = null;

    public String getSdkVersion() {
        return "";
    }

    public abstract String getAdapterVersion();

    public abstract int getID();

    public String getName() {
        return getClass().getSimpleName();
    }

    public void initialise(Activity activity, TDNetwork network) {
        this.network = network;
    }

    public abstract boolean hasCredentials(Context context);

    public abstract boolean canDisplayVideo(Context context);

    public abstract boolean canDisplayRewardedVideo(Context context);

    public abstract boolean isAdReady(Activity activity, TDAdRequest request);

    public void loadVideo(Activity activity, TDAdRequest request) {
    }

    public void loadRewardedVideo(Activity activity, TDAdRequest request) {
    }

    public void showVideo(Activity activity, TDAdRequest request) {
    }

    public void showRewardedVideo(Activity activity, TDAdRequest request) {
    }

    public boolean isInitialised(Context context) {
        return state == TDAdapterStatus.READY;
    }

    protected boolean isWaitingState() {
        return state == TDAdapterStatus.WAITING;
    }

    protected void setState(Context context, TDAdapterStatus state) {
        this.state = state;
    }

    protected String getAppId() {
        return network != null ? network.getAppId() : null;
    }

    public TMAdEventHandler getAdEventHandler() {
        return adEventHandler;
    }

    protected Object getStatsManager() {
        return statsManager;
    }
}
