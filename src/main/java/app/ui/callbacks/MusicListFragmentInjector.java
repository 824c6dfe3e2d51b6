/*
 * Interface with one method, inject13, taking no arguments and returning nothing.
 */
package app.ui.callbacks;

public interface MusicListFragmentInjector {
  void inject13();
}
