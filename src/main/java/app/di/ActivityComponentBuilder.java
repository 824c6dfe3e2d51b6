package app.di;

/**
 * Carries the application and retained components down to where an activity component gets built.
 */
public final class ActivityComponentBuilder {
    public final AppComponent singletonC;
    public final ActivityRetainedComponentImpl activityRetainedC;

    public ActivityComponentBuilder(AppComponent singletonC,
        ActivityRetainedComponentImpl activityRetainedC) {
        this.singletonC = singletonC;
        this.activityRetainedC = activityRetainedC;
    }
}
