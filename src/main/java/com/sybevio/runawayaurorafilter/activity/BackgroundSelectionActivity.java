/*
 * Places the cut-out bitmap that AutoEraseActivity leaves in a static field over a background
 * chosen from the files in the app's bg folder, lets six seek bars restyle that background and a
 * seventh set the cut-out's opacity, then captures the combined view as one bitmap. Data passes
 * through static fields: cropBitmap goes to CropBackgroundActivity and its croppedBitmap comes
 * back through the crop launcher. Every change to a background bar runs applyAdjustments, which
 * rebuilds the shown image from the unadjusted background. Done either saves a PNG and opens
 * PreviewActivity, or, when MainActivity.onlineMode is set, writes two PNG files and opens
 * VideoCreationActivity.
 */
package com.sybevio.runawayaurorafilter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sybevio.runawayaurorafilter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import app.binding.BackgroundSelectionBinding;

/**
 * Places the cut-out from AutoEraseActivity on a background, adjusts both, and saves the result as
 * a photo (photo mode) or hands it to VideoCreationActivity (video mode).
 */
public class BackgroundSelectionActivity extends AppCompatActivity {
    /**
     * Set just before CropBackgroundActivity is launched, so that screen reads the full decoded
     * file chosen in the list.
     */
    public static Bitmap cropBitmap;
    /**
     * Points at the most recently created instance; set in onCreate and not cleared in this class.
     */
    public static BackgroundSelectionActivity instance;
    BackgroundSelectionBinding binding;
    /**
     * Sorted by path, so the first file by name is the default background and list positions
     * follow that order.
     */
    File[] backgrounds;
    /**
     * The background without adjustments; the shown one is rebuilt from it and the six seek bars.
     */
    Bitmap background;
    /**
     * One Tool per background bar, in the order blur, brightness, contrast, saturation, sharpness,
     * temperature.
     */
    Tool[] tools;
    /**
     * Registered in onCreate, as result launchers must be before the activity starts; its callback
     * is onCropResult.
     */
    ActivityResultLauncher<Intent> cropLauncher;

    /**
     * Back, from the system or from the back button, only finishes this screen.
     */
    OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BackgroundSelectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        instance = this;
        getOnBackPressedDispatcher().addCallback(backPressedCallback);
        cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCropResult);

        // Reads AutoEraseActivity's static resultBitmap, which must already be set when this
        // screen opens.
        binding.oImage.setImageBitmap(AutoEraseActivity.resultBitmap);
        // MainActivity extracted bg.zip into <files dir>/bg/ on its first launch.
        backgrounds = new File(getFilesDir(), "bg").listFiles();
        Arrays.sort(backgrounds);
        // background must be set here because applyAdjustments below reads it.
        background = BitmapFactory.decodeFile(backgrounds[0].getPath());
        binding.bgList.setAdapter(new BackgroundAdapter());

        // Each Tool records its bar's current value as neutral, so this must run before any bar
        // moves; it also installs the bars' listeners.
        tools = new Tool[]{
                new Tool(binding.blurButton, binding.blurLayout, binding.blurSeek, binding.blurText, binding.blurOk, binding.blurCancel),
                new Tool(binding.brightnessButton, binding.brightnessLayout, binding.brightnessSeek, binding.brightnessText, binding.brightnessOk, binding.brightnessCancel),
                new Tool(binding.contrastButton, binding.contrastLayout, binding.contrastSeek, binding.contrastText, binding.contrastOk, binding.contrastCancel),
                new Tool(binding.saturationButton, binding.saturationLayout, binding.saturationSeek, binding.saturationText, binding.saturationOk, binding.saturationCancel),
                new Tool(binding.sharpnessButton, binding.sharpnessLayout, binding.sharpnessSeek, binding.sharpnessText, binding.sharpnessOk, binding.sharpnessCancel),
                new Tool(binding.temperatureButton, binding.temperatureLayout, binding.temperatureSeek, binding.temperatureText, binding.temperatureOk, binding.temperatureCancel)};
        // Rendered once by hand, since installing listeners fires none; without it the first
        // background would not be shown.
        applyAdjustments();

        binding.backButton.setOnClickListener(this::onBackClick);
        binding.resetButton.setOnClickListener(this::onResetClick);
        binding.doneButton.setOnClickListener(this::onDoneClick);
        binding.changeBg.setOnClickListener(this::onChangeBgClick);
        binding.editBg.setOnClickListener(this::onEditBgClick);
        binding.editPhoto.setOnClickListener(this::onEditPhotoClick);
        binding.editPhotoSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setImageAlpha takes 0 for invisible up to 255 for opaque; the bar's own range
                // decides how far it reaches.
                binding.oImage.setImageAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void onBackClick(View v) {
        // Routed through the dispatcher so the button and system back both end in
        // backPressedCallback.
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Shows one panel of the bottom area and hides the others.
     */
    private void showPanel(View panel) {
        // panel must be a direct child of editLayout; otherwise every child is hidden and nothing
        // shows.
        for (int i = 0; i < binding.editLayout.getChildCount(); i++) {
            View child = binding.editLayout.getChildAt(i);
            child.setVisibility(child == panel ? View.VISIBLE : View.GONE);
        }
    }

    private void onChangeBgClick(View v) {
        showPanel(binding.bgList);
    }

    private void onEditBgClick(View v) {
        showPanel(binding.editBgLayout);
    }

    private void onEditPhotoClick(View v) {
        showPanel(binding.editPhotoLayout);
    }

    private void onBackgroundClick(File file) {
        // Decodes the full file, not the list thumbnail, so the crop screen works at full
        // resolution.
        cropBitmap = BitmapFactory.decodeFile(file.getPath());
        cropLauncher.launch(new Intent(this, CropBackgroundActivity.class));
    }

    /**
     * Leaving the crop screen without cropping keeps the current background.
     */
    private void onCropResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            background = CropBackgroundActivity.croppedBitmap;
            // The bars go back to neutral because their earlier settings were made for the old
            // image.
            resetTools();
            // Called explicitly because resetTools renders nothing when every bar is already
            // neutral; the new background would otherwise not appear.
            applyAdjustments();
        }
    }

    private void resetTools() {
        // setProgress notifies only bars whose value actually changes, so a reset renders once per
        // moved bar.
        for (Tool tool : tools) tool.seek.setProgress(tool.neutral);
    }

    private void onResetClick(View v) {
        resetTools();
        // The cut-out's opacity bar goes to its maximum, the most opaque it allows.
        binding.editPhotoSeek.setProgress(binding.editPhotoSeek.getMax());
    }

    /**
     * Draws the frame as shown: the adjusted background, then the cut-out.
     */
    private void onDoneClick(View v) {
        // Sized to cropImage as laid out now, so the output has that view's pixel size, not the
        // background file's; drawing the view captures what it shows on screen.
        Bitmap result = Bitmap.createBitmap(binding.cropImage.getWidth(), binding.cropImage.getHeight(), Bitmap.Config.ARGB_8888);
        binding.cropImage.draw(new Canvas(result));
        try {
            if (!MainActivity.onlineMode) {
                // Photo mode: the millisecond timestamp gives each saved file its own name.
                File file = new File(MainActivity.appMediaPath, "Photo_" + System.currentTimeMillis() + ".png");
                savePng(result, file);
                // Scanning registers the new file with the media store so gallery apps can find
                // it.
                MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, new String[]{"image/png"}, null);
                Intent intent = new Intent(this, PreviewActivity.class);
                intent.putExtra("ImagePath", file.getPath());
                startActivity(intent);
            } else {
                // The two textures VideoCreationActivity reads.
                File dir = new File(getCacheDir(), getString(R.string.app_name) + "/temp");
                // mkdirs does nothing when the folder exists; the fixed file names overwrite the
                // previous run's files.
                dir.mkdirs();
                // original.png is the picture chosen in MainActivity, effect.png the composed
                // frame.
                savePng(MainActivity.selectedBitmap, new File(dir, "original.png"));
                savePng(result, new File(dir, "effect.png"));
                startActivity(new Intent(this, VideoCreationActivity.class));
            }
        } catch (IOException e) {
            // On a write failure no next screen is started and the user stays here.
            Toast.makeText(this, "Could not save the photo", Toast.LENGTH_SHORT).show();
        }
    }

    private static void savePng(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect; try-with-resources closes
            // the stream even when writing throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Rebuilds the shown background from the unadjusted one and the six seek bars: blur and
     * sharpness work on the pixels, then brightness, contrast, saturation and temperature are one
     * colour matrix. The four colour bars are neutral at 50, blur and sharpness at 0.
     */
    void applyAdjustments() {
        // Works on a copy of the pixels, so the unadjusted background never changes and every bar
        // can be moved back.
        int width = background.getWidth(), height = background.getHeight();
        int[] pixels = new int[width * height];
        background.getPixels(pixels, 0, width, 0, 0, width, height);
        // Blur progress 12 gives radius 2, a 5-pixel window; progress below 5 gives radius 0 and
        // skips the blur.
        int radius = binding.blurSeek.getProgress() / 5;
        if (radius > 0) {
            int[] rows = new int[pixels.length];
            // Rows go into a scratch array, then columns back into pixels: two straight passes
            // give a square box blur.
            blurPass(pixels, rows, width, height, radius, true);
            blurPass(rows, pixels, width, height, radius, false);
        }
        if (binding.sharpnessSeek.getProgress() > 0)
            pixels = sharpen(pixels, width, height, binding.sharpnessSeek.getProgress() / 50f);

        // Contrast progress 50 gives factor 1, no change; 75 gives 1.5.
        float contrast = binding.contrastSeek.getProgress() / 50f;
        // The 128 * (1 - contrast) term keeps mid grey fixed: with contrast 1.5 and brightness 50
        // the offset is -64, and 128 * 1.5 - 64 = 128. Each brightness step away from 50 shifts
        // every channel by 2.
        float offset = (binding.brightnessSeek.getProgress() - 50) * 2 + 128 * (1 - contrast);
        // Warmth runs from -50 to 50; it is added to red and taken from blue in the matrix below.
        float warmth = binding.temperatureSeek.getProgress() - 50;
        ColorMatrix matrix = new ColorMatrix();
        // Saturation progress 0 gives grey, 50 leaves colours as they are.
        matrix.setSaturation(binding.saturationSeek.getProgress() / 50f);
        // postConcat applies this matrix after the saturation, so contrast, brightness and warmth
        // act on the already desaturated colours.
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset + warmth,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset - warmth,
                0, 0, 0, 1, 0}));
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        Bitmap adjusted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawing through the paint applies the colour matrix; results are clamped to 0..255 per
        // channel.
        new Canvas(adjusted).drawBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), 0, 0, paint);
        binding.bgImage.setImageBitmap(adjusted);
    }

    /**
     * One direction of a box blur: each pixel becomes the mean of the 2 * radius + 1 pixels around
     * it along its row (rows true) or column, edges repeated.
     */
    private static void blurPass(int[] in, int[] out, int width, int height, int radius, boolean rows) {
        // One code path serves both directions: a line is a row or a column, length is its pixel
        // count and step is the index distance between neighbours, 1 along a row and width down a
        // column.
        int lines = rows ? height : width, length = rows ? width : height, step = rows ? 1 : width;
        int count = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = rows ? line * width : line;
            int[] sum = new int[4];
            // Seeds the sum for the first pixel, with indices below 0 clamped to it: with radius 2
            // the first pixel counts three times, then the next two once each.
            for (int k = -radius; k <= radius; k++) add(sum, in[start + Math.max(0, Math.min(length - 1, k)) * step], 1);
            for (int i = 0; i < length; i++) {
                // Each channel, alpha included, is averaged with integer division and packed back
                // into ARGB.
                out[start + i * step] = (sum[0] / count) << 24 | (sum[1] / count) << 16 | (sum[2] / count) << 8 | sum[3] / count;
                // Slides the window one pixel: the pixel leaving on the left is removed and the
                // next on the right added, both clamped at the ends, so each pixel costs the same
                // whatever the radius.
                add(sum, in[start + Math.max(0, i - radius) * step], -1);
                add(sum, in[start + Math.min(length - 1, i + radius + 1) * step], 1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        // An unsigned shift for alpha, so a high top bit cannot give a negative value; the other
        // channels are masked after a signed shift.
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 255);
        sum[2] += sign * (color >> 8 & 255);
        sum[3] += sign * (color & 255);
    }

    /**
     * The 3x3 kernel with 1 + 4 * amount in the middle and -amount above, below, left and right;
     * the border pixels stay as they are.
     */
    private static int[] sharpen(int[] in, int width, int height, float amount) {
        // Results go to a copy while only in is read, so a sharpened pixel never feeds its
        // neighbours.
        int[] out = in.clone();
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                // Alpha is kept; the loop fills blue, green and red at shifts 0, 8 and 16.
                int color = in[i] & 0xFF000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int centre = in[i] >> shift & 255;
                    int around = (in[i - 1] >> shift & 255) + (in[i + 1] >> shift & 255)
                            + (in[i - width] >> shift & 255) + (in[i + width] >> shift & 255);
                    // With amount 1, a centre of 100 among four neighbours of 80 becomes 100 +
                    // (400 - 320) = 180; the result is then clamped to 0..255.
                    int value = Math.round(centre + amount * (4 * centre - around));
                    color |= Math.max(0, Math.min(255, value)) << shift;
                }
                out[i] = color;
            }
        }
        return out;
    }

    /**
     * One background tool: its button opens its panel, the seek bar adjusts the background at once,
     * ok keeps the value and cancel restores the value the panel opened with.
     */
    class Tool implements SeekBar.OnSeekBarChangeListener {
        final LinearLayout panel;
        final SeekBar seek;
        final TextView text;
        final CharSequence name;
        /**
         * The layout's starting value, where the tool leaves the background unchanged.
         */
        final int neutral;
        /**
         * The value when the panel was last opened; cancel restores it.
         */
        int openValue;

        Tool(ImageView button, LinearLayout panel, SeekBar seek, TextView text, ImageView ok, ImageView cancel) {
            this.panel = panel;
            this.seek = seek;
            this.text = text;
            // Read once here, before onOpen and onProgressChanged overwrite the label with the
            // name plus a number.
            name = text.getText();
            neutral = seek.getProgress();
            button.setOnClickListener(this::onOpen);
            ok.setOnClickListener(this::onOk);
            cancel.setOnClickListener(this::onCancel);
            seek.setOnSeekBarChangeListener(this);
        }

        private void onOpen(View v) {
            openValue = seek.getProgress();
            text.setText(name + " " + openValue);
            showPanel(panel);
        }

        private void onOk(View v) {
            showPanel(binding.editBgLayout);
        }

        private void onCancel(View v) {
            // When this differs from the current value the listener renders the background again.
            seek.setProgress(openValue);
            showPanel(binding.editBgLayout);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for every change, by the user or by code, and each rebuilds the whole
            // background, so a drag renders once per step.
            text.setText(name + " " + progress);
            applyAdjustments();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;

            Holder(View view) {
                super(view);
                image = view.findViewById(R.id.bg_item_image);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(getLayoutInflater().inflate(R.layout.bg_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            File file = backgrounds[position];
            // Glide loads the file in the background and puts it in the item's image.
            Glide.with(holder.image).load(file).into(holder.image);
            // The listener is set again on every bind, so a recycled holder opens the file for its
            // current position.
            holder.image.setOnClickListener(v -> onBackgroundClick(file));
        }

        @Override
        public int getItemCount() {
            return backgrounds.length;
        }
    }
}
