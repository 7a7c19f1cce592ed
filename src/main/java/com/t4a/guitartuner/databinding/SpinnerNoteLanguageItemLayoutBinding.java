/*
 * Holds references into the spinner_note_language_item_layout tree: two text views, a plain View,
 * an inner LinearLayout and the root LinearLayout. inflate creates the tree and delegates to bind,
 * which finds each child by id and throws, naming the first one it cannot find.
 */
package com.t4a.guitartuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.t4a.guitartuner.R;

public final class SpinnerNoteLanguageItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final View spinnerNoteItemDummyView;

  @NonNull
  public final LinearLayout spinnerNoteItemLayout;

  /**
   * Refers to the same LinearLayout as rootView, exposed as a public field in addition to getRoot.
   */
  @NonNull
  public final LinearLayout spinnerNoteItemRoot;

  private SpinnerNoteLanguageItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView description, @NonNull AppCompatTextView name,
      @NonNull View spinnerNoteItemDummyView, @NonNull LinearLayout spinnerNoteItemLayout,
      @NonNull LinearLayout spinnerNoteItemRoot) {
    this.rootView = rootView;
    this.description = description;
    this.name = name;
    this.spinnerNoteItemDummyView = spinnerNoteItemDummyView;
    this.spinnerNoteItemLayout = spinnerNoteItemLayout;
    this.spinnerNoteItemRoot = spinnerNoteItemRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerNoteLanguageItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerNoteLanguageItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root. When attachToParent
    // is true, the root is added to parent afterwards, and parent must then not be null.
    View root = inflater.inflate(R.layout.spinner_note_language_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerNoteLanguageItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order description, name, dummy view, inner layout. id is set before each
    // one, so the failure path reports the view that was not found.
    missingId: {
      id = R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.spinnerNoteItemDummyView;
      View spinnerNoteItemDummyView = ViewBindings.findChildViewById(rootView, id);
      if (spinnerNoteItemDummyView == null) {
        break missingId;
      }

      id = R.id.spinnerNoteItemLayout;
      LinearLayout spinnerNoteItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (spinnerNoteItemLayout == null) {
        break missingId;
      }

      // The root cast follows all lookups, so a missing child is reported before a wrong root type
      // can raise ClassCastException.
      LinearLayout spinnerNoteItemRoot = (LinearLayout) rootView;

      return new SpinnerNoteLanguageItemLayoutBinding((LinearLayout) rootView, description, name,
          spinnerNoteItemDummyView, spinnerNoteItemLayout, spinnerNoteItemRoot);
    }
    // For example, a tree lacking only spinnerNoteItemLayout fails after three successful lookups,
    // and the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
