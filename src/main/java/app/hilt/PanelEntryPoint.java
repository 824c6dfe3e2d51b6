/*
 * Entry point that HiltBaseFragmentEpsilon casts its generated component to before calling
 * injectPanel.
 */
package app.hilt;

public interface PanelEntryPoint {
    void injectPanel();
}
