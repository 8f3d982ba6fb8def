/*
 * Robolectric tests for the single-item preview that My creations opens. setUp writes a real 30×20
 * PNG and a three-byte mp4 into the app folder under the first external media directory, and
 * points MainActivity.appMediaPath at it. open builds PreviewActivity with the file path under the
 * ImagePath extra and returns the controller for lifecycle steps. Tests check which view shows the
 * item, how the video keeps its place over pause and resume, and deleting with and without the
 * file present. They also check the intents each share button sends: share unwraps a chooser, and
 * assertReturnsToMyCreations checks the way back.
 */
package com.sybevio.runawayaurorafilter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;
import com.sybevio.runawayaurorafilter.Device;
import com.sybevio.runawayaurorafilter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    private Application app;
    private File photo;
    private File video;
    private PreviewActivity screen;

    @Before
    public void setUp() throws IOException {
        // A static flag that can keep an earlier test's value. It is reset so every test starts in
        // photo mode.
        MyCreationActivity.isVideoMode = false;
        Device.prepare();
        app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalMediaDirs()[0], app.getString(R.string.app_name));
        // The folder is made and the path is set by hand, because these tests build no
        // MainActivity.
        dir.mkdirs();
        MainActivity.appMediaPath = dir.getPath();
        photo = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real encoded image, so a test can check the decoded width of 30.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        video = new File(dir, "clip.mp4");
        // Three bytes are enough here, because the video view is a shadow that records the Uri and
        // the play state.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
    }

    /** Opens the preview as My creations does, with the file's path. */
    private ActivityController<PreviewActivity> open(File file) {
        Intent intent = new Intent(app, PreviewActivity.class).putExtra("ImagePath", file.getPath());
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        screen = controller.get();
        // The controller is returned so a test can drive pause and resume.
        return controller;
    }

    private AlertDialog tapDelete(String expectedMessage) {
        screen.findViewById(R.id.iv_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // This is the framework AlertDialog, so the message is read from its shadow.
        assertEquals(expectedMessage, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private void assertReturnsToMyCreations() {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), next.getComponent().getClassName());
        // The screen goes back by starting My creations with CLEAR_TOP set and then finishing
        // itself.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent the share button sent, unwrapped from the chooser for the last button. */
    private Intent share(int button) {
        screen.findViewById(button).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        // A chooser carries the real send intent in EXTRA_INTENT, while a direct send is returned
        // as is. Either way the result must be ACTION_SEND.
        if (Intent.ACTION_CHOOSER.equals(sent.getAction())) {
            sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        return sent;
    }

    @Test
    public void showsThePhotoOverAnEmptyBannerAndYesOnDeleteRemovesItAndReturnsToMyCreations() {
        open(photo);
        idle();
        ViewGroup banner = screen.findViewById(R.id.ad_view_container);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adlayout).getVisibility());
        assertEquals(0, ((AdView) banner.getChildAt(0)).getChildCount());
        ImageView image = screen.findViewById(R.id.iv_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_video).getVisibility());
        // A width of 30 shows the file itself was decoded into the image view.
        assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        tapDelete("Do you want delete this photo?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(photo.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertReturnsToMyCreations();
    }

    @Test
    public void playsTheVideoAndPauseKeepsItsPositionForResume() {
        ActivityController<PreviewActivity> controller = open(video);
        VideoView player = screen.findViewById(R.id.iv_video);
        ShadowVideoView shadowPlayer = shadowOf(player);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_image).getVisibility());
        assertEquals(video.getPath(), shadowPlayer.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowPlayer.getCurrentVideoState());

        player.seekTo(1_500);
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowPlayer.getCurrentVideoState());
        player.seekTo(0); // the player loses its place while the screen is away
        // Resume must seek back to the 1,500 ms saved at pause and start playing again.
        controller.resume();
        assertEquals(1_500, player.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowPlayer.getCurrentVideoState());

        assertEquals("video/*", share(R.id.o_btn).getType());
        tapDelete("Do you want delete this video?");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as a device does
    public void anUndecodablePhotoOpensEmptyAndDeletingAFileThatIsGoneSaysPhotoNotFound() throws IOException {
        // In native graphics mode these three bytes fail to decode, so the image view gets a
        // drawable whose bitmap is null.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        open(photo);
        assertNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_image)).getDrawable()).getBitmap());
        // The file is removed after opening, so Yes shows the not-found toast and the screen
        // stays, starting nothing.
        photo.delete();
        tapDelete("Do you want delete this photo?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Photo Not Found ...", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void backReturnsToMyCreations() {
        open(photo);
        screen.findViewById(R.id.iv_back).performClick();
        assertReturnsToMyCreations();
    }

    @Test
    public void eachShareSendsThePhotoThroughTheFileProviderWithTheAppsText() {
        open(photo);
        // The last button has no target package and goes through a chooser. The other four each
        // aim at one app's package.
        int[] buttons = {R.id.wa_btn, R.id.i_btn, R.id.f_btn, R.id.t_btn, R.id.o_btn};
        String[] packages = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.twitter.android", null};
        for (int i = 0; i < buttons.length; i++) {
            Intent sent = share(buttons[i]);
            assertEquals(packages[i], sent.getPackage());
            assertEquals("image/*", sent.getType());
            // The read-grant flag lets the receiving app open the content Uri.
            assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals("I created this runaway Aurora filter using this app Runaway Aurora Filter. Download now : "
                    + "http://play.google.com/store/apps/details?id=com.sybevio.runawayaurorafilter",
                    sent.getStringExtra(Intent.EXTRA_TEXT));
            Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.sybevio.runawayaurorafilter.provider", uri.getAuthority());
            // Querying the provider Uri through the content resolver proves it resolves back to
            // photo.png with the file's real size.
            try (Cursor file = app.getContentResolver().query(uri, null, null, null, null)) {
                assertTrue(file.moveToFirst());
                assertEquals("photo.png", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                assertEquals(photo.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
            }
        }
    }

    @Test
    public void missingAppsShowInstallToastsAndWhatsAppFallsBackToBusiness() throws Exception {
        // With activity checking on, starting an intent that no installed activity handles fails.
        // The screen turns each such failure into an install toast for that button's app.
        shadowOf(app).checkActivities(true);
        open(photo);
        int[] buttons = {R.id.wa_btn, R.id.i_btn, R.id.f_btn, R.id.t_btn};
        String[] names = {"WhatsApp", "Instagram", "Facebook", "Twitter"};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            assertEquals("Install " + names[i] + " to share", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }

        ComponentName business = new ComponentName("com.whatsapp.w4b", "com.whatsapp.w4b.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(business);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(business, filter);
        assertEquals("com.whatsapp.w4b", share(R.id.wa_btn).getPackage());
    }
}
