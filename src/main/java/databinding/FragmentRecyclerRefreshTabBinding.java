/*
 * Base type for a view holding a container and two text toggles, bound to a
 * ProgramHistoryViewModel. The implementation observes the view model's showHistory LiveData in
 * its one tracked local field and restyles both texts when it changes. Static inflate and bind
 * factories create the concrete binding for this layout, using the default component unless one is
 * given.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ixvano.android.dhits.ui.viewmodel.ProgramHistoryViewModel;

/**
 * Abstract binding for a container with two texts. The implementing class binds the view model.
 */
public abstract class FragmentRecyclerRefreshTabBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  /**
   * Set through setViewModel. It is null until that call.
   */
  @Bindable
  public ProgramHistoryViewModel mViewModel;

  /**
   * The implementation passes slot 9 as container and slots 1 and 2 as the two texts.
   */
  public FragmentRecyclerRefreshTabBinding(Object _bindingComponent, View _root,
      FrameLayout container, TextView firstText, TextView secondText) {
    // Exactly one observable local field is tracked.
    super(_bindingComponent, _root, 1);
    this.container = container;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  /**
   * The implementation stores the model, sets dirty bit 0x02, notifies property id 2 and requests
   * a rebind. Null is accepted.
   */
  public abstract void setViewModel(@Nullable ProgramHistoryViewModel viewModel);

  @NonNull
  public static FragmentRecyclerRefreshTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentRecyclerRefreshTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRecyclerRefreshTabBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_recycler_refresh_tab, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the caller must add the returned root view.
   */
  @NonNull
  public static FragmentRecyclerRefreshTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentRecyclerRefreshTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from this layout.
   */
  public static FragmentRecyclerRefreshTabBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentRecyclerRefreshTabBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_recycler_refresh_tab);
  }

  /**
   * Returns the field as it is, without taking a lock.
   */
  @Nullable
  public ProgramHistoryViewModel getViewModel() {
    return mViewModel;
  }
}
