/*
 * Collects a SavedStateHandle and a ViewModelLifecycle, then creates a ViewModelFactories
 * component from the two parent components. Both setters must be called before build(). The
 * collected values are checked but not passed into the component, so only the parents reach it.
 */
package app.di;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Built anew by every ActivityComponentImpl.getHiltInternalFactoryFactory() call. It holds both
 * parents; build() makes the component that creates one view model.
 */
public final class ViewModelMapBuilder implements ViewModelComponentBuilder {

    public final AppComponent singletonC;
    public final ActivityRetainedComponentImpl activityRetainedC;
    public SavedStateHandle savedStateHandle;
    public ViewModelLifecycle viewModelLifecycle;

    public ViewModelMapBuilder(AppComponent singletonC, ActivityRetainedComponentImpl activityRetainedC) {
        this.singletonC = singletonC;
        this.activityRetainedC = activityRetainedC;
    }

    @Override
    public ViewModelMapBuilder savedStateHandle(SavedStateHandle handle) {
        this.savedStateHandle = Preconditions.checkNotNull(handle);
        return this;
    }

    @Override
    public ViewModelMapBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
        this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
        return this;
    }

    @Override
    public ViewModelComponent build() {
        // If either value was never set, build() throws IllegalStateException naming that type;
        // the setters already reject null through checkNotNull, which throws NullPointerException.
        Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
        Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
        return new ViewModelFactories(singletonC, activityRetainedC);
    }
}
