/*
 * Wraps the tuning_selector_list_header layout, a lone TextView root, and exposes it under both
 * rootView and a public field.
 */
package com.t4a.guitartuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.t4a.guitartuner.R;

public final class TuningSelectorListHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tuningSelectorListHeaderTextview;

  private TuningSelectorListHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView tuningSelectorListHeaderTextview) {
    this.rootView = rootView;
    this.tuningSelectorListHeaderTextview = tuningSelectorListHeaderTextview;
  }

  /**
   * Returns the TextView itself, narrowed from View, so callers can set text without a cast.
   */
  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TuningSelectorListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuningSelectorListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.tuning_selector_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuningSelectorListHeaderBinding bind(@NonNull View rootView) {
    // This is the only check, since no children are looked up; a null root throws here with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // ClassCastException is thrown here if the root is not a TextView.
    TextView tuningSelectorListHeaderTextview = (TextView) rootView;

    return new TuningSelectorListHeaderBinding((TextView) rootView,
        tuningSelectorListHeaderTextview);
  }
}
