// Stand-in for the Tapdaq SDK's ad listener: every callback does nothing unless overridden.
package com.tapdaq.sdk.listeners;

import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.model.rewards.TDReward;

public class TMAdListener {
    public void didLoad() {
    }

    public void willDisplay() {
    }

    public void didVerify(TDReward reward) {
    }

    public void didClose() {
    }

    public void didEngagement() {
    }

    public void didRewardFail(TMAdError error) {
    }

    public void onUserDeclined() {
    }
}
