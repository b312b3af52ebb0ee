/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry here
 * serves: only the members that ValdaranAplicacion calls. It sends nothing; its trackers log
 * each hit they are given.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instancia;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instancia == null) {
            instancia = new GoogleAnalytics();
        }
        return instancia;
    }

    /**
     * Empty in this stub; the real GoogleAnalytics uses the period to dispatch queued hits.
     */
    public void setLocalDispatchPeriod(int segundos) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
