/*
 * Wraps the tuning_selector_empty_favorites layout, whose root is a single TextView, so the
 * binding has no children to search.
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

public final class TuningSelectorEmptyFavoritesBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same TextView as rootView: bind assigns the root to both fields.
   */
  @NonNull
  public final TextView tuningSelectorEmptyTextview;

  private TuningSelectorEmptyFavoritesBinding(@NonNull TextView rootView,
      @NonNull TextView tuningSelectorEmptyTextview) {
    this.rootView = rootView;
    this.tuningSelectorEmptyTextview = tuningSelectorEmptyTextview;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TuningSelectorEmptyFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuningSelectorEmptyFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView, never by the inflater, and it requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.tuning_selector_empty_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuningSelectorEmptyFavoritesBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root is the only case checked. It throws with the message
    // rootView rather than building a binding around null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView tuningSelectorEmptyTextview = (TextView) rootView;

    return new TuningSelectorEmptyFavoritesBinding((TextView) rootView,
        tuningSelectorEmptyTextview);
  }
}
