/*
 * Stand-in for the ad SDK's loader: no ad service is reached. A load fails with onError when the
 * context has no connected network, and otherwise delivers stand-in ads made with that context.
 * Every callback is posted to the main looper, as the SDK delivers them.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    private static final int ERROR_NO_NETWORK = -1;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ttSplashAd);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> list);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoCached();
        void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);
        void onFullScreenVideoCached();
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd);
    }

    private interface ErrorListener {
        void onError(int code, String message);
    }

    /**
     * The ad arrives at once, so the fetch timeout never runs out here.
     */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        load(listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(adView(context, Color.rgb(0, 90, 160)))));
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAds(adSlot, listener);
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAds(adSlot, listener);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        load(listener::onError, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
            // In this stub, cached follows load at once. The SDK reports cached only after the
            // video has downloaded.
            listener.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        load(listener::onError, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            // The same holds here: the SDK reports cached only after the download.
            listener.onFullScreenVideoCached();
        });
    }

    private void loadExpressAds(AdSlot adSlot, NativeExpressAdListener listener) {
        load(listener::onError, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < adSlot.adCount; i++) {
                ads.add(new TTNativeExpressAd(adView(context, Color.rgb(0, 130, 60)), adSlot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    private void load(ErrorListener listener, Runnable deliver) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                listener.onError(ERROR_NO_NETWORK, "network is not connected");
            } else {
                deliver.run();
            }
        });
    }

    /**
     * A stand-in ad's view: a solid block with white text.
     */
    static TextView adView(Context context, int color) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
