/*
 * Robolectric tests for the crop screen. Setup hands it a 200x100 background, red on the left and
 * blue on the right, through BackgroundSelectionActivity.cropBitmap and then builds the screen.
 * The tests either drag the frame with synthetic touches, rotate the picture, or back out. done()
 * presses the done icon and checks that the screen finishes with RESULT_OK after clearing the
 * input static. It returns CropBackgroundActivity.croppedBitmap so each test can inspect its size
 * and colours.
 */
package com.sybevio.runawayaurorafilter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sybevio.runawayaurorafilter.R;
import com.sybevio.runawayaurorafilter.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropBackgroundActivityTest {
    private CropBackgroundActivity screen;
    private CropImageView cropView;

    /**
     * Opens the crop screen as the background screen does, on a 200x100 background: red left half,
     * blue right half.
     */
    @Before
    public void setUp() {
        Bitmap background = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Pixels with x below 100 are red, so the boundary falls exactly at the middle column.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 100; y++) background.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
        BackgroundSelectionActivity.cropBitmap = background;
        // Cleared so the cancel test can prove that backing out leaves no cropped bitmap behind.
        CropBackgroundActivity.croppedBitmap = null;
        screen = Robolectric.buildActivity(CropBackgroundActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cropView = screen.findViewById(R.id.crop_image_view);
    }

    /**
     * Down, one move and up, all with the same timestamp. With a single move the frame jumps
     * straight to the target point.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private Bitmap done() {
        screen.findViewById(R.id.done_iv).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNull(BackgroundSelectionActivity.cropBitmap);
        return CropBackgroundActivity.croppedBitmap;
    }

    @Test
    public void aResizedAndDraggedFrameCropsThatPart() {
        // Maps the drawable's bounds through the image matrix into view coordinates, so the touch
        // points land on the image's displayed edges.
        RectF image = new RectF(cropView.getDrawable().getBounds());
        cropView.getImageMatrix().mapRect(image);
        // The bottom-right corner to the middle leaves the red half; a drag inside moves the frame
        // right, as far as the image goes.
        drag(image.right, image.bottom, image.centerX(), image.bottom);
        // The frame now covers the left half, so image.left + 10 is inside it and the drag moves
        // the frame rather than resizing it.
        drag(image.left + 10, image.centerY(), image.right, image.centerY());

        Bitmap cropped = done();
        // A tolerance of 1 allows for rounding between view and bitmap coordinates; 100 is half of
        // the 200 px width.
        assertEquals(100, cropped.getWidth(), 1);
        assertEquals(100, cropped.getHeight());
        // Blue at both the left and right edges shows the frame ended entirely in the right half.
        assertEquals(Color.BLUE, cropped.getPixel(0, 50));
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() - 1, 50));
    }

    @Test
    public void rotateTurnsTheShownBackgroundAndTheFrameStartsOnAllOfIt() {
        screen.findViewById(R.id.rotate_iv).performClick();
        // Idles the looper so the work the rotate tap posts has run before done reads the frame.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap cropped = done();
        // The 200x100 picture becomes 100x200. Red moves to the top and blue to the bottom, a
        // quarter turn clockwise, and the frame covers all of it.
        assertEquals(100, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(50, 10));
        assertEquals(Color.BLUE, cropped.getPixel(50, 190));
    }

    @Test
    public void backAsksFirstAndYesLeavesWithoutCropping() {
        screen.getOnBackPressedDispatcher().onBackPressed();
        // The negative button dismisses the question and keeps the screen open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());

        // The on-screen back icon raises the same question as the system back action.
        screen.findViewById(R.id.back_iv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // Leaving by Yes returns RESULT_CANCELED. The input static is cleared and no cropped
        // bitmap is produced.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(BackgroundSelectionActivity.cropBitmap);
        assertNull(CropBackgroundActivity.croppedBitmap);
    }
}
