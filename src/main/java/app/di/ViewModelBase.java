package app.di;

/**
 * Abstract with no members, so a concrete subclass must implement the listed interfaces.
 */
public abstract class ViewModelBase
	implements
    dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
    dagger.hilt.android.components.ViewModelComponent,
	dagger.hilt.internal.GeneratedComponent
{
}
