package com.ralrerio.library.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;

/**
 * Base application: sets up xUtils and the IM SDK, keeps the instance for the library's static
 * helpers, and tracks the live activities (for exitApp) and how many are started (foreground).
 */
public class XLApplication extends Application {

    /**
     * Set in onCreate, so it is null before the Application is created; the static helpers in XL
     * rely on it.
     */
    private static XLApplication instance;

    /**
     * Holds every activity from create to destroy, so exitApp can finish them all.
     */
    private final List<Activity> activities = new ArrayList<>();
    private int startedCount;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDK inits below, so anything they trigger can already reach
        // getInstance().
        instance = this;
        x.Ext.init(this);
        RongIM.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Never goes below zero, so isForeground stays false even if stop and start calls
                // do not pair up.
                if (startedCount > 0) startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public static XLApplication getInstance() {
        return instance;
    }

    /**
     * True while at least one activity of the app is started (visible).
     */
    public boolean isForeground() {
        return startedCount > 0;
    }

    /**
     * Finishes every activity still open; the process itself is left alone.
     */
    public void exitApp() {
        // Loops over a copy, so removals made by onActivityDestroyed cannot disturb the iteration.
        List<Activity> open = new ArrayList<>(activities);
        for (Activity activity : open) {
            // Activities already finishing are skipped rather than finished a second time.
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }
}
