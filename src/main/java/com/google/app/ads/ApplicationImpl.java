/*
 * Keeps static references to the latest created and resumed activity and turns activity start and
 * stop counts into app-wide phase events. Observers in a static list get appCreate once from
 * onCreate, appResume on the first resume of the process, leaveFromApp when the last started
 * activity stops, and backToApp when an activity starts after that. Because appCreate fires inside
 * onCreate, only observers added before Application.onCreate runs receive it. Configs.init always
 * runs before any observer is notified.
 */
package com.google.app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.app.ads.configs.Configs;

import java.util.ArrayList;

public class ApplicationImpl extends Application {

    private static ApplicationImpl instance = null;
    private static Context appContext = null;

    public static ApplicationImpl getInstance() {
        return instance;
    }
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Prefers the most recently resumed activity and falls back to the most recently created one.
     * Both are null before the first lifecycle callback, and neither is cleared on destroy, so the
     * returned activity may already be finished.
     */
    public static Activity getTopActivity() {
        Activity act = ApplicationImpl.resumedActivity;
        if (act == null) {
            act = ApplicationImpl.topActivity;
        }
        return act;
    }
    private static Activity topActivity, resumedActivity;
    /**
     * Counts activities that are started but not yet stopped; when it drops to 0 the app is
     * treated as in the background.
     */
    private int appCount;
    /**
     * Set once and never reset, so AppResume fires only on the first resume of the process.
     */
    private boolean isResumed = false;
    private boolean isRunInBackground = false;

    /**
     * Static and kept free of duplicates by the contains check. Each dispatch loops over it
     * directly, so observers must not add or remove observers from inside a callback.
     */
    private static ArrayList<AppPhaseObserver> kAppPhaseObservers = new ArrayList<AppPhaseObserver>();
    public static void addAppPhaseObserver(AppPhaseObserver kAppPhaseObserver) {
        if (!kAppPhaseObservers.contains(kAppPhaseObserver)) {
            kAppPhaseObservers.add(kAppPhaseObserver);
        }
    }
    public static void removeAppPhaseObserver(AppPhaseObserver kAppPhaseObserver) {
        kAppPhaseObservers.remove(kAppPhaseObserver);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this.getApplicationContext();
        Configs.init(this);

        AppOnCreate();

        // Registered after AppOnCreate, so no activity callback can reach observers before
        // appCreate has run.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                appCount++;
                // Example: the only visible activity stops, so the count goes 1 to 0 and the flag
                // is set; the next start takes the count 0 to 1, sees the flag, clears it and
                // calls BackToApp once.
                if (isRunInBackground) {
                    isRunInBackground = false;
                    BackToApp();
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                resumedActivity = activity;
                if (!isResumed) {
                    isResumed = true;
                    AppResume();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {}

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                appCount--;
                // Only the transition to zero notifies, so stopping one of two started activities
                // stays silent.
                if (appCount == 0) {
                    isRunInBackground = true;
                    LeaveFromApp();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {}

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {}
        });
    }

    private void AppOnCreate() {
        for(AppPhaseObserver observer : kAppPhaseObservers) {
            observer.appCreate();
        }
    }

    private void AppResume() {
        for(AppPhaseObserver observer : kAppPhaseObservers) {
            observer.appResume();
        }
    }

    private void BackToApp() {
        for(AppPhaseObserver observer : kAppPhaseObservers) {
            observer.backToApp();
        }
    }

    private void LeaveFromApp() {
        for(AppPhaseObserver observer : kAppPhaseObservers) {
            observer.leaveFromApp();
        }
    }

    public interface AppPhaseObserver {
        void appCreate();
        void appResume();
        void backToApp();
        void leaveFromApp();
    }
}
