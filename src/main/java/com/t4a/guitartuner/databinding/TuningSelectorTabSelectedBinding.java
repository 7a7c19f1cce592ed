/*
 * Binds the tuning_selector_tab_selected layout, which carries the same icon and name IDs as the
 * unselected tab, to typed fields. Inflating passes the new root to bind, and bind may also be
 * called on a root inflated elsewhere; either way the result exposes the same LinearLayout through
 * getRoot and tuningSelectorTabSelectedRoot.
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

public final class TuningSelectorTabSelectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout tuningSelectorTabSelectedRoot;

  private TuningSelectorTabSelectedBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView name, @NonNull LinearLayout tuningSelectorTabSelectedRoot) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
    this.tuningSelectorTabSelectedRoot = tuningSelectorTabSelectedRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuningSelectorTabSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuningSelectorTabSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by the explicit addView below rather than by the inflater, so both
    // overloads end in the same bind call on the detached or just-added root.
    View root = inflater.inflate(R.layout.tuning_selector_tab_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuningSelectorTabSelectedBinding bind(@NonNull View rootView) {
    // id holds the view currently being looked up, so a missing one can be named in the error.
    int id;
    // Each required child is looked up in turn; the first one that is missing breaks out here,
    // leaving its ID in id for the error message.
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

      LinearLayout tuningSelectorTabSelectedRoot = (LinearLayout) rootView;

      return new TuningSelectorTabSelectedBinding((LinearLayout) rootView, icon, name,
          tuningSelectorTabSelectedRoot);
    }
    // getResourceName turns the numeric ID into its resource name, so the exception reads as the
    // missing view's name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
