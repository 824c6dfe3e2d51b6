/*
 * Contract whose inject() ComponentHostFragmentBase calls on its generated component.
 */
package app.ui.callbacks;

public interface FragmentInjector {
    void inject();
}
