package app.di;

/**
 * Keeps only the application component, with no retained or activity scope attached.
 */
public final class ServiceBuilder {
    public final AppComponent singletonC;
    public ServiceBuilder(AppComponent singletonC) {
        this.singletonC = singletonC;
    }
}
