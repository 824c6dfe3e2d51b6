/*
 * Entry point that HiltBaseFragmentZeta casts its generated component to before calling
 * injectList.
 */
package app.hilt;

public interface ListEntryPoint {
    void injectList();
}
