/*
 * Entry point that HiltBaseFragmentGamma casts its generated component to before calling
 * injectController.
 */
package app.hilt;

public interface ControllerEntryPoint {
    void injectController();
}
