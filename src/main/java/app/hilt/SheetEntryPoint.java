/*
 * Entry point that HiltBaseFragmentTheta casts its generated component to before calling
 * injectSheet.
 */
package app.hilt;

public interface SheetEntryPoint {
    void injectSheet();
}
