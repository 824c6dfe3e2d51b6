/*
 * Entry point that HiltBaseFragmentBeta casts its generated component to before calling
 * injectService.
 */
package app.hilt;

public interface ServiceEntryPoint {
    void injectService();
}
