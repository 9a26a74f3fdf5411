// Stand-in for the ZPlay PlayableAds SDK's load listener.
package com.playableads;

public interface PlayPreloadingListener {
    void onLoadFinished();

    void onLoadFailed(int errorCode, String message);
}
