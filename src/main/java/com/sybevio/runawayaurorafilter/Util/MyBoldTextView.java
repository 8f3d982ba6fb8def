/*
 * Applies a typeface built from the b.otf asset after each of the three superclass constructors,
 * so the view gets that font whether created in code or inflated from XML.
 */
package com.sybevio.runawayaurorafilter.Util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn in the app's bold font, assets/b.otf.
 */
public class MyBoldTextView extends AppCompatTextView {

    public MyBoldTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public MyBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public MyBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // The path is relative to the assets folder.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "b.otf"));
    }
}
