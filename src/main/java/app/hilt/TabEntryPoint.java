/*
 * Interface with one no-argument, void method, injectTab.
 */
package app.hilt;

public interface TabEntryPoint {
    void injectTab();
}
