/*
 * Gives typed access to the fragment_tuner layout, whose root is a DrawerLayout holding two nested
 * layouts found by the ids main and prefs. Both inflate overloads end in bind, which resolves each
 * nested root and binds it with that layout's own binding class. The binding therefore exposes
 * them as MainContainerBinding and MenuPreferencesBinding rather than as plain views.
 */
package com.t4a.guitartuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.t4a.guitartuner.R;

public final class FragmentTunerBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as rootView; bind fills it by casting the root, not by lookup.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final MainContainerBinding main;

  @NonNull
  public final MenuPreferencesBinding prefs;

  private FragmentTunerBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull MainContainerBinding main, @NonNull MenuPreferencesBinding prefs) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.main = main;
    this.prefs = prefs;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTunerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTunerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params; when attachToParent is true, parent must be
    // non-null, as addView is called on it.
    View root = inflater.inflate(R.layout.fragment_tuner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTunerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.main;
      View main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }
      // Delegates to the nested binding's bind, which can throw its own exception for a view
      // missing inside main; that exception passes straight through this method.
      MainContainerBinding binding_main = MainContainerBinding.bind(main);

      id = R.id.prefs;
      View prefs = ViewBindings.findChildViewById(rootView, id);
      if (prefs == null) {
        break missingId;
      }
      MenuPreferencesBinding binding_prefs = MenuPreferencesBinding.bind(prefs);

      return new FragmentTunerBinding((DrawerLayout) rootView, drawerLayout, binding_main,
          binding_prefs);
    }
    // Reached only through a break, so id names whichever of main or prefs was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
