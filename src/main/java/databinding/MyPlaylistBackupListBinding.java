/*
 * Abstract data binding for the fragment_my_playlist_backup_list layout. It exposes a button, a
 * progress indicator, a recycler, a swipe-refresh container, three text views and a bindable view
 * model. Every inflate overload funnels into the four-argument form and both bind overloads into
 * the two-argument form, filling in DataBindingUtil's default component when none is given. The
 * concrete subclass implements setViewModel and the rebind logic.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.ixvano.android.dhits.component.EmptyRecyclerView;
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel;

public abstract class MyPlaylistBackupListBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final EmptyRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final AppCompatTextView firstText;

  @NonNull
  public final AppCompatTextView secondText;

  @NonNull
  public final AppCompatTextView thirdText;

  /**
   * Read back by getViewModel; null until something assigns it.
   */
  @Bindable
  public MyPlaylistBackupListViewModel mViewModel;

  public MyPlaylistBackupListBinding(Object _bindingComponent, View _root,
      AppCompatButton actionButton, CircularProgressIndicator progressIndicator,
      EmptyRecyclerView recyclerView, SwipeRefreshLayout swipeRefresh, AppCompatTextView firstText,
      AppCompatTextView secondText, AppCompatTextView thirdText) {
    // The 4 tells the base class how many observable fields the subclass tracks, so it reserves
    // that many listener slots.
    super(_bindingComponent, _root, 4);
    this.actionButton = actionButton;
    this.progressIndicator = progressIndicator;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  public abstract void setViewModel(@Nullable MyPlaylistBackupListViewModel viewModel);

  @NonNull
  public static MyPlaylistBackupListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false the inflated view is not added to root, though root still supplies
    // its layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MyPlaylistBackupListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // All inflation paths end here, so a change of layout resource only needs to happen in this
    // line and in bind.
    return ViewDataBinding.<MyPlaylistBackupListBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_my_playlist_backup_list, root, attachToRoot, component);
  }

  @NonNull
  public static MyPlaylistBackupListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no parent layout parameters and is attached
    // nowhere.
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static MyPlaylistBackupListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static MyPlaylistBackupListBinding bind(@NonNull View view, @Nullable Object component) {
    // Creates the binding over an already inflated view using the class registered for this
    // layout; the cast requires that class to extend this one.
    return (MyPlaylistBackupListBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_my_playlist_backup_list);
  }

  @Nullable
  public MyPlaylistBackupListViewModel getViewModel() {
    return mViewModel;
  }
}
