/*
 * Entry point that HiltBaseFragmentAlpha casts its generated component to before calling
 * injectHost.
 */
package app.hilt;

public interface HostEntryPoint {
    void injectHost();
}
