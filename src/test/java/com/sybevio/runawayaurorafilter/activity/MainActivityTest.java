/*
 * Robolectric tests for the home screen and the paths that start from it. These cover the reminder
 * notification, first-launch background extraction, the privacy and photo-source dialogs, gallery
 * and camera picks with downscaling and EXIF rotation, the network and notification-permission
 * checks, the menu, the rate dialog and the ad area. launch() builds MainActivity and waits for
 * its executor to finish, so files and dialogs are settled before the assertions. setUp resets the
 * statics that several screens share before each test.
 */
package com.sybevio.runawayaurorafilter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;

import androidx.exifinterface.media.ExifInterface;

import com.sybevio.runawayaurorafilter.Device;
import com.sybevio.runawayaurorafilter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before any activity is built, so every test starts on the prepared device.
        Device.prepare();
        // The home screen keeps the picked bitmap, the photo/video mode and the rate-dialog flag
        // in statics, so each starts from a known value.
        MainActivity.selectedBitmap = null;
        MainActivity.onlineMode = false;
        MainActivity.rateDialogShown = false;
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForExtraction(activity);
        return activity;
    }

    private static void waitForExtraction(MainActivity activity) {
        // Each pass calls shutdown (repeat calls do nothing more), runs main-looper callbacks such
        // as the one that hides the progress dialog, and sleeps 20 ms. It gives up after 200
        // passes, about 4 s of real time.
        for (int i = 0; i < 200 && !activity.executorService.isTerminated(); i++) {
            activity.executorService.shutdown();
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        // One last idle runs anything posted after the executor finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown unchecked so the callers need not declare InterruptedException.
            throw new RuntimeException(e);
        }
    }

    private static View view(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void grantNotifications() {
        // Tests that skip this grant make the create buttons ask for POST_NOTIFICATIONS first, as
        // deniedNotificationPermissionOffersThisAppsSettings relies on.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void reminderAlarmPostsNotificationThatOpensTheApp() throws Exception {
        // Building the splash screen schedules the reminder alarm; sending its PendingIntent
        // directly stands in for the alarm firing.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification. Its title is the app name, its text is non-empty, and its tap
        // intent points at the splash screen.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertFalse(shadowOf(notification).getContentText().toString().isEmpty());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void firstLaunchExtractsBackgroundsOnceBehindAProgressDialog() {
        MainActivity first = launch();
        // At least one background file must exist once extraction finishes. The progress dialog
        // was created and is hidden by the end, and the media folder exists.
        File bg = new File(app.getFilesDir(), "bg");
        String[] backgrounds = bg.list();
        assertTrue(backgrounds != null && backgrounds.length > 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);
        assertFalse(progress.isShowing());
        assertTrue(new File(MainActivity.appMediaPath).isDirectory());

        // After one file is deleted, a second launch leaves the count one lower, so the archive is
        // not extracted again.
        new File(bg, backgrounds[0]).delete();
        first.finish();
        launch();
        assertEquals(backgrounds.length - 1, bg.list().length);
    }

    @Test
    public void createPhotoShowsPrivacyOnceThenGalleryPickReachesAutoErase() throws Exception {
        grantNotifications();
        // Set to true first so the check below shows the photo button switches to photo mode
        // itself.
        MainActivity.onlineMode = true;
        MainActivity activity = launch();
        activity.binding.createPhotoBtn.performClick();
        assertFalse(MainActivity.onlineMode);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        ((CheckBox) view(privacy, R.id.dont_show_check_box)).setChecked(true);
        view(privacy, R.id.continue_btn).performClick();
        // Ticking the box stores dontshow_person as true in MySharedPref.
        assertTrue(app.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getBoolean("dontshow_person", false));
        Dialog source = ShadowDialog.getLatestDialog();
        assertTrue(source.isShowing() && source != privacy);
        view(source, R.id.gallery_btn).performClick();
        Intent pick = nextStarted(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri photo = Uri.fromFile(new File(app.getCacheDir(), "big.png"));
        // Robolectric reports this URI as a 3000x1000 image without a real file; the picked bitmap
        // comes out at 1500x500, half on each side.
        ShadowBitmapFactory.provideWidthAndHeightHints(photo, 3000, 1000);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(1500, MainActivity.selectedBitmap.getWidth());
        assertEquals(500, MainActivity.selectedBitmap.getHeight());
        assertEquals(AutoEraseActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // "Don't show again" is kept: the next tap goes straight to the source dialog.
        activity.binding.createVideoBtn.performClick();
        assertTrue(MainActivity.onlineMode);
        assertNotNull(view(ShadowDialog.getLatestDialog(), R.id.gallery_btn));
    }

    /** The platform's own MediaStore.Images.Media.getBitmap: it decodes what the picked URI holds. */
    @Implements(MediaStore.Images.Media.class)
    public static class PlatformMediaImages {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws java.io.IOException {
            try (java.io.InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Test
    @Config(shadows = PlatformMediaImages.class)
    public void unreadablePhotoShowsInvalidPhotoAndStays() throws Exception {
        grantNotifications();
        MainActivity activity = launch();
        activity.binding.createVideoBtn.performClick();
        view(ShadowDialog.getLatestDialog(), R.id.continue_btn).performClick();
        view(ShadowDialog.getLatestDialog(), R.id.gallery_btn).performClick();
        Intent pick = nextStarted(activity);
        // A valid 40x40 PNG with no EXIF tag, picked first so that an earlier photo exists to be
        // wrongly reused.
        Uri earlier = Uri.fromFile(writePhoto(new File(app.getCacheDir(), "earlier.png"), 40, 40, 0));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(earlier));
        assertNotNull(nextStarted(activity));
        // A picked file that can no longer be read does not hand on the earlier photo.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.png"))));
        assertEquals("Invalid Photo", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        File junk = new File(app.getCacheDir(), "junk.png");
        try (OutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[]{1, 2, 3});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Makes Robolectric's BitmapFactory return null for bytes that are not an image, instead
        // of a placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(junk)));

        assertEquals("Invalid Photo", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        // The camera app reports OK but leaves its file empty.
        ShadowToast.reset();
        view(ShadowDialog.getLatestDialog(), R.id.camera_btn).performClick();
        // The camera result carries no data Intent; the screen must read the file it handed out as
        // the output URI.
        shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_OK, null);
        assertEquals("Invalid Photo", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
    }

    @Test
    public void cameraPhotoIsTurnedByExifHalvedAndReachesAutoErase() throws Exception {
        grantNotifications();
        // The controller is kept so the activity can be recreated later with the camera still out.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = home.get();
        waitForExtraction(activity);
        activity.binding.createPhotoBtn.performClick();
        view(ShadowDialog.getLatestDialog(), R.id.continue_btn).performClick();
        view(ShadowDialog.getLatestDialog(), R.id.camera_btn).performClick();
        Intent capture = nextStarted(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI belongs to the FileProvider registered under the package name plus
        // .provider.
        assertEquals(app.getPackageName() + ".provider", output.getAuthority());

        // The camera writes through the FileProvider URI, into the app's files dir.
        File shot = writePhoto(new File(app.getCacheDir(), "shot.jpg"), 400, 200, ExifInterface.ORIENTATION_ROTATE_90);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(java.nio.file.Files.readAllBytes(shot.toPath()));
        }
        // The home screen is recreated while the camera app is open.
        activity = home.recreate().get();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // 400x200 turned 90 degrees is 200x400; halved, that gives the 100x200 checked here.
        assertEquals(100, MainActivity.selectedBitmap.getWidth());
        assertEquals(200, MainActivity.selectedBitmap.getHeight());
        assertEquals(AutoEraseActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void withoutNetworkCreateAsksToTurnOnInternet() {
        grantNotifications();
        MainActivity activity = launch();
        // Every network the connectivity manager reports is marked disconnected before the create
        // button is tapped.
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        activity.binding.createPhotoBtn.performClick();
        assertEquals("Turn on internet to use this option", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedNotificationPermissionOffersThisAppsSettings() {
        MainActivity activity = launch();
        activity.binding.createPhotoBtn.performClick();
        // Without the grant, tapping create requests the notification permission; the request code
        // is read back to answer it.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Consumes the permission screen's intent so the next call returns the settings intent.
        nextStarted(activity); // the system's permission screen
        activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's positive button opens the system app-details settings for this package.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = nextStarted(activity);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
    }

    @Test
    public void myCreationsOpensThePhotosTab() {
        grantNotifications();
        // Preset to true so the check afterwards shows that the button switches to the photos tab.
        MyCreationActivity.isVideoMode = true;
        MainActivity activity = launch();
        activity.binding.myCreationBtn.performClick();
        assertEquals(MyCreationActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertFalse(MyCreationActivity.isVideoMode);
    }

    @Test
    public void menuSharesTheAppOpensThePolicyAndRatesWithoutLeaving() {
        MainActivity activity = launch();
        activity.binding.menuBtn.performClick();
        // The tuf item opens a chooser that wraps a share intent whose text contains the package
        // name.
        activity.menuPopup.getContentView().findViewById(R.id.tuf).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));

        activity.binding.menuBtn.performClick();
        activity.menuPopup.getContentView().findViewById(R.id.pp).performClick();
        Intent policy = nextStarted(activity);
        // The policy intent is used to build PolicyActivity, whose web view must load the bundled
        // privacy policy asset.
        PolicyActivity policyActivity = Robolectric.buildActivity(PolicyActivity.class, policy).setup().get();
        ShadowWebView web = shadowOf(policyActivity.binding.policyWebView);
        assertEquals("file:///android_asset/privacypolicy.html", web.getLastLoadedUrl());

        activity.binding.menuBtn.performClick();
        activity.menuPopup.getContentView().findViewById(R.id.rate).performClick();
        // Idles so the rate dialog, shown through the looper, exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rate = ShadowDialog.getLatestDialog();
        // Later closes the menu's rate dialog without finishing the home screen.
        view(rate, R.id.laterbtn).performClick();
        assertFalse(rate.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backShowsRateDialogWhoseLaterLeavesAndRateOpensTheStore() {
        MainActivity activity = launch();
        // The first back shows the rate dialog and sets rateDialogShown. Rate us opens a VIEW
        // intent ending with id= and the package name, and the home screen stays open.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(MainActivity.rateDialogShown);
        view(ShadowDialog.getLatestDialog(), R.id.rateusbtn).performClick();
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().endsWith("id=" + app.getPackageName()));
        assertFalse(activity.isFinishing());

        // From this second dialog, Later finishes the home screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        view(ShadowDialog.getLatestDialog(), R.id.laterbtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeAdThatFailsToLoadLeavesTheAdAreaEmpty() {
        MainActivity activity = launch();
        // The ad area stays visible, but no ad view is added to the placeholder.
        assertEquals(View.VISIBLE, activity.binding.adLayout.getVisibility());
        assertEquals(0, activity.binding.flAdPlaceholder.getChildCount());
    }

    /**
     * Writes a solid blue bitmap, as JPEG if the name ends with .jpg and as PNG otherwise; quality
     * 90 matters only for JPEG. An orientation of 0 writes no EXIF tag; any other value is saved
     * into the file in place.
     */
    private static File writePhoto(File file, int width, int height, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
        }
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }
}
