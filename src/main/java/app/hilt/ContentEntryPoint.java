/*
 * Interface with one no-argument, void method, injectContent.
 */
package app.hilt;

public interface ContentEntryPoint {
    void injectContent();
}
