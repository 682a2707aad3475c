/*
 * Stand-in for the ad SDK's entry point: no ad service is reached. See TTAdNative for what a load
 * does here.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdSdk adManager = new TTAdSdk();

    /**
     * In this stub the method returns TTAdSdk, while the SDK's getAdManager returns a TTAdManager.
     */
    public static TTAdSdk getAdManager() {
        return adManager;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * The stand-in needs no runtime permission, so there is nothing to ask for.
     */
    public void requestPermissionIfNecessary(Context context) {}
}
