/*
 * Robolectric tests for AutoEraseActivity. Each test hands a photo over through
 * MainActivity.selectedBitmap, waits for the cut-out's progress dialog to close, and then drives
 * buttons and synthetic touches. It checks colours and alpha in the erase view's photoBitmap. A
 * local HttpServer answers the remote cut-out request, and the activity reaches it through the
 * cutout.url system property. Waiting advances the main looper's clock in 100 ms slices and sleeps
 * for real, so worker threads make progress too. Static photo fields are reset before each test
 * because they carry bitmaps between activities and tests.
 */
package com.sybevio.runawayaurorafilter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import com.sybevio.runawayaurorafilter.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Native graphics make drawing really change pixels, so getPixel reads what was drawn. The fixed
 * 360x640 dp screen gives the page size and coordinates that the assertions rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AutoEraseActivityTest {

    /**
     * Saved so tearDown can put back the property that serve overwrites.
     */
    private final String cutoutUrl = System.getProperty("cutout.url");
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile int uploaded;
    private volatile boolean offlineOnReply;
    /**
     * One bitmap reused by every touch, sized from the first view drawn.
     */
    private Bitmap screen;

    @Before
    public void setUp() {
        MainActivity.selectedBitmap = null;
        AutoEraseActivity.resultBitmap = null;
        // Sets up shared storage, named networks and an emptied FileProvider cache before the
        // activity starts.
        Device.prepare();
    }

    @After
    public void tearDown() {
        // Stops at once, so the port is freed for the next test.
        if (server != null) server.stop(0);
        if (cutoutUrl != null) System.setProperty("cutout.url", cutoutUrl);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static void goOffline() {
        for (NetworkInfo info : connectivity().getAllNetworkInfo()) {
            // Marking every network disconnected makes NetworkUtils.isNetworkAvailable return
            // false.
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    /** A 400x600 white photo with a red disc of radius 120 in its middle, yellow inside radius 60. */
    private static Bitmap shapePhoto() {
        Bitmap photo = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        Canvas canvas = new Canvas(photo);
        canvas.drawCircle(200, 300, 120, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawCircle(200, 300, 60, paint);
        return photo;
    }

    /**
     * A single flat colour, which these tests show goes to the remote cut-out.
     */
    private static Bitmap flatPhoto() {
        Bitmap photo = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        return photo;
    }

    /** The home screen hands the photo over in selectedBitmap; the cut-out ends with the progress dialog. */
    private static AutoEraseActivity start(Bitmap photo) {
        MainActivity.selectedBitmap = photo;
        AutoEraseActivity activity = Robolectric.buildActivity(AutoEraseActivity.class).setup().get();
        // The dialog is still showing right after setup, so the cut-out finishes later on other
        // threads or posted work.
        assertTrue(activity.progressDialog.isShowing());
        await(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    /** Lets the main looper's clock and the worker threads run until the condition holds. */
    private static void await(BooleanSupplier done) {
        // At most 500 rounds, about 50 s of looper time. The three extra rounds let work posted
        // after the condition turns true also run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) settle(1);
        settle(3);
    }

    private static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // idleFor only moves the main looper, so the real sleep gives background threads
                // wall time.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** One touch event, then the frame a device would draw (the view edits its mask while drawing). */
    private void touch(View view, int action, float x, float y) {
        // Times and meta state are 0, and x and y are in the view's own pixels.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        settle(1);
        // Sized once, from the first view that gets touched.
        if (screen == null) screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
    }

    /** A stroke from x 100 to 180 along the finger's row y. */
    private void stroke(View view, float y) {
        touch(view, MotionEvent.ACTION_DOWN, 100, y);
        touch(view, MotionEvent.ACTION_MOVE, 140, y);
        touch(view, MotionEvent.ACTION_MOVE, 180, y);
        touch(view, MotionEvent.ACTION_UP, 180, y);
        // Gives the work after the finger lifts time to finish before the test checks anything.
        settle(5);
    }

    private static int alpha(AutoEraseActivity.EraseView view, int x, int y) {
        // 0 means the pixel has been erased, and 255 means it is untouched.
        return Color.alpha(view.photoBitmap.getPixel(x, y));
    }

    private void serve(int status, byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cutout", exchange -> {
            // Records the upload size so tests can check that a request was sent.
            uploaded = exchange.getRequestBody().readAllBytes().length;
            if (offlineOnReply) goOffline();
            // A length of -1 tells HttpServer there is no body, for the empty 500 reply.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("cutout.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/cutout");
    }

    @Test
    public void segmentationGivesATransparentTrimmedCutOutOnTheAutoTab() {
        AutoEraseActivity activity = start(shapePhoto());

        AutoEraseActivity.EraseView auto = activity.autoView;
        // The auto view sits inside the page container.
        assertEquals(activity.binding.flPage, auto.getParent());
        assertEquals(View.VISIBLE, auto.getVisibility());
        assertEquals(View.GONE, activity.manualView.getVisibility());
        // The page is 360x416: the trimmed disc fills its width, the white background is gone.
        assertEquals(Color.YELLOW, auto.photoBitmap.getPixel(180, 208));
        // The disc is trimmed to its 240x240 box and scaled 1.5 times to 360 wide, centred at
        // (180, 208). x 8 is 172 px from the centre, beyond the yellow 90 but within the red 180.
        assertEquals(Color.RED, auto.photoBitmap.getPixel(8, 208));
        // (180, 10) is 198 px from the centre and (20, 40) about 232 px, both outside the 180 px
        // disc.
        assertEquals(0, alpha(auto, 180, 10));
        assertEquals(0, alpha(auto, 20, 40));
    }

    @Test
    public void flatPhotoFallsBackToTheRemoteCutOut() throws Exception {
        // A plain green 200x300 PNG, so any opaque pixel of the result must come from the server.
        Bitmap cutout = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        cutout.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        cutout.compress(Bitmap.CompressFormat.PNG, 100, png);
        serve(200, png.toByteArray());

        AutoEraseActivity activity = start(flatPhoto());

        assertTrue(uploaded > 0);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.autoView.getVisibility());
        // The 200x300 cut-out fits the page as about 277x416 from x 41, so (180, 208) lies inside
        // it and x 20 lies left of it.
        assertEquals(Color.GREEN, activity.autoView.photoBitmap.getPixel(180, 208));
        assertEquals(0, alpha(activity.autoView, 20, 208));
    }

    @Test
    public void failedRemoteRequestClosesAndNoNetworkLeavesTheManualTab() throws Exception {
        // An error status with no body makes the remote cut-out fail.
        serve(500, new byte[0]);
        AutoEraseActivity failed = start(flatPhoto());
        assertTrue(uploaded > 0);
        assertEquals("Failed to auto crop photo", ShadowToast.getTextOfLatestToast());
        // A failed request closes the screen after the toast.
        assertTrue(failed.isFinishing());
        // A photo that segmentation cannot analyse takes the same remote fallback.
        AutoEraseActivity unanalysed = start(null);
        // The server still answers 500, so the toast and the closing match the first case.
        assertEquals("Failed to auto crop photo", ShadowToast.getTextOfLatestToast());
        assertFalse(unanalysed.progressDialog.isShowing());
        assertTrue(unanalysed.isFinishing());

        // The network drops while the remote request runs: the dialog closes and the manual tab works.
        offlineOnReply = true;
        // Here the handler disconnects every network before replying.
        AutoEraseActivity dropped = start(flatPhoto());
        assertEquals("Turn on internet to auto crop photo", ShadowToast.getTextOfLatestToast());
        assertFalse(dropped.progressDialog.isShowing());
        // Dropping the network gives the internet toast instead of the failure one, and the screen
        // stays open.
        assertFalse(dropped.isFinishing());
        dropped.binding.manualErase.performClick();
        assertEquals(View.VISIBLE, dropped.manualView.getVisibility());

        goOffline();
        // Even a photo with a clear subject gets no auto view when the device is offline from the
        // start.
        AutoEraseActivity offline = start(shapePhoto());
        assertEquals("Turn on internet to auto crop photo", ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
        assertNull(offline.autoView);
        assertEquals(View.VISIBLE, offline.manualView.getVisibility());
        // Without a cut-out the auto tab asks for the internet again and the manual tab stays.
        int toasts = ShadowToast.shownToastCount();
        offline.binding.autoErase.performClick();
        // Exactly one more toast shows, the auto tab is not opened, and the manual tab stays.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, offline.manualView.getVisibility());
    }

    @Test
    public void manualTabShowsTheWholePhotoAndEachTabKeepsItsHistory() {
        AutoEraseActivity activity = start(shapePhoto());
        AutoEraseActivity.EraseView auto = activity.autoView;
        activity.binding.ivErase.performClick();
        // The finger runs along row 348 while the check is at row 208, so the cursor sits above
        // the finger by default.
        stroke(auto, 348);
        assertEquals(0, alpha(auto, 130, 208));

        activity.binding.manualErase.performClick();
        settle(2);
        AutoEraseActivity.EraseView manual = activity.manualView;
        assertEquals(View.GONE, auto.getVisibility());
        assertEquals(View.VISIBLE, manual.getVisibility());
        // The fresh manual tab starts with no history of its own, even though the auto tab has a
        // stroke.
        assertFalse(activity.binding.ivUndo.isEnabled());
        // The 400x600 photo fits the page as 277x416 from x 41: white background and red disc.
        assertEquals(Color.WHITE, manual.photoBitmap.getPixel(60, 208));
        // The scale is 416 / 600 ≈ 0.693, so page x 130 maps to photo x ≈ 128. That is 72 px from
        // the centre, inside the red ring. Page x 60 maps to ≈ 27 px, in the white area.
        assertEquals(Color.RED, manual.photoBitmap.getPixel(130, 208));
        activity.binding.ivErase.performClick();
        stroke(manual, 200);
        // The stroke along row 200 clears row 60, the same distance above the finger as on the
        // auto tab.
        assertEquals(0, alpha(manual, 130, 60));
        assertTrue(activity.binding.ivUndo.isEnabled());
        // Magic on the manual tab shows the manual magic sliders.
        activity.binding.ivMClear.performClick();
        assertEquals(View.VISIBLE, activity.binding.manualMagicErase.getVisibility());
        // Magic mode hides the zoom info in favour of the magic sliders.
        assertEquals(View.GONE, activity.binding.manualZoomInfo.getVisibility());

        activity.binding.autoErase.performClick();
        settle(2);
        assertEquals(View.VISIBLE, auto.getVisibility());
        assertEquals(View.GONE, manual.getVisibility());
        // Back on the auto tab, undo reflects the auto tab's own stroke again.
        assertTrue(activity.binding.ivUndo.isEnabled());
        activity.binding.ivUndo.performClick();
        assertEquals(255, alpha(auto, 130, 208));
        assertFalse(activity.binding.ivUndo.isEnabled());
        // Undo on the auto tab leaves the manual tab's single stroke and its erased pixel alone.
        assertEquals(1, manual.doneStrokes.size());
        assertEquals(0, alpha(manual, 130, 60));
    }

    @Test
    public void eraseAndRestoreChangeTheMaskUnderTheCursorAsTheSlidersSet() {
        AutoEraseActivity activity = start(shapePhoto());
        AutoEraseActivity.EraseView auto = activity.autoView;
        activity.binding.ivErase.performClick();
        assertEquals(View.VISIBLE, activity.binding.autoSimpleErase.getVisibility());
        // Size 60 is a 30 px brush radius; offset 30 puts the cursor 60 px above the finger.
        activity.binding.autoSbSize.setProgress(60);
        activity.binding.autoSbOffset.setProgress(30);
        activity.binding.autoSbSize.setProgress(20);
        assertEquals(60f, auto.brushPaint.getStrokeWidth(), 0f);

        stroke(auto, 268);
        // The cursor is 60 px above row 268, at row 208. A 30 px radius clears rows 178 to 238, so
        // 235 is erased and 245 is untouched.
        assertEquals(0, alpha(auto, 130, 208));
        assertEquals(0, alpha(auto, 130, 235));
        assertEquals(255, alpha(auto, 130, 245));

        activity.binding.ivRestore.performClick();
        stroke(auto, 268);
        // Restore along the same path brings back the original yellow over the erased band.
        assertEquals(Color.YELLOW, auto.photoBitmap.getPixel(130, 208));
        assertEquals(Color.YELLOW, auto.photoBitmap.getPixel(130, 235));
    }

    @Test
    public void magicClearsSimilarColoursWithinItsRadiusAndZoomPansAndPinches() {
        AutoEraseActivity activity = start(shapePhoto());
        AutoEraseActivity.EraseView auto = activity.autoView;
        activity.binding.ivMClear.performClick();
        assertEquals(View.VISIBLE, activity.binding.autoMagicErase.getVisibility());
        // Radius 20 + 5 px around the point 60 px above the finger: red up to x 90, yellow after.
        activity.binding.autoSbMClearRadius.setProgress(20);
        activity.binding.autoSbMClearOffset.setProgress(30);
        // The magic point is 60 px above the finger, at (75, 208), and covers x 50 to 100.
        touch(auto, MotionEvent.ACTION_DOWN, 75, 268);
        touch(auto, MotionEvent.ACTION_MOVE, 75, 268);
        // The magic clear runs asynchronously, so the test waits for it before lifting the finger.
        await(() -> !auto.magicRunning);
        touch(auto, MotionEvent.ACTION_UP, 75, 268);
        assertEquals(0, alpha(auto, 55, 208));
        assertEquals(0, alpha(auto, 85, 208));
        // x 95 is within the radius but yellow, a colour unlike the red under the point, so it
        // stays.
        assertEquals(Color.YELLOW, auto.photoBitmap.getPixel(95, 208));
        // x 45 lies outside the 25 px reach, so it keeps its red.
        assertEquals(Color.RED, auto.photoBitmap.getPixel(45, 208));
        assertTrue(activity.binding.ivUndo.isEnabled());

        activity.binding.ivZoom.performClick();
        touch(auto, MotionEvent.ACTION_DOWN, 100, 100);
        touch(auto, MotionEvent.ACTION_MOVE, 150, 130);
        touch(auto, MotionEvent.ACTION_UP, 150, 130);
        Matrix panned = new Matrix();
        panned.setTranslate(50, 30);
        // In zoom mode a one-finger drag of (50, 30) becomes a pure translation of the image
        // matrix.
        assertEquals(panned, auto.imageMatrix);

        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[0].x = 100;
        at[1].x = 200;
        at[0].y = at[1].y = 200;
        // The second finger needs a first one already down, so a plain ACTION_DOWN comes before
        // the pointer-down.
        touch(auto, MotionEvent.ACTION_DOWN, 100, 200);
        // Pointer index 1 goes in the action's pointer-index bits. The fingers start 100 px apart
        // at y 200.
        auto.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        at[0].x = 50;
        at[1].x = 250;
        // Moving the fingers to 50 and 250 doubles their distance to 200.
        auto.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // Twice the finger distance: twice the size about the fingers' first midpoint (150, 200).
        panned.postScale(2, 2, 150, 200);
        assertEquals(panned, auto.imageMatrix);
    }

    @Test
    public void undoAndRedoWalkTheSavedSteps() {
        AutoEraseActivity activity = start(shapePhoto());
        AutoEraseActivity.EraseView auto = activity.autoView;
        assertFalse(activity.binding.ivUndo.isEnabled());
        activity.binding.ivErase.performClick();
        stroke(auto, 348);
        // The two strokes clear rows 208 and 108, and each one saves a step.
        stroke(auto, 248);
        assertEquals(0, alpha(auto, 130, 108));
        assertTrue(activity.binding.ivUndo.isEnabled());
        assertFalse(activity.binding.ivRedo.isEnabled());

        // Undo loads the first stroke's snapshot.
        activity.binding.ivUndo.performClick();
        // Undo loads the snapshot asynchronously, so the test waits for the pixel to come back.
        await(() -> alpha(auto, 130, 108) == 255);
        assertEquals(255, alpha(auto, 130, 108));
        assertEquals(0, alpha(auto, 130, 208));
        assertTrue(activity.binding.ivUndo.isEnabled());
        assertTrue(activity.binding.ivRedo.isEnabled());

        activity.binding.ivRedo.performClick();
        await(() -> alpha(auto, 130, 108) == 0);
        assertEquals(0, alpha(auto, 130, 108));
        // After redoing the last step, nothing is left to redo.
        assertFalse(activity.binding.ivRedo.isEnabled());

        activity.binding.ivUndo.performClick();
        settle(5);
        activity.binding.ivUndo.performClick();
        // The second undo returns to the state before any stroke, so undo turns off and redo stays
        // on.
        assertEquals(255, alpha(auto, 130, 208));
        assertFalse(activity.binding.ivUndo.isEnabled());
        assertTrue(activity.binding.ivRedo.isEnabled());
    }

    @Test
    public void nextHandsTheMaskOnAndBackAsksFirst() {
        AutoEraseActivity activity = start(shapePhoto());
        activity.binding.ivErase.performClick();
        stroke(activity.autoView, 348);

        activity.binding.donebtn.performClick();
        assertEquals(BackgroundSelectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The result is a separate copy with the same pixels, so later edits in this view do not
        // change it.
        assertNotSame(activity.autoView.photoBitmap, AutoEraseActivity.resultBitmap);
        assertTrue(AutoEraseActivity.resultBitmap.sameAs(activity.autoView.photoBitmap));

        activity.binding.imageViewBack.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to go back without cropping this photo?", shadowOf(dialog).getMessage());
        // The negative button dismisses the dialog and keeps the screen open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(1);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The system back press shows the same question, and its positive button closes the
        // screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1);
        assertTrue(activity.isFinishing());
    }
}
