/*
 * Type that HiltFragmentBaseD casts its generated component to before calling inject21 once.
 */
package app.ui;

public interface PlayerFragmentInjector {
    void inject21();
}
