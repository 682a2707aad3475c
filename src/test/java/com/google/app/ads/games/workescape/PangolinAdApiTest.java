/*
 * Tests PangolinAdApi's splash, banner, second banner, interstitial, reward video and full-screen
 * video flows inside a MainActivity. Ad loads post to the main looper and fail when no network is
 * active. PangolinAdApi keeps the three ad fields and the current activity across tests, so setUp
 * clears the fields and sets the activity. Placement is checked through lastAdded, the newest
 * child of the content view. Unlocks are checked through the player prefs and the first Unity
 * message logged.
 */
package com.google.app.ads.games.workescape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.app.ads.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PangolinAdApiTest {

    private MainActivity game;
    private ViewGroup content;

    @Before
    public void setUp() {
        PangolinAdApi.mTTNativeExpressAd = null;
        PangolinAdApi.mttRewardVideoAd = null;
        PangolinAdApi.mTTFullScreenVideoAd = null;
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        content = game.findViewById(android.R.id.content);
        PangolinAdApi.setCurrentActitiy(game);
    }

    @Test
    public void initializeLoadsTheThreeAds() {
        PangolinAdApi.initialize();
        // One second is enough for all three posted loads to deliver.
        idle(1);
        assertNotNull(PangolinAdApi.mTTNativeExpressAd);
        assertNotNull(PangolinAdApi.mttRewardVideoAd);
        assertNotNull(PangolinAdApi.mTTFullScreenVideoAd);
    }

    @Test
    public void splashInTopActivityShowsOncePerProcessAndClickEmptiesIt() {
        PangolinAdApi.loadSplashAdInTopActivity();
        idle(1);
        FrameLayout area = lastAdded();
        View splash = area.getChildAt(0);
        // A click on the splash view empties its area at once.
        splash.performClick();
        assertEquals(0, area.getChildCount());

        PangolinAdApi.loadSplashAdInTopActivity();
        idle(1);
        // A second load in the same process reuses the same frame and leaves it empty, so the
        // splash shows only once per process.
        assertSame(area, lastAdded());
        assertEquals(0, area.getChildCount());
    }

    @Test
    public void bannerShowsAtBottomCentreAndLeavesOnClickOrDislike() {
        PangolinAdApi.loadBannerExpressAd();
        idle(1);
        FrameLayout area = lastAdded();
        View banner = area.getChildAt(0);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // A click removes the banner only after a delay: it is still there one second later and
        // gone by two.
        banner.performClick();
        idle(1);
        assertEquals(1, area.getChildCount());
        idle(1);
        assertEquals(0, area.getChildCount());

        // Loads are counted by their ADLOG line, so the effect of the two delayed requests below
        // can be measured.
        long loads = bannerLoads();
        PangolinAdApi.loadBannerExpressAd_after_seconds(2);
        PangolinAdApi.loadBannerExpressAd_after_seconds(1);
        idle(3);
        // Two delayed requests, at two and one seconds, give only one load within three seconds,
        // so the second request does not add another load.
        assertEquals(loads + 1, bannerLoads());
        assertSame(area, lastAdded());
        // A long click removes the banner at once, without the delay a click has.
        area.getChildAt(0).performLongClick();
        assertEquals(0, area.getChildCount());
    }

    @Test
    public void bannerLoadErrorRetriesAfterFiveSeconds() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // The first load runs offline so that it fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = content.getChildCount();
        PangolinAdApi.loadBannerExpressAd();
        idle(1);
        shadowOf(cm).setActiveNetworkInfo(connected);
        idle(3);
        // The network is back by now, but nothing is added by four seconds. The banner appears
        // between four and six, which matches a retry five seconds after the failed load.
        assertEquals(before, content.getChildCount());
        idle(2);
        assertEquals(1, lastAdded().getChildCount());
    }

    @Test
    public void secondBannerSlotSitsAtTheBottom() {
        PangolinAdApi.ggloadBannerAd();
        idle(1);
        // The frame for this slot is looked up by activity.
        FrameLayout area = (FrameLayout) PangolinAdApi.__gg_banner_place_holder.get(game);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) area.getLayoutParams()).gravity);
        area.getChildAt(0).performLongClick();
        idle(1);
        assertEquals(0, area.getChildCount());
    }

    @Test
    public void interstitialToastsUntilLoadedThenShowsAndReloadsOnDismiss() {
        // Nothing is loaded yet, so showing only raises the toast.
        PangolinAdApi.showExpressAd();
        assertEquals("插屏广告未加载，请保持网络畅通等待广告加载完毕！", ShadowToast.getTextOfLatestToast());

        PangolinAdApi.initExpressAd();
        idle(1);
        // The loaded ad is kept to check that dismissal replaces it.
        Object shown = PangolinAdApi.mTTNativeExpressAd;
        PangolinAdApi.showExpressAd();
        idle(1);
        View ad = lastAdded().getChildAt(0);
        // The view shown is the ad's own express view.
        assertSame(PangolinAdApi.mTTNativeExpressAd.getExpressAdView(), ad);
        ad.performClick();
        idle(2);
        assertNotSame(shown, PangolinAdApi.mTTNativeExpressAd);
        // Clicking dismissed the ad, and within two seconds a new ad was loaded in its place.
        assertNotNull(PangolinAdApi.mTTNativeExpressAd);
    }

    @Test
    public void rewardVideoRewardsAndFallsBackToTheFullScreenVideo() {
        // No reward video is loaded, so the latest toast says the video is missing.
        PangolinAdApi.showRewardVideo();
        idle(1);
        assertEquals("广告视频未加载，请保持网络畅通等待视频加载完毕！", ShadowToast.getTextOfLatestToast());

        PangolinAdApi.initCSJRewardAd();
        idle(1);
        // The stage and hint set before showing are the ones the reward unlocks.
        GameEvents.current_stageNo = 2;
        GameEvents.current_hintNo = 1;
        PangolinAdApi.showRewardVideo();
        idle(1);
        assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
        assertHintUnlocked(2, 1);
    }

    @Test
    public void fullScreenVideoUnlocksTheHintSetWhenItCompletes() {
        PangolinAdApi.showFullScreenVideoAd();
        assertEquals("广告视频未加载，请保持网络畅通等待视频加载完毕！", ShadowToast.getTextOfLatestToast());

        PangolinAdApi.initFullScreenVideoAd();
        idle(1);
        GameEvents.current_stageNo = 1;
        GameEvents.current_hintNo = 1;
        PangolinAdApi.showFullScreenVideoAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The numbers change 100 ms after show, yet 3,2 is unlocked, so the hint is read when the
        // unlock runs and not when the video is shown.
        GameEvents.current_stageNo = 3;
        GameEvents.current_hintNo = 2;
        idle(1);

        assertHintUnlocked(3, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog thanks the player for watching to the end.
        assertEquals("谢谢完整地观看", shadowOf(dialog).getTitle().toString());
    }

    /**
     * A hint counts as unlocked when its prefs key holds 1 and the first message logged under
     * UnityPlayer.TAG is its refresh. Any earlier Unity message in the test would fail this check.
     */
    private void assertHintUnlocked(int stageNo, int hintNo) {
        assertEquals(1, game.getSharedPreferences(game.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE)
                .getInt("HINT_SHOWED_STAGE_" + stageNo + "_" + hintNo, 0));
        assertEquals("GameEvents.__native_refresh_hint__(" + stageNo + "," + hintNo + ",true)", ShadowLog.getLogsForTag(UnityPlayer.TAG).get(0).msg);
    }

    /**
     * Each ad's frame is added to the content view last, so the newest child is the frame just
     * placed.
     */
    private FrameLayout lastAdded() {
        return (FrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Counts banner loads by the ADLOG line each load writes.
     */
    private static long bannerLoads() {
        return ShadowLog.getLogsForTag("ADLOG").stream().filter(log -> log.msg.startsWith("BannerExpress: loadBannerExpressAd")).count();
    }

    /**
     * Moves the main looper's virtual clock forward, running every post due in that time.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
