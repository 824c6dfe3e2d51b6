/*
 * Entry point that HiltBaseFragmentKappa casts its generated component to before calling
 * injectMenu.
 */
package app.hilt;

public interface MenuEntryPoint {
    void injectMenu();
}
