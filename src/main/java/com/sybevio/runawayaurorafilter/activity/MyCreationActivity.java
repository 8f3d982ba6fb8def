/*
 * Lists saved photos or videos from MainActivity.appMediaPath in a newest-first grid, opens a
 * tapped item in PreviewActivity, and lets the user select items and delete them after confirming.
 * The static isVideoMode flag chooses which extensions loadMedia accepts and which tab icons show;
 * the tab handlers flip it, reload and rebuild the adapter. mediaPaths is one list shared with
 * MediaAdapter and refilled in place, while selectedPositions holds grid indices read by the
 * adapter, back handling and deletion. Banner and interstitial ads load only when a network is
 * available at creation.
 */
package com.sybevio.runawayaurorafilter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.sybevio.runawayaurorafilter.R;

import app.binding.MyCreationBinding;
import util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity {
    /**
     * Static, so the chosen tab survives finish and the restart done after deletion.
     */
    public static boolean isVideoMode;
    MyCreationBinding binding;
    ArrayList<String> mediaPaths;
    MediaAdapter adapter;
    String[] photoExtensions = new String[]{"jpg", "png"};
    String[] videoExtensions = new String[]{"mp4"};
    /**
     * Indices into mediaPaths, not paths, so they must be reset whenever the list is reloaded in a
     * new order.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Decides whether the next select-all click selects every item or clears the selection.
     */
    boolean allSelected = false;
    private String currentDirectory;
    private AdView adView;
    private FrameLayout adContainer;

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive banner, e.g. 1080 px at density 3.0 gives 360 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private InterstitialAd interstitialAd;

    OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // With items selected, back only clears the selection and hides the delete button;
            // with none it shows a loaded interstitial, if any, and leaves.
            if(!selectedPositions.isEmpty()){
                allSelected = false;
                selectedPositions = new ArrayList<>();
                binding.deleteImg.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }else {
                showInterstitialAd();
                finish();
            }


        }
    };

    /**
     * Refills mediaPaths in place so the adapter sees the new contents after notifyDataSetChanged.
     */
    private void loadMedia(String dir) {
        if (!mediaPaths.isEmpty()) {
            mediaPaths.clear();
        }

        try {
            ArrayList<File> mediaFiles = new ArrayList<>();

            try {
                // If the directory cannot be listed, listFiles yields null and the loop throws;
                // the catch leaves mediaFiles empty, so the empty-state text appears.
                for (File file : new File(dir).listFiles()) {
                    if (hasMediaExtension(file.getPath())) {
                        mediaFiles.add(file);
                    }
                }

                // Sorts oldest first by modification time; reverseList below turns this into
                // newest first.
                Collections.sort(mediaFiles, MyCreationActivity::compareByModified);
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < mediaFiles.size(); i++) {
                mediaPaths.add("file://" + mediaFiles.get(i).getPath());
            }
            // reverseList returns the same object, so the adapter's reference stays valid.
            mediaPaths = reverseList(mediaPaths);


            if (!mediaPaths.isEmpty()) {
                binding.infoTxt.setVisibility(View.GONE);
                binding.selectAll.setVisibility(View.VISIBLE);
            } else {
                binding.infoTxt.setVisibility(View.VISIBLE);
                binding.selectAll.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets the empty-state message and tab icons for the current mode, and always hides the
        // delete button because the selection is not kept across reloads.
        if (isVideoMode) {
            binding.infoTxt.setText("No video found");
            binding.imageTab.setImageResource(R.mipmap.tab1_unpresed);
            binding.videoTab.setImageResource(R.mipmap.tab2_presed);
            binding.deleteImg.setVisibility(View.GONE);
        } else {
            binding.infoTxt.setText("No photo found");
            binding.imageTab.setImageResource(R.mipmap.tab1_presed);
            binding.videoTab.setImageResource(R.mipmap.tab2_unpresed);
            binding.deleteImg.setVisibility(View.GONE);
        }
    }

    /**
     * A path matches when the extension text appears anywhere in it, not only at the end.
     */
    private boolean hasMediaExtension(String file) {
        if (isVideoMode) {
            for (String extension : videoExtensions) {
                if (file.contains(extension)) {
                    return true;
                }
            }
        } else {
            for (String extension : photoExtensions) {
                if (file.contains(extension)) {
                    return true;
                }
            }

        }
        return false;
    }

    private static int compareByModified(File file, File file2) {
        return Long.compare(file.lastModified(), file2.lastModified());
    }

    private void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        // PreviewActivity gets the plain file path, and this screen finishes rather than staying
        // in the back stack.
        intent.putExtra("ImagePath", mediaPaths.get(position).replace("file://", ""));

        intent.setClass(this, PreviewActivity.class);
        startActivity(intent);
        finish();
    }

    private void onPhotosClick(View v) {
        isVideoMode = false;
        binding.imageTab.setImageResource(R.mipmap.tab1_presed);
        binding.videoTab.setImageResource(R.mipmap.tab2_unpresed);
        allSelected = false;
        // Old indices would point at different files once the other tab's list loads.
        selectedPositions = new ArrayList<>();
        try {
            File mediaStorageDir = new File(MainActivity.appMediaPath);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            currentDirectory = mediaStorageDir.getAbsolutePath();
            loadMedia(currentDirectory);
            adapter = new MediaAdapter(MyCreationActivity.this, mediaPaths);
            binding.gallery.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onVideosClick(View v) {
        isVideoMode = true;
        binding.imageTab.setImageResource(R.mipmap.tab1_unpresed);
        binding.videoTab.setImageResource(R.mipmap.tab2_presed);
        allSelected = false;
        selectedPositions = new ArrayList<>();
        try {
            File mediaStorageDir = new File(MainActivity.appMediaPath);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            currentDirectory = mediaStorageDir.getAbsolutePath();
            loadMedia(currentDirectory);
            adapter = new MediaAdapter(MyCreationActivity.this, mediaPaths);
            binding.gallery.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSelectAllClick(View v) {
        if (allSelected) {
            allSelected = false;
            selectedPositions = new ArrayList<>();
        } else {
            allSelected = true;
            selectedPositions = new ArrayList<>();
            // Selects every index 0..size-1; with an empty list nothing is added and the delete
            // button stays hidden.
            for (int i = 0; i < mediaPaths.size(); i++) {
                selectedPositions.add(i);
            }


        }
        if (!selectedPositions.isEmpty()) {
            binding.deleteImg.setVisibility(View.VISIBLE);
        } else {
            binding.deleteImg.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each selected file that exists and is deleted gets a media-scanner broadcast so the system
     * media index drops it. The activity then restarts itself with no transition animation, which
     * reloads the list and starts with an empty selection.
     */
    private void deleteSelected(DialogInterface dialog, int id) {
        for (int i = 0; i < selectedPositions.size(); i++) {
            File file = new File(stripFilePrefix(mediaPaths.get(selectedPositions.get(i))));
            if (file.exists() && file.delete()) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        }
        Toast.makeText(MyCreationActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    private static void onCancelDelete(DialogInterface dialog, int id) {
    }

    private void onDeleteClick(View v) {

        final String message;

        // Exactly one selected item gets the singular wording; any other count gets the plural.
        if (selectedPositions.size() == 1) {
            if (isVideoMode) {
                message = "Do you want to delete this video?";
            } else {
                message = "Do you want to delete this photo?";
            }
        } else {
            if (isVideoMode) {
                message = "Do you want to delete all selected videos?";
            } else {
                message = "Do you want to delete all selected photos?";
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(MyCreationActivity.this);
        builder.setMessage(message).setPositiveButton("Yes", (dialog, id) -> deleteSelected(dialog, id)).setNegativeButton("No", (dialog, id) -> onCancelDelete(dialog, id));
        Dialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.98f; // Adjust the dim level as desired (0.0 - 1.0)
            window.setAttributes(layoutParams);
        }
    }

    private void onBackClick(View v) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Relies on adView, which onCreate creates only when a network is available, and is called
     * only on that path.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

    }
    /**
     * On success the ad is kept for showInterstitialAd; on failure the field is set to null, which
     * showInterstitialAd checks before showing.
     */
    void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.ac_full), adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                onInterstitialLoaded(ad);
            }

            public void onInterstitialLoaded(InterstitialAd ad) {
                MyCreationActivity.this.interstitialAd = ad;
            }
        });

    }

    /**
     * Reverses in place by repeatedly moving the last element to the next front slot: [a,b,c]
     * becomes [c,a,b] and then [c,b,a]. Empty or one-element lists skip the loop.
     */
    public ArrayList<String> reverseList(ArrayList<String> list) {

        int delIndex = list.size() - 1;
        int addIndex = 0;
        for (int i = 0; i < delIndex; i++) {
            list.add(addIndex++, list.remove(delIndex));
        }

        return list;
    }

    public String stripFilePrefix(String file) {
        return file.substring(7);
    }

    void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(MyCreationActivity.this);
            // After dismissal the ad is dropped, so it is not shown a second time.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                }

                @Override
                public void onAdShowedFullScreenContent() {

                }
            });
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = MyCreationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Without a network at creation, ads are neither loaded nor shown.
        if (NetworkUtils.isNetworkAvailable(MyCreationActivity.this)) {
            binding.adLayout.setVisibility(View.VISIBLE);
            loadInterstitialAd();
            adContainer = findViewById(R.id.ad_view_container);
            adView = new AdView(MyCreationActivity.this);
            adView.setAdUnitId(getString(R.string.ac_banner));
            adContainer.addView(adView);
            loadBannerAd();

        }else {
            binding.adLayout.setVisibility(View.GONE);
        }

        getOnBackPressedDispatcher().addCallback(backPressedCallback);

        binding.gallery.setOnItemClickListener(this::onItemClick);

        binding.imageTab.setOnClickListener(this::onPhotosClick);

        binding.videoTab.setOnClickListener(this::onVideosClick);

        binding.selectAll.setOnClickListener(this::onSelectAllClick);

        binding.deleteImg.setOnClickListener(this::onDeleteClick);
        // Must exist before loadMedia, which calls isEmpty and add on it.
        mediaPaths = new ArrayList<>();
        getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
        binding.ivBack.setOnClickListener(this::onBackClick);
        try {
            // The directory is created if missing so listing it does not fail on first use.
            File mediaStorageDir = new File(MainActivity.appMediaPath);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            currentDirectory = mediaStorageDir.getAbsolutePath();
            loadMedia(currentDirectory);
            adapter = new MediaAdapter(MyCreationActivity.this, mediaPaths);
            binding.gallery.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every return to the screen, e.g. after a new item was saved elsewhere; it
        // does not reset selectedPositions.
        File mediaStorageDir = new File(MainActivity.appMediaPath);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        currentDirectory = mediaStorageDir.getAbsolutePath();
        loadMedia(currentDirectory);
        // adapter is null only if the setup in onCreate threw before creating it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders one thumbnail per path in items with a selection icon, reading and changing the
     * activity's selectedPositions.
     */
    public class MediaAdapter extends BaseAdapter {
        public ArrayList<String> items;

        private final LayoutInflater inflater;
        LinearLayout.LayoutParams itemLayoutParams;
        int screenHeight;
        int screenWidth;

        public MediaAdapter(Context context, ArrayList<String> list) {
            this.items = list;
            this.inflater = LayoutInflater.from(context);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            this.screenHeight = displayMetrics.heightPixels;
            this.screenWidth = displayMetrics.widthPixels;
            this.itemLayoutParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
        }

        class ViewHolder {
            ImageView thumbnail;

            ViewHolder(View view) {
                thumbnail = view.findViewById(R.id.grid_img);
                // Thumbnails are half the screen width and a quarter of its height, e.g. 540 by
                // 600 px on a 1080 by 2400 screen.
                thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(MediaAdapter.this.screenWidth / 2, MediaAdapter.this.screenHeight / 4));
            }
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Recycled views already carry a ViewHolder in their tag; only new ones are inflated.
            if (view == null) {
                view = this.inflater.inflate(R.layout.grid_itemview, null);
                view.setTag(new ViewHolder(view));
            }
            Glide.with(MyCreationActivity.this.getBaseContext()).load(this.items.get(position)).into(((ViewHolder) view.getTag()).thumbnail);


            ImageView imageView = view.findViewById(R.id.selectionimg);

            if (selectedPositions.contains(position)) {
                imageView.setImageResource(R.mipmap.select);
            } else {
                imageView.setImageResource(R.mipmap.unselect);
            }
            // Refreshing per row keeps the delete button in step with the selection after each
            // notifyDataSetChanged.
            if (!selectedPositions.isEmpty()) {
                binding.deleteImg.setVisibility(View.VISIBLE);
            } else {
                binding.deleteImg.setVisibility(View.GONE);
            }

            // The listener is reset on every bind, so a recycled view toggles its current
            // position.
            imageView.setOnClickListener(v -> toggleSelection(position, imageView, v));


            return view;
        }

        /**
         * Toggles the tapped index in selectedPositions, then refreshes the grid so icons and the
         * delete button update.
         */
        private void toggleSelection(int position, ImageView imageView, View view1) {
            if (selectedPositions.contains(position)) {
                imageView.setImageResource(R.mipmap.unselect);
                for (int i = 0; i < selectedPositions.size(); i++) {
                    // Compares Integer values with equals; remove(i) takes the int index, not the
                    // value.
                    if (selectedPositions.get(i).equals(position)) {
                        selectedPositions.remove(i);

                    }
                }
            } else {
                imageView.setImageResource(R.mipmap.select);
                selectedPositions.add(position);
            }
            notifyDataSetChanged();
        }
    }
}
