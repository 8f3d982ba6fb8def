package com.sybevio.runawayaurorafilter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * What a device has and Robolectric's defaults lack, set up before a test starts the app.
 */
public final class Device {
    private Device() {
    }

    public static void prepare() {
        Context context = RuntimeEnvironment.getApplication();
        // Shared storage, where the app keeps its creations.
        ShadowEnvironment.addExternalDir("sdcard");
        // A device names its networks; Robolectric's default ones have no type name.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // FileProvider keeps its roots in a static map, which outlives a test's data dir here.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
