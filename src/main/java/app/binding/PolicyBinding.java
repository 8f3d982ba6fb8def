/*
 * Binds the policy screen layout activity_policy. Its four required views are a back ImageView, a
 * toolbar RelativeLayout, a WebView and a title view. inflate builds the tree and calls bind,
 * which finds each view by id and passes them, with the ConstraintLayout root, to the private
 * constructor; callers then read the public fields and getRoot. Any absent id makes bind throw a
 * NullPointerException carrying that id's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.sybevio.runawayaurorafilter.R;
import com.sybevio.runawayaurorafilter.Util.MyBoldTextView;

public final class PolicyBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewBack;

  @NonNull
  public final RelativeLayout layoutToolbar;

  /**
   * The field refers to the WebView inside the inflated tree, so content loaded through it shows
   * in the bound layout.
   */
  @NonNull
  public final WebView policyWebView;

  @NonNull
  public final MyBoldTextView textViewTitle;

  private PolicyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageViewBack,
      @NonNull RelativeLayout layoutToolbar, @NonNull WebView policyWebView,
      @NonNull MyBoldTextView textViewTitle) {
    this.rootView = rootView;
    this.imageViewBack = imageViewBack;
    this.layoutToolbar = layoutToolbar;
    this.policyWebView = policyWebView;
    this.textViewTitle = textViewTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PolicyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the parent generate layout params for the
    // root without adding it; attaching, if requested, happens only on the next line.
    View root = inflater.inflate(R.layout.activity_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PolicyBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // If policyWebView is missing, imageViewBack and layoutToolbar have already been looked up,
    // but the break discards them and only the WebView's id reaches the exception.
    missingId: {
      id = R.id.imageViewBack;
      ImageView imageViewBack = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBack == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      RelativeLayout layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }

      id = R.id.policyWebView;
      WebView policyWebView = ViewBindings.findChildViewById(rootView, id);
      if (policyWebView == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      MyBoldTextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new PolicyBinding((ConstraintLayout) rootView, imageViewBack, layoutToolbar,
          policyWebView, textViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
