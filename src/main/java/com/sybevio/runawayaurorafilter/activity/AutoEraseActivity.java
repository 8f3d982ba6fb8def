/*
 * Lets the user cut the subject out of MainActivity's selected photo and pass the result on.
 * onCreate starts SegmentCropWorker, which writes the photo to a cache PNG and, after a 4000 ms
 * delay, runs on-device image segmentation when online. A failed, empty or too-small cutout falls
 * back to RemoteCropWorker, which uploads that PNG and decodes the image that comes back. Each
 * worker stores its outcome in foreground and autoMask and calls requestLayout, and the global
 * layout listener setupEditViews then builds one EraseView per tab, guarded by isCrop so it runs
 * once per result. The chosen tool is held only in the activated state of the ivErase, ivRestore,
 * ivMClear and ivZoom buttons, which EraseView reads on every draw and touch.
 */
package com.sybevio.runawayaurorafilter.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.sybevio.runawayaurorafilter.R;

import app.binding.ActivityAutoEraseBinding;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.DrawStep;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class AutoEraseActivity extends AppCompatActivity {

    /**
     * These static bitmaps outlive this activity instance. manualMaskBitmap and autoMaskBitmap
     * hold the fitted inputs of the two EraseViews, and resultBitmap holds the copy made by
     * onNextClick.
     */
    public static Bitmap manualMaskBitmap;
    public static Bitmap autoMaskBitmap;
    public static Bitmap resultBitmap;
    /**
     * Set in onCreate, and cleared in onDestroy only while it still refers to this instance.
     */
    public static AutoEraseActivity instance;
    ProgressDialog progressDialog;
    MLImageSegmentationAnalyzer analyzer;
    EraseView autoView, manualView;
    Bitmap foreground, sourcePhoto;
    File sourceFile;
    ActivityAutoEraseBinding binding;
    /**
     * isCrop becomes true once setupEditViews has built views for the current crop result. Each
     * worker resets it when started, so the layout pass it later requests can build again.
     */
    boolean isCrop = false;
    /**
     * autoMask selects the EraseView that the toolbar, undo/redo, Next and the step folders act
     * on. True means the cutout view; false means the manual view built from the whole photo.
     */
    boolean autoMask = true;

    /**
     * Enabled from creation, so every back press shows the confirmation dialog instead of
     * finishing at once, including the press that onBackClick dispatches.
     */
    OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // Ask for confirmation before leaving the editor.
            AlertDialog.Builder builder = new AlertDialog.Builder(AutoEraseActivity.this);
            builder.setMessage("Do you want to go back without cropping this photo?")
                    .setPositiveButton("Yes", (dialog, which) -> {
                        closeActivity(dialog, which);
                    })
                    .setNegativeButton("No", (dialog, which) -> {
                        dismissDialog(dialog, which);
                    });

            Dialog alertDialog = builder.create();
            Window window = alertDialog.getWindow();
            if (window != null) window.setDimAmount(0.98f);
            alertDialog.show();
        }

        private void closeActivity(DialogInterface dialog, int which) {
            AutoEraseActivity.this.finish();
        }

        private static void dismissDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Returns true when any network the system reports with the type name WIFI or MOBILE (case
     * ignored) is connected. Other network types are not counted.
     */
    private boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();
        boolean wifiConnected = false, mobileConnected = false;
        for (NetworkInfo info : networks) {
            if (info.getTypeName().equalsIgnoreCase("WIFI"))
                if (info.isConnected()) wifiConnected = true;
            if (info.getTypeName().equalsIgnoreCase("MOBILE"))
                if (info.isConnected()) mobileConnected = true;
        }
        return wifiConnected || mobileConnected;
    }

    /**
     * Takes an immutable copy of the active view's current bitmap, so later edits on this screen
     * leave resultBitmap unchanged.
     */
    private void onNextClick(View v) {
        if (autoMask) {
            resultBitmap = autoView.photoBitmap.copy(autoView.photoBitmap.getConfig(), false);
        } else {
            resultBitmap = manualView.photoBitmap.copy(manualView.photoBitmap.getConfig(), false);
        }
        Intent intent = new Intent(this, BackgroundSelectionActivity.class);
        startActivity(intent);
    }

    private void onBackClick(View v) {
        // Routed through the dispatcher so that backPressedCallback handles it.
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Runs on every global layout pass of flPage, because flPage's size is only known after
     * layout. The early returns and isCrop limit it to one build per crop result.
     */
    private void setupEditViews() {
        if (autoMask) {
            if (foreground == null) return;
            if (isCrop) return;
            isCrop = true;
            if (autoView == null) {
                // Auto branch: fit the cutout into flPage, then seed the magic settings with the
                // same formulas the seek bar listeners use (radius = progress + 5, offset =
                // progress * 2). Progress 10 gives 15 and 20.
                autoMaskBitmap = scaleToFit(
                        foreground,
                        binding.flPage.getWidth(),
                        binding.flPage.getHeight());
                autoView = new EraseView(this, autoMaskBitmap);
                binding.flPage.addView(autoView);
                autoView.magicRadius = binding.autoSbMClearRadius.getProgress() + 5;
                autoView.magicCursorOffset = binding.autoSbMClearOffset.getProgress() * 2;
                // Clicking the auto tab makes this view active and visible. Calling the zoom
                // handler afterwards starts it in zoom mode.
                binding.autoErase.performClick();
                binding.ivZoom.callOnClick();
            }
        } else {
            if (sourcePhoto == null) return;
            if (isCrop) return;
            isCrop = true;
            if (manualView == null) {
                // Manual branch, taken when autoMask is false, uses the whole photo. The view
                // starts hidden and is shown through the manual tab only when there is no cutout.
                manualMaskBitmap = scaleToFit(
                        sourcePhoto,
                        binding.flPage.getWidth(),
                        binding.flPage.getHeight());
                manualView = new EraseView(this, manualMaskBitmap);
                binding.flPage.addView(manualView);
                manualView.magicRadius = binding.manualSbMClearRadius.getProgress() + 5;
                manualView.magicCursorOffset = binding.manualSbMClearOffset.getProgress() * 2;
                binding.ivZoom.callOnClick();
                manualView.setVisibility(View.GONE);
                if (foreground == null) binding.manualErase.performClick();
            }
        }
        // After either branch, the manual view is built if it is still missing, so the manual tab
        // has a view even when the automatic cutout succeeded.
        if (manualView == null) {
            manualMaskBitmap = scaleToFit(
                    sourcePhoto,
                    binding.flPage.getWidth(),
                    binding.flPage.getHeight());
            manualView = new EraseView(this, manualMaskBitmap);
            binding.flPage.addView(manualView);
            manualView.magicRadius = binding.manualSbMClearRadius.getProgress() + 5;
            manualView.magicCursorOffset = binding.manualSbMClearOffset.getProgress() * 2;
            binding.ivZoom.callOnClick();
            manualView.setVisibility(View.GONE);
            if (foreground == null) binding.manualErase.performClick();
        }
    }

    /**
     * With no automatic view yet, the tab retries the whole crop and does not switch. Otherwise it
     * makes autoView active, resets the tool to zoom, and sets undo/redo from this view's own
     * history.
     */
    private void onAutoTabClick(View v) {
        if (autoView == null) {
            if (isConnectedToInternet()) {
                startAutoCrop();
            } else {
                Toast.makeText(this, "Turn on internet to auto crop photo", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        autoMask = true;
        binding.autoErase.setImageResource(R.mipmap.auto_presed);
        binding.manualErase.setImageResource(R.mipmap.manual_unpresed);
        autoView.setVisibility(View.VISIBLE);
        if (manualView != null) manualView.setVisibility(View.GONE);
        binding.ivZoom.performClick();
        binding.ivUndo.setEnabled(!autoView.doneStrokes.isEmpty());
        binding.ivRedo.setEnabled(!autoView.undoneStrokes.isEmpty());
    }

    private void onManualTabClick(View v) {
        autoMask = false;
        binding.autoErase.setImageResource(R.mipmap.auto_unpresed);
        binding.manualErase.setImageResource(R.mipmap.manual_presed);
        // autoView is null when no cutout was built. The catch absorbs that so the manual view can
        // still be shown.
        try {
            autoView.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
        manualView.setVisibility(View.VISIBLE);
        binding.ivZoom.performClick();
        binding.ivUndo.setEnabled(!manualView.doneStrokes.isEmpty());
        binding.ivRedo.setEnabled(!manualView.undoneStrokes.isEmpty());
    }

    /**
     * Undo and redo act only on the view selected by autoMask, and each view keeps its own
     * history.
     */
    private void onUndoClick(View v) {
        if (autoMask) autoView.undo();
        else manualView.undo();
    }

    private void onRedoClick(View v) {
        if (autoMask) autoView.redo();
        else manualView.redo();
    }

    /**
     * After any of the four mode handlers exactly one tool button is activated. EraseView reads
     * those flags in onDraw and onTouchEvent.
     */
    private void onEraseModeClick(View v) {
        binding.ivMClear.setActivated(false);
        binding.ivErase.setActivated(true);
        binding.ivZoom.setActivated(false);
        binding.ivRestore.setActivated(false);
        binding.ivZoom.setImageResource(R.mipmap.zoom_unpresed);
        binding.ivErase.setImageResource(R.mipmap.erase_presed);
        binding.ivMClear.setImageResource(R.mipmap.magic_unpresed);
        binding.ivRestore.setImageResource(R.mipmap.restore_unpresed);
        if (autoMask) {
            binding.autoZoomInfo.setVisibility(View.GONE);
            binding.autoSimpleErase.setVisibility(View.VISIBLE);
            binding.autoMagicErase.setVisibility(View.GONE);
            binding.manualZoomInfo.setVisibility(View.GONE);
            binding.manualSimpleErase.setVisibility(View.GONE);
            binding.manualMagicErase.setVisibility(View.GONE);
            autoView.setEraseMode();
            // Refreshes the screen-to-bitmap matrix so that strokes drawn at the current zoom and
            // pan land on the right bitmap pixels.
            if (autoView.photoBitmap != null) autoView.imageMatrix.invert(autoView.inverseMatrix);
            autoView.invalidate();
        } else {
            binding.autoZoomInfo.setVisibility(View.GONE);
            binding.autoSimpleErase.setVisibility(View.GONE);
            binding.autoMagicErase.setVisibility(View.GONE);
            binding.manualZoomInfo.setVisibility(View.GONE);
            binding.manualSimpleErase.setVisibility(View.VISIBLE);
            binding.manualMagicErase.setVisibility(View.GONE);

            if (manualView != null) {
                manualView.setEraseMode();
                // inverseMatrix is created in setPhotoBitmap, which runs from onSizeChanged, so it
                // can still be null before the view's first layout.
                if (manualView.photoBitmap != null && manualView.inverseMatrix != null)
                    manualView.imageMatrix.invert(manualView.inverseMatrix);
                manualView.invalidate();
            }
        }
    }

    /**
     * Only switches panels and flags. The fill itself starts in EraseView.onTouchEvent while
     * ivMClear is activated.
     */
    private void onMagicModeClick(View v) {
        binding.ivMClear.setActivated(true);
        binding.ivErase.setActivated(false);
        binding.ivZoom.setActivated(false);
        binding.ivRestore.setActivated(false);
        binding.ivZoom.setImageResource(R.mipmap.zoom_unpresed);
        binding.ivErase.setImageResource(R.mipmap.erase_unpresed);
        binding.ivMClear.setImageResource(R.mipmap.magic_presed);
        binding.ivRestore.setImageResource(R.mipmap.restore_unpresed);
        if (autoView != null) autoView.invalidate();
        if (autoMask) {
            binding.autoZoomInfo.setVisibility(View.GONE);
            binding.autoSimpleErase.setVisibility(View.GONE);
            binding.autoMagicErase.setVisibility(View.VISIBLE);
            binding.manualZoomInfo.setVisibility(View.GONE);
            binding.manualSimpleErase.setVisibility(View.GONE);
            binding.manualMagicErase.setVisibility(View.GONE);
        } else {
            binding.autoZoomInfo.setVisibility(View.GONE);
            binding.autoSimpleErase.setVisibility(View.GONE);
            binding.autoMagicErase.setVisibility(View.GONE);
            binding.manualZoomInfo.setVisibility(View.GONE);
            binding.manualSimpleErase.setVisibility(View.GONE);
            binding.manualMagicErase.setVisibility(View.VISIBLE);
        }
    }

    private void onRestoreModeClick(View v) {
        binding.ivRestore.setActivated(true);
        binding.ivErase.setActivated(false);
        binding.ivZoom.setActivated(false);
        binding.ivMClear.setActivated(false);
        binding.ivZoom.setImageResource(R.mipmap.zoom_unpresed);
        binding.ivErase.setImageResource(R.mipmap.erase_unpresed);
        binding.ivMClear.setImageResource(R.mipmap.magic_unpresed);
        binding.ivRestore.setImageResource(R.mipmap.restore_presed);
        if (autoMask) {
            binding.autoZoomInfo.setVisibility(View.GONE);
            binding.autoSimpleErase.setVisibility(View.VISIBLE);
            binding.autoMagicErase.setVisibility(View.GONE);
            // Restore mode paints stored baseline pixels back through a shader instead of clearing
            // them.
            if (autoView != null) autoView.setRestoring(true);
            if (autoView.photoBitmap != null) autoView.imageMatrix.invert(autoView.inverseMatrix);
            autoView.invalidate();
        } else {
            binding.autoZoomInfo.setVisibility(View.GONE);
            binding.autoSimpleErase.setVisibility(View.GONE);
            binding.autoMagicErase.setVisibility(View.GONE);
            binding.manualZoomInfo.setVisibility(View.GONE);
            binding.manualSimpleErase.setVisibility(View.VISIBLE);
            binding.manualMagicErase.setVisibility(View.GONE);
            manualView.setRestoring(true);
            try {
                if (manualView.photoBitmap != null)
                    manualView.imageMatrix.invert(manualView.inverseMatrix);
                manualView.invalidate();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Zoom mode makes touches pan and pinch the view's imageMatrix rather than edit the bitmap.
     */
    private void onZoomModeClick(View v) {
        binding.ivMClear.setActivated(false);
        binding.ivErase.setActivated(false);
        binding.ivZoom.setActivated(true);
        binding.ivRestore.setActivated(false);
        binding.ivZoom.setImageResource(R.mipmap.zoom_presed);
        binding.ivErase.setImageResource(R.mipmap.erase_unpresed);
        binding.ivMClear.setImageResource(R.mipmap.magic_unpresed);
        binding.ivRestore.setImageResource(R.mipmap.restore_unpresed);
        if (autoMask) {
            binding.autoZoomInfo.setVisibility(View.VISIBLE);
            binding.autoSimpleErase.setVisibility(View.GONE);
            binding.autoMagicErase.setVisibility(View.GONE);
            binding.manualZoomInfo.setVisibility(View.GONE);
            binding.manualSimpleErase.setVisibility(View.GONE);
            binding.manualMagicErase.setVisibility(View.GONE);
            autoView.invalidate();
        } else {
            binding.autoZoomInfo.setVisibility(View.GONE);
            binding.autoSimpleErase.setVisibility(View.GONE);
            binding.autoMagicErase.setVisibility(View.GONE);
            binding.manualZoomInfo.setVisibility(View.VISIBLE);
            binding.manualSimpleErase.setVisibility(View.GONE);
            binding.manualMagicErase.setVisibility(View.GONE);
            manualView.invalidate();
        }
    }

    /**
     * Posts the file as a multipart form, with a file part of an image type plus a field a set to
     * 0, to the URL in the cutout.url system property or a built-in default. Returns the decoded
     * response image, or null when the response fails, has no body, cannot be decoded, or an
     * IOException occurs. A null file throws instead, and RemoteCropWorker catches that.
     */
    private Bitmap sendCutoutRequest(File file) {
        if (file == null) throw new RuntimeException("File not found");
        Bitmap bitmap = null;
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(System.getProperty("cutout.url", "https://bg.tools.experte.com/"))
                    .post(new ProgressRequestBody(
                            new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("image/*; charset=utf-8")))
                                    .addFormDataPart("a", "0")
                                    .build()
                    )).build();
            // Send the POST request.
            try (Response response = client.newCall(request).execute()) {
                // Decode the returned image.
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null)
                    bitmap = BitmapFactory.decodeStream(body.byteStream());
                else
                    Toast.makeText(AutoEraseActivity.this, "Try again", Toast.LENGTH_SHORT).show();
                return bitmap;
            }
        } catch (IOException e) {
            Toast.makeText(AutoEraseActivity.this, "Try again", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Crops to the box around every pixel whose value is not 0, so a zero-alpha pixel with any
     * color bits set still counts as content. -1 means not found yet, and the right and bottom
     * bounds are inclusive. For example, content in columns 10..89 gives left 10 and width 80. A
     * fully empty bitmap leaves left at -1, which createBitmap rejects, and the caller catches that.
     */
    public Bitmap trimTransparentBorders(Bitmap source) {
        int height = source.getHeight(), width = source.getWidth(), left = -1;
        for (int x = 0; x < width; x++) {
            if (left == -1) for (int y = 0; y < height; y++) {
                if (source.getPixel(x, y) != 0) {
                    left = x;
                    break;
                }
            }
        }
        int right = -1;
        // Each of the four scans walks inward from one side and stops at the first column or row
        // that holds a non-zero pixel. The left scan keeps looping over columns but skips the
        // inner loop once it has a value.
        for (int x = width - 1; x >= 0 && right == -1; x--) {
            for (int y = 0; y < height; y++) {
                if (source.getPixel(x, y) != 0) {
                    right = x;
                    break;
                }
            }
        }
        int top = -1;
        for (int y = 0; y < height && top == -1; y++) {
            for (int x = 0; x < width; x++) {
                if (source.getPixel(x, y) != 0) {
                    top = y;
                    break;
                }
            }
        }
        int bottom = -1;
        for (int y = height - 1; y >= 0 && bottom == -1; y--) {
            for (int x = 0; x < width; x++) {
                if (source.getPixel(x, y) != 0) {
                    bottom = y;
                    break;
                }
            }
        }
        return Bitmap.createBitmap(source, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Shows a dimmed progress dialog that cannot be cancelled and stays up until a worker
     * dismisses it, then starts the on-device attempt. onAutoTabClick calls this again to retry.
     */
    public void startAutoCrop() {
        sourcePhoto = MainActivity.selectedBitmap;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Auto cropping photo....");
        progressDialog.setCancelable(false);
        Window window = progressDialog.getWindow();
        window.setDimAmount(0.98f);
        progressDialog.show();
        new SegmentCropWorker().start();
    }

    /**
     * Scales source to the largest size that keeps its aspect ratio and fits the target box. The
     * side with the larger source-to-target ratio is matched exactly: a 2000x1000 source in a
     * 1000x1000 box gives ratios 2 and 1, so the result is 1000x500.
     */
    public Bitmap scaleToFit(Bitmap source, int targetWidth, int targetHeight) {
        int width = targetWidth;
        int height = targetHeight;
        if ((float) source.getWidth() / (float) targetWidth >= (float) source.getHeight() / (float) targetHeight)
            height = (int) ((float) targetWidth / source.getWidth() * source.getHeight());
        else
            width = (int) ((float) targetHeight / source.getHeight() * source.getWidth());
        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float scaleX = (float) width / (float) source.getWidth();
        float scaleY = (float) height / (float) source.getHeight();
        float centerX = (float) width / 2, centerY = (float) height / 2;
        Matrix matrix = new Matrix();
        // Scaling about the result's centre while the source is drawn centred on that point maps
        // the source onto the whole result. In the 2000x1000 example the source is drawn from
        // (-500,-250), and scale 0.5 about (500,250) moves its corners to (0,0) and (1000,500).
        matrix.setScale(scaleX, scaleY, centerX, centerY);
        Canvas canvas = new Canvas(scaled);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(source, centerX - (source.getWidth() / 2), centerY - (source.getHeight() / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAutoEraseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getOnBackPressedDispatcher().addCallback(backPressedCallback);
        instance = this;
        binding.donebtn.setOnClickListener(this::onNextClick);
        binding.imageViewBack.setOnClickListener(this::onBackClick);
        binding.autoErase.setOnClickListener(this::onAutoTabClick);
        binding.manualErase.setOnClickListener(this::onManualTabClick);
        binding.ivUndo.setOnClickListener(this::onUndoClick);
        binding.ivRedo.setOnClickListener(this::onRedoClick);
        binding.ivErase.setOnClickListener(this::onEraseModeClick);
        binding.ivMClear.setOnClickListener(this::onMagicModeClick);
        binding.ivRestore.setOnClickListener(this::onRestoreModeClick);
        binding.ivZoom.setOnClickListener(this::onZoomModeClick);
        // Sizes of 25 or less are ignored and the previous brush is kept. Larger values set the
        // stroke width and a cursor radius of half that width, so 60 gives a 60 px stroke and a 30
        // px circle.
        binding.autoSbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (autoView == null) return;
                if (progress > 25) {
                    autoView.brushPaint.setStrokeWidth(progress);
                    autoView.brushRadius = 1f * progress / 2;
                }
                autoView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        binding.manualSbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (manualView == null) return;
                if (progress > 25) {
                    manualView.brushPaint.setStrokeWidth(progress);
                    manualView.brushRadius = 1f * progress / 2;
                }
                manualView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Strokes are applied, and the erase cursor drawn, progress * 2 pixels above the finger;
        // progress 70 gives 140.
        binding.autoSbOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (autoView == null) return;
                autoView.eraseCursorOffset = progress * 2;
                autoView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        binding.manualSbOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (manualView == null) return;
                manualView.eraseCursorOffset = progress * 2;
                manualView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The magic radius is progress + 5 screen pixels, so progress 0 still gives a 5 px fill
        // circle. The radius is divided by the zoom scale before the fill runs.
        binding.autoSbMClearRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                autoView.magicRadius = progress + 5;
                autoView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        binding.manualSbMClearRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                manualView.magicRadius = progress + 5;
                manualView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Vertical distance between the finger and the magic cursor, progress * 2 pixels.
        binding.autoSbMClearOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                autoView.magicCursorOffset = progress * 2;
                autoView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        binding.manualSbMClearOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                manualView.magicCursorOffset = progress * 2;
                manualView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Neither view has history yet. EraseView updates these buttons after each step.
        binding.ivUndo.setEnabled(false);
        binding.ivRedo.setEnabled(false);
        // setupEditViews runs on every layout pass, including the passes the workers request once
        // a crop result arrives.
        binding.flPage.getViewTreeObserver().addOnGlobalLayoutListener(this::setupEditViews);
        startAutoCrop();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if a newer instance has not already replaced it.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    /**
     * Receives a decoded step bitmap from loadStep on the UI thread, or null when none could be
     * read.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    // Request body wrapper that counts the bytes written while uploading.
    public class ProgressRequestBody extends RequestBody {

        // The original request body.
        protected RequestBody delegate;
        // Sink that counts the written bytes.
        protected ProgressSink progressSink;

        public ProgressRequestBody(RequestBody body) {
            delegate = body;
        }

        @Override
        public long contentLength() {
            // -1 tells OkHttp that the length is unknown when the delegate cannot report it.
            try {
                return delegate.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public void writeTo(BufferedSink bufferedSink) throws IOException {
            // Writes pass through a buffer into the counting sink. The flush pushes the last
            // buffered bytes through; without it the tail of the body would not reach
            // bufferedSink.
            BufferedSink countingSink = Okio.buffer(this.progressSink = new ProgressSink(bufferedSink));
            delegate.writeTo(countingSink);
            countingSink.flush();
        }

        protected final class ProgressSink extends ForwardingSink {

            private long bytesWritten = 0;

            public ProgressSink(Sink delegate) {
                super(delegate);
            }

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Counting happens after forwarding, so bytesWritten includes only writes the
                // wrapped sink accepted without throwing.
                super.write(source, byteCount);
                bytesWritten += byteCount;
            }
        }
    }

    /**
     * Editing surface for one tab. photoBitmap, a flPage-sized ARGB bitmap, is both what is shown
     * (through imageMatrix for zoom and pan) and what maskCanvas edits. foregroundBitmap is the
     * untouched starting state, used when undo reaches zero steps and by restore. Each finished
     * step saves photoBitmap as a PNG named by its index, and undo and redo reload the snapshot of
     * the step that is now last.
     */
    class EraseView extends View {

        Canvas maskCanvas;
        PointF startPoint;
        PointF midPoint;
        float[] initialCoords;
        float cursorX, cursorY;
        float touchX, touchY;
        private float lastX, lastY;
        float brushRadius;
        float baseOffsetX, pivotOffset;
        float lastAngle, initialAngle, lastPinchDistance, initialDistance;
        int eraseCursorOffset;
        int magicCursorOffset;
        int magicRadius;
        private int viewWidth, viewHeight;
        /**
         * 0 before any zoom gesture, 1 while panning with one finger, 2 while pinching.
         */
        int touchMode;
        boolean restoring = false;
        private Shader maskShader;
        Path strokePath;
        Paint brushPaint, cursorPaint;
        Bitmap photoBitmap, foregroundBitmap;
        public Context context;
        /**
         * Done and undone steps. A step's name is its index in doneStrokes when it was made, and
         * it names the step's PNG, so a new step after an undo overwrites the file of the step it
         * replaced.
         */
        ArrayList<DrawStep> doneStrokes = new ArrayList<>();
        ArrayList<DrawStep> undoneStrokes = new ArrayList<>();
        /**
         * Snapshot of photoBitmap's pixels taken at ACTION_DOWN in magic mode. The fill compares
         * colors against it while writing into a separate copy.
         */
        int[] pixelBuffer;
        /**
         * True from a fill task's onPreExecute to its onPostExecute, so touch moves do not start
         * another fill in the meantime.
         */
        boolean magicRunning = false;
        boolean maskVisible = true;
        public Matrix savedMatrix, imageMatrix;
        /**
         * Guards floodFill itself against starting again while a fill is running.
         */
        boolean isFloodFilling;
        Matrix inverseMatrix;// maps screen coordinates back onto the mask bitmap

        /**
         * Defaults are a 25 px brush radius (a 50 px stroke), a cursor 140 px above the finger,
         * and a touch point of (60,150) so a cursor is drawn before the first touch. The brush
         * starts in CLEAR mode, so strokes remove pixels.
         */
        public EraseView(Context context, Bitmap bitmap) {
            super(context);
            this.context = context;

            imageMatrix = new Matrix();
            savedMatrix = new Matrix();
            touchMode = 0;
            startPoint = new PointF();
            midPoint = new PointF();
            initialDistance = 1f;
            initialCoords = null;
            initialAngle = 0f;
            pivotOffset = 0f;
            eraseCursorOffset = 140;
            brushRadius = 25;
            photoBitmap = bitmap;
            baseOffsetX = 0;
            touchX = 60;
            touchY = 150;
            brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            brushPaint.setStyle(Paint.Style.STROKE);
            brushPaint.setColor(context.getResources().getColor(R.color.black));
            brushPaint.setDither(true);
            brushPaint.setStrokeJoin(Paint.Join.ROUND);
            brushPaint.setStrokeWidth(brushRadius * 2);
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cursorPaint.setStyle(Paint.Style.FILL);
            cursorPaint.setStrokeWidth(5);
            cursorPaint.setColor(context.getResources().getColor(R.color.black));
            strokePath = new Path();
        }

        /**
         * Pinch pivot: the midpoint of the first two pointers.
         */
        private void computeMidpoint(PointF r, MotionEvent e) {
            r.set((e.getX(0) + e.getX(1)) / 2, (e.getY(0) + e.getY(1)) / 2);
        }

        /**
         * If the event lacks a second pointer, the exception is caught and the previous distance
         * is returned.
         */
        private float pinchDistance(MotionEvent e) {
            float distance = 0;
            try {
                float dx = e.getX(0) - e.getX(1);
                float dy = e.getY(0) - e.getY(1);
                lastPinchDistance = (float) Math.sqrt(dx * dx + dy * dy);
                distance = lastPinchDistance;
            } catch (Exception ex) {
                distance = lastPinchDistance;
            }
            return distance;
        }

        private float pinchAngle(MotionEvent e) {
            float angle = 0;
            try {
                lastAngle = (float) Math.toDegrees(Math.atan2(e.getY(0) - e.getY(1), e.getX(0) - e.getX(1)));
                angle = lastAngle;
            } catch (Exception ex) {
                angle = lastAngle;
            }
            return angle;
        }

        /**
         * The path is in screen coordinates. onDraw maps it onto the bitmap through inverseMatrix.
         */
        private void startStroke(float startX, float startY) {
            strokePath.reset();
            strokePath.moveTo(startX, startY);
            lastX = startX;
            lastY = startY;
        }

        /**
         * Moves shorter than 4 px on both axes are dropped. Otherwise a quadratic segment uses the
         * previous point as control and ends halfway to the new point, which smooths the line:
         * from (100,100) toward (110,100) it ends at (105,100).
         */
        private void extendStroke(float x2, float y2) {
            float dx = Math.abs(x2 - lastX), dy = Math.abs(y2 - lastY);
            if (dx >= 4 || dy >= 4) {
                strokePath.quadTo(lastX, lastY, (lastX + x2) / 2, (lastY + y2) / 2);
                lastX = x2;
                lastY = y2;
            }
        }

        /**
         * Closes the path at the last point and records a step named by its index, starting at 0.
         * It then saves the current bitmap as that step's snapshot and updates the buttons. The
         * path is reset afterwards, so onDraw stops redrawing it.
         */
        private void finishStroke() {
            strokePath.lineTo(lastX, lastY);
            DrawStep step = new DrawStep();
            step.setName("" + doneStrokes.size());
            doneStrokes.add(step);
            saveStep(step.getName());
            binding.ivUndo.setEnabled(!doneStrokes.isEmpty());
            binding.ivRedo.setEnabled(!undoneStrokes.isEmpty());
            strokePath.reset();
        }

        /**
         * Centres the given bitmap in a new flPage-sized bitmap, which becomes maskCanvas's
         * target. With flPage 1000x1500 and a 1000x500 input, the offset is (0,500). History is
         * cleared, and foregroundBitmap ends as an immutable copy of the centred result, the
         * baseline for undo and restore.
         */
        private void setPhotoBitmap(Bitmap bitmap) {
            foregroundBitmap = bitmap;
            photoBitmap = Bitmap.createBitmap(binding.flPage.getWidth(), binding.flPage.getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(photoBitmap);
            maskCanvas.drawBitmap(
                    bitmap,
                    (maskCanvas.getWidth() - bitmap.getWidth()) / 2,
                    (maskCanvas.getHeight() - bitmap.getHeight()) / 2,
                    null
            );
            inverseMatrix = new Matrix();
            imageMatrix.invert(inverseMatrix);
            maskShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            maskShader.setLocalMatrix(new Matrix(imageMatrix));
            doneStrokes.clear();
            undoneStrokes.clear();
            foregroundBitmap = photoBitmap.copy(Bitmap.Config.ARGB_8888, false);
            invalidate();
        }

        /**
         * CLEAR mode with no shader makes strokes punch fully transparent holes.
         */
        public void setEraseMode() {
            restoring = false;
            setMaskVisible(true);
            brushPaint.setColor(Color.TRANSPARENT);
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            brushPaint.setShader(null);
        }

        /**
         * On a new thread, reads step/IMG_<name>.png for the auto tab or step1/IMG_<name>.png for
         * the manual one, choosing the folder by autoMask when the thread runs. The bitmap is
         * decoded mutable because redrawMask makes it maskCanvas's target. The callback is always
         * posted to the UI thread, with null when the file is missing or reading fails.
         */
        public void loadStep(String stepName, final AutoEraseActivity.BitmapCallback callback) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String stepFileName = "IMG_" + stepName + ".png";
                    File stepFile;
                    if (autoMask) {
                        stepFile = new File(getFilesDir(), "step/" + stepFileName);
                    } else {
                        stepFile = new File(getFilesDir(), "step1/" + stepFileName);
                    }
                    if (stepFile.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inMutable = true;
                        try (FileInputStream in = new FileInputStream(stepFile)) {
                            final Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onBitmapReady(bitmap);
                                }
                            });
                        } catch (IOException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onBitmapReady(null);
                                }
                            });
                            e.printStackTrace();
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onBitmapReady(null);
                            }
                        });
                    }
                }
            }).start();

        }

        /**
         * Each snapshot holds the whole bitmap after its step, so loading the last done step's
         * file is enough. The swap happens asynchronously once loadStep delivers the bitmap, and a
         * null result leaves the bitmap as it is. With no steps left, the bitmap is reset to the
         * baseline.
         */
        public void redrawMask() {
            if (doneStrokes.size() > 0) {
                loadStep(doneStrokes.get(doneStrokes.size() - 1).getName(), new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        if (bitmap != null) {
                            photoBitmap = bitmap;
                            maskCanvas.setBitmap(photoBitmap);
                            invalidate();
                        }
                    }
                });
            } else {
                // onDraw leaves inverseMatrix on maskCanvas, so the matrix is reset to identity
                // before the baseline is drawn at the origin.
                maskCanvas.setMatrix(new Matrix());
                maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                maskCanvas.drawBitmap(foregroundBitmap, 0, 0, null);
                for (DrawStep step : doneStrokes) {
                    maskCanvas.setMatrix(step.getMatrix());
                    maskCanvas.drawPath(step.getPath(), step.getPaint());
                }
            }
        }

        /**
         * Moves the most recent undone step back onto doneStrokes and shows its snapshot.
         */
        public void redo() {
            if (!undoneStrokes.isEmpty()) {
                doneStrokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
                redrawMask();
                invalidate();
            }
            binding.ivUndo.setEnabled(!doneStrokes.isEmpty());
            binding.ivRedo.setEnabled(!undoneStrokes.isEmpty());
        }

        /**
         * Draws the bitmap through imageMatrix, then the cursor for the active tool. In erase and
         * restore modes it also draws the current stroke path onto the bitmap through
         * inverseMatrix. The whole path is redrawn each frame, and with CLEAR the repeat changes
         * nothing further, so the edit follows the finger without per-move drawing.
         */
        @Override
        protected void onDraw(Canvas screenCanvas) {
            super.onDraw(screenCanvas);
            if (photoBitmap != null) {
                screenCanvas.drawBitmap(photoBitmap, imageMatrix, null);
                cursorX = touchX;
                if (binding.ivErase.isActivated() || binding.ivRestore.isActivated()) {
                    cursorY = touchY - eraseCursorOffset;
                    Paint brushCursor = new Paint(Paint.ANTI_ALIAS_FLAG);
                    brushCursor.setStyle(Paint.Style.FILL);
                    brushCursor.setStrokeWidth(5);
                    brushCursor.setColor(getResources().getColor(R.color.erase));
                    screenCanvas.drawCircle(cursorX, cursorY, brushRadius, brushCursor);
                    // Small marker under the finger with radius viewWidth / 40 in integer
                    // division, for example 27 on a 1080 px wide view.
                    screenCanvas.drawCircle(touchX, touchY, viewWidth / 40, cursorPaint);
                    // Apply the current stroke to the mask bitmap.
                    maskCanvas.setMatrix(inverseMatrix);
                    maskCanvas.drawPath(strokePath, brushPaint);
                } else if (binding.ivMClear.isActivated()) {
                    cursorY = touchY - magicCursorOffset;
                    Paint magicCursor = new Paint(Paint.ANTI_ALIAS_FLAG);
                    magicCursor.setStrokeWidth(4);
                    magicCursor.setColor(getResources().getColor(R.color.erase));
                    magicCursor.setStyle(Paint.Style.STROKE);
                    screenCanvas.drawCircle(cursorX, cursorY, magicRadius, magicCursor);
                    magicCursor.setStyle(Paint.Style.FILL);
                    screenCanvas.drawCircle(cursorX, cursorY, 5, magicCursor);
                    screenCanvas.drawCircle(touchX, touchY, 25, cursorPaint);
                }
            } else {
                brushPaint.setTextSize(50);
                screenCanvas.drawText("No photo", viewWidth / 4, viewHeight / 2, brushPaint);
            }
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            viewWidth = width;
            viewHeight = height;
            setPhotoBitmap(photoBitmap);
        }

        /**
         * Edits use the cursor point, eraseCursorOffset (or magicCursorOffset in magic mode) above
         * the finger, not the finger itself. Returning true keeps the rest of each gesture coming
         * to this view.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            touchX = event.getX();
            touchY = event.getY();
            float pointX = touchX;
            float pointY = touchY - eraseCursorOffset;
            if (binding.ivMClear.isActivated())
                pointY = touchY - magicCursorOffset;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (binding.ivZoom.isActivated()) {
                        savedMatrix.set(imageMatrix);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                    } else {
                        // A new edit discards the redo history.
                        if (!undoneStrokes.isEmpty()) undoneStrokes.clear();
                        if (binding.ivErase.isActivated() || binding.ivRestore.isActivated()) {
                            startStroke(pointX, pointY);
                        } else if (binding.ivMClear.isActivated()) {
                            // The buffer is sized viewWidth x viewHeight and filled from
                            // photoBitmap, so the bitmap must be at least that large.
                            pixelBuffer = new int[viewWidth * viewHeight];
                            photoBitmap.getPixels(pixelBuffer, 0, viewWidth, 0, 0, viewWidth, viewHeight);
                        }
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // A pinch starts only when the fingers are more than 10 px apart. The matrix
                    // at that moment is the base to which all later scales apply.
                    if (binding.ivZoom.isActivated()) {
                        initialDistance = pinchDistance(event);
                        if (initialDistance > 10f) {
                            savedMatrix.set(imageMatrix);
                            computeMidpoint(midPoint, event);
                            touchMode = 2;
                        }
                        initialCoords = new float[4];
                        initialCoords[0] = event.getX(0);
                        initialCoords[1] = event.getX(1);
                        initialCoords[2] = event.getY(0);
                        initialCoords[3] = event.getY(1);
                        initialAngle = pinchAngle(event);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (binding.ivZoom.isActivated()) {
                        //zoom mode
                        if (touchMode == 2 && event.getPointerCount() == 1) {
                            savedMatrix.set(imageMatrix);
                            startPoint.set(event.getX(), event.getY());
                            touchMode = 1;
                        }
                        if (touchMode == 2) {
                            //pinch zoom
                            float distance = pinchDistance(event);
                            if (distance > 10f) {
                                imageMatrix.set(savedMatrix);
                                // Scale is relative to the start of the pinch and applied to
                                // savedMatrix on each move: fingers going from 200 to 300 px apart
                                // give 1.5.
                                float scale = distance / initialDistance;
                                imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (initialCoords == null) {
                                imageMatrix.set(savedMatrix);
                                imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                            }
                        } else {
                            //pan (one finger drag)
                            imageMatrix.set(savedMatrix);
                            // The pan offset is measured from the touch-down point and applied to
                            // the saved matrix, so moves do not accumulate.
                            imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        }
                    } else if (binding.ivErase.isActivated() || binding.ivRestore.isActivated()) {
                        extendStroke(pointX, pointY);
                    } else if (binding.ivMClear.isActivated()) {
                        if (!magicRunning) {
                            float[] values = new float[9];
                            imageMatrix.getValues(values);
                            // In this class imageMatrix changes only through set, postScale and
                            // postTranslate, so entries 0 and 4 are the scales and entries 2 and 5
                            // the translations. The cursor is clamped to the scaled view size,
                            // then mapped to bitmap pixels: with translation 100 and scale 2, x
                            // 500 becomes (500 - 100) / 2 = 200.
                            float transX = values[2], transY = values[5], scaleX = values[0], scaleY = values[4];
                            int clampedX = (int) Math.min(Math.max((int) (pointX - transX), 0), (float) viewWidth * scaleX);
                            int clampedY = (int) Math.min(Math.max((int) (pointY - transY), 0), (float) viewHeight * scaleY);
                            new FloodFillTask().execute((int) ((float) clampedX / scaleX), (int) ((float) clampedY / scaleY));
                        }
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    break;

                case MotionEvent.ACTION_UP:
                    if (binding.ivErase.isActivated() || binding.ivRestore.isActivated()) {
                        finishStroke();
                    } else if (binding.ivMClear.isActivated()) {
                        // A magic gesture becomes one step at finger lift, however many fills ran
                        // during it.
                        DrawStep step = new DrawStep();
                        step.setName("" + doneStrokes.size());
                        doneStrokes.add(step);
                        saveStep(step.getName());
                        binding.ivUndo.setEnabled(!doneStrokes.isEmpty());
                        binding.ivRedo.setEnabled(!undoneStrokes.isEmpty());
                    }
                    break;
            }
            invalidate();
            return true;
        }

        public void setMaskVisible(boolean isMaskVisible) {
            this.maskVisible = isMaskVisible;
            invalidate();
        }

        /**
         * Moves the last step onto undoneStrokes and shows the snapshot of the step that is now
         * last, or the baseline when none remain.
         */
        public void undo() {
            if (!doneStrokes.isEmpty()) {
                undoneStrokes.add(doneStrokes.remove(doneStrokes.size() - 1));
                redrawMask();
                invalidate();
            }
            binding.ivUndo.setEnabled(!doneStrokes.isEmpty());
            binding.ivRedo.setEnabled(!undoneStrokes.isEmpty());
        }

        /**
         * The shader paints foregroundBitmap. Its local matrix, a copy of imageMatrix taken now,
         * cancels the inverseMatrix that onDraw sets on maskCanvas, so restored pixels line up
         * with the bitmap pixels they replace. Opaque white keeps the shader at full alpha, and a
         * null xfermode means normal painting. Passing false only clears the flag; setEraseMode
         * resets the paint.
         */
        public void setRestoring(boolean enabled) {
            this.restoring = enabled;
            setMaskVisible(true);
            if (enabled) {
                try {
                    maskShader = new BitmapShader(foregroundBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    maskShader.setLocalMatrix(new Matrix(imageMatrix));
                    brushPaint.setShader(maskShader);
                    brushPaint.setColor(Color.WHITE);
                    brushPaint.setXfermode(null);
                } catch (Exception e) {

                }
            }
        }

        /**
         * On a new thread, writes photoBitmap as it stands when the thread runs, as a PNG in step/
         * or step1/ chosen by autoMask, replacing any file with the same name. Failures are
         * ignored, so a missing snapshot later makes loadStep deliver null, and the undo then
         * leaves the bitmap unchanged.
         */
        public void saveStep(String stepName) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    File stepFile;
                    if (autoMask) {
                        stepFile = new File(getFilesDir(), "step");
                    } else {
                        stepFile = new File(getFilesDir(), "step1");
                    }
                    if (!stepFile.exists()) {
                        stepFile.mkdir();
                    }
                    final String stepFileName = "IMG_" + stepName + ".png";
                    stepFile = new File(stepFile, stepFileName);
                    if (stepFile.exists()) stepFile.delete();
                    try {
                        stepFile.createNewFile();
                        FileOutputStream fout = new FileOutputStream(stepFile);
                        photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                        fout.flush();
                        fout.close();
                    } catch (Exception e) {
                    }
                }
            }).start();

        }

        /**
         * Runs one magic fill. onPreExecute copies photoBitmap on the UI thread, doInBackground
         * clears matching pixels in that copy, and onPostExecute makes the copy the new
         * photoBitmap and maskCanvas target.
         */
        private class FloodFillTask extends AsyncTask<Integer, Integer, Bitmap> {


            Bitmap workBitmap;
            public int[] slackSteps = new int[10];
            public int[] squaredLimits = new int[10];
            /**
             * Per-channel bounds around the seed color, set by setColorRange. Red and green limits
             * are stored shifted to their bit positions. The Below and Above values are the
             * unshifted distances from the seed to each limit.
             */
            int redMinLimit, redBelow, redMaxLimit, redAbove, greenMinLimit,
                    greenBelow, greenMaxLimit, greenAbove, blueMinLimit, blueBelow, blueMaxLimit, blueAbove;
            int fillRadius;
            Point seedPoint;
            int fillRadiusSquared;
            int tolerance;


            @Override
            protected Bitmap doInBackground(Integer... params) {
                return fillAtPoint(params);
            }

            /**
             * The radius is converted to bitmap pixels by dividing by the zoom scale, so
             * magicRadius 45 at scale 1.5 gives 30. The color range is 20 per channel. Errors are
             * swallowed, and workBitmap is returned either way.
             */
            protected Bitmap fillAtPoint(Integer[] params) {
                try {
                    float[] values = new float[9];
                    imageMatrix.getValues(values);
                    float scale = values[0];
                    floodFill(pixelBuffer, workBitmap, new Point(params[0], params[1]), (int) (magicRadius / scale), 20);
                } catch (Exception e) {
                }
                return workBitmap;
            }

            /**
             * Scanline fill from start. For each queued point it walks left while pixels match,
             * then sweeps right, clearing matching pixels to 0 (fully transparent) and queueing
             * matching neighbours above and below once each, as tracked by queued. Matching reads
             * sourcePixels, the snapshot, while clearing writes into a copy of target, so cleared
             * pixels never affect the test. The result reaches target only if the whole fill
             * finishes.
             */
            void floodFill(int[] sourcePixels, Bitmap target, Point start, int radius, int range) {
                if (isFloodFilling) return;
                isFloodFilling = true;
                try {
                    // The seed color is indexed with viewWidth as row length, while the loop below
                    // uses target's width, so the two must be equal.
                    setColorRange(sourcePixels[(start.y * viewWidth) + start.x], range);
                    tolerance = range;
                    seedPoint = new Point();
                    fillRadius = radius;
                    seedPoint.x = start.x;
                    seedPoint.y = start.y;
                    fillRadiusSquared = fillRadius * fillRadius;
                    int width = target.getWidth(), height = target.getHeight(), size = (width * height);
                    boolean[] queued = new boolean[size];
                    for (int index = 0; index < size; index++)
                        queued[index] = false;
                    queued[(start.y * width) + start.x] = true; // Start the fill
                    int[] result = new int[size];
                    target.getPixels(result, 0, width, 0, 0, width, height);
                    Queue<Point> queue;
                    queue = new LinkedList<Point>();
                    Point current = start;
                    while (current != null) {
                        int x = current.x;
                        int y = current.y;
                        while (x > 0 && matchesColor(sourcePixels[(y * width) + (x - 1)], x - 1, y))
                            x--; // Move to the left
                        while (x < width && matchesColor(sourcePixels[(y * width) + x], x, y)) {
                            result[(y * width) + x] = 0;
                            if ((y > 0) && matchesColor(sourcePixels[((y - 1) * width) + x],
                                    x, y - 1) && !queued[(y - 1) * width + x]) {
                                queued[(y - 1) * width + x] = true;
                                queue.add(new Point(x, y - 1));
                            }
                            if ((y < height - 1) && matchesColor(sourcePixels[((y + 1) * width) + x],
                                    x, y + 1) && !queued[(y + 1) * width + x]) {
                                queued[(y + 1) * width + x] = true;
                                queue.add(new Point(x, y + 1));
                            }
                            x++;
                        }
                        current = queue.poll();
                    }
                    target.setPixels(result, 0, width, 0, 0, width, height);
                } catch (Exception e) {
                }
                isFloodFilling = false;
            }

            // Computes the accepted channel ranges around the seed color.
            void setColorRange(int color, int range) {
                // Example for red 250 and range 20: the low bound 230 lies inside 0..255, so
                // redBelow is 20. The high bound 270 is clipped to 255, so redAbove is 255 - 250 =
                // 5.
                int red = (color & 0xFF0000) >> 16;
                int redLow = red - range;
                if (redLow <= 0) {
                    redBelow = redLow + range;
                    redMinLimit = 0;
                } else {
                    redBelow = range;
                    redMinLimit = redLow << 16;
                }
                int redHigh = red + range;
                if (redHigh > 255) {
                    redAbove = range - redHigh + 255;
                    redMaxLimit = 0xFF0000;
                } else {
                    redAbove = range;
                    redMaxLimit = redHigh << 16;
                }
                //
                int green = (color & 0xFF00) >> 8;
                int greenLow = green - range;
                if (greenLow < 0) {
                    greenBelow = greenLow + range;
                    greenMinLimit = 0;
                } else {
                    greenBelow = range;
                    greenMinLimit = greenLow << 8;
                }
                int greenHigh = green + range;
                if (greenHigh > 255) {
                    greenAbove = range - greenHigh + 255;
                    greenMaxLimit = 0xFF00;
                } else {
                    greenAbove = range;
                    greenMaxLimit = greenHigh << 8;
                }
                //
                int blue = (color & 0xFF);
                int blueLow = blue - range;
                blueMinLimit = blueLow;
                if (blueLow < 0) {
                    blueBelow = blueLow + range;
                    blueMinLimit = 0;
                } else {
                    blueBelow = range;
                }
                int blueHigh = blue + range;
                blueMaxLimit = blueHigh;
                if (blueHigh > 255) {
                    blueAbove = range - blueHigh + 255;
                    blueMaxLimit = 255;
                } else {
                    blueAbove = range;
                }
                //
                for (int step = 1; step <= 10; step++) {
                    slackSteps[step - 1] = (int) ((float) range / step);
                    int limit = (int) (fillRadius * 0.1 * step);
                    squaredLimits[step - 1] = limit * limit;
                }
            }

            /**
             * Accepts a pixel only inside the fillRadius circle around the seed and within a color
             * window that narrows with distance. ratio is the larger of |dx| and |dy| over
             * fillRadius, at most 1 inside the circle. Each limit moves toward the seed by its
             * Below or Above distance times ratio, so the window is seed ±20 at the centre and
             * collapses to the seed value at the rim. For red 250 at ratio 1: min 230 + 20 = 250
             * and max 255 - 5 = 250.
             */
            boolean matchesColor(int color, int x, int y) {
                int dx = x - seedPoint.x, dy = y - seedPoint.y;
                if ((dx * dx) + (dy * dy) > fillRadiusSquared) return false;
                // The channels are masked but not shifted, so red and green keep their bit
                // positions. They are compared against limits that were shifted into the same
                // positions in setColorRange, and their slack is shifted the same way.
                int red = (color & 0xFF0000), green = (color & 0xFF00), blue = (color & 0xFF);
                int absX = Math.abs(dx), absY = Math.abs(dy), maxDistance;
                if (absX > absY)
                    maxDistance = absX;
                else
                    maxDistance = absY;
                float ratio = (float) maxDistance / fillRadius;
                //
                int redSlackBelow = (int) (redBelow * ratio) << 16;
                int greenSlackBelow = (int) (greenBelow * ratio) << 8;
                int blueSlackBelow = (int) (blueBelow * ratio);
                int redSlackAbove = (int) (redAbove * ratio) << 16;
                int greenSlackAbove = (int) (greenAbove * ratio) << 8;
                int blueSlackAbove = (int) (ratio * blueAbove);
                return (red >= (redMinLimit + redSlackBelow) && red <= (redMaxLimit - redSlackAbove) &&
                        green >= (greenMinLimit + greenSlackBelow) && green <= (greenMaxLimit - greenSlackAbove) &&
                        blue >= (blueMinLimit + blueSlackBelow) && blue <= (blueMaxLimit - blueSlackAbove));
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                magicRunning = true;
                workBitmap = Bitmap.createBitmap(photoBitmap.getWidth(), photoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(workBitmap);
                canvas.drawBitmap(photoBitmap, 0, 0, null);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                photoBitmap = bitmap;
                maskCanvas.setBitmap(photoBitmap);
                // redraw the image
                invalidate();
                magicRunning = false;
            }
        }
    }

    /**
     * Fallback that uploads sourceFile through sendCutoutRequest on its own single thread, then
     * returns to the main thread with the result. Each attempt creates a new worker. shutdown
     * after execute lets the queued task finish and then ends the thread.
     */
    public class RemoteCropWorker {

        // Use a single-threaded executor service
        private ExecutorService executor = Executors.newSingleThreadExecutor();

        // Create a main thread handler
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        public void start() {
            // Reset so that the layout pass requested below can build views for the new result.
            isCrop = false;

            // Submit the task to the executor service
            executor.execute(() -> {

                Bitmap cutout;
                try {
                    cutout = sendCutoutRequest(sourceFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    cutout = null;
                }
                Bitmap result = cutout;

                // Switch back to the main thread
                mainHandler.post(() -> {
                    // A null result while online means the upload also failed, and the screen
                    // closes. Offline, the dialog closes and, with autoMask false, the layout pass
                    // builds the manual view. A cutout sets foreground and autoMask, and the
                    // layout pass builds the auto view.
                    if (result == null) {
                        autoMask = false;
                        if (isConnectedToInternet()) {
                            Toast.makeText(AutoEraseActivity.this, "Failed to auto crop photo", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            autoMask = false;
                            isCrop = false;
                            binding.flPage.requestLayout();
                            finish();
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(AutoEraseActivity.this, "Turn on internet to auto crop photo", Toast.LENGTH_SHORT).show();
                            binding.flPage.requestLayout();
                        }
                    } else {
                        progressDialog.dismiss();

                        foreground = result;
                        autoMask = true;
                        binding.flPage.requestLayout();
                    }
                });
            });
            executor.shutdown();
        }
    }

    /**
     * First attempt. A background thread saves the source photo; back on the main thread,
     * handleResult runs after a further 4000 ms.
     */
    public class SegmentCropWorker {

        // Use a single-threaded executor service
        private ExecutorService executor = Executors.newSingleThreadExecutor();

        // Create a main thread handler
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        public void start() {
            clearCropFlag();

            // Submit the task to the executor service
            executor.submit(() -> {

                // loadSourcePhoto returns null on every path, so handleResult takes the
                // segmentation branch.
                final Bitmap cutout = loadSourcePhoto();

                // Switch back to the main thread
                mainHandler.post(() -> {
                    postResultDelayed(cutout);
                });
            });
            executor.shutdown();
        }

        protected void postResultDelayed(Bitmap cutout) {
            mainHandler.postDelayed(() -> {
                handleResult(cutout);
            }, 4000);
        }

        /**
         * Runs on the main thread after the delay. autoMask stays false until some path succeeds,
         * so a layout pass in the meantime prepares the manual view. The analyzer settings are
         * passed through unchanged. A null result, a thrown exception, a failed task, or a too-small
         * cutout hands over to RemoteCropWorker.
         */
        private void handleResult(Bitmap cutout) {
            if (cutout == null) {
                autoMask = false;
                if (isConnectedToInternet()) {
                    try {
                        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                                .setExact(true)
                                .setAnalyzerType(0)
                                .setScene(2)
                                .create();
                        analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);

                        MLFrame frame = new MLFrame.Creator().setBitmap(sourcePhoto).create();
                        analyzer.asyncAnalyseFrame(frame).addOnSuccessListener(segmentation -> {
                            if (segmentation != null) {
                                // The trim and the view updates run in applySegmentMask, posted
                                // through mainHandler.
                                foreground = segmentation.getForeground();
                                mainHandler.post(() -> {
                                    applySegmentMask();
                                });
                            } else {
                                autoMask = false;
                                new RemoteCropWorker().start();
                            }
                        }).addOnFailureListener(e -> {
                            autoMask = false;
                            new RemoteCropWorker().start();
                        });
                    } catch (Exception e) {
                        autoMask = false;
                        new RemoteCropWorker().start();
                    }
                } else {
                    // Offline: the dialog closes and, with autoMask false, the layout pass builds
                    // the manual view.
                    progressDialog.dismiss();
                    Toast.makeText(AutoEraseActivity.this, "Turn on internet to auto crop photo", Toast.LENGTH_SHORT).show();
                    binding.flPage.requestLayout();
                }
            } else {
                autoMask = true;
                progressDialog.dismiss();

                binding.flPage.requestLayout();
            }
        }

        protected void clearCropFlag() {
            isCrop = false;
        }

        /**
         * Copies MainActivity's selected bitmap into sourcePhoto and writes it to source.png in
         * the cache directory as a PNG, the file the remote fallback uploads. foreground is reset
         * so that no earlier cutout is reused. A failure, such as a null selected bitmap, is only
         * printed.
         */
        protected Bitmap loadSourcePhoto() {

            try {
                sourcePhoto = MainActivity.selectedBitmap;
                // The remote fallback uploads this file.
                sourceFile = new File(getCacheDir(), "source.png");
                try (FileOutputStream out = new FileOutputStream(sourceFile)) {
                    sourcePhoto.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                foreground = null;
                return null;
            } catch (Exception x) {
                x.printStackTrace();
            }
            return null;
        }

        /**
         * Trims the segmentation foreground to its content box and accepts it only when both sides
         * exceed 50 px, so a 40x300 cutout is rejected. A rejection, or any exception, including
         * the one an all-empty foreground causes, starts RemoteCropWorker.
         */
        private void applySegmentMask() {
            try {
                Bitmap trimmed = trimTransparentBorders(foreground);
                if (trimmed.getWidth() > 50 && trimmed.getHeight() > 50) {
                    foreground = trimmed;
                    autoMask = true;
                    progressDialog.dismiss();
                    binding.flPage.requestLayout();
                } else {
                    autoMask = false;
                    new RemoteCropWorker().start();
                }
            } catch (Exception e) {
                autoMask = false;
                new RemoteCropWorker().start();
            }
        }
    }
}
