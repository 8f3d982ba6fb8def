/*
 * Displays a bitmap with a movable, resizable crop frame over it and maps that frame back to
 * bitmap pixels on request. The frame is kept in view coordinates and built lazily from where the
 * image is drawn; setting a bitmap or resizing the view discards it, so it starts again on the
 * whole image. A down event picks the mode through four edge flags, later moves edit the frame in
 * place and redraw, and getCroppedImage converts the frame with the scale between the shown image
 * and the bitmap.
 */
package com.sybevio.runawayaurorafilter.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a bitmap under a crop frame and gives back the part inside the frame. The frame starts on
 * the whole image; a touch inside it drags it, a touch near a corner resizes it.
 */
public class CropImageView extends AppCompatImageView {
    private Bitmap bitmap;
    /**
     * The frame in view coordinates; null until the view knows where the image is drawn.
     */
    private RectF frame;
    private boolean moveLeft, moveTop, moveRight, moveBottom;
    private float lastX, lastY;
    /**
     * 24dp in pixels: both how close a touch must be to a corner and the smallest frame side.
     * Field initialisers run after the superclass constructor, so getResources is available here.
     */
    private final float handle = 24 * getResources().getDisplayMetrics().density;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // A stroke one eighth of the handle, 3dp.
        framePaint.setStrokeWidth(handle / 8);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        frame = null;
        super.setImageBitmap(bm);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frame = null;
    }

    /**
     * Where the image is drawn, in view coordinates.
     */
    private RectF imageRect() {
        // Drawable bounds mapped through the image matrix give the scaled image area; padding is
        // added because that matrix works inside the padding.
        RectF rect = new RectF(getDrawable().getBounds());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    private RectF frame() {
        // Returns the stored rectangle itself, so callers that change it change the frame.
        if (frame == null) frame = imageRect();
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF f = frame();
        // Four rectangles dim everything outside the frame: full-width bands above and below it,
        // then side strips between its top and bottom.
        canvas.drawRect(0, 0, getWidth(), f.top, dimPaint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, dimPaint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, dimPaint);
        canvas.drawRect(f, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        RectF f = frame();
        RectF image = imageRect();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean nearLeft = Math.abs(x - f.left) < handle, nearRight = Math.abs(x - f.right) < handle;
                boolean nearTop = Math.abs(y - f.top) < handle, nearBottom = Math.abs(y - f.bottom) < handle;
                // A corner grab needs nearness to both a vertical and a horizontal edge. When the
                // frame is under two handles wide both sides can be near; left and top then win,
                // since each opposite flag is the negation.
                if ((nearLeft || nearRight) && (nearTop || nearBottom)) {
                    moveLeft = nearLeft;
                    moveRight = !nearLeft;
                    moveTop = nearTop;
                    moveBottom = !nearTop;
                } else if (f.contains(x, y)) {
                    moveLeft = moveRight = moveTop = moveBottom = true;
                } else {
                    // Returning false on down means no further events of this gesture come here.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Both horizontal flags are set only by a grab inside the frame, so this branch
                // moves the whole frame.
                if (moveLeft && moveRight) {
                    // Each offset is clamped so the frame stays on the image: the x shift lies
                    // between image.left - f.left, zero or less, and image.right - f.right, zero
                    // or more.
                    f.offset(clamp(x - lastX, image.left - f.left, image.right - f.right),
                            clamp(y - lastY, image.top - f.top, image.bottom - f.bottom));
                } else {
                    // Each moved edge stays on the image and at least one handle away from the
                    // opposite edge.
                    if (moveLeft) f.left = clamp(x, image.left, f.right - handle);
                    if (moveRight) f.right = clamp(x, f.left + handle, image.right);
                    if (moveTop) f.top = clamp(y, image.top, f.bottom - handle);
                    if (moveBottom) f.bottom = clamp(y, f.top + handle, image.bottom);
                }
                invalidate();
                break;
        }
        // Stored for every event so the next move's delta is measured from here.
        lastX = x;
        lastY = y;
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The part of the shown bitmap inside the frame, or the whole bitmap before the view is laid out.
     */
    public Bitmap getCroppedImage() {
        // Before layout there is no image rectangle to map from, so the bitmap itself is returned.
        if (bitmap == null || getWidth() == 0) return bitmap;
        RectF image = imageRect();
        RectF f = frame();
        // Bitmap pixels per view pixel: a 2000-pixel-wide bitmap shown 500 wide gives 4, so a
        // frame 60 right of the image's left edge starts at column 240.
        float scaleX = bitmap.getWidth() / image.width(), scaleY = bitmap.getHeight() / image.height();
        int left = Math.min(bitmap.getWidth() - 1, Math.round((f.left - image.left) * scaleX));
        int top = Math.min(bitmap.getHeight() - 1, Math.round((f.top - image.top) * scaleY));
        // Width is at least 1 and cut so left + width never passes the bitmap's edge, as
        // createBitmap requires; height follows the same rule.
        int width = Math.min(bitmap.getWidth() - left, Math.max(1, Math.round(f.width() * scaleX)));
        int height = Math.min(bitmap.getHeight() - top, Math.max(1, Math.round(f.height() * scaleY)));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
