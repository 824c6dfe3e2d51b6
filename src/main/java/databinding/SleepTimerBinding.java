/*
 * Base binding for the fragment_sleep_timer layout. It holds an image, a title text and a nested
 * toolbar-less recycler binding, plus a bindable view model that a subclass sets through
 * setViewModel. The constructor reserves one observable field slot and stores the three views. The
 * inflate and bind overloads create or attach the binding with that layout id, using the default
 * component when none is given.
 */
package databinding;

import androidx.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * SleepTimerのデータバインディングクラス.
 */
public abstract class SleepTimerBinding extends ViewDataBinding {
    public final @NonNull android.widget.ImageView imageView;
    /**
     * Nested binding that the subclass passes to the constructor.
     */
    public final @NonNull FragmentRecyclerNoneToolbarBinding toolbarBinding;
    public final @NonNull android.widget.TextView titleText;
    @Bindable
    public com.ixvano.android.dhits.ui.viewmodel.SleepTimerViewModel viewModel;

    /**
     * constructor.
     * @param bindingComponent binding component
     * @param root root view
     * @param localImageView ImageView
     * @param localToolbarBinding toolbar binding
     * @param localTitleText title
     */
    public SleepTimerBinding(Object bindingComponent, View root, android.widget.ImageView localImageView,
            FragmentRecyclerNoneToolbarBinding localToolbarBinding,
            android.widget.TextView localTitleText
    ) {
        // Reserves one observable field slot for the subclass to register a change source in.
        super(bindingComponent, root, 1);
        imageView = localImageView;
        toolbarBinding = localToolbarBinding;
        titleText = localTitleText;
    }

    /**
     * set viewModel.
     * @param viewModel to set
     */
    public abstract void setViewModel(@Nullable com.ixvano.android.dhits.ui.viewmodel.SleepTimerViewModel viewModel) ;

    public static final int defaultIndex = 0;

  @NonNull
  public static SleepTimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SleepTimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_sleep_timer and returns its binding, attaching it to root only when
    // attachToRoot is true.
    return ViewDataBinding.<SleepTimerBinding>inflateInternal(inflater, com.ixvano.android.dhits.R.layout.fragment_sleep_timer, root, attachToRoot, component);
  }

  @NonNull
  public static SleepTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static SleepTimerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing root view of fragment_sleep_timer with the given component.
   */
  public static SleepTimerBinding bind(@NonNull View view, @Nullable Object component) {
    return (SleepTimerBinding) ViewDataBinding.bind(component, view, com.ixvano.android.dhits.R.layout.fragment_sleep_timer);
  }
}
