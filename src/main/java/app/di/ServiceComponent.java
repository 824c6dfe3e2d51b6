package app.di;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Carries all three parent scopes and is built fresh by every
 * ActivityComponentImpl.fragmentComponentBuilder() call. Its parent fields are final, so they never
 * change after construction; build() makes the component of the fragment given.
 */
public final class ServiceComponent implements FragmentComponentBuilder {
    public final AppComponent singletonC;
    public final ActivityRetainedComponentImpl activityRetainedC;
    public final ActivityComponentImpl activityC;
    public Fragment fragment;

    public ServiceComponent(AppComponent singletonC,
        ActivityRetainedComponentImpl activityRetainedC, ActivityComponentImpl activityC) {
        this.singletonC = singletonC;
        this.activityRetainedC = activityRetainedC;
        this.activityC = activityC;
    }

    @Override
    public ServiceComponent fragment(Fragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
        return this;
    }

    @Override
    public FragmentComponent build() {
        Preconditions.checkBuilderRequirement(fragment, Fragment.class);
        return new FragmentComponentImpl(singletonC, activityRetainedC, activityC);
    }
}
