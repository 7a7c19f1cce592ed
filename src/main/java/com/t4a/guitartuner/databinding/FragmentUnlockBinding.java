/*
 * Gives typed access to the views of the fragment_unlock layout: two AppCompatButtons, a divider,
 * a message and a title under a ConstraintLayout root. Both inflate overloads end in bind, which
 * looks up each child by id. It then either builds the binding or throws a NullPointerException
 * naming the first missing id.
 */
package com.t4a.guitartuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.t4a.guitartuner.R;

public final class FragmentUnlockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton button;

  @NonNull
  public final AppCompatButton button2;

  /**
   * Held as a plain View, so a view of any class under R.id.divider satisfies the lookup.
   */
  @NonNull
  public final View divider;

  /**
   * Same object as rootView; bind obtains it by casting the root, which throws ClassCastException
   * if the layout's root is not a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout fragmentUnlockRoot;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  private FragmentUnlockBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton button, @NonNull AppCompatButton button2, @NonNull View divider,
      @NonNull ConstraintLayout fragmentUnlockRoot, @NonNull TextView message,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.button2 = button2;
    this.divider = divider;
    this.fragmentUnlockRoot = fragmentUnlockRoot;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params; with attachToParent true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_unlock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnlockBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button;
      AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button2;
      AppCompatButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // This cast sits between lookups, so a missing button, button2 or divider is reported before
      // a wrong root type, and a missing message or title only after the cast has passed.
      ConstraintLayout fragmentUnlockRoot = (ConstraintLayout) rootView;

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentUnlockBinding((ConstraintLayout) rootView, button, button2, divider,
          fragmentUnlockRoot, message, title);
    }
    // Reached only through a break, with id holding the failed lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
