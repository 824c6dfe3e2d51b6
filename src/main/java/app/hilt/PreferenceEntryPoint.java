/*
 * Entry point that HiltBaseFragmentDelta casts its generated component to before calling
 * injectPreference.
 */
package app.hilt;

public interface PreferenceEntryPoint {
    void injectPreference();
}
