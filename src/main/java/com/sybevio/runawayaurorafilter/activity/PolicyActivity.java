/*
 * Shows the app's bundled privacy policy page in a WebView with JavaScript enabled, and gives a
 * back icon that takes the same path as the system back button.
 */
package com.sybevio.runawayaurorafilter.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.PolicyBinding;

public class PolicyActivity extends AppCompatActivity {
    PolicyBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PolicyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.policyWebView.getSettings().setJavaScriptEnabled(true);
        // The android_asset path reads the page from the app's assets, so no network is needed.
        binding.policyWebView.loadUrl("file:///android_asset/privacypolicy.html");
        binding.imageViewBack.setOnClickListener(this::onBackButtonClick);
    }

    private void onBackButtonClick(View v){
        onBackPressed();
    }
}
