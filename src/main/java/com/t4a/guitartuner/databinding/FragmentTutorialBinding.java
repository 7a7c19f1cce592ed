/*
 * Gives typed access to the views of the fragment_tutorial layout under a ConstraintLayout root,
 * including a ViewPager and a SpringDotsIndicator from an external library. Callers inflate
 * through either inflate overload or pass an existing root to bind. bind looks up five required
 * children by id and throws a NullPointerException naming the first one missing, so a returned
 * binding always holds non-null references.
 */
package com.t4a.guitartuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.t4a.guitartuner.R;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

public final class FragmentTutorialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as SpringDotsIndicator, so the view under R.id.dots_indicator must be of that library
   * class; bind looks it up by the underscore id, not by this field's name.
   */
  @NonNull
  public final SpringDotsIndicator dotsIndicator;

  /**
   * Same object as rootView, filled by casting the root rather than by lookup.
   */
  @NonNull
  public final ConstraintLayout fragmentTutorialRoot;

  @NonNull
  public final ImageButton settingsMenuCloseButton;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final Toolbar tutorialToolbar;

  @NonNull
  public final ViewPager tutorialViewPager;

  private FragmentTutorialBinding(@NonNull ConstraintLayout rootView,
      @NonNull SpringDotsIndicator dotsIndicator,
      @NonNull ConstraintLayout fragmentTutorialRoot,
      @NonNull ImageButton settingsMenuCloseButton, @NonNull TextView textView2,
      @NonNull Toolbar tutorialToolbar, @NonNull ViewPager tutorialViewPager) {
    this.rootView = rootView;
    this.dotsIndicator = dotsIndicator;
    this.fragmentTutorialRoot = fragmentTutorialRoot;
    this.settingsMenuCloseButton = settingsMenuCloseButton;
    this.textView2 = textView2;
    this.tutorialToolbar = tutorialToolbar;
    this.tutorialViewPager = tutorialViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching happens in the next step, so the returned
    // binding wraps the tutorial root and not parent.
    View root = inflater.inflate(R.layout.fragment_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTutorialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // First in lookup order, so if several views are missing this one is reported; the root cast
      // below runs only after it is found.
      id = R.id.dots_indicator;
      SpringDotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      ConstraintLayout fragmentTutorialRoot = (ConstraintLayout) rootView;

      id = R.id.settingsMenuCloseButton;
      ImageButton settingsMenuCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsMenuCloseButton == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tutorialToolbar;
      Toolbar tutorialToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tutorialToolbar == null) {
        break missingId;
      }

      // Last lookup; its success means every required child exists and the constructor call below
      // cannot receive a null.
      id = R.id.tutorialViewPager;
      ViewPager tutorialViewPager = ViewBindings.findChildViewById(rootView, id);
      if (tutorialViewPager == null) {
        break missingId;
      }

      return new FragmentTutorialBinding((ConstraintLayout) rootView, dotsIndicator,
          fragmentTutorialRoot, settingsMenuCloseButton, textView2, tutorialToolbar,
          tutorialViewPager);
    }
    // id still holds the id of the lookup that broke out, which getResourceName turns into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
