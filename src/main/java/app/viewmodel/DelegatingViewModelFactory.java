/*
 * Routes each view-model request by class name. Names in the given set go to a
 * ComponentSavedStateFactory built from the component builder, and every other class goes to the
 * delegate factory. Both create overloads follow the same rule. ComponentBuilderEntryPoint is the
 * type the saved-state factory uses to read the provider map.
 */
package app.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.collections.FrozenMap;
import app.components.ViewModelComponentBuilder;

import java.util.Set;

public final class DelegatingViewModelFactory implements ViewModelProvider.Factory {
  /**
   * Matched against Class.getName, so entries must be binary names, e.g. "a.B$Inner" for a nested
   * class.
   */
  public final Set<String> classNames;
  public final ViewModelProvider.Factory delegate;
  public final ComponentSavedStateFactory viewModelFactory;

  public DelegatingViewModelFactory(@NonNull Set classNames, @NonNull ViewModelProvider.Factory delegateFactory, @NonNull ViewModelComponentBuilder component) {
    this.classNames = classNames;
    this.delegate = delegateFactory;
    this.viewModelFactory = new ComponentSavedStateFactory(component);
  }

  @NonNull
  @Override
  public final <T extends ViewModel> T create(@NonNull Class<T> modelClass, @NonNull CreationExtras extras) {
    String key = modelClass.getName();
    return classNames.contains(key) ? viewModelFactory.create(modelClass, extras) : delegate.create(modelClass, extras);
  }

  @NonNull
  @Override
  public final <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
    String key = modelClass.getName();
    return classNames.contains(key) ? viewModelFactory.create(modelClass) : delegate.create(modelClass);
  }

  public interface ComponentBuilderEntryPoint {
    FrozenMap getBuilder();
  }
}
