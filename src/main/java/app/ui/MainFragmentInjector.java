/*
 * Type that HiltFragmentBaseE casts its generated component to before calling inject20 once.
 */
package app.ui;

public interface MainFragmentInjector {
    void inject20();
}
