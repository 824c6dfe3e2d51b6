/*
 * Declares inject11, which HiltFragmentD calls once on its generated component.
 */
package app.ui.callbacks;

public interface PlaylistDetailFragmentInjector {
  void inject11();
}
