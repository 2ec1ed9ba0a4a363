/*
 * Sends analytics events, screen views and exception reports through one Google Analytics Tracker
 * that is created lazily. getDefaultTracker builds the tracker the first time it is called with
 * ActivityAbstract.analiticsId set. While that id is null, every send method returns without
 * sending. sendError writes a text report, logs it, sends it as an event, and then sends it as a
 * non-fatal exception hit.
 */
package com.renvatra.abstract_game;

import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class MyAnalitics {
    private Tracker tracker;

    public void sendEvent(String category, String action) {
        Tracker tracker = getDefaultTracker();
        if (tracker == null) return;
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }

    public void sendError(Throwable e) {
        sendError(e, Thread.currentThread().getName());
    }

    public void sendError(Throwable e, String threadName) {
        // The report starts with the thread name, then adds the app version and the stack trace
        // when they are available.
        String eventValue = "Exception|Error in thread: " + threadName + "\n";

        String appVersion = null;
        try {
            PackageInfo pInfo = ActivityAbstract.getActivity().getApplicationContext().getPackageManager().getPackageInfo(ActivityAbstract.getActivity().getApplicationContext().getPackageName(), 0);
            appVersion = "Version:  " + pInfo.versionName;
        } catch (Exception ex) {
            // If the version lookup fails, appVersion stays null and the version line is left out.
            ex.printStackTrace();
        }
        if (appVersion != null) eventValue += "appVersion:" + appVersion + "\n";
        if (e != null) {
            e.printStackTrace();

            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);
            // indexOf returns -1 when there is no cause, and Math.max turns that into 0, so the
            // whole trace is kept. If "Caused by" starts at index 250, only the text from index
            // 250 onward is appended.
            int posCausedBy = Math.max(0, result.toString().indexOf("Caused by"));
            eventValue += result.toString().substring(posCausedBy);
        }
        Log.e("ERROR", eventValue);
        // Everything from here on is caught as Throwable, so a failure while reporting an error
        // does not throw out of sendError.
        try {
            sendEvent("ERROR", eventValue);

            Tracker tracker = getDefaultTracker();
            if (tracker == null) return;
            tracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(ActivityAbstract.getActivity(), null).getDescription(threadName, e)).setFatal(false).build());
        } catch (Throwable ee) {
            ee.printStackTrace();
        }
    }

    public void sendScreen(String screenName) {
        Tracker tracker = getDefaultTracker();
        if (tracker == null) return;
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The method is synchronized so that callers racing on the first call create only one tracker.
     * Nothing is cached while the id is null, so the id is checked again on each call.
     */
    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            if (ActivityAbstract.analiticsId == null) {
                return null;
            } else {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(ActivityAbstract.getActivity());
                tracker = analytics.newTracker(ActivityAbstract.analiticsId);
            }
        }
        return tracker;
    }

}
