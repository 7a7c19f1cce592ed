/*
 * Gives typed access to the views of the fragment_gdpr layout through final fields, so callers
 * need no repeated id lookups. A caller either inflates the layout through one of the inflate
 * overloads or hands an already inflated root to bind. Both paths end in bind, which resolves
 * every required child by id and passes them all to the private constructor in one call. The
 * instance holds only these references and never changes them after construction. If any required
 * child is absent, bind throws a NullPointerException naming the first missing id in its lookup
 * order, so a partly filled binding is never returned.
 */
package com.t4a.guitartuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.t4a.guitartuner.R;

/**
 * Every field is final and set once from bind's results, so a binding reflects the view tree as it
 * was at bind time; views added or replaced later are not picked up.
 */
public final class FragmentGdprBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot; it is the same object as
   * fragmentGdprRoot, since bind passes the cast rootView for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The Ads, Analytics and Crash groups each come as a CardView plus a LinearLayout and a
   * RelativeLayout, and each of these is looked up separately by its own id rather than reached
   * through the card.
   */
  @NonNull
  public final CardView fragmentGdprCardViewAds;

  @NonNull
  public final LinearLayout fragmentGdprCardViewAdsLLayout;

  @NonNull
  public final RelativeLayout fragmentGdprCardViewAdsRLayout;

  @NonNull
  public final CardView fragmentGdprCardViewAnalytics;

  @NonNull
  public final LinearLayout fragmentGdprCardViewAnalyticsLLayout;

  @NonNull
  public final RelativeLayout fragmentGdprCardViewAnalyticsRLayout;

  @NonNull
  public final CardView fragmentGdprCardViewCrash;

  @NonNull
  public final LinearLayout fragmentGdprCardViewCrashLLayout;

  @NonNull
  public final RelativeLayout fragmentGdprCardViewCrashRLayout;

  /**
   * Not found by id lookup: bind fills it by casting the root view itself, so it is identical to
   * rootView.
   */
  @NonNull
  public final RelativeLayout fragmentGdprRoot;

  @NonNull
  public final ScrollView fragmentGdprScrollviewContainer;

  @NonNull
  public final LinearLayout fragmentGdprScrollviewLayout;

  @NonNull
  public final Button gdprButton;

  /**
   * The checkboxes, titles, descriptions, explanations, more-info layouts and image buttons come
   * in sets numbered 1 to 3, but the numbers match only by name: bind resolves each one
   * independently by its own id, and nothing in this class ties gdprCheckbox1 to gdprTitle1, for
   * example.
   */
  @NonNull
  public final AppCompatCheckBox gdprCheckbox1;

  @NonNull
  public final AppCompatCheckBox gdprCheckbox2;

  @NonNull
  public final AppCompatCheckBox gdprCheckbox3;

  @NonNull
  public final TextView gdprConsentScreenHeader;

  @NonNull
  public final TextView gdprDescription1;

  @NonNull
  public final TextView gdprDescription2;

  @NonNull
  public final TextView gdprDescription3;

  @NonNull
  public final TextView gdprExplanation1;

  @NonNull
  public final TextView gdprExplanation2;

  @NonNull
  public final TextView gdprExplanation3;

  @NonNull
  public final TextView gdprIntro;

  @NonNull
  public final LinearLayout gdprMoreInfo1;

  @NonNull
  public final LinearLayout gdprMoreInfo2;

  @NonNull
  public final LinearLayout gdprMoreInfo3;

  @NonNull
  public final TextView gdprTitle1;

  @NonNull
  public final TextView gdprTitle2;

  @NonNull
  public final TextView gdprTitle3;

  @NonNull
  public final ImageButton imageButton1;

  @NonNull
  public final ImageButton imageButton2;

  @NonNull
  public final ImageButton imageButton3;

  /**
   * Private, so bind is the only way to obtain an instance; it only stores the references it is
   * given and does no checks of its own, relying on bind to have rejected null lookups first.
   */
  private FragmentGdprBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView fragmentGdprCardViewAds, @NonNull LinearLayout fragmentGdprCardViewAdsLLayout,
      @NonNull RelativeLayout fragmentGdprCardViewAdsRLayout,
      @NonNull CardView fragmentGdprCardViewAnalytics,
      @NonNull LinearLayout fragmentGdprCardViewAnalyticsLLayout,
      @NonNull RelativeLayout fragmentGdprCardViewAnalyticsRLayout,
      @NonNull CardView fragmentGdprCardViewCrash,
      @NonNull LinearLayout fragmentGdprCardViewCrashLLayout,
      @NonNull RelativeLayout fragmentGdprCardViewCrashRLayout,
      @NonNull RelativeLayout fragmentGdprRoot, @NonNull ScrollView fragmentGdprScrollviewContainer,
      @NonNull LinearLayout fragmentGdprScrollviewLayout, @NonNull Button gdprButton,
      @NonNull AppCompatCheckBox gdprCheckbox1, @NonNull AppCompatCheckBox gdprCheckbox2,
      @NonNull AppCompatCheckBox gdprCheckbox3, @NonNull TextView gdprConsentScreenHeader,
      @NonNull TextView gdprDescription1, @NonNull TextView gdprDescription2,
      @NonNull TextView gdprDescription3, @NonNull TextView gdprExplanation1,
      @NonNull TextView gdprExplanation2, @NonNull TextView gdprExplanation3,
      @NonNull TextView gdprIntro, @NonNull LinearLayout gdprMoreInfo1,
      @NonNull LinearLayout gdprMoreInfo2, @NonNull LinearLayout gdprMoreInfo3,
      @NonNull TextView gdprTitle1, @NonNull TextView gdprTitle2, @NonNull TextView gdprTitle3,
      @NonNull ImageButton imageButton1, @NonNull ImageButton imageButton2,
      @NonNull ImageButton imageButton3) {
    this.rootView = rootView;
    this.fragmentGdprCardViewAds = fragmentGdprCardViewAds;
    this.fragmentGdprCardViewAdsLLayout = fragmentGdprCardViewAdsLLayout;
    this.fragmentGdprCardViewAdsRLayout = fragmentGdprCardViewAdsRLayout;
    this.fragmentGdprCardViewAnalytics = fragmentGdprCardViewAnalytics;
    this.fragmentGdprCardViewAnalyticsLLayout = fragmentGdprCardViewAnalyticsLLayout;
    this.fragmentGdprCardViewAnalyticsRLayout = fragmentGdprCardViewAnalyticsRLayout;
    this.fragmentGdprCardViewCrash = fragmentGdprCardViewCrash;
    this.fragmentGdprCardViewCrashLLayout = fragmentGdprCardViewCrashLLayout;
    this.fragmentGdprCardViewCrashRLayout = fragmentGdprCardViewCrashRLayout;
    this.fragmentGdprRoot = fragmentGdprRoot;
    this.fragmentGdprScrollviewContainer = fragmentGdprScrollviewContainer;
    this.fragmentGdprScrollviewLayout = fragmentGdprScrollviewLayout;
    this.gdprButton = gdprButton;
    this.gdprCheckbox1 = gdprCheckbox1;
    this.gdprCheckbox2 = gdprCheckbox2;
    this.gdprCheckbox3 = gdprCheckbox3;
    this.gdprConsentScreenHeader = gdprConsentScreenHeader;
    this.gdprDescription1 = gdprDescription1;
    this.gdprDescription2 = gdprDescription2;
    this.gdprDescription3 = gdprDescription3;
    this.gdprExplanation1 = gdprExplanation1;
    this.gdprExplanation2 = gdprExplanation2;
    this.gdprExplanation3 = gdprExplanation3;
    this.gdprIntro = gdprIntro;
    this.gdprMoreInfo1 = gdprMoreInfo1;
    this.gdprMoreInfo2 = gdprMoreInfo2;
    this.gdprMoreInfo3 = gdprMoreInfo3;
    this.gdprTitle1 = gdprTitle1;
    this.gdprTitle2 = gdprTitle2;
    this.gdprTitle3 = gdprTitle3;
    this.imageButton1 = imageButton1;
    this.imageButton2 = imageButton2;
    this.imageButton3 = imageButton3;
  }

  /**
   * Returns the same root passed to the constructor, typed as RelativeLayout so callers need no
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument form with no parent and no attaching, so the root gets no
   * layout params from a container and the caller must add it to one.
   */
  @NonNull
  public static FragmentGdprBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because the root is
   * then added with parent.addView.
   */
  @NonNull
  public static FragmentGdprBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use parent to build the root's layout params
    // without attaching it; attaching, if asked, happens just below so that the binding wraps the
    // new root rather than the parent the inflater would return when attaching itself.
    View root = inflater.inflate(R.layout.fragment_gdpr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attaching, so on a missing child the exception comes after the root
    // is already in parent.
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere, but that root must be a RelativeLayout, or the cast inside
   * throws ClassCastException once the lookups before it pass.
   */
  @NonNull
  public static FragmentGdprBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed and can be turned into a resource name for the error.
    int id;
    // Each lookup below sets id first and breaks out on null; the success path returns from inside
    // the block, so the code after it runs only on a failure.
    missingId: {
      // Lookups run in a fixed order and stop at the first null: if both fragmentGdprCardViewAds
      // and gdprButton were absent, only R.id.fragmentGdprCardViewAds would be reported.
      id = R.id.fragmentGdprCardViewAds;
      // findChildViewById returns null rather than throwing when no view under rootView has the
      // id; the result type is inferred from the local variable, so a view of another class under
      // this id would fail here with ClassCastException.
      CardView fragmentGdprCardViewAds = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGdprCardViewAds == null) {
        break missingId;
      }

      id = R.id.fragmentGdprCardViewAdsLLayout;
      LinearLayout fragmentGdprCardViewAdsLLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGdprCardViewAdsLLayout == null) {
        break missingId;
      }

      id = R.id.fragmentGdprCardViewAdsRLayout;
      RelativeLayout fragmentGdprCardViewAdsRLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGdprCardViewAdsRLayout == null) {
        break missingId;
      }

      id = R.id.fragmentGdprCardViewAnalytics;
      CardView fragmentGdprCardViewAnalytics = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGdprCardViewAnalytics == null) {
        break missingId;
      }

      id = R.id.fragmentGdprCardViewAnalyticsLLayout;
      LinearLayout fragmentGdprCardViewAnalyticsLLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGdprCardViewAnalyticsLLayout == null) {
        break missingId;
      }

      id = R.id.fragmentGdprCardViewAnalyticsRLayout;
      RelativeLayout fragmentGdprCardViewAnalyticsRLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGdprCardViewAnalyticsRLayout == null) {
        break missingId;
      }

      id = R.id.fragmentGdprCardViewCrash;
      CardView fragmentGdprCardViewCrash = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGdprCardViewCrash == null) {
        break missingId;
      }

      id = R.id.fragmentGdprCardViewCrashLLayout;
      LinearLayout fragmentGdprCardViewCrashLLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGdprCardViewCrashLLayout == null) {
        break missingId;
      }

      id = R.id.fragmentGdprCardViewCrashRLayout;
      RelativeLayout fragmentGdprCardViewCrashRLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGdprCardViewCrashRLayout == null) {
        break missingId;
      }

      // The root takes no lookup and is cast directly; this cast happens only after the nine card
      // lookups above succeed, so a missing card child is reported before a wrong root type would
      // be.
      RelativeLayout fragmentGdprRoot = (RelativeLayout) rootView;

      // From here the pattern is unchanged: set id, look up, break on null; any new required view
      // must follow all three steps, or a failure would report the previous view's id.
      id = R.id.fragmentGdprScrollviewContainer;
      ScrollView fragmentGdprScrollviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGdprScrollviewContainer == null) {
        break missingId;
      }

      id = R.id.fragmentGdprScrollviewLayout;
      LinearLayout fragmentGdprScrollviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGdprScrollviewLayout == null) {
        break missingId;
      }

      id = R.id.gdprButton;
      Button gdprButton = ViewBindings.findChildViewById(rootView, id);
      if (gdprButton == null) {
        break missingId;
      }

      // The three checkboxes are typed as AppCompatCheckBox, so the layout must declare views of
      // that class or a subclass under these ids.
      id = R.id.gdprCheckbox1;
      AppCompatCheckBox gdprCheckbox1 = ViewBindings.findChildViewById(rootView, id);
      if (gdprCheckbox1 == null) {
        break missingId;
      }

      id = R.id.gdprCheckbox2;
      AppCompatCheckBox gdprCheckbox2 = ViewBindings.findChildViewById(rootView, id);
      if (gdprCheckbox2 == null) {
        break missingId;
      }

      id = R.id.gdprCheckbox3;
      AppCompatCheckBox gdprCheckbox3 = ViewBindings.findChildViewById(rootView, id);
      if (gdprCheckbox3 == null) {
        break missingId;
      }

      id = R.id.gdprConsentScreenHeader;
      TextView gdprConsentScreenHeader = ViewBindings.findChildViewById(rootView, id);
      if (gdprConsentScreenHeader == null) {
        break missingId;
      }

      id = R.id.gdprDescription1;
      TextView gdprDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (gdprDescription1 == null) {
        break missingId;
      }

      id = R.id.gdprDescription2;
      TextView gdprDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (gdprDescription2 == null) {
        break missingId;
      }

      id = R.id.gdprDescription3;
      TextView gdprDescription3 = ViewBindings.findChildViewById(rootView, id);
      if (gdprDescription3 == null) {
        break missingId;
      }

      id = R.id.gdprExplanation1;
      TextView gdprExplanation1 = ViewBindings.findChildViewById(rootView, id);
      if (gdprExplanation1 == null) {
        break missingId;
      }

      id = R.id.gdprExplanation2;
      TextView gdprExplanation2 = ViewBindings.findChildViewById(rootView, id);
      if (gdprExplanation2 == null) {
        break missingId;
      }

      id = R.id.gdprExplanation3;
      TextView gdprExplanation3 = ViewBindings.findChildViewById(rootView, id);
      if (gdprExplanation3 == null) {
        break missingId;
      }

      id = R.id.gdprIntro;
      TextView gdprIntro = ViewBindings.findChildViewById(rootView, id);
      if (gdprIntro == null) {
        break missingId;
      }

      id = R.id.gdprMoreInfo1;
      LinearLayout gdprMoreInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (gdprMoreInfo1 == null) {
        break missingId;
      }

      id = R.id.gdprMoreInfo2;
      LinearLayout gdprMoreInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (gdprMoreInfo2 == null) {
        break missingId;
      }

      id = R.id.gdprMoreInfo3;
      LinearLayout gdprMoreInfo3 = ViewBindings.findChildViewById(rootView, id);
      if (gdprMoreInfo3 == null) {
        break missingId;
      }

      id = R.id.gdprTitle1;
      TextView gdprTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (gdprTitle1 == null) {
        break missingId;
      }

      id = R.id.gdprTitle2;
      TextView gdprTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (gdprTitle2 == null) {
        break missingId;
      }

      id = R.id.gdprTitle3;
      TextView gdprTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (gdprTitle3 == null) {
        break missingId;
      }

      // The last required lookup; reaching the return below means all thirty-two child views other
      // than the root were found.
      id = R.id.imageButton1;
      ImageButton imageButton1 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton1 == null) {
        break missingId;
      }

      id = R.id.imageButton2;
      ImageButton imageButton2 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton2 == null) {
        break missingId;
      }

      id = R.id.imageButton3;
      ImageButton imageButton3 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton3 == null) {
        break missingId;
      }

      // Arguments go in the constructor's parameter order; the root is cast again here, which
      // cannot fail because the same cast already succeeded above.
      return new FragmentGdprBinding((RelativeLayout) rootView, fragmentGdprCardViewAds,
          fragmentGdprCardViewAdsLLayout, fragmentGdprCardViewAdsRLayout,
          fragmentGdprCardViewAnalytics, fragmentGdprCardViewAnalyticsLLayout,
          fragmentGdprCardViewAnalyticsRLayout, fragmentGdprCardViewCrash,
          fragmentGdprCardViewCrashLLayout, fragmentGdprCardViewCrashRLayout,
          fragmentGdprRoot, fragmentGdprScrollviewContainer, fragmentGdprScrollviewLayout,
          gdprButton, gdprCheckbox1, gdprCheckbox2, gdprCheckbox3, gdprConsentScreenHeader,
          gdprDescription1, gdprDescription2, gdprDescription3, gdprExplanation1, gdprExplanation2,
          gdprExplanation3, gdprIntro, gdprMoreInfo1, gdprMoreInfo2, gdprMoreInfo3, gdprTitle1,
          gdprTitle2, gdprTitle3, imageButton1, imageButton2, imageButton3);
    }
    // Reached only through a break, with id holding the failed lookup's id; getResourceName turns
    // it into the package:type/name form so the message names the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull return contract, so callers never need
    // a null check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
