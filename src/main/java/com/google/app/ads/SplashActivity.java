package com.google.app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.app.ads.utils.ADLOG;
import com.google.app.ads.utils.IActivityUtil;
import com.google.app.ads.utils.NetworkUtil;

import java.util.ArrayList;

public class SplashActivity extends Activity {

    /**
     * Null when the layout or the container id cannot be found; observers read it from the
     * activity passed to them.
     */
    public FrameLayout adFlashViewContainer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout errors are caught so the observers still receive onCreate; the container then
        // stays null and only a log line records it.
        try {
            int layoutId = getResources().getIdentifier("activity_splash", "layout", getPackageName());
            setContentView(layoutId);

            int viewId = getResources().getIdentifier("splash_container", "id", getPackageName());
            adFlashViewContainer = this.findViewById(viewId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(adFlashViewContainer == null) {
            ADLOG.log("check it out: adFlashViewContainer is null!");
        }

        __SplashOnCreate__(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The dialog's button has a null listener, so it only dismisses the dialog and nothing
        // waits for the network.
        if (!NetworkUtil.isNetworkAvailable(IActivityUtil.Getter.getApplication())) {
            new AlertDialog.Builder(this)
                    .setMessage("无网络，请检查你的网络链接，然后再重新打开游戏！")
                    .setPositiveButton("确定", null).show();
        }

        __SplashOnResume__(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1000) {
            boolean isAllgranted = true;
            for (int grantResult : grantResults) {
                isAllgranted = isAllgranted && (grantResult == PackageManager.PERMISSION_GRANTED);
            }
            if (!isAllgranted) {
                Toast.makeText(this, "请先赋予所有权限并重新打开APP!", Toast.LENGTH_LONG).show();
            }
        }

        // Runs for every request code, after the toast check for code 1000.
        __SplashOnPermissions__(this);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns true when nothing needs asking, either below API 23 or when all permissions are
     * granted. Otherwise it requests the whole array, even permissions already granted, and
     * returns false; the result arrives later in the given activity's onRequestPermissionsResult
     * under requestCode.
     */
    public static boolean grantWithCheckRuntimePermissions(Activity activity, int requestCode, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isAllgranted = isWholeRuntimePermissionsGranted(activity, permissions);
            if (!isAllgranted) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * On API 23 and up, a null activity makes the result false for any non-empty array, while an
     * empty array yields true; below API 23 it always returns true.
     */
    public static boolean isWholeRuntimePermissionsGranted(Activity activity, String[] permissions) {
        boolean isGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                isGranted = isGranted && (activity != null && activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return isGranted;
    }

    /**
     * Static and never cleared, so observers stay registered across splash activity instances
     * until removed.
     */
    private static ArrayList<SplashPhaseObserver> kSplashPhaseObservers = new ArrayList<SplashPhaseObserver>();
    public static void addSplashPhaseObserver(SplashPhaseObserver kSplashPhaseObserver) {
        if (!kSplashPhaseObservers.contains(kSplashPhaseObserver)) {
            kSplashPhaseObservers.add(kSplashPhaseObserver);
        }
    }
    public static void removeSplashPhaseObserver(SplashPhaseObserver kSplashPhaseObserver) {
        kSplashPhaseObservers.remove(kSplashPhaseObserver);
    }

    /**
     * Observers are notified in registration order; the same order holds for the resume and
     * permission dispatchers below.
     */
    private void __SplashOnCreate__(SplashActivity splashActivity) {
        for(SplashPhaseObserver observer : kSplashPhaseObservers) {
            observer.onCreate(splashActivity);
        }
    }

    private void __SplashOnResume__(SplashActivity splashActivity) {
        for(SplashPhaseObserver observer : kSplashPhaseObservers) {
            observer.onResume(splashActivity);
        }
    }

    private void __SplashOnPermissions__(SplashActivity splashActivity) {
        for(SplashPhaseObserver observer : kSplashPhaseObservers) {
            observer.onPermissions(splashActivity);
        }
    }

    public interface SplashPhaseObserver {
        void onCreate(SplashActivity splashActivity);
        void onResume(SplashActivity splashActivity);
        void onPermissions(SplashActivity splashActivity);
    }
}
