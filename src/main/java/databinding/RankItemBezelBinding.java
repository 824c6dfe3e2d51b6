/*
 * View binding for a ranking row whose root is a RelativeLayout, with a BezelImageView picture,
 * background and status images, four text views and two tap views. bind looks up each required
 * child by ID, in a fixed order, inside a labelled block. The first lookup that returns null
 * breaks out, and the code after the block turns the ID recorded for that lookup into a resource
 * name for the exception. Only when all nine views are found does it build the binding around the
 * cast root.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvano.android.dhits.R;
import com.ixvano.android.dhits.component.BezelImageView;

public final class RankItemBezelBinding implements ViewBinding {
  /**
   * The same object passed to bind, returned unchanged by getRoot.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imageBackgroundBar;

  @NonNull
  public final BezelImageView imagePicture;

  @NonNull
  public final ImageView imageRankStatus;

  @NonNull
  public final TextView textPlayCount;

  @NonNull
  public final TextView textRank;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final View viewTap;

  @NonNull
  public final View viewTapBack;

  public RankItemBezelBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageBackgroundBar, @NonNull BezelImageView imagePicture,
      @NonNull ImageView imageRankStatus, @NonNull TextView textPlayCount,
      @NonNull TextView textRank, @NonNull TextView textSubtitle, @NonNull TextView textTitle,
      @NonNull View viewTap, @NonNull View viewTapBack) {
    this.rootView = rootView;
    this.imageBackgroundBar = imageBackgroundBar;
    this.imagePicture = imagePicture;
    this.imageRankStatus = imageRankStatus;
    this.textPlayCount = textPlayCount;
    this.textRank = textRank;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
    this.viewTap = viewTap;
    this.viewTapBack = viewTapBack;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RankItemBezelBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after a break it still holds the ID that was missing.
    // Example: if both text_rank and view_tap are absent, the break happens at text_rank and only
    // that name is reported.
    missingId: {
      id = R.id.image_background_bar;
      ImageView imageBackgroundBar = ViewBindings.findChildViewById(rootView, id);
      if (imageBackgroundBar == null) {
        break missingId;
      }

      id = R.id.image_picture;
      BezelImageView imagePicture = ViewBindings.findChildViewById(rootView, id);
      if (imagePicture == null) {
        break missingId;
      }

      id = R.id.image_rank_status;
      ImageView imageRankStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageRankStatus == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout this throws ClassCastException instead of the
      // missing-view exception, and only once the first three views were found.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.text_play_count;
      TextView textPlayCount = ViewBindings.findChildViewById(rootView, id);
      if (textPlayCount == null) {
        break missingId;
      }

      id = R.id.text_rank;
      TextView textRank = ViewBindings.findChildViewById(rootView, id);
      if (textRank == null) {
        break missingId;
      }

      id = R.id.text_subtitle;
      TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.view_tap;
      View viewTap = ViewBindings.findChildViewById(rootView, id);
      if (viewTap == null) {
        break missingId;
      }

      id = R.id.view_tap_back;
      View viewTapBack = ViewBindings.findChildViewById(rootView, id);
      if (viewTapBack == null) {
        break missingId;
      }

      // Several parameters share a type, so swapping arguments would still compile but wire the
      // wrong views; the order must match the constructor.
      return new RankItemBezelBinding(rootLayout, imageBackgroundBar, imagePicture,
          imageRankStatus, textPlayCount, textRank, textSubtitle, textTitle, viewTap, viewTapBack);
    }
    // getResourceName turns the numeric ID into its readable package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
