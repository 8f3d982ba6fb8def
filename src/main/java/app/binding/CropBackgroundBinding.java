/*
 * Binds the crop screen layout. inflate loads activity_crop_background, and bind then finds six
 * required child views by id. It hands them, with the root cast to ConstraintLayout, to the
 * private constructor. Callers reach the views through the public final fields and the top-level
 * view through getRoot. An instance can only come from inflate or bind, so every field is non-null
 * once construction finishes; a missing view ends in a NullPointerException instead.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.sybevio.runawayaurorafilter.R;
import com.sybevio.runawayaurorafilter.Util.MyBoldTextView;
import com.sybevio.runawayaurorafilter.cropper.CropImageView;

public final class CropBackgroundBinding {
  /**
   * Kept private and reached only through getRoot, which returns this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final ImageView doneIv;

  @NonNull
  public final ImageView rotateIv;

  @NonNull
  public final MyBoldTextView textHead;

  @NonNull
  public final RelativeLayout topLayout;

  private CropBackgroundBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIv,
      @NonNull CropImageView cropImageView, @NonNull ImageView doneIv, @NonNull ImageView rotateIv,
      @NonNull MyBoldTextView textHead, @NonNull RelativeLayout topLayout) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.cropImageView = cropImageView;
    this.doneIv = doneIv;
    this.rotateIv = rotateIv;
    this.textHead = textHead;
    this.topLayout = topLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CropBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CropBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params but leaves attaching
    // to the explicit addView below, so the root is added at most once.
    View root = inflater.inflate(R.layout.activity_crop_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CropBackgroundBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // If back_iv is found but crop_image_view is not, id still holds R.id.crop_image_view at the
    // break, so the message names that view and the later lookups never run.
    missingId: {
      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.crop_image_view;
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.done_iv;
      ImageView doneIv = ViewBindings.findChildViewById(rootView, id);
      if (doneIv == null) {
        break missingId;
      }

      id = R.id.rotate_iv;
      ImageView rotateIv = ViewBindings.findChildViewById(rootView, id);
      if (rotateIv == null) {
        break missingId;
      }

      id = R.id.texthead;
      MyBoldTextView textHead = ViewBindings.findChildViewById(rootView, id);
      if (textHead == null) {
        break missingId;
      }

      id = R.id.top;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new CropBackgroundBinding((ConstraintLayout) rootView, backIv, cropImageView, doneIv,
          rotateIv, textHead, topLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
