package com.tapdaq.adapters;

import android.app.Activity;
import android.content.Context;

import com.playableads.PlayLoadingListener;
import com.playableads.PlayPreloadingListener;
import com.playableads.PlayableAds;
import com.playableads.constants.BusinessConstants;
import com.tapdaq.sdk.adnetworks.TDAdRequest;
import com.tapdaq.sdk.adnetworks.TapdaqAd;
import com.tapdaq.sdk.common.TDAdapterStatus;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.helpers.TLog;
import com.tapdaq.sdk.model.config.TDNetwork;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Tapdaq adapter for the ZPlay PlayableAds network; interstitial and rewarded video share one
 * listener and one load and show path.
 */
public class TMZPlayAdapter extends TMAdapter {


    @Override
    public String getSdkVersion() {
        try {
            // Read the SDK version reflectively from the ZPlay constants
            Field field = BusinessConstants.class.getDeclaredField("VERSION");
            // Any failure falls back to the base version.
            return (String) field.get(null);
        }
        catch (Exception e) {
            TLog.error(e);
            return super.getSdkVersion();
        }
    }

    @Override
    public String getAdapterVersion() {
        return "7.0.0";
    }

    @Override
    public int getID() {
        // Network ID; presumably it must match the ID Tapdaq uses for this adapter.
        return 16;
    }

    @Override
    public void initialise(Activity activity, TDNetwork network) {
        super.initialise(activity, network);
        // Only the first initialise call while the adapter is waiting starts ZPlay; later calls do
        // nothing.
        if(isWaitingState()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayableAds.init(activity, getAppId());
                    // ZPlay auto loading is turned off so ads load only through the explicit
                    // requests below.
                    PlayableAds.getInstance().setAutoLoadAd(false);

                    // READY is set in the same UI-thread task as init, so no request arrives
                    // before ZPlay is initialised.
                    setState(activity, TDAdapterStatus.READY);
                }
            });
        }
    }

    @Override
    public boolean hasCredentials(Context context) {
        // Credentials mean an app ID only; no ad unit is needed until a load.
        return getAppId() != null;
    }

    @Override
    public boolean canDisplayVideo(Context context) {
        return isInitialised(context);
    }

    @Override
    public boolean canDisplayRewardedVideo(Context context) {
        return isInitialised(context);
    }

    @Override
    public boolean isAdReady(Activity activity, TDAdRequest request) {
        switch (request.getType()) {
            // Request types 2 and 3 are video and rewarded video, matching the type 3 reward check
            // in onAdClosed; any other type is never reported ready.
            case 2:
            case 3:
                return PlayableAds.getInstance().canPresentAd(request.getAdUnitId());
        }
        return false;
    }

    @Override
    public void loadVideo(Activity activity, TDAdRequest request) {
        super.loadVideo(activity, request);

        // Only loads get a timeout; show requests build the ad without one.
        TapdaqAd tapdaqAd = new TapdaqAd(getStatsManager(), request, getName())
                .withTimeout(activity, request);

        if (request.getAdUnitId() != null) {
            ZPlayListener listener = new ZPlayListener(activity, tapdaqAd);
            PlayableAds.getInstance().requestPlayableAds(request.getAdUnitId(), listener);
        }
        else {
            // A missing ad unit fails at once with code 1000 instead of reaching ZPlay.
            getAdEventHandler().OnDidFailToLoad(activity, tapdaqAd, request, new TMAdError(1000, "Failed to load ad"));
        }
    }

    @Override
    public void loadRewardedVideo(Activity activity, TDAdRequest request) {
        super.loadRewardedVideo(activity, request);

        TapdaqAd tapdaqAd = new TapdaqAd(getStatsManager(), request, getName())
                .withTimeout(activity, request);

        if (request.getAdUnitId() != null) {
            ZPlayListener listener = new ZPlayListener(activity, tapdaqAd);
            PlayableAds.getInstance().requestPlayableAds(request.getAdUnitId(), listener);
        }
        else {
            getAdEventHandler().OnDidFailToLoad(activity, tapdaqAd, request, new TMAdError(1000, "Failed to load ad"));
        }
    }

    @Override
    public void showVideo(Activity activity, TDAdRequest request) {
        super.showVideo(activity, request);

        TapdaqAd tapdaqAd = new TapdaqAd(getStatsManager(), request, getName());

        // Showing is attempted only when ZPlay reports the unit can present; otherwise it fails
        // with code 1020.
        if (PlayableAds.getInstance().canPresentAd(request.getAdUnitId())) {
            ZPlayListener listener = new ZPlayListener(activity, tapdaqAd);
            PlayableAds.getInstance().presentPlayableAD(request.getAdUnitId(), listener);
        }
        else {
            getAdEventHandler().OnDidFailToDisplay(tapdaqAd, new TMAdError(1020, "No Ad loaded"));
        }
    }

    @Override
    public void showRewardedVideo(Activity activity, TDAdRequest request) {
        super.showRewardedVideo(activity, request);

        TapdaqAd tapdaqAd = new TapdaqAd(getStatsManager(), request, getName());

        if (PlayableAds.getInstance().canPresentAd(request.getAdUnitId())) {
            ZPlayListener listener = new ZPlayListener(activity, tapdaqAd);
            PlayableAds.getInstance().presentPlayableAD(request.getAdUnitId(), listener);
        }
        else {
            getAdEventHandler().OnDidFailToDisplay(tapdaqAd, new TMAdError(1020, "No Ad loaded"));
        }
    }

    /**
     * One instance per load or show request; the activity is dropped once loading ends, closes or
     * errors, so later callbacks pass null.
     */
    private class ZPlayListener implements PlayPreloadingListener, PlayLoadingListener {

        private Activity mActivity;
        private TapdaqAd mAdvert;
        /**
         * Tracks whether the incentive callback arrived, so a reward is not reported as failed
         * again at close.
         */
        private boolean mHasRewardedUser = false;

        ZPlayListener(final Activity activity, final TapdaqAd advert) {
            mActivity = activity;
            mAdvert = advert;
        }

        @Override
        public void onLoadFinished() {
            TLog.debug(String.format(Locale.ENGLISH, "%s - onLoadFinished", getName()));

            getAdEventHandler().OnDidLoad(mAdvert);
            mActivity = null;
        }

        @Override
        public void onLoadFailed(int code, String msg) {
            TLog.debug(String.format(Locale.ENGLISH, "%s - onLoadFailed", getName()));

            TMAdError error = new TMAdError(code, msg);
            getAdEventHandler().OnDidFailToLoad(mActivity, mAdvert, mAdvert.getAdRequest(), error);

            mActivity = null;
        }

        @Override
        public void onVideoStart() {
            TLog.debug(String.format(Locale.ENGLISH, "%s - onVideoStart", getName()));
            getAdEventHandler().OnDidDisplay(mActivity, mAdvert);
        }

        @Override
        public void onVideoFinished() {
            TLog.debug(String.format(Locale.ENGLISH, "%s - onVideoFinished", getName()));
            getAdEventHandler().OnVideoComplete(mAdvert);

        }

        @Override
        public void playableAdsIncentive() {
            TLog.debug(String.format(Locale.ENGLISH, "%s - playableAdsIncentive", getName()));
            mHasRewardedUser = true;
            getAdEventHandler().OnRewardVerified(mActivity, mAdvert, true);
        }

        @Override
        public void onLandingPageInstallBtnClicked() {
            TLog.debug(String.format(Locale.ENGLISH, "%s - onLandingPageInstallBtnClicked", getName()));
            getAdEventHandler().OnDidClick(mAdvert);
        }

        @Override
        public void onAdClosed() {
            TLog.debug(String.format(Locale.ENGLISH, "%s - onAdClosed", getName()));

            // A rewarded ad closed without the incentive callback reports a failed reward
            if (!mHasRewardedUser && mAdvert.getType() == 3) {
                getAdEventHandler().OnRewardVerified(mActivity, mAdvert, false);
            }

            getAdEventHandler().OnDidClose(mActivity, mAdvert);

            mActivity = null;
        }

        @Override
        public void onAdsError(int code, String msg) {
            // An error while presenting is raised to Tapdaq as a failure to display.
            TLog.debug(String.format(Locale.ENGLISH, "%s - onAdsError", getName()));

            getAdEventHandler().OnDidFailToDisplay(mAdvert, new TMAdError(code, msg));
            mActivity = null;
        }
    }
}
