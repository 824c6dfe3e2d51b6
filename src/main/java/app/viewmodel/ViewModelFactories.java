package app.viewmodel;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.collections.FrozenSet;
import app.components.ViewModelComponentBuilder;
import app.coroutines.ComparisonUtils;

import app.di.ViewModelMapBuilder;

import java.util.Set;

/**
 * Hands class names listed in the holder to the component-backed factory and all other view models
 * to the given delegate.
 */
public final class ViewModelFactories {

  public interface ActivityEntryPoint {
    ViewModelHolder getViewModelHolder();
  }

  public interface FragmentEntryPoint {
    ViewModelHolder getViewModelHolder();
  }

  /**
   * The activity and fragment variants differ only in which entry point interface is looked up.
   */
  public static DelegatingViewModelFactory forActivity(ComponentActivity activity, ViewModelProvider.Factory delegate) {
    ViewModelHolder entryPoint =
        ((ActivityEntryPoint) ComparisonUtils.getEntryPoint(activity, ActivityEntryPoint.class)).getViewModelHolder();

    if (activity.getIntent() != null) {
      activity.getIntent().getExtras();
    }

    ViewModelComponentBuilder component = entryPoint.component;
    Set<String> vmKeys = entryPoint.classNames;
    return new DelegatingViewModelFactory(vmKeys, delegate, component);
  }

  public static DelegatingViewModelFactory forFragment(Fragment fragment, ViewModelProvider.Factory delegate) {
    ViewModelHolder entryPoint =
        ((FragmentEntryPoint) ComparisonUtils.getEntryPoint(fragment, FragmentEntryPoint.class)).getViewModelHolder();

    fragment.getArguments();

    ViewModelComponentBuilder component = entryPoint.component;
    Set<String> vmKeys = entryPoint.classNames;
    return new DelegatingViewModelFactory(vmKeys, delegate, component);
  }


  public static final class ViewModelHolder {
    public final Set<String> classNames;
    public final ViewModelComponentBuilder component;

    /**
     * Names must be fully qualified class names, since the factory tests membership with
     * Class.getName().
     */
    public ViewModelHolder(FrozenSet classNames, ViewModelMapBuilder viewModelCreators) {
      this.classNames = classNames;
      this.component = viewModelCreators;
    }
  }
}
