package com.pridavik.pizzabusiness;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. It holds its instance for the ad wrappers and keeps Tapdaq in step with
 * its lifecycle.
 */
public class AppActivity extends Cocos2dxActivity {
    private static AppActivity instance = null;

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        TapdaqWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TapdaqWrapper.onPause();
    }
}
