// Stand-in for the Tapdaq SDK's configuration: plain values.
package com.tapdaq.sdk;

public class TapdaqConfig {
    private STATUS userSubjectToGDPR = STATUS.UNKNOWN;
    private boolean consentGiven = false;
    private boolean ageRestrictedUser = false;
    private boolean autoReloadAds = false;

    public void setUserSubjectToGDPR(STATUS status) {
        userSubjectToGDPR = status;
    }

    public STATUS getUserSubjectToGDPR() {
        return userSubjectToGDPR;
    }

    public void setConsentGiven(boolean consentGiven) {
        this.consentGiven = consentGiven;
    }

    public boolean isConsentGiven() {
        return consentGiven;
    }

    public void setIsAgeRestrictedUser(boolean ageRestrictedUser) {
        this.ageRestrictedUser = ageRestrictedUser;
    }

    public boolean isAgeRestrictedUser() {
        return ageRestrictedUser;
    }

    public void setAutoReloadAds(boolean autoReloadAds) {
        this.autoReloadAds = autoReloadAds;
    }

    public boolean getAutoReloadAds() {
        return autoReloadAds;
    }
}
