// Stand-in for Huawei ML Kit's MLImageSegmentationAnalyzer (not served here; no model):
// pixels close to the average corner colour are treated as background and made transparent.
// A frame that cannot be analysed (no bitmap in it) gives a failed task.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

public class MLImageSegmentationAnalyzer {
    private static final int TOLERANCE = 40;

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        try {
            return new Task<>(new MLImageSegmentation(foreground(frame.getBitmap())));
        } catch (RuntimeException e) {
            return new Task<>(null, e);
        }
    }

    private static Bitmap foreground(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int[] corners = {px[0], px[w - 1], px[(h - 1) * w], px[h * w - 1]};
        int r = 0;
        int g = 0;
        int b = 0;
        for (int c : corners) {
            r += (c >> 16) & 0xFF;
            g += (c >> 8) & 0xFF;
            b += c & 0xFF;
        }
        r /= 4;
        g /= 4;
        b /= 4;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            if (Math.abs(((c >> 16) & 0xFF) - r) <= TOLERANCE
                    && Math.abs(((c >> 8) & 0xFF) - g) <= TOLERANCE
                    && Math.abs((c & 0xFF) - b) <= TOLERANCE) {
                px[i] = 0;
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }
}
