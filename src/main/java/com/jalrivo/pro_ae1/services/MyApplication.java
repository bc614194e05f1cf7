/*
 * Keeps a lazily filled map from tracker name to analytics Tracker, so each name gets one Tracker
 * for as long as the application object lives.
 */
package com.jalrivo.pro_ae1.services;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: hands out one analytics Tracker per tracker name.
 */
public class MyApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    /**
     * Being synchronized stops two threads from both creating a Tracker for the same name. The
     * enum constant's name() is what newTracker receives.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
        }
        return mTrackers.get(trackerId);
    }
}
