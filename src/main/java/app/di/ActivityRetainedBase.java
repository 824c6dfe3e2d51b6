package app.di;

/**
 * Interfaces ActivityRetainedComponentImpl must satisfy. Its getActivityRetainedLifecycle() and
 * activityComponentBuilder() overrides are declared among them.
 */
public abstract class ActivityRetainedBase
	implements
	dagger.hilt.android.components.ActivityRetainedComponent,
	dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
	dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
	dagger.hilt.internal.GeneratedComponent
{
}
