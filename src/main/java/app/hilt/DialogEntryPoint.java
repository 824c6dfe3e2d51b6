/*
 * Entry point that HiltBaseFragmentSigma casts its generated component to before calling
 * injectDialog.
 */
package app.hilt;

public interface DialogEntryPoint {
    void injectDialog();
}
