/*
 * Drives SplashActivity and MainActivity through Robolectric. Ad loads post their results to the
 * main looper and fail when no network is active. The tests cover the splash ad and the hand-off
 * to MainActivity, the single retry after a load error, the no-network dialog on resume,
 * permission results in both activities, the permission helpers, and the order in which the static
 * splash observers run. idle advances virtual time, so delayed posts fire in a fixed order. setUp
 * and tearDown reset static state that would otherwise carry over between tests.
 */
package com.google.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;

import com.google.app.ads.games.workescape.PangolinAdApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    /**
     * Recorders append "name:phase" here, so the order across several observers shows in one list.
     */
    private final List<String> calls = new ArrayList<>();
    private final SplashActivity.SplashPhaseObserver first = recorder("a");
    private final SplashActivity.SplashPhaseObserver second = recorder("b");

    @Before
    public void setUp() {
        // The error count is static, so it is cleared to let the retry test start from zero
        // failures.
        PangolinAdApi.splash_error_count = 0;
    }

    @After
    public void tearDown() {
        SplashActivity.removeSplashPhaseObserver(first);
        SplashActivity.removeSplashPhaseObserver(second);
    }

    @Test
    public void splashAdShowsThenMovesOnToMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(R.id.splash_container, splash.adFlashViewContainer.getId());
        // After one virtual second the ad is in the container, but the splash has not yet started
        // anything.
        idle(1);
        assertEquals(1, splash.adFlashViewContainer.getChildCount());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // By four seconds in all, the splash has started MainActivity and finished itself.
        idle(3);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loadErrorRetriesOnceThenMovesOn() {
        // With no network every load fails at once when its post runs.
        noNetwork();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1);
        // The two no-network toasts match the first load and its one retry.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无网络！请检查你的网络！"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second getNextStartedActivity gives null, so MainActivity is started only once even
        // after two failures.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void everyResumeWithoutNetworkShowsTheDialog() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // With a network present at setup, no dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        noNetwork();
        splash.pause().resume();
        splash.pause().resume();
        // Each resume without a network shows a new dialog, so two resumes give two dialogs.
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("无网络，请检查你的网络链接，然后再重新打开游戏！", shadowOf(dialog).getMessage().toString());
        // A non-null window token shows the dialog is attached to an activity window, not created
        // from the application context.
        assertNotNull(dialog.getWindow().getAttributes().token);
    }

    @Test
    public void deniedRequest1000ToastsOnBothActivitiesAndObserversHearEveryRequest() {
        SplashActivity.addSplashPhaseObserver(first);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        int[] granted = {PackageManager.PERMISSION_GRANTED};

        // Granted results, other request codes and an empty result array raise no toast. Only a
        // denial under code 1000 does.
        splash.onRequestPermissionsResult(1000, CAMERA, granted);
        splash.onRequestPermissionsResult(1001, CAMERA, denied);
        main.onRequestPermissionsResult(1001, CAMERA, denied);
        main.onRequestPermissionsResult(1000, CAMERA, new int[0]);
        assertEquals(0, ShadowToast.shownToastCount());

        // A mixed result counts as denied, because a single denial is enough.
        splash.onRequestPermissionsResult(1000, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // MainActivity handles code 1000 in the same way, which gives the second toast.
        main.onRequestPermissionsResult(1000, CAMERA, denied);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请先赋予所有权限并重新打开APP!", ShadowToast.getTextOfLatestToast());
        // Only the splash reports to observers. Its three results each give "permissions",
        // whatever the code or outcome, and the main activity's results add nothing.
        assertEquals(List.of("a:create", "a:resume", "a:permissions", "a:permissions", "a:permissions"), calls);
    }

    @Test
    public void grantAsksOnlyForWhatIsMissing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Camera is not yet granted, so the helper returns false and requests it with the given
        // code.
        assertFalse(SplashActivity.grantWithCheckRuntimePermissions(splash, 1000, CAMERA));
        assertEquals(1000, shadowOf(splash).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(SplashActivity.isWholeRuntimePermissionsGranted(splash, CAMERA));
        // Once granted, the helper returns true without a new request, so the last request code
        // stays 1000.
        assertTrue(SplashActivity.grantWithCheckRuntimePermissions(splash, 1001, CAMERA));
        assertEquals(1000, shadowOf(splash).getLastRequestedPermission().requestCode);
        // A null activity counts as not granted when permissions are listed. An empty list is
        // granted even with a null activity.
        assertFalse(SplashActivity.isWholeRuntimePermissionsGranted(null, CAMERA));
        assertTrue(SplashActivity.isWholeRuntimePermissionsGranted(null, new String[0]));
    }

    @Test
    public void splashObserversRunInRegistrationOrder() {
        SplashActivity.addSplashPhaseObserver(first);
        SplashActivity.addSplashPhaseObserver(second);
        // Re-adding first neither duplicates it nor moves it behind second.
        SplashActivity.addSplashPhaseObserver(first);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Removing second after creation drops it from later callbacks only.
        SplashActivity.removeSplashPhaseObserver(second);
        // Request code 1 still reaches the observers, since the splash reports every result it
        // gets.
        splash.onRequestPermissionsResult(1, CAMERA, new int[0]);
        assertEquals(List.of("a:create", "b:create", "a:resume", "b:resume", "a:permissions"), calls);
    }

    @Test
    public void mainActivityShowsItsButton() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button button = main.findViewById(R.id.main_button);
        assertEquals(main.getString(R.string.main_button), button.getText().toString());
        // performClick returns true only when a click listener is set on the button.
        assertTrue(button.performClick());
    }

    /**
     * Builds an observer that logs "name:create", "name:resume" or "name:permissions" into the
     * shared calls list.
     */
    private SplashActivity.SplashPhaseObserver recorder(final String name) {
        return new SplashActivity.SplashPhaseObserver() {
            public void onCreate(SplashActivity splashActivity) { calls.add(name + ":create"); }
            public void onResume(SplashActivity splashActivity) { calls.add(name + ":resume"); }
            public void onPermissions(SplashActivity splashActivity) { calls.add(name + ":permissions"); }
        };
    }

    /**
     * Clears the active network on the shadow ConnectivityManager, which both NetworkUtil and the
     * ad loads read.
     */
    private static void noNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Moves the main looper's virtual clock forward and runs every post that falls due within that
     * time.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
