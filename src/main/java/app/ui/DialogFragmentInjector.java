/*
 * Type that HiltFragmentBaseF casts its generated component to before calling inject19 once.
 */
package app.ui;

public interface DialogFragmentInjector {
    void inject19();
}
