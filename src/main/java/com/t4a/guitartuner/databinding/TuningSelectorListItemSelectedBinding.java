/*
 * Binds tuning_selector_list_item_selected, searching for the same three ids as
 * TuningSelectorListItemBinding in the same order. The two classes therefore expose icon,
 * tuningDescription and tuningName fields of identical names and types. Only the layout inflated
 * and the name of the root alias differ.
 */
package com.t4a.guitartuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.t4a.guitartuner.R;

public final class TuningSelectorListItemSelectedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView tuningDescription;

  @NonNull
  public final TextView tuningName;

  /**
   * Alias of rootView, set by casting the root in bind.
   */
  @NonNull
  public final ConstraintLayout tuningSelectorListItemSelectedRoot;

  private TuningSelectorListItemSelectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull TextView tuningDescription, @NonNull TextView tuningName,
      @NonNull ConstraintLayout tuningSelectorListItemSelectedRoot) {
    this.rootView = rootView;
    this.icon = icon;
    this.tuningDescription = tuningDescription;
    this.tuningName = tuningName;
    this.tuningSelectorListItemSelectedRoot = tuningSelectorListItemSelectedRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuningSelectorListItemSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuningSelectorListItemSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, which keeps the layout root as bind's input. attachToParent
    // true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.tuning_selector_list_item_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuningSelectorListItemSelectedBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break leaves the failing id for the message built
    // after the block.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tuningDescription;
      TextView tuningDescription = ViewBindings.findChildViewById(rootView, id);
      if (tuningDescription == null) {
        break missingId;
      }

      id = R.id.tuningName;
      TextView tuningName = ViewBindings.findChildViewById(rootView, id);
      if (tuningName == null) {
        break missingId;
      }

      // The root cast comes after the three lookups, so a non-ConstraintLayout root throws
      // ClassCastException only once all children are found.
      ConstraintLayout tuningSelectorListItemSelectedRoot = (ConstraintLayout) rootView;

      return new TuningSelectorListItemSelectedBinding((ConstraintLayout) rootView, icon,
          tuningDescription, tuningName, tuningSelectorListItemSelectedRoot);
    }
    // Example: with icon absent, the first lookup breaks, the other two are never tried, and the
    // message carries R.id.icon's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
