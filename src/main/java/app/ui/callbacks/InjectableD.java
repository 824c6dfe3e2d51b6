/*
 * Interface with one method, inject14, taking no arguments and returning nothing.
 */
package app.ui.callbacks;

public interface InjectableD {
  void inject14();
}
