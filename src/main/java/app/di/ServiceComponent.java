package app.di;

/**
 * Carries all three parent scopes and is built fresh by every ActivityComponentImpl.t() call. Its
 * fields are final, so it never changes after construction.
 */
public final class ServiceComponent {
    public final AppComponent singletonC;
    public final ActivityRetainedComponentImpl activityRetainedC;
    public final ActivityComponentImpl activityC;

    public ServiceComponent(AppComponent singletonC,
        ActivityRetainedComponentImpl activityRetainedC, ActivityComponentImpl activityC) {
        this.singletonC = singletonC;
        this.activityRetainedC = activityRetainedC;
        this.activityC = activityC;
    }
}
