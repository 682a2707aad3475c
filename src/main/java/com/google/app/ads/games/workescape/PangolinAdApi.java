/*
 * Shows ads from the TTAdSdk library inside a game: a launch splash, a second splash over
 * whichever activity is on top, two banner slots, an interstitial express ad, a full-screen video
 * and a reward video. Almost every method reads the shared static currentActitiy, so
 * setCurrentActitiy must run before initialize or any load or show call. initialize starts the
 * interstitial, reward and full-screen loads. Each load stores its ad in a static field that the
 * matching show method reads, and close, error or dismiss callbacks schedule a new load on the
 * main looper. Ad views go into FrameLayouts that are added once per activity with addContentView
 * and kept in per-activity maps, so a later ad replaces the earlier view in the same container. A
 * completed full-screen video or a verified reward writes a hint-unlocked flag to the game's
 * preferences and asks GameEvents to refresh that hint.
 */
package com.google.app.ads.games.workescape;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.app.ads.MainActivity;
import com.google.app.ads.SplashActivity;
import com.google.app.ads.configs.Configs;
import com.google.app.ads.utils.ADLOG;
import com.google.app.ads.utils.AlertDialogUtil;
import com.google.app.ads.utils.IActivityUtil;
import com.google.app.ads.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class PangolinAdApi {

    /**
     * The activity that every load, show and container lookup uses. It is null until
     * setCurrentActitiy runs, and calls such as getSystemService on it throw NullPointerException
     * before then.
     */
    public static Activity currentActitiy = null;
    /**
     * Only loadSplashAd changes this value, and it only increments it, so only the first splash
     * error in the process triggers a retry.
     */
    public static int splash_error_count = 0;
    /**
     * Holds one full-screen splash container per activity for loadSplashAdInTopActivity. The
     * container is created on the first successful load, reused afterwards, and emptied when the
     * splash ends.
     */
    private static HashMap<Activity, View> flash_place_holder = new HashMap<Activity, View>();
    /**
     * Set only on a successful load in loadSplashAdInTopActivity, after which that method returns
     * early. Errors and timeouts leave it false, so a later call can try again.
     */
    private static boolean is_splash_loaded = false;
    /**
     * Holds one container per activity for the banner from loadBannerExpressAd, keyed by
     * currentActitiy at render time.
     */
    private static HashMap<Activity, View> banner_place_holder = new HashMap<Activity, View>();
    /**
     * A main-looper handler and its single runnable are shared so that
     * loadBannerExpressAd_after_seconds can cancel a pending banner load before posting a new one.
     */
    private static Handler handler_of_banner = new Handler(Looper.getMainLooper());
    private static Runnable runnable_of_banner = new Runnable() {
        @Override
        public void run() {
            PangolinAdApi.loadBannerExpressAd();
        }
    };
    /**
     * Holds the container for the banner from ggloadBannerAd. It is kept apart from
     * banner_place_holder, so both banners have their own container in the same activity.
     */
    public static HashMap<Activity, View> __gg_banner_place_holder = new HashMap<Activity, View>();
    /**
     * The last loaded full-screen video. loadFullScreenVideoAd does not clear it before loading,
     * so showFullScreenVideoAd keeps using the previous ad until a new load replaces it.
     */
    public static TTFullScreenVideoAd mTTFullScreenVideoAd = null;
    /**
     * The interstitial express ad. loadExpressAd sets it to null first, so showExpressAd shows a
     * toast while a load is in flight.
     */
    public static TTNativeExpressAd mTTNativeExpressAd = null;
    /**
     * Holds one container per activity for the interstitial express view; it is created on the
     * first render for that activity.
     */
    private static HashMap<Activity, View> express_view_place_holder = new HashMap<Activity, View>();
    /**
     * The reward video ad, cleared at the start of each loadCSJRewardAd. While it is null,
     * showRewardVideo falls back to the full-screen video.
     */
    public static TTRewardVideoAd mttRewardVideoAd = null;

    public static void setCurrentActitiy(Activity currentActitiy) {
        PangolinAdApi.currentActitiy = currentActitiy;
    }

    public static Activity getCurrentActitiy() {
        return currentActitiy;
    }

    /**
     * Starts the three preloads in this order. Each returns at once if its ad field is already
     * set; otherwise it posts its load to the main looper, so the requests begin after the
     * caller's current main-thread task.
     */
    public static void initialize() {
        initExpressAd();
        initCSJRewardAd();
        initFullScreenVideoAd();
    }

    /**
     * Loads the launch splash into the splash activity's container, with a 5000 ms load timeout
     * passed as the last argument. The first error retries once; every other outcome ends in
     * jumpToNextActivity, either directly or through skip or time-over.
     */
    public static void loadSplashAd(final SplashActivity splashActivity) {
        TTAdSdk.getAdManager().createAdNative(splashActivity).loadSplashAd(new AdSlot.Builder()
                .setCodeId("887379217")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build(), new TTAdNative.SplashAdListener() {
            // The first error (count 0) retries the load and later errors go to the next activity.
            // The count rises after the branch, so error one sees 0 and retries, and error two
            // sees 1 and moves on. The toast shows on every error and uses currentActitiy, not the
            // splash activity.
            @Override
            public void onError(int code, String message) {
                ADLOG.log("onError: " + code + ", " + message);
                if (splash_error_count == 0) {
                    loadSplashAd(splashActivity);
                } else {
                    jumpToNextActivity(splashActivity);
                }
                splash_error_count ++;
                ToastUtil.showLong(PangolinAdApi.getCurrentActitiy(), "无网络！请检查你的网络！" + message);
            }

            @Override
            public void onTimeout() {
                ADLOG.log("onTimeout");
                jumpToNextActivity(splashActivity);
            }

            // Replaces anything in the container with the splash view before wiring the listener.
            // The next activity opens only from skip or time-over; a click just logs.
            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                ADLOG.log("onSplashAdLoad: " + (ttSplashAd != null ? ttSplashAd.toString() : "null"));
                if (null != ttSplashAd) {
                    splashActivity.adFlashViewContainer.removeAllViews();
                    splashActivity.adFlashViewContainer.addView(ttSplashAd.getSplashView());
                    ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            ADLOG.log("onSplashAdLoad: onAdClicked");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            ADLOG.log("onSplashAdLoad: onAdShow");
                        }

                        @Override
                        public void onAdSkip() {
                            ADLOG.log("onSplashAdLoad: onAdSkip");
                            jumpToNextActivity(splashActivity);
                        }

                        @Override
                        public void onAdTimeOver() {
                            ADLOG.log("onSplashAdLoad: onAdTimeOver");
                            jumpToNextActivity(splashActivity);
                        }
                    });
                } else {
                    ADLOG.log("onSplashAdLoad: ad is null");
                    jumpToNextActivity(splashActivity);
                }
            }
        }, 5000);
    }

    /**
     * Loads a splash over the activity that IActivityUtil reports as on top, with a 10000 ms load
     * timeout, and stops loading once one has succeeded. Unlike loadSplashAd it never navigates;
     * it only clears its container when the splash ends.
     */
    public static void loadSplashAdInTopActivity() {
        final Activity topActivity = IActivityUtil.Getter.getTopActivity();
        if (topActivity == null) {
            ADLOG.log("Top Activit is NULL");
            return;
        }
        if (is_splash_loaded) {
            ADLOG.log("Splash is load already onece");
            return;
        }
        TTAdSdk.getAdManager().createAdNative(topActivity).loadSplashAd(new AdSlot.Builder()
                .setCodeId("887379217")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build(), new TTAdNative.SplashAdListener() {
            // Errors and timeouts only log, and is_splash_loaded stays false. The log uses a fixed
            // text when the message is null or empty.
            @Override
            public void onError(int code, String message) {
                ADLOG.log("onError: " + code + ", " + (message != null && !message.isEmpty() ? message : "无网络！请检查你的网络！"));
            }

            @Override
            public void onTimeout() {
                ADLOG.log("onTimeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                ADLOG.log("onSplashAdLoad: " + (ttSplashAd != null ? ttSplashAd.toString() : "null"));
                // Marks the splash as loaded before showing it, so any later call returns early.
                // Calls made before this callback arrives still send their own request.
                if (null != ttSplashAd) {
                    is_splash_loaded = true;
                    View view = ttSplashAd.getSplashView();
                    FrameLayout splashShowArea = (FrameLayout) flash_place_holder.get(topActivity);
                    // On the first splash for this activity, this asks the SDK for permissions,
                    // adds a full-screen FrameLayout over the activity's content and records it.
                    // Later loads reuse that container.
                    if (splashShowArea == null) {
                        TTAdSdk.getAdManager().requestPermissionIfNecessary(topActivity);
                        splashShowArea = new FrameLayout(topActivity.getApplicationContext());
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
                        topActivity.addContentView(splashShowArea, lp);
                        flash_place_holder.put(topActivity, splashShowArea);
                    }
                    // Clears the reused container so only the new splash view is inside, anchored
                    // bottom-centre.
                    splashShowArea.removeAllViews();
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
                    splashShowArea.addView(view, lp);

                    // Click, skip and time-over each look the container up again and empty it. The
                    // container stays attached to the activity for reuse.
                    ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            ADLOG.log("onSplashAdLoad: onAdClicked");
                            FrameLayout splashShowArea = (FrameLayout) flash_place_holder.get(topActivity);
                            if (splashShowArea != null) {
                                splashShowArea.removeAllViews();
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            ADLOG.log("onSplashAdLoad: onAdShow");
                        }

                        @Override
                        public void onAdSkip() {
                            ADLOG.log("onSplashAdLoad: onAdSkip");
                            FrameLayout splashShowArea = (FrameLayout) flash_place_holder.get(topActivity);
                            if (splashShowArea != null) {
                                splashShowArea.removeAllViews();
                            }
                        }

                        @Override
                        public void onAdTimeOver() {
                            ADLOG.log("onSplashAdLoad: onAdTimeOver");
                            FrameLayout splashShowArea = (FrameLayout) flash_place_holder.get(topActivity);
                            if (splashShowArea != null) {
                                splashShowArea.removeAllViews();
                            }
                        }
                    });
                } else {
                    ADLOG.log("onSplashAdLoad: ad is null");
                }
            }
        }, 10000);
    }

    /**
     * Schedules loadBannerExpressAd on the main looper, replacing a load still pending. The delay is
     * seconds * 1000 ms, so 5 gives 5000 ms.
     */
    public static void loadBannerExpressAd_after_seconds(int seconds) {
        // Removing first keeps at most one pending banner load. Two calls within the delay
        // collapse into the later one.
        handler_of_banner.removeCallbacks(runnable_of_banner);
        handler_of_banner.postDelayed(runnable_of_banner, seconds * 1000);
    }

    /**
     * Entry point for the bottom banner. Any Exception from the load, such as one caused by a null
     * currentActitiy, is caught and printed, so the caller does not see it.
     */
    public static void loadBannerExpressAd() {
        try {
            __loadBannerExpressAd__();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one banner express ad for currentActitiy with a fixed 300 x 60 dp accepted size and
     * renders it. Errors and empty results retry after 5 s through the shared handler, so the
     * banner keeps reloading until one arrives.
     */
    private static void __loadBannerExpressAd__() {
        WindowManager wm = (WindowManager) PangolinAdApi.getCurrentActitiy().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        // The width in dp is widthPixels / density. With 1080 px at density 3.0 that is 360 dp,
        // which gives a width of 150 and a height of (int)(150 / 6.4) = 23. Both numbers are
        // logged; the slot below uses its own fixed sizes.
        float density = dm.density;
        float expressViewWidth = (int) ((dm.widthPixels / density) / 2.4);
        float expressViewHeight = (int) ((dm.widthPixels / density) / 2.4 / 6.4);
        ADLOG.log("BannerExpress: loadBannerExpressAd " + expressViewWidth + " x " + expressViewHeight);
        TTAdSdk.getAdManager().createAdNative(PangolinAdApi.getCurrentActitiy()).loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId("945490312") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(300, 60) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 100)
                .build(), new TTAdNative.NativeExpressAdListener() {
            // A load error reschedules through the shared handler, so a pending retry is replaced
            // rather than doubled.
            @Override
            public void onError(int code, String message) {
                ADLOG.log("BannerExpress: onError, " + code + ", " + message);
                loadBannerExpressAd_after_seconds(5);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                ADLOG.log("BannerExpress: onBannerAdLoad");
                // An empty or null result counts as a failure and gets the same retry as onError.
                if (list == null || list.size() == 0) {
                    loadBannerExpressAd_after_seconds(5);
                    return;
                }
                // Only the first ad in the list is used. The 18 000 ms value is the rotation
                // interval handed to the SDK.
                TTNativeExpressAd bannerAd = list.get(0);
                bannerAd.setSlideIntervalTime(18 * 1000);
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    // After a click, the banner in the activity that was current at click time is
                    // removed 1500 ms later on the main looper. The lookup uses the captured
                    // activity, so a later change of currentActitiy does not redirect it.
                    @Override
                    public void onAdClicked(View view, int type) {
                        ADLOG.log("BannerExpress: onAdClicked");
                        // 异步移除广告进行中的视图
                        final Activity topActivity = PangolinAdApi.getCurrentActitiy();
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FrameLayout bannerShowArea = (FrameLayout) banner_place_holder.get(topActivity);
                                if (bannerShowArea != null) {
                                    bannerShowArea.removeAllViews();
                                }
                            }
                        }, 1500);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        ADLOG.log("BannerExpress: onAdShow");
                    }

                    // A render failure only logs. No retry is scheduled, and the container keeps
                    // whatever it held.
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        ADLOG.log("BannerExpress: onRenderFail, " + msg + ", " + code);
                    }

                    // On the first render for the current activity this creates the bottom-banner
                    // container, full width with wrap-content height. It then puts the rendered
                    // view in it bottom-centred, replacing any older banner.
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        ADLOG.log("BannerExpress: onRenderSuccess, " + width + ", " + height);
                        FrameLayout bannerShowArea = (FrameLayout) banner_place_holder.get(PangolinAdApi.getCurrentActitiy());
                        if (bannerShowArea == null) {
                            TTAdSdk.getAdManager().requestPermissionIfNecessary(PangolinAdApi.getCurrentActitiy());
                            bannerShowArea = new FrameLayout(PangolinAdApi.getCurrentActitiy().getApplicationContext());
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
                            PangolinAdApi.getCurrentActitiy().addContentView(bannerShowArea, lp);
                            banner_place_holder.put(PangolinAdApi.getCurrentActitiy(), bannerShowArea);
                        }
                        bannerShowArea.removeAllViews();
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
                        bannerShowArea.addView(view, lp);
                    }
                });
                // Choosing a dislike reason empties the banner container of the activity that is
                // current at that moment; cancel and refuse only log. No reload is scheduled here.
                bannerAd.setDislikeCallback(PangolinAdApi.getCurrentActitiy(), new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        ADLOG.log("BannerExpress: DislikeCallback onSelected");
                        FrameLayout bannerShowArea = (FrameLayout) banner_place_holder.get(PangolinAdApi.getCurrentActitiy());
                        if (bannerShowArea != null) {
                            bannerShowArea.removeAllViews();
                        }
                    }

                    @Override
                    public void onCancel() {
                        ADLOG.log("BannerExpress: DislikeCallback onCancel");
                    }

                    @Override
                    public void onRefuse() {
                        ADLOG.log("BannerExpress: DislikeCallback onRefuse");
                    }
                });
                // Display happens in onRenderSuccess above, once rendering succeeds; nothing is
                // added to the screen before then.
                bannerAd.render();
            }
        });
    }

    /**
     * Wraps the second banner slot the same way as loadBannerExpressAd: Exceptions are printed,
     * not thrown.
     */
    public static void ggloadBannerAd() {
        try {
            __ggloadBannerAd__();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the second banner with a fixed 500 x 300 dp accepted size. Unlike the bottom banner it
     * never retries: an error or an empty list ends here, so the caller has to call ggloadBannerAd
     * again.
     */
    private static void __ggloadBannerAd__() {
        WindowManager wm = (WindowManager) PangolinAdApi.getCurrentActitiy().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        float density = dm.density;
        float expressViewWidth = (int) ((dm.widthPixels / density) / 2.4);
        float expressViewHeight = (int) ((dm.widthPixels / density) / 2.4 / 6.4);
        ADLOG.log("ggBannerExpress: loadBannerExpressAd " + expressViewWidth + " x " + expressViewHeight);
        TTAdSdk.getAdManager().createAdNative(PangolinAdApi.getCurrentActitiy()).loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId("945472506") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(500, 300) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 400)
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                ADLOG.log("ggBannerExpress: onError, " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                ADLOG.log("ggBannerExpress: onBannerAdLoad");
                // An empty or null result is a failure, and like onError it loads nothing more.
                if (list == null || list.size() == 0) {
                    return;
                }
                // The ad rotates every 10 000 ms. Clicks, shows and render failures only log.
                TTNativeExpressAd bannerAd = list.get(0);
                bannerAd.setSlideIntervalTime(10 * 1000);
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        ADLOG.log("ggBannerExpress: onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        ADLOG.log("ggBannerExpress: onAdShow");
                    }

                    @Override
                    public void onRenderFail(final View view, String msg, final int code) {
                        ADLOG.log("ggBannerExpress: onRenderFail, " + msg + ", " + code);
                    }

                    // The view is added inside a main-looper post, so it is placed on the UI
                    // thread whichever thread the SDK calls back on. The first render for an
                    // activity adds a full-width container laid out with Gravity.BOTTOM; later
                    // renders replace its content.
                    @Override
                    public void onRenderSuccess(final View view, float width, float height) {
                        ADLOG.log("ggBannerExpress: onRenderSuccess, " + width + ", " + height);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                FrameLayout bannerShowArea = (FrameLayout) __gg_banner_place_holder.get(PangolinAdApi.getCurrentActitiy());
                                if (bannerShowArea == null) {
                                    TTAdSdk.getAdManager().requestPermissionIfNecessary(PangolinAdApi.getCurrentActitiy());
                                    bannerShowArea = new FrameLayout(PangolinAdApi.getCurrentActitiy().getApplicationContext());
                                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                                    PangolinAdApi.getCurrentActitiy().addContentView(bannerShowArea, lp);
                                    __gg_banner_place_holder.put(PangolinAdApi.getCurrentActitiy(), bannerShowArea);
                                }
                                bannerShowArea.removeAllViews();
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                lp.gravity = Gravity.CENTER_HORIZONTAL;
                                bannerShowArea.addView(view, lp);
                            }
                        });
                    }
                });
                // A dislike empties this slot's container, also through the main looper, and
                // leaves the bottom banner alone.
                bannerAd.setDislikeCallback(PangolinAdApi.getCurrentActitiy(), new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        ADLOG.log("ggBannerExpress: DislikeCallback onSelected");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                FrameLayout bannerShowArea = (FrameLayout) __gg_banner_place_holder.get(PangolinAdApi.getCurrentActitiy());
                                if (bannerShowArea != null) {
                                    bannerShowArea.removeAllViews();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        ADLOG.log("ggBannerExpress: DislikeCallback onCancel");
                    }

                    @Override
                    public void onRefuse() {
                        ADLOG.log("ggBannerExpress: DislikeCallback onRefuse");
                    }
                });
                bannerAd.render();
            }
        });
    }

    /**
     * Returns at once when a full-screen video is already held. Otherwise it asks the SDK for
     * permissions and posts the first load to the main looper. The field is never cleared, so
     * after one success later reloads come only from onAdClose and onError.
     */
    public static void initFullScreenVideoAd() {
        if (mTTFullScreenVideoAd != null) {
            return;
        }
        TTAdSdk.getAdManager().requestPermissionIfNecessary(PangolinAdApi.getCurrentActitiy());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadFullScreenVideoAd();
            }
        });
    }

    /**
     * Requests a full-screen video for currentActitiy. Errors retry after 5000 ms with no limit. A
     * successful load replaces mTTFullScreenVideoAd, and the listener set here drives reloads and
     * the hint reward.
     */
    public static void loadFullScreenVideoAd() {
        TTAdSdk.getAdManager().createAdNative(PangolinAdApi.getCurrentActitiy()).loadFullScreenVideoAd(new AdSlot.Builder()
                .setCodeId("945472509")  //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(500, 500)
                .setOrientation(1) //期望视频的播放方向
                .build(), new TTAdNative.FullScreenVideoAdListener() {
            // The held ad, if there is one, stays usable while the retry waits 5000 ms.
            @Override
            public void onError(int code, String message) {
                ADLOG.log("FullScreenVideoAd: onError, " + code + "', " + message);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFullScreenVideoAd();
                    }
                }, 1000 * 5);
            }

            @Override
            public void onFullScreenVideoCached() {
                ADLOG.log("FullScreenVideoAd: onFullScreenVideoCached");
            }

            // The new ad replaces the held one at once, and any later showFullScreenVideoAd uses
            // it.
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                mTTFullScreenVideoAd = ttFullScreenVideoAd;
                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        ADLOG.log("FullScreenVideoAd: onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        ADLOG.log("FullScreenVideoAd: onAdVideoBarClick");
                    }

                    // Closing posts an immediate reload. Until that load returns,
                    // mTTFullScreenVideoAd still holds the ad that was just closed.
                    @Override
                    public void onAdClose() {
                        ADLOG.log("FullScreenVideoAd: onAdClose");
                        // 重新加载广告
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                loadFullScreenVideoAd();
                            }
                        });
                    }

                    // After 500 ms, this marks the current hint as shown in the game's preference
                    // file and refreshes it. For stage 3, hint 2 the key is HINT_SHOWED_STAGE_3_2,
                    // set to 1 in <package>.v2.playerprefs. commit writes synchronously, so the
                    // value is stored before GameEvents is told to refresh. The stage and hint are
                    // read when the runnable runs, not when the video ended.
                    @Override
                    public void onVideoComplete() {
                        ADLOG.log("FullScreenVideoAd: onVideoComplete");
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 记录该关卡提示已解锁，并刷新游戏内提示
                                String path = getCurrentActitiy().getPackageName() + ".v2.playerprefs";
                                SharedPreferences sp = getCurrentActitiy().getSharedPreferences(path, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putInt("HINT_SHOWED_STAGE_" + GameEvents.current_stageNo + "_" + GameEvents.current_hintNo, 1);
                                editor.commit();
                                GameEvents.__native_refresh_hint__(GameEvents.current_stageNo, GameEvents.current_hintNo, true);
                                AlertDialogUtil.show("谢谢完整地观看", "提示已显示，请点击查看提示吧！O(∩_∩)O哈哈~");
                            }
                        }, 500);
                    }

                    @Override
                    public void onSkippedVideo() {
                        ADLOG.log("FullScreenVideoAd: onSkippedVideo");
                    }
                });
            }
        });
    }

    /**
     * Shows the held video on the UI thread, or a long toast asking the user to wait for loading
     * when no video has loaded yet. The ad is not cleared after showing; onAdClose starts the next
     * load.
     */
    public static void showFullScreenVideoAd() {
        if (mTTFullScreenVideoAd != null) {
            PangolinAdApi.getCurrentActitiy().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTTFullScreenVideoAd.showFullScreenVideoAd(PangolinAdApi.getCurrentActitiy());
                }
            });
        } else {
            ToastUtil.showLong(PangolinAdApi.getCurrentActitiy(), "广告视频未加载，请保持网络畅通等待视频加载完毕！");
        }
    }

    /**
     * Follows the same pattern as initFullScreenVideoAd for the interstitial express ad: it does
     * nothing when an ad is held, and otherwise requests permissions and posts loadExpressAd.
     */
    public static void initExpressAd() {
        if (mTTNativeExpressAd != null) {
            return;
        }
        TTAdSdk.getAdManager().requestPermissionIfNecessary(PangolinAdApi.getCurrentActitiy());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadExpressAd();
            }
        });
    }

    /**
     * Clears the held ad, then requests one interaction express ad 640 dp wide. Load errors, empty
     * results and render failures all retry after 10 000 ms, and a dismissal reloads after 1000
     * ms. Nothing limits these retries.
     */
    public static void loadExpressAd() {
        mTTNativeExpressAd = null;
        WindowManager wm = (WindowManager) PangolinAdApi.getCurrentActitiy().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        // Uses the same dp arithmetic as the banner, so 1080 px at density 3.0 logs 150 x 23.
        float expressViewWidth = (int) ((dm.widthPixels / dm.density) / 2.4);
        float expressViewHeight = (int) ((dm.widthPixels / dm.density) / 2.4 / 6.4);

        ADLOG.log("ExpressAd: loadExpressAd " + expressViewWidth + " x " + expressViewHeight);
        // Reads the field directly rather than through getCurrentActitiy; both give the same
        // value.
        TTAdSdk.getAdManager().createAdNative(currentActitiy).loadInteractionExpressAd(new AdSlot.Builder()
                .setCodeId("945472507") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(640, 0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .build(), new TTAdNative.NativeExpressAdListener() {
            // A failed load leaves the field null, so showExpressAd shows its toast until the
            // retry 10 000 ms later succeeds.
            @Override
            public void onError(int code, String message) {
                ADLOG.log("ExpressAd: onError, " + code + ", " + message);
                // 加载失败后往后延期加载
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadExpressAd();
                    }
                }, 1000 * 10);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                ADLOG.log("ExpressAd: onNativeExpressAdLoad");
                if (list == null || list.size() == 0) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadExpressAd();
                        }
                    }, 1000 * 10);
                    return;
                }
                // Stores only the first ad. It is not shown until showExpressAd calls render,
                // whose success callback below adds its view.
                mTTNativeExpressAd = list.get(0);
                mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    // Dismissing the interstitial loads a fresh one 1000 ms later. loadExpressAd
                    // clears the field first, so showExpressAd shows its toast until that load
                    // returns.
                    @Override
                    public void onAdDismiss() {
                        ADLOG.log("ExpressAd: onAdDismiss");
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 重新加载广告
                                loadExpressAd();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        ADLOG.log("ExpressAd: onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        ADLOG.log("ExpressAd: onAdShow");
                    }

                    // A render failure reloads after 10 000 ms. The reload clears the field, so
                    // the failed ad cannot be shown again.
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        ADLOG.log("ExpressAd: onRenderFai, " + code + ", " + msg);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadExpressAd();
                            }
                        }, 1000 * 10);
                    }

                    // Adds the express view on the main looper. The runnable reads
                    // mTTNativeExpressAd when it runs and sets a 15 000 ms rotation interval. It
                    // creates the per-activity container on first use, then replaces any earlier
                    // view with this one, bottom-centred.
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        ADLOG.log("ExpressAd: onRenderSuccess");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mTTNativeExpressAd.setSlideIntervalTime(15 * 1000);
                                final View expressAdView = mTTNativeExpressAd.getExpressAdView();
                                FrameLayout showArea = (FrameLayout) express_view_place_holder.get(PangolinAdApi.getCurrentActitiy());
                                if (null == showArea) {
                                    TTAdSdk.getAdManager().requestPermissionIfNecessary(PangolinAdApi.getCurrentActitiy());
                                    showArea = new FrameLayout(PangolinAdApi.getCurrentActitiy().getApplicationContext());
                                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
                                    PangolinAdApi.getCurrentActitiy().addContentView(showArea, lp);
                                    express_view_place_holder.put(PangolinAdApi.getCurrentActitiy(), showArea);
                                }
                                showArea.removeAllViews();
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
                                showArea.addView(expressAdView, lp);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Calls render on the held interstitial on the UI thread, and onRenderSuccess then shows it.
     * With no ad held, it shows a long toast instead.
     */
    public static void showExpressAd() {
        if (mTTNativeExpressAd != null) {
            PangolinAdApi.getCurrentActitiy().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTTNativeExpressAd.render();
                }
            });
        } else {
            ToastUtil.showLong(PangolinAdApi.getCurrentActitiy(), "插屏广告未加载，请保持网络畅通等待广告加载完毕！");
        }
    }

    /**
     * Uses the same guard as the other init methods: a held reward ad means nothing is loaded.
     * Otherwise it requests permissions and posts loadCSJRewardAd to the main looper.
     */
    public static void initCSJRewardAd() {
        if (mttRewardVideoAd != null) {
            return;
        }
        TTAdSdk.getAdManager().requestPermissionIfNecessary(PangolinAdApi.getCurrentActitiy());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCSJRewardAd();
            }
        });
    }

    /**
     * Clears the held reward ad and requests a new one with the reward name, an amount of 2,
     * Configs.deviceId as the user ID and a fixed media-extra string. Errors retry after 12 000
     * ms, closing reloads after 2000 ms and a video error reloads after 6000 ms.
     */
    public static void loadCSJRewardAd() {
        mttRewardVideoAd = null;
        TTAdSdk.getAdManager().createAdNative(PangolinAdApi.getCurrentActitiy()).loadRewardVideoAd(new AdSlot.Builder()
                .setCodeId("945472513")  //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(500, 500)
                .setRewardName("道具") //奖励的名称
                .setRewardAmount(2)  //奖励的数量
                .setUserID(Configs.deviceId)//用户id
                .setMediaExtra("csj_media_extra") //附加参数
                .setOrientation(1) //期望视频的播放方向
                .build(), new TTAdNative.RewardVideoAdListener() {
            // A load error keeps mttRewardVideoAd null for the next 12 000 ms, so showRewardVideo
            // uses the full-screen video in the meantime.
            @Override
            public void onError(int code, String message) {
                ADLOG.log("csjReward: onError, " + code + "', " + message);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadCSJRewardAd();
                    }
                }, 1000 * 12);
            }

            @Override
            public void onRewardVideoCached() {
                ADLOG.log("csjReward: onRewardVideoCached");
            }

            // Stores the ad and turns on its download bar before setting the listener. From here
            // on, showRewardVideo shows this ad rather than the full-screen fallback.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                ADLOG.log("csjReward: onRewardVideoAdLoad");
                mttRewardVideoAd = rewardVideoAd;
                rewardVideoAd.setShowDownLoadBar(true);
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        ADLOG.log("csjReward: onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        ADLOG.log("csjReward: onAdVideoBarClick");
                    }

                    // Closing reloads after 2000 ms. The closed ad stays in the field until
                    // loadCSJRewardAd clears it.
                    @Override
                    public void onAdClose() {
                        ADLOG.log("csjReward: onAdClose");
                        // 加载下一个广告
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadCSJRewardAd();
                            }
                        }, 1000 * 2);
                    }

                    @Override
                    public void onVideoComplete() {
                        ADLOG.log("csjReward: onVideoComplete");
                    }

                    // A playback error reloads after 6000 ms. Until then, the field still holds
                    // the ad that failed.
                    @Override
                    public void onVideoError() {
                        ADLOG.log("csjReward: onVideoError");
                        // 加载下一个广告
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadCSJRewardAd();
                            }
                        }, 1000 * 6);
                    }

                    // This path runs with no delay, unlike the 500 ms wait in the full-screen
                    // path. Its commit finishes before the game refresh call.
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        ADLOG.log("csjReward: onRewardVerify, " + rewardVerify);
                        // A verified reward unlocks the current hint as the full-screen video does,
                        // then the toast follows. rewardAmount and rewardName are not checked here.
                        if (rewardVerify) {
                            String path = getCurrentActitiy().getPackageName() + ".v2.playerprefs";
                            getCurrentActitiy().getSharedPreferences(path, Context.MODE_PRIVATE).edit()
                                    .putInt("HINT_SHOWED_STAGE_" + GameEvents.current_stageNo + "_" + GameEvents.current_hintNo, 1).commit();
                            GameEvents.__native_refresh_hint__(GameEvents.current_stageNo, GameEvents.current_hintNo, true);
                            ToastUtil.showLong(PangolinAdApi.getCurrentActitiy(), "领取成功！");
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        ADLOG.log("csjReward: onSkippedVideo");
                    }
                });
            }
        });
    }

    /**
     * Shows the reward ad on the UI thread when one is held. Otherwise it falls back to
     * showFullScreenVideoAd, which either shows the held full-screen video or shows a toast. The
     * null check runs inside the runnable, so it sees the field as it is when the UI thread
     * reaches it.
     */
    public static void showRewardVideo() {
        ADLOG.log("showRewardVideo");
        PangolinAdApi.getCurrentActitiy().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mttRewardVideoAd != null) {
                    mttRewardVideoAd.showRewardVideoAd(PangolinAdApi.getCurrentActitiy());
                } else {
                    // This code already runs on the UI thread, so the runOnUiThread inside
                    // showFullScreenVideoAd runs its runnable at once.
                    PangolinAdApi.showFullScreenVideoAd();
                }
            }
        });
    }

    /**
     * Opens the game activity and finishes the splash, so pressing back does not return to it. The
     * Unity player activity is used when Class.forName finds it. Otherwise the
     * ClassNotFoundException is printed and MainActivity opens.
     */
    public static void jumpToNextActivity(SplashActivity splashActivity) {
        Class<?> activityClass = MainActivity.class;
        try {
            activityClass = Class.forName("com.unity3d.player.UnityPlayerActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        splashActivity.startActivity(new Intent(splashActivity, activityClass));
        splashActivity.finish();
    }

}
