/*
 * Robolectric tests for the screen that animates an original image into an effect image over a
 * sound track, run with native graphics so the PNGs really decode. setUp writes a red original and
 * a blue effect into the cache temp folder and registers tone.mp3 as playable. It also records
 * every MediaPlayer created, runs AsyncTask work inline, and installs AudioProvider before
 * building the activity. Tests advance main-looper time to step the frames, press the effect
 * buttons, pause and resume the controller, pick audio through pickAudio, and answer the back
 * dialog. They check pixels, player state and the static audio paths.
 */
package com.sybevio.runawayaurorafilter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import databinding.ActivityVideoCreationBinding;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCreationActivityTest {

    /** Serves picked audio as a picker's content Uri does: a display name and the bytes. */
    public static class AudioProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the display-name column is served, taken from the Uri's last path segment.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The bytes come from a cache file of the same name, which pickAudio writes. A missing
            // file makes the open throw FileNotFoundException.
            File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener in creation order, so audio() returns the newest player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<VideoCreationActivity> controller;
    private VideoCreationActivity activity;
    private ActivityVideoCreationBinding binding;

    @Before
    public void setUp() throws Exception {
        // The textures BackgroundSelectionActivity writes in video mode: a red original, a blue effect.
        File temp = new File(context.getCacheDir(), context.getString(R.string.app_name) + "/temp");
        temp.mkdirs();
        writePng(new File(temp, "original.png"), Color.RED);
        writePng(new File(temp, "effect.png"), Color.BLUE);
        // Registered as a 60-second playable source, so the default tone can start.
        playable(DataSource.toDataSource(context, Uri.fromFile(new File(context.getCacheDir(), "tone.mp3"))));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // AsyncTask background work runs on the calling thread, so loading needs no worker pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(AudioProvider.class, "audio.test");
        Device.prepare();

        controller = Robolectric.buildActivity(VideoCreationActivity.class).setup();
        activity = controller.get();
        binding = activity.binding;
    }

    private static void writePng(File file, int color) throws Exception {
        // The size is 40×30 so the preview's size can be checked, and (20, 15) is the centre
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Unregistered sources fail in setDataSource, as an unplayable file fails in prepare. */
    private void playable(DataSource source) {
        // MediaInfo(60_000, 0) gives a 60-second duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Bitmap frame() {
        return ((BitmapDrawable) binding.previewView.getDrawable()).getBitmap();
    }

    private int centre() {
        return frame().getPixel(20, 15);
    }

    /**
     * Fails with an index error if no player has been created yet.
     */
    private MediaPlayer audio() {
        return players.get(players.size() - 1);
    }

    /** Taps the audio button; the picker covers the screen and answers with a content Uri of that name. */
    private void pickAudio(String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), name))) {
            // Five bytes, which is the length checked on the copied file.
            out.write(new byte[]{'I', 'D', '3', 4, 0});
        }
        binding.audioButton.performClick();
        // The request is recorded, not shown. Pausing before the result and resuming after it
        // mimics the picker covering the screen.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("audio/*", pick.getType());
        controller.pause();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://audio.test/" + name)));
        controller.resume();
    }

    @Test
    public void openingClosesTheProgressDialogAndSizesThePreviewToTheEffectImage() {
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idle(300);
        assertFalse(progress.isShowing());
        assertEquals(40, binding.previewView.getLayoutParams().width);
        assertEquals(30, binding.previewView.getLayoutParams().height);
        assertEquals(Color.RED, centre());
    }

    @Test
    public void eachEffectShowsItsImagePressedAndItsOwnFrames() {
        LinearLayout[] buttons = {binding.effect1Button, binding.effect2Button, binding.effect3Button,
                binding.effect4Button, binding.effect5Button, binding.effect6Button, binding.effect7Button};
        ImageView[] images = {binding.effect1Image, binding.effect2Image, binding.effect3Image,
                binding.effect4Image, binding.effect5Image, binding.effect6Image, binding.effect7Image};
        int[] pressed = {R.mipmap.videff01_presed, R.mipmap.videff02_presed, R.mipmap.videff03_presed,
                R.mipmap.videff04_presed, R.mipmap.videff05_presed, R.mipmap.videff06_presed, R.mipmap.videff07_presed};
        int[] unpressed = {R.mipmap.videff01_unpresed, R.mipmap.videff02_unpresed, R.mipmap.videff03_unpresed,
                R.mipmap.videff04_unpresed, R.mipmap.videff05_unpresed, R.mipmap.videff06_unpresed, R.mipmap.videff07_unpresed};
        idle(300);
        binding.playButton.performClick();
        // A quarter of the way from the red original to the blue effect.
        idle(500);
        List<Bitmap> frames = new ArrayList<>();
        for (int n = 0; n < 7; n++) {
            // Each press must show only that effect's pressed image, and a frame unlike any
            // earlier effect's.
            buttons[n].performClick();
            for (int i = 0; i < 7; i++) {
                int expected = i == n ? pressed[i] : unpressed[i];
                assertEquals(expected, shadowOf(images[i].getDrawable()).getCreatedFromResId());
            }
            for (Bitmap other : frames) {
                assertFalse("effect " + (n + 1), frame().sameAs(other));
            }
            frames.add(frame());
        }
        // The colour filters: grayscale, sepia, invert of the red original.
        int gray = frames.get(4).getPixel(20, 15);
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
        int sepia = frames.get(5).getPixel(20, 15);
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));
        // Inverting red (255, 0, 0) gives (0, 255, 255), which is Color.CYAN.
        assertEquals(Color.CYAN, frames.get(6).getPixel(20, 15));
    }

    @Test
    public void playAdvancesTheFramesWithTheToneAndPauseResumeContinueWhereTheyWere() {
        idle(300);
        binding.playButton.performClick();
        MediaPlayer tone = audio();
        assertEquals(DataSource.toDataSource(context, Uri.fromFile(new File(context.getCacheDir(), "tone.mp3"))),
                shadowOf(tone).getDataSource());
        assertTrue(tone.isPlaying());
        assertEquals(Color.RED, centre());
        // Each 500 ms step moves a quarter of the way, so after one step the frame holds both red
        // and blue.
        idle(500);
        Bitmap mixing = frame();
        assertTrue(Color.red(centre()) > 0 && Color.blue(centre()) > 0);

        controller.pause();
        int position = tone.getCurrentPosition();
        idle(3000);
        assertFalse(tone.isPlaying());
        // While paused, 3,000 ms pass with no new frame: the same Bitmap object is still shown,
        // and the tone stays stopped at its position.
        assertSame(mixing, frame());
        controller.resume();
        assertTrue(tone.isPlaying());
        assertEquals(position, tone.getCurrentPosition());
        // Three more steps reach the blue effect image, as from where it paused.
        idle(1500);
        assertEquals(Color.BLUE, centre());
    }

    @Test
    public void aPlayableAudioFileIsUsed() throws Exception {
        // The picked bytes should end up as song.mp3 in the files folder. Both that path and the
        // content Uri are registered, so either one is playable.
        File copy = new File(context.getFilesDir(), "song.mp3");
        playable(DataSource.toDataSource(copy.getPath()));
        Uri picked = Uri.parse("content://audio.test/song.mp3");
        playable(DataSource.toDataSource(context, picked));
        binding.playButton.performClick();

        pickAudio("song.mp3");
        assertEquals(copy.getPath(), VideoCreationActivity.audioPath);
        assertEquals(copy.getPath(), VideoCreationActivity.lastAudioPath);
        assertEquals(5, copy.length());
        // The player plays from the content Uri, while both static paths name the copy.
        assertEquals(DataSource.toDataSource(context, picked), shadowOf(audio()).getDataSource());
        assertTrue(audio().isPlaying());
    }

    @Test
    public void anUnplayableAudioFileShowsInvalidAndFallsBackToTheLastGoodAudio() throws Exception {
        File tone = new File(context.getCacheDir(), "tone.mp3");
        // Only the tone's FileProvider Uri is registered, so the fallback player plays and
        // noise.mp3, never registered, fails.
        DataSource shared = DataSource.toDataSource(context,
                FileProvider.getUriForFile(context, context.getPackageName() + ".provider", tone));
        playable(shared);
        binding.playButton.performClick();

        pickAudio("noise.mp3");
        // The bad pick leaves both static paths on the tone and keeps a player running on the
        // shared Uri.
        assertEquals("Invalid Audio File", ShadowToast.getTextOfLatestToast());
        assertEquals(tone.getPath(), VideoCreationActivity.audioPath);
        assertEquals(tone.getPath(), VideoCreationActivity.lastAudioPath);
        assertEquals(shared, shadowOf(audio()).getDataSource());
        assertTrue(audio().isPlaying());
    }

    @Test
    public void backAsksAndYesLeaves() {
        idle(300);
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to go back without saving this video?", shadowOf(ask).getMessage());
        // No keeps the screen open. The back button then opens a new dialog, and Yes finishes the
        // screen once idle(0) runs the queued work.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        binding.backButton.performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(ask, again);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }
}
