/*
 * Interface with one method, inject16, taking no arguments and returning nothing.
 */
package app.ui.callbacks;

public interface InjectableC {
  void inject16();
}
