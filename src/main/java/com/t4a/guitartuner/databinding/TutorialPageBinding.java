/*
 * Binds the tutorial_page layout's image, text view and ConstraintLayout root to final fields so a
 * tutorial page can be filled without repeated lookups. The inflate overloads create the page and
 * delegate to bind; bind looks up the image, takes the root, then looks up the text view, and
 * throws if either child ID is absent. getRoot and tutorialPageRoot return the same
 * ConstraintLayout.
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

public final class TutorialPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tutorialPageImage;

  @NonNull
  public final ConstraintLayout tutorialPageRoot;

  @NonNull
  public final TextView tutorialPageTextView;

  private TutorialPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView tutorialPageImage, @NonNull ConstraintLayout tutorialPageRoot,
      @NonNull TextView tutorialPageTextView) {
    this.rootView = rootView;
    this.tutorialPageImage = tutorialPageImage;
    this.tutorialPageRoot = tutorialPageRoot;
    this.tutorialPageTextView = tutorialPageTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while refusing attachment lets the root get parent-appropriate layout params;
    // the addView that follows is the only place the root is attached.
    View root = inflater.inflate(R.layout.tutorial_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialPageBinding bind(@NonNull View rootView) {
    // id holds the view currently being looked up, so a missing one can be named in the error.
    int id;
    // A break from this block bypasses the constructor call and reaches the exception, which
    // reports whichever ID was assigned last.
    missingId: {
      id = R.id.tutorialPageImage;
      ImageView tutorialPageImage = ViewBindings.findChildViewById(rootView, id);
      if (tutorialPageImage == null) {
        break missingId;
      }

      // The cast sits between the two child lookups, so a root of the wrong type throws
      // ClassCastException before the text view is checked.
      ConstraintLayout tutorialPageRoot = (ConstraintLayout) rootView;

      id = R.id.tutorialPageTextView;
      TextView tutorialPageTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialPageTextView == null) {
        break missingId;
      }

      // The root is cast once more for the constructor, making rootView and tutorialPageRoot the
      // same object.
      return new TutorialPageBinding((ConstraintLayout) rootView, tutorialPageImage,
          tutorialPageRoot, tutorialPageTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
