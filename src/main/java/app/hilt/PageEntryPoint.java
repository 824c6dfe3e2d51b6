/*
 * Interface with one no-argument, void method, injectPage.
 */
package app.hilt;

public interface PageEntryPoint {
    void injectPage();
}
