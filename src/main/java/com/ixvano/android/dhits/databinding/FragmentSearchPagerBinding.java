/*
 * Holds typed references to the views of the fragment_search_pager layout. inflate builds the tree
 * and passes it to bind. bind resolves each child by id in field order and throws for the first
 * one absent, so a returned binding has every field set.
 */
package com.ixvano.android.dhits.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvano.android.dhits.R;

/**
 * View binding of fragment_search_pager: toolbar, search text, category tabs and their pager.
 */
public final class FragmentSearchPagerBinding implements ViewBinding {
  /**
   * The root, a RelativeLayout. bind casts the passed view to this type.
   */
  @NonNull
  private final android.widget.RelativeLayout rootView;

  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;

  @NonNull
  public final com.google.android.material.appbar.AppBarLayout appBar;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.FrameLayout toolbarLayout;

  @NonNull
  public final android.widget.TextView toolbarEnv;

  @NonNull
  public final android.widget.TextView textSearch;

  @NonNull
  public final com.google.android.material.tabs.TabLayout layoutTab;

  /**
   * This is the classic ViewPager, not ViewPager2, so its adapter must come from the PagerAdapter
   * family.
   */
  @NonNull
  public final androidx.viewpager.widget.ViewPager pager;

  /**
   * Called only from bind, once every lookup has returned a view.
   */
  private FragmentSearchPagerBinding(@NonNull android.widget.RelativeLayout rootView, @NonNull androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout, @NonNull com.google.android.material.appbar.AppBarLayout appBar, @NonNull androidx.appcompat.widget.Toolbar toolbar, @NonNull android.widget.FrameLayout toolbarLayout, @NonNull android.widget.TextView toolbarEnv, @NonNull android.widget.TextView textSearch, @NonNull com.google.android.material.tabs.TabLayout layoutTab, @NonNull androidx.viewpager.widget.ViewPager pager) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.toolbarEnv = toolbarEnv;
    this.textSearch = textSearch;
    this.layoutTab = layoutTab;
    this.pager = pager;
  }

  @Override
  @NonNull
  public android.widget.RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the root's layout params from the XML are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. Here the parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.fragment_search_pager, parent, false);
    if (attachToParent) {
      // parent must not be null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child by id; the first one absent is reported.
   */
  @NonNull
  public static FragmentSearchPagerBinding bind(@NonNull View rootView) {
    // After a break, id still holds the id whose lookup returned null.
    int id;
    missingId: {
      // coordinator_layout is checked first. When it and later views are all missing, only
      // coordinator_layout is named.
      id = R.id.coordinator_layout;
      androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.app_bar;
      com.google.android.material.appbar.AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      androidx.appcompat.widget.Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      android.widget.FrameLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_env;
      android.widget.TextView toolbarEnv = ViewBindings.findChildViewById(rootView, id);
      if (toolbarEnv == null) {
        break missingId;
      }

      id = R.id.text_search;
      android.widget.TextView textSearch = ViewBindings.findChildViewById(rootView, id);
      if (textSearch == null) {
        break missingId;
      }

      id = R.id.layout_tab;
      com.google.android.material.tabs.TabLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.pager;
      androidx.viewpager.widget.ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Reached only if all eight lookups succeeded. The root must be a RelativeLayout, or this
      // cast throws ClassCastException.
      return new FragmentSearchPagerBinding((android.widget.RelativeLayout) rootView, coordinatorLayout, appBar, toolbar, toolbarLayout, toolbarEnv, textSearch, layoutTab, pager);
    }
    // The message uses the resource's full name, in package:type/entry form, for the first id not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
