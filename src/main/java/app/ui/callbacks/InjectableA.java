/*
 * Interface with one method, inject17, taking no arguments and returning nothing.
 */
package app.ui.callbacks;

public interface InjectableA {
  void inject17();
}
