/*
 * Stand-in for Google Analytics' Tracker: logs each hit it is given and sends nothing.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only logs the hit, unlike the real Tracker, which dispatches it to Google Analytics.
     */
    public void send(Map<String, String> hit) {
        Log.i("GoogleAnalytics", trackingId + " screen=" + screenName + " " + hit);
    }
}
