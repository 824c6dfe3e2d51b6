/*
 * Entry point that HiltBaseFragmentRho casts its generated component to before calling
 * injectFragment2.
 */
package app.hilt;

public interface FragmentEntryPoint {
    void injectFragment2();
}
