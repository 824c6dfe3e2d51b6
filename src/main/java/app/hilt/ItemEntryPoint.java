/*
 * Interface with one no-argument, void method, injectItem.
 */
package app.hilt;

public interface ItemEntryPoint {
    void injectItem();
}
