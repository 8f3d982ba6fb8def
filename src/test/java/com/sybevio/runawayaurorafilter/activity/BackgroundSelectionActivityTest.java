/*
 * Robolectric tests that drive the background screen the way the app reaches it. Before each test,
 * the home screen finishes its background extraction. A white photo with a red block then goes
 * through the erase screen, and the background screen is built from the intent that the erase
 * screen's done button starts. The static bitmaps and flags on the activities carry data between
 * screens, so setup clears each of them first. The tests then cover choosing and cropping a
 * background, the adjustment panels, reset, and what done produces in photo mode and in video
 * mode.
 */
package com.sybevio.runawayaurorafilter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sybevio.runawayaurorafilter.Device;
import com.sybevio.runawayaurorafilter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.binding.BackgroundSelectionBinding;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundSelectionActivityTest {
    /**
     * The Robolectric application, used to locate the extracted backgrounds under its files dir
     * and the video textures under its cache dir.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept after setup so the back-button test can check that leaving the background screen does
     * not finish the erase screen too.
     */
    private AutoEraseActivity erase;
    private BackgroundSelectionActivity screen;
    private BackgroundSelectionBinding b;

    /**
     * Home extracts bg.zip; the erase screen cuts the red person out of a white photo, and its done
     * button opens the background screen.
     */
    @Before
    public void setUp() throws Exception {
        // Runs before any activity is built, so every screen below starts on the prepared device.
        Device.prepare();
        // Photo mode by default; only the video test switches this on before pressing done.
        MainActivity.onlineMode = false;
        // These statics hand bitmaps from screen to screen, so each one starts as null to keep a
        // value from an earlier test out of this one.
        AutoEraseActivity.resultBitmap = null;
        BackgroundSelectionActivity.instance = null;
        BackgroundSelectionActivity.cropBitmap = null;
        CropBackgroundActivity.croppedBitmap = null;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // shutdown accepts no new tasks but lets the extraction already queued finish.
        // awaitTermination then blocks for up to 10 seconds, so the bg folder is filled before
        // anything reads it.
        home.executorService.shutdown();
        home.executorService.awaitTermination(10, TimeUnit.SECONDS);
        // A 200x300 white photo with a red block from x 60 to 139 and y 80 to 259. Its centre
        // pixel (100,150) is red, which assertFrame later relies on.
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int x = 60; x < 140; x++) for (int y = 80; y < 260; y++) photo.setPixel(x, y, Color.RED);
        MainActivity.selectedBitmap = photo;
        erase = Robolectric.buildActivity(AutoEraseActivity.class).setup().get();
        // Each pass advances the main looper by 100 ms of fake time and sleeps 10 ms of real time
        // so background work can progress. It stops once the latest dialog is hidden, or after 300
        // passes, about 3 s real and 30 s looper time.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        erase.findViewById(R.id.donebtn).performClick();
        // Building the screen from the intent the erase screen really started gives it the same
        // extras that real navigation would.
        screen = Robolectric.buildActivity(BackgroundSelectionActivity.class, shadowOf(erase).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        b = screen.binding;
    }

    /**
     * try-with-resources closes the stream even when decoding throws.
     */
    private static Bitmap decode(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Row-major ARGB values with stride equal to the width, so assertArrayEquals compares two
     * bitmaps pixel for pixel.
     */
    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /**
     * Throws ClassCastException if the view's drawable is not a BitmapDrawable.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Each child of editLayout must be visible exactly when it is the given panel. If the panel is
     * not a child at all, every child must be hidden.
     */
    private void assertOnlyPanel(View panel) {
        for (int i = 0; i < b.editLayout.getChildCount(); i++) {
            View child = b.editLayout.getChildAt(i);
            assertEquals(child == panel, child.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Opens the crop screen from the list item and leaves it by done (crop true) or by back and Yes.
     */
    private void chooseBackground(int position, boolean crop) {
        // Tapping an item launches the crop screen for a result. That same intent is reused at the
        // end to deliver the result back.
        b.bgList.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent toCrop = shadowOf(screen).getNextStartedActivityForResult().intent;
        CropBackgroundActivity cropScreen = Robolectric.buildActivity(CropBackgroundActivity.class, toCrop).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (crop) {
            cropScreen.findViewById(R.id.done_iv).performClick();
        } else {
            // Back does not leave directly; it raises a confirm dialog, and its positive button is
            // what finishes the crop screen.
            cropScreen.getOnBackPressedDispatcher().onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(cropScreen.isFinishing());
        }
        // Passes the crop screen's result code, with no data, into the background screen's
        // activity-result handling, as the platform would on return.
        shadowOf(screen).receiveResult(toCrop, shadowOf(cropScreen).getResultCode(), null);
    }

    @Test
    public void opensOverTheFirstBackgroundChoosesACroppedOneAndGoesBack() throws Exception {
        assertSame(screen, BackgroundSelectionActivity.instance);
        // assertSame: the cut-out view shows the erase screen's result object itself, not a copy
        // of it.
        assertSame(AutoEraseActivity.resultBitmap, shown(b.oImage));
        File bg = new File(context.getFilesDir(), "bg");
        // The first background shown matches bg1.png pixel for pixel.
        assertArrayEquals(pixels(decode(new File(bg, "bg1.png"))), pixels(shown(b.bgImage)));
        assertEquals(4, b.bgList.getAdapter().getItemCount());
        assertOnlyPanel(b.bgList);

        // Brightness is moved to 90 first, so the check after choosing shows that a new background
        // puts the tools back at the neutral 50.
        b.brightnessSeek.setProgress(90);
        chooseBackground(2, true);
        assertEquals(50, b.brightnessSeek.getProgress());
        // Adapter position 2 is bg3.png, since positions count from 0 and the files from 1. A crop
        // done with the untouched frame yields the whole image.
        assertArrayEquals(pixels(decode(new File(bg, "bg3.png"))), pixels(CropBackgroundActivity.croppedBitmap));
        assertArrayEquals(pixels(CropBackgroundActivity.croppedBitmap), pixels(shown(b.bgImage)));

        // Leaving the crop screen without cropping keeps the background.
        Bitmap kept = shown(b.bgImage);
        chooseBackground(0, false);
        // assertSame proves the very same bitmap object is still shown, not just equal pixels.
        assertSame(kept, shown(b.bgImage));

        // The back button finishes only this screen, so the erase screen stays open beneath it.
        b.backButton.performClick();
        assertTrue(screen.isFinishing());
        assertFalse(erase.isFinishing());
    }

    @Test
    public void eachToolAdjustsAtOnceOkKeepsAndCancelRestores() {
        // Each row is button, panel, seek bar, label, OK and Cancel; the loop below reads them by
        // those indices.
        View[][] tools = {
                {b.blurButton, b.blurLayout, b.blurSeek, b.blurText, b.blurOk, b.blurCancel},
                {b.brightnessButton, b.brightnessLayout, b.brightnessSeek, b.brightnessText, b.brightnessOk, b.brightnessCancel},
                {b.contrastButton, b.contrastLayout, b.contrastSeek, b.contrastText, b.contrastOk, b.contrastCancel},
                {b.saturationButton, b.saturationLayout, b.saturationSeek, b.saturationText, b.saturationOk, b.saturationCancel},
                {b.sharpnessButton, b.sharpnessLayout, b.sharpnessSeek, b.sharpnessText, b.sharpnessOk, b.sharpnessCancel},
                {b.temperatureButton, b.temperatureLayout, b.temperatureSeek, b.temperatureText, b.temperatureOk, b.temperatureCancel}};
        Bitmap unadjusted = shown(b.bgImage);
        Bitmap previous = unadjusted;
        // editBg opens the list of tools before any single tool panel.
        b.editBg.performClick();
        assertOnlyPanel(b.editBgLayout);
        for (View[] tool : tools) {
            SeekBar seek = (SeekBar) tool[2];
            tool[0].performClick();
            assertOnlyPanel(tool[1]);
            // 30 steps up from the current value; for example brightness goes from 50 to 80 and
            // blur from 0 to 30.
            int value = seek.getProgress() + 30;
            seek.setProgress(value);
            Bitmap adjusted = shown(b.bgImage);
            // Compared with the previous tool's result rather than the original, so each tool must
            // change the image on top of the ones before it.
            assertFalse(Arrays.equals(pixels(adjusted), pixels(previous)));
            // The label ends with a space and the new value, and it is updated as soon as the seek
            // bar moves.
            assertTrue(((TextView) tool[3]).getText().toString().endsWith(" " + value));
            tool[4].performClick();
            assertOnlyPanel(b.editBgLayout);

            // Reopening the same tool, moving it 10 further and cancelling must restore both the
            // seek value and the pixels kept by OK.
            tool[0].performClick();
            seek.setProgress(value + 10);
            tool[5].performClick();
            assertOnlyPanel(b.editBgLayout);
            assertEquals(value, seek.getProgress());
            assertArrayEquals(pixels(adjusted), pixels(shown(b.bgImage)));
            previous = adjusted;
        }
        // The values combine: with temperature neutral again the other five still show.
        b.temperatureSeek.setProgress(50);
        assertFalse(Arrays.equals(pixels(unadjusted), pixels(shown(b.bgImage))));
    }

    @Test
    public void resetUndoesTheBackgroundToolsAndThePhotoOpacity() {
        Bitmap unadjusted = shown(b.bgImage);
        b.editPhoto.performClick();
        assertOnlyPanel(b.editPhotoLayout);
        // At progress 100 the cut-out's image alpha is 100, so opacity follows the seek value
        // directly; reset puts it back at 255.
        b.editPhotoSeek.setProgress(100);
        assertEquals(100, b.oImage.getImageAlpha());
        b.blurSeek.setProgress(40);
        b.contrastSeek.setProgress(80);

        // Reset puts blur back to 0 and contrast back to 50, and the background pixels match the
        // original bitmap.
        b.resetButton.performClick();
        assertEquals(255, b.oImage.getImageAlpha());
        assertEquals(0, b.blurSeek.getProgress());
        assertEquals(50, b.contrastSeek.getProgress());
        assertArrayEquals(pixels(unadjusted), pixels(shown(b.bgImage)));
        // changeBg switches the panel back to the background list.
        b.changeBg.performClick();
        assertOnlyPanel(b.bgList);
    }

    /**
     * The frame's centre shows the cut-out and its corner the background.
     */
    private void assertFrame(Bitmap result) {
        // The saved frame has the size of the cropImage view, not of the photo or the background.
        assertEquals(b.cropImage.getWidth(), result.getWidth());
        assertEquals(b.cropImage.getHeight(), result.getHeight());
        assertEquals(Color.RED, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
        // Drawing the background view into a bitmap of the frame's size captures it as displayed,
        // scaling included, so the corner pixels can be compared.
        Bitmap background = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
        b.bgImage.draw(new Canvas(background));
        assertEquals(background.getPixel(0, 0), result.getPixel(0, 0));
    }

    @Test
    public void donePhotoModeSavesTheFrameAndOpensThePreview() throws Exception {
        // In photo mode, done writes a PNG into appMediaPath, registers it with the media scanner
        // and passes its path to the preview in the ImagePath extra.
        b.doneButton.performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getStringExtra("ImagePath"));
        assertEquals(new File(MainActivity.appMediaPath), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        assertFrame(decode(saved));
    }

    @Test
    public void doneVideoModeWritesBothTexturesAndOpensTheVideoScreen() throws Exception {
        // With onlineMode on, done goes to the video screen instead.
        MainActivity.onlineMode = true;
        b.doneButton.performClick();
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoCreationActivity.class.getName(), video.getComponent().getClassName());
        // The textures go to the app-name folder's temp dir under the cache dir. original.png is
        // the unedited photo and effect.png is the composed frame.
        File temp = new File(context.getCacheDir(), context.getString(R.string.app_name) + "/temp");
        assertArrayEquals(pixels(MainActivity.selectedBitmap), pixels(decode(new File(temp, "original.png"))));
        assertFrame(decode(new File(temp, "effect.png")));
    }
}
