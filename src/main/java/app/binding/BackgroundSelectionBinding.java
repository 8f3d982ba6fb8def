/*
 * Holds typed references to every view in the activity_background_selection layout, so callers can
 * reach them without their own findViewById calls. Both inflate overloads inflate the layout and
 * hand the resulting tree to bind. bind looks up each required child by id, casts it to its
 * declared type and passes all of them to a private constructor that stores them in final fields.
 * If any child is absent, bind stops at the first one in its lookup order and throws instead of
 * returning a partly filled object. The resulting instance keeps no other state and never changes
 * after construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sybevio.runawayaurorafilter.R;
import com.sybevio.runawayaurorafilter.Util.MyBoldTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Every view field is public and final and is set once in the constructor, so an instance is an
 * immutable snapshot of one inflated tree. Re-inflating the layout needs a new binding, because
 * the old fields keep pointing at the old views.
 */
public final class BackgroundSelectionBinding {
  /**
   * Kept private and exposed through getRoot. It is typed ConstraintLayout because bind casts the
   * root it is given to that class, so the layout's top-level element must be a ConstraintLayout
   * or a subclass.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from the id imageViewBack, not from an id that matches the field name.
   */
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView bImage;

  @NonNull
  public final RecyclerView bgList;

  @NonNull
  public final ImageView bgImage;

  /**
   * The blur fields form one set of six: button, cancel, layout, ok, seek and text. Brightness,
   * contrast, saturation, sharpness and temperature repeat the same pattern, and each set is
   * looked up from ids ending in btn, _cancel, _ly, _ok, _seek and _txt.
   */
  @NonNull
  public final ImageView blurButton;

  @NonNull
  public final ImageView blurCancel;

  @NonNull
  public final LinearLayout blurLayout;

  @NonNull
  public final ImageView blurOk;

  @NonNull
  public final SeekBar blurSeek;

  @NonNull
  public final TextView blurText;

  @NonNull
  public final ImageView brightnessButton;

  @NonNull
  public final ImageView brightnessCancel;

  @NonNull
  public final LinearLayout brightnessLayout;

  @NonNull
  public final ImageView brightnessOk;

  @NonNull
  public final SeekBar brightnessSeek;

  @NonNull
  public final TextView brightnessText;

  @NonNull
  public final ImageView changeBg;

  /**
   * The contrast fields are bound from ids spelled constrast_cancel, constrast_ly, constrast_ok,
   * constrast_seek, constrast_txt and constrastbtn. Renaming them in the layout means changing the
   * R.id references in bind as well.
   */
  @NonNull
  public final ImageView contrastButton;

  @NonNull
  public final ImageView contrastCancel;

  @NonNull
  public final LinearLayout contrastLayout;

  @NonNull
  public final ImageView contrastOk;

  @NonNull
  public final SeekBar contrastSeek;

  @NonNull
  public final TextView contrastText;

  @NonNull
  public final RelativeLayout cropImage;

  @NonNull
  public final ImageView doneButton;

  @NonNull
  public final ImageView editBg;

  @NonNull
  public final LinearLayout editBgLayout;

  @NonNull
  public final RelativeLayout editLayout;

  @NonNull
  public final ImageView editPhoto;

  @NonNull
  public final LinearLayout editPhotoLayout;

  /**
   * Bound from editphoto_seek. It sits outside the six effect sets, next to editPhotoLayout from
   * editphoto_ly and editPhoto from edit_photo.
   */
  @NonNull
  public final SeekBar editPhotoSeek;

  @NonNull
  public final RelativeLayout layoutToolbar;

  @NonNull
  public final ImageView oImage;

  @NonNull
  public final ImageView resetButton;

  @NonNull
  public final ImageView saturationButton;

  @NonNull
  public final ImageView saturationCancel;

  @NonNull
  public final LinearLayout saturationLayout;

  @NonNull
  public final ImageView saturationOk;

  @NonNull
  public final SeekBar saturationSeek;

  @NonNull
  public final TextView saturationText;

  @NonNull
  public final ImageView sharpnessButton;

  @NonNull
  public final ImageView sharpnessCancel;

  @NonNull
  public final LinearLayout sharpnessLayout;

  @NonNull
  public final ImageView sharpnessOk;

  @NonNull
  public final SeekBar sharpnessSeek;

  @NonNull
  public final TextView sharpnessText;

  /**
   * The temperature fields are bound from ids spelled temprature_cancel, temprature_ly,
   * temprature_ok, temprature_seek, temprature_txt and tempraturebtn. The field names and the ids
   * therefore differ in spelling.
   */
  @NonNull
  public final ImageView temperatureButton;

  @NonNull
  public final ImageView temperatureCancel;

  @NonNull
  public final LinearLayout temperatureLayout;

  @NonNull
  public final ImageView temperatureOk;

  @NonNull
  public final SeekBar temperatureSeek;

  @NonNull
  public final TextView temperatureText;

  /**
   * Typed as the project class MyBoldTextView rather than TextView, and bound from textViewTitle.
   * The layout element must match that type for the cast in bind to succeed.
   */
  @NonNull
  public final MyBoldTextView titleText;

  /**
   * Private, so the only way to get an instance is through bind, which passes only views it has
   * already checked for null. Many parameters share the type ImageView, LinearLayout or SeekBar.
   * Swapping two of them in the call at the end of bind would still compile but store the wrong
   * view in each field, so the argument order there must follow this parameter list exactly.
   */
  private BackgroundSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull ImageView bImage, @NonNull RecyclerView bgList,
      @NonNull ImageView bgImage, @NonNull ImageView blurButton, @NonNull ImageView blurCancel,
      @NonNull LinearLayout blurLayout, @NonNull ImageView blurOk, @NonNull SeekBar blurSeek,
      @NonNull TextView blurText, @NonNull ImageView brightnessButton,
      @NonNull ImageView brightnessCancel, @NonNull LinearLayout brightnessLayout,
      @NonNull ImageView brightnessOk, @NonNull SeekBar brightnessSeek,
      @NonNull TextView brightnessText, @NonNull ImageView changeBg,
      @NonNull ImageView contrastButton, @NonNull ImageView contrastCancel,
      @NonNull LinearLayout contrastLayout, @NonNull ImageView contrastOk,
      @NonNull SeekBar contrastSeek, @NonNull TextView contrastText,
      @NonNull RelativeLayout cropImage, @NonNull ImageView doneButton, @NonNull ImageView editBg,
      @NonNull LinearLayout editBgLayout, @NonNull RelativeLayout editLayout,
      @NonNull ImageView editPhoto, @NonNull LinearLayout editPhotoLayout,
      @NonNull SeekBar editPhotoSeek, @NonNull RelativeLayout layoutToolbar,
      @NonNull ImageView oImage, @NonNull ImageView resetButton,
      @NonNull ImageView saturationButton, @NonNull ImageView saturationCancel,
      @NonNull LinearLayout saturationLayout, @NonNull ImageView saturationOk,
      @NonNull SeekBar saturationSeek, @NonNull TextView saturationText,
      @NonNull ImageView sharpnessButton, @NonNull ImageView sharpnessCancel,
      @NonNull LinearLayout sharpnessLayout, @NonNull ImageView sharpnessOk,
      @NonNull SeekBar sharpnessSeek, @NonNull TextView sharpnessText,
      @NonNull ImageView temperatureButton, @NonNull ImageView temperatureCancel,
      @NonNull LinearLayout temperatureLayout, @NonNull ImageView temperatureOk,
      @NonNull SeekBar temperatureSeek, @NonNull TextView temperatureText,
      @NonNull MyBoldTextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bImage = bImage;
    this.bgList = bgList;
    this.bgImage = bgImage;
    this.blurButton = blurButton;
    this.blurCancel = blurCancel;
    this.blurLayout = blurLayout;
    this.blurOk = blurOk;
    this.blurSeek = blurSeek;
    this.blurText = blurText;
    this.brightnessButton = brightnessButton;
    this.brightnessCancel = brightnessCancel;
    this.brightnessLayout = brightnessLayout;
    this.brightnessOk = brightnessOk;
    this.brightnessSeek = brightnessSeek;
    this.brightnessText = brightnessText;
    this.changeBg = changeBg;
    this.contrastButton = contrastButton;
    this.contrastCancel = contrastCancel;
    this.contrastLayout = contrastLayout;
    this.contrastOk = contrastOk;
    this.contrastSeek = contrastSeek;
    this.contrastText = contrastText;
    this.cropImage = cropImage;
    this.doneButton = doneButton;
    this.editBg = editBg;
    this.editBgLayout = editBgLayout;
    this.editLayout = editLayout;
    this.editPhoto = editPhoto;
    this.editPhotoLayout = editPhotoLayout;
    this.editPhotoSeek = editPhotoSeek;
    this.layoutToolbar = layoutToolbar;
    this.oImage = oImage;
    this.resetButton = resetButton;
    this.saturationButton = saturationButton;
    this.saturationCancel = saturationCancel;
    this.saturationLayout = saturationLayout;
    this.saturationOk = saturationOk;
    this.saturationSeek = saturationSeek;
    this.saturationText = saturationText;
    this.sharpnessButton = sharpnessButton;
    this.sharpnessCancel = sharpnessCancel;
    this.sharpnessLayout = sharpnessLayout;
    this.sharpnessOk = sharpnessOk;
    this.sharpnessSeek = sharpnessSeek;
    this.sharpnessText = sharpnessText;
    this.temperatureButton = temperatureButton;
    this.temperatureCancel = temperatureCancel;
    this.temperatureLayout = temperatureLayout;
    this.temperatureOk = temperatureOk;
    this.temperatureSeek = temperatureSeek;
    this.temperatureText = temperatureText;
    this.titleText = titleText;
  }

  /**
   * Returns the same object that bind received as its root, already cast to ConstraintLayout.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is neither attached anywhere nor given layout
   * parameters from a parent.
   */
  @NonNull
  public static BackgroundSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is non-null, the inflater still uses it to build layout parameters for the root
   * even though it is not attached here. attachToParent then decides whether the root is added to
   * that parent. Passing true with a null parent fails with a NullPointerException at addView.
   */
  @NonNull
  public static BackgroundSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching and attaches by hand below, so the root is added at most
    // once and the returned root is always the inflated view itself, not the parent.
    View root = inflater.inflate(R.layout.activity_background_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so a layout missing a required id is already added to the parent when
    // bind throws.
    return bind(root);
  }

  /**
   * Works on any already inflated tree, not only one produced by inflate. It throws
   * NullPointerException naming the first missing id, or ClassCastException if a view, or the root
   * itself, has a different type from the one its field declares.
   */
  @NonNull
  public static BackgroundSelectionBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    // Each failed lookup leaves this labeled block with break, skipping the constructor call. Code
    // after the block runs only through such a break, and id still holds the id that was just
    // tried.
    missingId: {
      // The lookups run in alphabetical order of id names, and that order decides which id is
      // reported. For example, if both blur_ok and edit_bg are absent, only blur_ok appears in the
      // exception, because the check for it comes first and ends the block.
      id = R.id.bg_list;
      // ViewBindings.findChildViewById searches the root's children rather than the root itself
      // and returns the view with the target type inferred from this assignment. A wrong element
      // type therefore fails here with ClassCastException rather than producing null.
      RecyclerView bgList = ViewBindings.findChildViewById(rootView, id);
      if (bgList == null) {
        break missingId;
      }

      id = R.id.bgimage;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.bimage;
      ImageView bImage = ViewBindings.findChildViewById(rootView, id);
      if (bImage == null) {
        break missingId;
      }

      id = R.id.blur_cancel;
      ImageView blurCancel = ViewBindings.findChildViewById(rootView, id);
      if (blurCancel == null) {
        break missingId;
      }

      id = R.id.blur_ly;
      LinearLayout blurLayout = ViewBindings.findChildViewById(rootView, id);
      if (blurLayout == null) {
        break missingId;
      }

      id = R.id.blur_ok;
      ImageView blurOk = ViewBindings.findChildViewById(rootView, id);
      if (blurOk == null) {
        break missingId;
      }

      id = R.id.blur_seek;
      SeekBar blurSeek = ViewBindings.findChildViewById(rootView, id);
      if (blurSeek == null) {
        break missingId;
      }

      id = R.id.blur_txt;
      TextView blurText = ViewBindings.findChildViewById(rootView, id);
      if (blurText == null) {
        break missingId;
      }

      id = R.id.blurbtn;
      ImageView blurButton = ViewBindings.findChildViewById(rootView, id);
      if (blurButton == null) {
        break missingId;
      }

      id = R.id.brightness_cancel;
      ImageView brightnessCancel = ViewBindings.findChildViewById(rootView, id);
      if (brightnessCancel == null) {
        break missingId;
      }

      id = R.id.brightness_ly;
      LinearLayout brightnessLayout = ViewBindings.findChildViewById(rootView, id);
      if (brightnessLayout == null) {
        break missingId;
      }

      id = R.id.brightness_ok;
      ImageView brightnessOk = ViewBindings.findChildViewById(rootView, id);
      if (brightnessOk == null) {
        break missingId;
      }

      id = R.id.brightness_seek;
      SeekBar brightnessSeek = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSeek == null) {
        break missingId;
      }

      id = R.id.brightness_txt;
      TextView brightnessText = ViewBindings.findChildViewById(rootView, id);
      if (brightnessText == null) {
        break missingId;
      }

      id = R.id.brightnessbtn;
      ImageView brightnessButton = ViewBindings.findChildViewById(rootView, id);
      if (brightnessButton == null) {
        break missingId;
      }

      id = R.id.change_bg;
      ImageView changeBg = ViewBindings.findChildViewById(rootView, id);
      if (changeBg == null) {
        break missingId;
      }

      // Id names and field names part ways here: the ids use the spelling constrast while the
      // local variables and fields use contrast.
      id = R.id.constrast_cancel;
      ImageView contrastCancel = ViewBindings.findChildViewById(rootView, id);
      if (contrastCancel == null) {
        break missingId;
      }

      id = R.id.constrast_ly;
      LinearLayout contrastLayout = ViewBindings.findChildViewById(rootView, id);
      if (contrastLayout == null) {
        break missingId;
      }

      id = R.id.constrast_ok;
      ImageView contrastOk = ViewBindings.findChildViewById(rootView, id);
      if (contrastOk == null) {
        break missingId;
      }

      id = R.id.constrast_seek;
      SeekBar contrastSeek = ViewBindings.findChildViewById(rootView, id);
      if (contrastSeek == null) {
        break missingId;
      }

      id = R.id.constrast_txt;
      TextView contrastText = ViewBindings.findChildViewById(rootView, id);
      if (contrastText == null) {
        break missingId;
      }

      id = R.id.constrastbtn;
      ImageView contrastButton = ViewBindings.findChildViewById(rootView, id);
      if (contrastButton == null) {
        break missingId;
      }

      id = R.id.cropimage;
      RelativeLayout cropImage = ViewBindings.findChildViewById(rootView, id);
      if (cropImage == null) {
        break missingId;
      }

      id = R.id.donebtn;
      ImageView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.edit_bg;
      ImageView editBg = ViewBindings.findChildViewById(rootView, id);
      if (editBg == null) {
        break missingId;
      }

      id = R.id.edit_photo;
      ImageView editPhoto = ViewBindings.findChildViewById(rootView, id);
      if (editPhoto == null) {
        break missingId;
      }

      id = R.id.editbglayout;
      LinearLayout editBgLayout = ViewBindings.findChildViewById(rootView, id);
      if (editBgLayout == null) {
        break missingId;
      }

      id = R.id.editlayout;
      RelativeLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.editphoto_ly;
      LinearLayout editPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (editPhotoLayout == null) {
        break missingId;
      }

      id = R.id.editphoto_seek;
      SeekBar editPhotoSeek = ViewBindings.findChildViewById(rootView, id);
      if (editPhotoSeek == null) {
        break missingId;
      }

      // The back button and the title are the two lookups whose ids follow the imageView and
      // textView naming style rather than the underscore style of the other ids.
      id = R.id.imageViewBack;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      RelativeLayout layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }

      id = R.id.oimage;
      ImageView oImage = ViewBindings.findChildViewById(rootView, id);
      if (oImage == null) {
        break missingId;
      }

      id = R.id.resetbtn;
      ImageView resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.saturation_cancel;
      ImageView saturationCancel = ViewBindings.findChildViewById(rootView, id);
      if (saturationCancel == null) {
        break missingId;
      }

      id = R.id.saturation_ly;
      LinearLayout saturationLayout = ViewBindings.findChildViewById(rootView, id);
      if (saturationLayout == null) {
        break missingId;
      }

      id = R.id.saturation_ok;
      ImageView saturationOk = ViewBindings.findChildViewById(rootView, id);
      if (saturationOk == null) {
        break missingId;
      }

      id = R.id.saturation_seek;
      SeekBar saturationSeek = ViewBindings.findChildViewById(rootView, id);
      if (saturationSeek == null) {
        break missingId;
      }

      id = R.id.saturation_txt;
      TextView saturationText = ViewBindings.findChildViewById(rootView, id);
      if (saturationText == null) {
        break missingId;
      }

      id = R.id.saturationbtn;
      ImageView saturationButton = ViewBindings.findChildViewById(rootView, id);
      if (saturationButton == null) {
        break missingId;
      }

      id = R.id.sharpness_cancel;
      ImageView sharpnessCancel = ViewBindings.findChildViewById(rootView, id);
      if (sharpnessCancel == null) {
        break missingId;
      }

      id = R.id.sharpness_ly;
      LinearLayout sharpnessLayout = ViewBindings.findChildViewById(rootView, id);
      if (sharpnessLayout == null) {
        break missingId;
      }

      id = R.id.sharpness_ok;
      ImageView sharpnessOk = ViewBindings.findChildViewById(rootView, id);
      if (sharpnessOk == null) {
        break missingId;
      }

      id = R.id.sharpness_seek;
      SeekBar sharpnessSeek = ViewBindings.findChildViewById(rootView, id);
      if (sharpnessSeek == null) {
        break missingId;
      }

      id = R.id.sharpness_txt;
      TextView sharpnessText = ViewBindings.findChildViewById(rootView, id);
      if (sharpnessText == null) {
        break missingId;
      }

      id = R.id.sharpnessbtn;
      ImageView sharpnessButton = ViewBindings.findChildViewById(rootView, id);
      if (sharpnessButton == null) {
        break missingId;
      }

      // These lookups use the id spelling temprature while the variables and fields use
      // temperature.
      id = R.id.temprature_cancel;
      ImageView temperatureCancel = ViewBindings.findChildViewById(rootView, id);
      if (temperatureCancel == null) {
        break missingId;
      }

      id = R.id.temprature_ly;
      LinearLayout temperatureLayout = ViewBindings.findChildViewById(rootView, id);
      if (temperatureLayout == null) {
        break missingId;
      }

      id = R.id.temprature_ok;
      ImageView temperatureOk = ViewBindings.findChildViewById(rootView, id);
      if (temperatureOk == null) {
        break missingId;
      }

      id = R.id.temprature_seek;
      SeekBar temperatureSeek = ViewBindings.findChildViewById(rootView, id);
      if (temperatureSeek == null) {
        break missingId;
      }

      id = R.id.temprature_txt;
      TextView temperatureText = ViewBindings.findChildViewById(rootView, id);
      if (temperatureText == null) {
        break missingId;
      }

      id = R.id.tempraturebtn;
      ImageView temperatureButton = ViewBindings.findChildViewById(rootView, id);
      if (temperatureButton == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      // The layout must declare the title as MyBoldTextView or a subclass. A plain TextView with
      // this id throws ClassCastException.
      MyBoldTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // This point is reached only when every lookup above returned non-null, so all the
      // constructor's @NonNull parameters hold. The cast of rootView is unchecked until here, so a
      // root of another class fails only after all children have been found.
      return new BackgroundSelectionBinding((ConstraintLayout) rootView, backButton, bImage,
          bgList, bgImage, blurButton, blurCancel, blurLayout, blurOk, blurSeek, blurText,
          brightnessButton, brightnessCancel, brightnessLayout, brightnessOk, brightnessSeek,
          brightnessText, changeBg, contrastButton, contrastCancel, contrastLayout, contrastOk,
          contrastSeek, contrastText, cropImage, doneButton, editBg, editBgLayout, editLayout,
          editPhoto, editPhotoLayout, editPhotoSeek, layoutToolbar, oImage, resetButton,
          saturationButton, saturationCancel, saturationLayout, saturationOk, saturationSeek,
          saturationText, sharpnessButton, sharpnessCancel, sharpnessLayout, sharpnessOk,
          sharpnessSeek, sharpnessText, temperatureButton, temperatureCancel, temperatureLayout,
          temperatureOk, temperatureSeek, temperatureText, titleText);
    }
    // getResourceName turns the numeric id into its full name in the package:type/entry form. For
    // example, a missing blur_ok produces a message ending in id/blur_ok, and a maintainer can
    // match that to the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers receive either a fully populated
    // binding or an exception, never a partial object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
