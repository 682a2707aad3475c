/*
 * Checks ApplicationImpl under Robolectric. The application created from the manifest must be the
 * static instance and context. onCreate must run Configs.init before it tells registered observers
 * appCreate. App phases must follow activities as they start and stop. Observers are static on
 * ApplicationImpl, so tearDown removes the test's observer to keep it out of later tests.
 */
package com.google.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.provider.Settings;

import com.google.app.ads.configs.Configs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationImplTest {

    /**
     * Each callback appends a label, so the assertions compare the exact sequence of phases heard.
     */
    private final List<String> phases = new ArrayList<>();
    private final ApplicationImpl.AppPhaseObserver observer = new ApplicationImpl.AppPhaseObserver() {
        public void appCreate() { phases.add("create"); }
        public void appResume() { phases.add("resume"); }
        public void backToApp() { phases.add("back"); }
        public void leaveFromApp() { phases.add("leave"); }
    };

    @After
    public void tearDown() {
        ApplicationImpl.removeAppPhaseObserver(observer);
    }

    @Test
    public void launchRunsConfigsAndTellsObserversRegisteredByThen() {
        ApplicationImpl app = (ApplicationImpl) RuntimeEnvironment.getApplication();
        assertSame(app, ApplicationImpl.getInstance());
        assertSame(app, ApplicationImpl.getAppContext());
        // ANDROID_ID is set before onCreate so that Configs.init reads "device-1".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ApplicationImpl.addAppPhaseObserver(observer);
        // The observer is added twice, yet "create" is recorded once, which shows that a duplicate
        // registration is dropped.
        ApplicationImpl.addAppPhaseObserver(observer);
        // Robolectric already ran onCreate when it built the app, before the observer existed.
        // This call runs it again so the observer can hear it.
        app.onCreate();
        assertEquals("device-1", Configs.deviceId);
        assertEquals(List.of("create"), phases);
    }

    @Test
    public void phasesFollowTheActivities() {
        ApplicationImpl.addAppPhaseObserver(observer);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // The top activity is the one most recently resumed.
        assertSame(second.get(), ApplicationImpl.getTopActivity());
        // Two activities are set up but only one "resume" is recorded, so appResume fires when the
        // app first gets a resumed activity, not once per activity.
        assertEquals(List.of("resume"), phases);

        // The second activity is still started, so stopping the first reports nothing.
        first.pause().stop();
        assertEquals(List.of("resume"), phases);
        // Stopping the last started activity reports "leave".
        second.pause().stop();
        assertEquals(List.of("resume", "leave"), phases);
        // Starting an activity again after "leave" reports "back" and makes it the top activity
        // again.
        first.start().resume();
        assertSame(first.get(), ApplicationImpl.getTopActivity());
        assertEquals(List.of("resume", "leave", "back"), phases);

        ApplicationImpl.removeAppPhaseObserver(observer);
        first.pause().stop();
        // After removal the observer hears nothing more, so the count stays at three.
        assertEquals(3, phases.size());
    }
}
