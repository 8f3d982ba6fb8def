/*
 * Runs a screen that previews a photo movie built from cached images with a soundtrack, and lets
 * the user change the audio and the visual effect. onCreate binds the layout, shows a banner ad
 * only when the network is up, wires the buttons, passes itself to the VideoCreator as the
 * PreviewHost and then starts PreparePreviewTask. That task copies a bundled tone to the cache off
 * the main thread, then gives the creator its audio and image list and sizes the preview. The
 * static audioPath and lastAudioPath are shared by the tone task and the audio picker, and
 * lastAudioPath serves as the fallback when a picked file will not play.
 */
package com.sybevio.runawayaurorafilter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import databinding.ActivityVideoCreationBinding;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.hw.photomovie.render.GLTextureView;
import com.sybevio.runawayaurorafilter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import util.NetworkUtils;
import util.PreviewHost;

import video.VideoCreator;
import video.VideoEffect;


public class VideoCreationActivity extends AppCompatActivity implements PreviewHost {

    /**
     * Static, so the values outlive this activity and are shared by every instance; lastAudioPath
     * only ever holds a path that either prepared in a MediaPlayer or is the bundled tone.
     */
    public static String audioPath, lastAudioPath;
    /**
     * Request code for the audio picker; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_ID = 102;

    private FrameLayout adContainer;
    private AdView adView;

    /**
     * One creator per activity; it receives the audio, textures and chosen effect, and follows
     * this activity's pause and resume.
     */
    private final VideoCreator creator = new VideoCreator();
    /**
     * Stays null until onEffectsLoaded runs; the seven effect handlers read indexes 0 to 6, so the
     * list needs at least seven entries before a button is pressed.
     */
    private List<VideoEffect> effects;
    ActivityVideoCreationBinding binding;
    /**
     * Enabled from construction and registered in onCreate, so both the system back gesture and
     * the on-screen back button ask for confirmation; only "Yes" finishes the activity.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {

            AlertDialog.Builder builder = new AlertDialog.Builder(VideoCreationActivity.this);
            builder.setMessage("Do you want to go back without saving this video?")
                    .setPositiveButton("Yes", (dialog, id) -> VideoCreationActivity.this.finish())
                    .setNegativeButton("No", (dialog, id) -> dialog.dismiss());

            AlertDialog dialog = builder.create();

            Window window = dialog.getWindow();
            if (window != null) {
                // A dim of 0.98 makes the screen behind the dialog almost black.
                window.setDimAmount(0.98f);
            }
            dialog.show();

        }
    };

    /**
     * Supplies this activity to the creator through the PreviewHost contract.
     */
    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public GLTextureView getPreviewView() {
        return binding.previewView;
    }

    /**
     * Called through PreviewHost; the list is kept as given and indexed by the effect buttons.
     */
    @Override
    public void onEffectsLoaded(List<VideoEffect> effects) {
        this.effects = effects;
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner:
     * for example, 1080 px at density 2.625 gives 411.4, truncated to 411.
     */
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Reads the picked item's display name, then streams its bytes into a file of that name in the
     * app's files directory. The path is returned whether or not the copy succeeded, and
     * onActivityResult then checks the file by preparing a MediaPlayer on it.
     */
    private String copyAudioToFile(Uri selectedUri, Context context) {

        Cursor cursor = context.getContentResolver().query(selectedUri, null, null, null, null);
        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        cursor.moveToFirst();
        String fileName = cursor.getString(nameIndex);
        cursor.close();
        // Keep only the last path segment so the copy stays inside the files directory
        File file = new File(context.getFilesDir(), new File(fileName).getName());
        try (InputStream inputStream = context.getContentResolver().openInputStream(selectedUri);
             OutputStream outputStream = new FileOutputStream(file)) {

            int read;
            // The buffer is the smaller of the bytes reported available and 1 MiB; for example,
            // 300000 available gives a 300000-byte buffer, while 5 MB available is capped at
            // 1048576.
            int maxBufferSize = 1048576;
            int bytesAvailable = inputStream.available();

            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            // available() may report 0; a zero-length buffer would never advance the copy
            if (bufferSize <= 0) {
                bufferSize = 8192;
            }

            byte[] buffers = new byte[bufferSize];
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }

        } catch (Exception e) {
        }

        return file.getPath();

    }

    /**
     * Sets MainActivity.pickingImage before leaving for the picker. Manufacturer names containing
     * "samsung" (case-sensitive) go straight to ACTION_GET_CONTENT. Other devices try ACTION_PICK
     * and fall back to ACTION_GET_CONTENT if no activity can start it.
     */
    private void pickAudio(View v) {

        String deviceManufacturer = Build.MANUFACTURER;
        MainActivity.pickingImage = true;

        if (deviceManufacturer.contains("samsung")) {
            Intent intent = new Intent();
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, REQUEST_ID);
        } else {
            Intent intent = new Intent();
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_PICK);
            try {
                startActivityForResult(intent, REQUEST_ID);
            } catch (Exception e) {
                intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, REQUEST_ID);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a result for another request leaves the current audio unchanged.
        if (resultCode != Activity.RESULT_OK || requestCode != REQUEST_ID) {
            return;
        }

        Uri uri = data.getData();

        // The content is copied to a plain file first so MediaPlayer can open it by path.
        audioPath = copyAudioToFile(uri, this);

        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            // On success the copy becomes the new fallback, but the creator is given the original
            // content URI, not the copied file.
            lastAudioPath = audioPath;
            creator.setAudio(uri);

        } catch (Exception e) {

            // Unplayable file: fall back to the previously used audio
            audioPath = lastAudioPath;
            // Rebuilds a shareable URI for the fallback through the FileProvider whose authority
            // is the package name plus ".provider"; before any successful pick, lastAudioPath is
            // the cached tone.
            File file = new File(audioPath);
            Uri myUri =
                    FileProvider.getUriForFile(this, this.getPackageName() + ".provider", file);
            creator.setAudio(myUri);

            Toast.makeText(this, "Invalid Audio File", Toast.LENGTH_SHORT).show();

        }
        // It only checked the file; the creator plays the audio itself.
        mediaPlayer.release();
    }
    /**
     * onPreExecute shows a non-cancelable progress dialog on the main thread, doInBackground
     * copies the tone, and onPostExecute sets the audio and image list. The dialog is dismissed
     * only by centerPreview, which runs after a delay.
     */
    public class PreparePreviewTask extends AsyncTask {
        File toneFile;
        ProgressDialog progressDialog;

        protected String copyToneToCache(Void... params) {

            // Both static paths point at the tone before any user pick, which makes it the first
            // fallback for onActivityResult.
            toneFile = new File(getCacheDir() + "/tone.mp3");
            audioPath = lastAudioPath = toneFile.getPath();

            // The tone is copied only once; a file already in the cache is reused as it is.
            if (!toneFile.exists()) {
                try {
                    InputStream is = getAssets().open("tone.mp3");
                    // Sizes one buffer from available() and fills it with a single read call
                    // before writing it out.
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();

                    FileOutputStream fos = new FileOutputStream(toneFile);
                    fos.write(buffer);
                    fos.close();
                } catch (Exception e) {
                    // Rethrowing ends the background work with an unchecked exception, so the task
                    // does not reach onPostExecute.
                    throw new RuntimeException(e);
                }
            }
            return null;
        }

        protected void finishPreparation(String result) {
            super.onPostExecute(result);
            // Runs on the main thread after the background copy, so toneFile is already set here.
            creator.setAudio(Uri.fromFile(toneFile));

            // Six entries alternating original and effect images, all from the app-named temp
            // folder in the cache; this method only lists the paths and does not write them.
            ArrayList<String> textures = new ArrayList<>();
            String cacheDir = getCacheDir().getAbsolutePath();

            textures.add(cacheDir + "/" + getResources().getString(R.string.app_name) + "/temp/" + "/original.png");
            textures.add(cacheDir + "/" + getResources().getString(R.string.app_name) + "/temp/" + "/effect.png");
            textures.add(cacheDir + "/" + getResources().getString(R.string.app_name) + "/temp/" + "/original.png");
            textures.add(cacheDir + "/" + getResources().getString(R.string.app_name) + "/temp/" + "/effect.png");
            textures.add(cacheDir + "/" + getResources().getString(R.string.app_name) + "/temp/" + "/original.png");
            textures.add(cacheDir + "/" + getResources().getString(R.string.app_name) + "/temp/" + "/effect.png");

            creator.setTextures(textures);
            // The decoded effect image supplies the pixel size later given to the preview view.
            Bitmap image = BitmapFactory.decodeFile(cacheDir + "/" + getResources().getString(R.string.app_name) + "/temp/" + "/effect.png");
            // Centering waits 300 ms; the progress dialog stays up until centerPreview dismisses
            // it.
            new Handler().postDelayed(() -> {
                centerPreview(image);
            }, 300);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return copyToneToCache((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishPreparation((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VideoCreationActivity.this, R.style.YourAlertDialogTheme);
            progressDialog.setMessage("Preparing video...");
            progressDialog.getWindow().setDimAmount(0.98f);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private void centerPreview(Bitmap bitmap) {
            // Width and height come straight from the bitmap, with no scaling to the screen.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
            // The view is sized in pixels to the bitmap.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            binding.previewView.setLayoutParams(layoutParams);
            // This is the only place the progress dialog shown in onPreExecute is closed.
            progressDialog.dismiss();
        }

    }

    /**
     * Starts playback with whatever audio, textures and effect the creator holds at that moment.
     */
    private void onPlayClick(View view) {
        creator.play();
    }

    private void onBackClick(View view) {
        // Goes through the dispatcher so the registered backCallback confirmation is shown, just
        // as with the system back action.
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Each effect handler shows its own icon as pressed and the other six as unpressed, then
     * applies the list entry at its own number minus one.
     */
    private void selectEffect1(View view) {
        binding.effect1Image.setImageResource(R.mipmap.videff01_presed);
        binding.effect2Image.setImageResource(R.mipmap.videff02_unpresed);
        binding.effect3Image.setImageResource(R.mipmap.videff03_unpresed);
        binding.effect4Image.setImageResource(R.mipmap.videff04_unpresed);
        binding.effect5Image.setImageResource(R.mipmap.videff05_unpresed);
        binding.effect6Image.setImageResource(R.mipmap.videff06_unpresed);
        binding.effect7Image.setImageResource(R.mipmap.videff07_unpresed);
        creator.applyEffect(effects.get(0));
    }

    private void selectEffect2(View view) {
        binding.effect1Image.setImageResource(R.mipmap.videff01_unpresed);
        binding.effect2Image.setImageResource(R.mipmap.videff02_presed);
        binding.effect3Image.setImageResource(R.mipmap.videff03_unpresed);
        binding.effect4Image.setImageResource(R.mipmap.videff04_unpresed);
        binding.effect5Image.setImageResource(R.mipmap.videff05_unpresed);
        binding.effect6Image.setImageResource(R.mipmap.videff06_unpresed);
        binding.effect7Image.setImageResource(R.mipmap.videff07_unpresed);
        creator.applyEffect(effects.get(1));
    }

    private void selectEffect3(View view) {
        binding.effect1Image.setImageResource(R.mipmap.videff01_unpresed);
        binding.effect2Image.setImageResource(R.mipmap.videff02_unpresed);
        binding.effect3Image.setImageResource(R.mipmap.videff03_presed);
        binding.effect4Image.setImageResource(R.mipmap.videff04_unpresed);
        binding.effect5Image.setImageResource(R.mipmap.videff05_unpresed);
        binding.effect6Image.setImageResource(R.mipmap.videff06_unpresed);
        binding.effect7Image.setImageResource(R.mipmap.videff07_unpresed);
        creator.applyEffect(effects.get(2));
    }

    private void selectEffect4(View view) {
        binding.effect1Image.setImageResource(R.mipmap.videff01_unpresed);
        binding.effect2Image.setImageResource(R.mipmap.videff02_unpresed);
        binding.effect3Image.setImageResource(R.mipmap.videff03_unpresed);
        binding.effect4Image.setImageResource(R.mipmap.videff04_presed);
        binding.effect5Image.setImageResource(R.mipmap.videff05_unpresed);
        binding.effect6Image.setImageResource(R.mipmap.videff06_unpresed);
        binding.effect7Image.setImageResource(R.mipmap.videff07_unpresed);
        creator.applyEffect(effects.get(3));
    }

    private void selectEffect5(View view) {
        binding.effect1Image.setImageResource(R.mipmap.videff01_unpresed);
        binding.effect2Image.setImageResource(R.mipmap.videff02_unpresed);
        binding.effect3Image.setImageResource(R.mipmap.videff03_unpresed);
        binding.effect4Image.setImageResource(R.mipmap.videff04_unpresed);
        binding.effect5Image.setImageResource(R.mipmap.videff05_presed);
        binding.effect6Image.setImageResource(R.mipmap.videff06_unpresed);
        binding.effect7Image.setImageResource(R.mipmap.videff07_unpresed);
        creator.applyEffect(effects.get(4));
    }

    private void selectEffect6(View view) {
        binding.effect1Image.setImageResource(R.mipmap.videff01_unpresed);
        binding.effect2Image.setImageResource(R.mipmap.videff02_unpresed);
        binding.effect3Image.setImageResource(R.mipmap.videff03_unpresed);
        binding.effect4Image.setImageResource(R.mipmap.videff04_unpresed);
        binding.effect5Image.setImageResource(R.mipmap.videff05_unpresed);
        binding.effect6Image.setImageResource(R.mipmap.videff06_presed);
        binding.effect7Image.setImageResource(R.mipmap.videff07_unpresed);
        creator.applyEffect(effects.get(5));
    }

    private void selectEffect7(View view) {
        binding.effect1Image.setImageResource(R.mipmap.videff01_unpresed);
        binding.effect2Image.setImageResource(R.mipmap.videff02_unpresed);
        binding.effect3Image.setImageResource(R.mipmap.videff03_unpresed);
        binding.effect4Image.setImageResource(R.mipmap.videff04_unpresed);
        binding.effect5Image.setImageResource(R.mipmap.videff05_unpresed);
        binding.effect6Image.setImageResource(R.mipmap.videff06_unpresed);
        binding.effect7Image.setImageResource(R.mipmap.videff07_presed);
        creator.applyEffect(effects.get(6));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The binding must be inflated before the listeners, the ad layout and the PreviewHost
        // methods use it.
        super.onCreate(savedInstanceState);

        binding = ActivityVideoCreationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // With no network the ad area is hidden and no AdView is created, so adView stays null.
        if (NetworkUtils.isNetworkAvailable(this)) {
            binding.adLayout.setVisibility(View.VISIBLE);
            adContainer = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.ac_banner));
            adContainer.addView(adView);
            loadBannerAd();
        } else {
            binding.adLayout.setVisibility(View.GONE);
        }
        getOnBackPressedDispatcher().addCallback(backCallback);

        binding.audioButton.setOnClickListener(this::pickAudio);
        binding.playButton.setOnClickListener(this::onPlayClick);
        binding.backButton.setOnClickListener(this::onBackClick);
        binding.effect1Button.setOnClickListener(this::selectEffect1);
        binding.effect2Button.setOnClickListener(this::selectEffect2);
        binding.effect3Button.setOnClickListener(this::selectEffect3);
        binding.effect4Button.setOnClickListener(this::selectEffect4);
        binding.effect5Button.setOnClickListener(this::selectEffect5);
        binding.effect6Button.setOnClickListener(this::selectEffect6);
        binding.effect7Button.setOnClickListener(this::selectEffect7);

        // The creator is attached before the preparation task starts, so the host is in place when
        // the task sets audio and textures.
        creator.attach(this);
        // An empty Void array is passed because copyToneToCache uses no parameters.
        new PreparePreviewTask().execute(new Void[0]);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // A set keepTempFile flag saves the temp file from deletion once and is reset so the next
        // instance deletes by default. Any exception from the delete is ignored.
        if (VideoCreator.keepTempFile) {
            VideoCreator.keepTempFile = false;
        } else {
            try {
                VideoCreator.tempFile.delete();
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    protected void onPause() {
        // The creator and the GL preview view are paused together; onResume resumes them in the
        // same order.
        super.onPause();
        creator.pause();
        binding.previewView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        creator.resume();
        binding.previewView.onResume();
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // The ad size is set before the request is loaded.
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }
}
