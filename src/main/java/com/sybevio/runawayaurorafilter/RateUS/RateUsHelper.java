package com.sybevio.runawayaurorafilter.RateUS;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.sybevio.runawayaurorafilter.activity.MainActivity;

/**
 * Shows the rate dialog from the given layout. "Rate us" opens the app's store page. "Later"
 * leaves the activity from back on home, and only closes the dialog from the menu.
 */
public class RateUsHelper {

    public static void showRateDialog(Activity activity, int layoutId, int themeId, int laterId, int rateUsId, String from) {
        show(activity, layoutId, themeId, laterId, rateUsId, true);
    }

    public static void showRateDialogOnUi(Activity activity, int layoutId, int themeId, int laterId, int rateUsId, String from) {
        activity.runOnUiThread(() -> show(activity, layoutId, themeId, laterId, rateUsId, false));
    }

    private static void show(Activity activity, int layoutId, int themeId, int laterId, int rateUsId, boolean laterFinishes) {
        Dialog dialog = themeId == 0 ? new Dialog(activity) : new Dialog(activity, themeId);
        dialog.setContentView(layoutId);
        dialog.findViewById(laterId).setOnClickListener(v -> {
            dialog.dismiss();
            if (laterFinishes) activity.finish();
        });
        dialog.findViewById(rateUsId).setOnClickListener(v -> {
            dialog.dismiss();
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        });
        dialog.show();
        MainActivity.rateDialogShown = true;
    }
}
