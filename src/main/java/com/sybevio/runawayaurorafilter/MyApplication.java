package com.sybevio.runawayaurorafilter;

import android.app.Activity;
import android.app.Application;

/**
 * The application class named in the manifest. It keeps the activity that last reported itself.
 */
public class MyApplication extends Application {
    private Activity currentActivity;

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
