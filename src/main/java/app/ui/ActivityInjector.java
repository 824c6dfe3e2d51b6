/*
 * Type that HiltFragmentBaseA casts its generated component to before calling inject23 once.
 */
package app.ui;

public interface ActivityInjector {
    void inject23();
}
