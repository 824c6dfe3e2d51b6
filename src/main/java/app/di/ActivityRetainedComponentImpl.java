package app.di;

public final class ActivityRetainedComponentImpl extends ActivityRetainedBase {
    public final AppComponent singletonC;
    public final ActivityRetainedComponentImpl activityRetainedComponent;
    public p8.a_2<f8.a_2> viewModelCacheProvider;
    public ActivityRetainedComponentImpl(AppComponent singletonC) {
        this.activityRetainedComponent = this;
        this.singletonC = singletonC;
        // Set up once at construction. a() reads through this field, so replacing it changes what
        // every later call returns.
        this.viewModelCacheProvider = o8.a_2.a(new ListenerNotifierProvider<>());
    }
    @Override
    public f8.a_2 a() {
        return viewModelCacheProvider.get();
    }
    @Override
    public ActivityComponentBuilder b() {
        return new ActivityComponentBuilder(singletonC, activityRetainedComponent);
    }
    /**
     * Each get() makes a new j8.e through an unchecked cast, and whether instances are shared is
     * left to the wrapper above.
     */
    public static final class ListenerNotifierProvider<T> implements p8.a_2<T> {
        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            return (T) new j8.e();
        }
    }
}
