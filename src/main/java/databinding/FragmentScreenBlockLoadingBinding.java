/*
 * Base type for a status panel bound to a LibraryStatusViewModel, keeping three buttons, an image,
 * a progress indicator and four texts as final fields. The implementation watches eight LiveData
 * fields of the view model, one per tracked slot, and uses them to toggle visibilities, set texts
 * and pick the icon. It also routes the three button clicks to the view model's events. Static
 * inflate and bind factories produce the concrete binding for this layout.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.viewmodel.LibraryStatusViewModel;

/**
 * Abstract status panel with three buttons, a progress indicator and four texts. The implementing
 * class binds the view model.
 */
public abstract class FragmentScreenBlockLoadingBinding extends ViewDataBinding {
  /**
   * Close button. The implementation hides it while the status is true, and a click sends
   * dismissEvent.
   */
  @NonNull
  public final AppCompatButton firstButton;

  /**
   * Backup button. Its visibility follows secondStateMediator, and a click sends retryEvent.
   */
  @NonNull
  public final AppCompatButton secondButton;

  /**
   * Retry button. Its visibility follows firstStateMediator, and a click sends reloadEvent.
   */
  @NonNull
  public final AppCompatButton thirdButton;

  /**
   * Shows the warning icon or the backup icon, and is hidden while the status is true.
   */
  @NonNull
  public final AppCompatImageView imageView;

  /**
   * Visible only while the status is true.
   */
  @NonNull
  public final CircularProgressIndicator progressIndicator;

  /**
   * Message text, hidden while the status is true. secondText shows the title and thirdText the
   * detail, and both are visible only while the status is true.
   */
  @NonNull
  public final AppCompatTextView firstText;

  @NonNull
  public final AppCompatTextView secondText;

  @NonNull
  public final AppCompatTextView thirdText;

  /**
   * Subtitle text, hidden only when the subtitle is an empty string.
   */
  @NonNull
  public final AppCompatTextView fourthText;

  /**
   * Set through setViewModel in the implementing class. It is null until that call.
   */
  @Bindable
  public LibraryStatusViewModel mViewModel;

  /**
   * The implementation passes slots 7, 8, 9, 2, 1, 6, 5, 3 and 4 in this parameter order.
   */
  public FragmentScreenBlockLoadingBinding(Object _bindingComponent, View _root,
      AppCompatButton firstButton, AppCompatButton secondButton, AppCompatButton thirdButton,
      AppCompatImageView imageView, CircularProgressIndicator progressIndicator,
      AppCompatTextView firstText, AppCompatTextView secondText, AppCompatTextView thirdText,
      AppCompatTextView fourthText) {
    // Eight observable local fields are tracked. Each of their ids must be handled in the
    // subclass's onFieldChange.
    super(_bindingComponent, _root, 8);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.imageView = imageView;
    this.progressIndicator = progressIndicator;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
  }

  /**
   * Null is accepted and clears the bound view model.
   */
  public abstract void setViewModel(@Nullable LibraryStatusViewModel viewModel);

  @NonNull
  public static FragmentScreenBlockLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentScreenBlockLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentScreenBlockLoadingBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_screen_block_loading, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentScreenBlockLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentScreenBlockLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentScreenBlockLoadingBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentScreenBlockLoadingBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_screen_block_loading);
  }

  @Nullable
  public LibraryStatusViewModel getViewModel() {
    return mViewModel;
  }
}
