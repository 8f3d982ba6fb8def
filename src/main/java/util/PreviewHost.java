package util;

import android.app.Activity;

import com.hw.photomovie.render.GLTextureView;

import java.util.List;

import video.VideoEffect;

/**
 * The screen that a VideoCreator previews on: it gives the preview view and takes the effects.
 */
public interface PreviewHost {
    Activity getHostActivity();

    GLTextureView getPreviewView();

    void onEffectsLoaded(List<VideoEffect> effects);
}
