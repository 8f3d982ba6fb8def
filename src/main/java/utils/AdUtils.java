package utils;

import android.content.Context;

import util.NetworkUtils;

/**
 * Ads show when a network is available, as the other screens decide.
 */
public class AdUtils {

    public static boolean isAdsEnabled(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
