/*
 * Holds typed references to the views of the activity_video_creation layout, so the activity reads
 * them as fields instead of looking each one up. A binding is only built by bind, which both
 * inflate overloads call after inflating. bind resolves all nineteen child views by id in field
 * order and either returns a binding with every field set or throws, naming the first id not
 * found. The root must be a ConstraintLayout, and nothing is kept beyond these final references.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.hw.photomovie.render.GLTextureView;
import com.sybevio.runawayaurorafilter.R;

/**
 * Binding for activity_video_creation: the preview, the ad area, the top buttons and the seven
 * effect buttons with their images.
 */
public final class ActivityVideoCreationBinding {
  /**
   * Kept private and reached through getRoot, typed as the layout's root class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as RelativeLayout; a view of another class under adlayout fails in bind.
   */
  @NonNull
  public final RelativeLayout adLayout;

  @NonNull
  public final ImageView audioButton;

  @NonNull
  public final ImageView backButton;

  /**
   * The effect controls come in numbered pairs, a LinearLayout button and an ImageView, from
   * effect1 to effect7; their ids follow the same numbers, such as effect3_button and
   * effect3_image.
   */
  @NonNull
  public final LinearLayout effect1Button;

  @NonNull
  public final ImageView effect1Image;

  @NonNull
  public final LinearLayout effect2Button;

  @NonNull
  public final ImageView effect2Image;

  @NonNull
  public final LinearLayout effect3Button;

  @NonNull
  public final ImageView effect3Image;

  @NonNull
  public final LinearLayout effect4Button;

  @NonNull
  public final ImageView effect4Image;

  @NonNull
  public final LinearLayout effect5Button;

  @NonNull
  public final ImageView effect5Image;

  @NonNull
  public final LinearLayout effect6Button;

  @NonNull
  public final ImageView effect6Image;

  @NonNull
  public final LinearLayout effect7Button;

  @NonNull
  public final ImageView effect7Image;

  /**
   * Like the other fields, only a reference; the binding attaches no listeners.
   */
  @NonNull
  public final ImageView playButton;

  /**
   * A GLTextureView from the photomovie library's render package; the binding only holds it and
   * sets up no rendering.
   */
  @NonNull
  public final GLTextureView previewView;

  /**
   * Private, so a binding only comes from bind, after every view has been found.
   */
  private ActivityVideoCreationBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout adLayout, @NonNull ImageView audioButton,
      @NonNull ImageView backButton, @NonNull LinearLayout effect1Button,
      @NonNull ImageView effect1Image, @NonNull LinearLayout effect2Button,
      @NonNull ImageView effect2Image, @NonNull LinearLayout effect3Button,
      @NonNull ImageView effect3Image, @NonNull LinearLayout effect4Button,
      @NonNull ImageView effect4Image, @NonNull LinearLayout effect5Button,
      @NonNull ImageView effect5Image, @NonNull LinearLayout effect6Button,
      @NonNull ImageView effect6Image, @NonNull LinearLayout effect7Button,
      @NonNull ImageView effect7Image, @NonNull ImageView playButton,
      @NonNull GLTextureView previewView) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.audioButton = audioButton;
    this.backButton = backButton;
    this.effect1Button = effect1Button;
    this.effect1Image = effect1Image;
    this.effect2Button = effect2Button;
    this.effect2Image = effect2Image;
    this.effect3Button = effect3Button;
    this.effect3Image = effect3Image;
    this.effect4Button = effect4Button;
    this.effect4Image = effect4Image;
    this.effect5Button = effect5Button;
    this.effect5Image = effect5Image;
    this.effect6Button = effect6Button;
    this.effect6Image = effect6Image;
    this.effect7Button = effect7Button;
    this.effect7Image = effect7Image;
    this.playButton = playButton;
    this.previewView = previewView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoCreationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller attaches getRoot itself, for example with
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the call returns the layout's root, which bind casts; when attaching is
    // asked, the root is added afterwards and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_video_creation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoCreationBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so that, once a lookup fails and the labelled block is
    // left, it still holds the failing id.
    int id;
    missingId: {
      // Lookups run in field order, adlayout first, so when several views are absent only the
      // first in this order is reported; findChildViewById searches below the root, not the root
      // itself.
      id = R.id.adlayout;
      RelativeLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.audio_button;
      ImageView audioButton = ViewBindings.findChildViewById(rootView, id);
      if (audioButton == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // Each effect's button is looked up before its image, so a layout lacking both reports the
      // button id.
      id = R.id.effect1_button;
      LinearLayout effect1Button = ViewBindings.findChildViewById(rootView, id);
      if (effect1Button == null) {
        break missingId;
      }

      id = R.id.effect1_image;
      ImageView effect1Image = ViewBindings.findChildViewById(rootView, id);
      if (effect1Image == null) {
        break missingId;
      }

      id = R.id.effect2_button;
      LinearLayout effect2Button = ViewBindings.findChildViewById(rootView, id);
      if (effect2Button == null) {
        break missingId;
      }

      id = R.id.effect2_image;
      ImageView effect2Image = ViewBindings.findChildViewById(rootView, id);
      if (effect2Image == null) {
        break missingId;
      }

      id = R.id.effect3_button;
      LinearLayout effect3Button = ViewBindings.findChildViewById(rootView, id);
      if (effect3Button == null) {
        break missingId;
      }

      id = R.id.effect3_image;
      ImageView effect3Image = ViewBindings.findChildViewById(rootView, id);
      if (effect3Image == null) {
        break missingId;
      }

      id = R.id.effect4_button;
      LinearLayout effect4Button = ViewBindings.findChildViewById(rootView, id);
      if (effect4Button == null) {
        break missingId;
      }

      id = R.id.effect4_image;
      ImageView effect4Image = ViewBindings.findChildViewById(rootView, id);
      if (effect4Image == null) {
        break missingId;
      }

      id = R.id.effect5_button;
      LinearLayout effect5Button = ViewBindings.findChildViewById(rootView, id);
      if (effect5Button == null) {
        break missingId;
      }

      id = R.id.effect5_image;
      ImageView effect5Image = ViewBindings.findChildViewById(rootView, id);
      if (effect5Image == null) {
        break missingId;
      }

      id = R.id.effect6_button;
      LinearLayout effect6Button = ViewBindings.findChildViewById(rootView, id);
      if (effect6Button == null) {
        break missingId;
      }

      id = R.id.effect6_image;
      ImageView effect6Image = ViewBindings.findChildViewById(rootView, id);
      if (effect6Image == null) {
        break missingId;
      }

      id = R.id.effect7_button;
      LinearLayout effect7Button = ViewBindings.findChildViewById(rootView, id);
      if (effect7Button == null) {
        break missingId;
      }

      id = R.id.effect7_image;
      ImageView effect7Image = ViewBindings.findChildViewById(rootView, id);
      if (effect7Image == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.preview_view;
      // The generic lookup is cast to GLTextureView on assignment; another view class under this
      // id fails with a ClassCastException.
      GLTextureView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the root cast requires a
      // ConstraintLayout.
      return new ActivityVideoCreationBinding((ConstraintLayout) rootView, adLayout, audioButton,
          backButton, effect1Button, effect1Image, effect2Button, effect2Image, effect3Button,
          effect3Image, effect4Button, effect4Image, effect5Button, effect5Image, effect6Button,
          effect6Image, effect7Button, effect7Image, playButton, previewView);
    }
    // getResourceName gives the id's full resource name, so the message names the absent view
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
