/*
 * Interface with one method, inject12, taking no arguments and returning nothing.
 */
package app.ui.callbacks;

public interface TabFragmentInjector {
  void inject12();
}
