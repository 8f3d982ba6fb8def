/*
 * Binds the creations screen layout activity_my_creation, which holds twelve required views,
 * including a GridView, several ImageViews and a FrameLayout ad container. inflate creates the
 * view tree and passes it to bind. bind searches the tree for each id in a fixed order and passes
 * the results, with the ConstraintLayout root, to the private constructor. The resulting binding
 * is immutable: its public final fields and getRoot keep pointing at the same views for its whole
 * life. A layout missing any of those ids makes bind throw instead of returning a partly filled
 * binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.sybevio.runawayaurorafilter.R;
import com.sybevio.runawayaurorafilter.Util.MyBoldTextView;

public final class MyCreationBinding {
  /**
   * Unlike the children, the root is not a public field and is reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final RelativeLayout adLayout;

  @NonNull
  public final ImageView deleteImg;

  /**
   * Declared as GridView, so the lookup below assigns to a GridView, and a view of another class
   * under the gallery id fails with ClassCastException.
   */
  @NonNull
  public final GridView gallery;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView imageTab;

  @NonNull
  public final TextView infoTxt;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout optionLayout;

  @NonNull
  public final ImageView selectAll;

  @NonNull
  public final MyBoldTextView title;

  @NonNull
  public final ImageView videoTab;

  private MyCreationBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull RelativeLayout adLayout,
      @NonNull ImageView deleteImg, @NonNull GridView gallery,
      @NonNull RelativeLayout headerLayout, @NonNull ImageView imageTab,
      @NonNull TextView infoTxt, @NonNull ImageView ivBack,
      @NonNull LinearLayout optionLayout, @NonNull ImageView selectAll,
      @NonNull MyBoldTextView title, @NonNull ImageView videoTab) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.adLayout = adLayout;
    this.deleteImg = deleteImg;
    this.gallery = gallery;
    this.headerLayout = headerLayout;
    this.imageTab = imageTab;
    this.infoTxt = infoTxt;
    this.ivBack = ivBack;
    this.optionLayout = optionLayout;
    this.selectAll = selectAll;
    this.title = title;
    this.videoTab = videoTab;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyCreationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the attach branch in the other
    // overload is never taken on this path.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached; if attachToParent is set, addView adds it to parent as a new
    // last child.
    View root = inflater.inflate(R.layout.activity_my_creation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyCreationBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // ad_view_container is checked first and videotab last; when two ids are missing, the
    // exception reports whichever comes earlier in this sequence, for example ad_view_container
    // over gallery.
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

      id = R.id.delete_img;
      ImageView deleteImg = ViewBindings.findChildViewById(rootView, id);
      if (deleteImg == null) {
        break missingId;
      }

      id = R.id.gallery;
      GridView gallery = ViewBindings.findChildViewById(rootView, id);
      if (gallery == null) {
        break missingId;
      }

      id = R.id.headerlayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.imagetab;
      ImageView imageTab = ViewBindings.findChildViewById(rootView, id);
      if (imageTab == null) {
        break missingId;
      }

      id = R.id.info_txt;
      TextView infoTxt = ViewBindings.findChildViewById(rootView, id);
      if (infoTxt == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.optionlayout;
      LinearLayout optionLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionLayout == null) {
        break missingId;
      }

      id = R.id.select_all;
      ImageView selectAll = ViewBindings.findChildViewById(rootView, id);
      if (selectAll == null) {
        break missingId;
      }

      // The title lookup assigns to MyBoldTextView, so a view under this id that is not a
      // MyBoldTextView is found but rejected with ClassCastException rather than the missing-view
      // exception.
      id = R.id.title;
      MyBoldTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.videotab;
      ImageView videoTab = ViewBindings.findChildViewById(rootView, id);
      if (videoTab == null) {
        break missingId;
      }

      return new MyCreationBinding((ConstraintLayout) rootView, adViewContainer, adLayout,
          deleteImg, gallery, headerLayout, imageTab, infoTxt, ivBack, optionLayout, selectAll,
          title, videoTab);
    }
    // Reached only through a break, so id holds the id of the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
