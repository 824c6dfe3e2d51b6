/*
 * Builds the application component from the one module its builder holds. builder() is the only
 * way in, and the module has to be set before build.
 */
package di;

import app.di.AppComponent;
import app.di.AppComponent2;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.Preconditions;

/**
 * Entry to the application component: Hilt_ReleaseApp builds it once with the application's
 * context module.
 */
public final class DaggerAppComponent2 {
    private DaggerAppComponent2() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ApplicationContextModule applicationContextModule;

        private Builder() {
        }

        public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
            // Rejects null at once with a NullPointerException instead of letting build fail
            // later.
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        public AppComponent2 build() {
            // Throws IllegalStateException when the module was never set. Each call builds a new
            // AppComponent and returns it as AppComponent2.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            return new AppComponent(applicationContextModule);
        }
    }
}
