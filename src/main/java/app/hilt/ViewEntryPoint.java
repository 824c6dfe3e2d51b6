/*
 * Entry point that HiltBaseFragmentIota casts its generated component to before calling
 * injectView.
 */
package app.hilt;

public interface ViewEntryPoint {
    void injectView();
}
