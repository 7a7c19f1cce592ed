/*
 * Wraps the views of the tuning_selector_tab layout so callers reach its icon and name without
 * their own lookups. Either inflate overload builds the view tree and hands its root to bind,
 * which finds each child by ID and returns one immutable binding. The root LinearLayout is held
 * twice, as what getRoot returns and as the public tuningSelectorTabRoot field.
 */
package com.t4a.guitartuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.t4a.guitartuner.R;

public final class TuningSelectorTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout tuningSelectorTabRoot;

  private TuningSelectorTabBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView name, @NonNull LinearLayout tuningSelectorTabRoot) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
    this.tuningSelectorTabRoot = tuningSelectorTabRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuningSelectorTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuningSelectorTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params here; when
    // attachToParent is false the caller must add getRoot() to a parent itself.
    View root = inflater.inflate(R.layout.tuning_selector_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuningSelectorTabBinding bind(@NonNull View rootView) {
    // id holds the view currently being looked up, so a missing one can be named in the error.
    int id;
    // Breaking out of this labeled block skips the return and falls to the error path, with id
    // still naming the lookup that failed.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The tab's root is the passed view itself, so no lookup is needed; a root that is not a
      // LinearLayout fails here with ClassCastException.
      LinearLayout tuningSelectorTabRoot = (LinearLayout) rootView;

      return new TuningSelectorTabBinding((LinearLayout) rootView, icon, name,
          tuningSelectorTabRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
