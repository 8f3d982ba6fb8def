/*
 * Binds the home screen layout activity_main. inflate produces the view tree, and bind pulls out
 * eight required children by id, in a fixed order, before building one immutable MainBinding. The
 * public final fields expose those children, and getRoot exposes the ConstraintLayout root they
 * were found under. The constructor is private, so bind is the single gate: it either returns a
 * binding with every field filled or throws a NullPointerException naming the absent view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.sybevio.runawayaurorafilter.R;

public final class MainBinding {
  /**
   * Root view of the inflated layout, returned by getRoot so callers can pass the whole tree on.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final RelativeLayout appImageLayout;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ImageView createPhotoBtn;

  @NonNull
  public final ImageView createVideoBtn;

  @NonNull
  public final FrameLayout flAdPlaceholder;

  @NonNull
  public final ImageView menuBtn;

  @NonNull
  public final ImageView myCreationBtn;

  private MainBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout adLayout,
      @NonNull RelativeLayout appImageLayout, @NonNull LinearLayout buttonLayout,
      @NonNull ImageView createPhotoBtn, @NonNull ImageView createVideoBtn,
      @NonNull FrameLayout flAdPlaceholder, @NonNull ImageView menuBtn,
      @NonNull ImageView myCreationBtn) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.appImageLayout = appImageLayout;
    this.buttonLayout = buttonLayout;
    this.createPhotoBtn = createPhotoBtn;
    this.createVideoBtn = createVideoBtn;
    this.flAdPlaceholder = flAdPlaceholder;
    this.menuBtn = menuBtn;
    this.myCreationBtn = myCreationBtn;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so the parent only supplies layout
    // params here and the single addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order adlayout, appimageLayout, buttonlayout and so on; with both
    // adlayout and menubtn absent, the exception names only adlayout because the first break wins.
    missingId: {
      id = R.id.adlayout;
      LinearLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.appimageLayout;
      RelativeLayout appImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (appImageLayout == null) {
        break missingId;
      }

      id = R.id.buttonlayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.create_photo_btn;
      ImageView createPhotoBtn = ViewBindings.findChildViewById(rootView, id);
      if (createPhotoBtn == null) {
        break missingId;
      }

      id = R.id.create_video_btn;
      ImageView createVideoBtn = ViewBindings.findChildViewById(rootView, id);
      if (createVideoBtn == null) {
        break missingId;
      }

      id = R.id.fl_adplaceholder;
      FrameLayout flAdPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (flAdPlaceholder == null) {
        break missingId;
      }

      id = R.id.menubtn;
      ImageView menuBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn == null) {
        break missingId;
      }

      id = R.id.my_creation_btn;
      ImageView myCreationBtn = ViewBindings.findChildViewById(rootView, id);
      if (myCreationBtn == null) {
        break missingId;
      }

      return new MainBinding((ConstraintLayout) rootView, adLayout, appImageLayout, buttonLayout,
          createPhotoBtn, createVideoBtn, flAdPlaceholder, menuBtn, myCreationBtn);
    }
    // getResourceName gives the full name in package:type/entry form, so the message shows which
    // id was expected rather than its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
