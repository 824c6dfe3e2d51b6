/*
 * Holds typed references to the views of the fragment_library_myhits layout. inflate builds the
 * view tree and hands it to bind. bind looks up each required child by id in a fixed order, then
 * either returns a binding with every field set or throws, naming the first id it could not find.
 * All view fields are final and are set once in the private constructor, so a binding can only be
 * obtained through inflate or bind.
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
 * View binding of fragment_library_myhits: the My Hits info header, search row, play buttons and list.
 */
public final class FragmentLibraryMyhitsBinding implements ViewBinding {
  /**
   * The layout's root view, exposed through getRoot. bind casts the passed view to LinearLayout
   * before storing it.
   */
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout layoutMyHitsInfo;

  @NonNull
  public final android.widget.LinearLayout layoutContents;

  @NonNull
  public final android.widget.TextView textMusicCount;

  @NonNull
  public final android.widget.TextView textDescription;

  @NonNull
  public final android.widget.ImageView imageMenu;

  @NonNull
  public final android.widget.LinearLayout layoutMyHitsSearch;

  @NonNull
  public final android.widget.EditText editSearch;

  @NonNull
  public final android.widget.ImageButton imageDelete;

  @NonNull
  public final android.widget.LinearLayout layoutMenu;

  @NonNull
  public final android.widget.ImageView imageSort;

  @NonNull
  public final android.widget.LinearLayout layoutHeaderPlay;

  @NonNull
  public final android.widget.Button buttonPlay;

  @NonNull
  public final android.widget.Button buttonShufflePlay;

  /**
   * This is a TextView even though its name and id say button, so only TextView methods are
   * available on it.
   */
  @NonNull
  public final android.widget.TextView buttonDescription;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;

  /**
   * Declared as the app's EmptyRecyclerView. If the layout put a plain RecyclerView under
   * recycler_view, bind would fail with a ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final com.ixvano.android.dhits.component.EmptyRecyclerView recyclerView;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument is ever null.
   */
  private FragmentLibraryMyhitsBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout layoutMyHitsInfo, @NonNull android.widget.LinearLayout layoutContents, @NonNull android.widget.TextView textMusicCount, @NonNull android.widget.TextView textDescription, @NonNull android.widget.ImageView imageMenu, @NonNull android.widget.LinearLayout layoutMyHitsSearch, @NonNull android.widget.EditText editSearch, @NonNull android.widget.ImageButton imageDelete, @NonNull android.widget.LinearLayout layoutMenu, @NonNull android.widget.ImageView imageSort, @NonNull android.widget.LinearLayout layoutHeaderPlay, @NonNull android.widget.Button buttonPlay, @NonNull android.widget.Button buttonShufflePlay, @NonNull android.widget.TextView buttonDescription, @NonNull androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh, @NonNull com.ixvano.android.dhits.component.EmptyRecyclerView recyclerView) {
    this.rootView = rootView;
    this.layoutMyHitsInfo = layoutMyHitsInfo;
    this.layoutContents = layoutContents;
    this.textMusicCount = textMusicCount;
    this.textDescription = textDescription;
    this.imageMenu = imageMenu;
    this.layoutMyHitsSearch = layoutMyHitsSearch;
    this.editSearch = editSearch;
    this.imageDelete = imageDelete;
    this.layoutMenu = layoutMenu;
    this.imageSort = imageSort;
    this.layoutHeaderPlay = layoutHeaderPlay;
    this.buttonPlay = buttonPlay;
    this.buttonShufflePlay = buttonShufflePlay;
    this.buttonDescription = buttonDescription;
    this.swipeRefresh = swipeRefresh;
    this.recyclerView = recyclerView;
  }

  /**
   * Returns the same root every time: the view that inflate created, or the one passed to bind.
   */
  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot build layout params for the root, so the root's
   * layout_width and layout_height from the XML are dropped until a container sets new ones.
   */
  @NonNull
  public static FragmentLibraryMyhitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLibraryMyhitsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so that the root gets layout params from it. Attaching is always
    // left to the next step, even when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_library_myhits, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child by id; the first one absent is reported.
   */
  @NonNull
  public static FragmentLibraryMyhitsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was missing.
    int id;
    // Each failed lookup breaks out of this labelled block. Only reaching the return inside the
    // block avoids the error below.
    missingId: {
      // Lookups run in field order and stop at the first null, so if several views are missing,
      // only the first in this order is reported.
      id = R.id.layout_my_hits_info;
      android.widget.LinearLayout layoutMyHitsInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutMyHitsInfo == null) {
        break missingId;
      }

      id = R.id.layout_contents;
      android.widget.LinearLayout layoutContents = ViewBindings.findChildViewById(rootView, id);
      if (layoutContents == null) {
        break missingId;
      }

      id = R.id.text_music_count;
      android.widget.TextView textMusicCount = ViewBindings.findChildViewById(rootView, id);
      if (textMusicCount == null) {
        break missingId;
      }

      id = R.id.text_description;
      android.widget.TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.image_menu;
      android.widget.ImageView imageMenu = ViewBindings.findChildViewById(rootView, id);
      if (imageMenu == null) {
        break missingId;
      }

      id = R.id.layout_my_hits_search;
      android.widget.LinearLayout layoutMyHitsSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutMyHitsSearch == null) {
        break missingId;
      }

      id = R.id.edit_search;
      android.widget.EditText editSearch = ViewBindings.findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.image_delete;
      android.widget.ImageButton imageDelete = ViewBindings.findChildViewById(rootView, id);
      if (imageDelete == null) {
        break missingId;
      }

      id = R.id.layout_menu;
      android.widget.LinearLayout layoutMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenu == null) {
        break missingId;
      }

      id = R.id.image_sort;
      android.widget.ImageView imageSort = ViewBindings.findChildViewById(rootView, id);
      if (imageSort == null) {
        break missingId;
      }

      id = R.id.layout_header_play;
      android.widget.LinearLayout layoutHeaderPlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeaderPlay == null) {
        break missingId;
      }

      id = R.id.button_play;
      android.widget.Button buttonPlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlay == null) {
        break missingId;
      }

      id = R.id.button_shuffle_play;
      android.widget.Button buttonShufflePlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonShufflePlay == null) {
        break missingId;
      }

      id = R.id.button_description;
      android.widget.TextView buttonDescription = ViewBindings.findChildViewById(rootView, id);
      if (buttonDescription == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      com.ixvano.android.dhits.component.EmptyRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout. A root of another type throws
      // ClassCastException here, after every child was found.
      return new FragmentLibraryMyhitsBinding((android.widget.LinearLayout) rootView, layoutMyHitsInfo, layoutContents, textMusicCount, textDescription, imageMenu, layoutMyHitsSearch, editSearch, imageDelete, layoutMenu, imageSort, layoutHeaderPlay, buttonPlay, buttonShufflePlay, buttonDescription, swipeRefresh, recyclerView);
    }
    // getResourceName gives the full package:type/entry form. For an id with no resource entry, it
    // throws Resources.NotFoundException instead of the error below.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException rather than a null field, so a returned
    // binding never holds a null view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
