/*
 * Builds view models from the dependency graph rather than by constructor. For each request it
 * creates a view-model component from the builder's singleton and retained components, reads its
 * provider map keyed by class name and calls the matching provider. A new ListenerNotifier is
 * attached as a closeable, so its listeners run when the view model is cleared.
 */
package app.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.components.ViewModelComponentBuilder;
import app.coroutines.ComparisonUtils;

import app.di.ViewModelComponentImpl;
import app.di.ViewModelMapBuilder;

import app.inject.InstanceProvider;

public final class ComponentSavedStateFactory extends AbstractSavedStateViewModelFactory {

  public final ViewModelComponentBuilder component;

  public ComponentSavedStateFactory(ViewModelComponentBuilder component) {
    this.component = component;
  }

  @NonNull
  @Override
  public final <T extends ViewModel> T create(
      @NonNull String key,
      @NonNull Class<T> modelClass,
      @NonNull SavedStateHandle handle) {
    ListenerNotifier listenerNotifier = new ListenerNotifier();
    // The stored builder must also be a ViewModelMapBuilder, or this cast throws
    // ClassCastException.
    ViewModelMapBuilder componentBuilder = (ViewModelMapBuilder) component;

    InstanceProvider viewModelProvider = (InstanceProvider)
        ((DelegatingViewModelFactory.ComponentBuilderEntryPoint) ComparisonUtils.getEntryPoint(
            new ViewModelComponentImpl(componentBuilder.singletonComponent, componentBuilder.retainedComponent),
            DelegatingViewModelFactory.ComponentBuilderEntryPoint.class))
            .getBuilder()
            .get(modelClass.getName());
    // A class missing from the map fails here; there is no fallback to another factory.
    if (viewModelProvider == null) {
      throw new IllegalStateException(
          "Expected the @HiltViewModel-annotated class '"
              + modelClass.getName()
              + "' to be available in the multi-binding of @HiltViewModelMap "
              + "but none was found.");
    }
    ViewModel provider = (ViewModel) viewModelProvider.get();
    provider.addCloseable(listenerNotifier::notifyListeners);
    return (T) provider;
  }
}
