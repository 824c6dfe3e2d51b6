/*
 * Holds a typed reference to each view of the music history layout so that screen code can reach
 * the views without looking up ids again. The path runs inflate, then bind, then the private
 * constructor: inflate builds the view tree and hands the root to bind, bind finds each child by
 * id in a fixed order, and the constructor stores the results. Each of the fifteen included rank
 * rows is wrapped in its own nested binding. The root view serves as both rootView and
 * swipeRefresh, so those two fields hold the same object. All fields are final and set once, and a
 * missing view stops binding with an exception that names its resource.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvano.android.dhits.R;

/**
 * View binding of fragment_music_history: the period picker, the totals and the ranked rows of artists, My Hits and programs.
 */
public final class MusicHistoryBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same instance as swipeRefresh, because bind passes rootView for
   * both constructor arguments.
   */
  @NonNull
  private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout rootView;

  /**
   * This view is never searched for by id. bind takes it by casting the root view itself.
   */
  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final androidx.core.widget.NestedScrollView scrollMain;

  @NonNull
  public final android.widget.LinearLayout layoutPeriod;

  @NonNull
  public final android.widget.TextView textPeriod;

  @NonNull
  public final android.widget.ImageView imageTotalBackground;

  @NonNull
  public final com.ixvano.android.dhits.component.GridImageView imageTotalBackgroundGrid;

  @NonNull
  public final android.widget.ProgressBar progressLoading;

  @NonNull
  public final android.widget.LinearLayout layoutContents;

  @NonNull
  public final android.widget.TextView textTitle;

  @NonNull
  public final android.widget.TextView textSubTitle;

  @NonNull
  public final android.widget.TextView textDescription;

  @NonNull
  public final android.widget.TextView textEmptyTotal;

  @NonNull
  public final android.widget.TextView textEmptyArtist;

  /**
   * The five artist rows use the bezel form of the rank row binding, while the My Hits and program
   * rows use the plain rank row binding. Code that fills these rows must therefore handle two
   * binding types.
   */
  @NonNull
  public final databinding.RankItemBezelBinding itemMusicHistoryArtist1;

  @NonNull
  public final databinding.RankItemBezelBinding itemMusicHistoryArtist2;

  @NonNull
  public final databinding.RankItemBezelBinding itemMusicHistoryArtist3;

  @NonNull
  public final databinding.RankItemBezelBinding itemMusicHistoryArtist4;

  @NonNull
  public final databinding.RankItemBezelBinding itemMusicHistoryArtist5;

  @NonNull
  public final android.widget.TextView textEmptyMyHits;

  @NonNull
  public final databinding.RankItemBinding itemMusicHistoryMyHits1;

  @NonNull
  public final databinding.RankItemBinding itemMusicHistoryMyHits2;

  @NonNull
  public final databinding.RankItemBinding itemMusicHistoryMyHits3;

  @NonNull
  public final databinding.RankItemBinding itemMusicHistoryMyHits4;

  @NonNull
  public final databinding.RankItemBinding itemMusicHistoryMyHits5;

  @NonNull
  public final android.widget.TextView textEmptyProgram;

  @NonNull
  public final databinding.RankItemBinding itemMusicHistoryProgram1;

  @NonNull
  public final databinding.RankItemBinding itemMusicHistoryProgram2;

  @NonNull
  public final databinding.RankItemBinding itemMusicHistoryProgram3;

  @NonNull
  public final databinding.RankItemBinding itemMusicHistoryProgram4;

  @NonNull
  public final databinding.RankItemBinding itemMusicHistoryProgram5;

  /**
   * The constructor is private, so instances come only from bind. It does no checks of its own,
   * because bind has already rejected any missing view before it calls here.
   */
  private MusicHistoryBinding(@NonNull androidx.swiperefreshlayout.widget.SwipeRefreshLayout rootView, @NonNull androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh, @NonNull androidx.core.widget.NestedScrollView scrollMain, @NonNull android.widget.LinearLayout layoutPeriod, @NonNull android.widget.TextView textPeriod, @NonNull android.widget.ImageView imageTotalBackground, @NonNull com.ixvano.android.dhits.component.GridImageView imageTotalBackgroundGrid, @NonNull android.widget.ProgressBar progressLoading, @NonNull android.widget.LinearLayout layoutContents, @NonNull android.widget.TextView textTitle, @NonNull android.widget.TextView textSubTitle, @NonNull android.widget.TextView textDescription, @NonNull android.widget.TextView textEmptyTotal, @NonNull android.widget.TextView textEmptyArtist, @NonNull databinding.RankItemBezelBinding itemMusicHistoryArtist1, @NonNull databinding.RankItemBezelBinding itemMusicHistoryArtist2, @NonNull databinding.RankItemBezelBinding itemMusicHistoryArtist3, @NonNull databinding.RankItemBezelBinding itemMusicHistoryArtist4, @NonNull databinding.RankItemBezelBinding itemMusicHistoryArtist5, @NonNull android.widget.TextView textEmptyMyHits, @NonNull databinding.RankItemBinding itemMusicHistoryMyHits1, @NonNull databinding.RankItemBinding itemMusicHistoryMyHits2, @NonNull databinding.RankItemBinding itemMusicHistoryMyHits3, @NonNull databinding.RankItemBinding itemMusicHistoryMyHits4, @NonNull databinding.RankItemBinding itemMusicHistoryMyHits5, @NonNull android.widget.TextView textEmptyProgram, @NonNull databinding.RankItemBinding itemMusicHistoryProgram1, @NonNull databinding.RankItemBinding itemMusicHistoryProgram2, @NonNull databinding.RankItemBinding itemMusicHistoryProgram3, @NonNull databinding.RankItemBinding itemMusicHistoryProgram4, @NonNull databinding.RankItemBinding itemMusicHistoryProgram5) {
    this.rootView = rootView;
    this.swipeRefresh = swipeRefresh;
    this.scrollMain = scrollMain;
    this.layoutPeriod = layoutPeriod;
    this.textPeriod = textPeriod;
    this.imageTotalBackground = imageTotalBackground;
    this.imageTotalBackgroundGrid = imageTotalBackgroundGrid;
    this.progressLoading = progressLoading;
    this.layoutContents = layoutContents;
    this.textTitle = textTitle;
    this.textSubTitle = textSubTitle;
    this.textDescription = textDescription;
    this.textEmptyTotal = textEmptyTotal;
    this.textEmptyArtist = textEmptyArtist;
    this.itemMusicHistoryArtist1 = itemMusicHistoryArtist1;
    this.itemMusicHistoryArtist2 = itemMusicHistoryArtist2;
    this.itemMusicHistoryArtist3 = itemMusicHistoryArtist3;
    this.itemMusicHistoryArtist4 = itemMusicHistoryArtist4;
    this.itemMusicHistoryArtist5 = itemMusicHistoryArtist5;
    this.textEmptyMyHits = textEmptyMyHits;
    this.itemMusicHistoryMyHits1 = itemMusicHistoryMyHits1;
    this.itemMusicHistoryMyHits2 = itemMusicHistoryMyHits2;
    this.itemMusicHistoryMyHits3 = itemMusicHistoryMyHits3;
    this.itemMusicHistoryMyHits4 = itemMusicHistoryMyHits4;
    this.itemMusicHistoryMyHits5 = itemMusicHistoryMyHits5;
    this.textEmptyProgram = textEmptyProgram;
    this.itemMusicHistoryProgram1 = itemMusicHistoryProgram1;
    this.itemMusicHistoryProgram2 = itemMusicHistoryProgram2;
    this.itemMusicHistoryProgram3 = itemMusicHistoryProgram3;
    this.itemMusicHistoryProgram4 = itemMusicHistoryProgram4;
    this.itemMusicHistoryProgram5 = itemMusicHistoryProgram5;
  }

  /**
   * The return type is narrowed from View to SwipeRefreshLayout, so callers can use the refresh
   * API on the root without a cast.
   */
  @Override
  @NonNull
  public androidx.swiperefreshlayout.widget.SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Because there is no parent, the root is inflated without parent layout params and is left
   * unattached.
   */
  @NonNull
  public static MusicHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is always inflated with attachToRoot false. With true, inflate would return the
    // parent instead of the layout root, and bind would then search and cast the wrong view.
    // Attaching is done afterwards by addView.
    View root = inflater.inflate(R.layout.fragment_music_history, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child by id; the first one absent is reported.
   */
  @NonNull
  public static MusicHistoryBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it still names the view that was
    // missing, and the message below uses it.
    int id;
    // Each successful path returns inside this labeled block. Only a break reaches the code after
    // the block, so that code runs only when a view is missing.
    missingId: {
      // If the root is not a SwipeRefreshLayout, this cast throws ClassCastException instead of
      // the missing-view exception below.
      androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) rootView;

      id = R.id.scroll_main;
      // The search covers views below rootView. A null result means the layout has no view with
      // this id.
      androidx.core.widget.NestedScrollView scrollMain = ViewBindings.findChildViewById(rootView, id);
      if (scrollMain == null) {
        break missingId;
      }

      id = R.id.layout_period;
      android.widget.LinearLayout layoutPeriod = ViewBindings.findChildViewById(rootView, id);
      if (layoutPeriod == null) {
        break missingId;
      }

      id = R.id.text_period;
      android.widget.TextView textPeriod = ViewBindings.findChildViewById(rootView, id);
      if (textPeriod == null) {
        break missingId;
      }

      id = R.id.image_total_background;
      android.widget.ImageView imageTotalBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageTotalBackground == null) {
        break missingId;
      }

      id = R.id.image_total_background_grid;
      com.ixvano.android.dhits.component.GridImageView imageTotalBackgroundGrid = ViewBindings.findChildViewById(rootView, id);
      if (imageTotalBackgroundGrid == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      android.widget.ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.layout_contents;
      android.widget.LinearLayout layoutContents = ViewBindings.findChildViewById(rootView, id);
      if (layoutContents == null) {
        break missingId;
      }

      id = R.id.text_title;
      android.widget.TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_sub_title;
      android.widget.TextView textSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.text_description;
      android.widget.TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.text_empty_total;
      android.widget.TextView textEmptyTotal = ViewBindings.findChildViewById(rootView, id);
      if (textEmptyTotal == null) {
        break missingId;
      }

      id = R.id.text_empty_artist;
      android.widget.TextView textEmptyArtist = ViewBindings.findChildViewById(rootView, id);
      if (textEmptyArtist == null) {
        break missingId;
      }

      id = R.id.item_music_history_artist1;
      // Each included row is first found as a plain View and then handed to its own binding's
      // bind. That inner bind does its own id lookups and can fail on its own, separately from
      // this method's check.
      View itemMusicHistoryArtist1View = ViewBindings.findChildViewById(rootView, id);
      if (itemMusicHistoryArtist1View == null) {
        break missingId;
      }
      // The nested binding is built only after the null check above, so it always receives a
      // non-null row root.
      databinding.RankItemBezelBinding itemMusicHistoryArtist1 = databinding.RankItemBezelBinding.bind(itemMusicHistoryArtist1View);

      id = R.id.item_music_history_artist2;
      View itemMusicHistoryArtist2View = ViewBindings.findChildViewById(rootView, id);
      if (itemMusicHistoryArtist2View == null) {
        break missingId;
      }
      databinding.RankItemBezelBinding itemMusicHistoryArtist2 = databinding.RankItemBezelBinding.bind(itemMusicHistoryArtist2View);

      id = R.id.item_music_history_artist3;
      View itemMusicHistoryArtist3View = ViewBindings.findChildViewById(rootView, id);
      if (itemMusicHistoryArtist3View == null) {
        break missingId;
      }
      databinding.RankItemBezelBinding itemMusicHistoryArtist3 = databinding.RankItemBezelBinding.bind(itemMusicHistoryArtist3View);

      id = R.id.item_music_history_artist4;
      View itemMusicHistoryArtist4View = ViewBindings.findChildViewById(rootView, id);
      if (itemMusicHistoryArtist4View == null) {
        break missingId;
      }
      databinding.RankItemBezelBinding itemMusicHistoryArtist4 = databinding.RankItemBezelBinding.bind(itemMusicHistoryArtist4View);

      id = R.id.item_music_history_artist5;
      View itemMusicHistoryArtist5View = ViewBindings.findChildViewById(rootView, id);
      if (itemMusicHistoryArtist5View == null) {
        break missingId;
      }
      databinding.RankItemBezelBinding itemMusicHistoryArtist5 = databinding.RankItemBezelBinding.bind(itemMusicHistoryArtist5View);

      // The lookup order only decides which missing id is reported first. For example, if both
      // text_empty_my_hits and item_music_history_program1 were absent, the message would name
      // text_empty_my_hits.
      id = R.id.text_empty_my_hits;
      android.widget.TextView textEmptyMyHits = ViewBindings.findChildViewById(rootView, id);
      if (textEmptyMyHits == null) {
        break missingId;
      }

      id = R.id.item_music_history_my_hits1;
      View itemMusicHistoryMyHits1View = ViewBindings.findChildViewById(rootView, id);
      if (itemMusicHistoryMyHits1View == null) {
        break missingId;
      }
      databinding.RankItemBinding itemMusicHistoryMyHits1 = databinding.RankItemBinding.bind(itemMusicHistoryMyHits1View);

      id = R.id.item_music_history_my_hits2;
      View itemMusicHistoryMyHits2View = ViewBindings.findChildViewById(rootView, id);
      if (itemMusicHistoryMyHits2View == null) {
        break missingId;
      }
      databinding.RankItemBinding itemMusicHistoryMyHits2 = databinding.RankItemBinding.bind(itemMusicHistoryMyHits2View);

      id = R.id.item_music_history_my_hits3;
      View itemMusicHistoryMyHits3View = ViewBindings.findChildViewById(rootView, id);
      if (itemMusicHistoryMyHits3View == null) {
        break missingId;
      }
      databinding.RankItemBinding itemMusicHistoryMyHits3 = databinding.RankItemBinding.bind(itemMusicHistoryMyHits3View);

      id = R.id.item_music_history_my_hits4;
      View itemMusicHistoryMyHits4View = ViewBindings.findChildViewById(rootView, id);
      if (itemMusicHistoryMyHits4View == null) {
        break missingId;
      }
      databinding.RankItemBinding itemMusicHistoryMyHits4 = databinding.RankItemBinding.bind(itemMusicHistoryMyHits4View);

      id = R.id.item_music_history_my_hits5;
      View itemMusicHistoryMyHits5View = ViewBindings.findChildViewById(rootView, id);
      if (itemMusicHistoryMyHits5View == null) {
        break missingId;
      }
      databinding.RankItemBinding itemMusicHistoryMyHits5 = databinding.RankItemBinding.bind(itemMusicHistoryMyHits5View);

      id = R.id.text_empty_program;
      android.widget.TextView textEmptyProgram = ViewBindings.findChildViewById(rootView, id);
      if (textEmptyProgram == null) {
        break missingId;
      }

      id = R.id.item_music_history_program1;
      View itemMusicHistoryProgram1View = ViewBindings.findChildViewById(rootView, id);
      if (itemMusicHistoryProgram1View == null) {
        break missingId;
      }
      databinding.RankItemBinding itemMusicHistoryProgram1 = databinding.RankItemBinding.bind(itemMusicHistoryProgram1View);

      id = R.id.item_music_history_program2;
      View itemMusicHistoryProgram2View = ViewBindings.findChildViewById(rootView, id);
      if (itemMusicHistoryProgram2View == null) {
        break missingId;
      }
      databinding.RankItemBinding itemMusicHistoryProgram2 = databinding.RankItemBinding.bind(itemMusicHistoryProgram2View);

      id = R.id.item_music_history_program3;
      View itemMusicHistoryProgram3View = ViewBindings.findChildViewById(rootView, id);
      if (itemMusicHistoryProgram3View == null) {
        break missingId;
      }
      databinding.RankItemBinding itemMusicHistoryProgram3 = databinding.RankItemBinding.bind(itemMusicHistoryProgram3View);

      id = R.id.item_music_history_program4;
      View itemMusicHistoryProgram4View = ViewBindings.findChildViewById(rootView, id);
      if (itemMusicHistoryProgram4View == null) {
        break missingId;
      }
      databinding.RankItemBinding itemMusicHistoryProgram4 = databinding.RankItemBinding.bind(itemMusicHistoryProgram4View);

      id = R.id.item_music_history_program5;
      View itemMusicHistoryProgram5View = ViewBindings.findChildViewById(rootView, id);
      if (itemMusicHistoryProgram5View == null) {
        break missingId;
      }
      databinding.RankItemBinding itemMusicHistoryProgram5 = databinding.RankItemBinding.bind(itemMusicHistoryProgram5View);

      // rootView is passed twice: once as the binding root and once as swipeRefresh.
      return new MusicHistoryBinding((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) rootView, swipeRefresh, scrollMain, layoutPeriod, textPeriod, imageTotalBackground, imageTotalBackgroundGrid, progressLoading, layoutContents, textTitle, textSubTitle, textDescription, textEmptyTotal, textEmptyArtist, itemMusicHistoryArtist1, itemMusicHistoryArtist2, itemMusicHistoryArtist3, itemMusicHistoryArtist4, itemMusicHistoryArtist5, textEmptyMyHits, itemMusicHistoryMyHits1, itemMusicHistoryMyHits2, itemMusicHistoryMyHits3, itemMusicHistoryMyHits4, itemMusicHistoryMyHits5, textEmptyProgram, itemMusicHistoryProgram1, itemMusicHistoryProgram2, itemMusicHistoryProgram3, itemMusicHistoryProgram4, itemMusicHistoryProgram5);
    }
    // The numeric id from the failed step is turned into its resource name, so the message
    // identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked exception, so callers of inflate and bind are not made to handle it. A
    // layout that lacks any required view fails here at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
