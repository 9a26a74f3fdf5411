// Stand-in for the ZPlay PlayableAds SDK's presentation listener.
package com.playableads;

public interface PlayLoadingListener {
    void onVideoStart();

    void onVideoFinished();

    void playableAdsIncentive();

    void onLandingPageInstallBtnClicked();

    void onAdClosed();

    void onAdsError(int errorCode, String message);
}
