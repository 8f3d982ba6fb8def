/*
 * Gives typed, ready-made references to the views of the activity_auto_erase layout, so callers
 * need no repeated id lookups. The inflate overloads build the view tree from that layout resource
 * and pass its root to bind. bind resolves each required child by id and either builds the binding
 * or throws, naming the first id it could not find. A binding cannot change once built, and
 * getRoot hands back the ConstraintLayout root it wraps. The fields come as matching auto and
 * manual groups of seek bars, panels and zoom labels, plus shared toolbar and action views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sybevio.runawayaurorafilter.R;
import com.sybevio.runawayaurorafilter.Util.MyBoldTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Only the static factories below can create instances, because the constructor is private.
 */
public final class ActivityAutoEraseBinding {
  /**
   * Each public field is final and is set once, from a view that bind found in one inflated tree,
   * so it always points into that same tree.
   */
  public final ImageView autoErase;

  public final LinearLayout autoMagicErase;

  /**
   * The auto_ seek bars and panels mirror the manual_ ones further down; the two groups are looked
   * up separately by their own ids.
   */
  public final SeekBar autoSbMClearOffset;

  public final SeekBar autoSbMClearRadius;

  public final SeekBar autoSbOffset;

  public final SeekBar autoSbSize;

  public final LinearLayout autoSimpleErase;

  public final MyBoldTextView autoZoomInfo;

  public final ImageView donebtn;

  public final FrameLayout flPage;

  public final ImageView imageViewBack;

  public final ImageView ivErase;

  public final ImageView ivMClear;

  public final ImageView ivRedo;

  public final ImageView ivRestore;

  public final ImageView ivUndo;

  public final ImageView ivZoom;

  public final RelativeLayout layoutToolbar;

  public final ImageView manualErase;

  public final LinearLayout manualMagicErase;

  public final SeekBar manualSbMClearOffset;

  public final SeekBar manualSbMClearRadius;

  public final SeekBar manualSbOffset;

  public final SeekBar manualSbSize;

  public final LinearLayout manualSimpleErase;

  public final MyBoldTextView manualZoomInfo;

  public final MyBoldTextView textViewTitle;

  /**
   * Private and reachable only through getRoot; bind casts the root to this type, so the layout's
   * top-level view must be a ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  /**
   * Takes the root first, then the 27 children in alphabetical field order; bind passes its
   * arguments in that same order, so the two lists must change together.
   */
  private ActivityAutoEraseBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView autoErase,
      @NonNull LinearLayout autoMagicErase, @NonNull SeekBar autoSbMClearOffset,
      @NonNull SeekBar autoSbMClearRadius, @NonNull SeekBar autoSbOffset,
      @NonNull SeekBar autoSbSize, @NonNull LinearLayout autoSimpleErase,
      @NonNull MyBoldTextView autoZoomInfo, @NonNull ImageView donebtn,
      @NonNull FrameLayout flPage, @NonNull ImageView imageViewBack, @NonNull ImageView ivErase,
      @NonNull ImageView ivMClear, @NonNull ImageView ivRedo, @NonNull ImageView ivRestore,
      @NonNull ImageView ivUndo, @NonNull ImageView ivZoom, @NonNull RelativeLayout layoutToolbar,
      @NonNull ImageView manualErase, @NonNull LinearLayout manualMagicErase,
      @NonNull SeekBar manualSbMClearOffset, @NonNull SeekBar manualSbMClearRadius,
      @NonNull SeekBar manualSbOffset, @NonNull SeekBar manualSbSize,
      @NonNull LinearLayout manualSimpleErase, @NonNull MyBoldTextView manualZoomInfo,
      @NonNull MyBoldTextView textViewTitle) {
    this.rootView = rootView;
    this.autoErase = autoErase;
    this.autoMagicErase = autoMagicErase;
    this.autoSbMClearOffset = autoSbMClearOffset;
    this.autoSbMClearRadius = autoSbMClearRadius;
    this.autoSbOffset = autoSbOffset;
    this.autoSbSize = autoSbSize;
    this.autoSimpleErase = autoSimpleErase;
    this.autoZoomInfo = autoZoomInfo;
    this.donebtn = donebtn;
    this.flPage = flPage;
    this.imageViewBack = imageViewBack;
    this.ivErase = ivErase;
    this.ivMClear = ivMClear;
    this.ivRedo = ivRedo;
    this.ivRestore = ivRestore;
    this.ivUndo = ivUndo;
    this.ivZoom = ivZoom;
    this.layoutToolbar = layoutToolbar;
    this.manualErase = manualErase;
    this.manualMagicErase = manualMagicErase;
    this.manualSbMClearOffset = manualSbMClearOffset;
    this.manualSbMClearRadius = manualSbMClearRadius;
    this.manualSbOffset = manualSbOffset;
    this.manualSbSize = manualSbSize;
    this.manualSimpleErase = manualSimpleErase;
    this.manualZoomInfo = manualZoomInfo;
    this.textViewTitle = textViewTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the very view passed to bind, not a copy, so changes made through it show in the
    // live hierarchy.
    return rootView;
  }

  @NonNull
  public static ActivityAutoEraseBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root comes back detached; with a null
    // parent the inflater cannot build layout params from the root's layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoEraseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here even when attachToParent is true, because inflating with attachment
    // returns the parent rather than the inflated root, and bind needs the root; parent is still
    // supplied so layout params can be built for it.
    View root = inflater.inflate(R.layout.activity_auto_erase, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, but it searches only the inflated subtree, so views
    // elsewhere in the parent are never matched.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all the ids, including one inflated elsewhere, provided
   * the view itself is a ConstraintLayout.
   */
  @NonNull
  public static ActivityAutoEraseBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // A labeled block lets every failed lookup jump to the error path with id still holding the id
    // that failed; for example, if auto_erase is found but auto_magic_erase is not, the break
    // leaves id equal to R.id.auto_magic_erase.
    missingId: {
      // id is set before each lookup so that a break right after it reports this view and not the
      // one before.
      id = R.id.auto_erase;
      // The result type is inferred from the assignment, so a view that has this id but a
      // different class throws ClassCastException here instead of being reported as missing.
      ImageView autoErase = ViewBindings.findChildViewById(rootView, id);
      if (autoErase == null) {
        break missingId;
      }

      id = R.id.auto_magic_erase;
      LinearLayout autoMagicErase = ViewBindings.findChildViewById(rootView, id);
      if (autoMagicErase == null) {
        break missingId;
      }

      id = R.id.auto_sbMClearOffset;
      SeekBar autoSbMClearOffset = ViewBindings.findChildViewById(rootView, id);
      if (autoSbMClearOffset == null) {
        break missingId;
      }

      id = R.id.auto_sbMClearRadius;
      SeekBar autoSbMClearRadius = ViewBindings.findChildViewById(rootView, id);
      if (autoSbMClearRadius == null) {
        break missingId;
      }

      id = R.id.auto_sbOffset;
      SeekBar autoSbOffset = ViewBindings.findChildViewById(rootView, id);
      if (autoSbOffset == null) {
        break missingId;
      }

      id = R.id.auto_sbSize;
      SeekBar autoSbSize = ViewBindings.findChildViewById(rootView, id);
      if (autoSbSize == null) {
        break missingId;
      }

      id = R.id.auto_simple_erase;
      LinearLayout autoSimpleErase = ViewBindings.findChildViewById(rootView, id);
      if (autoSimpleErase == null) {
        break missingId;
      }

      id = R.id.auto_zoom_info;
      MyBoldTextView autoZoomInfo = ViewBindings.findChildViewById(rootView, id);
      if (autoZoomInfo == null) {
        break missingId;
      }

      id = R.id.donebtn;
      ImageView donebtn = ViewBindings.findChildViewById(rootView, id);
      if (donebtn == null) {
        break missingId;
      }

      // Lookups run in alphabetical field order, so when several views are absent, only the one
      // earliest in this order is named.
      id = R.id.flPage;
      FrameLayout flPage = ViewBindings.findChildViewById(rootView, id);
      if (flPage == null) {
        break missingId;
      }

      id = R.id.imageViewBack;
      ImageView imageViewBack = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBack == null) {
        break missingId;
      }

      id = R.id.ivErase;
      ImageView ivErase = ViewBindings.findChildViewById(rootView, id);
      if (ivErase == null) {
        break missingId;
      }

      id = R.id.ivMClear;
      ImageView ivMClear = ViewBindings.findChildViewById(rootView, id);
      if (ivMClear == null) {
        break missingId;
      }

      id = R.id.ivRedo;
      ImageView ivRedo = ViewBindings.findChildViewById(rootView, id);
      if (ivRedo == null) {
        break missingId;
      }

      id = R.id.ivRestore;
      ImageView ivRestore = ViewBindings.findChildViewById(rootView, id);
      if (ivRestore == null) {
        break missingId;
      }

      id = R.id.ivUndo;
      ImageView ivUndo = ViewBindings.findChildViewById(rootView, id);
      if (ivUndo == null) {
        break missingId;
      }

      id = R.id.ivZoom;
      ImageView ivZoom = ViewBindings.findChildViewById(rootView, id);
      if (ivZoom == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      RelativeLayout layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }

      id = R.id.manual_erase;
      ImageView manualErase = ViewBindings.findChildViewById(rootView, id);
      if (manualErase == null) {
        break missingId;
      }

      id = R.id.manual_magic_erase;
      LinearLayout manualMagicErase = ViewBindings.findChildViewById(rootView, id);
      if (manualMagicErase == null) {
        break missingId;
      }

      id = R.id.manual_sbMClearOffset;
      SeekBar manualSbMClearOffset = ViewBindings.findChildViewById(rootView, id);
      if (manualSbMClearOffset == null) {
        break missingId;
      }

      id = R.id.manual_sbMClearRadius;
      SeekBar manualSbMClearRadius = ViewBindings.findChildViewById(rootView, id);
      if (manualSbMClearRadius == null) {
        break missingId;
      }

      id = R.id.manual_sbOffset;
      SeekBar manualSbOffset = ViewBindings.findChildViewById(rootView, id);
      if (manualSbOffset == null) {
        break missingId;
      }

      id = R.id.manual_sbSize;
      SeekBar manualSbSize = ViewBindings.findChildViewById(rootView, id);
      if (manualSbSize == null) {
        break missingId;
      }

      id = R.id.manual_simple_erase;
      LinearLayout manualSimpleErase = ViewBindings.findChildViewById(rootView, id);
      if (manualSimpleErase == null) {
        break missingId;
      }

      id = R.id.manual_zoom_info;
      MyBoldTextView manualZoomInfo = ViewBindings.findChildViewById(rootView, id);
      if (manualZoomInfo == null) {
        break missingId;
      }

      // Last check; passing it means all 27 children were found.
      id = R.id.textViewTitle;
      MyBoldTextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Reached only when no break fired, so every argument is non-null; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ActivityAutoEraseBinding((ConstraintLayout) rootView, autoErase, autoMagicErase,
          autoSbMClearOffset, autoSbMClearRadius, autoSbOffset, autoSbSize, autoSimpleErase,
          autoZoomInfo, donebtn, flPage, imageViewBack, ivErase, ivMClear, ivRedo, ivRestore,
          ivUndo, ivZoom, layoutToolbar, manualErase, manualMagicErase, manualSbMClearOffset,
          manualSbMClearRadius, manualSbOffset, manualSbSize, manualSimpleErase, manualZoomInfo,
          textViewTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a binding with some fields
    // unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
