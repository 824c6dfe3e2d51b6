package app.di;

/**
 * Abstract with no members, so a concrete subclass must implement every listed interface. These are
 * the application component's entry points.
 */
public abstract class ServiceComponentBase
	implements
	AppComponent2,
	RemoteConfigEntryPoint,
	dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
	dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
	dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
	dagger.hilt.components.SingletonComponent,
	dagger.hilt.internal.GeneratedComponent
{
}
