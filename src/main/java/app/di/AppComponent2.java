package app.di;

/**
 * Injector of the application class. ReleaseApp declares no injected members, so the component's
 * inject() sets nothing.
 */
public interface AppComponent2 {
    void inject();
}
