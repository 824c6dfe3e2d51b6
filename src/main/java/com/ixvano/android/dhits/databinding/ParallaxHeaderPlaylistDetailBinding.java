/*
 * Holds typed references to the views of parallax_header_playlist_detail, built either by
 * inflating the layout or by binding an existing root. bind resolves each child by id and throws
 * for the first one missing, so a returned binding never holds a null view.
 */
package com.ixvano.android.dhits.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvano.android.dhits.R;

/**
 * View binding of parallax_header_playlist_detail: the artwork over its blurred copy, the playlist title, its menu button, the song
 * count and the alert shown for playlists that can't be edited.
 */
public final class ParallaxHeaderPlaylistDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView artwork;

  @NonNull
  public final TextView titleText;

  /**
   * Bound from the image_menu id. The field name differs from the id, so search by id when editing
   * the XML.
   */
  @NonNull
  public final ImageView editButton;

  @NonNull
  public final TextView musicCountText;

  /**
   * Bound from text_description, the same id name that the My Hits binding maps to
   * textDescription.
   */
  @NonNull
  public final TextView alertText;

  private ParallaxHeaderPlaylistDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView backgroundImage,
      @NonNull ImageView artwork, @NonNull TextView titleText, @NonNull ImageView editButton,
      @NonNull TextView musicCountText, @NonNull TextView alertText) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.artwork = artwork;
    this.titleText = titleText;
    this.editButton = editButton;
    this.musicCountText = musicCountText;
    this.alertText = alertText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Unlike the other bindings, this one has no single-argument overload. Callers always pass a
   * parent (or null) and the attach flag.
   */
  @NonNull
  public static ParallaxHeaderPlaylistDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.parallax_header_playlist_detail, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParallaxHeaderPlaylistDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Ids are looked up in field order, so the first missing one is the one reported. Field
      // names are not the ids: artwork comes from image_main and backgroundImage from
      // image_main_background.
      id = R.id.image_main_background;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }
      id = R.id.image_main;
      ImageView artwork = ViewBindings.findChildViewById(rootView, id);
      if (artwork == null) {
        break missingId;
      }
      id = R.id.text_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.image_menu;
      ImageView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }
      id = R.id.text_music_count;
      TextView musicCountText = ViewBindings.findChildViewById(rootView, id);
      if (musicCountText == null) {
        break missingId;
      }
      id = R.id.text_description;
      TextView alertText = ViewBindings.findChildViewById(rootView, id);
      if (alertText == null) {
        break missingId;
      }
      // The root must be a LinearLayout, or this cast throws ClassCastException after all six
      // lookups have passed.
      return new ParallaxHeaderPlaylistDetailBinding((LinearLayout) rootView, backgroundImage, artwork, titleText, editButton,
          musicCountText, alertText);
    }
    // id is still the one whose lookup failed. getResourceName turns it into the full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
