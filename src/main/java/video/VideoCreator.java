package video;

import android.net.Uri;

import java.io.File;
import java.util.List;

import util.PreviewHost;

/**
 * Makes the video preview: the textures shown in turn through the chosen effect, with audio.
 */
public class VideoCreator {
    public static File tempFile;
    public static boolean keepTempFile;

    public void attach(PreviewHost host) {
    }

    public void setTextures(List<String> paths) {
    }

    public void setAudio(Uri uri) {
    }

    public void applyEffect(VideoEffect effect) {
    }

    public void play() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
