package com.sybevio.runawayaurorafilter.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.BackgroundSelectionBinding;

/**
 * Places the cut-out from AutoEraseActivity on a background.
 */
public class BackgroundSelectionActivity extends AppCompatActivity {
    public static Bitmap cropBitmap;
    public static BackgroundSelectionActivity instance;
    BackgroundSelectionBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BackgroundSelectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        instance = this;
    }
}
