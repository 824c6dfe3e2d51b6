/*
 * Interface with one method, inject10, taking no arguments and returning nothing.
 */
package app.ui.callbacks;

public interface InjectableI {
  void inject10();
}
