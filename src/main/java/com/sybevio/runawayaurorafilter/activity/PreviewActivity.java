/*
 * Shows one saved creation, given as a file path under "ImagePath" in the launch intent, either as
 * a playing video or as a decoded bitmap, and lets the user delete it or send it to other apps.
 * onCreate reads the path and picks video or image mode from whether it contains ".mp4". It stores
 * that choice in isVideo, which the delete prompt, every share method and the pause/resume pair
 * all read. Each share method turns the same path into a content URI through the app's
 * FileProvider authority and attaches it to an ACTION_SEND intent. Leaving by system back, by the
 * back icon or by a successful delete restarts MyCreationActivity with the task cleared above it
 * and finishes this screen. A banner ad is added only when a network is available at creation.
 */
package com.sybevio.runawayaurorafilter.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.sybevio.runawayaurorafilter.R;

import java.io.File;

import app.binding.PreviewBinding;
import util.NetworkUtils;

public class PreviewActivity extends AppCompatActivity {
    /**
     * Read by deletion and by every share. It is assigned in onCreate, after the listeners are set
     * but before any click can arrive.
     */
    String imagePath;
    Bitmap previewBitmap;
    /**
     * True when the path contains ".mp4". It picks the MIME type for sharing, the wording of the
     * delete prompt and whether onPause and onResume touch the video view.
     */
    boolean isVideo = false;

    private FrameLayout adContainer;
    private AdView adView;

    PreviewBinding binding;
    /**
     * Playback position in milliseconds, saved in onPause and restored in onResume. It starts at
     * 0, so the resume that follows onCreate seeks to the beginning.
     */
    int videoPosition;

    /**
     * Enabled from construction, so once it is added to the dispatcher it replaces the default
     * back behavior. It opens MyCreationActivity with CLEAR_TOP, which finishes whatever sits
     * above an existing MyCreationActivity in the task, and then this screen finishes itself.
     */
    OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Intent intent = new Intent(PreviewActivity.this, MyCreationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    };

    /**
     * The adaptive banner size takes a width in dp, so the pixel width is divided by density. For
     * example, 1080 px at density 2.75 gives 392.7, which the cast truncates to 392 dp. The ads
     * SDK picks the height for the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Screen width in dp
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private  static void onScanCompleted(String path, Uri uri){

    }

    /**
     * Deletes the file only if it exists, then rescans the path so the media index drops it, and
     * leaves the same way back does. A file that cannot be deleted stays, and so does the screen.
     */
    private void deleteFile(DialogInterface dialog, int id){
        final File file = new File(imagePath);
        if(file.exists()){
            if (!file.delete()) {
                Toast.makeText(getApplicationContext(), "Could not delete", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_SHORT).show();
            MediaScannerConnection.scanFile(PreviewActivity.this, new String[]{imagePath}, null, PreviewActivity::onScanCompleted);

            Intent intent = new Intent(PreviewActivity.this, MyCreationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

        }else{
            Toast.makeText(getApplicationContext(), "Photo Not Found ...", Toast.LENGTH_SHORT).show();
        }

    }
    private static void cancelDialog(DialogInterface dialog, int id){
        dialog.cancel();
    }

    /**
     * Only "Yes" reaches deleteFile. "No" cancels the dialog and leaves the file in place.
     */
    private void showDeleteDialog(View v){

        AlertDialog.Builder dBuilder = new AlertDialog.Builder(PreviewActivity.this);
        if (isVideo)
            dBuilder.setMessage("Do you want delete this video?");
        else
            dBuilder.setMessage("Do you want delete this photo?");

        dBuilder.setPositiveButton("Yes", (dialog, id) -> deleteFile(dialog, id) );
        dBuilder.setNegativeButton("No",  (dialog, id) -> cancelDialog(dialog, id));

        AlertDialog alertDialog = dBuilder.create();
        alertDialog.show();

        // The dim amount is applied after show(). At 0.98 on the 0 to 1 scale, the screen behind
        // the dialog is left almost fully dark.
        Window window = alertDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.98f;
            window.setAttributes(layoutParams);
        }

    }

    /**
     * Tries the first fixed package. If no activity in it handles the send, the same intent is
     * built for the fallback package, and the toast appears only when both fail.
     */
    private void shareToWhatsApp(View view) {
        String type;
        if (isVideo)
            type = "video/*";
        else
            type = "image/*";
        // getUriForFile needs the file to lie under a path configured for the authority package
        // name + ".provider". The receiving app can read the resulting content URI only because of
        // the read-grant flag added below.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(imagePath));
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("text/plain");
        waIntent.setPackage("com.whatsapp");
        waIntent.putExtra(Intent.EXTRA_TEXT, "I created this runaway Aurora filter using this app "+ getResources().getString(R.string.app_name) +". Download now : http://play.google.com/store/apps/details?id=" + getPackageName());
        waIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // This replaces the earlier text/plain type, so the intent carries the media type while
        // the EXTRA_TEXT message still travels with it.
        waIntent.setType(type);
        waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(waIntent);
        } catch (android.content.ActivityNotFoundException e) {
            // Fall back to WhatsApp Business
            Uri uri2 = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(imagePath));
            Intent bizintent = new Intent(Intent.ACTION_SEND);
            bizintent.setType("text/plain");
            bizintent.setPackage("com.whatsapp.w4b");
            bizintent.putExtra(Intent.EXTRA_TEXT,"I created this runaway Aurora filter using this app "+ getResources().getString(R.string.app_name) +". Download now : http://play.google.com/store/apps/details?id=" + getPackageName());
            bizintent.putExtra(Intent.EXTRA_STREAM, uri2);
            bizintent.setType(type);
            bizintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(bizintent);
            } catch (android.content.ActivityNotFoundException ex){
                Toast.makeText(this, "Install WhatsApp to share", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The package is fixed, so the system delivers the send only to that app.
     * ActivityNotFoundException is caught when no activity in that package handles it.
     */
    private void shareToInstagram(View view) {
        String type = isVideo ? "video/*" : "image/*";
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(imagePath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setPackage("com.instagram.android");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "I created this runaway Aurora filter using this app "+ getResources().getString(R.string.app_name) +". Download now : http://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType(type);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(shareIntent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, "Install Instagram to share", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same steps as shareToInstagram; only the target package and the toast text
     * differ.
     */
    private void shareToFacebook(View view) {
        String type = isVideo ? "video/*" : "image/*";
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(imagePath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setPackage("com.facebook.katana");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "I created this runaway Aurora filter using this app "+ getResources().getString(R.string.app_name) +". Download now : http://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType(type);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(shareIntent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, "Install Facebook to share", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same steps as shareToInstagram; only the target package and the toast text
     * differ.
     */
    private void shareToTwitter(View view) {
        String type = isVideo ? "video/*" : "image/*";
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(imagePath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setPackage("com.twitter.android");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "I created this runaway Aurora filter using this app "+ getResources().getString(R.string.app_name) +". Download now : http://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType(type);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(shareIntent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, "Install Twitter to share", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No package is set, so the chooser lists every app that accepts a send of this media type
     * together with the text extra.
     */
    private void shareViaChooser(View view) {
        String type = isVideo ? "video/*" : "image/*";
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(imagePath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "I created this runaway Aurora filter using this app "+ getResources().getString(R.string.app_name) +". Download now : http://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share photo via"));
    }

    /**
     * Routing through the dispatcher runs the registered callback, so the back icon leaves the
     * screen exactly as system back does.
     */
    private void navigateBack(View v) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * The size must be on the view before loadAd. It is computed fresh from the display width on
     * each call.
     */
    private void loadAd() {
        AdRequest adRequest =
                new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }



    void setupClickListeners(){
        binding.ivDelete.setOnClickListener(view -> showDeleteDialog(view));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The ad view is created and loaded only when a network is available at this moment.
        // Otherwise adView stays null and the whole ad area is hidden.
        if (NetworkUtils.isNetworkAvailable(this)){
            binding.adLayout.setVisibility(View.VISIBLE);
            adContainer = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.ac_banner));
            adContainer.addView(adView);
            loadAd();
        }
        else
            binding.adLayout.setVisibility(View.GONE);

        getOnBackPressedDispatcher().addCallback(backPressedCallback);

        // Finishes the earlier editing screens held in their static instance fields so they leave
        // the back stack under this one. Nulling the fields stops anything from reaching the
        // finished activities through them.
        if (BackgroundSelectionActivity.instance != null) {
            BackgroundSelectionActivity.instance.finish(); // Close it if it's open
            BackgroundSelectionActivity.instance = null;
        }

        if (AutoEraseActivity.instance != null) {
            AutoEraseActivity.instance.finish(); // Close it if it's open
            AutoEraseActivity.instance = null;
        }

        // Installs a VM policy built with no detections enabled. It replaces whatever VM policy
        // was active, so none of its checks run from here on.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setupClickListeners();
        binding.waBtn.setOnClickListener(v -> shareToWhatsApp(v));
        binding.iBtn.setOnClickListener(v -> shareToInstagram(v));
        binding.fBtn.setOnClickListener(v -> shareToFacebook(v));
        binding.tBtn.setOnClickListener(v -> shareToTwitter(v));
        binding.oBtn.setOnClickListener(v -> shareViaChooser(v));

        imagePath = getIntent().getStringExtra("ImagePath");
        // This is a substring test, not an extension check: "/x/clip.mp4" takes the video branch,
        // and every other path is decoded as an image. The chosen mode is also written to
        // MyCreationActivity's static flag.
        if (imagePath.contains(".mp4")) {
            binding.ivVideo.setVisibility(View.VISIBLE);
            binding.ivImage.setVisibility(View.GONE);
            isVideo = true;
            MyCreationActivity.isVideoMode = true;
            MediaController mediaController= new MediaController(this);
            mediaController.setAnchorView(binding.ivVideo);
            // The raw path is parsed as the video URI. Playback starts at once, and the onResume
            // that follows onCreate seeks to 0 and starts again.
            Uri uri=Uri.parse(imagePath);
            binding.ivVideo.setMediaController(mediaController);
            binding.ivVideo.setVideoURI(uri);
            binding.ivVideo.requestFocus();
            binding.ivVideo.start();
        } else {
            binding.ivVideo.setVisibility(View.GONE);
            binding.ivImage.setVisibility(View.VISIBLE);
            isVideo = false;
            MyCreationActivity.isVideoMode = false;
            previewBitmap = BitmapFactory.decodeFile(imagePath);
            // The copy is a mutable ARGB_8888 bitmap, independent of the decoded one. A missing or
            // undecodable file leaves the image empty.
            if (previewBitmap != null) previewBitmap = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
            binding.ivImage.setImageBitmap(previewBitmap);
        }


        binding.ivBack.setOnClickListener(v -> navigateBack(v));
    }

    /**
     * Saving the position before pausing lets a return to this screen continue from the same point
     * instead of from the start.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isVideo) {
            videoPosition = binding.ivVideo.getCurrentPosition();
            binding.ivVideo.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isVideo) {
            binding.ivVideo.seekTo(videoPosition);
            binding.ivVideo.start();
        }
    }
}
