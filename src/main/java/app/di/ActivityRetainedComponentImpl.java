package app.di;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class ActivityRetainedComponentImpl extends ActivityRetainedBase {
    public final AppComponent singletonC;
    public final ActivityRetainedComponentImpl activityRetainedComponent;
    public Provider<ActivityRetainedLifecycle> viewModelCacheProvider;
    public ActivityRetainedComponentImpl(AppComponent singletonC) {
        this.activityRetainedComponent = this;
        this.singletonC = singletonC;
        // Set up once at construction. getActivityRetainedLifecycle() reads through this field, so replacing it changes what
        // every later call returns.
        this.viewModelCacheProvider = DoubleCheck.provider(new ListenerNotifierProvider<>());
    }
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return viewModelCacheProvider.get();
    }
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        return new ActivityComponentBuilder(singletonC, activityRetainedComponent);
    }
    /**
     * Each get() makes a new RetainedLifecycleImpl through an unchecked cast, and whether instances are shared is
     * left to the wrapper above.
     */
    public static final class ListenerNotifierProvider<T> implements Provider<T> {
        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            return (T) new RetainedLifecycleImpl();
        }
    }
}
