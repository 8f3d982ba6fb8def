// Stand-in for Google Mobile Ads' MediaContent (not served here): a marker type.
package com.google.android.gms.ads;

public interface MediaContent {
}
