/*
 * Binds the splash layout activity_splash, which needs only one child, the ImageView with id
 * s1anim, under a ConstraintLayout root. inflate builds the tree, and bind looks up that view,
 * returning a binding or throwing a NullPointerException that names s1anim when it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.sybevio.runawayaurorafilter.R;

public final class SplashBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView splashAnim;

  private SplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView splashAnim) {
    this.rootView = rootView;
    this.splashAnim = splashAnim;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labeled block has one exit path: a null result skips the
    // constructor and falls through to the exception with id still equal to R.id.s1anim.
    missingId: {
      id = R.id.s1anim;
      ImageView splashAnim = ViewBindings.findChildViewById(rootView, id);
      if (splashAnim == null) {
        break missingId;
      }

      return new SplashBinding((ConstraintLayout) rootView, splashAnim);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
