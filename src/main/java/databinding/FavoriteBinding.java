package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ixvano.android.dhits.ui.viewmodel.FavoriteViewModel;

/**
 * Abstract binding for a container with two texts. The implementing class binds the view model.
 */
public abstract class FavoriteBinding extends ViewDataBinding {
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
  public FavoriteViewModel mViewModel;

  public FavoriteBinding(Object _bindingComponent, View _root,
      FrameLayout container, TextView firstText, TextView secondText) {
    // Exactly one observable local field is tracked.
    super(_bindingComponent, _root, 1);
    this.container = container;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  public abstract void setViewModel(@Nullable FavoriteViewModel viewModel);
}
