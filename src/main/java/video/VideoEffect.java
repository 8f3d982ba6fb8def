package video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One of the seven effects that the video preview can show its frames through: four transitions
 * from one frame to the next (crossfade, slide left, slide up, zoom in) and three colour filters
 * (grayscale, sepia, invert).
 */
public class VideoEffect {
    private final int kind;

    VideoEffect(int kind) {
        this.kind = kind;
    }

    /**
     * The frame shown at progress (0 to 1) of the step from one texture to the next.
     */
    Bitmap apply(Bitmap from, Bitmap to, float progress) {
        int w = from.getWidth();
        int h = from.getHeight();
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Rect full = new Rect(0, 0, w, h);
        int dx = (int) (w * progress);
        int dy = (int) (h * progress);
        switch (kind) {
            case 0:
                canvas.drawBitmap(from, null, full, paint);
                paint.setAlpha((int) (255 * progress));
                canvas.drawBitmap(to, null, full, paint);
                break;
            case 1:
                canvas.drawBitmap(from, null, new Rect(-dx, 0, w - dx, h), paint);
                canvas.drawBitmap(to, null, new Rect(w - dx, 0, 2 * w - dx, h), paint);
                break;
            case 2:
                canvas.drawBitmap(from, null, new Rect(0, -dy, w, h - dy), paint);
                canvas.drawBitmap(to, null, new Rect(0, h - dy, w, 2 * h - dy), paint);
                break;
            case 3:
                canvas.drawBitmap(from, null, full, paint);
                canvas.drawBitmap(to, null, new Rect((w - dx) / 2, (h - dy) / 2, (w + dx) / 2, (h + dy) / 2), paint);
                break;
            default:
                ColorMatrix matrix = new ColorMatrix();
                if (kind == 6) {
                    matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                } else {
                    matrix.setSaturation(0);
                    if (kind == 5) {
                        ColorMatrix tint = new ColorMatrix();
                        tint.setScale(1f, 0.85f, 0.6f, 1f);
                        matrix.postConcat(tint);
                    }
                }
                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                canvas.drawBitmap(from, null, full, paint);
                break;
        }
        return frame;
    }
}
