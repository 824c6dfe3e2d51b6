/*
 * Type that HiltFragmentBaseB casts its generated component to before calling inject22 once.
 */
package app.ui;

public interface SettingsFragmentInjector {
    void inject22();
}
