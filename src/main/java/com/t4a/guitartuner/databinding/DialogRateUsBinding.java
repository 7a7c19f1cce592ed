/*
 * Holds typed references to the rate dialog's LinearLayout root and its two buttons. Either
 * inflate overload creates R.layout.dialog_rate_us and passes the root to bind. bind looks up
 * buttonDismiss and then buttonOk among the root's descendants, and throws if either is absent.
 * Only after both are found does the private constructor store the views, so callers can read the
 * public fields and getRoot without null checks.
 */
package com.t4a.guitartuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.t4a.guitartuner.R;

/**
 * Binds R.layout.dialog_rate_us, the plain rate dialog with an OK and a dismiss button.
 */
public final class DialogRateUsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonDismiss;

  @NonNull
  public final Button buttonOk;

  private DialogRateUsBinding(@NonNull LinearLayout rootView, @NonNull Button buttonDismiss,
      @NonNull Button buttonOk) {
    this.rootView = rootView;
    this.buttonDismiss = buttonDismiss;
    this.buttonOk = buttonOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRateUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRateUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToRoot false so that the layout's own root is returned
    // rather than parent. When attachToParent is true the root is added by hand, and that requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.dialog_rate_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRateUsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so a break out of this block leaves it naming the absent
    // view. For example, a missing buttonOk yields a message ending in id/buttonOk.
    missingId: {
      id = R.id.buttonDismiss;
      Button buttonDismiss = ViewBindings.findChildViewById(rootView, id);
      if (buttonDismiss == null) {
        break missingId;
      }

      id = R.id.buttonOk;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      return new DialogRateUsBinding((LinearLayout) rootView, buttonDismiss, buttonOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
