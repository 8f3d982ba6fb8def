// Stand-in for PhotoMovie's GLTextureView (a GL renderer, not served here):
// a plain ImageView showing the current frame; onPause() pauses, onResume() resumes.
package com.hw.photomovie.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GLTextureView extends ImageView {
    private boolean paused;

    public GLTextureView(Context context) {
        super(context);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (!paused) {
            super.setImageBitmap(bm);
        }
    }
}
