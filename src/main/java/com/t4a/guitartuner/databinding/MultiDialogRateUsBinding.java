/*
 * Holds typed references to the rating dialog's ConstraintLayout root and the eleven views bind
 * finds inside it. The inflate overloads create R.layout.multi_dialog_rate_us and pass the root to
 * bind. bind looks up each id in alphabetical order and throws at the first one it cannot find.
 * The two Group fields let the dialog switch between the star row and the feedback form by
 * changing one visibility each, while the individual views stay reachable for listeners and text.
 */
package com.t4a.guitartuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.t4a.guitartuner.R;

/**
 * Binds R.layout.multi_dialog_rate_us. starRatingGroup references starButtonView and the five
 * stars; feedbackGroup references the feedback field and its send button and starts out gone.
 */
public final class MultiDialogRateUsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonDismiss;

  @NonNull
  public final Button buttonSendFeedback;

  @NonNull
  public final EditText feedbackEditText;

  /**
   * Setting this Group's visibility applies it to every view the Group references. That lets one
   * call show or hide the feedback field and its send button together.
   */
  @NonNull
  public final Group feedbackGroup;

  /**
   * The five stars are separate fields rather than an array. Code that reacts per star must name
   * each of them.
   */
  @NonNull
  public final AppCompatImageButton starButton1;

  @NonNull
  public final AppCompatImageButton starButton2;

  @NonNull
  public final AppCompatImageButton starButton3;

  @NonNull
  public final AppCompatImageButton starButton4;

  @NonNull
  public final AppCompatImageButton starButton5;

  @NonNull
  public final TextView starButtonView;

  @NonNull
  public final Group starRatingGroup;

  private MultiDialogRateUsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonDismiss, @NonNull Button buttonSendFeedback,
      @NonNull EditText feedbackEditText, @NonNull Group feedbackGroup,
      @NonNull AppCompatImageButton starButton1, @NonNull AppCompatImageButton starButton2,
      @NonNull AppCompatImageButton starButton3, @NonNull AppCompatImageButton starButton4,
      @NonNull AppCompatImageButton starButton5, @NonNull TextView starButtonView,
      @NonNull Group starRatingGroup) {
    this.rootView = rootView;
    this.buttonDismiss = buttonDismiss;
    this.buttonSendFeedback = buttonSendFeedback;
    this.feedbackEditText = feedbackEditText;
    this.feedbackGroup = feedbackGroup;
    this.starButton1 = starButton1;
    this.starButton2 = starButton2;
    this.starButton3 = starButton3;
    this.starButton4 = starButton4;
    this.starButton5 = starButton5;
    this.starButtonView = starButtonView;
    this.starRatingGroup = starRatingGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiDialogRateUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiDialogRateUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the ConstraintLayout is returned. When
    // attachToParent is true it is added by hand, and parent must then be non-null.
    View root = inflater.inflate(R.layout.multi_dialog_rate_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiDialogRateUsBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup. After a break it still holds the id that was not
    // found, which the code below turns into the error message.
    missingId: {
      id = R.id.buttonDismiss;
      Button buttonDismiss = ViewBindings.findChildViewById(rootView, id);
      if (buttonDismiss == null) {
        break missingId;
      }

      id = R.id.buttonSendFeedback;
      Button buttonSendFeedback = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendFeedback == null) {
        break missingId;
      }

      id = R.id.feedbackEditText;
      EditText feedbackEditText = ViewBindings.findChildViewById(rootView, id);
      if (feedbackEditText == null) {
        break missingId;
      }

      id = R.id.feedbackGroup;
      // A Group is looked up like any other child; it is a View in the hierarchy even though it
      // draws nothing. An absent Group stops bind just as an absent button does.
      Group feedbackGroup = ViewBindings.findChildViewById(rootView, id);
      if (feedbackGroup == null) {
        break missingId;
      }

      id = R.id.starButton1;
      AppCompatImageButton starButton1 = ViewBindings.findChildViewById(rootView, id);
      if (starButton1 == null) {
        break missingId;
      }

      id = R.id.starButton2;
      AppCompatImageButton starButton2 = ViewBindings.findChildViewById(rootView, id);
      if (starButton2 == null) {
        break missingId;
      }

      id = R.id.starButton3;
      AppCompatImageButton starButton3 = ViewBindings.findChildViewById(rootView, id);
      if (starButton3 == null) {
        break missingId;
      }

      id = R.id.starButton4;
      AppCompatImageButton starButton4 = ViewBindings.findChildViewById(rootView, id);
      if (starButton4 == null) {
        break missingId;
      }

      id = R.id.starButton5;
      AppCompatImageButton starButton5 = ViewBindings.findChildViewById(rootView, id);
      if (starButton5 == null) {
        break missingId;
      }

      id = R.id.starButtonView;
      TextView starButtonView = ViewBindings.findChildViewById(rootView, id);
      if (starButtonView == null) {
        break missingId;
      }

      id = R.id.starRatingGroup;
      Group starRatingGroup = ViewBindings.findChildViewById(rootView, id);
      if (starRatingGroup == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all lookups pass. A layout whose root has
      // another type therefore fails here with a ClassCastException, not with the missing-view
      // error.
      return new MultiDialogRateUsBinding((ConstraintLayout) rootView, buttonDismiss,
          buttonSendFeedback, feedbackEditText, feedbackGroup, starButton1, starButton2,
          starButton3, starButton4, starButton5, starButtonView, starRatingGroup);
    }
    // The id of the first missing view becomes its resource name, for example ending in
    // id/starButton3, so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
