package app.di;

/**
 * Built anew by every ActivityComponentImpl.a() call. It holds both parents and declares no
 * methods of its own.
 */
public final class ViewModelMapBuilder implements i8.a_2 {

    public final AppComponent singletonC;
    public final ActivityRetainedComponentImpl activityRetainedC;
    public ViewModelMapBuilder(AppComponent singletonC, ActivityRetainedComponentImpl activityRetainedC) {
        this.singletonC = singletonC;
        this.activityRetainedC = activityRetainedC;
    }
}
