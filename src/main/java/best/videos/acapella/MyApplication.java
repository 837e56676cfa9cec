/*
 * Lazily builds one Google Analytics Tracker and hands the same instance to every caller; the
 * getter is synchronized, so two first calls at once cannot build two trackers.
 */
package best.videos.acapella;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the one analytics Tracker that both screens report their views to.
 */
public class MyApplication extends Application {

    private Tracker mTracker;

    /**
     * Made on first use and kept for the life of the app.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        }
        return mTracker;
    }
}
