/*
 * Inflates or wraps the privacy_dialog layout and keeps typed references to its continue button
 * and checkbox. Both inflate overloads end in bind, which looks each required child up by id and
 * builds the binding only when both are found. The labelled block jumps out on the first child
 * that is missing, with id still holding that child's id, so the exception can name it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.sybevio.runawayaurorafilter.R;

/**
 * Binding for privacy_dialog: the "don't show again" box and the Continue button.
 */
public final class PrivacyDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView continueBtn;

  @NonNull
  public final CheckBox dontShowCheckBox;

  private PrivacyDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView continueBtn,
      @NonNull CheckBox dontShowCheckBox) {
    this.rootView = rootView;
    this.continueBtn = continueBtn;
    this.dontShowCheckBox = dontShowCheckBox;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so the layout's own root comes back, with layout params
    // taken from parent when one is given. Attaching is done separately below.
    View root = inflater.inflate(R.layout.privacy_dialog, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id left on the view that was not found, skipping the
    // return.
    missingId: {
      id = R.id.continue_btn;
      TextView continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.dont_show_check_box;
      CheckBox dontShowCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (dontShowCheckBox == null) {
        break missingId;
      }

      // The root is cast, so a layout whose root is not a LinearLayout throws ClassCastException
      // here.
      return new PrivacyDialogBinding((LinearLayout) rootView, continueBtn, dontShowCheckBox);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
