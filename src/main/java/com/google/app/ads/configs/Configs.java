/*
 * Sets up the app at startup. init reads the device's ANDROID_ID into the shared deviceId field
 * and registers one shared splash observer. Each time a splash activity is created, that observer
 * points PangolinAdApi at the splash and loads the splash ad into it. The observer does nothing on
 * resume or on permission results.
 */
package com.google.app.ads.configs;

import android.content.Context;
import android.provider.Settings;

import com.google.app.ads.SplashActivity;
import com.google.app.ads.games.workescape.PangolinAdApi;

public class Configs {

    /**
     * The device's ANDROID_ID, sent as the reward video's user id.
     */
    public static String deviceId = null;

    /**
     * Shows the launch splash ad on every SplashActivity. One shared instance, so a second init
     * does not register it twice.
     */
    private static SplashActivity.SplashPhaseObserver splashAdObserver = new SplashActivity.SplashPhaseObserver() {
        @Override
        public void onCreate(SplashActivity splashActivity) {
            // The current activity is set before the load, so PangolinAdApi holds this splash when
            // loadSplashAd runs.
            PangolinAdApi.setCurrentActitiy(splashActivity);
            PangolinAdApi.loadSplashAd(splashActivity);
        }

        @Override
        public void onResume(SplashActivity splashActivity) {}

        @Override
        public void onPermissions(SplashActivity splashActivity) {}
    };

    /**
     * Runs first in ApplicationImpl.onCreate, before the app phase observers hear appCreate.
     */
    public static void init(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SplashActivity.addSplashPhaseObserver(splashAdObserver);
    }
}
