/*
 * Interface with one no-argument, void method, injectAdapter.
 */
package app.hilt;

public interface AdapterEntryPoint {
    void injectAdapter();
}
