/*
 * Runs the app's startup from end to end under Robolectric and prints what appears instead of
 * asserting. It launches the manifest's launcher activity and gives the splash five virtual
 * seconds. It then follows the activity the splash started and calls each PangolinAdApi entry
 * point as the game would. Finally it prints the stored hint flag. Every step ends in run, which
 * advances the looper, prints the latest toast and dialog, then clears them, so each printed line
 * belongs to the step just before it.
 */
package com.google.app.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.app.ads.games.workescape.GameEvents;
import com.google.app.ads.games.workescape.PangolinAdApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The app's start, as README's start command runs it: Android (here Robolectric) creates the
 * Application from the manifest and launches the launcher activity, then the game's scripts call
 * the ad API. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output, ADLOG lines included, to standard output.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity from the manifest, as the system does when the app icon
        // is tapped.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launch(launch);
        System.out.println("== on screen: " + splash.getClass().getSimpleName());
        // Five seconds is more than the four in which the splash tests see the ad shown and
        // MainActivity started.
        run(5);
        // Robolectric only records the intent the splash started, so that intent is launched here
        // by hand.
        Activity game = launch(shadowOf(splash).getNextStartedActivity());
        System.out.println("== splash finished: " + splash.isFinishing() + "; on screen: " + game.getClass().getSimpleName());

        // The game's scripts.
        PangolinAdApi.setCurrentActitiy(game);
        // Stage 3, hint 2 is what a rewarded video unlocks, and the flag is read back below as
        // HINT_SHOWED_STAGE_3_2.
        GameEvents.current_stageNo = 3;
        GameEvents.current_hintNo = 2;
        call("initialize()", PangolinAdApi::initialize);
        call("loadBannerExpressAd()", PangolinAdApi::loadBannerExpressAd);
        call("ggloadBannerAd()", PangolinAdApi::ggloadBannerAd);
        call("showExpressAd()", PangolinAdApi::showExpressAd);
        call("showRewardVideo()", PangolinAdApi::showRewardVideo);
        call("showFullScreenVideoAd()", PangolinAdApi::showFullScreenVideoAd);
        // The flag is 1 once a video has unlocked the hint, and the default 0 otherwise. The prefs
        // file name is the same one the ad tests read.
        int flag = game.getSharedPreferences(game.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE)
                .getInt("HINT_SHOWED_STAGE_3_2", 0);
        System.out.println("== stored HINT_SHOWED_STAGE_3_2 = " + flag);
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Loads the activity class named by the intent's component, so the Intent alone is enough
        // to launch it.
        Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    /**
     * Prints the call's name, runs it, then gives its posted callbacks one virtual second before
     * printing what they showed.
     */
    private static void call(String name, Runnable scriptCall) {
        System.out.println("== " + name);
        scriptCall.run();
        run(1);
    }

    /** Runs the main looper for that many seconds, then prints the toast and dialog shown. */
    private static void run(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("== dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        // Both are cleared so the next step prints only its own toast and dialog.
        ShadowToast.reset();
        ShadowAlertDialog.reset();
    }
}
