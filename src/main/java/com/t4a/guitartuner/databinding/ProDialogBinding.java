/*
 * Holds typed references to the Pro offer dialog's LinearLayout root and its seven named views.
 * The inflate overloads create R.layout.pro_dialog and pass the root to bind. bind finds
 * adFreeButton through title in alphabetical order and throws at the first missing one. The fields
 * are final, so code that hides one offer changes visibility on these views rather than replacing
 * them.
 */
package com.t4a.guitartuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.t4a.guitartuner.R;

/**
 * Binds R.layout.pro_dialog: the Pro offer (message, buyProButton), then divider and dividerText,
 * then the ad-free offer (message2, adFreeButton). ProDialogBass looks up the same ids by hand.
 */
public final class ProDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton adFreeButton;

  @NonNull
  public final AppCompatButton buyProButton;

  /**
   * This is typed as a plain View, so any widget under the divider id is accepted without a cast
   * error.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView dividerText;

  @NonNull
  public final AppCompatTextView message;

  @NonNull
  public final AppCompatTextView message2;

  /**
   * title is looked up last, so it is only checked once the six other views were found.
   */
  @NonNull
  public final AppCompatTextView title;

  private ProDialogBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton adFreeButton,
      @NonNull AppCompatButton buyProButton, @NonNull View divider,
      @NonNull AppCompatTextView dividerText, @NonNull AppCompatTextView message,
      @NonNull AppCompatTextView message2, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.adFreeButton = adFreeButton;
    this.buyProButton = buyProButton;
    this.divider = divider;
    this.dividerText = dividerText;
    this.message = message;
    this.message2 = message2;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that the LinearLayout root comes back. When
    // attachToParent is true it is added afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.pro_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id on the view that was not found. The
    // message thrown after the block is built from that id.
    missingId: {
      id = R.id.adFreeButton;
      AppCompatButton adFreeButton = ViewBindings.findChildViewById(rootView, id);
      if (adFreeButton == null) {
        break missingId;
      }

      id = R.id.buyProButton;
      AppCompatButton buyProButton = ViewBindings.findChildViewById(rootView, id);
      if (buyProButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dividerText;
      AppCompatTextView dividerText = ViewBindings.findChildViewById(rootView, id);
      if (dividerText == null) {
        break missingId;
      }

      id = R.id.message;
      AppCompatTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message2;
      AppCompatTextView message2 = ViewBindings.findChildViewById(rootView, id);
      if (message2 == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All seven views were found at this point. Only the cast of the root to LinearLayout can
      // still fail.
      return new ProDialogBinding((LinearLayout) rootView, adFreeButton, buyProButton, divider,
          dividerText, message, message2, title);
    }
    // The failing id is turned into a resource name, for example one ending in id/dividerText, for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
