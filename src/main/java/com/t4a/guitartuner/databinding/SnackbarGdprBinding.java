/*
 * Wraps the snackbar_gdpr layout so callers reach its root and four child views through final
 * fields. Both inflate overloads build the tree and pass it to bind. bind resolves each child by
 * id once and throws if any is absent, and it also works on a tree inflated elsewhere.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.t4a.guitartuner.R;

public final class SnackbarGdprBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind casts the root into it instead of searching for a child.
   */
  @NonNull
  public final ConstraintLayout snackbarGdpr;

  @NonNull
  public final AppCompatButton snackbarGdprAgree;

  @NonNull
  public final LinearLayout snackbarGdprLayout;

  @NonNull
  public final AppCompatButton snackbarGdprOptions;

  @NonNull
  public final AppCompatTextView snackbarGdprText;

  private SnackbarGdprBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout snackbarGdpr, @NonNull AppCompatButton snackbarGdprAgree,
      @NonNull LinearLayout snackbarGdprLayout, @NonNull AppCompatButton snackbarGdprOptions,
      @NonNull AppCompatTextView snackbarGdprText) {
    this.rootView = rootView;
    this.snackbarGdpr = snackbarGdpr;
    this.snackbarGdprAgree = snackbarGdprAgree;
    this.snackbarGdprLayout = snackbarGdprLayout;
    this.snackbarGdprOptions = snackbarGdprOptions;
    this.snackbarGdprText = snackbarGdprText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnackbarGdprBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnackbarGdprBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so bind always receives the layout's own root. Attaching
    // is left to addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.snackbar_gdpr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnackbarGdprBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so breaking out leaves id naming the first missing
    // view. The views are checked in the order agree, layout, options, text.
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before any id is checked.
      ConstraintLayout snackbarGdpr = (ConstraintLayout) rootView;

      id = R.id.snackbar_gdpr_agree;
      AppCompatButton snackbarGdprAgree = ViewBindings.findChildViewById(rootView, id);
      if (snackbarGdprAgree == null) {
        break missingId;
      }

      id = R.id.snackbarGdprLayout;
      LinearLayout snackbarGdprLayout = ViewBindings.findChildViewById(rootView, id);
      if (snackbarGdprLayout == null) {
        break missingId;
      }

      id = R.id.snackbar_gdpr_options;
      AppCompatButton snackbarGdprOptions = ViewBindings.findChildViewById(rootView, id);
      if (snackbarGdprOptions == null) {
        break missingId;
      }

      id = R.id.snackbar_gdpr_text;
      AppCompatTextView snackbarGdprText = ViewBindings.findChildViewById(rootView, id);
      if (snackbarGdprText == null) {
        break missingId;
      }

      return new SnackbarGdprBinding((ConstraintLayout) rootView, snackbarGdpr, snackbarGdprAgree,
          snackbarGdprLayout, snackbarGdprOptions, snackbarGdprText);
    }
    // If only snackbar_gdpr_text is absent, three lookups pass, id stays at
    // R.id.snackbar_gdpr_text, and the message ends in that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
