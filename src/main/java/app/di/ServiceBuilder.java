package app.di;

import android.app.Service;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Keeps only the application component, with no retained or activity scope attached; build() makes
 * the component of the service given.
 */
public final class ServiceBuilder implements ServiceComponentBuilder {
    public final AppComponent singletonC;
    public Service service;

    public ServiceBuilder(AppComponent singletonC) {
        this.singletonC = singletonC;
    }

    @Override
    public ServiceBuilder service(Service service) {
        this.service = Preconditions.checkNotNull(service);
        return this;
    }

    @Override
    public ServiceComponent build() {
        Preconditions.checkBuilderRequirement(service, Service.class);
        return new PlayerServiceInjector(singletonC);
    }
}
