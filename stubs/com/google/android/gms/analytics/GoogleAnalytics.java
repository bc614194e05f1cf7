// Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry here serves:
// only the members that the app calls. It sends nothing; each hit is logged.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
