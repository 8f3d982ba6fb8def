/*
 * Binds the preview screen layout activity_preview, which holds an ImageView and a VideoView along
 * with a top bar, ad containers and six LinearLayouts, fifteen required views in all. inflate
 * creates the tree and hands it to bind. bind resolves the ids one after another and builds the
 * binding from the ConstraintLayout root plus every view it found. Callers use the public final
 * fields and getRoot; because the constructor is private, no instance exists with a null field.
 * The first id absent from the layout stops bind with a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.sybevio.runawayaurorafilter.R;
import com.sybevio.runawayaurorafilter.Util.MyBoldTextView;

public final class PreviewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final RelativeLayout adLayout;

  @NonNull
  public final LinearLayout fBtn;

  /**
   * Filled from the resource id flIImgEditor, spelled with a double I, which differs from the
   * field name; renaming either side needs the layout and the lookup below kept in step.
   */
  @NonNull
  public final FrameLayout flImgEditor;

  @NonNull
  public final LinearLayout iBtn;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivImage;

  /**
   * Despite the iv prefix this field is a VideoView, and the lookup below is typed the same way,
   * so the layout must place a VideoView under iv_video.
   */
  @NonNull
  public final VideoView ivVideo;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout oBtn;

  @NonNull
  public final LinearLayout tBtn;

  @NonNull
  public final MyBoldTextView title;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final LinearLayout waBtn;

  private PreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull RelativeLayout adLayout,
      @NonNull LinearLayout fBtn, @NonNull FrameLayout flImgEditor, @NonNull LinearLayout iBtn,
      @NonNull ImageView ivBack, @NonNull ImageView ivDelete, @NonNull ImageView ivImage,
      @NonNull VideoView ivVideo, @NonNull LinearLayout linearLayout, @NonNull LinearLayout oBtn,
      @NonNull LinearLayout tBtn, @NonNull MyBoldTextView title, @NonNull RelativeLayout topBar,
      @NonNull LinearLayout waBtn) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.adLayout = adLayout;
    this.fBtn = fBtn;
    this.flImgEditor = flImgEditor;
    this.iBtn = iBtn;
    this.ivBack = ivBack;
    this.ivDelete = ivDelete;
    this.ivImage = ivImage;
    this.ivVideo = ivVideo;
    this.linearLayout = linearLayout;
    this.oBtn = oBtn;
    this.tBtn = tBtn;
    this.title = title;
    this.topBar = topBar;
    this.waBtn = waBtn;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: there is no parent, so no layout params are generated for the root and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView keeps a single attach path; inflating with
    // attachToRoot true would return parent instead of the layout root and break the cast in bind.
    View root = inflater.inflate(R.layout.activity_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Fifteen lookups run in a fixed order from ad_view_container to wa_btn; if iv_image and
    // wa_btn are both missing, the exception reports iv_image, and the VideoView lookup and every
    // one after it are skipped.
    missingId: {
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.adlayout;
      RelativeLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.f_btn;
      LinearLayout fBtn = ViewBindings.findChildViewById(rootView, id);
      if (fBtn == null) {
        break missingId;
      }

      id = R.id.flIImgEditor;
      FrameLayout flImgEditor = ViewBindings.findChildViewById(rootView, id);
      if (flImgEditor == null) {
        break missingId;
      }

      id = R.id.i_btn;
      LinearLayout iBtn = ViewBindings.findChildViewById(rootView, id);
      if (iBtn == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_video;
      VideoView ivVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.o_btn;
      LinearLayout oBtn = ViewBindings.findChildViewById(rootView, id);
      if (oBtn == null) {
        break missingId;
      }

      id = R.id.t_btn;
      LinearLayout tBtn = ViewBindings.findChildViewById(rootView, id);
      if (tBtn == null) {
        break missingId;
      }

      id = R.id.title;
      MyBoldTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topbar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.wa_btn;
      LinearLayout waBtn = ViewBindings.findChildViewById(rootView, id);
      if (waBtn == null) {
        break missingId;
      }

      // The root is cast, not looked up: it must itself be a ConstraintLayout, while the fifteen
      // children may sit anywhere beneath it.
      return new PreviewBinding((ConstraintLayout) rootView, adViewContainer, adLayout, fBtn,
          flImgEditor, iBtn, ivBack, ivDelete, ivImage, ivVideo, linearLayout, oBtn, tBtn, title,
          topBar, waBtn);
    }
    // Turns the failing integer id back into its resource name, so the message reads as
    // package:id/name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
