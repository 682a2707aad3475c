/*
 * Gives utility classes the running Application and the top activity through the static Getter,
 * which only forwards to ApplicationImpl's statics.
 */
package com.google.app.ads.utils;

import android.app.Activity;
import android.app.Application;

import com.google.app.ads.ApplicationImpl;

/**
 * How the utils reach the application and the activities that ApplicationImpl tracks.
 */
public interface IActivityUtil {

    class Getter {
        public static Application getApplication() {
            return ApplicationImpl.getInstance();
        }

        public static Activity getTopActivity() {
            return ApplicationImpl.getTopActivity();
        }
    }
}
