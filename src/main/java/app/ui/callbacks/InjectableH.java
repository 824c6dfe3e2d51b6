/*
 * Interface with one method, inject15, taking no arguments and returning nothing.
 */
package app.ui.callbacks;

public interface InjectableH {
  void inject15();
}
