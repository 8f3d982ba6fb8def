/*
 * Plays a looping slideshow preview on the host's view. attach builds the seven effects and passes
 * them to the host, setTextures decodes the images, and play starts a main-looper tick that
 * advances a step counter every 500 ms and repaints. The counter runs over frames × STEPS
 * positions: step / STEPS picks the current image and the remainder gives how far along the way to
 * the next one it is. An optional looping MediaPlayer follows play, pause and resume. attach must
 * come first, since host and effect are used by every other call.
 */
package video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.PreviewHost;

/**
 * Makes the video preview: the textures shown in turn through the chosen effect on the host's
 * preview view, with the audio playing. Each texture takes STEPS steps of STEP_MS on its way to
 * the next; the last one leads back to the first.
 */
public class VideoCreator {
    public static File tempFile;
    public static boolean keepTempFile;

    private static final int STEP_MS = 500;
    private static final int STEPS = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Bitmap> frames = new ArrayList<>();
    private PreviewHost host;
    private VideoEffect effect;
    private MediaPlayer player;
    private int step;
    private boolean playing;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With 3 frames the counter cycles through 0 to 11, and the step after 11 is 0.
            step = (step + 1) % (frames.size() * STEPS);
            showFrame();
            // Re-posts itself, so the preview keeps advancing until pause or play removes it.
            handler.postDelayed(this, STEP_MS);
        }
    };

    public void attach(PreviewHost host) {
        this.host = host;
        List<VideoEffect> effects = new ArrayList<>();
        // Kinds 0 to 6, and kind 0 starts as the current effect.
        for (int i = 0; i < 7; i++) {
            effects.add(new VideoEffect(i));
        }
        effect = effects.get(0);
        host.onEffectsLoaded(effects);
    }

    public void setTextures(List<String> paths) {
        frames.clear();
        for (String path : paths) {
            frames.add(BitmapFactory.decodeFile(path));
        }
        // New textures restart the preview from the first image.
        step = 0;
        showFrame();
    }

    public void setAudio(Uri uri) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(host.getHostActivity(), uri);
            player.setLooping(true);
            player.prepare();
            // A new track starts right away only while playback is on and not paused. Otherwise
            // play or resume starts it.
            if (playing && !paused) {
                player.start();
            }
        } catch (Exception e) {
            player.release();
            player = null;
        }
    }

    public void applyEffect(VideoEffect effect) {
        this.effect = effect;
        showFrame();
    }

    public void play() {
        handler.removeCallbacks(tick);
        playing = true;
        paused = false;
        // play always restarts both the images and the audio from the beginning.
        step = 0;
        showFrame();
        if (player != null) {
            player.seekTo(0);
            player.start();
        }
        handler.postDelayed(tick, STEP_MS);
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(tick);
        // Only a player that is actually playing is paused.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        paused = false;
        // Before play has been called, resume only clears paused.
        if (playing) {
            if (player != null) {
                player.start();
            }
            handler.postDelayed(tick, STEP_MS);
        }
    }

    private void showFrame() {
        if (frames.isEmpty()) {
            return;
        }
        // With 3 frames and step 9, this takes frame 2, the next one wraps to frame 0, and
        // progress is (9 % 4) / 4 = 0.25.
        Bitmap from = frames.get(step / STEPS);
        Bitmap to = frames.get((step / STEPS + 1) % frames.size());
        host.getPreviewView().setImageBitmap(effect.apply(from, to, (step % STEPS) / (float) STEPS));
    }
}
