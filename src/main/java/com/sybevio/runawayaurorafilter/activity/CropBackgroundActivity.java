/*
 * Lets the user crop a background image handed over through the static
 * BackgroundSelectionActivity.cropBitmap, with optional rotation, and returns the crop through the
 * static croppedBitmap field. onCreate reads the shared bitmap into sourceBitmap and wires the
 * back, rotate and done buttons. Leaving by back or cancel asks for confirmation, clears the
 * shared input and finishes without setting a result. Done stores the crop, reports RESULT_OK and
 * also clears the shared input.
 */
package com.sybevio.runawayaurorafilter.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import app.binding.CropBackgroundBinding;

public class CropBackgroundActivity extends AppCompatActivity {
    /**
     * Output slot read by the caller after RESULT_OK; written only in onDoneClick.
     */
    public static Bitmap croppedBitmap;
    CropBackgroundBinding binding;
    Bitmap sourceBitmap;
    /**
     * Holds the angle the next rotate click applies, cycling 90, 180, 270, 360 and back to 90.
     */
    int rotation = 90;
    OnBackPressedCallback backPressedCallback =new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            AlertDialog.Builder builder = new AlertDialog.Builder(CropBackgroundActivity.this);

            builder.setMessage("Do you want to go back without cropping the photo?")
                    .setPositiveButton("Yes", (dialog, id) -> {
                        // Clears the shared input and finishes without setResult, so the caller
                        // gets the default cancelled result.
                        BackgroundSelectionActivity.cropBitmap=null;
                        finish();
                    })
                    .setNegativeButton("No", null);

// Create the AlertDialog object and store it in the variable "dialog"
            Dialog dialog = builder.create();

// Get the window attributes of the dialog and customize the dim layer
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.dimAmount = 0.98f; // Adjust the dim level as desired (0.0 - 1.0)
                window.setAttributes(layoutParams);
            }

// Show the dialog
            dialog.show();

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CropBackgroundBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getOnBackPressedDispatcher().addCallback(backPressedCallback);
        binding.backIv.setOnClickListener(this::onCancelClick);

        // Must run after the caller set cropBitmap; this reference stays the unrotated original
        // for every later rotation.
        sourceBitmap=BackgroundSelectionActivity.cropBitmap;
        binding.cropImageView.setImageBitmap(sourceBitmap);
        binding.rotateIv.setOnClickListener(this::onRotateClick);

        binding.doneIv.setOnClickListener(this::onDoneClick);

    }

    private void onCancelClick(View v){
        getOnBackPressedDispatcher().onBackPressed();
    }
    private void onRotateClick(View v) {
        Matrix matrix = new Matrix();
        // Each click rotates the original sourceBitmap, not the image on screen, so successive
        // clicks show it at 90, 180, 270 and then 360 degrees, which is the original orientation
        // again.
        switch (rotation) {
            case 90:
                rotation=180;
                matrix.postRotate(90);
                break;
            case 180:
                rotation=270;
                matrix.postRotate(180);
                break;
            case 270:
                rotation=360;
                matrix.postRotate(270);
                break;
            case 360:
                rotation=90;
                matrix.postRotate(360);
                break;
        }

        Bitmap resized = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), true);
        Bitmap rotatedBitmap = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(), resized.getHeight(), matrix, true);
        binding.cropImageView.setImageBitmap(rotatedBitmap);
    }

    private void onDoneClick(View v){
        // The crop is taken from whatever rotated image the view currently shows.
        croppedBitmap=binding.cropImageView.getCroppedImage();
        setResult(RESULT_OK);
        finish();
        BackgroundSelectionActivity.cropBitmap=null;

    }
}
