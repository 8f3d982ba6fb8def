/*
 * Runs the home screen of a photo app. The user picks a picture from the camera or the gallery,
 * and the picture is decoded, turned upright, shrunk if needed and stored in the static
 * selectedBitmap before AutoEraseActivity is started. The photo and video buttons work the same
 * way: on Android 13 and later they first ask for the notification permission, then they check
 * connectivity, set onlineMode and show the privacy dialog, which leads to the image source
 * dialog. On first launch, a background thread unpacks a zipped asset into internal storage while
 * a progress dialog is shown. A native ad, an overflow menu for share, rate and policy, and a
 * back-press rate prompt are also wired up in onCreate.
 */
package com.sybevio.runawayaurorafilter.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import utils.AdUtils;
import utils.ExifRotationHelper;
import utils.PermissionHelper;

import app.binding.CameraGalleryDialogBinding;
import app.binding.MainBinding;
import databinding.PrivacyDialogBinding;

import net.lingala.zip4j.ZipFile;

import com.sybevio.runawayaurorafilter.R;
import com.sybevio.runawayaurorafilter.RateUS.RateUsHelper;

public class MainActivity extends AppCompatActivity {

    /**
     * Millisecond stamp that names the camera's temp file. onCameraChosen sets it, onPhotoCaptured
     * rebuilds the same file name from it, and it is saved and restored across recreation so the
     * two still match.
     */
    String tempFileStamp;
    private ActivityResultLauncher<Intent> cameraLauncher;
    private ActivityResultLauncher<Intent> galleryLauncher;

    /**
     * The native ad being shown. It is destroyed when a newer ad replaces it and in onDestroy.
     */
    private NativeAd currentNativeAd;
    /**
     * In-memory copy of the "dontshow_person" preference. It is read in onCreate and updated with
     * the preference whenever the checkbox changes.
     */
    boolean dontShowPrivacy = false;

    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;

    /**
     * Constructed enabled and registered in onCreate, so a back press reaches this callback rather
     * than the default handling, and a rate dialog opens instead of the screen closing.
     */
    OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            RateUsHelper.showRateDialog(
                    MainActivity.this,
                    R.layout.dialog_rate,
                    0,
                    R.id.laterbtn,
                    R.id.rateusbtn,
                    "main"
            );
        }
    };


    /**
     * Path of an app-named folder inside the first external media directory, built in onCreate.
     */
    public static String appMediaPath;
    /**
     * Hands the chosen image to the next screen through a static field rather than through the
     * Intent. It is null after a failed decode.
     */
    public static Bitmap selectedBitmap;
    public static boolean pickingImage = false;
    public static boolean rateDialogShown = false;
    public static boolean onlineMode = false;
    /**
     * True while the first-launch extraction runs, so a recreated screen does not start another.
     */
    static volatile boolean preparingBackground = false;


    /**
     * Shows a transparent, heavily dimmed dialog with camera, gallery and cancel buttons. Each
     * button closes the dialog before it does anything else.
     */
    public void showImageSourceDialog() {
        CameraGalleryDialogBinding binding = CameraGalleryDialogBinding.inflate(getLayoutInflater());

        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(binding.getRoot());
        dialog.getWindow().setDimAmount(0.98f);

        binding.cancelBtn.setOnClickListener(view -> dismissDialog(dialog,view));
        binding.cameraBtn.setOnClickListener(view -> onCameraChosen(dialog, view));
        binding.galleryBtn.setOnClickListener(view -> onGalleryChosen(dialog, view));

        dialog.show();
    }


    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Prepares an empty file in internal storage and asks a camera app to write the full-size
     * photo into it through a content URI.
     */
    private void onCameraChosen(Dialog dialog, View view) {
        dialog.dismiss();
        pickingImage = true;

        // A new stamp for each capture gives each capture a new file name, for example
        // "temp1700000000000.jpg".
        tempFileStamp = String.valueOf(System.currentTimeMillis());
        File photo = new File(getFilesDir(), "temp" + tempFileStamp + ".jpg");
        try {
            // The file must exist before FileProvider turns it into a URI. If creating it fails,
            // the stack trace is printed and the camera is launched anyway.
            if (!photo.exists()) photo.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider declared with the package name plus ".provider",
        // or getUriForFile throws.
        Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", photo);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        // Lets the receiving camera app access the URI passed in EXTRA_OUTPUT.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraLauncher.launch(takePictureIntent);
    }

    /**
     * Starts a picker for any image type. The result arrives in onGalleryResult.
     */
    private void onGalleryChosen(Dialog dialog, View view) {
        dialog.dismiss();
        pickingImage = true;

        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        galleryLauncher.launch(pickPhoto);
    }


    /**
     * Only RESULT_OK is handled. The image is decoded, rotated by its EXIF data and halved before
     * AutoEraseActivity reads it from selectedBitmap. If decoding gives null, the file is deleted
     * and "Invalid Photo" is shown instead.
     */
    private void onPhotoCaptured(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // Rebuilds the name from tempFileStamp. This only finds the photo if the stamp
            // survived recreation through onSaveInstanceState.
            File photo = new File(getFilesDir(), "temp" + tempFileStamp + ".jpg");
            Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath());
            selectedBitmap = bitmap;

            if (bitmap != null) {
                Bitmap rotatedBitmap = ExifRotationHelper.correctRotation(photo, bitmap);
                selectedBitmap = rotatedBitmap;
                // Every camera photo is halved, whatever its size. For example, a 4000x3000
                // picture becomes 2000x1500. Passing false skips filtering.
                selectedBitmap = Bitmap.createScaledBitmap(rotatedBitmap,
                        rotatedBitmap.getWidth() / 2, selectedBitmap.getHeight() / 2, false);
                MediaScannerConnection.scanFile(this, new String[]{photo.getAbsolutePath()}, new String[]{"image/*"}, null);
            }
            photo.delete();
            if (selectedBitmap == null) {
                Toast.makeText(MainActivity.this, "Invalid Photo", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(new Intent(MainActivity.this, AutoEraseActivity.class));
        }
    }

    /**
     * Loads the picked image, applies the rotation stored in MediaStore, and halves it once if
     * either side is over 2500 pixels, then opens AutoEraseActivity.
     */
    private void onGalleryResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Uri imageUri = result.getData().getData();
            // The result is -1 when the orientation cannot be read. rotateBitmap treats -1 like 0
            // and leaves the image unrotated.
            int angle = getImageOrientation(getApplicationContext(), imageUri);
            Bitmap bitmap;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                selectedBitmap = rotateBitmap(bitmap, angle);
            } catch (IOException e) {
                // A load failure leaves selectedBitmap null, so the toast below is shown and no
                // screen is started.
                selectedBitmap = null;
            }

            if (selectedBitmap == null) {
                Toast.makeText(MainActivity.this, "Invalid Photo", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only one halving is done. A 4000x3000 image becomes 2000x1500, a 2400x2400 image is
            // kept as it is, and a 6000x4000 image ends at 3000x2000, still above the limit.
            if (selectedBitmap.getWidth() > 2500 || selectedBitmap.getHeight() > 2500)
                selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap, selectedBitmap.getWidth() / 2, selectedBitmap.getHeight() / 2, false);

            if (selectedBitmap == null) {
                Toast.makeText(MainActivity.this, "Invalid Photo", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(new Intent(MainActivity.this, AutoEraseActivity.class));
        }
    }


    ProgressDialog progressDialog;
    ExecutorService executorService;
    PrivacyDialogBinding privacyDialogBinding;
    File mediaDir;
    MainBinding binding;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera stamp before any result callback can read it.
        if (savedInstanceState != null) tempFileStamp = savedInstanceState.getString("tempFileStamp");
        binding = MainBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        // The ad area is shown and an ad is requested only when AdUtils reports ads enabled.
        // Otherwise the area takes no space.
        if (AdUtils.isAdsEnabled(this)) {
            binding.adLayout.setVisibility(View.VISIBLE);
            loadNativeAd();
        } else {
            binding.adLayout.setVisibility(View.GONE);
        }

        getOnBackPressedDispatcher().addCallback(backPressedCallback);


        // A pool of ten threads. In this class it is only given the background extraction task.
        executorService = Executors.newFixedThreadPool(10);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Preparing data....");
        progressDialog.getWindow().setDimAmount(0.98f);
        // Cannot be cancelled by back or an outside touch, so it stays up until prepareBackground
        // hides it.
        progressDialog.setCancelable(false);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VM policy built with no options, so no StrictMode VM checks are active.
        StrictMode.setVmPolicy(builder.build());
        prefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        dontShowPrivacy = prefs.getBoolean("dontshow_person", false);

        // Both launchers are registered in onCreate because registerForActivityResult must run
        // before the activity is started.
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPhotoCaptured);
        galleryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onGalleryResult);

        // Concatenating the File gives its absolute path, followed by "/" and the app name.
        appMediaPath = getExternalMediaDirs()[0] + "/" + getResources().getString(R.string.app_name);

        mediaDir = new File(appMediaPath);
        if (!mediaDir.exists()) {
            // mkdir creates only the last folder, so this relies on the media directory itself
            // already existing.
            mediaDir.mkdir();
        }

        binding.menuBtn.setOnClickListener(this::showPrivacyPopup);

        binding.createPhotoBtn.setOnClickListener(this::onDefaultOptionClick);

        binding.createVideoBtn.setOnClickListener(this::onOnlineOptionClick);

        binding.myCreationBtn.setOnClickListener(this::onMyCreationsClick);

        // A "bg" entry in internal storage marks the extraction as done. If extraction fails or
        // never creates it, the next onCreate tries again.
        boolean backgroundsExtracted = (new File(getFilesDir().getAbsolutePath() + "/bg")).exists();
        // The static flag stops a recreated activity from starting a second extraction while the
        // first is still running.
        if (!backgroundsExtracted && !preparingBackground) {
            preparingBackground = true;
            executorService.execute(this::prepareBackground);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The full screen height in pixels: the usable height plus the navigation bar. For
        // example, 1794 + 126 = 1920, which gets the larger 280/125 dp sizes.
        int screenHeight = metrics.heightPixels + getNavigationBarHeight();
        if (screenHeight>=1920) {
            binding.appImageLayout.getLayoutParams().height = (int) dpToPx(280);
            binding.buttonLayout.getLayoutParams().height = (int) dpToPx(125);

        } else if (screenHeight < 1920 && screenHeight > 1280) {
            binding.appImageLayout.getLayoutParams().height = (int) dpToPx(280);
            binding.buttonLayout.getLayoutParams().height = (int) dpToPx(125);
        } else {

            binding.appImageLayout.getLayoutParams().height = (int) dpToPx(240);
            binding.buttonLayout.getLayoutParams().height = (int) dpToPx(95);
        }
        // The layout params were changed in place, so a new layout pass is requested for them to
        // take effect.
        binding.appImageLayout.requestLayout();
        binding.buttonLayout.requestLayout();


    }


    /**
     * Returns the original bitmap when the angle is 0 or negative, a rotated copy when it is
     * positive, and null if making the copy throws an Exception.
     */
    private Bitmap rotateBitmap(Bitmap original, int angle) {
        Bitmap rotatedBitmap = original;
        try {
            // postRotate turns the image clockwise by the given degrees, and createBitmap resizes
            // the result to fit. For example, 90 turns a 4000x3000 image into 3000x4000.
            if (angle > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(angle);
                rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, false);
            }
        } catch (Exception e) {
            rotatedBitmap = null;
        }
        return rotatedBitmap;
    }


    /**
     * Copies the asset into getFilesDir() under the name given as copyName, then extracts every
     * entry into getFilesDir(). The copied archive stays in place after extraction. A password is
     * set only when the archive reports encryption.
     */
    public boolean extractAssetZip(String filePath, String password, String copyName) {

        // Returns false if opening, copying or extracting throws an IOException. It returns true
        // only after extractAll completes.
        AssetManager assetManager = getAssets();
        InputStream inputStream;
        File file;
        try {
            inputStream = assetManager.open(filePath);
            file = saveStreamToFile(inputStream, copyName);
            if (file == null) return false;

            final ZipFile zipFile = new ZipFile(file);
            // Unencrypted archives are read without the password.
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password.toCharArray());
            }
            // Entries keep their paths inside the archive, relative to the internal files folder.
            zipFile.extractAll(getFilesDir() + "/");

            return true;
        } catch (final IOException e) {
            return false;
        }

    }

    /**
     * Copies the stream into internal storage under fileName, replacing any file with that name.
     * It returns null on any IOException, and the caller treats null as a failure.
     */
    private File saveStreamToFile(final InputStream stream, final String fileName) {
        final File file = new File(getFilesDir() + "/" + fileName);
        // The try-with-resources closes both the input stream and the output file, even when
        // copying fails.
        try (stream; OutputStream os = new FileOutputStream(file)) {
            int read = 0;
            byte[] bytes = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((read = stream.read(bytes)) > 0) {
                os.write(bytes, 0, read);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }


    /**
     * Takes the height without system decorations from getMetrics and the physical height from
     * getRealMetrics, and returns the difference. For example, 1920 - 1794 = 126.
     */
    private int getNavigationBarHeight() {
        DisplayMetrics usableMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(usableMetrics);
        int usableHeight = usableMetrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(usableMetrics);
        int realHeight = usableMetrics.heightPixels;
        // Never negative: if both heights are equal, the result is 0.
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }


    /**
     * Any exception from show is swallowed. The extraction still runs, just without a visible
     * dialog.
     */
    private void showProgress() {
        try {
            if (progressDialog != null)
                progressDialog.show();
        } catch (Exception e) {
        }
    }

    private void hideProgress() {
        progressDialog.dismiss();
    }


    /**
     * Runs on a pool thread. The progress dialog is shown and hidden through the UI thread because
     * dialogs may only be touched there.
     */
    private void prepareBackground() {
        runOnUiThread(this::showProgress);
        // The boolean result is ignored. Success is judged on a later launch by whether the "bg"
        // entry exists.
        extractAssetZip("bg.zip", "YOUR_ZIP_PASSWORD", "bg.zip");
        // Cleared before hiding the dialog, so a screen recreated from now on may start a new
        // attempt if "bg" is still missing.
        preparingBackground = false;
        runOnUiThread(this::hideProgress);
    }


    /**
     * Returns true if any network whose type name is WIFI or MOBILE reports connected. Other
     * network types are never counted, so a connection of another type alone gives false.
     */
    private boolean isInternetConnected() {
        NetworkInfo[] networks = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getAllNetworkInfo();
        boolean wifiConnected = false, mobileConnected = false;
        for (NetworkInfo info : networks) {
            if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                if (info.isConnected()) {
                    wifiConnected = true;
                }
            }
            if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (info.isConnected()) {
                    mobileConnected = true;
                }
            }
        }
        return wifiConnected || mobileConnected;
    }


    /**
     * Scales by densityDpi / 160. For example, at 480 dpi the factor is 3, so 280 dp gives 840 px.
     */
    public float dpToPx(float dp) {
        return dp * (getResources().getDisplayMetrics().densityDpi / 160.0f);
    }


    /**
     * Skips straight to the image source dialog once the user has chosen not to see the privacy
     * dialog again.
     */
    public void showStartDialog() {
        if (!dontShowPrivacy) {
            privacyDialogBinding = PrivacyDialogBinding.inflate(getLayoutInflater());

            Dialog dialog = new Dialog(this);
            dialog.setContentView(privacyDialogBinding.getRoot());
            dialog.getWindow().setDimAmount(0.98f);
            // Not cancellable, so only the continue button moves on to the image source dialog.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            privacyDialogBinding.dontShowCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onDontShowChecked(buttonView, isChecked));

            privacyDialogBinding.continueBtn.setOnClickListener(v -> onDialogContinue(dialog,v));
        } else {
            showImageSourceDialog();
        }
    }

    /**
     * Saves each checkbox change at once with apply, so the choice holds even if the dialog is
     * never continued.
     */
    private void onDontShowChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {

            dontShowPrivacy = true;
            prefsEditor.putBoolean("dontshow_person", true);
            prefsEditor.apply();

        } else {
            dontShowPrivacy = false;
            prefsEditor.putBoolean("dontshow_person", false);
            prefsEditor.apply();
        }
    }

    private void onDialogContinue(Dialog dialog, View view) {
        dialog.dismiss();
        showImageSourceDialog();
    }

    /**
     * Reads the ORIENTATION column for the picked URI. It returns the stored degrees only when the
     * query returns exactly one row, and -1 for no rows, several rows, a null cursor or any
     * exception.
     */
    public int getImageOrientation(Context context, Uri imageUri) {
        final String[] ORIENTATION_COLUMN = {MediaStore.Images.Media.ORIENTATION};
        try (Cursor cursor = context.getContentResolver().query(imageUri, ORIENTATION_COLUMN, null, null, null)) {
            if ((cursor != null) && (cursor.getCount() == 1) && cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return -1;
            }
        } catch (Exception ignored) {
            return -1;
        }
    }


    /**
     * The latest overflow popup. The share, rate and policy handlers dismiss it.
     */
    PopupWindow menuPopup;

    /**
     * On Android 13 and later, the permission callback sets the mode and continues only once the
     * permission is granted. On older versions the mode is set and the flow continues here
     * directly.
     */
    private void onDefaultOptionClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.request(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new OfflineModePermissionCallback(this));
        } else {
            onlineMode = false;
            // Both modes need a connection. Without one, only a toast is shown and nothing opens.
            if (isInternetConnected()) {
                showStartDialog();
            } else {
                Toast.makeText(this, "Turn on internet to use this option", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Same flow as the photo button, but sets onlineMode to true.
     */
    private void onOnlineOptionClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.request(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new OnlineModePermissionCallback(this));
        } else {
            onlineMode = true;
            if (isInternetConnected()) {
                showStartDialog();
            } else {
                Toast.makeText(this, "Turn on internet to use this option", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Opens the saved-creations screen with isVideoMode cleared. On Android 13 and later this
     * waits for the notification permission.
     */
    private void onMyCreationsClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.request(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new MyCreationPermissionCallback(this));
        } else {
            MyCreationActivity.isVideoMode = false;
            startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
        }
    }


    /**
     * A new popup is built on every tap and stored in menuPopup so its items can close it. It is
     * focusable and closes on an outside touch.
     */
    private void showPrivacyPopup(View view) {
        menuPopup = new PopupWindow(MainActivity.this);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        final View popupView = getLayoutInflater().inflate(R.layout.privacyoption_dialog, null);
        menuPopup.setContentView(popupView);

        LinearLayout shareItem = popupView.findViewById(R.id.tuf);
        LinearLayout rateItem = popupView.findViewById(R.id.rate);
        LinearLayout policyItem = popupView.findViewById(R.id.pp);

        shareItem.setOnClickListener(this::shareApp);
        rateItem.setOnClickListener(this::rateApp);
        policyItem.setOnClickListener(this::openPolicy);

        menuPopup.setFocusable(true);
        menuPopup.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        menuPopup.setOutsideTouchable(true);
        // Anchored under the menu button, 20 pixels lower.
        menuPopup.showAsDropDown(view, 0, 20);
    }

    private void openPolicy(View view) {
        menuPopup.dismiss();
        startActivity(new Intent(MainActivity.this, PolicyActivity.class));

    }

    private void rateApp(View view) {
        menuPopup.dismiss();
        // Shows the same rate layout and "main" tag as the back-press handler.
        RateUsHelper.showRateDialogOnUi(
                MainActivity.this,
                R.layout.dialog_rate,
                0,
                R.id.laterbtn,
                R.id.rateusbtn,
                "main"
        );
    }

    /**
     * Shares a text with the app name and a store link built from the package name, through a
     * chooser.
     */
    private void shareApp(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Create stunning runaway aurora filter photos or videos using your own photos with this amazing application "
                + getResources().getString(R.string.app_name) + " .click on the link to download now http://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(shareIntent, "Share using"));
        menuPopup.dismiss();

    }


    /**
     * Receives each loaded ad on the UI thread. An ad that arrives after the screen has started
     * closing is destroyed at once and never shown.
     */
    private void showNativeAd(NativeAd nativeAd) {
        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
            nativeAd.destroy();
            return;
        }

        // Destroys the previous ad before replacing it, so only one ad is held at a time.
        if (currentNativeAd != null) {
            currentNativeAd.destroy();
        }
        currentNativeAd = nativeAd;

        FrameLayout adContainer = findViewById(R.id.fl_adplaceholder);
        NativeAdView adView =
                (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
        populateNativeAdView(nativeAd, adView);
        // Clears the placeholder so only the newest ad view is shown.
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }


    /**
     * Binds the layout's asset views, fills each one from the ad, and registers the ad last, after
     * every view has been assigned and filled.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        // The call-to-action button uses the "b.otf" font from assets.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "b.otf");
        Button cta = adView.findViewById(R.id.ad_call_to_action);
        cta.setTypeface(typeface);

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // A missing body, call-to-action, price, store, rating or advertiser becomes INVISIBLE and
        // keeps its space.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Unlike the other optional assets, a missing icon becomes GONE and frees its space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Keeps the camera file's stamp while the camera app is open, in case this screen is recreated.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the stamp so onCreate can restore it and onPhotoCaptured finds the same file after
        // recreation.
        outState.putString("tempFileStamp", tempFileStamp);
    }

    /**
     * Releases the ad still being held, the progress dialog and the pool when the activity is torn
     * down. A running extraction still finishes.
     */
    @Override
    protected void onDestroy() {
        if (currentNativeAd != null) {
            currentNativeAd.destroy();
        }
        // Dismisses the dialog so it does not outlive its window if an extraction is still in
        // progress.
        progressDialog.dismiss();
        executorService.shutdown();
        super.onDestroy();
    }


    /**
     * Requests one native ad with the ad unit id from resources, with video starting muted.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ac_native_id));

        // Each loaded ad is passed to showNativeAd.
        builder.forNativeAd(this::showNativeAd);

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        // Load failures are ignored. The ad area stays visible but gets no ad view.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    //-----------------------------Permission-----------------------

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passes the outcome to PermissionHelper, which received the listener in its request call.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(requestCode, permissions, grantResults);
    }



    /**
     * Runs the photo-button flow after the notification permission request. If granted, it sets
     * onlineMode to false and continues as the older-version path does. If denied, it shows the
     * denied dialog.
     */
    static class OfflineModePermissionCallback implements PermissionHelper.PermissionResultListener {
        final MainActivity mainActivity;

        OfflineModePermissionCallback(MainActivity mainActivity) {
            this.mainActivity = mainActivity;
        }

        @Override
        public void onPermissionResult(boolean allGranted, int requestCode, ArrayList granted, ArrayList denied) {
            if (allGranted) {
                onlineMode = false;
                if (mainActivity.isInternetConnected()) {
                    mainActivity.showStartDialog();
                } else {
                    Toast.makeText(mainActivity, "Turn on internet to use this option", Toast.LENGTH_SHORT).show();
                }
            } else if (denied.contains(Manifest.permission.POST_NOTIFICATIONS)) {
                // Only POST_NOTIFICATIONS is requested, so a denial always lands here.
                mainActivity.showPermissionDeniedDialog(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Same as OfflineModePermissionCallback, except that a grant sets onlineMode to true.
     */
    static class OnlineModePermissionCallback implements PermissionHelper.PermissionResultListener {
        final MainActivity mainActivity;

        OnlineModePermissionCallback(MainActivity mainActivity) {
            this.mainActivity = mainActivity;
        }

        @Override
        public void onPermissionResult(boolean allGranted, int requestCode, ArrayList granted, ArrayList denied) {
            if (allGranted) {
                onlineMode = true;
                if (mainActivity.isInternetConnected()) {
                    mainActivity.showStartDialog();
                } else {
                    Toast.makeText(mainActivity, "Turn on internet to use this option", Toast.LENGTH_SHORT).show();
                }
            } else if (denied.contains(Manifest.permission.POST_NOTIFICATIONS)) {
                mainActivity.showPermissionDeniedDialog(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Opens the saved-creations screen in non-video mode once the notification permission is
     * granted, or shows the denied dialog.
     */
    static class MyCreationPermissionCallback implements PermissionHelper.PermissionResultListener {
        final MainActivity mainActivity;

        MyCreationPermissionCallback(MainActivity mainActivity) {
            this.mainActivity = mainActivity;
        }

        @Override
        public void onPermissionResult(boolean allGranted, int requestCode, ArrayList granted, ArrayList denied) {
            if (allGranted) {
                MyCreationActivity.isVideoMode = false;
                mainActivity.startActivity(new Intent(mainActivity, MyCreationActivity.class));
            } else if (denied.contains(Manifest.permission.POST_NOTIFICATIONS)) {
                mainActivity.showPermissionDeniedDialog(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Shows a short toast when the system would still show the permission prompt again. Otherwise
     * it shows a blocking dialog that offers the app's settings page.
     */
    public void showPermissionDeniedDialog(String permissionName) {
        // shouldShowRequestPermissionRationale returns false after a permanent denial, so settings
        // are the only way left to grant the permission.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName)) {
            Toast.makeText(this, "Please allow the permission", Toast.LENGTH_SHORT).show();
        } else {
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("Please allow the permission or you can't use this application")
                    .setPositiveButton("Open settings", this::openAppSettings)
                    .setNegativeButton("Later", MainActivity::doNothing)
                    .create();
            // Not cancellable, so the user must pick either settings or "Later".
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Opens the system details page for this package, where permissions can be granted by hand.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        final Uri uri = Uri.fromParts("package", this.getApplicationContext().getPackageName(), null);
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(uri);
        // Starts the settings page in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivityForResult(intent, 103);
    }

    /**
     * Handler for "Later". The dialog closes when the button is tapped, and nothing else happens.
     */
    private static void doNothing(DialogInterface dialog, int which) {
    }

}
