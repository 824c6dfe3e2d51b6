/*
 * Interface with one no-argument, void method, injectCard.
 */
package app.hilt;

public interface CardEntryPoint {
    void injectCard();
}
